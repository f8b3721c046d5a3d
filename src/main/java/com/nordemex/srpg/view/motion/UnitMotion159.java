/*
 * Plays an attack in which the attacker hops and spins in place, dashes at the target leaving
 * afterimages, and then flips back to its start. A darkened copy of the attacker (RGB 0.1) marks
 * its position during the first two phases. frameCnt selects the phase: action1 for frames 0–22,
 * action2 for 23–54, the overridden sectionEnd for 55–74, then standing. Each phase's table
 * lengths match its frame span, and the tables are indexed by battleSectionCnt after initMotionCnt
 * resets at each boundary. A new Counter is put on unitDto.atkCounter at frame 0.
 */
package com.nordemex.srpg.view.motion;

import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.gl.Counter;
import com.nordemex.srpg.gl.GraphicUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.SoundUtil;
import com.nordemex.srpg.util.UnitUtil;

import javax.microedition.khronos.opengles.GL10;

public class UnitMotion159 extends AbstractMotion implements UnitMotion {

	private static final long serialVersionUID = 1L;
	
	protected static final int BASE_MOTION_END = 75;
	protected static final int ACTION_1        = 23;
	protected static final int ACTION_2        = 55;
	
	/**
	 * In sectionEnd this adds 8 × 0.07 = 0.56 to the starting offset. The backward step is
	 * MOVE_BACK_X, applied per count.
	 */
	protected static final float MOVE_X = 0.07f;
	protected static final float MOVE_BACK_X = 0.075f;
	
	/**
	 * There are 32 entries, covering action2's 32 frames (23–54). The attacker closes in from 0.02
	 * to a fixed 1.25 while its height drops from 0.54 to 0.
	 */
	protected static final float[] SECTION2_X = {
		0.02f, 0.04f, 0.10f, 0.20f, 0.32f, 0.45f, 0.60f, 0.80f, 1.00f, 1.20f,
		1.21f, 1.22f, 1.23f, 1.24f, 1.25f, 1.25f, 1.25f, 1.25f, 1.25f, 1.25f,
		1.25f, 1.25f, 1.25f, 1.25f, 1.25f, 1.25f, 1.25f, 1.25f, 1.25f, 1.25f,
		1.25f, 1.25f
	};

	protected static final float[] SECTION2_Y = {
		0.54f, 0.53f, 0.51f, 0.47f, 0.42f, 0.35f, 0.27f, 0.14f, 0.09f, 0.00f,
		0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f,
		0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f,
		0.00f, 0.00f
	};
	
	/**
	 * There are 23 entries, one for each action1 frame. The lift rises to a plateau of 0.55.
	 */
	protected static final float[] SECTION1_Y = {
		0.10f, 0.18f, 0.26f, 0.32f, 0.37f, 0.42f, 0.46f, 0.49f, 0.51f, 0.54f,
		0.55f, 0.55f, 0.55f, 0.55f, 0.55f, 0.55f, 0.55f, 0.55f, 0.55f, 0.55f,
		0.55f, 0.55f, 0.55f
	};

	/**
	 * There are 20 entries for the 20 sectionEnd frames. They form a symmetric arc that peaks at
	 * 0.55 on count 9 and ends grounded.
	 */
	protected static final float[] MOVE_BACK_Y = {
		0.10f, 0.19f, 0.27f, 0.34f, 0.40f,
		0.45f, 0.49f, 0.52f, 0.54f, 0.55f,
		0.54f, 0.52f, 0.49f, 0.45f, 0.40f,
		0.34f, 0.27f, 0.19f, 0.10f, 0.00f
	};

	@Override
	public boolean attack(GL10 gl, UnitDto targetUnitDto) {

		boolean result = false;
		if (frameCnt == 0) {
			//攻撃カウンタ作成
			unitDto.atkCounter = new Counter();
		}
		
		if (frameCnt < ACTION_1) {
	        action1(gl, targetUnitDto);
		
		} else if (frameCnt < ACTION_2) {
			if (frameCnt == ACTION_1) {
				//カウンタ初期化
				initMotionCnt();
				SoundUtil.battleSe(17);
			}

			action2(gl, targetUnitDto);
		
		} else if (frameCnt < BASE_MOTION_END) {
			if (frameCnt == ACTION_2) {
				//カウンタ初期化
				initMotionCnt();
			}

			// The camera flag is cleared five frames into the end section, not on its first frame.
			if (frameCnt == ACTION_2 + 5) {
				//カメラの移動を行う
				Global.battleDto.cameraMoveFlg = false;
			}

			//終了セクション
			sectionEnd(gl, targetUnitDto);
			
		} else {
			//停止共通セクション
			stand(gl, unitDto);
			stand(gl, targetUnitDto);
		}
		
		plusMotion();
		
		// Completion is reported from frame 45, which is partway through action2.
		if (frameCnt >= 45) {
			result = true;
		}
		return result;
	}
	
