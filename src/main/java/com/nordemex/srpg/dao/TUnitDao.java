/*
 * Reads and writes rows of the T_UNIT table in an SQLCipher database, mapping each row to and from
 * a TUnitDto. Every method takes an optional database handle. When it is null, the method opens
 * its own readable or writable database through the inherited con, and each write runs inside its
 * own transaction. When a handle is given, the statement runs on it directly, so the caller's
 * transaction decides commit or rollback. INS_DATE is stored as text in the pattern "yyyy/MM/dd
 * HH:mm:ss", and insert writes every column while update writes only the fields that are set.
 */
package com.nordemex.srpg.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.nordemex.srpg.dto.entity.TUnitDto;
import com.nordemex.srpg.helper.DBConnection;
import com.nordemex.srpg.scheme.TUnitSchema;
import com.nordemex.srpg.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class TUnitDao extends AbstractDao implements TUnitSchema {

	/***********************
	 * コンストラクタ
	 ***********************/
	public TUnitDao(Context pContext) {
		// The SQLCipher native libraries are loaded before the connection helper is fetched, and
		// this happens only when the inherited con is still null.
		if (con == null) {
			SQLiteDatabase.loadLibs(pContext);
			con = DBConnection.getInstance(pContext);
		}
	}

	/***********************
	 * 一覧取得処理
	 ***********************/
	public List<TUnitDto> selectList(SQLiteDatabase pTmpTranDb){

		List<TUnitDto> retList = new ArrayList<TUnitDto>();

		StringBuilder sql = new StringBuilder();
		sql.append("SELECT * ");
		sql.append(" FROM ").append("T_UNIT");
		// Rows come back ordered by TID, so the returned list follows TID order.
		sql.append(" ORDER BY ").append("TID");

		//DB接続確保
		Cursor c;
		// A null handle means there is no caller transaction, so a readable database is opened
		// here just for this query.
		if(pTmpTranDb == null){
			SQLiteDatabase db = con.getReadableDatabase("<DB_PASSWORD>");
			c = db.rawQuery(sql.toString(), null);
		}else{
			c = pTmpTranDb.rawQuery(sql.toString(), null);
		}

		// moveToFirst returns false on an empty table, which skips the loop and returns an empty
		// list rather than null.
		if (c.moveToFirst()) {
			do{
				TUnitDto retDto = new TUnitDto();
				retDto.tid = c.getInt(c.getColumnIndex("TID"));
				retDto.unitId = c.getInt(c.getColumnIndex("UNIT_ID"));
				retDto.attr = c.getInt(c.getColumnIndex("ATTR"));
				retDto.skillFlg = c.getInt(c.getColumnIndex("SKILL_FLG"));
				retDto.transCnt = c.getInt(c.getColumnIndex("TRANS_CNT"));
				retDto.exp = c.getInt(c.getColumnIndex("EXP"));
				retDto.lv = c.getInt(c.getColumnIndex("LV"));
				retDto.hp = c.getInt(c.getColumnIndex("HP"));
				retDto.pAtk = c.getInt(c.getColumnIndex("P_ATK"));
				retDto.mAtk = c.getInt(c.getColumnIndex("M_ATK"));
				retDto.pDef = c.getInt(c.getColumnIndex("P_DEF"));
				retDto.mDef = c.getInt(c.getColumnIndex("M_DEF"));
				retDto.tec = c.getInt(c.getColumnIndex("TEC"));
				retDto.agi = c.getInt(c.getColumnIndex("AGI"));
				retDto.skillId1 = c.getInt(c.getColumnIndex("SKILL_ID_1"));
				retDto.skillId2 = c.getInt(c.getColumnIndex("SKILL_ID_2"));
				retDto.skillId3 = c.getInt(c.getColumnIndex("SKILL_ID_3"));
				retDto.skillId4 = c.getInt(c.getColumnIndex("SKILL_ID_4"));
				retDto.skillId5 = c.getInt(c.getColumnIndex("SKILL_ID_5"));
				retDto.skillKbn1 = c.getInt(c.getColumnIndex("SKILL_KBN_1"));
				retDto.skillKbn2 = c.getInt(c.getColumnIndex("SKILL_KBN_2"));
				retDto.skillKbn3 = c.getInt(c.getColumnIndex("SKILL_KBN_3"));
				retDto.skillKbn4 = c.getInt(c.getColumnIndex("SKILL_KBN_4"));
				retDto.skillKbn5 = c.getInt(c.getColumnIndex("SKILL_KBN_5"));
				retDto.itemId = c.getInt(c.getColumnIndex("ITEM_ID"));
				retDto.lockFlg = c.getInt(c.getColumnIndex("LOCK_FLG"));

				// The text is parsed with the same pattern that insert uses to write it, so the
				// two patterns must stay identical.
				String insDateStr = c.getString(c.getColumnIndex("INS_DATE"));
				Date insDate = DateUtil.string2date(insDateStr, "yyyy/MM/dd HH:mm:ss");
				retDto.insDate = insDate;

				retList.add(retDto);
			}while(c.moveToNext());
		}

		c.close();

		return retList;
	}

	/****************************
	 * ユニット人数取得
	 ****************************/
	public int getUnitCount(SQLiteDatabase pTmpTranDb){
		int ret = 0;

		StringBuilder sql = new StringBuilder();
		// COUNT(*) is aliased as CNT so it can be read back by column name. An aggregate with no
		// GROUP BY yields exactly one row, and that row holds 0 for an empty table.
		sql.append("SELECT COUNT(*) AS CNT FROM ").append("T_UNIT");

		//DB接続確保
		Cursor c;
		if(pTmpTranDb == null){
			SQLiteDatabase db = con.getReadableDatabase("<DB_PASSWORD>");
			c = db.rawQuery(sql.toString(), null);
		}else{
			c = pTmpTranDb.rawQuery(sql.toString(), null);
		}

		if (c.moveToFirst()) {
			ret = c.getInt(c.getColumnIndex("CNT"));
		}

		c.close();
		return ret;
	}

	/***********************
	 * インサート処理
	 ***********************/
	public int insert(SQLiteDatabase pTmpTranDb, TUnitDto pDto) {

		//DB値挿入処理
		ContentValues values = new ContentValues();

		// When tid is null the TID column is left out of the insert, so its value comes from the
		// table's own definition rather than from the DTO.
		if(pDto.tid != null)values.put("TID", pDto.tid);
		values.put("UNIT_ID", pDto.unitId);
		values.put("ATTR", pDto.attr);
		values.put("SKILL_FLG", pDto.skillFlg);
		values.put("TRANS_CNT", pDto.transCnt);
		values.put("EXP", pDto.exp);
		values.put("LV", pDto.lv);
		values.put("HP", pDto.hp);
		values.put("P_ATK", pDto.pAtk);
		values.put("M_ATK", pDto.mAtk);
		values.put("P_DEF", pDto.pDef);
		values.put("M_DEF", pDto.mDef);
		values.put("TEC", pDto.tec);
		values.put("AGI", pDto.agi);
		values.put("SKILL_ID_1", pDto.skillId1);
		values.put("SKILL_ID_2", pDto.skillId2);
		values.put("SKILL_ID_3", pDto.skillId3);
		values.put("SKILL_ID_4", pDto.skillId4);
		values.put("SKILL_ID_5", pDto.skillId5);
		values.put("SKILL_KBN_1", pDto.skillKbn1);
		values.put("SKILL_KBN_2", pDto.skillKbn2);
		values.put("SKILL_KBN_3", pDto.skillKbn3);
		values.put("SKILL_KBN_4", pDto.skillKbn4);
		values.put("SKILL_KBN_5", pDto.skillKbn5);
		values.put("ITEM_ID", pDto.itemId);
		// Only LOCK_FLG and INS_DATE get defaults: 0 and the current time. Any other null Integer
		// field is put as null and stored as SQL NULL.
		values.put("LOCK_FLG", pDto.lockFlg == null ? 0 : pDto.lockFlg);
		values.put("INS_DATE", DateUtil.date2string((pDto.insDate == null ? new Date() : pDto.insDate), "yyyy/MM/dd HH:mm:ss"));

		//DB接続確保
		long ret = 0;
		// insertOrThrow raises an exception on failure. That skips setTransactionSuccessful, so
		// endTransaction in the finally block rolls the insert back and the exception reaches the
		// caller.
		if(pTmpTranDb == null){
			SQLiteDatabase db = con.getWritableDatabase("<DB_PASSWORD>");
			db.beginTransaction();
			try {
				ret = db.insertOrThrow("T_UNIT", null, values);
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}else{
			ret = pTmpTranDb.insertOrThrow("T_UNIT", null, values);
		}

		// The row ID returned by insertOrThrow is narrowed from long to int.
		return (int)ret;
	}

	/**********************
	 * アップデート処理
	 **********************/
	public void update(SQLiteDatabase pTmpTranDb, TUnitDto pDto) {

		//更新値設定
		ContentValues values = new ContentValues();

		// Each null field is left out of values, so the matching column keeps its stored value;
		// this makes update a partial write.
		if(pDto.unitId != null) 		values.put("UNIT_ID", pDto.unitId);
		if(pDto.attr != null) 			values.put("ATTR", pDto.attr);
		if(pDto.skillFlg != null) 		values.put("SKILL_FLG", pDto.skillFlg);
		if(pDto.transCnt != null) 		values.put("TRANS_CNT", pDto.transCnt);
		if(pDto.exp != null) 			values.put("EXP", pDto.exp);
		if(pDto.lv != null) 			values.put("LV", pDto.lv);
		if(pDto.hp != null) 			values.put("HP", pDto.hp);
		if(pDto.pAtk != null) 			values.put("P_ATK", pDto.pAtk);
		if(pDto.mAtk != null) 			values.put("M_ATK", pDto.mAtk);
		if(pDto.pDef != null) 			values.put("P_DEF", pDto.pDef);
		if(pDto.mDef != null) 			values.put("M_DEF", pDto.mDef);
		if(pDto.tec != null) 			values.put("TEC", pDto.tec);
		if(pDto.agi != null) 			values.put("AGI", pDto.agi);
		if(pDto.skillId1 != null) 		values.put("SKILL_ID_1", pDto.skillId1);
		if(pDto.skillId2 != null) 		values.put("SKILL_ID_2", pDto.skillId2);
		if(pDto.skillId3 != null) 		values.put("SKILL_ID_3", pDto.skillId3);
		if(pDto.skillId4 != null) 		values.put("SKILL_ID_4", pDto.skillId4);
		if(pDto.skillId5 != null) 		values.put("SKILL_ID_5", pDto.skillId5);
		if(pDto.skillKbn1 != null) 		values.put("SKILL_KBN_1", pDto.skillKbn1);
		if(pDto.skillKbn2 != null) 		values.put("SKILL_KBN_2", pDto.skillKbn2);
		if(pDto.skillKbn3 != null) 		values.put("SKILL_KBN_3", pDto.skillKbn3);
		if(pDto.skillKbn4 != null) 		values.put("SKILL_KBN_4", pDto.skillKbn4);
		if(pDto.skillKbn5 != null) 		values.put("SKILL_KBN_5", pDto.skillKbn5);
		// ITEM_ID is controlled by itemUpdateFlg rather than a null check, so it can be cleared.
		// With the flag true and itemId null, ITEM_ID becomes NULL. With the flag false, the
		// column is left alone whatever itemId holds.
		if(pDto.itemUpdateFlg) 			values.put("ITEM_ID", pDto.itemId);
		if(pDto.lockFlg != null) 		values.put("LOCK_FLG", pDto.lockFlg);

		// The id is concatenated into the clause: tid 12 gives "TID = 12". A null tid gives "TID =
		// null", which matches no row in SQL.
		String where = "TID" + " = " + pDto.tid;

		//DB接続確保
		if(pTmpTranDb == null){
			SQLiteDatabase db = con.getWritableDatabase("<DB_PASSWORD>");
			db.beginTransaction();
			try {
				db.update("T_UNIT", values, where, null);
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}else{
			// No transaction is begun on the caller's handle, so the caller owns commit and
			// rollback.
			pTmpTranDb.update("T_UNIT", values, where, null);
		}
	}

	/**********************
	 * 削除処理
	 **********************/
	public void delete(SQLiteDatabase pTmpTranDb, Integer pID) {

		//削除条件設定（ID未指定時は全件）
		String where = "";
		// The id is appended as text, so pID 7 gives "TID = 7".
		if(pID != null)where = "TID" + " = " + pID.toString();

		//DB接続確保
		if(pTmpTranDb == null){
			SQLiteDatabase db = con.getWritableDatabase("<DB_PASSWORD>");
			db.beginTransaction();
			try {
				db.delete("T_UNIT", where, null);
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}else{
			// As in update, the caller's handle gets no transaction of its own here.
			pTmpTranDb.delete("T_UNIT", where, null);
		}
	}
}
