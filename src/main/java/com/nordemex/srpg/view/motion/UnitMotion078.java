/*
 * Plays a dash attack in four phases chosen by frameCnt. section1 runs the attacker forward,
 * section2 sweeps it across the screen, section3 sends it along an arc from MOVE_X_3 and MOVE_Y_3,
 * and sectionEnd brings it back in from the screen edge. Each section draws the target through
 * damageMotion or stand and places the attacker from unitDto.battleSectionCnt.
 */
package com.nordemex.srpg.view.motion;

import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.gl.GraphicUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.SoundUtil;
import com.nordemex.srpg.util.UnitUtil;

import javax.microedition.khronos.opengles.GL10;

public class UnitMotion078 extends AbstractMotion implements UnitMotion {

	private static final long serialVersionUID = 1L;

	// 開始モーション区切り地点
	protected static final int BASE_MOTION_1 = 18;
	// 攻撃(移動)モーション区切り地点
	protected static final int BASE_MOTION_2 = 42;
	// 攻撃モーション区切り地点
	protected static final int BASE_MOTION_3 = 59;
	// 攻撃終了モーション区切り地点
	protected static final int BASE_MOTION_END = 72;

	// 移動量X
	protected static final float MOVE_X_1 = 0.1f;
	// 移動量X
	protected static final float MOVE_X_2 = 0.2f;
	// 移動量X
	protected static final float MOVE_X_END = 0.04f;

	/**
	 * Frames 0–17 run section1, with sound 26 on frame 4. Frames 18–41 run section2, 42–58
	 * section3 and 59–71 sectionEnd; from 72 on, both units stand. The return is false before
	 * frame 53 and true afterwards.
	 */
	@Override
	public boolean attack(GL10 gl, UnitDto targetUnitDto) {
		boolean result = true;
		if (frameCnt < BASE_MOTION_1) {
			if (frameCnt == 4) {
				SoundUtil.battleSe(26);
			}
			section1(gl, targetUnitDto);
		} else if (frameCnt < BASE_MOTION_2) {
			// Running initMotionCnt a second time on frame 30 splits section2 into two 12-frame
			// halves, with the camera flag set at the start of each.
			if (frameCnt == BASE_MOTION_1 || frameCnt == 30) {
				Global.battleDto.cameraMoveFlg = true;
				initMotionCnt();
			}
			section2(gl, targetUnitDto);
		} else if (frameCnt < BASE_MOTION_3) {
			if (frameCnt == BASE_MOTION_2) {
				initMotionCnt();
			}
			section3(gl, targetUnitDto);
		} else if (frameCnt < BASE_MOTION_END) {
			if (frameCnt == BASE_MOTION_3) {
				Global.battleDto.cameraMoveFlg = false;
				initMotionCnt();
			}
			sectionEnd(gl, targetUnitDto);
		} else {
			stand(gl, unitDto);
			stand(gl, targetUnitDto);
		}
		plusMotion();
		return frameCnt < 53 ? false : result;
	}

	/**
	 * The attacker moves 0.1 per battleSectionCnt from battleX, for example 0.5 at step 5. At step
	 * 10 it switches from move frames to attack frame 2, and the target's damage flag turns on one
	 * step later.
	 */
	@Override
	protected void section1(GL10 gl, UnitDto targetUnitDto) {
		// 攻撃されるモーション
		damageMotion(gl, targetUnitDto, unitDto.battleSectionCnt > 10 ? true : false);
		// ★★★攻撃する側★★★
		GraphicUtil.setBasicTexture (
				gl,
				unitDto.battleX + (unitDto.enemyFlg ? unitDto.battleSectionCnt : -unitDto.battleSectionCnt) * MOVE_X_1,
				unitDto.battleY,
				unitDto.battleUnitSizeX,
				unitDto.battleUnitSizeY,
				0,
				unitDto.texture,
				unitDto.battleSectionCnt < 10 ? UnitUtil.getMoveMotionX(unitDto.enemyFlg) : UnitUtil.getAtkMotionX(unitDto.enemyFlg),
				unitDto.battleSectionCnt < 10 ? UnitUtil.getMoveMotionY(unitDto.battleMotionCnt) : UnitUtil.getAtkMotionY(2),
				0.5f,
				0.1875f,
				1f,
				1f,
				1f,
				1f);
	}

	/**
	 * Positions here are absolute, not relative to battleX. An enemy starts at x 0 and moves 0.2
	 * per step, while others start at x 2 and move back, so step 5 puts either at 1.0. A copy one
	 * step behind, drawn with lowered last four arguments, appears once the count reaches 1.
	 */
	protected void section2(GL10 gl, UnitDto targetUnitDto) {
		// ★★★攻撃する側★★★
		// 攻撃されるモーション
		damageMotion(gl, targetUnitDto, true);
		if (unitDto.battleSectionCnt >= 1) {
			GraphicUtil.setBasicTexture (
					gl,
					unitDto.enemyFlg ? (unitDto.battleSectionCnt - 1) * MOVE_X_2 : 2 - (MOVE_X_2 * (unitDto.battleSectionCnt - 1)),
					unitDto.battleY,
					unitDto.battleUnitSizeX,
					unitDto.battleUnitSizeY,
					0,
					unitDto.texture,
					UnitUtil.getAtkMotionX(unitDto.enemyFlg),
					UnitUtil.getAtkMotionY(2),
					0.5f,
					0.1875f,
					0.6f,
					0.6f,
					1f,
					0.4f);
		}
		GraphicUtil.setBasicTexture (
				gl,
				unitDto.enemyFlg ? unitDto.battleSectionCnt * MOVE_X_2 : 2 - (MOVE_X_2 * unitDto.battleSectionCnt),
				unitDto.battleY,
				unitDto.battleUnitSizeX,
				unitDto.battleUnitSizeY,
				0,
				unitDto.texture,
				UnitUtil.getAtkMotionX(unitDto.enemyFlg),
				UnitUtil.getAtkMotionY(2),
				0.5f,
				0.1875f,
				1f,
				1f,
				1f,
				1f);
	}

