/*
 * Holds ten column names in fixed order, MAIL_ID first and AD_FLG last.
 */
package com.nordemex.srpg.scheme;

public interface TMailSchema {
	public static final String[] COLUM_LIST = {
		"MAIL_ID",
		"TITLE",
		"COMMENT",
		"RECEIVE_DATE",
		"READ_FLG",
		"GET_FLG",
		"COIN",
		"JEM",
		"FP",
		"AD_FLG",
	};
}
