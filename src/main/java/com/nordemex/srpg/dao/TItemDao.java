/*
 * Reads and writes owned items in T_ITEM, which are keyed by TID and point at the item master
 * M_ITEM through ITEM_ID. selectList returns the bare rows in TID order. selectItemList joins each
 * owned item to its master row and, when a unit in T_UNIT holds it, to that unit and its M_UNIT
 * master. getItemCount counts with the same master join and ITEM_KBN filter. As in TFriendDao,
 * each method accepts an optional open database and opens its own when none is given, running its
 * own transaction for writes.
 */
package com.nordemex.srpg.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.nordemex.srpg.dto.ItemDto;
import com.nordemex.srpg.dto.entity.MItemDto;
import com.nordemex.srpg.dto.entity.MUnitDto;
import com.nordemex.srpg.dto.entity.TItemDto;
import com.nordemex.srpg.dto.entity.TUnitDto;
import com.nordemex.srpg.helper.DBConnection;
import com.nordemex.srpg.scheme.MItemSchema;
import com.nordemex.srpg.scheme.MUnitSchema;
import com.nordemex.srpg.scheme.TItemSchema;
import com.nordemex.srpg.scheme.TUnitSchema;
import com.nordemex.srpg.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * TItemテーブルのDAO
 *
 */
public class TItemDao extends AbstractDao implements TItemSchema {

	/**
	 * Same lazy set-up as TFriendDao: the native libraries are loaded and the helper is fetched
	 * only while con is null.
	 */
	public TItemDao(Context ctx) {
		if(con == null) {
			SQLiteDatabase.loadLibs(ctx);
			con = DBConnection.getInstance(ctx);
		}
	}

	/**
	 * 全レコードをTID順に取得する
	 * @param tmpTranDb
	 * @return
	 */
	public List<TItemDto> selectList(SQLiteDatabase tmpTranDb) {

		List<TItemDto> retList = new ArrayList<TItemDto>();
		StringBuilder sql = new StringBuilder();
		Cursor c = null;
		
		// SELECT * reads every column, but only TID, ITEM_ID and INS_DATE are copied into each
		// DTO.
		sql.append("SELECT * ");
		sql.append(" FROM ");
		sql.append("T_ITEM");
		sql.append(" ORDER BY TID");
		
		//クエリ実行
		if(tmpTranDb == null) {
			SQLiteDatabase db = con.getReadableDatabase("DB_PASSWORD_PLACEHOLDER");
			c = db.rawQuery(sql.toString(), null);
		} else {
			c = tmpTranDb.rawQuery(sql.toString(), null);
		}

		//取得結果設定
		if(c.moveToFirst())
		{
			do
			{
				// A new DTO per row keeps the list entries independent of each other.
				TItemDto retDto = new TItemDto();
				retDto.tid = c.getInt(c.getColumnIndex("TID"));
				retDto.itemId = c.getInt(c.getColumnIndex("ITEM_ID"));
				retDto.insDate = DateUtil.string2date(c.getString(c.getColumnIndex("INS_DATE")), "yyyy/MM/dd HH:mm:ss");
				retList.add(retDto);
			} while(c.moveToNext());
		}

		c.close();
		
		return retList;
	}

