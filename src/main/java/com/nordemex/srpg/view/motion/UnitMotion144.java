/*
 * Animates one attack frame by frame: attack picks a section from frameCnt, and four sections run
 * in turn on frames 0–15, 16–35, 36–70 and 71–83, after which both units are drawn standing. Each
 * later section starts by calling initMotionCnt, and the second and third also play a sound
 * effect. Global.battleDto.cameraMoveFlg is switched on when the third section begins and off when
 * the fourth begins. The later sections index their offset tables with unitDto.battleSectionCnt,
 * and each table has exactly as many entries as its section has frames. plusMotion runs once per
 * frame, after drawing.
 */
package com.nordemex.srpg.view.motion;

import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.gl.GraphicUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.SoundUtil;
import com.nordemex.srpg.util.UnitUtil;

import javax.microedition.khronos.opengles.GL10;

/**
 * 汎用ユニットモーション 
 */
public class UnitMotion144 extends AbstractMotion implements UnitMotion {

	/**
	 * Each constant is the first frame of the next section, giving boundaries at 16, 36, 71 and
	 * 84.
	 */
	protected static final int BASE_MOTION_1   = 16;
	protected static final int BASE_MOTION_2   = BASE_MOTION_1 + 20;
	protected static final int BASE_MOTION_3   = BASE_MOTION_2 + 35;
	protected static final int BASE_MOTION_END = BASE_MOTION_3 + 13;

	/**
	 * Offsets for section2, with 20 entries to match its 20 frames; X is added for enemy units and
	 * subtracted otherwise, so the unit always moves the same way relative to its facing.
	 */
	protected static final float[] SECTION1_UP_X = {
		0.00f, 0.06f, 0.12f, 0.18f, 0.24f, 0.30f, 0.36f, 0.42f, 0.48f, 0.54f, 0.60f, 0.66f, 0.70f, 0.74f, 0.78f, 0.82f, 0.86f, 0.90f, 0.94f, 0.98f,
	};
	/**
	 * Rises to 1.03 at index 9 and falls back to 0 at index 19, so the section2 jump ends at
	 * ground level.
	 */
	protected static final float[] SECTION1_UP_Y = {
		0.25f, 0.45f, 0.60f, 0.72f, 0.82f, 0.90f, 0.96f, 1.00f, 1.02f, 1.03f, 1.02f, 1.00f, 0.96f, 0.90f, 0.82f, 0.72f, 0.60f, 0.45f, 0.25f, 0.00f,
	};
	/**
	 * Lift of the target during section3, with 35 entries for its 35 frames; it peaks at 1.90 and
	 * the last six entries are 0, so the target has landed before the section ends.
	 */
	protected static final float[] ATK_UP_Y = {
		0.00f, 0.30f, 0.55f, 0.75f, 0.90f, 1.00f, 1.10f, 1.20f, 1.30f, 1.40f, 1.50f, 1.60f, 1.70f, 1.80f, 1.80f, 1.90f, 1.90f, 1.70f, 1.60f, 1.50f,
		1.40f, 1.30f, 1.20f, 1.10f, 1.00f, 0.90f, 0.75f, 0.55f, 0.30f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f,
	};
	/**
	 * Attacker height during sectionEnd, with 13 entries for its 13 frames: it drops from 1.35 to
	 * 0 by index 6, then makes a small bounce that peaks at 0.28.
	 */
	protected static final float[] ATK_DOWN_Y = {
		1.35f, 1.15f, 0.95f, 0.75f, 0.55f, 0.30f, 0.00f, 0.16f, 0.24f, 0.28f, 0.24f, 0.16f, 0.00f,
	};

	private static final long serialVersionUID = 1L;

	@Override
	public int getMinHpBarWaitCnt() {
		return 18;
	}

	@Override
	public boolean attack(GL10 gl, UnitDto targetUnitDto) {
		// 事象処理中のモーション・サウンド処理
		boolean result = true;

		if(frameCnt < BASE_MOTION_1) {
			section1(gl, targetUnitDto);

		} else if(frameCnt < BASE_MOTION_2) {
			// Setup runs only on a section's first frame, because the equality check matches once
			// per pass.
			if(frameCnt == BASE_MOTION_1){
				initMotionCnt();
				SoundUtil.battleSe(17);
			}
			section2(gl, targetUnitDto);

		} else if(frameCnt < BASE_MOTION_3) {
			if(frameCnt == BASE_MOTION_2){
				initMotionCnt();
				SoundUtil.battleSe(10);
				Global.battleDto.cameraMoveFlg = true;
			}
			section3(gl, targetUnitDto);

		} else if(frameCnt < BASE_MOTION_END) {
			if(frameCnt == BASE_MOTION_3){
				initMotionCnt();
				Global.battleDto.cameraMoveFlg = false;
			}
			sectionEnd(gl, targetUnitDto);

		} else {
			stand(gl, unitDto);
			stand(gl, targetUnitDto);
		}

		plusMotion();

		// Completion is reported from frame 66 on, while section3 is still drawing, and stays true
		// for every later frame.
		if(frameCnt < 66) result = false;

		return result;
	}

