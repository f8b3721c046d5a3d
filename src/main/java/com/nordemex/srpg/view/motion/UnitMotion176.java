/*
 * Plays an attack in which the unit steps forward and then holds an attack pose while a banded
 * particle beam streams out, recoiling slightly once the hit lands. attack() runs section1() for
 * frames 0 to 7 and section2() from frame 8 up to 84, calling initMotionCnt() and playing a sound
 * at the switch; after that it draws both units standing. section2() places the unit at the point
 * section1()'s step ended (8 × 0.058) and feeds effect() the beam origin. Both particle systems
 * live in unitDto.atkCounter, which is replaced at frame 0. The camera follows the target from
 * count 16 to count 70.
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
public class UnitMotion176 extends AbstractMotion implements UnitMotion {

	/** シリアルバージョンUID */
	private static final long serialVersionUID = 1L;

	// 基本モーション1
	protected static final int BASE_MOTION_1 = 8;

	// 基本モーション終了
	protected static final int BASE_MOTION_END = 85;

	/**
	 * 攻撃
	 * @param gl GL10
	 * @param targetUnitDto ターゲットユニットDTO
	 */
	@Override
	public boolean attack(GL10 gl, UnitDto targetUnitDto) {
		if( frameCnt == 0 ) unitDto.atkCounter = new Counter();

		if( frameCnt < BASE_MOTION_1 ) {
			section1(gl, targetUnitDto);
		} else if( frameCnt < BASE_MOTION_END ) {
			if( frameCnt == BASE_MOTION_1 ) {
				initMotionCnt();
				SoundUtil.battleSe(34);
			}
			section2(gl, targetUnitDto);
		} else {
			stand(gl, unitDto);
			stand(gl, targetUnitDto);
		}

		plusMotion();

		// Reports completion from frame 65 (85 - 20), while section2() still draws until frame 85.
		return frameCnt >= BASE_MOTION_END - 20;
	}


	/**
	 * セクション1
	 * @param gl GL10
	 * @param targetUnitDto ターゲットユニットDTO
	 */
	@Override
	protected void section1(GL10 gl, UnitDto targetUnitDto) {
		// 攻撃と防御 停止
		stand(gl, targetUnitDto);

		// 前進
		GraphicUtil.setBasicTexture(
			gl, unitDto.battleX + ( unitDto.enemyFlg ? unitDto.battleSectionCnt : -unitDto.battleSectionCnt ) * 0.058f, unitDto.battleY, unitDto.battleUnitSizeX, unitDto.battleUnitSizeY,
			0, unitDto.texture, UnitUtil.getMoveMotionX( unitDto.enemyFlg ), UnitUtil.getMoveMotionY( unitDto.battleMotionCnt ),
			16f / 32f, 6f / 32f,
			1, 1, 1, 1);
	}


	/**
	 * セクション2
	 * @param gl GL10
	 * @param targetUnitDto ターゲットユニットDTO
	 */
	protected void section2(GL10 gl, UnitDto targetUnitDto) {
		// Count 16 is the impact: the camera starts tracking and the sound plays a second time.
		// From count 17, damageMotion shows the hit.
		if( unitDto.battleSectionCnt == 16 ) {
			// 弾着
			Global.battleDto.cameraMoveFlg = true;
			SoundUtil.battleSe(34);
		} else if( unitDto.battleSectionCnt == 85 - 15 ) {
			// ターゲットカメラ解除
			Global.battleDto.cameraMoveFlg = false;
		}

		damageMotion(gl, targetUnitDto, unitDto.battleSectionCnt > 16);
		// X starts at the 0.464 offset section1 reached. From count 16 it adds (count - 8) × 0.006
		// in the opposite direction: 0.048 at count 16 and 0.072 at count 20. The attack frame
		// animates before count 16 and then holds frame 3.
		GraphicUtil.setBasicTexture(
			gl, unitDto.battleX + ( unitDto.enemyFlg ? 8 : -8) * 0.058f + ( unitDto.battleSectionCnt < 16 ? 0 : ( unitDto.battleSectionCnt - 8 ) * 0.006f * ( unitDto.enemyFlg ? -1 : 1 ) ), unitDto.battleY, unitDto.battleUnitSizeX, unitDto.battleUnitSizeY,
			0, unitDto.texture, UnitUtil.getAtkMotionX( unitDto.enemyFlg ), UnitUtil.getAtkMotionY( unitDto.battleSectionCnt < 16 ? unitDto.battleMotionCnt : 3 ),
			16f / 32f, 6f / 32f,
			1, 1, 1, 1);

		// エフェクト
		if( unitDto.battleSectionCnt > 12 ) {
			// Emission starts at count 13, three counts before the impact, 0.13 below the unit.
			// Its x drifts by count × 0.006 from the stepped-forward offset.
			effect(gl, unitDto.battleX + ( unitDto.enemyFlg ? 8 : -8) * 0.058f + ( unitDto.battleSectionCnt ) * 0.006f * ( unitDto.enemyFlg ? -1 : 1 ), unitDto.battleY - 0.13f);
		}
	}


	/**
	 * エフェクト
	 * @param gl GL10
	 * @param x x座標
	 * @param y y座標
	 */
	protected boolean effect(GL10 gl, float x, float y) {
		// When effectCnt is 0, builds ps1 for the beam body and ps2 for the sparks. Emission stops
		// at effectCnt 70.
		if( unitDto.atkCounter.effectCnt == 0 ) {
			// パーティクルの生成
			unitDto.atkCounter.ps1 = new ParticleSystem(200, 5);
			unitDto.atkCounter.texture1 = Global.battleInfoDto.texParticle006;
			unitDto.atkCounter.ps2 = new ParticleSystem(400,20);
			unitDto.atkCounter.texture2 = Global.battleInfoDto.texParticle001;
			unitDto.atkCounter.effectEndCnt = 70;
		}

		if( unitDto.atkCounter.effectCnt < unitDto.atkCounter.effectEndCnt ) {
			for( int i = 0; i < 5; i ++ ) {
				// Five sparks per call start 0.2 from x. Their fourth argument reaches up to 0.3,
				// with its sign set by enemyFlg, and their last three arguments are random.
				unitDto.atkCounter.ps2.add(
						( unitDto.enemyFlg ? 0.2f : -0.2f ) + x,
						y,
						0.2f * CommonUtil.random.nextFloat(),
						( CommonUtil.random.nextFloat() ) * ( unitDto.enemyFlg ? -0.3f : 0.3f ),
						( CommonUtil.random.nextFloat() - 0.5f ) * 0.05f,
						CommonUtil.random.nextFloat(), CommonUtil.random.nextFloat(), CommonUtil.random.nextFloat());
			}

			// Each call adds an outer particle 1.35 from x with third argument 2.5 and an inner
			// one 1 from x with 1.5. The outer particle's last three arguments change every 10
			// counts, through (1,0,0), (1,0.5,0), (1,1,0), (0,1,0), (0,1,1), (0,0,1) and (1,0,1),
			// while the inner one stays (1,1,1). The seven bands cover every count below 70.
			if( unitDto.atkCounter.effectCnt < 10 ) {
				unitDto.atkCounter.ps1.add( ( unitDto.enemyFlg ? 1.35f : -1.35f ) + x, y, 2.5f, 0, 0, 1, 0, 0);
				unitDto.atkCounter.ps1.add( ( unitDto.enemyFlg ? 1 : -1 ) + x, y, 1.5f, 0, 0, 1, 1, 1);
			} else if( unitDto.atkCounter.effectCnt < 20 ) {
				unitDto.atkCounter.ps1.add( ( unitDto.enemyFlg ? 1.35f : -1.35f ) + x, y, 2.5f, 0, 0, 1, 0.5f, 0);
				unitDto.atkCounter.ps1.add( ( unitDto.enemyFlg ? 1 : -1 ) + x, y, 1.5f, 0, 0, 1, 1, 1);
			} else if( unitDto.atkCounter.effectCnt < 30 ) {
				unitDto.atkCounter.ps1.add( ( unitDto.enemyFlg ? 1.35f : -1.35f ) + x, y, 2.5f, 0, 0, 1, 1, 0);
				unitDto.atkCounter.ps1.add( ( unitDto.enemyFlg ? 1 : -1 ) + x, y, 1.5f, 0, 0, 1, 1, 1);
			} else if( unitDto.atkCounter.effectCnt < 40 ) {
				unitDto.atkCounter.ps1.add( ( unitDto.enemyFlg ? 1.35f : -1.35f ) + x, y, 2.5f, 0, 0, 0, 1, 0);
				unitDto.atkCounter.ps1.add( ( unitDto.enemyFlg ? 1 : -1 ) + x, y, 1.5f, 0, 0, 1, 1, 1);
			} else if( unitDto.atkCounter.effectCnt < 50 ) {
				unitDto.atkCounter.ps1.add( ( unitDto.enemyFlg ? 1.35f : -1.35f ) + x, y, 2.5f, 0, 0, 0, 1, 1);
				unitDto.atkCounter.ps1.add( ( unitDto.enemyFlg ? 1 : -1 ) + x, y, 1.5f, 0, 0, 1, 1, 1);
			} else if( unitDto.atkCounter.effectCnt < 60 ) {
				unitDto.atkCounter.ps1.add( ( unitDto.enemyFlg ? 1.35f : -1.35f ) + x, y, 2.5f, 0, 0, 0, 0, 1);
				unitDto.atkCounter.ps1.add( ( unitDto.enemyFlg ? 1 : -1 ) + x, y, 1.5f, 0, 0, 1, 1, 1);
			} else if( unitDto.atkCounter.effectCnt < 70 ) {
				unitDto.atkCounter.ps1.add( ( unitDto.enemyFlg ? 1.35f : -1.35f ) + x, y, 2.5f, 0, 0, 1, 0, 1);
				unitDto.atkCounter.ps1.add( ( unitDto.enemyFlg ? 1 : -1 ) + x, y, 1.5f, 0, 0, 1, 1, 1);
			}
		}
		return unitDto.atkCounter.particleEnd(gl);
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
