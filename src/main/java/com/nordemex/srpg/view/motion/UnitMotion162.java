/*
 * Plays a lunge-and-spin attack one frame per call. attack() maps frameCnt onto section1 for 16
 * frames, then a lunge (section2), a spin (section3) and sectionEnd, and afterwards idles both
 * units. Each later phase's first frame calls initMotionCnt() and may play a sound or toggle
 * Global.battleDto.cameraMoveFlg. section2 and section3 position sprites from getDistance(unitDto)
 * and unitDto.battleSectionCnt.
 */
package com.nordemex.srpg.view.motion;

import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.gl.GraphicUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.SoundUtil;
import com.nordemex.srpg.util.UnitUtil;

import javax.microedition.khronos.opengles.GL10;

public class UnitMotion162 extends AbstractMotion implements UnitMotion
{
	/**
	 * Phase boundaries in frames: lunge 16-31, spin 32-68, ending 69-81, idle from 82.
	 */
	protected static final int BASE_MOTION_2 = 32;
	protected static final int BASE_MOTION_3 = 69;
	protected static final int BASE_MOTION_END = 82;
	private static final long serialVersionUID = 1L;


	/**
	 * コンストラクタ
	 */
	public UnitMotion162()
	{
	}


	/**
	 * 攻撃
	 */
	@Override
	public boolean attack(GL10 gl, UnitDto targetUnitDto)
	{
		boolean result = true;

		if (frameCnt < 16)
		{
			section1(gl, targetUnitDto);
		}
		else if (frameCnt < BASE_MOTION_2)
		{
			if (frameCnt == 16)
			{
				initMotionCnt();
				SoundUtil.battleSe(10);
			}

			// The target's hit reaction starts after the lunge's eighth step.
			section2(gl, targetUnitDto, unitDto.battleSectionCnt > 8);
		}
		else if (frameCnt < BASE_MOTION_3)
		{
			if (frameCnt == BASE_MOTION_2)
			{
				initMotionCnt();
				// The camera follows during the spin and is released on frame 69.
				Global.battleDto.cameraMoveFlg = true;
				SoundUtil.battleSe(16);
			}

			section3(gl, targetUnitDto);
		}
		else if (frameCnt < BASE_MOTION_END)
		{
			if (frameCnt == BASE_MOTION_3)
			{
				initMotionCnt();
				Global.battleDto.cameraMoveFlg = false;
			}

			sectionEnd(gl, targetUnitDto);
		}
		else
		{
			stand(gl, unitDto);
			stand(gl, targetUnitDto);
		}

		plusMotion();

		// Checked after plusMotion(), so the attack reports finished only once the spin phase is
		// over.
		if (frameCnt < BASE_MOTION_3)
		{
			result = false;
		}

		return result;
	}

	/**
	 * セクション2
	 * @param gl
	 * @param targetUnitDto
	 */
	@Override
	protected void section2(GL10 gl, UnitDto targetUnitDto, boolean targetHitFlg)
	{
		damageMotion(gl, targetUnitDto, targetHitFlg);

		// Attacker drawn displaced toward the target by getDistance (positive x when enemyFlg).
		// Its sprite row is picked from battleMotionNoWaitCnt.
		GraphicUtil.setBasicTexture(gl, unitDto.battleX + (unitDto.enemyFlg ? getDistance(unitDto) : -getDistance(unitDto)), unitDto.battleY, unitDto.battleUnitSizeX, unitDto.battleUnitSizeY, 0f, unitDto.texture, UnitUtil.getAtkMotionX(unitDto.enemyFlg), UnitUtil.getAtkMotionY(unitDto.battleMotionNoWaitCnt), 0.5f, 0.1875f, 1f, 1f, 1f, 1f);
	}


	/**
	 * セクション3
	 * @param gl
	 * @param targetUnitDto
	 */
	protected void section3(GL10 gl, UnitDto targetUnitDto)
	{
		// 相手を自分の周りで回転させる角度（度）
		int angle = (unitDto.battleSectionCnt % 9) * 30;

		// The target orbits the attacker on a radius-0.4 circle at angle (battleSectionCnt % 9) *
		// 30°, covering 0-240°. It also turns by (battleSectionCnt + 1) * 90°, and both units
		// drift 0.005 per step. For example, step 10 gives 30° and a 990° turn.
		GraphicUtil.setBasicTexture(gl, unitDto.battleX + (float)Math.cos((Math.PI / 180) * angle) * 0.4f + (unitDto.enemyFlg ? getDistance(unitDto) : -getDistance(unitDto)) + (unitDto.enemyFlg ? 0.005f : -0.005f) * unitDto.battleSectionCnt, targetUnitDto.battleY + (float)Math.sin((Math.PI / 180) * angle) * 0.4f, targetUnitDto.battleUnitSizeX, targetUnitDto.battleUnitSizeY, (unitDto.battleSectionCnt +1) * (targetUnitDto.enemyFlg ? -90f : 90f), targetUnitDto.texture, UnitUtil.getHitMotionX(targetUnitDto.enemyFlg), 0.03125f + UnitUtil.getHitMotionY(), 0.5f, 0.1875f, 1f, 1f, 1f, 1f);
		// The attacker spins in place at the same drifting x, using a fixed texture row (v =
		// 0.40625) instead of a frame-based one.
		GraphicUtil.setBasicTexture(gl, unitDto.battleX               + (unitDto.enemyFlg ? getDistance(unitDto) : -getDistance(unitDto)) + (unitDto.enemyFlg ? 0.005f : -0.005f) * unitDto.battleSectionCnt, unitDto.battleY                                               , unitDto.battleUnitSizeX, unitDto.battleUnitSizeY, (unitDto.battleSectionCnt +1) * (unitDto.enemyFlg ? -90f : 90f), unitDto.texture, UnitUtil.getAtkMotionX(unitDto.enemyFlg) , 0.40625f          , 0.5f, 0.1875f, 1f, 1f, 1f, 1f);
	}


	/**
	 * 最小HPバー待機カウントを取得します。
	 */
	@Override
	public int getMinHpBarWaitCnt()
	{
		// The attacker's side waits at least 18 counts before the HP bar updates.
		return 18;
	}
}
