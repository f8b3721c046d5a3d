/*
 * Holds three column names in fixed order: TID, ITEM_ID, INS_DATE.
 */
package com.nordemex.srpg.scheme;

public interface TItemSchema {
	public static final String[] COLUM_LIST = {
		"TID",
		"ITEM_ID",
		"INS_DATE",
	};
}
