/*
 * Shares one SQLCipher open helper for the database file "srpg.db" at schema version 1.
 * getInstance creates it lazily under a class-level lock, with double-checked null tests.
 */
package com.nordemex.srpg.helper;

import android.content.Context;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * データベースコネクション
 *
 */
public class DBConnection extends SQLiteOpenHelper {
	//データベースコネクション
	private static DBConnection dbConnection;

	//コンテキスト
	private static Context context;

	/**
	 * インスタンス生成処理(こちらのコンストラクタを呼んでください)
	 * @param c
	 * @return dbConnection
	 */
	public static DBConnection getInstance(Context c){
		// Only the first call's Context is used; later calls return the existing instance and
		// ignore c.
		if (dbConnection == null) {
			synchronized (DBConnection.class) {
				if (dbConnection == null) {
					dbConnection = new DBConnection(c);
				}
			}
		}
		return dbConnection;
	}

	/**
	 * コンストラクタ
	 * @param c
	 */
	private DBConnection(Context c){
		super(c, "srpg.db", null, 1);
		context = c;
	}

	/**
	 * DB生成
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	/**
	 * DBアップグレード
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
