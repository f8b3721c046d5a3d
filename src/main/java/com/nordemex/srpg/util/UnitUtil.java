package com.nordemex.srpg.util;

import com.nordemex.srpg.dto.KeepSkillEffectDto;
import com.nordemex.srpg.dto.MovePosDto;
import com.nordemex.srpg.dto.SkillPosDto;
import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.dto.entity.MStageMapDto;

/**
 * Recursive search helpers for movement, skill range and keep-skill boxes on the battle grid.
 */
public class UnitUtil {
	/**
	 * 移動範囲の検索
	 * @param unitDto ユニットデータ
	 * @param x 移動範囲チェックのX座標
	 * @param y 移動範囲チェックのY座標
	 * @param move 残移動値
	 * @param di どの方角からの探索か(上:1,右:2,下:3,左:4,最初:0)
	 * @param isPassive98 移動前提効果の移動値変更判定
	 */
	public static void searchMove(UnitDto unitDto, int x, int y, int move, int di, boolean isPassive98) {
		// 範囲外の場合は終了
		if (x < 0 || x > Global.battleInfoDto.squareWidth - 1 || y < 0 || y > Global.battleInfoDto.squareHeight - 1) {
			return;
		}

		// 追加済み位置は場合は終了
		for (MovePosDto movePosDto : unitDto.mMovePosDtoList) {
			// Stops only when this tile was already reached with at least as much move left; a
			// later path with more move left re-expands it. This is also what ends the recursion
			// if a tile costs 0.
			if (movePosDto.posX == x && movePosDto.posY == y && movePosDto.tmpMoveCnt >= move) {
				return;
			}
		}

		// 別のユニットが居る場合は終了
		for (UnitDto _unitDto : Global.battleInfoDto.unitList) {
			// Only living units of the other side block a tile; allies can be passed through, and
			// the moving unit never blocks itself.
			if (!_unitDto.deadFlg &&
				 _unitDto.posX == x &&
				 _unitDto.posY == y &&
				 _unitDto.unitNumber != unitDto.unitNumber &&
				 _unitDto.enemyFlg != unitDto.enemyFlg) {
				return;
			}
		}

		int mapMove = 0;
		boolean mapFlg = false;
		// 自位置マップ移動値取得
		for (MStageMapDto mStageMapDto : Global.battleInfoDto.stageInfoDto.mStageMapDtoList) {
			if (mStageMapDto.posX == x && mStageMapDto.posY == y) {
				mapFlg = true;
				mapMove = MapUtil.getMapMove(unitDto, mStageMapDto);
				break;
			}
		}

		// 飛行ユニットまたは移動前提効果ありの場合、移動できない地形以外は移動値を1に統一
		if (unitDto.mUnitDto.flyFlg == 1 || isPassive98) {
			// A cost of 99 is left as is, so the check below still rejects it for any smaller
			// remaining move.
			if (mapMove != 99) {
				mapMove = 1;
			}
		}

		// Tiles missing from the stage map are never entered. A tile is recorded only if the
		// remaining move covers its own cost, and its neighbours receive the rest. For example,
		// move 3 on a cost-2 tile records 3 and passes 1 on.
		if (mapFlg && move - mapMove >= 0) {
			boolean addFlg = false;
			for (MovePosDto movePosDto : unitDto.mMovePosDtoList) {
				if (movePosDto.posX == x && movePosDto.posY == y) {
					// 座標一致時に移動力残が多い場合上書き
					if (movePosDto.tmpMoveCnt < move) {
						movePosDto.tmpMoveCnt = move;
					}
					addFlg = true;
					break;
				}
			}
			// 移動可能範囲に追加されていない場合システムに新規追加
			if (!addFlg) {
				MovePosDto tmpMovePosDto = new MovePosDto();
				tmpMovePosDto.posX = x;
				tmpMovePosDto.posY = y;
				tmpMovePosDto.tmpMoveCnt = move;
				unitDto.mMovePosDtoList.add(tmpMovePosDto);
			}

			// 上に移動可能
			if (di != 3) {
				searchMove(unitDto, x, y - 1, move - mapMove, 1, isPassive98);
			}
			// 右に移動可能
			if (di != 4) {
				searchMove(unitDto, x + 1, y, move - mapMove, 2, isPassive98);
			}
			// 下に移動可能
			if (di != 1) {
				searchMove(unitDto, x, y + 1, move - mapMove, 3, isPassive98);
			}
			// 左に移動可能
			if (di != 2) {
				searchMove(unitDto, x - 1, y, move - mapMove, 4, isPassive98);
			}
		}
	}