	/**
	 * アイテムマスタと装着ユニットを結合した所持アイテム一覧を取得する
	 * @param tmpTranDb
	 * @param equipFlg
	 * @return
	 */
	public List<ItemDto> selectItemList(SQLiteDatabase tmpTranDb, boolean equipFlg) {

		List<ItemDto> retList = new ArrayList<ItemDto>();
		StringBuilder sql = new StringBuilder();
		Cursor c = null;

		//SQL構築
		sql.append("SELECT ");
		// Each table's columns are renamed with a prefix (A_ owned item, B_ item master, C_ unit,
		// D_ unit master), because names such as ITEM_ID and NAME occur in more than one joined
		// table and would otherwise clash in the cursor.
		for(int i=0; i<COLUM_LIST.length; i++) { 
			sql.append("A.").append(COLUM_LIST[i]).append(" AS A_").append(COLUM_LIST[i]);
			sql.append(",");
		}
		for(int i=0; i<MItemSchema.COLUM_LIST.length; i++) { 
			sql.append("B.").append(MItemSchema.COLUM_LIST[i]).append(" AS B_").append(MItemSchema.COLUM_LIST[i]);
			sql.append(",");
		}
		for(int i=0; i<TUnitSchema.COLUM_LIST.length; i++) { 
			sql.append("C.").append(TUnitSchema.COLUM_LIST[i]).append(" AS C_").append(TUnitSchema.COLUM_LIST[i]);
			sql.append(",");
		}
		for(int i=0; i<MUnitSchema.COLUM_LIST.length; i++) { 
			sql.append("D.").append(MUnitSchema.COLUM_LIST[i]).append(" AS D_").append(MUnitSchema.COLUM_LIST[i]);
			// The first three loops always end with a comma, so the select list is valid only
			// because this last loop omits the comma after the final M_UNIT column, which requires
			// MUnitSchema.COLUM_LIST to be non-empty.
			if(i < MUnitSchema.COLUM_LIST.length - 1) {
				sql.append(",");
			}
		}


		sql.append(" FROM ");
		sql.append("T_ITEM").append(" A");
		// The inner join keeps only owned items that have a master row; the unit joins are left
		// joins, so unequipped items still appear, with NULL C_ and D_ columns.
		sql.append(" INNER JOIN ").append("M_ITEM").append(" B");
		sql.append(" ON A.ITEM_ID = B.ITEM_ID");
		sql.append(" LEFT JOIN ").append("T_UNIT").append(" C");
		// The unit join compares the unit's ITEM_ID with the owned item's TID, so that column is
		// matched against TID values, not against master item IDs.
		sql.append(" ON A.TID = C.ITEM_ID");
		sql.append(" LEFT JOIN ").append("M_UNIT").append(" D");
		sql.append(" ON C.UNIT_ID = D.UNIT_ID");

		//WHERE句
		sql.append(" WHERE");
		// equipFlg true keeps items whose master ITEM_KBN is 1, and false keeps the rest; a row
		// whose ITEM_KBN is NULL satisfies neither comparison and is never returned.
		if(equipFlg) {
			sql.append(" B.ITEM_KBN = ").append("1");
		} else {
			sql.append(" B.ITEM_KBN <> ").append("1");
		}
		
		// Sorting by master ITEM_ID puts copies of the same item next to each other.
		sql.append(" ORDER BY B.ITEM_ID");
		
		//クエリ実行		
		if(tmpTranDb == null) {
			SQLiteDatabase db = con.getReadableDatabase("DB_PASSWORD_PLACEHOLDER");
			c = db.rawQuery(sql.toString(), null);
		} else {
			c = tmpTranDb.rawQuery(sql.toString(), null);
		}
		
		//結果設定
		if(c.moveToFirst())
		{
			do
			{
				ItemDto retDto = new ItemDto();

				//アイテム管理
				retDto.tItemDto = new TItemDto(); 
				retDto.tItemDto.tid = c.getInt(c.getColumnIndex("A_TID"));
				retDto.tItemDto.itemId = c.getInt(c.getColumnIndex("A_ITEM_ID"));
				retDto.tItemDto.insDate = DateUtil.string2date(c.getString(c.getColumnIndex("A_INS_DATE")), "yyyy/MM/dd HH:mm:ss");
				
				//アイテムマスタ
				retDto.mItemDto = new MItemDto();
				retDto.mItemDto.itemId = c.getInt(c.getColumnIndex("B_ITEM_ID"));
				retDto.mItemDto.name = c.getString(c.getColumnIndex("B_NAME"));
				retDto.mItemDto.rank = c.getInt(c.getColumnIndex("B_RANK"));
				retDto.mItemDto.itemKbn = c.getInt(c.getColumnIndex("B_ITEM_KBN"));
				retDto.mItemDto.skillKbn = c.getInt(c.getColumnIndex("B_SKILL_KBN"));
				retDto.mItemDto.skillId = c.getInt(c.getColumnIndex("B_SKILL_ID"));
				retDto.mItemDto.addSkillId = c.getInt(c.getColumnIndex("B_ADD_SKILL_ID"));
				retDto.mItemDto.addSkillKbn = c.getInt(c.getColumnIndex("B_ADD_SKILL_KBN"));
				retDto.mItemDto.coin = c.getInt(c.getColumnIndex("B_COIN"));
				retDto.mItemDto.comment = c.getString(c.getColumnIndex("B_COMMENT"));

				//装着ユニット
				if(!c.isNull(c.getColumnIndex("C_TID"))) {
					retDto.tUnitDto = new TUnitDto();
					retDto.tUnitDto.tid = c.getInt(c.getColumnIndex("C_TID"));

					//ユニットマスタ
					retDto.mUnitDto = new MUnitDto();
					retDto.mUnitDto.unitId = c.getInt(c.getColumnIndex("D_UNIT_ID"));
					retDto.mUnitDto.name = c.getString(c.getColumnIndex("D_NAME"));
				}
				
				retList.add(retDto);
			} while(c.moveToNext());
		}

		c.close();
		
		return retList;
	}

