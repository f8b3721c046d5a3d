/*
 * Reads and writes rows of the T_FRIEND table, one row per friend keyed by USER_ID, through the
 * SQLCipher database reached via the inherited con helper. Every method takes an optional open
 * database. When it is null, the method opens its own readable or writable database, and each
 * write runs in its own transaction. When it is given, the call joins the caller's transaction and
 * leaves the commit to the caller. select delegates to selectList with only the user ID filled in,
 * and the four date columns are stored as text in the pattern yyyy/MM/dd HH:mm:ss, which readers
 * and writers share.
 */
package com.nordemex.srpg.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.nordemex.srpg.dto.entity.TFriendDto;
import com.nordemex.srpg.helper.DBConnection;
import com.nordemex.srpg.scheme.TFriendSchema;
import com.nordemex.srpg.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

import org.apache.commons.lang.StringUtils;

/**
 * TFriendテーブルのDAO
 *
 */
public class TFriendDao extends AbstractDao implements TFriendSchema {

	/**
	 * Sets up con only while it is still null, loading the SQLCipher native libraries before
	 * DBConnection.getInstance so the encrypted database can be opened; when con is already set,
	 * both steps are skipped.
	 */
	public TFriendDao(Context ctx) {
		if(con == null) {
			SQLiteDatabase.loadLibs(ctx);
			con = DBConnection.getInstance(ctx);
		}
	}
	
	/**
	 * PKに基づきレコードを取得する
	 * @param tmpTranDb
	 * @param id
	 * @return
	 */
	public TFriendDto select(SQLiteDatabase tmpTranDb, Integer id) {
		
		//検索条件を構築
		TFriendDto tFriendDto = new TFriendDto();
		// Only userId is set, so selectList adds a single USER_ID condition; a null id leaves the
		// DTO empty, the query then returns every row, and the first of them is returned.
		tFriendDto.userId = id;
		
		//検索実行
		List<TFriendDto> list = selectList(tmpTranDb, tFriendDto);
		
		//検索結果を戻す
		return (list.size() > 0 ? list.get(0) : null);
	}

	/**
	 * 検索条件に基づきレコード一覧を取得する
	 * @param tmpTranDb
	 * @param dto
	 * @return
	 */
	public List<TFriendDto> selectList(SQLiteDatabase tmpTranDb, TFriendDto dto) {
		
		// The first result object is made before the loop, and after each row is added a fresh one
		// replaces it, so each list entry is a distinct object.
		TFriendDto retDto = new TFriendDto();
		StringBuilder sql = new StringBuilder();
		Cursor c = null;
		
		sql.append("SELECT ");
		// Builds the column list from COLUM_LIST, putting a comma after every name except the
		// last.
		for(int i=0; i<COLUM_LIST.length; i++) { 
			sql.append(COLUM_LIST[i]);
			if(i < COLUM_LIST.length - 1) {
	            sql.append(",");
			}
		}
		sql.append(" FROM ");
		sql.append("T_FRIEND");
		// The always-true 1=1 lets each optional filter be appended with a leading AND, whether or
		// not another filter came before it.
		sql.append(" WHERE 1=1 ");

		//ユーザID
		if(dto != null && dto.userId != null) {
			// The user ID is written into the SQL text as a number; no other field of dto is used
			// as a filter.
			sql.append(" AND ").append("USER_ID").append(" = ").append(dto.userId.toString());
		}

		//クエリ実行
		if(tmpTranDb == null) {
			// Without a caller-supplied database the query runs on a newly obtained readable
			// database; otherwise it runs on the given one, so it sees that transaction's
			// uncommitted changes.
			SQLiteDatabase db = con.getReadableDatabase("DB_PASSWORD_PLACEHOLDER");
			c = db.rawQuery(sql.toString(), null);
		} else {
			c = tmpTranDb.rawQuery(sql.toString(), null);
		}
		
		List<TFriendDto> retList = new ArrayList<TFriendDto>();
		// moveToFirst returns false on an empty result, so no matching rows gives an empty list
		// rather than null.
		if(c.moveToFirst())
		{
			do
			{
				// Columns are looked up by name, so every name read here must be among those
				// selected through COLUM_LIST.
				retDto.userId = c.getInt( c.getColumnIndex("USER_ID"));
				retDto.name = c.getString(c.getColumnIndex("NAME"));
				retDto.userLv = c.getInt(c.getColumnIndex("USER_LV"));
				retDto.unitId = c.getInt( c.getColumnIndex("UNIT_ID"));
				retDto.lv = c.getInt( c.getColumnIndex("LV"));
				retDto.hp = c.getInt( c.getColumnIndex("HP"));
				retDto.pAtk = c.getInt( c.getColumnIndex("P_ATK"));
				retDto.mAtk = c.getInt( c.getColumnIndex("M_ATK"));
				retDto.pDef = c.getInt( c.getColumnIndex("P_DEF"));
				retDto.mDef = c.getInt( c.getColumnIndex("M_DEF"));
				retDto.tec = c.getInt( c.getColumnIndex("TEC"));
				retDto.agi = c.getInt( c.getColumnIndex("AGI"));
				retDto.attr = c.getInt( c.getColumnIndex("ATTR"));
				retDto.skillId1 = c.getInt( c.getColumnIndex("SKILL_ID_1"));
				retDto.skillId2 = c.getInt( c.getColumnIndex("SKILL_ID_2"));
				retDto.skillId3 = c.getInt( c.getColumnIndex("SKILL_ID_3"));
				retDto.skillId4 = c.getInt( c.getColumnIndex("SKILL_ID_4"));
				retDto.skillId5 = c.getInt( c.getColumnIndex("SKILL_ID_5"));
				retDto.skillKbn1 = c.getInt( c.getColumnIndex("SKILL_KBN_1"));
				retDto.skillKbn2 = c.getInt( c.getColumnIndex("SKILL_KBN_2"));
				retDto.skillKbn3 = c.getInt( c.getColumnIndex("SKILL_KBN_3"));
				retDto.skillKbn4 = c.getInt( c.getColumnIndex("SKILL_KBN_4"));
				retDto.skillKbn5 = c.getInt( c.getColumnIndex("SKILL_KBN_5"));
				retDto.itemId = c.getInt( c.getColumnIndex("ITEM_ID"));
				retDto.fp = c.getInt( c.getColumnIndex("FP"));
				// Dates are parsed with the same pattern that insert and update write with, so
				// changing the pattern in one place means changing it everywhere.
				retDto.supportDate = DateUtil.string2date(c.getString(c.getColumnIndex("SUPPORT_DATE")), "yyyy/MM/dd HH:mm:ss");
				retDto.fightDate = DateUtil.string2date(c.getString(c.getColumnIndex("FIGHT_DATE")), "yyyy/MM/dd HH:mm:ss");
				retDto.loginDate = DateUtil.string2date(c.getString(c.getColumnIndex("LOGIN_DATE")), "yyyy/MM/dd HH:mm:ss");
				retDto.insDate = DateUtil.string2date(c.getString(c.getColumnIndex("INS_DATE")), "yyyy/MM/dd HH:mm:ss");
				
				retList.add(retDto);

				retDto = new TFriendDto();
			} while(c.moveToNext());
		}

		c.close();
		
		return retList;
	}

