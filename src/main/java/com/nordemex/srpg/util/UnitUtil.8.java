package com.nordemex.srpg.util;

import android.content.Context;
import com.nordemex.srpg.api.response.SupportGetResponse;
import com.nordemex.srpg.dao.MItemDao;
import com.nordemex.srpg.dao.MUnitDao;
import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.dto.entity.MBattleSkillDto;
import com.nordemex.srpg.dto.entity.MCastleMapDto;
import com.nordemex.srpg.dto.entity.MDeployDto;
import com.nordemex.srpg.dto.entity.MItemDto;
import com.nordemex.srpg.dto.entity.MPassiveSkillDto;
import com.nordemex.srpg.dto.entity.MUnitDto;
import com.nordemex.srpg.dto.entity.TDungeonDto;
import com.nordemex.srpg.dto.entity.TFriendDto;
import com.nordemex.srpg.dto.entity.TItemDto;
import com.nordemex.srpg.dto.entity.TRaiderDto;
import com.nordemex.srpg.dto.entity.TUnitDto;
import java.util.List;
import java.util.Random;

import org.apache.commons.lang.StringUtils;

public class UnitUtil {

	/**
	 * Builds a support unit from the server response strings. Required fields throw
	 * NumberFormatException when null or non-numeric. Skill and trans fields default to 0 only
	 * when null, so an empty string still throws. A null or empty item_id means no item.
	 */
	public static UnitDto getSupportUnitDto(Context con, SupportGetResponse.SupportGetResult supportGetResult, int posX, int posY) {

		MUnitDao mUnitDao = new MUnitDao(con);
		MItemDao mItemDao = new MItemDao(con);
		MUnitDto mUnitDto = mUnitDao.select(null, Integer.parseInt(supportGetResult.unit.unit_id));
		MItemDto mItemDto = null;
		if (StringUtils.isNotEmpty(supportGetResult.unit.item_id)) {
			mItemDto = mItemDao.select(null, Integer.parseInt(supportGetResult.unit.item_id));
		}

		UnitDto unitDto = new UnitDto();

		unitDto.tFriendDto = new TFriendDto();
		unitDto.tFriendDto.userId = Integer.valueOf(supportGetResult.user_id);
		unitDto.tFriendDto.name = supportGetResult.name;
		unitDto.tFriendDto.userLv = Integer.valueOf(supportGetResult.user_lv);
		unitDto.tFriendDto.unitId = Integer.valueOf(supportGetResult.unit.unit_id);
		unitDto.tFriendDto.lv = Integer.valueOf(supportGetResult.unit.lv);
		unitDto.tFriendDto.hp = Integer.valueOf(supportGetResult.unit.hp);
		unitDto.tFriendDto.pAtk = Integer.valueOf(supportGetResult.unit.p_atk);
		unitDto.tFriendDto.mAtk = Integer.valueOf(supportGetResult.unit.m_atk);
		unitDto.tFriendDto.pDef = Integer.valueOf(supportGetResult.unit.p_def);
		unitDto.tFriendDto.mDef = Integer.valueOf(supportGetResult.unit.m_def);
		unitDto.tFriendDto.tec = Integer.valueOf(supportGetResult.unit.tec);
		unitDto.tFriendDto.agi = Integer.valueOf(supportGetResult.unit.agi);
		unitDto.tFriendDto.attr = Integer.valueOf(supportGetResult.unit.attr);
		unitDto.tFriendDto.skillId1 = supportGetResult.unit.skill_id_1 != null ? Integer.valueOf(supportGetResult.unit.skill_id_1) : 0;
		unitDto.tFriendDto.skillId2 = supportGetResult.unit.skill_id_2 != null ? Integer.valueOf(supportGetResult.unit.skill_id_2) : 0;
		unitDto.tFriendDto.skillId3 = supportGetResult.unit.skill_id_3 != null ? Integer.valueOf(supportGetResult.unit.skill_id_3) : 0;
		unitDto.tFriendDto.skillId4 = supportGetResult.unit.skill_id_4 != null ? Integer.valueOf(supportGetResult.unit.skill_id_4) : 0;
		unitDto.tFriendDto.skillId5 = supportGetResult.unit.skill_id_5 != null ? Integer.valueOf(supportGetResult.unit.skill_id_5) : 0;
		unitDto.tFriendDto.skillKbn1 = supportGetResult.unit.skill_kbn_1 != null ? Integer.valueOf(supportGetResult.unit.skill_kbn_1) : 0;
		unitDto.tFriendDto.skillKbn2 = supportGetResult.unit.skill_kbn_2 != null ? Integer.valueOf(supportGetResult.unit.skill_kbn_2) : 0;
		unitDto.tFriendDto.skillKbn3 = supportGetResult.unit.skill_kbn_3 != null ? Integer.valueOf(supportGetResult.unit.skill_kbn_3) : 0;
		unitDto.tFriendDto.skillKbn4 = supportGetResult.unit.skill_kbn_4 != null ? Integer.valueOf(supportGetResult.unit.skill_kbn_4) : 0;
		unitDto.tFriendDto.skillKbn5 = supportGetResult.unit.skill_kbn_5 != null ? Integer.valueOf(supportGetResult.unit.skill_kbn_5) : 0;
		unitDto.tFriendDto.transCnt = supportGetResult.unit.trans_cnt != null ? Integer.valueOf(supportGetResult.unit.trans_cnt) : 0;

		unitDto.mUnitDto = mUnitDto;

		if (mItemDto != null) {
			unitDto.mItemDto = mItemDto;
			TItemDto tItemDto = new TItemDto();
			tItemDto.tid = 0;
			tItemDto.itemId = mItemDto.itemId;
			unitDto.tItemDto = tItemDto;
		}

		return setUnitInfo(unitDto, posX, posY);
	}

