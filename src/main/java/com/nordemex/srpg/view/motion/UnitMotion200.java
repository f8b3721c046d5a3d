/*
 * Draws one unit's battle attack animation. The unit advances along the MOVE_X and MOVE_Y offset
 * tables while swinging, trailed by a dim copy of itself and by particles, then hops back spinning
 * before both units are drawn standing. attack is the per-frame entry point and hands off by
 * frameCnt, to section1 before frame 72 and to sectionEnd until frame 86. The steps share state
 * through unitDto.battleSectionCnt, unitDto.atkCounter and Global.battleDto.cameraMoveFlg. effect
 * reads the Counter that attack creates at frame 0, so attack must run that frame before any
 * effect call.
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

public class UnitMotion200 extends AbstractMotion implements UnitMotion {

	private static final long serialVersionUID = 1L;

	/** 基本モーション1から次の基本モーションへ辿り着くまでのフレーム数 */
	protected final static int BASE_MOTION_1 = 72;

	/** 基本モーション終了時のカウント */
	protected final static int BASE_MOTION_END = BASE_MOTION_1 + 14;

	/** 引っかかるテーブルX */
	protected final static float[] MOVE_X = {0.3f, 0.55f, 0.75f, 0.92f, 0.92f, 0.92f, 0.92f, 0.92f, 0.92f, 0.82f, 0.72f, 0.62f, 0.52f, 0.42f, 0.42f, 0.42f, 0.42f, 0.62f, 0.77f, 0.87f, 0.92f, 0.92f, 0.92f, 0.92f, 0.92f, 0.92f, 0.88f, 0.84f, 0.8f, 0.76f, 0.72f, 0.68f, 0.64f, 0.6f, 0.56f, 0.52f, 0.52f, 0.52f, 0.52f, 0.52f, 0.52f, 0.52f, 0.52f, 0.52f, 0.52f, 0.52f, 0.52f, 0.52f, 0.52f, 0.52f, 0.52f, 0.82f, 1.07f, 1.27f, 1.42f, 1.43f, 1.44f, 1.45f, 1.46f, 1.47f, 1.48f, 1.49f, 1.5f, 1.45f, 1.45f, 1.45f, 1.45f, 1.45f, 1.45f, 1.45f, 1.45f, 1.45f};

	/** 引っかかるテーブルY */
	protected final static float[] MOVE_Y = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0.06f, 0.11f, 0.15f, 0.17f, 0.18f, 0.18f, 0.17f, 0.15f, 0.11f, 0.06f, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

	/** 戻りのテーブルX */
	protected final static float MOVE_BACK_X = 0.103f;

	/** 戻りのテーブルY */
	protected final static float[] MOVE_BACK_Y = {0.1f, 0.18f, 0.24f, 0.28f, 0.3f, 0.31f, 0.32f, 0.32f, 0.31f, 0.3f, 0.28f, 0.24f, 0.18f, 0.1f};

	/**
	 * 攻撃モーション
	 */
	@Override
	public boolean attack(final GL10 gl, final UnitDto targetUnitDto) {

		// Stays false until the frame check after plusMotion.
		boolean end = false;

		if (frameCnt == 0) {
			// A fresh Counter per attack resets the effect count and the particle system, which
			// effect then builds on its first call.
			unitDto.atkCounter = new Counter();
		}

		if (frameCnt < BASE_MOTION_1) {

			// ２つの画像で杖を振る
			section1(gl, targetUnitDto);
		} else if (frameCnt < BASE_MOTION_END) {

			// On the first return frame the section count restarts and the camera flag set in
			// section1 is cleared.
			if (frameCnt == BASE_MOTION_1) {

				initMotionCnt();
				Global.battleDto.cameraMoveFlg = false;
			}

			// 戻り
			sectionEnd(gl, targetUnitDto);

		} else {

			stand(gl, unitDto);
			stand(gl, targetUnitDto);
		}

	    plusMotion();

	    // Completion is tested against 62 after plusMotion, not against BASE_MOTION_END.
	    if (frameCnt >= 62) {
	    	end = true;
	    }

		return end;
	}

	/**
	 * 杖を振る
	 * @param gl
	 * @param targetUnitDto
	 */
	@Override
	protected void section1(final GL10 gl, final UnitDto targetUnitDto) {

		// 移動範囲描画
		GraphicUtil.setBasicTexture(gl, 1f, 2.25f, 2f, 1.5f, 0f, Global.battleInfoDto.texMoveRange, 1f, 1f, 1f, 1f, 0, 0, 0, frameCnt >= 10 ? 0.5f : 0.05f * frameCnt);

		// The flag becomes true from battleSectionCnt 5 onward.
		damageMotion(gl, targetUnitDto, unitDto.battleSectionCnt > 4);

		// 移動加算
		float battleX = unitDto.battleX;
		float battleY = unitDto.battleY;

		// エフェクト
		effect(gl, battleX + (unitDto.enemyFlg ? MOVE_X[unitDto.battleSectionCnt] : -MOVE_X[unitDto.battleSectionCnt]), battleY + MOVE_Y[unitDto.battleSectionCnt]);

		int selectionY;

		// This chain picks the image for the trailing copy, which lags four sections behind. At
		// battleSectionCnt 10, for example, 10 - 4 = 6 is below 8, so selectionY = 6 - 4 = 2. When
		// battleSectionCnt is below 4 the value can go negative, but the copy is not drawn then.
		if (unitDto.battleSectionCnt - 4 < 4) {

			// 構え
			// 構え終了後画像選択
			selectionY = unitDto.battleSectionCnt - 4;
		} else if (unitDto.battleSectionCnt - 4 < 8) {

			// 攻撃１
			// 攻撃終了後画像選択
			selectionY = unitDto.battleSectionCnt - 4 - 4;
		} else if (unitDto.battleSectionCnt - 4 < 17) {

			selectionY = 0;
		} else if (unitDto.battleSectionCnt - 4 < 21) {

			// 射撃１
			// 射撃終了後画像選択
			selectionY = unitDto.battleSectionCnt - 4 - 17;
		} else if (unitDto.battleSectionCnt - 4 < 25) {

			// 射撃２
			// 射撃終了後画像選択
			selectionY = unitDto.battleSectionCnt - 4 - 21;
		} else if (unitDto.battleSectionCnt - 4 < 50) {

			selectionY = 0;
		} else if (unitDto.battleSectionCnt - 4 < 54) {

			// 攻撃２
			// 攻撃終了後画像選択
			selectionY = unitDto.battleSectionCnt - 4 - 50;
		} else {

			selectionY = 3;
		}

		// エフェクトより後に描画すること
		if (unitDto.battleSectionCnt >= 4) {

			// The trailing copy takes its X offset from four sections earlier but its Y from the
			// current section. It is tinted to 0.1 in each colour channel and drawn before the
			// main image, so the main image covers it.
			GraphicUtil.setBasicTexture(gl, battleX + (unitDto.enemyFlg ? MOVE_X[unitDto.battleSectionCnt - 4] : -MOVE_X[unitDto.battleSectionCnt - 4]), battleY + MOVE_Y[unitDto.battleSectionCnt], unitDto.battleUnitSizeX, unitDto.battleUnitSizeY, 0, unitDto.texture, UnitUtil.getAtkMotionX(unitDto.enemyFlg), UnitUtil.getAtkMotionY(selectionY), 0.5f, 0.1875f, 0.1f, 0.1f, 0.1f, 1f);
		}

		// 画像選択
		if (unitDto.battleSectionCnt < 4) {

			// 構え
			selectionY = unitDto.battleSectionCnt;
		} else if (unitDto.battleSectionCnt < 8) {

			// 攻撃１
			selectionY = unitDto.battleSectionCnt - 4;
		} else if (unitDto.battleSectionCnt < 17) {

			// This chain picks the image for the current frame. At battleSectionCnt 19, for
			// example, 19 is below 21, so selectionY = 19 - 17 = 2.
			selectionY = 0;
		} else if (unitDto.battleSectionCnt < 21) {

			// 射撃１
			selectionY = unitDto.battleSectionCnt - 17;
		} else if (unitDto.battleSectionCnt < 25) {

			// 射撃２
			selectionY = unitDto.battleSectionCnt - 21;
		} else if (unitDto.battleSectionCnt < 50) {

			selectionY = 0;
		} else if (unitDto.battleSectionCnt < 54) {

			// 攻撃２
			selectionY = unitDto.battleSectionCnt - 50;
		} else {

			selectionY = 3;
		}

		// Runs once, when the unit starts moving. The camera flag set here stays on until attack
		// clears it at frame 72.
		if (unitDto.battleSectionCnt == 4) {

			SoundUtil.battleSe(24);
			// カメラを移動させる
			Global.battleDto.cameraMoveFlg = true;
		}

        // The full-colour main image is drawn last, at the same offset as the effect origin.
        GraphicUtil.setBasicTexture(gl, battleX + (unitDto.enemyFlg ? MOVE_X[unitDto.battleSectionCnt] : -MOVE_X[unitDto.battleSectionCnt]), battleY + MOVE_Y[unitDto.battleSectionCnt], unitDto.battleUnitSizeX, unitDto.battleUnitSizeY, 0, unitDto.texture, UnitUtil.getAtkMotionX(unitDto.enemyFlg), UnitUtil.getAtkMotionY(selectionY), 0.5f, 0.1875f, 1f, 1f, 1f, 1f);
	}

	/**
	 * 戻り
	 * @param gl
	 * @param targetUnitDto
	 */
	@Override
	protected void sectionEnd(final GL10 gl, final UnitDto targetUnitDto) {

		stand(gl, targetUnitDto);

		// 移動加算
		float battleX = unitDto.battleX + (unitDto.enemyFlg ? (1.45f - (MOVE_BACK_X * unitDto.battleSectionCnt)) : -(1.45f - (MOVE_BACK_X * unitDto.battleSectionCnt)));
		// The X offset starts at 1.45, the end of MOVE_X, and shrinks by 0.103 per section. At
		// section 13 it is 1.45 - 1.339 = 0.111. Because battleSectionCnt indexes MOVE_BACK_Y, it
		// must stay below 14.
		float battleY = unitDto.battleY;

		// The sprite turns 90 degrees per section, and the direction of the turn depends on
		// enemyFlg. The texture row is fixed.
		GraphicUtil.setBasicTexture(gl, battleX, battleY + MOVE_BACK_Y[unitDto.battleSectionCnt], unitDto.battleUnitSizeX, unitDto.battleUnitSizeY, unitDto.battleSectionCnt * (unitDto.enemyFlg ? 90f : -90f), unitDto.texture, UnitUtil.getAtkMotionX(unitDto.enemyFlg), 0.03125f, 0.5f, 0.1875f, 1f, 1f, 1f, 1f);
	}

	/**
	 * エフェクト
	 * @param gl
	 * @param x
	 * @param y
	 * @return
	 */
	protected boolean effect(final GL10 gl, final float x, final float y) {

		if (unitDto.atkCounter.effectCnt == 0) {

			// Set up only when effectCnt is 0. The emitting window is capped at BASE_MOTION_1.
			unitDto.atkCounter.ps1 = new ParticleSystem(400, 10);
			unitDto.atkCounter.texture1 = Global.battleInfoDto.texParticle005;

			unitDto.atkCounter.effectEndCnt = BASE_MOTION_1;
		}

		if (unitDto.atkCounter.effectCnt < unitDto.atkCounter.effectEndCnt) {

			// On even counts from 38 to 48, a ring of particles spawns instead of the usual trail.
			if ((unitDto.atkCounter.effectCnt > 36) && (unitDto.atkCounter.effectCnt < 50) && (unitDto.atkCounter.effectCnt % 2 == 0)) {

				int rad;
				// 18 particles spaced 20 degrees apart around a unit circle. The start angle is
				// effectCnt * 5, so it shifts 10 degrees between ring frames.
				for (int i = unitDto.atkCounter.effectCnt * 5; i < unitDto.atkCounter.effectCnt * 5 + 360; i += 20) {

					rad = i;

					// Each particle's velocity is -0.1 times its direction from the centre, so the
					// ring collapses inward.
					unitDto.atkCounter.ps1.add(x + (float) Math.cos(Math.PI / 180 * rad) * 1f + (CommonUtil.random.nextFloat() - 0.5f) * 0.1f, y + (float) Math.sin(Math.PI / 180 * rad) * 1.0f + (CommonUtil.random.nextFloat() - 0.5f) * 0.1f, 0 + CommonUtil.random.nextFloat() * 0.3f, 0 + (float) Math.cos(Math.PI / 180 * rad) * -0.1f, 0 + (float) Math.sin(Math.PI / 180 * rad) * -0.1f, 1, CommonUtil.random.nextFloat(), CommonUtil.random.nextFloat());
				}
			} else {

				for (int i = 0; i < 8; i++) {

					// On every other frame, 8 particles spawn just below the origin and drift
					// forward and up by enemyFlg.
					unitDto.atkCounter.ps1.add(x + (CommonUtil.random.nextFloat() - 0.5f) * 0.1f, y - 0.15f + (CommonUtil.random.nextFloat() - 0.5f) * 0.3f, 0.0f + CommonUtil.random.nextFloat() * 0.2f, 0 + CommonUtil.random.nextFloat() * (unitDto.enemyFlg ? -0.1f : 0.1f), 0.0f + CommonUtil.random.nextFloat() * (unitDto.enemyFlg ? -0.03f : 0.03f), 1f - 0.1f, CommonUtil.random.nextFloat() * 0.2f, CommonUtil.random.nextFloat() * 0.2f);
				}
			}
		}

		// Particles are drawn, and the result returned, even after emission stops.
		return unitDto.atkCounter.particleEnd(gl);
	}

	/**
	 * HP更新が終わるまでの待ちカウントを取得します。<br>
	 * ※フレーム数ではない。
	 * @return
	 */
	@Override
	public int getMinHpBarWaitCnt() {
		// The value is a count, not a frame count, as the doc comment notes.
		return 29;
	}
}
