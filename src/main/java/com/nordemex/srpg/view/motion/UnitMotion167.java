/*
 * Draws one unit's three-stage leaping attack frame by frame with OpenGL ES, together with the
 * target's reaction. attack is called once per frame and picks a stage from frameCnt. Each stage
 * method uses unitDto.battleSectionCnt as an index into its own coordinate tables, and each table
 * has one entry per frame of its stage. The third stage adds a split, rotating background and a
 * particle burst that effect stores in unitDto.atkEffectList. It also sets the shared camera flag
 * in Global.battleDto, which attack clears again when that stage ends.
 */
package com.nordemex.srpg.view.motion;

import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.gl.Effect;
import com.nordemex.srpg.gl.GraphicUtil;
import com.nordemex.srpg.util.CommonUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.SoundUtil;
import com.nordemex.srpg.util.UnitUtil;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * ユニット攻撃モーション
 */
public class UnitMotion167 extends AbstractMotion implements UnitMotion {
	
	private static final long serialVersionUID = 1L;

	/** 第1段階終了フレーム */
	protected static final int MOTION_1 = 10;
	/** 第2段階終了フレーム */
	protected static final int MOTION_2 = 22;
	/** 第3段階終了フレーム */
	protected static final int MOTION_3 = 69;
	
	/** 回転運動座標X1 */
	protected static final float SECTION1_UP_X[] = new float[] {0.04f, 0.08f, 0.12f, 0.16f, 0.20f, 0.24f, 0.28f, 0.32f, 0.36f, 0.36f};
	/** 回転運動座標Y1 */
	protected static final float SECTION1_UP_Y[] = new float[] {0.12f, 0.20f, 0.26f, 0.30f, 0.30f, 0.26f, 0.20f, 0.12f, 0.00f, -0.06f};
	
	/** 回転運動座標X2 */
	protected static final float SECTION2_UP_X[] = new float[] {0.40f, 0.44f, 0.48f, 0.52f, 0.56f, 0.60f, 0.64f, 0.68f, 0.72f, 0.76f, 0.76f, 0.76f};
	/** 回転運動座標Y2 */
	protected static final float SECTION2_UP_Y[] = new float[] {0.18f, 0.32f, 0.42f, 0.50f, 0.54f, 0.50f, 0.42f, 0.32f, 0.18f, 0.00f, -0.06f, -0.06f};
	
	/** 回転運動座標X3 */
	protected static final float SECTION3_UP_X[] = new float[] {0.80f, 0.84f, 0.88f, 0.92f, 0.96f, 1.00f, 1.04f, 1.08f, 1.12f, 1.14f, 1.18f, 1.18f, 1.18f, 1.18f, 1.18f, 1.18f, 1.18f, 1.18f, 1.18f, 1.18f, 1.18f,
																1.14f, 1.10f, 1.06f, 1.02f, 0.98f,
																0.94f, 0.94f, 0.94f, 0.94f, 0.94f, 0.94f, 0.94f, 0.94f, 0.94f, 0.94f,
																0.94f, 0.94f, 0.94f, 0.94f, 0.94f, 0.94f, 0.94f, 0.94f, 0.94f, 0.94f,
																0.94f
	};
	/** 回転運動座標Y3 */
	protected static final float SECTION3_UP_Y[] = new float[] {0.40f, 0.70f, 0.95f, 1.15f, 1.30f, 1.40f, 1.48f, 1.54f, 1.58f, 1.60f, 1.58f, 1.54f, 1.48f, 1.40f, 1.30f, 1.15f, 0.95f, 0.70f, 0.40f, 0.00f, -0.06f,
																0.12f, 0.20f, 0.26f, 0.20f, 0.12f,
																0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f,
																0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f,
																0.00f
	};
	
	/** ベースモーション終了フレーム */
	protected static final int BASE_MOTION_END = 82;

