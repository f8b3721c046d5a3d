/*
 * Plays a five-phase afterimage attack driven by frameCnt. attack runs the inherited section1 for
 * frames 0–15. section2 (16–31) draws the target standing and fans attacker copies out from a
 * fixed 0.95 offset by MOVE_X per count. section3 (32–47) strikes with five copies around
 * getDistance while the target takes damage, and both sectionEnd overloads (48–60) then slide the
 * copies back by BACK_X per count. Phases 2–4 begin with initMotionCnt; the camera flag is raised
 * at frame 43 and cleared at 56, and from frame 61 both units stand.
 */
package com.nordemex.srpg.view.motion;

import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.gl.GraphicUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.SoundUtil;
import com.nordemex.srpg.util.UnitUtil;

import javax.microedition.khronos.opengles.GL10;

public class UnitMotion018 extends AbstractMotion implements UnitMotion {

	/** セリアルバージョン */
	private static final long serialVersionUID = 1L;

	/** セクション 2 終了 */
	protected static final int BASE_MOTION_2 = 32;

	/** セクション 3 終了 */
	protected static final int BASE_MOTION_3 = 48;

	/** 終了 */
	protected static final int BASE_MOTION_END = 61;

	/** 残像 1 カウント上限 */
	protected static final int SHADOW_1 = 6;

	/** 残像 2 カウント上限 */
	protected static final int SHADOW_2 = 12;

	/** 戻り X 座標 */
	protected static final float BACK_X = 0.07f;

	/** 移動 X 座標 */
	protected static final float MOVE_X = 0.012f;

	/** コンストラクタ */
	public UnitMotion018() {

	}

	@Override
	public boolean attack(GL10 gl, UnitDto targetUnitDto) {
		boolean result = true;

		// Frames 0–15 use AbstractMotion's section1.
		if(frameCnt < 16) {
			section1(gl, targetUnitDto);
		} else if(frameCnt < BASE_MOTION_2) {
			// Runs once, on the first frame of the afterimage phase.
			if(frameCnt == 16) {
				initMotionCnt();
				SoundUtil.battleSe(17);
			}
			section2(gl, targetUnitDto);
		} else if(frameCnt < BASE_MOTION_3) {
			if(frameCnt == BASE_MOTION_2) initMotionCnt();
			// Camera movement is switched on eleven frames into section3 and off again at frame
			// 56, during the retreat.
			if(frameCnt == 43) Global.battleDto.cameraMoveFlg = true;
			// section3 shows the target's damage motion, whose flag turns true once
			// battleSectionCnt passes 8. It draws the attacker five times at getDistance plus
			// 0.144, 0.072, 0, -0.072 and -0.144 (signs flipped for non-enemy units), all animated
			// by getAtkMotionY(battleMotionCnt). Only the middle copy passes 1.0 as its last
			// argument; the others pass 0.7.
			section3(gl, targetUnitDto);
		} else if(frameCnt < BASE_MOTION_END) {
			if(frameCnt == BASE_MOTION_3) initMotionCnt();
			if(frameCnt == 56) Global.battleDto.cameraMoveFlg = false;
			// Drawing follows call order: the inherited two-argument sectionEnd runs first, then
			// this class's one-argument overload.
			sectionEnd(gl, targetUnitDto);
			// The one-argument overload keeps the five-copy spacing of section3 but switches to
			// the move sprite and shifts every copy outward by BACK_X times the count. For
			// example, at count 5 each copy is 0.35 further out, and an enemy's middle copy sits
			// at getDistance + 0.35.
			sectionEnd(gl);
		} else {
			// From frame 61 both units stand; no counter reset or camera change is made here.
			stand(gl, unitDto);
			stand(gl, targetUnitDto);
		}

		plusMotion();

		// Returns false before frame 48 and true from BASE_MOTION_3 onward; frameCnt is read after
		// plusMotion.
		return (frameCnt < BASE_MOTION_3) ? false : result;
	}

