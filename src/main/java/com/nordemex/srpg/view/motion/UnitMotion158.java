/*
 * Plays a three-phase melee attack, one frame per call to attack, and draws both the attacker and
 * its target with GraphicUtil. During the first phase the target is lifted while particle bursts
 * play over it and the attacker recoils. In the second phase the attacker follows the
 * MOVE_X/MOVE_Y path while the target stays raised and then drops with a growing, fading burst.
 * The shared end section then runs, and after that both units stand. The camera and sound cues are
 * set on Global.battleDto and SoundUtil at fixed counts along the way.
 */
package com.nordemex.srpg.view.motion;

import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.gl.GraphicUtil;
import com.nordemex.srpg.util.CommonUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.SoundUtil;
import com.nordemex.srpg.util.UnitUtil;

import javax.microedition.khronos.opengles.GL10;

public class UnitMotion158 extends AbstractMotion implements UnitMotion {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Together with MOTION_1 and MOTION_2, this splits frameCnt into phases: 0–27 section1, 28–73
	 * section2, 74–86 sectionEnd, and 87 onward stand.
	 */
	protected static final int BASE_MOTION_END = 87;
	protected static final int MOTION_1        = 28;
	protected static final int MOTION_2        = 74;
	
	protected static final float TARGET_UP_Y = 0.02f;

	/**
	 * There are 46 entries, one for each frame of the section2 phase (74 − 28). They are indexed
	 * by battleSectionCnt and mirrored on X by enemyFlg.
	 */
	protected static final float[] MOVE_X = {
		0.51f, 0.56f, 0.61f, 0.65f, 0.69f, 0.73f, 0.76f, 0.79f, 0.82f, 0.84f,
		0.86f, 0.88f, 0.90f, 0.91f, 0.92f, 0.92f, 0.92f, 0.92f, 0.92f, 0.92f,
		0.92f, 0.92f, 0.92f, 1.07f, 1.22f, 1.32f, 1.40f, 1.41f, 1.42f, 1.43f,
		1.44f, 1.45f, 1.45f, 1.45f, 1.45f, 1.45f, 1.40f, 1.35f, 1.30f, 1.25f,
		1.20f, 1.15f, 1.10f, 1.05f, 1.00f, 0.95f
	};

	protected static final float[] MOVE_Y = {
		0.15f, 0.27f, 0.37f, 0.45f, 0.51f, 0.55f, 0.57f, 0.59f, 0.60f, 0.61f,
		0.62f, 0.63f, 0.62f, 0.61f, 0.60f, 0.60f, 0.60f, 0.60f, 0.60f, 0.60f,
		0.60f, 0.60f, 0.60f, 0.45f, 0.30f, 0.15f, 0.00f, 0.00f, 0.00f, 0.00f,
		0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.06f, 0.11f, 0.15f, 0.17f,
		0.18f, 0.18f, 0.17f, 0.15f, 0.11f, 0.06f
	};

	@Override
	public boolean attack(GL10 gl, UnitDto targetUnitDto) {

		boolean result = false;
		// Each branch resets the motion counters on its own first frame, so that section code can
		// index the tables from zero.
		if (frameCnt < MOTION_1) {
			if (frameCnt == 4) {
				SoundUtil.battleSe(24);
			}
	        section1(gl, targetUnitDto);
		
		} else if (frameCnt < MOTION_2) {
			if (frameCnt == MOTION_1) {
				//カウンタ初期化
				initMotionCnt();
			}

			section2(gl, targetUnitDto);
		
		} else if (frameCnt < BASE_MOTION_END) {
			if (frameCnt == MOTION_2) {
				//カウンタ初期化
				initMotionCnt();
				
				//カメラの移動を行う
				Global.battleDto.cameraMoveFlg = false;
			}

			//終了セクション
			sectionEnd(gl, targetUnitDto);
			
		} else {
			//停止共通セクション
			stand(gl, unitDto);
			// The attacker's own unitDto is drawn before the target in the idle state.
			stand(gl, targetUnitDto);
		}
		
		plusMotion();
		
		// Attack completion is reported from frame 58, which is partway through section2, while
		// drawing continues until the end section finishes.
		if (frameCnt >= 58) {
			result = true;
		}
		return result;
	}

