/*
 * Reads, inserts and updates rows of the T_TUTORIAL table in a SQLCipher database, copying fifty
 * integer columns named X1 to X50 to and from TTutorialDto fields x1 to x50. Each method takes an
 * optional open database: when it is null, the method opens its own encrypted connection through
 * the shared DBConnection. When the caller passes one, the work runs on it and the caller owns any
 * transaction. The constructor must run first so that the inherited con field is set before any
 * query.
 */
package com.nordemex.srpg.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.nordemex.srpg.dto.entity.TTutorialDto;
import com.nordemex.srpg.helper.DBConnection;
import com.nordemex.srpg.scheme.TTutorialSchema;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Data access object for T_TUTORIAL; it inherits the con connection helper from AbstractDao and
 * the column list from TTutorialSchema.
 */
public class TTutorialDao extends AbstractDao implements TTutorialSchema {

	/**
	 * コンストラクタ
	 */
	public TTutorialDao(Context context) {
		// The connection helper is fetched only while the inherited con field is still null, so an
		// existing helper is kept and reused.
		if (con == null) {
			con = DBConnection.getInstance(context);
		}
	}

	/**
	 * T_TUTORIALの全データを検索する
	 *
	 * @param tmpTranDb    トランザクション用DB接続
	 * @return             チュートリアル情報一覧
	 */
	public List<TTutorialDto> selectAll(SQLiteDatabase tmpTranDb) {

		// One DTO is filled per row; after each add a fresh instance replaces it, so list entries
		// never share an object.
		TTutorialDto retDto = new TTutorialDto();
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT ");
		// The comma goes only between names, so a column list of {"A","B"} builds "SELECT A,B FROM
		// T_TUTORIAL WHERE 1=1 ".
		for (int i = 0; i < TTutorialSchema.COLUM_LIST.length; i++) {
			sql.append(TTutorialSchema.COLUM_LIST[i]);
			if (i < TTutorialSchema.COLUM_LIST.length - 1) {
				sql.append(",");
			}
		}
		sql.append(" FROM ");
		sql.append("T_TUTORIAL");
		// The always-true condition ends the statement without filtering, so every row of the
		// table is returned.
		sql.append(" WHERE 1=1 ");

		// 実行
		Cursor c;
		// Without a caller connection, a readable database is opened with the passphrase;
		// otherwise the query joins the caller's connection and sees its uncommitted changes.
		if (tmpTranDb == null) {
			SQLiteDatabase tmpSQLiteDatabase = con.getReadableDatabase("DB_PASSPHRASE_PLACEHOLDER");
			c = tmpSQLiteDatabase.rawQuery(sql.toString(), null);
		} else {
			c = tmpTranDb.rawQuery(sql.toString(), null);
		}
		List<TTutorialDto> retList = new ArrayList<TTutorialDto>();
		// An empty table makes moveToFirst return false, so the loop is skipped and an empty list
		// is returned, never null.
		if (c.moveToFirst()) {
			do {
				// Each column is looked up by name, so X1 to X50 must all appear in COLUM_LIST; a
				// name that was not selected has no index in the cursor.
				retDto.x1 = c.getInt(c.getColumnIndex("X1"));
				retDto.x2 = c.getInt(c.getColumnIndex("X2"));
				retDto.x3 = c.getInt(c.getColumnIndex("X3"));
				retDto.x4 = c.getInt(c.getColumnIndex("X4"));
				retDto.x5 = c.getInt(c.getColumnIndex("X5"));
				retDto.x6 = c.getInt(c.getColumnIndex("X6"));
				retDto.x7 = c.getInt(c.getColumnIndex("X7"));
				retDto.x8 = c.getInt(c.getColumnIndex("X8"));
				retDto.x9 = c.getInt(c.getColumnIndex("X9"));
				retDto.x10 = c.getInt(c.getColumnIndex("X10"));
				retDto.x11 = c.getInt(c.getColumnIndex("X11"));
				retDto.x12 = c.getInt(c.getColumnIndex("X12"));
				retDto.x13 = c.getInt(c.getColumnIndex("X13"));
				retDto.x14 = c.getInt(c.getColumnIndex("X14"));
				retDto.x15 = c.getInt(c.getColumnIndex("X15"));
				retDto.x16 = c.getInt(c.getColumnIndex("X16"));
				retDto.x17 = c.getInt(c.getColumnIndex("X17"));
				retDto.x18 = c.getInt(c.getColumnIndex("X18"));
				retDto.x19 = c.getInt(c.getColumnIndex("X19"));
				retDto.x20 = c.getInt(c.getColumnIndex("X20"));
				retDto.x21 = c.getInt(c.getColumnIndex("X21"));
				retDto.x22 = c.getInt(c.getColumnIndex("X22"));
				retDto.x23 = c.getInt(c.getColumnIndex("X23"));
				retDto.x24 = c.getInt(c.getColumnIndex("X24"));
				retDto.x25 = c.getInt(c.getColumnIndex("X25"));
				retDto.x26 = c.getInt(c.getColumnIndex("X26"));
				retDto.x27 = c.getInt(c.getColumnIndex("X27"));
				retDto.x28 = c.getInt(c.getColumnIndex("X28"));
				retDto.x29 = c.getInt(c.getColumnIndex("X29"));
				retDto.x30 = c.getInt(c.getColumnIndex("X30"));
				retDto.x31 = c.getInt(c.getColumnIndex("X31"));
				retDto.x32 = c.getInt(c.getColumnIndex("X32"));
				retDto.x33 = c.getInt(c.getColumnIndex("X33"));
				retDto.x34 = c.getInt(c.getColumnIndex("X34"));
				retDto.x35 = c.getInt(c.getColumnIndex("X35"));
				retDto.x36 = c.getInt(c.getColumnIndex("X36"));
				retDto.x37 = c.getInt(c.getColumnIndex("X37"));
				retDto.x38 = c.getInt(c.getColumnIndex("X38"));
				retDto.x39 = c.getInt(c.getColumnIndex("X39"));
				retDto.x40 = c.getInt(c.getColumnIndex("X40"));
				retDto.x41 = c.getInt(c.getColumnIndex("X41"));
				retDto.x42 = c.getInt(c.getColumnIndex("X42"));
				retDto.x43 = c.getInt(c.getColumnIndex("X43"));
				retDto.x44 = c.getInt(c.getColumnIndex("X44"));
				retDto.x45 = c.getInt(c.getColumnIndex("X45"));
				retDto.x46 = c.getInt(c.getColumnIndex("X46"));
				retDto.x47 = c.getInt(c.getColumnIndex("X47"));
				retDto.x48 = c.getInt(c.getColumnIndex("X48"));
				retDto.x49 = c.getInt(c.getColumnIndex("X49"));
				retDto.x50 = c.getInt(c.getColumnIndex("X50"));
				retList.add(retDto);
				retDto = new TTutorialDto();
			} while (c.moveToNext());
		}
		// The cursor is closed before returning, so the returned list holds only copied values and
		// no live cursor.
		c.close();
		return retList;
	}

