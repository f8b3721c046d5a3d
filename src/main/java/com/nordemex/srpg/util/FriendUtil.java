/*
 * Turns friend units received from the API, whose fields are strings, into enemy-side UnitDtos for
 * a fixed stage. setFriendStage supplies that stage with six positions at x 2–7 on row 1, 100
 * turns and no rewards. getFriendUnitDtoList first collects every unit id and item id, so each
 * master table is queried once. It then builds one UnitDto per API unit in input order, attaches
 * the matching master unit and item, and finishes each one through UnitUtil.setUnitInfo.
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
import com.nordemex.srpg.dto.entity.MUnitDto;
import com.nordemex.srpg.dto.entity.TItemDto;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class FriendUtil {

	public static MStageDto setFriendStage() {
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
	 * UnitDtoリスト取得
	 * @param con
	 * @param unitList
	 * @return
	 */
	public static List<UnitDto> getFriendUnitDtoList(Context con, List<Unit> unitList) {
		List<UnitDto> retDtoList = new ArrayList<UnitDto>();
		List<Integer> unitIdList = new ArrayList<Integer>();
		List<Integer> itemIdList = new ArrayList<Integer>();

		for (Unit unit : unitList) {
			// unit_id must be numeric. A null or non-numeric value throws NumberFormatException
			// and the whole list fails.
			unitIdList.add(Integer.parseInt(unit.unit_id));
			if (StringUtils.isNotEmpty(unit.item_id)) {
				itemIdList.add(Integer.parseInt(unit.item_id));
			}
		}

		// dao
		MUnitDao mUnitDao = new MUnitDao(con);
		MItemDao mItemDao = new MItemDao(con);

		// データ取得
		List<MUnitDto> mUnitDtoList = mUnitDao.selectList(null, unitIdList, null, null);
		List<MItemDto> mItemDtoList = null;
		// Items are queried only when some unit carries one. Otherwise mItemDtoList stays null,
		// and the assembly loop checks for that.
		if (itemIdList.size() > 0) {
			mItemDtoList = mItemDao.selectList(null, null, itemIdList);
		}

		// マスタ情報からユニット情報を組み立て
		for (Unit unit : unitList) {
			UnitDto unitDto = new UnitDto();

			// 必須項目を設定
			unitDto.enemyFlg = true;
			unitDto.mDeployDto = new MDeployDto();
			// Units are placed on row 8 by sort order: sort 0 goes to x 1, sort 1 to x 2, and so
			// on.
			unitDto.mDeployDto.posX = Integer.parseInt(unit.sort) + 1;
			unitDto.mDeployDto.posY = 8;
			unitDto.mDeployDto.bossFlg = 0;
			unitDto.mDeployDto.name = null;

			// 取得項目を設定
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
			// A skill id or kind missing from the response (null) becomes 0. Any value that is
			// present must parse as an integer.
			unitDto.mDeployDto.skill1 = (unit.skill_id_1 != null ? Integer.valueOf(unit.skill_id_1) : 0);
			unitDto.mDeployDto.skill2 = (unit.skill_id_2 != null ? Integer.valueOf(unit.skill_id_2) : 0);
			unitDto.mDeployDto.skill3 = (unit.skill_id_3 != null ? Integer.valueOf(unit.skill_id_3) : 0);
			unitDto.mDeployDto.skill4 = (unit.skill_id_4 != null ? Integer.valueOf(unit.skill_id_4) : 0);
			unitDto.mDeployDto.skill5 = (unit.skill_id_5 != null ? Integer.valueOf(unit.skill_id_5) : 0);
			unitDto.mDeployDto.skillKbn1 = (unit.skill_kbn_1 != null ? Integer.valueOf(unit.skill_kbn_1) : 0);
			unitDto.mDeployDto.skillKbn2 = (unit.skill_kbn_2 != null ? Integer.valueOf(unit.skill_kbn_2) : 0);
			unitDto.mDeployDto.skillKbn3 = (unit.skill_kbn_3 != null ? Integer.valueOf(unit.skill_kbn_3) : 0);
			unitDto.mDeployDto.skillKbn4 = (unit.skill_kbn_4 != null ? Integer.valueOf(unit.skill_kbn_4) : 0);
			unitDto.mDeployDto.skillKbn5 = (unit.skill_kbn_5 != null ? Integer.valueOf(unit.skill_kbn_5) : 0);

			// Linear search where the first master row with the same unitId wins. If none matches,
			// mUnitDto and aiAction stay unset.
			for (MUnitDto mUnitDto : mUnitDtoList) {
				if (mUnitDto.unitId.intValue() == unitDto.mDeployDto.unitId.intValue()) {
					unitDto.mDeployDto.aiAction = mUnitDto.aiAction;
					unitDto.mUnitDto = mUnitDto;
					break;
				}
			}
			if (mItemDtoList != null) {
				for (MItemDto mItemDto : mItemDtoList) {
					// A unit without item_id never matches here, so it gets no item.
					if (StringUtils.isNotEmpty(unit.item_id) && mItemDto.itemId.intValue() == Integer.parseInt(unit.item_id)) {
						unitDto.mItemDto = mItemDto;

						// 装備表現用のtItemDtoを作成
						TItemDto tItemDto = new TItemDto();
						tItemDto.tid = 0;
						tItemDto.itemId = mItemDto.itemId;
						unitDto.tItemDto = tItemDto;
						break;
					}
				}
			}

			// The list holds whatever setUnitInfo returns, not unitDto itself. The unit's deploy
			// position is passed in as well.
			retDtoList.add(UnitUtil.setUnitInfo(unitDto, unitDto.mDeployDto.posX.intValue(), unitDto.mDeployDto.posY.intValue()));
		}

		return retDtoList;
	}
}