	public static UnitDto getAllyDungeonUnitDto(Context con, TDungeonDto tDungeonDto) {

		MUnitDao mUnitDao = new MUnitDao(con);
		MUnitDto mUnitDto = mUnitDao.select(null, tDungeonDto.unitId);

		UnitDto unitDto = new UnitDto();

		unitDto.tUnitDto = new TUnitDto();
		unitDto.tUnitDto.unitId = tDungeonDto.unitId;
		unitDto.tUnitDto.lv = tDungeonDto.lv;
		unitDto.tUnitDto.hp = tDungeonDto.maxHp;
		unitDto.tUnitDto.pAtk = tDungeonDto.pAtk;
		unitDto.tUnitDto.pDef = tDungeonDto.pDef;
		unitDto.tUnitDto.mAtk = tDungeonDto.mAtk;
		unitDto.tUnitDto.mDef = tDungeonDto.mDef;
		unitDto.tUnitDto.tec = tDungeonDto.tec;
		unitDto.tUnitDto.agi = tDungeonDto.agi;
		unitDto.tUnitDto.attr = tDungeonDto.attr;
		unitDto.tUnitDto.skillId1 = tDungeonDto.skill1;
		unitDto.tUnitDto.skillId2 = tDungeonDto.skill2;
		unitDto.tUnitDto.skillId3 = tDungeonDto.skill3;
		unitDto.tUnitDto.skillId4 = tDungeonDto.skill4;
		unitDto.tUnitDto.skillId5 = tDungeonDto.skill5;
		unitDto.tUnitDto.skillKbn1 = tDungeonDto.skillKbn1;
		unitDto.tUnitDto.skillKbn2 = tDungeonDto.skillKbn2;
		unitDto.tUnitDto.skillKbn3 = tDungeonDto.skillKbn3;
		unitDto.tUnitDto.skillKbn4 = tDungeonDto.skillKbn4;
		unitDto.tUnitDto.skillKbn5 = tDungeonDto.skillKbn5;

		unitDto.mUnitDto = mUnitDto;

		unitDto = setUnitInfo(unitDto, 0, 0);
		// Set after setUnitInfo so any hp it derived is replaced by the dungeon's stored values.
		// Example: maxHp 120 and soldier 30 give hpMax 150.
		unitDto.hp = tDungeonDto.hp;
		unitDto.hpMax = tDungeonDto.maxHp + tDungeonDto.soldier;

		return unitDto;
	}

