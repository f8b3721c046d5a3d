/*
 * Plays a one-phase attack: the target takes damage while the attacker holds its attack pose and
 * emits two particle streams. attack() picks the drawing from frameCnt and calls section1() until
 * frame 57, then draws both units standing. section1() calls effect(), which builds its particle
 * systems on the unit's atkCounter, so that Counter must be replaced at frame 0 first.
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
 * 攻撃モーション
 */
public class UnitMotion123 extends AbstractMotion implements UnitMotion {

	private static final long serialVersionUID = 1L;

	/** 基本モーション1 */
	protected static final int BASE_MOTION_1 = 13 + 4 + 20 + 20;

	/** 基本モーション終了 */
	protected static final int BASE_MOTION_END = BASE_MOTION_1 + 13;

	@Override
	public boolean attack(GL10 gl, UnitDto targetUnitDto) {
		if (frameCnt == 0) {
			// A new Counter for each attack is what effect() reads; without it, effect() would see
			// the previous attack's counts and particle systems.
			unitDto.atkCounter = new Counter();
		}

		if (frameCnt < BASE_MOTION_1) {
			section1(gl, targetUnitDto);
		} else {
			stand(gl, unitDto);
			stand(gl, targetUnitDto);
		}
		plusMotion();
		// Finish is reported once frameCnt reaches 57 + 50 - 70 = 37, while section1 keeps drawing
		// through frame 56.
		return frameCnt >= BASE_MOTION_1 + 50 - BASE_MOTION_END;
	}

	/** 基本モーション1 */
	@Override
	protected void section1(GL10 gl, UnitDto targetUnitDto) {
		damageMotion(gl, targetUnitDto, true);
		// The attack pose follows battleMotionCnt only while battleSectionCnt is below 48; after
		// that it stays on pose 0.
		GraphicUtil.setBasicTexture(gl, unitDto.battleX, unitDto.battleY, unitDto.battleUnitSizeX, unitDto.battleUnitSizeY, 0, unitDto.texture,
				UnitUtil.getAtkMotionX(unitDto.enemyFlg), unitDto.battleSectionCnt < 24 * 2 ? UnitUtil.getAtkMotionY(unitDto.battleMotionCnt)
						: UnitUtil.getAtkMotionY(0), 0.5f, 0.1875f, 1, 1, 1, 1);
		// The effect origin is x 0 for enemies and x 2 otherwise, at height 1.7.
		effect(gl, unitDto.enemyFlg ? 0 : 2, 1.7f);
	}

	/** エフェクト */
	protected boolean effect(GL10 gl, float x, float y) {
		// Both particle systems and a 40-count emission window are set up only when effectCnt is
		// 0; this method only reads effectCnt.
		if (unitDto.atkCounter.effectCnt == 0) {
			unitDto.atkCounter.ps1 = new ParticleSystem(300, 20);
			unitDto.atkCounter.texture1 = Global.battleInfoDto.texParticle002;
			unitDto.atkCounter.ps2 = new ParticleSystem(300, 15);
			unitDto.atkCounter.texture2 = Global.battleInfoDto.texParticle005;
			unitDto.atkCounter.effectEndCnt = 40;
		}
		if (unitDto.atkCounter.effectCnt == 8) {
			SoundUtil.battleSe(33);
		}
		if (unitDto.atkCounter.effectCnt < unitDto.atkCounter.effectEndCnt) {
			// Each call inside the window adds six ps1 and four ps2 particles; the 0.2 and 0.15
			// factors are positive for enemies and negative otherwise.
			for (int i = 0; i < 2; i++) {
				unitDto.atkCounter.ps1.add(x, y + CommonUtil.random.nextFloat(), CommonUtil.random.nextFloat() * 0.7f, CommonUtil.random.nextFloat()
						* (unitDto.enemyFlg ? 0.2f : -0.2f), 0, 1, 1, 1);
				unitDto.atkCounter.ps1.add(x, y + CommonUtil.random.nextFloat(), CommonUtil.random.nextFloat() * 0.7f, CommonUtil.random.nextFloat()
						* (unitDto.enemyFlg ? 0.2f : -0.2f), 0, 0.6f, 0.8f, 1);
				unitDto.atkCounter.ps1.add(x, y + CommonUtil.random.nextFloat(), CommonUtil.random.nextFloat() * 0.7f, CommonUtil.random.nextFloat()
						* (unitDto.enemyFlg ? 0.2f : -0.2f), 0, 0.2f, 0.6f, 1);
				// ps2 particles start at a fixed height of 3, offset sideways in the enemyFlg
				// direction.
				unitDto.atkCounter.ps2.add(x + (unitDto.enemyFlg ? 1 : -1) * (CommonUtil.random.nextFloat() - 0.3f), 3, CommonUtil.random.nextFloat() * 0.4f,
						(unitDto.enemyFlg ? 0.15f : -0.15f) * CommonUtil.random.nextFloat(), CommonUtil.random.nextFloat() * -0.15f, 1, 1, 1);
				unitDto.atkCounter.ps2.add(x + (unitDto.enemyFlg ? 1 : -1) * CommonUtil.random.nextFloat(), 3, CommonUtil.random.nextFloat() * 0.4f,
						(unitDto.enemyFlg ? 0.15f : -0.15f) * CommonUtil.random.nextFloat(), CommonUtil.random.nextFloat() * -0.15f, 1, 1, 1);
			}
		}
		return unitDto.atkCounter.particleEnd(gl);
	}

	@Override
	public int getMinHpBarWaitCnt() {
		return 38;
	}
}
