/*
 * Draws one sword attack in a battle scene, stepped by frameCnt from the motion base class. Frames
 * 0–15 run section1, frames 16–31 run section2 with a flag, and frames 32–72 run section3. Later
 * frames draw both units standing. section3 draws the struck target, a sword sprite, the attacker
 * moving along the MOVE_MOTION tables and the particle trail from effect, all mirrored by
 * enemyFlg. The Counter on unitDto carries the particle systems from frame to frame.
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

public class UnitMotion150 extends AbstractMotion implements UnitMotion {
	private static final long serialVersionUID = 1L;

	/**
	 * From this frame on only standing poses are drawn, though attack() already reports completion
	 * from frame 56.
	 */
	protected static final int BASE_MOTION_END = 73;

	/**
	 * Also used as the third entry of MOVE_MOTION_X.
	 */
	protected static final float MOVE_X = 0.12f;

	// 切り返しのモーション
	protected static final float[] MOVE_MOTION_X = new float[]{ 0.0f, 0.0f, MOVE_X, 0.21f, 0.28f, 0.33f, 0.36f, 0.38f, 0.39f, 0.40f
			, 0.28f, 0.16f, 0.04f, -0.08f, -0.20f, -0.32f, -0.44f, -0.56f, -0.68f, -0.80f
			, -1.0f, -1.0f, -1.0f, -1.0f, -1.0f, -1.0f, -1.0f, -1.0f, -1.0f, -1.0f, -1.0f, -1.0f, -1.0f
			, 2f, 2f, 2f, 1.6f, 1.5f, 1.4f, 1.3f, 1.2f
	};

	/**
	 * Both tables hold 41 entries, one for each of frames 32 to 72 in section three. section3
	 * indexes them with battleSectionCnt, so an index of 41 or more would throw. The Y offsets
	 * rise to 0.52, hold at 0.40 and then drop to 0.08.
	 */
	protected static final float[] MOVE_MOTION_Y = new float[]{ 0.0f, 0.0f, 0.2f, 0.35f, 0.45f, 0.50f, 0.52f, 0.50f, 0.45f, 0.40f
			, 0.40f, 0.40f, 0.40f, 0.40f, 0.40f, 0.40f, 0.40f, 0.40f, 0.40f, 0.40f
			, 0.40f, 0.40f, 0.40f, 0.40f, 0.40f, 0.40f, 0.40f, 0.40f, 0.40f, 0.40f, 0.40f, 0.40f, 0.40f, 0.40f, 0.40f, 0.40f
			, 0.23f, 0.22f, 0.20f, 0.14f, 0.08f
	};

	@Override
	public boolean attack(GL10 gl, UnitDto targetUnitDto) {
		// カウンターの初期化
		if(frameCnt == 0) {
			// effect() rebuilds its particle systems whenever it reads effectCnt as 0, and the
			// Counter created here is the one it reads for this attack.
			unitDto.atkCounter = new Counter();
		}

		// Each later branch calls initMotionCnt on its own first frame, before it reads
		// battleSectionCnt.
		if(frameCnt < 16) {
			section1(gl, targetUnitDto);
		} else if(frameCnt < 32) {
			if(frameCnt == 16) {
				this.initMotionCnt();
			}
			// Sound 12 plays only on count 12, and section2 receives true once the count passes 8.
			if(unitDto.battleSectionCnt == 12) {
				// 攻撃SE
				SoundUtil.battleSe(12);
			}
			section2(gl, targetUnitDto, (unitDto.battleSectionCnt > 8));
		} else if(frameCnt < BASE_MOTION_END) {
			if(frameCnt == 32) {
				this.initMotionCnt();
				// The camera flag is raised when section three starts, and section3 lowers it
				// again at count 33.
				Global.battleDto.cameraMoveFlg = true;
			}
			if(unitDto.battleSectionCnt == 4) {
				// 攻撃SE
				SoundUtil.battleSe(16);
			}
			section3(gl, targetUnitDto);
		} else {
			// Frames 73 and later draw the two units standing, with no sword or particles.
			stand(gl, unitDto);
			stand(gl, targetUnitDto);
		}

		// Called after drawing on every path through the branches above.
		this.plusMotion();

		// Returns true from frame 56 on, while section3 keeps drawing through frame 72 if attack()
		// is still called.
		return (frameCnt >= 56);
	}

	/**
	 * モーションの一部分（攻撃モーション）
	 *
	 * @param targetUnitDto
	 */
	protected void section3(GL10 gl, UnitDto targetUnitDto) {
		if(unitDto.battleSectionCnt == 33) {
			Global.battleDto.cameraMoveFlg = false;
		}
		// Until count 15 the target uses damageMotion. After that a fixed hit frame is drawn 0.2
		// lower. The sword's x values for the two sides always add up to 2.0: at count 20 it is
		// 2.0 for enemyFlg and 0.0 otherwise, so it sweeps 0.12 per count in opposite directions.
		if(unitDto.battleSectionCnt < 15) {
			// 被ダメージモーション
			this.damageMotion(gl, targetUnitDto, true);
		} else {
			// 被ダメージモーション
			GraphicUtil.setBasicTexture(gl,
					targetUnitDto.battleX,
					targetUnitDto.battleY - 0.2f,
					1.0f, 0.15f, 0.0f,
					targetUnitDto.texture,
					UnitUtil.getHitMotionX(targetUnitDto.enemyFlg),
					UnitUtil.getHitMotionY(),
					0.5F, 0.1875F, 1.0f, 1.0f, 1.0f, 1.0f);
		}

		// ソード
		GraphicUtil.setBasicTexture(gl,
				(unitDto.enemyFlg) ? -0.4f + (unitDto.battleSectionCnt * 0.12f) : 2.4f - (unitDto.battleSectionCnt * 0.12f),
				0.8f + unitDto.battleY,
				4.0f * unitDto.battleUnitSizeX, 4.0f * unitDto.battleUnitSizeY,
				0.0f,
				unitDto.texture,
				UnitUtil.getAtkMotionX(unitDto.enemyFlg),
				0.75f,
				0.5F, 0.1875F, 1.0f, 1.0f, 1.0f, 1.0f);

		// 攻撃モーション
		float moveX = unitDto.battleX + ((unitDto.enemyFlg) ? (this.getDistance(unitDto) - MOVE_MOTION_X[unitDto.battleSectionCnt]) : (-this.getDistance(unitDto) + MOVE_MOTION_X[unitDto.battleSectionCnt]));
		// Example: at count 9 a non-enemy sits at battleX - distance + 0.40, pushed forward. At
		// count 20 it is at -1.0, pulled back. At count 33 it jumps to +2.0. For enemyFlg every
		// sign is flipped.
		float battleY = unitDto.battleY;
		// The trail below takes the same x as the sword sprite, so its particles spawn where the
		// sword is drawn.
		GraphicUtil.setBasicTexture(gl,
				moveX, MOVE_MOTION_Y[unitDto.battleSectionCnt] + battleY,
				unitDto.battleUnitSizeX, unitDto.battleUnitSizeY,
				0.0f,
				unitDto.texture,
				UnitUtil.getAtkMotionX(unitDto.enemyFlg),
				UnitUtil.getAtkMotionY(0),
				0.5F, 0.1875F, 1.0f, 1.0f, 1.0f, 1.0f);

		// 剣エフェクト
		this.effect(gl,
				(unitDto.enemyFlg) ? -0.4f + (unitDto.battleSectionCnt * 0.12f) : 2.4f - (unitDto.battleSectionCnt * 0.12f),
				unitDto.battleY - 0.3f);
	}

	/**
	 * 剣エフェクト
	 *
	 * @param gl
	 * @param x 位置X
	 * @param y 位置Y
	 * @return エフェクト終了フラグ
	 */
	protected boolean effect(GL10 gl, float x, float y) {
		// 初期化
		if(unitDto.atkCounter.effectCnt == 0) {
			// Built on the first call that sees effectCnt at 0. Emission then runs for
			// effectEndCnt, which is 40 counts.
			unitDto.atkCounter.ps1 = new ParticleSystem(400, 25);
			unitDto.atkCounter.texture1 = Global.battleInfoDto.texParticle016;
			unitDto.atkCounter.ps2 = new ParticleSystem(400, 20);
			unitDto.atkCounter.texture2 = Global.battleInfoDto.texParticle001;
			unitDto.atkCounter.ps3 = new ParticleSystem(300, 15);
			unitDto.atkCounter.texture3 = Global.battleInfoDto.texParticle002;
			unitDto.atkCounter.effectEndCnt = 40;
		}
		if(unitDto.atkCounter.effectCnt < unitDto.atkCounter.effectEndCnt) {
			// Each call makes three passes, adding 18 particles to ps1, 9 to ps2 and 6 to ps3. The
			// fourth argument is positive for enemyFlg, the same direction the sword moves.
			for(int i = 0; i < 3; i++) {
				unitDto.atkCounter.ps1.add(
						x,
						y + (CommonUtil.random.nextFloat() * 0.05f),
						0.5f * CommonUtil.random.nextFloat(),
						(CommonUtil.random.nextFloat() * (unitDto.enemyFlg ? 0.1f : -0.1f)),
						0.0f,
						0.1f, 0.6f, 1.0f);
				unitDto.atkCounter.ps1.add(
						x,
						y + (CommonUtil.random.nextFloat() * 0.05f),
						0.2f * CommonUtil.random.nextFloat(),
						(CommonUtil.random.nextFloat() * (unitDto.enemyFlg ? 0.1f : -0.1f)),
						0.0f,
						1.0f, 1.0f, 1.0f);
				unitDto.atkCounter.ps2.add(
						x,
						y + (CommonUtil.random.nextFloat() * 0.05f),
						0.3f * CommonUtil.random.nextFloat(),
						(CommonUtil.random.nextFloat() * (unitDto.enemyFlg ? 0.1f : -0.1f)),
						0.0f,
						0.1f, 0.6f, 1.0f);
				unitDto.atkCounter.ps3.add(
						x,
						y + (CommonUtil.random.nextFloat() * 0.05f),
						0.3f * CommonUtil.random.nextFloat(),
						(CommonUtil.random.nextFloat() * (unitDto.enemyFlg ? 0.1f : -0.1f)),
						0.0f,
						0.1f, 0.6f, 1.0f);
				// Only this ps3 particle starts up to 0.5 away from x, on the side opposite the
				// sword's travel.
				unitDto.atkCounter.ps3.add(
						x + ((unitDto.enemyFlg) ? (CommonUtil.random.nextFloat() * -0.5f) : (CommonUtil.random.nextFloat() * 0.5f)),
						y + (CommonUtil.random.nextFloat() * 0.05f),
						0.3f * CommonUtil.random.nextFloat(),
						(CommonUtil.random.nextFloat() * (unitDto.enemyFlg ? 0.1f : -0.1f)),
						0.0f,
						0.1f, 0.6f, 1.0f);
				// The next six particles start 0.2 and then 0.1 ahead along the sword's travel.
				// They use twice the sideways range and a fifth argument of up to 0.02 or 0.04
				// instead of 0.
				unitDto.atkCounter.ps1.add(
						x + ((unitDto.enemyFlg) ? 0.2f : -0.2f),
						y + (CommonUtil.random.nextFloat() * 0.05f),
						CommonUtil.random.nextFloat() * 0.5f,
						((unitDto.enemyFlg) ? 0.2f : -0.2f) * CommonUtil.random.nextFloat(),
						CommonUtil.random.nextFloat() * 0.02f,
						0.4f, 0.8f, 1.0f);
				unitDto.atkCounter.ps1.add(
						x + ((unitDto.enemyFlg) ? 0.2f : -0.2f),
						y + (CommonUtil.random.nextFloat() * 0.05f),
						CommonUtil.random.nextFloat() * 0.2f,
						((unitDto.enemyFlg) ? 0.2f : -0.2f) * CommonUtil.random.nextFloat(),
						CommonUtil.random.nextFloat() * 0.02f,
						1.0f, 1.0f, 1.0f);
				unitDto.atkCounter.ps2.add(
						x + ((unitDto.enemyFlg) ? 0.2f : -0.2f),
						y + (CommonUtil.random.nextFloat() * 0.05f),
						CommonUtil.random.nextFloat() * 0.3f,
						((unitDto.enemyFlg) ? 0.2f : -0.2f) * CommonUtil.random.nextFloat(),
						CommonUtil.random.nextFloat() * 0.02f,
						0.4f, 0.8f, 1.0f);
				unitDto.atkCounter.ps1.add(
						x + ((unitDto.enemyFlg) ? 0.1f : -0.1f),
						y + (CommonUtil.random.nextFloat() * 0.05f),
						CommonUtil.random.nextFloat() * 0.5f,
						((unitDto.enemyFlg) ? 0.2f : -0.2f) * CommonUtil.random.nextFloat(),
						CommonUtil.random.nextFloat() * 0.04f,
						0.4f, 0.8f, 1.0f);
				unitDto.atkCounter.ps1.add(
						x + ((unitDto.enemyFlg) ? 0.1f : -0.1f),
						y + (CommonUtil.random.nextFloat() * 0.05f),
						CommonUtil.random.nextFloat() * 0.2f,
						((unitDto.enemyFlg) ? 0.2f : -0.2f) * CommonUtil.random.nextFloat(),
						CommonUtil.random.nextFloat() * 0.04f,
						1.0f, 1.0f, 1.0f);
				unitDto.atkCounter.ps2.add(
						x + ((unitDto.enemyFlg) ? 0.1f : -0.1f),
						y + (CommonUtil.random.nextFloat() * 0.05f),
						CommonUtil.random.nextFloat() * 0.3f,
						((unitDto.enemyFlg) ? 0.2f : -0.2f) * CommonUtil.random.nextFloat(),
						CommonUtil.random.nextFloat() * 0.04f,
						0.4f, 0.8f, 1.0f);
			}
		}

		// The result comes from particleEnd on the Counter, and this runs even after emission
		// stops; attack() ignores the value.
		return unitDto.atkCounter.particleEnd(gl);
	}

	@Override
	public int getMinHpBarWaitCnt() {
		return 22;
	}
}
