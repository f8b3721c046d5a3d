/*
 * Draws a multi-phase attack in which the attacker is drawn out at a lunge position, bobs, and
 * then falls back while the target is hit. attack picks a section by frameCnt: below 16 section1,
 * below 32 section2, below 44 section3, below 59 section4, below 72 sectionEnd, and after that
 * both units standing. initMotionCnt runs on the first frame of each later phase. Frames 32 to 58
 * hold Global.battleDto.cameraMoveFlg on. section4 reads MOVE_X and MOVE_Y by battleSectionCnt to
 * offset the attacker from its lunge position.
 */
package com.nordemex.srpg.view.motion;

import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.gl.GraphicUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.SoundUtil;
import com.nordemex.srpg.util.UnitUtil;

import javax.microedition.khronos.opengles.GL10;

public class UnitMotion045 extends AbstractMotion implements UnitMotion {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 1L;

	// 移動量
	protected static final float[] MOVE_X = {
		0.08f, 0.16f, 0.24f, 0.32f, 0.40f, 0.40f, 0.40f, 0.30f, 0.20f, 0.10f, 0.00f, -0.10f, -0.10f, -0.10f, -0.10f,
	};

	// 移動量
	protected static final float[] MOVE_Y = {
		0.06f, 0.08f, 0.085f, 0.08f, 0.06f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f,
	};

	// 各モーション
	protected static final int BASE_MOTION_3 = 44;
	/**
	 * section4 covers frames 44 to 58, fifteen frames, matching the fifteen entries of MOVE_X and
	 * MOVE_Y, so battleSectionCnt must stay below 15 there or the table lookup throws. For
	 * example, at count 4 a non-enemy attacker is drawn at battleX - getDistance + 0.40 and 0.06
	 * higher; at count 11 it is at battleX - getDistance - 0.10 with no vertical offset.
	 */
	protected static final int BASE_MOTION_4 = 59;
	protected static final int BASE_MOTION_END = 72;

	/**
	 * 攻撃処理
	 */
	@Override
	public boolean attack(GL10 gl, UnitDto targetUnitDto) {
		if( frameCnt < 16 )
			section1(gl, targetUnitDto);
		else if( frameCnt < 32 ){
			if( frameCnt == 16 ){
				initMotionCnt();
			}
			// section2 is told to switch behaviour once battleSectionCnt exceeds 8.
			section2(gl, targetUnitDto, unitDto.battleSectionCnt > 8 );
		}else if( frameCnt < BASE_MOTION_3 ){
			if( frameCnt == 32 ){
				initMotionCnt();
				Global.battleDto.cameraMoveFlg = true;
				SoundUtil.battleSe(14);
			}
			section3(gl, targetUnitDto);
		}else if( frameCnt < BASE_MOTION_4 ){
			if( frameCnt == BASE_MOTION_3 ){
				initMotionCnt();
			}
			section4(gl, targetUnitDto);
		}else if( frameCnt < BASE_MOTION_END ){
			if( frameCnt == BASE_MOTION_4 ){
				initMotionCnt();
				Global.battleDto.cameraMoveFlg = false;
			}
			sectionEnd(gl, targetUnitDto);
		}else{
			stand(gl, unitDto);
			stand(gl, targetUnitDto);
		}
		plusMotion();

		// Completion is reported from frame 59, when section4 ends, though later calls keep
		// drawing sectionEnd and then the standing poses.
		return frameCnt >= BASE_MOTION_4;
	}

	/**
	 * 攻撃モーション3
	 * 
	 * @param gl
	 * @param targetUnitDto 対象のユニット
	 */
	protected void section3(GL10 gl, UnitDto targetUnitDto) {

		// The attacker is drawn shifted by getDistance toward the target side: added for an enemy
		// unit, subtracted otherwise.
		damageMotion(gl, targetUnitDto, true);

		// 攻撃モーション
		GraphicUtil.setBasicTexture( gl,
				unitDto.battleX + (unitDto.enemyFlg ? getDistance(unitDto) : -getDistance(unitDto)),
				unitDto.battleY,
				unitDto.battleUnitSizeX,
				unitDto.battleUnitSizeY,
				0f,
				unitDto.texture,
				UnitUtil.getAtkMotionX(unitDto.enemyFlg),
				UnitUtil.getAtkMotionY(unitDto.battleMotionNoWaitCnt),
				0.5f,
				0.1875f,
				1f, 1f, 1f, 1f);
	}

	/**
	 * 攻撃モーション4
	 * 
	 * @param gl
	 * @param targetUnitDto 対象のユニット
	 */
	protected void section4(GL10 gl, UnitDto targetUnitDto) {

		// The target keeps standing until battleSectionCnt reaches 11. After that its hit pose is
		// drawn nudged -0.08 for an enemy target and +0.08 otherwise. The attacker's row switches
		// from 1 to 2 at count 8.
		if( unitDto.battleSectionCnt < 11 ){
			stand(gl, targetUnitDto);
		}else{
			// 被弾モーション
			GraphicUtil.setBasicTexture( gl,
					targetUnitDto.battleX + (targetUnitDto.enemyFlg ? -0.08f : 0.08f),
					targetUnitDto.battleY,
					targetUnitDto.battleUnitSizeX,
					targetUnitDto.battleUnitSizeY,
					0f,
					targetUnitDto.texture,
					UnitUtil.getHitMotionX(targetUnitDto.enemyFlg),
					UnitUtil.getHitMotionY(),
					0.5f,
					0.1875f,
					1f, 1f, 1f, 1f);
		}

		// 攻撃モーション
		GraphicUtil.setBasicTexture( gl,
				unitDto.battleX + (unitDto.enemyFlg ? getDistance(unitDto) - MOVE_X[unitDto.battleSectionCnt] :
					-getDistance(unitDto) + MOVE_X[unitDto.battleSectionCnt]),
				unitDto.battleY + MOVE_Y[unitDto.battleSectionCnt],
				unitDto.battleUnitSizeX,
				unitDto.battleUnitSizeY,
				0f,
				unitDto.texture,
				UnitUtil.getAtkMotionX(unitDto.enemyFlg),
				UnitUtil.getAtkMotionY(unitDto.battleSectionCnt < 8 ? 1 : 2),
				0.5f,
				0.1875f,
				1f, 1f, 1f, 1f);
	}

	/**
	 * HPバーの待ち時間を取得する
	 * 
	 * @return HPバーの待ち時間
	 */
	@Override
	public int getMinHpBarWaitCnt() {
		return 18;
	}

}
