/*
 * Holds twenty-eight column names in fixed order: DEPLOY_ID through WAIT_TURN, then NAME through
 * ATTR, then two groups of five skill names.
 */
package com.nordemex.srpg.scheme;

public interface MDeploySchema {
    /**
     * SKILL_n sits at index 17+n, and its matching SKILL_KBN_n sits five places later, e.g.
     * SKILL_1 at 18 and SKILL_KBN_1 at 23.
     */
    public static final String[] COLUM_LIST = {
        "DEPLOY_ID",
        "STAGE_ID",
        "POS_X",
        "POS_Y",
        "BOSS_FLG",
        "AI_ACTION",
        "WAIT_TURN",
        "NAME",
        "UNIT_ID",
        "LV",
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
    };
}
