/*
 * Runs one AI unit's turn with healing first. If a living unit on the same side is at or under 70%
 * HP and the copy's turn skill has uses left, the skill is tried from the current cell and then
 * from free reachable cells, farthest from the patient first. If the skill reaches no one, the
 * unit moves to the free cell nearest the patient and ends its turn. With no heal target or no
 * usable skill, it searches for an attack and moves toward a non-enemy unit when nothing is in
 * range. Flags on Global.battleInfoDto carry progress between calls: once a skill starts, later
 * calls only wait for supportSkillEffectFlg to clear and then end the turn.
 */
package com.nordemex.srpg.view.ai;

import com.nordemex.srpg.dto.MovePosDto;
import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.util.AiUtil;
import com.nordemex.srpg.util.CommonUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.PosUtil;
import com.nordemex.srpg.util.UnitUtil;
import com.nordemex.srpg.view.battle.MapPart;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** HP回復 */
public class HpRecoveryStrategy implements AiStrategy, Serializable {
	private static final long serialVersionUID = 1L;

	public void command(UnitDto unitDto) {

		// サポート終了チェック
		if(Global.battleInfoDto.supportSkillRunFlg) {

			// Until the effect flag is cleared, each call returns here at once, so the turn stays
			// open while the effect runs.
			if(!Global.battleInfoDto.supportSkillEffectFlg) {
				UnitUtil.resetSkillTarget();
				unitDto.mSkillPosDtoList = Collections.synchronizedList(new ArrayList<>());
				Global.battleInfoDto.supportSkillRunFlg = false;
				CommonUtil.sleep(100);
				MapPart.turnEnd();
			}
			return;
		}
		// Only a living active unit passes, and only once, because enemyCommandFlg is set here and
		// checked on every later call.
		if(!unitDto.deadFlg && Global.battleInfoDto.activeUnitDto.unitNumber == unitDto.unitNumber && !Global.battleInfoDto.enemyCommandFlg) {
			Global.battleInfoDto.enemyCommandFlg = true;
		} else {
			return;
		}
		CommonUtil.sleep(200);

		int count = 0;
		UnitDto tmpUnitDto = null;
		List<MovePosDto> tmpMovePosDtoList = new ArrayList<MovePosDto>();
		// Takes the first unit in unitList order with the same enemyFlg (unitDto itself is not
		// excluded) whose hp is below hpMax, not above the 70% cutoff, and not dead. The break
		// stops at that match. With hpMax 100 the cutoff is 70, so hp 70 qualifies and hp 71 does
		// not; with hpMax 15 it is (int)10.5 = 10.
		for(UnitDto _unitDto : Global.battleInfoDto.unitList) {
			// 同じ陣営且つHPが最大未満の場合
			if(unitDto.enemyFlg == _unitDto.enemyFlg && _unitDto.hp != _unitDto.hpMax) {
				// HPが70%を超える場合は対象外
				if(_unitDto.hp > (int) (_unitDto.hpMax * 0.7f)) { continue; }
				// 死亡フラグが立っている場合
				if(_unitDto.deadFlg) { continue; }
				_unitDto.tmpDistance = 0;
				double distance = PosUtil.twoPositionDistance(unitDto.posX, _unitDto.posX, unitDto.posY, _unitDto.posY);
				if(count == 0) {
					tmpUnitDto = _unitDto;
					tmpUnitDto.tmpDistance = distance;
				} else if(tmpUnitDto.tmpDistance < distance) {
					tmpUnitDto = _unitDto;
					tmpUnitDto.tmpDistance = distance;
				}
				break;
			}
		}

		// Trial moves and skill searches go to this copy; unitDto itself is only moved by the
		// touchMovePosition calls that pass it. The check below needs the copy's turnSkillDto to
		// be non-null with useCnt above zero.
		UnitDto tmpCopyUnitDto = AiUtil.getCopyMapAtkUnitDto(unitDto);
		AiUtil.setRecSupportSkill(tmpCopyUnitDto, null);
		MovePosDto tmpMovePosDto;
		// 対象が存在かつ回復スキルが使用可能な場合
		if(tmpUnitDto != null && tmpCopyUnitDto.turnSkillDto != null && tmpCopyUnitDto.turnSkillDto.useCnt > 0) {
			// 回復対象までの距離の遠い順に並び替え
			synchronized (unitDto.mMovePosDtoList) {
				// Stores each reachable cell's distance to the heal target in tmpDistance, which
				// both sorts below read.
				for(MovePosDto movePosDto : unitDto.mMovePosDtoList) {
					movePosDto.tmpDistance = 0;
					double distance = PosUtil.twoPositionDistance(movePosDto.posX, tmpUnitDto.posX, movePosDto.posY, tmpUnitDto.posY);
					movePosDto.tmpDistance = distance;
					tmpMovePosDtoList.add(movePosDto);
				}
			}
			Collections.sort(tmpMovePosDtoList,  new Comparator<MovePosDto>() {
				public int compare(MovePosDto c1, MovePosDto c2) {
					// Sorts farthest first. Distances are scaled by 1000 and truncated, so 2.236
					// against 1.0 gives 1000 - 2236 < 0 and the 2.236 cell comes first. Gaps under
					// 0.001 compare equal and keep their list order.
					return (int)(c2.tmpDistance*1000) - (int)(c1.tmpDistance*1000);
				}
			});

			boolean skillExecFlg1 = false;
			boolean skillExecFlg2 = false;
			tmpMovePosDto = new MovePosDto();
			tmpMovePosDto.posX = unitDto.posX;
			tmpMovePosDto.posY = unitDto.posY;
			// 現時点で回復ができるかのチェック
			AiUtil.touchMovePosition(tmpCopyUnitDto, tmpMovePosDto.posX, tmpMovePosDto.posY);
			// スキルの範囲設定
			UnitUtil.setSkillPosition(tmpCopyUnitDto, tmpCopyUnitDto.turnSkillDto, true);
			// 対象決め
			if(AiUtil.recSkillTargetSearch(tmpCopyUnitDto, tmpCopyUnitDto.turnSkillDto, true, false)) {
				UnitUtil.resetSkillTarget();
				// Records that the skill reaches a target without moving; the same search
				// arguments are repeated on the real unit below.
				skillExecFlg1 = true;
			}

			// Tries free cells farthest first and keeps in tmpMovePosDto the first one from which
			// the trial search succeeds.
			if(!skillExecFlg1) {
				// 回復しにいく
				for(MovePosDto movePosDto : tmpMovePosDtoList) {
					// 既に別のユニットが存在する場合
					if(AiUtil.existUnit(movePosDto.posX, movePosDto.posY)) { continue; }
					tmpMovePosDto = movePosDto;
					AiUtil.touchMovePosition(tmpCopyUnitDto, tmpMovePosDto.posX, tmpMovePosDto.posY);
					// スキルの範囲設定
					UnitUtil.setSkillPosition(tmpCopyUnitDto, tmpCopyUnitDto.turnSkillDto, true);
					// 対象決め
					if(AiUtil.recSkillTargetSearch(tmpCopyUnitDto, tmpCopyUnitDto.turnSkillDto, true, true)) {
						UnitUtil.resetSkillTarget();
						skillExecFlg2 = true;
						break;
					}
				}
			}

			// 回復できない場合は回復対象に近い位置へ移動して終了
			if(!skillExecFlg1 && !skillExecFlg2) {
				// Re-sorts nearest first, so the first free cell is the one closest to the heal
				// target; the unit moves there without using the skill.
				Collections.sort(tmpMovePosDtoList,  new Comparator<MovePosDto>() {
					public int compare(MovePosDto c1, MovePosDto c2) {
						return (int)(c1.tmpDistance*1000) - (int)(c2.tmpDistance*1000);
					}
				});
				for(MovePosDto movePosDto : tmpMovePosDtoList) {
					if(AiUtil.existUnit(movePosDto.posX, movePosDto.posY)) { continue; }
					tmpMovePosDto = movePosDto;
					AiUtil.touchMovePosition(unitDto, tmpMovePosDto.posX, tmpMovePosDto.posY);
					break;
				}
				CommonUtil.sleep(100);
				MapPart.turnEnd();
				return;
			}

			// Uses the current position when skillExecFlg1 is set, otherwise the cell found in the
			// loop.
			AiUtil.touchMovePosition(unitDto, tmpMovePosDto.posX, tmpMovePosDto.posY);

			// 移動を止める
			CommonUtil.sleep(100);

			// Gives the real unit the skill id the copy used, then repeats the successful search
			// with the third argument false.
			AiUtil.setRecSupportSkill(unitDto, tmpCopyUnitDto.turnSkillDto.supportSkillId);
			// スキルの範囲設定
			UnitUtil.setSkillPosition(unitDto, unitDto.turnSkillDto, false);
			// 動きを止める
			CommonUtil.sleep(100);
			Global.battleInfoDto.skillEffectList = new ArrayList<>();
			if(skillExecFlg1) {
				AiUtil.recSkillTargetSearch(unitDto, unitDto.turnSkillDto, false, false);
			} else if(skillExecFlg2) {
				AiUtil.recSkillTargetSearch(unitDto, unitDto.turnSkillDto, false, true);
			}

			// The next call takes the branch at the top and ends the turn once
			// supportSkillEffectFlg is false.
			if(!Global.battleInfoDto.supportSkillRunFlg) {
				Global.battleInfoDto.supportSkillEffectFlg = true;
				Global.battleInfoDto.supportSkillRunFlg = true;
			}
			return;
		}

		tmpUnitDto = null;
		tmpMovePosDto = null;
		tmpMovePosDtoList = new ArrayList<MovePosDto>();

		UnitUtil.setTarget(unitDto);
		// 攻撃対象が未発見の場合
		if(!AiUtil.atkTargetSearch(unitDto, false)) {
			// Picks the farthest living non-enemy unit, because a unit replaces the pick only when
			// its distance is larger.
			for(UnitDto _unitDto : Global.battleInfoDto.unitList) {
				if(_unitDto.enemyFlg || _unitDto.deadFlg) { continue; }
				_unitDto.tmpDistance = 0;
				double distance = PosUtil.twoPositionDistance(unitDto.posX, _unitDto.posX, unitDto.posY, _unitDto.posY);
				if(tmpUnitDto == null) {
					tmpUnitDto = _unitDto;
					tmpUnitDto.tmpDistance = distance;
				} else if(tmpUnitDto.tmpDistance < distance) {
					tmpUnitDto = _unitDto;
					tmpUnitDto.tmpDistance = distance;
				}
			}
			synchronized (unitDto.mMovePosDtoList) {
				for(MovePosDto movePosDto : unitDto.mMovePosDtoList) {
					movePosDto.tmpDistance = 0;
					double distance = PosUtil.twoPositionDistance(movePosDto.posX, tmpUnitDto.posX, movePosDto.posY, tmpUnitDto.posY);
					movePosDto.tmpDistance = distance;
					tmpMovePosDtoList.add(movePosDto);
				}
			}
			Collections.sort(tmpMovePosDtoList,  new Comparator<MovePosDto>() {
				public int compare(MovePosDto c1, MovePosDto c2) {
					return (int)(c2.tmpDistance*1000) - (int)(c1.tmpDistance*1000);
				}
			});

			// Tries each free cell on a fresh copy, farthest first. Without a hit, tmpMovePosDto
			// is left as the last free cell, which in this order is the one nearest that unit.
			for(MovePosDto movePosDto : tmpMovePosDtoList) {
				if(AiUtil.existUnit(movePosDto.posX, movePosDto.posY)) { continue; }
				tmpMovePosDto = movePosDto;
				tmpCopyUnitDto = AiUtil.getCopyMapAtkUnitDto(unitDto);
				AiUtil.touchMovePosition(tmpCopyUnitDto, tmpMovePosDto.posX, tmpMovePosDto.posY);
				if(AiUtil.atkTargetSearch(tmpCopyUnitDto, true)) {
					UnitUtil.resetAtkTarget();
					break;
				}
			}
			if(tmpMovePosDto != null) {
				AiUtil.touchMovePosition(unitDto, tmpMovePosDto.posX, tmpMovePosDto.posY);
			}

			// 移動を止める
			CommonUtil.sleep(100);
			// If a target is found from the new cell, the turn stays open; otherwise the turn ends
			// here.
			if(!AiUtil.atkTargetSearch(unitDto, false)) {
				MapPart.turnEnd();
			}
		}
	}
}
