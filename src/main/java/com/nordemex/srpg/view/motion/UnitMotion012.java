/*
 * Plays a four-phase attack animation, redrawing attacker and target on every call according to
 * frameCnt. attack picks the phase: frames 0–15 use the inherited section1, 16–31 section2, and
 * 32–53 this class's section3, where the attacker holds its strike position while the target is
 * thrown up along ATK_UP_Y. Frames 54–66 use sectionEnd, which draws the target's damage frame and
 * the attacker retreating with two trailing copies. Each phase boundary calls initMotionCnt before
 * the drawing methods read battleSectionCnt and battleMotionCnt. Global.battleDto.cameraMoveFlg is
 * raised for the retreat and cleared when it ends.
 */
package com.nordemex.srpg.view.motion;

import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.gl.GraphicUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.SoundUtil;
import com.nordemex.srpg.util.UnitUtil;

import javax.microedition.khronos.opengles.GL10;

public class UnitMotion012 extends AbstractMotion implements UnitMotion {

	/** セリアルバージョン */
	private static final long serialVersionUID = 1L;

	/** セクション 3 終了 */
	protected static final int BASE_MOTION_3 = 54;

	/** 終了 */
	protected static final int BASE_MOTION_END = 67;

	/** 攻撃モーション上方向 */
	protected static final float[] ATK_UP_Y = {
		0.00f, 0.30f, 0.55f, 0.75f, 0.90f, 1.00f, 1.05f, 1.07f,
		1.07f, 1.05f, 1.00f, 0.90f, 0.75f, 0.55f, 0.30f, 0.00f
	};

	/** コンストラクタ */
	public UnitMotion012() {

	}

	@Override
	public boolean attack(GL10 gl, UnitDto targetUnitDto) {
		boolean result = true;

		// Frames 0–15 are the opening phase, drawn by AbstractMotion's section1.
		if(frameCnt < 16) {
			section1(gl, targetUnitDto);
		} else if(frameCnt < 32) {
			// The equality test matches a single frameCnt value, so the counter reset and the
			// sound happen only on the first frame of the phase.
			if(frameCnt == 16) {
				initMotionCnt();
				SoundUtil.battleSe(10);
			}
			// The third argument becomes true once battleSectionCnt reaches 8 within this phase.
			section2(gl, targetUnitDto, unitDto.battleSectionCnt >= 8);
		} else if(frameCnt < BASE_MOTION_3) {
			if(frameCnt == 32) {
				initMotionCnt();
			}
			section3(gl, targetUnitDto);
		} else if(frameCnt < BASE_MOTION_END) {
			// Camera movement starts together with the retreat and is switched off again at
			// BASE_MOTION_END.
			if(frameCnt == BASE_MOTION_3) {
				initMotionCnt();
				Global.battleDto.cameraMoveFlg = true;
				SoundUtil.battleSe(10);
			}
			sectionEnd(gl, targetUnitDto);
		} else {
			if(frameCnt == BASE_MOTION_END) {
				initMotionCnt();
				Global.battleDto.cameraMoveFlg = false;
			}
			// After the last phase, both units are drawn standing for as long as attack keeps
			// being called.
			stand(gl, unitDto);
			stand(gl, targetUnitDto);
		}

		plusMotion();

		// Returns false through the strike phases and true from frameCnt 54 onward; frameCnt is
		// read after plusMotion has run.
		return (frameCnt < BASE_MOTION_3) ? false : result;
	}