	/**
	 * 登録する
	 *
	 * @param tmpTranDb    トランザクション用DB接続
	 * @param tTutorialDto チュートリアル情報
	 */
	public void insert(SQLiteDatabase tmpTranDb, TTutorialDto tTutorialDto) {

		// A null DTO still inserts one row, with 0 stored in every column. For a non-null DTO, the
		// conditional mixes the literal 0 with the field, so its type is primitive int and each
		// field is unboxed; every field must therefore be set.
		ContentValues values = new ContentValues();
		values.put("X1", tTutorialDto == null ? 0 : tTutorialDto.x1);
		values.put("X2", tTutorialDto == null ? 0 : tTutorialDto.x2);
		values.put("X3", tTutorialDto == null ? 0 : tTutorialDto.x3);
		values.put("X4", tTutorialDto == null ? 0 : tTutorialDto.x4);
		values.put("X5", tTutorialDto == null ? 0 : tTutorialDto.x5);
		values.put("X6", tTutorialDto == null ? 0 : tTutorialDto.x6);
		values.put("X7", tTutorialDto == null ? 0 : tTutorialDto.x7);
		values.put("X8", tTutorialDto == null ? 0 : tTutorialDto.x8);
		values.put("X9", tTutorialDto == null ? 0 : tTutorialDto.x9);
		values.put("X10", tTutorialDto == null ? 0 : tTutorialDto.x10);
		values.put("X11", tTutorialDto == null ? 0 : tTutorialDto.x11);
		values.put("X12", tTutorialDto == null ? 0 : tTutorialDto.x12);
		values.put("X13", tTutorialDto == null ? 0 : tTutorialDto.x13);
		values.put("X14", tTutorialDto == null ? 0 : tTutorialDto.x14);
		values.put("X15", tTutorialDto == null ? 0 : tTutorialDto.x15);
		values.put("X16", tTutorialDto == null ? 0 : tTutorialDto.x16);
		values.put("X17", tTutorialDto == null ? 0 : tTutorialDto.x17);
		values.put("X18", tTutorialDto == null ? 0 : tTutorialDto.x18);
		values.put("X19", tTutorialDto == null ? 0 : tTutorialDto.x19);
		values.put("X20", tTutorialDto == null ? 0 : tTutorialDto.x20);
		values.put("X21", tTutorialDto == null ? 0 : tTutorialDto.x21);
		values.put("X22", tTutorialDto == null ? 0 : tTutorialDto.x22);
		values.put("X23", tTutorialDto == null ? 0 : tTutorialDto.x23);
		values.put("X24", tTutorialDto == null ? 0 : tTutorialDto.x24);
		values.put("X25", tTutorialDto == null ? 0 : tTutorialDto.x25);
		values.put("X26", tTutorialDto == null ? 0 : tTutorialDto.x26);
		values.put("X27", tTutorialDto == null ? 0 : tTutorialDto.x27);
		values.put("X28", tTutorialDto == null ? 0 : tTutorialDto.x28);
		values.put("X29", tTutorialDto == null ? 0 : tTutorialDto.x29);
		values.put("X30", tTutorialDto == null ? 0 : tTutorialDto.x30);
		values.put("X31", tTutorialDto == null ? 0 : tTutorialDto.x31);
		values.put("X32", tTutorialDto == null ? 0 : tTutorialDto.x32);
		values.put("X33", tTutorialDto == null ? 0 : tTutorialDto.x33);
		values.put("X34", tTutorialDto == null ? 0 : tTutorialDto.x34);
		values.put("X35", tTutorialDto == null ? 0 : tTutorialDto.x35);
		values.put("X36", tTutorialDto == null ? 0 : tTutorialDto.x36);
		values.put("X37", tTutorialDto == null ? 0 : tTutorialDto.x37);
		values.put("X38", tTutorialDto == null ? 0 : tTutorialDto.x38);
		values.put("X39", tTutorialDto == null ? 0 : tTutorialDto.x39);
		values.put("X40", tTutorialDto == null ? 0 : tTutorialDto.x40);
		values.put("X41", tTutorialDto == null ? 0 : tTutorialDto.x41);
		values.put("X42", tTutorialDto == null ? 0 : tTutorialDto.x42);
		values.put("X43", tTutorialDto == null ? 0 : tTutorialDto.x43);
		values.put("X44", tTutorialDto == null ? 0 : tTutorialDto.x44);
		values.put("X45", tTutorialDto == null ? 0 : tTutorialDto.x45);
		values.put("X46", tTutorialDto == null ? 0 : tTutorialDto.x46);
		values.put("X47", tTutorialDto == null ? 0 : tTutorialDto.x47);
		values.put("X48", tTutorialDto == null ? 0 : tTutorialDto.x48);
		values.put("X49", tTutorialDto == null ? 0 : tTutorialDto.x49);
		values.put("X50", tTutorialDto == null ? 0 : tTutorialDto.x50);

		// With no caller connection, the insert runs in its own transaction on a writable
		// database.
		if (tmpTranDb == null) {

			SQLiteDatabase tmpSQLiteDatabase = con.getWritableDatabase("DB_PASSPHRASE_PLACEHOLDER");
			// The transaction is marked successful only after insertOrThrow returns. If the insert
			// throws, endTransaction in the finally block rolls it back and the exception reaches
			// the caller.
			tmpSQLiteDatabase.beginTransaction();
			try {
				tmpSQLiteDatabase.insertOrThrow("T_TUTORIAL", null, values);
				tmpSQLiteDatabase.setTransactionSuccessful();
			} finally {
				tmpSQLiteDatabase.endTransaction();
			}
		} else {
			// On a caller connection, no transaction is begun or ended here, so the row commits or
			// rolls back with the caller's transaction.
			tmpTranDb.insertOrThrow("T_TUTORIAL", null, values);
		}
	}

