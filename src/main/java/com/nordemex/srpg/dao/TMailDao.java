/*
 * Reads, inserts and updates rows of the T_MAIL table in a SQLCipher database, mapping each row to
 * a TMailDto. Every method takes an optional tmpTranDb. When it is null, the method opens the
 * shared connection itself and runs each write in its own transaction. When it is given, the
 * statement runs on the caller's database, so the caller's transaction decides the commit.
 * RECEIVE_DATE is stored as text in the pattern yyyy/MM/dd HH:mm:ss, and DateUtil converts it in
 * both directions.
 */
package com.nordemex.srpg.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.nordemex.srpg.dto.entity.TMailDto;
import com.nordemex.srpg.helper.DBConnection;
import com.nordemex.srpg.scheme.TMailSchema;
import com.nordemex.srpg.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class TMailDao extends AbstractDao implements TMailSchema {

	/***
	 * コンストラクタ
	 * @param ctx
	 */
	public TMailDao(Context ctx) {
		// The connection is set up only while the inherited con field is still null; loadLibs has
		// to run before any SQLCipher database is opened.
		if(con == null) {
			SQLiteDatabase.loadLibs(ctx);
			con = DBConnection.getInstance(ctx);
		}
	}
	
	/**
	 * リスト取得
	 * @param tmpTranDb
	 * @param dto
	 * @return
	 */
	public List<TMailDto> selectList(SQLiteDatabase tmpTranDb, TMailDto dto) {
		
		TMailDto retDto = new TMailDto();
		
		StringBuilder sql = new StringBuilder();
		
		// SELECT ~ FROM
		sql.append("SELECT ");
		// Joins COLUM_LIST with a comma between entries and none after the last, so entries A, B,
		// C give "A,B,C".
		for(int i=0; i<TMailSchema.COLUM_LIST.length; i++) {
			sql.append(TMailSchema.COLUM_LIST[i]);
			if(i<(TMailSchema.COLUM_LIST.length -1)) {
				sql.append(",");
			}
		}
		sql.append(" FROM ");
		sql.append("T_MAIL");
		
		// WHERE
		sql.append(" WHERE 1=1 ");
		
		// パラメータが一つでもあれば実行する
		if(dto != null) {
			// メールID
			if(dto.mailId != null) {
				// Because the clause already starts with the always-true 1=1, each filter can
				// begin with AND; mailId 5 and readFlg 0 give "WHERE 1=1  AND MAIL_ID = 5 AND
				// READ_FLG = 0".
				sql.append(" AND ")
					.append("MAIL_ID")
					.append(" = ")
					.append(dto.mailId.toString());
			}
			// 既読フラグ
			if(dto.readFlg != null) {
				sql.append(" AND ")
					.append("READ_FLG")
					.append(" = ")
					.append(dto.readFlg.toString());
			}
		}
		
		// The highest MAIL_ID comes first.
		sql.append(" ORDER BY ")
			.append("MAIL_ID")
			.append(" DESC");
		
		Cursor c = null;
		// Reading through the caller's database lets the query see rows that the caller's open
		// transaction has written but not yet committed.
		if(tmpTranDb == null) {
			SQLiteDatabase db = con.getReadableDatabase("DB_KEY_PLACEHOLDER");
			c = db.rawQuery(sql.toString(), null);		
		} else {
			c = tmpTranDb.rawQuery(sql.toString(), null);		
		}
		
		List<TMailDto> retList = new ArrayList<TMailDto>();
		
		// For an empty result moveToFirst is false, and the method returns an empty list.
		if (c.moveToFirst()) {
            do {
            	retDto.mailId = c.getInt(c.getColumnIndex("MAIL_ID"));
            	retDto.title = c.getString(c.getColumnIndex("TITLE"));
            	retDto.comment = c.getString(c.getColumnIndex("COMMENT"));
            	retDto.receiveDate = DateUtil.string2date(c.getString(c.getColumnIndex("RECEIVE_DATE")), "yyyy/MM/dd HH:mm:ss");
            	retDto.readFlg = c.getInt(c.getColumnIndex("READ_FLG"));
            	retDto.getFlg = c.getInt(c.getColumnIndex("GET_FLG"));
            	retDto.coin = c.getInt(c.getColumnIndex("COIN"));
            	retDto.jem = c.getInt(c.getColumnIndex("JEM"));
            	retDto.fp = c.getInt(c.getColumnIndex("FP"));
            	retDto.adFlg = c.getInt(c.getColumnIndex("AD_FLG"));
            	retList.add(retDto);
            	
            	// A fresh DTO after each add keeps the list entries from sharing one object.
            	retDto = new TMailDto();
            } while (c.moveToNext());
        }
        c.close();

        return retList;
	}
	

    /**
     * 登録
     * @param tmpTranDb
     * @param dto
     */
	public void insert(SQLiteDatabase tmpTranDb, TMailDto dto) {

		ContentValues values = new ContentValues();

		values.put("MAIL_ID" , dto.mailId);
		values.put("TITLE" , dto.title);
		values.put("COMMENT" , dto.comment);
		// A null receiveDate stores the current time, and null read or get flags are stored as 0.
		values.put("RECEIVE_DATE" , DateUtil.date2string((dto.receiveDate == null)? new Date():dto.receiveDate, "yyyy/MM/dd HH:mm:ss"));
		values.put("READ_FLG" , (dto.readFlg == null)? 0:dto.readFlg);
		values.put("GET_FLG" , (dto.getFlg == null)? 0:dto.getFlg);
		values.put("COIN" , dto.coin);
		values.put("JEM" , dto.jem);
		values.put("FP" , dto.fp);
		values.put("AD_FLG" , dto.adFlg);

		if(tmpTranDb == null) {
			SQLiteDatabase db = con.getWritableDatabase("DB_KEY_PLACEHOLDER");
	        // If insertOrThrow throws, setTransactionSuccessful is skipped, so endTransaction in
	        // finally rolls the insert back before the exception propagates.
	        db.beginTransaction();
	        try {
	            db.insertOrThrow("T_MAIL", null, values);
	            db.setTransactionSuccessful();
	        } finally {
	            db.endTransaction();
	        }
		} else {
			tmpTranDb.insertOrThrow("T_MAIL", null, values);
		}
	}
	
	
    /**
     * 更新
     * @param tmpTranDb
     * @param dto
     */
	public void update(SQLiteDatabase tmpTranDb, TMailDto dto) {

		ContentValues values = new ContentValues();

		// Only non-null flags are written, so a DTO with just readFlg set leaves GET_FLG
		// unchanged; the row is chosen by mailId alone.
		if(dto.readFlg != null) {
			values.put("READ_FLG" , dto.readFlg);
		}
		if(dto.getFlg != null) {
			values.put("GET_FLG" , dto.getFlg);
		}

		String where = "MAIL_ID = " + dto.mailId;
		
		if(tmpTranDb == null) {
			SQLiteDatabase db = con.getWritableDatabase("DB_KEY_PLACEHOLDER");
	        db.beginTransaction();
	        try {
	            db.update("T_MAIL", values, where, null);
	            db.setTransactionSuccessful();
	        } finally {
	            db.endTransaction();
	        }
		} else {
			tmpTranDb.update("T_MAIL", values, where, null);
		}
	}
}
