/*
 * Reads unit rows from a SQLCipher database into UnitDto lists for four sources: the player's own
 * units (optionally joined with party slots), friend units, pending-application units and the
 * enemy units deployed on a stage. Each query method builds its SQL as a string and aliases every
 * column as a table letter, an underscore and the column name. The cursor reader then fetches each
 * value by that alias and copies it into a fresh group of DTOs, one UnitDto per row, before
 * closing the cursor and returning the list. A method runs on the database handle the caller
 * passes in, or on a readable database opened from con when that handle is null. In this class,
 * the constructor is what sets up con.
 */
package com.nordemex.srpg.dao.common;

import android.content.Context;
import android.database.Cursor;

import com.nordemex.srpg.constant.Constant;
import com.nordemex.srpg.dao.AbstractDao;
import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.dto.entity.MDeployDto;
import com.nordemex.srpg.dto.entity.MItemDto;
import com.nordemex.srpg.dto.entity.MUnitDto;
import com.nordemex.srpg.dto.entity.TApplyDto;
import com.nordemex.srpg.dto.entity.TFriendDto;
import com.nordemex.srpg.dto.entity.TItemDto;
import com.nordemex.srpg.dto.entity.TPartyDto;
import com.nordemex.srpg.dto.entity.TUnitDto;
import com.nordemex.srpg.helper.DBConnection;
import com.nordemex.srpg.scheme.MDeploySchema;
import com.nordemex.srpg.scheme.MItemSchema;
import com.nordemex.srpg.scheme.MUnitSchema;
import com.nordemex.srpg.scheme.TApplySchema;
import com.nordemex.srpg.scheme.TFriendSchema;
import com.nordemex.srpg.scheme.TItemSchema;
import com.nordemex.srpg.scheme.TPartySchema;
import com.nordemex.srpg.scheme.TUnitSchema;
import com.nordemex.srpg.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

import org.apache.commons.lang.StringUtils;

/**
 * Every select method here follows one pattern: string-built SQL with prefixed column aliases, a
 * choice between a caller-supplied handle and con, a do/while loop over the cursor, and a new
 * UnitDto per row. When a schema's COLUM_LIST changes, the alias names looked up by getColumnIndex
 * in the readers below must change with it, because every value is found by alias text and not by
 * position.
 */
public class UnitDao extends AbstractDao {

