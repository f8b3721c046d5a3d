/*
 * Holds seven column names as a constant array, with BONUS_ID at index 0 and LOGIN_CNT at index 1.
 */
package com.nordemex.srpg.scheme;

public interface MBonusSchema {
    public static final String[] COLUM_LIST = {
        "BONUS_ID",
        "LOGIN_CNT",
        "JEM",
        "COIN",
        "FP",
        "UNIT_ID",
        "ITEM_ID",
    };
}
