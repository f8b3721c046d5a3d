/*
 * Plays an arrow-volley attack one frame per call to attack. Frame 0 seeds a pool of 50 arrow
 * records. section01 then draws the shooter and moves the live arrows until frame 80, after which
 * both units stand. In section01 the shooter stands, jumps, hangs tilted in the air and lands,
 * while each live arrow flies outward, can revive one dead arrow from the pool once it is 0.7 from
 * the shooter, and is recycled past |x| 1.8. attack reports completion from frame 60 on, while
 * drawing continues.
 */
package com.nordemex.srpg.view.motion;

import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.gl.GraphicUtil;
import com.nordemex.srpg.util.CommonUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.SoundUtil;
import com.nordemex.srpg.util.UnitUtil;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class UnitMotion168 extends AbstractMotion implements UnitMotion {
	private static final long serialVersionUID = 1L;

	/** 準備モーション */
	protected static final int MOTION_1 = 80;

	/** 基準ラップ終了フレーム数 */
	protected static final int BASE_MOTION_END = 80;

	/** 矢リスト */
	private List<UnitDto> arrowDtoList;

	/* (非 Javadoc)
	 * @see com.nordemex.srpg.view.motion.UnitMotion#attack(javax.microedition.khronos.opengles.GL10, com.nordemex.srpg.dto.UnitDto)
	 */
	@Override
	public boolean attack(GL10 gl, UnitDto targetUnitDto) {
		// 準備
		if (frameCnt==0) {
			this.arrowDtoList = new ArrayList<UnitDto>();
			for (int i=0; i<50; i++) {
				// subY is 0.10 to 0.23 (nextInt(14) gives 0..13, plus 10, times 0.01), so arrows
				// leave a little below the shooter at varied heights; speed is 0.1 or 0.2 per
				// frame.
				float subY = 0.01f * (CommonUtil.random.nextInt(14) + 10);
				UnitDto arrowDto = new UnitDto();
				arrowDto.battleX      = unitDto.battleX    + (unitDto.enemyFlg ? 0.2f : -0.2f);
				arrowDto.battleY      = unitDto.battleY    - subY;
				arrowDto.battleSpd    = 0.1f               * (CommonUtil.random.nextInt(2) + 1);
				arrowDto.battleSpdY   = 0.0f;
				arrowDto.deadFlg = true;
				// Only the first arrow starts alive; the other 49 wait dead until a flying arrow
				// revives them, so the volley grows by chaining.
				if (i==0) arrowDto.deadFlg = false;
				this.arrowDtoList.add(arrowDto);
			}
		}
		
		// モーション
		if (frameCnt < MOTION_1) {
			// セクション1(攻撃モーション)
			this.section01(gl, targetUnitDto);
		}
		else {
			// セクション終了(非攻撃モーション)
			stand(gl, unitDto);
			stand(gl, targetUnitDto);
		}
		
		// set
		plusMotion();

		// The camera-move flag is raised at frame 20 and lowered at frame 70, both inside the
		// 80-frame attack section.
		if (frameCnt == 20) {
			// カメラ移動
			Global.battleDto.cameraMoveFlg = true;
		}
		else if (frameCnt == 70) {
			// カメラ移動
			Global.battleDto.cameraMoveFlg = false;
		}
		
		// wait
		return frameCnt >= 60;
	}
	
	/**
	 * セクション1
	 * 　　攻撃モーション
	 * @param GL10 gl
	 * @param UnitDto targetUnitDto ターゲットのユニット
	 */
	protected void section01(GL10 gl, UnitDto targetUnitDto) {
		// 被ダメージモーション
		damageMotion(gl, targetUnitDto, true);
		
		// 音声
		if (unitDto.battleSectionCnt == 15 ||
			unitDto.battleSectionCnt == 30 ||
			unitDto.battleSectionCnt == 45 ||
			unitDto.battleSectionCnt == 60
		) {
			// The shot sound plays every 15 section counts, from 15 to 60.
			SoundUtil.battleSe(37);
		}
		
		// 基準
		if (unitDto.battleSectionCnt < 32) {
			GraphicUtil.setBasicTexture(gl, unitDto.battleX, unitDto.battleY, unitDto.battleUnitSizeX, unitDto.battleUnitSizeY, 0.0f, unitDto.texture, 
				UnitUtil.getAtkMotionX(unitDto.enemyFlg),
				UnitUtil.getAtkMotionY(unitDto.battleMotionCnt),
				0.5f, 0.1875f, 1.0f, 1.0f, 1.0f, 1.0f
			);
		}
		// 37-67
		else if (unitDto.battleSectionCnt > 36 && unitDto.battleSectionCnt < 68) {
			// Counts 37 to 67 hold the shooter 0.5 up and tilted 20 degrees, with the sign taken
			// from enemyFlg; 0.5 equals the jump's peak, so the sprite does not snap.
			GraphicUtil.setBasicTexture(gl, unitDto.battleX, unitDto.battleY + 0.5f, unitDto.battleUnitSizeX, unitDto.battleUnitSizeY, unitDto.enemyFlg ? -20.0f : 20.0f, unitDto.texture, 
				UnitUtil.getAtkMotionX(unitDto.enemyFlg),
				UnitUtil.getAtkMotionY(unitDto.battleMotionCnt),
				0.5f, 0.1875f, 1.0f, 1.0f, 1.0f, 1.0f
			);
		}
		// ジャンプ
		else if (unitDto.battleSectionCnt <= 36) {
			// Only counts 32 to 36 get here, because smaller counts took the first branch; (cnt −
			// 31) × 0.1 lifts the shooter from 0.1 at 32 to 0.5 at 36.
			GraphicUtil.setBasicTexture(gl, unitDto.battleX, unitDto.battleY + ((unitDto.battleSectionCnt - 31) * 0.1f), unitDto.battleUnitSizeX, unitDto.battleUnitSizeY, 0.0f, unitDto.texture, 
				UnitUtil.getAtkMotionX(unitDto.enemyFlg),
				UnitUtil.getAtkMotionY(unitDto.battleMotionCnt),
				0.5f, 0.1875f, 1.0f, 1.0f, 1.0f, 1.0f
			);
		}
		// 着地
		else if (unitDto.battleSectionCnt >= 68 && unitDto.battleSectionCnt < 73) {
			// (73 − cnt) × 0.1 lowers the shooter from 0.5 at 68 to 0.1 at 72; from 73 on it
			// stands.
			GraphicUtil.setBasicTexture(gl, unitDto.battleX, unitDto.battleY + ((73 - unitDto.battleSectionCnt) * 0.1f), unitDto.battleUnitSizeX, unitDto.battleUnitSizeY, 0.0f, unitDto.texture, 
				UnitUtil.getAtkMotionX(unitDto.enemyFlg),
				UnitUtil.getAtkMotionY(unitDto.battleMotionCnt),
				0.5f, 0.1875f, 1.0f, 1.0f, 1.0f, 1.0f
			);
		}
		// 待機
		else {
			stand(gl, unitDto);
		}

		for (UnitDto arrowDto : this.arrowDtoList) {
			if (!arrowDto.deadFlg) {
				// 矢
				GraphicUtil.setBasicTexture(gl, arrowDto.battleX, arrowDto.battleY, unitDto.battleUnitSizeX, unitDto.battleUnitSizeY, arrowDto.battleRotate, unitDto.texture, 
					UnitUtil.getAtkMotionX(unitDto.enemyFlg),
					0.75f,
					0.5f, 0.1875f, 1.0f, 1.0f, 1.0f, 1.0f
				);
				
				// スピード
				float tmpDistance = 0.0f;
				// Arrows of an enemy shooter move toward +X and the others toward −X; battleSpdY
				// is 0 for seeded arrows and is set otherwise only by an air shot below.
				if (unitDto.enemyFlg) {
					arrowDto.battleX = arrowDto.battleX + arrowDto.battleSpd;
					arrowDto.battleY = arrowDto.battleY + arrowDto.battleSpdY;
					tmpDistance = unitDto.battleX - arrowDto.battleX;
				}
				else {
					arrowDto.battleX = arrowDto.battleX - arrowDto.battleSpd;			
					arrowDto.battleY = arrowDto.battleY + arrowDto.battleSpdY;
					tmpDistance = unitDto.battleX - arrowDto.battleX;
				}
				
				// 距離によるダミー
				if (Math.abs(tmpDistance) >= 0.7f && !arrowDto.dummyFlg) {
					// Revival only happens while the shooter fires: counts 0–31 on the ground and
					// 37–67 in the air. For example, a non-enemy arrow at speed 0.1 starts 0.2
					// from the shooter and passes 0.7 after about five updates.
					if (unitDto.battleSectionCnt < 32 || (unitDto.battleSectionCnt > 36 && unitDto.battleSectionCnt < 68)) {
						UnitDto tmpArrowDto = arrowDtoList.get(CommonUtil.random.nextInt(arrowDtoList.size()));
						
						// 乱射
						if (unitDto.battleSectionCnt > 36) {
							// In the air, the picked record is moved to the bow 0.3 ahead, and one
							// of three shot types sets its height, tilt and downward Y speed; a
							// steeper tilt goes with a slower X speed and a faster fall.
							tmpArrowDto.battleX = unitDto.battleX + (unitDto.enemyFlg ? 0.3f : -0.3f);
							tmpArrowDto.battleY = unitDto.battleY + 0.22f;
							
							// 射出タイプ
							int rand = CommonUtil.random.nextInt(3);
							switch (rand) {
								case 0 :
									tmpArrowDto.battleY      = unitDto.battleY + 0.24f;
									tmpArrowDto.battleRotate = unitDto.enemyFlg ? -14.0f : 14.0f;
									tmpArrowDto.battleSpd    = 0.27f;
									tmpArrowDto.battleSpdY   = -0.08f;
									break;
								case 1 :
									tmpArrowDto.battleY      = unitDto.battleY + 0.22f;
									tmpArrowDto.battleRotate = unitDto.enemyFlg ? -22.0f : 22.0f;
									tmpArrowDto.battleSpd    = 0.25f;
									tmpArrowDto.battleSpdY   = -0.12f;
									break;
								case 2 :
									tmpArrowDto.battleY      = unitDto.battleY + 0.20f;
									tmpArrowDto.battleRotate = unitDto.enemyFlg ? -30.0f : 30.0f;
									tmpArrowDto.battleSpd    = 0.23f;
									tmpArrowDto.battleSpdY   = -0.16f;
									break;
							}
						}
						
						// Only a dead pick is revived. If the pick is already alive, dummyFlg
						// stays false and this arrow tries again next frame, so each flight
						// revives at most one arrow.
						if (tmpArrowDto.deadFlg) {
							tmpArrowDto.deadFlg = false;
							arrowDto.dummyFlg = true;
						}
					}
				}
				
				// 距離による無効
				if (Math.abs(arrowDto.battleX) >= 1.8f) {
					// Past |x| 1.8 the arrow dies and returns to the shooter's X; its Y and speeds
					// keep their old values until an air shot picks it.
					arrowDto.deadFlg = true;
					
					// リスポーンする
					arrowDto.battleX = unitDto.battleX + (unitDto.enemyFlg ? 0.2f : -0.2f);
					arrowDto.dummyFlg = false;
				}
			}
		}
	}

	/* (非 Javadoc)
	 * @see com.nordemex.srpg.view.motion.UnitMotion#getMinHpBarWaitCnt()
	 */
	@Override
	public int getMinHpBarWaitCnt() {
		// A constant for this attack; it does not depend on the frame or on arrow state.
		return 25;
	}
}