	/**
	 * コンストラクタ
	 */
	public UnitDao(Context ctx){

		// DB生成
		if(con == null){
			// SQLCipher's native libraries are loaded before any connection is requested. Both
			// this step and the next run only while con is still null, so a DAO built after con is
			// set skips them.
			SQLiteDatabase.loadLibs(ctx);
			// DBConnection.getInstance supplies the helper whose getReadableDatabase each select
			// method calls when no handle is passed in.
			this.con = DBConnection.getInstance(ctx);
		}
	}
	/**
	 * 味方ユニットリスト取得
	 * @param tmpTranDb tmpTranDb
	 * @param partyJoinFlg パーティとの結合フラグ
	 * @param dto 検索条件
	 * @return 取得内容
	 */
	public List<UnitDto> selectAllyUnitList(SQLiteDatabase tmpTranDb, boolean partyJoinFlg, UnitDto dto){


		// retDto is the row currently being filled. After each row is added it is replaced with a
		// new instance, so list entries never share a DTO.
		UnitDto retDto = new UnitDto();

		// Each column is prefixed with its table letter: A party, B owned unit, C unit master, D
		// owned item, E item master, F party membership. This keeps columns that share a name,
		// such as UNIT_ID or TID, distinct in the cursor.
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT ");

		// Party columns are selected only when T_PARTY is joined as A. Without the join there are
		// no A_ aliases, and the reader skips them under the same flag.
		if(partyJoinFlg){
			for(int i = 0; i < TPartySchema.COLUM_LIST.length; i++){
				sql.append("A." + TPartySchema.COLUM_LIST[i] + " AS A_" + TPartySchema.COLUM_LIST[i]);
				sql.append(",");
			}
		}
		// Every block except the item-master block appends a comma after each of its columns. This
		// keeps the SELECT list valid whether or not the optional party block is included.
		for(int i = 0; i < TUnitSchema.COLUM_LIST.length; i++){
			sql.append("B." + TUnitSchema.COLUM_LIST[i] + " AS B_" + TUnitSchema.COLUM_LIST[i]);
			sql.append(",");
		}
		for(int i = 0; i < MUnitSchema.COLUM_LIST.length; i++){
			sql.append("C." + MUnitSchema.COLUM_LIST[i] + " AS C_" + MUnitSchema.COLUM_LIST[i]);
			sql.append(",");
		}
		for(int i = 0; i < TItemSchema.COLUM_LIST.length; i++){
			sql.append("D." + TItemSchema.COLUM_LIST[i] + " AS D_" + TItemSchema.COLUM_LIST[i]);
			sql.append(",");
		}
		// The item-master block omits the comma after its final column. The party-membership
		// column that follows supplies its own leading comma.
		for(int i = 0; i < MItemSchema.COLUM_LIST.length; i++){
			sql.append("E." + MItemSchema.COLUM_LIST[i] + " AS E_" + MItemSchema.COLUM_LIST[i]);
			if(i < MItemSchema.COLUM_LIST.length - 1){
				sql.append(",");
			}
		}
		// F_UNIT_ID is the only column taken from the grouped party subquery joined below. The
		// reader uses it solely to set partyFlg.
		sql.append("," + "F." + "UNIT_ID" + " AS F_" + "UNIT_ID");

		sql.append(" FROM ");
		// With partyJoinFlg, T_PARTY drives the query and gives one row per T_PARTY row whose
		// UNIT_ID equals an owned unit's TID. A unit listed in two party rows therefore appears
		// twice. Without the flag, each owned unit row appears once before filtering.
		if(partyJoinFlg){
			sql.append("T_PARTY" + " A INNER JOIN " + "T_UNIT" + " B ON "
					+ " A." + "UNIT_ID" + " = " + " B." + "TID");
		}else{
			sql.append("T_UNIT" + " B ");
		}
		// The inner join to M_UNIT drops any owned unit whose UNIT_ID has no master row.
		sql.append(" INNER JOIN " + "M_UNIT" + " C ON "
				+ " C." + "UNIT_ID" + " = " + " B." + "UNIT_ID");
		// Left joins keep units that have no equipped item. In that case the D and E columns come
		// back NULL, and the reader relies on that to decide whether to build item DTOs.
		sql.append(" LEFT JOIN " + "T_ITEM" + " D ON "
				+ " D." + "TID" + " = " + " B." + "ITEM_ID");
		sql.append(" LEFT JOIN " + "M_ITEM" + " E ON "
				+ " E." + "ITEM_ID" + " = " + " D." + "ITEM_ID");
		// Grouping T_PARTY by UNIT_ID yields at most one row per unit TID. The join can therefore
		// mark party membership without multiplying rows. F.UNIT_ID is NULL for a unit that is in
		// no party.
		sql.append(" LEFT JOIN (SELECT UNIT_ID FROM T_PARTY GROUP BY UNIT_ID) F ON F.UNIT_ID = " + " B." + "TID");

		// WHERE 1=1 lets every optional filter below start with AND, whichever of them are
		// present.
		sql.append(" WHERE 1=1 ");

		// A null dto adds no filters, so every owned unit (or every party row) is returned in the
		// chosen order. rawQuery is called with no bind arguments, so every filter value below is
		// written into the SQL text itself.
		if(dto != null){
			// unitId filters on the master unit id stored in B, while tid filters on the owned
			// unit's own row id. Both filters may be set together.
			if(dto.tUnitDto != null && dto.tUnitDto.unitId != null){
				sql.append(" AND B." + "UNIT_ID" + " = " + dto.tUnitDto.unitId.toString());
			}
			if(dto.tUnitDto != null && dto.tUnitDto.tid != null){
				sql.append(" AND B." + "TID" + " = " + dto.tUnitDto.tid.toString());
			}
			// The NO condition refers to alias A, which exists only in the party-joined query, so
			// this filter needs partyJoinFlg to be true.
			if(dto.tPartyDto != null && dto.tPartyDto.no != null){
				sql.append(" AND A." + "NO" + " = " + dto.tPartyDto.no.toString());
			}
			// existNo excludes units already placed in the given party number, using a correlated
			// NOT EXISTS on T_PARTY, and applies only to the unjoined query. Example: with existNo
			// 2, owned unit TID 15 stays only if no T_PARTY row has UNIT_ID 15 and NO 2.
			if((!partyJoinFlg) && dto.tPartyDto != null && dto.tPartyDto.existNo != null){
				sql.append(" AND NOT EXISTS ( SELECT 1 FROM T_PARTY TP WHERE TP.UNIT_ID = B.TID AND TP.NO = "
						+ dto.tPartyDto.existNo.toString() + " ) ");
			}
			// removeLvMax keeps only units whose level is still below the MAX_LV of their master
			// row.
			if(dto.removeLvMax){
				sql.append(" AND B." + "LV" + " < " + " C." + "MAX_LV");
			}
			// lv is a strict lower bound: lv 10 keeps units at level 11 and above. A value of 0 or
			// below adds no condition.
			if(dto.lv > 0){
				sql.append(" AND B." + "LV" + " > " + dto.lv);
			}
			// A LOCK_FLG of NULL or 0 both count as not locked. SQLite accepts == as an equality
			// operator.
			if(dto.lockNotExists){
				sql.append(" AND (B." + "LOCK_FLG" + " IS NULL");
				sql.append(" OR B." + "LOCK_FLG" + " == 0)");
			}
			// unitTidList limits the result to the listed owned-unit ids: [3, 8, 21] becomes B.TID
			// IN (3,8,21). The list is checked only for null, so an empty list produces IN ().
			if(dto.unitTidList != null){
				StringBuilder in = new StringBuilder();
				for(int tid : dto.unitTidList){
					if(in.length() > 0) in.append(",");
					in.append(Integer.toString(tid));
				}
				sql.append(" AND B." + "TID" + " IN (" + in.toString() + ")");
			}
			// An awakening item selects units at their master MAX_LV whose master row has an
			// ARL_UNIT_ID above 0 and a rank of 3 or 4.
			if(dto.itemIdAwake > 0){
				sql.append(" AND B." + "LV" + " = " + " C." + "MAX_LV");
				sql.append(" AND C." + "ARL_UNIT_ID" + " > 0");
				sql.append(" AND C." + "RANK" + " IN (3, 4)");
				// 覚醒アイテムIDから属性を決定
				int attr = 0;
				// The six checks map each awakening constant to an attribute number from 1 to 6.
				// For example, an itemIdAwake equal to ITEM_ID_AWAKE_WATER sets attr to 2, which
				// adds B.ATTR = 2.
				if(dto.itemIdAwake == Constant.ITEM_ID_AWAKE_FIRE){
					attr = 1;
				}
				if(dto.itemIdAwake == Constant.ITEM_ID_AWAKE_WATER){
					attr = 2;
				}
				if(dto.itemIdAwake == Constant.ITEM_ID_AWAKE_THUNDER){
					attr = 3;
				}
				if(dto.itemIdAwake == Constant.ITEM_ID_AWAKE_WIND){
					attr = 4;
				}
				if(dto.itemIdAwake == Constant.ITEM_ID_AWAKE_DARK){
					attr = 5;
				}
				if(dto.itemIdAwake == Constant.ITEM_ID_AWAKE_LIGHT){
					attr = 6;
				}
				// If itemIdAwake matches none of the six constants, attr stays 0 and no attribute
				// condition is added. The level, ARL_UNIT_ID and rank conditions still apply.
				if(attr > 0){
					sql.append(" AND B." + "ATTR" + " = " + attr);
				}
			}
			// Sublimation uses the same max-level and ARL_UNIT_ID conditions, but requires rank 5
			// or 6 and adds no attribute filter. If both item fields are set, the two rank lists
			// exclude each other and no row matches.
			if(dto.itemIdSublimate > 0){
				sql.append(" AND B." + "LV" + " = " + " C." + "MAX_LV");
				sql.append(" AND C." + "ARL_UNIT_ID" + " > 0");
				sql.append(" AND C." + "RANK" + " IN (5, 6)");
			}
		}
		// Party-joined results are ordered by party number and then slot SORT. The plain list is
		// ordered by rank descending, then level descending, then master UNIT_ID. For example,
		// rank 5 level 30 comes before rank 5 level 12, which comes before rank 4 level 50.
		if(partyJoinFlg){
			sql.append(" ORDER BY " + "A." + "NO" + ", A." + "SORT");
		}else{
			sql.append(" ORDER BY " + "C." + "RANK" + " DESC,B." + "LV" + " DESC,B." + "UNIT_ID");
		}


		// The cursor comes from one of two handles, and this method closes it on the normal path.
		Cursor c = null;
		// A null tmpTranDb opens a readable database from con using the passphrase string.
		// Otherwise the query runs on the caller's handle, so it reads through the same database
		// object the caller already has open.
		if(tmpTranDb == null){
			SQLiteDatabase db = con.getReadableDatabase("YOUR_DB_PASSWORD");
			c = db.rawQuery(sql.toString(), null);
		}else{
			c = tmpTranDb.rawQuery(sql.toString(), null);
		}

		// The list is created even when nothing matches, so the method returns an empty list
		// rather than null.
		List<UnitDto> retList = new ArrayList<UnitDto>();
		// moveToFirst returns false for an empty result, so the do/while body never runs.
		if(c.moveToFirst()){

			do{
				// Party fields are read only under the same flag that added the A_ columns to the
				// SELECT.
				if(partyJoinFlg){
					retDto.tPartyDto = new TPartyDto();
					retDto.tPartyDto.tid = c.getInt(c.getColumnIndex("A_TID"));
					retDto.tPartyDto.no = c.getInt(c.getColumnIndex("A_NO"));
					retDto.tPartyDto.unitId = c.getInt(c.getColumnIndex("A_UNIT_ID"));
					retDto.tPartyDto.sort = c.getInt(c.getColumnIndex("A_SORT"));
				}

				// Owned-unit values come from the B_ aliases. Each column index is looked up by
				// name again on every row.
				retDto.tUnitDto = new TUnitDto();
				retDto.tUnitDto.tid  = c.getInt(c.getColumnIndex("B_TID"));
				retDto.tUnitDto.unitId  = c.getInt(c.getColumnIndex("B_UNIT_ID"));
				retDto.tUnitDto.attr  = c.getInt(c.getColumnIndex("B_ATTR"));
				retDto.tUnitDto.skillFlg  = c.getInt(c.getColumnIndex("B_SKILL_FLG"));
				retDto.tUnitDto.transCnt  = c.getInt(c.getColumnIndex("B_TRANS_CNT"));
				retDto.tUnitDto.exp  = c.getInt(c.getColumnIndex("B_EXP"));
				retDto.tUnitDto.lv  = c.getInt(c.getColumnIndex("B_LV"));
				retDto.tUnitDto.hp  = c.getInt(c.getColumnIndex("B_HP"));
				retDto.tUnitDto.pAtk  = c.getInt(c.getColumnIndex("B_P_ATK"));
				retDto.tUnitDto.mAtk  = c.getInt(c.getColumnIndex("B_M_ATK"));
				retDto.tUnitDto.pDef  = c.getInt(c.getColumnIndex("B_P_DEF"));
				retDto.tUnitDto.mDef  = c.getInt(c.getColumnIndex("B_M_DEF"));
				retDto.tUnitDto.tec  = c.getInt(c.getColumnIndex("B_TEC"));
				retDto.tUnitDto.agi  = c.getInt(c.getColumnIndex("B_AGI"));
				retDto.tUnitDto.skillId1  = c.getInt(c.getColumnIndex("B_SKILL_ID_1"));
				retDto.tUnitDto.skillId2  = c.getInt(c.getColumnIndex("B_SKILL_ID_2"));
				retDto.tUnitDto.skillId3  = c.getInt(c.getColumnIndex("B_SKILL_ID_3"));
				retDto.tUnitDto.skillId4  = c.getInt(c.getColumnIndex("B_SKILL_ID_4"));
				retDto.tUnitDto.skillId5  = c.getInt(c.getColumnIndex("B_SKILL_ID_5"));
				retDto.tUnitDto.skillKbn1  = c.getInt(c.getColumnIndex("B_SKILL_KBN_1"));
				retDto.tUnitDto.skillKbn2  = c.getInt(c.getColumnIndex("B_SKILL_KBN_2"));
				retDto.tUnitDto.skillKbn3  = c.getInt(c.getColumnIndex("B_SKILL_KBN_3"));
				retDto.tUnitDto.skillKbn4  = c.getInt(c.getColumnIndex("B_SKILL_KBN_4"));
				retDto.tUnitDto.skillKbn5  = c.getInt(c.getColumnIndex("B_SKILL_KBN_5"));
				retDto.tUnitDto.itemId  = c.getInt(c.getColumnIndex("B_ITEM_ID"));
				retDto.tUnitDto.lockFlg  = c.getInt(c.getColumnIndex("B_LOCK_FLG"));
				// INS_DATE is read as text and converted by DateUtil with the pattern yyyy/MM/dd
				// HH:mm:ss.
				retDto.tUnitDto.insDate  = DateUtil.string2date(c.getString(c.getColumnIndex("B_INS_DATE")), "yyyy/MM/dd HH:mm:ss");

				// In this method the unit master is read from the C_ aliases, while the other
				// three methods read the same fields under B_.
				retDto.mUnitDto = new MUnitDto();
				retDto.mUnitDto.unitId = c.getInt(c.getColumnIndex("C_UNIT_ID"));
				retDto.mUnitDto.name = c.getString(c.getColumnIndex("C_NAME"));
				retDto.mUnitDto.rank = c.getInt(c.getColumnIndex("C_RANK"));
				retDto.mUnitDto.size = c.getInt(c.getColumnIndex("C_SIZE"));
				retDto.mUnitDto.cost = c.getInt(c.getColumnIndex("C_COST"));
				retDto.mUnitDto.hp = c.getInt(c.getColumnIndex("C_HP"));
				retDto.mUnitDto.pAtk = c.getInt(c.getColumnIndex("C_P_ATK"));
				retDto.mUnitDto.mAtk = c.getInt(c.getColumnIndex("C_M_ATK"));
				retDto.mUnitDto.pDef = c.getInt(c.getColumnIndex("C_P_DEF"));
				retDto.mUnitDto.mDef = c.getInt(c.getColumnIndex("C_M_DEF"));
				retDto.mUnitDto.tec = c.getInt(c.getColumnIndex("C_TEC"));
				retDto.mUnitDto.agi = c.getInt(c.getColumnIndex("C_AGI"));
				retDto.mUnitDto.move = c.getInt(c.getColumnIndex("C_MOVE"));
				retDto.mUnitDto.maxLv = c.getInt(c.getColumnIndex("C_MAX_LV"));
				retDto.mUnitDto.maxHp = c.getInt(c.getColumnIndex("C_MAX_HP"));
				retDto.mUnitDto.maxPAtk = c.getInt(c.getColumnIndex("C_MAX_P_ATK"));
				retDto.mUnitDto.maxMAtk = c.getInt(c.getColumnIndex("C_MAX_M_ATK"));
				retDto.mUnitDto.maxPDef = c.getInt(c.getColumnIndex("C_MAX_P_DEF"));
				retDto.mUnitDto.maxMDef = c.getInt(c.getColumnIndex("C_MAX_M_DEF"));
				retDto.mUnitDto.maxTec = c.getInt(c.getColumnIndex("C_MAX_TEC"));
				retDto.mUnitDto.maxAgi = c.getInt(c.getColumnIndex("C_MAX_AGI"));
				retDto.mUnitDto.ldSkillId = c.getInt(c.getColumnIndex("C_LD_SKILL_ID"));
				retDto.mUnitDto.oneSkillId1 = c.getInt(c.getColumnIndex("C_ONE_SKILL_ID_1"));
				retDto.mUnitDto.oneSkillId2 = c.getInt(c.getColumnIndex("C_ONE_SKILL_ID_2"));
				retDto.mUnitDto.ldSkillKbn = c.getInt(c.getColumnIndex("C_LD_SKILL_KBN"));
				retDto.mUnitDto.oneSkillKbn1 = c.getInt(c.getColumnIndex("C_ONE_SKILL_KBN_1"));
				retDto.mUnitDto.oneSkillKbn2 = c.getInt(c.getColumnIndex("C_ONE_SKILL_KBN_2"));
				retDto.mUnitDto.upHp = c.getInt(c.getColumnIndex("C_UP_HP"));
				retDto.mUnitDto.upPAtk = c.getInt(c.getColumnIndex("C_UP_P_ATK"));
				retDto.mUnitDto.upMAtk = c.getInt(c.getColumnIndex("C_UP_M_ATK"));
				retDto.mUnitDto.upPDef = c.getInt(c.getColumnIndex("C_UP_P_DEF"));
				retDto.mUnitDto.upMDef = c.getInt(c.getColumnIndex("C_UP_M_DEF"));
				retDto.mUnitDto.upTec = c.getInt(c.getColumnIndex("C_UP_TEC"));
				retDto.mUnitDto.upAgi = c.getInt(c.getColumnIndex("C_UP_AGI"));
				retDto.mUnitDto.flyFlg = c.getInt(c.getColumnIndex("C_FLY_FLG"));
				retDto.mUnitDto.waterFlg = c.getInt(c.getColumnIndex("C_WATER_FLG"));
				retDto.mUnitDto.aSkillName = c.getString(c.getColumnIndex("C_A_SKILL_NAME"));
				retDto.mUnitDto.aSkillSp = c.getInt(c.getColumnIndex("C_A_SKILL_SP"));
				retDto.mUnitDto.aSkillType = c.getInt(c.getColumnIndex("C_A_SKILL_TYPE"));
				retDto.mUnitDto.aSkillAtk = c.getInt(c.getColumnIndex("C_A_SKILL_ATK"));
				retDto.mUnitDto.aSkillHit = c.getInt(c.getColumnIndex("C_A_SKILL_HIT"));
				retDto.mUnitDto.aSkillAttr = c.getInt(c.getColumnIndex("C_A_SKILL_ATTR"));
				retDto.mUnitDto.aSkillFrom = c.getInt(c.getColumnIndex("C_A_SKILL_FROM"));
				retDto.mUnitDto.aSkillTo = c.getInt(c.getColumnIndex("C_A_SKILL_TO"));
				retDto.mUnitDto.arlUnitId = c.getInt(c.getColumnIndex("C_ARL_UNIT_ID"));
				retDto.mUnitDto.skillId1 = c.getInt(c.getColumnIndex("C_SKILL_ID_1"));
				retDto.mUnitDto.skillId2 = c.getInt(c.getColumnIndex("C_SKILL_ID_2"));
				retDto.mUnitDto.skillId3 = c.getInt(c.getColumnIndex("C_SKILL_ID_3"));
				retDto.mUnitDto.skillKbn1 = c.getInt(c.getColumnIndex("C_SKILL_KBN_1"));
				retDto.mUnitDto.skillKbn2 = c.getInt(c.getColumnIndex("C_SKILL_KBN_2"));
				retDto.mUnitDto.skillKbn3 = c.getInt(c.getColumnIndex("C_SKILL_KBN_3"));
				retDto.mUnitDto.aiAction = c.getInt(c.getColumnIndex("C_AI_ACTION"));
				retDto.mUnitDto.comment = c.getString(c.getColumnIndex("C_COMMENT"));

				// A NULL D_TID means the left join found no owned item for this unit, and tItemDto
				// and mItemDto are then not assigned for the row.
				if(!c.isNull(c.getColumnIndex("D_TID"))){
					retDto.tItemDto = new TItemDto();
					retDto.tItemDto.tid = c.getInt(c.getColumnIndex("D_TID"));
					retDto.tItemDto.itemId = c.getInt(c.getColumnIndex("D_ITEM_ID"));
					retDto.tItemDto.insDate  = DateUtil.string2date(c.getString(c.getColumnIndex("D_INS_DATE")), "yyyy/MM/dd HH:mm:ss");

					// Once an owned item exists, mItemDto is filled from the E_ aliases without a
					// separate NULL check on E_ITEM_ID.
					retDto.mItemDto = new MItemDto();
					retDto.mItemDto.itemId = c.getInt(c.getColumnIndex("E_ITEM_ID"));
					retDto.mItemDto.name = c.getString(c.getColumnIndex("E_NAME"));
					retDto.mItemDto.rank = c.getInt(c.getColumnIndex("E_RANK"));
					retDto.mItemDto.itemKbn = c.getInt(c.getColumnIndex("E_ITEM_KBN"));
					retDto.mItemDto.skillKbn = c.getInt(c.getColumnIndex("E_SKILL_KBN"));
					retDto.mItemDto.skillId = c.getInt(c.getColumnIndex("E_SKILL_ID"));
					retDto.mItemDto.addSkillId = c.getInt(c.getColumnIndex("E_ADD_SKILL_ID"));
					retDto.mItemDto.addSkillKbn = c.getInt(c.getColumnIndex("E_ADD_SKILL_KBN"));
					retDto.mItemDto.coin = c.getInt(c.getColumnIndex("E_COIN"));
					retDto.mItemDto.dropFlg = c.getInt(c.getColumnIndex("E_DROP_FLG"));
					retDto.mItemDto.comment = c.getString(c.getColumnIndex("E_COMMENT"));
				}

				// F_UNIT_ID is NULL for a unit that is in no party. isNotEmpty returns false for
				// null or empty text, so partyFlg is set only for units found in T_PARTY.
				if(StringUtils.isNotEmpty(c.getString(c.getColumnIndex("F_UNIT_ID")))){
					retDto.partyFlg = true;
				}

				// The current row is added and then replaced by a new instance. Without the
				// replacement, every list entry would be the same object holding the last row's
				// values.
				retList.add(retDto);
				retDto = new UnitDto();

			}while(c.moveToNext());
		}
		// The cursor is closed after all rows are copied, and the returned DTOs hold only copied
		// values.
		c.close();

		return retList;
	}
	/**
	 * フレンドユニットリスト取得
	 * @param tmpTranDb tmpTranDb
	 * @param dto 検索条件
	 * @return 取得内容
	 */
	public List<UnitDto> selectFriendUnitList(SQLiteDatabase tmpTranDb, UnitDto dto){

		// Friend units have no owned-unit or owned-item rows. T_FRIEND carries the stats and item
		// id, M_UNIT supplies the master data, and M_ITEM supplies the item master.
		UnitDto retDto = new UnitDto();

		StringBuilder sql = new StringBuilder();
		sql.append("SELECT ");
		// In this method A is T_FRIEND, B is M_UNIT and C is M_ITEM. C_NAME here is therefore an
		// item name, not a unit name as in the ally query.
		for(int i = 0; i < TFriendSchema.COLUM_LIST.length; i++){
			sql.append("A." + TFriendSchema.COLUM_LIST[i] + " AS A_" + TFriendSchema.COLUM_LIST[i]);
			sql.append(",");
		}
		for(int i = 0; i < MUnitSchema.COLUM_LIST.length; i++){
			sql.append("B." + MUnitSchema.COLUM_LIST[i] + " AS B_" + MUnitSchema.COLUM_LIST[i]);
			sql.append(",");
		}
		// M_ITEM is the last block, so its final column omits the comma before FROM.
		for(int i = 0; i < MItemSchema.COLUM_LIST.length; i++){
			sql.append("C." + MItemSchema.COLUM_LIST[i] + " AS C_" + MItemSchema.COLUM_LIST[i]);
			if(i < MItemSchema.COLUM_LIST.length - 1){
				sql.append(",");
			}
		}

		sql.append(" FROM ");
		// The inner join drops friends whose UNIT_ID has no master row, and the left join keeps
		// friends with no matching item.
		sql.append("T_FRIEND" + " A INNER JOIN " + "M_UNIT" + " B");
		sql.append(" ON "
				+ " A." + "UNIT_ID" + " = " + " B." + "UNIT_ID");
		sql.append(" LEFT JOIN " + "M_ITEM" + " C");
		sql.append(" ON "
				+ " A." + "ITEM_ID" + " = " + " C." + "ITEM_ID");

		sql.append(" WHERE 1=1 ");

		if(dto != null){
			// userId is the only filter. With a null dto, tFriendDto or userId, every friend row
			// is returned, and since there is no ORDER BY, SQLite decides the row order.
			if(dto.tFriendDto != null && dto.tFriendDto.userId != null){
				sql.append(" AND A." + "USER_ID" + " = " + dto.tFriendDto.userId.toString());
			}
		}

		// This uses the same handle choice as the ally query: the caller's handle when given,
		// otherwise a readable database from con.
		Cursor c = null;
		if(tmpTranDb == null){
			SQLiteDatabase db = con.getReadableDatabase("YOUR_DB_PASSWORD");
			c = db.rawQuery(sql.toString(), null);
		}else{
			c = tmpTranDb.rawQuery(sql.toString(), null);
		}

		List<UnitDto> retList = new ArrayList<UnitDto>();
		if(c.moveToFirst()){

			do{
				// A fresh TFriendDto is built for each row, so friends never share stat objects.
				retDto.tFriendDto = new TFriendDto();

				// friendFlg is set on every row of this list, which lets callers tell friend units
				// from owned units in a mixed list.
				retDto.friendFlg = true;

				retDto.tFriendDto.userId = c.getInt(c.getColumnIndex("A_USER_ID"));
				retDto.tFriendDto.name = c.getString(c.getColumnIndex("A_NAME"));
				retDto.tFriendDto.userLv = c.getInt(c.getColumnIndex("A_USER_LV"));
				retDto.tFriendDto.unitId = c.getInt(c.getColumnIndex("A_UNIT_ID"));
				retDto.tFriendDto.lv = c.getInt(c.getColumnIndex("A_LV"));
				retDto.tFriendDto.hp = c.getInt(c.getColumnIndex("A_HP"));
				retDto.tFriendDto.pAtk = c.getInt(c.getColumnIndex("A_P_ATK"));
				retDto.tFriendDto.mAtk = c.getInt(c.getColumnIndex("A_M_ATK"));
				retDto.tFriendDto.pDef = c.getInt(c.getColumnIndex("A_P_DEF"));
				retDto.tFriendDto.mDef = c.getInt(c.getColumnIndex("A_M_DEF"));
				retDto.tFriendDto.tec = c.getInt(c.getColumnIndex("A_TEC"));
				retDto.tFriendDto.agi = c.getInt(c.getColumnIndex("A_AGI"));
				retDto.tFriendDto.attr = c.getInt(c.getColumnIndex("A_ATTR"));
				retDto.tFriendDto.skillId1 = c.getInt(c.getColumnIndex("A_SKILL_ID_1"));
				retDto.tFriendDto.skillId2 = c.getInt(c.getColumnIndex("A_SKILL_ID_2"));
				retDto.tFriendDto.skillId3 = c.getInt(c.getColumnIndex("A_SKILL_ID_3"));
				retDto.tFriendDto.skillId4 = c.getInt(c.getColumnIndex("A_SKILL_ID_4"));
				retDto.tFriendDto.skillId5 = c.getInt(c.getColumnIndex("A_SKILL_ID_5"));
				retDto.tFriendDto.skillKbn1 = c.getInt(c.getColumnIndex("A_SKILL_KBN_1"));
				retDto.tFriendDto.skillKbn2 = c.getInt(c.getColumnIndex("A_SKILL_KBN_2"));
				retDto.tFriendDto.skillKbn3 = c.getInt(c.getColumnIndex("A_SKILL_KBN_3"));
				retDto.tFriendDto.skillKbn4 = c.getInt(c.getColumnIndex("A_SKILL_KBN_4"));
				retDto.tFriendDto.skillKbn5 = c.getInt(c.getColumnIndex("A_SKILL_KBN_5"));
				retDto.tFriendDto.itemId = c.getInt(c.getColumnIndex("A_ITEM_ID"));
				retDto.tFriendDto.fp = c.getInt(c.getColumnIndex("A_FP"));
				// All three friend dates are parsed from text with the same yyyy/MM/dd HH:mm:ss
				// pattern as the other stored dates.
				retDto.tFriendDto.supportDate  = DateUtil.string2date(c.getString(c.getColumnIndex("A_SUPPORT_DATE")), "yyyy/MM/dd HH:mm:ss");
				retDto.tFriendDto.fightDate  = DateUtil.string2date(c.getString(c.getColumnIndex("A_FIGHT_DATE")), "yyyy/MM/dd HH:mm:ss");
				retDto.tFriendDto.loginDate  = DateUtil.string2date(c.getString(c.getColumnIndex("A_LOGIN_DATE")), "yyyy/MM/dd HH:mm:ss");

				retDto.mUnitDto = new MUnitDto();

				retDto.mUnitDto.unitId = c.getInt(c.getColumnIndex("B_UNIT_ID"));
				retDto.mUnitDto.name = c.getString(c.getColumnIndex("B_NAME"));
				retDto.mUnitDto.rank = c.getInt(c.getColumnIndex("B_RANK"));
				retDto.mUnitDto.size = c.getInt(c.getColumnIndex("B_SIZE"));
				retDto.mUnitDto.cost = c.getInt(c.getColumnIndex("B_COST"));
				retDto.mUnitDto.hp = c.getInt(c.getColumnIndex("B_HP"));
				retDto.mUnitDto.pAtk = c.getInt(c.getColumnIndex("B_P_ATK"));
				retDto.mUnitDto.mAtk = c.getInt(c.getColumnIndex("B_M_ATK"));
				retDto.mUnitDto.pDef = c.getInt(c.getColumnIndex("B_P_DEF"));
				retDto.mUnitDto.mDef = c.getInt(c.getColumnIndex("B_M_DEF"));
				retDto.mUnitDto.tec = c.getInt(c.getColumnIndex("B_TEC"));
				retDto.mUnitDto.agi = c.getInt(c.getColumnIndex("B_AGI"));
				retDto.mUnitDto.move = c.getInt(c.getColumnIndex("B_MOVE"));
				retDto.mUnitDto.maxLv = c.getInt(c.getColumnIndex("B_MAX_LV"));
				retDto.mUnitDto.maxHp = c.getInt(c.getColumnIndex("B_MAX_HP"));
				retDto.mUnitDto.maxPAtk = c.getInt(c.getColumnIndex("B_MAX_P_ATK"));
				retDto.mUnitDto.maxMAtk = c.getInt(c.getColumnIndex("B_MAX_M_ATK"));
				retDto.mUnitDto.maxPDef = c.getInt(c.getColumnIndex("B_MAX_P_DEF"));
				retDto.mUnitDto.maxMDef = c.getInt(c.getColumnIndex("B_MAX_M_DEF"));
				retDto.mUnitDto.maxTec = c.getInt(c.getColumnIndex("B_MAX_TEC"));
				retDto.mUnitDto.maxAgi = c.getInt(c.getColumnIndex("B_MAX_AGI"));
				retDto.mUnitDto.ldSkillId = c.getInt(c.getColumnIndex("B_LD_SKILL_ID"));
				retDto.mUnitDto.oneSkillId1 = c.getInt(c.getColumnIndex("B_ONE_SKILL_ID_1"));
				retDto.mUnitDto.oneSkillId2 = c.getInt(c.getColumnIndex("B_ONE_SKILL_ID_2"));
				retDto.mUnitDto.ldSkillKbn = c.getInt(c.getColumnIndex("B_LD_SKILL_KBN"));
				retDto.mUnitDto.oneSkillKbn1 = c.getInt(c.getColumnIndex("B_ONE_SKILL_KBN_1"));
				retDto.mUnitDto.oneSkillKbn2 = c.getInt(c.getColumnIndex("B_ONE_SKILL_KBN_2"));
				retDto.mUnitDto.upHp = c.getInt(c.getColumnIndex("B_UP_HP"));
				retDto.mUnitDto.upPAtk = c.getInt(c.getColumnIndex("B_UP_P_ATK"));
				retDto.mUnitDto.upMAtk = c.getInt(c.getColumnIndex("B_UP_M_ATK"));
				retDto.mUnitDto.upPDef = c.getInt(c.getColumnIndex("B_UP_P_DEF"));
				retDto.mUnitDto.upMDef = c.getInt(c.getColumnIndex("B_UP_M_DEF"));
				retDto.mUnitDto.upTec = c.getInt(c.getColumnIndex("B_UP_TEC"));
				retDto.mUnitDto.upAgi = c.getInt(c.getColumnIndex("B_UP_AGI"));
				retDto.mUnitDto.flyFlg = c.getInt(c.getColumnIndex("B_FLY_FLG"));
				retDto.mUnitDto.waterFlg = c.getInt(c.getColumnIndex("B_WATER_FLG"));
				retDto.mUnitDto.aSkillName = c.getString(c.getColumnIndex("B_A_SKILL_NAME"));
				retDto.mUnitDto.aSkillSp = c.getInt(c.getColumnIndex("B_A_SKILL_SP"));
				retDto.mUnitDto.aSkillType = c.getInt(c.getColumnIndex("B_A_SKILL_TYPE"));
				retDto.mUnitDto.aSkillAtk = c.getInt(c.getColumnIndex("B_A_SKILL_ATK"));
				retDto.mUnitDto.aSkillHit = c.getInt(c.getColumnIndex("B_A_SKILL_HIT"));
				retDto.mUnitDto.aSkillAttr = c.getInt(c.getColumnIndex("B_A_SKILL_ATTR"));
				retDto.mUnitDto.aSkillFrom = c.getInt(c.getColumnIndex("B_A_SKILL_FROM"));
				retDto.mUnitDto.aSkillTo = c.getInt(c.getColumnIndex("B_A_SKILL_TO"));
				retDto.mUnitDto.arlUnitId = c.getInt(c.getColumnIndex("B_ARL_UNIT_ID"));
				retDto.mUnitDto.skillId1 = c.getInt(c.getColumnIndex("B_SKILL_ID_1"));
				retDto.mUnitDto.skillId2 = c.getInt(c.getColumnIndex("B_SKILL_ID_2"));
				retDto.mUnitDto.skillId3 = c.getInt(c.getColumnIndex("B_SKILL_ID_3"));
				retDto.mUnitDto.skillKbn1 = c.getInt(c.getColumnIndex("B_SKILL_KBN_1"));
				retDto.mUnitDto.skillKbn2 = c.getInt(c.getColumnIndex("B_SKILL_KBN_2"));
				retDto.mUnitDto.skillKbn3 = c.getInt(c.getColumnIndex("B_SKILL_KBN_3"));
				retDto.mUnitDto.aiAction = c.getInt(c.getColumnIndex("B_AI_ACTION"));
				retDto.mUnitDto.comment = c.getString(c.getColumnIndex("B_COMMENT"));

				// C_ITEM_ID is NULL when the left join finds no M_ITEM row for the friend's
				// ITEM_ID, and mItemDto is then left unassigned.
				if(!c.isNull(c.getColumnIndex("C_ITEM_ID"))){
					retDto.mItemDto = new MItemDto();

					retDto.mItemDto.itemId = c.getInt(c.getColumnIndex("C_ITEM_ID"));
					retDto.mItemDto.name = c.getString(c.getColumnIndex("C_NAME"));
					retDto.mItemDto.rank = c.getInt(c.getColumnIndex("C_RANK"));
					retDto.mItemDto.itemKbn = c.getInt(c.getColumnIndex("C_ITEM_KBN"));
					retDto.mItemDto.skillKbn = c.getInt(c.getColumnIndex("C_SKILL_KBN"));
					retDto.mItemDto.skillId = c.getInt(c.getColumnIndex("C_SKILL_ID"));
					retDto.mItemDto.addSkillId = c.getInt(c.getColumnIndex("C_ADD_SKILL_ID"));
					retDto.mItemDto.addSkillKbn = c.getInt(c.getColumnIndex("C_ADD_SKILL_KBN"));
					retDto.mItemDto.coin = c.getInt(c.getColumnIndex("C_COIN"));
					retDto.mItemDto.dropFlg = c.getInt(c.getColumnIndex("C_DROP_FLG"));
					retDto.mItemDto.comment = c.getString(c.getColumnIndex("C_COMMENT"));
				}

				// As in the ally list, retDto is replaced after each add so that rows do not share
				// one DTO.
				retList.add(retDto);
				retDto = new UnitDto();

			}while(c.moveToNext());
		}
		// The cursor is closed before returning, and an empty result yields an empty list.
		c.close();

		return retList;
	}
	/**
	 * 申請中ユニットリスト取得
	 * @param tmpTranDb tmpTranDb
	 * @return 取得内容
	 */
	public List<UnitDto> selectApplyUnitList(SQLiteDatabase tmpTranDb){

		// Pending applications mirror the friend query: T_APPLY as A with its own stats, M_UNIT as
		// B and M_ITEM as C.
		UnitDto retDto = new UnitDto();

		StringBuilder sql = new StringBuilder();
		sql.append("SELECT ");
		for(int i = 0; i < TApplySchema.COLUM_LIST.length; i++){
			sql.append("A." + TApplySchema.COLUM_LIST[i] + " AS A_" + TApplySchema.COLUM_LIST[i]);
			sql.append(",");
		}
		for(int i = 0; i < MUnitSchema.COLUM_LIST.length; i++){
			sql.append("B." + MUnitSchema.COLUM_LIST[i] + " AS B_" + MUnitSchema.COLUM_LIST[i]);
			sql.append(",");
		}
		for(int i = 0; i < MItemSchema.COLUM_LIST.length; i++){
			sql.append("C." + MItemSchema.COLUM_LIST[i] + " AS C_" + MItemSchema.COLUM_LIST[i]);
			if(i < MItemSchema.COLUM_LIST.length - 1){
				sql.append(",");
			}
		}

		sql.append(" FROM ");
		// The inner join drops applications whose UNIT_ID has no master row, and the left join
		// keeps those with no matching item.
		sql.append("T_APPLY" + " A INNER JOIN " + "M_UNIT" + " B");
		sql.append(" ON "
				+ " A." + "UNIT_ID" + " = " + " B." + "UNIT_ID");
		sql.append(" LEFT JOIN " + "M_ITEM" + " C");
		sql.append(" ON "
				+ " A." + "ITEM_ID" + " = " + " C." + "ITEM_ID");

		// No condition ever follows WHERE 1=1 here, so every T_APPLY row that has a unit master
		// row is returned, with no ORDER BY.
		sql.append(" WHERE 1=1 ");

		Cursor c = null;
		if(tmpTranDb == null){
			SQLiteDatabase db = con.getReadableDatabase("YOUR_DB_PASSWORD");
			c = db.rawQuery(sql.toString(), null);
		}else{
			c = tmpTranDb.rawQuery(sql.toString(), null);
		}

		List<UnitDto> retList = new ArrayList<UnitDto>();
		if(c.moveToFirst()){

			do{
				// Unlike the friend list, no flag is set on these DTOs; only tApplyDto
				// distinguishes them.
				retDto.tApplyDto = new TApplyDto();

				retDto.tApplyDto.userId = c.getInt(c.getColumnIndex("A_USER_ID"));
				retDto.tApplyDto.name = c.getString(c.getColumnIndex("A_NAME"));
				retDto.tApplyDto.userLv = c.getInt(c.getColumnIndex("A_USER_LV"));
				retDto.tApplyDto.unitId = c.getInt(c.getColumnIndex("A_UNIT_ID"));
				retDto.tApplyDto.lv = c.getInt(c.getColumnIndex("A_LV"));
				retDto.tApplyDto.hp = c.getInt(c.getColumnIndex("A_HP"));
				retDto.tApplyDto.pAtk = c.getInt(c.getColumnIndex("A_P_ATK"));
				retDto.tApplyDto.mAtk = c.getInt(c.getColumnIndex("A_M_ATK"));
				retDto.tApplyDto.pDef = c.getInt(c.getColumnIndex("A_P_DEF"));
				retDto.tApplyDto.mDef = c.getInt(c.getColumnIndex("A_M_DEF"));
				retDto.tApplyDto.tec = c.getInt(c.getColumnIndex("A_TEC"));
				retDto.tApplyDto.agi = c.getInt(c.getColumnIndex("A_AGI"));
				retDto.tApplyDto.attr = c.getInt(c.getColumnIndex("A_ATTR"));
				retDto.tApplyDto.skillId1 = c.getInt(c.getColumnIndex("A_SKILL_ID_1"));
				retDto.tApplyDto.skillId2 = c.getInt(c.getColumnIndex("A_SKILL_ID_2"));
				retDto.tApplyDto.skillId3 = c.getInt(c.getColumnIndex("A_SKILL_ID_3"));
				retDto.tApplyDto.skillId4 = c.getInt(c.getColumnIndex("A_SKILL_ID_4"));
				retDto.tApplyDto.skillId5 = c.getInt(c.getColumnIndex("A_SKILL_ID_5"));
				retDto.tApplyDto.skillKbn1 = c.getInt(c.getColumnIndex("A_SKILL_KBN_1"));
				retDto.tApplyDto.skillKbn2 = c.getInt(c.getColumnIndex("A_SKILL_KBN_2"));
				retDto.tApplyDto.skillKbn3 = c.getInt(c.getColumnIndex("A_SKILL_KBN_3"));
				retDto.tApplyDto.skillKbn4 = c.getInt(c.getColumnIndex("A_SKILL_KBN_4"));
				retDto.tApplyDto.skillKbn5 = c.getInt(c.getColumnIndex("A_SKILL_KBN_5"));
				retDto.tApplyDto.itemId = c.getInt(c.getColumnIndex("A_ITEM_ID"));
				// APPLY_DATE is parsed with the same yyyy/MM/dd HH:mm:ss pattern used for the
				// other stored dates.
				retDto.tApplyDto.applyDate  = DateUtil.string2date(c.getString(c.getColumnIndex("A_APPLY_DATE")), "yyyy/MM/dd HH:mm:ss");

				retDto.mUnitDto = new MUnitDto();
				retDto.mUnitDto.unitId = c.getInt(c.getColumnIndex("B_UNIT_ID"));
				retDto.mUnitDto.name = c.getString(c.getColumnIndex("B_NAME"));
				retDto.mUnitDto.rank = c.getInt(c.getColumnIndex("B_RANK"));
				retDto.mUnitDto.size = c.getInt(c.getColumnIndex("B_SIZE"));
				retDto.mUnitDto.cost = c.getInt(c.getColumnIndex("B_COST"));
				retDto.mUnitDto.hp = c.getInt(c.getColumnIndex("B_HP"));
				retDto.mUnitDto.pAtk = c.getInt(c.getColumnIndex("B_P_ATK"));
				retDto.mUnitDto.mAtk = c.getInt(c.getColumnIndex("B_M_ATK"));
				retDto.mUnitDto.pDef = c.getInt(c.getColumnIndex("B_P_DEF"));
				retDto.mUnitDto.mDef = c.getInt(c.getColumnIndex("B_M_DEF"));
				retDto.mUnitDto.tec = c.getInt(c.getColumnIndex("B_TEC"));
				retDto.mUnitDto.agi = c.getInt(c.getColumnIndex("B_AGI"));
				retDto.mUnitDto.move = c.getInt(c.getColumnIndex("B_MOVE"));
				retDto.mUnitDto.maxLv = c.getInt(c.getColumnIndex("B_MAX_LV"));
				retDto.mUnitDto.maxHp = c.getInt(c.getColumnIndex("B_MAX_HP"));
				retDto.mUnitDto.maxPAtk = c.getInt(c.getColumnIndex("B_MAX_P_ATK"));
				retDto.mUnitDto.maxMAtk = c.getInt(c.getColumnIndex("B_MAX_M_ATK"));
				retDto.mUnitDto.maxPDef = c.getInt(c.getColumnIndex("B_MAX_P_DEF"));
				retDto.mUnitDto.maxMDef = c.getInt(c.getColumnIndex("B_MAX_M_DEF"));
				retDto.mUnitDto.maxTec = c.getInt(c.getColumnIndex("B_MAX_TEC"));
				retDto.mUnitDto.maxAgi = c.getInt(c.getColumnIndex("B_MAX_AGI"));
				retDto.mUnitDto.ldSkillId = c.getInt(c.getColumnIndex("B_LD_SKILL_ID"));
				retDto.mUnitDto.oneSkillId1 = c.getInt(c.getColumnIndex("B_ONE_SKILL_ID_1"));
				retDto.mUnitDto.oneSkillId2 = c.getInt(c.getColumnIndex("B_ONE_SKILL_ID_2"));
				retDto.mUnitDto.ldSkillKbn = c.getInt(c.getColumnIndex("B_LD_SKILL_KBN"));
				retDto.mUnitDto.oneSkillKbn1 = c.getInt(c.getColumnIndex("B_ONE_SKILL_KBN_1"));
				retDto.mUnitDto.oneSkillKbn2 = c.getInt(c.getColumnIndex("B_ONE_SKILL_KBN_2"));
				retDto.mUnitDto.upHp = c.getInt(c.getColumnIndex("B_UP_HP"));
				retDto.mUnitDto.upPAtk = c.getInt(c.getColumnIndex("B_UP_P_ATK"));
				retDto.mUnitDto.upMAtk = c.getInt(c.getColumnIndex("B_UP_M_ATK"));
				retDto.mUnitDto.upPDef = c.getInt(c.getColumnIndex("B_UP_P_DEF"));
				retDto.mUnitDto.upMDef = c.getInt(c.getColumnIndex("B_UP_M_DEF"));
				retDto.mUnitDto.upTec = c.getInt(c.getColumnIndex("B_UP_TEC"));
				retDto.mUnitDto.upAgi = c.getInt(c.getColumnIndex("B_UP_AGI"));
				retDto.mUnitDto.flyFlg = c.getInt(c.getColumnIndex("B_FLY_FLG"));
				retDto.mUnitDto.waterFlg = c.getInt(c.getColumnIndex("B_WATER_FLG"));
				retDto.mUnitDto.aSkillName = c.getString(c.getColumnIndex("B_A_SKILL_NAME"));
				retDto.mUnitDto.aSkillSp = c.getInt(c.getColumnIndex("B_A_SKILL_SP"));
				retDto.mUnitDto.aSkillType = c.getInt(c.getColumnIndex("B_A_SKILL_TYPE"));
				retDto.mUnitDto.aSkillAtk = c.getInt(c.getColumnIndex("B_A_SKILL_ATK"));
				retDto.mUnitDto.aSkillHit = c.getInt(c.getColumnIndex("B_A_SKILL_HIT"));
				retDto.mUnitDto.aSkillAttr = c.getInt(c.getColumnIndex("B_A_SKILL_ATTR"));
				retDto.mUnitDto.aSkillFrom = c.getInt(c.getColumnIndex("B_A_SKILL_FROM"));
				retDto.mUnitDto.aSkillTo = c.getInt(c.getColumnIndex("B_A_SKILL_TO"));
				retDto.mUnitDto.arlUnitId = c.getInt(c.getColumnIndex("B_ARL_UNIT_ID"));
				retDto.mUnitDto.skillId1 = c.getInt(c.getColumnIndex("B_SKILL_ID_1"));
				retDto.mUnitDto.skillId2 = c.getInt(c.getColumnIndex("B_SKILL_ID_2"));
				retDto.mUnitDto.skillId3 = c.getInt(c.getColumnIndex("B_SKILL_ID_3"));
				retDto.mUnitDto.skillKbn1 = c.getInt(c.getColumnIndex("B_SKILL_KBN_1"));
				retDto.mUnitDto.skillKbn2 = c.getInt(c.getColumnIndex("B_SKILL_KBN_2"));
				retDto.mUnitDto.skillKbn3 = c.getInt(c.getColumnIndex("B_SKILL_KBN_3"));
				retDto.mUnitDto.aiAction = c.getInt(c.getColumnIndex("B_AI_ACTION"));
				retDto.mUnitDto.comment = c.getString(c.getColumnIndex("B_COMMENT"));

				// Item master data is attached only when the left join matched; otherwise mItemDto
				// stays unassigned.
				if(!c.isNull(c.getColumnIndex("C_ITEM_ID"))){
					retDto.mItemDto = new MItemDto();

					retDto.mItemDto.itemId = c.getInt(c.getColumnIndex("C_ITEM_ID"));
					retDto.mItemDto.name = c.getString(c.getColumnIndex("C_NAME"));
					retDto.mItemDto.rank = c.getInt(c.getColumnIndex("C_RANK"));
					retDto.mItemDto.itemKbn = c.getInt(c.getColumnIndex("C_ITEM_KBN"));
					retDto.mItemDto.skillKbn = c.getInt(c.getColumnIndex("C_SKILL_KBN"));
					retDto.mItemDto.skillId = c.getInt(c.getColumnIndex("C_SKILL_ID"));
					retDto.mItemDto.addSkillId = c.getInt(c.getColumnIndex("C_ADD_SKILL_ID"));
					retDto.mItemDto.addSkillKbn = c.getInt(c.getColumnIndex("C_ADD_SKILL_KBN"));
					retDto.mItemDto.dropFlg = c.getInt(c.getColumnIndex("C_DROP_FLG"));
					retDto.mItemDto.coin = c.getInt(c.getColumnIndex("C_COIN"));
					retDto.mItemDto.comment = c.getString(c.getColumnIndex("C_COMMENT"));
				}

				// Each row gets its own UnitDto through this replacement.
				retList.add(retDto);
				retDto = new UnitDto();

			}while(c.moveToNext());
		}
		c.close();

		return retList;
	}
	/**
	 * 敵ユニットリスト取得
	 * @param tmpTranDb tmpTranDb
	 * @param dto 検索条件
	 * @param stageId ステージID
	 * @return 取得内容
	 */
	public List<UnitDto> selectEnemyUnitList(SQLiteDatabase tmpTranDb, UnitDto dto, int stageId){

		// Enemy units come from stage deployment rows (M_DEPLOY as A) joined to the unit master
		// (B). There is no item join, and the dto parameter is never read.
		UnitDto retDto = new UnitDto();

		StringBuilder sql = new StringBuilder();
		sql.append("SELECT ");
		for(int i = 0; i < MDeploySchema.COLUM_LIST.length; i++){
			sql.append("A." + MDeploySchema.COLUM_LIST[i] + " AS A_" + MDeploySchema.COLUM_LIST[i]);
			sql.append(",");
		}
		// The unit master is the last block here, so its final column omits the comma before FROM.
		for(int i = 0; i < MUnitSchema.COLUM_LIST.length; i++){
			sql.append("B." + MUnitSchema.COLUM_LIST[i] + " AS B_" + MUnitSchema.COLUM_LIST[i]);
			if(i < MUnitSchema.COLUM_LIST.length - 1){
				sql.append(",");
			}
		}

		sql.append(" FROM ");
		// The inner join drops deployment rows whose UNIT_ID has no unit master row.
		sql.append("M_DEPLOY" + " A INNER JOIN " + "M_UNIT" + " B ON "
				+ " A." + "UNIT_ID" + " = " + " B." + "UNIT_ID");

		sql.append(" WHERE 1=1 ");
		// stageId is appended as an int, so 12 gives A.STAGE_ID = 12. A stage with no deployment
		// rows yields an empty list.
		sql.append(" AND A." + "STAGE_ID" + " = " + stageId);
		// Rows come back in DEPLOY_ID order, so the list index follows deployment id order within
		// the stage.
		sql.append(" ORDER BY " + "A." + "DEPLOY_ID");

		// This uses the same handle choice as the other queries, with the caller's handle taking
		// priority.
		Cursor c = null;
		if(tmpTranDb == null){
			SQLiteDatabase db = con.getReadableDatabase("YOUR_DB_PASSWORD");
			c = db.rawQuery(sql.toString(), null);
		}else{
			c = tmpTranDb.rawQuery(sql.toString(), null);
		}

		List<UnitDto> retList = new ArrayList<UnitDto>();
		if(c.moveToFirst()){

			do{
				// M_DEPLOY skill columns are SKILL_1 to SKILL_5 and are read into skill1 to
				// skill5. The other tables use SKILL_ID_n columns instead.
				retDto.mDeployDto = new MDeployDto();
				retDto.mDeployDto.deployId = c.getInt(c.getColumnIndex("A_DEPLOY_ID"));
				retDto.mDeployDto.stageId = c.getInt(c.getColumnIndex("A_STAGE_ID"));
				retDto.mDeployDto.posX = c.getInt(c.getColumnIndex("A_POS_X"));
				retDto.mDeployDto.posY = c.getInt(c.getColumnIndex("A_POS_Y"));
				retDto.mDeployDto.bossFlg = c.getInt(c.getColumnIndex("A_BOSS_FLG"));
				retDto.mDeployDto.aiAction = c.getInt(c.getColumnIndex("A_AI_ACTION"));
				retDto.mDeployDto.waitTurn = c.getInt(c.getColumnIndex("A_WAIT_TURN"));
				retDto.mDeployDto.name = c.getString(c.getColumnIndex("A_NAME"));
				retDto.mDeployDto.unitId = c.getInt(c.getColumnIndex("A_UNIT_ID"));
				retDto.mDeployDto.lv = c.getInt(c.getColumnIndex("A_LV"));
				retDto.mDeployDto.hp = c.getInt(c.getColumnIndex("A_HP"));
				retDto.mDeployDto.pAtk = c.getInt(c.getColumnIndex("A_P_ATK"));
				retDto.mDeployDto.mAtk = c.getInt(c.getColumnIndex("A_M_ATK"));
				retDto.mDeployDto.pDef = c.getInt(c.getColumnIndex("A_P_DEF"));
				retDto.mDeployDto.mDef = c.getInt(c.getColumnIndex("A_M_DEF"));
				retDto.mDeployDto.tec = c.getInt(c.getColumnIndex("A_TEC"));
				retDto.mDeployDto.agi = c.getInt(c.getColumnIndex("A_AGI"));
				retDto.mDeployDto.attr = c.getInt(c.getColumnIndex("A_ATTR"));
				retDto.mDeployDto.skill1 = c.getInt(c.getColumnIndex("A_SKILL_1"));
				retDto.mDeployDto.skill2 = c.getInt(c.getColumnIndex("A_SKILL_2"));
				retDto.mDeployDto.skill3 = c.getInt(c.getColumnIndex("A_SKILL_3"));
				retDto.mDeployDto.skill4= c.getInt(c.getColumnIndex("A_SKILL_4"));
				retDto.mDeployDto.skill5 = c.getInt(c.getColumnIndex("A_SKILL_5"));
				retDto.mDeployDto.skillKbn1 = c.getInt(c.getColumnIndex("A_SKILL_KBN_1"));
				retDto.mDeployDto.skillKbn2 = c.getInt(c.getColumnIndex("A_SKILL_KBN_2"));
				retDto.mDeployDto.skillKbn3 = c.getInt(c.getColumnIndex("A_SKILL_KBN_3"));
				retDto.mDeployDto.skillKbn4 = c.getInt(c.getColumnIndex("A_SKILL_KBN_4"));
				retDto.mDeployDto.skillKbn5 = c.getInt(c.getColumnIndex("A_SKILL_KBN_5"));

				// The deployment row carries its own level and stats, and the master row read here
				// is attached alongside it without merging the two.
				retDto.mUnitDto = new MUnitDto();
				retDto.mUnitDto.unitId = c.getInt(c.getColumnIndex("B_UNIT_ID"));
				retDto.mUnitDto.name = c.getString(c.getColumnIndex("B_NAME"));
				retDto.mUnitDto.rank = c.getInt(c.getColumnIndex("B_RANK"));
				retDto.mUnitDto.size = c.getInt(c.getColumnIndex("B_SIZE"));
				retDto.mUnitDto.cost = c.getInt(c.getColumnIndex("B_COST"));
				retDto.mUnitDto.hp = c.getInt(c.getColumnIndex("B_HP"));
				retDto.mUnitDto.pAtk = c.getInt(c.getColumnIndex("B_P_ATK"));
				retDto.mUnitDto.mAtk = c.getInt(c.getColumnIndex("B_M_ATK"));
				retDto.mUnitDto.pDef = c.getInt(c.getColumnIndex("B_P_DEF"));
				retDto.mUnitDto.mDef = c.getInt(c.getColumnIndex("B_M_DEF"));
				retDto.mUnitDto.tec = c.getInt(c.getColumnIndex("B_TEC"));
				retDto.mUnitDto.agi = c.getInt(c.getColumnIndex("B_AGI"));
				retDto.mUnitDto.move = c.getInt(c.getColumnIndex("B_MOVE"));
				retDto.mUnitDto.maxLv = c.getInt(c.getColumnIndex("B_MAX_LV"));
				retDto.mUnitDto.maxHp = c.getInt(c.getColumnIndex("B_MAX_HP"));
				retDto.mUnitDto.maxPAtk = c.getInt(c.getColumnIndex("B_MAX_P_ATK"));
				retDto.mUnitDto.maxMAtk = c.getInt(c.getColumnIndex("B_MAX_M_ATK"));
				retDto.mUnitDto.maxPDef = c.getInt(c.getColumnIndex("B_MAX_P_DEF"));
				retDto.mUnitDto.maxMDef = c.getInt(c.getColumnIndex("B_MAX_M_DEF"));
				retDto.mUnitDto.maxTec = c.getInt(c.getColumnIndex("B_MAX_TEC"));
				retDto.mUnitDto.maxAgi = c.getInt(c.getColumnIndex("B_MAX_AGI"));
				retDto.mUnitDto.ldSkillId = c.getInt(c.getColumnIndex("B_LD_SKILL_ID"));
				retDto.mUnitDto.oneSkillId1 = c.getInt(c.getColumnIndex("B_ONE_SKILL_ID_1"));
				retDto.mUnitDto.oneSkillId2 = c.getInt(c.getColumnIndex("B_ONE_SKILL_ID_2"));
				retDto.mUnitDto.ldSkillKbn = c.getInt(c.getColumnIndex("B_LD_SKILL_KBN"));
				retDto.mUnitDto.oneSkillKbn1 = c.getInt(c.getColumnIndex("B_ONE_SKILL_KBN_1"));
				retDto.mUnitDto.oneSkillKbn2 = c.getInt(c.getColumnIndex("B_ONE_SKILL_KBN_2"));
				retDto.mUnitDto.upHp = c.getInt(c.getColumnIndex("B_UP_HP"));
				retDto.mUnitDto.upPAtk = c.getInt(c.getColumnIndex("B_UP_P_ATK"));
				retDto.mUnitDto.upMAtk = c.getInt(c.getColumnIndex("B_UP_M_ATK"));
				retDto.mUnitDto.upPDef = c.getInt(c.getColumnIndex("B_UP_P_DEF"));
				retDto.mUnitDto.upMDef = c.getInt(c.getColumnIndex("B_UP_M_DEF"));
				retDto.mUnitDto.upTec = c.getInt(c.getColumnIndex("B_UP_TEC"));
				retDto.mUnitDto.upAgi = c.getInt(c.getColumnIndex("B_UP_AGI"));
				retDto.mUnitDto.flyFlg = c.getInt(c.getColumnIndex("B_FLY_FLG"));
				retDto.mUnitDto.waterFlg = c.getInt(c.getColumnIndex("B_WATER_FLG"));
				retDto.mUnitDto.aSkillName = c.getString(c.getColumnIndex("B_A_SKILL_NAME"));
				retDto.mUnitDto.aSkillSp = c.getInt(c.getColumnIndex("B_A_SKILL_SP"));
				retDto.mUnitDto.aSkillType = c.getInt(c.getColumnIndex("B_A_SKILL_TYPE"));
				retDto.mUnitDto.aSkillAtk = c.getInt(c.getColumnIndex("B_A_SKILL_ATK"));
				retDto.mUnitDto.aSkillHit = c.getInt(c.getColumnIndex("B_A_SKILL_HIT"));
				retDto.mUnitDto.aSkillAttr = c.getInt(c.getColumnIndex("B_A_SKILL_ATTR"));
				retDto.mUnitDto.aSkillFrom = c.getInt(c.getColumnIndex("B_A_SKILL_FROM"));
				retDto.mUnitDto.aSkillTo = c.getInt(c.getColumnIndex("B_A_SKILL_TO"));
				retDto.mUnitDto.arlUnitId = c.getInt(c.getColumnIndex("B_ARL_UNIT_ID"));
				retDto.mUnitDto.skillId1 = c.getInt(c.getColumnIndex("B_SKILL_ID_1"));
				retDto.mUnitDto.skillId2 = c.getInt(c.getColumnIndex("B_SKILL_ID_2"));
				retDto.mUnitDto.skillId3 = c.getInt(c.getColumnIndex("B_SKILL_ID_3"));
				retDto.mUnitDto.skillKbn1 = c.getInt(c.getColumnIndex("B_SKILL_KBN_1"));
				retDto.mUnitDto.skillKbn2 = c.getInt(c.getColumnIndex("B_SKILL_KBN_2"));
				retDto.mUnitDto.skillKbn3 = c.getInt(c.getColumnIndex("B_SKILL_KBN_3"));
				retDto.mUnitDto.aiAction = c.getInt(c.getColumnIndex("B_AI_ACTION"));
				retDto.mUnitDto.comment = c.getString(c.getColumnIndex("B_COMMENT"));

				// retDto is replaced after each add, exactly as in the other lists.
				retList.add(retDto);
				retDto = new UnitDto();

			}while(c.moveToNext());
		}
		// The cursor is closed once every deployment row has been copied.
		c.close();

		// The list preserves the DEPLOY_ID order set in the query.
		return retList;
	}
}
