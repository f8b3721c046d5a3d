/*
 * Draws one unit's attack animation in a battle scene, one frame per call to attack, which picks a
 * phase from frameCnt: a hopping advance with trailing afterimages, a spinning jump onto the
 * target with the target's hit reaction and a particle burst, then sectionEnd, then both units
 * standing. Per-step positions come from the static offset tables, indexed by
 * unitDto.battleSectionCnt, and attack calls initMotionCnt before each later phase. Particle state
 * lives in unitDto.atkCounter, which attack replaces on frame 0, so effect relies on attack having
 * run from the first frame.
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

public class UnitMotion154 extends AbstractMotion implements UnitMotion {

	private static final long serialVersionUID = 1L;

	/**
	 * Phase boundaries in frames: 0–19 run section01, 20–64 section02, 65–77 sectionEnd, and any
	 * later frame just draws both units standing.
	 */
	protected static final int MOTION_1                     = 20;
	protected static final int MOTION_2                     = 65;
	protected static final int BASE_MOTION_END              = 78;

	/**
	 * Twenty horizontal offsets, one per section01 step, growing from 0 to 0.98; the sign is
	 * flipped for units whose enemyFlg is false.
	 */
	protected static final float[] SECTION1_UP_X = { 0.00f, 0.06f, 0.12f, 0.18f, 0.24f, 0.30f, 0.36f, 0.42f, 0.48f, 0.54f, 
													 0.60f, 0.66f, 0.70f, 0.74f, 0.78f, 0.82f, 0.86f, 0.90f, 0.94f, 0.98f };

	/**
	 * Vertical arc for section01: from 0.25 up to a peak of 1.03 at index 9, then down to 0 at
	 * index 19.
	 */
	protected static final float[] SECTION1_UP_Y = { 0.25f, 0.45f, 0.60f, 0.72f, 0.82f, 0.90f, 0.96f, 1.00f, 1.02f, 1.03f,
													 1.02f, 1.00f, 0.96f, 0.90f, 0.82f, 0.72f, 0.60f, 0.45f, 0.25f, 0.00f };

	/**
	 * Forty-five vertical offsets for the target during section02: they rise to 2.0 around steps
	 * 17–21 and are 0 from step 30 on.
	 */
	protected static final float[] SECTION2_MOVE_Y = { 0.20f, 0.30f, 0.40f, 0.45f, 0.47f, 0.48f, 0.48f, 0.47f, 0.45f, 0.40f, 
													   0.60f, 0.80f, 1.00f, 1.20f, 1.40f, 1.60f, 1.80f, 2.00f, 2.00f, 2.00f, 
													   2.00f, 2.00f, 1.60f, 1.50f, 1.40f, 1.30f, 1.15f, 0.95f, 0.70f, 0.40f, 
													   0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 
													   0.00f, 0.00f, 0.00f, 0.00f, 0.00f };

	/**
	 * The attacker's own heights during section02; zero for steps 0–6, so it stays on the ground
	 * before the jump. It is also read two steps back for the trailing copy.
	 */
	protected static final float[] SECTION2_UP_Y = { 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f,	0.00f, 0.20f, 0.30f, 0.35f, 
													 0.55f, 0.75f, 0.95f, 1.15f, 1.35f, 1.55f, 1.75f, 1.95f, 1.95f, 1.95f, 
													 1.95f, 1.95f, 1.60f, 1.50f, 1.40f, 1.30f, 1.15f, 0.95f, 0.70f, 0.40f, 
													 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f,	0.00f, 0.00f, 0.00f, 0.00f, 
													 0.00f, 0.00f, 0.00f, 0.00f, 0.00f };

	@Override
	public boolean attack(GL10 gl, UnitDto targetUnitDto) {

		// 攻撃者のパーティクル初期化
		if (frameCnt == 0) {
			// A new Counter for every attack, so the particle state from an earlier attack is not
			// carried over.
			unitDto.atkCounter = new Counter();
		}

		if (frameCnt < MOTION_1) {
			section01(gl, targetUnitDto);
		} else if (frameCnt < MOTION_2) {

			// 攻撃が終わったら相手の準備
			if (frameCnt == MOTION_1) {
				// Runs once, on the first section02 frame, together with the motion-count reset
				// and a sound effect.
				Global.battleDto.cameraMoveFlg = true;
				initMotionCnt();

				SoundUtil.battleSe(11);
			}
			section02(gl, targetUnitDto);
		} else if (frameCnt < BASE_MOTION_END) {

			// 相手のダメージが終わったら固有モーションの準備
			if (frameCnt == MOTION_2) {
				initMotionCnt();
				Global.battleDto.cameraMoveFlg = false;
			}
			sectionEnd(gl, targetUnitDto);
		} else {
			stand(gl, unitDto);
			stand(gl, targetUnitDto);
		}

		plusMotion();

		// Reads frameCnt after plusMotion: the result is false before MOTION_2 and true from then
		// on.
		return frameCnt < MOTION_2 ? false : true;
	}

	protected void section01(GL10 gl, UnitDto targetUnitDto) {

		// 直立
		stand(gl, targetUnitDto);

		// モーション
		float tmpX;
		float tmpY;
		// Sprite frame by step: the move frame for steps 0–11, attack row 1 for steps 12–17,
		// attack row 2 from step 18.
		if (unitDto.battleSectionCnt < 12) {
			tmpX = UnitUtil.getMoveMotionX(unitDto.enemyFlg);
			tmpY = UnitUtil.getMoveMotionY(0);
		} else if (unitDto.battleSectionCnt < 18) {
			tmpX = UnitUtil.getAtkMotionX(unitDto.enemyFlg);
			tmpY = UnitUtil.getAtkMotionY(1);
		} else {
			tmpX = UnitUtil.getAtkMotionX(unitDto.enemyFlg);
			tmpY = UnitUtil.getAtkMotionY(2);
		}

		// 基準座標
		float x;
		float y;
		// Afterimages drawn from positions 6, 4 and 2 steps earlier, with smaller final arguments.
		// At step 5, for example, only the copies at indices 1 and 3 are drawn, then the main
		// sprite at index 5.
		if (unitDto.battleSectionCnt >= 6) {
			x = unitDto.battleX
				+ (unitDto.enemyFlg ? SECTION1_UP_X[unitDto.battleSectionCnt - 6] : -SECTION1_UP_X[unitDto.battleSectionCnt - 6]);
			y = unitDto.battleY
				+ SECTION1_UP_Y[unitDto.battleSectionCnt - 6];

			GraphicUtil.setBasicTexture(gl, x, y ,
					unitDto.battleUnitSizeX, unitDto.battleUnitSizeY, 0.0f,	unitDto.texture,
					tmpX, tmpY, 0.5f, 0.1875f, 0.6f, 0.6f, 1.0f, 0.4f);
		}
		if (unitDto.battleSectionCnt >= 4) {
			x = unitDto.battleX
				+ (unitDto.enemyFlg ? SECTION1_UP_X[unitDto.battleSectionCnt - 4] : -SECTION1_UP_X[unitDto.battleSectionCnt - 4]);
			y = unitDto.battleY
				+ SECTION1_UP_Y[unitDto.battleSectionCnt - 4];

			GraphicUtil.setBasicTexture(gl, x, y,
					unitDto.battleUnitSizeX, unitDto.battleUnitSizeY, 0.0f, unitDto.texture,
					tmpX, tmpY, 0.5f, 0.1875f, 0.6f, 0.6f, 1.0f, 0.4f);
		}
		if (unitDto.battleSectionCnt >= 2) {
			x = unitDto.battleX
				+ (unitDto.enemyFlg ? SECTION1_UP_X[unitDto.battleSectionCnt - 2] : -SECTION1_UP_X[unitDto.battleSectionCnt - 2]);
			y = unitDto.battleY
				+ SECTION1_UP_Y[unitDto.battleSectionCnt - 2];

			GraphicUtil.setBasicTexture(gl, x, y,
					unitDto.battleUnitSizeX, unitDto.battleUnitSizeY, 0.0f, unitDto.texture,
					tmpX, tmpY, 0.5f, 0.1875f, 0.8f, 0.8f, 1.0f, 0.6f);
		}

		// Main sprite, drawn last with all final values at 1.0. Its index is battleSectionCnt
		// itself, so the step must stay below the table length of 20.
		x = unitDto.battleX
			+ (unitDto.enemyFlg ? SECTION1_UP_X[unitDto.battleSectionCnt] : -SECTION1_UP_X[unitDto.battleSectionCnt]);
		y = unitDto.battleY
			+ SECTION1_UP_Y[unitDto.battleSectionCnt];

		GraphicUtil.setBasicTexture(gl, x, y,
				unitDto.battleUnitSizeX, unitDto.battleUnitSizeY, 0.0f, unitDto.texture,
				tmpX, tmpY, 0.5f, 0.1875f, 1.0f, 1.0f, 1.0f, 1.0f);
	}

	protected void section02(GL10 gl, UnitDto targetUnitDto) {
		// First of two sound effects inside this phase; the second plays at step 30.
		if (unitDto.battleSectionCnt == 16) {
			SoundUtil.battleSe(11);
		}

		// From step 28 the target is drawn in its plain hit pose, while the attacker is drawn
		// landing with a faded copy two steps behind.
		if (unitDto.battleSectionCnt >= 28) {

			// 敵のダメージモーション
			float x = targetUnitDto.battleX;
			// The alpha halves on every third frame while damage is nonzero, which makes the
			// target flicker.
			float y = targetUnitDto.battleY
						+ SECTION2_MOVE_Y[unitDto.battleSectionCnt];

			GraphicUtil.setBasicTexture(gl, x, y,
					targetUnitDto.battleUnitSizeX, targetUnitDto.battleUnitSizeY, 0.0f, targetUnitDto.texture,
					UnitUtil.getHitMotionX(targetUnitDto.enemyFlg), UnitUtil.getHitMotionY(),
					0.5f, 0.1875f, 1.0f, 1.0f, 1.0f, (Global.battleDto.damage != 0 && frameCnt % 3 == 0) ? 0.5f : 1.0f);

			// 自身のジャンプ着地前
			x = unitDto.battleX
				+ (unitDto.enemyFlg ? getDistance(unitDto) : -getDistance(unitDto));
			// Trailing copy from two steps earlier; at step 28 it reads index 26 (1.15 above
			// battleY).
			y = unitDto.battleY
				+ SECTION2_UP_Y[unitDto.battleSectionCnt - 2];

			GraphicUtil.setBasicTexture(gl, x, y,
					unitDto.battleUnitSizeX, unitDto.battleUnitSizeY, 0.0f, unitDto.texture,
					UnitUtil.getAtkMotionX(unitDto.enemyFlg), UnitUtil.getAtkMotionY(3),
					0.5f, 0.1875f, 0.6f, 0.6f, 1.0f, 0.4f);

			// 自身のジャンプ着地後
			x = unitDto.battleX
				+ (unitDto.enemyFlg ? getDistance(unitDto) : -getDistance(unitDto));
			y = unitDto.battleY
				+ SECTION2_UP_Y[unitDto.battleSectionCnt];

			GraphicUtil.setBasicTexture(gl, x, y,
					unitDto.battleUnitSizeX, unitDto.battleUnitSizeY, 0.0f, unitDto.texture,
					UnitUtil.getAtkMotionX(unitDto.enemyFlg), UnitUtil.getAtkMotionY(3),
					0.5f, 0.1875f, 1.0f, 1.0f, 1.0f, 1.0f);

			// From step 30 the particle burst is centred on the target every frame, with a sound
			// on its first frame.
			if (unitDto.battleSectionCnt >= 30) {
				if (unitDto.battleSectionCnt == 30) {
					SoundUtil.battleSe(11);
				}

				effect(gl, targetUnitDto.battleX, targetUnitDto.battleY);
			}
		} else {

			// 相手ダメージアニメーション
			float x = targetUnitDto.battleX
						+ (targetUnitDto.enemyFlg ? -0.02f : 0.02f);
			float y = targetUnitDto.battleY
						+ SECTION2_MOVE_Y[unitDto.battleSectionCnt];

			GraphicUtil.setBasicTexture(gl, x, y, 
					targetUnitDto.battleUnitSizeX, targetUnitDto.battleUnitSizeY,
					targetUnitDto.enemyFlg ? 45.0f : -45.0f, targetUnitDto.texture, 
					UnitUtil.getHitMotionX(targetUnitDto.enemyFlg), 0.03125f + UnitUtil.getHitMotionY(),
					0.5f, 0.1875f, 1.0f, 1.0f, 1.0f,
					(Global.battleDto.damage != 0 && frameCnt % 3 == 0) ? 0.5f : 1.0f);

			// 自身のジャンプモーション
			x = unitDto.battleX
				+ (unitDto.enemyFlg ? getDistance(unitDto) : -getDistance(unitDto));
			y = unitDto.battleY
				+ SECTION2_UP_Y[unitDto.battleSectionCnt];

			// From step 8 the rotation is 90 times the step, so each step adds a quarter turn;
			// step 9, for example, gives 810 degrees.
			GraphicUtil.setBasicTexture(gl, x, y,
					unitDto.battleUnitSizeX, unitDto.battleUnitSizeY,
					unitDto.battleSectionCnt < 8 ? 0.0f : 90.0f * unitDto.battleSectionCnt, unitDto.texture,
					UnitUtil.getAtkMotionX(unitDto.enemyFlg),
					unitDto.battleSectionCnt >= 8 ? 0.03125f + UnitUtil.getAtkMotionY(1) : UnitUtil.getAtkMotionY(3),
					0.5f, 0.1875f, 1.0f, 1.0f, 1.0f, 1.0f);
		}
	}

	protected boolean effect(GL10 gl, float x, float y) {
		// On the first call, sets up a particle system with the arguments 300 and 7, the shared
		// particle texture, and an end count of 20.
		if (unitDto.atkCounter.effectCnt == 0) {
			unitDto.atkCounter.ps1 = new ParticleSystem(300, 7);
			unitDto.atkCounter.texture1 = Global.battleInfoDto.texParticle001;					// パーティクル
			unitDto.atkCounter.effectEndCnt = 20;
		}

		// While effectCnt is below 20, adds eight particles per call. All four sign combinations
		// of the fourth and fifth arguments appear twice, and the last three arguments are each
		// random in [0, 1).
		if (unitDto.atkCounter.effectCnt < unitDto.atkCounter.effectEndCnt) {

			unitDto.atkCounter.ps1.add(x, y, 0.0f + CommonUtil.random.nextFloat() * 0.6f, 0.0f + CommonUtil.random.nextFloat() * 0.2f, 0.0f + CommonUtil.random.nextFloat() * 0.2f, CommonUtil.random.nextFloat(), CommonUtil.random.nextFloat(), CommonUtil.random.nextFloat());
			unitDto.atkCounter.ps1.add(x, y, 0.0f + CommonUtil.random.nextFloat() * 0.6f, 0.0f + CommonUtil.random.nextFloat() * -0.2f, 0.0f + CommonUtil.random.nextFloat() * 0.2f, CommonUtil.random.nextFloat(), CommonUtil.random.nextFloat(), CommonUtil.random.nextFloat());
			unitDto.atkCounter.ps1.add(x, y, 0.0f + CommonUtil.random.nextFloat() * 0.6f, 0.0f + CommonUtil.random.nextFloat() * 0.2f, 0.0f + CommonUtil.random.nextFloat() * -0.2f, CommonUtil.random.nextFloat(), CommonUtil.random.nextFloat(), CommonUtil.random.nextFloat());
			unitDto.atkCounter.ps1.add(x, y, 0.0f + CommonUtil.random.nextFloat() * 0.6f, 0.0f + CommonUtil.random.nextFloat() * -0.2f, 0.0f + CommonUtil.random.nextFloat() * -0.2f, CommonUtil.random.nextFloat(), CommonUtil.random.nextFloat(), CommonUtil.random.nextFloat());

			unitDto.atkCounter.ps1.add(x, y, 0.0f + CommonUtil.random.nextFloat() * 0.6f, 0.0f + CommonUtil.random.nextFloat() * 0.2f, 0.0f + CommonUtil.random.nextFloat() * 0.2f, CommonUtil.random.nextFloat(), CommonUtil.random.nextFloat(), CommonUtil.random.nextFloat());
			unitDto.atkCounter.ps1.add(x, y, 0.0f + CommonUtil.random.nextFloat() * 0.6f, 0.0f + CommonUtil.random.nextFloat() * -0.2f, 0.0f + CommonUtil.random.nextFloat() * 0.2f, CommonUtil.random.nextFloat(), CommonUtil.random.nextFloat(), CommonUtil.random.nextFloat());
			unitDto.atkCounter.ps1.add(x, y, 0.0f + CommonUtil.random.nextFloat() * 0.6f, 0.0f + CommonUtil.random.nextFloat() * 0.2f, 0.0f + CommonUtil.random.nextFloat() * -0.2f, CommonUtil.random.nextFloat(), CommonUtil.random.nextFloat(), CommonUtil.random.nextFloat());
			unitDto.atkCounter.ps1.add(x, y, 0.0f + CommonUtil.random.nextFloat() * 0.6f, 0.0f + CommonUtil.random.nextFloat() * -0.2f, 0.0f + CommonUtil.random.nextFloat() * -0.2f, CommonUtil.random.nextFloat(), CommonUtil.random.nextFloat(), CommonUtil.random.nextFloat());
		}

		// Returns whatever particleEnd reports; section02 discards this value.
		return unitDto.atkCounter.particleEnd(gl);
	}

	@Override
	public int getMinHpBarWaitCnt() {
		// A fixed count of 18 for this motion.
		return 18;
	}

}
