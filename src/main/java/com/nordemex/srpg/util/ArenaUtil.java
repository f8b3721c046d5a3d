/*
 * Builds an arena battle without stored stage data: a fixed stage record, a 10 by 10 map and enemy
 * units made from the Unit records of a response. getArenaUnitDtoList parses each record's string
 * fields into a deploy entry. It looks up master units and items with one query each, then passes
 * every entry to UnitUtil.setUnitInfo at its deploy position.
 */
package com.nordemex.srpg.util;

import android.content.Context;

import com.nordemex.srpg.api.response.child.Unit;
import com.nordemex.srpg.dao.MItemDao;
import com.nordemex.srpg.dao.MUnitDao;
import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.dto.entity.MDeployDto;
import com.nordemex.srpg.dto.entity.MItemDto;
import com.nordemex.srpg.dto.entity.MStageDto;
import com.nordemex.srpg.dto.entity.MStageMapDto;
import com.nordemex.srpg.dto.entity.MUnitDto;
import com.nordemex.srpg.dto.entity.TItemDto;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class ArenaUtil {

	/**
	 * Stage id 0 uses patternId 1 and 100 turns. The six start points run along row y=1 from x=2
	 * to x=7, and every reward, cost and enemy count is zero.
	 */
	public static MStageDto setArenaStage() {
		MStageDto mStageDto = new MStageDto();
		mStageDto.stageId = 0;
		mStageDto.categoryId = 0;
		mStageDto.patternId = 1;
		mStageDto.name = "";
		mStageDto.stm = 0;
		mStageDto.turnCnt = 100;
		mStageDto.sort = 0;
		mStageDto.posX1 = 2;
		mStageDto.posX2 = 3;
		mStageDto.posX3 = 4;
		mStageDto.posX4 = 5;
		mStageDto.posX5 = 6;
		mStageDto.posX6 = 7;
		mStageDto.posY1 = 1;
		mStageDto.posY2 = 1;
		mStageDto.posY3 = 1;
		mStageDto.posY4 = 1;
		mStageDto.posY5 = 1;
		mStageDto.posY6 = 1;
		mStageDto.enemyCnt = 0;
		mStageDto.exp = 0;
		mStageDto.coin = 0;
		mStageDto.firstJem = 0;
		mStageDto.firstUnitId = 0;
		mStageDto.firstItemId = 0;
		mStageDto.unitId1 = 0;
		mStageDto.unitId2 = 0;
		mStageDto.itemId1 = 0;
		mStageDto.itemId2 = 0;
		mStageDto.unitRate1 = 0;
		mStageDto.unitRate2 = 0;
		mStageDto.itemRate1 = 0;
		mStageDto.itemRate2 = 0;
		mStageDto.comment = "";

		return mStageDto;
	}

	/**
	 * The outer loop is x and the inner loop is y, giving 100 cells in x-major order, each with
	 * the same patternId 1 as the stage and mapKbn 1.
	 */
	public static List<MStageMapDto> setArenaStageMapList() {
		List<MStageMapDto> retDtoList = new ArrayList<MStageMapDto>();
		for (int i = 0; i < 10; i++) {
			for (int j = 0; j < 10; j++) {
				MStageMapDto mStageMapDto = new MStageMapDto();
				mStageMapDto.stageMapId = 0;
				mStageMapDto.patternId = 1;
				mStageMapDto.posX = i;
				mStageMapDto.posY = j;
				mStageMapDto.mapKbn = 1;

				retDtoList.add(mStageMapDto);
			}
		}
		return retDtoList;
	}

	/**
	 * Every numeric field of a Unit arrives as a string and is parsed here, so unit_id, sort and
	 * the stat fields must hold integers or a NumberFormatException is thrown.
	 */
	public static List<UnitDto> getArenaUnitDtoList(final Context con, final List<Unit> unitList) {
		List<UnitDto> retDtoList = new ArrayList<UnitDto>();

		List<Integer> unitIdList = new ArrayList<Integer>();
		List<Integer> itemIdList = new ArrayList<Integer>();
		for (Unit unit : unitList) {
			// Ids are gathered first so that master units and items each come from a single query
			// rather than one per unit.
			unitIdList.add(Integer.parseInt(unit.unit_id));
			if (StringUtils.isNotEmpty(unit.item_id)) {
				itemIdList.add(Integer.parseInt(unit.item_id));
			}
		}

		MUnitDao mUnitDao = new MUnitDao(con);
		MItemDao mItemDao = new MItemDao(con);

		List<MUnitDto> mUnitDtoList = mUnitDao.selectList(null, unitIdList, null, null);

		List<MItemDto> mItemDtoList = null;
		// The item query runs only when some unit has an item id. Otherwise mItemDtoList stays
		// null and item matching is skipped.
		if (itemIdList.size() > 0) {
			mItemDtoList = mItemDao.selectList(null, null, itemIdList);
		}

		for (Unit unit : unitList) {
			UnitDto unitDto = new UnitDto();
			unitDto.enemyFlg = true;
			unitDto.mDeployDto = new MDeployDto();
			// sort "0" puts the unit at x=1 and sort "3" at x=4, and every arena enemy stands on
			// row y=8.
			unitDto.mDeployDto.posX = Integer.parseInt(unit.sort) + 1;
			unitDto.mDeployDto.posY = 8;
			unitDto.mDeployDto.bossFlg = 0;
			unitDto.mDeployDto.name = null;
			unitDto.mDeployDto.unitId = Integer.valueOf(unit.unit_id);
			unitDto.mDeployDto.lv = Integer.valueOf(unit.lv);
			unitDto.mDeployDto.hp = Integer.valueOf(unit.hp);
			unitDto.mDeployDto.pAtk = Integer.valueOf(unit.p_atk);
			unitDto.mDeployDto.mAtk = Integer.valueOf(unit.m_atk);
			unitDto.mDeployDto.pDef = Integer.valueOf(unit.p_def);
			unitDto.mDeployDto.mDef = Integer.valueOf(unit.m_def);
			unitDto.mDeployDto.tec = Integer.valueOf(unit.tec);
			unitDto.mDeployDto.agi = Integer.valueOf(unit.agi);
			unitDto.mDeployDto.attr = Integer.valueOf(unit.attr);

			// A missing skill id or skill kind becomes 0.
			unitDto.mDeployDto.skill1 = unit.skill_id_1 != null ? Integer.valueOf(unit.skill_id_1) : 0;
			unitDto.mDeployDto.skill2 = unit.skill_id_2 != null ? Integer.valueOf(unit.skill_id_2) : 0;
			unitDto.mDeployDto.skill3 = unit.skill_id_3 != null ? Integer.valueOf(unit.skill_id_3) : 0;
			unitDto.mDeployDto.skill4 = unit.skill_id_4 != null ? Integer.valueOf(unit.skill_id_4) : 0;
			unitDto.mDeployDto.skill5 = unit.skill_id_5 != null ? Integer.valueOf(unit.skill_id_5) : 0;


			unitDto.mDeployDto.skillKbn1 = unit.skill_kbn_1 != null ? Integer.valueOf(unit.skill_kbn_1) : 0;
			unitDto.mDeployDto.skillKbn2 = unit.skill_kbn_2 != null ? Integer.valueOf(unit.skill_kbn_2) : 0;
			unitDto.mDeployDto.skillKbn3 = unit.skill_kbn_3 != null ? Integer.valueOf(unit.skill_kbn_3) : 0;
			unitDto.mDeployDto.skillKbn4 = unit.skill_kbn_4 != null ? Integer.valueOf(unit.skill_kbn_4) : 0;
			unitDto.mDeployDto.skillKbn5 = unit.skill_kbn_5 != null ? Integer.valueOf(unit.skill_kbn_5) : 0;

			// aiAction comes from the matching master unit, and mUnitDto stays null if no master
			// row has this unit id.
			for (MUnitDto mUnitDto : mUnitDtoList) {
				if (mUnitDto.unitId.intValue() == unitDto.mDeployDto.unitId.intValue()) {
					unitDto.mDeployDto.aiAction = mUnitDto.aiAction;
					unitDto.mUnitDto = mUnitDto;
					break;
				}
			}

			if (mItemDtoList != null) {
				for (MItemDto mItemDto : mItemDtoList) {
					if (StringUtils.isNotEmpty(unit.item_id) && mItemDto.itemId == Integer.parseInt(unit.item_id)) {
						unitDto.mItemDto = mItemDto;


						// The attached TItemDto holds only the item id, with tid 0.
						TItemDto tItemDto = new TItemDto();
						tItemDto.tid = 0;
						tItemDto.itemId = mItemDto.itemId;

						unitDto.tItemDto = tItemDto;
						break;
					}
				}
			}

			// The value returned by setUnitInfo is what goes into the list, placed at the deploy
			// position set above.
			retDtoList.add(UnitUtil.setUnitInfo(unitDto, unitDto.mDeployDto.posX, unitDto.mDeployDto.posY));

		}


		return retDtoList;
	}


}
