/*
 * Holds six column names in fixed order, SUPPORT_SKILL_ID first and COMMENT last.
 */
package com.nordemex.srpg.scheme;

public interface MSupportSkillSchema {
    public static final String[] COLUM_LIST = {
        "SUPPORT_SKILL_ID",
        "NAME",
        "USE_CNT",
        "SKILL_RANGE",
        "TURN_CNT",
        "COMMENT",
    };
}
