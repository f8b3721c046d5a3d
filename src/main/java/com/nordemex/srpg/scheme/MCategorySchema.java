/*
 * Holds nine column names in fixed order, CATEGORY_ID first; TERM_FROM and TERM_TO are adjacent at
 * indices 5 and 6.
 */
package com.nordemex.srpg.scheme;

public interface MCategorySchema {
    public static final String[] COLUM_LIST = {
        "CATEGORY_ID",
        "NAME",
        "CATEGORY_KBN",
        "STAGE_CNT",
        "WEEK_KBN",
        "TERM_FROM",
        "TERM_TO",
        "SORT",
        "COMMENT",
    };
}
