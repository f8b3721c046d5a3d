/*
 * Reads and writes rows of the T_TOWER_2 table, mapping each one to a TTower2Dto of term, flag,
 * floor and turn. It follows the same pattern as TTower1Dao. A null database argument makes a
 * method open its own handle and, for writes, its own transaction. A supplied database runs the
 * statement in the caller's transaction. Unlike TTower1Dao, update returns how many rows it
 * changed.
 */
package com.nordemex.srpg.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.nordemex.srpg.dto.entity.TTower2Dto;
import com.nordemex.srpg.helper.DBConnection;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class TTower2Dao extends AbstractDao
{
/**
 * Loads the SQLCipher native libraries and initializes the inherited connection only while con is
 * still null.
 */
public TTower2Dao(Context context)
{
	if (con == null)
	{
	    SQLiteDatabase.loadLibs(context);
        con = DBConnection.getInstance(context);
	}
}

/**
 * Returns all rows in TERM order as new DTOs; an empty table gives an empty list.
 */
public List<TTower2Dto> selectList(SQLiteDatabase tmpTranDb)
{
    List<TTower2Dto> retList = new ArrayList<TTower2Dto>();

    StringBuilder sql = new StringBuilder();
    sql.append("SELECT * ");
    sql.append(" FROM ");
    sql.append("T_TOWER_2");
    sql.append(" ORDER BY TERM");

    Cursor c;
    if (tmpTranDb == null)
    {
        SQLiteDatabase db = con.getReadableDatabase("DB_PASSWORD_PLACEHOLDER");
        c = db.rawQuery(sql.toString(), null);
    }
    else
    {
        c = tmpTranDb.rawQuery(sql.toString(), null);
    }

    TTower2Dto retDto;
    if (c.moveToFirst())
    {
        do {
            retDto = new TTower2Dto();
            retDto.term        = c.getInt(c.getColumnIndex("TERM"        ));
            retDto.getFlg      = c.getInt(c.getColumnIndex("GET_FLG"     ));
            retDto.floor       = c.getInt(c.getColumnIndex("FLOOR"       ));
            retDto.turn        = c.getInt(c.getColumnIndex("TURN"        ));
            retList.add(retDto);
        } while (c.moveToNext());
    }
    c.close();

    return retList;
}

/**
 * Returns null for a null term or when no row has that TERM. When several rows match, the last row
 * read is returned, because each pass of the loop replaces retDto.
 */
public TTower2Dto select(SQLiteDatabase tmpTranDb, String term)
{
    TTower2Dto retDto = null;

    // a null term never matches a row
    if (term == null)
    {
        return retDto;
    }

    StringBuilder sql = new StringBuilder();
    sql.append("SELECT * ");
    sql.append(" FROM ");
    sql.append("T_TOWER_2");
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
            retDto = new TTower2Dto();
            retDto.term        = c.getInt(c.getColumnIndex("TERM"        ));
            retDto.getFlg      = c.getInt(c.getColumnIndex("GET_FLG"     ));
            retDto.floor       = c.getInt(c.getColumnIndex("FLOOR"       ));
            retDto.turn        = c.getInt(c.getColumnIndex("TURN"        ));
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
    // Creates a row for term with GET_FLG 0 and no FLOOR or TURN, so those columns take the
    // table's values for omitted columns.
    ContentValues values = new ContentValues();
    values.put("TERM"        , term);
    values.put("GET_FLG"     , 0);

    if (tmpTranDb == null)
    {
        SQLiteDatabase db = con.getWritableDatabase("DB_PASSWORD_PLACEHOLDER");
        db.beginTransaction();

        try
        {
            // If insertOrThrow throws, the success mark is skipped, and the finally block rolls
            // the insert back before the exception leaves the method.
            db.insertOrThrow("T_TOWER_2", null, values);
            db.setTransactionSuccessful();
        }
        finally
        {
            db.endTransaction();
        }
    }
    else
    {
        tmpTranDb.insertOrThrow("T_TOWER_2", null, values);
    }
}

/**
 * insert(詳細)
 */
public void insert(SQLiteDatabase tmpTranDb, TTower2Dto dto)
{
    // Full insert: every column comes from dto, and a null boxed field is stored as NULL.
    ContentValues values = new ContentValues();
    values.put("TERM"        , dto.term);
    values.put("GET_FLG"     , dto.getFlg);
    values.put("FLOOR"       , dto.floor);
    values.put("TURN"        , dto.turn);

    if (tmpTranDb == null)
    {
        SQLiteDatabase db = con.getWritableDatabase("DB_PASSWORD_PLACEHOLDER");
        db.beginTransaction();

        try
        {
            db.insertOrThrow("T_TOWER_2", null, values);
            db.setTransactionSuccessful();
        }
        finally
        {
            db.endTransaction();
        }
    }
    else
    {
        tmpTranDb.insertOrThrow("T_TOWER_2", null, values);
    }
}

/**
 * update(進行状況等の詳細も一緒にUPDATE)
 */
public int update(SQLiteDatabase tmpTranDb, TTower2Dto dto)
{
    ContentValues values = new ContentValues();
    // Fields left null in dto are omitted, so only the supplied columns change; TERM is used only
    // to choose the row.
    if (dto.getFlg != null)
    {
        values.put("GET_FLG"     , dto.getFlg);
    }
    if (dto.floor != null)
    {
        values.put("FLOOR"       , dto.floor);
    }
    if (dto.turn != null)
    {
        values.put("TURN"        , dto.turn);
    }

   	String where = "TERM = " + dto.term;

	// Holds the number of rows changed, where 0 means no row has dto.term. With a caller's
	// transaction, the count is returned even though the change is not yet committed.
	int ret;
	if (tmpTranDb == null)
	{
		SQLiteDatabase db = con.getWritableDatabase("DB_PASSWORD_PLACEHOLDER");
		db.beginTransaction();

		try
		{
			ret = db.update("T_TOWER_2", values, where, null);
			db.setTransactionSuccessful();
		}
		finally
		{
			db.endTransaction();
		}
	}
	else
	{
		ret = tmpTranDb.update("T_TOWER_2", values, where, null);
	}

	return ret;
}

}
