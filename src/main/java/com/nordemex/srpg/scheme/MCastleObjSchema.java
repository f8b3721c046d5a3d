/*
 * Holds twenty-one column names as one constant array, which any class implementing this interface
 * can read as COLUM_LIST without qualification.
 */
package com.nordemex.srpg.scheme;

public interface MCastleObjSchema {
    /**
     * The five NEED_*_LV names sit at indices 7 to 11, right after NEED_CASTLE_OBJ_ID at index 6.
     */
    public static final String[] COLUM_LIST = {
        "CASTLE_OBJ_ID",
        "NAME",
        "OBJ_KBN",
        "LV",
        "IMAGE_X",
        "IMAGE_Y",
        "NEED_CASTLE_OBJ_ID",
        "NEED_SCIENCE_LV",
        "NEED_CULTURE_LV",
        "NEED_DEFENSE_LV",
        "NEED_ECONOMY_LV",
        "NEED_MEDICAL_LV",
        "TERM",
        "COST_COIN",
        "COST_RESOURCE",
        "POPULATION",
        "COIN",
        "RESOURCE",
        "FOOD",
        "SOLDIER",
        "WEAPON",
    };
}
