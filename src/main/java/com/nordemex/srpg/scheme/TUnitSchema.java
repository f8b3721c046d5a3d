/*
 * Holds twenty-seven column names in fixed order, TID first and INS_DATE last.
 */
package com.nordemex.srpg.scheme;

public interface TUnitSchema {
	/**
	 * SKILL_ID_n is at index 13+n and SKILL_KBN_n five places after it, so SKILL_ID_1 is at 14 and
	 * SKILL_KBN_1 at 19.
	 */
	public static final String[] COLUM_LIST = {
		"TID",
		"UNIT_ID",
		"ATTR",
		"SKILL_FLG",
		"TRANS_CNT",
		"EXP",
		"LV",
		"HP",
		"P_ATK",
		"M_ATK",
		"P_DEF",
		"M_DEF",
		"TEC",
		"AGI",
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
		"LOCK_FLG",
		"INS_DATE",
	};
}
