/*
 * Maps a billing response code to a readable label by indexing a fixed table, so each entry's
 * position must equal its code.
 */
package com.nordemex.srpg.service.billing;

/**
 * 課金ヘルパー: describes the store's billing response codes for IabResult.
 */
public class IabHelper {
	private static final String[] RESPONSE_DESC = {
		"0:OK",
		"1:User Canceled",
		"2:Service Unavailable",
		"3:Billing Unavailable",
		"4:Item unavailable",
		"5:Developer Error",
		"6:Error",
		"7:Item Already Owned",
		"8:Item not owned"
	};

	public static String getResponseDesc(int code) {
		if (code < 0 || code >= RESPONSE_DESC.length) {
			// Codes outside the table keep their number in the label, for example -1 gives
			// "-1:Unknown".
			return code + ":Unknown";
		}
		return RESPONSE_DESC[code];
	}
}