    /**
     * ユニット攻撃描画
     * @param gl GL10
     * @param targetUnitDto 攻撃先ユニット
     */
	@Override
    public boolean attack(GL10 gl, UnitDto targetUnitDto) {
		
		// Stages by frameCnt: 0–9 first wind-up, 10–21 second wind-up, 22–68 slam, 69–81 ending,
		// and from 82 on both units stand. The first three stages last 10, 12 and 47 frames,
		// matching the lengths of the SECTION1, SECTION2 and SECTION3 tables.
		boolean hitFlg = false;
		
		// 第1段階
		if (frameCnt < MOTION_1) {
			// 振りかぶる１
			this.section01(gl, targetUnitDto);
		} else if (frameCnt < MOTION_2){
			// section02 indexes 12-entry tables with battleSectionCnt, so the motion count has to
			// start over on this boundary frame, before section02 draws.
			if (frameCnt == MOTION_1) {
				// フレーム数初期化
				this.initMotionCnt();
				// SE
				SoundUtil.battleSe(16);
			}
			// 振りかぶる２
			this.section02(gl, targetUnitDto);
		} else if (frameCnt < MOTION_3){
			// The same restart on entering the slam, because section03 reads the 47-entry SECTION3
			// tables from index 0; the same sound effect plays again here.
			if (frameCnt == MOTION_2) {
				// フレーム数初期化
				this.initMotionCnt();
				// SE
				SoundUtil.battleSe(16);
			}
			// 叩きつける
			this.section03(gl, targetUnitDto);
		} else if (frameCnt < BASE_MOTION_END){
			// Entering the ending stage.
			if (frameCnt == MOTION_3) {
				// フレーム数初期化
				this.initMotionCnt();
				
				// Undoes the camera flag that section03 set at its count 20.
				Global.battleDto.cameraMoveFlg = false;
			}
			// 終了
			sectionEnd(gl, targetUnitDto);
		} else {
			// もとの位置に戻る
			this.stand(gl, this.unitDto);
			// After BASE_MOTION_END both the attacker and the target are drawn standing for as
			// long as the caller keeps calling.
			this.stand(gl, targetUnitDto);
		}
		
		// モーションカウンタ加算
		this.plusMotion();
		
		// From frame 49 on, which is 27 frames after MOTION_2 and after the particle burst created
		// at slam count 19, the result stays true through the ending and standing frames.
		if (frameCnt >= 49) {
			hitFlg = true;
		}
		return hitFlg;
    }
	
