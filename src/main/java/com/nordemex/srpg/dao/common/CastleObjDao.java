/*
 * Reads every placed castle object, meaning each T_CASTLE_POS row joined with the M_CASTLE_OBJ row
 * that has the same CASTLE_OBJ_ID. Rows come back ordered by map position. The constructor
 * prepares the shared connection `con` once. selectCastleList builds the joined SELECT, runs it on
 * the caller's database or a readable one from `con`, and copies each row into a fresh
 * CastleObjDto that pairs a TCastlePosDto with an MCastleObjDto.
 */
package com.nordemex.srpg.dao.common;

import android.content.Context;
import android.database.Cursor;

import com.nordemex.srpg.dao.AbstractDao;
import com.nordemex.srpg.dto.CastleObjDto;
import com.nordemex.srpg.dto.entity.MCastleObjDto;
import com.nordemex.srpg.dto.entity.TCastlePosDto;
import com.nordemex.srpg.helper.DBConnection;
import com.nordemex.srpg.scheme.MCastleObjSchema;
import com.nordemex.srpg.scheme.TCastlePosSchema;
import com.nordemex.srpg.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class CastleObjDao extends AbstractDao {

    public CastleObjDao(Context ctx) {
        // The connection is initialised only when `con` is still null. SQLCipher's native
        // libraries must be loaded before DBConnection opens the encrypted database.
        if (con == null) {
            SQLiteDatabase.loadLibs(ctx);
            con = DBConnection.getInstance(ctx);
        }
    }

    /**
     * Selects all castle positions joined with their castle object, ordered by position.
     *
     * @param tmpTranDb Transaction Data Base info, or null to use a readable database.
     * @param dto not used
     * @return List<CastleObjDto>
     */
    public List<CastleObjDto> selectCastleList(SQLiteDatabase tmpTranDb, CastleObjDto dto) {
        CastleObjDto selDto = new CastleObjDto();
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT ");
        // The prefixes matter here because both tables have a CASTLE_OBJ_ID column. The aliases
        // A_CASTLE_OBJ_ID and B_CASTLE_OBJ_ID let getColumnIndex tell them apart.
        for (int i=0;i<TCastlePosSchema.COLUM_LIST.length;i++){
            sb.append("A.").append(TCastlePosSchema.COLUM_LIST[i]).append(" AS A_").append(TCastlePosSchema.COLUM_LIST[i]);
            // Each A column ends with a comma because the B list follows it, so the M_CASTLE_OBJ
            // column list must not be empty.
            sb.append(",");
        }
        for (int i=0;i<MCastleObjSchema.COLUM_LIST.length;i++){
            sb.append("B.").append(MCastleObjSchema.COLUM_LIST[i]).append(" AS B_").append(MCastleObjSchema.COLUM_LIST[i]);
            // The final B column gets no trailing comma, which keeps the text right before FROM
            // valid SQL.
            if(i < MCastleObjSchema.COLUM_LIST.length -1 ){
                sb.append(",");
            }
        }
        sb.append(" FROM ");
        sb.append("T_CASTLE_POS").append(" A ");
        // Positions whose CASTLE_OBJ_ID has no master row are dropped by the inner join.
        sb.append(" INNER JOIN ").append("M_CASTLE_OBJ").append(" B");
        sb.append(" ON ");
        sb.append(" A.").append("CASTLE_OBJ_ID").append(" = ");
        sb.append(" B.").append("CASTLE_OBJ_ID");
        sb.append(" WHERE 1=1 ");
        // Rows are sorted by X first and then by Y, so positions (1,5), (2,0) and (1,2) come back
        // as (1,2), (1,5), (2,0).
        sb.append(" ORDER BY A.POS_X, A.POS_Y ");

        Cursor c = null;
        // A non-null tmpTranDb lets the caller run this read on its own database object, for
        // example within a transaction it has open. Null opens a readable database from `con`.
        if(tmpTranDb == null) {
        	SQLiteDatabase db = con.getReadableDatabase("DB_PASSWORD");
        	c =  db.rawQuery(sb.toString(), null);
        }else{
        	c = tmpTranDb.rawQuery(sb.toString(), null);
        }

        List<CastleObjDto> ret = new ArrayList<CastleObjDto>();
        // When no rows match, the loop body never runs and the returned list is empty.
        if(c.moveToFirst()){
            do{
                selDto.tCastlePosDto = new TCastlePosDto();
                selDto.tCastlePosDto.castlePosId = c.getInt(c.getColumnIndex("A_CASTLE_POS_ID"));
                selDto.tCastlePosDto.castleObjId = c.getInt(c.getColumnIndex("A_CASTLE_OBJ_ID"));
                selDto.tCastlePosDto.posX = c.getInt(c.getColumnIndex("A_POS_X"));
                selDto.tCastlePosDto.posY = c.getInt(c.getColumnIndex("A_POS_Y"));
                selDto.tCastlePosDto.devFlg = c.getInt(c.getColumnIndex("A_DEV_FLG"));
                // End and update dates are kept as text in the pattern yyyy/MM/dd HH:mm:ss and
                // converted by DateUtil.
                selDto.tCastlePosDto.endDate = DateUtil.string2date(c.getString(c.getColumnIndex("A_END_DATE")), "yyyy/MM/dd HH:mm:ss");
                selDto.tCastlePosDto.person = c.getInt(c.getColumnIndex("A_PERSON"));
                selDto.tCastlePosDto.updateDate = DateUtil.string2date(c.getString(c.getColumnIndex("A_UPDATE_DATE")), "yyyy/MM/dd HH:mm:ss");

                selDto.mCastleObjDto = new MCastleObjDto();
                selDto.mCastleObjDto.castleObjId = c.getInt(c.getColumnIndex("B_CASTLE_OBJ_ID"));
                selDto.mCastleObjDto.name = c.getString(c.getColumnIndex("B_NAME"));
                selDto.mCastleObjDto.objKbn = c.getInt(c.getColumnIndex("B_OBJ_KBN"));
                selDto.mCastleObjDto.lv = c.getInt(c.getColumnIndex("B_LV"));
                // Image coordinates are read as floats, unlike the other numeric columns, which
                // are read as ints.
                selDto.mCastleObjDto.imageX = c.getFloat(c.getColumnIndex("B_IMAGE_X"));
                selDto.mCastleObjDto.imageY = c.getFloat(c.getColumnIndex("B_IMAGE_Y"));
                selDto.mCastleObjDto.needCastleObjId = c.getInt(c.getColumnIndex("B_NEED_CASTLE_OBJ_ID"));
                selDto.mCastleObjDto.needScienceLv = c.getInt(c.getColumnIndex("B_NEED_SCIENCE_LV"));
                selDto.mCastleObjDto.needCultureLv = c.getInt(c.getColumnIndex("B_NEED_CULTURE_LV"));
                selDto.mCastleObjDto.needDefenseLv = c.getInt(c.getColumnIndex("B_NEED_DEFENSE_LV"));
                selDto.mCastleObjDto.needEconomyLv = c.getInt(c.getColumnIndex("B_NEED_ECONOMY_LV"));
                selDto.mCastleObjDto.needMedicalLv = c.getInt(c.getColumnIndex("B_NEED_MEDICAL_LV"));
                selDto.mCastleObjDto.term = c.getInt(c.getColumnIndex("B_TERM"));
                selDto.mCastleObjDto.costCoin = c.getInt(c.getColumnIndex("B_COST_COIN"));
                selDto.mCastleObjDto.costResource = c.getInt(c.getColumnIndex("B_COST_RESOURCE"));
                selDto.mCastleObjDto.population = c.getInt(c.getColumnIndex("B_POPULATION"));
                selDto.mCastleObjDto.coin = c.getInt(c.getColumnIndex("B_COIN"));
                selDto.mCastleObjDto.resource = c.getInt(c.getColumnIndex("B_RESOURCE"));
                selDto.mCastleObjDto.food = c.getInt(c.getColumnIndex("B_FOOD"));
                selDto.mCastleObjDto.soldier = c.getInt(c.getColumnIndex("B_SOLDIER"));
                selDto.mCastleObjDto.weapon = c.getInt(c.getColumnIndex("B_WEAPON"));

                ret.add(selDto);
                // Each row gets its own DTO; reusing selDto would leave every list entry pointing
                // at one object that holds the last row.
                selDto = new CastleObjDto();
            } while (c.moveToNext());
        }
        // The cursor can be closed here because every value has already been copied out into plain
        // DTO fields.
        c.close();

        return ret;
    }
}