	/**
	 * セクション 2
	 * @param gl
	 * @param targetUnitDto
	 */
	protected void section2(GL10 gl, UnitDto targetUnitDto) {
		//待機モーション
		stand(gl, targetUnitDto);

		// These hold the count capped at SHADOW_1 (6) and SHADOW_2 (12), so the inner copies stop
		// at ±0.072 from the 0.95 base and the outer ones at ±0.144. Those are the same spacings
		// section3 and sectionEnd(GL10) hard-code, so changing MOVE_X or either cap breaks the
		// match between phases.
		int shadowCnt1 = unitDto.battleSectionCnt;
		int shadowCnt2 = unitDto.battleSectionCnt;

		if(shadowCnt1 > SHADOW_1) shadowCnt1 = SHADOW_1;
		if(shadowCnt2 > SHADOW_2) shadowCnt2 = SHADOW_2;

		// The outer pair appears only after count 6; for example, at count 9 the inner copies sit
		// at ±0.072 (6 × 0.012) and the outer ones at ±0.108 (9 × 0.012). All section2 copies use
		// the fixed 0.95 base rather than getDistance, and the sprite cell is chosen by enemyFlg
		// (0.5 or 0.0, row 0.0).
		if(unitDto.battleSectionCnt > SHADOW_1) {
			//攻撃モーション(左)
			GraphicUtil.setBasicTexture(gl,
					unitDto.battleX + (unitDto.enemyFlg ? (getDistance(unitDto) + MOVE_X * shadowCnt2) : (-getDistance(unitDto) - MOVE_X * shadowCnt2)),
					unitDto.battleY,
					unitDto.battleUnitSizeX,
					unitDto.battleUnitSizeY,
					0.0f,
					unitDto.texture,
					unitDto.enemyFlg ? 0.5f : 0.0f,
					0.0f,
					0.5f,
					0.1875f,
					1.0f,
					1.0f,
					1.0f,
					0.7f
			);
		}

		//攻撃モーション(左)
		GraphicUtil.setBasicTexture(gl,
				unitDto.battleX + (unitDto.enemyFlg ? (0.95f + MOVE_X * shadowCnt1) : (-0.95f - MOVE_X * shadowCnt1)),
				unitDto.battleY,
				unitDto.battleUnitSizeX,
				unitDto.battleUnitSizeY,
				0.0f,
				unitDto.texture,
				unitDto.enemyFlg ? 0.5f : 0.0f,
				0.0f,
				0.5f,
				0.1875f,
				1.0f,
				1.0f,
				1.0f,
				0.7f
		);

		//攻撃モーション
		GraphicUtil.setBasicTexture(gl,
				unitDto.battleX + (unitDto.enemyFlg ? 0.95f : -0.95f),
				unitDto.battleY,
				unitDto.battleUnitSizeX,
				unitDto.battleUnitSizeY,
				0.0f,
				unitDto.texture,
				unitDto.enemyFlg ? 0.5f : 0.0f,
				0.0f,
				0.5f,
				0.1875f,
				1.0f,
				1.0f,
				1.0f,
				1.0f
		);

		//攻撃モーション(右)
		GraphicUtil.setBasicTexture(gl,
				unitDto.battleX + (unitDto.enemyFlg ? (0.95f - MOVE_X * shadowCnt1) : (-0.95f + MOVE_X * shadowCnt1)),
				unitDto.battleY,
				unitDto.battleUnitSizeX,
				unitDto.battleUnitSizeY,
				0.0f,
				unitDto.texture,
				unitDto.enemyFlg ? 0.5f : 0.0f,
				0.0f,
				0.5f,
				0.1875f,
				1.0f,
				1.0f,
				1.0f,
				0.7f
		);

		// Counterpart of the outer copy above on the opposite side, under the same count guard.
		if(unitDto.battleSectionCnt > SHADOW_1) {
			//攻撃モーション(右)
			GraphicUtil.setBasicTexture(gl,
					unitDto.battleX + (unitDto.enemyFlg ? (0.95f - MOVE_X * shadowCnt2) : (-0.95f + MOVE_X * shadowCnt2)),
					unitDto.battleY,
					unitDto.battleUnitSizeX,
					unitDto.battleUnitSizeY,
					0.0f,
					unitDto.texture,
					unitDto.enemyFlg ? 0.5f : 0.0f,
					0.0f,
					0.5f,
					0.1875f,
					1.0f,
					1.0f,
					1.0f,
					0.7f
			);
		}
	}

