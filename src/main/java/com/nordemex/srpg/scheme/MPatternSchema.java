/*
 * Holds four column names in fixed order: PATTERN_ID, BACK_ID, X_LENGTH, Y_LENGTH.
 */
package com.nordemex.srpg.scheme;

public interface MPatternSchema {
    public static final String[] COLUM_LIST = {
        "PATTERN_ID",
        "BACK_ID",
        "X_LENGTH",
        "Y_LENGTH",
    };
}
