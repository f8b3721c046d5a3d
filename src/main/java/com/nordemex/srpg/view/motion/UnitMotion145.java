/*
 * Animates a rising, dashing attack: attack selects a section from frameCnt, with section1 on
 * frames 0–29, section2 on 30–42, section3 on 43–75 and sectionEnd on 76–88, after which both
 * units are drawn standing. unitDto.atkCounter holds the particle systems and effect counters. It
 * is replaced at frame 0 and again when section3 begins, so effect1 and effect2 each work on their
 * own Counter. section2 emits particles through effect1 and section3 through effect2. Each effect
 * builds its systems only when effectCnt is 0, and both return the result of particleEnd. Camera
 * movement is switched on at step 8 of section3 and off at frame 84.
 */
package com.nordemex.srpg.view.motion;

import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.gl.Counter;
import com.nordemex.srpg.gl.GraphicUtil;
import com.nordemex.srpg.gl.ParticleSystem;
import com.nordemex.srpg.util.CommonUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.SoundUtil;
import com.nordemex.srpg.util.UnitUtil;

import javax.microedition.khronos.opengles.GL10;

/**
 * 汎用ユニットモーション 
 */
public class UnitMotion145 extends AbstractMotion implements UnitMotion {

	/**
	 * Boundaries are 30, 43, 76 and 89, each being the first frame of the next section.
	 */
	protected static final int MOTION_1     =  30 ;
	protected static final int MOTION_2     =  MOTION_1 + 13 ;
	protected static final int MOTION_3     =  MOTION_2 + 33 ;
	protected static final int BASE_MOTION_END = MOTION_3 + 13 ;

	/**
	 * The rise ends at X −0.15 and Y 0.7. For a non-enemy unit that is +0.15 and +0.7, which is
	 * exactly where section2 draws, so the sprite does not jump between sections.
	 */
	protected static final float[] SECTION1_UP_X = {
		-0.01f, -0.02f, -0.03f, -0.04f, -0.05f, -0.06f, -0.07f, -0.08f, -0.09f, -0.10f, -0.11f, -0.12f, -0.13f, -0.15f, -0.15f, -0.15f, -0.15f, -0.15f, -0.15f, -0.15f, -0.15f, -0.15f, -0.15f, -0.15f, -0.15f, -0.15f, -0.15f, -0.15f, -0.15f, -0.15f, -0.15f, -0.15f, 
	};
	protected static final float[] SECTION1_UP_Y = {
		0.05f, 0.10f, 0.15f, 0.20f, 0.25f, 0.30f, 0.35f, 0.40f, 0.45f, 0.50f, 0.55f, 0.60f, 0.65f, 0.7f, 0.7f, 0.7f, 0.7f, 0.7f, 0.7f, 0.7f, 0.7f, 0.7f, 0.7f, 0.7f, 0.7f, 0.7f, 0.7f, 0.7f, 0.7f, 0.7f, 0.7f, 0.7f, 
	};

	/**
	 * Path for section3, with 33 entries for its 33 frames. Index 0 (X −0.15, Y 0.7) continues
	 * from section2's position. X then reaches 1.50 at index 21 and eases back to 0.95, while Y
	 * dips to −0.04 and hops to 0.18 near the end.
	 */
	protected static final float[] SECTION3_UP_X = {
		-0.15f, -0.05f, 0.05f, 0.20f, 0.35f, 0.50f, 0.60f, 0.70f, 0.80f, 0.90f, 1.00f, 1.10f,	1.15f, 1.20f, 1.25f, 1.30f,	1.40f, 1.42f, 1.44f, 1.46f, 1.48f, 1.50f, 1.45f, 1.40f, 1.35f, 1.30f, 1.25f, 1.20f, 1.15f, 1.10f, 1.05f, 1.00f, 0.95f, 
	};
	protected static final float[] SECTION3_UP_Y = {
		0.7f, 0.6f, 0.5f, 0.4f, 0.3f, 0.25f, 0.2f, 0.15f, 0.1f, 0.06f, 0.02f, 0.0f,-0.02f,-0.04f, -0.02f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.06f, 0.11f, 0.15f, 0.17f, 0.18f, 0.18f, 0.17f, 0.15f, 0.11f, 0.06f, 
	};

