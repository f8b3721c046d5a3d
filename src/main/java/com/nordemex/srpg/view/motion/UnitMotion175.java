/*
 * Plays a single-stage attack over 80 frames. A particle column rises at the unit's x, the unit
 * switches to an attack pose, and then a jump sprite flies forward while the target takes the hit.
 * attack() calls section1() on each frame before 80 and afterwards leaves both units standing.
 * section1() decides what to draw purely from battleSectionCnt, while effect() keeps its particle
 * state in unitDto.atkCounter, which is replaced at frame 0.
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
 * ユニットモーション
 */
public class UnitMotion175 extends AbstractMotion implements UnitMotion {

	/** シリアルバージョンUID */
	private static final long serialVersionUID = 1L;

	// 前進量（X方向）
	protected static final float[] MOVE_UP_X = { 0.28f ,0.38f, 0.5f, 0.64f, 0.8f, 0.96f, 1.12f, 1.28f, 1.44f, 1.6f, 1.78f };

	// 基本モーション終了
	protected static final int BASE_MOTION_END = 80;


	/**
	 * 攻撃
	 * @param gl GL10
	 * @param targetUnitDto ターゲットユニットDTO
	 */
	@Override
	public boolean attack(GL10 gl, UnitDto targetUnitDto) {

		if( frameCnt == 0 ) unitDto.atkCounter = new Counter();

		if( frameCnt < BASE_MOTION_END ) {
			section1(gl, targetUnitDto);
		} else {
			// 攻撃と防御 停止
			stand(gl, unitDto);
			stand(gl, targetUnitDto);
		}

		plusMotion();

		// Reports completion from frame 60 (80 - 20), while section1() keeps drawing until frame
		// 80.
		return frameCnt >= BASE_MOTION_END - 20;
	}


	/**
	 * セクション1
	 * @param gl GL10
	 * @param targetUnitDto ターゲットユニットDTO
	 */
	@Override
	protected void section1(GL10 gl, UnitDto targetUnitDto) {
		if( unitDto.battleSectionCnt == 1 ) {
			SoundUtil.battleSe(30);
		}

		// ターゲットカメラ
		if( unitDto.battleSectionCnt == 62 ) {
			// The camera tracks the target from count 62 and is released at count 78. damageMotion
			// is told to show the hit from count 63.
			Global.battleDto.cameraMoveFlg = true;
		} else 	if( unitDto.battleSectionCnt == 80 - 2 ) {
			Global.battleDto.cameraMoveFlg = false;
		}

		// ターゲット
		damageMotion(gl, targetUnitDto, unitDto.battleSectionCnt > 62);

		// 移動範囲
		GraphicUtil.setBasicTexture(
				gl, 1, 2.25f, 2, 1.5f,
				0, Global.battleInfoDto.texMoveRange, 1, 1,
				1, 1, 0, 0, 0, 0.5f);

		// エフェクト
		effect(gl, unitDto.battleX);

		// 攻撃モーション
		if( unitDto.battleSectionCnt >= 80 - 43 && unitDto.battleSectionCnt < 80 - 27 ) {
			// The attack pose spans counts 37 to 52. Zeroing the wait and motion counters at 37
			// starts the attack animation from motion count 0.
			if( unitDto.battleSectionCnt == 80 - 43 ) {
				unitDto.battleWaitCnt = 0;
				unitDto.battleMotionCnt = 0;
			}

			GraphicUtil.setBasicTexture(
				gl, unitDto.battleX, unitDto.battleY, unitDto.battleUnitSizeX, unitDto.battleUnitSizeY,
				0, unitDto.texture, UnitUtil.getAtkMotionX( unitDto.enemyFlg ), UnitUtil.getAtkMotionY( unitDto.battleMotionCnt ),
				16f / 32f, 6f / 32f,
				1, 1, 1, 1);
		} else {
			// Outside that window the move pose is drawn, including during the jump, when the jump
			// sprite is drawn on top of it.
			GraphicUtil.setBasicTexture(
				gl, unitDto.battleX, unitDto.battleY, unitDto.battleUnitSizeX, unitDto.battleUnitSizeY,
				0, unitDto.texture, UnitUtil.getMoveMotionX( unitDto.enemyFlg ), UnitUtil.getMoveMotionY( unitDto.battleMotionCnt ),
				16f / 32f, 6f / 32f,
				1, 1, 1, 1);
		}

		// ジャンプ
		if( unitDto.battleSectionCnt >= 80 - 27 && unitDto.battleSectionCnt < 80 - 16 ) {
			// The jump spans counts 53 to 63. battleSectionCnt - 53 runs from 0 to 10, exactly the
			// 11 entries of MOVE_UP_X, moving the sprite from 0.28 to 1.78 away from the unit.
			if( unitDto.battleSectionCnt == 80 - 27 ) SoundUtil.battleSe(17);

			// ジャンプ
			GraphicUtil.setBasicTexture(
				gl, unitDto.battleX + ( unitDto.enemyFlg ? MOVE_UP_X[ unitDto.battleSectionCnt - ( 80 - 27 ) ] : -MOVE_UP_X[ unitDto.battleSectionCnt - ( 80 - 27 ) ] ), unitDto.battleY - 0.16f, unitDto.battleUnitSizeX, unitDto.battleUnitSizeY,
				0, unitDto.texture, UnitUtil.getAtkMotionX( unitDto.enemyFlg ), 0.75f,
				16f / 32f, 6f / 32f,
				1, 1, 1, 1);
		}
	}


	/**
	 * エフェクト
	 * @param gl GL10
	 * @param x x座標
	 */
	protected void effect(GL10 gl, float x) {
		if( unitDto.atkCounter.effectCnt == 0 ) {
			// パーティクルの生成
			unitDto.atkCounter.ps1 = new ParticleSystem(100,2);
			unitDto.atkCounter.texture1 = Global.battleInfoDto.texParticle011;
			unitDto.atkCounter.effectEndCnt = 60;
		}

		if( unitDto.atkCounter.effectCnt < unitDto.atkCounter.effectEndCnt ) {
			// Adds one particle per call at height 2.9 until effectCnt reaches 60. The third
			// argument varies by ±0.025 around 2.7.
			unitDto.atkCounter.ps1.add(
					x,
					3 - 0.1f,
					( CommonUtil.random.nextFloat() - 0.5f ) * 0.05f + ( 3 - 0.3f ),
					0, 0,
					1, 1, 0.2f);
		}
		// The result is not used. The column keeps drawing through particleEnd after emission
		// stops.
		unitDto.atkCounter.particleEnd(gl);
	}


	/**
	 * 攻撃待機カウントの取得（対戦画面の最小サイズ時）
	 * @return 攻撃待機カウント
	 */
	@Override
	public int getMinHpBarWaitCnt() {
		return 25;
	}

}