	/**
	 * セクション 3
	 * @param gl
	 * @param targetUnitDto
	 */
	protected void section3(GL10 gl, UnitDto targetUnitDto) {
		// From count 6, the target is lifted by ATK_UP_Y[battleSectionCnt - 6] and the attacker's
		// sprite row changes from 0.5625 to 0.1875. For example, count 11 gives index 5 and lifts
		// the target by 1.00. The sixteen-entry table limits this branch to counts 6–21. In both
		// branches the target is nudged 0.02 (negative for enemyFlg), and the attacker is placed
		// at battleX plus or minus getDistance.
		if(unitDto.battleSectionCnt >= 6) {
			//ダメージモーション
			GraphicUtil.setBasicTexture(gl,
					targetUnitDto.battleX + (targetUnitDto.enemyFlg ? (-0.02f) : 0.02f),
					targetUnitDto.battleY + ATK_UP_Y[unitDto.battleSectionCnt - 6],
					targetUnitDto.battleUnitSizeX,
					targetUnitDto.battleUnitSizeY,
					0.0f,
					targetUnitDto.texture,
					UnitUtil.getHitMotionX(targetUnitDto.enemyFlg),
					UnitUtil.getHitMotionY(),
					0.5f,
					0.1875f,
					1.0f,
					1.0f,
					1.0f,
					1.0f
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
					0.1875f,
					0.5f,
					0.1875f,
					1.0f,
					1.0f,
					1.0f,
					1.0f
			);
		} else {
			//ダメージモーション
			GraphicUtil.setBasicTexture(gl,
					targetUnitDto.battleX + (targetUnitDto.enemyFlg ? (-0.02f) : 0.02f),
					targetUnitDto.battleY,
					targetUnitDto.battleUnitSizeX,
					targetUnitDto.battleUnitSizeY,
					0.0f,
					targetUnitDto.texture,
					UnitUtil.getHitMotionX(targetUnitDto.enemyFlg),
					UnitUtil.getHitMotionY(),
					0.5f,
					0.1875f,
					1.0f,
					1.0f,
					1.0f,
					1.0f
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
					0.5625f,
					0.5f,
					0.1875f,
					1.0f,
					1.0f,
					1.0f,
					1.0f
			);
		}
	}

	@Override
	protected void sectionEnd(GL10 gl, UnitDto targetUnitDto) {
		//ダメージモーション
		damageMotion(gl, targetUnitDto, true);

		// Trailing copies are drawn 4 and 2 counts behind the lead along BASE_BACK_X/BASE_BACK_Y,
		// with lower values in the last four arguments (0.6/0.6/1.0/0.4 and 0.8/0.8/1.0/0.6). The
		// guards keep their indices non-negative, so at count 3 only the copy two counts behind is
		// drawn.
		if(unitDto.battleSectionCnt >= 4) {
			// For enemy units the table X is mirrored as 2.0 minus the entry, so an entry of 0.3
			// would place the copy at 1.7.
			GraphicUtil.setBasicTexture(gl,
					unitDto.enemyFlg ? (2.0f - BASE_BACK_X[unitDto.battleSectionCnt - 4]) : BASE_BACK_X[unitDto.battleSectionCnt - 4],
					unitDto.battleY + BASE_BACK_Y[unitDto.battleSectionCnt - 4],
					unitDto.battleUnitSizeX,
					unitDto.battleUnitSizeY,
					0.0f,
					unitDto.texture,
					UnitUtil.getMoveMotionX(unitDto.enemyFlg),
					UnitUtil.getMoveMotionY(unitDto.battleMotionCnt),
					0.5f,
					0.1875f,
					0.6f,
					0.6f,
					1.0f,
					0.4f
			);
		}
		if(unitDto.battleSectionCnt >= 2) {
			GraphicUtil.setBasicTexture(gl,
					unitDto.enemyFlg ? (2.0f - BASE_BACK_X[unitDto.battleSectionCnt - 2]) : BASE_BACK_X[unitDto.battleSectionCnt - 2],
					unitDto.battleY + BASE_BACK_Y[unitDto.battleSectionCnt - 2],
					unitDto.battleUnitSizeX,
					unitDto.battleUnitSizeY,
					0.0f,
					unitDto.texture,
					UnitUtil.getMoveMotionX(unitDto.enemyFlg),
					UnitUtil.getMoveMotionY(unitDto.battleMotionCnt),
					0.5f,
					0.1875f,
					0.8f,
					0.8f,
					1.0f,
					0.6f
			);
		}
		// The lead copy indexes the tables with the current count directly, so BASE_BACK_X and
		// BASE_BACK_Y must cover every count this phase reaches.
		GraphicUtil.setBasicTexture(gl,
				unitDto.enemyFlg ? (2.0f - BASE_BACK_X[unitDto.battleSectionCnt]) : BASE_BACK_X[unitDto.battleSectionCnt],
				unitDto.battleY + BASE_BACK_Y[unitDto.battleSectionCnt],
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
	}

	@Override
	public int getMinHpBarWaitCnt() {
		// A fixed per-motion value exposed through UnitMotion; UnitMotion015 returns 24.
		return 18;
	}
}