	// 移動量X
	protected static final float[] MOVE_X_3 = new float[] {
		0.00f,	// 0
		0.20f,	// 1
		0.39f,	// 2
		0.57f,	// 3
		0.74f,	// 4
		0.90f,	// 5
		1.05f,	// 6
		1.19f,	// 7
		1.32f,	// 8
		1.44f,	// 9
		1.55f,	// 10	ここから停止
		1.55f,	// 11
		1.55f,	// 12
		1.55f,	// 13
		1.67f,	// 14
		1.80f,	// 15
		1.94f	// 16
	};

	// 移動量Y
	protected static final float[] MOVE_Y_3 = new float[] {
		0.60f,	// 0
		0.64f,	// 1
		0.66f,	// 2
		0.64f,	// 3
		0.60f,	// 4
		0.54f,	// 5
		0.46f,	// 6
		0.36f,	// 7
		0.24f,	// 8
		0.12f,	// 9
		0.00f,	// 10	ここから停止
		0.00f,	// 11
		0.00f,	// 12
		0.00f,	// 13
		0.12f,	// 14
		0.20f,	// 15
		0.26f	// 16
	};

	/**
	 * MOVE_X_3 and MOVE_Y_3 have 17 entries, matching frames 42 to 58, so battleSectionCnt must
	 * stay within 0–16 here. X is absolute and mirrored as 2 − value for non-enemies. Y peaks at
	 * 0.66 at step 2 and rests at 0 for steps 10–13.
	 */
	protected void section3(GL10 gl, UnitDto targetUnitDto) {
		// ★★★攻撃する側★★★
		// 攻撃されるモーション
		damageMotion(gl, targetUnitDto, true);
		if (unitDto.battleSectionCnt >= 2) {
			GraphicUtil.setBasicTexture (
					gl,
					unitDto.enemyFlg ? MOVE_X_3[unitDto.battleSectionCnt - 2] : 2 - MOVE_X_3[unitDto.battleSectionCnt - 2],
					unitDto.battleY + MOVE_Y_3[unitDto.battleSectionCnt - 2],
					unitDto.battleUnitSizeX,
					unitDto.battleUnitSizeY,
					0,
					unitDto.texture,
					UnitUtil.getAtkMotionX(unitDto.enemyFlg),
					UnitUtil.getAtkMotionY(2),
					0.5f,
					0.1875f,
					0.6f,
					0.6f,
					1f,
					0.4f);
		}
		GraphicUtil.setBasicTexture (
				gl,
				unitDto.enemyFlg ? MOVE_X_3[unitDto.battleSectionCnt] : 2 - MOVE_X_3[unitDto.battleSectionCnt],
				unitDto.battleY + MOVE_Y_3[unitDto.battleSectionCnt],
				unitDto.battleUnitSizeX,
				unitDto.battleUnitSizeY,
				0,
				unitDto.texture,
				UnitUtil.getAtkMotionX(unitDto.enemyFlg),
				UnitUtil.getAtkMotionY(2),
				0.5f,
				0.1875f,
				1f,
				1f,
				1f,
				1f);
	}

	/**
	 * The attacker is not drawn for the first six steps, then walks in at 0.04 per step. At step
	 * 10 it is at x 0.2 for an enemy or 1.8 otherwise, the edge opposite where section3 left it.
	 */
	@Override
	protected void sectionEnd(GL10 gl, UnitDto targetUnitDto) {
		stand(gl, targetUnitDto);
		// ★★★攻撃する側★★★
		if (unitDto.battleSectionCnt > 5) {
			GraphicUtil.setBasicTexture (
					gl,
					unitDto.enemyFlg ? (unitDto.battleSectionCnt - 5) * MOVE_X_END : 2 - (MOVE_X_END * (unitDto.battleSectionCnt - 5)),
					unitDto.battleY,
					unitDto.battleUnitSizeX,
					unitDto.battleUnitSizeY,
					0,
					unitDto.texture,
					UnitUtil.getMoveMotionX(unitDto.enemyFlg),
					UnitUtil.getMoveMotionY(unitDto.battleMotionCnt),
					0.5f,
					0.1875f,
					1f,
					1f,
					1f,
					1f);
		}
	}

	@Override
	public int getMinHpBarWaitCnt() {
		// 変数：hpBarWaitCntの終了時点を定義
		return 24;
	}
}
