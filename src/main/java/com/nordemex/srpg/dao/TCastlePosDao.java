/*
 * Reads, inserts, updates and deletes T_CASTLE_POS rows, converting between cursor rows and
 * TCastlePosDto, with END_DATE and UPDATE_DATE kept as yyyy/MM/dd HH:mm:ss text. Each data method
 * takes an optional open database. Given one, it runs the statement there under the caller's
 * transaction. Given null, it opens a database from the shared connection and commits each write
 * through its own transaction. Update and delete pick a single row by CASTLE_POS_ID.
 */
package com.nordemex.srpg.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.nordemex.srpg.dto.entity.TCastlePosDto;
import com.nordemex.srpg.helper.DBConnection;
import com.nordemex.srpg.scheme.TCastlePosSchema;
import com.nordemex.srpg.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * TCastlePosテーブル操作Dao
 */
public class TCastlePosDao extends AbstractDao implements TCastlePosSchema {

	/**
	 * コンストラクタ<br>
	 * <br>
	 * @param Context
	 */
	public TCastlePosDao(Context context) {

		//SQLiteDatabaseオブジェクトが取得できていなければ、相当する処理を行う
		if (con == null) {
			// SQLcipher初期化
			SQLiteDatabase.loadLibs(context);

			con = DBConnection.getInstance(context);
		}
	}

	/**
	 * 全件検索<br>
	 *
	 * @param SQLiteDatabase
	 * @param TCastlePosDto
	 *
	 * @return 該当レコード
	 */
	public List<TCastlePosDto> selectList(SQLiteDatabase tmpTranDb,TCastlePosDto retDto) {

		//DBアクセス用オブジェクト
		Cursor c;

		//設定戻し値用Dtoインスタンス
		retDto = new TCastlePosDto();

		//SQL文生成
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT ");
		// COLUM_LIST is joined with commas and no trailing one, so {A, B, C} gives SELECT A,B,C;
		// each name read below must be in that list for getColumnIndex to find it.
		for(int i = 0; i < COLUM_LIST.length; i++) {
			sql.append(COLUM_LIST[i]);
			if( i < COLUM_LIST.length - 1 ) {
				sql.append(",");
			}
		}
		sql.append(" FROM ");
		sql.append("T_CASTLE_POS");
		// WHERE 1=1 is always true, so the result is the whole table.
		sql.append(" WHERE 1=1 ");

		//Cursor取得
		if (tmpTranDb == null) {
			c = con.getReadableDatabase("DB_PASSWORD_PLACEHOLDER").rawQuery(sql.toString(), null);

		} else {
			c = tmpTranDb.rawQuery(sql.toString(), null);
		}

		//DBデータを取得して設定
		List<TCastlePosDto> retList = new ArrayList<>();

		if (c.moveToFirst()) {
			do {

				retDto.castlePosId   = c.getInt(c.getColumnIndex("CASTLE_POS_ID"));
				retDto.castleObjId  = c.getInt(c.getColumnIndex("CASTLE_OBJ_ID"));
				retDto.posX   = c.getInt(c.getColumnIndex("POS_X"));
				retDto.posY   = c.getInt(c.getColumnIndex("POS_Y"));
				retDto.devFlg   = c.getInt(c.getColumnIndex("DEV_FLG"));
				retDto.endDate   = DateUtil.string2date(c.getString(c.getColumnIndex("END_DATE")),"yyyy/MM/dd HH:mm:ss");
				retDto.person   = c.getInt(c.getColumnIndex("PERSON"));
				retDto.updateDate   = DateUtil.string2date(c.getString(c.getColumnIndex("UPDATE_DATE")),"yyyy/MM/dd HH:mm:ss");

				// A new instance is made after each add because reusing one object would leave
				// every list entry showing the last row.
				retList.add(retDto);

				//次レコードセット用に新規インスタンス生成
				retDto = new TCastlePosDto();

			} while (c.moveToNext());
		}

		// An empty table skips the loop, and the cursor is closed before the list, possibly empty,
		// is returned.
		c.close();

		return retList;
	}

