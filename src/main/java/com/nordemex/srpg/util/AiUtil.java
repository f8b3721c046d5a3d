/*
 * Static helpers for enemy AI turns that work on the unit list in Global.battleInfoDto. They find
 * a flagged attack target, find a wounded ally for a support skill, set a tentative move, copy the
 * fields a map attack check needs, test tile occupancy and pick a recovery skill for the turn. The
 * target flags are only read here, and the tmp or dry-run variants let callers probe without
 * acting.
 */
package com.nordemex.srpg.util;

import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.dto.entity.MSupportSkillDto;
import com.nordemex.srpg.view.battle.MapPart;

import java.util.Random;

public class AiUtil {

	/**
	 * Returns true if any living unit has atkTargetFlg set. With tmpFlg false it also starts the
	 * battle against the first such unit. A dead attacker always gives false.
	 */
	public static boolean atkTargetSearch(UnitDto _unitDto, boolean tmpFlg) {
		boolean retFlg = false;

		if (!_unitDto.deadFlg) {
			for (UnitDto targetDto : Global.battleInfoDto.unitList) {
				if (!targetDto.deadFlg && targetDto.atkTargetFlg) {
					if (!tmpFlg) {
						MapPart.startBattlePart(_unitDto, targetDto);
					}
					retFlg = true;
					break;
				}
			}
		}
		return retFlg;
	}

	/**
	 * Skips units on the other side, dead units and, when myRemoveFlg is set, the caster itself. A
	 * candidate must carry the skill-target flag (the tmp one in a dry run) unless the skill id is
	 * 8 or 31, which accept any ally. The first candidate below max HP gets the skill and one use
	 * is deducted, unless tmpSearchFlg is set.
	 */
	public static boolean recSkillTargetSearch(UnitDto unitDto, MSupportSkillDto supportSkillDto, boolean tmpSearchFlg, boolean myRemoveFlg) {
		boolean unitExistFlg = false;

		for (UnitDto targetDto : Global.battleInfoDto.unitList) {

			if (unitDto.enemyFlg != targetDto.enemyFlg) {

			} else if (targetDto.deadFlg) {

			} else if (myRemoveFlg && unitDto.unitNumber == targetDto.unitNumber && unitDto.enemyFlg == targetDto.enemyFlg) {

			} else if (!tmpSearchFlg && targetDto.skillTargetFlg || tmpSearchFlg && targetDto.tmpSkillTargetFlg
					|| supportSkillDto.supportSkillId == 8 || supportSkillDto.supportSkillId == 31) {

				if (targetDto.hpMax > targetDto.hp) {
					// 本処理の場合はコマンドを実行
					if (!tmpSearchFlg) {
						UnitUtil.execSupportSkill(unitDto, supportSkillDto, targetDto);
						UnitUtil.minusSupportUseCnt(unitDto, supportSkillDto);
					}

					unitExistFlg = true;
					break;
				}
			}
		}
		return unitExistFlg;
	}

	/**
	 * Sets the tentative position and tmpMoveFlg before calling UnitUtil.setTarget, and leaves
	 * posX and posY unchanged.
	 */
	public static void touchMovePosition(UnitDto unitDto, int x, int y) {
		unitDto.tmpPosX = x;
		unitDto.tmpPosY = y;
		unitDto.tmpMoveFlg = true;
		UnitUtil.setTarget(unitDto);
	}

	/**
	 * Copies position, side, dead flag and attack range field by field, while the master data,
	 * deploy data and support skill list are the same objects the source unit holds.
	 */
	public static UnitDto getCopyMapAtkUnitDto(UnitDto unitDto) {
		UnitDto retDto = new UnitDto();
		retDto.posX = unitDto.posX;
		retDto.posY = unitDto.posY;
		retDto.enemyFlg = unitDto.enemyFlg;
		retDto.deadFlg = unitDto.deadFlg;
		retDto.atkSizeFrom = unitDto.atkSizeFrom;
		retDto.atkSizeTo =  unitDto.atkSizeTo;
		retDto.mUnitDto = unitDto.mUnitDto;
		retDto.mDeployDto = unitDto.mDeployDto;
		retDto.supportSkillList = unitDto.supportSkillList;

		return retDto;

	}

	/**
	 * Occupancy is tested against tmpPosX and tmpPosY, so tentative moves count, and dead units
	 * never block a tile.
	 */
	public static boolean existUnit(int posX, int posY) {
		boolean result = false;

		for (UnitDto unitDto : Global.battleInfoDto.unitList) {
			if (!unitDto.deadFlg && unitDto.tmpPosX == posX && unitDto.tmpPosY == posY) {
				result = true;
				break;
			}
		}
		return result;
	}


	public static boolean isRecoverySkill(int skillId) {
		return (skillId == 2  || skillId == 3
				|| skillId == 4  || skillId == 6
				|| skillId == 7  || skillId == 8
				|| skillId == 9  || skillId == 10
				|| skillId == 28 || skillId == 31
				);
	}

	/**
	 * With a null skillId it picks a random recovery skill, returning early when the list has none
	 * so the do-while below can always end. With an id it takes the matching skill. The chosen
	 * skill's fields are then copied into a fresh turnSkillDto.
	 */
	public static void setRecSupportSkill(UnitDto unitDto, Integer skillId) {
		if (unitDto.supportSkillList != null) {
			MSupportSkillDto tmpSkillDto = null;
			if (skillId == null) {
				Random rand = new Random();
				boolean recoveryExistFlg = false;
				for (MSupportSkillDto retDto : unitDto.supportSkillList) {
					if (isRecoverySkill(retDto.supportSkillId)) {
						recoveryExistFlg = true;
						break;
					}
				}

				if (!recoveryExistFlg) {
					return;
				}

				do {
					tmpSkillDto = unitDto.supportSkillList.get(rand.nextInt(unitDto.supportSkillList.size()));
				} while (!isRecoverySkill(tmpSkillDto.supportSkillId));

			} else {
				for (MSupportSkillDto retDto : unitDto.supportSkillList) {
					if (retDto.supportSkillId.equals(skillId)) {
						tmpSkillDto = retDto;
						break;
					}
				}
			}

			unitDto.turnSkillDto = new MSupportSkillDto();
			unitDto.turnSkillDto.supportSkillId = tmpSkillDto.supportSkillId;
			unitDto.turnSkillDto.name = tmpSkillDto.name;
			unitDto.turnSkillDto.skillRange = tmpSkillDto.skillRange;
			unitDto.turnSkillDto.turnCnt = tmpSkillDto.turnCnt;
			unitDto.turnSkillDto.useCnt = tmpSkillDto.useCnt;

		}
	}

}