	/*
	 * セクション1
	 */
	@Override
	protected void section1(GL10 gl, UnitDto targetUnitDto) {

		// Through count 8 the target stands still. After that it rises by TARGET_UP_Y per count;
		// for example, count 18 lifts it 0.2 with the burst 0.1 below.
		if (unitDto.battleSectionCnt <= 8) {
			// 停止
			stand(gl, targetUnitDto);
			
		} else {
			// 押し込み
			float x = targetUnitDto.battleX;
			float y = targetUnitDto.battleY + TARGET_UP_Y * (unitDto.battleSectionCnt - 8);
			GraphicUtil.setBasicTexture(gl, x, y, targetUnitDto.battleUnitSizeX, targetUnitDto.battleUnitSizeY, 0, targetUnitDto.texture, UnitUtil.getHitMotionX(targetUnitDto.enemyFlg), UnitUtil.getHitMotionY(),
					0.5f, 3f / 16f, 1, 1, 1, 1);
			effect1(gl, targetUnitDto.battleX, targetUnitDto.battleY - 0.1f + TARGET_UP_Y * (unitDto.battleSectionCnt - 8));
		}

		// 自身の描画
		if (unitDto.battleSectionCnt < 20) {
			// 攻撃
			GraphicUtil.setBasicTexture(gl, unitDto.battleX, unitDto.battleY, unitDto.battleUnitSizeX, unitDto.battleUnitSizeY, 0, unitDto.texture, UnitUtil.getAtkMotionX(unitDto.enemyFlg), UnitUtil.getAtkMotionY(
					(unitDto.battleSectionCnt < 16) ? unitDto.battleMotionCnt : 3),
					0.5f, 3f / 16f, 1, 1, 1, 1);
			
		} else {
			// ノックバック
			GraphicUtil.setBasicTexture(gl, unitDto.battleX + (unitDto.enemyFlg ? (unitDto.battleSectionCnt - 20) * 0.058f : -(unitDto.battleSectionCnt - 20) * 0.058f), unitDto.battleY, unitDto.battleUnitSizeX, unitDto.battleUnitSizeY
					, 0, unitDto.texture, UnitUtil.getMoveMotionX(unitDto.enemyFlg), UnitUtil.getMoveMotionY(unitDto.battleMotionCnt),
					0.5f, 3f / 16f, 1, 1, 1, 1);
		}
	}

	/*
	 * セクション2
	 */
	protected void section2(GL10 gl, UnitDto targetUnitDto) {

		// 対象のノックバック
		if (unitDto.battleSectionCnt > 23) {
			// The target starts from the section1 peak height (20 × 0.02 = 0.4) and falls 0.05 per
			// count. The value is clamped at zero, so from count 31 the target is on the ground.
			float onlyUpY = TARGET_UP_Y * 20 - (unitDto.battleSectionCnt - 23) * 0.05f;
			float x = targetUnitDto.battleX;
			float y = targetUnitDto.battleY + (onlyUpY < 0 ? 0 : onlyUpY);
			GraphicUtil.setBasicTexture(gl, x, y, targetUnitDto.battleUnitSizeX, targetUnitDto.battleUnitSizeY, 0, targetUnitDto.texture, UnitUtil.getHitMotionX(targetUnitDto.enemyFlg), UnitUtil.getHitMotionY(),
					0.5f, 3f / 16f, 1, 1, 1, 1);
			// The burst stays at the peak height even while the target falls.
			effect2(gl, targetUnitDto.battleX, targetUnitDto.battleY - 0.1f + TARGET_UP_Y * 20);
		
		} else {
			float x = targetUnitDto.battleX;
			float y = targetUnitDto.battleY + TARGET_UP_Y * 20;
			GraphicUtil.setBasicTexture(gl, x, y, targetUnitDto.battleUnitSizeX, targetUnitDto.battleUnitSizeY, 0, targetUnitDto.texture, UnitUtil.getHitMotionX(targetUnitDto.enemyFlg), UnitUtil.getHitMotionY(),
					0.5f, 3f / 16f, 1, 1, 1, 1);
			effect1(gl, targetUnitDto.battleX, targetUnitDto.battleY - 0.1f + TARGET_UP_Y * 20);
		}

		// 自身の動き
		int motionCnt = 1;
		if (unitDto.battleSectionCnt > 35) {
			motionCnt = 0;
			
		} else if (unitDto.battleSectionCnt > 23) {
			motionCnt = 3;
			
			// カメラを戻す
			if (unitDto.battleSectionCnt == 24) {
				// The camera flag is restored and sound 11 plays only once, on the first count of
				// the fall.
				Global.battleDto.cameraMoveFlg = true;
				SoundUtil.battleSe(11);
			}
			
		} else if (unitDto.battleSectionCnt > 21) {
			motionCnt = 2;
		}
		GraphicUtil.setBasicTexture(gl, unitDto.battleX + (unitDto.enemyFlg ? MOVE_X[unitDto.battleSectionCnt] : -MOVE_X[unitDto.battleSectionCnt]), unitDto.battleY + MOVE_Y[unitDto.battleSectionCnt], unitDto.battleUnitSizeX, unitDto.battleUnitSizeY, 0, unitDto.texture, UnitUtil.getAtkMotionX(unitDto.enemyFlg), UnitUtil.getAtkMotionY(motionCnt),
				0.5f, 3f / 16f, 1, 1, 1, 1);
	}