	private static final long serialVersionUID = 1L;

	@Override
	public int getMinHpBarWaitCnt() {
		return 30;
	}

	@Override
	public boolean attack(GL10 gl, UnitDto targetUnitDto) {
		// 事象処理中のモーション・サウンド処理
		boolean result = false;

		// 事象開始時の処理
		if(frameCnt == 0){
			// A fresh Counter at the start gives effect1 its own state for section2.
			unitDto.atkCounter = new Counter();
		}

		if(frameCnt < MOTION_1) {
			section1(gl, targetUnitDto);

		} else if(frameCnt < MOTION_2) {
			if(frameCnt == MOTION_1){
				initMotionCnt();
				SoundUtil.battleSe(23);
			}
			section2(gl, targetUnitDto, false);

		} else if(frameCnt < MOTION_3) {
			if(frameCnt == MOTION_2){
				initMotionCnt();
				// Replaced again so that section3's particles do not run on the Counter that
				// effect1 filled.
				unitDto.atkCounter = new Counter();
			}
			section3(gl, targetUnitDto);

		} else if(frameCnt < BASE_MOTION_END) {
			if(frameCnt == MOTION_3){
				initMotionCnt();
			}
			// Frame 84 falls inside sectionEnd (76–88), so the camera stops partway through that
			// section.
			if(frameCnt == 84){
				Global.battleDto.cameraMoveFlg = false;
			}
			sectionEnd(gl, targetUnitDto);

		} else {
			stand(gl, unitDto);
			stand(gl, targetUnitDto);
		}

		plusMotion();

		// Reports true from frame 64 on, which is within section3 (43–75).
		if(frameCnt >= 64) result = true;

		return result;
	}

	@Override
	protected void section1(GL10 gl, UnitDto targetUnitDto) {
		stand(gl, targetUnitDto);

		// ユニット描画
		float axisX = unitDto.battleX + (unitDto.enemyFlg
				? SECTION1_UP_X[unitDto.battleSectionCnt]
				: -SECTION1_UP_X[unitDto.battleSectionCnt]);
		float axisY = unitDto.battleY + SECTION1_UP_Y[unitDto.battleSectionCnt];
		GraphicUtil.setBasicTexture(
				gl,
				axisX,
				axisY,
				unitDto.battleUnitSizeX,
				unitDto.battleUnitSizeY,
				0,
				unitDto.texture,
				UnitUtil.getMoveMotionX(unitDto.enemyFlg),
				UnitUtil.getMoveMotionY(unitDto.battleMotionCnt),
				0.5f,
				0.1875f,
				1, 1, 1, 1);
	}

	@Override
	protected void section2(GL10 gl, UnitDto targetUnitDto, boolean targetHitFlg) {
		stand(gl, targetUnitDto);

		// パーティクル描画
		effect1(gl, unitDto.battleX + (unitDto.enemyFlg ? -0.15f : 0.15f) , unitDto.battleY + 0.6f);

		// ユニット描画
		GraphicUtil.setBasicTexture(
				gl,
				unitDto.battleX + (unitDto.enemyFlg ? -0.15f : 0.15f),
				unitDto.battleY + 0.7f,
				unitDto.battleUnitSizeX,
				unitDto.battleUnitSizeY,
				0,
				unitDto.texture,
				UnitUtil.getAtkMotionX(unitDto.enemyFlg),
				UnitUtil.getAtkMotionY(1),
				0.5f,
				0.1875f,
				1, 1, 1, 1);
	}

