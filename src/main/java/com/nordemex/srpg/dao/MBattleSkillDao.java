/*
 * Loads M_BATTLE_SKILL rows as MBattleSkillDto objects, optionally narrowed to one
 * BATTLE_SKILL_ID. It reads from the caller's transaction database when one is passed, and
 * otherwise from the shared connection opened for reading.
 */
package com.nordemex.srpg.dao;

import android.content.Context;
import android.database.Cursor;

import com.nordemex.srpg.dto.entity.MBattleSkillDto;
import com.nordemex.srpg.helper.DBConnection;
import com.nordemex.srpg.scheme.MBattleSkillSchema;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * M_BATTLE_SKILLデータアクセスヘルパークラス.
 */
public class MBattleSkillDao extends AbstractDao implements MBattleSkillSchema {
    /**
     * コンストラクタ.
     * @param ctx アプリケーションのコンテキスト
     */
    public MBattleSkillDao(Context ctx) {
        // loadLibs runs before the first getInstance call, and only while the shared connection is
        // still unset. After that, every DAO reuses the same connection.
        if (con == null) {
            SQLiteDatabase.loadLibs(ctx);
            con = DBConnection.getInstance(ctx);
        }
    }

    /**
     * リストを検索する.
     * @param tmpTranDb トランザクションDB
     * @param dto MBattleSkillDto
     * @return List<MBattleSkillDto>
     */
    public List<MBattleSkillDto> selectList(SQLiteDatabase tmpTranDb, MBattleSkillDto dto) {
        MBattleSkillDto retDto = new MBattleSkillDto();

        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ");
        for (int i=0; i<COLUM_LIST.length; i++) {
            sql.append(COLUM_LIST[i]);
            if (i < COLUM_LIST.length - 1) {
                sql.append(",");
            }
        }
        sql.append(" FROM ");
        sql.append("M_BATTLE_SKILL");
        sql.append(" WHERE 1=1 ");
        if (dto != null) {
            if (dto.battleSkillId != null) {
                // The id is written into the SQL text as its number, e.g. 7 gives " AND
                // BATTLE_SKILL_ID = 7". A null dto or null id returns every skill, and no ORDER BY
                // is added.
                sql.append(" AND ").append("BATTLE_SKILL_ID").append(" = ").append(dto.battleSkillId.toString());
            }
        }

        Cursor c;
        if (tmpTranDb == null) {
            SQLiteDatabase db = con.getReadableDatabase("w12345678");
            c = db.rawQuery(sql.toString(), null);
        } else {
            c = tmpTranDb.rawQuery(sql.toString(), null);
        }

        List<MBattleSkillDto> retList = new ArrayList<>();
        if (c.moveToFirst()) {
            do {
                retDto.battleSkillId = c.getInt(c.getColumnIndex("BATTLE_SKILL_ID"));
                // NAME and COMMENT are read as strings; the other columns are read as ints.
                retDto.name = c.getString(c.getColumnIndex("NAME"));
                retDto.type = c.getInt(c.getColumnIndex("TYPE"));
                retDto.act = c.getInt(c.getColumnIndex("ACT"));
                retDto.comment = c.getString(c.getColumnIndex("COMMENT"));
                retList.add(retDto);
                retDto = new MBattleSkillDto();
            } while (c.moveToNext());
        }
        // The cursor is closed before returning, so the caller gets only the DTO list. No matching
        // rows gives an empty list, never null.
        c.close();

        return retList;
    }

}
