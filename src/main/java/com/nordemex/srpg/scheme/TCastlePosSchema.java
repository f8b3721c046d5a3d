/*
 * Holds eight column names in fixed order; POS_X and POS_Y are indices 2 and 3, and UPDATE_DATE is
 * last.
 */
package com.nordemex.srpg.scheme;

public interface TCastlePosSchema {
    public static final String[] COLUM_LIST = {
        "CASTLE_POS_ID",
        "CASTLE_OBJ_ID",
        "POS_X",
        "POS_Y",
        "DEV_FLG",
        "END_DATE",
        "PERSON",
        "UPDATE_DATE",
    };
}
