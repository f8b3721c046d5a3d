/*
 * Holds eight column names as one constant array, with ARENA_ID at index 0; the trailing comma
 * adds no element.
 */
package com.nordemex.srpg.scheme;

public interface MArenaSchema {
    public static final String[] COLUM_LIST = {
        "ARENA_ID",
        "ARENA_KBN",
        "RANK",
        "POINT",
        "JEM",
        "COIN",
        "UNIT_ID",
        "ITEM_ID",
    };
}
