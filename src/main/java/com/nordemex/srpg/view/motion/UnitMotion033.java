/*
 * Draws an attack one frame at a time in OpenGL. attack chooses a step from frameCnt: the
 * inherited section1, then this class's section2 and sectionEnd, then both units standing. In
 * section2 the spinning target is bounced up by MOVE_1_UP_Y and then lifted by MOVE_2_UP_Y, while
 * the attacker stays shifted by getDistance. In sectionEnd the target drops back along MOVE_3_UP_Y
 * until damageMotion takes over, and the attacker is drawn with two fading trail copies. The steps
 * read battleSectionCnt and battleMotionCnt on the attacker's UnitDto, reset them through
 * initMotionCnt when a step starts, and toggle the shared Global.battleDto.cameraMoveFlg.
 */
package com.nordemex.srpg.view.motion;

import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.gl.GraphicUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.SoundUtil;
import com.nordemex.srpg.util.UnitUtil;

import javax.microedition.khronos.opengles.GL10;

public class UnitMotion033 extends AbstractMotion implements UnitMotion {

	private static final long serialVersionUID = 1L;

	/**
	 * Step boundaries in frameCnt: step 2 runs from 16 to 51, step 3 from 52 to 64, and standing
	 * poses follow from 65.
	 */
	protected static final int BASE_MOTION_2  = 12 + 40;
	protected static final int BASE_MOTION_END = 13 + 52;

	/**
	 * Offsets added to the target's battleY. MOVE_1_UP_Y rises to 0.62 and returns to 0 over 16
	 * entries. MOVE_2_UP_Y climbs from 0.4 to 2 over eight entries. MOVE_3_UP_Y falls from 2 to
	 * 0.08 over ten entries, so the drop starts at the height where the climb ends.
	 */
	protected static final float[] MOVE_1_UP_Y = new float[] { 0.2f, 0.34f, 0.46f, 0.54f, 0.58f, 0.6f, 0.62f, 0.61f, 0.6f, 0.58f, 0.54f, 0.48f, 0.4f, 0.28f, 0.12f, 0f };
	protected static final float[] MOVE_2_UP_Y = new float[] { 0.4f,  0.75f, 1.05f, 1.3f, 1.5f, 1.6f, 1.7f, 2f };
	protected static final float[] MOVE_3_UP_Y = new float[] { 2f, 1.5f, 1.4f, 1.28f, 1.14f, 0.98f, 0.8f, 0.6f, 0.36f, 0.08f };

	@Override
	public boolean attack(GL10 gl, UnitDto targetUnitDto) {

		boolean result = false;

		if(this.frameCnt < 16) {

			// ステップ1(0F～15F)
			this.section1(gl, targetUnitDto);

		} else if(this.frameCnt < BASE_MOTION_2) {

			// ステップ2(16F～51F)
			if(this.frameCnt == 16) { this.initMotionCnt(); }
			this.section2(gl, targetUnitDto);

		} else if(this.frameCnt < BASE_MOTION_END) {

			// ステップ3(52F～64F)
			if(this.frameCnt == BASE_MOTION_2) {
				// Counters are reset before sectionEnd reads them, and the camera flag that
				// section2 set at battleSectionCnt 8 is cleared here.
				this.initMotionCnt();
				Global.battleDto.cameraMoveFlg = false;
			}
			this.sectionEnd(gl, targetUnitDto);

		} else {

			// ステップ4(65F～) 終了
			this.stand(gl, super.unitDto);
			this.stand(gl, targetUnitDto);

		}

		this.plusMotion();

		// The check runs after plusMotion, so the result turns true at frameCnt 44, inside step 2,
		// while steps 2 and 3 go on drawing.
		if(this.frameCnt >= 44) {
			result = true;
		}

		return result;

	}

	protected void section2(GL10 gl, UnitDto targetUnitDto) {

		// Before count 12 the target only stands. At count 8 the camera flag is set and sound
		// effect 10 plays.
		if(super.unitDto.battleSectionCnt < 12) {

			// 打ち上げ前
			this.stand(gl, targetUnitDto);

			if(super.unitDto.battleSectionCnt == 8) {
				Global.battleDto.cameraMoveFlg = true;
				SoundUtil.battleSe(10);
			}

		} else if(12 <= super.unitDto.battleSectionCnt && super.unitDto.battleSectionCnt < 28) {

			// 打ち上げ
			float x = targetUnitDto.battleX;
			float y = targetUnitDto.battleY;
			float size = 1;
			float delta = 1;
			// Index battleSectionCnt - 12 maps counts 12 to 27 onto the 16 MOVE_1_UP_Y entries.
			// The angle argument is the count times 90, so count 13 passes 1170. The fixed 0.78125
			// and the move-motion column pick the target's texture coordinates.
			GraphicUtil.setBasicTexture(
				gl,
				x,
				y + MOVE_1_UP_Y[super.unitDto.battleSectionCnt - 12],
				targetUnitDto.battleUnitSizeX, targetUnitDto.battleUnitSizeY,
				super.unitDto.battleSectionCnt * 90,
				targetUnitDto.texture,
				UnitUtil.getMoveMotionX(targetUnitDto.enemyFlg),
				0.78125f,
				0.5f, 0.1875f,
				size, size, size, delta
			);

		} else {

			// 打ち上げ後
			float x = targetUnitDto.battleX;
			float y = targetUnitDto.battleY;
			float size = 1;
			float delta = 1;
			// Counts from 28 index MOVE_2_UP_Y from 0, so its eight entries cover counts 28 to 35.
			// The spin keeps the same angle of count times 90.
			GraphicUtil.setBasicTexture(
				gl,
				x,
				y + MOVE_2_UP_Y[super.unitDto.battleSectionCnt - 28],
				targetUnitDto.battleUnitSizeX, targetUnitDto.battleUnitSizeY,
				super.unitDto.battleSectionCnt * 90,
				targetUnitDto.texture,
				UnitUtil.getMoveMotionX(targetUnitDto.enemyFlg),
				0.78125f,
				0.5f, 0.1875f,
				size, size, size, delta
			);

		}

		// 攻撃
		float x = super.unitDto.battleX + (super.unitDto.enemyFlg ? this.getDistance(super.unitDto) : - this.getDistance(super.unitDto));
		float y = super.unitDto.battleY;
		float size = 1;
		float delta = 1;
		GraphicUtil.setBasicTexture(
			gl,
			x,
			y,
			super.unitDto.battleUnitSizeX, super.unitDto.battleUnitSizeY,
			0,
			super.unitDto.texture,
			UnitUtil.getAtkMotionX(super.unitDto.enemyFlg),
			super.unitDto.battleSectionCnt < 32
			? UnitUtil.getAtkMotionY(super.unitDto.battleMotionCnt)
			: UnitUtil.getAtkMotionY(3),
			0.5f, 0.1875f,
			size, size, size, delta
		);

	}

