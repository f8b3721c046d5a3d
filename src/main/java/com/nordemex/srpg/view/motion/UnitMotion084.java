/*
 * Plays a unit attack in which the attacker sweeps forward and back with two fading afterimages,
 * drawn frame by frame through GraphicUtil. attack() picks a phase from frameCnt: wind-up before
 * frame 16, the 31-frame sweep from 16 to 46 while the target takes damage, then the end motion
 * until frame 59, after which both units stand. slash() is called on every frame but only draws
 * during frames 13 to 28, so the slash overlaps the wind-up and the sweep.
 * Global.battleDto.cameraMoveFlg is raised at step 9 of the sweep and cleared when the end motion
 * starts.
 */
package com.nordemex.srpg.view.motion;

import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.gl.GraphicUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.SoundUtil;
import com.nordemex.srpg.util.UnitUtil;

import javax.microedition.khronos.opengles.GL10;

public class UnitMotion084 extends AbstractMotion implements UnitMotion {

	private static final long serialVersionUID = 1L;
	
	protected static final int BASE_MOTION_2 = 47;
	/**
	 * Start frame of the end motion; the sweep runs from frame 16 up to this frame.
	 */
	protected static final int BASE_MOTION_END = 60;				// 終了モーションへの遷移時間
	
	/**
	 * Sixteen horizontal offsets for the slash sprite, one per frame from 13 to 28; they are added
	 * to battleX when enemyFlg is true and subtracted otherwise.
	 */
	protected static final float[] SLASH_X = {0.28f, 0.34f, 0.42f, 0.52f, 0.64f, 0.78f, 0.92f, 1.06f, 1.20f, 1.34f, 1.48f, 1.62f, 1.76f, 1.90f, 2.00f, 2.00f};
	/**
	 * Thirty-one offsets for the sweep: X climbs to 1.45, holds there, then eases back to 0.95,
	 * while MOVE_Y lifts to 0.18 from index 21 and falls again, giving a small hop near the end.
	 */
	protected static final float[] MOVE_X = {0.1f, 0.2f, 0.3f, 0.4f, 0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1.0f, 1.1f, 1.2f, 1.3f, 1.4f, 1.43f, 1.45f, 1.45f, 1.45f, 1.45f, 1.45f, 1.45f, 1.40f, 1.35f, 1.3f, 1.25f, 1.2f, 1.15f, 1.10f, 1.05f, 1.00f, 0.95f};
	protected static final float[] MOVE_Y = {0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0.06f, 0.11f, 0.15f, 0.17f, 0.18f, 0.18f, 0.17f, 0.15f, 0.11f, 0.06f};

	public UnitMotion084() {
	}
	
	@Override
	public boolean attack(GL10 gl, UnitDto targetUnitDto) {
		if (frameCnt < 16) {
			// 攻撃準備
			section1(gl,targetUnitDto);
		} else if (frameCnt < BASE_MOTION_2) {
			// アタッチモーション

			if (frameCnt == 16) {
				initMotionCnt();
				// Sound 17 plays only on frame 16, the same frame that resets the motion counters
				// for section2.
				SoundUtil.battleSe(17);
			}

			section2(gl,targetUnitDto);

		} else if (frameCnt < BASE_MOTION_END) {
			// 終了モーション
			if (frameCnt == BASE_MOTION_2) {
				initMotionCnt();
				// Clears the camera flag that section2 raised at step 9.
				Global.battleDto.cameraMoveFlg = false;
			}
			sectionEnd(gl,targetUnitDto);
		} else {
			// After frame 59 both units are drawn with this motion's own stand().
			stand(gl,unitDto);
			stand(gl,targetUnitDto);
		}
		// Runs outside the phase chain; slash() limits itself to frames 13 to 28.
		slash(gl);
		
		plusMotion();
		// Returns true from frame 32 on, which is partway through the sweep.
		return frameCnt >= 32;
	}

	@Override
	protected void section1(GL10 gl, UnitDto targetUnitDto) {
		stand(gl,targetUnitDto);
		// The target stands while the attacker is drawn from the attack sheet, its row following
		// battleMotionCnt and its X taken from enemyFlg.
		GraphicUtil.setBasicTexture(gl, unitDto.battleX, unitDto.battleY, unitDto.battleUnitSizeX, unitDto.battleUnitSizeY,
				0f, unitDto.texture,
				UnitUtil.getAtkMotionX(unitDto.enemyFlg),
				UnitUtil.getAtkMotionY(unitDto.battleMotionCnt),
				0.5f, 0.1875f, 1f, 1f, 1f, 1f);
	}

