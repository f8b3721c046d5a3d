/*
 * Persists T_DUNGEON rows, each holding CASTLE_MAP_ID, TURN, FOOD, SOLDIER, the unit values from
 * UNIT_ID through ATTR, five SKILL and five SKILL_KBN values, and a START_DATE, mapped to and from
 * TDungeonDto. Each data method accepts an optional open database. With one, the statement joins
 * the caller's transaction. With null, a database is opened from the shared connection and each
 * write commits in its own transaction. update matches rows on CASTLE_MAP_ID, and deleteAll clears
 * the table.
 */
package com.nordemex.srpg.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.nordemex.srpg.dto.entity.TDungeonDto;
import com.nordemex.srpg.helper.DBConnection;
import com.nordemex.srpg.scheme.TDungeonSchema;
import com.nordemex.srpg.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * TDungeonテーブル操作Dao
 *
 */
public class TDungeonDao extends AbstractDao implements TDungeonSchema {

	/**
	 * コンストラクタ<br>
	 * <br>
	 * @param Context
	 */
	public TDungeonDao(Context context) {

		//SQLiteDatabaseオブジェクトが取得できていなければ、相当する処理を行う
		if (con == null) {
			// SQLcipher初期化
			SQLiteDatabase.loadLibs(context);

			// Setup follows the same rule as the other table classes: the libraries load and con
			// is fetched only while con is still null.
			con = DBConnection.getInstance(context);
		}
	}

	/**
	 * 全件検索<br>
	 *
	 * @param SQLiteDatabase
	 * @param TDungeonDto
	 *
	 * @return 該当レコード
	 */
	public List<TDungeonDto> selectList(SQLiteDatabase tmpTranDb,TDungeonDto retDto) {

		//DBアクセス用オブジェクト
		Cursor c;

		//設定戻し値用Dtoインスタンス
		retDto = new TDungeonDto();

		//SQL文生成
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT ");
		// The SELECT list is COLUM_LIST joined by commas, so three names A, B and C give A,B,C
		// with no trailing comma, and WHERE 1=1 matches every row.
		for(int i = 0; i < COLUM_LIST.length; i++) {
			sql.append(COLUM_LIST[i]);
			if( i < COLUM_LIST.length - 1 ) {
				sql.append(",");
			}
		}
		sql.append(" FROM ");
		sql.append("T_DUNGEON");
		sql.append(" WHERE 1=1 ");

		//Cursor取得
		if (tmpTranDb == null) {
			// A null caller database means a readable one is opened from the shared connection;
			// otherwise the query runs on the caller's database and sees what its open transaction
			// has written.
			c = con.getReadableDatabase("DB_PASSWORD_PLACEHOLDER").rawQuery(sql.toString(), null);

		} else {
			c = tmpTranDb.rawQuery(sql.toString(), null);
		}

		//DBデータを取得して設定
		List<TDungeonDto> retList = new ArrayList<>();

		// An empty result skips the loop and yields an empty list.
		if (c.moveToFirst()) {
			do {

				// Columns are fetched by name, so each must appear in COLUM_LIST for
				// getColumnIndex to find it.
				retDto.castleMapId   = c.getInt(c.getColumnIndex("CASTLE_MAP_ID"));
				retDto.turn   = c.getInt(c.getColumnIndex("TURN"));
				retDto.food   = c.getInt(c.getColumnIndex("FOOD"));
				retDto.soldier   = c.getInt(c.getColumnIndex("SOLDIER"));
				retDto.unitId   = c.getInt(c.getColumnIndex("UNIT_ID"));
				retDto.lv   = c.getInt(c.getColumnIndex("LV"));
				retDto.maxHp   = c.getInt(c.getColumnIndex("MAX_HP"));
				retDto.hp   = c.getInt(c.getColumnIndex("HP"));
				retDto.pAtk   = c.getInt(c.getColumnIndex("P_ATK"));
				retDto.mAtk   = c.getInt(c.getColumnIndex("M_ATK"));
				retDto.pDef   = c.getInt(c.getColumnIndex("P_DEF"));
				retDto.mDef   = c.getInt(c.getColumnIndex("M_DEF"));
				retDto.tec   = c.getInt(c.getColumnIndex("TEC"));
				retDto.agi   = c.getInt(c.getColumnIndex("AGI"));
				retDto.attr   = c.getInt(c.getColumnIndex("ATTR"));
				retDto.skill1   = c.getInt(c.getColumnIndex("SKILL_1"));
				retDto.skill2   = c.getInt(c.getColumnIndex("SKILL_2"));
				retDto.skill3   = c.getInt(c.getColumnIndex("SKILL_3"));
				retDto.skill4   = c.getInt(c.getColumnIndex("SKILL_4"));
				retDto.skill5   = c.getInt(c.getColumnIndex("SKILL_5"));
				retDto.skillKbn1   = c.getInt(c.getColumnIndex("SKILL_KBN_1"));
				retDto.skillKbn2   = c.getInt(c.getColumnIndex("SKILL_KBN_2"));
				retDto.skillKbn3   = c.getInt(c.getColumnIndex("SKILL_KBN_3"));
				retDto.skillKbn4   = c.getInt(c.getColumnIndex("SKILL_KBN_4"));
				retDto.skillKbn5   = c.getInt(c.getColumnIndex("SKILL_KBN_5"));
				// START_DATE is the only date column and is parsed with the same pattern that
				// insert and update use to write it.
				retDto.startDate   = DateUtil.string2date(c.getString(c.getColumnIndex("START_DATE")),"yyyy/MM/dd HH:mm:ss");

				// Without the fresh instance made after each add, every entry would be the same
				// object holding the last row.
				retList.add(retDto);

				//次レコードセット用に新規インスタンス生成
				retDto = new TDungeonDto();

			} while (c.moveToNext());
		}

		c.close();

		return retList;
	}

