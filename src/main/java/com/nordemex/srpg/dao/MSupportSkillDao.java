/*
 * Reads M_SUPPORT_SKILL rows into a list of MSupportSkillDto, optionally narrowed to one
 * supportSkillId taken from the given dto. The column list comes from
 * MSupportSkillSchema.COLUM_LIST. The query runs on the caller's database handle when one is
 * passed, and otherwise on a readable handle from the shared connection.
 */
package com.nordemex.srpg.dao;

import android.content.Context;
import android.database.Cursor;

import com.nordemex.srpg.dto.entity.MSupportSkillDto;
import com.nordemex.srpg.helper.DBConnection;
import com.nordemex.srpg.scheme.MSupportSkillSchema;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class MSupportSkillDao extends AbstractDao implements MSupportSkillSchema {

    public MSupportSkillDao(final Context ctx){

        if (null == con) {
            // initialize and connect db
        	SQLiteDatabase.loadLibs(ctx);

            con = DBConnection.getInstance(ctx);
        }
    }

    /**
     * Selects support skills, filtered by support skill id when given.
     */
    public List<MSupportSkillDto> selectList(final SQLiteDatabase tmpTranDb, final MSupportSkillDto dto) {

    	// dto of return value
    	MSupportSkillDto retDto = new MSupportSkillDto();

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
        sql.append("M_SUPPORT_SKILL");

        //----------------------------
        // set select condition.
        //----------------------------
        sql.append(" WHERE 1=1 ");
        // A null dto or a null supportSkillId leaves only "WHERE 1=1", which selects every row.
        // With an id of 7, " AND SUPPORT_SKILL_ID = 7" is appended.
        if (null != dto) {
            if (null != dto.supportSkillId) {
                sql.append(" AND ").append("SUPPORT_SKILL_ID").append(" = ").append(dto.supportSkillId.toString());
            }
        }

        Cursor c;
        // A passed handle keeps the read within the caller's transaction. Otherwise con opens a
        // readable database with its key.
        if (null == tmpTranDb) {
        	// open readable database.
            SQLiteDatabase db = con.getReadableDatabase("w12345678");
            c = db.rawQuery(sql.toString(), null);
        } else {
            c = tmpTranDb.rawQuery(sql.toString(), null);
        }

        // list of return value
        final List<MSupportSkillDto> retList = new ArrayList<MSupportSkillDto>();

        //----------------------------
        // convert rows to return value.
        //----------------------------
        if (c.moveToFirst()) {

            do {
                // These names must be among the selected columns, because getColumnIndex returns
                // -1 for any that are absent.
                retDto.supportSkillId = c.getInt(c.getColumnIndex("SUPPORT_SKILL_ID"));
                retDto.name = c.getString(c.getColumnIndex("NAME"));
                retDto.useCnt = c.getInt(c.getColumnIndex("USE_CNT"));
                retDto.skillRange = c.getInt(c.getColumnIndex("SKILL_RANGE"));
                retDto.turnCnt = c.getInt(c.getColumnIndex("TURN_CNT"));
                retDto.comment = c.getString(c.getColumnIndex("COMMENT"));

                retList.add(retDto);

                // A new DTO is made after each add so that entries never share state. The instance
                // left over after the last row goes unused.
                retDto = new MSupportSkillDto();

            } while (c.moveToNext());
        }

        c.close();

        // The cursor has been closed before returning. When no rows match, the list is empty.
        return retList;
    }
}