	/**
	 * 所持アイテム数を取得する（equipFlgがtrueならITEM_KBN=1、falseならそれ以外）
	 * @param tmpTranDb
	 * @param equipFlg
	 * @return 所持数
	 */
	public int getItemCount(SQLiteDatabase tmpTranDb, boolean equipFlg) {
		
		int ret = 0;
		StringBuilder sql = new StringBuilder();
		Cursor c = null;

		//SQL構築
		sql.append("SELECT COUNT(*) AS CNT FROM ").append("T_ITEM").append(" A INNER JOIN M_ITEM B ON A.ITEM_ID = B.ITEM_ID");

		//WHERE句
		if(equipFlg) {
			// Uses the same master join and ITEM_KBN split as selectItemList, so with equipFlg
			// true it counts owned items whose master ITEM_KBN is 1.
			sql.append(" WHERE B.ITEM_KBN = ").append("1");
		} else {
			sql.append(" WHERE B.ITEM_KBN <> ").append("1");
		}
		
		//クエリ実行		
		if(tmpTranDb == null) {
			SQLiteDatabase db = con.getReadableDatabase("DB_PASSWORD_PLACEHOLDER");
			c = db.rawQuery(sql.toString(), null);
		} else {
			c = tmpTranDb.rawQuery(sql.toString(), null);
		}
		
		//結果設定
		if(c.moveToFirst())
		{
			// COUNT(*) always yields one row, so ret becomes that count, which is 0 when nothing
			// matches.
			ret = c.getInt(c.getColumnIndex("CNT"));
		}

		c.close();
		
		return ret;
	}
	
	/**
	 * 登録
	 * @param tmpTranDb
	 * @param dto
	 */
	public void insert(SQLiteDatabase tmpTranDb, TItemDto dto) {
		
		ContentValues values = new ContentValues();
		
		// TID is written only when set and is otherwise left out of the row; ITEM_ID is always
		// put.
		if(dto.tid != null) {values.put("TID", dto.tid);}		
		values.put("ITEM_ID", dto.itemId);		
		// A missing insDate is filled with the current time, formatted in the same pattern that
		// the readers parse.
		values.put("INS_DATE", DateUtil.date2string(dto.insDate == null ? new Date() : dto.insDate, "yyyy/MM/dd HH:mm:ss"));

		// With no caller database the insert gets its own transaction, committed only when
		// insertOrThrow returns normally.
		if(tmpTranDb == null) {
			SQLiteDatabase db = con.getWritableDatabase("DB_PASSWORD_PLACEHOLDER");
			db.beginTransaction();
			try {
				db.insertOrThrow("T_ITEM", null, values);
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		} else {
			tmpTranDb.insertOrThrow("T_ITEM", null, values);
		}
	}

	/**
	 * 削除
	 * @param tmpTranDb
	 * @param id
	 */
	public void delete(SQLiteDatabase tmpTranDb, Integer id) {
		
		// Deletes by TID; with a null id the where text stays empty, so the delete carries no TID
		// condition.
		String where = "";
		if(id != null) {
			where = "TID = " + id.toString();
		}
		
		if(tmpTranDb == null) {
			SQLiteDatabase db = con.getWritableDatabase("DB_PASSWORD_PLACEHOLDER");
			db.beginTransaction();
			try {		
				db.delete("T_ITEM", where, null);
				db.setTransactionSuccessful();			
			} finally {
				db.endTransaction();
			}
		} else {
			tmpTranDb.delete("T_ITEM", where, null);
		}
	}
}