	/**
	 * 全データを更新する
	 *
	 * @param tmpTranDb    トランザクション用DB接続
	 * @param dto          チュートリアル情報
	 */
	public void update(SQLiteDatabase tmpTranDb, TTutorialDto dto) {

		// Only fields that are non-null are written, so a null field leaves that column unchanged.
		// For example, a DTO with only x3 set to 2 changes X3 to 2 in every row and nothing else.
		// The DTO itself must not be null, because its fields are read with no check.
		ContentValues values = new ContentValues();
		if (dto.x1 != null) values.put("X1", dto.x1);
		if (dto.x2 != null) values.put("X2", dto.x2);
		if (dto.x3 != null) values.put("X3", dto.x3);
		if (dto.x4 != null) values.put("X4", dto.x4);
		if (dto.x5 != null) values.put("X5", dto.x5);
		if (dto.x6 != null) values.put("X6", dto.x6);
		if (dto.x7 != null) values.put("X7", dto.x7);
		if (dto.x8 != null) values.put("X8", dto.x8);
		if (dto.x9 != null) values.put("X9", dto.x9);
		if (dto.x10 != null) values.put("X10", dto.x10);
		if (dto.x11 != null) values.put("X11", dto.x11);
		if (dto.x12 != null) values.put("X12", dto.x12);
		if (dto.x13 != null) values.put("X13", dto.x13);
		if (dto.x14 != null) values.put("X14", dto.x14);
		if (dto.x15 != null) values.put("X15", dto.x15);
		if (dto.x16 != null) values.put("X16", dto.x16);
		if (dto.x17 != null) values.put("X17", dto.x17);
		if (dto.x18 != null) values.put("X18", dto.x18);
		if (dto.x19 != null) values.put("X19", dto.x19);
		if (dto.x20 != null) values.put("X20", dto.x20);
		if (dto.x21 != null) values.put("X21", dto.x21);
		if (dto.x22 != null) values.put("X22", dto.x22);
		if (dto.x23 != null) values.put("X23", dto.x23);
		if (dto.x24 != null) values.put("X24", dto.x24);
		if (dto.x25 != null) values.put("X25", dto.x25);
		if (dto.x26 != null) values.put("X26", dto.x26);
		if (dto.x27 != null) values.put("X27", dto.x27);
		if (dto.x28 != null) values.put("X28", dto.x28);
		if (dto.x29 != null) values.put("X29", dto.x29);
		if (dto.x30 != null) values.put("X30", dto.x30);
		if (dto.x31 != null) values.put("X31", dto.x31);
		if (dto.x32 != null) values.put("X32", dto.x32);
		if (dto.x33 != null) values.put("X33", dto.x33);
		if (dto.x34 != null) values.put("X34", dto.x34);
		if (dto.x35 != null) values.put("X35", dto.x35);
		if (dto.x36 != null) values.put("X36", dto.x36);
		if (dto.x37 != null) values.put("X37", dto.x37);
		if (dto.x38 != null) values.put("X38", dto.x38);
		if (dto.x39 != null) values.put("X39", dto.x39);
		if (dto.x40 != null) values.put("X40", dto.x40);
		if (dto.x41 != null) values.put("X41", dto.x41);
		if (dto.x42 != null) values.put("X42", dto.x42);
		if (dto.x43 != null) values.put("X43", dto.x43);
		if (dto.x44 != null) values.put("X44", dto.x44);
		if (dto.x45 != null) values.put("X45", dto.x45);
		if (dto.x46 != null) values.put("X46", dto.x46);
		if (dto.x47 != null) values.put("X47", dto.x47);
		if (dto.x48 != null) values.put("X48", dto.x48);
		if (dto.x49 != null) values.put("X49", dto.x49);
		if (dto.x50 != null) values.put("X50", dto.x50);

		// With no caller connection, the update is wrapped in its own transaction; an exception
		// skips setTransactionSuccessful, so endTransaction rolls the change back.
		if (tmpTranDb == null) {
			SQLiteDatabase tmpSQLiteDatabase = con.getWritableDatabase("DB_PASSPHRASE_PLACEHOLDER");
			tmpSQLiteDatabase.beginTransaction();
			try {
				// Both the where clause and its arguments are null, so the new values are applied
				// to every row in the table.
				tmpSQLiteDatabase.update("T_TUTORIAL", values, null,null);
				tmpSQLiteDatabase.setTransactionSuccessful();
			} finally {
				tmpSQLiteDatabase.endTransaction();
			}
		} else {
			// On a caller connection, the update applies to all rows but is committed or rolled
			// back only with the caller's transaction.
			tmpTranDb.update("T_TUTORIAL", values, null,null);
		}
	}
}
