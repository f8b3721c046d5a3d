/*
 * Animates a magic attack. A single orb appears beside the caster and rises along the UP_X/UP_Y
 * tables while the caster casts and then holds a move pose. Once the hit lands, the target shows
 * damage and a particle burst, drawn from two ParticleSystems kept in unitDto.atkCounter. attack()
 * must run from frameCnt 0, where it creates the Counter and the orb; section(1) then covers
 * frames 0–15 and section(2) frames 16–55, followed by standing. gunMotion runs alongside both
 * phases for frames 0–39. effect builds its particle systems only when effectCnt is 0.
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

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class UnitMotion108 extends AbstractMotion implements UnitMotion {
	private static final long serialVersionUID = 1L;

	/** ベースモーション開始  */
	protected final static int BASE_MOTION_1   = 16;
	/** ベースモーション終了  */
	protected final static int BASE_MOTION_END = 56;
	
	/** ボール移動モーションX軸 上昇用 */
	protected final static float [] UP_X = { 0.30f, 0.40f, 0.50f, 0.55f, 0.60f, 0.65f, 0.70f, 0.75f, 0.80f, 0.85f, 0.90f, 0.93f, 0.96f, 0.99f, 1.03f, 1.07f, 1.11f, 1.14f, 1.17f, 1.20f };
	/** ボール移動モーションY軸 上昇用 */
	protected final static float [] UP_Y = { -0.12f, -0.14f, -0.16f, -0.18f, -0.20f, -0.22f, -0.24f, -0.25f, -0.23f, -0.21f, -0.19f, -0.21f, -0.23f, -0.25f, -0.23f, -0.21f, -0.22f, -0.21f, -0.23f, -0.25f };
	
	/** プレイヤー玉のモーション用 */
	private List<UnitDto> gunDtoList;
	
	/** {@inheritDoc} */
	@Override
	public boolean attack(GL10 gl, UnitDto targetUnitDto) {
		// 最初だけ特殊初期化
		if(this.frameCnt == 0) {
			// エフェクト用カウンタ
			unitDto.atkCounter = new Counter();

			// The loop runs once, so the list holds one orb. It starts 0.28 toward the facing side
			// and 0.13 below the unit, hidden until frame 9.
			this.gunDtoList = new ArrayList<UnitDto>();
			for(int i = 0; i < 1; i++) {
				UnitDto gunDto = new UnitDto();
				gunDto.battleX   = unitDto.battleX + (unitDto.enemyFlg ? 0.28f : -0.28f);
				gunDto.battleY   = unitDto.battleY - 0.13f;
				gunDto.deadFlg   = true; // 死亡フラグ（初期は無効）
				
				gunDtoList.add(gunDto);
			}
		}
		
		if(frameCnt < BASE_MOTION_1) {
			// 魔法出現
			section(1, gl, targetUnitDto);
			
			// Frame 9 reveals the orb and plays its sound. gunMotion draws nothing before this
			// because the orb is still hidden.
			if(frameCnt == 9) {
				for(UnitDto gunDto : gunDtoList) {
					gunDto.deadFlg = false;
				}
				
				SoundUtil.battleSe(17);
			}
			
		} else if(frameCnt < BASE_MOTION_END) {
			if(frameCnt == BASE_MOTION_1) {
				this.initMotionCnt(); // モーション用カウンタ初期化
			}
			
			// Count 20 of phase two plays the impact sound. Damage and particles start on the next
			// count, since section(2) tests > 20.
			if(unitDto.battleSectionCnt == 20) {
				SoundUtil.battleSe(19);
			}
			
			// カメラ固定
			if(frameCnt == BASE_MOTION_END - 20) {
				// The camera locks at frame 36 (BASE_MOTION_END − 20) and is released at frame 53
				// (BASE_MOTION_END − 3).
				Global.battleDto.cameraMoveFlg = true;
			}

			// カメラ固定解除
			if(frameCnt == BASE_MOTION_END - 3) {
				Global.battleDto.cameraMoveFlg = false;
			}
			
			// ベースモーション
			section(2, gl, targetUnitDto);
			
		} else {
			// 通常表示
			stand(gl, unitDto);
			stand(gl, targetUnitDto);
		}
		
		// ボールは飛ぶ
	    if(frameCnt < BASE_MOTION_END - 16) {
	    	// Frames 0–39 draw the orb (BASE_MOTION_END − 16 = 40).
	    	gunMotion(gl, targetUnitDto);
	    }
		
		// フレームカウンタをプラス
		this.plusMotion();

		// With the advanced counter, true is first returned at 46 (BASE_MOTION_END − 10), while
		// phase two is still drawing.
		if(frameCnt >= BASE_MOTION_END - 10) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 *【セクション１】魔法出現
	 *【セクション２】キャラ動作＋魔法発射
	 */
	protected void section(int sectionNo, GL10 gl, UnitDto targetUnitDto) {
		float motionX = 0;
		float motionY = 0;
		
		// Each case picks the sprite-sheet coordinates and draws its background content. The
		// shared draw below then renders the caster with those coordinates.
		switch(sectionNo) {
		case 1:
			this.stand(gl, targetUnitDto);
			
			motionX = UnitUtil.getAtkMotionX(unitDto.enemyFlg);
			motionY = UnitUtil.getAtkMotionY(unitDto.battleMotionCnt);
			
			break;
		case 2:
			// ダメージ表示
			this.damageMotion(gl, targetUnitDto, unitDto.battleSectionCnt > 20);
			
			motionX = UnitUtil.getMoveMotionX(unitDto.enemyFlg);
			motionY = UnitUtil.getMoveMotionY(0);
			
			// The burst is centered 0.2 below the target. The boolean that effect returns is
			// ignored here.
			if(unitDto.battleSectionCnt > 20) {
				this.effect(gl, targetUnitDto.battleX, targetUnitDto.battleY - 0.2f);
			}
			
			break;
		// Any other section number leaves motionX and motionY at 0 and draws only the caster.
		default:
			break;
		}
		
		// プレイヤー画像表示＋戦闘モードで変化
		GraphicUtil.setBasicTexture(
				gl,
				unitDto.battleX,
				unitDto.battleY,
				unitDto.battleUnitSizeX,
				unitDto.battleUnitSizeY,
				0,
				unitDto.texture,
				motionX,
				motionY,
				0.5f,
				0.1875f,
				1,
				1,
				1,
				1);
	}
	
	/**
	 * 概要：プレイヤー玉表示＋移動
	 */
	public void gunMotion(GL10 gl, UnitDto targetUnitDto) {
		// Each orb position is recomputed from the unit's position plus a table offset, not
		// accumulated, so the orb stays tied to the caster.
		for(UnitDto gunDto : this.gunDtoList) {
			if(gunDto.deadFlg) {
				continue;
				
			} else {
			    // プレイヤー玉表示＋移動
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
				
				// 上昇軌道テーブルに沿って移動
			    gunDto.battleSectionCnt++;
			    // The count is incremented before indexing, so entry 0 of the tables is never used
			    // on this path. Once the count reaches 20 (UP_X.length), updates stop and the orb
			    // is redrawn where it last was.
			    if(gunDto.battleSectionCnt < UP_X.length) {
			    	gunDto.battleY = unitDto.battleY + UP_Y[gunDto.battleSectionCnt]; // 「上」
			    	
			    	if(unitDto.enemyFlg) {
			    		gunDto.battleX = unitDto.battleX + UP_X[gunDto.battleSectionCnt]; // 「右」
			    	} else {
			    		gunDto.battleX = unitDto.battleX - UP_X[gunDto.battleSectionCnt]; // 「左」
			    	}
			    }
			}
		}
	}
	
	/**
	 * 【エフェクト】
	 */
	protected boolean effect(GL10 gl, float x, float y) {
		// The first call creates both particle systems and their textures and sets the emission
		// limit to 30. Any later call with effectCnt back at 0 rebuilds them.
		if(unitDto.atkCounter.effectCnt == 0) {
			this.unitDto.atkCounter.ps1 = new ParticleSystem(300, 15);
			this.unitDto.atkCounter.texture1 = Global.battleInfoDto.texParticle001;
			
			this.unitDto.atkCounter.ps2 = new ParticleSystem(300, 15);
			this.unitDto.atkCounter.texture2 = Global.battleInfoDto.texParticle002;
			
			// エフェクトを出す回数
			unitDto.atkCounter.effectEndCnt = 30;
		}
		
		// Each call below the limit adds four ps1 particles and five ps2 particles. The ps1 pairs
		// differ only in the sign of the fourth argument, so they spread both ways.
		if(unitDto.atkCounter.effectCnt < unitDto.atkCounter.effectEndCnt) {
			// 着弾エフェクト
			this.unitDto.atkCounter.ps1.add(
					x,
					y,
					(CommonUtil.random.nextFloat() * 0.8f),
					CommonUtil.random.nextFloat() * 0.07f,
					CommonUtil.random.nextFloat() * 0.08f,
					1f, 0f, 0f);
			
			this.unitDto.atkCounter.ps1.add(
					x,
					y,
					(CommonUtil.random.nextFloat() * 0.8f),
					CommonUtil.random.nextFloat() * -0.07f,
					CommonUtil.random.nextFloat() * 0.08f,
					1f, 0f, 0f);
			
			this.unitDto.atkCounter.ps1.add(
					x,
					y,
					(CommonUtil.random.nextFloat() * 0.5f),
					CommonUtil.random.nextFloat() * 0.07f,
					CommonUtil.random.nextFloat() * 0.08f,
					1f, 0.5f, 0f);
			
			this.unitDto.atkCounter.ps1.add(
					x,
					y,
					(CommonUtil.random.nextFloat() * 0.5f),
					CommonUtil.random.nextFloat() * -0.07f,
					CommonUtil.random.nextFloat() * 0.08f,
					1f, 0.5f, 0f);
			
			// ランダムエフェクト
			this.unitDto.atkCounter.ps2.add(
					x + (CommonUtil.random.nextFloat() - 0.5f) * 0.6f,
					y + 0.1f,
					CommonUtil.random.nextFloat() * 0.7f,
					0.0f,
					CommonUtil.random.nextFloat() * 0.15f,
					0.5f, 0.5f, 0.5f);
			
			this.unitDto.atkCounter.ps2.add(
					x + (CommonUtil.random.nextFloat() - 0.5f) * 0.6f,
					y + 0.1f,
					CommonUtil.random.nextFloat() * 0.7f,
					0.0f,
					CommonUtil.random.nextFloat() * 0.15f,
					0.4f, 0.4f, 0.4f);
			
			this.unitDto.atkCounter.ps2.add(
					x + (CommonUtil.random.nextFloat() - 0.5f) * 0.6f,
					y + 0.1f,
					CommonUtil.random.nextFloat() * 0.7f,
					0.0f,
					CommonUtil.random.nextFloat() * 0.15f,
					0.3f, 0.3f, 0.3f);
			
			this.unitDto.atkCounter.ps2.add(
					x + (CommonUtil.random.nextFloat() - 0.5f) * 0.6f,
					y + 0.1f,
					CommonUtil.random.nextFloat() * 0.7f,
					0.0f,
					CommonUtil.random.nextFloat() * 0.15f,
					0.2f, 0.2f, 0.2f);
			
			this.unitDto.atkCounter.ps2.add(
					x + (CommonUtil.random.nextFloat() - 0.5f) * 0.6f,
					y + 0.1f,
					CommonUtil.random.nextFloat() * 0.7f,
					0.0f,
					CommonUtil.random.nextFloat() * 0.15f,
					0.1f, 0.1f, 0.1f);
		}
		
		// particleEnd draws both systems, and its result becomes this method's return value.
		return unitDto.atkCounter.particleEnd(gl);
	}
	
	/** {@inheritDoc} */
	@Override
	public int getMinHpBarWaitCnt() {
		// Gives 20 (BASE_MOTION_END − 36).
		return BASE_MOTION_END - 36;
	}
}