	/**
	 * レコードを登録する
	 * @param tmpTranDb
	 * @param dto
	 */
	public void insert(SQLiteDatabase tmpTranDb, TFriendDto dto) {

		// Every non-date column is put even when its field is null, so a null field is stored as
		// NULL; the four dates are added only when set, which leaves those columns out of the
		// INSERT.
		ContentValues values = new ContentValues();

		values.put("USER_ID", dto.userId);
		values.put("NAME", dto.name);
		values.put("USER_LV", dto.userLv);
		values.put("UNIT_ID", dto.unitId);
		values.put("LV", dto.lv);
		values.put("HP", dto.hp);
		values.put("P_ATK", dto.pAtk);
		values.put("M_ATK", dto.mAtk);
		values.put("P_DEF", dto.pDef);
		values.put("M_DEF", dto.mDef);
		values.put("TEC", dto.tec);
		values.put("AGI", dto.agi);
		values.put("ATTR", dto.attr);
		values.put("SKILL_ID_1", dto.skillId1);
		values.put("SKILL_ID_2", dto.skillId2);
		values.put("SKILL_ID_3", dto.skillId3);
		values.put("SKILL_ID_4", dto.skillId4);
		values.put("SKILL_ID_5", dto.skillId5);
		values.put("SKILL_KBN_1", dto.skillKbn1);
		values.put("SKILL_KBN_2", dto.skillKbn2);
		values.put("SKILL_KBN_3", dto.skillKbn3);
		values.put("SKILL_KBN_4", dto.skillKbn4);
		values.put("SKILL_KBN_5", dto.skillKbn5);
		values.put("ITEM_ID", dto.itemId);
		values.put("FP", dto.fp);
		if(dto.supportDate != null) {values.put("SUPPORT_DATE", DateUtil.date2string(dto.supportDate, "yyyy/MM/dd HH:mm:ss"));}
		if(dto.fightDate != null) {values.put("FIGHT_DATE", DateUtil.date2string(dto.fightDate, "yyyy/MM/dd HH:mm:ss"));}
		if(dto.loginDate != null) {values.put("LOGIN_DATE", DateUtil.date2string(dto.loginDate, "yyyy/MM/dd HH:mm:ss"));}
		if(dto.insDate != null) {values.put("INS_DATE", DateUtil.date2string(dto.insDate, "yyyy/MM/dd HH:mm:ss"));}

		// With no caller database, the insert runs in its own transaction:
		// setTransactionSuccessful is reached only if insertOrThrow does not throw, and
		// endTransaction in finally then commits or rolls back.
		if(tmpTranDb == null) {
			SQLiteDatabase db = con.getWritableDatabase("DB_PASSWORD_PLACEHOLDER");
			db.beginTransaction();
			try {
				db.insertOrThrow("T_FRIEND", null, values);
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		} else {
			// Inside a caller's transaction, a failed insert throws to the caller, who decides
			// whether to roll back.
			tmpTranDb.insertOrThrow("T_FRIEND", null, values);
		}
	}

	/**
	 * レコードを更新する
	 * @param tmpTranDb
	 * @param dto
	 */
	public void update(SQLiteDatabase tmpTranDb, TFriendDto dto) {

		// Only fields that are set go into the update, so null fields and an empty name leave
		// their columns unchanged; this method cannot set a column back to NULL.
		ContentValues values = new ContentValues();

		if(StringUtils.isNotEmpty(dto.name)) {values.put("NAME", dto.name);}
		if(dto.userLv != null) {values.put("USER_LV", dto.userLv);}
		if(dto.unitId != null) {values.put("UNIT_ID", dto.unitId);}
		if(dto.lv != null) {values.put("LV", dto.lv);}
		if(dto.hp != null) {values.put("HP", dto.hp);}
		if(dto.pAtk != null) {values.put("P_ATK", dto.pAtk);}
		if(dto.mAtk != null) {values.put("M_ATK", dto.mAtk);}
		if(dto.pDef != null) {values.put("P_DEF", dto.pDef);}
		if(dto.mDef != null) {values.put("M_DEF", dto.mDef);}
		if(dto.tec != null) {values.put("TEC", dto.tec);}
		if(dto.agi != null) {values.put("AGI", dto.agi);}
		if(dto.attr != null) {values.put("ATTR", dto.attr);}
		if(dto.skillId1 != null) {values.put("SKILL_ID_1", dto.skillId1);}
		if(dto.skillId2 != null) {values.put("SKILL_ID_2", dto.skillId2);}
		if(dto.skillId3 != null) {values.put("SKILL_ID_3", dto.skillId3);}
		if(dto.skillId4 != null) {values.put("SKILL_ID_4", dto.skillId4);}
		if(dto.skillId5 != null) {values.put("SKILL_ID_5", dto.skillId5);}
		if(dto.skillKbn1 != null) {values.put("SKILL_KBN_1", dto.skillKbn1);}
		if(dto.skillKbn2 != null) {values.put("SKILL_KBN_2", dto.skillKbn2);}
		if(dto.skillKbn3 != null) {values.put("SKILL_KBN_3", dto.skillKbn3);}
		if(dto.skillKbn4 != null) {values.put("SKILL_KBN_4", dto.skillKbn4);}
		if(dto.skillKbn5 != null) {values.put("SKILL_KBN_5", dto.skillKbn5);}
		if(dto.itemId != null) {values.put("ITEM_ID", dto.itemId);}
		if(dto.fp != null) {values.put("FP", dto.fp);}
		if(dto.supportDate != null) {values.put("SUPPORT_DATE", DateUtil.date2string(dto.supportDate, "yyyy/MM/dd HH:mm:ss"));}
		if(dto.fightDate != null) {values.put("FIGHT_DATE", DateUtil.date2string(dto.fightDate, "yyyy/MM/dd HH:mm:ss"));}
		if(dto.loginDate != null) {values.put("LOGIN_DATE", DateUtil.date2string(dto.loginDate, "yyyy/MM/dd HH:mm:ss"));}
		if(dto.insDate != null) {values.put("INS_DATE", DateUtil.date2string(dto.insDate, "yyyy/MM/dd HH:mm:ss"));}

		// The row is chosen by userId alone; a null userId makes the text USER_ID = null, which
		// matches no row in SQL, so nothing is changed.
		String where = "USER_ID = " + dto.userId;
		
		// Same transaction handling as insert: the method uses its own transaction when none is
		// passed, and the caller's otherwise.
		if(tmpTranDb == null) {
			SQLiteDatabase db = con.getWritableDatabase("DB_PASSWORD_PLACEHOLDER");
			db.beginTransaction();
			try {
				db.update("T_FRIEND", values, where, null);
				db.setTransactionSuccessful();			
			} finally {
				db.endTransaction();
			}
		} else {
			tmpTranDb.update("T_FRIEND", values, where, null);
		}
	}

	/**
	 * PKに基づきレコードを削除する
	 * @param tmpTranDb
	 * @param id
	 */
	public void delete(SQLiteDatabase tmpTranDb, Integer id) {
		
		// With a null id the where text stays empty, so the delete carries no USER_ID condition.
		String where = "";
		if(id != null) {
			where = "USER_ID = " + id.toString();
		}
		
		if(tmpTranDb == null) {
			SQLiteDatabase db = con.getWritableDatabase("DB_PASSWORD_PLACEHOLDER");
			db.beginTransaction();
			try {		
				db.delete("T_FRIEND", where, null);
				db.setTransactionSuccessful();			
			} finally {
				db.endTransaction();
			}
		} else {
			tmpTranDb.delete("T_FRIEND", where, null);
		}
	}
}
