/*
 * Reads city rank master rows from M_CASTLE_LV. select wraps selectList: it builds a criteria DTO
 * with only lv set, runs the same query and returns the first match or null. selectList can also
 * be called directly with a null dto to get every level.
 */
package com.nordemex.srpg.dao;

import android.content.Context;
import android.database.Cursor;

import com.nordemex.srpg.dto.entity.MCastleLvDto;
import com.nordemex.srpg.helper.DBConnection;
import com.nordemex.srpg.scheme.MCastleLvSchema;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * 都市ランクマスターデータアクセスヘルパークラス.
 */
public class MCastleLvDao extends AbstractDao implements MCastleLvSchema {
    /**
     * コンストラクタ.
     * @param ctx アプリケーションのコンテキスト
     */
    public MCastleLvDao(Context ctx) {
        if (con == null) {
            SQLiteDatabase.loadLibs(ctx);
            con = DBConnection.getInstance(ctx);
        }
    }

    /**
     * 都市ランクマスターの単レコードを取得する.
     * @param tmpTranDb トランザクションDB
     * @param id Id
     * @return MCastleLvDto
     */
    public MCastleLvDto select(SQLiteDatabase tmpTranDb, Integer id) {
        MCastleLvDto dto = new MCastleLvDto();
        // The id argument is used as the LV value. A null id adds no filter, so select then
        // returns the first row of the whole table, in no set order.
        dto.lv = id;
        List<MCastleLvDto> list = selectList(tmpTranDb, dto);
        // Returns null instead of throwing when no level matches.
        return (list.size() > 0) ? list.get(0) : null;
    }

    /**
     * リストを検索する.
     * @param tmpTranDb トランザクションDB
     * @param dto MCastleLvDto
     * @return List<MCastleLvDto>
     */
    public List<MCastleLvDto> selectList(SQLiteDatabase tmpTranDb, MCastleLvDto dto) {
        MCastleLvDto retDto = new MCastleLvDto();

        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ");
        for (int i = 0; i < COLUM_LIST.length; i++) {
            sql.append(COLUM_LIST[i]);
            if (i < COLUM_LIST.length - 1) {
                sql.append(",");
            }
        }
        sql.append(" FROM ");
        sql.append("M_CASTLE_LV");
        sql.append(" WHERE 1=1 ");
        if (dto != null) {
            if (dto.lv != null) {
                // The level is appended as its Integer text with no spaces, e.g. lv 5 gives " AND
                // LV=5".
                sql.append(" AND ").append("LV").append("=").append(dto.lv.toString());
            }
        }

        // Null tmpTranDb uses the shared connection opened for reading; otherwise the caller's
        // database, and so its transaction, serves the query.
        Cursor c;
        if (tmpTranDb == null) {
            SQLiteDatabase db = con.getReadableDatabase("w12345678");
            c = db.rawQuery(sql.toString(), null);
        } else {
            c = tmpTranDb.rawQuery(sql.toString(), null);
        }

        List<MCastleLvDto> retList = new ArrayList<>();
        if (c.moveToFirst()) {
            do {
                retDto.lv = c.getInt(c.getColumnIndex("LV"));
                retDto.cost = c.getInt(c.getColumnIndex("COST"));
                retDto.needPopulation = c.getInt(c.getColumnIndex("NEED_POPULATION"));
                retList.add(retDto);
                // A new DTO per row; reusing retDto would make every list entry point at the last
                // row's values.
                retDto = new MCastleLvDto();
            } while (c.moveToNext());
        }
        c.close();

        return retList;
    }

}
