/*
 * Runs a five-step attack keyed on frameCnt: inherited section1 to frame 15, inherited section2
 * from 16 to 27, this class's section3 from 28 to 56, inherited sectionEnd from 57 to 69, then
 * both units standing. In section3, damageMotion draws the target while the attacker drifts and
 * spins. Each step start resets counters with initMotionCnt. Step 3 raises the shared camera flag,
 * and step 4 clears it.
 */
package com.nordemex.srpg.view.motion;

import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.gl.GraphicUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.SoundUtil;
import com.nordemex.srpg.util.UnitUtil;

import javax.microedition.khronos.opengles.GL10;

public class UnitMotion036 extends AbstractMotion implements UnitMotion {

	private static final long serialVersionUID = 1L;

	/**
	 * BASE_MOTION_2 is 28, BASE_MOTION_3 is 57 and BASE_MOTION_END is 70.
	 */
	protected static final int BASE_MOTION_2  = 12 + 16;
	protected static final int BASE_MOTION_3 = 29 + BASE_MOTION_2;
	protected static final int BASE_MOTION_END = 13 + BASE_MOTION_3;

	@Override
	public boolean attack(GL10 gl, UnitDto targetUnitDto) {

		boolean result = true;

		if(this.frameCnt < 16) {

			// ステップ1
			this.section1(gl, targetUnitDto);

		} else if(this.frameCnt < BASE_MOTION_2) {

			// ステップ2
			if(this.frameCnt == 16) {
				this.initMotionCnt();
			}
			// The boolean passed to section2 becomes true once battleSectionCnt exceeds 8.
			this.section2(gl, targetUnitDto, super.unitDto.battleSectionCnt > 8);

		} else if(this.frameCnt < BASE_MOTION_3) {

			// ステップ3
			if(this.frameCnt == BASE_MOTION_2) {
				this.initMotionCnt();
				Global.battleDto.cameraMoveFlg = true;
				SoundUtil.battleSe(16);
			}
			this.section3(gl, targetUnitDto);

		} else if(this.frameCnt < BASE_MOTION_END) {

			// ステップ4
			if(this.frameCnt == BASE_MOTION_3) {
				this.initMotionCnt();
				Global.battleDto.cameraMoveFlg = false;
			}
			this.sectionEnd(gl, targetUnitDto);

		} else {

			// ステップ5
			this.stand(gl, super.unitDto);
			this.stand(gl, targetUnitDto);

		}

		this.plusMotion();

		// frameCnt is read after plusMotion, and attack returns false until it reaches 57, the
		// start of step 4.
		if(this.frameCnt < BASE_MOTION_3) {
			result = false;
		}

		return result;

	}

	/**
	 * @param gl
	 * @param targetUnitDto
	 *
	 * 28F～56F
	 */
	protected void section3(GL10 gl, UnitDto targetUnitDto) {

		this.damageMotion(gl, targetUnitDto, true);

		// The attacker slides 0.01 per count beyond its getDistance offset, positive for an enemy
		// and negative otherwise. Its angle is (count + 1) times plus or minus 90, so count 3 adds
		// 0.03 and gives 360 or -360.
		float x = super.unitDto.battleX + (super.unitDto.enemyFlg ? this.getDistance(super.unitDto) : - this.getDistance(super.unitDto)) + (super.unitDto.enemyFlg ? (+0.01f) : (-0.01f)) * super.unitDto.battleSectionCnt;
		float y = super.unitDto.battleY;
		float size = 1;
		float delta = 1;
		GraphicUtil.setBasicTexture(
			gl,
			x,
			y,
			super.unitDto.battleUnitSizeX, super.unitDto.battleUnitSizeY,
			(super.unitDto.battleSectionCnt + 1) * (super.unitDto.enemyFlg ? (-90) : (+90)),
			super.unitDto.texture,
			UnitUtil.getAtkMotionX(super.unitDto.enemyFlg),
			0.40625f,
			0.5f, 0.1875f,
			size, size, size, delta
		);

	}

	@Override
	public int getMinHpBarWaitCnt() {
		return 18;
	}

}
