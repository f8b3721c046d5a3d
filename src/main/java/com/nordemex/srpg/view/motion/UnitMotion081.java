/*
 * Plays an attack that lifts the target. attack picks a phase from frameCnt; the inherited
 * section1, section2 and sectionEnd open and close the sequence. section3 draws the tilted target
 * and the attacker beside it, both displaced by the shared MOVE_X and MOVE_Y tables. plusMotion
 * runs after each frame's drawing, and Global.battleDto.cameraMoveFlg is cleared on entering
 * section3 and set again late in it.
 */
package com.nordemex.srpg.view.motion;

import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.gl.GraphicUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.SoundUtil;
import com.nordemex.srpg.util.UnitUtil;

import javax.microedition.khronos.opengles.GL10;

public class UnitMotion081 extends AbstractMotion implements UnitMotion {

	private static final long serialVersionUID = 1L;

	// 攻撃モーション区切り地点
	protected static final int BASE_MOTION_3 = 60;
	// 攻撃終了モーション区切り地点
	protected static final int BASE_MOTION_END = 73;

	/**
	 * Frames 0–15 run section1, and 16–31 run section2. Frames 32–59 run section3, with sound 15
	 * and the camera flag cleared on frame 32. Frames 60–72 run sectionEnd, and from 73 on both
	 * units stand. The return stays false until frame 60.
	 */
	@Override
	public boolean attack(GL10 gl, UnitDto targetUnitDto) {
		boolean result = true;
		if (frameCnt < 16) {
			section1(gl, targetUnitDto);
		} else if (frameCnt < 32) {
			if (frameCnt == 16) {
				initMotionCnt();
			}
			section2(gl, targetUnitDto, unitDto.battleSectionCnt > 8);
		} else if (frameCnt < BASE_MOTION_3) {
			if (frameCnt == 32) {
				initMotionCnt();
				Global.battleDto.cameraMoveFlg = false;
				SoundUtil.battleSe(15);
			}
			section3(gl, targetUnitDto);
		} else if (frameCnt < BASE_MOTION_END) {
			if (frameCnt == BASE_MOTION_3) {
				initMotionCnt();
				Global.battleDto.cameraMoveFlg = false;
			}
			sectionEnd(gl, targetUnitDto);
		} else {
			stand(gl, unitDto);
			stand(gl, targetUnitDto);
		}
		plusMotion();
		return frameCnt < BASE_MOTION_3 ? false : result;
	}

	// 移動量X
	protected static final float[] MOVE_X = new float[] {
		-0.03f,	// 0
		-0.06f,	// 1
		-0.09f,	// 2
		-0.12f,	// 3
		-0.15f,	// 4
		-0.18f,	// 5
		-0.21f,	// 6
		-0.24f,	// 7
		-0.27f,	// 8
		-0.30f,	// 9
		-0.30f,	// 10
		-0.30f,	// 11
		-0.30f,	// 12
		-0.30f,	// 13
		-0.30f,	// 14
		-0.30f,	// 15
		-0.30f,	// 16
		-0.30f,	// 17
		-0.24f,	// 18
		-0.18f,	// 19
		-0.12f,	// 20
		-0.06f,	// 21
		 0.00f,	// 22
		 0.00f,	// 23
		 0.03f,	// 24
		 0.03f,	// 25
		 0.03f,	// 26
		 0.03f	// 27
	};

	// 移動量Y
	protected static final float[] MOVE_Y = new float[] {
		 0.02f,	// 0
		 0.04f,	// 1
		 0.12f,	// 2
		 0.16f,	// 3
		 0.20f,	// 4
		 0.30f,	// 5
		 0.40f,	// 6
		 0.50f,	// 7
		 0.60f,	// 8
		 0.70f,	// 9
		 0.70f,	// 10
		 0.70f,	// 11
		 0.70f,	// 12
		 0.70f,	// 13
		 0.70f,	// 14
		 0.70f,	// 15
		 0.70f,	// 16
		 0.70f,	// 17
		 0.56f,	// 18
		 0.42f,	// 19
		 0.28f,	// 20
		 0.14f,	// 21
		 0.00f,	// 22
		 0.00f,	// 23
		-0.06f,	// 24
		-0.06f,	// 25
		-0.06f,	// 26
		-0.06f	// 27
	};

