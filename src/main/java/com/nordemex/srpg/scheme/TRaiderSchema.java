/*
 * Holds thirty-three column names in fixed order; the DOWN_ and REWARD_ names keep
 * TPredatorSchema's order but start one index later, at 2.
 */
package com.nordemex.srpg.scheme;

public interface TRaiderSchema {
    /**
     * SKILL_n sits at index 20+n and SKILL_KBN_n five places later, e.g. SKILL_1 at 21 and
     * SKILL_KBN_1 at 26; ATK_CNT and ESCAPE_DATE close the list.
     */
    public static final String[] COLUM_LIST = {
        "NEED_SOLDIER",
        "NAME",
        "DOWN_COIN",
        "DOWN_RESOURCE",
        "DOWN_FOOD",
        "REWARD_COIN",
        "REWARD_RESOURCE",
        "REWARD_FOOD",
        "REWARD_FP",
        "REWARD_ITEM_ID",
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
        "ATK_CNT",
        "ESCAPE_DATE",
    };
}