	/**
	 * セクション 3
	 * @param gl
	 * @param targetUnitDto
	 */
	protected void section3(GL10 gl, UnitDto targetUnitDto) {
		//ダメージモーション
		damageMotion(gl, targetUnitDto, unitDto.battleSectionCnt > 8);

		//攻撃モーション
		GraphicUtil.setBasicTexture(gl,
				unitDto.battleX + (unitDto.enemyFlg ? (getDistance(unitDto) + 0.144f) : (-getDistance(unitDto) - 0.144f)),
				unitDto.battleY,
				unitDto.battleUnitSizeX,
				unitDto.battleUnitSizeY,
				0.0f,
				unitDto.texture,
				UnitUtil.getAtkMotionX(unitDto.enemyFlg),
				UnitUtil.getAtkMotionY(unitDto.battleMotionCnt),
				0.5f,
				0.1875f,
				1.0f,
				1.0f,
				1.0f,
				0.7f
		);

		//攻撃モーション(左)
		GraphicUtil.setBasicTexture(gl,
				unitDto.battleX + (unitDto.enemyFlg ? (getDistance(unitDto) + 0.072f) : (-getDistance(unitDto) - 0.072f)),
				unitDto.battleY,
				unitDto.battleUnitSizeX,
				unitDto.battleUnitSizeY,
				0.0f,
				unitDto.texture,
				UnitUtil.getAtkMotionX(unitDto.enemyFlg),
				UnitUtil.getAtkMotionY(unitDto.battleMotionCnt),
				0.5f,
				0.1875f,
				1.0f,
				1.0f,
				1.0f,
				0.7f
		);

		//攻撃モーション
		GraphicUtil.setBasicTexture(gl,
				unitDto.battleX + (unitDto.enemyFlg ? getDistance(unitDto) : -getDistance(unitDto)),
				unitDto.battleY,
				unitDto.battleUnitSizeX,
				unitDto.battleUnitSizeY,
				0.0f,
				unitDto.texture,
				UnitUtil.getAtkMotionX(unitDto.enemyFlg),
				UnitUtil.getAtkMotionY(unitDto.battleMotionCnt),
				0.5f,
				0.1875f,
				1.0f,
				1.0f,
				1.0f,
				1.0f
		);

		//攻撃モーション(右)
		GraphicUtil.setBasicTexture(gl,
				unitDto.battleX + (unitDto.enemyFlg ? (getDistance(unitDto) - 0.072f) : (-getDistance(unitDto) + 0.072f)),
				unitDto.battleY,
				unitDto.battleUnitSizeX,
				unitDto.battleUnitSizeY,
				0.0f,
				unitDto.texture,
				UnitUtil.getAtkMotionX(unitDto.enemyFlg),
				UnitUtil.getAtkMotionY(unitDto.battleMotionCnt),
				0.5f,
				0.1875f,
				1.0f,
				1.0f,
				1.0f,
				0.7f
		);

		//攻撃モーション(右)
		GraphicUtil.setBasicTexture(gl,
				unitDto.battleX + (unitDto.enemyFlg ? (getDistance(unitDto) - 0.144f) : (-getDistance(unitDto) + 0.144f)),
				unitDto.battleY,
				unitDto.battleUnitSizeX,
				unitDto.battleUnitSizeY,
				0.0f,
				unitDto.texture,
				UnitUtil.getAtkMotionX(unitDto.enemyFlg),
				UnitUtil.getAtkMotionY(unitDto.battleMotionCnt),
				0.5f,
				0.1875f,
				1.0f,
				1.0f,
				1.0f,
				0.7f
		);
	}

