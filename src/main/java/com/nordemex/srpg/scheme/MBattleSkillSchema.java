/*
 * Holds five column names as a constant array, with BATTLE_SKILL_ID at index 0.
 */
package com.nordemex.srpg.scheme;

public interface MBattleSkillSchema {
    public static final String[] COLUM_LIST = {
        "BATTLE_SKILL_ID",
        "NAME",
        "TYPE",
        "ACT",
        "COMMENT",
    };
}
