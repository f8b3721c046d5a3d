/*
 * Draws one attack animation, one frame per call: attack picks a phase from frameCnt, renders it
 * through GraphicUtil, then advances the counters with plusMotion. For the first 72 frames
 * section1 slides the attacker forward along MOVE_X/MOVE_Y with two trailing afterimages, runs the
 * target's damage motion and feeds a particle trail through effect. Frames 72 to 85 run
 * sectionEnd, which spins the attacker back. State kept between calls lives in unitDto, mainly
 * battleSectionCnt and the atkCounter that attack recreates at frame 0.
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
 * MOVE_X and MOVE_Y each hold 72 entries, one per section1 frame, matching BASE_MOTION_1. They are
 * indexed directly by battleSectionCnt, so lengthening the attack means lengthening both tables.
 */
public class UnitMotion165 extends AbstractMotion implements UnitMotion {

	/*
	 * フレームの定義
	 */
	protected static final int BASE_MOTION_1				= 72; // モーション開始時間

	/**
	 * With BASE_MOTION_1 at 72 this leaves sectionEnd 14 frames, the length of MOVE_BACK_Y.
	 */
	protected static final int BASE_MOTION_END				= 86; // モーション終了時間


	/**
	 * x方向に動かす座標(相対)
	 */
	protected static final float MOVE_X[] = {
		0.30f,
		0.55f,
		0.75f,
		0.92f,
		0.92f,  0.92f,  0.92f,  0.92f,  0.92f,  0.82f,  0.72f,  0.62f,
		0.52f,  0.42f,  0.42f,  0.42f,  0.42f,  0.62f,  0.77f,  0.87f,
		0.92f,  0.92f,  0.92f,  0.92f,  0.92f,  0.92f,  0.88f,  0.84f,
		0.80f,  0.76f,  0.72f,  0.68f,  0.64f,  0.60f,  0.56f,  0.52f,
		0.52f,  0.52f,  0.52f,  0.52f,  0.52f,  0.52f,  0.52f,  0.52f,
		0.52f,  0.52f,  0.52f,  0.52f,  0.52f,  0.52f,  0.52f,  0.82f,
		1.07f,  1.27f,  1.42f,  1.43f,  1.44f,  1.45f,  1.46f,  1.47f,
		1.48f,  1.49f,  1.50f,  1.45f,  1.45f,  1.45f,  1.45f,  1.45f,
		1.45f,  1.45f,  1.45f,  1.45f,

	};

	/**
	 * y方向に動かす座標(相対)
	 */
	protected static final float MOVE_Y[] = {
		0.00f,  0.00f,  0.00f,  0.00f,  0.00f,  0.00f,  0.00f,  0.00f,
		0.00f,  0.00f,  0.00f,  0.00f,  0.00f,  0.00f,  0.00f,  0.00f,
		0.00f,  0.00f,  0.00f,  0.00f,  0.00f,  0.00f,  0.00f,  0.00f,
		0.00f,  0.00f,  0.06f,  0.11f,  0.15f,  0.17f,  0.18f,  0.18f,
		0.17f,  0.15f,  0.11f,  0.06f,  0.00f,  0.00f,  0.00f,  0.00f,
		0.00f,  0.00f,  0.00f,  0.00f,  0.00f,  0.00f,  0.00f,  0.00f,
		0.00f,  0.00f,  0.00f,  0.00f,  0.00f,  0.00f,  0.00f,  0.00f,
		0.00f,  0.00f,  0.00f,  0.00f,  0.00f,  0.00f,  0.00f,  0.00f,
		0.00f,  0.00f,  0.00f,  0.00f,  0.00f,  0.00f,  0.00f,  0.00f,
	};

	/**
	 * 後退モーション(1フレームあたりのx方向の戻り量)
	 */
	protected static final float MOVE_BACK_X = 0.103f;
	/**
	 * Height offsets for the return jump, one per sectionEnd count: 14 entries that rise to 0.32
	 * and fall back to 0.10, so sectionEnd cannot index past 13.
	 */
	protected static final float MOVE_BACK_Y[] = {
		0.10f,  0.18f,  0.24f,  0.28f,  0.30f,  0.31f,  0.32f,  0.32f,
		0.31f,  0.30f,  0.28f,  0.24f,  0.18f,  0.10f,
	};

