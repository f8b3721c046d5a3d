/*
 * Lists, inserts and clears the rows of T_PREDATOR in the SQLCipher database, mapped to
 * TPredatorDto. selectList returns every row with no filter or ordering, insert writes one row
 * from a DTO, and deleteAll empties the table. Each method uses the caller's tmpTranDb when it is
 * given. Otherwise it opens the shared connection and wraps writes in its own transaction.
 * ESCAPE_DATE is kept as text in the pattern yyyy/MM/dd HH:mm:ss.
 */
package com.nordemex.srpg.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.nordemex.srpg.dto.entity.TPredatorDto;
import com.nordemex.srpg.helper.DBConnection;
import com.nordemex.srpg.scheme.TPredatorSchema;
import com.nordemex.srpg.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class TPredatorDao extends AbstractDao implements TPredatorSchema {

	/***
	 * コンストラクタ
	 * @param ctx
	 */
	public TPredatorDao(Context ctx) {
		// Setup happens only while the inherited con is null, with loadLibs run before the
		// connection is obtained.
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
	public List<TPredatorDto> selectList(SQLiteDatabase tmpTranDb, TPredatorDto dto) {
		
		TPredatorDto retDto = new TPredatorDto();
		
		StringBuilder sql = new StringBuilder();
		
		// SELECT ~ FROM
		sql.append("SELECT ");
		// Builds a comma-separated column list from COLUM_LIST, with no comma after the last
		// entry.
		for(int i=0; i<TPredatorSchema.COLUM_LIST.length; i++) {
			sql.append(TPredatorSchema.COLUM_LIST[i]);
			if(i<(TPredatorSchema.COLUM_LIST.length -1)) {
				sql.append(",");
			}
		}
		sql.append(" FROM ");
		sql.append("T_PREDATOR");
		
		// WHERE
		sql.append(" WHERE 1=1 ");
		
		// No ORDER BY is appended, so rows come back in whatever order the database yields.
		Cursor c = null;
		if(tmpTranDb == null) {
			SQLiteDatabase db = con.getReadableDatabase("DB_KEY_PLACEHOLDER");
			c = db.rawQuery(sql.toString(), null);		
		} else {
			c = tmpTranDb.rawQuery(sql.toString(), null);		
		}
		
		List<TPredatorDto> retList = new ArrayList<TPredatorDto>();
		
		// An empty table gives an empty list; otherwise each row fills retDto, which is added and
		// then replaced by a new instance so entries stay distinct.
		if (c.moveToFirst()) {
            do {
            	retDto.predatorId = c.getInt(c.getColumnIndex("PREDATOR_ID"));
            	retDto.downCoin = c.getInt(c.getColumnIndex("DOWN_COIN"));
            	retDto.downResource = c.getInt(c.getColumnIndex("DOWN_RESOURCE"));
            	retDto.downFood = c.getInt(c.getColumnIndex("DOWN_FOOD"));
            	retDto.rewardCoin = c.getInt(c.getColumnIndex("REWARD_COIN"));
            	retDto.rewardResource = c.getInt(c.getColumnIndex("REWARD_RESOURCE"));
            	retDto.rewardFood = c.getInt(c.getColumnIndex("REWARD_FOOD"));
            	retDto.rewardFp = c.getInt(c.getColumnIndex("REWARD_FP"));
            	retDto.rewardItemId = c.getInt(c.getColumnIndex("REWARD_ITEM_ID"));
            	retDto.unitId = c.getInt(c.getColumnIndex("UNIT_ID"));
            	retDto.bossFlg = c.getInt(c.getColumnIndex("BOSS_FLG"));
            	retDto.predatorCnt = c.getInt(c.getColumnIndex("PREDATOR_CNT"));
            	retDto.hp = c.getInt(c.getColumnIndex("HP"));
            	retDto.size = c.getInt(c.getColumnIndex("SIZE"));
            	// Parsed with the same pattern that insert uses when it writes the value.
            	retDto.escapeDate = DateUtil.string2date(c.getString(c.getColumnIndex("ESCAPE_DATE")), "yyyy/MM/dd HH:mm:ss");
            	retList.add(retDto);
            	
            	retDto = new TPredatorDto();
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
	public void insert(SQLiteDatabase tmpTranDb, TPredatorDto dto) {

		ContentValues values = new ContentValues();

		// No PREDATOR_ID is put, and the other columns are copied from the DTO without defaults.
		values.put("DOWN_COIN" , dto.downCoin);
		values.put("DOWN_RESOURCE", dto.downResource);
		values.put("DOWN_FOOD", dto.downFood);
		values.put("REWARD_COIN", dto.rewardCoin);
		values.put("REWARD_RESOURCE", dto.rewardResource);
		values.put("REWARD_FOOD", dto.rewardFood);
		values.put("REWARD_FP", dto.rewardFp);
		values.put("REWARD_ITEM_ID", dto.rewardItemId);
		values.put("UNIT_ID", dto.unitId);
		values.put("BOSS_FLG", dto.bossFlg);
		values.put("PREDATOR_CNT", dto.predatorCnt);
		values.put("HP", dto.hp);
		values.put("SIZE", dto.size);
		values.put("ESCAPE_DATE", DateUtil.date2string(dto.escapeDate, "yyyy/MM/dd HH:mm:ss"));

		if(tmpTranDb == null) {
			SQLiteDatabase db = con.getWritableDatabase("DB_KEY_PLACEHOLDER");
	        db.beginTransaction();
	        try {
	            // If insertOrThrow throws, the transaction is never marked successful, so
	            // endTransaction rolls it back.
	            db.insertOrThrow("T_PREDATOR", null, values);
	            db.setTransactionSuccessful();
	        } finally {
	            db.endTransaction();
	        }
		} else {
			tmpTranDb.insertOrThrow("T_PREDATOR", null, values);
		}
	}

	/**
	 * Passing a null where clause to delete removes every row. Without tmpTranDb the removal
	 * commits in its own transaction; with one, it is undone if the caller's transaction rolls
	 * back.
	 */
	public void deleteAll(SQLiteDatabase tmpTranDb) {

		if(tmpTranDb == null) {
			SQLiteDatabase db = con.getWritableDatabase("DB_KEY_PLACEHOLDER");
	        db.beginTransaction();
	        try {
	            db.delete("T_PREDATOR", null, null);
	            db.setTransactionSuccessful();
	        } finally {
	            db.endTransaction();
	        }
		} else {
			tmpTranDb.delete("T_PREDATOR", null, null);
		}
	}
}
