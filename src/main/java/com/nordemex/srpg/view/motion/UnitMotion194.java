/*
 * Plays a sword-launched magic bullet attack frame by frame. attack chooses a phase from frameCnt,
 * and section1 then moves the attacker along the MOVE_X/MOVE_Y tables indexed by battleSectionCnt,
 * fades two enlarged afterimages forward and feeds a particle trail through effect. Particle state
 * lives in unitDto.atkCounter, which attack replaces on frame 0, so effect's setup branch runs
 * again for each attack. Global.battleDto.cameraMoveFlg is raised at section count 4 and lowered
 * on the first frame of the return phase.
 */
package com.nordemex.srpg.view.motion;

import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.gl.Counter;
import com.nordemex.srpg.gl.GraphicUtil;
import com.nordemex.srpg.gl.ParticleSystem;
import com.nordemex.srpg.util.CommonUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.SoundUtil;
import com.nordemex.srpg.util.UnitUtil;

import javax.microedition.khronos.opengles.GL10;

/**
 * 剣からの魔法弾発射
 */
public class UnitMotion194 extends AbstractMotion implements UnitMotion {

	private static final long serialVersionUID = 1L;

	/**
	 * Frames 0 to 69 run section1, frames 70 to 82 run sectionEnd, and later frames draw both
	 * units standing.
	 */
	protected static final int BASE_MOTION_1 = 70;

	protected static final int BASE_MOTION_END = 83;

	/**
	 * Horizontal offset per section count: it steps out 0.18 per count to 0.92, holds, pulls back
	 * 0.05 per count to 0.42, then jumps back to 0.92. It is added for enemy units and subtracted
	 * otherwise, which mirrors the motion by side.
	 */
	protected static final float[] MOVE_X = {0.18f,0.36f,0.54f,0.72f,0.92f,0.92f,0.92f,0.92f,0.92f,0.92f,0.92f,0.92f,0.92f,0.92f,0.92f,0.92f,0.92f,0.92f,0.92f,0.92f,0.92f,0.92f,0.92f,0.92f,0.92f
											,0.87f,0.82f,0.77f,0.72f,0.67f,0.62f,0.57f,0.52f,0.47f,0.42f
											,0.42f,0.42f,0.42f,0.42f,0.42f,0.42f,0.42f,0.42f,0.42f,0.42f,0.42f,0.42f,0.42f
											,0.77f,0.92f,0.92f,0.92f,0.92f,0.92f,0.92f,0.92f,0.92f,0.92f,0.92f,0.92f,0.92f,0.92f,0.92f,0.92f,0.92f,0.92f,0.92f,0.92f,0.92f,0.92f};

	/**
	 * Vertical offset per section count, a small hop peaking at 0.18 during the counts where
	 * MOVE_X pulls back.
	 */
	protected static final float[] MOVE_Y = {0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f
											,0.06f,0.11f,0.15f,0.17f,0.18f,0.17f,0.15f,0.11f,0.06f,0f
											,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f
											,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f};

