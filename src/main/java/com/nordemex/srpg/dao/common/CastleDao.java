/*
 * Reads every castle row together with the person-level row whose LV matches the castle's
 * DEV_PERSON_LV, and returns them as paired DTOs with the largest population first. The
 * constructor prepares the shared connection `con` once. selectCastleList then builds one joined
 * SELECT and runs it on the caller's database, or on a readable one opened from `con`. Each cursor
 * row is copied into a fresh CastleDto holding a TCastleDto and an MPersonLvDto.
 */
package com.nordemex.srpg.dao.common;

import android.content.Context;
import android.database.Cursor;

import com.nordemex.srpg.dao.AbstractDao;
import com.nordemex.srpg.dto.CastleDto;
import com.nordemex.srpg.dto.entity.MPersonLvDto;
import com.nordemex.srpg.dto.entity.TCastleDto;
import com.nordemex.srpg.helper.DBConnection;
import com.nordemex.srpg.scheme.MPersonLvSchema;
import com.nordemex.srpg.scheme.TCastleSchema;
import com.nordemex.srpg.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class CastleDao extends AbstractDao {

    public CastleDao(Context ctx) {
        // The connection is set up only while `con` is still null, so an existing one is reused.
        // SQLCipher's native libraries are loaded before DBConnection opens the encrypted
        // database.
        if (con == null) {
            SQLiteDatabase.loadLibs(ctx);
            con = DBConnection.getInstance(ctx);
        }
    }

    /**
     * Selects all castles joined with their person level, ordered by population.
     *
     * @param tmpTranDb Transaction Data Base info, or null to use a readable database.
     * @param dto not used
     * @return List<CastleDto>
     */
    public List<CastleDto> selectCastleList(SQLiteDatabase tmpTranDb, CastleDto dto) {
        CastleDto selDto = new CastleDto();
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT ");
        // Every T_CASTLE column gets an A_ alias and every M_PERSON_LV column a B_ alias, so the
        // names stay distinct for getColumnIndex below; for example, SCIENCE_LV is read back as
        // A_SCIENCE_LV.
        for (int i=0;i<TCastleSchema.COLUM_LIST.length;i++){
            sb.append("A.").append(TCastleSchema.COLUM_LIST[i]).append(" AS A_").append(TCastleSchema.COLUM_LIST[i]);
            // A comma follows every A column because the B list always comes next, so
            // M_PERSON_LV's column list must hold at least one entry.
            sb.append(",");
        }
        for (int i=0;i<MPersonLvSchema.COLUM_LIST.length;i++){
            sb.append("B.").append(MPersonLvSchema.COLUM_LIST[i]).append(" AS B_").append(MPersonLvSchema.COLUM_LIST[i]);
            // The last B column gets no comma, so the select list ends cleanly just before FROM.
            if(i < MPersonLvSchema.COLUM_LIST.length -1 ){
                sb.append(",");
            }
        }
        sb.append(" FROM ");
        sb.append("T_CASTLE").append(" A ");
        // This is an inner join, so a castle whose DEV_PERSON_LV has no matching LV row is left
        // out of the result.
        sb.append(" INNER JOIN ").append("M_PERSON_LV").append(" B");
        sb.append(" ON ");
        sb.append(" A.").append("DEV_PERSON_LV").append(" = ");
        sb.append(" B.").append("LV");
        sb.append(" WHERE 1=1 ");
        // The highest population comes first; SQL leaves the order of equal populations
        // unspecified.
        sb.append(" ORDER BY A.POPULATION DESC ");

        Cursor c = null;
        // With a caller-supplied database, the query runs on that object and so inside any
        // transaction the caller holds on it. Otherwise a readable database is opened from `con`.
        if(tmpTranDb == null) {
        	SQLiteDatabase db = con.getReadableDatabase("DB_PASSWORD");
        	c =  db.rawQuery(sb.toString(), null);
        }else{
        	c = tmpTranDb.rawQuery(sb.toString(), null);
        }

        List<CastleDto> ret = new ArrayList<CastleDto>();
        // An empty result skips the loop and returns an empty list.
        if(c.moveToFirst()){
            do{
                selDto.tCastleDto = new TCastleDto();
                selDto.tCastleDto.scienceLv = c.getInt(c.getColumnIndex("A_SCIENCE_LV"));
                selDto.tCastleDto.cultureLv = c.getInt(c.getColumnIndex("A_CULTURE_LV"));
                selDto.tCastleDto.defenseLv = c.getInt(c.getColumnIndex("A_DEFENSE_LV"));
                selDto.tCastleDto.economyLv = c.getInt(c.getColumnIndex("A_ECONOMY_LV"));
                selDto.tCastleDto.medicalLv = c.getInt(c.getColumnIndex("A_MEDICAL_LV"));
                selDto.tCastleDto.devPersonLv = c.getInt(c.getColumnIndex("A_DEV_PERSON_LV"));
                selDto.tCastleDto.population = c.getInt(c.getColumnIndex("A_POPULATION"));
                selDto.tCastleDto.populationId = c.getInt(c.getColumnIndex("A_POPULATION_ID"));
                selDto.tCastleDto.discontent = c.getInt(c.getColumnIndex("A_DISCONTENT"));
                selDto.tCastleDto.defenseWeapon = c.getInt(c.getColumnIndex("A_DEFENSE_WEAPON"));
                selDto.tCastleDto.resource = c.getInt(c.getColumnIndex("A_RESOURCE"));
                selDto.tCastleDto.food = c.getInt(c.getColumnIndex("A_FOOD"));
                selDto.tCastleDto.soldier = c.getInt(c.getColumnIndex("A_SOLDIER"));
                selDto.tCastleDto.weapon = c.getInt(c.getColumnIndex("A_WEAPON"));
                // Dates are stored as text and parsed with the pattern yyyy/MM/dd HH:mm:ss.
                selDto.tCastleDto.raiderDate = DateUtil.string2date(c.getString(c.getColumnIndex("A_RAIDER_DATE")), "yyyy/MM/dd HH:mm:ss");
                selDto.tCastleDto.predatorDate = DateUtil.string2date(c.getString(c.getColumnIndex("A_PREDATOR_DATE")), "yyyy/MM/dd HH:mm:ss");
                selDto.tCastleDto.updateDate = DateUtil.string2date(c.getString(c.getColumnIndex("A_UPDATE_DATE")), "yyyy/MM/dd HH:mm:ss");

                selDto.mPersonLvDto = new MPersonLvDto();
                selDto.mPersonLvDto.lv = c.getInt(c.getColumnIndex("B_LV"));
                selDto.mPersonLvDto.costCoin = c.getInt(c.getColumnIndex("B_COST_COIN"));
                selDto.mPersonLvDto.costJem = c.getInt(c.getColumnIndex("B_COST_JEM"));
                selDto.mPersonLvDto.needPopulation = c.getInt(c.getColumnIndex("B_NEED_POPULATION"));
                selDto.mPersonLvDto.person = c.getInt(c.getColumnIndex("B_PERSON"));

                ret.add(selDto);
                // A new DTO is needed for each row; without it, every list entry would be the same
                // object holding the last row's values.
                selDto = new CastleDto();
            } while (c.moveToNext());
        }
        c.close();

        return ret;
    }
}
