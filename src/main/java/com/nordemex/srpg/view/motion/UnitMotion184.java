/*
 * Plays a two-stage attack in which the target is knocked up in an arc and spun, and the attacker
 * then slides back with fading trails. attack() picks a section from frameCnt, calls
 * initMotionCnt() on the first frame of sections 2 and End, and advances the counters through
 * plusMotion() every frame. Past frame 80 both units just stand. The global cameraMoveFlg is
 * switched on inside section2 and off when the End section starts.
 */
package com.nordemex.srpg.view.motion;

import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.gl.GraphicUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.SoundUtil;
import com.nordemex.srpg.util.UnitUtil;

import javax.microedition.khronos.opengles.GL10;

public class UnitMotion184 extends AbstractMotion implements UnitMotion {

	private static final long serialVersionUID = 1L;

	protected static final int BASE_MOTION_2   = 67;
	protected static final int BASE_MOTION_END = BASE_MOTION_2 + 13;

	protected static final float MOVE_1_UP_Y[] = {0.20f, 0.34f, 0.46f, 0.54f, 0.58f, 0.60f, 0.62f, 0.61f, 0.60f, 0.58f, 0.54f, 0.48f, 0.40f, 0.28f, 0.14f};

	@Override
	public boolean attack(GL10 gl, UnitDto targetUnitDto) {

		boolean end = false;
		// 1
		if(frameCnt < 16) {
			section1_1(gl, targetUnitDto);
		}
		// 2
		else if(frameCnt < BASE_MOTION_2) {

			// Frame 16 is the first frame of section 2, so the motion counters restart here before
			// section2 reads battleSectionCnt.
			if(frameCnt == 16) {
				initMotionCnt();
			}
			section2(gl, targetUnitDto);
		}
		// End
		else if(frameCnt < BASE_MOTION_END) {

			// Stops the camera follow that section2 switched on at count 8.
			if(frameCnt == BASE_MOTION_2) {
				initMotionCnt();
				Global.battleDto.cameraMoveFlg = false;
			}
			sectionEnd(gl, targetUnitDto);
		}
		else {
			stand(gl, unitDto);
			stand(gl, targetUnitDto);
		}
		plusMotion();

		// 59からHP表示
		if(59 <= frameCnt) {
			end = true;
		}
		return end;
	}

	@Override
	public int getMinHpBarWaitCnt() {
		return 26;
	}

	// 攻撃
	protected void section2(GL10 gl, UnitDto targetUnitDto) {

		// 対象待機
		if(unitDto.battleSectionCnt < 12) {
			// For counts 0 to 11 the target waits in place while the attacker is already drawn
			// below.
			stand(gl, targetUnitDto);

			// カメラ移動開始・SE
			if(unitDto.battleSectionCnt == 8) {
				Global.battleDto.cameraMoveFlg = true;
				SoundUtil.battleSe(10);
			}
		}
		// 対象が山なりに打ち上げられ回転
		else if(unitDto.battleSectionCnt < 27) {

			// MOVE_1_UP_Y has 15 entries, which covers counts 12 to 26 through the index
			// battleSectionCnt - 12. For example, count 18 reads entry 6 (0.62), the top of the
			// arc. The seventh argument grows by 90 for each count.
			GraphicUtil.setBasicTexture(gl, targetUnitDto.battleX, MOVE_1_UP_Y[unitDto.battleSectionCnt - 12] + targetUnitDto.battleY, targetUnitDto.battleUnitSizeX, targetUnitDto.battleUnitSizeY,
					unitDto.battleSectionCnt * 90, targetUnitDto.texture,
					UnitUtil.getMoveMotionX(targetUnitDto.enemyFlg), 0.78125f, 0.5f, 0.1875f,
					1.0f, 1.0f, 1.0f, 1.0f);
		}
		// 対象回転(最終位置)
		else {
			// From count 27 on, the target stays at the last arc height, 0.14, and keeps the
			// per-count 90 step.
			GraphicUtil.setBasicTexture(gl, targetUnitDto.battleX, MOVE_1_UP_Y[14] + targetUnitDto.battleY, targetUnitDto.battleUnitSizeX, targetUnitDto.battleUnitSizeY,
					unitDto.battleSectionCnt * 90, targetUnitDto.texture,
					UnitUtil.getMoveMotionX(targetUnitDto.enemyFlg), 0.78125f, 0.5f, 0.1875f,
					1.0f, 1.0f, 1.0f, 1.0f);
		}

		// 攻撃動作
		GraphicUtil.setBasicTexture(gl, (unitDto.enemyFlg ? unitDto.battleX + getDistance(unitDto) : unitDto.battleX - getDistance(unitDto)), unitDto.battleY, unitDto.battleUnitSizeX, unitDto.battleUnitSizeY, 0, unitDto.texture,
				UnitUtil.getAtkMotionX(unitDto.enemyFlg), (unitDto.battleSectionCnt < 30 ? UnitUtil.getAtkMotionY(unitDto.battleMotionCnt) : UnitUtil.getAtkMotionY(unitDto.battleMotionNoWaitCnt)), 0.5f, 0.1875f,
				1.0f, 1.0f, 1.0f, 1.0f);
	}

