/*
 * Plays a four-phase attack animation driven by frameCnt. attack picks a phase from the frame
 * number, calls the matching section method to draw attacker and target, then calls plusMotion.
 * Each phase after the first starts with initMotionCnt. The shared Global.battleDto.cameraMoveFlg
 * is switched on for the third phase and off for the end phase. section1 and section3 place
 * sprites from unitDto.battleSectionCnt, so that count must stay inside the ranges their indexing
 * allows.
 */
package com.nordemex.srpg.view.motion;

import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.gl.GraphicUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.SoundUtil;
import com.nordemex.srpg.util.UnitUtil;

import javax.microedition.khronos.opengles.GL10;

public class UnitMotion072 extends AbstractMotion implements UnitMotion {

	private static final long serialVersionUID = 1L;

	// 開始モーション区切り地点
	protected static final int BASE_MOTION_1 = 13;
	// 攻撃(移動)モーション区切り地点
	protected static final int BASE_MOTION_2 = 29;
	// 攻撃モーション区切り地点
	protected static final int BASE_MOTION_3 = 55;
	// 攻撃終了モーション区切り地点
	protected static final int BASE_MOTION_END = 68;

	/**
	 * Frames 0–12 run section1, 13–28 the inherited section2, 29–54 section3 and 55–67 sectionEnd;
	 * from 68 on, both units just stand. The return reads frameCnt after plusMotion and is false
	 * below 55 and true afterwards, since result never changes.
	 */
	@Override
	public boolean attack(GL10 gl, UnitDto targetUnitDto) {
		boolean result = true;
		if (frameCnt < BASE_MOTION_1) {
			section1(gl, targetUnitDto);
		} else if (frameCnt < BASE_MOTION_2) {
			if (frameCnt == BASE_MOTION_1) {
				initMotionCnt();
			}
			// Sound 12 fires on any call in this phase where battleSectionCnt is 6, and section2
			// receives true once the count passes 8.
			if (unitDto.battleSectionCnt == 6) {
				SoundUtil.battleSe(12);
			}
			section2(gl, targetUnitDto, unitDto.battleSectionCnt > 8);
		} else if (frameCnt < BASE_MOTION_3) {
			if (frameCnt == BASE_MOTION_2) {
				Global.battleDto.cameraMoveFlg = true;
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
		return frameCnt < BASE_MOTION_3 ? false : result;
	}

	@Override
	protected void section1(GL10 gl, UnitDto targetUnitDto) {
		stand(gl, targetUnitDto);
		// ★★★攻撃する側★★★
		if (unitDto.battleSectionCnt >= 4) {
			// The two trailing copies reuse earlier entries of the same path, lagging four and two
			// steps. At battleSectionCnt 6 they read entries 10 and 8 while the main sprite reads
			// 6, and the guards keep every index at or below 12.
			GraphicUtil.setBasicTexture (
					gl,
					unitDto.enemyFlg ? 2f - BASE_BACK_X[12 - (unitDto.battleSectionCnt - 4)] : BASE_BACK_X[12 - (unitDto.battleSectionCnt - 4)],
					unitDto.battleY + BASE_BACK_Y[12 - (unitDto.battleSectionCnt - 4)],
					unitDto.battleUnitSizeX,
					unitDto.battleUnitSizeY,
					0,
					unitDto.texture,
					UnitUtil.getMoveMotionX(unitDto.enemyFlg),
					UnitUtil.getMoveMotionY(unitDto.battleMotionCnt),
					0.5f,
					0.1875f,
					0.6f,
					0.6f,
					1f,
					0.4f);
		}
		if (unitDto.battleSectionCnt >= 2) {
			GraphicUtil.setBasicTexture (
					gl,
					unitDto.enemyFlg ? 2f - BASE_BACK_X[12 - (unitDto.battleSectionCnt - 2)] : BASE_BACK_X[12 - (unitDto.battleSectionCnt - 2)],
					unitDto.battleY + BASE_BACK_Y[12 - (unitDto.battleSectionCnt - 2)],
					unitDto.battleUnitSizeX,
					unitDto.battleUnitSizeY,
					0,
					unitDto.texture,
					UnitUtil.getMoveMotionX(unitDto.enemyFlg),
					UnitUtil.getMoveMotionY(unitDto.battleMotionCnt),
					0.5f,
					0.1875f,
					0.8f,
					0.8f,
					1f,
					0.6f);
		}
		// Enemy units mirror the table around x = 1, so a table value of 0.3 lands at 1.7.
		GraphicUtil.setBasicTexture (
				gl,
				unitDto.enemyFlg ? 2f - BASE_BACK_X[12 - (unitDto.battleSectionCnt)] : BASE_BACK_X[12 - (unitDto.battleSectionCnt)],
				unitDto.battleY + BASE_BACK_Y[12 - (unitDto.battleSectionCnt)],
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

	protected void section3(GL10 gl, UnitDto targetUnitDto) {
		damageMotion(gl, targetUnitDto, true);
		if (unitDto.battleSectionCnt == 6) {
			SoundUtil.battleSe(12);
		}
		if (unitDto.battleSectionCnt == 20) {
			SoundUtil.battleSe(12);
		}
		// The attacker is drawn getDistance(unitDto) from battleX, added for enemies and
		// subtracted otherwise. Its attack frame follows battleMotionNoWaitCnt until
		// battleSectionCnt reaches 16, then holds frame 3.
		GraphicUtil.setBasicTexture (
				gl,
				unitDto.battleX + (unitDto.enemyFlg ? getDistance(unitDto) : -getDistance(unitDto)),
				unitDto.battleY,
				unitDto.battleUnitSizeX,
				unitDto.battleUnitSizeY,
				0,
				unitDto.texture,
				UnitUtil.getAtkMotionX(unitDto.enemyFlg),
				UnitUtil.getAtkMotionY(unitDto.battleSectionCnt < 16 ? unitDto.battleMotionNoWaitCnt : 3),
				0.5f,
				0.1875f,
				1f,
				1f,
				1f,
				1f);
	}

	@Override
	public int getMinHpBarWaitCnt() {
		// 変数：hpBarWaitCntの終了時点を定義
		return 18;
	}
}