    /**
     * 攻撃 攻撃開始モーション描画
     * @param gl GL10
     * @param targetUnitDto 攻撃先ユニット
     */
    protected void section01(GL10 gl, UnitDto targetUnitDto) {
    	// 攻撃対象は止まった状態
		this.stand(gl, targetUnitDto);	// frameCnt++しない
		
		// 残像
		
		if(unitDto.battleSectionCnt >= 4) {
			// Oldest afterimage, the pose from four frames back. It starts only at count 4, so the
			// index battleSectionCnt - 4 never goes negative. Enemies add the table X and player
			// units subtract it, so both sides follow the same arc in mirrored directions.
			float adjustX = 0;
			if (unitDto.enemyFlg) {
				adjustX = unitDto.battleX + SECTION1_UP_X[unitDto.battleSectionCnt - 4];
			} else {
				adjustX = unitDto.battleX - SECTION1_UP_X[unitDto.battleSectionCnt - 4];
			}
			float adjustY = unitDto.battleY + SECTION1_UP_Y[unitDto.battleSectionCnt - 4];

			// Same sprite cell as the main pose had at that earlier frame, including the row
			// switch after index 5. The last four arguments drop to 0.6, 0.6, 1, 0.4, against 0.8,
			// 0.8, 1, 0.6 for the two-frame copy and all 1 for the current pose.
			GraphicUtil.setBasicTexture(gl, 
					adjustX, adjustY,
					unitDto.battleUnitSizeX, unitDto.battleUnitSizeY, 
					0f, 
					unitDto.texture, 
					UnitUtil.getAtkMotionX(unitDto.enemyFlg),
					(unitDto.battleSectionCnt - 4) > 5 ? UnitUtil.getAtkMotionY(3) : UnitUtil.getAtkMotionY(2),
					0.50f, 0.1875f, 
					0.6f,
					0.6f,
					1f,
					0.4f);
		}
		// Newer afterimage, two frames back, drawn from count 2.
		if(unitDto.battleSectionCnt >= 2) {
			float adjustX = 0;
			if (unitDto.enemyFlg) {
				adjustX = unitDto.battleX + SECTION1_UP_X[unitDto.battleSectionCnt - 2];
			} else {
				adjustX = unitDto.battleX - SECTION1_UP_X[unitDto.battleSectionCnt - 2];
			}
			float adjustY = unitDto.battleY + SECTION1_UP_Y[unitDto.battleSectionCnt - 2];

			GraphicUtil.setBasicTexture(gl, 
					adjustX, adjustY,
					unitDto.battleUnitSizeX, unitDto.battleUnitSizeY, 
					0f, 
					unitDto.texture, 
					UnitUtil.getAtkMotionX(unitDto.enemyFlg),
					(unitDto.battleSectionCnt - 2) > 5 ? UnitUtil.getAtkMotionY(3) : UnitUtil.getAtkMotionY(2),
					0.50f, 0.1875f, 
					0.8f,
					0.8f,
					1f,
					0.6f);
		}
	
		// Current pose. Example for an enemy at index 3: X = battleX + 0.16 and Y = battleY +
		// 0.30, the top of the arc; at index 9 Y ends at -0.06.
		float adjustX = 0;
		if (unitDto.enemyFlg) {
			adjustX = unitDto.battleX + SECTION1_UP_X[unitDto.battleSectionCnt];
		} else {
			adjustX = unitDto.battleX - SECTION1_UP_X[unitDto.battleSectionCnt];
		}
		float adjustY = unitDto.battleY + SECTION1_UP_Y[unitDto.battleSectionCnt];

		// The atlas row changes from 2 to 3 after index 5, so only the last four frames (6–9) use
		// row 3.
		GraphicUtil.setBasicTexture(gl, 
				adjustX, adjustY,
				unitDto.battleUnitSizeX, unitDto.battleUnitSizeY, 
				0f, 
				unitDto.texture, 
				UnitUtil.getAtkMotionX(unitDto.enemyFlg),
				unitDto.battleSectionCnt > 5 ? UnitUtil.getAtkMotionY(3) : UnitUtil.getAtkMotionY(2),
				0.50f, 0.1875f, 
				1f,
				1f,
				1f,
				1f);
    }

    /**
     * 攻撃 振りかぶりモーション描画
     * @param gl GL10
     * @param targetUnitDto 攻撃先ユニット
     */
    protected void section02(GL10 gl, UnitDto targetUnitDto) {
    	// 攻撃対象は止まった状態
		this.stand(gl, targetUnitDto);	// frameCnt++しない
		
		// Same three-layer trail as section01, over the 12-frame table. That table starts at X
		// 0.40, just past section01's final 0.36, so the unit keeps advancing, and it climbs
		// higher, to a peak of 0.54 at index 4.
		if(unitDto.battleSectionCnt >= 4) {
			float adjustX = 0;
			if (unitDto.enemyFlg) {
				adjustX = unitDto.battleX + SECTION2_UP_X[unitDto.battleSectionCnt - 4];
			} else {
				adjustX = unitDto.battleX - SECTION2_UP_X[unitDto.battleSectionCnt - 4];
			}
			float adjustY = unitDto.battleY + SECTION2_UP_Y[unitDto.battleSectionCnt - 4];
			GraphicUtil.setBasicTexture(gl,
					adjustX, adjustY,
					unitDto.battleUnitSizeX, unitDto.battleUnitSizeY,
					0f,
					unitDto.texture,
					UnitUtil.getAtkMotionX(unitDto.enemyFlg),
					(unitDto.battleSectionCnt - 4) > 6 ? UnitUtil.getAtkMotionY(3) : UnitUtil.getAtkMotionY(2),
					0.50f, 0.1875f,
					0.6f,
					0.6f,
					1f,
					0.4f);
		}
		if(unitDto.battleSectionCnt >= 2) {
			float adjustX = 0;
			if (unitDto.enemyFlg) {
				adjustX = unitDto.battleX + SECTION2_UP_X[unitDto.battleSectionCnt - 2];
			} else {
				adjustX = unitDto.battleX - SECTION2_UP_X[unitDto.battleSectionCnt - 2];
			}
			float adjustY = unitDto.battleY + SECTION2_UP_Y[unitDto.battleSectionCnt - 2];

			GraphicUtil.setBasicTexture(gl,
					adjustX, adjustY,
					unitDto.battleUnitSizeX, unitDto.battleUnitSizeY,
					0f,
					unitDto.texture,
					UnitUtil.getAtkMotionX(unitDto.enemyFlg),
					(unitDto.battleSectionCnt - 2) > 6 ? UnitUtil.getAtkMotionY(3) : UnitUtil.getAtkMotionY(2),
					0.50f, 0.1875f,
					0.8f,
					0.8f,
					1f,
					0.6f);
		}
		
		float adjustX = 0;
		if (unitDto.enemyFlg) {
			adjustX = unitDto.battleX + SECTION2_UP_X[unitDto.battleSectionCnt];
		} else {
			adjustX = unitDto.battleX - SECTION2_UP_X[unitDto.battleSectionCnt];
		}
		float adjustY = unitDto.battleY + SECTION2_UP_Y[unitDto.battleSectionCnt];
		// The row switch comes after index 6, leaving frames 7–11 on row 3.
		GraphicUtil.setBasicTexture(gl,
				adjustX, adjustY,
				unitDto.battleUnitSizeX, unitDto.battleUnitSizeY, 
				0f, 
				unitDto.texture, 
				UnitUtil.getAtkMotionX(unitDto.enemyFlg),
				unitDto.battleSectionCnt > 6 ? UnitUtil.getAtkMotionY(3) : UnitUtil.getAtkMotionY(2),
				0.50f, 0.1875f, 
				1f,
				1f,
				1f,
				1f);
    }

