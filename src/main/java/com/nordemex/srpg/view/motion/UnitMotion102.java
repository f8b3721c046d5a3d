/*
 * Draws a three-phase melee attack, one frame per call to attack(), which picks the phase from
 * frameCnt. Frames 0–15 run section1, a strike with an afterimage that grows and fades. Frames
 * 16–46 run section2, where the unit travels along MOVE_X/MOVE_Y with two fainter ghost copies
 * trailing it. Frames 47–59 run sectionEnd, and later frames draw both units standing.
 * initMotionCnt is called on the first frame of the second and third phases, so battleSectionCnt
 * restarts there. Global.battleDto.cameraMoveFlg is shared state: section2 sets it at count 20 and
 * the third phase clears it.
 */
package com.nordemex.srpg.view.motion;

import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.gl.GraphicUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.SoundUtil;
import com.nordemex.srpg.util.UnitUtil;

import javax.microedition.khronos.opengles.GL10;

public class UnitMotion102 extends AbstractMotion implements UnitMotion {
	private static final long serialVersionUID = 1L;
	
	/** ベースモーション2開始  */
	protected final static int BASE_MOTION_2   = 47;
	/** ベースモーション終了  */
	protected final static int BASE_MOTION_END = BASE_MOTION_2 + 13;

	/** 移動モーションX軸 */
	protected final static float [] MOVE_X = { 0.40f, 0.75f, 1.05f, 1.30f, 1.40f, 1.41f, 1.42f, 1.43f, 1.44f, 1.45f, 1.46f, 1.47f, 1.48f, 1.49f, 1.50f, 1.45f, 1.45f, 1.45f, 1.45f, 1.45f, 1.45f, 1.40f, 1.35f, 1.30f, 1.25f, 1.20f, 1.15f, 1.10f, 1.05f, 1.00f, 0.95f };
	/** 移動モーションY軸 */
	protected final static float [] MOVE_Y = { 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.06f, 0.11f, 0.15f, 0.17f, 0.18f, 0.18f, 0.17f, 0.15f, 0.11f, 0.06f };
	
	/** {@inheritDoc} */
	@Override
	public boolean attack(GL10 gl, UnitDto targetUnitDto) {
		boolean result = false;

		// Phase bounds: frames 0–15 are phase one, 16–46 phase two and 47–59 phase three. MOVE_X
		// and MOVE_Y hold 31 entries, one per frame of phase two.
		if(frameCnt < 16) {
			// 打撃1回目
			section1(gl, targetUnitDto);
			
		} else if(frameCnt < BASE_MOTION_2) {
			if(frameCnt == 16) {
				// Resetting on the first frame of phase two lets section2 index the move tables
				// from their start.
				this.initMotionCnt(); // モーション用カウンタ初期化
				
				SoundUtil.battleSe(29);
			}
			
			// 打撃2回目／3回目（移動＋残像）
			section2(gl, targetUnitDto);
			
		} else if(frameCnt < BASE_MOTION_END) {
			// BASE_MOTION_2 is 47 and BASE_MOTION_END is 60, so this phase covers frames 47–59.
			if(frameCnt == BASE_MOTION_2) {
				this.initMotionCnt(); // モーション用カウンタ初期化
				
				// カメラ固定解除
				Global.battleDto.cameraMoveFlg = false;
			}
			
			// ベース移動モーション
			sectionEnd(gl, targetUnitDto);

		} else {
			// 通常表示
			stand(gl, unitDto);
			stand(gl, targetUnitDto);
		}
		
		// フレームカウンタをプラス
		this.plusMotion();

		// The counter is checked after plusMotion has advanced it, so true is first returned with
		// the counter at 37. That falls inside phase two (16–46), so completion is reported while
		// the move and later phases are still drawing.
		if(frameCnt >= 37) {
			result = true;
		}
		
		return result;
	}
	
