/*
 * Returns a random UUID string that is kept in the system settings table under a fixed key. The
 * first call finds nothing stored, generates a UUID and saves it, and later calls return the
 * stored value.
 */
package com.nordemex.srpg.util;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

import org.apache.commons.lang.StringUtils;

/**
 * UUID生成、取得ユーティリティクラス
 */
public class UuidCreate {

	/**
	 * キーになる値を「システム」で保持
	 */
	private static String KEY = "7b22c1d640eb5ckj9e73i0837f4f2950";

	/**
	 * UUIDを取得
	 * @return 取得したUUID
	 */
	public static String get(Context context){
		// 取得開始
		String uuid = load(context);

		// 空チェック
		if (StringUtils.isEmpty(uuid)) {
			// 空なのでUUIDを生成、保存
			uuid = createUuid();
			// Saving the new value means later calls load it instead of generating another one.
			save(context, uuid);
		}

		return uuid;

	}

	/**
	 * 保存されているUUIDを取得
	 * @return 保存されていたUUID(初めて端末に保存しようとする場合にはnullが返却)
	 */
	private static String load(Context context){
		String uuid = Settings.System.getString(context.getContentResolver(), KEY);

		if (StringUtils.isEmpty(uuid)) {
			// An empty stored string is turned into null, so get treats it the same as no value
			// and creates a new UUID.
			uuid = null;
		}

		return uuid;
	}

	/**
	 * UUIDを保存
	 * @param uuid 保存するUUID
	 */
	private static void save(Context context, String uuid){
		Settings.System.putString(context.getContentResolver(), KEY, uuid);
	}

	/**
	 * UUIDの生成
	 * @return 生成したUUID
	 */
	private static String createUuid() {
		UUID uuid = null;
		uuid = UUID.randomUUID();
		return uuid.toString();
	}
}
