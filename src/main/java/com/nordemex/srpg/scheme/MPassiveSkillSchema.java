/*
 * Holds fifteen column names in fixed order; HP through AVD fill indices 3 to 13, between
 * SKILL_KBN at index 2 and COMMENT at index 14.
 */
package com.nordemex.srpg.scheme;

public interface MPassiveSkillSchema {
    public static final String[] COLUM_LIST = {
        "PASSIVE_SKILL_ID",
        "NAME",
        "SKILL_KBN",
        "HP",
        "P_ATK",
        "M_ATK",
        "P_DEF",
        "M_DEF",
        "TEC",
        "AGI",
        "MOVE",
        "CRT",
        "HIT",
        "AVD",
        "COMMENT",
    };
}
