/*
 * Drives a stationary attack: the attacker plays its attack sprite in place while two particle
 * systems emit from a band above the field. attack turns on camera movement and creates the
 * Counter at frame 0. It runs section01 for frames before 86, draws both units standing after
 * that, turns camera movement off at frame 80, and returns false until frame 66. section01 sets
 * damageMotion's flag once battleSectionCnt exceeds 30, starts effect after count 8 and plays a
 * sound every 30 counts.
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

public class UnitMotion189 extends AbstractMotion implements UnitMotion {

	private static final long serialVersionUID = 1L;

	/**
	 * Only BASE_MOTION_1 is read in this class; the standing phase begins at frame 86.
	 */
	protected static final int BASE_MOTION_1 = 86;

	protected static final int BASE_MOTION_END = 86;

	@Override
	public boolean attack(GL10 gl, UnitDto targetUnitDto) {

		boolean endFlg = true;

		if (frameCnt == 0) {

			Global.battleDto.cameraMoveFlg = true;
			unitDto.atkCounter = new Counter();
		}
		if (frameCnt < BASE_MOTION_1) {

			section01(gl, targetUnitDto);
		}
		else {
			stand(gl, unitDto);
			stand(gl, targetUnitDto);
		}
		plusMotion();

		if (frameCnt == 80) {

			Global.battleDto.cameraMoveFlg = false;
		}

		if (frameCnt < 66) {

			return false;
		}

		return endFlg;
	}

	protected void section01(GL10 gl, UnitDto targetUnitDto) {

		// The target's damage flag turns true only from section count 31.
		damageMotion(gl, targetUnitDto, (unitDto.battleSectionCnt > 30));

		GraphicUtil.setBasicTexture(gl,
				unitDto.battleX,
				unitDto.battleY,
				unitDto.battleUnitSizeX,
				unitDto.battleUnitSizeY,
				0,
				unitDto.texture,
				UnitUtil.getAtkMotionX(unitDto.enemyFlg),
				UnitUtil.getAtkMotionY(unitDto.battleMotionCnt),
				0.5f, 0.1875f, 1.0f, 1.0f, 1.0f, 1.0f);

		if (unitDto.battleSectionCnt > 8) {

			effect(gl);
		}

		// Count 0 also passes the % 30 test, so sound 23 plays at counts 0, 30, 60 and onward.
		if (unitDto.battleSectionCnt%30 == 0) {

			SoundUtil.battleSe(23);
		}
	}

	protected boolean effect(GL10 gl) {

		if (unitDto.atkCounter.effectCnt == 0) {

			unitDto.atkCounter.ps1 = new ParticleSystem(400, 30);
			unitDto.atkCounter.texture1 = Global.battleInfoDto.texParticle022;
			unitDto.atkCounter.ps2 = new ParticleSystem(400, 30);
			unitDto.atkCounter.texture2 = Global.battleInfoDto.texParticle020;
			// Spawning stops once effectCnt reaches 75, while particleEnd is still called every
			// time.
			unitDto.atkCounter.effectEndCnt = 75;
		}

		if (unitDto.atkCounter.effectCnt < unitDto.atkCounter.effectEndCnt) {

			for (int i = 0; i < 10; ++i) {

				// Each of the 10 passes adds one particle to each system, 20 per call, spread over
				// x 0 to 2 at a fixed y of 1.5. The two systems differ only in texture and the
				// last three arguments, and ps1's last argument is random below 0.2.
				unitDto.atkCounter.ps1.add(1.0f + ((CommonUtil.random.nextFloat() - 0.5f) * 2.0f),
										   1.5f,
										   0.25f * CommonUtil.random.nextFloat(),
										   0.0f,
										   0.4f * CommonUtil.random.nextFloat(),
										   1.0f,
										   0.5f,
										   CommonUtil.random.nextFloat() / 5.0f);

				unitDto.atkCounter.ps2.add(1.0f + ((CommonUtil.random.nextFloat() - 0.5f) * 2.0f),
						                    1.5f,
						                    0.25f * CommonUtil.random.nextFloat(),
						                    0.0f,
						                    0.4f * CommonUtil.random.nextFloat(),
						                    1.0f,
						                    1.0f,
						                    1.0f);
			}
		}

		return unitDto.atkCounter.particleEnd(gl);
	}

	@Override
	public int getMinHpBarWaitCnt() {

		return 25;
	}
}
