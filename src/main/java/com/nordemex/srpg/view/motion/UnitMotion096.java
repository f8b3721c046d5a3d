/*
 * Draws an attack frame by frame and returns false until frame 60. Frames 0–15 and 16–31 go to
 * section1 and section2, and section2's flag turns true after counter 8, when sound 11 plays.
 * Frames 32–59 launch the target along MOVE_X/MOVE_Y with the camera flag raised, and frames 60–72
 * run sectionEnd with it cleared. initMotionCnt resets battleSectionCnt at each phase start, so
 * section3's 28 frames match MOVE_X's 28 entries.
 */
package com.nordemex.srpg.view.motion;

import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.gl.GraphicUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.SoundUtil;
import com.nordemex.srpg.util.UnitUtil;

import javax.microedition.khronos.opengles.GL10;

public class UnitMotion096 extends AbstractMotion implements UnitMotion {

	private static final long serialVersionUID = 1L;
	
	protected static final int BASE_MOTION_3 = 60;
	protected static final int BASE_MOTION_END = 73;
	
	/**
	 * The target holds for five frames, is flung up to −2.00, 0.80 by entry 19, then jumps to
	 * 0.40, 0.30 at entry 23 and settles toward 0.08, 0.06. X is mirrored by the attacker's
	 * enemyFlg.
	 */
	protected static final float[] MOVE_X    = { 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, -0.01f, -0.02f, -0.03f, -0.04f, -0.05f, -0.45f, -0.80f,-1.10f,-1.35f,-1.55f,-1.60f,-1.70f,-1.80f,-1.90f,-2.00f,-2.00f,-2.00f,-2.00f,0.40f, 0.32f, 0.24f, 0.16f, 0.08f };
	protected static final float[] MOVE_Y    = { 0.00f, 0.00f, 0.00f, 0.00f, 0.00f,  0.02f,  0.04f,  0.06f,  0.08f,  0.10f,  0.30f,  0.46f, 0.58f, 0.66f, 0.72f, 0.76f, 0.78f, 0.79f, 0.80f, 0.80f, 0.80f, 0.80f, 0.80f, 0.30f, 0.24f, 0.18f, 0.12f, 0.06f };
	/**
	 * Only entries 0–9 are read; from counter 10, section3 spins at 90 degrees per counter
	 * instead.
	 */
	protected static final float[] ROTATE    = { 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, -10f, -20f, -30f, -40f, -50f, -60f };
	
	@Override
	public boolean attack(final GL10 gl, final UnitDto targetUnitDto) {
		boolean result = true;
		// 攻撃側の動き
		if ( frameCnt < 16 ) {
			section1(gl, targetUnitDto);
		} else if( frameCnt < 32 ) {
			// 最初のフレーム
			if (frameCnt == 16) {
				// 攻撃開始時に初期化
				initMotionCnt();
			}
			if( unitDto.battleSectionCnt == 8 ) {
				SoundUtil.battleSe(11);
			}
			section2(gl, targetUnitDto, unitDto.battleSectionCnt > 8);
		} else if( frameCnt < BASE_MOTION_3 ) {
			// 最初のフレーム
			if (frameCnt == 32) {
				// モーションカウントの初期化
				initMotionCnt();
				Global.battleDto.cameraMoveFlg = true;
			}
			
			if( unitDto.battleSectionCnt == 8 ) {
				SoundUtil.battleSe(28);
			}
			
			section3(gl, targetUnitDto);
		} else if( frameCnt < BASE_MOTION_END ) {
			// 最初のフレーム
			if (frameCnt == BASE_MOTION_3) {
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
		
		// BASE_MOTION_3 に達するまでは false を返す
		if( frameCnt < BASE_MOTION_3 ) {
			result = false;
		}
		return result;
	}

	protected void section3(final GL10 gl, final UnitDto targetUnitDto) {
		// The target uses ROTATE up to counter 9, then counter × 90 (counter 10 gives 900), with
		// its rotation sign taken from its own enemyFlg. After counter 5 its hit row is shifted by
		// 0.03125.
		GraphicUtil.setBasicTexture(gl, targetUnitDto.battleX + (unitDto.enemyFlg ? MOVE_X[unitDto.battleSectionCnt] : -MOVE_X[unitDto.battleSectionCnt]),
				targetUnitDto.battleY + MOVE_Y[unitDto.battleSectionCnt], targetUnitDto.battleUnitSizeX, targetUnitDto.battleUnitSizeY, unitDto.battleSectionCnt < 10 ? (targetUnitDto.enemyFlg ? ROTATE[unitDto.battleSectionCnt] : -ROTATE[unitDto.battleSectionCnt]) : unitDto.battleSectionCnt * (targetUnitDto.enemyFlg ? 90 : -90),
				targetUnitDto.texture, UnitUtil.getHitMotionX(targetUnitDto.enemyFlg), UnitUtil.getHitMotionY() + ( unitDto.battleSectionCnt > 5 ? 0.03125f : 0), 0.5f, 0.1875f, 1.0f, 1.0f, 1.0f, 1.0f);
		// The attacker stays at getDistance and tilts 10 degrees per counter only for counters
		// 6–9, reaching 40, with its row shifted by 0.03125 in that span.
		GraphicUtil.setBasicTexture(gl, unitDto.battleX + (unitDto.enemyFlg ? getDistance(unitDto) : -getDistance(unitDto)),
				unitDto.battleY, unitDto.battleUnitSizeX, unitDto.battleUnitSizeY, (unitDto.battleSectionCnt > 5 & unitDto.battleSectionCnt < 10) ? (unitDto.battleSectionCnt - 5) * (unitDto.enemyFlg ? 10 : -10) : 0,
				unitDto.texture, UnitUtil.getAtkMotionX(unitDto.enemyFlg), UnitUtil.getAtkMotionY(3) + (unitDto.battleSectionCnt > 5 & unitDto.battleSectionCnt < 10 ? 0.03125f : 0), 0.5f, 0.1875f, 1.0f, 1.0f, 1.0f, 1.0f);
	}

	@Override
	public int getMinHpBarWaitCnt() {
		return 18;
	}
}
