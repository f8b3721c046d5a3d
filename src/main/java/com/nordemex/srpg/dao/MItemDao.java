/*
 * Reads M_ITEM rows into MItemDto objects, selected either by attribute filters or by a list of
 * item ids. select looks up one item by id through selectList and returns the first match or null.
 * selectList builds the SQL, runs it on the caller's database handle or on a readable one from the
 * inherited connection, and returns rows ordered by ITEM_ID.
 */
package com.nordemex.srpg.dao;

import android.content.Context;
import android.database.Cursor;

import com.nordemex.srpg.dto.entity.MItemDto;
import com.nordemex.srpg.helper.DBConnection;
import com.nordemex.srpg.scheme.MItemSchema;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class MItemDao extends AbstractDao implements MItemSchema  {
	public MItemDao(Context ctx) {
		super();
		if (con == null) {
			SQLiteDatabase.loadLibs(ctx);
			con = DBConnection.getInstance(ctx);
		}
	}

	/**
	 * A null criteria DTO is passed so that selectList takes the id-list branch. A null id turns
	 * into ITEM_ID IN (null), which matches no row, so null is returned.
	 */
	public MItemDto select(SQLiteDatabase tmpTranDb,Integer id){
		List<Integer> itemIdList = new ArrayList<Integer>();
		itemIdList.add(id);
		List<MItemDto> list = selectList(tmpTranDb,null,itemIdList);
		return list.size() > 0 ? list.get(0) : null;
	}

	public List<MItemDto> selectList(SQLiteDatabase tmpTranDb,MItemDto mItemDto,List<Integer> itemIdList) {
		MItemDto retDto = new MItemDto();
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT ");
		for(int i = 0; i < COLUM_LIST.length; i++) {
			sql.append(COLUM_LIST[i]);
			if(i < COLUM_LIST.length - 1){
				sql.append(",");
			}
		}
		sql.append(" FROM ");
		sql.append("M_ITEM");
		sql.append(" WHERE 1=1 ");
		// The criteria DTO takes priority: when it is non-null the id list is ignored, and when
		// both are null every item is read.
		if(mItemDto != null){
			if(mItemDto.rank != null){
				sql.append(" AND ").append("RANK").append(" = ").append(mItemDto.rank.toString());
			}
			if(mItemDto.itemKbn != null){
				sql.append(" AND ").append("ITEM_KBN").append(" = ").append(mItemDto.itemKbn.toString());
			}
			if(mItemDto.dropFlg != null){
				sql.append(" AND ").append("DROP_FLG").append(" = ").append(mItemDto.dropFlg.toString());
			}
		}else if(itemIdList != null){
			// Each id is prefixed with a comma, and substring(1) then drops the first comma: [3,
			// 7] gives ",3,7", then "3,7", so the query reads ITEM_ID IN (3,7). An empty list
			// leaves an empty string, on which substring(1) throws
			// StringIndexOutOfBoundsException.
			StringBuilder sb = new StringBuilder();
			for (Integer itemId : itemIdList) {
				sb.append(",").append(itemId);
			}
			sql.append(" AND ").append("ITEM_ID").append(" IN (").append(sb.toString().substring(1)).append(")");
		}
		sql.append(" ORDER BY ITEM_ID ");

		Cursor c;
		// A handle from the caller keeps the query inside that caller's transaction; otherwise a
		// readable database comes from the connection.
		if (tmpTranDb == null) {
			SQLiteDatabase db = this.con.getReadableDatabase("DB_PASSPHRASE_PLACEHOLDER");
			c = db.rawQuery(sql.toString(), null);
		}else{
			c =tmpTranDb.rawQuery(sql.toString(), null);
		}

		List<MItemDto> retList = new ArrayList<MItemDto>();
		if (c.moveToFirst()) {
			do {
				retDto.itemId  = c.getInt(c.getColumnIndex("ITEM_ID"));
				retDto.name  = c.getString(c.getColumnIndex("NAME"));
				retDto.rank  = c.getInt(c.getColumnIndex("RANK"));
				retDto.itemKbn  = c.getInt(c.getColumnIndex("ITEM_KBN"));
				retDto.skillKbn  = c.getInt(c.getColumnIndex("SKILL_KBN"));
				retDto.skillId  = c.getInt(c.getColumnIndex("SKILL_ID"));
				retDto.addSkillId  = c.getInt(c.getColumnIndex("ADD_SKILL_ID"));
				retDto.addSkillKbn  = c.getInt(c.getColumnIndex("ADD_SKILL_KBN"));
				retDto.coin = c.getInt(c.getColumnIndex("COIN"));
				retDto.dropFlg  = c.getInt(c.getColumnIndex("DROP_FLG"));
				retDto.comment  = c.getString(c.getColumnIndex("COMMENT"));
				retList.add(retDto);
				// A fresh DTO for each row keeps the list entries from sharing one instance; an
				// empty result gives an empty list.
				retDto = new MItemDto();
			} while (c.moveToNext());
		}
		c.close();
		return retList;
	}
}