	/**
	 * Both tables have 28 entries, one per frame from 32 to 59, so battleSectionCnt must stay
	 * within 0–27. The target's rotation sign follows the target's enemyFlg, while the X sign
	 * follows the attacker's. At step 9, MOVE_X −0.30 gives target x − 0.32 for an enemy attacker
	 * or + 0.32 otherwise, with y raised 0.70.
	 */
	protected void section3(GL10 gl, UnitDto targetUnitDto) {
		// 攻撃されるモーション
		float x = targetUnitDto.battleX + (unitDto.enemyFlg ? MOVE_X[unitDto.battleSectionCnt] - 0.02f : -MOVE_X[unitDto.battleSectionCnt] + 0.02f);
		float y = targetUnitDto.battleY + MOVE_Y[unitDto.battleSectionCnt];
		GraphicUtil.setBasicTexture (
				gl,
				x,
				y,
				targetUnitDto.battleUnitSizeX,
				targetUnitDto.battleUnitSizeY,
				targetUnitDto.enemyFlg ? 45 : -45,
				targetUnitDto.texture,
				UnitUtil.getHitMotionX(targetUnitDto.enemyFlg),
				UnitUtil.getHitMotionY(),
				0.5f,
				0.1875f,
				1,
				1,
				1,
				1);
		// The attacker sits getDistance plus 0.1 beyond battleX and 0.15 higher, moving by the
		// same table entries as the target. This lowered copy trails two steps behind.
		if (unitDto.battleSectionCnt >= 2) {
			GraphicUtil.setBasicTexture (
					gl,
					unitDto.battleX + (unitDto.enemyFlg ? getDistance(unitDto) + 0.1f : -getDistance(unitDto) - 0.1f) + (unitDto.enemyFlg ? MOVE_X[unitDto.battleSectionCnt - 2] : -MOVE_X[unitDto.battleSectionCnt - 2]),
					0.15f + (unitDto.battleY + MOVE_Y[unitDto.battleSectionCnt - 2]),
					unitDto.battleUnitSizeX,
					unitDto.battleUnitSizeY,
					0,
					unitDto.texture,
					UnitUtil.getMoveMotionX(unitDto.enemyFlg),
					UnitUtil.getMoveMotionY(unitDto.battleMotionCnt),
					0.5f,
					0.1875f,
					0.8f,
					0.8f,
					1f,
					0.6f);
		}
		GraphicUtil.setBasicTexture (
				gl,
				unitDto.battleX + (unitDto.enemyFlg ? getDistance(unitDto) + 0.1f : -getDistance(unitDto) - 0.1f) + (unitDto.enemyFlg ? MOVE_X[unitDto.battleSectionCnt] : -MOVE_X[unitDto.battleSectionCnt]),
				0.15f + (unitDto.battleY + MOVE_Y[unitDto.battleSectionCnt]),
				unitDto.battleUnitSizeX,
				unitDto.battleUnitSizeY,
				0,
				unitDto.texture,
				UnitUtil.getMoveMotionX(unitDto.enemyFlg),
				UnitUtil.getMoveMotionY(unitDto.battleMotionCnt),
				0.5f,
				0.1875f,
				1,
				1,
				1,
				1);
		// Camera movement restarts at step 24, once the tables have settled on their final small
		// offsets.
		if (unitDto.battleSectionCnt == 24) {
			Global.battleDto.cameraMoveFlg = true; // カメラ移動開始
		}
	}

	@Override
	public int getMinHpBarWaitCnt() {
		// 変数：hpBarWaitCntの終了時点を定義
		return 18;
	}
}
