/*
 * Holds twenty-five column names in fixed order; the first twenty-four, USER_ID through ITEM_ID,
 * match TFriendSchema entry for entry, and APPLY_DATE ends the list.
 */
package com.nordemex.srpg.scheme;

public interface TApplySchema {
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
		"APPLY_DATE",
	};
}