	/*
	 * アクション1
	 */
	protected void action1(GL10 gl, UnitDto targetUnitDto) {

		stand(gl, targetUnitDto);
		//元の位置に暗い自身を描画
		GraphicUtil.setBasicTexture(gl, unitDto.battleX, unitDto.battleY, unitDto.battleUnitSizeX, unitDto.battleUnitSizeY, 0, unitDto.texture,
				unitDto.enemyFlg ? 0.5f : 0, 0, 0.5f, 3f / 16f, 0.1f, 0.1f, 0.1f, 1);
		
		//自身の動き
		if (unitDto.battleSectionCnt < 15) {
			// Up to count 14 the attacker rises with a fixed move frame. From count 15 it also
			// rotates 45 per count, reaching 360 at count 22, and the texture row is shifted by
			// 0.03125.
			GraphicUtil.setBasicTexture(gl, unitDto.battleX, unitDto.battleY + SECTION1_Y[unitDto.battleSectionCnt], unitDto.battleUnitSizeX, unitDto.battleUnitSizeY, 0f,
					unitDto.texture, UnitUtil.getMoveMotionX(unitDto.enemyFlg), UnitUtil.getMoveMotionY(1),
					0.5f, 3f / 16f, 1, 1, 1, 1);
		
		} else {
			GraphicUtil.setBasicTexture(gl, unitDto.battleX, unitDto.battleY + SECTION1_Y[unitDto.battleSectionCnt], unitDto.battleUnitSizeX, unitDto.battleUnitSizeY,
					unitDto.enemyFlg ? 45 * (unitDto.battleSectionCnt - 14) : -45 * (unitDto.battleSectionCnt - 14), unitDto.texture,
					UnitUtil.getMoveMotionX(unitDto.enemyFlg), 0.03125f + UnitUtil.getMoveMotionY(1),
					0.5f, 3f / 16f, 1, 1, 1, 1);
		}
	}
	
