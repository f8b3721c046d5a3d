/*
 * Runs one AI unit's turn aimed at attacking. If a target is already in range, it returns at once
 * without moving. Otherwise it tries free reachable cells on copies from getCopyMapAtkUnitDto and
 * moves the real unit to the first cell that gives an attack. If no cell does, nearMoveSearch
 * moves it toward the nearest non-enemy unit instead. The turn ends only when no target is in
 * range after the move.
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

/** 通常型 */
public class NormalStrategy implements AiStrategy, Serializable {
	private static final long serialVersionUID = 1L;

	public void command(UnitDto unitDto) {
		// Lets only a living active unit act, and only once, since enemyCommandFlg is set on the
		// first pass.
		if(!unitDto.deadFlg && Global.battleInfoDto.activeUnitDto.unitNumber == unitDto.unitNumber && !Global.battleInfoDto.enemyCommandFlg) {
			Global.battleInfoDto.enemyCommandFlg = true;
		} else {
			return;
		}
		CommonUtil.sleep(200);

		UnitDto tmpUnitDto = null;
		MovePosDto tmpMovePosDto = null;
		List<MovePosDto> tmpMovePosDtoList = new ArrayList<MovePosDto>();

		UnitUtil.setTarget(unitDto);
		// 攻撃対象が発見できたら終了
		if(AiUtil.atkTargetSearch(unitDto, false)) { return; }

		// Picks the farthest living non-enemy unit, since only a larger distance replaces the
		// pick.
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
		if(tmpUnitDto == null) { return; }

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
				// Sorts farthest first, comparing distances as truncated thousandths, so gaps
				// under 0.001 keep their list order.
				return (int)(c2.tmpDistance*1000) - (int)(c1.tmpDistance*1000);
			}
		});

		boolean atkFlg = false;
		// Tries each free cell on a fresh copy; the first one that yields an attack target sets
		// atkFlg.
		for(MovePosDto movePosDto : tmpMovePosDtoList) {
			if(AiUtil.existUnit(movePosDto.posX, movePosDto.posY)) { continue; }
			tmpMovePosDto = movePosDto;
			UnitDto tmpCopyUnitDto = AiUtil.getCopyMapAtkUnitDto(unitDto);
			AiUtil.touchMovePosition(tmpCopyUnitDto, tmpMovePosDto.posX, tmpMovePosDto.posY);
			if(AiUtil.atkTargetSearch(tmpCopyUnitDto, true)) {
				UnitUtil.resetAtkTarget();
				atkFlg = true;
				break;
			}
		}
		// A null tmpMovePosDto means every cell was occupied, so the unit stays where it is.
		if(tmpMovePosDto != null) {
			if(atkFlg) {
				AiUtil.touchMovePosition(unitDto, tmpMovePosDto.posX, tmpMovePosDto.posY);
			} else {
				// 近い場所に移動
				nearMoveSearch(unitDto);
			}
		}

		// 移動を止める
		CommonUtil.sleep(100);
		// Ends the turn only when no target is in range after the move.
		if(!AiUtil.atkTargetSearch(unitDto, false)) {
			MapPart.turnEnd();
		}
	}

	/** 近い場所に移動する */
	private void nearMoveSearch(UnitDto unitDto) {

		UnitDto tmpUnitDto = null;
		MovePosDto tmpMovePosDto = null;
		List<MovePosDto> tmpMovePosDtoList = new ArrayList<MovePosDto>();
		for(UnitDto _unitDto : Global.battleInfoDto.unitList) {
			if(_unitDto.enemyFlg || _unitDto.deadFlg) { continue; }
			_unitDto.tmpDistance = 0;
			double distance = PosUtil.twoPositionDistance(unitDto.posX, _unitDto.posX, unitDto.posY, _unitDto.posY);
			// Unlike command, this keeps the nearest unit: a smaller distance replaces the pick.
			if(tmpUnitDto == null) {
				tmpUnitDto = _unitDto;
				tmpUnitDto.tmpDistance = distance;
			} else if(tmpUnitDto.tmpDistance > distance) {
				tmpUnitDto = _unitDto;
				tmpUnitDto.tmpDistance = distance;
			}
		}
		if(tmpUnitDto == null) { return; }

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
				// Sorts nearest first, using the same truncated thousandths as in command.
				return (int)(c1.tmpDistance*1000) - (int)(c2.tmpDistance*1000);
			}
		});

		for(MovePosDto movePosDto : tmpMovePosDtoList) {
			if(AiUtil.existUnit(movePosDto.posX, movePosDto.posY)) { continue; }
			// Defaults to the first free cell, the one nearest that unit; a later cell that yields
			// an attack target replaces it and stops the loop.
			if(tmpMovePosDto == null) {
				tmpMovePosDto = movePosDto;
			}
			UnitDto tmpCopyUnitDto = AiUtil.getCopyMapAtkUnitDto(unitDto);
			AiUtil.touchMovePosition(tmpCopyUnitDto, movePosDto.posX, movePosDto.posY);
			if(AiUtil.atkTargetSearch(tmpCopyUnitDto, true)) {
				UnitUtil.resetAtkTarget();
				tmpMovePosDto = movePosDto;
				break;
			}
		}
		if(tmpMovePosDto != null) {
			AiUtil.touchMovePosition(unitDto, tmpMovePosDto.posX, tmpMovePosDto.posY);
		}
	}
}
