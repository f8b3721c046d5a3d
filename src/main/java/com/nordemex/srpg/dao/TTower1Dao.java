/*
 * Reads and writes rows of the T_TOWER_1 table in the SQLCipher database, mapping each row to a
 * TTower1Dto with term, battle count and date, flag, KO, wave, turn, damage and three unit id
 * columns. Each method takes an optional open database. When it is null, the method opens one
 * through the inherited connection and, for writes, wraps the statement in its own transaction.
 * When a database is given, the statement runs inside the caller's transaction, which the caller
 * must commit and end. Dates are stored as text in one fixed pattern, written and parsed with
 * DateUtil.
 */
package com.nordemex.srpg.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.nordemex.srpg.dto.entity.TTower1Dto;
import com.nordemex.srpg.helper.DBConnection;
import com.nordemex.srpg.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class TTower1Dao extends AbstractDao
{
/**
 * Loads the SQLCipher native libraries and obtains the connection only while the inherited con is
 * unset; loadLibs has to run before any database is opened.
 */
public TTower1Dao(Context context)
{
	if (con == null)
	{
	    SQLiteDatabase.loadLibs(context);
        con = DBConnection.getInstance(context);
	}
}

/**
 * Returns every row in ascending TERM order, or an empty list when the table is empty; it never
 * returns null.
 */
public List<TTower1Dto> selectList(SQLiteDatabase tmpTranDb)
{
    List<TTower1Dto> retList = new ArrayList<TTower1Dto>();

    StringBuilder sql = new StringBuilder();
    sql.append("SELECT * ");
    sql.append(" FROM ");
    sql.append("T_TOWER_1");
    sql.append(" ORDER BY TERM");

    Cursor c;
    if (tmpTranDb == null)
    {
        // With no database from the caller, a readable handle is taken from the connection just
        // for this query.
        SQLiteDatabase db = con.getReadableDatabase("DB_PASSWORD_PLACEHOLDER");
        c = db.rawQuery(sql.toString(), null);
    }
    else
    {
        c = tmpTranDb.rawQuery(sql.toString(), null);
    }

    TTower1Dto retDto;
    // moveToFirst is false on an empty result, so the do-while body runs only when at least one
    // row exists.
    if (c.moveToFirst())
    {
        do {
            retDto = new TTower1Dto();
            retDto.term        = c.getInt(c.getColumnIndex("TERM"        ));
            retDto.battleCnt   = c.getInt(c.getColumnIndex("BATTLE_CNT"  ));
            // BATTLE_DATE text is parsed with the same pattern that insert and update use to write
            // it; changing one pattern without the other breaks reading stored dates back.
            retDto.battleDate  = DateUtil.string2date(c.getString(c.getColumnIndex("BATTLE_DATE")), "yyyy/MM/dd HH:mm:ss");
            retDto.getFlg      = c.getInt(c.getColumnIndex("GET_FLG"     ));
            retDto.ko          = c.getInt(c.getColumnIndex("KO"          ));
            retDto.wave        = c.getInt(c.getColumnIndex("WAVE"        ));
            retDto.turn        = c.getInt(c.getColumnIndex("TURN"        ));
            retDto.maxDmg      = c.getInt(c.getColumnIndex("MAX_DMG"     ));
            retDto.totalDmg    = c.getInt(c.getColumnIndex("TOTAL_DMG"   ));
            retDto.unitId1     = c.getInt(c.getColumnIndex("UNIT_ID_1"   ));
            retDto.unitId2     = c.getInt(c.getColumnIndex("UNIT_ID_2"   ));
            retDto.unitId3     = c.getInt(c.getColumnIndex("UNIT_ID_3"   ));
            retList.add(retDto);
        } while (c.moveToNext());
    }
    // The DTOs hold only values already read from the cursor, so it can be closed before the list
    // is returned.
    c.close();

    return retList;
}

/**
 * Looks up rows whose TERM equals term, which is bound as a query argument. Returns null when term
 * is null or no row matches. If several rows match, each one replaces retDto and the last one read
 * is returned.
 */
public TTower1Dto select(SQLiteDatabase tmpTranDb, String term)
{
    TTower1Dto retDto = null;

    // a null term never matches a row
    if (term == null)
    {
        return retDto;
    }

    StringBuilder sql = new StringBuilder();
    sql.append("SELECT * ");
    sql.append(" FROM ");
    sql.append("T_TOWER_1");
    sql.append(" WHERE");
    sql.append(" TERM = ?");
    String[] args = { term };

    Cursor c;
    if (tmpTranDb == null)
    {
        SQLiteDatabase db = con.getReadableDatabase("DB_PASSWORD_PLACEHOLDER");
        c = db.rawQuery(sql.toString(), args);
    }
    else
    {
        c = tmpTranDb.rawQuery(sql.toString(), args);
    }

    if (c.moveToFirst())
    {
        do {
            retDto = new TTower1Dto();
            retDto.term        = c.getInt(c.getColumnIndex("TERM"        ));
            retDto.battleCnt   = c.getInt(c.getColumnIndex("BATTLE_CNT"  ));
            retDto.battleDate  = DateUtil.string2date(c.getString(c.getColumnIndex("BATTLE_DATE")), "yyyy/MM/dd HH:mm:ss");
            retDto.getFlg      = c.getInt(c.getColumnIndex("GET_FLG"     ));
            retDto.ko          = c.getInt(c.getColumnIndex("KO"          ));
            retDto.wave        = c.getInt(c.getColumnIndex("WAVE"        ));
            retDto.turn        = c.getInt(c.getColumnIndex("TURN"        ));
            retDto.maxDmg      = c.getInt(c.getColumnIndex("MAX_DMG"     ));
            retDto.totalDmg    = c.getInt(c.getColumnIndex("TOTAL_DMG"   ));
            retDto.unitId1     = c.getInt(c.getColumnIndex("UNIT_ID_1"   ));
            retDto.unitId2     = c.getInt(c.getColumnIndex("UNIT_ID_2"   ));
            retDto.unitId3     = c.getInt(c.getColumnIndex("UNIT_ID_3"   ));
        } while (c.moveToNext());
    }
    c.close();

    return retDto;
}

/**
 * insert(一覧)
 */
public void insert(SQLiteDatabase tmpTranDb, int term)
{
    // A new row starts with zero battles, GET_FLG 0 and the current time as BATTLE_DATE. KO, WAVE,
    // TURN, the damage columns and the unit columns are not set here, so they take whatever the
    // table defines for omitted columns.
    ContentValues values = new ContentValues();
    values.put("TERM"        , term);
    values.put("BATTLE_CNT"  , 0);
    values.put("BATTLE_DATE" , DateUtil.date2string(new Date(), "yyyy/MM/dd HH:mm:ss"));
    values.put("GET_FLG"     , 0);

    if (tmpTranDb == null)
    {
        SQLiteDatabase db = con.getWritableDatabase("DB_PASSWORD_PLACEHOLDER");
        // If insertOrThrow throws, setTransactionSuccessful is skipped, so endTransaction in the
        // finally block rolls the insert back and the SQLException reaches the caller.
        db.beginTransaction();

        try
        {
            db.insertOrThrow("T_TOWER_1", null, values);
            db.setTransactionSuccessful();
        }
        finally
        {
            db.endTransaction();
        }
    }
    else
    {
        // Runs in the caller's transaction; committing or rolling back is left to the caller.
        tmpTranDb.insertOrThrow("T_TOWER_1", null, values);
    }
}

/**
 * insert(詳細)
 */
public void insert(SQLiteDatabase tmpTranDb, TTower1Dto dto)
{
    // Every column is taken from dto, including those the term-only insert leaves out; a null
    // boxed field goes into ContentValues as NULL.
    ContentValues values = new ContentValues();
    values.put("TERM"        , dto.term);
    values.put("BATTLE_CNT"  , dto.battleCnt);
    values.put("BATTLE_DATE" , DateUtil.date2string(dto.battleDate, "yyyy/MM/dd HH:mm:ss"));
    values.put("GET_FLG"     , dto.getFlg);
    values.put("KO"          , dto.ko);
    values.put("WAVE"        , dto.wave);
    values.put("TURN"        , dto.turn);
    values.put("MAX_DMG"     , dto.maxDmg);
    values.put("TOTAL_DMG"   , dto.totalDmg);
    values.put("UNIT_ID_1"   , dto.unitId1);
    values.put("UNIT_ID_2"   , dto.unitId2);
    values.put("UNIT_ID_3"   , dto.unitId3);

    if (tmpTranDb == null)
    {
        SQLiteDatabase db = con.getWritableDatabase("DB_PASSWORD_PLACEHOLDER");
        db.beginTransaction();

        try
        {
            db.insertOrThrow("T_TOWER_1", null, values);
            db.setTransactionSuccessful();
        }
        finally
        {
            db.endTransaction();
        }
    }
    else
    {
        tmpTranDb.insertOrThrow("T_TOWER_1", null, values);
    }
}

/**
 * update
 */
public void update(SQLiteDatabase tmpTranDb, TTower1Dto dto)
{
    ContentValues values = new ContentValues();
    // Only non-null DTO fields are added, so a partial DTO changes just those columns and leaves
    // the rest of the row as it was; TERM is never written, because it only selects the row.
    if (dto.battleCnt != null)
    {
        values.put("BATTLE_CNT"  , dto.battleCnt);
    }
    if (dto.battleDate != null)
    {
        values.put("BATTLE_DATE" , DateUtil.date2string(dto.battleDate, "yyyy/MM/dd HH:mm:ss"));
    }
    if (dto.getFlg != null)
    {
        values.put("GET_FLG"     , dto.getFlg);
    }
    if (dto.ko != null)
    {
        values.put("KO"          , dto.ko);
    }
    if (dto.wave != null)
    {
        values.put("WAVE"        , dto.wave);
    }
    if (dto.turn != null)
    {
        values.put("TURN"        , dto.turn);
    }
    if (dto.maxDmg != null)
    {
        values.put("MAX_DMG"     , dto.maxDmg);
    }
    if (dto.totalDmg != null)
    {
        values.put("TOTAL_DMG"   , dto.totalDmg);
    }
    if (dto.unitId1 != null)
    {
        values.put("UNIT_ID_1"   , dto.unitId1);
    }
    if (dto.unitId2 != null)
    {
        values.put("UNIT_ID_2"   , dto.unitId2);
    }
    if (dto.unitId3 != null)
    {
        values.put("UNIT_ID_3"   , dto.unitId3);
    }

   	// The row is chosen by dto.term, written directly into the clause text, so whereArgs is passed
   	// as null.
   	String where = "TERM = " + dto.term;

	if (tmpTranDb == null)
	{
		SQLiteDatabase db = con.getWritableDatabase("DB_PASSWORD_PLACEHOLDER");
		db.beginTransaction();

		try
		{
			// The count of changed rows is not used; when no row has that TERM, nothing changes
			// and no error is raised.
			db.update("T_TOWER_1", values, where, null);
			db.setTransactionSuccessful();
		}
		finally
		{
			db.endTransaction();
		}
	}
	else
	{
	    tmpTranDb.update("T_TOWER_1", values, where, null);
	}
}

}
