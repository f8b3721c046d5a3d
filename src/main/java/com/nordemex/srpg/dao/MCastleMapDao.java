/*
 * Reads city map master rows from M_CASTLE_MAP into MCastleMapDto objects. select sets only
 * castleMapId on a criteria DTO, calls selectList and returns the first row or null. selectList
 * filters on that id when it is set and always applies the same ordering. It runs on the caller's
 * transaction database, or on the shared connection opened for reading when none is given.
 */
package com.nordemex.srpg.dao;

import android.content.Context;
import android.database.Cursor;

import com.nordemex.srpg.dto.entity.MCastleMapDto;
import com.nordemex.srpg.helper.DBConnection;
import com.nordemex.srpg.scheme.MCastleMapSchema;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * 都市マップマスターデータアクセスヘルパークラス.
 */
public class MCastleMapDao extends AbstractDao implements MCastleMapSchema {
    /**
     * コンストラクタ.
     * @param ctx アプリケーションのコンテキスト
     */
    public MCastleMapDao(Context ctx) {
        if (con == null) {
            SQLiteDatabase.loadLibs(ctx);
            con = DBConnection.getInstance(ctx);
        }
    }

    /**
     * 都市マップマスターの単レコードを取得する.
     * @param tmpTranDb トランザクションDB
     * @param id Id
     * @return MCastleMapDto
     */
    public MCastleMapDto select(SQLiteDatabase tmpTranDb, Integer id) {
        MCastleMapDto dto = new MCastleMapDto();
        // A null id leaves castleMapId unset, so selectList adds no filter and select returns the
        // first row in the ORDER BY order.
        dto.castleMapId = id;
        List<MCastleMapDto> list = selectList(tmpTranDb, dto);
        return (list.size() > 0) ? list.get(0) : null;
    }

    /**
     * リストを検索する.
     * @param tmpTranDb トランザクションDB
     * @param dto MCastleMapDto
     * @return List<MCastleMapDto>
     */
    public List<MCastleMapDto> selectList(SQLiteDatabase tmpTranDb, MCastleMapDto dto) {
        MCastleMapDto retDto = new MCastleMapDto();

        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ");
        for (int i = 0; i < COLUM_LIST.length; i++) {
            sql.append(COLUM_LIST[i]);
            if (i < COLUM_LIST.length - 1) {
                sql.append(",");
            }
        }
        sql.append(" FROM ");
        sql.append("M_CASTLE_MAP");
        sql.append(" WHERE 1=1 ");
        if (dto != null) {
            if (dto.castleMapId != null) {
                // The id becomes literal SQL text, e.g. 12 gives " AND CASTLE_MAP_ID=12".
                sql.append(" AND ").append("CASTLE_MAP_ID").append("=").append(dto.castleMapId.toString());
            }
        }
        // The ordering is added with or without a filter. DESC applies only to POS_Y, so rows go
        // by POS_X ascending, then POS_Y descending within each POS_X: (0,2), (0,1), (1,5).
        sql.append(" ORDER BY POS_X,POS_Y DESC");

        Cursor c;
        if (tmpTranDb == null) {
            SQLiteDatabase db = con.getReadableDatabase("w12345678");
            c = db.rawQuery(sql.toString(), null);
        } else {
            c = tmpTranDb.rawQuery(sql.toString(), null);
        }

        List<MCastleMapDto> retList = new ArrayList<>();
        if (c.moveToFirst()) {
            do {
                retDto.castleMapId = c.getInt(c.getColumnIndex("CASTLE_MAP_ID"));
                retDto.posX = c.getInt(c.getColumnIndex("POS_X"));
                retDto.posY = c.getInt(c.getColumnIndex("POS_Y"));
                retDto.mapKbn = c.getInt(c.getColumnIndex("MAP_KBN"));
                // DUNGEON_NAME is the only string column; the other columns are read as ints.
                retDto.dungeonName = c.getString(c.getColumnIndex("DUNGEON_NAME"));
                retDto.dungeonFloor = c.getInt(c.getColumnIndex("DUNGEON_FLOOR"));
                retDto.dungeonLv = c.getInt(c.getColumnIndex("DUNGEON_LV"));
                retDto.dungeonPopulation = c.getInt(c.getColumnIndex("DUNGEON_POPULATION"));
                retDto.dungeonFood = c.getInt(c.getColumnIndex("DUNGEON_FOOD"));
                retList.add(retDto);
                // Each row gets its own DTO so list entries do not share state.
                retDto = new MCastleMapDto();
            } while (c.moveToNext());
        }
        c.close();

        return retList;
    }

}