	/** {@inheritDoc} */
	@Override
	protected void section1(GL10 gl, UnitDto targetUnitDto) {
		// ターゲット表示
		this.stand(gl, targetUnitDto);
		
		// 拡大しながら薄くなる残像（8カウントごとに繰り返し）
		if(unitDto.battleSectionCnt < 8) {
			// The afterimage grows by 0.03 per count and loses 0.1 alpha per count, then restarts
			// at count 8. Example: count 5 gives size +0.15 and alpha 0.5, and count 11 repeats
			// count 3 with size +0.09 and alpha 0.7.
			GraphicUtil.setBasicTexture(
					gl,
					unitDto.battleX,
					unitDto.battleY + 0.05f,
					unitDto.battleUnitSizeX + 0.03f * unitDto.battleSectionCnt,
					unitDto.battleUnitSizeY + 0.03f * unitDto.battleSectionCnt,
					0,
					unitDto.texture,
					UnitUtil.getAtkMotionX(unitDto.enemyFlg),
					UnitUtil.getAtkMotionY(1),
					0.5f,
					0.1875f,
					1,
					1,
					1,
					1.0f - (unitDto.battleSectionCnt * 0.1f));
			
		} else {
			GraphicUtil.setBasicTexture(
					gl,
					unitDto.battleX,
					unitDto.battleY + 0.05f,
					unitDto.battleUnitSizeX + 0.03f * (unitDto.battleSectionCnt - 8),
					unitDto.battleUnitSizeY + 0.03f * (unitDto.battleSectionCnt - 8),
					0,
					unitDto.texture,
					UnitUtil.getAtkMotionX(unitDto.enemyFlg),
					UnitUtil.getAtkMotionY(1),
					0.5f,
					0.1875f,
					1,
					1,
					1,
					1.0f - ((unitDto.battleSectionCnt - 8) * 0.1f));
		}
		
		// ユニット表示
		GraphicUtil.setBasicTexture(
				gl,
				unitDto.battleX,
				unitDto.battleY,
				unitDto.battleUnitSizeX,
				unitDto.battleUnitSizeY,
				0,
				unitDto.texture,
				UnitUtil.getAtkMotionX(unitDto.enemyFlg),
				UnitUtil.getAtkMotionY(1),
				0.5f,
				0.1875f,
				1,
				1,
				1,
				1);
	}
	
	/**
	 * 名前：打撃2回目〜3回目
	 * 概要：HIT処理と移動（残像付き）
	 */
	protected void section2(GL10 gl, UnitDto targetUnitDto) {
		// ダメージ表示
		this.damageMotion(gl, targetUnitDto, unitDto.battleSectionCnt > 4);
		
		// The third-strike ghost lags 4 counts behind and is drawn at 0.6 scale with 0.4 alpha.
		// The guard keeps the table index battleSectionCnt − 4 from going negative.
		if(unitDto.battleSectionCnt >= 4) {
			// ３回目
			GraphicUtil.setBasicTexture(
					gl,
					unitDto.battleX + (unitDto.enemyFlg ? MOVE_X[unitDto.battleSectionCnt - 4] : -MOVE_X[unitDto.battleSectionCnt - 4]),
					unitDto.battleY + MOVE_Y[unitDto.battleSectionCnt - 4],
					unitDto.battleUnitSizeX,
					unitDto.battleUnitSizeY,
					0,
					unitDto.texture,
					UnitUtil.getAtkMotionX(unitDto.enemyFlg),
					UnitUtil.getAtkMotionY(unitDto.battleSectionCnt - 4 < 7 ? 2 : 3),
					0.5f,
					0.1875f,
					0.6f,
					0.6f,
					1,
					0.4f);
		}
		
		// The second-strike ghost lags 2 counts behind at 0.8 scale and 0.6 alpha. It is drawn
		// after the 4-count ghost, so it sits on top of it.
		if(unitDto.battleSectionCnt >= 2) {
			// ２回目
			GraphicUtil.setBasicTexture(
					gl,
					unitDto.battleX + (unitDto.enemyFlg ? MOVE_X[unitDto.battleSectionCnt - 2] : -MOVE_X[unitDto.battleSectionCnt - 2]),
					unitDto.battleY + MOVE_Y[unitDto.battleSectionCnt - 2],
					unitDto.battleUnitSizeX,
					unitDto.battleUnitSizeY,
					0,
					unitDto.texture,
					UnitUtil.getAtkMotionX(unitDto.enemyFlg),
					UnitUtil.getAtkMotionY(unitDto.battleSectionCnt - 2 < 7 ? 2 : 3),
					0.5f,
					0.1875f,
					0.8f,
					0.8f,
					1,
					0.6f);
		}
		
		// １回目
	    GraphicUtil.setBasicTexture(
	    		gl,
	    		unitDto.battleX + (unitDto.enemyFlg ? MOVE_X[unitDto.battleSectionCnt] : -MOVE_X[unitDto.battleSectionCnt]),
	    		unitDto.battleY + MOVE_Y[unitDto.battleSectionCnt],
	    		unitDto.battleUnitSizeX,
	    		unitDto.battleUnitSizeY,
	    		0,
	    		unitDto.texture,
	    		UnitUtil.getAtkMotionX(unitDto.enemyFlg),
	    		UnitUtil.getAtkMotionY(unitDto.battleSectionCnt < 7 ? 2 : 3),
	    		0.5f,
	    		0.1875f,
				1,
				1,
				1,
				1);
	    
	    // From count 20 on, the camera is held fixed until the third phase clears the flag.
	    if(unitDto.battleSectionCnt == 20) {
	    	// 移動カメラ固定
	    	Global.battleDto.cameraMoveFlg = true;
	    }
	}
	
	/** {@inheritDoc} */
	@Override
	public int getMinHpBarWaitCnt() {
		// Fixed wait value of 28 for this motion's HP bar.
		return 28;
	}
}
