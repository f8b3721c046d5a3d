/*
 * Draws a casting attack whose effect sends particle bursts out toward the target. attack creates
 * a fresh Counter on unitDto.atkCounter at frame 0, calls section1 for frames below 57, and then
 * draws both units standing. section1 draws the target's damage motion and the attacker, then
 * passes an origin 0.1 toward the target side and 0.1 lower to effect, which sets up and feeds the
 * Counter's particle system. The Counter is state shared between attack and effect, so effect
 * relies on attack having run frame 0 first.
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

public class UnitMotion051 extends AbstractMotion implements UnitMotion {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 1L;

	// 各モーション
	protected static final int BASE_MOTION_1 = 57;
	/**
	 * Thirteen frames past BASE_MOTION_1, that is 70.
	 */
	protected static final int BASE_MOTION_END = 13 + BASE_MOTION_1;

	/**
	 * 攻撃処理
	 */
	@Override
	public boolean attack(GL10 gl, UnitDto targetUnitDto) {

		if( frameCnt == 0 ){
			unitDto.atkCounter = new Counter();
		}

		if( frameCnt < BASE_MOTION_1 )
			section1(gl, targetUnitDto);
		else{
			stand(gl, unitDto);
			stand(gl, targetUnitDto);
		}
		plusMotion();

		// Completion is reported from frame 45, twelve frames before section1 stops.
		return frameCnt >= BASE_MOTION_1 - 12;
	}

	/**
	 * 攻撃モーション1
	 * 
	 * @param gl
	 * @param targetUnitDto 対象のユニット
	 */
	@Override
	protected void section1(GL10 gl, UnitDto targetUnitDto) {

		// Damage motion is enabled only after battleSectionCnt passes 12, the count at which
		// effect emits the first burst. The attacker's row follows battleMotionCnt until count 48,
		// then holds row 0.
		damageMotion(gl, targetUnitDto, unitDto.battleSectionCnt > 12);

		// 攻撃モーション
		GraphicUtil.setBasicTexture( gl,
				unitDto.battleX,
				unitDto.battleY,
				unitDto.battleUnitSizeX,
				unitDto.battleUnitSizeY,
				0f,
				unitDto.texture,
				UnitUtil.getAtkMotionX(unitDto.enemyFlg),
				unitDto.battleSectionCnt < 48 ? UnitUtil.getAtkMotionY(unitDto.battleMotionCnt) :
					UnitUtil.getAtkMotionY(0),
				0.5f,
				0.1875f,
				1f, 1f, 1f, 1f);

		// エフェクト
		effect( gl,
				unitDto.battleX + (unitDto.enemyFlg ? 0.1f : -0.1f),
				unitDto.battleY - 0.1f );
	}

	/**
	 * エフェクト処理
	 * 毎フレーム処理
	 * 
	 * @param gl
	 * @param x 表示位置x
	 * @param y 表示位置y
	 */
	protected boolean effect(GL10 gl, float x, float y) {

		// Setup runs only when effectCnt is 0. It builds ParticleSystem(200, 10), picks its
		// texture and sets effectEndCnt to BASE_MOTION_1, so bursts are only considered while
		// effectCnt stays below 57.
		if( unitDto.atkCounter.effectCnt == 0 ){
			unitDto.atkCounter.ps1 = new ParticleSystem(200, 10);
			unitDto.atkCounter.texture1 = Global.battleInfoDto.texParticle006;
			unitDto.atkCounter.effectEndCnt = BASE_MOTION_1;
		}

		if( unitDto.atkCounter.effectCnt < unitDto.atkCounter.effectEndCnt ){

			// 光が飛ぶ
			if( unitDto.battleSectionCnt == 12 || unitDto.battleSectionCnt == 28 ){
				// At counts 12 and 28 four particles start at the origin, each pair with identical
				// arguments, and the fourth argument is 0.3 signed by enemyFlg like the x offsets;
				// sound 22 plays with each burst.
				unitDto.atkCounter.ps1.add(x, y, 0.7f, unitDto.enemyFlg ? 0.3f : -0.3f, 0.0f, 1.0f, 0.5f, 0.0f);
				unitDto.atkCounter.ps1.add(x, y, 0.7f, unitDto.enemyFlg ? 0.3f : -0.3f, 0.0f, 1.0f, 0.5f, 0.0f);
				unitDto.atkCounter.ps1.add(x, y, 0.6f, unitDto.enemyFlg ? 0.3f : -0.3f, 0.0f, 1.0f, 1.0f, 1.0f);
				unitDto.atkCounter.ps1.add(x, y, 0.6f, unitDto.enemyFlg ? 0.3f : -0.3f, 0.0f, 1.0f, 1.0f, 1.0f);
				SoundUtil.battleSe(22);
			}

			// 光が飛ぶ
			if( unitDto.battleSectionCnt == 44 ){
				// At count 44 eight particles start 0.5 and 1.0 further toward the target side,
				// four at each, with a larger third and smaller fourth argument than the earlier
				// bursts and no sound.
				unitDto.atkCounter.ps1.add(x + (unitDto.enemyFlg ? 0.5f : -0.5f), y, 1.7f, unitDto.enemyFlg ? 0.2f : -0.2f, 0.0f, 1.0f, 0.5f, 0.0f);
				unitDto.atkCounter.ps1.add(x + (unitDto.enemyFlg ? 0.5f : -0.5f), y, 1.7f, unitDto.enemyFlg ? 0.2f : -0.2f, 0.0f, 1.0f, 0.5f, 0.0f);
				unitDto.atkCounter.ps1.add(x + (unitDto.enemyFlg ? 0.5f : -0.5f), y, 1.6f, unitDto.enemyFlg ? 0.2f : -0.2f, 0.0f, 1.0f, 1.0f, 1.0f);
				unitDto.atkCounter.ps1.add(x + (unitDto.enemyFlg ? 0.5f : -0.5f), y, 1.6f, unitDto.enemyFlg ? 0.2f : -0.2f, 0.0f, 1.0f, 1.0f, 1.0f);

				unitDto.atkCounter.ps1.add(x + (unitDto.enemyFlg ? 1.0f : -1.0f), y, 1.7f, unitDto.enemyFlg ? 0.2f : -0.2f, 0.0f, 1.0f, 0.5f, 0.0f);
				unitDto.atkCounter.ps1.add(x + (unitDto.enemyFlg ? 1.0f : -1.0f), y, 1.7f, unitDto.enemyFlg ? 0.2f : -0.2f, 0.0f, 1.0f, 0.5f, 0.0f);
				unitDto.atkCounter.ps1.add(x + (unitDto.enemyFlg ? 1.0f : -1.0f), y, 1.6f, unitDto.enemyFlg ? 0.2f : -0.2f, 0.0f, 1.0f, 1.0f, 1.0f);
				unitDto.atkCounter.ps1.add(x + (unitDto.enemyFlg ? 1.0f : -1.0f), y, 1.6f, unitDto.enemyFlg ? 0.2f : -0.2f, 0.0f, 1.0f, 1.0f, 1.0f);
			}
		}

		return unitDto.atkCounter.particleEnd(gl);
	}

	/**
	 * HPバーの待ち時間を取得する
	 * 
	 * @return HPバーの待ち時間
	 */
	@Override
	public int getMinHpBarWaitCnt() {
		// Evaluates to 30.
		return BASE_MOTION_1 - 27;
	}

}
