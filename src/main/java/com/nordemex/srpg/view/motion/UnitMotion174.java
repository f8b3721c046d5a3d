/*
 * Plays a four-stage attack frame by frame: the unit rises with a particle trail, holds an attack
 * pose, fires a shot that travels down a 30° line, and then drops back. attack() picks the stage
 * from frameCnt and calls initMotionCnt() on each stage's first frame. It then hands off to
 * section(), which works out a vertical offset and sprite frame and draws the unit; in stage 3 it
 * also draws the weapon sprite and its trail. Particle state lives in unitDto.atkCounter, which is
 * replaced at frame 0 and again at frame 42, so effect1 and effect2 each start on a new Counter.
 * Global.battleDto.cameraMoveFlg is turned on at the hit and off three frames before the end.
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
public class UnitMotion174 extends AbstractMotion implements UnitMotion {

	/** シリアルバージョンUID */
	private static final long serialVersionUID = 1L;

	// 上昇量（Y方向）
	protected static final float[] MOVE_UP_Y = { 0.2f ,0.35f, 0.47f, 0.57f, 0.65f, 0.67f, 0.72f, 0.75f, 0.77f, 0.77f, 0.75f, 0.72f, 0.7f, 0.7f, 0.7f, 0.7f, 0.7f, 0.7f, 0.7f, 0.7f, 0.7f, 0.7f, 0.7f, 0.7f, 0.7f, 0.7f, 0.7f, 0.7f };
	/**
	 * Weapon offsets for stage 3, indexed by battleSectionCnt. Its 12 entries match the gunFlg
	 * window (counts 0 to 11), so every lookup in section() stays in range.
	 */
	protected static final float[] SECTION4_UP_X = { 0.26f ,0.3f, 0.36f, 0.44f, 0.54f, 0.66f, 0.8f, 0.96f, 1.12f, 1.28f, 1.44f, 1.6f };

	// 基本モーション開始
	protected static final int MOTION_1 = 28;

	// 基本モーション開始
	protected static final int MOTION_2 = 42;

	// 基本モーション開始
	protected static final int MOTION_3 = 77;

	// 基本モーション終了
	protected static final int BASE_MOTION_END = 84;

	// 射角計算用
	private float yTan;

	/**
	 * コンストラクタ
	 */
	public UnitMotion174() {
		// 射角計算（30度）
		yTan = (float)Math.tan( 0.5235987755982988 );
	}


	/**
	 * 攻撃
	 * @param gl GL10
	 * @param targetUnitDto ターゲットユニットDTO
	 */
	@Override
	public boolean attack(GL10 gl, UnitDto targetUnitDto) {
		boolean result = true;

		// A new Counter on the first frame lets effect1 run its effectCnt == 0 setup.
		if( frameCnt == 0 ) unitDto.atkCounter = new Counter();

		if( frameCnt < MOTION_1 ) {
			section(1, gl, targetUnitDto);
		} else if( frameCnt < MOTION_2 ) {
			if( frameCnt == MOTION_1 ) {
				// section() reads battleSectionCnt as a count within the current stage, and this
				// call at each stage boundary is relied on to restart it.
				initMotionCnt();
			}
			section(2, gl, targetUnitDto);
		} else if( frameCnt < MOTION_3 ) {
			if( frameCnt == MOTION_2 ) {
				// Replaces the Counter used by effect1, so effect2 starts on its own counts and
				// builds its own particle systems.
				unitDto.atkCounter = new Counter();
				initMotionCnt();
				SoundUtil.battleSe(17);
			}
			section(3, gl, targetUnitDto);
		} else if( frameCnt < BASE_MOTION_END ) {
			if( frameCnt == MOTION_3 ) {
				initMotionCnt();
			}
			// ターゲットカメラ解除
			if( frameCnt == BASE_MOTION_END - 3 ) Global.battleDto.cameraMoveFlg = false;
			section(4, gl, targetUnitDto);
		} else {
			// 攻撃と防御 停止
			stand(gl, unitDto);
			// Past frame 84, both units are drawn standing on every call.
			stand(gl, targetUnitDto);
		}

		plusMotion();


		// Frames before 67 (84 - 17) return false. From 67 on, the method returns true even though
		// stages 3 and 4 are still drawing. The check reads frameCnt after plusMotion().
		if( frameCnt < BASE_MOTION_END - 17 ) {
			// 処理中
			result = false;
		}

		return result;
	}


	/**
	 * セクション
	 * @param section セクション
	 * @param gl GL10
	 * @param targetUnitDto ターゲットユニットDTO
	 */
	protected void section(int section, GL10 gl, UnitDto targetUnitDto) {
		// Offset added to battleY for the unit sprite. It stays 0 for a section number outside 1
		// to 4.
		float sectionY = 0;
		float drawMotionX = 0;
		float drawMotionY = 0;
		// True only in stage 3 while battleSectionCnt < 12. It controls both the weapon sprite and
		// the moving effect2 emitter.
		boolean gunFlg = false;

		switch( section ) {
		case 1:
			// 攻撃と防御 停止
			stand(gl, targetUnitDto);

			// モーション
			drawMotionX = UnitUtil.getMoveMotionX( unitDto.enemyFlg );
			// For the first 8 counts, the rising sprite holds motion frame 2 instead of animating.
			if( unitDto.battleSectionCnt < 8 ) {
				// 序盤は静止画にする
				drawMotionY = UnitUtil.getMoveMotionY( 2 );
			} else {
				drawMotionY = UnitUtil.getMoveMotionY( unitDto.battleMotionCnt );
			}


			// 上昇
			sectionY = MOVE_UP_Y[ unitDto.battleSectionCnt ];

			// The sound plays at count 10, one count before effect1 starts emitting.
			if( unitDto.battleSectionCnt == 10 ) {
				SoundUtil.battleSe(24);
			}

			if( unitDto.battleSectionCnt > 10 ) {
				// Trail particles are placed at the sprite's current height, so they rise with it.
				effect1(gl, unitDto.battleX, unitDto.battleY + sectionY);
			}

			break;
		case 2:
			// 攻撃と防御 停止
			stand(gl, targetUnitDto);

			// Index 27 is the last entry (0.7), which holds the height reached at the end of stage
			// 1.
			sectionY = MOVE_UP_Y[ 27 ];
			drawMotionX = UnitUtil.getAtkMotionX( unitDto.enemyFlg );
			drawMotionY = UnitUtil.getAtkMotionY( unitDto.battleMotionCnt );

			break;
		case 3:

			sectionY = MOVE_UP_Y[ 27 ];
			gunFlg = true;
			// The weapon sprite and its emitter move only for counts 0 to 11. From count 12 the
			// shot is no longer drawn.
			if( unitDto.battleSectionCnt < 12 ) {
				// タメ中は静止
			} else {
				gunFlg = false;
			}
			drawMotionX = UnitUtil.getAtkMotionX( unitDto.enemyFlg );
			drawMotionY = UnitUtil.getAtkMotionY( 3 );

			// From count 11, the target plays its damage motion and the camera tracks it.
			if( unitDto.battleSectionCnt > 10 ) {
				damageMotion(gl, targetUnitDto, true);
				Global.battleDto.cameraMoveFlg = true;
			} else {
				// 攻撃と防御 停止
				stand(gl, targetUnitDto);
			}

			if( gunFlg ) {
				// The emitter sits 0.1 below the weapon sprite. At count 0 the offset is 0.26
				// across and (1.2 - 0.26) × tan 30° ≈ 0.54 up; at count 11 it is 1.6 across and
				// about -0.23, so the shot descends along a 30° line.
				effect2(gl, unitDto.battleX + ( unitDto.enemyFlg ? SECTION4_UP_X[ unitDto.battleSectionCnt ] : -SECTION4_UP_X[ unitDto.battleSectionCnt ] ), unitDto.battleY + ( 1.2f - SECTION4_UP_X[ unitDto.battleSectionCnt ] ) * yTan - 0.1f, targetUnitDto);
			} else {
				// パーティクルの更新・描画を続けるため呼び出す
				effect2(gl, -1, -1, targetUnitDto);
			}
			break;
		case 4:
			// 攻撃と防御 停止
			stand(gl, targetUnitDto);

			sectionY = MOVE_UP_Y[ 27 ];
			// The height drops 0.1 per count from 0.7, so count 7 brings the unit back to about
			// battleY.
			sectionY -= 0.1f * unitDto.battleSectionCnt;
			break;
		default:
			break;
		}

		// The unit sprite is drawn for every section value, using the offset and frame chosen
		// above.
		GraphicUtil.setBasicTexture(
				gl, unitDto.battleX, unitDto.battleY + sectionY, unitDto.battleUnitSizeX, unitDto.battleUnitSizeY,
				0, unitDto.texture, drawMotionX, drawMotionY,
				16f / 32f, 6f / 32f,
				1, 1, 1, 1);

		// The weapon sprite is drawn at 1.5 times the unit size, along the same path as effect2's
		// emitter.
		if( gunFlg ) {
			// 武器モーション
			GraphicUtil.setBasicTexture(
					gl, unitDto.battleX + ( unitDto.enemyFlg ? SECTION4_UP_X[ unitDto.battleSectionCnt ] : -SECTION4_UP_X[ unitDto.battleSectionCnt ] ), unitDto.battleY + ( 1.2f - SECTION4_UP_X[ unitDto.battleSectionCnt ] ) * yTan, unitDto.battleUnitSizeX * 1.5f, unitDto.battleUnitSizeY * 1.5f,
					0, unitDto.texture, UnitUtil.getAtkMotionX( unitDto.enemyFlg ), 0.75f,
					16f / 32f, 6f / 32f,
					1, 1, 1, 1);
		}

	}


	/**
	 * エフェクト1
	 * @param gl GL10
	 * @param x x座標
	 * @param y y座標
	 */
	protected boolean effect1(GL10 gl, float x, float y) {
		// effectCnt is not advanced in this method. A call with effectCnt 0 builds the trail
		// system and sets its emission limit to 13.
		if( unitDto.atkCounter.effectCnt == 0 ) {
			// パーティクルの生成
			unitDto.atkCounter.ps1 = new ParticleSystem(500,15);
			unitDto.atkCounter.texture1 = Global.battleInfoDto.texParticle001;
			unitDto.atkCounter.effectEndCnt = 13;
		}

		if( unitDto.atkCounter.effectCnt < unitDto.atkCounter.effectEndCnt ) {
			// Adds 20 particles per call while effectCnt is below 13. After that, particleEnd
			// keeps drawing the particles already emitted.
			for( int i = 0; i < 20; i ++ ) {
				unitDto.atkCounter.ps1.add(
						x,
						y,
						CommonUtil.random.nextFloat() * 0.4f,
						( CommonUtil.random.nextFloat() - 0.5f ) * 0.3f,
						( CommonUtil.random.nextFloat() - 0.1f ) * 0.1f,
						1, 1, 1);
			}
		}

		return unitDto.atkCounter.particleEnd(gl);
	}


	/**
	 * エフェクト2
	 * @param gl GL10
	 * @param x x座標
	 * @param y y座標
	 * @param targetUnitDto ターゲットユニットDTO
	 */
	protected boolean effect2(GL10 gl, float x, float y, UnitDto targetUnitDto) {
		// Builds ps1 for the shot trail and ps2 for the impact rings. Emission from both stops at
		// effectCnt 20.
		if( unitDto.atkCounter.effectCnt == 0 ) {
			// パーティクルの生成
			unitDto.atkCounter.ps1 = new ParticleSystem(300, 20);
			unitDto.atkCounter.texture1 = Global.battleInfoDto.texParticle001;
			unitDto.atkCounter.ps2 = new ParticleSystem(200, 3);
			unitDto.atkCounter.texture2 = Global.battleInfoDto.texParticle001;

			unitDto.atkCounter.effectEndCnt = 20;
		}

		if( unitDto.atkCounter.effectCnt < unitDto.atkCounter.effectEndCnt ) {
			for( int i = 0; i < 10; i ++ ) {
				unitDto.atkCounter.ps1.add(
						x,
						y,
						CommonUtil.random.nextFloat() * 0.15f,
						CommonUtil.random.nextFloat() * ( unitDto.enemyFlg ? -0.03f : 0.03f ),
						CommonUtil.random.nextFloat() * 0.03f,
						1, 1, 1);
			}

			// 着弾時ヒットエフェクト
			if( unitDto.atkCounter.effectCnt > 8 ) {
				// Ring of 12 points every 30° (Math.PI / 180 converts degrees to radians), with the
				// radius growing 0.08 per count after 8, e.g. effectCnt 12 gives 0.32.
				for( int i = 0; i < 360; i += 30 ) {
					unitDto.atkCounter.ps2.add(
							targetUnitDto.battleX + (float)Math.cos( i * (Math.PI / 180) ) * 0.08f * ( unitDto.atkCounter.effectCnt - 8),
							targetUnitDto.battleY + (float)Math.sin( i * (Math.PI / 180) ) * 0.08f * ( unitDto.atkCounter.effectCnt - 8),
							0.12f + ( unitDto.atkCounter.effectCnt - 8 ) * 0.05f,
							0,
							0,
							0.5f, 1, 1);
				}
			}

			// ヒットエフェクト
			if( unitDto.atkCounter.effectCnt > 15 ) {
				// The second ring has 9 points every 40° and starts at effectCnt 16. For example,
				// effectCnt 18 gives radius 0.24 and a third argument of 0.25. Both rings add
				// particles only while effectCnt < 20.
				for( int i = 0; i < 360; i += 40 ) {
					unitDto.atkCounter.ps2.add(
							targetUnitDto.battleX + (float)Math.cos( i * (Math.PI / 180) ) * 0.08f * ( unitDto.atkCounter.effectCnt - 15),
							targetUnitDto.battleY + (float)Math.sin( i * (Math.PI / 180) ) * 0.08f * ( unitDto.atkCounter.effectCnt - 15),
							0.1f + ( unitDto.atkCounter.effectCnt - 15 ) * 0.05f,
							0,
							0,
							1, 1, 1);
				}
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
		return 22;
	}

}
