/*
 * Reads, inserts and updates rows of the T_USER table in an SQLCipher database, mapping each
 * column to a TUserDto field. Each data method takes an optional open database. When it is null,
 * the method opens its own database from the shared connection, and the write methods wrap their
 * work in their own transaction. Otherwise the method runs on the caller's database and leaves
 * begin, commit and end to the caller. Dates are stored as text in the pattern yyyy/MM/dd HH:mm:ss
 * in all three methods, so a change to that pattern must be made in every one for dates to
 * round-trip.
 */
package com.nordemex.srpg.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.nordemex.srpg.constant.Constant;
import com.nordemex.srpg.dto.entity.TUserDto;
import com.nordemex.srpg.helper.DBConnection;
import com.nordemex.srpg.scheme.TUserSchema;
import com.nordemex.srpg.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * The selected columns come from COLUM_LIST, which this class gets by implementing TUserSchema.
 */
public class TUserDao extends AbstractDao implements TUserSchema {

    /**
     * Prepares the connection only when con is still null, so later instances reuse the connection
     * the first one set.
     */
    public TUserDao(Context ctx) {

		// データベースIO準備
		if (con == null) {
			// SQLCipher's native libraries must be loaded before any database is opened through
			// the connection.
			SQLiteDatabase.loadLibs(ctx);
			con = DBConnection.getInstance(ctx);
		}
    }

