/*
 * Holds twenty-six column names in fixed order, CASTLE_MAP_ID first and START_DATE last.
 */
package com.nordemex.srpg.scheme;

public interface TDungeonSchema {
    /**
     * SKILL_n sits at index 14+n and SKILL_KBN_n five places later, so SKILL_1 is at 15 and
     * SKILL_KBN_1 at 20.
     */
    public static final String[] COLUM_LIST = {
        "CASTLE_MAP_ID",
        "TURN",
        "FOOD",
        "SOLDIER",
        "UNIT_ID",
        "LV",
        "MAX_HP",
        "HP",
        "P_ATK",
        "M_ATK",
        "P_DEF",
        "M_DEF",
        "TEC",
        "AGI",
        "ATTR",
        "SKILL_1",
        "SKILL_2",
        "SKILL_3",
        "SKILL_4",
        "SKILL_5",
        "SKILL_KBN_1",
        "SKILL_KBN_2",
        "SKILL_KBN_3",
        "SKILL_KBN_4",
        "SKILL_KBN_5",
        "START_DATE",
    };
}
