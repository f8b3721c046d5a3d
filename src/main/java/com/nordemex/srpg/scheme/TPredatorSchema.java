/*
 * Holds fifteen column names in fixed order; three DOWN_ names at indices 1 to 3 come before five
 * REWARD_ names at 4 to 8, and ESCAPE_DATE ends the list.
 */
package com.nordemex.srpg.scheme;

public interface TPredatorSchema {
    public static final String[] COLUM_LIST = {
        "PREDATOR_ID",
        "DOWN_COIN",
        "DOWN_RESOURCE",
        "DOWN_FOOD",
        "REWARD_COIN",
        "REWARD_RESOURCE",
        "REWARD_FOOD",
        "REWARD_FP",
        "REWARD_ITEM_ID",
        "UNIT_ID",
        "BOSS_FLG",
        "PREDATOR_CNT",
        "HP",
        "SIZE",
        "ESCAPE_DATE",
    };
}
