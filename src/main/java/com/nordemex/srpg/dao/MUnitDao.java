/*
 * Reads unit master rows from M_UNIT into MUnitDto objects. select wraps one id in a list and
 * hands it to selectList. selectList builds a single SQL string from the schema's column list plus
 * optional filters on unit ids, dungeon level and tower level. It runs that string on either the
 * caller's database or a readable one from con, then copies each row into a new DTO.
 */
package com.nordemex.srpg.dao;

import android.content.Context;
import android.database.Cursor;

import com.nordemex.srpg.dto.entity.MUnitDto;
import com.nordemex.srpg.helper.DBConnection;
import com.nordemex.srpg.scheme.MUnitSchema;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * ユニットマスタ
 */
public class MUnitDao extends AbstractDao implements MUnitSchema  {

	/**
	 * コンストラクタ
	 * @param ctx アプリケーションのコンテキスト
	 */
	public MUnitDao(Context ctx) {
		// The connection is fetched only while con is still null, and loadLibs runs first because
		// SQLCipher must load its native libraries before any database can be opened.
		if(con == null) {
			SQLiteDatabase.loadLibs(ctx);
			con = DBConnection.getInstance(ctx);
		}
	}

	/**
	 * 1件取得
	 * @param tmpTranDb 一時トランザクション用DB
	 */
	public MUnitDto select(SQLiteDatabase tmpTranDb, Integer id) {
		// The id is wrapped in a one-element list so the lookup reuses the UNIT_ID IN filter with
		// no level filters; for id 5 the condition becomes UNIT_ID IN (5).
		List<Integer> unitIdList = new ArrayList<Integer>();
		unitIdList.add(id);
		List<MUnitDto> list = this.selectList(tmpTranDb, unitIdList, null, null);

		// Null when nothing matches; otherwise the first row, which under the ORDER BY has the
		// lowest UNIT_ID.
		return (list.size() > 0 ? list.get(0) : null);
	}

