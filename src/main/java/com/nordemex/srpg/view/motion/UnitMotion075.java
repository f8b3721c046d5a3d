/*
 * Plays a short ranged attack. attack selects a phase from frameCnt: section1 shows the attacker
 * in its attack pose in place, and section2 sends a second sprite from the same texture toward the
 * target before spreading it into a ring around it. plusMotion runs after every frame's drawing.
 * section2 sets Global.battleDto.cameraMoveFlg, and the final standing phase clears it.
 */
package com.nordemex.srpg.view.motion;

import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.gl.GraphicUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.SoundUtil;
import com.nordemex.srpg.util.UnitUtil;

import javax.microedition.khronos.opengles.GL10;

public class UnitMotion075 extends AbstractMotion implements UnitMotion {

	private static final long serialVersionUID = 1L;

	// 開始モーション区切り地点
	protected static final int BASE_MOTION_1 = 12;
	// 攻撃モーション区切り地点
	protected static final int BASE_MOTION_2 = 47;
	// 攻撃終了モーション区切り地点
	protected static final int BASE_MOTION_END = 60;

	/**
	 * Frames 0–11 run section1 and frames 12–46 run section2, with initMotionCnt and sound 25 on
	 * frame 12; from 47 on, both units stand. The return turns true from frame 41, while section2
	 * is still drawing.
	 */
	@Override
	public boolean attack(GL10 gl, UnitDto targetUnitDto) {
		boolean result = false;
		if (frameCnt < BASE_MOTION_1) {
			section1(gl, targetUnitDto);
		} else if (frameCnt < BASE_MOTION_2) {
			if (frameCnt == BASE_MOTION_1) {
				initMotionCnt();
				SoundUtil.battleSe(25);
			}
			section2(gl, targetUnitDto);
		} else {
			if (frameCnt == BASE_MOTION_2) {
				Global.battleDto.cameraMoveFlg = false;
			}
			stand(gl, unitDto);
			stand(gl, targetUnitDto);
		}
		plusMotion();
		return frameCnt >= 41 ? true : result;
	}

	@Override
	protected void section1(GL10 gl, UnitDto targetUnitDto) {
		stand(gl, targetUnitDto);
		// ★★★攻撃する側★★★
		GraphicUtil.setBasicTexture(
				gl,
				unitDto.battleX,
				unitDto.battleY,
				unitDto.battleUnitSizeX,
				unitDto.battleUnitSizeY,
				0,
				unitDto.texture,
				UnitUtil.getAtkMotionX(unitDto.enemyFlg),
				UnitUtil.getAtkMotionY(unitDto.battleMotionCnt),
				0.5f,
				0.1875f,
				1,
				1,
				1,
				1);
	}

	// section2 前半の移動量X
	protected static final float[] MOVE_UP_X = new float[] {
		0.28f,	// 0
		0.38f,	// 1
		0.50f,	// 2
		0.64f,	// 3
		0.80f,	// 4
		0.96f,	// 5
		1.12f,	// 6
		1.28f,	// 7
		1.44f,	// 8
		1.60f	// 9
	};

	protected void section2(GL10 gl, UnitDto targetUnitDto) {
		// 攻撃されるモーション
		damageMotion(gl, targetUnitDto, unitDto.battleSectionCnt > 7 ? true : false);
		if (unitDto.battleSectionCnt == 8) {
			Global.battleDto.cameraMoveFlg = true;
		}
		GraphicUtil.setBasicTexture(
				gl,
				unitDto.battleX,
				unitDto.battleY,
				unitDto.battleUnitSizeX,
				unitDto.battleUnitSizeY,
				0,
				unitDto.texture,
				UnitUtil.getAtkMotionX(unitDto.enemyFlg),
				UnitUtil.getAtkMotionY(1),
				0.5f,
				0.1875f,
				1,
				1,
				1,
				1);
		// For the first ten steps the sprite moves out from the attacker by MOVE_UP_X, whose ten
		// entries match the battleSectionCnt < 10 guard; enemies add the offset and others
		// subtract it.
		if (unitDto.battleSectionCnt < 10) {
			GraphicUtil.setBasicTexture(
					gl,
					unitDto.battleX + (unitDto.enemyFlg ? MOVE_UP_X[unitDto.battleSectionCnt] : -MOVE_UP_X[unitDto.battleSectionCnt]),
					unitDto.battleY,
					unitDto.battleUnitSizeX,
					unitDto.battleUnitSizeY,
					0,
					unitDto.texture,
					UnitUtil.getAtkMotionX(unitDto.enemyFlg),
					0.75f,
					0.5f,
					0.1875f,
					1,
					1,
					1,
					1);
		} else {
			// From step 10, twelve copies sit on a ring around the target at 30-degree steps, each
			// enlarged 1.5 times and rotated by its angle. The radius is 0.15 × (15 −
			// battleSectionCnt): 0.75 at step 10 and zero at 15. Beyond 15 it is negative, which
			// puts each copy on the opposite side of its angle.
			for (int i = 0; i < 360; i += 30) {
				GraphicUtil.setBasicTexture(
						gl,
						targetUnitDto.battleX + (float)Math.cos(Math.toRadians(i)) * 0.15f * (15 - unitDto.battleSectionCnt),
						targetUnitDto.battleY + (float)Math.sin(Math.toRadians(i)) * 0.15f * (15 - unitDto.battleSectionCnt),
						unitDto.battleUnitSizeX * 1.5f,
						unitDto.battleUnitSizeY * 1.5f,
						i,
						unitDto.texture,
						UnitUtil.getAtkMotionX(unitDto.enemyFlg),
						0.75f,
						0.5f,
						0.1875f,
						1,
						1,
						1,
						1);
			}
		}
	}

	@Override
	public int getMinHpBarWaitCnt() {
		// 変数：hpBarWaitCntの終了時点を定義
		return 24;
	}
}
