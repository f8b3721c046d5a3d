/*
 * Plays a bomb-drop attack: section1 runs for frames 0 to 7 and section2 for frames 8 to 78.
 * section2 draws the attacker at the fixed ATK_X reach and a ring of particles, then a bomb sprite
 * that follows MOVE_UP_X/MOVE_UP_Y while the attacker slides back. Particle state goes through
 * unitDto.atkCounter, which is replaced on frame 0 and again at section count 50 so that effect1
 * and effect2 each go through their own setup. The camera flag is raised at section count 8 and
 * cleared on frame 79, when both units switch to standing.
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
 * 爆弾落下
 */
public class UnitMotion195 extends AbstractMotion implements UnitMotion {

	private static final long serialVersionUID = 1L;

	/**
	 * BASE_MOTION_2 and BASE_MOTION_END share the value 79, so section2 covers frames 8 to 78 and
	 * attack reports done from frame 69.
	 */
	protected static final int BASE_MOTION_1 = 8;

	protected static final int BASE_MOTION_2 = 79;

	protected static final int BASE_MOTION_END = 79;

	/**
	 * Bomb x offset per section count. Counts 0 to 12 hold 4.00; at count 13 the bomb starts 0.20
	 * beyond ATK_X, peaks at 1.10, then drifts back.
	 */
	protected static final float[] MOVE_UP_X = {4.00f, 4.00f, 4.00f, 4.00f, 4.00f, 4.00f, 4.00f, 4.00f, 4.00f, 4.00f, 4.00f, 4.00f
												,4.00f, 0.20f, 0.40f, 0.60f, 0.80f, 1.00f, 1.10f, 1.10f, 1.06f, 1.02f, 0.98f, 0.94f, 0.92f
												,0.88f, 0.84f, 0.80f, 0.76f, 0.72f, 0.68f, 0.64f, 0.60f, 0.56f, 0.52f
												,0.48f, 0.44f, 0.40f, 0.38f, 0.36f, 0.34f, 0.32f, 0.30f, 0.28f, 0.26f, 0.24f, 0.22f, 0.20f
												,0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0.1f, 0.2f, 0.3f, 0.4f, 0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1.0f, 1.1f, 1.2f, 1.3f};

	/**
	 * Bomb height per section count, an arc peaking at 1.07 that is added to battleY - 0.2.
	 */
	protected static final float[] MOVE_UP_Y = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
												,0, 0, 0, 0, 0, 0, 0.18f, 0.34f, 0.48f, 0.60f, 0.70f, 0.78f, 0.85f, 0.91f, 0.96f, 1.00f, 1.03f, 1.05f, 1.06f, 1.07f, 1.07f, 1.06f, 1.05f, 1.03f, 1.00f, 0.96f, 0.91f, 0.85f, 0.78f, 0.70f, 0.60f
												,0.48f, 0.34f, 0.18f, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

