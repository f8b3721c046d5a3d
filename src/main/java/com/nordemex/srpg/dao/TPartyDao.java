/*
 * Reads and writes T_PARTY rows, each holding TID, NO, UNIT_ID and SORT, in the SQLCipher
 * database. select narrows selectList to one TID and returns its first row, and selectMaxId reads
 * the largest TID. A passed tmpTranDb runs each statement inside the caller's transaction. Passing
 * null makes the method open the shared connection and commit writes on its own.
 */
package com.nordemex.srpg.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.nordemex.srpg.dto.entity.TPartyDto;
import com.nordemex.srpg.helper.DBConnection;
import com.nordemex.srpg.scheme.TPartySchema;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class TPartyDao extends AbstractDao implements TPartySchema {

	/***
	 * コンストラクタ
	 * @param ctx
	 */
	public TPartyDao(Context ctx) {
		// Setup runs only while the inherited con is null; loadLibs precedes getting the
		// connection.
		if(con == null) {
			SQLiteDatabase.loadLibs(ctx);
			con = DBConnection.getInstance(ctx);
		}
	}

	/**
	 * 詳細取得
	 * @param tmpTranDb
	 * @param id
	 * @return
	 */
	public TPartyDto select(SQLiteDatabase tmpTranDb, Integer id) {
		// Reuses selectList with a probe DTO that has only tid set. If several rows share that
		// TID, they come back in NO, SORT order and only the first is returned; if none match, the
		// result is null.
		TPartyDto dto = new TPartyDto();
		dto.tid = id;
		List<TPartyDto> list = this.selectList(tmpTranDb, dto);
		return (list.size() > 0)? list.get(0):null;
	}

	
	/**
	 * リスト取得
	 * @param tmpTranDb
	 * @param dto
	 * @return
	 */
	public List<TPartyDto> selectList(SQLiteDatabase tmpTranDb, TPartyDto dto) {
		
		TPartyDto retDto = new TPartyDto();
		
		StringBuilder sql = new StringBuilder();
		
		// SELECT ~ FROM
		sql.append("SELECT ");
		// Comma-joined column list built from COLUM_LIST.
		for(int i=0; i<TPartySchema.COLUM_LIST.length; i++) {
			sql.append(TPartySchema.COLUM_LIST[i]);
			if(i<(TPartySchema.COLUM_LIST.length -1)) {
				sql.append(",");
			}
		}
		sql.append(" FROM ");
		sql.append("T_PARTY");
		
		// WHERE
		sql.append(" WHERE 1=1 ");
		
		// パラメータが一つでもあれば実行する
		if(dto != null) {
			// ID
			if(dto.tid != null) {
				// The always-true 1=1 lets the TID filter start with AND; tid 3 gives "WHERE 1=1
				// AND TID = 3".
				sql.append(" AND ")
					.append("TID")
					.append(" = ")
					.append(dto.tid.toString());
			}
		}
		
		// Sorts by NO, then by SORT among rows with equal NO.
		sql.append(" ORDER BY ");
		sql.append("NO").append(",");
		sql.append("SORT ");
		
		Cursor c = null;
		if(tmpTranDb == null) {
			SQLiteDatabase db = con.getReadableDatabase("DB_KEY_PLACEHOLDER");
			c = db.rawQuery(sql.toString(), null);		
		} else {
			c = tmpTranDb.rawQuery(sql.toString(), null);		
		}
		
		List<TPartyDto> retList = new ArrayList<TPartyDto>();
		
		// An empty result returns an empty list; each row gets its own DTO, because retDto is
		// renewed after each add.
		if (c.moveToFirst()) {
            do {
            	retDto.tid = c.getInt(c.getColumnIndex("TID"));
            	retDto.no = c.getInt(c.getColumnIndex("NO"));
            	retDto.unitId = c.getInt(c.getColumnIndex("UNIT_ID"));
            	retDto.sort = c.getInt(c.getColumnIndex("SORT"));
            	retList.add(retDto);
            	
            	retDto = new TPartyDto();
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
	public void insert(SQLiteDatabase tmpTranDb, TPartyDto dto) {

		ContentValues values = new ContentValues();

		// All four columns are copied from the DTO as they are, with no defaults.
		values.put("TID" , dto.tid);
		values.put("NO" , dto.no);
		values.put("UNIT_ID" , dto.unitId);
		values.put("SORT", dto.sort);

		if(tmpTranDb == null) {
			SQLiteDatabase db = con.getWritableDatabase("DB_KEY_PLACEHOLDER");
	        db.beginTransaction();
	        try {
	            db.insertOrThrow("T_PARTY", null, values);
	            db.setTransactionSuccessful();
	        } finally {
	            db.endTransaction();
	        }
		} else {
			tmpTranDb.insertOrThrow("T_PARTY", null, values);
		}
	}
	
	
    /**
     * 更新
     * @param tmpTranDb
     * @param dto
     */
	public void update(SQLiteDatabase tmpTranDb, TPartyDto dto) {

		ContentValues values = new ContentValues();

		// Only NO and SORT can change, and null fields are skipped; every row whose TID equals
		// dto.tid is updated.
		if(dto.no != null) {
			values.put("NO" , dto.no);
		}
		if(dto.sort != null) {
			values.put("SORT", dto.sort);
		}

		String where = "TID = " + dto.tid;
		
		if(tmpTranDb == null) {
			SQLiteDatabase db = con.getWritableDatabase("DB_KEY_PLACEHOLDER");
	        db.beginTransaction();
	        try {
	            db.update("T_PARTY", values, where, null);
	            db.setTransactionSuccessful();
	        } finally {
	            db.endTransaction();
	        }
		} else {
			tmpTranDb.update("T_PARTY", values, where, null);
		}
	}

	/**
	 * 削除
	 * @param tmpTranDb
	 * @param id
	 * @param no
	 * @param unitId
	 */
	public void delete(SQLiteDatabase tmpTranDb, Integer id, Integer no, Integer unitId) {

		// Each non-null argument replaces the condition rather than adding to it, so the last one
		// checked wins in the order id, unitId, no; with id 3 and no 2 the condition is "NO = 2".
		String where = "";
		if(id != null) {
			where = "TID = " + id.toString();
		}
		if(unitId != null) {
			where = "UNIT_ID = " + unitId.toString();
		}
		if(no != null) {
			where = "NO = " + no.toString();
		}
		
		if(tmpTranDb == null) {
			SQLiteDatabase db = con.getWritableDatabase("DB_KEY_PLACEHOLDER");
	        db.beginTransaction();
	        try {
	            db.delete("T_PARTY", where, null);
	            db.setTransactionSuccessful();
	        } finally {
	            db.endTransaction();
	        }
		} else {
			tmpTranDb.delete("T_PARTY", where, null);
		}
	}

	/**
	 * 最大ID取得
	 * @param tmpTranDb
	 * @return
	 */
	public int selectMaxId(SQLiteDatabase tmpTranDb) {

		StringBuilder sql = new StringBuilder();
		
		// Stays 0 if the cursor has no row.
		int retNum = 0;
		
		// SELECT ~ FROM
		sql.append("SELECT ");
		// The MAX_NUM alias lets the result be read by column name below.
		sql.append("MAX(TID) AS MAX_NUM");
		sql.append(" FROM ");
		sql.append("T_PARTY");
		sql.append(";");

		Cursor c = null;
		if(tmpTranDb == null) {
			SQLiteDatabase db = con.getWritableDatabase("DB_KEY_PLACEHOLDER");
			c = db.rawQuery(sql.toString(), null);		
		} else {
			c = tmpTranDb.rawQuery(sql.toString(), null);		
		}
		
		if (c.moveToFirst()) {
            retNum = c.getInt(c.getColumnIndex("MAX_NUM"));
        }
		c.close();
        
		return retNum;
	}
}
