/*
 * Holds nine column names in fixed order; POS_X and POS_Y are indices 1 and 2, and the five
 * DUNGEON_ names fill indices 4 to 8.
 */
package com.nordemex.srpg.scheme;

public interface MCastleMapSchema {
    public static final String[] COLUM_LIST = {
        "CASTLE_MAP_ID",
        "POS_X",
        "POS_Y",
        "MAP_KBN",
        "DUNGEON_NAME",
        "DUNGEON_FLOOR",
        "DUNGEON_LV",
        "DUNGEON_POPULATION",
        "DUNGEON_FOOD",
    };
}