	@Override
	protected void section1(GL10 gl, UnitDto targetUnitDto) {
		stand(gl, targetUnitDto);

		// ユニット描画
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
				1,1,1,1);
	}

	/**
	 * The rotation argument grows by 90 for each battleSectionCnt step, so the sprite turns a
	 * quarter per step while it follows the arc.
	 */
	protected void section2(GL10 gl, UnitDto targetUnitDto) {
		stand(gl, targetUnitDto);

		// ユニット描画
		float axisX = unitDto.battleX + (unitDto.enemyFlg
				? SECTION1_UP_X[unitDto.battleSectionCnt]
				: -SECTION1_UP_X[unitDto.battleSectionCnt]);
		float axisY = unitDto.battleY + SECTION1_UP_Y[unitDto.battleSectionCnt];
		GraphicUtil.setBasicTexture(
				gl,
				axisX,
				axisY,
				unitDto.battleUnitSizeX,
				unitDto.battleUnitSizeY,
				90 * unitDto.battleSectionCnt,
				unitDto.texture,
				UnitUtil.getMoveMotionX(unitDto.enemyFlg),
				0.59375f,
				0.5f,
				0.1875f,
				1,1,1,1);
	}

	/**
	 * The target's lift comes from the attacker's battleSectionCnt, not its own. The sword narrows
	 * by 0.005 per step while the step is under 28 (0.10 narrower at step 20). From step 28 it
	 * climbs 0.3 per step.
	 */
	protected void section3(GL10 gl, UnitDto targetUnitDto) {
		// 敵ユニット描画
		GraphicUtil.setBasicTexture(
				gl,
				targetUnitDto.battleX + (targetUnitDto.enemyFlg
						? - 0.02f
						: 0.02f),
				targetUnitDto.battleY + ATK_UP_Y[unitDto.battleSectionCnt],
				targetUnitDto.battleUnitSizeX,
				targetUnitDto.battleUnitSizeY,
				0,
				targetUnitDto.texture,
				UnitUtil.getHitMotionX(targetUnitDto.enemyFlg),
				UnitUtil.getHitMotionY(),
				0.5f,
				0.1875f,
				1,1,1,1);

		// 剣描画
		if(unitDto.battleSectionCnt < 28){
			// 前進
			GraphicUtil.setBasicTexture(
					gl,
					unitDto.battleX + (unitDto.enemyFlg
							? getDistance(unitDto) + 0.06f
							: -getDistance(unitDto) - 0.06f),
					unitDto.battleY - 0.20f,
					unitDto.battleUnitSizeX - (float)unitDto.battleSectionCnt * 0.005f,
					unitDto.battleUnitSizeY,
					unitDto.enemyFlg ? 90 : -90,
					unitDto.texture,
					UnitUtil.getAtkMotionX(unitDto.enemyFlg),
					0.59375f,
					0.5f, 0.1875f , 1, 1, 1, 1);

		} else {
			// 上方へ移動
			GraphicUtil.setBasicTexture(
					gl,
					unitDto.battleX + (unitDto.enemyFlg
							? getDistance(unitDto) + 0.06f
							: -getDistance(unitDto) - 0.06f),
					unitDto.battleY - 0.20f + (unitDto.battleSectionCnt - 28) * 0.3f,
					unitDto.battleUnitSizeX,
					unitDto.battleUnitSizeY,
					unitDto.enemyFlg ? 90 : -90,
					unitDto.texture,
					UnitUtil.getAtkMotionX(unitDto.enemyFlg),
					0.59375f,
					0.5f,
					0.1875f ,
					0.8f, 0.8f, 1, 0.6f);
			// The opaque copy sits one 0.3 step above the tinted copy drawn just before it. At
			// step 28 the two are at battleY−0.20 and battleY+0.10.
			GraphicUtil.setBasicTexture(
					gl,
					unitDto.battleX + (unitDto.enemyFlg
							? getDistance(unitDto) + 0.06f
							: -getDistance(unitDto) - 0.06f),
					unitDto.battleY - 0.20f + (unitDto.battleSectionCnt - 27) * 0.3f,
					unitDto.battleUnitSizeX,
					unitDto.battleUnitSizeY,
					unitDto.enemyFlg ? 90 : -90,
					unitDto.texture,
					UnitUtil.getAtkMotionX(unitDto.enemyFlg),
					0.59375f,
					0.5f,
					0.1875f,
					1, 1, 1, 1);
		}

	}

	@Override
	protected void sectionEnd(GL10 gl, UnitDto targetUnitDto) {
		stand(gl, targetUnitDto);

		// The rotation sign is the opposite of the sword's in section3, and the height follows
		// ATK_DOWN_Y.
		GraphicUtil.setBasicTexture(
				gl,
				unitDto.battleX,
				unitDto.battleY + ATK_DOWN_Y[unitDto.battleSectionCnt],
				unitDto.battleUnitSizeX,
				unitDto.battleUnitSizeY,
				unitDto.enemyFlg ? -90 : 90,
				unitDto.texture,
				UnitUtil.getAtkMotionX(unitDto.enemyFlg),
				0.59375f,
				0.5f,
				0.1875f,
				1, 1, 1, 1);
	}

}
