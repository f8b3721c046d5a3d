/*
 * Keeps the active AI unit in place. After the one-time guard and a short pause, it searches for
 * an attack target from the current cell. It ends the turn only when none is found, so this unit
 * never moves.
 */
package com.nordemex.srpg.view.ai;

import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.util.AiUtil;
import com.nordemex.srpg.util.CommonUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.UnitUtil;
import com.nordemex.srpg.view.battle.MapPart;

import java.io.Serializable;

/** 待機 */
public class WaitStrategy implements AiStrategy, Serializable {
	private static final long serialVersionUID = 1L;

	public void command(UnitDto unitDto) {
		if(!unitDto.deadFlg && Global.battleInfoDto.activeUnitDto.unitNumber == unitDto.unitNumber && !Global.battleInfoDto.enemyCommandFlg) {
			Global.battleInfoDto.enemyCommandFlg = true;
		} else {
			return;
		}
		CommonUtil.sleep(200);

		UnitUtil.setTarget(unitDto);
		// 攻撃対象が未発見の場合
		if(!AiUtil.atkTargetSearch(unitDto, false)) {

			// 移動を止める
			CommonUtil.sleep(100);

			MapPart.turnEnd();
		}
	}
}
