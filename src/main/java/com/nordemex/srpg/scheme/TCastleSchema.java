/*
 * Holds seventeen column names in fixed order; the five *_LV names at indices 0 to 4 follow the
 * same order as the NEED_*_LV names in MCastleObjSchema.
 */
package com.nordemex.srpg.scheme;

public interface TCastleSchema {
    public static final String[] COLUM_LIST = {
        "SCIENCE_LV",
        "CULTURE_LV",
        "DEFENSE_LV",
        "ECONOMY_LV",
        "MEDICAL_LV",
        "DEV_PERSON_LV",
        "POPULATION",
        "POPULATION_ID",
        "DISCONTENT",
        "DEFENSE_WEAPON",
        "RESOURCE",
        "FOOD",
        "SOLDIER",
        "WEAPON",
        "RAIDER_DATE",
        "PREDATOR_DATE",
        "UPDATE_DATE",
    };
}
