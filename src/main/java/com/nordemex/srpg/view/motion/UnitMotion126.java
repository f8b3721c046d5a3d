/*
 * Plays a three-phase special attack: the shared section1 and section2 poses, then the attacker
 * leaps across with a large cut-in while the target is knocked flat. attack() picks the phase from
 * frameCnt and calls initMotionCnt() at frames 16 and 32. It turns Global.battleDto.cameraMoveFlg
 * on at frame 32, and section3 turns it off again.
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
public class UnitMotion126 extends AbstractMotion implements UnitMotion {

	private static final long serialVersionUID = 1L;

	/** 基本モーション終了 */
	protected static final int BASE_MOTION_END = 37 + 33;

	/** X移動範囲 */
	protected static final float MOVE_X = 0.12f;

	/** X移動量 */
	protected static final float[] MOVE_MOTION_X = {0, 0, 0.12f, 0.21f, 0.28f, 0.33f, 0.36f, 0.38f, 0.39f, 0.4f,
		0.28f, 0.16f, 0.04f, -0.08f, -0.2f, -0.32f, -0.44f, -0.56f, -0.68f, -0.8f, -1, -1, -1, -1,
		-1, -1, -1, -1, -1, -1, -1, -1, -1, 1.6f, 1.5f, 1.4f, 1.3f, 1.2f};

	/** Y移動量 */
	protected static final float[] MOVE_MOTION_Y = {0, 0, 0.2f, 0.35f, 0.45f, 0.5f, 0.52f, 0.5f, 0.45f, 0.4f,
		0.4f, 0.4f, 0.4f, 0.4f, 0.4f, 0.4f, 0.4f, 0.4f, 0.4f, 0.4f, 0.4f, 0.4f, 0.4f, 0.4f, 0.4f, 0.4f, 0.4f, 0.4f,
		0.4f, 0.4f, 0.4f, 0.4f, 0.4f, 2.2f, 2, 0.16f, 0.1f, 0};

	@Override
	public boolean attack(GL10 gl, UnitDto targetUnitDto) {
		boolean ended = true;

		// Phases are frames 0-15 for section1, 16-31 for section2 and 32-69 for section3, after
		// which both units stand.
		if (frameCnt < 16) {
			section1(gl, targetUnitDto);
		} else if (frameCnt < 32) {
			if (frameCnt == 16) {
				initMotionCnt();
			}
			// Sound 12 plays at section count 12, and section2's flag turns on after count 8.
			if (unitDto.battleSectionCnt == 12) {
				SoundUtil.battleSe(12);
			}
			section2(gl, targetUnitDto, unitDto.battleSectionCnt > 8);
		} else if (frameCnt < BASE_MOTION_END) {
			if (frameCnt == 16 * 2) {
				initMotionCnt();
				Global.battleDto.cameraMoveFlg = true;
			}
			if (unitDto.battleSectionCnt == 4) {
				SoundUtil.battleSe(16);
			}
			section3(gl, targetUnitDto);
		} else {
			stand(gl, unitDto);
			stand(gl, targetUnitDto);
		}
		plusMotion();
		// Returns false until frame 53 and true after, while section3 goes on drawing until frame
		// 69.
		return frameCnt < 33 + 20 ? false : ended;
	}

	protected void section3(GL10 gl, UnitDto targetUnitDto) {
		// Camera movement stops at count 33, where the X table jumps from -1 to 1.6.
		if (unitDto.battleSectionCnt == 33) {
			Global.battleDto.cameraMoveFlg = false;
		}

		// For the first 15 counts the target plays its damage motion; after that it is squashed to
		// height 0.15 and lowered by 0.2.
		if (unitDto.battleSectionCnt < 15) {
			damageMotion(gl, targetUnitDto, true);
		} else {
			// Next, a cut-in four times the unit size slides 0.12 per count, rightward from -0.4
			// for enemies or leftward from 2.4 otherwise; at count 10 it is at 0.8 or 1.2.
			GraphicUtil.setBasicTexture(gl, targetUnitDto.battleX, targetUnitDto.battleY - 0.2f, 1, 0.15f, 0, targetUnitDto.texture,
					UnitUtil.getHitMotionX(targetUnitDto.enemyFlg), UnitUtil.getHitMotionY(), 0.5f, 0.1875f, 1, 1, 1, 1);
		}

		// 必殺技カットイン
		GraphicUtil.setBasicTexture(gl, unitDto.enemyFlg ? -0.4f + 0.12f * unitDto.battleSectionCnt : 2.4f - 0.12f * unitDto.battleSectionCnt, 0.8f
				+ unitDto.battleY, 4 * unitDto.battleUnitSizeX, 4 * unitDto.battleUnitSizeY, 0, unitDto.texture, UnitUtil.getAtkMotionX(unitDto.enemyFlg),
				0.75f, 0.5f, 0.1875f, 1, 1, 1, 1);

		// 攻撃側ユニット
		float unitX = unitDto.battleX + (unitDto.enemyFlg ? getDistance(unitDto) - MOVE_MOTION_X[unitDto.battleSectionCnt]
				: -getDistance(unitDto) + MOVE_MOTION_X[unitDto.battleSectionCnt]);
		// Both tables have 38 entries, one for each section3 frame from 32 to 69. X is mirrored:
		// for enemies it is battleX + distance - table, otherwise battleX - distance + table. At
		// count 5 the lift is 0.5 and the X offset 0.33.
		float unitY = unitDto.battleY + MOVE_MOTION_Y[unitDto.battleSectionCnt];

		GraphicUtil.setBasicTexture(gl, unitX, unitY, unitDto.battleUnitSizeX, unitDto.battleUnitSizeY, 0, unitDto.texture,
				UnitUtil.getAtkMotionX(unitDto.enemyFlg), UnitUtil.getAtkMotionY(0), 0.5f, 0.1875f, 1, 1, 1, 1);
	}

	@Override
	public int getMinHpBarWaitCnt() {
		return 22;
	}
}
