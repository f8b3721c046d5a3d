/*
 * Plays a stationary attack whose particle burst appears on the target rather than on the
 * attacker. attack runs section1 for frames 0–56 and then draws both units standing. section1
 * draws the target through damageMotion, draws the attacker's attack pose and calls effect at the
 * target's battle position. effect keeps one particle system on unitDto.atkCounter, which is
 * replaced on frame 0.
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

public class UnitMotion069 extends AbstractMotion implements UnitMotion {

	private static final long	serialVersionUID	= 1L;

	protected static final int BASE_MOTION_1 =  57;
	protected static final int BASE_MOTION_END =  70;

	/**
	 * Reports completion from frame 37 (57 − 20), while section1 keeps drawing until frame 56.
	 */
	@Override
	public boolean attack(GL10 gl10, UnitDto targetUnit) {

		if (frameCnt == 0) {
			unitDto.atkCounter = new Counter();
		}

		// 時間によってモーションを判断
		if (frameCnt < BASE_MOTION_1) {
			// 攻撃
			section1(gl10, targetUnit);
		} else {
			stand(gl10, unitDto);
			stand(gl10, targetUnit);
		}
		plusMotion();
		return frameCnt >= BASE_MOTION_1 - 20 ? true : false;
	}

	/**
	 * The pose cycles with battleMotionCnt until battleSectionCnt reaches 48, then rests on attack
	 * cell 0.
	 */
	@Override
	protected void section1(GL10 gl10, UnitDto targetUnit) {

		this.damageMotion(gl10, targetUnit, true);
		// 攻撃
		GraphicUtil.setBasicTexture(gl10,
				unitDto.battleX,
				unitDto.battleY,
				unitDto.battleUnitSizeX,
				unitDto.battleUnitSizeY,
				0,
				unitDto.texture,
				UnitUtil.getAtkMotionX(unitDto.enemyFlg),
				unitDto.battleSectionCnt < 48 ? UnitUtil.getAtkMotionY(unitDto.battleMotionCnt)
						: UnitUtil.getAtkMotionY(0),
				0.5f,
				0.1875f,
				1.0f, 1.0f, 1.0f, 1.0f
		);
		// 敵の場所へエフェクト
		effect(gl10, targetUnit.battleX, targetUnit.battleY);
	}

	/** 攻撃エフェクト
	 * @param gl10 GL
	 * @param x エフェクトのX
	 * @param y エフェクトのY
	 * @return 終わったか
	 */
	protected boolean effect(GL10 gl10, float x, float y) {

		// When effectCnt is 0, the system is set up with a 40-step window, and sound 24 follows at
		// effectCnt 8.
		if (unitDto.atkCounter.effectCnt == 0) {
			// 初期化
			unitDto.atkCounter.ps1 = new ParticleSystem(300, 15);
			unitDto.atkCounter.texture1 = Global.battleInfoDto.texParticle005;

			unitDto.atkCounter.effectEndCnt = 40;
		}
		if (unitDto.atkCounter.effectCnt == 8) {
			// 効果音
			SoundUtil.battleSe(24);
		}

		// Each call adds four white particles, one for each mix of the last two random factors:
		// the second factor is ±0.08, and the third reaches either up to 0.08 or down to −0.02.
		if (unitDto.atkCounter.effectCnt < unitDto.atkCounter.effectEndCnt) {
			unitDto.atkCounter.ps1.add(
					x, y,		// 中心
					CommonUtil.random.nextFloat() * 0.50f,
					CommonUtil.random.nextFloat() * 0.08f,
					CommonUtil.random.nextFloat() * 0.08f,
					1.0f, 1.0f, 1.0f	// 色
			);

			unitDto.atkCounter.ps1.add(
					x, y,		// 中心
					CommonUtil.random.nextFloat() * 0.50f,
					CommonUtil.random.nextFloat() * -0.08f,
					CommonUtil.random.nextFloat() * 0.08f,
					1.0f, 1.0f, 1.0f	// 色
			);

			unitDto.atkCounter.ps1.add(
					x, y,		// 中心
					CommonUtil.random.nextFloat() * 0.50f,
					CommonUtil.random.nextFloat() * 0.08f,
					CommonUtil.random.nextFloat() * -0.02f,
					1.0f, 1.0f, 1.0f	// 色
			);

			unitDto.atkCounter.ps1.add(
					x, y,		// 中心
					CommonUtil.random.nextFloat() * 0.50f,
					CommonUtil.random.nextFloat() * -0.08f,
					CommonUtil.random.nextFloat() * -0.02f,
					1.0f, 1.0f, 1.0f	// 色
			);
		}

		return unitDto.atkCounter.particleEnd(gl10);
	}

	/**
	 * Derived from the section length: 57 − 6 − 13 = 38.
	 */
	@Override
	public int getMinHpBarWaitCnt() {
		return BASE_MOTION_1 - 6 - 13;
	}

}
