/*
 * Holds twenty-nine column names in fixed order; USER_ID through ITEM_ID match TApplySchema,
 * followed by FP and four _DATE names.
 */
package com.nordemex.srpg.scheme;

public interface TFriendSchema {
	/**
	 * SKILL_ID_1 is at index 13 and SKILL_KBN_1 at index 18, five places apart.
	 */
	public static final String[] COLUM_LIST = {
		"USER_ID",
		"NAME",
		"USER_LV",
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
		"SKILL_ID_1",
		"SKILL_ID_2",
		"SKILL_ID_3",
		"SKILL_ID_4",
		"SKILL_ID_5",
		"SKILL_KBN_1",
		"SKILL_KBN_2",
		"SKILL_KBN_3",
		"SKILL_KBN_4",
		"SKILL_KBN_5",
		"ITEM_ID",
		"FP",
		"SUPPORT_DATE",
		"FIGHT_DATE",
		"LOGIN_DATE",
		"INS_DATE",
	};
}
