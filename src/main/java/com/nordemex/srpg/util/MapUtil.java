/*
 * Maps a stage cell's terrain kind, mapKbn, to an evasion bonus and to the move cost for a unit
 * entering it. Kinds without a case keep the initial value: 0 evasion and 99 cost.
 */
package com.nordemex.srpg.util;

import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.dto.entity.MStageMapDto;

public class MapUtil {

	/**
	 * マップ回避上昇値取得
	 * @param mStageMapDto
	 * @return
	 */
	public static int getMapAvd(MStageMapDto mStageMapDto) {
		int ret = 0;

		switch (mStageMapDto.mapKbn) {
		case 2:
			ret = 10;
			break;

		case 3:
			ret = 20;
			break;

		case 4:
			ret = 30;
			break;

		case 5:
			ret = 15;
			break;

		case 6:
			ret = 20;
			break;

		case 9:
			ret = -10;
			break;

		}

		return ret;
	}

	/**
	 * マップ移動コスト取得
	 * @param unitDto
	 * @param mStageMapDto
	 * @return
	 */
	public static int getMapMove(UnitDto unitDto, MStageMapDto mStageMapDto) {
		int ret = 99;

		switch (mStageMapDto.mapKbn) {
		case 1:
			ret = 1;
			break;

		case 2:
			ret = 2;
			break;

		case 3:
			ret = 3;
			break;

		case 4:
			ret = 8;
			break;

		case 5:
			// Kind 5 costs 1 only when the unit's master record has waterFlg 1. Other units pay
			// 98, the same as kind 10. unitDto.mUnitDto must be non-null here.
			if (unitDto.mUnitDto.waterFlg == 1) {
				// 水上部隊フラグ
				ret = 1;

			} else {
				ret = 98;
			}
			break;

		case 6:
			ret = 1;
			break;

		case 7:
			ret = 1;
			break;

		case 8:
			ret = 1;
			break;

		case 9:
			ret = 2;
			break;

		case 10:
			ret = 98;
			break;

		}

		return ret;
	}
}
