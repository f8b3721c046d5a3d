/*
 * Draws a two-shot crossbow attack in a battle scene, stepped by frameCnt. Frames 0–7 run
 * section1, frames 8–27 run section2, frames 28–47 fire the first shot with section3 and effect1,
 * and frames 48–79 draw both units standing under effect2. section2 and section3 follow one
 * pattern: they aim for ten counts, then send a sprite outward along MOVE_X while the attacker
 * steps back, mirrored by enemyFlg. Each shot gets a new Counter on unitDto, which holds the
 * particle systems that its effect method builds.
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

public class UnitMotion151 extends AbstractMotion implements UnitMotion {
	private static final long serialVersionUID = 1L;

	protected static final int BASE_MOTION_1 = 8;
	protected static final int BASE_MOTION_2 = 28;
	protected static final int BASE_MOTION_3 = 48;
	protected static final int BASE_MOTION_END = 80;

	/**
	 * Ten outward offsets indexed by battleSectionCnt - 10, so only counts 10 to 19 are valid;
	 * each 20-frame section covers counts 0 to 19.
	 */
	protected static final float[] MOVE_X = new float[]{ 0.1f, 0.25f, 0.45f, 0.7f, 1.0f
			, 1.35f, 1.75f, 2f, 2f, 2f
	};

	@Override
	public boolean attack(GL10 gl, UnitDto targetUnitDto) {
		if(frameCnt < BASE_MOTION_1) {
			section1(gl, targetUnitDto);
		} else if(frameCnt < BASE_MOTION_2) {
			if(frameCnt == BASE_MOTION_1) {
				this.initMotionCnt();
			}
			section2(gl, targetUnitDto);
		} else if(frameCnt < BASE_MOTION_3) {
			// 最初の攻撃
			if(frameCnt == BASE_MOTION_2) {
				// The camera flag is lowered as the first shot starts, and section2 and section3
				// raise it once their count reaches 14.
				Global.battleDto.cameraMoveFlg = false;
				this.initMotionCnt();
				// A new Counter makes effect1 build its own systems; frame 48 does the same for
				// effect2 and replaces effect1's systems.
				unitDto.atkCounter = new Counter();
			}
			effect1(gl, targetUnitDto.battleX, targetUnitDto.battleY - 0.3f);
			section3(gl, targetUnitDto);
		} else {
			// 最後の攻撃
			if(frameCnt == BASE_MOTION_3) {
				unitDto.atkCounter = new Counter();
			}
			// At frame 75, five frames before the end, the camera flag is lowered again.
			if(frameCnt == BASE_MOTION_END - 5) {
				Global.battleDto.cameraMoveFlg = false;
			}
			stand(gl, unitDto);
			stand(gl, targetUnitDto);
			effect2(gl, targetUnitDto.battleX, targetUnitDto.battleY - 0.35f);
		}
		this.plusMotion();

		// Returns true from frame 63 on, partway through the frames where effect2 is drawn.
		return (frameCnt >= 63);
	}

	protected void section2(GL10 gl, UnitDto targetUnitDto) {
		// 被ダメージモーション
		this.damageMotion(gl, targetUnitDto, (unitDto.battleSectionCnt > 10));

		// Sound 36 plays at count 8, two counts before the launch.
		if(unitDto.battleSectionCnt == 8) {
			// 攻撃SE
			SoundUtil.battleSe(36);
		}
		// For counts 0 to 9 the aiming pose is held 0.464 back from battleX, with the sign flipped
		// by enemyFlg.
		if(unitDto.battleSectionCnt < 10) {
			// ボウガン構える
			GraphicUtil.setBasicTexture(gl,
					unitDto.battleX + ((unitDto.enemyFlg) ? (0.464f) : (-0.464f)),
					unitDto.battleY,
					unitDto.battleUnitSizeX, unitDto.battleUnitSizeY,
					0.0f,
					unitDto.texture, (unitDto.enemyFlg ? 0.5f : 0.0f), 0.0f,
					0.5F, 0.1875F, 1.0f, 1.0f, 1.0f, 1.0f);
		} else {
			// Example: at count 12 a non-enemy gets x = battleX - 0.464 - MOVE_X[2] = battleX -
			// 0.914.
			GraphicUtil.setBasicTexture(gl,
					unitDto.battleX + ((unitDto.enemyFlg) ? ((0.464f) + MOVE_X[unitDto.battleSectionCnt - 10]) : ((-0.464f) - MOVE_X[unitDto.battleSectionCnt - 10])),
					unitDto.battleY,
					unitDto.battleUnitSizeX, unitDto.battleUnitSizeY,
					0.0f,
					unitDto.texture, UnitUtil.getAtkMotionX(unitDto.enemyFlg), 0.75f,
					0.5F, 0.1875F, 1.0f, 1.0f, 1.0f, 1.0f);

			// 攻撃モーション
			if(unitDto.battleSectionCnt < 14) {
				// The attacker steps back in units of 0.058. Count 10 gives 8 × 0.058 = 0.464,
				// which matches the aiming pose, and count 13 gives 0.29. From count 14 the pose
				// sits at 0.232.
				GraphicUtil.setBasicTexture(gl,
						unitDto.battleX + ((unitDto.enemyFlg) ? 0.058f : -0.058f) * (8 - (unitDto.battleSectionCnt - 10)),
						unitDto.battleY,
						unitDto.battleUnitSizeX, unitDto.battleUnitSizeY,
						0.0f,
						unitDto.texture, UnitUtil.getAtkMotionX(unitDto.enemyFlg), UnitUtil.getAtkMotionY(((unitDto.battleSectionCnt - 10 == 0) ? 1 : 2)),
						0.5F, 0.1875F, 1.0f, 1.0f, 1.0f, 1.0f);
			} else {
				Global.battleDto.cameraMoveFlg = true;
				GraphicUtil.setBasicTexture(gl,
						unitDto.battleX + ((unitDto.enemyFlg) ? (0.232f) : (-0.232f)),
						unitDto.battleY,
						unitDto.battleUnitSizeX, unitDto.battleUnitSizeY,
						0.0f,
						unitDto.texture, (unitDto.enemyFlg ? 0.5f : 0.0f), 0.0f,
						0.5F, 0.1875F, 1.0f, 1.0f, 1.0f, 1.0f);
			}
		}
	}

	protected void section3(GL10 gl, UnitDto targetUnitDto) {
		// 被ダメージモーション
		this.damageMotion(gl, targetUnitDto, (unitDto.battleSectionCnt > 10));

		if(unitDto.battleSectionCnt == 8) {
			// 攻撃SE
			SoundUtil.battleSe(36);
		}
		// Aims from 0.232, the position where section2 left the attacker.
		if(unitDto.battleSectionCnt < 10) {
			// ボウガン構える
			GraphicUtil.setBasicTexture(gl,
					unitDto.battleX + ((unitDto.enemyFlg) ? (0.232f) : (-0.232f)),
					unitDto.battleY,
					unitDto.battleUnitSizeX, unitDto.battleUnitSizeY,
					0.0f,
					unitDto.texture, (unitDto.enemyFlg ? 0.5f : 0.0f), 0.0f,
					0.5F, 0.1875F, 1.0f, 1.0f, 1.0f, 1.0f);
		} else {
			GraphicUtil.setBasicTexture(gl,
					unitDto.battleX + ((unitDto.enemyFlg) ? ((0.232f) + MOVE_X[unitDto.battleSectionCnt - 10]) : ((-0.232f) - MOVE_X[unitDto.battleSectionCnt - 10])),
					unitDto.battleY,
					unitDto.battleUnitSizeX, unitDto.battleUnitSizeY,
					0.0f,
					unitDto.texture, UnitUtil.getAtkMotionX(unitDto.enemyFlg), 0.75f,
					0.5F, 0.1875F, 1.0f, 1.0f, 1.0f, 1.0f);

			// 攻撃モーション
			if(unitDto.battleSectionCnt < 14) {
				// The factor 4 - (count - 10) gives offsets of 0.232, 0.174, 0.116 and 0.058 over
				// counts 10 to 13. After that stand() draws the attacker.
				GraphicUtil.setBasicTexture(gl,
						unitDto.battleX + ((unitDto.enemyFlg) ? 0.058f : -0.058f) * (4 - (unitDto.battleSectionCnt - 10)),
						unitDto.battleY,
						unitDto.battleUnitSizeX, unitDto.battleUnitSizeY,
						0.0f,
						unitDto.texture, UnitUtil.getAtkMotionX(unitDto.enemyFlg), UnitUtil.getAtkMotionY(((unitDto.battleSectionCnt - 10 == 0) ? 1 : 2)),
						0.5F, 0.1875F, 1.0f, 1.0f, 1.0f, 1.0f);
			} else {
				Global.battleDto.cameraMoveFlg = true;
				stand(gl, unitDto);
			}
		}
	}

	/**
	 * 最初の攻撃エフェクト
	 *
	 * @param gl
	 * @param x 位置X
	 * @param y 位置Y
	 * @return エフェクト終了フラグ
	 */
	protected boolean effect1(GL10 gl, float x, float y) {
		// 初期化
		if(unitDto.atkCounter.effectCnt == 0) {
			// Built on the first call that sees effectCnt at 0, using the Counter made at frame
			// 28.
			unitDto.atkCounter.ps1 = new ParticleSystem(400, 10);
			unitDto.atkCounter.texture1 = Global.battleInfoDto.texParticle001;
			unitDto.atkCounter.ps2 = new ParticleSystem(400, 10);
			unitDto.atkCounter.texture2 = Global.battleInfoDto.texParticle002;
			unitDto.atkCounter.effectEndCnt = 20;
		}
		// Emits for 20 counts, adding 10 particles to each system per frame. The rows rise 0.02
		// per step, and their x spread narrows as i grows, e.g. ±0.25 at i = 2; row 0 as row 1.
		if(unitDto.atkCounter.effectCnt < unitDto.atkCounter.effectEndCnt) {
			for(int i = 0; i < 10; i++) {
				unitDto.atkCounter.ps1.add(
						x + ((CommonUtil.random.nextFloat() - 0.5f) * (1.0f / Math.max(i, 1))),
						y + (0.02f * i),
						CommonUtil.random.nextFloat() * 0.5f,
						0.0f,
						CommonUtil.random.nextFloat() * 0.1f,
						1.0f,
						CommonUtil.random.nextFloat() * 0.5f, 0.0f);
				unitDto.atkCounter.ps2.add(
						x + ((CommonUtil.random.nextFloat() - 0.5f) * (1.0f / Math.max(i, 1))),
						y + (0.02f * i),
						CommonUtil.random.nextFloat() * 0.5f,
						0.0f,
						CommonUtil.random.nextFloat() * 0.1f,
						1.0f,
						CommonUtil.random.nextFloat() * 0.5f, 0.0f);
			}
		}

		// attack() ignores this result, but the call is made on every frame of the first shot,
		// including after emission ends.
		return unitDto.atkCounter.particleEnd(gl);
	}

	/**
	 * 最後の攻撃エフェクト
	 *
	 * @param gl
	 * @param x 位置X
	 * @param y 位置Y
	 * @return エフェクト終了フラグ
	 */
	protected boolean effect2(GL10 gl, float x, float y) {
		// 初期化
		if(unitDto.atkCounter.effectCnt == 0) {
			// Longer and taller than effect1: it emits for 30 counts in 12 rows 0.04 apart,
			// reaching y + 0.44. Every row spreads ±0.5 in x, with a fifth argument of up to 0.2.
			unitDto.atkCounter.ps1 = new ParticleSystem(400, 15);
			unitDto.atkCounter.texture1 = Global.battleInfoDto.texParticle001;
			unitDto.atkCounter.ps2 = new ParticleSystem(400, 15);
			unitDto.atkCounter.texture2 = Global.battleInfoDto.texParticle002;
			unitDto.atkCounter.effectEndCnt = 30;
		}
		if(unitDto.atkCounter.effectCnt < unitDto.atkCounter.effectEndCnt) {
			for(int i = 0; i < 12; i++) {
				unitDto.atkCounter.ps1.add(
						x + (CommonUtil.random.nextFloat() - 0.5f),
						y + (0.04f * i),
						CommonUtil.random.nextFloat() * 0.5f,
						0.0f,
						CommonUtil.random.nextFloat() * 0.2f,
						1.0f,
						CommonUtil.random.nextFloat() * 0.5f, 0.0f);
				unitDto.atkCounter.ps2.add(
						x + (CommonUtil.random.nextFloat() - 0.5f),
						y + (0.04f * i),
						CommonUtil.random.nextFloat() * 0.5f,
						0.0f,
						CommonUtil.random.nextFloat() * 0.2f,
						1.0f,
						CommonUtil.random.nextFloat() * 0.5f, 0.0f);
			}
		}

		// Called from every frame from 48 on, through frame 79.
		return unitDto.atkCounter.particleEnd(gl);
	}

	@Override
	public int getMinHpBarWaitCnt() {
		return 22;
	}
}
