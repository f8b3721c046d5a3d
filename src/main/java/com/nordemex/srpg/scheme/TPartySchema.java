/*
 * Holds four column names in fixed order: TID, NO, UNIT_ID, SORT.
 */
package com.nordemex.srpg.scheme;

/** パーティデータ */
public interface TPartySchema {
	public static final String[] COLUM_LIST = {
		"TID",
		"NO",
		"UNIT_ID",
		"SORT",
	};
}
