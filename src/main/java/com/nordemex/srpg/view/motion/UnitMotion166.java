/*
 * Draws a magic attack, one frame per call: attack picks the phase from frameCnt, section1 shows
 * the casting pose for 12 frames, and section2 runs 64 frames of a projectile, a particle stream
 * and a target spinning and bouncing on the hit. The final frames only stand both units. Each call
 * ends with plusMotion. battleSectionCnt indexes the movement tables during section2, and
 * atkCounter, recreated at frame 0, holds the particle system that effect fills.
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
 * MOVE_UP_X and MOVE_UP_Y each hold 64 entries, exactly BASE_MOTION_2 − BASE_MOTION_1, so section2
 * indexes them by battleSectionCnt 0–63.
 */
public class UnitMotion166 extends AbstractMotion implements UnitMotion {

	/*
	 * フレームの定義
	 */
	protected static final int BASE_MOTION_1				= 12; // モーション開始時間

	protected static final int BASE_MOTION_2				= 76; // モーション開始時間

	/**
	 * Frames 76–82 only show both units standing, and from 83 on attack keeps doing the same.
	 */
	protected static final int BASE_MOTION_END				= 83; // モーション終了時間


	/**
	 * 上に動かす座標(相対)
	 */
	protected static final float MOVE_UP_X[] = {
		0.28f,
		0.38f,
		0.50f,
		0.64f,
		0.80f,
		0.96f,
		1.12f,
		1.26f,
		1.36f,  1.40f,  1.36f,  1.32f,  1.24f,  1.16f,  1.12f,  1.08f,
		1.08f,  1.12f,  1.16f,  1.24f,  1.32f,  1.36f,  1.40f,  1.40f,
		1.36f,  1.32f,  1.24f,  1.16f,  1.12f,  1.08f,  1.08f,  1.12f,
		1.16f,  1.24f,  1.16f,  1.12f,  1.08f,  1.08f,  1.12f,  1.16f,
		1.24f,  1.16f,  1.12f,  1.08f,  1.08f,  1.12f,  1.16f,  1.24f,
		1.16f,  1.12f,  1.08f,  1.08f,  1.12f,  1.16f,  1.24f,  1.32f,
		1.40f,  1.48f,  1.56f,  1.64f,  1.72f,  1.80f,  1.88f,  1.96f,
	};

	/**
	 * 上に動かす座標(相対)
	 */
	protected static final float MOVE_UP_Y[] = {
		0.00f,  0.00f,  0.00f,  0.00f,  0.00f,  0.00f,  0.00f,  0.14f,
		0.24f,  0.30f,  0.24f,  0.14f,  0.00f,  0.14f,  0.24f,  0.30f,
		0.30f,  0.24f,  0.14f,  0.00f,  0.14f,  0.24f,  0.30f,  0.30f,
		0.24f,  0.14f,  0.00f,  0.14f,  0.24f,  0.30f,  0.30f,  0.24f,
		0.14f,  0.00f,  0.14f,  0.24f,  0.30f,  0.24f,  0.14f,  0.00f,
		0.14f,  0.24f,  0.30f,  0.24f,  0.14f,  0.00f,  0.14f,  0.24f,
		0.30f,  0.24f,  0.14f,  0.00f,  0.14f,  0.24f,  0.30f,  0.24f,
		0.14f,  0.00f,  0.00f,  0.00f,  0.00f,  0.00f,  0.00f,  0.00f,

	};

	private static final long serialVersionUID = 1L;

	@Override
	public boolean attack(GL10 gl, UnitDto targetUnitDto) {

		boolean result = false;

		// A fresh Counter before any effect call, so the particle setup in effect belongs to this
		// attack.
		if (frameCnt == 0) {
			unitDto.atkCounter = new Counter();
		}

		// 魔法攻撃モーション
		if (frameCnt < BASE_MOTION_1) {
			this.section1(gl, targetUnitDto);
		}
		// 魔法攻撃
		else if (frameCnt < BASE_MOTION_2) {

			// At the section2 boundary the count is reset through initMotionCnt and cast sound 32
			// plays once.
			if (frameCnt == BASE_MOTION_1) {
				initMotionCnt();
				SoundUtil.battleSe(32);
			}

			this.section2(gl, targetUnitDto);
		}
		// 攻撃終了
		else if (frameCnt < BASE_MOTION_END) {

			// Clears the camera flag that section2 set at count 7.
			if (frameCnt == BASE_MOTION_2) {
				Global.battleDto.cameraMoveFlg = false;
			}

			// 待機モーション
			this.stand(gl, unitDto);
			this.stand(gl, targetUnitDto);
		}
		// そのまま次のモーションへ
		else {
			// 待機モーション
			this.stand(gl, unitDto);
			this.stand(gl, targetUnitDto);
		}

		// モーションカウント更新
		plusMotion();

		// Completion is reported from frame 70, inside section2, while drawing continues to
		// BASE_MOTION_END.
		if (frameCnt >= 70) {
			result = true;
		}

		return result;
	}

	/**
	 * 魔法攻撃モーションの描画
	 * @param gl
	 * @param targetUnitDto
	 */
	protected void section1(GL10 gl, UnitDto targetUnitDto) {

		// 待機モーション
		this.stand(gl, targetUnitDto);

		// 魔法攻撃モーション
		GraphicUtil.setBasicTexture(gl, unitDto.battleX, unitDto.battleY, unitDto.battleUnitSizeX, unitDto.battleUnitSizeY, 0, unitDto.texture, UnitUtil.getAtkMotionX(unitDto.enemyFlg), UnitUtil.getAtkMotionY(unitDto.battleMotionCnt), 0.5f, 0.1875f, 1.0f, 1.0f, 1.0f, 1.0f);
	}