	/**
	 * 一覧取得
	 * @param tmpTranDb 一時トランザクション用DB
	 */
	public List<MUnitDto> selectList(SQLiteDatabase tmpTranDb, List<Integer> unitIdList, Integer dungeonLv, Integer towerLv) {

		// DTO for the first row; a new instance replaces it after each add, so list entries are
		// separate objects.
		MUnitDto retDto = new MUnitDto();

		// SQL作成
		StringBuilder sql = new StringBuilder();

		sql.append("SELECT ");
		// A comma follows every column name except the last, so columns A, B, C give SELECT A,B,C.
		for(int i = 0; i < COLUM_LIST.length; i++){
			sql.append(COLUM_LIST[i]);
			if(i < COLUM_LIST.length - 1){
				sql.append(",");
			}
		}

		// WHERE 1=1 is always appended so each optional filter below can begin with AND in any
		// combination.
		sql.append(" FROM ");
		sql.append("M_UNIT");

		// 出現ユニット条件追加
		sql.append(" WHERE 1=1 ");

		// Each id gets a leading comma and substring(1) drops the first one: ids 3 and 7 give ,3,7
		// and then UNIT_ID IN (3,7). A non-null but empty list leaves sb empty, and substring(1)
		// then throws StringIndexOutOfBoundsException, so callers pass null to skip this filter.
		if(unitIdList != null) {
			StringBuilder sb = new StringBuilder();
			for(Integer unitId: unitIdList) {
				sb.append(",").append(unitId);
			}
			sql.append(" AND ").append("UNIT_ID").append(" IN (").append(sb.toString().substring(1)).append(")");
		}

		// Dungeon levels 1 to 4 each fix an allowed RANK set, and other values add no condition.
		// When both level filters are given they are ANDed: dungeonLv 3 with towerLv 1 leaves
		// ranks 3 and 4.
		if(dungeonLv != null) {
			switch (dungeonLv) {
			case 1:
				sql.append(" AND ").append("RANK").append(" IN (1,2)");
				break;
			case 2:
				sql.append(" AND ").append("RANK").append(" IN (1,2,3,4)");
				break;
			case 3:
				sql.append(" AND ").append("RANK").append(" IN (3,4,5,6)");
				break;
			case 4:
				sql.append(" AND ").append("RANK").append(" IN (5,6)");
				break;
			}
		}

		// Tower levels 1 to 3 each allow two adjacent ranks; values outside 1 to 5 add no
		// condition.
		if(towerLv != null) {
			switch (towerLv) {
			case 1:
				/** 3～4 **/
				sql.append(" AND ").append("RANK").append(" IN (3,4)");
				break;
			case 2:
				/** 4～5 **/
				sql.append(" AND ").append("RANK").append(" IN (4,5)");
				break;
			case 3:
				/** 5～6 **/
				sql.append(" AND ").append("RANK").append(" IN (5,6)");
				break;
			// Levels 4 and 5 fall through to one filter, so both select the same units.
			case 4:
			case 5:
				/** 5～7 **/
				sql.append(" AND ").append("RANK").append(" IN (5,6,7)");

				/** ユニットID 191～200 を除外 **/
				sql.append(" AND ").append("UNIT_ID").append(" NOT IN (")
					.append(191).append(",")
					.append(192).append(",")
					.append(193).append(",")
					.append(194).append(",")
					.append(195).append(",")
					.append(196).append(",")
					.append(197).append(",")
					.append(198).append(",")
					.append(199).append(",")
					.append(200)
					.append(")");
				break;
			}
		}

		sql.append(" ORDER BY UNIT_ID ");

		// カーソルオープン
		Cursor cursor;
		// A null tmpTranDb reads through a readable database from con. Otherwise the query runs on
		// the caller's database, inside that caller's transaction.
		if(tmpTranDb == null) { // 参照用
			SQLiteDatabase db = con.getReadableDatabase("YOUR_DB_PASSWORD");
			cursor = db.rawQuery(sql.toString(), null);
		} else { // トランザクション用
			cursor = tmpTranDb.rawQuery(sql.toString(), null);
		}

		// 取得結果をリスト転化
		List<MUnitDto> retList = new ArrayList<MUnitDto>();

		// 1件目
		if(cursor.moveToFirst()){
			// Columns are looked up by name, so their order in COLUM_LIST does not matter, but
			// each name read here has to be among the selected columns.
			do {
				// セット
				retDto.unitId = cursor.getInt       (cursor.getColumnIndex("UNIT_ID"          ));
				retDto.name   = cursor.getString    (cursor.getColumnIndex("NAME"             ));
				retDto.rank   = cursor.getInt       (cursor.getColumnIndex("RANK"             ));
				retDto.size   = cursor.getInt       (cursor.getColumnIndex("SIZE"             ));
				retDto.cost   = cursor.getInt       (cursor.getColumnIndex("COST"             ));
				retDto.hp     = cursor.getInt       (cursor.getColumnIndex("HP"               ));
				retDto.pAtk   = cursor.getInt       (cursor.getColumnIndex("P_ATK"            ));
				retDto.mAtk   = cursor.getInt       (cursor.getColumnIndex("M_ATK"            ));
				retDto.pDef   = cursor.getInt       (cursor.getColumnIndex("P_DEF"            ));
				retDto.mDef   = cursor.getInt       (cursor.getColumnIndex("M_DEF"            ));
				retDto.tec    = cursor.getInt       (cursor.getColumnIndex("TEC"              ));
				retDto.agi    = cursor.getInt       (cursor.getColumnIndex("AGI"              ));
				retDto.move    = cursor.getInt      (cursor.getColumnIndex("MOVE"             ));
				retDto.maxLv  = cursor.getInt       (cursor.getColumnIndex("MAX_LV"           ));
				retDto.maxHp  = cursor.getInt       (cursor.getColumnIndex("MAX_HP"           ));
				retDto.maxPAtk= cursor.getInt       (cursor.getColumnIndex("MAX_P_ATK"        ));
				retDto.maxMAtk= cursor.getInt       (cursor.getColumnIndex("MAX_M_ATK"        ));
				retDto.maxPDef= cursor.getInt       (cursor.getColumnIndex("MAX_P_DEF"        ));
				retDto.maxMDef= cursor.getInt       (cursor.getColumnIndex("MAX_M_DEF"        ));
				retDto.maxTec = cursor.getInt       (cursor.getColumnIndex("MAX_TEC"          ));
				retDto.maxAgi = cursor.getInt       (cursor.getColumnIndex("MAX_AGI"          ));

				retDto.ldSkillId      = cursor.getInt       (cursor.getColumnIndex("LD_SKILL_ID"    ));
				retDto.oneSkillId1    = cursor.getInt       (cursor.getColumnIndex("ONE_SKILL_ID_1" ));
				retDto.oneSkillId2    = cursor.getInt       (cursor.getColumnIndex("ONE_SKILL_ID_2" ));
				retDto.ldSkillKbn     = cursor.getInt       (cursor.getColumnIndex("LD_SKILL_KBN"   ));
				retDto.oneSkillKbn1   = cursor.getInt       (cursor.getColumnIndex("ONE_SKILL_KBN_1"));
				retDto.oneSkillKbn2   = cursor.getInt       (cursor.getColumnIndex("ONE_SKILL_KBN_2"));

				retDto.upHp   = cursor.getInt       (cursor.getColumnIndex("UP_HP"   ));
				retDto.upPAtk = cursor.getInt       (cursor.getColumnIndex("UP_P_ATK"));
				retDto.upMAtk = cursor.getInt       (cursor.getColumnIndex("UP_M_ATK"));
				retDto.upPDef = cursor.getInt       (cursor.getColumnIndex("UP_P_DEF"));
				retDto.upMDef = cursor.getInt       (cursor.getColumnIndex("UP_M_DEF"));
				retDto.upTec  = cursor.getInt       (cursor.getColumnIndex("UP_TEC"  ));
				retDto.upAgi  = cursor.getInt       (cursor.getColumnIndex("UP_AGI"  ));

				retDto.flyFlg   = cursor.getInt       (cursor.getColumnIndex("FLY_FLG"   ));
				retDto.waterFlg = cursor.getInt       (cursor.getColumnIndex("WATER_FLG"   ));

				retDto.aSkillName   = cursor.getString       (cursor.getColumnIndex("A_SKILL_NAME"   ));
				retDto.aSkillSp   = cursor.getInt       (cursor.getColumnIndex("A_SKILL_SP"   ));
				retDto.aSkillType   = cursor.getInt       (cursor.getColumnIndex("A_SKILL_TYPE"   ));
				retDto.aSkillAtk   = cursor.getInt       (cursor.getColumnIndex("A_SKILL_ATK"   ));
				retDto.aSkillHit   = cursor.getInt       (cursor.getColumnIndex("A_SKILL_HIT"   ));
				retDto.aSkillAttr   = cursor.getInt       (cursor.getColumnIndex("A_SKILL_ATTR"   ));

				retDto.aSkillFrom = cursor.getInt       (cursor.getColumnIndex("A_SKILL_FROM"   ));
				retDto.aSkillTo   = cursor.getInt       (cursor.getColumnIndex("A_SKILL_TO"   ));
				retDto.arlUnitId  = cursor.getInt       (cursor.getColumnIndex("ARL_UNIT_ID"   ));
				retDto.skillId1   = cursor.getInt       (cursor.getColumnIndex("SKILL_ID_1"   ));
				retDto.skillId2   = cursor.getInt       (cursor.getColumnIndex("SKILL_ID_2"   ));
				retDto.skillId3   = cursor.getInt       (cursor.getColumnIndex("SKILL_ID_3"   ));
				retDto.skillKbn1  = cursor.getInt       (cursor.getColumnIndex("SKILL_KBN_1"   ));
				retDto.skillKbn2  = cursor.getInt       (cursor.getColumnIndex("SKILL_KBN_2"   ));
				retDto.skillKbn3  = cursor.getInt       (cursor.getColumnIndex("SKILL_KBN_3"   ));
				retDto.aiAction   = cursor.getInt       (cursor.getColumnIndex("AI_ACTION"   ));
				retDto.comment    = cursor.getString       (cursor.getColumnIndex("COMMENT"    ));

				// リストに加える
				retList.add(retDto);

				// 次へ
				retDto = new MUnitDto();

			} while (cursor.moveToNext());
		}

		// All values have already been copied into the DTOs, so the list stays usable after the
		// cursor closes.
		cursor.close();

		// An empty list, never null, is returned when no row matches.
		return retList;
	}
}
