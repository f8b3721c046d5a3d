/*
 * Reads, inserts and deletes T_APPLY rows as TApplyDto objects. select builds a filter DTO holding
 * only a user id and passes it to selectList, which adds an optional USER_ID condition to a SELECT
 * of the schema's columns. Each method takes an optional database: if it is null, the method opens
 * one from con and wraps writes in its own transaction; otherwise the work joins the caller's
 * transaction. APPLY_DATE is stored as text in the yyyy/MM/dd HH:mm:ss pattern and converted by
 * DateUtil in both directions.
 */
package com.nordemex.srpg.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.nordemex.srpg.dto.entity.TApplyDto;
import com.nordemex.srpg.helper.DBConnection;
import com.nordemex.srpg.scheme.TApplySchema;
import com.nordemex.srpg.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * 応募ユーザー管理
 */
public class TApplyDao extends AbstractDao implements TApplySchema  {

	/**
	 * コンストラクタ
	 * @param ctx アプリケーションのコンテキスト
	 */
	public TApplyDao(Context ctx) {
		// As in the unit DAO, the native libraries are loaded before the connection is fetched,
		// and only while con is null.
		if(con == null) {
			SQLiteDatabase.loadLibs(ctx);
			con = DBConnection.getInstance(ctx);
		}
	}

	/**
	 * 1件取得
	 */
	public TApplyDto select(SQLiteDatabase tmpTranDb, Integer id) {
		// With a null id the filter is left out, so select returns the first row the query yields,
		// or null if the table is empty.
		TApplyDto dto = new TApplyDto();
		dto.userId = id;
		List<TApplyDto> list = this.selectList(tmpTranDb, dto);
		return (list.size() > 0?list.get(0):null);
	}

	/**
	 * 一覧取得
	 */
	public List<TApplyDto> selectList(SQLiteDatabase tmpTranDb, TApplyDto dto) {

		// Replaced by a new instance after each add, so every list entry is a distinct object.
		TApplyDto retDto = new TApplyDto();

		// SQL作成
		StringBuilder sql = new StringBuilder();

		sql.append("SELECT ");
		for (int i = 0; i < COLUM_LIST.length; i++) {
			sql.append(COLUM_LIST[i]);
			if (i < COLUM_LIST.length - 1) {
				sql.append(",");
			}
		}

		sql.append(" FROM ");
		sql.append("T_APPLY");
		sql.append(" WHERE 1=1 ");
		// Only userId of the filter DTO is read; a null dto or a null userId returns every row.
		if(dto != null && dto.userId != null) {
			sql.append(" AND ").append("USER_ID").append(" = ").append(dto.userId.toString());
		}

		// カーソルオープン
		Cursor cursor;
		// A null tmpTranDb reads through a readable database from con; otherwise the query runs in
		// the caller's transaction.
		if(tmpTranDb == null) { // 参照用
			SQLiteDatabase db = con.getReadableDatabase("YOUR_DB_PASSWORD");
			cursor = db.rawQuery(sql.toString(), null);
		} else { // トランザクション用
			cursor = tmpTranDb.rawQuery(sql.toString(), null);
		}

		// 取得結果をリスト転化
		List<TApplyDto> retList = new ArrayList<TApplyDto>();

		// 取得結果を取得する
		String applyDate = null;

		// 1件目
		if(cursor.moveToFirst()){
			do {
				retDto.userId = cursor.getInt       (cursor.getColumnIndex("USER_ID"          ));
				retDto.name   = cursor.getString    (cursor.getColumnIndex("NAME"             ));
				retDto.userLv = cursor.getInt       (cursor.getColumnIndex("USER_LV"          ));
				retDto.unitId = cursor.getInt       (cursor.getColumnIndex("UNIT_ID"          ));
				retDto.lv     = cursor.getInt       (cursor.getColumnIndex("LV"               ));
				retDto.hp     = cursor.getInt       (cursor.getColumnIndex("HP"               ));
				retDto.pAtk   = cursor.getInt       (cursor.getColumnIndex("P_ATK"            ));
				retDto.mAtk   = cursor.getInt       (cursor.getColumnIndex("M_ATK"            ));
				retDto.pDef   = cursor.getInt       (cursor.getColumnIndex("P_DEF"            ));
				retDto.mDef   = cursor.getInt       (cursor.getColumnIndex("M_DEF"            ));
				retDto.tec    = cursor.getInt       (cursor.getColumnIndex("TEC"              ));
				retDto.agi    = cursor.getInt       (cursor.getColumnIndex("AGI"              ));
				retDto.attr   = cursor.getInt       (cursor.getColumnIndex("ATTR"             ));
				retDto.skillId1  = cursor.getInt       (cursor.getColumnIndex("SKILL_ID_1"            ));
				retDto.skillId2  = cursor.getInt       (cursor.getColumnIndex("SKILL_ID_2"            ));
				retDto.skillId3  = cursor.getInt       (cursor.getColumnIndex("SKILL_ID_3"            ));
				retDto.skillId4  = cursor.getInt       (cursor.getColumnIndex("SKILL_ID_4"            ));
				retDto.skillId5  = cursor.getInt       (cursor.getColumnIndex("SKILL_ID_5"            ));
				retDto.skillKbn1 = cursor.getInt       (cursor.getColumnIndex("SKILL_KBN_1"          ));
				retDto.skillKbn2 = cursor.getInt       (cursor.getColumnIndex("SKILL_KBN_2"          ));
				retDto.skillKbn3 = cursor.getInt       (cursor.getColumnIndex("SKILL_KBN_3"          ));
				retDto.skillKbn4 = cursor.getInt       (cursor.getColumnIndex("SKILL_KBN_4"          ));
				retDto.skillKbn5 = cursor.getInt       (cursor.getColumnIndex("SKILL_KBN_5"          ));
				retDto.itemId    = cursor.getInt       (cursor.getColumnIndex("ITEM_ID"          ));

				// The text is parsed with the same pattern insert uses to write it, so the two
				// patterns must stay identical.
				applyDate = cursor.getString(cursor.getColumnIndex("APPLY_DATE"));
				retDto.applyDate = DateUtil.string2date(applyDate, "yyyy/MM/dd HH:mm:ss");

				// リストに加える
				retList.add(retDto);

				// 次へ
				retDto = new TApplyDto();

			} while (cursor.moveToNext());
		}

		// An empty list is returned when no row matches.
		cursor.close();

		return retList;
	}

