/*
 * Holds twelve column names in fixed order; TURN, ACTION, FLOOR and RESULT lead, and six REWARD_
 * names fill indices 6 to 11.
 */
package com.nordemex.srpg.scheme;

public interface TDungeonLogSchema {
    public static final String[] COLUM_LIST = {
        "TURN",
        "ACTION",
        "FLOOR",
        "RESULT",
        "UNIT_ID",
        "LV",
        "REWARD_COIN",
        "REWARD_RESOURCE",
        "REWARD_WEAPON",
        "REWARD_FP",
        "REWARD_JEM",
        "REWARD_ITEM_ID",
    };
}