	// 終盤
	@Override
	protected void sectionEnd(GL10 gl, UnitDto targetUnitDto) {

		// 食らう
		if(unitDto.battleSectionCnt < 2) {
			// For the first two counts the target stays at 0.14, the same height as
			// MOVE_1_UP_Y[14], so it continues smoothly from where section2 left it.
			GraphicUtil.setBasicTexture(gl, targetUnitDto.battleX, 0.14f + targetUnitDto.battleY, targetUnitDto.battleUnitSizeX, targetUnitDto.battleUnitSizeY,
					unitDto.battleSectionCnt * 90, targetUnitDto.texture,
					UnitUtil.getMoveMotionX(targetUnitDto.enemyFlg), 0.78125f, 0.5f, 0.1875f,
					1.0f, 1.0f, 1.0f, 1.0f);
		}
		else {
			damageMotion(gl, targetUnitDto, false);
		}

		// 残像
		if(unitDto.battleSectionCnt >= 4) {
			// The fainter trail lags four counts behind the main sprite, so it is drawn only once
			// battleSectionCnt - 4 is a valid index. Enemy units mirror the x position as 2f -
			// BASE_BACK_X.
			GraphicUtil.setBasicTexture(gl, (unitDto.enemyFlg ? 2f - BASE_BACK_X[unitDto.battleSectionCnt - 4] : BASE_BACK_X[unitDto.battleSectionCnt - 4]), unitDto.battleY + BASE_BACK_Y[unitDto.battleSectionCnt - 4],
					unitDto.battleUnitSizeX, unitDto.battleUnitSizeY,
					0, unitDto.texture, UnitUtil.getMoveMotionX(unitDto.enemyFlg), UnitUtil.getMoveMotionY(unitDto.battleMotionCnt), 0.5f, 0.1875f,
					0.6f, 0.6f, 1.0f, 0.4f);
		}
		if(unitDto.battleSectionCnt >= 2) {
			// The middle trail lags two counts and is less transparent (alpha 0.6 against 0.4).
			GraphicUtil.setBasicTexture(gl, (unitDto.enemyFlg ? 2f - BASE_BACK_X[unitDto.battleSectionCnt - 2] : BASE_BACK_X[unitDto.battleSectionCnt - 2]), unitDto.battleY + BASE_BACK_Y[unitDto.battleSectionCnt - 2],
					unitDto.battleUnitSizeX, unitDto.battleUnitSizeY,
					0, unitDto.texture, UnitUtil.getMoveMotionX(unitDto.enemyFlg), UnitUtil.getMoveMotionY(unitDto.battleMotionCnt), 0.5f, 0.1875f,
					0.8f, 0.8f, 1.0f, 0.6f);
		}
		GraphicUtil.setBasicTexture(gl, (unitDto.enemyFlg ? 2f - BASE_BACK_X[unitDto.battleSectionCnt] : BASE_BACK_X[unitDto.battleSectionCnt]), unitDto.battleY + BASE_BACK_Y[unitDto.battleSectionCnt],
				unitDto.battleUnitSizeX, unitDto.battleUnitSizeY,
				0, unitDto.texture, UnitUtil.getMoveMotionX(unitDto.enemyFlg), UnitUtil.getMoveMotionY(unitDto.battleMotionCnt), 0.5f, 0.1875f,
				1.0f, 1.0f, 1.0f, 1.0f);
	}
}