	/**
	 * Two stacked draws of the same particle texture are made. Their size cycles 0.6, 0.63, 0.66
	 * with frameCnt % 3, and each draw gets a fresh random RGB tint, so the layers differ in
	 * colour every frame.
	 */
	protected void effect1(GL10 gl, float x, float y) {

		GraphicUtil.setAlphaOneTexture(gl, x, y,
				0.6f + (frameCnt % 3) * 0.03f,
				0.6f + (frameCnt % 3) * 0.03f, 0,
				Global.battleInfoDto.texParticle014, 0, 0, 1, 1,
				CommonUtil.random.nextFloat(),
				CommonUtil.random.nextFloat(),
				CommonUtil.random.nextFloat(),
				1.0f
		);
		GraphicUtil.setAlphaOneTexture(gl, x, y,
				0.6f + (frameCnt % 3) * 0.03f,
				0.6f + (frameCnt % 3) * 0.03f, 0,
				Global.battleInfoDto.texParticle014, 0, 0, 1, 1,
				CommonUtil.random.nextFloat(),
				CommonUtil.random.nextFloat(),
				CommonUtil.random.nextFloat(),
				1.0f
		);
	}

	protected void effect2(GL10 gl, float x, float y) {

		// The size grows 0.2 per count past 23 and the alpha drops 0.05 per count. For example,
		// count 33 gives size 2.6 and alpha 0.5; alpha reaches 0 at count 43.
		GraphicUtil.setAlphaOneTexture(gl, x, y,
				0.6f + (unitDto.battleSectionCnt - 23) * 0.2f,
				0.6f + (unitDto.battleSectionCnt - 23) * 0.2f, 0,
				Global.battleInfoDto.texParticle014, 0, 0, 1, 1,
				CommonUtil.random.nextFloat(),
				CommonUtil.random.nextFloat(),
				CommonUtil.random.nextFloat(),
				1f - (unitDto.battleSectionCnt - 23) * 0.05f
		);
		GraphicUtil.setAlphaOneTexture(gl, x, y,
				0.6f + (unitDto.battleSectionCnt - 23) * 0.2f,
				0.6f + (unitDto.battleSectionCnt - 23) * 0.2f, 0,
				Global.battleInfoDto.texParticle014, 0, 0, 1, 1,
				CommonUtil.random.nextFloat(),
				CommonUtil.random.nextFloat(),
				CommonUtil.random.nextFloat(),
				1f - (unitDto.battleSectionCnt - 23) * 0.05f
		);
	}

	@Override
	public int getMinHpBarWaitCnt() {
		return 34;
	}
}