	/**
	 * 終了セクション
	 * @param gl
	 */
	protected void sectionEnd(GL10 gl) {
		//移動モーション
		GraphicUtil.setBasicTexture(gl,
				unitDto.battleX + (unitDto.enemyFlg ? (getDistance(unitDto) + 0.144f + BACK_X * unitDto.battleSectionCnt) : (-getDistance(unitDto) - 0.144f - BACK_X * unitDto.battleSectionCnt)),
				unitDto.battleY,
				unitDto.battleUnitSizeX,
				unitDto.battleUnitSizeY,
				0.0f,
				unitDto.texture,
				UnitUtil.getMoveMotionX(unitDto.enemyFlg),
				UnitUtil.getMoveMotionY(unitDto.battleMotionCnt),
				0.5f,
				0.1875f,
				1.0f,
				1.0f,
				1.0f,
				0.7f
		);

		//移動モーション(左)
		GraphicUtil.setBasicTexture(gl,
				unitDto.battleX + (unitDto.enemyFlg ? (getDistance(unitDto) + 0.072f + BACK_X * unitDto.battleSectionCnt) : (-getDistance(unitDto) - 0.072f - BACK_X * unitDto.battleSectionCnt)),
				unitDto.battleY,
				unitDto.battleUnitSizeX,
				unitDto.battleUnitSizeY,
				0.0f,
				unitDto.texture,
				UnitUtil.getMoveMotionX(unitDto.enemyFlg),
				UnitUtil.getMoveMotionY(unitDto.battleMotionCnt),
				0.5f,
				0.1875f,
				1.0f,
				1.0f,
				1.0f,
				0.7f
		);

		//移動モーション
		GraphicUtil.setBasicTexture(gl,
				unitDto.battleX + (unitDto.enemyFlg ? (getDistance(unitDto) + BACK_X * unitDto.battleSectionCnt) : (-getDistance(unitDto) - BACK_X * unitDto.battleSectionCnt)),
				unitDto.battleY,
				unitDto.battleUnitSizeX,
				unitDto.battleUnitSizeY,
				0.0f,
				unitDto.texture,
				UnitUtil.getMoveMotionX(unitDto.enemyFlg),
				UnitUtil.getMoveMotionY(unitDto.battleMotionCnt),
				0.5f,
				0.1875f,
				1.0f,
				1.0f,
				1.0f,
				1.0f
		);

		//移動モーション
		GraphicUtil.setBasicTexture(gl,
				unitDto.battleX + (unitDto.enemyFlg ? (getDistance(unitDto) - 0.072f + BACK_X * unitDto.battleSectionCnt) : (-getDistance(unitDto) + 0.072f - BACK_X * unitDto.battleSectionCnt)),
				unitDto.battleY,
				unitDto.battleUnitSizeX,
				unitDto.battleUnitSizeY,
				0.0f,
				unitDto.texture,
				UnitUtil.getMoveMotionX(unitDto.enemyFlg),
				UnitUtil.getMoveMotionY(unitDto.battleMotionCnt),
				0.5f,
				0.1875f,
				1.0f,
				1.0f,
				1.0f,
				0.7f
		);

		//移動モーション(右)
		GraphicUtil.setBasicTexture(gl,
				unitDto.battleX + (unitDto.enemyFlg ? (getDistance(unitDto) - 0.144f + BACK_X * unitDto.battleSectionCnt) : (-getDistance(unitDto) + 0.144f - BACK_X * unitDto.battleSectionCnt)),
				unitDto.battleY,
				unitDto.battleUnitSizeX,
				unitDto.battleUnitSizeY,
				0.0f,
				unitDto.texture,
				UnitUtil.getMoveMotionX(unitDto.enemyFlg),
				UnitUtil.getMoveMotionY(unitDto.battleMotionCnt),
				0.5f,
				0.1875f,
				1.0f,
				1.0f,
				1.0f,
				0.7f
		);
	}

	@Override
	public int getMinHpBarWaitCnt() {
		// Same value as UnitMotion012.
		return 18;
	}
}