	/**
	 * INSERT処理<br>
	 * DTOに入っている項目でINSERTが発行される<br>
	 *
	 * @param SQLiteDatabase
	 * @param TCastlePosDto
	 */
	public void insert(SQLiteDatabase tmpTranDb, TCastlePosDto retDto) {

		ContentValues values = new ContentValues();

		// The CASTLE_POS_ID key is written along with the other columns, so the id comes from the
		// DTO and is not generated here.
		values.put("CASTLE_POS_ID", retDto.castlePosId );
		values.put("CASTLE_OBJ_ID", retDto.castleObjId    );
		values.put("POS_X", retDto.posX    );
		values.put("POS_Y", retDto.posY    );
		values.put("DEV_FLG", retDto.devFlg    );
		values.put("END_DATE", DateUtil.date2string(retDto.endDate,"yyyy/MM/dd HH:mm:ss"));
		values.put("PERSON", retDto.person);
		values.put("UPDATE_DATE", DateUtil.date2string(retDto.updateDate,"yyyy/MM/dd HH:mm:ss"));

		//ＤＢ接続
		if(tmpTranDb == null) {
			SQLiteDatabase db = con.getWritableDatabase("DB_PASSWORD_PLACEHOLDER");
			db.beginTransaction();
			try {
				// setTransactionSuccessful commits the insert; if insertOrThrow throws,
				// endTransaction in the finally block rolls back and the exception propagates.
				db.insertOrThrow("T_CASTLE_POS", null, values);
				db.setTransactionSuccessful();

			} finally {
				db.endTransaction();
			}

		} else {
			tmpTranDb.insertOrThrow("T_CASTLE_POS", null, values);
		}
	}

	/**
	 * 更新処理<br>
	 * 引数にセットされた項目のみで更新が行う事(主キー以外)<br>
	 *
	 * @param SQLiteDatabase
	 * @param TCastlePosDto
	 *
	 */
	public void update(SQLiteDatabase tmpTranDb, TCastlePosDto retDto) {

		ContentValues values = new ContentValues();

		// castlePosId is left out of the values because it only selects the row to change.
		if( retDto.castleObjId  != null ) {
			values.put("CASTLE_OBJ_ID", retDto.castleObjId    );
		}
		if( retDto.posX  != null ) {
			values.put("POS_X", retDto.posX    );
		}
		if( retDto.posY  != null ) {
			values.put("POS_Y", retDto.posY    );
		}
		if( retDto.devFlg  != null ) {
			values.put("DEV_FLG", retDto.devFlg    );
		}
		if( retDto.endDate  != null ) {
			values.put("END_DATE", DateUtil.date2string(retDto.endDate,"yyyy/MM/dd HH:mm:ss"));
		}
		if( retDto.person  != null ) {
			values.put("PERSON", retDto.person);
		}
		if( retDto.updateDate  != null ) {
			values.put("UPDATE_DATE", DateUtil.date2string(retDto.updateDate,"yyyy/MM/dd HH:mm:ss"));
		}

		//WHERE句作成
		String where = "CASTLE_POS_ID = " + retDto.castlePosId.toString();

		//ＤＢ接続
		if(tmpTranDb == null) {
			SQLiteDatabase db = con.getWritableDatabase("DB_PASSWORD_PLACEHOLDER");
			db.beginTransaction();
			try {
				db.update("T_CASTLE_POS", values, where, null);
				db.setTransactionSuccessful();

			} finally {
				db.endTransaction();
			}

		} else {
			tmpTranDb.update("T_CASTLE_POS", values, where, null);
		}
	}

	/**
	 * 削除処理<br>
	 * 指定IDのレコードを削除する(nullの場合は全件)<br>
	 *
	 * @param SQLiteDatabase
	 * @param Integer
	 *
	 */
	public void delete(SQLiteDatabase tmpTranDb, Integer id) {

		//WHERE句作成
		String where = "";
		// Only a non-null id narrows the delete to one CASTLE_POS_ID.
		if(id != null) {
			where = "CASTLE_POS_ID = " + id.toString();
		}

		//ＤＢ接続
		if(tmpTranDb == null) {
			SQLiteDatabase db = con.getWritableDatabase("DB_PASSWORD_PLACEHOLDER");
			db.beginTransaction();
			try {
				db.delete("T_CASTLE_POS", where, null);
				db.setTransactionSuccessful();

			} finally {
				db.endTransaction();
			}

		} else {
			// On a caller database the delete is committed or rolled back with that caller's
			// transaction.
			tmpTranDb.delete("T_CASTLE_POS", where, null);
		}
	}
}
