/*
 * Reads and writes single typed values in the app's default shared preferences; each write is
 * committed at once, and each read falls back to a fixed default when the key was never stored.
 */
package com.nordemex.srpg.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * アプリ設定値(SharedPreferences)の読み書き
 */
public class PreferenceUtils {

	private static SharedPreferences getPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static String getString(Context context, String key) {
		// An absent key reads as null, which lets callers tell a string never stored from one
		// stored.
		return getPreferences(context).getString(key, null);
	}

	public static void setString(Context context, String key, String value) {
		// commit writes synchronously, so a read right after it sees the new value.
		getPreferences(context).edit().putString(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key) {
		return getPreferences(context).getBoolean(key, false);
	}

	public static void setBoolean(Context context, String key, boolean value) {
		getPreferences(context).edit().putBoolean(key, value).commit();
	}

	public static int getInt(Context context, String key) {
		// An absent key reads as 0, the same as a stored 0.
		return getPreferences(context).getInt(key, 0);
	}

	public static void setInt(Context context, String key, int value) {
		getPreferences(context).edit().putInt(key, value).commit();
	}

	public static long getLong(Context context, String key) {
		return getPreferences(context).getLong(key, 0L);
	}

	public static void setLong(Context context, String key, long value) {
		getPreferences(context).edit().putLong(key, value).commit();
	}
}