	private static final long serialVersionUID = 1L;

	/**
	 * Returns true from frame 62 onward, while section1 and the return spin are still being drawn;
	 * after frame 85 both units just stand.
	 */
	@Override
	public boolean attack(GL10 gl, UnitDto targetUnitDto) {

		boolean result = false;

		if (frameCnt == 0) {
			// Replaces any Counter left from a previous attack before section1 runs, because
			// effect reads atkCounter on every section1 frame.
			unitDto.atkCounter = new Counter();
		}
		// 攻撃モーション
		if (frameCnt < BASE_MOTION_1) {
			this.section1(gl, targetUnitDto);
		}
		// 後退モーション
		else if (frameCnt < BASE_MOTION_END) {

			// Runs once at the phase boundary, before sectionEnd starts indexing MOVE_BACK_Y by
			// battleSectionCnt; the camera flag that section1 set at count 4 is cleared here.
			if (frameCnt == BASE_MOTION_1) {
				initMotionCnt();
				Global.battleDto.cameraMoveFlg = false;
			}

			this.sectionEnd(gl, targetUnitDto);
		}
		// そのまま次のモーションへ
		else {
			// 待機モーション
			this.stand(gl, unitDto);
			this.stand(gl, targetUnitDto);
		}

		// モーションカウント更新
		plusMotion();

		if (frameCnt >= 62) {
			result = true;
		}

		return result;
	}