	// 取得
	public List<TUserDto> selectList(SQLiteDatabase tmpTranDb, TUserDto dto) {

		// 戻り値リストに詰めるDTO
		TUserDto retDto = new TUserDto();
		boolean next = false;

		Cursor c;

		// SQL生成
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT ");
		// Joins the schema's columns with commas and no trailing comma; for a list of USER_ID and
		// NAME this gives "SELECT USER_ID,NAME".
		for (int i = 0; i < COLUM_LIST.length; i++) {
			sql.append(COLUM_LIST[i]);
			if (i < COLUM_LIST.length - 1) {
				sql.append(",");
			}
		}
		sql.append(" FROM ").append("T_USER");
		// The always-true 1=1 lets each optional filter be appended with a leading AND, whether or
		// not any filter comes before it.
		sql.append(" WHERE 1=1 ");

		// With a null dto or a null userId no filter is added and every row is returned; otherwise
		// the id's text is placed directly in the SQL.
		if (dto != null && dto.userId != null) {
			sql.append(" AND ").append("USER_ID").append(" = ").append(dto.userId.toString());
		}

		// Without a caller database the query runs on a readable database obtained here; with one,
		// the query runs inside whatever transaction the caller holds.
		if (tmpTranDb == null) {
			// クエリ実行
			SQLiteDatabase sDb = con.getReadableDatabase("w12345678");
			c = sDb.rawQuery(sql.toString(), null);
		} else {
			// クエリ実行
			c = tmpTranDb.rawQuery(sql.toString(), null);
		}

        // レコード取得ループ
		List<TUserDto> retList = new ArrayList<TUserDto>();
        // moveToFirst returns false on an empty result, so the loop body never runs and an empty
        // list is returned.
        for(next = c.moveToFirst(); next; next = c.moveToNext()) {
        	// Columns are looked up by name, so every name read here must also appear in
        	// COLUM_LIST for the cursor to contain it.
        	retDto.userId = c.getInt(c.getColumnIndex("USER_ID"));
        	retDto.name = c.getString(c.getColumnIndex("NAME"));
        	retDto.token = c.getString(c.getColumnIndex("TOKEN"));
        	retDto.code = c.getString(c.getColumnIndex("CODE"));
        	retDto.pushFlg = c.getInt(c.getColumnIndex("PUSH_FLG"));
        	retDto.lv = c.getInt(c.getColumnIndex("LV"));
        	retDto.maxUnitCnt = c.getInt(c.getColumnIndex("MAX_UNIT_CNT"));
        	retDto.maxItemCnt = c.getInt(c.getColumnIndex("MAX_ITEM_CNT"));
        	retDto.jem = c.getInt(c.getColumnIndex("JEM"));
        	retDto.exp = c.getInt(c.getColumnIndex("EXP"));
        	retDto.fp = c.getInt(c.getColumnIndex("FP"));
        	retDto.coin = c.getInt(c.getColumnIndex("COIN"));
        	retDto.stm = c.getInt(c.getColumnIndex("STM"));
        	// Date columns hold text that is parsed back with the same pattern insert and update
        	// use to write it.
        	retDto.stmDate = DateUtil.string2date(c.getString(c.getColumnIndex("STM_DATE")), "yyyy/MM/dd HH:mm:ss");
        	retDto.stmPiece = c.getInt(c.getColumnIndex("STM_PIECE"));
        	retDto.arInRank = c.getInt(c.getColumnIndex("AR_IN_RANK"));
        	retDto.arInPoint = c.getInt(c.getColumnIndex("AR_IN_POINT"));
        	retDto.arInWin = c.getInt(c.getColumnIndex("AR_IN_WIN"));
        	retDto.arInLose = c.getInt(c.getColumnIndex("AR_IN_LOSE"));
        	retDto.arTeRank = c.getInt(c.getColumnIndex("AR_TE_RANK"));
        	retDto.arTePoint = c.getInt(c.getColumnIndex("AR_TE_POINT"));
        	retDto.arTeWin = c.getInt(c.getColumnIndex("AR_TE_WIN"));
        	retDto.arTeLose = c.getInt(c.getColumnIndex("AR_TE_LOSE"));
        	retDto.stmArIn = c.getInt(c.getColumnIndex("STM_AR_IN"));
        	retDto.stmArInDate = DateUtil.string2date(c.getString(c.getColumnIndex("STM_AR_IN_DATE")), "yyyy/MM/dd HH:mm:ss");
        	retDto.stmArTe = c.getInt(c.getColumnIndex("STM_AR_TE"));
        	retDto.stmArTeDate = DateUtil.string2date(c.getString(c.getColumnIndex("STM_AR_TE_DATE")), "yyyy/MM/dd HH:mm:ss");
        	retDto.actPartyNo = c.getInt(c.getColumnIndex("ACT_PARTY_NO"));
        	retDto.soundFlg = c.getInt(c.getColumnIndex("SOUND_FLG"));
        	retDto.adFlg = c.getInt(c.getColumnIndex("AD_FLG"));
        	retDto.mailId = c.getInt(c.getColumnIndex("MAIL_ID"));
        	retDto.mstVer = c.getInt(c.getColumnIndex("MST_VER"));
        	retDto.language = c.getString(c.getColumnIndex("LANGUAGE"));
        	retDto.country = c.getString(c.getColumnIndex("COUNTRY"));
        	retDto.reviewFlg = c.getInt(c.getColumnIndex("REVIEW_FLG"));
        	retDto.reviewDispDate = DateUtil.string2date(c.getString(c.getColumnIndex("REVIEW_DISP_DATE")), "yyyy/MM/dd HH:mm:ss");
        	retDto.loginDate = DateUtil.string2date(c.getString(c.getColumnIndex("LOGIN_DATE")), "yyyy/MM/dd HH:mm:ss");
        	retDto.loginCnt = c.getInt(c.getColumnIndex("LOGIN_CNT"));
        	retDto.infoDate = DateUtil.string2date(c.getString(c.getColumnIndex("INFO_DATE")), "yyyy/MM/dd HH:mm:ss");
        	retDto.syncDate = DateUtil.string2date(c.getString(c.getColumnIndex("SYNC_DATE")), "yyyy/MM/dd HH:mm:ss");

        	// 戻り値リストに登録
        	retList.add(retDto);

        	// A fresh DTO is made after each add. Reusing one object would leave every list entry
        	// pointing to the same instance, which holds only the last row's values.
        	retDto = new TUserDto();
        }
        // The cursor is closed before returning; the list holds only copied values and no
        // references to the cursor.
        c.close();

        // 戻す
        return retList;
	}

