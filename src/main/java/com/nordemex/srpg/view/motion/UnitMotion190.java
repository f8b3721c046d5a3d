/*
 * Animates an attack in which the attacker blinks between positions. section1 draws its sprite
 * only in set windows of battleSectionCnt, each with its own x offset, and leaves the counts
 * between them blank. attack runs section1 for frames before 76; on frame 76 it calls
 * initMotionCnt and turns camera movement off, then draws both units standing. It returns false
 * until frame 56. No Counter or particle system is used; the target's damage flag becomes true
 * once the count passes 48, and camera movement starts at count 52.
 */
package com.nordemex.srpg.view.motion;

import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.gl.GraphicUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.SoundUtil;
import com.nordemex.srpg.util.UnitUtil;

import javax.microedition.khronos.opengles.GL10;

public class UnitMotion190 extends AbstractMotion implements UnitMotion {

	private static final long serialVersionUID = 1L;

	protected static final int BASE_MOTION_1 = 76;

	protected static final int BASE_MOTION_END = 86;

	protected static final float MOVE_X_1 = 1.4f;
	protected static final float MOVE_X_2 = 0.6f;

	@Override
	public boolean attack(GL10 gl, UnitDto targetUnitDto) {

		if (frameCnt < BASE_MOTION_1) {

			section1(gl, targetUnitDto);
		}
		else {
			if (frameCnt == BASE_MOTION_1) {

				initMotionCnt();
				// This ends the camera movement that section1 turned on at section count 52.
				Global.battleDto.cameraMoveFlg = false;
			}
			stand(gl, unitDto);
			stand(gl, targetUnitDto);
		}
		plusMotion();

		if (frameCnt < 56) {

			return false;
		}

		return true;
	}

	@Override
	protected void section1(GL10 gl, UnitDto targetUnitDto) {

		// dispFlg stays false for counts 16–19, 24–27, 32–35, 60–63, 68–71 and from 76 on, so the
		// attacker is not drawn on those counts.
		boolean dispFlg = false;
		// moveX stays 0 in the windows 0–15 and 72–75, so the sprite is drawn at battleX there.
		float moveX = 0;

		damageMotion(gl, targetUnitDto, (unitDto.battleSectionCnt > 48));

		if (unitDto.battleSectionCnt < 16) {

			dispFlg = true;
		}
		else if (unitDto.battleSectionCnt >= 20
				&& unitDto.battleSectionCnt < 24) {

			// The offset is positive for an enemy and negative otherwise. Counts 20–23 shift by
			// 1.4, 28–31 and 64–67 by 0.6, and 36–59 by getDistance across three adjoining
			// windows; a player at count 21 is drawn at battleX - 1.4.
			dispFlg = true;
			if (unitDto.enemyFlg) {

				moveX = MOVE_X_1;
			}
			else {
				moveX = -MOVE_X_1;
			}
		}
		else if (unitDto.battleSectionCnt >= 28
				&& unitDto.battleSectionCnt < 32) {

			dispFlg = true;
			if (unitDto.enemyFlg) {

				moveX = MOVE_X_2;
			}
			else {
				moveX = -MOVE_X_2;
			}
		}
		else if (unitDto.battleSectionCnt >= 36
				&& unitDto.battleSectionCnt < 40) {

			dispFlg = true;
			if (unitDto.enemyFlg) {

				moveX = getDistance(unitDto);
			}
			else {
				moveX = -getDistance(unitDto);
			}
		}
		else if (unitDto.battleSectionCnt >= 40
				&& unitDto.battleSectionCnt < 56) {

			dispFlg = true;
			if (unitDto.enemyFlg) {

				moveX = getDistance(unitDto);
			}
			else {
				moveX = -getDistance(unitDto);
			}
		}
		else if (unitDto.battleSectionCnt >= 56
				&& unitDto.battleSectionCnt < 60) {

			dispFlg = true;
			if (unitDto.enemyFlg) {

				moveX = getDistance(unitDto);
			}
			else {
				moveX = -getDistance(unitDto);
			}
		}
		else if (unitDto.battleSectionCnt >= 64
				&& unitDto.battleSectionCnt < 68) {

			dispFlg = true;
			if (unitDto.enemyFlg) {

				moveX = MOVE_X_2;
			}
			else {
				moveX = -MOVE_X_2;
			}
		}
		else if (unitDto.battleSectionCnt >= 72
				&& unitDto.battleSectionCnt < 76) {

			dispFlg = true;
		}

		if (unitDto.battleSectionCnt == 52) {

			Global.battleDto.cameraMoveFlg = true;
		}

		// Sound 17 plays at counts 20, 40 and 60, and the != 0 test keeps count 0 silent.
		if (unitDto.battleSectionCnt != 0
				&& unitDto.battleSectionCnt%20 == 0 ) {

			SoundUtil.battleSe(17);
		}

		if (dispFlg) {

			// Counts 40–55 use attack sprite cells indexed by battleMotionCnt. Every other visible
			// window uses moving cells, indexed by battleMotionCnt before count 16 and by
			// battleMotionNoWaitCnt after it.
			if (unitDto.battleSectionCnt >= 40
					&& unitDto.battleSectionCnt < 56) {

				GraphicUtil.setBasicTexture(gl,
						unitDto.battleX + moveX,
						unitDto.battleY,
						unitDto.battleUnitSizeX,
						unitDto.battleUnitSizeY,
						0,
						unitDto.texture,
						UnitUtil.getAtkMotionX(unitDto.enemyFlg),
						UnitUtil.getAtkMotionY(unitDto.battleMotionCnt),
						0.5f, 0.1875f, 1.0f, 1.0f, 1.0f, 1.0f);
			}
			else {
				GraphicUtil.setBasicTexture(gl,
											unitDto.battleX + moveX,
											unitDto.battleY,
											unitDto.battleUnitSizeX,
											unitDto.battleUnitSizeY,
											0,
											unitDto.texture,
											UnitUtil.getMoveMotionX(unitDto.enemyFlg),
											UnitUtil.getMoveMotionY((unitDto.battleSectionCnt < 16) ? unitDto.battleMotionCnt : unitDto.battleMotionNoWaitCnt),
											0.5f, 0.1875f, 1.0f, 1.0f, 1.0f, 1.0f);
			}
		}
	}

	@Override
	public int getMinHpBarWaitCnt() {

		return 35;
	}
}