	/**
	 * 攻撃モーションの描画
	 * @param gl
	 * @param targetUnitDto
	 */
	protected void section1(GL10 gl, UnitDto targetUnitDto) {

		// The target's damage motion gets a flag that turns true once the attacker's count passes
		// 4, the count at which the hit sound and camera flag fire.
		this.damageMotion(gl, targetUnitDto, (unitDto.battleSectionCnt > 4));
		// Enemy units move toward +x and others toward −x, so one table serves both sides; this
		// current position is the particle origin.
		float x = unitDto.battleX + (unitDto.enemyFlg ? MOVE_X[unitDto.battleSectionCnt] : -MOVE_X[unitDto.battleSectionCnt]);
		float y = unitDto.battleY + MOVE_Y[unitDto.battleSectionCnt];
		this.effect(gl, x, y);

		// 4フレーム前の残像のモーション番号
		int number;
		// Maps the count four frames back to a sprite frame 0–3: the cycle restarts at counts 0,
		// 4, 17, 21 and 50, holds 0 in between and holds 3 from 54 on. For count 10 the lagged
		// value is 6, which gives frame 2. Negative results for counts below 4 are never drawn.
		if ((unitDto.battleSectionCnt - 4) < 4) {
			number = (unitDto.battleSectionCnt - 4);
		}
		else if ((unitDto.battleSectionCnt - 4) < 8) {
			number = (unitDto.battleSectionCnt - 4 - 4);
		}
		else if ((unitDto.battleSectionCnt - 4) < 17) {
			number = 0;
		}
		else if ((unitDto.battleSectionCnt - 4) < 21) {
			number = (unitDto.battleSectionCnt - 4 - 17);
		}
		else if ((unitDto.battleSectionCnt - 4) < 25) {
			number = (unitDto.battleSectionCnt - 4 - 21);
		}
		else if ((unitDto.battleSectionCnt - 4) < 50) {
			number = 0;
		}
		else if ((unitDto.battleSectionCnt - 4) < 54) {
			number = (unitDto.battleSectionCnt - 4 - 50);
		}
		else {
			number = 3;
		}

		if (unitDto.battleSectionCnt >= 4) {
			// 攻撃エフェクト
			float x5 = unitDto.battleX + (unitDto.enemyFlg ? MOVE_X[unitDto.battleSectionCnt - 4] : -MOVE_X[unitDto.battleSectionCnt - 4]);
			float y5 = unitDto.battleY + MOVE_Y[unitDto.battleSectionCnt];
			// This afterimage takes x from the lagged MOVE_X entry but y from the current MOVE_Y
			// entry, with trailing values 0.6, 0.6, 1.0, 0.4 where the body uses 1.0.
			GraphicUtil.setBasicTexture(gl, x5, y5, unitDto.battleUnitSizeX, unitDto.battleUnitSizeY, 0, unitDto.texture, UnitUtil.getAtkMotionX(unitDto.enemyFlg), UnitUtil.getAtkMotionY(number), 0.5f, 0.1875f, 0.6f, 0.6f, 1.0f, 0.4f);
		}

		// 2フレーム前の残像のモーション番号
		if ((unitDto.battleSectionCnt - 2) < 4) {
			number = (unitDto.battleSectionCnt - 2);
		}
		else if ((unitDto.battleSectionCnt - 2) < 8) {
			number = (unitDto.battleSectionCnt - 2 - 4);
		}
		else if ((unitDto.battleSectionCnt - 2) < 17) {
			number = 0;
		}
		else if ((unitDto.battleSectionCnt - 2) < 21) {
			number = (unitDto.battleSectionCnt - 2 - 17);
		}
		else if ((unitDto.battleSectionCnt - 2) < 25) {
			number = (unitDto.battleSectionCnt - 2 - 21);
		}
		else if ((unitDto.battleSectionCnt - 2) < 50) {
			number = 0;
		}
		else if ((unitDto.battleSectionCnt - 2) < 54) {
			number = (unitDto.battleSectionCnt - 2 - 50);
		}
		else {
			number = 3;
		}

		// The same mapping and draw for the image two counts behind, with trailing values 0.8,
		// 0.8, 1.0, 0.6; it is drawn between the older afterimage and the body.
		if (unitDto.battleSectionCnt >= 2) {
			// 攻撃エフェクト
			float x5 = unitDto.battleX + (unitDto.enemyFlg ? MOVE_X[unitDto.battleSectionCnt - 2] : -MOVE_X[unitDto.battleSectionCnt - 2]);
			float y5 = unitDto.battleY + MOVE_Y[unitDto.battleSectionCnt];
			GraphicUtil.setBasicTexture(gl, x5, y5, unitDto.battleUnitSizeX, unitDto.battleUnitSizeY, 0, unitDto.texture, UnitUtil.getAtkMotionX(unitDto.enemyFlg), UnitUtil.getAtkMotionY(number), 0.5f, 0.1875f, 0.8f, 0.8f, 1.0f, 0.6f);
		}

		// 本体のモーション番号
		if (unitDto.battleSectionCnt < 4) {
			// The body uses the unshifted count with the same breakpoints; for example, count 20
			// falls in 17–20 and gives frame 3.
			number = unitDto.battleSectionCnt;
		}
		else if (unitDto.battleSectionCnt < 8) {
			number = unitDto.battleSectionCnt - 4;
		}
		else if (unitDto.battleSectionCnt < 17) {
			number = 0;
		}
		else if (unitDto.battleSectionCnt < 21) {
			number = unitDto.battleSectionCnt - 17;
		}
		else if (unitDto.battleSectionCnt < 25) {
			number = unitDto.battleSectionCnt - 21;
		}
		else if (unitDto.battleSectionCnt < 50) {
			number = 0;
		}
		else if (unitDto.battleSectionCnt < 54) {
			number = unitDto.battleSectionCnt - 50;
		}
		else {
			number = 3;
		}

		// Fires once per attack, at count 4, when the first afterimage appears; attack clears the
		// camera flag at frame 72.
		if (unitDto.battleSectionCnt == 4) {
			SoundUtil.battleSe(24);
			Global.battleDto.cameraMoveFlg = true;
		}
		float x2 = unitDto.battleX + (unitDto.enemyFlg ? MOVE_X[unitDto.battleSectionCnt] : -MOVE_X[unitDto.battleSectionCnt]);
		float y2 = unitDto.battleY + MOVE_Y[unitDto.battleSectionCnt];
		GraphicUtil.setBasicTexture(gl, x2, y2, unitDto.battleUnitSizeX, unitDto.battleUnitSizeY, 0, unitDto.texture, UnitUtil.getAtkMotionX(unitDto.enemyFlg), UnitUtil.getAtkMotionY(number), 0.5f, 0.1875f, 1.0f, 1.0f, 1.0f, 1.0f);
	}

