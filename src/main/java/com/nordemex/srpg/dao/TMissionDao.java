/*
 * Lists, inserts, updates and deletes T_MISSION rows in the SQLCipher database, mapping them to
 * TMissionDto. Each method runs on the caller's tmpTranDb when one is passed. Otherwise it opens
 * the shared connection and wraps the single write in its own transaction. END_DATE is kept as
 * text in the pattern yyyy/MM/dd HH:mm:ss by insert and update, and selectList parses it back with
 * the same pattern.
 */
package com.nordemex.srpg.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.nordemex.srpg.dto.entity.TMissionDto;
import com.nordemex.srpg.helper.DBConnection;
import com.nordemex.srpg.scheme.TMissionSchema;
import com.nordemex.srpg.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class TMissionDao extends AbstractDao implements TMissionSchema {

	/***
	 * コンストラクタ
	 * @param ctx
	 */
	public TMissionDao(Context ctx) {
		// Setup runs only while the inherited con is null, and loadLibs must come before the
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
	public List<TMissionDto> selectList(SQLiteDatabase tmpTranDb, TMissionDto dto) {
		
		// Holds the DTO being filled for the current row; it is replaced by a new instance after
		// each row is added, so list entries never share an object.
		TMissionDto retDto = new TMissionDto();
		
		StringBuilder sql = new StringBuilder();
		
		// SELECT ~ FROM
		sql.append("SELECT ");
		// Builds the select list from COLUM_LIST, with commas only between entries.
		for(int i=0; i<TMissionSchema.COLUM_LIST.length; i++) {
			sql.append(TMissionSchema.COLUM_LIST[i]);
			if(i<(TMissionSchema.COLUM_LIST.length -1)) {
				sql.append(",");
			}
		}
		sql.append(" FROM ");
		sql.append("T_MISSION");
		
		// WHERE
		sql.append(" WHERE 1=1 ");
		
		// No filter follows the always-true WHERE, so every row is returned. Rows are sorted by
		// ATTAIN_FLG ascending, so flag 0 rows come before flag 1 rows, and order within each
		// group is not fixed.
		sql.append(" ORDER BY ")
			.append("ATTAIN_FLG");
		
		Cursor c = null;
		if(tmpTranDb == null) {
			SQLiteDatabase db = con.getReadableDatabase("DB_KEY_PLACEHOLDER");
			c = db.rawQuery(sql.toString(), null);		
		} else {
			c = tmpTranDb.rawQuery(sql.toString(), null);		
		}
		
		List<TMissionDto> retList = new ArrayList<TMissionDto>();
		
		// An empty table leaves moveToFirst false, and the method returns an empty list.
		if (c.moveToFirst()) {
            do {
            	retDto.missionId = c.getInt(c.getColumnIndex("MISSION_ID"));
            	retDto.missionKbn = c.getInt(c.getColumnIndex("MISSION_KBN"));
            	retDto.attainValue = c.getInt(c.getColumnIndex("ATTAIN_VALUE"));
            	retDto.currentValue = c.getInt(c.getColumnIndex("CURRENT_VALUE"));
            	retDto.attainFlg = c.getInt(c.getColumnIndex("ATTAIN_FLG"));
            	retDto.rewardCoin = c.getInt(c.getColumnIndex("REWARD_COIN"));
            	retDto.rewardResource = c.getInt(c.getColumnIndex("REWARD_RESOURCE"));
            	retDto.rewardFood = c.getInt(c.getColumnIndex("REWARD_FOOD"));
            	retDto.rewardSoldier = c.getInt(c.getColumnIndex("REWARD_SOLDIER"));
            	retDto.rewardWeapon = c.getInt(c.getColumnIndex("REWARD_WEAPON"));
            	retDto.rewardFp = c.getInt(c.getColumnIndex("REWARD_FP"));
            	retDto.endDate = DateUtil.string2date(c.getString(c.getColumnIndex("END_DATE")), "yyyy/MM/dd HH:mm:ss");
            	retList.add(retDto);
            	
            	retDto = new TMissionDto();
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
	public void insert(SQLiteDatabase tmpTranDb, TMissionDto dto) {

		ContentValues values = new ContentValues();

		// No MISSION_ID is put. CURRENT_VALUE and ATTAIN_FLG are always stored as 0 whatever the
		// DTO holds, while the target and reward columns are copied as given.
		values.put("MISSION_KBN" , dto.missionKbn);
		values.put("ATTAIN_VALUE", dto.attainValue);
		values.put("CURRENT_VALUE", 0);
		values.put("ATTAIN_FLG", 0);
		values.put("REWARD_COIN", dto.rewardCoin);
		values.put("REWARD_RESOURCE", dto.rewardResource);
		values.put("REWARD_FOOD", dto.rewardFood);
		values.put("REWARD_SOLDIER", dto.rewardSoldier);
		values.put("REWARD_WEAPON", dto.rewardWeapon);
		values.put("REWARD_FP", dto.rewardFp);
		// END_DATE is left out of the insert when endDate is null.
		if(dto.endDate != null) {
			values.put("END_DATE", DateUtil.date2string(dto.endDate, "yyyy/MM/dd HH:mm:ss"));
		}

		if(tmpTranDb == null) {
			SQLiteDatabase db = con.getWritableDatabase("DB_KEY_PLACEHOLDER");
	        db.beginTransaction();
	        try {
	            // A failing insertOrThrow skips setTransactionSuccessful, so endTransaction rolls
	            // back and the exception propagates to the caller.
	            db.insertOrThrow("T_MISSION", null, values);
	            db.setTransactionSuccessful();
	        } finally {
	            db.endTransaction();
	        }
		} else {
			tmpTranDb.insertOrThrow("T_MISSION", null, values);
		}
	}
	
	
    /**
     * 更新
     * @param tmpTranDb
     * @param dto
     */
	public void update(SQLiteDatabase tmpTranDb, TMissionDto dto) {

		ContentValues values = new ContentValues();

		// Only non-null fields are copied, so update changes just the columns the caller set; a
		// DTO holding only currentValue 7 writes CURRENT_VALUE = 7 and leaves the rest as they
		// were.
		if(dto.missionKbn != null) {
			values.put("MISSION_KBN", dto.missionKbn);
		}
		if(dto.attainValue != null) {
			values.put("ATTAIN_VALUE", dto.attainValue);
		}
		if(dto.currentValue != null) {
			values.put("CURRENT_VALUE", dto.currentValue);
		}
		if(dto.attainFlg != null) {
			values.put("ATTAIN_FLG", dto.attainFlg);
		}
		if(dto.rewardCoin != null) {
			values.put("REWARD_COIN", dto.rewardCoin);
		}
		if(dto.rewardResource != null) {
			values.put("REWARD_RESOURCE", dto.rewardResource);
		}
		if(dto.rewardFood != null) {
			values.put("REWARD_FOOD", dto.rewardFood);
		}
		if(dto.rewardSoldier != null) {
			values.put("REWARD_SOLDIER", dto.rewardSoldier);
		}
		if(dto.rewardWeapon != null) {
			values.put("REWARD_WEAPON", dto.rewardWeapon);
		}
		if(dto.rewardFp != null) {
			values.put("REWARD_FP", dto.rewardFp);
		}
		if(dto.endDate != null) {
			values.put("END_DATE", DateUtil.date2string(dto.endDate, "yyyy/MM/dd HH:mm:ss"));
		}

		// The row is picked by missionId alone; missionId 12 gives the condition "MISSION_ID =
		// 12".
		String where = "MISSION_ID = " + dto.missionId;
		
		if(tmpTranDb == null) {
			SQLiteDatabase db = con.getWritableDatabase("DB_KEY_PLACEHOLDER");
	        db.beginTransaction();
	        try {
	            db.update("T_MISSION", values, where, null);
	            db.setTransactionSuccessful();
	        } finally {
	            db.endTransaction();
	        }
		} else {
			tmpTranDb.update("T_MISSION", values, where, null);
		}
	}

	/**
	 * 削除
	 * @param tmpTranDb
	 * @param id
	 */
	public void delete(SQLiteDatabase tmpTranDb, Integer id) {

		String where = "";
		// The condition is built from id when it is non-null; id 4 gives "MISSION_ID = 4".
		if(id != null) {
			where = "MISSION_ID = " + id.toString();
		}
		
		// Without a caller database the delete commits on its own; with one it is undone if the
		// caller's transaction rolls back.
		if(tmpTranDb == null) {
			SQLiteDatabase db = con.getWritableDatabase("DB_KEY_PLACEHOLDER");
	        db.beginTransaction();
	        try {
	            db.delete("T_MISSION", where, null);
	            db.setTransactionSuccessful();
	        } finally {
	            db.endTransaction();
	        }
		} else {
			tmpTranDb.delete("T_MISSION", where, null);
		}
	}
}
