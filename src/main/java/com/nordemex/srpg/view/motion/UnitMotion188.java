/*
 * Plays a scripted attack frame by frame in which the attacker's sprite follows tabulated x and y
 * offsets while the target reacts through damageMotion. attack runs section1 before frame 16, its
 * own two-argument section2 until frame 77, and sectionEnd until frame 90, then draws both units
 * standing; it returns false until frame 67. section2 picks the sprite row from battleSectionCnt
 * and starts camera movement at section count 4. After count 46 it calls effect, which spins a
 * ring of particles around the target using the Counter created at frame 0.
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

public class UnitMotion188 extends AbstractMotion implements UnitMotion {

	private static final long serialVersionUID = 1L;

	protected static final int BASE_MOTION_2 = 77;

	protected static final int BASE_MOTION_END = 90;

	/**
	 * MOVE_X and MOVE_Y each hold 61 entries indexed by battleSectionCnt, so section2 needs that
	 * count to stay within 0 to 60. For example, count 8 gives an x offset of 0.52, subtracted for
	 * a player unit, and a y offset of 0.17.
	 */
	protected static final float[] MOVE_X = {0.92f, 0.92f, 0.92f, 0.92f, 0.92f, 0.82f, 0.72f, 0.62f, 0.52f, 0.42f, 0.42f, 0.42f, 0.42f, 0.42f, 0.42f, 0.62f, 0.77f, 0.87f, 0.92f, 0.92f, 0.92f, 0.92f, 0.92f, 0.92f, 0.88f, 0.84f, 0.8f, 0.76f, 0.72f, 0.68f, 0.64f, 0.6f, 0.56f, 0.52f, 0.52f, 0.52f, 0.52f, 0.62f, 0.77f, 0.87f, 0.92f, 0.92f, 0.92f, 0.92f, 0.92f, 0.92f, 0.92f, 0.92f, 0.92f, 0.92f, 0.92f, 0.92f, 0.92f, 0.92f, 0.92f, 0.92f, 0.92f, 0.92f, 0.92f, 0.92f, 0.92f};
	protected static final float[] MOVE_Y = {0f, 0f, 0f, 0f, 0f, 0.06f, 0.11f, 0.15f, 0.17f, 0.17f, 0.15f, 0.11f, 0.06f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0.06f, 0.11f, 0.15f, 0.17f, 0.18f, 0.18f, 0.17f, 0.15f, 0.11f, 0.06f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f};

	@Override
	public boolean attack(GL10 gl, UnitDto targetUnitDto) {

		if (frameCnt == 0) {

			unitDto.atkCounter = new Counter();
		}
		if (frameCnt < 16) {

			section1(gl, targetUnitDto);
		}
		else if (frameCnt < BASE_MOTION_2) {

			if (frameCnt == 16) {

				initMotionCnt();
			}

			section2(gl, targetUnitDto);
		}
		else if (frameCnt < BASE_MOTION_END) {

			if (frameCnt == BASE_MOTION_2) {

				initMotionCnt();

				// Camera movement, switched on in section2 at section count 4, stops on entering
				// the closing phase.
				Global.battleDto.cameraMoveFlg = false;
			}

			sectionEnd(gl, targetUnitDto);
		}
		else {
			stand(gl, unitDto);
			stand(gl, targetUnitDto);
		}
		plusMotion();

		if (frameCnt < 67) {

			// Frames before 67 return false even though section2 is still running.
			return false;
		}

		return true;
	}

	protected void section2(GL10 gl, UnitDto targetUnitDto) {

		damageMotion(gl, targetUnitDto, (unitDto.battleSectionCnt > 4));
		// motionY counts 0 to 4 over section counts 0–4, 19–23 and 41–45, and is 0 in between and
		// from 61 on. For counts 46–60 it follows battleMotionNoWaitCnt. For example, count 21
		// gives row 2.
		int motionY = 0;

		if (unitDto.battleSectionCnt < 5) {

			motionY = unitDto.battleSectionCnt;
		}
		else if (unitDto.battleSectionCnt < 19) {

			motionY = 0;
		}
		else if (unitDto.battleSectionCnt < 24) {

			motionY = unitDto.battleSectionCnt - 19;
		}
		else if (unitDto.battleSectionCnt < 41) {

			motionY = 0;
		}
		else if (unitDto.battleSectionCnt < 46) {

			motionY = unitDto.battleSectionCnt - 41;
		}
		else if (unitDto.battleSectionCnt < 61) {

			motionY = unitDto.battleMotionNoWaitCnt;
		}

		if (unitDto.battleSectionCnt == 4) {

			Global.battleDto.cameraMoveFlg = true;
		}
		else if (unitDto.battleSectionCnt > 46) {

			// effect is first called at section count 47 and then on every later call of section2.
			effect(gl, targetUnitDto);
		}

		if (unitDto.battleSectionCnt == 15
				|| unitDto.battleSectionCnt == 45 ) {

			// Sound 11 plays at section counts 15 and 45.
			SoundUtil.battleSe(11);
		}

		// The x offset is added for an enemy and subtracted otherwise, while MOVE_Y always raises
		// the sprite.
		GraphicUtil.setBasicTexture(gl,
				unitDto.battleX + (unitDto.enemyFlg ? MOVE_X[unitDto.battleSectionCnt] : -MOVE_X[unitDto.battleSectionCnt]),
				unitDto.battleY + MOVE_Y[unitDto.battleSectionCnt],
				unitDto.battleUnitSizeX,
				unitDto.battleUnitSizeY,
				0,
				unitDto.texture,
				UnitUtil.getAtkMotionX(unitDto.enemyFlg),
				UnitUtil.getAtkMotionY(motionY),
				0.5f,
				0.1875f,
				1.0f,
				1.0f,
				1.0f,
				1.0f);
	}

	protected boolean effect(GL10 gl, UnitDto targetUnitDto) {

		if (unitDto.atkCounter.effectCnt == 0) {

			unitDto.atkCounter.ps1 = new ParticleSystem(400, 20);
			unitDto.atkCounter.texture1 = Global.battleInfoDto.texParticle008;
			// Spawning stops once effectCnt reaches 30, and particleEnd keeps running after that.
			unitDto.atkCounter.effectEndCnt = 30;
		}

		if (unitDto.atkCounter.effectCnt < unitDto.atkCounter.effectEndCnt) {

			// ring of particles around the target, angle in degrees
			for (int i = (unitDto.atkCounter.effectCnt * 10); i < ((unitDto.atkCounter.effectCnt * 10) + 360); i += 60) {
				// Each point lies 1.2 from the target, jittered by up to 0.05, with x mirrored by
				// enemyFlg. The loop start moves 10 degrees per effectCnt, so effectCnt 3 places
				// its six points at 30, 90, 150, 210, 270 and 330 degrees. The fourth and fifth
				// arguments are -0.1 times that angle's cosine and sine and are not mirrored.
				unitDto.atkCounter.ps1.add(targetUnitDto.battleX + ((CommonUtil.random.nextFloat() - 0.5f) * 0.1f) + ((unitDto.enemyFlg ? -1.2f : 1.2f ) * (float)Math.cos((Math.PI / 180) * i)),
										   targetUnitDto.battleY + ((CommonUtil.random.nextFloat() - 0.5f) * 0.1f) + (1.2f * (float)Math.sin((Math.PI / 180) * i)),
										   0.4f * CommonUtil.random.nextFloat(),
										   -0.1f * (float)Math.cos((Math.PI / 180) * i),
										   -0.1f * (float)Math.sin((Math.PI / 180) * i),
										   1.0f,
										   0.5f,
										   0.2f);
			}
		}

		return unitDto.atkCounter.particleEnd(gl);
	}

	@Override
	public int getMinHpBarWaitCnt() {

		return 28;
	}
}
