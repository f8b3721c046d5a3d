/*
 * Holds forty column names in one fixed-order constant array, USER_ID first and SYNC_DATE last.
 */
package com.nordemex.srpg.scheme;

/** ユーザーデータ */
public interface TUserSchema {
	/**
	 * The AR_IN_ and AR_TE_ groups each list RANK, POINT, WIN, LOSE in the same order, at indices
	 * 15 to 18 and 19 to 22.
	 */
	public static final String[] COLUM_LIST = {
		"USER_ID",
		"NAME",
		"TOKEN",
		"CODE",
		"PUSH_FLG",
		"LV",
		"MAX_UNIT_CNT",
		"MAX_ITEM_CNT",
		"JEM",
		"EXP",
		"FP",
		"COIN",
		"STM",
		"STM_DATE",
		"STM_PIECE",
		"AR_IN_RANK",
		"AR_IN_POINT",
		"AR_IN_WIN",
		"AR_IN_LOSE",
		"AR_TE_RANK",
		"AR_TE_POINT",
		"AR_TE_WIN",
		"AR_TE_LOSE",
		"STM_AR_IN",
		"STM_AR_IN_DATE",
		"STM_AR_TE",
		"STM_AR_TE_DATE",
		"ACT_PARTY_NO",
		"SOUND_FLG",
		"AD_FLG",
		"MAIL_ID",
		"MST_VER",
		"LANGUAGE",
		"COUNTRY",
		"REVIEW_FLG",
		"REVIEW_DISP_DATE",
		"LOGIN_DATE",
		"LOGIN_CNT",
		"INFO_DATE",
		"SYNC_DATE",
	};
}
