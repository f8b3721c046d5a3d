/*
 * Holds thirty-six column names in one fixed-order constant array, STAGE_ID first and COMMENT
 * last, with numbered groups laid out side by side.
 */
package com.nordemex.srpg.scheme;

public interface MStageSchema {
    /**
     * POS_X_n is at index 5+n and POS_Y_n six places later (POS_X_1 at 6, POS_Y_1 at 12); each
     * RATE name sits four places after its ID name.
     */
    public static final String[] COLUM_LIST = {
        "STAGE_ID",
        "CATEGORY_ID",
        "PATTERN_ID",
        "NAME",
        "STM",
        "TURN_CNT",
        "POS_X_1",
        "POS_X_2",
        "POS_X_3",
        "POS_X_4",
        "POS_X_5",
        "POS_X_6",
        "POS_Y_1",
        "POS_Y_2",
        "POS_Y_3",
        "POS_Y_4",
        "POS_Y_5",
        "POS_Y_6",
        "CLEAR_KBN",
        "RETRY_FLG",
        "ENEMY_CNT",
        "EXP",
        "COIN",
        "FIRST_JEM",
        "FIRST_UNIT_ID",
        "FIRST_ITEM_ID",
        "UNIT_ID_1",
        "UNIT_ID_2",
        "ITEM_ID_1",
        "ITEM_ID_2",
        "UNIT_RATE_1",
        "UNIT_RATE_2",
        "ITEM_RATE_1",
        "ITEM_RATE_2",
        "SORT",
        "COMMENT",
    };
}
