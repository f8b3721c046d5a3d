/*
 * Draws a four-stage special attack, choosing the stage from frameCnt on each call to attack.
 * Below 16 it shows the wind-up, from 16 to 31 the move, and from 32 to 71 the strike, which plays
 * sound 31, sets the shared camera flag and throws falling particles at the target. From 72 to 84
 * the camera returns, and after that both units stand. initMotionCnt is called on the first frame
 * of each stage after the wind-up. The strike's particles build up in unitDto.atkEffectList, which
 * persists from one call to the next.
 */
package com.nordemex.srpg.view.motion;

import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.gl.Effect;
import com.nordemex.srpg.gl.GraphicUtil;
import com.nordemex.srpg.util.CommonUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.SoundUtil;
import com.nordemex.srpg.util.UnitUtil;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * 移動攻撃(予備動作後、移動攻撃)
 *
 */
public class UnitMotion170 extends AbstractMotion implements UnitMotion {

	/** シリアルバージョンUID */
	private static final long serialVersionUID = 1L;

	protected static final int MOTION_3 = 72;
	protected static final int BASE_MOTION_END = 85;

	public UnitMotion170() {
		super();
	}

	/**
	* {@inheritDoc}
	*/
	@Override
	public boolean attack(GL10 gl, UnitDto targetUnitDto) {
		// Completion is reported from frameCnt 52 on, so later calls still draw the rest of the
		// strike and the camera-return stage while already returning true.
		boolean finishFlg = true;

		if (frameCnt < 16) {
			//特殊技予備動作
			this.section1(gl, targetUnitDto);
		} else if (frameCnt < 32) {
			//移動
			if (frameCnt == 16) {
				this.initMotionCnt();
			}

			// The flag becomes true only once battleSectionCnt exceeds 8, that is from 9 onward.
			this.section2(gl, targetUnitDto, unitDto.battleSectionCnt > 8);
		} else if (frameCnt < MOTION_3) {
			//攻撃モーション
			if (frameCnt == 32) {
				this.initMotionCnt();
				SoundUtil.battleSe(31);
				// The camera flag stays set for the whole strike and is cleared on entering the
				// camera-return stage at MOTION_3.
				Global.battleDto.cameraMoveFlg = true;
			}

			this.section3(gl, targetUnitDto);
		} else if (frameCnt < BASE_MOTION_END) {
			//カメラ元に戻る
			if (frameCnt == MOTION_3) {
				this.initMotionCnt();
				Global.battleDto.cameraMoveFlg = false;
			}

			this.sectionEnd(gl, targetUnitDto);
		} else {
			//終了設定
			this.stand(gl,unitDto);
			// From BASE_MOTION_END (85) on, both units are drawn in their standing pose.
			this.stand(gl,targetUnitDto);
		}

		this.plusMotion();

		if (frameCnt < 52) {
			finishFlg = false;
		}

		return finishFlg;
	}

	/**
	 * 攻撃セクション3
	 *
	 * @param gl             GL描画オブジェクト
	 * @param targetUnitDto  対象ユニットDTO
	 */
	protected void section3(GL10 gl, UnitDto targetUnitDto) {
		//ガード側のダメージ処理
		this.damageMotion(gl, targetUnitDto, true);

		//攻撃側のエフェクト
		effect(gl, targetUnitDto.battleX, targetUnitDto.battleY - 0.15f);

		//攻撃側の描画
		GraphicUtil.setBasicTexture(gl,
				unitDto.battleX + (unitDto.enemyFlg ? this.getDistance(unitDto) : -this.getDistance(unitDto)),
				unitDto.battleY,
				unitDto.battleUnitSizeX,
				unitDto.battleUnitSizeY,
				0,
				unitDto.texture,
				UnitUtil.getAtkMotionX(unitDto.enemyFlg),
				UnitUtil.getAtkMotionY(unitDto.battleMotionNoWaitCnt),
				0.5f,
				0.1875f,
				1.0f,
				1.0f,
				1.0f,
				1.0f);
	}