	@Override
	public boolean attack(GL10 gl, UnitDto targetUnitDto) {

		boolean result = false;

		if(frameCnt == 0) {
			unitDto.atkCounter = new Counter();
		}

		if(frameCnt < BASE_MOTION_1) {
			//クロスボウ発射
			section1(gl, targetUnitDto);
		}else if(frameCnt < BASE_MOTION_2) {
			//爆発
			if(frameCnt == BASE_MOTION_1) {
				this.initMotionCnt();
			}
			section2(gl, targetUnitDto);
		}else {
			if(frameCnt == BASE_MOTION_2) {
				Global.battleDto.cameraMoveFlg = false;
			}
			stand(gl, unitDto);
			stand(gl, targetUnitDto);
		}

		this.plusMotion();
		result = frameCnt >= BASE_MOTION_END-10 ? true : false;

		return result;
	}
	protected void section2(GL10 gl, UnitDto targetUnitDto) {
		damageMotion(gl, targetUnitDto, unitDto.battleSectionCnt > 7);

		if(unitDto.battleSectionCnt == 8) {
			Global.battleDto.cameraMoveFlg = true;
		}

		final float ATK_X = 0.464f;

		// Up to count 12 only the attacker is drawn, stepping through rows by battleMotionCnt.
		if(unitDto.battleSectionCnt <= 12) {
			GraphicUtil.setBasicTexture(gl, unitDto.battleX + (unitDto.enemyFlg ? ATK_X : -ATK_X), unitDto.battleY, unitDto.battleUnitSizeX, unitDto.battleUnitSizeY, 0, unitDto.texture, UnitUtil.getAtkMotionX(unitDto.enemyFlg), UnitUtil.getAtkMotionY(unitDto.battleMotionCnt), 0.5f, 0.1875f, 1f, 1f, 1f, 1f);
		}else if(unitDto.battleSectionCnt > 12) {
			if(unitDto.battleSectionCnt == 13) {
				SoundUtil.battleSe(24);
			}
			if(unitDto.battleSectionCnt < 50) {
				// Counts 13 to 49 surround the attacker's reach with effect1's ring while holding
				// sprite row 0.
				effect1(gl, unitDto.battleX + (unitDto.enemyFlg ? ATK_X : -ATK_X));
				GraphicUtil.setBasicTexture(gl, unitDto.battleX + (unitDto.enemyFlg ? ATK_X : -ATK_X), unitDto.battleY, unitDto.battleUnitSizeX, unitDto.battleUnitSizeY, 0, unitDto.texture, UnitUtil.getAtkMotionX(unitDto.enemyFlg), UnitUtil.getAtkMotionY(0), 0.5f, 0.1875f, 1f, 1f, 1f, 1f);
			}else {
				if(unitDto.battleSectionCnt < 62) {
					if(unitDto.battleSectionCnt == 50) {
						// Resetting battleMotionCnt and the counter at count 50 makes the pose for
						// counts 50 to 61 animate from its first row, and gives effect2 a counter
						// of its own instead of effect1's.
						unitDto.battleMotionCnt = 0;
						unitDto.atkCounter = new Counter();
					}
					GraphicUtil.setBasicTexture(gl, unitDto.battleX + (unitDto.enemyFlg ? ATK_X : -ATK_X), unitDto.battleY, unitDto.battleUnitSizeX, unitDto.battleUnitSizeY, 0, unitDto.texture, UnitUtil.getAtkMotionX(unitDto.enemyFlg), UnitUtil.getAtkMotionY(unitDto.battleMotionCnt), 0.5f, 0.1875f, 1f, 1f, 1f, 1f);
				}else {
					effect2(gl, unitDto.battleX + (unitDto.enemyFlg ? ATK_X + MOVE_UP_X[unitDto.battleSectionCnt] : -ATK_X - MOVE_UP_X[unitDto.battleSectionCnt]));
					// From count 62 the attacker slides back 0.0435 per count; at count 70 a
					// non-enemy unit is at battleX - 0.464 + 0.348 = battleX - 0.116.
					GraphicUtil.setBasicTexture(gl, unitDto.battleX + (unitDto.enemyFlg ? ATK_X - 0.058f * ((unitDto.battleSectionCnt - 62)) * 0.75f : -ATK_X + 0.058f * ((unitDto.battleSectionCnt - 62)) * 0.75f), unitDto.battleY, unitDto.battleUnitSizeX, unitDto.battleUnitSizeY, 0, unitDto.texture, UnitUtil.getAtkMotionX(unitDto.enemyFlg), UnitUtil.getAtkMotionY(3), 0.5f, 0.1875f, 1f, 1f, 1f, 1f);
				}

				if(unitDto.battleSectionCnt == 58) {
					SoundUtil.battleSe(22);
				}
			}
			// The bomb is hidden for counts 51 to 57 and drawn otherwise, using a fixed texture y
			// of 0.75.
			if(!(unitDto.battleSectionCnt > 50 && unitDto.battleSectionCnt < 58)) {
				GraphicUtil.setBasicTexture(gl, unitDto.battleX + (unitDto.enemyFlg ? ATK_X + MOVE_UP_X[unitDto.battleSectionCnt] : -ATK_X - MOVE_UP_X[unitDto.battleSectionCnt]), unitDto.battleY - 0.2f + MOVE_UP_Y[unitDto.battleSectionCnt], unitDto.battleUnitSizeX, unitDto.battleUnitSizeY, 0, unitDto.texture, UnitUtil.getAtkMotionX(unitDto.enemyFlg), 0.75f, 0.5f, 0.1875f, 1f, 1f, 1f, 1f);
			}
		}
	}

