/*
 * Holds twelve column names in fixed order; ATTAIN_VALUE and CURRENT_VALUE are indices 2 and 3,
 * and six REWARD_ names fill indices 5 to 10.
 */
package com.nordemex.srpg.scheme;

public interface TMissionSchema {
    public static final String[] COLUM_LIST = {
        "MISSION_ID",
        "MISSION_KBN",
        "ATTAIN_VALUE",
        "CURRENT_VALUE",
        "ATTAIN_FLG",
        "REWARD_COIN",
        "REWARD_RESOURCE",
        "REWARD_FOOD",
        "REWARD_SOLDIER",
        "REWARD_WEAPON",
        "REWARD_FP",
        "END_DATE",
    };
}