	/**
	 * スキルが使用可能な位置の検索
	 * @param unitDto ユニットデータ
	 * @param x スキル位置チェックのX座標
	 * @param y スキル位置チェックのY座標
	 * @param range 残スキルレンジ
	 * @param di どの方角からの探索か(上:1,右:2,下:3,左:4,最初:0)
	 */
	public static void searchSkill(UnitDto unitDto, int x, int y, int range, int di) {
		// 範囲外の場合は終了
		if (x < 0 || x > Global.battleInfoDto.squareWidth - 1 || y < 0 || y > Global.battleInfoDto.squareHeight - 1) {
			return;
		}

		// 追加済み位置は場合は終了
		for (SkillPosDto skillPosDto : unitDto.mSkillPosDtoList) {
			if (skillPosDto.posX == x && skillPosDto.posY == y && skillPosDto.tmpSkillCnt >= range) {
				return;
			}
		}

		// 1マスごとにレンジを1減らす
		int skillMove = 1;

		// A tile is recorded with its range before the step is taken off, so range 0 records
		// nothing.
		if ((range - skillMove >= 0)) {
			boolean addFlg = false;
			for (SkillPosDto skillPosDto : unitDto.mSkillPosDtoList) {
				if (skillPosDto.posX == x && skillPosDto.posY == y) {
					// 座標一致時に残レンジが多い場合上書き
					if (skillPosDto.tmpSkillCnt < range) {
						skillPosDto.tmpSkillCnt = range;
					}
					// There is no break, so every entry at this position is updated.
					addFlg = true;
				}
			}
			// 範囲に追加されていない場合システムに新規追加
			if (!addFlg) {
				SkillPosDto tmpSkilldto = new SkillPosDto();
				// 最初の追加時はユニット自身の位置も登録
				if (unitDto.mSkillPosDtoList.size() == 0) {
					tmpSkilldto.posX = unitDto.tmpPosX;
					tmpSkilldto.posY = unitDto.tmpPosY;
					tmpSkilldto.tmpSkillCnt = 0;
					unitDto.mSkillPosDtoList.add(tmpSkilldto);
					tmpSkilldto = new SkillPosDto();
				}
				tmpSkilldto.posX = x;
				tmpSkilldto.posY = y;
				tmpSkilldto.tmpSkillCnt = range;
				unitDto.mSkillPosDtoList.add(tmpSkilldto);
			}

			// 上を探索
			if (di != 3) {
				// The incoming di is passed on unchanged, so a start of 0 searches all four sides
				// at every step. Only the check above stops revisits.
				searchSkill(unitDto, x, y - 1, range - skillMove, di);
			}
			// 右を探索
			if (di != 4) {
				searchSkill(unitDto, x + 1, y, range - skillMove, di);
			}
			// 下を探索
			if (di != 1) {
				searchSkill(unitDto, x, y + 1, range - skillMove, di);
			}
			// 左を探索
			if (di != 2) {
				searchSkill(unitDto, x - 1, y, range - skillMove, di);
			}
		}
	}

	/**
	 * キープスキルの使用した範囲の検索
	 * @param keepSkillEffectDto キープスキル効果データ
	 * @param x スキル位置チェックのX座標
	 * @param y スキル位置チェックのY座標
	 * @param range 残スキルレンジ
	 * @param di どの方角からの探索か(上:1,右:2,下:3,左:4,最初:0)
	 */
	public static void searchKeepSkillBox(KeepSkillEffectDto keepSkillEffectDto, int x, int y, int range, int di) {
		// 範囲外の場合は終了
		if (x < 0 || x > Global.battleInfoDto.squareWidth - 1 || y < 0 || y > Global.battleInfoDto.squareHeight - 1) {
			return;
		}

		// 追加済み位置は場合は終了
		if (keepSkillEffectDto.keepSkillPosDtoList != null) {
			for (SkillPosDto skillPosDto : keepSkillEffectDto.keepSkillPosDtoList) {
				if (skillPosDto.posX == x && skillPosDto.posY == y && skillPosDto.tmpSkillCnt >= range) {
					return;
				}
			}
		}

		// 1マスごとにレンジを1減らす
		int skillMove = 1;

		if ((range - skillMove >= 0)) {
			boolean addFlg = false;
			if (keepSkillEffectDto.keepSkillPosDtoList != null) {
				for (SkillPosDto skillPosDto : keepSkillEffectDto.keepSkillPosDtoList) {
					if (skillPosDto.posX == x && skillPosDto.posY == y) {
						// 座標一致時に残レンジが多い場合上書き
						if (skillPosDto.tmpSkillCnt < range) {
							skillPosDto.tmpSkillCnt = range;
						}
						addFlg = true;
					}
				}
			}
			// 範囲に追加されていない場合システムに新規追加
			if (!addFlg) {
				SkillPosDto tmpSkilldto = new SkillPosDto();
				tmpSkilldto.posX = x;
				tmpSkilldto.posY = y;
				tmpSkilldto.tmpSkillCnt = range;
				keepSkillEffectDto.keepSkillPosDtoList.add(tmpSkilldto);
			}

			// 上を探索
			if (di != 3) {
				searchKeepSkillBox(keepSkillEffectDto, x, y - 1, range - skillMove, di);
			}
			// 右を探索
			if (di != 4) {
				searchKeepSkillBox(keepSkillEffectDto, x + 1, y, range - skillMove, di);
			}
			// 下を探索
			if (di != 1) {
				searchKeepSkillBox(keepSkillEffectDto, x, y + 1, range - skillMove, di);
			}
			// 左を探索
			if (di != 2) {
				searchKeepSkillBox(keepSkillEffectDto, x - 1, y, range - skillMove, di);
			}
		}
	}

	/**
	 * ユニット細かい情報を設定
	 * @param unitDto ユニットデータ
	 * @param posX X座標
	 * @param posY Y座標
	 * @return 設定後のユニットデータ
	 */
	public static UnitDto setUnitInfo(UnitDto unitDto, int posX, int posY) {
		// Same as the four-argument overload with the flag off.
		return setUnitInfo(unitDto, false, posX, posY);
	}

}