	// 挿入
	public void insert(SQLiteDatabase tmpTranDb, TUserDto dto) {

		// 置き換え用のコンテンツ生成
        ContentValues values = new ContentValues();

    	// Insert writes every column, including null fields, unlike update, which skips nulls.
    	values.put("USER_ID", dto.userId);
    	values.put("NAME", dto.name);
    	values.put("TOKEN", dto.token);
    	values.put("CODE", dto.code);
    	values.put("PUSH_FLG", dto.pushFlg);
    	values.put("LV", dto.lv);
    	values.put("MAX_UNIT_CNT", dto.maxUnitCnt);
    	values.put("MAX_ITEM_CNT", dto.maxItemCnt);
    	values.put("JEM", dto.jem);
    	values.put("EXP", dto.exp);
    	values.put("FP", dto.fp);
    	values.put("COIN", dto.coin);
    	values.put("STM", dto.stm);
    	values.put("STM_DATE", DateUtil.date2string(dto.stmDate, "yyyy/MM/dd HH:mm:ss"));
    	values.put("STM_PIECE", dto.stmPiece);
    	values.put("AR_IN_RANK", dto.arInRank);
    	values.put("AR_IN_POINT", dto.arInPoint);
    	values.put("AR_IN_WIN", dto.arInWin);
    	values.put("AR_IN_LOSE", dto.arInLose);
    	values.put("AR_TE_RANK", dto.arTeRank);
    	values.put("AR_TE_POINT", dto.arTePoint);
    	values.put("AR_TE_WIN", dto.arTeWin);
    	values.put("AR_TE_LOSE", dto.arTeLose);
    	values.put("STM_AR_IN", dto.stmArIn);
    	values.put("STM_AR_IN_DATE", DateUtil.date2string(dto.stmArInDate, "yyyy/MM/dd HH:mm:ss"));
    	values.put("STM_AR_TE", dto.stmArTe);
    	values.put("STM_AR_TE_DATE", DateUtil.date2string(dto.stmArTeDate, "yyyy/MM/dd HH:mm:ss"));
    	values.put("ACT_PARTY_NO", dto.actPartyNo);
    	values.put("SOUND_FLG", dto.soundFlg);
    	values.put("AD_FLG", dto.adFlg);
    	values.put("MAIL_ID", dto.mailId);
    	values.put("MST_VER", dto.mstVer);
    	values.put("LANGUAGE", dto.language);
    	values.put("COUNTRY", dto.country);
    	values.put("REVIEW_FLG", dto.reviewFlg);
    	values.put("REVIEW_DISP_DATE", DateUtil.date2string(dto.reviewDispDate, "yyyy/MM/dd HH:mm:ss"));
    	values.put("LOGIN_DATE", DateUtil.date2string(dto.loginDate, "yyyy/MM/dd HH:mm:ss"));
    	values.put("LOGIN_CNT", dto.loginCnt);
    	values.put("INFO_DATE", DateUtil.date2string(dto.infoDate, "yyyy/MM/dd HH:mm:ss"));
    	values.put("SYNC_DATE", DateUtil.date2string(dto.syncDate, "yyyy/MM/dd HH:mm:ss"));

		// Without a caller database, this method runs its own transaction that replaces the
		// table's contents with this single row.
		if (tmpTranDb == null) {
			// DBオブジェクト取得
			SQLiteDatabase mDb = con.getWritableDatabase("w12345678");

			// The DELETE of all rows and the insert share one transaction. If insertOrThrow
			// throws, setTransactionSuccessful is never reached, so endTransaction rolls back the
			// delete as well and the old rows remain.
			mDb.beginTransaction();
			try {
				// 他のデータが存在すれば消す
				mDb.execSQL("DELETE FROM " + "T_USER");

				mDb.insertOrThrow("T_USER", null, values);

				mDb.setTransactionSuccessful();
			} finally {
				mDb.endTransaction();
			}
		} else {
			// On the caller's database no rows are deleted first, so existing rows stay beside the
			// new one unless the caller cleared them.
			tmpTranDb.insertOrThrow("T_USER", null, values);
		}
	}