	/**
	 * 魔法攻撃
	 * @param gl
	 * @param targetUnitDto
	 */
	protected void section2(GL10 gl, UnitDto targetUnitDto) {

		// For counts 0–6 the target simply stands; from 7 on it is drawn with its hit sprite.
		if (unitDto.battleSectionCnt < 7) {

			// 待機モーション
			this.stand(gl, targetUnitDto);
		}
		else {

			if (unitDto.battleSectionCnt == 7) {
				Global.battleDto.cameraMoveFlg = true;
			}

			// 被弾して回転しながら跳ねる相手
			float x = targetUnitDto.battleX;
			float y = targetUnitDto.battleY;
			// Bounce height comes from MOVE_UP_Y at the attacker's count, and rotation is 45
			// degrees per count, signed by the target's enemyFlg. When damage is nonzero the last
			// argument drops to 0.5 on every third frame, for example frames 21, 24 and 27.
			GraphicUtil.setBasicTexture(
					gl,
					x,
					y + MOVE_UP_Y[unitDto.battleSectionCnt],
					targetUnitDto.battleUnitSizeX,
					targetUnitDto.battleUnitSizeY,
					unitDto.battleSectionCnt * (targetUnitDto.enemyFlg ? 45 : -45),
					targetUnitDto.texture,
					UnitUtil.getHitMotionX(targetUnitDto.enemyFlg),
					UnitUtil.getHitMotionY()+0.03125f, 0.5f, 0.1875f, 1.0f, 1.0f, 1.0f,
					(Global.battleDto.damage != 0 && frameCnt%3 == 0) ? 0.5f : 1.0f);
		}

		// Particles are emitted before the caster and projectile are drawn.
		effect(gl);

		// 魔法攻撃モーション
		GraphicUtil.setBasicTexture(gl, unitDto.battleX, unitDto.battleY, unitDto.battleUnitSizeX, unitDto.battleUnitSizeY, 0, unitDto.texture, UnitUtil.getAtkMotionX(unitDto.enemyFlg), UnitUtil.getAtkMotionY(3), 0.5f, 0.1875f, 1.0f, 1.0f, 1.0f, 1.0f);

		// 前方へ跳びだすエフェクト
		if (unitDto.battleSectionCnt > 4) {
			// From count 5 a second 1.3× projectile copy is drawn four entries behind, with 0 as
			// the first of its last four values; the leading copy climbs to 1.96 by the last
			// count.
			GraphicUtil.setBasicTexture(gl, unitDto.battleX + (unitDto.enemyFlg ? MOVE_UP_X[unitDto.battleSectionCnt-4] : -MOVE_UP_X[unitDto.battleSectionCnt-4]), unitDto.battleY-0.10f, unitDto.battleUnitSizeX*1.3f, unitDto.battleUnitSizeY*1.3f, 0, unitDto.texture, UnitUtil.getAtkMotionX(unitDto.enemyFlg), 0.75f, 0.5f, 0.1875f, 0, 1, 1, 1);
		}
		GraphicUtil.setBasicTexture(gl, unitDto.battleX + (unitDto.enemyFlg ? MOVE_UP_X[unitDto.battleSectionCnt] : -MOVE_UP_X[unitDto.battleSectionCnt]), unitDto.battleY-0.10f, unitDto.battleUnitSizeX*1.3f, unitDto.battleUnitSizeY*1.3f, 0, unitDto.texture, UnitUtil.getAtkMotionX(unitDto.enemyFlg), 0.75f, 0.5f, 0.1875f, 1, 1, 1, 1);
	}

	/**
	 * 攻撃エフェクト
	 * @param gl
	 * @return
	 */
	protected boolean effect(GL10 gl) {

		// 初期化
		if (unitDto.atkCounter.effectCnt == 0) {
			// Built when effectCnt is 0, and emission stops once effectCnt reaches 60.
			unitDto.atkCounter.ps1 = new ParticleSystem(400, 30);
			unitDto.atkCounter.texture1 = Global.battleInfoDto.texParticle012;
			unitDto.atkCounter.effectEndCnt = 60;
		}

		if (unitDto.atkCounter.effectCnt < unitDto.atkCounter.effectEndCnt) {

			// エフェクト
			for (int i = 0; i < 10; i++) {
				// Ten particles per count start at a fixed x of 0.0 for enemies or 2.0 otherwise,
				// with y in 2.25 ± 0.7, independent of either unit's position. Each moves along x
				// at up to 0.2 toward the other side.
				unitDto.atkCounter.ps1.add(
						(unitDto.enemyFlg ? 0.0f : 2.0f),
						2.25f + (CommonUtil.random.nextFloat()-0.5f) * 1.4f,
						CommonUtil.random.nextFloat() * 0.25f,
						CommonUtil.random.nextFloat() * (unitDto.enemyFlg ? 0.2f : -0.2f),
						0,
						0,
						1,
						CommonUtil.random.nextFloat()/5);
			}
		}

		// section2 discards this particleEnd result.
		return unitDto.atkCounter.particleEnd(gl);
	}

	@Override
	public int getMinHpBarWaitCnt() {
		return 18;
	}
}
