/*
 * Queries M_CASTLE_OBJ city object master rows into MCastleObjDto objects. The criteria DTO's
 * castleObjId, lv and needCastleObjId must match exactly. Each need*Lv field instead works as a
 * level cap: a row qualifies when its requirement is null or no higher than the given level.
 * Results are always ordered by CASTLE_OBJ_ID and read from the caller's transaction database or
 * the shared connection opened for reading.
 */
package com.nordemex.srpg.dao;

import android.content.Context;
import android.database.Cursor;

import com.nordemex.srpg.dto.entity.MCastleObjDto;
import com.nordemex.srpg.helper.DBConnection;
import com.nordemex.srpg.scheme.MCastleObjSchema;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * 都市オブジェクトマスデータアクセスヘルパークラス.
 */
public class MCastleObjDao extends AbstractDao implements MCastleObjSchema {
    /**
     * コンストラクタ.
     * @param ctx アプリケーションのコンテキスト
     */
    public MCastleObjDao(Context ctx) {
        if (con == null) {
            SQLiteDatabase.loadLibs(ctx);
            con = DBConnection.getInstance(ctx);
        }
    }

    /**
     * リストを検索する.
     * @param tmpTranDb トランザクションDB
     * @param dto MCastleObjDto
     * @return List<MCastleObjDto>
     */
    public List<MCastleObjDto> selectList(SQLiteDatabase tmpTranDb, MCastleObjDto dto) {
        MCastleObjDto retDto = new MCastleObjDto();

        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ");
        for (int i = 0; i < COLUM_LIST.length; i++) {
            sql.append(COLUM_LIST[i]);
            if (i < COLUM_LIST.length - 1) {
                sql.append(",");
            }
        }
        sql.append(" FROM ");
        sql.append("M_CASTLE_OBJ");
        sql.append(" WHERE 1=1 ");
        if (dto != null) {
            if (dto.castleObjId != null) {
                // Each equality filter is joined with AND, so giving castleObjId and lv together
                // must match both, e.g. " AND CASTLE_OBJ_ID=3 AND LV=2".
                sql.append(" AND ").append("CASTLE_OBJ_ID").append("=").append(dto.castleObjId.toString());
            }
            if (dto.lv != null) {
                sql.append(" AND ").append("LV").append("=").append(dto.lv.toString());
            }
            if (dto.needCastleObjId != null) {
                sql.append(" AND ").append("NEED_CASTLE_OBJ_ID").append("=").append(dto.needCastleObjId.toString());
            }
            // With needScienceLv 3, rows whose NEED_SCIENCE_LV is null, 1, 2 or 3 pass and 4 is
            // excluded. The parentheses keep the OR inside this one condition. Without them, a row
            // with a null requirement would match regardless of the earlier AND filters.
            if (dto.needScienceLv != null) {
                sql.append(" AND ").append("(");
                sql.append("NEED_SCIENCE_LV").append(" is null");
                sql.append(" OR ").append("NEED_SCIENCE_LV").append("<=").append(dto.needScienceLv.toString());
                sql.append(")");
            }
            // Culture, defense, economy and medical caps follow the same pattern. Each adds its
            // own AND group, so every cap that is given must hold at once.
            if (dto.needCultureLv != null) {
                sql.append(" AND ").append("(");
                sql.append("NEED_CULTURE_LV").append(" is null");
                sql.append(" OR ").append("NEED_CULTURE_LV").append("<=").append(dto.needCultureLv.toString());
                sql.append(")");
            }
            if (dto.needDefenseLv != null) {
                sql.append(" AND ").append("(");
                sql.append("NEED_DEFENSE_LV").append(" is null");
                sql.append(" OR ").append("NEED_DEFENSE_LV").append("<=").append(dto.needDefenseLv.toString());
                sql.append(")");
            }
            if (dto.needEconomyLv != null) {
                sql.append(" AND ").append("(");
                sql.append("NEED_ECONOMY_LV").append(" is null");
                sql.append(" OR ").append("NEED_ECONOMY_LV").append("<=").append(dto.needEconomyLv.toString());
                sql.append(")");
            }
            if (dto.needMedicalLv != null) {
                sql.append(" AND ").append("(");
                sql.append("NEED_MEDICAL_LV").append(" is null");
                sql.append(" OR ").append("NEED_MEDICAL_LV").append("<=").append(dto.needMedicalLv.toString());
                sql.append(")");
            }

        }
        // This ordering is applied even when dto is null, so the unfiltered list also comes back
        // by CASTLE_OBJ_ID.
        sql.append(" ORDER BY CASTLE_OBJ_ID ");

        // Null tmpTranDb reads through the shared static connection; a passed database keeps the
        // read inside the caller's transaction.
        Cursor c;
        if (tmpTranDb == null) {
            SQLiteDatabase db = con.getReadableDatabase("w12345678");
            c = db.rawQuery(sql.toString(), null);
        } else {
            c = tmpTranDb.rawQuery(sql.toString(), null);
        }

        List<MCastleObjDto> retList = new ArrayList<>();
        if (c.moveToFirst()) {
            do {
                retDto.castleObjId = c.getInt(c.getColumnIndex("CASTLE_OBJ_ID"));
                // NAME is read as a string and IMAGE_X and IMAGE_Y as floats; every other column
                // is read with getInt.
                retDto.name = c.getString(c.getColumnIndex("NAME"));
                retDto.objKbn = c.getInt(c.getColumnIndex("OBJ_KBN"));
                retDto.lv = c.getInt(c.getColumnIndex("LV"));
                retDto.imageX = c.getFloat(c.getColumnIndex("IMAGE_X"));
                retDto.imageY = c.getFloat(c.getColumnIndex("IMAGE_Y"));
                retDto.needCastleObjId = c.getInt(c.getColumnIndex("NEED_CASTLE_OBJ_ID"));
                retDto.needScienceLv = c.getInt(c.getColumnIndex("NEED_SCIENCE_LV"));
                retDto.needCultureLv = c.getInt(c.getColumnIndex("NEED_CULTURE_LV"));
                retDto.needDefenseLv = c.getInt(c.getColumnIndex("NEED_DEFENSE_LV"));
                retDto.needEconomyLv = c.getInt(c.getColumnIndex("NEED_ECONOMY_LV"));
                retDto.needMedicalLv = c.getInt(c.getColumnIndex("NEED_MEDICAL_LV"));
                retDto.term = c.getInt(c.getColumnIndex("TERM"));
                retDto.costCoin = c.getInt(c.getColumnIndex("COST_COIN"));
                retDto.costResource = c.getInt(c.getColumnIndex("COST_RESOURCE"));
                retDto.population = c.getInt(c.getColumnIndex("POPULATION"));
                retDto.coin = c.getInt(c.getColumnIndex("COIN"));
                retDto.resource = c.getInt(c.getColumnIndex("RESOURCE"));
                retDto.food = c.getInt(c.getColumnIndex("FOOD"));
                retDto.soldier = c.getInt(c.getColumnIndex("SOLDIER"));
                retDto.weapon = c.getInt(c.getColumnIndex("WEAPON"));
                retList.add(retDto);
                // A new DTO per row; reusing one object would leave every list entry holding the
                // last row's values.
                retDto = new MCastleObjDto();
            } while (c.moveToNext());
        }
        c.close();

        return retList;
    }

}
