/*
 * Plays a melee attack in five phases keyed on frameCnt: wind-up (0–15), the inherited section2
 * strike (16–31), a pull-back with two ghosts (32–41), a six-frame return while the target takes
 * damage (42–47), and the end motion up to frame 60. Each phase boundary calls initMotionCnt, so
 * battleSectionCnt indexes that phase's offset table from its first entry. The camera flag is
 * raised at step 2 of section4 and cleared seven frames into the end motion.
 */
package com.nordemex.srpg.view.motion;

import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.gl.GraphicUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.SoundUtil;
import com.nordemex.srpg.util.UnitUtil;

import javax.microedition.khronos.opengles.GL10;

public class UnitMotion087 extends AbstractMotion implements UnitMotion {

	private static final long serialVersionUID = 1L;
	
	protected static final int BASE_MOTION_3 = 42;
	/**
	 * Ten pull-back offsets, one for each frame from 32 to 41, holding at -0.24 for the last
	 * three.
	 */
	protected static final float[] SECTION3_BASE_UP_X = {0f, -0.04f, -0.08f, -0.12f, -0.15f, -0.18f, -0.21f, -0.24f, -0.24f, -0.24f,};
	
	protected static final int BASE_MOTION_4 = BASE_MOTION_3 + 6;
	/**
	 * Six offsets for frames 42 to 47 that bring the attacker from -0.24 back to 0 in two steps.
	 */
	protected static final float[] SECTION4_BASE_UP_X = {-0.24f, -0.12f, 0f, 0f, 0f, 0f};
	
	protected static final int BASE_MOTION_END = 61;				// 終了モーションへの遷移時間
	

	public UnitMotion087() {
	}
	
	@Override
	public boolean attack(GL10 gl, UnitDto targetUnitDto) {
		if (frameCnt < 16) {
			// 攻撃準備
			section1(gl,targetUnitDto);
		} else if (frameCnt < 32) {
			// アタッチモーション
			if (frameCnt == 16) {
				initMotionCnt();
			}
			
			// Sound 13 plays on any section2 frame where the section count is 6.
			if(unitDto.battleSectionCnt == 6) {
				SoundUtil.battleSe(13);
			}
			
			// The flag becomes true after step 8 of the strike.
			section2(gl,targetUnitDto,unitDto.battleSectionCnt > 8);
		} else if (frameCnt < BASE_MOTION_3) {
			if (frameCnt == 32) {
				initMotionCnt();
			}
			section3(gl,targetUnitDto);
		} else if (frameCnt < BASE_MOTION_4) {
			if (frameCnt == BASE_MOTION_3) {
				initMotionCnt();
			}
			section4(gl,targetUnitDto);
		}else if (frameCnt < BASE_MOTION_END) {
			// 終了モーション
			if (frameCnt == BASE_MOTION_4) {
				initMotionCnt();
			}
			// Clears the camera flag at frame 55.
			if (frameCnt == BASE_MOTION_4 + 7) {
				Global.battleDto.cameraMoveFlg = false;
			}
			sectionEnd(gl,targetUnitDto);
		} else {
			stand(gl,unitDto);
			stand(gl,targetUnitDto);
		}
		
		plusMotion();
		// Returns true from frame 45, three frames into section4.
		return frameCnt >= BASE_MOTION_4 - 3 ;
	}

	protected void section3(GL10 gl, UnitDto targetUnitDto) {
		stand(gl,targetUnitDto);
		
		// The ghosts use the same table index but sit 0.2 and 0.1 further toward the target. At
		// step 5 the body is at -0.18 and the ghosts are at -0.08 and 0.02; the signs are flipped
		// when enemyFlg is false.
		if(unitDto.battleSectionCnt >= 2 ) {
			GraphicUtil.setBasicTexture(gl,
					unitDto.battleX + (unitDto.enemyFlg ? getDistance(unitDto) : -getDistance(unitDto)) + (unitDto.enemyFlg ? SECTION3_BASE_UP_X[unitDto.battleSectionCnt] + 0.2f : -(SECTION3_BASE_UP_X[unitDto.battleSectionCnt] + 0.2f)),
					unitDto.battleY,
					unitDto.battleUnitSizeX, unitDto.battleUnitSizeY,
					0f, unitDto.texture,
					UnitUtil.getAtkMotionX(unitDto.enemyFlg),
					0.1875f, 0.5f, 0.1875f,
					0.6f, 0.6f, 1f, 0.4f);
		}
		if(unitDto.battleSectionCnt >= 1 ) {
			GraphicUtil.setBasicTexture(gl,
					unitDto.battleX + (unitDto.enemyFlg ? getDistance(unitDto) : -getDistance(unitDto)) + (unitDto.enemyFlg ? SECTION3_BASE_UP_X[unitDto.battleSectionCnt] + 0.1f : -(SECTION3_BASE_UP_X[unitDto.battleSectionCnt] + 0.1f)),
					unitDto.battleY,
					unitDto.battleUnitSizeX, unitDto.battleUnitSizeY,
					0f, unitDto.texture,
					UnitUtil.getAtkMotionX(unitDto.enemyFlg),
					0.1875f, 0.5f, 0.1875f,
					0.8f, 0.8f, 1f, 0.6f);
		}
		GraphicUtil.setBasicTexture(gl,
				unitDto.battleX + (unitDto.enemyFlg ? getDistance(unitDto) : -getDistance(unitDto)) + (unitDto.enemyFlg ? SECTION3_BASE_UP_X[unitDto.battleSectionCnt] : -SECTION3_BASE_UP_X[unitDto.battleSectionCnt]),
				unitDto.battleY,
				unitDto.battleUnitSizeX, unitDto.battleUnitSizeY,
				0f, unitDto.texture,
				UnitUtil.getAtkMotionX(unitDto.enemyFlg),
				0.1875f, 0.5f, 0.1875f,
				1f, 1f, 1f, 1f);
	}

	protected void section4(GL10 gl, UnitDto targetUnitDto) {
		// 横移動
		damageMotion(gl,targetUnitDto,unitDto.battleSectionCnt > 1);
		
		if(unitDto.battleSectionCnt == 2) {
			Global.battleDto.cameraMoveFlg = true;
		}
		
		// Uses attack row 2 while battleMotionCnt is below 3, then row 3.
		GraphicUtil.setBasicTexture(gl,
				unitDto.battleX + (unitDto.enemyFlg ? getDistance(unitDto) : -getDistance(unitDto)) + (unitDto.enemyFlg ? SECTION4_BASE_UP_X[unitDto.battleSectionCnt] : -SECTION4_BASE_UP_X[unitDto.battleSectionCnt]),
				unitDto.battleY,
				unitDto.battleUnitSizeX, unitDto.battleUnitSizeY,
				0f, unitDto.texture,
				UnitUtil.getAtkMotionX(unitDto.enemyFlg),
				unitDto.battleMotionCnt < 3 ? UnitUtil.getAtkMotionY(2) : UnitUtil.getAtkMotionY(3),
				0.5f, 0.1875f,
				1f, 1f, 1f, 1f);
	}

	/**
	 * HPバーが動き出すまでの時間
	 */
	@Override
	public int getMinHpBarWaitCnt() {
		return 21;
	}
}