	/**
	 * Keeps the target standing while the attacker spins 90 degrees per count, in a direction set
	 * by enemyFlg, and walks back from the 1.45 end of MOVE_X by 0.103 per count. At count 13 the
	 * offset is 1.45 − 1.339 = 0.111.
	 */
	@Override
    protected void sectionEnd(GL10 gl, UnitDto targetUnitDto) {

		// 待機モーション
		this.stand(gl, targetUnitDto);

		// 後退モーション(回転しながら戻る)
		float x = unitDto.battleX + (unitDto.enemyFlg ? 1.45f - MOVE_BACK_X * unitDto.battleSectionCnt : -1.45f + MOVE_BACK_X * unitDto.battleSectionCnt);
		float y = unitDto.battleY + MOVE_BACK_Y[unitDto.battleSectionCnt];
		// The texture y is the fixed 0.03125 rather than a getAtkMotionY frame.
		GraphicUtil.setBasicTexture(gl, x, y, unitDto.battleUnitSizeX, unitDto.battleUnitSizeY, unitDto.battleSectionCnt * (unitDto.enemyFlg ? 90.0f : -90.0f), unitDto.texture, UnitUtil.getAtkMotionX(unitDto.enemyFlg), 0.03125f, 0.5f, 0.1875f, 1.0f, 1.0f, 1.0f, 1.0f);
	}

	/**
	 * 攻撃エフェクト
	 * @param gl
	 * @param x
	 * @param y
	 * @return
	 */
	protected boolean effect(GL10 gl, float x, float y) {

		// 初期化
		if (unitDto.atkCounter.effectCnt == 0) {
			// Built when effectCnt is 0. Setting effectEndCnt to BASE_MOTION_1 limits emission to
			// the section1 span.
			unitDto.atkCounter.ps1 = new ParticleSystem(400, 10);
			unitDto.atkCounter.texture1 = Global.battleInfoDto.texParticle005;
			unitDto.atkCounter.effectEndCnt = BASE_MOTION_1;
		}

		if (unitDto.atkCounter.effectCnt < unitDto.atkCounter.effectEndCnt) {

			// エフェクト
			if ((unitDto.atkCounter.effectCnt > 36) && (unitDto.atkCounter.effectCnt < 50)) {
				// Counts 37–49 emit a ring of eight particles at 45° steps on a 0.8 radius around
				// (x, y), each moving inward at 0.1, with the start angle turning 5° per count.
				// For count 40 the angles run 200, 245, … 515.
				for (int i = (unitDto.atkCounter.effectCnt * 5); i < (unitDto.atkCounter.effectCnt * 5)+360; i += 45) {
					unitDto.atkCounter.ps1.add(
							(CommonUtil.random.nextFloat()-0.5f) * 0.1f + x + (float)Math.cos(Math.PI/180*i) * 0.8f,
							(CommonUtil.random.nextFloat()-0.5f) * 0.1f + y + (float)Math.sin(Math.PI/180*i) * 0.8f,
							CommonUtil.random.nextFloat() * 0.4f,
							(float)Math.cos(Math.PI/180*i) * -0.1f,
							(float)Math.sin(Math.PI/180*i) * -0.1f,
							1,
							1,
							1);
				}
			}
			else {
				// Outside that window, eight particles spawn just below the body and drift along x
				// opposite to the way the body advances, leaving a trail.
				for (int i = 0; i < 8; i++) {
					unitDto.atkCounter.ps1.add(
							(CommonUtil.random.nextFloat()-0.5f) * 0.1f + x,
							y-0.1f + (CommonUtil.random.nextFloat()-0.5f) * 0.3f,
							CommonUtil.random.nextFloat() * 0.1f,
							CommonUtil.random.nextFloat() * (unitDto.enemyFlg ? -0.1f : 0.1f),
							0,
							0.8f,
							0.8f,
							0.8f
							);
				}
			}
		}

		// section1 discards this particleEnd result.
		return unitDto.atkCounter.particleEnd(gl);
	}

	@Override
	public int getMinHpBarWaitCnt() {
		return 29;
	}
}