	/**
	 * 敵の一撃エフェクト
	 * 
	 * @param gl
	 */
	private void slash(GL10 gl) {
		// At frame 28 the main index is 28 - 13 = 15, the last SLASH_X entry, so any later frame
		// would read past the table.
		if (frameCnt < 16 - 3 || (frameCnt - (16 - 4) > SLASH_X.length)) {
			return;
		}
		// From frame 15 a smaller, dimmer copy is drawn first, two entries behind the main slash.
		// At frame 20 it sits at SLASH_X[5]=0.78 while the main slash is at SLASH_X[7]=0.92.
		if (frameCnt >= 16 - 1 ) {
			GraphicUtil.setBasicTexture(gl, unitDto.battleX + (unitDto.enemyFlg ? SLASH_X[frameCnt - (16 - 1)] : -SLASH_X[frameCnt - (16 - 1)]) , unitDto.battleY, unitDto.battleUnitSizeX * 1.1f, unitDto.battleUnitSizeY * 1.1f,
					0f, unitDto.texture,
					UnitUtil.getAtkMotionX(unitDto.enemyFlg),
					12f / 16f, 0.5f, 0.1875f,
					0.6f, 0.6f, 1f, 0.4f);
		}
		GraphicUtil.setBasicTexture(gl, unitDto.battleX + (unitDto.enemyFlg ? SLASH_X[frameCnt - (16 - 3)] : -SLASH_X[frameCnt - (16 - 3)]) , unitDto.battleY, unitDto.battleUnitSizeX * 1.2f, unitDto.battleUnitSizeY * 1.2f,
				0f, unitDto.texture,
				UnitUtil.getAtkMotionX(unitDto.enemyFlg),
				12f / 16f, 0.5f, 0.1875f,
				1f, 1f, 1f, 1f);
	}

	protected void section2(GL10 gl, UnitDto targetUnitDto) {
		
		// The third argument turns true from step 9, the same step that raises the camera flag
		// below.
		damageMotion(gl,targetUnitDto,unitDto.battleSectionCnt >= 9);
		
		// The afterimages lag the body by four and two steps and use dimmer tint and alpha. They
		// are drawn first so the body lands on top. At step 6 they sit at MOVE_X[2]=0.3 and
		// MOVE_X[4]=0.5, behind the body at MOVE_X[6]=0.7.
		if(unitDto.battleSectionCnt >= 4 ) {
			GraphicUtil.setBasicTexture(gl,
					unitDto.battleX + (unitDto.enemyFlg ? MOVE_X[unitDto.battleSectionCnt - 4] : -MOVE_X[unitDto.battleSectionCnt - 4]),
					unitDto.battleY + (unitDto.enemyFlg ? MOVE_Y[unitDto.battleSectionCnt - 4] : MOVE_Y[unitDto.battleSectionCnt - 4]),
					unitDto.battleUnitSizeX, unitDto.battleUnitSizeY,
					0f, unitDto.texture,
					UnitUtil.getAtkMotionX(unitDto.enemyFlg),
					UnitUtil.getAtkMotionY((unitDto.battleSectionCnt - 4) < 16 ? unitDto.battleMotionCnt : 3),
					0.5f, 0.1875f,
					0.6f, 0.6f, 1f, 0.4f);
		}
		if(unitDto.battleSectionCnt >= 2 ) {
			GraphicUtil.setBasicTexture(gl,
					unitDto.battleX + (unitDto.enemyFlg ? MOVE_X[unitDto.battleSectionCnt - 2] : -MOVE_X[unitDto.battleSectionCnt - 2]),
					unitDto.battleY + (unitDto.enemyFlg ? MOVE_Y[unitDto.battleSectionCnt - 2] : MOVE_Y[unitDto.battleSectionCnt - 2]),
					unitDto.battleUnitSizeX, unitDto.battleUnitSizeY,
					0f, unitDto.texture,
					UnitUtil.getAtkMotionX(unitDto.enemyFlg),
					UnitUtil.getAtkMotionY((unitDto.battleSectionCnt - 2) < 16 ? unitDto.battleMotionCnt : 3),
					0.5f, 0.1875f,
					0.8f, 0.8f, 1f, 0.6f);
		}
		// The body indexes MOVE_X and MOVE_Y directly, so battleSectionCnt must stay within 0..30.
		// Once that index passes 15 the sprite row is fixed at 3. The Y offset has the same sign
		// for both sides.
		GraphicUtil.setBasicTexture(gl,
				unitDto.battleX + (unitDto.enemyFlg ? MOVE_X[unitDto.battleSectionCnt] : -MOVE_X[unitDto.battleSectionCnt]),
				unitDto.battleY + (unitDto.enemyFlg ? MOVE_Y[unitDto.battleSectionCnt] : MOVE_Y[unitDto.battleSectionCnt]),
				unitDto.battleUnitSizeX, unitDto.battleUnitSizeY,
				0f, unitDto.texture,
				UnitUtil.getAtkMotionX(unitDto.enemyFlg),
				UnitUtil.getAtkMotionY(unitDto.battleSectionCnt < 16 ? unitDto.battleMotionCnt : 3),
				0.5f, 0.1875f,
				1f, 1f, 1f, 1f);
		
		if(unitDto.battleSectionCnt == 9) {
			Global.battleDto.cameraMoveFlg = true;
		}
	}
	
	/**
	 * HPバーが動き出すまでの時間
	 */
	@Override
	public int getMinHpBarWaitCnt() {
		// One frame later than the frame 32 at which attack() starts returning true.
		return 33;
	}
}
