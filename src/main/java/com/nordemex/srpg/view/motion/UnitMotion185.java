/*
 * Plays a dash-and-spin attack that trails fire-like particles. attack() runs four sections by
 * frameCnt: an approach (0 to 17), two straight sweeps across the field (18 to 41), a spinning arc
 * (42 to 68) and a return (69 to 81). It creates a fresh Counter in unitDto.atkCounter on frame 0,
 * and effect() relies on that Counter to hold its particle system and counts. The HP bar is
 * allowed from frame 63, and the camera follows from frame 18 until the return begins.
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

public class UnitMotion185 extends AbstractMotion implements UnitMotion {

	private static final long serialVersionUID = 1L;

	/**
	 * Section boundaries are cumulative frame counts. Section 2 lasts 24 frames, section 3 lasts
	 * 27 and the End section lasts 13.
	 */
	protected static final int BASE_MOTION_1   = 18;
	protected static final int BASE_MOTION_2   = 18 + 24;
	protected static final int BASE_MOTION_3   = 18 + 24 + 27;
	protected static final int BASE_MOTION_END = BASE_MOTION_3 + 13;

	protected static final float MOVE_X_1   = 0.1f;
	protected static final float MOVE_X_2   = 0.2f;
	/**
	 * MOVE_X_3 and MOVE_Y_3 each have 27 entries, one per frame of section 3, so indexing them by
	 * battleSectionCnt requires it to restart at 0 when that section begins. The x value holds at
	 * 1.55 for entries 10 to 23 while y sits at 0.
	 */
	protected static final float MOVE_X_3[] = {0.0f, 0.2f, 0.39f, 0.57f, 0.74f, 0.9f, 1.05f, 1.19f, 1.32f, 1.44f, 1.55f, 1.55f, 1.55f, 1.55f, 1.55f,
											   1.55f, 1.55f, 1.55f, 1.55f, 1.55f, 1.55f, 1.55f, 1.55f, 1.55f, 1.67f, 1.80f, 1.94f};
	protected static final float MOVE_Y_3[] = {0.60f, 0.64f, 0.66f, 0.64f, 0.60f, 0.54f, 0.46f, 0.36f, 0.24f, 0.12f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f,
											   0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.12f, 0.20f, 0.26f};
	protected static final float MOVE_X_END = 0.04f;

	@Override
	public boolean attack(GL10 gl, UnitDto targetUnitDto) {

		boolean end = true;

		// 追加情報
		if(frameCnt == 0) {
			// The Counter must exist before the first effect() call, which reads
			// atkCounter.effectCnt.
			unitDto.atkCounter = new Counter();
		}

		// 1
		if(frameCnt < BASE_MOTION_1) {

			// SE
			if(frameCnt == 4) {
				SoundUtil.battleSe(26);
			}
			section1(gl, targetUnitDto);
		}
		// 2
		else if(frameCnt < BASE_MOTION_2) {

			// The camera flag is set and the counters restart both at frame 18 and at frame 30, so
			// the 24 frames of section 2 are played as two sweeps.
			if(frameCnt == BASE_MOTION_1 || frameCnt == BASE_MOTION_1 + 12) {
				Global.battleDto.cameraMoveFlg = true;
				initMotionCnt();
			}
			section2(gl, targetUnitDto);
		}
		// 3
		else if(frameCnt < BASE_MOTION_3) {

			if(frameCnt == BASE_MOTION_2) {
				initMotionCnt();
			}
			section3(gl, targetUnitDto);
		}
		// End
		else if(frameCnt < BASE_MOTION_END) {

			if(frameCnt == BASE_MOTION_3) {
				Global.battleDto.cameraMoveFlg = false;
				initMotionCnt();
			}
			sectionEnd(gl, targetUnitDto);
		}
		else {
			stand(gl, unitDto);
			stand(gl, targetUnitDto);
		}
		plusMotion();

		// 63からHP表示
		if(frameCnt < 63) {
			end = false;
		}
		return end;
	}

	@Override
	public int getMinHpBarWaitCnt() {
		return 24;
	}

	@Override
	protected void section1(GL10 gl, UnitDto targetUnitDto) {

		// The attacker advances 0.1 per count toward the target. For example, at count 5 a
		// non-enemy is at battleX - 0.5. Its sprite switches from the move frame to attack frame 2
		// at count 10.
		damageMotion(gl, targetUnitDto, unitDto.battleSectionCnt > 10);

		effect(gl, unitDto.battleX + (unitDto.enemyFlg ? 0.1f * unitDto.battleSectionCnt : - 0.1f * unitDto.battleSectionCnt), unitDto.battleY);

		GraphicUtil.setBasicTexture(gl, unitDto.battleX + (unitDto.enemyFlg ? MOVE_X_1 * unitDto.battleSectionCnt : - MOVE_X_1 * unitDto.battleSectionCnt), unitDto.battleY, unitDto.battleUnitSizeX, unitDto.battleUnitSizeY,
				0, unitDto.texture, (unitDto.battleSectionCnt < 10 ? UnitUtil.getMoveMotionX(unitDto.enemyFlg) : UnitUtil.getAtkMotionX(unitDto.enemyFlg)), (unitDto.battleSectionCnt < 10 ? UnitUtil.getMoveMotionY(unitDto.battleMotionCnt) : UnitUtil.getAtkMotionY(2)),
				0.5f, 0.1875f, 1.0f, 1.0f, 1.0f, 1.0f);
	}

	// 攻撃
	protected void section2(GL10 gl, UnitDto targetUnitDto) {

		damageMotion(gl, targetUnitDto, true);

		// The sweep starts at x = 2 for a non-enemy and moves 0.2 left per count. For example,
		// count 11 gives 2 - 2.2 = -0.2. An enemy starts at 0 and moves right.
		effect(gl, (unitDto.enemyFlg ? MOVE_X_2 * unitDto.battleSectionCnt : 2f - MOVE_X_2 * unitDto.battleSectionCnt), unitDto.battleY);

		GraphicUtil.setBasicTexture(gl, (unitDto.enemyFlg ? MOVE_X_2 * unitDto.battleSectionCnt : 2f - MOVE_X_2 * unitDto.battleSectionCnt), unitDto.battleY, unitDto.battleUnitSizeX, unitDto.battleUnitSizeY,
				0, unitDto.texture, UnitUtil.getAtkMotionX(unitDto.enemyFlg), UnitUtil.getAtkMotionY(2), 0.5f, 0.1875f,
				1.0f, 1.0f, 1.0f, 1.0f);
	}

	// 攻撃(回転)
	protected void section3(GL10 gl, UnitDto targetUnitDto) {

		damageMotion(gl, targetUnitDto, true);

		effect(gl, (unitDto.enemyFlg ? MOVE_X_3[unitDto.battleSectionCnt] : 2f - MOVE_X_3[unitDto.battleSectionCnt]), unitDto.battleY + MOVE_Y_3[unitDto.battleSectionCnt]);

		// The seventh argument is 90 times the count, and the texture's y source is shifted by
		// 0.03125 from attack frame 2.
		GraphicUtil.setBasicTexture(gl, (unitDto.enemyFlg ? MOVE_X_3[unitDto.battleSectionCnt] : 2f - MOVE_X_3[unitDto.battleSectionCnt]), unitDto.battleY + MOVE_Y_3[unitDto.battleSectionCnt], unitDto.battleUnitSizeX, unitDto.battleUnitSizeY,
				90 * unitDto.battleSectionCnt, unitDto.texture, UnitUtil.getAtkMotionX(unitDto.enemyFlg), UnitUtil.getAtkMotionY(2) + 0.03125f, 0.5f, 0.1875f,
				1.0f, 1.0f, 1.0f, 1.0f);
	}

	@Override
	protected void sectionEnd(GL10 gl, UnitDto targetUnitDto) {

		stand(gl, targetUnitDto);

		// The attacker is not drawn for counts 0 to 5, then moves in from the edge by 0.04 per
		// count. For example, count 12 gives 2 - 0.28 = 1.72 for a non-enemy.
		if(unitDto.battleSectionCnt > 5) {
			GraphicUtil.setBasicTexture(gl, (unitDto.enemyFlg ? MOVE_X_END * (unitDto.battleSectionCnt - 5) : 2f - MOVE_X_END * (unitDto.battleSectionCnt - 5)), unitDto.battleY, unitDto.battleUnitSizeX, unitDto.battleUnitSizeY,
					0, unitDto.texture, UnitUtil.getMoveMotionX(unitDto.enemyFlg), UnitUtil.getMoveMotionY(unitDto.battleMotionCnt), 0.5f, 0.1875f,
					1.0f, 1.0f, 1.0f, 1.0f);
		}
	}

	// 攻撃エフェクト
	protected boolean effect(GL10 gl, float x, float y) {

		// The particle system, its texture and the 80-count limit are set up only while effectCnt
		// is 0, and every later call reuses them.
		if(unitDto.atkCounter.effectCnt == 0) {
			unitDto.atkCounter.ps1 = new ParticleSystem(500, 10);
			unitDto.atkCounter.texture1 = Global.battleInfoDto.texParticle002;
			unitDto.atkCounter.effectEndCnt = 80;
		}
		if(unitDto.atkCounter.effectCnt < unitDto.atkCounter.effectEndCnt) {

			// 粒子
			for(int i = 0; i < 7; i++) {
				// Each call adds 7 particles. The y offset (r - 0.7) * 0.2 falls between -0.14 and
				// 0.06, and the sign of the fourth argument follows the unit's side.
				unitDto.atkCounter.ps1.add(x, y + (CommonUtil.random.nextFloat() - 0.7f) * 0.2f, CommonUtil.random.nextFloat() * 0.4f, CommonUtil.random.nextFloat() * (unitDto.enemyFlg ?  -0.07f : 0.07f), (CommonUtil.random.nextFloat() - 0.5f) * 0.05f,
							   1.0f, CommonUtil.random.nextFloat() / 2f, 0.0f);
			}
		}
		return unitDto.atkCounter.particleEnd(gl);
	}
}
