/*
 * Reads every population reward row and pairs it with the unit and item it grants, returning one
 * CastleRewardDto per row in ascending POPULATION_ID order. The select list is built from the
 * three schema column arrays, with each column given a table-letter prefix. M_UNIT and M_ITEM are
 * left-joined so that rows without a unit or item reward are still returned. Each cursor row is
 * then copied field by field into a fresh CastleRewardDto. A RewardDto is attached only when the
 * row names a positive unit id or item id. The query runs on the caller's database handle when one
 * is passed, and otherwise on a readable handle taken from the shared connection.
 */
package com.nordemex.srpg.dao;

import android.content.Context;
import android.database.Cursor;

import com.nordemex.srpg.dto.CastleRewardDto;
import com.nordemex.srpg.dto.RewardDto;
import com.nordemex.srpg.dto.entity.MItemDto;
import com.nordemex.srpg.dto.entity.MPopulationDto;
import com.nordemex.srpg.dto.entity.MUnitDto;
import com.nordemex.srpg.helper.DBConnection;
import com.nordemex.srpg.scheme.MItemSchema;
import com.nordemex.srpg.scheme.MPopulationSchema;
import com.nordemex.srpg.scheme.MUnitSchema;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class MPopulationDao extends AbstractDao implements MPopulationSchema {

    /**
     * Native SQLCipher libraries are loaded and the connection is obtained only while con is still
     * null, so building several DAOs does not repeat the setup.
     */
    public MPopulationDao(final Context ctx){

        if (null == con) {
            // initialize and connect db
        	SQLiteDatabase.loadLibs(ctx);

            con = DBConnection.getInstance(ctx);
        }
    }

    /**
     * Selects all population rewards, joined with their reward unit and reward item.
     */
    public List<CastleRewardDto> selectList(final SQLiteDatabase tmpTranDb, final MPopulationDto dto) {

    	// dto of return value
    	CastleRewardDto retDto;

        // The statement is assembled as a string because the column list depends on the lengths of
        // the three COLUM_LIST arrays.
        final StringBuilder sql = new StringBuilder();

        //----------------------------
        // set column list to select.
        //----------------------------
        sql.append("SELECT ");

        // A is MPopulation
        for (int i = 0; i < COLUM_LIST.length; i++) {
            // Each column gets an alias with a table prefix, so POPULATION_ID becomes
            // "A.POPULATION_ID AS A_POPULATION_ID,". The joined tables share column names such as
            // NAME, RANK and COMMENT, and the prefixes keep those cursor columns apart.
            sql.append("A.").append(COLUM_LIST[i]).append(" AS A_").append(COLUM_LIST[i]).append(",");
        }
        // B is MUnit
        for (int i = 0; i < MUnitSchema.COLUM_LIST.length; i++) {
            sql.append("B.").append(MUnitSchema.COLUM_LIST[i]).append(" AS B_").append(MUnitSchema.COLUM_LIST[i]).append(",");
        }
        // C is MItem
        for (int i = 0; i < MItemSchema.COLUM_LIST.length; i++) {
            // The A and B loops always end with a comma. Only this last loop drops the comma after
            // its final column, so the list closes just before FROM.
            sql.append("C.").append(MItemSchema.COLUM_LIST[i]).append(" AS C_").append(MItemSchema.COLUM_LIST[i]);
            if (i < MItemSchema.COLUM_LIST.length - 1) {
                sql.append(",");
            }
        }
        sql.append(" FROM ");
        sql.append("M_POPULATION").append(" A");
        // LEFT JOIN keeps population rows whose REWARD_UNIT_ID or REWARD_ITEM_ID matches nothing,
        // and the B_ or C_ columns of those rows come back NULL.
        sql.append(" LEFT JOIN ").append("M_UNIT").append(" B");
        sql.append(" ON A.REWARD_UNIT_ID = B.UNIT_ID ");
        sql.append(" LEFT JOIN ").append("M_ITEM").append(" C");
        sql.append(" ON A.REWARD_ITEM_ID = C.ITEM_ID");
        // Ascending POPULATION_ID sets the order of the returned list.
        sql.append(" ORDER BY A.").append("POPULATION_ID");

        Cursor c;
        // A handle passed in by the caller is used as is, so the read can take part in that
        // caller's open transaction. Without one, a readable database is opened from con with the
        // key given here.
        if (null == tmpTranDb) {
        	// open readable database.
            SQLiteDatabase db = con.getReadableDatabase("w12345678");
            c = db.rawQuery(sql.toString(), null);
        } else {
            c = tmpTranDb.rawQuery(sql.toString(), null);
        }

        // list of return value
        final List<CastleRewardDto> retList = new ArrayList<CastleRewardDto>();

        //----------------------------
        // convert rows to return value.
        //----------------------------
        if (c.moveToFirst()) {

            do {
            	// A new CastleRewardDto and MPopulationDto are made for each row, so every entry
            	// in the list is a separate object.
            	retDto = new CastleRewardDto();
            	retDto.mPopulationDto = new MPopulationDto();
            	// Columns are read by their aliases. getColumnIndex returns -1 for a name that is
            	// missing from the query, so each literal must match an entry in the matching
            	// COLUM_LIST.
            	retDto.mPopulationDto.populationId = c.getInt(c.getColumnIndex("A_POPULATION_ID"));
            	retDto.mPopulationDto.population = c.getInt(c.getColumnIndex("A_POPULATION"));
            	retDto.mPopulationDto.rewardCoin = c.getInt(c.getColumnIndex("A_REWARD_COIN"));
            	retDto.mPopulationDto.rewardFp = c.getInt(c.getColumnIndex("A_REWARD_FP"));
            	retDto.mPopulationDto.rewardJem = c.getInt(c.getColumnIndex("A_REWARD_JEM"));
            	retDto.mPopulationDto.rewardUnitId = c.getInt(c.getColumnIndex("A_REWARD_UNIT_ID"));
            	retDto.mPopulationDto.rewardItemId = c.getInt(c.getColumnIndex("A_REWARD_ITEM_ID"));

                // The unit part is filled only for a positive rewardUnitId. With 0, rewardDto
                // stays null unless the item branch below creates it.
                if (retDto.mPopulationDto.rewardUnitId > 0) {

                	retDto.rewardDto = new RewardDto();
            		retDto.rewardDto.mUnitDto = new MUnitDto();

                	// Every B_ column maps to the MUnitDto field of the same meaning. A new unit
                	// column has to be added both to MUnitSchema.COLUM_LIST and here.
                	retDto.rewardDto.mUnitDto.unitId = c.getInt(c.getColumnIndex("B_UNIT_ID"));
                	retDto.rewardDto.mUnitDto.name = c.getString(c.getColumnIndex("B_NAME"));
                	retDto.rewardDto.mUnitDto.rank = c.getInt(c.getColumnIndex("B_RANK"));
                	retDto.rewardDto.mUnitDto.size = c.getInt(c.getColumnIndex("B_SIZE"));
                	retDto.rewardDto.mUnitDto.cost = c.getInt(c.getColumnIndex("B_COST"));
                	retDto.rewardDto.mUnitDto.hp = c.getInt(c.getColumnIndex("B_HP"));
                	retDto.rewardDto.mUnitDto.pAtk = c.getInt(c.getColumnIndex("B_P_ATK"));
                	retDto.rewardDto.mUnitDto.mAtk = c.getInt(c.getColumnIndex("B_M_ATK"));
                	retDto.rewardDto.mUnitDto.pDef = c.getInt(c.getColumnIndex("B_P_DEF"));
                	retDto.rewardDto.mUnitDto.mDef = c.getInt(c.getColumnIndex("B_M_DEF"));
                	retDto.rewardDto.mUnitDto.tec = c.getInt(c.getColumnIndex("B_TEC"));
                	retDto.rewardDto.mUnitDto.agi = c.getInt(c.getColumnIndex("B_AGI"));
                	retDto.rewardDto.mUnitDto.move = c.getInt(c.getColumnIndex("B_MOVE"));
                	retDto.rewardDto.mUnitDto.maxLv = c.getInt(c.getColumnIndex("B_MAX_LV"));
                	retDto.rewardDto.mUnitDto.maxHp = c.getInt(c.getColumnIndex("B_MAX_HP"));
                	retDto.rewardDto.mUnitDto.maxPAtk = c.getInt(c.getColumnIndex("B_MAX_P_ATK"));
                	retDto.rewardDto.mUnitDto.maxMAtk = c.getInt(c.getColumnIndex("B_MAX_M_ATK"));
                	retDto.rewardDto.mUnitDto.maxPDef = c.getInt(c.getColumnIndex("B_MAX_P_DEF"));
                	retDto.rewardDto.mUnitDto.maxMDef = c.getInt(c.getColumnIndex("B_MAX_M_DEF"));
                	retDto.rewardDto.mUnitDto.maxTec = c.getInt(c.getColumnIndex("B_MAX_TEC"));
                	retDto.rewardDto.mUnitDto.maxAgi = c.getInt(c.getColumnIndex("B_MAX_AGI"));
                	retDto.rewardDto.mUnitDto.ldSkillId = c.getInt(c.getColumnIndex("B_LD_SKILL_ID"));
                	retDto.rewardDto.mUnitDto.oneSkillId1 = c.getInt(c.getColumnIndex("B_ONE_SKILL_ID_1"));
                	retDto.rewardDto.mUnitDto.oneSkillId2 = c.getInt(c.getColumnIndex("B_ONE_SKILL_ID_2"));
                	retDto.rewardDto.mUnitDto.ldSkillKbn = c.getInt(c.getColumnIndex("B_LD_SKILL_KBN"));
                	retDto.rewardDto.mUnitDto.oneSkillKbn1 = c.getInt(c.getColumnIndex("B_ONE_SKILL_KBN_1"));
                	retDto.rewardDto.mUnitDto.oneSkillKbn2 = c.getInt(c.getColumnIndex("B_ONE_SKILL_KBN_2"));
                	retDto.rewardDto.mUnitDto.upHp = c.getInt(c.getColumnIndex("B_UP_HP"));
                	retDto.rewardDto.mUnitDto.upPAtk = c.getInt(c.getColumnIndex("B_UP_P_ATK"));
                	retDto.rewardDto.mUnitDto.upMAtk = c.getInt(c.getColumnIndex("B_UP_M_ATK"));
                	retDto.rewardDto.mUnitDto.upPDef = c.getInt(c.getColumnIndex("B_UP_P_DEF"));
                	retDto.rewardDto.mUnitDto.upMDef = c.getInt(c.getColumnIndex("B_UP_M_DEF"));
                	retDto.rewardDto.mUnitDto.upTec = c.getInt(c.getColumnIndex("B_UP_TEC"));
                	retDto.rewardDto.mUnitDto.upAgi = c.getInt(c.getColumnIndex("B_UP_AGI"));
                	retDto.rewardDto.mUnitDto.flyFlg = c.getInt(c.getColumnIndex("B_FLY_FLG"));
                	retDto.rewardDto.mUnitDto.waterFlg = c.getInt(c.getColumnIndex("B_WATER_FLG"));
                	retDto.rewardDto.mUnitDto.aSkillName = c.getString(c.getColumnIndex("B_A_SKILL_NAME"));
                	retDto.rewardDto.mUnitDto.aSkillSp = c.getInt(c.getColumnIndex("B_A_SKILL_SP"));
                	retDto.rewardDto.mUnitDto.aSkillType = c.getInt(c.getColumnIndex("B_A_SKILL_TYPE"));
                	retDto.rewardDto.mUnitDto.aSkillAtk = c.getInt(c.getColumnIndex("B_A_SKILL_ATK"));
                	retDto.rewardDto.mUnitDto.aSkillHit = c.getInt(c.getColumnIndex("B_A_SKILL_HIT"));
                	retDto.rewardDto.mUnitDto.aSkillAttr = c.getInt(c.getColumnIndex("B_A_SKILL_ATTR"));
                	retDto.rewardDto.mUnitDto.aSkillFrom = c.getInt(c.getColumnIndex("B_A_SKILL_FROM"));
                	retDto.rewardDto.mUnitDto.aSkillTo = c.getInt(c.getColumnIndex("B_A_SKILL_TO"));
                	retDto.rewardDto.mUnitDto.arlUnitId = c.getInt(c.getColumnIndex("B_ARL_UNIT_ID"));
                	retDto.rewardDto.mUnitDto.skillId1 = c.getInt(c.getColumnIndex("B_SKILL_ID_1"));
                	retDto.rewardDto.mUnitDto.skillId2 = c.getInt(c.getColumnIndex("B_SKILL_ID_2"));
                	retDto.rewardDto.mUnitDto.skillId3 = c.getInt(c.getColumnIndex("B_SKILL_ID_3"));
                	retDto.rewardDto.mUnitDto.skillKbn1 = c.getInt(c.getColumnIndex("B_SKILL_KBN_1"));
                	retDto.rewardDto.mUnitDto.skillKbn2 = c.getInt(c.getColumnIndex("B_SKILL_KBN_2"));
                	retDto.rewardDto.mUnitDto.skillKbn3 = c.getInt(c.getColumnIndex("B_SKILL_KBN_3"));
                	retDto.rewardDto.mUnitDto.aiAction = c.getInt(c.getColumnIndex("B_AI_ACTION"));
                	retDto.rewardDto.mUnitDto.comment = c.getString(c.getColumnIndex("B_COMMENT"));

                }

                if (retDto.mPopulationDto.rewardItemId > 0) {
                	// If the unit branch already created rewardDto, it is reused, so one RewardDto
                	// can hold both a unit and an item. With unit id 0 and item id 5, the
                	// RewardDto holds only mItemDto. When both ids are 0 or less, rewardDto stays
                	// null.
                	if (null == retDto.rewardDto) {
                    	retDto.rewardDto = new RewardDto();
                	}
                	retDto.rewardDto.mItemDto = new MItemDto();

                	// C_ columns come from M_ITEM and map one to one onto MItemDto fields.
                	retDto.rewardDto.mItemDto.itemId = c.getInt(c.getColumnIndex("C_ITEM_ID"));
                	retDto.rewardDto.mItemDto.name = c.getString(c.getColumnIndex("C_NAME"));
                	retDto.rewardDto.mItemDto.rank = c.getInt(c.getColumnIndex("C_RANK"));
                	retDto.rewardDto.mItemDto.itemKbn = c.getInt(c.getColumnIndex("C_ITEM_KBN"));
                	retDto.rewardDto.mItemDto.skillKbn = c.getInt(c.getColumnIndex("C_SKILL_KBN"));
                	retDto.rewardDto.mItemDto.skillId = c.getInt(c.getColumnIndex("C_SKILL_ID"));
                	retDto.rewardDto.mItemDto.addSkillId = c.getInt(c.getColumnIndex("C_ADD_SKILL_ID"));
                	retDto.rewardDto.mItemDto.addSkillKbn = c.getInt(c.getColumnIndex("C_ADD_SKILL_KBN"));
                	retDto.rewardDto.mItemDto.coin = c.getInt(c.getColumnIndex("C_COIN"));
                	retDto.rewardDto.mItemDto.dropFlg = c.getInt(c.getColumnIndex("C_DROP_FLG"));
                	retDto.rewardDto.mItemDto.comment = c.getString(c.getColumnIndex("C_COMMENT"));
                }

                // The row is added whether or not a reward object was attached, so the list has
                // exactly one entry per population row.
                retList.add(retDto);

            } while (c.moveToNext());
        }

        // The cursor is closed only after every row has been copied, because the DTOs hold plain
        // values and keep no reference to it.
        c.close();

        // If the query returns no rows, moveToFirst is false and an empty list is returned.
        return retList;
    }
}
