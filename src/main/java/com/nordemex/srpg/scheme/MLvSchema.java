/*
 * Holds four column names in fixed order: LV_ID, COST, FRIEND_CNT, EXP.
 */
package com.nordemex.srpg.scheme;

public interface MLvSchema {
	public static final String[] COLUM_LIST = {
		"LV_ID",
		"COST",
		"FRIEND_CNT",
		"EXP",
	};
}
