/*
 * Draws an attack in which the attacker stays in place and sprays particles toward the target. On
 * each call, attack picks the stage from frameCnt: a wind-up below 12, a particle stage from 12 to
 * 75, and a standing pose after that. The particle stage plays sound 24 and sets the shared camera
 * flag, which is cleared at 76. A fresh Counter is put on unitDto.atkCounter at frameCnt 0. effect
 * uses that Counter to hold two particle systems, created when its effectCnt is 0 and fed while
 * effectCnt is below 60, and it returns the result of particleEnd.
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
 * 移動攻撃(移動後、攻撃)
 *
 */
public class UnitMotion171 extends AbstractMotion implements UnitMotion {

	/** シリアルバージョンUID */
	private static final long serialVersionUID = 1L;

	protected static final int BASE_MOTION_1 = 12;
	protected static final int BASE_MOTION_2 = 76;
	protected static final int BASE_MOTION_END = 83;

	public UnitMotion171() {
		super();
	}

	/**
	* {@inheritDoc}
	*/
	@Override
	public boolean attack(GL10 gl, UnitDto targetUnitDto) {
		// Completion is reported from frameCnt 66, while the particle stage keeps drawing until
		// 75.
		boolean finishFlg = true;

		if (frameCnt == 0) {
			// effect dereferences atkCounter, so the Counter has to exist before the particle
			// stage starts. Replacing it here also discards the particles from the previous
			// attack.
			unitDto.atkCounter = new Counter();
		}

		if (frameCnt < BASE_MOTION_1) {
			//予備動作
			this.section1(gl, targetUnitDto);
		} else if (frameCnt < BASE_MOTION_2) {
			//攻撃
			if (frameCnt == BASE_MOTION_1) {
				// This runs only on the first particle-stage frame, so the sound plays once and
				// the motion counters restart there.
				this.initMotionCnt();
				SoundUtil.battleSe(24);
				Global.battleDto.cameraMoveFlg = true;
			}

			this.section2(gl, targetUnitDto);
		} else {
			if (frameCnt == BASE_MOTION_2) {
				// The camera flag is cleared once, on the first frame of the final standing stage.
				Global.battleDto.cameraMoveFlg = false;
			}
			//終了設定
			this.stand(gl, unitDto);
			this.stand(gl, targetUnitDto);
		}

		this.plusMotion();

		if (frameCnt < 66) {
			finishFlg = false;
		}

		return finishFlg;
	}

	/**
	 * 攻撃セクション1
	 *
	 * @param gl
	 * @param targetUnitDto
	 */
	@Override
	protected void section1(GL10 gl, UnitDto targetUnitDto) {
		//ガード側の待機
		this.stand(gl, targetUnitDto);

		// The wind-up pose cycles through attack frames selected by battleMotionCnt.
		GraphicUtil.setBasicTexture(gl,
				unitDto.battleX,
				unitDto.battleY,
				unitDto.battleUnitSizeX,
				unitDto.battleUnitSizeY,
				0,
				unitDto.texture,
				UnitUtil.getAtkMotionX(unitDto.enemyFlg),
				UnitUtil.getAtkMotionY(unitDto.battleMotionCnt),
				0.5f,
				0.1875f,
				1.0f,
				1.0f,
				1.0f,
				1.0f);
	}

	/**
	 * 攻撃セクション2
	 *
	 * @param gl       GL描画オブジェクト
	 * @param targetUnitDto   対象ユニットDTO
	 */
	protected void section2(GL10 gl, UnitDto targetUnitDto) {
		// The target stands for section counts 0–6 and takes the hit pose from 7 on. The attacker
		// itself is drawn on the fixed attack frame 3 for this whole stage.
		if (unitDto.battleSectionCnt < 7) {
			this.stand(gl, targetUnitDto);
		} else {
			this.damageMotion(gl, targetUnitDto, true);
		}

		//エフェクト
		float x = unitDto.battleX + (unitDto.enemyFlg ? 0.1f : -0.1f);
		// Particles start 0.1 off the attacker, to the right for an enemy and to the left
		// otherwise, which is the same sign as their horizontal velocity in effect.
		effect(gl, x);

		//攻撃側の描画
		GraphicUtil.setBasicTexture(gl,
				unitDto.battleX,
				unitDto.battleY,
				unitDto.battleUnitSizeX,
				unitDto.battleUnitSizeY,
				0,
				unitDto.texture,
				UnitUtil.getAtkMotionX(unitDto.enemyFlg),
				UnitUtil.getAtkMotionY(3),
				0.5f,
				0.1875f,
				1.0f,
				1.0f,
				1.0f,
				1.0f);
	}

	/**
	 * 攻撃エフェクト
	 * @param gl GL描画オブジェクト
	 * @param x       XY座標(X)
	 * @return        演出が終わったか
	 */
	protected boolean effect(GL10 gl, float x) {
		// The setup runs only while effectCnt is 0; effectCnt is not changed in this method.
		if (unitDto.atkCounter.effectCnt == 0) {
			unitDto.atkCounter.ps1 = new ParticleSystem(500, 30);
			unitDto.atkCounter.texture1 = Global.battleInfoDto.texParticle005;
			unitDto.atkCounter.ps2 = new ParticleSystem(500, 30);
			unitDto.atkCounter.texture2 = Global.battleInfoDto.texParticle001;

			unitDto.atkCounter.effectEndCnt = 60;
		}

		// While effectCnt is below 60, each call adds 5 particles to each system, 10 in total. ps2
		// gets smaller first values and a wider third spread than ps1.
		if (unitDto.atkCounter.effectCnt < unitDto.atkCounter.effectEndCnt) {
			for (int i = 0; i < 5; i++) {
				unitDto.atkCounter.ps1.add(x,
						unitDto.battleY,
						CommonUtil.random.nextFloat() * 0.5f,
						CommonUtil.random.nextFloat() * (unitDto.enemyFlg ? 0.3f : -0.3f),
						0.03f * (CommonUtil.random.nextFloat() - 0.5f),
						CommonUtil.random.nextFloat(),
						CommonUtil.random.nextFloat(),
						CommonUtil.random.nextFloat());

				unitDto.atkCounter.ps2.add(x,
						unitDto.battleY,
						CommonUtil.random.nextFloat() * 0.3f,
						CommonUtil.random.nextFloat() * (unitDto.enemyFlg ? 0.3f : -0.3f),
						0.04f * (CommonUtil.random.nextFloat() - 0.5f),
						CommonUtil.random.nextFloat(),
						CommonUtil.random.nextFloat(),
						CommonUtil.random.nextFloat());
			}
		}

		// The boolean from particleEnd is passed straight back, but section2 ignores it.
		return unitDto.atkCounter.particleEnd(gl);
	}

	@Override
	public int getMinHpBarWaitCnt() {
		// The result is 12 + 10 = 22, ten counts into the particle stage.
		return BASE_MOTION_1 + 10;
	}

}
