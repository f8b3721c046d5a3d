/*
 * Reads M_LV rows into MLvDto objects, optionally narrowed to one LV_ID, and returns them ordered
 * by LV_ID. The constructor prepares the inherited connection. selectList builds the query, runs
 * it on a caller-supplied handle or on a readable database from that connection, and copies each
 * row into a new DTO.
 */
package com.nordemex.srpg.dao;

import android.content.Context;
import android.database.Cursor;

import com.nordemex.srpg.dto.entity.MLvDto;
import com.nordemex.srpg.helper.DBConnection;
import com.nordemex.srpg.scheme.MLvSchema;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class MLvDao extends AbstractDao implements MLvSchema  {
	public MLvDao(Context ctx) {
		super();
		if (con == null) {
			SQLiteDatabase.loadLibs(ctx);
			con = DBConnection.getInstance(ctx);
		}
	}

	public List<MLvDto> selectList(SQLiteDatabase tmpTranDb,MLvDto dto) {
		MLvDto retDto = new MLvDto();
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT ");
		for(int i = 0; i < COLUM_LIST.length; i++) {
			sql.append(COLUM_LIST[i]);
			if(i < COLUM_LIST.length - 1){
				sql.append(",");
			}
		}
		sql.append(" FROM ");
		sql.append("M_LV");
		sql.append(" WHERE 1=1 ");
		// A null dto or a null lvId adds no filter, so every level row is returned.
		if(dto != null){
			if(dto.lvId != null){
				sql.append(" AND ").append("LV_ID").append(" = ").append(dto.lvId.toString());
			}
		}
		sql.append(" ORDER BY LV_ID ");

		Cursor c;
		// A handle from the caller keeps the read inside its transaction.
		if (tmpTranDb == null) {
			SQLiteDatabase db = this.con.getReadableDatabase("DB_PASSPHRASE_PLACEHOLDER");
			c = db.rawQuery(sql.toString(), null);
		}else{
			c =tmpTranDb.rawQuery(sql.toString(), null);
		}

		List<MLvDto> retList = new ArrayList<MLvDto>();
		if (c.moveToFirst()) {
			do {
				retDto.lvId  = c.getInt(c.getColumnIndex("LV_ID"));
				retDto.cost = c.getInt(c.getColumnIndex("COST"));
				retDto.friendCnt = c.getInt(c.getColumnIndex("FRIEND_CNT"));
				retDto.exp  = c.getInt(c.getColumnIndex("EXP"));
				retList.add(retDto);
				// A new DTO for each row keeps the list entries distinct; an empty result gives an
				// empty list.
				retDto = new MLvDto();
			} while (c.moveToNext());
		}
		c.close();
		return retList;
	}
}