	/**
	 * Random enemy for a dungeon floor. It carries no skills, and its stats are rolled from the
	 * master growth rates.
	 */
	public static UnitDto getEnemyDungeonUnitDto(Context con, MCastleMapDto mCastleMapDto, int floor) {

		MUnitDao mUnitDao = new MUnitDao(con);
		List<MUnitDto> mUnitDtoList = mUnitDao.selectList(null, null, mCastleMapDto.dungeonLv, null);

		Random rand = new Random();
		// Throws IllegalArgumentException if no unit matches the dungeon level.
		int randInt = rand.nextInt(mUnitDtoList.size());
		MUnitDto mUnitDto = mUnitDtoList.get(randInt);

		// floor / 5 plus 1 to 3. Example: floor 12 gives level 3 to 5.
		int lv = (floor / 5) + (rand.nextInt(3) + 1);

		int tmpUpHp = 0;
		int tmpUpPAtk = 0;
		int tmpUpMAtk = 0;
		int tmpUpPDef = 0;
		int tmpUpMDef = 0;
		int tmpUpTec = 0;
		int tmpUpAgi = 0;

		for (int i = 0; i < lv; i++) {
			// Each level adds 1 to a stat when its up rate beats a roll of 0..99, so the rate acts
			// as a percent. Example: upHp 40 over 5 levels gives +2 hp on average. A rate of 100
			// or more always adds, and 0 or less never does.
			tmpUpHp += mUnitDto.upHp > rand.nextInt(100) ? 1 : 0;
			tmpUpPAtk += mUnitDto.upPAtk > rand.nextInt(100) ? 1 : 0;
			tmpUpMAtk += mUnitDto.upMAtk > rand.nextInt(100) ? 1 : 0;
			tmpUpPDef += mUnitDto.upPDef > rand.nextInt(100) ? 1 : 0;
			tmpUpMDef += mUnitDto.upMDef > rand.nextInt(100) ? 1 : 0;
			tmpUpTec += mUnitDto.upTec > rand.nextInt(100) ? 1 : 0;
			tmpUpAgi += mUnitDto.upAgi > rand.nextInt(100) ? 1 : 0;
		}

		UnitDto unitDto = new UnitDto();

		unitDto.enemyFlg = true;

		unitDto.mDeployDto = new MDeployDto();
		unitDto.mDeployDto.deployId = 0;
		unitDto.mDeployDto.stageId = 0;
		unitDto.mDeployDto.posX = 0;
		unitDto.mDeployDto.posY = 0;
		unitDto.mDeployDto.bossFlg = 0;
		unitDto.mDeployDto.aiAction = mUnitDto.aiAction;
		unitDto.mDeployDto.name = mUnitDto.name;
		unitDto.mDeployDto.unitId = mUnitDto.unitId;
		unitDto.mDeployDto.lv = lv;
		unitDto.mDeployDto.hp = mUnitDto.hp + tmpUpHp;
		unitDto.mDeployDto.pAtk = mUnitDto.pAtk + tmpUpPAtk;
		unitDto.mDeployDto.mAtk = mUnitDto.mAtk + tmpUpMAtk;
		unitDto.mDeployDto.pDef = mUnitDto.pDef + tmpUpPDef;
		unitDto.mDeployDto.mDef = mUnitDto.mDef + tmpUpMDef;
		unitDto.mDeployDto.tec = mUnitDto.tec + tmpUpTec;
		unitDto.mDeployDto.agi = mUnitDto.agi + tmpUpAgi;
		// Random attribute from 1 to 6.
		unitDto.mDeployDto.attr = rand.nextInt(6) + 1;
		unitDto.mDeployDto.skill1 = 0;
		unitDto.mDeployDto.skill2 = 0;
		unitDto.mDeployDto.skill3 = 0;
		unitDto.mDeployDto.skill4 = 0;
		unitDto.mDeployDto.skill5 = 0;
		unitDto.mDeployDto.skillKbn1 = 0;
		unitDto.mDeployDto.skillKbn2 = 0;
		unitDto.mDeployDto.skillKbn3 = 0;
		unitDto.mDeployDto.skillKbn4 = 0;
		unitDto.mDeployDto.skillKbn5 = 0;

		unitDto.mUnitDto = mUnitDto;

		return setUnitInfo(unitDto, true, 0, 0);
	}

