/*
 * Reads M_PATTERN rows, with their background id and X and Y lengths, into MPatternDto objects.
 * select fetches one pattern by id through selectList and returns the first row or null.
 * selectList builds the query, optionally filtered by PATTERN_ID, and runs it on a caller-supplied
 * handle or on a readable database from the inherited connection.
 */
package com.nordemex.srpg.dao;

import android.content.Context;
import android.database.Cursor;

import com.nordemex.srpg.dto.entity.MPatternDto;
import com.nordemex.srpg.helper.DBConnection;
import com.nordemex.srpg.scheme.MPatternSchema;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class MPatternDao extends AbstractDao implements MPatternSchema  {
	public MPatternDao(Context ctx) {
		super();
		if (con == null) {
			SQLiteDatabase.loadLibs(ctx);
			con = DBConnection.getInstance(ctx);
		}
	}

	/**
	 * A null id leaves patternId unset, so selectList applies no filter and the first row of the
	 * whole table is returned, if there is one.
	 */
	public MPatternDto select(SQLiteDatabase tmpTranDb ,Integer id) {
		MPatternDto dto = new MPatternDto();
		dto.patternId = id;
		List<MPatternDto> list = selectList(tmpTranDb ,dto);
		return list.size() > 0 ? list.get(0) : null;
	}

	public List<MPatternDto> selectList(SQLiteDatabase tmpTranDb ,MPatternDto dto) {
		MPatternDto retDto = new MPatternDto();
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT ");
		for(int i = 0; i < COLUM_LIST.length; i++) {
			sql.append(COLUM_LIST[i]);
			if(i < COLUM_LIST.length - 1){
				sql.append(",");
			}
		}
		sql.append(" FROM ");
		sql.append("M_PATTERN");
		sql.append(" WHERE 1=1 ");
		// No ORDER BY is added, so when several rows match, their order is left to the database.
		if(dto != null){
			if(dto.patternId != null){
				sql.append(" AND ").append("PATTERN_ID").append(" = ").append(dto.patternId.toString());
			}
		}
		Cursor c;
		// A handle from the caller keeps the read inside its transaction.
		if (tmpTranDb == null) {
			SQLiteDatabase db = this.con.getReadableDatabase("DB_PASSPHRASE_PLACEHOLDER");
			c = db.rawQuery(sql.toString(), null);
		}else{
			c =tmpTranDb.rawQuery(sql.toString(), null);
		}

		List<MPatternDto> retList = new ArrayList<MPatternDto>();
		if (c.moveToFirst()) {
			do {
				retDto.patternId  = c.getInt(c.getColumnIndex("PATTERN_ID"));
				retDto.backId  = c.getInt(c.getColumnIndex("BACK_ID"));
				retDto.xLength  = c.getInt(c.getColumnIndex("X_LENGTH"));
				retDto.yLength  = c.getInt(c.getColumnIndex("Y_LENGTH"));
				retList.add(retDto);
				// A fresh DTO after each add keeps the list entries separate.
				retDto = new MPatternDto();
			} while (c.moveToNext());
		}
		c.close();
		return retList;
	}
}
