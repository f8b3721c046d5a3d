/*
 * Reads M_ARENA rows into MArenaDto objects. The SELECT is built from the schema's COLUM_LIST, and
 * optional filters come from the non-null fields of a criteria DTO. It runs on the caller's
 * transaction database when given, otherwise on the shared static connection opened for reading.
 */
package com.nordemex.srpg.dao;

import android.content.Context;
import android.database.Cursor;

import com.nordemex.srpg.dto.entity.MArenaDto;
import com.nordemex.srpg.helper.DBConnection;
import com.nordemex.srpg.scheme.MArenaSchema;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * M_ARENAデータアクセスヘルパークラス.
 */
public class MArenaDao extends AbstractDao implements MArenaSchema {
    /**
     * コンストラクタ.
     * @param ctx アプリケーションのコンテキスト
     */
    public MArenaDao(Context ctx) {
        if (con == null) {
            SQLiteDatabase.loadLibs(ctx);
            con = DBConnection.getInstance(ctx);
        }
    }

    /**
     * リストを検索する.
     * @param tmpTranDb トランザクションDB
     * @param dto MArenaDto
     * @return List<MArenaDto>
     */
    public List<MArenaDto> selectList(SQLiteDatabase tmpTranDb, MArenaDto dto) {
        MArenaDto retDto = new MArenaDto();

        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ");
        // Joins the column names with commas and no trailing comma, e.g. columns A and B give
        // "SELECT A,B".
        for (int i=0; i<COLUM_LIST.length; i++) {
            sql.append(COLUM_LIST[i]);
            if (i < COLUM_LIST.length - 1) {
                sql.append(",");
            }
        }
        sql.append(" FROM ");
        sql.append("M_ARENA");
        // 1=1 lets each optional filter start with AND without tracking which filter comes first.
        sql.append(" WHERE 1=1 ");
        if (dto != null) {
            if (dto.arenaId != null) {
                sql.append(" AND ").append("ARENA_ID").append(" = ").append(dto.arenaId.toString());
            }
            if (dto.arenaKbn != null) {
                sql.append(" AND ").append("ARENA_KBN").append(" = ").append(dto.arenaKbn.toString());
            }
            if (dto.rank != null) {
                // Unlike the equality filters, rank is an exclusive lower bound: rank 3 keeps rows
                // whose RANK is 4 or more.
                sql.append(" AND ").append("RANK").append(" > ").append(dto.rank.toString());
            }
        }
        // A null dto sorts by RANK then POINT ascending. A dto with sort set sorts by RANK
        // descending. A dto without sort adds no ORDER BY, so SQLite decides the row order.
        if (dto != null) {
            if (dto.sort != null) {
                sql.append(" ORDER BY RANK DESC ");
            }
        } else {
            sql.append(" ORDER BY RANK,POINT ");
        }

        Cursor c;
        if (tmpTranDb == null) {
            SQLiteDatabase db = con.getReadableDatabase("w12345678");
            c = db.rawQuery(sql.toString(), null);
        } else {
            c = tmpTranDb.rawQuery(sql.toString(), null);
        }

        List<MArenaDto> retList = new ArrayList<>();
        if (c.moveToFirst()) {
            do {
                retDto.arenaId = c.getInt(c.getColumnIndex("ARENA_ID"));
                retDto.arenaKbn = c.getInt(c.getColumnIndex("ARENA_KBN"));
                retDto.rank = c.getInt(c.getColumnIndex("RANK"));
                retDto.point = c.getInt(c.getColumnIndex("POINT"));
                retDto.jem = c.getInt(c.getColumnIndex("JEM"));
                retDto.coin = c.getInt(c.getColumnIndex("COIN"));
                retDto.unitId = c.getInt(c.getColumnIndex("UNIT_ID"));
                retDto.itemId = c.getInt(c.getColumnIndex("ITEM_ID"));
                retList.add(retDto);
                // Each row gets a new DTO so the list entries stay distinct; reusing one object
                // would leave every entry holding the last row.
                retDto = new MArenaDto();
            } while (c.moveToNext());
        }
        c.close();

        return retList;
    }

}
