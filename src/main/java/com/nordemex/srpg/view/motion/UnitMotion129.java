/*
 * Plays a four-phase attack: after the shared opening poses, the target is flung through three
 * hops, then a closing section plays. attack() picks the phase from frameCnt and calls
 * initMotionCnt() at frames 16, 32 and 56. Global.battleDto.cameraMoveFlg stays on from frame 32
 * until 56.
 */
package com.nordemex.srpg.view.motion;

import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.gl.GraphicUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.SoundUtil;
import com.nordemex.srpg.util.UnitUtil;

import javax.microedition.khronos.opengles.GL10;

/**
 * 攻撃モーション
 */
public class UnitMotion129 extends AbstractMotion implements UnitMotion {

	private static final long serialVersionUID = 1L;

	/** 基本モーション3 */
	protected static final int BASE_MOTION_3 = 48 + 8;

	/** 基本モーション終了 */
	protected static final int BASE_MOTION_END = BASE_MOTION_3 + 13;

	/** X移動量 */
	protected static final float[] MOVE_X = {0.15f, 0.3f, 0.15f, 0, -0.15f, -0.3f, -0.45f, -0.6f, -0.75f, -0.9f, -1.05f, -1.2f, -1.35f, -1.5f, -1.35f, -1.2f,
			-1.05f, -0.9f, -0.75f, -0.6f, -0.45f, -0.3f, -0.15f, 0};

	/** Y移動量 */
	protected static final float[] MOVE_Y = {0.25f, 0.5f, 0.75f, 1, 0.75f, 0.5f, 0.25f, 0, 0.25f, 0.5f, 0.75f, 1, 0.75f, 0.5f, 0.25f, 0, 0.25f, 0.5f, 0.75f,
			1, 0.75f, 0.5f, 0.25f, 0};

	@Override
	public boolean attack(GL10 gl, UnitDto targetUnitDto) {
		boolean ended = true;

		// Phases are 0-15 for section1, 16-31 for section2, 32-55 for section3 and 56-68 for
		// sectionEnd, then standing.
		if (frameCnt < 16) {
			section1(gl, targetUnitDto);
		} else if (frameCnt < 32) {
			if (frameCnt == 16) {
				initMotionCnt();
			}
			if (unitDto.battleSectionCnt == 12) {
				SoundUtil.battleSe(14);
			}
			section2(gl, targetUnitDto, unitDto.battleSectionCnt > 8);
		} else if (frameCnt < BASE_MOTION_3) {
			if (frameCnt == 16 * 2) {
				initMotionCnt();
				Global.battleDto.cameraMoveFlg = true;
			}
			if (unitDto.battleSectionCnt == 4) {
				SoundUtil.battleSe(28);
			}
			section3(gl, targetUnitDto);
		} else if (frameCnt < BASE_MOTION_END) {
			if (frameCnt == BASE_MOTION_3) {
				initMotionCnt();
				Global.battleDto.cameraMoveFlg = false;
			}
			sectionEnd(gl, targetUnitDto);
		} else {
			stand(gl, unitDto);
			stand(gl, targetUnitDto);
		}
		plusMotion();
		// Completion is reported from frame 56, where sectionEnd begins.
		return frameCnt < BASE_MOTION_3 ? false : ended;
	}

	protected void section3(GL10 gl, UnitDto targetUnitDto) {
		// MOVE_X and MOVE_Y have 24 entries, one for each section3 frame from 32 to 55. X is
		// negated for enemy targets. MOVE_Y reaches 1 at counts 3, 11 and 19.
		float unitX = targetUnitDto.battleX + (targetUnitDto.enemyFlg ? -MOVE_X[unitDto.battleSectionCnt] : MOVE_X[unitDto.battleSectionCnt]);
		float unitY = targetUnitDto.battleY + MOVE_Y[unitDto.battleSectionCnt];

		// The target gets 90 times the section count where the other draws pass 0. While damage is
		// nonzero, its last argument drops to 0.5 on every frame divisible by 3.
		GraphicUtil.setBasicTexture(gl, unitX, unitY, targetUnitDto.battleUnitSizeX, targetUnitDto.battleUnitSizeY, unitDto.battleSectionCnt * 90f,
				targetUnitDto.texture, UnitUtil.getHitMotionX(targetUnitDto.enemyFlg), 0.125f / 4 + UnitUtil.getHitMotionY(), 0.5f, 0.1875f, 1, 1, 1,
				Global.battleDto.damage != 0 && frameCnt % 3 == 0 ? 0.5f : 1);

		// The attacker stays at its getDistance offset in attack pose 3.
		GraphicUtil.setBasicTexture(gl, unitDto.battleX + (unitDto.enemyFlg ? getDistance(unitDto) : -getDistance(unitDto)), unitDto.battleY,
				unitDto.battleUnitSizeX, unitDto.battleUnitSizeY, 0, unitDto.texture, UnitUtil.getAtkMotionX(unitDto.enemyFlg), UnitUtil.getAtkMotionY(3),
				0.5f, 0.1875f, 1, 1, 1, 1);
	}

	@Override
	public int getMinHpBarWaitCnt() {
		return 18;
	}
}
