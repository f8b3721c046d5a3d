/*
 * Draws a leaping attack frame by frame and returns false until frame 50. Frames 0–19 arc the
 * attacker along SECTION1_UP toward the target. Frames 20–49 raise the camera flag and tilt and
 * lift the target while the attacker rises and spins, and frames 50–62 run sectionEnd with the
 * flag cleared. initMotionCnt resets battleSectionCnt at each phase start, so the tables hold 20
 * and 30 entries.
 */
package com.nordemex.srpg.view.motion;

import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.gl.GraphicUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.SoundUtil;
import com.nordemex.srpg.util.UnitUtil;

import javax.microedition.khronos.opengles.GL10;

public class UnitMotion099 extends AbstractMotion implements UnitMotion {

	private static final long serialVersionUID = 1L;
	
	protected static final int MOTION_1 = 20;
	protected static final int MOTION_2 = 50;
	protected static final int BASE_MOTION_END = 63;
	
	/**
	 * Arc of the leap: X advances to 0.98, and Y peaks at 1.03 on entry 9 and lands at 0 on entry
	 * 19.
	 */
	protected static final float[] SECTION1_UP_X    = { 0.00f, 0.06f, 0.12f, 0.18f, 0.24f, 0.30f, 0.36f, 0.42f, 0.48f, 0.54f, 0.60f, 0.66f, 0.70f, 0.74f, 0.78f, 0.82f, 0.86f, 0.90f, 0.94f, 0.98f };
	protected static final float[] SECTION1_UP_Y    = { 0.25f, 0.45f, 0.60f, 0.72f, 0.82f, 0.90f, 0.96f, 1.00f, 1.02f, 1.03f, 1.02f, 1.00f, 0.96f, 0.90f, 0.82f, 0.72f, 0.60f, 0.45f, 0.25f, 0.00f };
	/**
	 * The target rises to 0.48, holds at 0.40 and drops back to 0 over the last three entries.
	 */
	protected static final float[] SECTION2_MOVE_Y  = { 0.20f, 0.30f, 0.40f, 0.45f, 0.47f, 0.48f, 0.48f, 0.47f, 0.45f, 0.40f, 0.40f, 0.40f, 0.40f, 0.40f, 0.40f, 0.40f, 0.40f, 0.40f, 0.40f, 0.40f, 0.40f, 0.40f, 0.40f, 0.40f, 0.40f, 0.40f, 0.40f, 0.30f, 0.20f, 0.00f };
	/**
	 * The attacker lifts from entry 7, holds at 0.35 and comes down by entry 27.
	 */
	protected static final float[] SECTION2_UP_Y    = { 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.20f, 0.30f, 0.35f, 0.35f, 0.35f, 0.35f, 0.35f, 0.35f, 0.35f, 0.35f, 0.35f, 0.35f, 0.35f, 0.35f, 0.35f, 0.35f, 0.35f, 0.35f, 0.35f, 0.20f, 0.00f, 0.00f, 0.00f };
	
	@Override
	public boolean attack(final GL10 gl, final UnitDto targetUnitDto) {
		boolean result = true;
		// 攻撃側の動き
		if ( frameCnt < MOTION_1 ) {
			section01(gl, targetUnitDto);
		} else if( frameCnt < MOTION_2 ) {
			// 最初のフレーム
			if (frameCnt == MOTION_1) {
				Global.battleDto.cameraMoveFlg = true;
				// 攻撃開始時に初期化
				initMotionCnt();
				// Sound 11 plays here at the phase start and again from section02 at counter 16,
				// frame 36.
				SoundUtil.battleSe(11);
			}
			section02(gl, targetUnitDto);
		} else if( frameCnt < BASE_MOTION_END ) {
			// 最初のフレーム
			if (frameCnt == MOTION_2) {
				// モーションカウントの初期化
				initMotionCnt();
				Global.battleDto.cameraMoveFlg = false;
			}
			
			sectionEnd(gl, targetUnitDto);
		} else{
			// 待機状態の描画
			stand(gl, unitDto);
			stand(gl, targetUnitDto);
		}
		// フレームの加算
		plusMotion();
		
		// MOTION_2 に達するまでは false を返す
		if( frameCnt < MOTION_2 ) {
			result = false;
		}
		return result;
	}

