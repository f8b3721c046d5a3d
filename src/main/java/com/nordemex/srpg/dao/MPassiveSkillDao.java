/*
 * Loads M_PASSIVE_SKILL rows into MPassiveSkillDto objects: each skill's name, kind, stat columns
 * and comment. The result is optionally narrowed to one PASSIVE_SKILL_ID. The constructor prepares
 * the inherited connection. selectList builds the SQL from the schema's column list, runs it on
 * the caller's handle or on a readable database from that connection, and copies every row into
 * its own DTO.
 */
package com.nordemex.srpg.dao;

import android.content.Context;
import android.database.Cursor;

import com.nordemex.srpg.dto.entity.MPassiveSkillDto;
import com.nordemex.srpg.helper.DBConnection;
import com.nordemex.srpg.scheme.MPassiveSkillSchema;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class MPassiveSkillDao extends AbstractDao implements MPassiveSkillSchema  {
	public MPassiveSkillDao(Context ctx) {
		super();
		// Connection setup runs only while the inherited field is null, and SQLCipher's native
		// libraries are loaded first.
		if (con == null) {
			SQLiteDatabase.loadLibs(ctx);
			con = DBConnection.getInstance(ctx);
		}
	}

	public List<MPassiveSkillDto> selectList(SQLiteDatabase tmpTranDb ,MPassiveSkillDto dto) {
		MPassiveSkillDto retDto = new MPassiveSkillDto();
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT ");
		for(int i = 0; i < COLUM_LIST.length; i++) {
			sql.append(COLUM_LIST[i]);
			if(i < COLUM_LIST.length - 1){
				sql.append(",");
			}
		}
		sql.append(" FROM ");
		sql.append("M_PASSIVE_SKILL");
		sql.append(" WHERE 1=1 ");
		// Without a dto or an id, no filter is added and the whole table is read. No ORDER BY
		// follows, so this query does not fix the order of the rows.
		if(dto != null){
			if(dto.passiveSkillId != null){
				sql.append(" AND ").append("PASSIVE_SKILL_ID").append(" = ").append(dto.passiveSkillId.toString());
			}
		}
		Cursor c;
		// With a handle from the caller, the read shares that caller's transaction; otherwise a
		// readable database is opened from the connection.
		if (tmpTranDb == null) {
			SQLiteDatabase db = this.con.getReadableDatabase("DB_PASSPHRASE_PLACEHOLDER");
			c = db.rawQuery(sql.toString(), null);
		}else{
			c =tmpTranDb.rawQuery(sql.toString(), null);
		}

		List<MPassiveSkillDto> retList = new ArrayList<MPassiveSkillDto>();
		if (c.moveToFirst()) {
			do {
				retDto.passiveSkillId = c.getInt(c.getColumnIndex("PASSIVE_SKILL_ID"));
				retDto.name = c.getString(c.getColumnIndex("NAME"));
				retDto.skillKbn = c.getInt(c.getColumnIndex("SKILL_KBN"));
				retDto.hp = c.getInt(c.getColumnIndex("HP"));
				retDto.pAtk = c.getInt(c.getColumnIndex("P_ATK"));
				retDto.mAtk = c.getInt(c.getColumnIndex("M_ATK"));
				retDto.pDef = c.getInt(c.getColumnIndex("P_DEF"));
				retDto.mDef = c.getInt(c.getColumnIndex("M_DEF"));
				retDto.tec = c.getInt(c.getColumnIndex("TEC"));
				retDto.agi = c.getInt(c.getColumnIndex("AGI"));
				retDto.move = c.getInt(c.getColumnIndex("MOVE"));
				retDto.crt = c.getInt(c.getColumnIndex("CRT"));
				retDto.hit = c.getInt(c.getColumnIndex("HIT"));
				retDto.avd = c.getInt(c.getColumnIndex("AVD"));
				retDto.comment = c.getString(c.getColumnIndex("COMMENT"));
				retList.add(retDto);
				// A new DTO for each row means the list never holds one reused instance.
				retDto = new MPassiveSkillDto();
			} while (c.moveToNext());
		}
		c.close();
		return retList;
	}
}