    /**
     * 攻撃 叩きつけモーション描画
     * @param gl GL10
     * @param targetUnitDto 攻撃先ユニット
     */
    protected void section03(GL10 gl, UnitDto targetUnitDto) {
    	// Count 20 is the landing frame, where SECTION3_UP_Y reaches -0.06. The flag stays set
    	// until attack clears it at MOTION_3.
    	if (unitDto.battleSectionCnt == 20) {
    		Global.battleDto.cameraMoveFlg = true;
    	}

    	// From count 19 on, a black rectangle is drawn and the battle background is split into two
    	// pieces that slide apart and rotate in opposite directions. With n = count − 14, count 19
    	// gives n = 5: the pieces shift by 0.25 and turn by ±15. At the last count, 46, n = 32
    	// gives a shift of 1.6 and a turn of ±96. effect is only reached inside this block, so its
    	// setup at count 19 always runs before its list is drawn.
    	if (unitDto.battleSectionCnt > 18) {
	    	// ３Ｄ背景演出準備
			GraphicUtil.drawRectangle(gl, 1.0f, 2.25f, 2.0f, 1.5f, 0f, 0f, 0f, 1f);
			// The two sides use mirrored splits of the same 0.875-wide texture region. An enemy
			// uses columns 0–0.700 at width 1.60, then 0.700–0.875 at width 0.40; a player unit
			// uses 0–0.175 at width 0.40, then 0.175–0.875 at width 1.60.
			if (unitDto.enemyFlg) {
				GraphicUtil.setBasicTexture(gl, 0.65f - (0.05f * (unitDto.battleSectionCnt - 14)), 2.25f - (0.05f * (unitDto.battleSectionCnt - 14)), 
						1.60f, 1.50f,
						(unitDto.battleSectionCnt - 14) * 3,
						Global.battleInfoDto.texBattleBack, 
						0.000f, 0.000f, 0.700f, 0.625f,
						1f, 1f, 1f, 1f);
				GraphicUtil.setBasicTexture(gl, 1.90f + (0.05f * (unitDto.battleSectionCnt - 14)), 2.25f - (0.05f * (unitDto.battleSectionCnt - 14)), 
						0.40f, 1.50f,
						(unitDto.battleSectionCnt - 14) * -3,
						Global.battleInfoDto.texBattleBack, 
						0.700f, 0.000f, 0.175f, 0.625f,
						1f, 1f, 1f, 1f);
			} else {
				GraphicUtil.setBasicTexture(gl, 0.1f - (0.05f * (unitDto.battleSectionCnt - 14)), 2.25f - (0.05f * (unitDto.battleSectionCnt - 14)), 
						0.40f, 1.5f,
						(unitDto.battleSectionCnt - 14) * 3,
						Global.battleInfoDto.texBattleBack, 
						0.000f, 0.000f, 0.175f, 0.625f,
						1f, 1f, 1f, 1f);
				GraphicUtil.setBasicTexture(gl, 1.3f + (0.05f * (unitDto.battleSectionCnt - 14)), 2.25f - (0.05f * (unitDto.battleSectionCnt - 14)), 
						1.6f, 1.5f,
						(unitDto.battleSectionCnt - 14) * -3,
						Global.battleInfoDto.texBattleBack, 
						0.175f, 0.000f, 0.700f, 0.625f,
						1f, 1f, 1f, 1f);
			}
			
			// エフェクト
			this.effect(gl, targetUnitDto.battleX, targetUnitDto.battleY);
    	}
		
		// ダメージ演出
		this.damageMotion(gl, targetUnitDto, unitDto.battleSectionCnt > 20);
		
		// The damage motion just above is drawn before the attacker layers, and its flag turns
		// true one frame after landing. Here the index battleSectionCnt - 4 reaches at most 42 in
		// the 47-entry table.
		if(unitDto.battleSectionCnt >= 4) {
			float adjustX = 0;
			if (unitDto.enemyFlg) {
				adjustX = unitDto.battleX + SECTION3_UP_X[unitDto.battleSectionCnt - 4];
			} else {
				adjustX = unitDto.battleX - SECTION3_UP_X[unitDto.battleSectionCnt - 4];
			}
			float adjustY = unitDto.battleY + SECTION3_UP_Y[unitDto.battleSectionCnt - 4];
			GraphicUtil.setBasicTexture(gl,
					adjustX, adjustY,
					unitDto.battleUnitSizeX, unitDto.battleUnitSizeY,
					0f,
					unitDto.texture,
					UnitUtil.getAtkMotionX(unitDto.enemyFlg),
					(unitDto.battleSectionCnt - 4) > 10 ? UnitUtil.getAtkMotionY(2) : UnitUtil.getAtkMotionY(3),
					0.50f, 0.1875f,
					0.6f,
					0.6f,
					1f,
					0.4f);
		}
		if(unitDto.battleSectionCnt >= 2) {
			float adjustX = 0;
			if (unitDto.enemyFlg) {
				adjustX = unitDto.battleX + SECTION3_UP_X[unitDto.battleSectionCnt - 2];
			} else {
				adjustX = unitDto.battleX - SECTION3_UP_X[unitDto.battleSectionCnt - 2];
			}
			float adjustY = unitDto.battleY + SECTION3_UP_Y[unitDto.battleSectionCnt - 2];

			GraphicUtil.setBasicTexture(gl,
					adjustX, adjustY,
					unitDto.battleUnitSizeX, unitDto.battleUnitSizeY,
					0f,
					unitDto.texture,
					UnitUtil.getAtkMotionX(unitDto.enemyFlg),
					(unitDto.battleSectionCnt - 2) > 10 ? UnitUtil.getAtkMotionY(2) : UnitUtil.getAtkMotionY(3),
					0.50f, 0.1875f,
					0.8f,
					0.8f,
					1f,
					0.6f);
		}
		
		// Main pose. Y rises to 1.60 at index 9 and lands at index 19. A small bounce follows
		// (peak 0.26 at index 24) while X slides back from 1.18 to 0.94, and the unit rests there
		// from index 26.
		float adjustX = 0;
		if (unitDto.enemyFlg) {
			adjustX = unitDto.battleX + SECTION3_UP_X[unitDto.battleSectionCnt];
		} else {
			adjustX = unitDto.battleX - SECTION3_UP_X[unitDto.battleSectionCnt];
		}
		float adjustY = unitDto.battleY + SECTION3_UP_Y[unitDto.battleSectionCnt];
		// The row order is the reverse of the wind-ups: row 3 up to index 10, row 2 after it.
		GraphicUtil.setBasicTexture(gl,
				adjustX, adjustY,
				unitDto.battleUnitSizeX, unitDto.battleUnitSizeY, 
				0f, 
				unitDto.texture, 
				UnitUtil.getAtkMotionX(unitDto.enemyFlg),
				unitDto.battleSectionCnt > 10 ? UnitUtil.getAtkMotionY(2) : UnitUtil.getAtkMotionY(3),
				0.50f, 0.1875f, 
				1f,
				1f,
				1f,
				1f);
    }
    
