/*
 * Plays a leap-and-strike attack. The unit arcs backward and upward along a parabola, then holds
 * its attack pose at the top while red and orange particles spill diagonally down from it, and
 * finally arcs back down to where it started. attack picks one of three modes of section by
 * frameCnt and calls initMotionCnt at each section boundary. section computes the sprite offset
 * and texture cell, and in the strike mode it hands off to effect, which builds and feeds two
 * particle systems kept on unitDto.atkCounter. That Counter is replaced on frame 0, so section and
 * effect rely on attack having started from frame 0.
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

public class UnitMotion063 extends AbstractMotion implements UnitMotion {

	private static final long	serialVersionUID	= 1L;

	protected static final int BASE_MOTION_END =  72;	// ベースモーションの終わり

	/**
	 * Frame boundaries: frames 0–14 arc up, 15–56 strike, 57–71 arc back down, and from 72 on both
	 * units only stand.
	 */
	protected static final int MOTION_1 = 15;
	protected static final int MOTION_2 = 57;

	// 移動放物線
	private float addParaboraMaxX = 0.35f;
	private float addParaboraMaxY = 0.65f;	// 距離
	/**
	 * Coefficient a of addY = a·addX², chosen so the arc passes through the top point
	 * (±addParaboraMaxX, addParaboraMaxY): 0.65 / (0.35 × 0.35) ≈ 5.31.
	 */
	private float paraboraA = addParaboraMaxY / (addParaboraMaxX * addParaboraMaxX);

	// フラグ
	private boolean atkMotionFlg = false;

	/**
	 * Returns false until frameCnt reaches MOTION_2 and true from then on, because endFlg never
	 * changes. Drawing continues through frame 71, and plusMotion advances the counters at the end
	 * of every call.
	 */
	@Override
	public boolean attack(GL10 gl10, UnitDto targetUnit) {

		boolean endFlg = true;

		// Frame 0 starts a fresh Counter and clears the pose latch, so a replay begins with the
		// pose animation and new particle systems.
		if (frameCnt == 0) {
			unitDto.atkCounter = new Counter();
			// フラグ
			atkMotionFlg = false;
		}

		// 時間によってモーションを判断
		if (frameCnt < MOTION_1) {
			// 移動
			section(1, gl10, targetUnit);
		} else if (frameCnt < MOTION_2) {
			// 攻撃
			if (frameCnt == MOTION_1) {
				// モーションカウンター初期化
				initMotionCnt();
			}
			section(2, gl10, targetUnit);

			// The camera flag is raised once in the middle of the strike and is cleared again on
			// every frame of the return arc.
			if (frameCnt == 28) {
				Global.battleDto.cameraMoveFlg = true;
			}

		} else if (frameCnt < BASE_MOTION_END) {
			// 移動
			if (frameCnt == MOTION_2) {
				// モーションカウンター初期化
				initMotionCnt();
			}
			section(3, gl10, targetUnit);
			Global.battleDto.cameraMoveFlg = false;
		} else {
			stand(gl10, unitDto);
			stand(gl10, targetUnit);
		}
		plusMotion();
		return frameCnt >= MOTION_2 ? endFlg : false;
	}

	/**
	 * Draws the target through stand or damageMotion and then the attacker at battleX/battleY plus
	 * (addX, addY). addX is negated when enemyFlg is set, so the arc runs the other way for that
	 * side. A mode other than 1–3 draws the unit at its base position with texture cell (0, 0).
	 */
	protected void section(int mode, GL10 gl10, UnitDto targetUnit) {

		float addX = 0.0f;
		float addY = 0.0f;
		float x = 0.0f;
		float y = 0.0f;

		switch (mode) {
		case 1:
			stand(gl10, targetUnit);
			// 移動
			x = UnitUtil.getMoveMotionX(unitDto.enemyFlg);
			y = UnitUtil.getMoveMotionY(unitDto.battleMotionCnt);
			// The offset moves linearly from 0 toward -addParaboraMaxX. For example,
			// battleSectionCnt 5 gives -0.35/15·5 ≈ -0.117, and squaring gives addY ≈ 5.31·0.0136
			// ≈ 0.072, so the rise starts slowly and steepens.
			addX = - (addParaboraMaxX / MOTION_1 * unitDto.battleSectionCnt);
			addY = paraboraA * (addX * addX);
			break;
		case 2:
			// The flag passed to damageMotion turns true only once battleSectionCnt passes 12.
			damageMotion(gl10, targetUnit,  unitDto.battleSectionCnt > 12 ? true : false);
			// 攻撃
			addX = -addParaboraMaxX;
			addY = addParaboraMaxY;
			x = UnitUtil.getAtkMotionX(unitDto.enemyFlg);
			// Pose cells 0–2 play from battleMotionCnt. Once battleMotionCnt reaches 3 the latch
			// is set, so the pose stays on cell 3 and effect runs on every later frame of this
			// section, even if battleMotionCnt drops again.
			if (unitDto.battleMotionCnt < 3 && atkMotionFlg == false) {
				y = UnitUtil.getAtkMotionY(unitDto.battleMotionCnt);
			} else {
				// The effect is positioned at the unit's own top-of-arc position, using the same
				// mirroring as the sprite.
				atkMotionFlg = true;
				y = UnitUtil.getAtkMotionY(3);
				// エフェクト
				effect(gl10, unitDto.battleX + (unitDto.enemyFlg ? - addX : addX), unitDto.battleY + addY);
			}
			break;
		case 3:
			damageMotion(gl10, targetUnit, true);
			// 移動
			x = UnitUtil.getMoveMotionX(unitDto.enemyFlg);
			y = UnitUtil.getMoveMotionY(unitDto.battleMotionCnt);
			// Mirror of mode 1: the offset starts at the top point (-0.35, 0.65) and returns
			// toward 0. For example, battleSectionCnt 10 gives addX ≈ -0.117 and addY ≈ 0.072.
			addX = - addParaboraMaxX + (addParaboraMaxX  / MOTION_1 * unitDto.battleSectionCnt);
			addY = paraboraA * (addX * addX);
			break;
		}
		// 描画
		GraphicUtil.setBasicTexture(gl10,
				unitDto.battleX + (unitDto.enemyFlg ? - addX : addX),
				unitDto.battleY + addY,
				(unitDto.battleUnitSizeX),
				(unitDto.battleUnitSizeY),
				0, unitDto.texture,
				x, y,
				0.5f, 0.1875f,
				1.0f, 1.0f, 1.0f, 1.0f
		);
	}

	/** 攻撃エフェクト */
	protected boolean effect(GL10 gl, float x, float y) {

		// When effectCnt is 0, both particle systems are created and a 30-step emitting window is
		// set. effectCnt is only read in this class, never advanced.
		if (unitDto.atkCounter.effectCnt == 0) {
			// 初期化
			unitDto.atkCounter.ps1 = new ParticleSystem(300, 15);
			unitDto.atkCounter.texture1 = Global.battleInfoDto.texParticle002;

			unitDto.atkCounter.ps2 = new ParticleSystem(200, 10);
			unitDto.atkCounter.texture2 = Global.battleInfoDto.texParticle001;

			unitDto.atkCounter.effectEndCnt = 30;
		}

		// The sound plays only on the one call where effectCnt equals 4.
		if (unitDto.atkCounter.effectCnt == 4) {
			// 効果音
			SoundUtil.battleSe(23);
		}

		// Inside the window, each call adds twelve particles at three points stepped down and out
		// from (x, y) by 0.2/0.2, 0.3/0.5 and 0.4/0.8. Each point gets three ps1 particles (red,
		// red-orange, orange) and one ps2 particle with a random green channel. Lower points use a
		// wider second random factor: 0.05, 0.1, then 0.15.
		if (unitDto.atkCounter.effectCnt < unitDto.atkCounter.effectEndCnt) {

			// The enemy side places the points at +x with a positive second random factor. The
			// other side uses -x and a negative factor, so the spray is mirrored.
			if (unitDto.enemyFlg) {
				unitDto.atkCounter.ps1.add(
						x + 0.2f, y - 0.2f,		// 中心
						CommonUtil.random.nextFloat() * 0.4f,
						CommonUtil.random.nextFloat() * 0.05f,
						CommonUtil.random.nextFloat() * -0.1f,
						1.0f, 0.0f, 0.0f	// 色
				);
				unitDto.atkCounter.ps1.add(
						x + 0.2f, y - 0.2f,		// 中心
						CommonUtil.random.nextFloat() * 0.4f,
						CommonUtil.random.nextFloat() * 0.05f,
						CommonUtil.random.nextFloat() * -0.1f,
						1.0f, 0.2f, 0.0f	// 色
				);
				unitDto.atkCounter.ps1.add(
						x + 0.2f, y - 0.2f,		// 中心
						CommonUtil.random.nextFloat() * 0.3f,
						CommonUtil.random.nextFloat() * 0.05f,
						CommonUtil.random.nextFloat() * -0.1f,
						1.0f, 0.5f, 0.0f	// 色
				);
				unitDto.atkCounter.ps2.add(x + 0.2f, y - 0.2f, CommonUtil.random.nextFloat() * 0.5f,
						CommonUtil.random.nextFloat() * 0.05f, CommonUtil.random.nextFloat() * -0.1f,
						1.0f, CommonUtil.random.nextFloat(), 0.0f);
				unitDto.atkCounter.ps1.add(
						x + 0.3f, y - 0.5f,		// 中心
						CommonUtil.random.nextFloat() * 0.4f,
						CommonUtil.random.nextFloat() * 0.1f,
						CommonUtil.random.nextFloat() * -0.1f,
						1.0f, 0.0f, 0.0f	// 色
				);
				unitDto.atkCounter.ps1.add(
						x + 0.3f, y - 0.5f,		// 中心
						CommonUtil.random.nextFloat() * 0.4f,
						CommonUtil.random.nextFloat() * 0.1f,
						CommonUtil.random.nextFloat() * -0.1f,
						1.0f, 0.2f, 0.0f	// 色
				);
				unitDto.atkCounter.ps1.add(
						x + 0.3f, y - 0.5f,		// 中心
						CommonUtil.random.nextFloat() * 0.3f,
						CommonUtil.random.nextFloat() * 0.1f,
						CommonUtil.random.nextFloat() * -0.1f,
						1.0f, 0.5f, 0.0f	// 色
				);
				unitDto.atkCounter.ps2.add(x + 0.3f, y - 0.5f, CommonUtil.random.nextFloat() * 0.5f,
						CommonUtil.random.nextFloat() * 0.1f, CommonUtil.random.nextFloat() * -0.1f,
						1.0f, CommonUtil.random.nextFloat(), 0.0f);
				unitDto.atkCounter.ps1.add(
						x + 0.4f, y - 0.8f,		// 中心
						CommonUtil.random.nextFloat() * 0.4f,
						CommonUtil.random.nextFloat() * 0.15f,
						CommonUtil.random.nextFloat() * -0.05f,
						1.0f, 0.0f, 0.0f	// 色
				);
				unitDto.atkCounter.ps1.add(
						x + 0.4f, y - 0.8f,		// 中心
						CommonUtil.random.nextFloat() * 0.4f,
						CommonUtil.random.nextFloat() * 0.15f,
						CommonUtil.random.nextFloat() * -0.05f,
						1.0f, 0.2f, 0.0f	// 色
				);
				unitDto.atkCounter.ps1.add(
						x + 0.4f, y - 0.8f,		// 中心
						CommonUtil.random.nextFloat() * 0.3f,
						CommonUtil.random.nextFloat() * 0.15f,
						CommonUtil.random.nextFloat() * -0.05f,
						1.0f, 0.5f, 0.0f	// 色
				);
				unitDto.atkCounter.ps2.add(x + 0.4f, y - 0.8f, CommonUtil.random.nextFloat() * 0.5f,
						CommonUtil.random.nextFloat() * 0.15f, CommonUtil.random.nextFloat() * -0.05f,
						1.0f, CommonUtil.random.nextFloat(), 0.0f);
			} else {
				unitDto.atkCounter.ps1.add(
						x - 0.2f, y - 0.2f,		// 中心
						CommonUtil.random.nextFloat() * 0.4f,
						CommonUtil.random.nextFloat() * -0.05f,
						CommonUtil.random.nextFloat() * -0.1f,
						1.0f, 0.0f, 0.0f	// 色
				);
				unitDto.atkCounter.ps1.add(
						x - 0.2f, y - 0.2f,		// 中心
						CommonUtil.random.nextFloat() * 0.4f,
						CommonUtil.random.nextFloat() * -0.05f,
						CommonUtil.random.nextFloat() * -0.1f,
						1.0f, 0.2f, 0.0f	// 色
				);
				unitDto.atkCounter.ps1.add(
						x - 0.2f, y - 0.2f,		// 中心
						CommonUtil.random.nextFloat() * 0.3f,
						CommonUtil.random.nextFloat() * -0.05f,
						CommonUtil.random.nextFloat() * -0.1f,
						1.0f, 0.5f, 0.0f	// 色
				);
				unitDto.atkCounter.ps2.add(x - 0.2f, y - 0.2f, CommonUtil.random.nextFloat() * 0.5f,
						CommonUtil.random.nextFloat() * -0.05f, CommonUtil.random.nextFloat() * -0.1f,
						1.0f, CommonUtil.random.nextFloat(), 0.0f);
				unitDto.atkCounter.ps1.add(
						x - 0.3f, y - 0.5f,		// 中心
						CommonUtil.random.nextFloat() * 0.4f,
						CommonUtil.random.nextFloat() * -0.1f,
						CommonUtil.random.nextFloat() * -0.1f,
						1.0f, 0.0f, 0.0f	// 色
				);
				unitDto.atkCounter.ps1.add(
						x - 0.3f, y - 0.5f,		// 中心
						CommonUtil.random.nextFloat() * 0.4f,
						CommonUtil.random.nextFloat() * -0.1f,
						CommonUtil.random.nextFloat() * -0.1f,
						1.0f, 0.2f, 0.0f	// 色
				);
				unitDto.atkCounter.ps1.add(
						x - 0.3f, y - 0.5f,		// 中心
						CommonUtil.random.nextFloat() * 0.3f,
						CommonUtil.random.nextFloat() * -0.1f,
						CommonUtil.random.nextFloat() * -0.1f,
						1.0f, 0.5f, 0.0f	// 色
				);
				unitDto.atkCounter.ps2.add(x - 0.3f, y - 0.5f, CommonUtil.random.nextFloat() * 0.5f,
						CommonUtil.random.nextFloat() * -0.1f, CommonUtil.random.nextFloat() * -0.1f,
						1.0f, CommonUtil.random.nextFloat(), 0.0f);
				unitDto.atkCounter.ps1.add(
						x - 0.4f, y - 0.8f,		// 中心
						CommonUtil.random.nextFloat() * 0.4f,
						CommonUtil.random.nextFloat() * -0.15f,
						CommonUtil.random.nextFloat() * -0.05f,
						1.0f, 0.0f, 0.0f	// 色
				);
				unitDto.atkCounter.ps1.add(
						x - 0.4f, y - 0.8f,		// 中心
						CommonUtil.random.nextFloat() * 0.4f,
						CommonUtil.random.nextFloat() * -0.15f,
						CommonUtil.random.nextFloat() * -0.05f,
						1.0f, 0.2f, 0.0f	// 色
				);
				unitDto.atkCounter.ps1.add(
						x - 0.4f, y - 0.8f,		// 中心
						CommonUtil.random.nextFloat() * 0.3f,
						CommonUtil.random.nextFloat() * -0.15f,
						CommonUtil.random.nextFloat() * -0.05f,
						1.0f, 0.5f, 0.0f	// 色
				);
				unitDto.atkCounter.ps2.add(x - 0.4f, y - 0.8f, CommonUtil.random.nextFloat() * 0.5f,
						CommonUtil.random.nextFloat() * -0.15f, CommonUtil.random.nextFloat() * -0.05f,
						1.0f, CommonUtil.random.nextFloat(), 0.0f);
			}

		}

		// Returns whatever particleEnd reports. section ignores the value.
		return unitDto.atkCounter.particleEnd(gl);
	}

	/**
	 * A fixed value, not derived from the frame boundaries as in UnitMotion069.
	 */
	@Override
	public int getMinHpBarWaitCnt() {
		return 20;
	}

}
