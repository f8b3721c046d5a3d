/*
 * Reads rows of the M_CATEGORY table into MCategoryDto objects, filtered by whichever fields of a
 * criteria DTO are set. The constructor makes sure the inherited connection exists. selectList
 * builds the SQL text, runs it on a database handle supplied by the caller or on a readable one
 * from that connection, and copies each cursor row into a fresh DTO. Results come back ordered by
 * SORT, highest first.
 */
package com.nordemex.srpg.dao;

import android.content.Context;
import android.database.Cursor;

import com.nordemex.srpg.dto.entity.MCategoryDto;
import com.nordemex.srpg.helper.DBConnection;
import com.nordemex.srpg.scheme.MCategorySchema;
import com.nordemex.srpg.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class MCategoryDao extends AbstractDao implements MCategorySchema  {
	public MCategoryDao(Context ctx) {
		super();
		// The connection is set up only while the inherited field is still null, and the SQLCipher
		// native libraries are loaded before the connection helper is fetched.
		if (con == null) {
			SQLiteDatabase.loadLibs(ctx);
			con = DBConnection.getInstance(ctx);
		}
	}

	public List<MCategoryDto> selectList(SQLiteDatabase tmpTranDb,MCategoryDto dto) {
		MCategoryDto retDto = new MCategoryDto();
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT ");
		for(int i = 0; i < COLUM_LIST.length; i++) {
			sql.append(COLUM_LIST[i]);
			if(i < COLUM_LIST.length - 1){
				sql.append(",");
			}
		}
		sql.append(" FROM ");
		sql.append("M_CATEGORY");
		// 1=1 lets every optional filter below start with AND whether or not another filter came
		// before it; with a null dto no filter is added and all rows are read.
		sql.append(" WHERE 1=1 ");
		if(dto != null){
			if(dto.categoryId != null){
				// This uses <=, not =, so a categoryId of 5 keeps every category whose id is at
				// most 5.
				sql.append(" AND ").append("CATEGORY_ID").append(" <= ").append(dto.categoryId.toString());
			}
			if(dto.categoryKbn != null){
				sql.append(" AND ").append("CATEGORY_KBN").append(" = ").append(dto.categoryKbn.toString());
			}
			if(dto.weekKbn != null){
				// Rows with WEEK_KBN 0 always match alongside the given value: weekKbn 3 yields
				// WEEK_KBN IN (0, 3).
				sql.append(" AND ").append("WEEK_KBN").append(" IN (0, ").append(dto.weekKbn.toString()).append(")");
			}
			if(dto.termFrom != null){
				// Together with the next filter, this keeps rows whose term starts on or before
				// termFrom and ends on or after termTo, so their period covers the requested span.
				// Dates are compared as text in the yyyy/MM/dd HH:mm:ss pattern, which sorts like
				// time only when stored values use the same pattern.
				sql.append(" AND ").append("TERM_FROM").append(" <= '").append(DateUtil.date2string(dto.termFrom, "yyyy/MM/dd HH:mm:ss")).append("'");
			}
			if(dto.termTo != null){
				sql.append(" AND ").append("TERM_TO").append(" >= '").append(DateUtil.date2string(dto.termTo, "yyyy/MM/dd HH:mm:ss")).append("'");
			}
		}
		sql.append(" ORDER BY ").append("SORT").append(" DESC");

		Cursor c;
		// A handle from the caller lets the query run inside that caller's open transaction;
		// otherwise a readable database is taken from the connection.
		if (tmpTranDb == null) {
			SQLiteDatabase db = this.con.getReadableDatabase("DB_PASSPHRASE_PLACEHOLDER");
			c = db.rawQuery(sql.toString(), null);
		}else{
			c =tmpTranDb.rawQuery(sql.toString(), null);
		}

		List<MCategoryDto> retList = new ArrayList<MCategoryDto>();
		if (c.moveToFirst()) {
			do {
				retDto.categoryId  = c.getInt(c.getColumnIndex("CATEGORY_ID"));
				retDto.name  = c.getString(c.getColumnIndex("NAME"));
				retDto.categoryKbn  = c.getInt(c.getColumnIndex("CATEGORY_KBN"));
				retDto.stageCnt  = c.getInt(c.getColumnIndex("STAGE_CNT"));
				retDto.weekKbn  = c.getInt(c.getColumnIndex("WEEK_KBN"));
				retDto.termFrom  = DateUtil.string2date(c.getString(c.getColumnIndex("TERM_FROM")),"yyyy/MM/dd HH:mm:ss");
				retDto.termTo  = DateUtil.string2date(c.getString(c.getColumnIndex("TERM_TO")),"yyyy/MM/dd HH:mm:ss");
				retDto.sort  = c.getInt(c.getColumnIndex("SORT"));
				retDto.comment  = c.getString(c.getColumnIndex("COMMENT"));
				retList.add(retDto);
				// A new DTO is made after each add, so every list entry is a separate object
				// rather than one instance overwritten by each row.
				retDto = new MCategoryDto();
			} while (c.moveToNext());
		}
		c.close();
		return retList;
	}
}