	// 更新
	public void update(SQLiteDatabase tmpTranDb, TUserDto dto) {

		// 置き換え用のコンテンツ生成
        ContentValues values = new ContentValues();

        // Only non-null fields are written. A null leaves that column's stored value unchanged,
        // and USER_ID, NAME, TOKEN, CODE, LANGUAGE and COUNTRY are never written by this method.
        if (dto.pushFlg != null) {
        	values.put("PUSH_FLG", dto.pushFlg);
        }
        if (dto.lv != null) {
        	values.put("LV", dto.lv);
        }
        if (dto.maxUnitCnt != null) {
        	values.put("MAX_UNIT_CNT", dto.maxUnitCnt);
        }
        if (dto.maxItemCnt != null) {
        	values.put("MAX_ITEM_CNT", dto.maxItemCnt);
        }
        // JEM is clamped to 0..999999999 before being written; for example 1000000005 becomes
        // 999999999 and -3 becomes 0. The clamped value is also stored back into the caller's dto.
        if (dto.jem != null) {
        	// 最大値補正
        	if (dto.jem >= 999999999) {
            	dto.jem = 999999999;
        	}
        	// 最小値補正
        	if (dto.jem < 0) {
            	dto.jem = 0;
        	}
        	values.put("JEM", dto.jem);
        }
        // EXP gets only an upper clamp at 999999999; a negative value is written as given.
        if (dto.exp != null) {
        	// 最大値補正
        	if (dto.exp >= 999999999) {
            	dto.exp = 999999999;
        	}
        	values.put("EXP", dto.exp);
        }
        // FP is held to 0..100000; for example 100250 is written as 100000.
        if (dto.fp != null) {
        	// 最大値補正
        	if (dto.fp >= 100000) {
            	dto.fp = 100000;
        	}
        	// 最小値補正
        	if (dto.fp < 0) {
            	dto.fp = 0;
        	}
        	values.put("FP", dto.fp);
        }
        if (dto.coin != null) {
        	// 最大値補正
        	if (dto.coin >= 999999999) {
            	dto.coin = 999999999;
        	}
        	// 最小値補正
        	if (dto.coin < 0) {
            	dto.coin = 0;
        	}
        	values.put("COIN", dto.coin);
        }
        // STM is held between 0 and Constant.STM_MAX, and the bounded value also replaces the
        // dto's field.
        if (dto.stm != null) {
        	// 最大値補正
        	if (dto.stm >= Constant.STM_MAX) {
            	dto.stm = Constant.STM_MAX;
        	}
        	// 最小値補正
        	if (dto.stm < 0) {
            	dto.stm = 0;
        	}
        	values.put("STM", dto.stm);
        }
        if (dto.stmDate != null) {
        	values.put("STM_DATE", DateUtil.date2string(dto.stmDate, "yyyy/MM/dd HH:mm:ss"));
        }
        // STM_PIECE is kept in 0..99; for example 120 becomes 99 and -1 becomes 0.
        if (dto.stmPiece != null) {
        	// 最大値補正
        	if (dto.stmPiece >= 99) {
            	dto.stmPiece = 99;
        	}
        	// 最小値補正
        	if (dto.stmPiece < 0) {
            	dto.stmPiece = 0;
        	}
        	values.put("STM_PIECE", dto.stmPiece);
        }
        if (dto.arInRank != null) {
        	values.put("AR_IN_RANK", dto.arInRank);
        }
        if (dto.arInPoint != null) {
        	values.put("AR_IN_POINT", dto.arInPoint);
        }
        if (dto.arInWin != null) {
        	values.put("AR_IN_WIN", dto.arInWin);
        }
        if (dto.arInLose != null) {
        	values.put("AR_IN_LOSE", dto.arInLose);
        }
        if (dto.arTeRank != null) {
        	values.put("AR_TE_RANK", dto.arTeRank);
        }
        if (dto.arTePoint != null) {
        	values.put("AR_TE_POINT", dto.arTePoint);
        }
        if (dto.arTeWin != null) {
        	values.put("AR_TE_WIN", dto.arTeWin);
        }
        if (dto.arTeLose != null) {
        	values.put("AR_TE_LOSE", dto.arTeLose);
        }
        // STM_AR_IN and STM_AR_TE below are capped only from above, by Constant.STM_AR_IN_MAX and
        // Constant.STM_AR_TE_MAX.
        if (dto.stmArIn != null) {
        	// 最大値補正
        	if (dto.stmArIn >= Constant.STM_AR_IN_MAX) {
            	dto.stmArIn = Constant.STM_AR_IN_MAX;
        	}
        	values.put("STM_AR_IN", dto.stmArIn);
        }
        if (dto.stmArInDate != null) {
        	values.put("STM_AR_IN_DATE", DateUtil.date2string(dto.stmArInDate, "yyyy/MM/dd HH:mm:ss"));
        }
        if (dto.stmArTe != null) {
        	// 最大値補正
        	if (dto.stmArTe >= Constant.STM_AR_TE_MAX) {
            	dto.stmArTe = Constant.STM_AR_TE_MAX;
        	}
        	values.put("STM_AR_TE", dto.stmArTe);
        }
        if (dto.stmArTeDate != null) {
        	values.put("STM_AR_TE_DATE", DateUtil.date2string(dto.stmArTeDate, "yyyy/MM/dd HH:mm:ss"));
        }
        if (dto.actPartyNo != null) {
        	values.put("ACT_PARTY_NO", dto.actPartyNo);
        }
        if (dto.soundFlg != null) {
        	values.put("SOUND_FLG", dto.soundFlg);
        }
        if (dto.adFlg != null) {
        	values.put("AD_FLG", dto.adFlg);
        }
        if (dto.mailId != null) {
        	values.put("MAIL_ID", dto.mailId);
        }
        if (dto.mstVer != null) {
        	values.put("MST_VER", dto.mstVer);
        }
        if (dto.reviewFlg != null) {
        	values.put("REVIEW_FLG", dto.reviewFlg);
        }
        if (dto.reviewDispDate != null) {
            values.put("REVIEW_DISP_DATE", DateUtil.date2string(dto.reviewDispDate, "yyyy/MM/dd HH:mm:ss"));
        }
        if (dto.loginDate != null) {
            values.put("LOGIN_DATE", DateUtil.date2string(dto.loginDate, "yyyy/MM/dd HH:mm:ss"));
        }
        if (dto.loginCnt != null) {
            values.put("LOGIN_CNT", dto.loginCnt);
        }
        if (dto.infoDate != null) {
            values.put("INFO_DATE", DateUtil.date2string(dto.infoDate, "yyyy/MM/dd HH:mm:ss"));
        }
        if (dto.syncDate != null) {
            values.put("SYNC_DATE", DateUtil.date2string(dto.syncDate, "yyyy/MM/dd HH:mm:ss"));
        }

        // 検索文字列生成
        String where = "USER_ID" + " = " + dto.userId;

		// The where clause is built from dto.userId as text. A null id yields "USER_ID = null",
		// which in SQL matches no row, so nothing is updated.
		if (tmpTranDb == null) {
			// DBオブジェクト取得
			SQLiteDatabase mDb = con.getWritableDatabase("w12345678");

			mDb.beginTransaction();
			try {
				// Only rows whose USER_ID equals the given id are changed, and only in the columns
				// gathered above.
				mDb.update("T_USER", values, where, null);

				mDb.setTransactionSuccessful();
			} finally {
				mDb.endTransaction();
			}
		} else {
			// On the caller's database the update joins the caller's transaction and is committed
			// or rolled back with it.
			tmpTranDb.update("T_USER", values, where, null);
		}
	}
}
