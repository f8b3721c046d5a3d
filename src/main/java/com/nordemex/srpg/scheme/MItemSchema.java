/*
 * Holds eleven column names in fixed order, ITEM_ID first and COMMENT last; SKILL_ID and
 * ADD_SKILL_ID are indices 5 and 6.
 */
package com.nordemex.srpg.scheme;

public interface MItemSchema {
    public static final String[] COLUM_LIST = {
        "ITEM_ID",
        "NAME",
        "RANK",
        "ITEM_KBN",
        "SKILL_KBN",
        "SKILL_ID",
        "ADD_SKILL_ID",
        "ADD_SKILL_KBN",
        "COIN",
        "DROP_FLG",
        "COMMENT",
    };
}