	protected void section01(final GL10 gl, final UnitDto targetUnitDto) {
		// 対象の描画
		stand(gl, targetUnitDto);
		
		float tmpX = 0.0f;
		float tmpY = 0.0f;
		// Sprite changes during the arc: move pose for counters 0–11, attack row 1 for 12–17, and
		// row 2 for the last two frames.
		if( unitDto.battleSectionCnt < 12 ) {
			tmpX = UnitUtil.getMoveMotionX(unitDto.enemyFlg);
			tmpY = UnitUtil.getMoveMotionY(0);
		} else if( unitDto.battleSectionCnt < 18 ) {
			tmpX = UnitUtil.getAtkMotionX(unitDto.enemyFlg);
			tmpY = UnitUtil.getAtkMotionY(1);
		} else {
			tmpX = UnitUtil.getAtkMotionX(unitDto.enemyFlg);
			tmpY = UnitUtil.getAtkMotionY(2);
		}
		
		GraphicUtil.setBasicTexture(gl, unitDto.battleX + (unitDto.enemyFlg ? SECTION1_UP_X[unitDto.battleSectionCnt] : -SECTION1_UP_X[unitDto.battleSectionCnt]),
				unitDto.battleY + SECTION1_UP_Y[unitDto.battleSectionCnt], unitDto.battleUnitSizeX, unitDto.battleUnitSizeY, 0,
				unitDto.texture, tmpX, tmpY, 0.5f, 0.1875f, 1.0f, 1.0f, 1.0f, 1.0f);
	}

	protected void section02(final GL10 gl, final UnitDto targetUnitDto) {
		// 対象の描画
		float offsetX = ( targetUnitDto.enemyFlg ? -0.02f : 0.02f);
		GraphicUtil.setBasicTexture(gl, targetUnitDto.battleX + offsetX,
				targetUnitDto.battleY + SECTION2_MOVE_Y[unitDto.battleSectionCnt], targetUnitDto.battleUnitSizeX, targetUnitDto.battleUnitSizeY, targetUnitDto.enemyFlg ? 45f : -45f,
				targetUnitDto.texture, UnitUtil.getHitMotionX(targetUnitDto.enemyFlg), 0.03125f + UnitUtil.getHitMotionY(), 0.5f, 0.1875f, 1.0f, 1.0f, 1.0f, ( (Global.battleDto.damage != 0) && (frameCnt % 3 == 0)) ? 0.5f : 1.0f );
		
		if( unitDto.battleSectionCnt == 16 ) {
			SoundUtil.battleSe(11);
		}
		
		// From counter 8 the attacker spins 90 degrees per counter (counter 8 gives 720) with row
		// 1 shifted by 0.03125; before that it uses row 3 unrotated.
		GraphicUtil.setBasicTexture(gl, unitDto.battleX + (unitDto.enemyFlg ? getDistance(unitDto) : -getDistance(unitDto)),
				unitDto.battleY + SECTION2_UP_Y[unitDto.battleSectionCnt], unitDto.battleUnitSizeX, unitDto.battleUnitSizeY, unitDto.battleSectionCnt < 8 ? 0 : 90*unitDto.battleSectionCnt,
				unitDto.texture, UnitUtil.getAtkMotionX(unitDto.enemyFlg), (unitDto.battleSectionCnt >= 8 && unitDto.battleSectionCnt < 38 ? 0.03125f + UnitUtil.getAtkMotionY(1) : UnitUtil.getAtkMotionY(3)), 0.5f, 0.1875f, 1.0f, 1.0f, 1.0f, 1.0f);
	}

	/**
	 * Fixed value for this motion, the same 18 as UnitMotion096.
	 */
	@Override
	public int getMinHpBarWaitCnt() {
		return 18;
	}
}