	/*
	 * アクション2
	 */
	protected void action2(GL10 gl, UnitDto targetUnitDto) {

		//対象の動き
		float atkFloat;
		// The attack frame is chosen by count: 1 for counts 0–2, 2 for 3–9, and 3 from count 10.
		// From count 10 the target takes damage and the camera flag is set every frame.
		if (unitDto.battleSectionCnt < 3) {
			//アクション後の待機
			stand(gl, targetUnitDto);
			atkFloat = UnitUtil.getAtkMotionY(1);
			
		} else if (unitDto.battleSectionCnt < 10) {
			//アクション後の待機
			stand(gl, targetUnitDto);
			atkFloat = UnitUtil.getAtkMotionY(2);
			
		} else {
			//ダメージ処理
			damageMotion(gl, targetUnitDto, true);
			
			//カメラの移動を行う
			Global.battleDto.cameraMoveFlg = true;
			atkFloat = UnitUtil.getAtkMotionY(3);
		}

		//自身の動き
		if (unitDto.battleSectionCnt < 16) {
			GraphicUtil.setBasicTexture(gl, unitDto.battleX + (unitDto.enemyFlg ? unitDto.battleSectionCnt * 0.058f : -unitDto.battleSectionCnt * 0.058f), unitDto.battleY,
					unitDto.battleUnitSizeX, unitDto.battleUnitSizeY, 0f, unitDto.texture,
					UnitUtil.getMoveMotionX(unitDto.enemyFlg), UnitUtil.getMoveMotionY(unitDto.battleMotionCnt),
					0.5f, 3f / 16f, 0.1f, 0.1f, 0.1f, 1
			);

		} else {
			GraphicUtil.setBasicTexture(gl, unitDto.battleX + (unitDto.enemyFlg ? getDistance(unitDto) : -getDistance(unitDto)), unitDto.battleY, unitDto.battleUnitSizeX, unitDto.battleUnitSizeY,
					0f, unitDto.texture,
					UnitUtil.getAtkMotionX(unitDto.enemyFlg), UnitUtil.getAtkMotionY(unitDto.battleMotionCnt),
					0.5f, 3f / 16f, 0.1f, 0.1f, 0.1f, 1
			);
		}
		
		// For the first ten counts up to two translucent afterimages trail the attacker along its
		// path. For example, at count 5 the main sprite is at 0.45, with ghosts at 0.33 (alpha
		// 0.8) and 0.21 (alpha 0.6), drawn slightly higher.
		if (unitDto.battleSectionCnt < 10) {
			if (unitDto.battleSectionCnt >= 4) {
				GraphicUtil.setBasicTexture(gl, unitDto.battleX + (unitDto.enemyFlg ? (SECTION2_X[unitDto.battleSectionCnt] - 0.24f) : -(SECTION2_X[unitDto.battleSectionCnt] - 0.24f)),
						unitDto.battleY + SECTION2_Y[unitDto.battleSectionCnt] + 0.11f, unitDto.battleUnitSizeX, unitDto.battleUnitSizeY, 0f, unitDto.texture, UnitUtil.getAtkMotionX(unitDto.enemyFlg), atkFloat,
						0.5f, 3f / 16f, 0.1f, 0.1f, 0.1f, 0.6f
				);
			}
			if (unitDto.battleSectionCnt >= 2) {
				GraphicUtil.setBasicTexture(gl, unitDto.battleX + (unitDto.enemyFlg ? (SECTION2_X[unitDto.battleSectionCnt] - 0.12f) : -(SECTION2_X[unitDto.battleSectionCnt] - 0.12f)),
						unitDto.battleY + SECTION2_Y[unitDto.battleSectionCnt] + 0.055f, unitDto.battleUnitSizeX, unitDto.battleUnitSizeY, 0f, unitDto.texture, UnitUtil.getAtkMotionX(unitDto.enemyFlg), atkFloat,
						0.5f, 3f / 16f, 0.1f, 0.1f, 0.1f, 0.80f
				);
			}
		}
		GraphicUtil.setBasicTexture(gl, unitDto.battleX + (unitDto.enemyFlg ? SECTION2_X[unitDto.battleSectionCnt] : -SECTION2_X[unitDto.battleSectionCnt]),
				unitDto.battleY + SECTION2_Y[unitDto.battleSectionCnt], unitDto.battleUnitSizeX, unitDto.battleUnitSizeY, 0f, unitDto.texture,
				UnitUtil.getAtkMotionX(unitDto.enemyFlg), atkFloat,
				0.5f, 3f / 16f, 1, 1, 1, 1
		);
	}

	/*
	 * 終了セクション
	 */
	@Override
	protected void sectionEnd(GL10 gl, UnitDto targetUnitDto) {

		stand(gl, targetUnitDto);
		// The start point is getDistance plus 0.56, and the attacker steps back 0.075 per count,
		// for example 1.425 back by count 19. It follows the MOVE_BACK_Y arc and turns 45 per
		// count, mirrored by enemyFlg.
		GraphicUtil.setBasicTexture(gl, unitDto.battleX + (unitDto.enemyFlg ? (getDistance(unitDto) + MOVE_X * 8) : -(getDistance(unitDto) + MOVE_X * 8)) - (unitDto.enemyFlg ? unitDto.battleSectionCnt * MOVE_BACK_X : -unitDto.battleSectionCnt * MOVE_BACK_X),
				unitDto.battleY + MOVE_BACK_Y[unitDto.battleSectionCnt], unitDto.battleUnitSizeX, unitDto.battleUnitSizeY, unitDto.battleSectionCnt * (unitDto.enemyFlg ? 45 : -45), unitDto.texture,
				UnitUtil.getAtkMotionX(unitDto.enemyFlg), 0.03125f,
				0.5f, 3f / 16f, 1, 1, 1, 1
		);
	}

	@Override
	public int getMinHpBarWaitCnt() {
		return 35;
	}
}
