/*
 * Reads M_STAGE_MAP rows into a list of MStageMapDto holding a position, a pattern id and a map
 * kind. Rows can be filtered by stage map id and pattern id through the non-null fields of the
 * given dto. The query runs on the caller's handle when one is passed, and otherwise on a readable
 * one from con.
 */
package com.nordemex.srpg.dao;

import android.content.Context;
import android.database.Cursor;

import com.nordemex.srpg.dto.entity.MStageMapDto;
import com.nordemex.srpg.helper.DBConnection;
import com.nordemex.srpg.scheme.MStageMapSchema;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class MStageMapDao extends AbstractDao implements MStageMapSchema {

    public MStageMapDao(final Context ctx){

        if (null == con) {
            // initialize and connect db
        	SQLiteDatabase.loadLibs(ctx);

            con = DBConnection.getInstance(ctx);
        }
    }

    /**
     * Selects stage map cells, filtered by stage map id and pattern id when given.
     */
    public List<MStageMapDto> selectList(final SQLiteDatabase tmpTranDb, final MStageMapDto dto) {

    	// dto of return value
    	MStageMapDto retDto = new MStageMapDto();

        final StringBuilder sql = new StringBuilder();

        //----------------------------
        // set column list to select.
        //----------------------------
        sql.append("SELECT ");
        // Only separating commas are written, so the column list never ends in a comma.
        for (int i = 0; i < COLUM_LIST.length; i++) {
            sql.append(COLUM_LIST[i]);
            if (i < COLUM_LIST.length - 1) {
                sql.append(",");
            }
        }

        //----------------------------
        // set table name to select.
        //----------------------------
        sql.append(" FROM ");
        sql.append("M_STAGE_MAP");

        //----------------------------
        // set select condition.
        //----------------------------
        sql.append(" WHERE 1=1 ");
        // The "1=1" base lets each non-null id add its own AND clause. Given only patternId 4, the
        // result is "WHERE 1=1  AND PATTERN_ID = 4".
        if (null != dto) {
            if (null != dto.stageMapId) {
                sql.append(" AND ").append("STAGE_MAP_ID").append(" = ").append(dto.stageMapId.toString());
            }
            if (null != dto.patternId) {
                sql.append(" AND ").append("PATTERN_ID").append(" = ").append(dto.patternId.toString());
            }
        }

        Cursor c;
        // A passed handle joins the caller's transaction. A null handle means a readable database
        // is opened from con.
        if (null == tmpTranDb) {
        	// open readable database.
            SQLiteDatabase db = con.getReadableDatabase("w12345678");
            c = db.rawQuery(sql.toString(), null);
        } else {
            c = tmpTranDb.rawQuery(sql.toString(), null);
        }

        // list of return value
        final List<MStageMapDto> retList = new ArrayList<MStageMapDto>();

        //----------------------------
        // convert rows to return value.
        //----------------------------
        if (c.moveToFirst()) {

            do {
                // Each name read here must be one of the selected COLUM_LIST columns for
                // getColumnIndex to find it.
                retDto.stageMapId = c.getInt(c.getColumnIndex("STAGE_MAP_ID"));
                retDto.patternId = c.getInt(c.getColumnIndex("PATTERN_ID"));
                retDto.posX = c.getInt(c.getColumnIndex("POS_X"));
                retDto.posY = c.getInt(c.getColumnIndex("POS_Y"));
                retDto.mapKbn = c.getInt(c.getColumnIndex("MAP_KBN"));

                retList.add(retDto);

                // A fresh DTO replaces the one just added, so each list entry is its own object.
                retDto = new MStageMapDto();

            } while (c.moveToNext());
        }

        c.close();

        // An empty result yields an empty list, not null.
        return retList;
    }
}