	@Override
	protected void sectionEnd(GL10 gl, UnitDto targetUnitDto) {

		// Counts 0 to 9 index the ten MOVE_3_UP_Y entries, lowering the spinning target from 2 to
		// 0.08 above battleY. From count 10 on, damageMotion draws the target instead.
		if(super.unitDto.battleSectionCnt < 10) {

			// 落下
			float x = targetUnitDto.battleX;
			float y = targetUnitDto.battleY;
			float size = 1;
			float delta = 1;
			GraphicUtil.setBasicTexture(
				gl,
				x,
				y + MOVE_3_UP_Y[super.unitDto.battleSectionCnt],
				targetUnitDto.battleUnitSizeX, targetUnitDto.battleUnitSizeY,
				super.unitDto.battleSectionCnt * 90,
				targetUnitDto.texture,
				UnitUtil.getMoveMotionX(targetUnitDto.enemyFlg),
				0.78125f,
				0.5f, 0.1875f,
				size, size, size, delta
			);

		} else {

			this.damageMotion(gl, targetUnitDto, true);

		}

		// 残像
		if(super.unitDto.battleSectionCnt >= 4) {
			float x = super.unitDto.enemyFlg ? 2 - BASE_BACK_X[super.unitDto.battleSectionCnt - 4] : BASE_BACK_X[super.unitDto.battleSectionCnt - 4];
			float y = super.unitDto.battleY;
			float size = 1f;
			float delta = 0.4f;
			GraphicUtil.setBasicTexture(
				gl,
				x,
				y + BASE_BACK_Y[super.unitDto.battleSectionCnt - 4],
				super.unitDto.battleUnitSizeX, super.unitDto.battleUnitSizeY,
				0,
				super.unitDto.texture,
				UnitUtil.getMoveMotionX(super.unitDto.enemyFlg),
				UnitUtil.getMoveMotionY(super.unitDto.battleMotionCnt),
				0.5f, 0.1875f,
				0.6f, 0.6f, size, delta
			);
		}
		if(super.unitDto.battleSectionCnt >= 2) {
			float x = super.unitDto.enemyFlg ? 2 - BASE_BACK_X[super.unitDto.battleSectionCnt - 2] : BASE_BACK_X[super.unitDto.battleSectionCnt - 2];
			float y = super.unitDto.battleY;
			float size = 1f;
			float delta = 0.6f;
			GraphicUtil.setBasicTexture(
				gl,
				x,
				y + BASE_BACK_Y[super.unitDto.battleSectionCnt - 2],
				super.unitDto.battleUnitSizeX, super.unitDto.battleUnitSizeY,
				0,
				super.unitDto.texture,
				UnitUtil.getMoveMotionX(super.unitDto.enemyFlg),
				UnitUtil.getMoveMotionY(super.unitDto.battleMotionCnt),
				0.5f, 0.1875f,
				0.8f, 0.8f, size, delta
			);
		}
		{
			// The full-size copy at the current count is drawn after both trails.
			float x = super.unitDto.enemyFlg ? 2 - BASE_BACK_X[super.unitDto.battleSectionCnt] : BASE_BACK_X[super.unitDto.battleSectionCnt];
			float y = super.unitDto.battleY;
			float size = 1;
			float delta = 1;
			GraphicUtil.setBasicTexture(
				gl,
				x,
				y + BASE_BACK_Y[super.unitDto.battleSectionCnt],
				super.unitDto.battleUnitSizeX, super.unitDto.battleUnitSizeY,
				0,
				super.unitDto.texture,
				UnitUtil.getMoveMotionX(super.unitDto.enemyFlg),
				UnitUtil.getMoveMotionY(super.unitDto.battleMotionCnt),
				0.5f, 0.1875f,
				size, size, size, delta
			);
		}

	}

	@Override
	public int getMinHpBarWaitCnt() {
		return 26;
	}

}