	/**
	 * 登録
	 */
	public void insert(SQLiteDatabase tmpTranDb, TApplyDto dto) {

		// Every column, USER_ID included, is taken from the DTO. insertOrThrow throws SQLException
		// instead of returning -1 when the row cannot be inserted, for instance on a constraint
		// failure.
		ContentValues values = new ContentValues();
		values.put("USER_ID"   , dto.userId    );
		values.put("NAME"      , dto.name      );
		values.put("USER_LV"   , dto.userLv    );
		values.put("UNIT_ID"   , dto.unitId    );
		values.put("LV"        , dto.lv        );
		values.put("HP"        , dto.hp        );
		values.put("P_ATK"     , dto.pAtk      );
		values.put("M_ATK"     , dto.mAtk      );
		values.put("P_DEF"     , dto.pDef      );
		values.put("M_DEF"     , dto.mDef      );
		values.put("TEC"       , dto.tec       );
		values.put("AGI"       , dto.agi       );
		values.put("ATTR"      , dto.attr      );

		values.put("SKILL_ID_1"      , dto.skillId1      );
		values.put("SKILL_ID_2"      , dto.skillId2      );
		values.put("SKILL_ID_3"      , dto.skillId3      );
		values.put("SKILL_ID_4"      , dto.skillId4      );
		values.put("SKILL_ID_5"      , dto.skillId5      );
		values.put("SKILL_KBN_1"      , dto.skillKbn1     );
		values.put("SKILL_KBN_2"      , dto.skillKbn2     );
		values.put("SKILL_KBN_3"      , dto.skillKbn3     );
		values.put("SKILL_KBN_4"      , dto.skillKbn4     );
		values.put("SKILL_KBN_5"      , dto.skillKbn5     );

		values.put("ITEM_ID"   , dto.itemId    );

		// Formatted with the pattern selectList parses, keeping the stored text readable by it.
		values.put("APPLY_DATE", DateUtil.date2string(dto.applyDate, "yyyy/MM/dd HH:mm:ss"));

		// Without a caller database, endTransaction in finally commits only if
		// setTransactionSuccessful was reached, so an exception from insertOrThrow rolls the
		// insert back. With tmpTranDb, the caller owns commit and rollback.
		if(tmpTranDb == null) {
			// トランザクション処理
			SQLiteDatabase db = con.getWritableDatabase("YOUR_DB_PASSWORD");
			db.beginTransaction();
			try {
				db.insertOrThrow("T_APPLY", null, values);
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		} else {
			tmpTranDb.insertOrThrow("T_APPLY", null, values);
		}
	}

	/**
	 * 削除
	 */
	public void delete(SQLiteDatabase tmpTranDb, Integer id) {

		// Only a non-null id adds a condition, built by concatenation; id 12 gives USER_ID = 12.
		String where = "";
		if(id != null) {
			where = "USER_ID" + " = "+ id.toString();
		}

		// Uses the same transaction split as insert, and the deleted-row count returned by delete
		// is discarded.
		if(tmpTranDb == null) {
			// トランザクション処理
			SQLiteDatabase db = con.getWritableDatabase("YOUR_DB_PASSWORD");
			db.beginTransaction();
			try {
				db.delete("T_APPLY", where, null);
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		} else {
			tmpTranDb.delete("T_APPLY", where, null);
		}
	}
}
