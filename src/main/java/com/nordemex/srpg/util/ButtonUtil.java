/*
 * Works as a process-wide tap guard: on returns true only to the first caller until off resets the
 * flag. Both methods are synchronized.
 */
package com.nordemex.srpg.util;

public class ButtonUtil {

	private static boolean btnFlg = false;

	public synchronized static boolean on() {

		boolean result = false;
		if (btnFlg) {
			result = false;
		} else {
			btnFlg = true;
			result = btnFlg;
		}

		return result;
	}

	public synchronized static void off() {
		btnFlg = false;
	}

}
