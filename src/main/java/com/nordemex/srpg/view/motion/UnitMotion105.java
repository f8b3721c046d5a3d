/*
 * Animates a ranged attack in three phases, chosen in attack() from frameCnt. In phase one,
 * section01 plays an attack pose while one projectile slides out from the unit. In phase two,
 * section02 steps the unit forward and fires a chain of up to ten bullets held in gunDtoList. In
 * phase three, section03 walks the unit back from the forward position by 0.07 per count. After
 * that, both units stand. The bullet list is built only when frameCnt is 0, so attack() must be
 * the entry point from the first frame on. initMotionCnt restarts battleSectionCnt at each phase
 * start, and cameraMoveFlg in Global.battleDto is toggled as shared state.
 */
package com.nordemex.srpg.view.motion;

import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.gl.GraphicUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.SoundUtil;
import com.nordemex.srpg.util.UnitUtil;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class UnitMotion105 extends AbstractMotion implements UnitMotion {
	private static final long serialVersionUID = 1L;

	/**
	 * Phase bounds: phase one is frames 0–24, phase two is 25–61 and phase three is 62–69.
	 */
	protected static final int MOTION_1  = 25;
	protected static final int MOTION_2  = MOTION_1 + 37;
	protected static final int MOTION_3  = MOTION_2 + 8;
	
	/** プレイヤー玉のモーション用 */
	private List<UnitDto> gunDtoList;

	/** {@inheritDoc} */
	@Override
	public boolean attack(GL10 gl, UnitDto targetUnitDto) {
		// 最初だけ特殊初期化
		if(this.frameCnt == 0) {
			// Ten bullets start 0.9 toward the facing direction at speed 0.15. Only the first is
			// live; each one is revealed later by its predecessor.
			this.gunDtoList = new ArrayList<UnitDto>();
			for(int i = 0; i < 10; i++) {
				UnitDto gunDto = new UnitDto();
				gunDto.battleX   = unitDto.battleX + (unitDto.enemyFlg ? 0.9f : -0.9f);
				gunDto.battleY   = unitDto.battleY;
				gunDto.battleSpd = 0.15f;
				gunDto.deadFlg   = true; // 死亡フラグ（初期は無効）
				
				if(i == 0) {
					gunDto.deadFlg = false; // 最初だけ表示
				}
				
				gunDtoList.add(gunDto);
			}
		}
		
		if(frameCnt < MOTION_1) {
			// 打撃１回目
			section01(gl, targetUnitDto);
			
		} else if(frameCnt < MOTION_2) {
			if(frameCnt == MOTION_1) {
				this.initMotionCnt(); // モーション用カウンタ初期化
				
				// カメラ固定解除
				Global.battleDto.cameraMoveFlg = false;
			}
			
			// 打撃２回目 ＋玉発射
			section02(gl, targetUnitDto);
			
		} else if(frameCnt < MOTION_3) {
			if(frameCnt == MOTION_2) {
				this.initMotionCnt(); // モーション用カウンタ初期化
				
				// カメラ固定解除
				Global.battleDto.cameraMoveFlg = false;
			}
			
			// 後戻り移動
			section03(gl, targetUnitDto);

		} else {
			// 通常表示
			stand(gl, unitDto);
			stand(gl, targetUnitDto);
		}
		
		// フレームカウンタをプラス
		this.plusMotion();

		// The check uses the counter after plusMotion, so completion is first signalled at 57
		// (MOTION_1 + 32). That is still inside phase two.
		if(frameCnt >= MOTION_1 + 32) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * 名前：打撃1回目
	 * 概要：プレイヤーモーション１と玉発射
	 */
	protected void section01(GL10 gl, UnitDto targetUnitDto) {
		// ダメージ表示
		this.damageMotion(gl, targetUnitDto, unitDto.battleSectionCnt > 18);
		
		// プレイヤー画像表示（途中で移動モーションに変化）
		GraphicUtil.setBasicTexture(
				gl,
				unitDto.battleX,
				unitDto.battleY,
				unitDto.battleUnitSizeX,
				unitDto.battleUnitSizeY,
				0,
				unitDto.texture,
				unitDto.battleSectionCnt < 16 ? UnitUtil.getAtkMotionX(unitDto.enemyFlg) : UnitUtil.getMoveMotionX(unitDto.enemyFlg),
				unitDto.battleSectionCnt < 16 ? UnitUtil.getAtkMotionY(unitDto.battleMotionCnt) : UnitUtil.getMoveMotionY(0),
				0.5f,
				0.1875f,
				1,
				1,
				1,
				1);
		
		// Before count 16, section01 draws the attack pose, then switches to the move pose. The
		// shot sound plays at count 12, and the projectile is drawn from count 13.
		if(unitDto.battleSectionCnt == 12) {
			SoundUtil.battleSe(21);
		}
		
	    // The projectile starts 0.3 out and advances 0.15 per count past 12. Example: count 16
	    // gives 0.3 + 0.6 = 0.9 toward the facing side.
	    if(unitDto.battleSectionCnt > 12) {
			// プレイヤー玉出現＋発射
			GraphicUtil.setBasicTexture(
					gl,
					unitDto.battleX + (unitDto.enemyFlg ? 0.3f : -0.3f) + (unitDto.enemyFlg ? 0.15f : -0.15f) * (unitDto.battleSectionCnt - 12),
					unitDto.battleY,
					unitDto.battleUnitSizeX,
					unitDto.battleUnitSizeY,
					0,
					unitDto.texture,
					UnitUtil.getAtkMotionX(unitDto.enemyFlg),
					0.75f,
					0.5f,
					0.1875f,
					1,
					1,
					1,
					1);
	    }
	    
	    // Damage display and the camera lock both switch on after count 18.
	    if(unitDto.battleSectionCnt > 18) {
	    	// 移動カメラ固定
	    	Global.battleDto.cameraMoveFlg = true;
	    }
	}
	
	/**
	 * 名前：打撃2回目
	 * 概要：前進、プレイヤーモーション２と玉連射
	 */
	protected void section02(GL10 gl, UnitDto targetUnitDto) {
		// ダメージ表示
		this.damageMotion(gl, targetUnitDto, unitDto.battleSectionCnt > 12);

		
		if(unitDto.battleSectionCnt == 16) {
			SoundUtil.battleSe(21);
		}
		
		if(unitDto.battleSectionCnt > 12) {
	    	// カメラ固定
	    	Global.battleDto.cameraMoveFlg = true;
	    }
		
		// For counts 0–11 the unit steps forward 0.05 per count, reaching 0.55 at count 11. From
		// count 12 it holds at 0.6 in the attack pose, which is where section03 starts its
		// retreat.
		if(unitDto.battleSectionCnt < 12) {
			// プレイヤー画像表示（前進）
			GraphicUtil.setBasicTexture(
					gl,
					unitDto.battleX + (unitDto.enemyFlg ? 0.05f : -0.05f) * unitDto.battleSectionCnt,
					unitDto.battleY,
					unitDto.battleUnitSizeX,
					unitDto.battleUnitSizeY,
					0,
					unitDto.texture,
					UnitUtil.getMoveMotionX(unitDto.enemyFlg),
					UnitUtil.getMoveMotionY(unitDto.battleMotionNoWaitCnt),
					0.5f,
					0.1875f,
					1,
					1,
					1,
					1);
			
		} else {
		    // プレイヤー画像表示（攻撃モーション）
			GraphicUtil.setBasicTexture(
					gl,
					unitDto.battleX + (unitDto.enemyFlg ? 0.6f : -0.6f),
					unitDto.battleY,
					unitDto.battleUnitSizeX,
					unitDto.battleUnitSizeY,
					0,
					unitDto.texture,
					UnitUtil.getAtkMotionX(unitDto.enemyFlg),
					UnitUtil.getAtkMotionY(unitDto.battleMotionNoWaitCnt),
					0.5f,
					0.1875f,
					1,
					1,
					1,
					1);
		}
		
	    // Bullets move only after count 16, the count at which the sound plays.
	    if(unitDto.battleSectionCnt > 16) {
			for(int i = 0; i < gunDtoList.size(); i++) {
				UnitDto gunDto = gunDtoList.get(i);
				// Hidden bullets are skipped. A revealed bullet is never hidden again, so it keeps
				// moving every frame.
				if(gunDto.deadFlg) {
					continue;
					
				} else {
					// プレイヤー玉表示＋発射
					GraphicUtil.setBasicTexture(
							gl,
							gunDto.battleX,
							gunDto.battleY,
							unitDto.battleUnitSizeX,
							unitDto.battleUnitSizeY,
							0,
							unitDto.texture,
							UnitUtil.getAtkMotionX(unitDto.enemyFlg),
							0.75f,
							0.5f,
							0.1875f,
							1,
							1,
							1,
							1);
					
					// Thresholds are absolute x values, not offsets from the unit: 1.8 when moving
					// right and 0.2 when moving left. A bullet revealed here is reached later in
					// the same loop, so it is drawn on the frame it appears.
					if(unitDto.enemyFlg) {
						gunDto.battleX += gunDto.battleSpd;
						
						// 一定位置を越えたら次の玉を出現
						if(gunDto.battleX > 1.8f) {
							// The last bullet has no successor to reveal.
							if(i + 1 != gunDtoList.size()) {
								gunDtoList.get(i + 1).deadFlg = false;
							}
						}
						
					} else {
						gunDto.battleX -= gunDto.battleSpd;
						
						// 一定位置を越えたら次の玉を出現
						if(gunDto.battleX < 0.2f) {
							if(i + 1 != gunDtoList.size()) {
								gunDtoList.get(i + 1).deadFlg = false;
							}
						}
					}
				}
			}
	    }
	}
	
	/**
	 * 名前：打撃3回目
	 * 概要：後戻り移動
	 */
	protected void section03(GL10 gl, UnitDto targetUnitDto) {
		// ターゲット表示
		this.stand(gl, targetUnitDto);
		
	    // プレイヤー画像表示（移動モーション）
		GraphicUtil.setBasicTexture(
				gl,
				unitDto.battleX + (unitDto.enemyFlg ? 0.6f : -0.6f) - (unitDto.enemyFlg ? 0.07f : -0.07f) * unitDto.battleSectionCnt,
				unitDto.battleY,
				unitDto.battleUnitSizeX,
				unitDto.battleUnitSizeY,
				0,
				unitDto.texture,
				UnitUtil.getMoveMotionX(unitDto.enemyFlg),
				UnitUtil.getMoveMotionY(unitDto.battleMotionNoWaitCnt),
				0.5f,
				0.1875f,
				1,
				1,
				1,
				1);
	}
	
	/** {@inheritDoc} */
	@Override
	public int getMinHpBarWaitCnt() {
		// Fixed wait value of 18 for this motion's HP bar.
		return 18;
	}
}