    /**
     * エフェクトパターン
     * @param gl GL10
     * @param offsetX 発生位置X
     * @param offsetY 発生位置Y
     */
	protected void effect(GL10 gl, float offsetX, float offsetY) {
		
		// Particles are built once, at count 19; later calls only draw them. Assigning a new list
		// here also drops any particles left from a previous attack.
		if (unitDto.battleSectionCnt == 19) {
			// エフェクトセット
			unitDto.atkEffectList = new ArrayList<Effect>();
			// Twenty particles, each with jittered launch values: sizeT about 0.035–0.045, gravity
			// g about 5.48–6.48, angle d from 50 to 90 degrees, speed v from 30 to 70.
			for(int pcnt = 0; pcnt < 20; pcnt++) {
				float t = 0;				// 時間
				float sizeT = 0.04f + (CommonUtil.random.nextFloat() - 0.5f) * 0.01f;
				float g = 5.98f + (CommonUtil.random.nextFloat() - 0.5f);		// 重力加速度
				float d = 70 + (CommonUtil.random.nextFloat() - 0.5f) * 40;		// 発射角度
				float v = 50 + (CommonUtil.random.nextFloat() - 0.5f) * 40;			// 発射速度
				// A random sign spreads the burst to both sides. Vertical speed is always
				// positive, because sin stays positive for angles from 50 to 90 degrees.
				float x2 = ((float)Math.cos(Math.PI / 180 * d)) * v * sizeT * (CommonUtil.random.nextBoolean() ? 1 : -1);		// x方向速度
				float y2 = ((float)Math.sin(Math.PI / 180 * d)) * v * sizeT;		// y方向速度
				
				// セット
				Effect effect = new Effect();
				effect.texture1 = Global.battleInfoDto.texParticle008;
				// endFrame must be set before the per-frame arrays below, which are all sized from
				// it.
				effect.endFrame = 25;
				effect.x = new float[effect.endFrame];
				effect.y = new float[effect.endFrame];
				effect.sizeX = new float[effect.endFrame];
				effect.sizeY = new float[effect.endFrame];
				effect.angle = new float[effect.endFrame];
				effect.addFlg = true;
		
				effect.u = 0f;
				effect.w = 1;
				effect.h = 1;
				effect.v = 0f;
				effect.r = 1f;
				effect.g = 0.70f;
				effect.b = 0.20f;
				effect.a = 1f;
		
				// Samples a ballistic path at t = 0, 0.033, … 0.792. Example with d = 70, v = 50,
				// sizeT = 0.04 and g = 5.98: x2 ≈ 0.68 and y2 ≈ 1.88. The particle peaks near t =
				// 0.31, about 0.30 above the target, and ends at about 1.488 − 1.876 ≈ −0.39.
				for(int cnt = 0; cnt < effect.endFrame; cnt++) {
					effect.x[cnt] = x2 * t + offsetX;
					effect.y[cnt] = y2 * t + offsetY - (float)(Math.pow(t, 2) / 2) * g;
					effect.sizeX[cnt] = 0.20f;
					effect.sizeY[cnt] = 0.20f;
					// The spin direction is drawn again for every frame, so a particle's angle can
					// jump between +30·cnt and −30·cnt.
					effect.angle[cnt] = CommonUtil.random.nextBoolean() ? (float)cnt * 30 : (float)cnt * -30;
					t += 0.033f;
				}
				
				// リストに追加
				unitDto.atkEffectList.add(effect);
			}
		}
		
		// エフェクト描画
		for (Effect effect : unitDto.atkEffectList) {
			// Runs on every call from count 19 onward, because section03 calls effect only from
			// then.
			effect.draw(gl);
		}
	}

	@Override
	public int getMinHpBarWaitCnt() {
		// Fixed value; it is not derived from the stage constants.
		return 38;
	}
}
