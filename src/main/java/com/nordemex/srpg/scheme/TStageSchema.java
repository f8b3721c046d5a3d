/*
 * Holds five column names in fixed order: STAGE_ID, then NORMAL, HARD and their _TURN names.
 */
package com.nordemex.srpg.scheme;

public interface TStageSchema {
	public static final String[] COLUM_LIST = {
		"STAGE_ID",
		"NORMAL",
		"HARD",
		"NORMAL_TURN",
		"HARD_TURN",
	};
}