	/**
	 * INSERT処理<br>
	 * DTOに入っている項目でINSERTが発行される<br>
	 *
	 * @param SQLiteDatabase
	 * @param TDungeonDto
	 */
	public void insert(SQLiteDatabase tmpTranDb, TDungeonDto retDto) {

		ContentValues values = new ContentValues();

		// All 26 columns are written, including the CASTLE_MAP_ID key, so the caller must supply
		// the id.
		values.put("CASTLE_MAP_ID", retDto.castleMapId    );
		values.put("TURN", retDto.turn    );
		values.put("FOOD", retDto.food    );
		values.put("SOLDIER", retDto.soldier    );
		values.put("UNIT_ID", retDto.unitId    );
		values.put("LV", retDto.lv    );
		values.put("MAX_HP", retDto.maxHp    );
		values.put("HP", retDto.hp    );
		values.put("P_ATK", retDto.pAtk    );
		values.put("M_ATK", retDto.mAtk    );
		values.put("P_DEF", retDto.pDef    );
		values.put("M_DEF", retDto.mDef    );
		values.put("TEC", retDto.tec    );
		values.put("AGI", retDto.agi    );
		values.put("ATTR", retDto.attr    );
		values.put("SKILL_1", retDto.skill1    );
		values.put("SKILL_2", retDto.skill2    );
		values.put("SKILL_3", retDto.skill3    );
		values.put("SKILL_4", retDto.skill4    );
		values.put("SKILL_5", retDto.skill5    );
		values.put("SKILL_KBN_1", retDto.skillKbn1    );
		values.put("SKILL_KBN_2", retDto.skillKbn2    );
		values.put("SKILL_KBN_3", retDto.skillKbn3    );
		values.put("SKILL_KBN_4", retDto.skillKbn4    );
		values.put("SKILL_KBN_5", retDto.skillKbn5    );
		values.put("START_DATE", DateUtil.date2string(retDto.startDate,"yyyy/MM/dd HH:mm:ss"));

		//ＤＢ接続
		if(tmpTranDb == null) {
			SQLiteDatabase db = con.getWritableDatabase("DB_PASSWORD_PLACEHOLDER");
			db.beginTransaction();
			try {
				// setTransactionSuccessful marks the commit; a throw from insertOrThrow skips it,
				// so endTransaction in finally rolls back and the exception reaches the caller.
				db.insertOrThrow("T_DUNGEON", null, values);
				db.setTransactionSuccessful();

			} finally {
				db.endTransaction();
			}

		} else {
			// Whether this insert is kept is up to the caller's transaction.
			tmpTranDb.insertOrThrow("T_DUNGEON", null, values);
		}
	}

