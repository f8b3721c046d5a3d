/*
 * Plays a hover-and-fire attack. The unit rises to a height of 0.70 and animates its attack pose.
 * It then holds the pose while an enlarged sprite slides diagonally down a 30° line trailing white
 * particles, and finally sinks back down. attack chooses the section by frameCnt, calls
 * initMotionCnt at each boundary, plays sound 17 when firing starts and clears the camera flag
 * late in the descent. section draws the attacker, the target and the sliding sprite, and effect
 * keeps one particle system on unitDto.atkCounter, which is replaced on frame 0.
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

public class UnitMotion066 extends AbstractMotion implements UnitMotion {

	private static final long	serialVersionUID	= 1L;

	protected static final int BASE_MOTION_END =  69;	// ベースモーションの終わり
	/**
	 * Section boundaries: frames 0–27 rise, 28–41 attack pose, 42–61 fire, 62–68 descend, and from
	 * 69 on both units stand.
	 */
	protected static final int MOTION_1 =  28;
	protected static final int MOTION_2 =  42;
	protected static final int MOTION_3 =  62;

	/**
	 * Height for each battleSectionCnt during the rise, overshooting to 0.77 before settling at
	 * the 0.70 that sections 2 and 3 hold. Its 28 entries match the 28 frames before MOTION_1, and
	 * the index is only in range while battleSectionCnt stays below 28.
	 */
	protected static final float[] MOVE_UP_Y = {
			0.0f + (0.20f),
			0.0f + (0.35f),
			0.0f + (0.47f),
			0.0f + (0.57f),
			0.0f + (0.65f),
			0.0f + (0.67f),
			0.0f + (0.72f),
			0.0f + (0.75f),
			0.0f + (0.77f),
			0.0f + (0.77f),
			0.0f + (0.75f),
			0.0f + (0.72f),
			0.0f + (0.70f), 0.0f + (0.70f), 0.0f + (0.70f), 0.0f + (0.70f), 0.0f + (0.70f),
			0.0f + (0.70f), 0.0f + (0.70f), 0.0f + (0.70f), 0.0f + (0.70f), 0.0f + (0.70f),
			0.0f + (0.70f), 0.0f + (0.70f), 0.0f + (0.70f), 0.0f + (0.70f), 0.0f + (0.70f),
			0.0f + (0.70f),
	};

	/**
	 * Outward distance of the fired sprite for each battleSectionCnt in section 3. Only indices
	 * 0–11 are read, because gunFlg turns off at 12.
	 */
	protected static final float[] SECTION4_UP_X = {
		 0.26f, 0.30f, 0.36f, 0.44f, 0.54f, 0.66f, 0.80f, 0.96f, 1.12f, 1.28f, 1.44f, 1.60f,
	};

	/**
	 * tan 30° ≈ 0.577, the slope of the line the fired sprite follows.
	 */
	private float yTan = (float) Math.tan(30.0 * Math.PI / 180.0);

	/**
	 * Reports completion from frame 52, ten frames into firing, while drawing continues through
	 * frame 68.
	 */
	@Override
	public boolean attack(GL10 gl10, UnitDto targetUnit) {

		boolean endFlg = true;

		if (frameCnt == 0) {
			unitDto.atkCounter = new Counter();
		}

		// 時間によってモーションを判断
		if (frameCnt < MOTION_1) {
			// セクション1
			section(1, gl10, targetUnit);
		} else if (frameCnt < MOTION_2) {
			// セクション2
			if (frameCnt == MOTION_1) {
				// モーションカウンター初期化
				initMotionCnt();
			}
			section(2, gl10, targetUnit);
		} else if (frameCnt < MOTION_3) {
			// セクション3
			if (frameCnt == MOTION_2) {
				initMotionCnt();
				// SE
				SoundUtil.battleSe(17);
			}
			section(3, gl10, targetUnit);
		} else if (frameCnt < BASE_MOTION_END) {
			// セクション4
			if (frameCnt == MOTION_3) {
				// モーションカウンター初期化
				initMotionCnt();
			}
			if (frameCnt == 66) {
				Global.battleDto.cameraMoveFlg = false;
			}
			section(4, gl10, targetUnit);
		} else {
			stand(gl10, unitDto);
			stand(gl10, targetUnit);
		}
		plusMotion();
		return frameCnt >= 52 ? endFlg : false;
	}

	protected void section(int mode, GL10 gl10, UnitDto targetUnit) {

		float addY = 0.0f;
		float x = 0.0f;
		float y = 0.0f;
		boolean gunFlg = false;

		switch (mode) {
		case 1:
			stand(gl10, targetUnit);
			// 移動
			x = UnitUtil.getMoveMotionX(unitDto.enemyFlg);
			// For the first eight rise frames the pose holds move cell 2, and after that the move
			// cycle resumes.
			if (unitDto.battleSectionCnt < 8) {
				y = UnitUtil.getMoveMotionY(2);
			} else {
				y = UnitUtil.getMoveMotionY(unitDto.battleMotionCnt);
			}
			addY = MOVE_UP_Y[unitDto.battleSectionCnt];
			break;
		case 2:
			stand(gl10, targetUnit);
			addY = 0.70f;
			// 攻撃
			x = UnitUtil.getAtkMotionX(unitDto.enemyFlg);
			y = UnitUtil.getAtkMotionY(unitDto.battleMotionCnt);
			break;
		case 3:
			addY = 0.70f;
			// 攻撃
			gunFlg = true;
			// Stopping at 12 ends both the sprite and its trail, and it keeps the SECTION4_UP_X
			// index in bounds.
			if (unitDto.battleSectionCnt >= 12) {
				gunFlg = false;
			}
			x = UnitUtil.getAtkMotionX(unitDto.enemyFlg);
			y = UnitUtil.getAtkMotionY(3);
			if (unitDto.battleSectionCnt > 10) {
				damageMotion(gl10, targetUnit,  true);
				Global.battleDto.cameraMoveFlg = true;
			} else {
				stand(gl10, targetUnit);
			}
			// 弾
			if (gunFlg) {
				// エフェクト
				effect(gl10, (unitDto.battleX + (unitDto.enemyFlg ? SECTION4_UP_X[unitDto.battleSectionCnt] : - SECTION4_UP_X[unitDto.battleSectionCnt])),
						(unitDto.battleY) + (1.2f - SECTION4_UP_X[unitDto.battleSectionCnt]) * yTan - 0.1f);
			} else {
				// effect is still called after the sprite stops, so particleEnd keeps running. If
				// effectCnt were still below 11 at this point, new particles would appear at (0,
				// 0).
				effect(gl10, 0.0f, 0.0f);
			}
			break;
		case 4:
			stand(gl10, targetUnit);
			// Sinks by 0.1 per step from 0.70. For example, battleSectionCnt 3 gives 0.40.
			addY = 0.70f - (0.1f * unitDto.battleSectionCnt);
			break;
		}

		// 描画
		GraphicUtil.setBasicTexture(gl10,
				unitDto.battleX,
				unitDto.battleY + addY,
				(unitDto.battleUnitSizeX),
				(unitDto.battleUnitSizeY),
				0, unitDto.texture,
				x, y,
				0.5f, 0.1875f,
				1.0f, 1.0f, 1.0f, 1.0f
		);
		// 銃を表示
		if (gunFlg) {
			// Follows the 30° line: x moves out by SECTION4_UP_X (rightward for the enemy side)
			// and y = battleY + (1.2 − dx)·tan30. Index 0 (dx 0.26) gives a y offset of about
			// 0.54, and index 11 (dx 1.60) gives about −0.23, below battleY. The effect call above
			// uses the same point shifted down by 0.1.
			GraphicUtil.setBasicTexture(gl10,
					(unitDto.battleX) + (unitDto.enemyFlg ? SECTION4_UP_X[unitDto.battleSectionCnt] : - SECTION4_UP_X[unitDto.battleSectionCnt]),
					unitDto.battleY + (1.2f - SECTION4_UP_X[unitDto.battleSectionCnt]) * yTan,
					(unitDto.battleUnitSizeX * 1.2f),
					(unitDto.battleUnitSizeY * 1.2f),
					0, unitDto.texture,
					UnitUtil.getAtkMotionX(unitDto.enemyFlg), 0.75f,
					0.5f, 0.1875f,
					1.0f, 1.0f, 1.0f, 1.0f
			);
		}
	}

	/** 攻撃エフェクト */
	protected boolean effect(GL10 gl, float x, float y) {

		if (unitDto.atkCounter.effectCnt == 0) {
			// 初期化
			unitDto.atkCounter.ps1 = new ParticleSystem(300, 20);
			unitDto.atkCounter.texture1 = Global.battleInfoDto.texParticle001;

			unitDto.atkCounter.effectEndCnt = 11;
		}

		if (unitDto.atkCounter.effectCnt < unitDto.atkCounter.effectEndCnt) {
			// Inside the 11-step window, each call adds six white particles at (x, y), and the
			// sign of the second random factor follows enemyFlg.
			for (int i = 0; i < 6; i++) {
				unitDto.atkCounter.ps1.add(
						x, y,		// 中心
						CommonUtil.random.nextFloat() * 0.10f,
						CommonUtil.random.nextFloat() * (unitDto.enemyFlg ? -0.03f : 0.03f),
						CommonUtil.random.nextFloat() * 0.03f,
						1.0f,	1.0f, 1.0f	// 色
				);
			}
		}

		return unitDto.atkCounter.particleEnd(gl);
	}

	@Override
	public int getMinHpBarWaitCnt() {
		return 22;
	}

}