	public static UnitDto getRaiderUnitDto(Context con, TRaiderDto tRaiderDto) {

		MUnitDao mUnitDao = new MUnitDao(con);
		MUnitDto mUnitDto = mUnitDao.select(null, tRaiderDto.unitId);

		UnitDto unitDto = new UnitDto();

		unitDto.enemyFlg = true;

		unitDto.mDeployDto = new MDeployDto();
		unitDto.mDeployDto.deployId = 0;
		unitDto.mDeployDto.stageId = 0;
		unitDto.mDeployDto.posX = 0;
		unitDto.mDeployDto.posY = 0;
		unitDto.mDeployDto.bossFlg = 0;
		unitDto.mDeployDto.aiAction = mUnitDto.aiAction;
		unitDto.mDeployDto.name = tRaiderDto.name;
		unitDto.mDeployDto.unitId = mUnitDto.unitId;
		unitDto.mDeployDto.lv = tRaiderDto.lv;
		unitDto.mDeployDto.hp = tRaiderDto.maxHp;
		unitDto.mDeployDto.pAtk = tRaiderDto.pAtk;
		unitDto.mDeployDto.mAtk = tRaiderDto.mAtk;
		unitDto.mDeployDto.pDef = tRaiderDto.pDef;
		unitDto.mDeployDto.mDef = tRaiderDto.mDef;
		unitDto.mDeployDto.tec = tRaiderDto.tec;
		unitDto.mDeployDto.agi = tRaiderDto.agi;
		unitDto.mDeployDto.attr = tRaiderDto.attr;
		unitDto.mDeployDto.skill1 = tRaiderDto.skill1;
		unitDto.mDeployDto.skill2 = tRaiderDto.skill2;
		unitDto.mDeployDto.skill3 = tRaiderDto.skill3;
		unitDto.mDeployDto.skill4 = tRaiderDto.skill4;
		unitDto.mDeployDto.skill5 = tRaiderDto.skill5;
		unitDto.mDeployDto.skillKbn1 = tRaiderDto.skillKbn1;
		unitDto.mDeployDto.skillKbn2 = tRaiderDto.skillKbn2;
		unitDto.mDeployDto.skillKbn3 = tRaiderDto.skillKbn3;
		unitDto.mDeployDto.skillKbn4 = tRaiderDto.skillKbn4;
		unitDto.mDeployDto.skillKbn5 = tRaiderDto.skillKbn5;

		unitDto.mUnitDto = mUnitDto;
		unitDto.tRaiderDto = tRaiderDto;

		unitDto = setUnitInfo(unitDto, 0, 0);
		// Current hp is applied after setUnitInfo, so the raider keeps damage already taken while
		// mDeployDto.hp holds the max.
		unitDto.hp = tRaiderDto.hp;

		return unitDto;
	}