	/**
	 * 更新処理<br>
	 * 引数にセットされた項目のみで更新が行う事(主キー以外)<br>
	 *
	 * @param SQLiteDatabase
	 * @param TDungeonDto
	 *
	 */
	public void update(SQLiteDatabase tmpTranDb, TDungeonDto retDto) {

		ContentValues values = new ContentValues();

		// Only non-null fields become SET columns, so a DTO with just hp set changes HP alone;
		// CASTLE_MAP_ID is never set here because it picks the row.
		if( retDto.turn  != null ) {
			values.put("TURN", retDto.turn    );
		}
		if( retDto.food  != null ) {
			values.put("FOOD", retDto.food    );
		}
		if( retDto.soldier  != null ) {
			values.put("SOLDIER", retDto.soldier    );
		}
		if( retDto.unitId  != null ) {
			values.put("UNIT_ID", retDto.unitId    );
		}
		if( retDto.lv  != null ) {
			values.put("LV", retDto.lv    );
		}
		if( retDto.maxHp  != null ) {
			values.put("MAX_HP", retDto.maxHp    );
		}
		if( retDto.hp  != null ) {
			values.put("HP", retDto.hp    );
		}
		if( retDto.pAtk  != null ) {
			values.put("P_ATK", retDto.pAtk    );
		}
		if( retDto.mAtk  != null ) {
			values.put("M_ATK", retDto.mAtk    );
		}
		if( retDto.pDef  != null ) {
			values.put("P_DEF", retDto.pDef    );
		}
		if( retDto.mDef  != null ) {
			values.put("M_DEF", retDto.mDef    );
		}
		if( retDto.tec  != null ) {
			values.put("TEC", retDto.tec    );
		}
		if( retDto.agi  != null ) {
			values.put("AGI", retDto.agi    );
		}
		if( retDto.attr  != null ) {
			values.put("ATTR", retDto.attr    );
		}
		if( retDto.skill1  != null ) {
			values.put("SKILL_1", retDto.skill1    );
		}
		if( retDto.skill2  != null ) {
			values.put("SKILL_2", retDto.skill2    );
		}
		if( retDto.skill3  != null ) {
			values.put("SKILL_3", retDto.skill3    );
		}
		if( retDto.skill4  != null ) {
			values.put("SKILL_4", retDto.skill4    );
		}
		if( retDto.skill5  != null ) {
			values.put("SKILL_5", retDto.skill5    );
		}
		if( retDto.skillKbn1  != null ) {
			values.put("SKILL_KBN_1", retDto.skillKbn1    );
		}
		if( retDto.skillKbn2  != null ) {
			values.put("SKILL_KBN_2", retDto.skillKbn2    );
		}
		if( retDto.skillKbn3  != null ) {
			values.put("SKILL_KBN_3", retDto.skillKbn3    );
		}
		if( retDto.skillKbn4  != null ) {
			values.put("SKILL_KBN_4", retDto.skillKbn4    );
		}
		if( retDto.skillKbn5  != null ) {
			values.put("SKILL_KBN_5", retDto.skillKbn5    );
		}
		if( retDto.startDate  != null ) {
			values.put("START_DATE", DateUtil.date2string(retDto.startDate,"yyyy/MM/dd HH:mm:ss"));
		}

		//WHERE句作成
		String where = "CASTLE_MAP_ID = " + retDto.castleMapId.toString();

		//ＤＢ接続
		if(tmpTranDb == null) {
			SQLiteDatabase db = con.getWritableDatabase("DB_PASSWORD_PLACEHOLDER");
			db.beginTransaction();
			try {
				db.update("T_DUNGEON", values, where, null);
				db.setTransactionSuccessful();

			} finally {
				db.endTransaction();
			}

		} else {
			// On the caller's database the update is committed or rolled back with that caller's
			// transaction.
			tmpTranDb.update("T_DUNGEON", values, where, null);
		}
	}

	/**
	 * 削除処理(全件削除)<br>
	 *
	 * @param SQLiteDatabase
	 *
	 */
	public void deleteAll(SQLiteDatabase tmpTranDb) {

		//ＤＢ接続
		if(tmpTranDb == null) {
			SQLiteDatabase db = con.getWritableDatabase("DB_PASSWORD_PLACEHOLDER");
			db.beginTransaction();
			try {
				// A null where clause deletes every row of T_DUNGEON.
				db.delete("T_DUNGEON", null, null);
				db.setTransactionSuccessful();

			} finally {
				db.endTransaction();
			}

		} else {
			// On a caller database, commit or rollback of the clearing is left to the caller.
			tmpTranDb.delete("T_DUNGEON", null, null);
		}
	}
}