	@Override
	public boolean attack(GL10 gl, UnitDto targetUnitDto) {

		boolean result = false;

		if(frameCnt == 0) {
			unitDto.atkCounter = new Counter();
		}

		if(frameCnt < BASE_MOTION_1) {
			//ファイヤーボール発射
			section1(gl, targetUnitDto);
		}else if(frameCnt < BASE_MOTION_END) {
			//戻る
			if(frameCnt == BASE_MOTION_1) {
				this.initMotionCnt();

				Global.battleDto.cameraMoveFlg = false;
			}
			sectionEnd(gl, targetUnitDto);
		}else {
			stand(gl, unitDto);
			stand(gl, targetUnitDto);
		}

		this.plusMotion();
		// Reports true from frame 60 on, even though the return and standing phases keep drawing
		// after that.
		result = frameCnt >= 60 ? true : false;

		return result;
	}
	@Override
	protected void section1(GL10 gl, UnitDto targetUnitDto) {
		damageMotion(gl, targetUnitDto, unitDto.battleSectionCnt > 6);

		// The sprite row alternates between 1 on even counts and 2 on odd counts, and switches to
		// row 3 for counts 33 to 43.
		int selectionY = unitDto.battleSectionCnt % 2 == 0 ? 1 : 2;
		if(unitDto.battleSectionCnt >= 33 && unitDto.battleSectionCnt <= 43) {
			selectionY = 3;
		}

		if (unitDto.battleSectionCnt == 4) {
			SoundUtil.battleSe(23);

			Global.battleDto.cameraMoveFlg = true;
		} else if (unitDto.battleSectionCnt == 50) {
			// 魔法弾発射
			SoundUtil.battleSe(23);
		}

		if (unitDto.battleSectionCnt > 50 && unitDto.battleSectionCnt < 58) {
			// The first afterimage moves 0.04 per count beyond the 0.92 reach, so at count 55 a
			// non-enemy copy sits at battleX - 1.12, drawn at 1.8 times size with alpha 0.4.
			float pX = unitDto.battleX + (unitDto.enemyFlg ? 0.92f + (((float) unitDto.battleSectionCnt - 50)*0.04f) : -0.92f -(((float) unitDto.battleSectionCnt - 50)*0.04f));
			float pY = unitDto.battleY + 0.25f;
			GraphicUtil.setBasicTexture(gl, pX, pY, 1.8f * unitDto.battleUnitSizeX, 1.8f * unitDto.battleUnitSizeY, 0, unitDto.texture, UnitUtil.getAtkMotionX(unitDto.enemyFlg), UnitUtil.getAtkMotionY(3), 0.5f, 0.1875f, 1f, 1f, 1f, 0.4f);
		}
		// The second copy is larger and fainter, is offset from count 54, and overlaps the first
		// at counts 57; at count 60 it sits 1.16 from battleX.
		if (unitDto.battleSectionCnt > 56 && unitDto.battleSectionCnt < 64) {
			float pX = unitDto.battleX + (unitDto.enemyFlg ? 0.92f + (((float) unitDto.battleSectionCnt - 54)*0.04f) : -0.92f -(((float) unitDto.battleSectionCnt - 54)*0.04f));
			float pY = unitDto.battleY + 0.3f;
			GraphicUtil.setBasicTexture(gl, pX, pY, 2.2f * unitDto.battleUnitSizeX, 2.2f * unitDto.battleUnitSizeY, 0, unitDto.texture, UnitUtil.getAtkMotionX(unitDto.enemyFlg), UnitUtil.getAtkMotionY(3), 0.5f, 0.1875f, 1f, 1f, 1f, 0.2f);
		}

		// From count 37 to 50 the trail spawns at the unit's current table position.
		if(unitDto.battleSectionCnt > 36 && unitDto.battleSectionCnt <= 50) {
			effect(gl, unitDto.battleX + (unitDto.enemyFlg ? MOVE_X[unitDto.battleSectionCnt] : -MOVE_X[unitDto.battleSectionCnt]));
		} else if (unitDto.battleSectionCnt > 50) {
			// After count 50 the trail follows the first afterimage's x rather than the table.
			effect(gl, unitDto.battleX + (unitDto.enemyFlg ? 0.92f + (((float) unitDto.battleSectionCnt - 50)*0.04f) : -0.92f -(((float) unitDto.battleSectionCnt - 50)*0.04f)));
		}

		GraphicUtil.setBasicTexture(gl, unitDto.battleX + (unitDto.enemyFlg ? MOVE_X[unitDto.battleSectionCnt] : -MOVE_X[unitDto.battleSectionCnt]), unitDto.battleY + MOVE_Y[unitDto.battleSectionCnt], unitDto.battleUnitSizeX, unitDto.battleUnitSizeY, 0, unitDto.texture, UnitUtil.getAtkMotionX(unitDto.enemyFlg), UnitUtil.getAtkMotionY(selectionY), 0.5f, 0.1875f, 1f, 1f, 1f, 1f);
	}

	/**
	 * Creates the particle system when the counter's effectCnt is 0. While effectCnt is below
	 * effectEndCnt of 20, each call adds 8 particles (400/50) with an x velocity whose sign flips
	 * for enemy units, and then returns particleEnd's result.
	 */
	protected boolean effect(GL10 gl, float x) {
		final int EFFECT_COUNT = 400;
		if(unitDto.atkCounter.effectCnt == 0) {
			unitDto.atkCounter.ps1 = new ParticleSystem(EFFECT_COUNT, 25);
			unitDto.atkCounter.texture1 = Global.battleInfoDto.texParticle001;
			unitDto.atkCounter.effectEndCnt = 20;
		}

		if(unitDto.atkCounter.effectCnt < unitDto.atkCounter.effectEndCnt) {
			for(int i = 0; i < EFFECT_COUNT/50; i++) {
				unitDto.atkCounter.ps1.add(
					x + (CommonUtil.random.nextFloat()-0.5f)*0.1f,
					unitDto.battleY -0.1f + (CommonUtil.random.nextFloat()-0.5f)*0.3f,
					CommonUtil.random.nextFloat()*0.4f,
					(unitDto.enemyFlg ? -0.04f : 0.04f) * CommonUtil.random.nextFloat(),
					0,
					CommonUtil.random.nextFloat(),
					CommonUtil.random.nextFloat()/2,
					CommonUtil.random.nextFloat()/4
				);
			}
		}

		return unitDto.atkCounter.particleEnd(gl);
	}

	@Override
	public int getMinHpBarWaitCnt() {
		return 28;
	}
}