	/**
	 * Random tower enemy whose level, growth and skill count scale with wave and towerLv.
	 * mUnitDtoList must not be empty.
	 */
	public static UnitDto getTowerUnitDto(int towerLv, List<MUnitDto> mUnitDtoList, List<MBattleSkillDto> mBattleSkillDtoList, List<MPassiveSkillDto> mPassiveSkillDtoList, int wave) {

		Random rand = new Random();
		int randInt = rand.nextInt(mUnitDtoList.size());
		MUnitDto mUnitDto = mUnitDtoList.get(randInt);

		// Wave 0 gives level 0, so the growth loop does not run.
		int lv = wave * 2;

		int tmpUpHp = 0;
		int tmpUpPAtk = 0;
		int tmpUpMAtk = 0;
		int tmpUpPDef = 0;
		int tmpUpMDef = 0;
		int tmpUpTec = 0;
		int tmpUpAgi = 0;

		for (int i = 0; i < lv; i++) {
			// Growth chance rises with the wave by integer division: wave / 4 for hp, attacks and
			// tec, and wave / 6 for defences. At wave 10 that adds 2 and 1 percentage points.
			// Attack growth is skipped entirely when the base rate is 0, so a unit with no growth
			// there stays at its base.
			tmpUpHp += (mUnitDto.upHp + (wave / 4)) > rand.nextInt(100) ? 1 : 0;
			tmpUpPAtk += mUnitDto.upPAtk > 0 ? (mUnitDto.upPAtk + (wave / 4)) > rand.nextInt(100) ? 1 : 0 : 0;
			tmpUpMAtk += mUnitDto.upMAtk > 0 ? (mUnitDto.upMAtk + (wave / 4)) > rand.nextInt(100) ? 1 : 0 : 0;
			tmpUpPDef += (mUnitDto.upPDef + (wave / 6)) > rand.nextInt(100) ? 1 : 0;
			tmpUpMDef += (mUnitDto.upMDef + (wave / 6)) > rand.nextInt(100) ? 1 : 0;
			tmpUpTec += (mUnitDto.upTec + (wave / 4)) > rand.nextInt(100) ? 1 : 0;
			tmpUpAgi += mUnitDto.upAgi > rand.nextInt(100) ? 1 : 0;
		}

		// Flat hp bonus on top of the rolls. Example: wave 7 adds 3.
		tmpUpHp += wave / 2;

		UnitDto unitDto = new UnitDto();

		unitDto.enemyFlg = true;

		unitDto.mDeployDto = new MDeployDto();
		unitDto.mDeployDto.deployId = 0;
		unitDto.mDeployDto.stageId = 0;
		unitDto.mDeployDto.posX = 0;
		unitDto.mDeployDto.posY = 0;
		unitDto.mDeployDto.bossFlg = 0;
		unitDto.mDeployDto.aiAction = mUnitDto.aiAction;
		unitDto.mDeployDto.name = mUnitDto.name;
		unitDto.mDeployDto.unitId = mUnitDto.unitId;
		unitDto.mDeployDto.lv = lv;
		unitDto.mDeployDto.hp = mUnitDto.hp + tmpUpHp;
		unitDto.mDeployDto.pAtk = mUnitDto.pAtk + tmpUpPAtk;
		unitDto.mDeployDto.mAtk = mUnitDto.mAtk + tmpUpMAtk;
		unitDto.mDeployDto.pDef = mUnitDto.pDef + tmpUpPDef;
		unitDto.mDeployDto.mDef = mUnitDto.mDef + tmpUpMDef;
		unitDto.mDeployDto.tec = mUnitDto.tec + tmpUpTec;
		unitDto.mDeployDto.agi = mUnitDto.agi + tmpUpAgi;
		unitDto.mDeployDto.attr = rand.nextInt(6) + 1;

		// Fills towerLv + 1 slots, indexes 0 to towerLv. Index 5 writes the same fifth slot as
		// index 4 and replaces it. Indexes above 5 match no case and change nothing, but still
		// consume random draws.
		for (int i = 0; i < towerLv + 1; i++) {

			// One chance in three for a battle skill, otherwise a passive.
			if (rand.nextInt(3) == 0) {

				setRandomBattleSkill(i, mBattleSkillDtoList, mPassiveSkillDtoList, unitDto);

			} else {

				setRandomPassiveSkill(i, mPassiveSkillDtoList, unitDto);
			}
		}

		unitDto.mUnitDto = mUnitDto;

		unitDto = setUnitInfo(unitDto, true, 0, 0);
		// Set after setUnitInfo so the random value from 0 to 99 is what remains on the unit.
		unitDto.actForce = rand.nextInt(100);

		return unitDto;
	}

