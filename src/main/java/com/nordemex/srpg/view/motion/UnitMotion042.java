/*
 * Draws an attack in steps chosen from frameCnt. To frame 11, section1 animates the attacker's
 * attack pose. From 12 to 39, section2 moves a half-width sprite out from the attacker. From 40 to
 * 59, sectionEnd draws a row of ten half-width sprites; after that both units stand. The target is
 * drawn standing throughout. initMotionCnt resets the counters at each step start. sectionEnd
 * raises the shared camera flag at battleSectionCnt 4, and attack clears it at frame 55.
 */
package com.nordemex.srpg.view.motion;

import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.gl.GraphicUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.SoundUtil;
import com.nordemex.srpg.util.UnitUtil;

import javax.microedition.khronos.opengles.GL10;

public class UnitMotion042 extends AbstractMotion implements UnitMotion {

	private static final long serialVersionUID = 1L;

	/**
	 * Step boundaries in frameCnt are 12, 40 and 60.
	 */
	protected static final int BASE_MOTION_1 = 12;
	protected static final int BASE_MOTION_2 = 12 + 28;
	protected static final int BASE_MOTION_END = 20 + 40;

	@Override
	public boolean attack(GL10 gl, UnitDto targetUnitDto) {

		boolean result = false;

		if(this.frameCnt < BASE_MOTION_1) {

			// ステップ1
			this.section1(gl, targetUnitDto);

		} else if(this.frameCnt < BASE_MOTION_2) {

			// ステップ2
			if(this.frameCnt == BASE_MOTION_1) {
				this.initMotionCnt();
				// Sound effect 29 plays once, on the first frame of step 2.
				SoundUtil.battleSe(29);
			}
			this.section2(gl, targetUnitDto);

		} else if(this.frameCnt < BASE_MOTION_END) {

			// ステップ3
			if(this.frameCnt == BASE_MOTION_2) {
				this.initMotionCnt();
			}
			// Frame 55 is the sixteenth frame of step 3. It clears the camera flag that sectionEnd
			// set.
			if(this.frameCnt == BASE_MOTION_2 + 15) {
				Global.battleDto.cameraMoveFlg = false;
			}
			this.sectionEnd(gl, targetUnitDto);

		} else {

			// ステップ4
			this.stand(gl, super.unitDto);
			this.stand(gl, targetUnitDto);

		}

		this.plusMotion();

		// frameCnt is read after plusMotion, and the result is true from 44 on, while step 3 is
		// still drawing.
		if(this.frameCnt >= 44) {
			result = true;
		}

		return result;

	}

	@Override
	protected void section1(GL10 gl, UnitDto targetUnitDto) {

		this.stand(gl, targetUnitDto);

		float x = super.unitDto.battleX;
		float y = super.unitDto.battleY;
		float size = 1;
		float delta = 1;
		GraphicUtil.setBasicTexture(
			gl,
			x,
			y,
			super.unitDto.battleUnitSizeX, super.unitDto.battleUnitSizeY,
			0f,
			super.unitDto.texture,
			UnitUtil.getAtkMotionX(super.unitDto.enemyFlg),
			UnitUtil.getAtkMotionY(super.unitDto.battleMotionCnt),
			0.5f, 0.1875f,
			size, size, size, delta
		);

	}

