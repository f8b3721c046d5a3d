/*
 * Plays a charge-then-dash attack animation one frame per call. attack() splits frameCnt into a
 * charge phase (section1), a dash phase (section2) and an ending phase (sectionEnd), then idles
 * both units. The charge draws a pulsing sprite while a ring of particles spawns around the unit.
 * The dash moves the sprite along the MOVE_X/MOVE_Y tables with trailing afterimages, damages the
 * target and bursts particles on it. Every phase reads and writes the shared unitDto, its
 * atkCounter and Global.battleDto.cameraMoveFlg, and each later phase calls initMotionCnt() on its
 * first frame.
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

public class UnitMotion161 extends AbstractMotion implements UnitMotion
{
	/**
	 * Phase boundaries in frames: charge 0-35, dash 36-66, ending 67-79, idle from 80. The dash
	 * lasts 31 frames, the length of MOVE_X and MOVE_Y.
	 */
	protected static final int BASE_MOTION_1 = 36;
	protected static final int BASE_MOTION_2 = 67;
	protected static final int BASE_MOTION_END = 80;
	private static final long serialVersionUID = 1L;
	/**
	 * Horizontal offset per dash step, indexed by battleSectionCnt (0-30). It rises to 1.50 at
	 * index 14, holds near 1.45, then falls back to 0.95. The sign is applied in section2 from
	 * enemyFlg.
	 */
	protected static final float[] MOVE_X = new float[]{0.40f, 0.75f, 1.05f, 1.30f, 1.40f, 1.41f, 1.42f, 1.43f,
														1.44f, 1.45f, 1.46f, 1.47f, 1.48f, 1.49f, 1.50f, 1.45f,
														1.45f, 1.45f, 1.45f, 1.45f, 1.45f, 1.40f, 1.35f, 1.30f,
														1.25f, 1.20f, 1.15f, 1.10f, 1.05f, 1.00f, 0.95f};
	/**
	 * Vertical offset per dash step; it is zero until index 21 and then traces a small hop that
	 * peaks at 0.18.
	 */
	protected static final float[] MOVE_Y = new float[]{0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f,
														0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f,
														0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.06f, 0.11f, 0.15f,
														0.17f, 0.18f, 0.18f, 0.17f, 0.15f, 0.11f, 0.06f};


	/**
	 * コンストラクタ
	 */
	public UnitMotion161()
	{
	}


	/**
	 * 攻撃
	 */
	@Override
	public boolean attack(GL10 gl, UnitDto targetUnitDto)
	{
		boolean result = false;

		if (frameCnt == 0)
		{
			// A fresh Counter on the first frame keeps particle state from an earlier attack from
			// leaking into this one.
			unitDto.atkCounter = new Counter();
		}

		if (frameCnt < BASE_MOTION_1)
		{
			section1(gl, targetUnitDto);
		}
		else if (frameCnt < BASE_MOTION_2)
		{
			if (frameCnt == BASE_MOTION_1)
			{
				// Zeroing effectCnt restarts the counter that effect2's effectCnt == 0 setup
				// branch tests, so the dash burst can build its own particle system instead of
				// reusing the charge ring.
				unitDto.atkCounter.effectCnt = 0;
				initMotionCnt();
				SoundUtil.battleSe(29);
			}

			section2(gl, targetUnitDto);
		}
		else if (frameCnt < BASE_MOTION_END)
		{
			if (frameCnt == BASE_MOTION_2)
			{
				initMotionCnt();
				// Turns off the camera movement that section2 enabled at battleSectionCnt 20.
				Global.battleDto.cameraMoveFlg = false;
			}

			sectionEnd(gl, targetUnitDto);
		}
		else
		{
			// Both units are drawn standing, so the attacker no longer animates once the sequence
			// is over.
			stand(gl, unitDto);
			stand(gl, targetUnitDto);
		}

		plusMotion();

		// Tested after plusMotion(), so the attack counts as finished from frame 57 even though
		// the dash and ending phases keep drawing.
		if (frameCnt >= 57)
		{
			result = true;
		}

		return result;
	}


	/**
	 * セクション1
	 * @param gl
	 * @param targetUnitDto
	 */
	@Override
	protected void section1(GL10 gl, UnitDto targetUnitDto)
	{
		stand(gl, targetUnitDto);
		effect(gl);

		// Glow layer. With k = battleSectionCnt % 9, the sprite grows by 0.03k, rises by 0.01k and
		// fades to alpha 1 - 0.1k; at k = 8 it is 0.24 larger and alpha 0.2. It then snaps back at
		// k = 0.
		GraphicUtil.setBasicTexture(gl, unitDto.battleX,                               unitDto.battleY + (unitDto.battleSectionCnt % 9) * 0.01f, unitDto.battleUnitSizeX + (unitDto.battleSectionCnt % 9) * 0.03f, unitDto.battleUnitSizeY + (unitDto.battleSectionCnt % 9) * 0.03f, 0f, unitDto.texture, UnitUtil.getAtkMotionX(unitDto.enemyFlg),  UnitUtil.getAtkMotionY(1), 0.5f, 0.1875f, 1f, 1f, 1f, 1f-(unitDto.battleSectionCnt % 9) * 0.1f);
		// Normal sprite drawn after the glow so it sits on top at its base size.
		GraphicUtil.setBasicTexture(gl, unitDto.battleX,                               unitDto.battleY,                               unitDto.battleUnitSizeX,                                          unitDto.battleUnitSizeY,                                          0f, unitDto.texture, UnitUtil.getAtkMotionX(unitDto.enemyFlg),  UnitUtil.getAtkMotionY(1), 0.5f, 0.1875f, 1f, 1f, 1f, 1f               );
	}


	/**
	 * セクション2
	 * @param gl
	 * @param targetUnitDto
	 */
	protected void section2(GL10 gl, UnitDto targetUnitDto)
	{
		// The target's hit reaction is switched on after the fifth dash step (battleSectionCnt >
		// 4).
		damageMotion(gl, targetUnitDto, unitDto.battleSectionCnt > 4);

		// The burst on the target starts from step 15, near the peak of the forward dash.
		if (unitDto.battleSectionCnt >= 15)
		{
			effect2(gl, targetUnitDto);
		}

		// Afterimages are drawn only for the first 20 steps, before the sprite starts its return
		// hop.
		if (unitDto.battleSectionCnt < 20)
		{
			if (unitDto.battleSectionCnt >= 8)
			{
				// The oldest afterimage, 8 steps behind, is drawn first so newer ones overlap it.
				// The zero RGB tint with alpha 0.7 gives a dark silhouette, and the row index
				// switches from 2 to 3 after that step's seventh frame.
				GraphicUtil.setBasicTexture(gl, unitDto.battleX + (unitDto.enemyFlg ? MOVE_X[unitDto.battleSectionCnt-8] : -MOVE_X[unitDto.battleSectionCnt-8]), unitDto.battleY + MOVE_Y[unitDto.battleSectionCnt-8], unitDto.battleUnitSizeX, unitDto.battleUnitSizeY, 0f, unitDto.texture, UnitUtil.getAtkMotionX(unitDto.enemyFlg), UnitUtil.getAtkMotionY(unitDto.battleSectionCnt-8<7?2:3), 0.5f, 0.1875f, 0f, 0f, 0f, 0.7f);
			}
			if (unitDto.battleSectionCnt >= 6)
			{
				GraphicUtil.setBasicTexture(gl, unitDto.battleX + (unitDto.enemyFlg ? MOVE_X[unitDto.battleSectionCnt-6] : -MOVE_X[unitDto.battleSectionCnt-6]), unitDto.battleY + MOVE_Y[unitDto.battleSectionCnt-6], unitDto.battleUnitSizeX, unitDto.battleUnitSizeY, 0f, unitDto.texture, UnitUtil.getAtkMotionX(unitDto.enemyFlg), UnitUtil.getAtkMotionY(unitDto.battleSectionCnt-6<7?2:3), 0.5f, 0.1875f, 0f, 0f, 0f, 0.8f);
			}
			if (unitDto.battleSectionCnt >= 4)
			{
				GraphicUtil.setBasicTexture(gl, unitDto.battleX + (unitDto.enemyFlg ? MOVE_X[unitDto.battleSectionCnt-4] : -MOVE_X[unitDto.battleSectionCnt-4]), unitDto.battleY + MOVE_Y[unitDto.battleSectionCnt-4], unitDto.battleUnitSizeX, unitDto.battleUnitSizeY, 0f, unitDto.texture, UnitUtil.getAtkMotionX(unitDto.enemyFlg), UnitUtil.getAtkMotionY(unitDto.battleSectionCnt-4<7?2:3), 0.5f, 0.1875f, 0f, 0f, 0f, 0.9f);
			}
			if (unitDto.battleSectionCnt >= 2)
			{
				GraphicUtil.setBasicTexture(gl, unitDto.battleX + (unitDto.enemyFlg ? MOVE_X[unitDto.battleSectionCnt-2] : -MOVE_X[unitDto.battleSectionCnt-2]), unitDto.battleY + MOVE_Y[unitDto.battleSectionCnt-2], unitDto.battleUnitSizeX, unitDto.battleUnitSizeY, 0f, unitDto.texture, UnitUtil.getAtkMotionX(unitDto.enemyFlg), UnitUtil.getAtkMotionY(unitDto.battleSectionCnt-2<7?2:3), 0.5f, 0.1875f, 0f, 0f, 0f, 1f);
			}
		}

		// Main sprite at the current table step. For example, at battleSectionCnt 10 it sits 1.46
		// away (positive x when enemyFlg, negative otherwise), while the trails sit at 1.44, 1.42,
		// 1.40 and 1.05. The attack row uses 2 below step 7 and 3 after.
		GraphicUtil.setBasicTexture(gl, unitDto.battleX + (unitDto.enemyFlg ? MOVE_X[unitDto.battleSectionCnt] : -MOVE_X[unitDto.battleSectionCnt]), unitDto.battleY + MOVE_Y[unitDto.battleSectionCnt], unitDto.battleUnitSizeX, unitDto.battleUnitSizeY, 0f, unitDto.texture, UnitUtil.getAtkMotionX(unitDto.enemyFlg), UnitUtil.getAtkMotionY(unitDto.battleSectionCnt<7?2:3), 0.5f, 0.1875f, 1f, 1f, 1f, 1f );

		// Camera movement is enabled once the forward dash ends; attack() clears it again on frame
		// 67.
		if (unitDto.battleSectionCnt == 20)
		{
			Global.battleDto.cameraMoveFlg = true;
		}
	}


	/**
	 * エフェクト
	 * @param gl
	 * @return
	 */
	protected boolean effect(GL10 gl)
	{
		if (unitDto.atkCounter.effectCnt == 0)
		{
			// The first call sets up the charge ring: a new particle system, its texture and a
			// 36-count lifetime.
			unitDto.atkCounter.ps1 = new ParticleSystem(400, 20);
			unitDto.atkCounter.texture1 = Global.battleInfoDto.texParticle008;
			unitDto.atkCounter.effectEndCnt = 36;
		}

		if (unitDto.atkCounter.effectCnt < unitDto.atkCounter.effectEndCnt)
		{
			// 角度（度）を少しずつずらしながら円周上に粒子を配置
			for (int i = unitDto.atkCounter.effectCnt * 5; i < unitDto.atkCounter.effectCnt * 5 + 360; i += 45)
			{
				// Adds one particle at each of 8 angles, 45° apart and starting at effectCnt * 5°,
				// so the ring rotates 5° per count; at effectCnt 2 the angles are 10°, 55°, …
				// 325°. Each particle sits on a circle of radius 0.8 (x mirrored for enemies) with
				// ±0.05 jitter, and its velocity is -0.1 times the angle's cosine and sine.
				unitDto.atkCounter.ps1.add(unitDto.battleX + (CommonUtil.random.nextFloat() - 0.5f) * 0.1f + (float)Math.cos((Math.PI / 180) * i) * (unitDto.enemyFlg ? -0.8f : 0.8f)                                    , unitDto.battleY + (CommonUtil.random.nextFloat() - 0.5f) * 0.1f + (float)Math.sin((Math.PI / 180) * i) * 0.8f                                        , CommonUtil.random.nextFloat() * 0.4f, (float)Math.cos((Math.PI / 180) * i) * -0.1f                                                         , (float)Math.sin((Math.PI / 180) * i) * -0.1f                                                                             , CommonUtil.random.nextFloat() / 5, 0f, 1f);
			}
		}

		// The particle system's state decides the return value; particles keep drawing after
		// spawning stops at effectEndCnt.
		return unitDto.atkCounter.particleEnd(gl);
	}


	/**
	 * エフェクト2
	 * @param gl
	 * @param targetUnitDto
	 * @return
	 */
	protected boolean effect2(GL10 gl, UnitDto targetUnitDto)
	{
		if (unitDto.atkCounter.effectCnt == 0)
		{
			unitDto.atkCounter.ps1 = new ParticleSystem(500, 15);
			unitDto.atkCounter.texture1 = Global.battleInfoDto.texParticle005;
			unitDto.atkCounter.effectEndCnt = 30;
		}

		if (unitDto.atkCounter.effectCnt < unitDto.atkCounter.effectEndCnt)
		{
			// Each call spawns four particles at the target, jittered by ±0.025, moving diagonally
			// at about 0.10 ± 0.015 per axis. Their x and y velocity signs cover all four
			// diagonals, forming an X-shaped burst.
			unitDto.atkCounter.ps1.add(targetUnitDto.battleX + (CommonUtil.random.nextFloat() - 0.5f) * 0.05f,   targetUnitDto.battleY + (CommonUtil.random.nextFloat() - 0.5f) * 0.05f,  CommonUtil.random.nextFloat() * 0.5f,   0.10f + (CommonUtil.random.nextFloat() - 0.5f) * 0.03f,   0.10f + (CommonUtil.random.nextFloat() - 0.5f) * 0.03f,   1f, 1f, 1f);
			unitDto.atkCounter.ps1.add(targetUnitDto.battleX + (CommonUtil.random.nextFloat() - 0.5f) * 0.05f,   targetUnitDto.battleY + (CommonUtil.random.nextFloat() - 0.5f) * 0.05f,  CommonUtil.random.nextFloat() * 0.5f,  -0.10f + (CommonUtil.random.nextFloat() - 0.5f) * 0.03f,   0.10f + (CommonUtil.random.nextFloat() - 0.5f) * 0.03f,   1f, 1f, 1f);
			unitDto.atkCounter.ps1.add(targetUnitDto.battleX + (CommonUtil.random.nextFloat() - 0.5f) * 0.05f,   targetUnitDto.battleY + (CommonUtil.random.nextFloat() - 0.5f) * 0.05f,  CommonUtil.random.nextFloat() * 0.5f,   0.10f + (CommonUtil.random.nextFloat() - 0.5f) * 0.03f,  -0.10f + (CommonUtil.random.nextFloat() - 0.5f) * 0.03f,   1f, 1f, 1f);
			unitDto.atkCounter.ps1.add(targetUnitDto.battleX + (CommonUtil.random.nextFloat() - 0.5f) * 0.05f,   targetUnitDto.battleY + (CommonUtil.random.nextFloat() - 0.5f) * 0.05f,  CommonUtil.random.nextFloat() * 0.5f,  -0.10f + (CommonUtil.random.nextFloat() - 0.5f) * 0.03f,  -0.10f + (CommonUtil.random.nextFloat() - 0.5f) * 0.03f,   1f, 1f, 1f);
		}

		return unitDto.atkCounter.particleEnd(gl);
	}


	/**
	 * 最小HPバー待機カウントを取得します。
	 */
	@Override
	public int getMinHpBarWaitCnt()
	{
		// The attacker's side waits at least 28 counts before the HP bar updates.
		return 28;
	}
}