	/**
	 * Puts a battle skill, marked with kbn 1, into slot i, or a passive when the draw is rejected.
	 */
	public static void setRandomBattleSkill(int i, List<MBattleSkillDto> mBattleSkillDtoList, List<MPassiveSkillDto> mPassiveSkillDtoList, UnitDto unitDto) {

		// Uses the shared CommonUtil.random, not the caller's Random.
		MBattleSkillDto mBattleSkillDto = mBattleSkillDtoList.get(CommonUtil.random.nextInt(mBattleSkillDtoList.size()));

		// Battle skill 17 and ids 29 and up survive only on a 1-in-5 roll. Otherwise the slot
		// falls back to a passive draw, so those skills appear far less often than a uniform pick
		// would give.
		if (CommonUtil.random.nextInt(5) > 0 && (mBattleSkillDto.battleSkillId == 17 || mBattleSkillDto.battleSkillId >= 29)) {
			setRandomPassiveSkill(i, mPassiveSkillDtoList, unitDto);
		} else {

			switch (i) {
				case 0:
					unitDto.mDeployDto.skill1 = mBattleSkillDto.battleSkillId;
					unitDto.mDeployDto.skillKbn1 = 1;
					break;
				case 1:
					unitDto.mDeployDto.skill2 = mBattleSkillDto.battleSkillId;
					unitDto.mDeployDto.skillKbn2 = 1;
					break;
				case 2:
					unitDto.mDeployDto.skill3 = mBattleSkillDto.battleSkillId;
					unitDto.mDeployDto.skillKbn3 = 1;
					break;
				case 3:
					unitDto.mDeployDto.skill4 = mBattleSkillDto.battleSkillId;
					unitDto.mDeployDto.skillKbn4 = 1;
					break;
				case 4:
				case 5:
					unitDto.mDeployDto.skill5 = mBattleSkillDto.battleSkillId;
					unitDto.mDeployDto.skillKbn5 = 1;
					break;
			}
		}
	}

	/**
	 * Puts a passive skill, marked with kbn 3, into slot i, redrawing until the id is accepted.
	 */
	public static void setRandomPassiveSkill(int i, List<MPassiveSkillDto> mPassiveSkillDtoList, UnitDto unitDto) {

		MPassiveSkillDto mPassiveSkillDto = mPassiveSkillDtoList.get(CommonUtil.random.nextInt(mPassiveSkillDtoList.size()));

		// Ids of 180 and above are always redrawn, and ids 151 to 179 are kept only when the
		// 1-in-5 roll passes. The list must therefore hold at least one id below 180, or the
		// recursion never ends and overflows the stack.
		if (mPassiveSkillDto.passiveSkillId >= 180) {
			setRandomPassiveSkill(i, mPassiveSkillDtoList, unitDto);
		} else if (CommonUtil.random.nextInt(5) > 0 && mPassiveSkillDto.passiveSkillId >= 151) {
			setRandomPassiveSkill(i, mPassiveSkillDtoList, unitDto);
		} else {

			switch (i) {
				case 0:
					unitDto.mDeployDto.skill1 = mPassiveSkillDto.passiveSkillId;
					unitDto.mDeployDto.skillKbn1 = 3;
					break;
				case 1:
					unitDto.mDeployDto.skill2 = mPassiveSkillDto.passiveSkillId;
					unitDto.mDeployDto.skillKbn2 = 3;
					break;
				case 2:
					unitDto.mDeployDto.skill3 = mPassiveSkillDto.passiveSkillId;
					unitDto.mDeployDto.skillKbn3 = 3;
					break;
				case 3:
					unitDto.mDeployDto.skill4 = mPassiveSkillDto.passiveSkillId;
					unitDto.mDeployDto.skillKbn4 = 3;
					break;
				case 4:
				case 5:
					unitDto.mDeployDto.skill5 = mPassiveSkillDto.passiveSkillId;
					unitDto.mDeployDto.skillKbn5 = 3;
					break;
			}
		}
	}
}
