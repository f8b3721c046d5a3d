/*
 * Plays a single 80-frame ranged attack in which the attacker stays in place and fires five
 * particle bursts, followed by a large glow. attack() creates a new Counter on frame 0, runs
 * section1 until frame 80 and then draws both units standing. It reports that the HP bar may
 * appear from frame 60. section1 sets the global cameraMoveFlg at fixed counts and calls effect()
 * every frame, and effect() keeps its particle state in unitDto.atkCounter.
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

public class UnitMotion186 extends AbstractMotion implements UnitMotion {

	private static final long serialVersionUID = 1L;

	protected static final int BASE_MOTION_1   = 80;
	protected static final int BASE_MOTION_END = 80;

	@Override
	public boolean attack(GL10 gl, UnitDto targetUnitDto) {

		boolean end = false;
		if(frameCnt == 0) {
			unitDto.atkCounter = new Counter();
		}
		if(frameCnt < BASE_MOTION_1) {
			section1(gl, targetUnitDto);
		}
		else {
			stand(gl, unitDto);
			stand(gl, targetUnitDto);
		}
		plusMotion();

		// 60からHP表示
		if(60 <= frameCnt) {
			end = true;
		}
		return end;
	}

	@Override
	public int getMinHpBarWaitCnt() {
		return 25;
	}

	@Override
	protected void section1(GL10 gl, UnitDto targetUnitDto) {

		// カメラ移動の切り替え
		if(unitDto.battleSectionCnt == 50) {
			Global.battleDto.cameraMoveFlg = true;
		}
		else if(unitDto.battleSectionCnt == 70) {
			Global.battleDto.cameraMoveFlg = false;
		}

		damageMotion(gl, targetUnitDto, unitDto.battleSectionCnt > 12);

		// The attacker's frame follows battleMotionCnt until count 48, then holds attack frame 0.
		GraphicUtil.setBasicTexture(gl, unitDto.battleX, unitDto.battleY, unitDto.battleUnitSizeX, unitDto.battleUnitSizeY, 0, unitDto.texture,
				UnitUtil.getAtkMotionX(unitDto.enemyFlg), (unitDto.battleSectionCnt < 48 ? UnitUtil.getAtkMotionY(unitDto.battleMotionCnt) : UnitUtil.getAtkMotionY(0)),
				0.5f, 0.1875f, 1.0f, 1.0f, 1.0f, 1.0f);

		// エフェクト
		effect(gl, unitDto.battleX + (unitDto.enemyFlg ? 0.1f : -0.1f), unitDto.battleY - 0.1f);
	}

	// 攻撃エフェクト
	protected boolean effect(GL10 gl, float x, float y) {

		// The particle system is created only when effectCnt is 0, so the Counter made on frame 0
		// must still be in place on every later call.
		if(unitDto.atkCounter.effectCnt == 0) {
			unitDto.atkCounter.ps1 = new ParticleSystem(300, 10);
			unitDto.atkCounter.texture1 = Global.battleInfoDto.texParticle006;
			unitDto.atkCounter.effectEndCnt = 80;
		}
		if(unitDto.atkCounter.effectCnt < unitDto.atkCounter.effectEndCnt) {

			// 攻撃
			if(unitDto.battleSectionCnt == 12 || unitDto.battleSectionCnt == 18 || unitDto.battleSectionCnt == 24 || unitDto.battleSectionCnt == 30 || unitDto.battleSectionCnt == 36) {
				unitDto.atkCounter.ps1.add(x, y, 0.7f, (unitDto.enemyFlg ? 0.3f : -0.3f), 0, 1.0f, 0.5f, 0);
				unitDto.atkCounter.ps1.add(x, y, 0.7f, (unitDto.enemyFlg ? 0.3f : -0.3f), 0, 1.0f, 0.5f, 0);
				unitDto.atkCounter.ps1.add(x, y, 0.6f, (unitDto.enemyFlg ? 0.3f : -0.3f), 0, 1.0f, 1.0f, 1.0f);
				unitDto.atkCounter.ps1.add(x, y, 0.6f, (unitDto.enemyFlg ? 0.3f : -0.3f), 0, 1.0f, 1.0f, 1.0f);
				SoundUtil.battleSe(22);
			}

			// バック
			if(unitDto.battleSectionCnt >= 44) {
				unitDto.atkCounter.ps1.add(x + (unitDto.enemyFlg ? 1.5f : -1.5f), y, 3f, 0, 0, 1.0f, 0.5f, 0);
				unitDto.atkCounter.ps1.add(x + (unitDto.enemyFlg ? 1.4f : -1.4f), y, 2.5f, 0, 0, 1.0f, 1.0f, 1.0f);
			}
		}
		return unitDto.atkCounter.particleEnd(gl);
	}
}
