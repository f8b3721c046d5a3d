/*
 * Plays a two-phase attack: a short wind-up, then the attacker slides forward, emitting particles
 * beside it, while the target takes damage. attack() makes a new Counter at frame 0 and switches
 * to section2 at frame 12 with a sound and initMotionCnt(). From frame 57 both units stand.
 * section2 feeds effect(), which builds its particle system when effectCnt is 0.
 */
package com.nordemex.srpg.view.motion;

import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.gl.Counter;
import com.nordemex.srpg.gl.GraphicUtil;
import com.nordemex.srpg.gl.ParticleSystem;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.SoundUtil;
import com.nordemex.srpg.util.UnitUtil;

import javax.microedition.khronos.opengles.GL10;

/**
 * 攻撃モーション
 */
public class UnitMotion131 extends AbstractMotion implements UnitMotion {

	private static final long serialVersionUID = 1L;

	/** 基本モーション1 */
	protected static final int BASE_MOTION_1 = 12;

	/** 基本モーション2 */
	protected static final int BASE_MOTION_2 = BASE_MOTION_1 + 45;

	/** 基本モーション終了 */
	protected static final int BASE_MOTION_END = BASE_MOTION_2 + 13;

	@Override
	public boolean attack(GL10 gl, UnitDto targetUnitDto) {
		if (frameCnt == 0) {
			unitDto.atkCounter = new Counter();
		}

		if (frameCnt < BASE_MOTION_1) {
			section1(gl, targetUnitDto);
		} else if (frameCnt < BASE_MOTION_2) {
			if (frameCnt == BASE_MOTION_1) {
				initMotionCnt();
				SoundUtil.battleSe(34);
			}
			section2(gl, targetUnitDto);
		} else {
			stand(gl, unitDto);
			stand(gl, targetUnitDto);
		}
		plusMotion();
		// Completion is reported from frame 57, the end of section2.
		return frameCnt >= BASE_MOTION_2;
	}

	/** 基本モーション1 */
	@Override
	protected void section1(GL10 gl, UnitDto targetUnitDto) {
		// During the wind-up damageMotion gets false, and the attacker's pose follows
		// battleMotionCnt.
		damageMotion(gl, targetUnitDto, false);
		GraphicUtil.setBasicTexture(gl, unitDto.battleX, unitDto.battleY, unitDto.battleUnitSizeX, unitDto.battleUnitSizeY, 0, unitDto.texture,
				UnitUtil.getAtkMotionX(unitDto.enemyFlg), UnitUtil.getAtkMotionY(unitDto.battleMotionCnt), 0.5f, 0.1875f, 1, 1, 1, 1);
	}

	protected void section2(GL10 gl, UnitDto targetUnitDto) {
		damageMotion(gl, targetUnitDto, true);
		// The attacker drifts 0.003 per section count, negative for enemies; at count 44 that is
		// 0.132. The effect origin uses the same X, 0.18 lower.
		GraphicUtil.setBasicTexture(gl, unitDto.battleX + (unitDto.enemyFlg ? -0.003f : 0.003f) * unitDto.battleSectionCnt, unitDto.battleY,
				unitDto.battleUnitSizeX, unitDto.battleUnitSizeY, 0, unitDto.texture, UnitUtil.getAtkMotionX(unitDto.enemyFlg), UnitUtil.getAtkMotionY(2),
				0.5f, 0.1875f, 1, 1, 1, 1);
		effect(gl, unitDto.battleX + (unitDto.enemyFlg ? -0.003f : 0.003f) * unitDto.battleSectionCnt, unitDto.battleY - 0.18f);
	}

	/** エフェクト */
	protected boolean effect(GL10 gl, float x, float y) {
		// One system of 200 with a 40-count emission window is set up when effectCnt is 0.
		if (unitDto.atkCounter.effectCnt == 0) {
			unitDto.atkCounter.ps1 = new ParticleSystem(200, 10);
			unitDto.atkCounter.texture1 = Global.battleInfoDto.texParticle006;
			unitDto.atkCounter.effectEndCnt = 40;
		}
		if (unitDto.atkCounter.effectCnt < unitDto.atkCounter.effectEndCnt) {
			// Each call inside the window adds two particles 1.35 from the origin, to the right
			// for enemies and to the left otherwise. They differ in the third, sixth and seventh
			// arguments.
			if (unitDto.enemyFlg) {
				unitDto.atkCounter.ps1.add(x + 1.35f, y, 2.5f, 0, 0, 0, 0.5f, 1);
				unitDto.atkCounter.ps1.add(x + 1.35f, y, 2.2f, 0, 0, 1, 1, 1);
			} else {
				unitDto.atkCounter.ps1.add(x - 1.35f, y, 2.5f, 0, 0, 0, 0.5f, 1);
				unitDto.atkCounter.ps1.add(x - 1.35f, y, 2.2f, 0, 0, 1, 1, 1);
			}
		}
		return unitDto.atkCounter.particleEnd(gl);
	}

	@Override
	public int getMinHpBarWaitCnt() {
		// 18 is the 12-frame wind-up plus 6 frames into section2.
		return BASE_MOTION_1 + 6;
	}
}
