/*
 * Reads M_STAGE rows into a list of MStageDto, one per row. The result can be narrowed to a stage
 * id, a category id or both, taken from the non-null fields of the given dto. The query runs on
 * the caller's database handle when one is passed, and otherwise on a readable handle from the
 * shared connection.
 */
package com.nordemex.srpg.dao;

import android.content.Context;
import android.database.Cursor;

import com.nordemex.srpg.dto.entity.MStageDto;
import com.nordemex.srpg.helper.DBConnection;
import com.nordemex.srpg.scheme.MStageSchema;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class MStageDao extends AbstractDao implements MStageSchema {

    /**
     * Setup runs only while con is null, so later DAOs reuse the existing connection.
     */
    public MStageDao(final Context ctx){

        if (null == con) {
            // initialize and connect db
        	SQLiteDatabase.loadLibs(ctx);

            con = DBConnection.getInstance(ctx);
        }
    }

    /**
     * Selects stages, filtered by stage id and category id when given.
     */
    public List<MStageDto> selectList(final SQLiteDatabase tmpTranDb, final MStageDto dto) {

    	// dto of return value
    	MStageDto retDto = new MStageDto();

        // Columns come from MStageSchema.COLUM_LIST with no alias. A comma is placed only between
        // names, never after the last one.
        final StringBuilder sql = new StringBuilder();

        //----------------------------
        // set column list to select.
        //----------------------------
        sql.append("SELECT ");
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
        sql.append("M_STAGE");

        //----------------------------
        // set select condition.
        //----------------------------
        sql.append(" WHERE 1=1 ");
        // "WHERE 1=1" lets every optional filter start with AND. A null dto, or a dto with both
        // ids null, selects all rows.
        if (null != dto) {
            if (null != dto.stageId) {
                // Ids are appended as literal text. With stageId 3 and categoryId 2 the clause
                // reads "WHERE 1=1  AND STAGE_ID = 3 AND CATEGORY_ID = 2".
                sql.append(" AND ").append("STAGE_ID").append(" = ").append(dto.stageId.toString());
            }
            if (null != dto.categoryId) {
                sql.append(" AND ").append("CATEGORY_ID").append(" = ").append(dto.categoryId.toString());
            }
        }

        Cursor c;
        // A caller's handle keeps this read inside that caller's transaction. Otherwise a readable
        // database is opened from con.
        if (null == tmpTranDb) {
        	// open readable database.
            SQLiteDatabase db = con.getReadableDatabase("w12345678");
            c = db.rawQuery(sql.toString(), null);
        } else {
            c = tmpTranDb.rawQuery(sql.toString(), null);
        }

        // list of return value
        final List<MStageDto> retList = new ArrayList<MStageDto>();

        //----------------------------
        // convert rows to return value.
        //----------------------------
        if (c.moveToFirst()) {

            do {
                // The literal column names must appear in COLUM_LIST, because getColumnIndex gives
                // -1 for a name that was not selected.
                retDto.stageId = c.getInt(c.getColumnIndex("STAGE_ID"));
                retDto.categoryId = c.getInt(c.getColumnIndex("CATEGORY_ID"));
                retDto.patternId = c.getInt(c.getColumnIndex("PATTERN_ID"));
                retDto.name = c.getString(c.getColumnIndex("NAME"));
                retDto.stm = c.getInt(c.getColumnIndex("STM"));
                retDto.turnCnt = c.getInt(c.getColumnIndex("TURN_CNT"));
                retDto.posX1 = c.getInt(c.getColumnIndex("POS_X_1"));
                retDto.posX2 = c.getInt(c.getColumnIndex("POS_X_2"));
                retDto.posX3 = c.getInt(c.getColumnIndex("POS_X_3"));
                retDto.posX4 = c.getInt(c.getColumnIndex("POS_X_4"));
                retDto.posX5 = c.getInt(c.getColumnIndex("POS_X_5"));
                retDto.posX6 = c.getInt(c.getColumnIndex("POS_X_6"));
                retDto.posY1 = c.getInt(c.getColumnIndex("POS_Y_1"));
                retDto.posY2 = c.getInt(c.getColumnIndex("POS_Y_2"));
                retDto.posY3 = c.getInt(c.getColumnIndex("POS_Y_3"));
                retDto.posY4 = c.getInt(c.getColumnIndex("POS_Y_4"));
                retDto.posY5 = c.getInt(c.getColumnIndex("POS_Y_5"));
                retDto.posY6 = c.getInt(c.getColumnIndex("POS_Y_6"));
                retDto.clearKbn = c.getInt(c.getColumnIndex("CLEAR_KBN"));
                retDto.retryFlg = c.getInt(c.getColumnIndex("RETRY_FLG"));
                retDto.enemyCnt = c.getInt(c.getColumnIndex("ENEMY_CNT"));
                retDto.exp = c.getInt(c.getColumnIndex("EXP"));
                retDto.coin = c.getInt(c.getColumnIndex("COIN"));
                retDto.firstJem = c.getInt(c.getColumnIndex("FIRST_JEM"));
                retDto.firstUnitId = c.getInt(c.getColumnIndex("FIRST_UNIT_ID"));
                retDto.firstItemId = c.getInt(c.getColumnIndex("FIRST_ITEM_ID"));
                retDto.unitId1 = c.getInt(c.getColumnIndex("UNIT_ID_1"));
                retDto.unitId2 = c.getInt(c.getColumnIndex("UNIT_ID_2"));
                retDto.itemId1 = c.getInt(c.getColumnIndex("ITEM_ID_1"));
                retDto.itemId2 = c.getInt(c.getColumnIndex("ITEM_ID_2"));
                retDto.unitRate1 = c.getInt(c.getColumnIndex("UNIT_RATE_1"));
                retDto.unitRate2 = c.getInt(c.getColumnIndex("UNIT_RATE_2"));
                retDto.itemRate1 = c.getInt(c.getColumnIndex("ITEM_RATE_1"));
                retDto.itemRate2 = c.getInt(c.getColumnIndex("ITEM_RATE_2"));
                retDto.sort = c.getInt(c.getColumnIndex("SORT"));
                retDto.comment = c.getString(c.getColumnIndex("COMMENT"));

                // The filled DTO is added first and then replaced with a fresh one, so no two
                // entries share an object. The instance made after the last row is simply dropped.
                retList.add(retDto);

                retDto = new MStageDto();

            } while (c.moveToNext());
        }

        // The cursor is closed after copying. With no matching rows, the returned list is empty.
        c.close();

        return retList;
    }
}