	/**
	 * 追加エフェクト
	 */
	protected boolean effect1(GL10 gl, float x) {
		// Sets up when effectCnt is 0. Then, for 28 effect counts, each call adds 12 particles
		// spaced every 30 degrees on a 0.8 radius ring, starting at effectCnt*5 degrees, so
		// effectCnt 2 gives 10, 40, ..., 340. Each particle's velocity is -0.10 times the cosine
		// and sine of its angle, so for a non-enemy unit it moves toward the centre.
		final int EFFECT_COUNT = 400;
		if(unitDto.atkCounter.effectCnt == 0) {
			unitDto.atkCounter.ps1 = new ParticleSystem(EFFECT_COUNT, 20);
			unitDto.atkCounter.texture1 = Global.battleInfoDto.texParticle001;
			unitDto.atkCounter.effectEndCnt = 28;
		}

		if(unitDto.atkCounter.effectCnt < unitDto.atkCounter.effectEndCnt) {
			for(int i = unitDto.atkCounter.effectCnt*5; i < unitDto.atkCounter.effectCnt*5+360; i+=30) {
				unitDto.atkCounter.ps1.add(
					(unitDto.enemyFlg ? -0.8f : 0.8f) * (float) Math.cos(Math.PI/180*i)
					+ x + (CommonUtil.random.nextFloat()-0.5f)*0.1f,
					unitDto.battleY  + (CommonUtil.random.nextFloat()-0.5f)*0.1f
					+ (float) Math.sin(Math.PI/180*i) * 0.8f,
					CommonUtil.random.nextFloat()*0.2f,
					-0.10f * (float) Math.cos(Math.PI/180*i),
					-0.10f * (float) Math.sin(Math.PI/180*i),
					CommonUtil.random.nextFloat(),
					CommonUtil.random.nextFloat(),
					CommonUtil.random.nextFloat()
				);
			}
		}

		return unitDto.atkCounter.particleEnd(gl);
	}

	/**
	 * 追加エフェクト
	 */
	protected boolean effect2(GL10 gl, float x) {
		// Uses texParticle005 and, for 20 effect counts, adds 5 particles (400/20/4) per call
		// scattered around the bomb's x, with an x drift whose sign depends on the side.
		final int EFFECT_COUNT = 400;
		if(unitDto.atkCounter.effectCnt == 0) {
			unitDto.atkCounter.ps1 = new ParticleSystem(EFFECT_COUNT, 20);
			unitDto.atkCounter.texture1 = Global.battleInfoDto.texParticle005;
			unitDto.atkCounter.effectEndCnt = 20;
		}

		if(unitDto.atkCounter.effectCnt < unitDto.atkCounter.effectEndCnt) {
			for(int i = 0; i < EFFECT_COUNT/20/4; i++) {
				unitDto.atkCounter.ps1.add(
					x + (CommonUtil.random.nextFloat()-0.5f)*0.1f,
					unitDto.battleY -0.15f + (CommonUtil.random.nextFloat()-0.5f)*0.3f,
					CommonUtil.random.nextFloat()*0.2f,
					(unitDto.enemyFlg ? -0.05f : 0.05f) * CommonUtil.random.nextFloat(),
					(CommonUtil.random.nextFloat()-0.5f)*0.10f,
					CommonUtil.random.nextFloat(),
					CommonUtil.random.nextFloat(),
					CommonUtil.random.nextFloat()
				);
			}
		}

		return unitDto.atkCounter.particleEnd(gl);
	}

	@Override
	public int getMinHpBarWaitCnt() {
		return 15;
	}
}