	protected void section3(GL10 gl, UnitDto targetUnitDto) {
		stand(gl, targetUnitDto);

		// Camera movement starts at step 8 of the dash, which is frame 51 if each step matches one
		// frame.
		if(unitDto.battleSectionCnt == 8){
			Global.battleDto.cameraMoveFlg = true;
		}

		// パーティクル描画
		effect2(gl, unitDto.battleX + (unitDto.enemyFlg
				? SECTION3_UP_X[unitDto.battleSectionCnt]
				: -SECTION3_UP_X[unitDto.battleSectionCnt]), unitDto.battleY +  SECTION3_UP_Y[unitDto.battleSectionCnt]);

		// ユニット描画
		GraphicUtil.setBasicTexture(
				gl,
				unitDto.battleX + (unitDto.enemyFlg
						? SECTION3_UP_X[unitDto.battleSectionCnt]
						: -SECTION3_UP_X[unitDto.battleSectionCnt]),
				unitDto.battleY + SECTION3_UP_Y[unitDto.battleSectionCnt],
				unitDto.battleUnitSizeX,
				unitDto.battleUnitSizeY,
				0,
				unitDto.texture,
				UnitUtil.getAtkMotionX(unitDto.enemyFlg),
				UnitUtil.getAtkMotionY(unitDto.battleSectionCnt > 20 ? 0 : 2),
				0.5f,
				0.1875f,
				1, 1, 1, 1);
	}


	/**
	 * Emits 25 particles per call at the given point while effectCnt is below 13, matching
	 * section2's 13 frames.
	 */
	protected boolean effect1(GL10 gl, float x, float y) {
		if(unitDto.atkCounter.effectCnt == 0){
			unitDto.atkCounter.ps1 = new ParticleSystem(500, 15);
			unitDto.atkCounter.texture1 = Global.battleInfoDto.texParticle002;
			unitDto.atkCounter.effectEndCnt = 13; // 終了
		}

		// The fourth argument spreads from −0.125 to 0.125, and the fifth from −0.03 to 0.12.
		if(unitDto.atkCounter.effectCnt < unitDto.atkCounter.effectEndCnt){
			for(int i=0; i<25; i++){
				unitDto.atkCounter.ps1.add(
						x, // x
						y, // y
						CommonUtil.random.nextFloat() * 0.4f,
						(CommonUtil.random.nextFloat() - 0.5f) * 0.25f,
						(CommonUtil.random.nextFloat() - 0.2f) * 0.15f,
						1,
						CommonUtil.random.nextFloat() * 0.5f,
						0
				);
			}
		}

		return unitDto.atkCounter.particleEnd(gl);
	}

	/**
	 * Feeds two systems with different textures, adding 20 particles to each per call while
	 * effectCnt is below 38.
	 */
	protected boolean effect2(GL10 gl, float x, float y) {
		if(unitDto.atkCounter.effectCnt == 0){
			unitDto.atkCounter.ps1 = new ParticleSystem(400, 20);
			unitDto.atkCounter.texture1 = Global.battleInfoDto.texParticle001;

			unitDto.atkCounter.ps2 = new ParticleSystem(400, 20);
			unitDto.atkCounter.texture2 = Global.battleInfoDto.texParticle002;

			unitDto.atkCounter.effectEndCnt = 38; // 終了
		}

		// The fourth argument takes its sign from enemyFlg: 0 to 0.1 for ps1 and 0 to 0.04 for
		// ps2, negated for enemies.
		if(unitDto.atkCounter.effectCnt < unitDto.atkCounter.effectEndCnt){
			for(int i=0; i<20; i++){
				unitDto.atkCounter.ps1.add(
						x, // x
						y, // y
						CommonUtil.random.nextFloat() * 0.3f,
						CommonUtil.random.nextFloat() * (unitDto.enemyFlg ? -0.1f : 0.1f),
						(CommonUtil.random.nextFloat() - 0.3f) * 0.1f,
						1,
						CommonUtil.random.nextFloat() * 0.5f,
						0
				);

				unitDto.atkCounter.ps2.add(
						x, // x
						y, // y
						CommonUtil.random.nextFloat() * 0.4f,
						CommonUtil.random.nextFloat() * (unitDto.enemyFlg ? -0.04f : 0.04f),
						(CommonUtil.random.nextFloat() - 0.3f) * 0.05f,
						1,
						CommonUtil.random.nextFloat() * 0.5f,
						0
				);
			}
		}

		return unitDto.atkCounter.particleEnd(gl);
	}

}
