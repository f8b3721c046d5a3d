/*
 * Plays a three-phase attack animation keyed on frameCnt. section1 runs before MOTION_1 and lifts
 * the target while the attacker moves forward; section2 runs until MOTION_2 and moves the attacker
 * along the MOVE_X/MOVE_Y path while the target drops; the inherited sectionEnd runs until
 * BASE_MOTION_END, and standing poses follow. effect1 creates the particle system in the
 * attacker's atkCounter when effectCnt is 0, while effect2 only feeds that same system, so effect1
 * must run before effect2 within one attack. The camera flag is raised in section2 and lowered
 * when sectionEnd starts.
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

public class UnitMotion199 extends AbstractMotion implements UnitMotion{

	private static final long serialVersionUID = 1L;
	
	protected static final int BASE_MOTION_END = 87;
	/**
	 * In frameCnt, section1 covers 0..27, section2 covers 28..73 (46 frames) and sectionEnd covers
	 * 74..86.
	 */
	protected static final int MOTION_1        = 28;
	protected static final int MOTION_2        = 74;

	/**
	 * After count 8 of section1 the target rises 0.02 per count; at count 27, for example, it is
	 * 0.38 up.
	 */
	protected static final float TARGET_UP_Y = 0.02f;

	/**
	 * Attacker offsets for section2, indexed by battleSectionCnt. X is mirrored by enemyFlg and Y
	 * is added to battleY. Both tables hold 46 entries, one per section2 frame, so that count must
	 * stay within 0..45 there.
	 */
	protected static final float[] MOVE_X = new float[] {0.51f,0.56f,0.61f,0.65f,0.69f,0.73f,0.76f,0.79f,0.82f,0.84f,0.86f,0.88f,0.90f,0.91f,0.92f,0.92f,0.92f,0.92f,0.92f,0.92f,0.92f,0.92f,0.92f,1.07f,1.22f,1.32f,1.40f,1.41f,1.42f,1.43f,1.44f,1.45f,1.45f,1.45f,1.45f,1.45f,1.40f,1.35f,1.30f,1.25f,1.20f,1.15f,1.10f,1.05f,1.00f,0.95f};
	protected static final float[] MOVE_Y = new float[] {0.15f,0.27f,0.37f,0.45f,0.51f,0.55f,0.57f,0.59f,0.60f,0.61f,0.62f,0.63f,0.62f,0.61f,0.60f,0.60f,0.60f,0.60f,0.60f,0.60f,0.60f,0.60f,0.60f,0.45f,0.30f,0.15f,0.00f,0.00f,0.00f,0.00f,0.00f,0.00f,0.00f,0.00f,0.00f,0.00f,0.06f,0.11f,0.15f,0.17f,0.18f,0.18f,0.17f,0.15f,0.11f,0.06f};

	@Override
	public boolean attack(GL10 gl, UnitDto targetUnitDto) {
		boolean finished = false;
		// A fresh Counter means effect1 sees effectCnt 0 on its first call and builds the particle
		// system.
		if(frameCnt == 0) {
			unitDto.atkCounter = new Counter();
		}
		if(frameCnt < MOTION_1) {
			if(frameCnt == 4) {
				SoundUtil.battleSe(23);
			}
			section1(gl, targetUnitDto);
		} else if(frameCnt < MOTION_2) {
			// Runs on the first frame of section2, whose table lookups depend on battleSectionCnt
			// starting from 0.
			if(frameCnt == MOTION_1) {
				initMotionCnt();
			}
			section2(gl, targetUnitDto);
		} else if(frameCnt < BASE_MOTION_END) {
			if(frameCnt == MOTION_2) {
				initMotionCnt();
				// The camera flag raised at section2 count 24 is lowered as sectionEnd begins.
				Global.battleDto.cameraMoveFlg = false;
			}
			sectionEnd(gl, targetUnitDto);
		} else {
			stand(gl, unitDto);
			stand(gl, targetUnitDto);
		}
		plusMotion();

		// BASE_MOTION_END - 29 is 58, so completion is reported from frame 58, while section2 is
		// still playing.
		if(frameCnt >= BASE_MOTION_END - 29) {
			finished = true;
		}
		
		return finished;
	}
	
	@Override
	protected void section1(GL10 gl, UnitDto targetUnitDto) {
		// The target stands for 8 counts, then is drawn in the hit pose, rising, with effect1
		// emitting 0.1 below it.
		if(unitDto.battleSectionCnt <= 8) {
			stand(gl, targetUnitDto);
		} else {
			GraphicUtil.setBasicTexture(gl, targetUnitDto.battleX, targetUnitDto.battleY + TARGET_UP_Y * (unitDto.battleSectionCnt - 8),
					targetUnitDto.battleUnitSizeX, targetUnitDto.battleUnitSizeY, 0f,
					targetUnitDto.texture,
					UnitUtil.getHitMotionX(targetUnitDto.enemyFlg), UnitUtil.getHitMotionY(),
					0.5f, 0.1875f, 1f, 1f, 1f, 1f);
			effect1(gl, targetUnitDto.battleX, targetUnitDto.battleY - 0.1f + (TARGET_UP_Y * (unitDto.battleSectionCnt - 8)));
		}
		// The attacker holds the attack pose for 20 counts, with its frame index forced to 3 from
		// count 16. It then slides 0.058 per count toward the enemyFlg side in the move pose, for
		// example 0.406 at count 27.
		if(unitDto.battleSectionCnt < 20) {
			GraphicUtil.setBasicTexture(gl, unitDto.battleX, unitDto.battleY,
					unitDto.battleUnitSizeX, unitDto.battleUnitSizeY, 0f,
					unitDto.texture,
					UnitUtil.getAtkMotionX(unitDto.enemyFlg), UnitUtil.getAtkMotionY(unitDto.battleSectionCnt < 16 ? unitDto.battleMotionCnt : 3),
					0.5f, 0.1875f, 1f, 1f, 1f, 1f);
		} else {
			GraphicUtil.setBasicTexture(gl, unitDto.battleX + (unitDto.enemyFlg ? (float)(unitDto.battleSectionCnt - 20) : -(float)(unitDto.battleSectionCnt - 20)) * 0.058f, unitDto.battleY,
					unitDto.battleUnitSizeX, unitDto.battleUnitSizeY, 0f,
					unitDto.texture,
					UnitUtil.getMoveMotionX(unitDto.enemyFlg), UnitUtil.getMoveMotionY(unitDto.battleMotionCnt),
					0.5f, 0.1875f, 1f, 1f, 1f, 1f);
		}
	}

	protected void section2(GL10 gl, UnitDto targetUnitDto) {
		if(unitDto.battleSectionCnt > 23) {
			// The target falls 0.05 per count from 0.40 and is clamped at 0. For example, it is
			// 0.35 at count 24 and reaches 0 at count 31.
			float y = 0.40f - (unitDto.battleSectionCnt - 23) * 0.05f;
			GraphicUtil.setBasicTexture(gl, targetUnitDto.battleX, targetUnitDto.battleY + (y < 0 ? 0 : y),
					targetUnitDto.battleUnitSizeX, targetUnitDto.battleUnitSizeY, 0f,
					targetUnitDto.texture,
					UnitUtil.getHitMotionX(targetUnitDto.enemyFlg), UnitUtil.getHitMotionY(),
					0.5f, 0.1875f, 1f, 1f, 1f, 1f);
			effect2(gl, targetUnitDto.battleX, targetUnitDto.battleY - 0.1f + 0.4f);
		} else {
			GraphicUtil.setBasicTexture(gl, targetUnitDto.battleX, targetUnitDto.battleY + 0.4f,
					targetUnitDto.battleUnitSizeX, targetUnitDto.battleUnitSizeY, 0f,
					targetUnitDto.texture,
					UnitUtil.getHitMotionX(targetUnitDto.enemyFlg), UnitUtil.getHitMotionY(),
					0.5f, 0.1875f, 1f, 1f, 1f, 1f);
			// Until count 24 the target stays 0.4 up, which is where section1's lift ends, and
			// effect1 keeps emitting.
			effect1(gl, targetUnitDto.battleX, targetUnitDto.battleY - 0.1f + 0.4f);
		}
		
		// Attack frame index: 1 through count 21, 2 for counts 22–23, 3 for counts 24–35 and 0
		// after that.
		int motionCnt = 1;
		if(unitDto.battleSectionCnt > 35) {
			motionCnt = 0;
		} else if(unitDto.battleSectionCnt > 23) {
			motionCnt = 3;
			// Count 24 is also when the target starts dropping and effect2 replaces effect1.
			if(unitDto.battleSectionCnt == 24) {
				Global.battleDto.cameraMoveFlg = true;
				SoundUtil.battleSe(11);
			}
		} else if(unitDto.battleSectionCnt > 21) {
			motionCnt = 2;
		}

		GraphicUtil.setBasicTexture(gl, unitDto.battleX + (unitDto.enemyFlg ? MOVE_X[unitDto.battleSectionCnt] : -MOVE_X[unitDto.battleSectionCnt]), unitDto.battleY + MOVE_Y[unitDto.battleSectionCnt],
				unitDto.battleUnitSizeX, unitDto.battleUnitSizeY, 0f,
				unitDto.texture,
				UnitUtil.getAtkMotionX(unitDto.enemyFlg), UnitUtil.getAtkMotionY(motionCnt),
				0.5f, 0.1875f, 1f, 1f, 1f, 1f);
	}

	protected boolean effect1(GL10 gl, float x, float y) {
		// Size cycles through 0.60, 0.63 and 0.66 with frameCnt % 3. The texture is drawn twice,
		// with independent random values in the last arguments each frame.
		GraphicUtil.setAlphaOneTexture(gl, x, y, 0.6f + (frameCnt % 3) * 0.03f, 0.6f + (frameCnt % 3) * 0.03f, 0, Global.battleInfoDto.texParticle014, 0f, 0f, 1f, 1f, CommonUtil.random.nextFloat(), CommonUtil.random.nextFloat() * 0.3f, 0f, 1f);
		GraphicUtil.setAlphaOneTexture(gl, x, y, 0.6f + (frameCnt % 3) * 0.03f, 0.6f + (frameCnt % 3) * 0.03f, 0, Global.battleInfoDto.texParticle014, 0f, 0f, 1f, 1f, CommonUtil.random.nextFloat(), CommonUtil.random.nextFloat() * 0.3f, 0f, 1f);

		// effectEndCnt of 58 also limits effect2, which shares this counter.
		if(unitDto.atkCounter.effectCnt == 0) {
			unitDto.atkCounter.ps1 = new ParticleSystem(500, 8);
			unitDto.atkCounter.texture1 = Global.battleInfoDto.texParticle001;
			unitDto.atkCounter.effectEndCnt = 58;
		}
		
		// Adds 16 particles per frame; the fourth and fifth arguments take all four sign
		// combinations, up to 0.07 each.
		if(unitDto.atkCounter.effectCnt < unitDto.atkCounter.effectEndCnt) {
			for(int i = 0; i < 4; i++) {
				unitDto.atkCounter.ps1.add(
						x,
						y,
						CommonUtil.random.nextFloat() * 0.5f,
						CommonUtil.random.nextFloat() * 0.07f,
						CommonUtil.random.nextFloat() * 0.07f,
						1f,
						CommonUtil.random.nextFloat() * 0.3f,
						0f);
				unitDto.atkCounter.ps1.add(
						x,
						y,
						CommonUtil.random.nextFloat() * 0.5f,
						CommonUtil.random.nextFloat() * -0.07f,
						CommonUtil.random.nextFloat() * 0.07f,
						1f,
						CommonUtil.random.nextFloat() * 0.3f,
						0f);
				unitDto.atkCounter.ps1.add(
						x,
						y,
						CommonUtil.random.nextFloat() * 0.5f,
						CommonUtil.random.nextFloat() * 0.07f,
						CommonUtil.random.nextFloat() * -0.07f,
						1f,
						CommonUtil.random.nextFloat() * 0.3f,
						0f);
				unitDto.atkCounter.ps1.add(
						x,
						y,
						CommonUtil.random.nextFloat() * 0.5f,
						CommonUtil.random.nextFloat() * -0.07f,
						CommonUtil.random.nextFloat() * -0.07f,
						1f,
						CommonUtil.random.nextFloat() * 0.3f,
						0f);
			}
		}
		return unitDto.atkCounter.particleEnd(gl);
	}

	protected boolean effect2(GL10 gl, float x, float y) {
		// This relies on ps1 and effectEndCnt set by an earlier effect1 call. It adds 8 particles
		// per frame with wider ranges: 0.7, 0.15 and an extra random final argument up to 0.2.
		if(unitDto.atkCounter.effectCnt < unitDto.atkCounter.effectEndCnt) {
			for(int i = 0; i < 2; i++) {
				unitDto.atkCounter.ps1.add(
						x,
						y,
						CommonUtil.random.nextFloat() * 0.7f,
						CommonUtil.random.nextFloat() * 0.15f,
						CommonUtil.random.nextFloat() * 0.15f,
						1f,
						CommonUtil.random.nextFloat() * 0.4f,
						CommonUtil.random.nextFloat() * 0.2f);
				unitDto.atkCounter.ps1.add(
						x,
						y,
						CommonUtil.random.nextFloat() * 0.7f,
						CommonUtil.random.nextFloat() * -0.15f,
						CommonUtil.random.nextFloat() * 0.15f,
						1f,
						CommonUtil.random.nextFloat() * 0.4f,
						CommonUtil.random.nextFloat() * 0.2f);
				unitDto.atkCounter.ps1.add(
						x,
						y,
						CommonUtil.random.nextFloat() * 0.7f,
						CommonUtil.random.nextFloat() * 0.15f,
						CommonUtil.random.nextFloat() * -0.15f,
						1f,
						CommonUtil.random.nextFloat() * 0.4f,
						CommonUtil.random.nextFloat() * 0.2f);
				unitDto.atkCounter.ps1.add(
						x,
						y,
						CommonUtil.random.nextFloat() * 0.7f,
						CommonUtil.random.nextFloat() * -0.15f,
						CommonUtil.random.nextFloat() * -0.15f,
						1f,
						CommonUtil.random.nextFloat() * 0.4f,
						CommonUtil.random.nextFloat() * 0.2f);
			}
		}
		return unitDto.atkCounter.particleEnd(gl);
	}
	
	@Override
	public int getMinHpBarWaitCnt() {
		return 34;
	}

}