	/**
	 * 攻撃時のエフェクト
	 * @param gl
	 * @param x     XY座標(X)
	 * @param y     XY座標(Y)
	 */
	protected void effect(GL10 gl, float x, float y) {
		// The list is rebuilt only when battleSectionCnt is 0. Each later call appends one more
		// particle and redraws every earlier one, so the burst grows by one particle per call.
		if (unitDto.battleSectionCnt == 0) {
			unitDto.atkEffectList = new ArrayList<Effect>();
		}

		for (int j = 0; j < 1; j++) {
			float t = 0f; // 時間
			// dt is 0.05 ± 0.005, gravity is 6.48 ± 0.5, and angle and speed each range from 50 to
			// 90.
			float dt = 0.05f + (CommonUtil.random.nextFloat() - 0.5f) * 0.01f; // 時間間隔
			float g = 6.48f + (CommonUtil.random.nextFloat() - 0.5f); // 重力
			float ang = 70f + (CommonUtil.random.nextFloat() - 0.5f) * 40f; // 投げる向き
			float ve = 70f + (CommonUtil.random.nextFloat() - 0.5f) * 40f; // 投げる速さ
			// The horizontal direction is picked at random. For example, ang 70, ve 70 and dt 0.05
			// give |vx| ≈ 0.342 × 3.5 ≈ 1.20 and vy ≈ 0.940 × 3.5 ≈ 3.29.
			float vx = (float) Math.cos(ang * Math.PI / 180f) * ve * dt * (CommonUtil.random.nextBoolean() ? 1.0f : -1.0f); // 投げる速さX
			float vy = (float) Math.sin(ang * Math.PI / 180f) * ve * dt; // 投げる速さY

			Effect effect = new Effect();
			effect.texture1 = Global.battleInfoDto.texParticle018;
			effect.endFrame = 30;
			// The whole 30-entry trajectory is computed up front, one entry per frame of the
			// effect.
			effect.x = new float[effect.endFrame];
			effect.y = new float[effect.endFrame];
			effect.sizeX = new float[effect.endFrame];
			effect.sizeY = new float[effect.endFrame];
			effect.angle = new float[effect.endFrame];
			effect.addFlg = true;
			effect.u = 0.0f;
			effect.w = 1.0f;
			effect.h = 1.0f;
			effect.v = 0.0f;
			effect.r = 1.0f;
			effect.g = 0.0f;
			// The colour is full red with no green and a random blue of 0 to 0.5.
			effect.b = CommonUtil.random.nextFloat() / 2;
			effect.a = 1.0f;

			for (int i = 0; i < effect.endFrame; i++) {
				// 粒子の座標計算
				effect.x[i] = vx * t + x;
				// The height follows a projectile arc, y0 + vy·t − g·t²/2. At the last entry t =
				// 29 × 0.033 ≈ 0.957, so with vy 3.29 and g 6.48 the particle sits about 3.15 −
				// 2.97 ≈ 0.18 above y0.
				effect.y[i] = vy * t + y - (float) (Math.pow(t, 2)/ 2) * g;

				// The size grows linearly from 0.1 at entry 0 to 0.39 at entry 29.
				effect.sizeX[i] = 0.1f + i * 0.01f;
				effect.sizeY[i] = 0.1f + i * 0.01f;
				// The sign is drawn afresh for each entry, so the rotation of ±30·i can jump
				// between directions from one entry to the next.
				effect.angle[i] = (CommonUtil.random.nextBoolean() ? 30 : -30) * i;
				t += 0.033f;
			}

			unitDto.atkEffectList.add(effect);
		}

		for (Effect effect : unitDto.atkEffectList) {
			effect.draw(gl);
		}
	}

	@Override
	public int getMinHpBarWaitCnt() {
		// The minimum wait before the HP bar moves is a fixed 38.
		return 38;
	}

}
