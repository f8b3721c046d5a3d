/*
 * Reads every M_BONUS row, ordered by BONUS_ID, into MBonusDto objects. The method takes no
 * criteria, so it always returns the whole table, from the caller's transaction database or from
 * the shared connection opened for reading.
 */
package com.nordemex.srpg.dao;

import android.content.Context;
import android.database.Cursor;

import com.nordemex.srpg.dto.entity.MBonusDto;
import com.nordemex.srpg.helper.DBConnection;
import com.nordemex.srpg.scheme.MBonusSchema;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * M_BONUSデータアクセスヘルパークラス.
 */
public class MBonusDao extends AbstractDao implements MBonusSchema {
    /**
     * コンストラクタ.
     * @param ctx アプリケーションのコンテキスト
     */
    public MBonusDao(Context ctx) {
        if (con == null) {
            SQLiteDatabase.loadLibs(ctx);
            con = DBConnection.getInstance(ctx);
        }
    }

    /**
     * リストを検索する.
     * @param tmpTranDb トランザクションDB
     * @return List<MBonusDto>
     */
    public List<MBonusDto> selectList(SQLiteDatabase tmpTranDb) {
        MBonusDto retDto = new MBonusDto();

        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ");
        for (int i=0; i<COLUM_LIST.length; i++) {
            sql.append(COLUM_LIST[i]);
            if (i < COLUM_LIST.length - 1) {
                sql.append(",");
            }
        }
        sql.append(" FROM ");
        sql.append("M_BONUS");
        sql.append(" WHERE 1=1 ");
        // Nothing follows 1=1 here, so no rows are filtered out; BONUS_ID ascending is the only
        // ordering.
        sql.append(" ORDER BY BONUS_ID ");

        Cursor c;
        // Passing an open database lets the read run inside the caller's transaction and see its
        // uncommitted changes. Passing null falls back to the shared connection.
        if (tmpTranDb == null) {
            SQLiteDatabase db = con.getReadableDatabase("w12345678");
            c = db.rawQuery(sql.toString(), null);
        } else {
            c = tmpTranDb.rawQuery(sql.toString(), null);
        }

        List<MBonusDto> retList = new ArrayList<>();
        if (c.moveToFirst()) {
            do {
                retDto.bonusId = c.getInt(c.getColumnIndex("BONUS_ID"));
                retDto.loginCnt = c.getInt(c.getColumnIndex("LOGIN_CNT"));
                retDto.jem = c.getInt(c.getColumnIndex("JEM"));
                retDto.coin = c.getInt(c.getColumnIndex("COIN"));
                retDto.fp = c.getInt(c.getColumnIndex("FP"));
                retDto.unitId = c.getInt(c.getColumnIndex("UNIT_ID"));
                retDto.itemId = c.getInt(c.getColumnIndex("ITEM_ID"));

                retList.add(retDto);
                // A new DTO per row keeps each list entry separate from the next row's values.
                retDto = new MBonusDto();
            } while (c.moveToNext());
        }
        c.close();

        return retList;
    }

}