	protected void section2(GL10 gl, UnitDto targetUnitDto) {

		this.stand(gl, targetUnitDto);

		{

			// The attacker holds a fixed attack frame at v 0.1875 while the sprite moves away.
			float x = super.unitDto.battleX;
			float y = super.unitDto.battleY;
			float size = 1;
			float delta = 1;
			GraphicUtil.setBasicTexture(
				gl,
				x,
				y,
				super.unitDto.battleUnitSizeX, super.unitDto.battleUnitSizeY,
				0f,
				super.unitDto.texture,
				UnitUtil.getAtkMotionX(super.unitDto.enemyFlg),
				0.1875f,
				0.5f, 0.1875f,
				size, size, size, delta
			);

		}

		{
			// Integer division moves the sprite 0.1 every two counts beyond a 0.3 start: counts 0
			// and 1 give 0.4 and count 5 gives 0.6, positive for an enemy and negative otherwise.
			// Half width with u 0.75 for an enemy, or 0 otherwise, selects a quarter-wide cell.
			float x = super.unitDto.battleX + (super.unitDto.enemyFlg ? (super.unitDto.battleSectionCnt / 2 + 1) * 0.1f + 0.3f : - (super.unitDto.battleSectionCnt / 2 + 1) * 0.1f - 0.3f);
			float y = super.unitDto.battleY;
			float size = 1;
			float delta = 1;
			GraphicUtil.setBasicTexture(
				gl,
				x,
				y,
				super.unitDto.battleUnitSizeX / 2f, super.unitDto.battleUnitSizeY,
				0,
				super.unitDto.texture,
				super.unitDto.enemyFlg ? 0.75f : 0,
				0.75f,
				0.25f, 0.1875f,
				size, size, size, delta
			);
		}

	}

	@Override
	protected void sectionEnd(GL10 gl, UnitDto targetUnitDto) {

		this.stand(gl, targetUnitDto);

		// The attacker keeps section2's fixed attack frame for the whole step.
		float x = super.unitDto.battleX;
		float y = super.unitDto.battleY;
		float size = 1;
		float delta = 1;
		GraphicUtil.setBasicTexture(
			gl,
			x,
			y,
			super.unitDto.battleUnitSizeX, super.unitDto.battleUnitSizeY,
			0f,
			super.unitDto.texture,
			UnitUtil.getAtkMotionX(super.unitDto.enemyFlg),
			0.1875f,
			0.5f, 0.1875f,
			size, size, size, delta
		);

		// Counts 0 to 3 draw ten copies of section2's cell, spaced 0.15 apart from 0.2 out, so the
		// farthest copy sits 1.55 away.
		if(super.unitDto.battleSectionCnt < 4) { // 0～3

			for(int j = 0; j < 10; j++) {
				// ブラー開始演出
				float x2 = super.unitDto.battleX + (super.unitDto.enemyFlg ? 0.2f + 0.15f * j : - 0.2f - 0.15f * j);
				float y2 = super.unitDto.battleY;
				float size2 = 1;
				float delta2 = 1;
				GraphicUtil.setBasicTexture(
					gl,
					x2,
					y2,
					super.unitDto.battleUnitSizeX / 2f, super.unitDto.battleUnitSizeY,
					0f,
					super.unitDto.texture,
					super.unitDto.enemyFlg ? 0.75f : 0,
					0.75f,
					0.25f, 0.1875f,
					size2, size2, size2, delta2
				);
			}

		} else { // 4～

			if(super.unitDto.battleSectionCnt == 4) {
				// 終了演出ブラー＆攻撃終了カメラ振動
				Global.battleDto.cameraMoveFlg = true;
			}

			// From count 4 on, the same row uses cells at u 0.5 for an enemy or 0.25 otherwise.
			for(int j = 0; j < 10; j++) {
				// ブラー終了演出
				float x2 = super.unitDto.battleX + (super.unitDto.enemyFlg ? 0.2f + 0.15f * j : - 0.2f - 0.15f * j);
				float y2 = super.unitDto.battleY;
				float size2 = 1;
				float delta2 = 1;
				GraphicUtil.setBasicTexture(
					gl,
					x2,
					y2,
					super.unitDto.battleUnitSizeX / 2f, super.unitDto.battleUnitSizeY,
					0f,
					super.unitDto.texture,
					super.unitDto.enemyFlg ? 0.5f : 0.25f,
					0.75f,
					0.25f, 0.1875f,
					size2, size2, size2, delta2
				);
			}

		}

	}

	@Override
	public int getMinHpBarWaitCnt() {
		return 1 + 20;
	}

}
