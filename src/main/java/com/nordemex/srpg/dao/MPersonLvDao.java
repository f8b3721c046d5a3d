/*
 * Reads M_PERSON_LV rows, each holding a level with its cost, population and person columns, into
 * MPersonLvDto objects. select looks up one level through selectList. selectList filters by LV
 * when a level is given and runs on a caller's handle or on a readable database from the inherited
 * connection.
 */
package com.nordemex.srpg.dao;

import android.content.Context;
import android.database.Cursor;

import com.nordemex.srpg.dto.entity.MPersonLvDto;
import com.nordemex.srpg.helper.DBConnection;
import com.nordemex.srpg.scheme.MPersonLvSchema;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class MPersonLvDao extends AbstractDao implements MPersonLvSchema  {
	public MPersonLvDao(Context ctx) {
		super();
		if (con == null) {
			SQLiteDatabase.loadLibs(ctx);
			con = DBConnection.getInstance(ctx);
		}
	}

	/**
	 * The id is matched against LV. A null id adds no filter, so the first row of the unsorted
	 * table is returned; no match gives null.
	 */
	public MPersonLvDto select(SQLiteDatabase tmpTranDb, Integer id) {
		MPersonLvDto dto = new MPersonLvDto();
		dto.lv = id;
		List<MPersonLvDto> list = selectList(tmpTranDb, dto);
		return list.size() > 0 ? list.get(0) : null;
	}

	public List<MPersonLvDto> selectList(SQLiteDatabase tmpTranDb,MPersonLvDto dto) {
		MPersonLvDto retDto = new MPersonLvDto();
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT ");
		for(int i = 0; i < COLUM_LIST.length; i++) {
			sql.append(COLUM_LIST[i]);
			if(i < COLUM_LIST.length - 1){
				sql.append(",");
			}
		}
		sql.append(" FROM ");
		sql.append("M_PERSON_LV");
		sql.append(" WHERE 1=1 ");
		if(dto != null){
			// LV is compared with =, so a lv of 4 yields WHERE 1=1 AND LV=4.
			if(dto.lv != null){
				sql.append(" AND ").append("LV").append("=").append(dto.lv.toString());
			}
		}
		Cursor c;
		// A caller's handle keeps the read inside its transaction; otherwise a readable database
		// is opened from the connection.
		if (tmpTranDb == null) {
			SQLiteDatabase db = this.con.getReadableDatabase("DB_PASSPHRASE_PLACEHOLDER");
			c = db.rawQuery(sql.toString(), null);
		}else{
			c =tmpTranDb.rawQuery(sql.toString(), null);
		}

		List<MPersonLvDto> retList = new ArrayList<MPersonLvDto>();
		if (c.moveToFirst()) {
			do {
				retDto.lv  = c.getInt(c.getColumnIndex("LV"));
				retDto.costCoin  = c.getInt(c.getColumnIndex("COST_COIN"));
				retDto.costJem  = c.getInt(c.getColumnIndex("COST_JEM"));
				retDto.needPopulation  = c.getInt(c.getColumnIndex("NEED_POPULATION"));
				retDto.person  = c.getInt(c.getColumnIndex("PERSON"));
				retList.add(retDto);
				// A new DTO for each row keeps the list entries distinct; an empty result gives an
				// empty list.
				retDto = new MPersonLvDto();
			} while (c.moveToNext());
		}
		c.close();
		return retList;
	}
}
