/*
 * Plays an attack whose effects are emitted from in front of the attacker. Each frame, attack()
 * runs section1 until frameCnt reaches BASE_MOTION_1, and after that both units simply stand.
 * section1 drives the target's damage motion, draws the attacker's attack sprite and feeds three
 * particle systems held on unitDto.atkCounter through effect() and water(). effect() builds those
 * systems when effectCnt is 0, plays a sound and turns camera movement on at set counts, and keeps
 * emitting until effectEndCnt. The Counter must therefore be created at frameCnt 0, before
 * section1 first reads it.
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

public class UnitMotion152 extends AbstractMotion implements UnitMotion {

	private static final long       serialVersionUID = 1L;
	
	/** 基準となるモーション1 */
	protected static final int BASE_MOTION_1   = 73;		
	
	/** 基準となるモーション修了 */
	protected static final int BASE_MOTION_END = BASE_MOTION_1 + 5;				


	@Override
	public boolean attack(GL10 gl, UnitDto targetUnitDto) {
		
    	// A fresh Counter is made before section1 runs, since effect() reads atkCounter.effectCnt
    	// on this same frame to decide whether to build its particle systems.
    	if (frameCnt == 0) {
    		unitDto.atkCounter = new Counter();
    	}
    	
		if (frameCnt < BASE_MOTION_1) {
			section1(gl, targetUnitDto);
			
		} else {
			
        	// Camera movement is switched on by effect() at effectCnt 30 and switched off here
        	// once, on the first frame after section1 ends.
        	if (frameCnt == BASE_MOTION_1) {
        		Global.battleDto.cameraMoveFlg = false;
        	}
			stand(gl, unitDto);
        	stand(gl, targetUnitDto);
		}

		plusMotion();
		
		// Reports the motion as finished once frameCnt is at least 53.
		return (frameCnt >= 53);
	}

	/**
	 * セクション1
	 */
	@Override
	protected void section1(GL10 gl, UnitDto targetUnitDto) {
		
    	damageMotion(gl, targetUnitDto, true);	
		
    	// Draws the attacker's attack frame from a 0.5 by 0.1875 slice of its texture; the slice
    	// row follows battleMotionCnt while battleSectionCnt is under 48 and stays on row 0 after
    	// that.
    	GraphicUtil.setBasicTexture
		(
				gl,
				unitDto.battleX,						// 表示X
				unitDto.battleY,						// 表示Y
				unitDto.battleUnitSizeX,				// テクスラリX
				unitDto.battleUnitSizeY,				// テクスラリY
				0.0f, 									// 回転
				unitDto.texture,						// テクスラリID
				UnitUtil.getAtkMotionX(unitDto.enemyFlg),													// 切り取りX
				(unitDto.battleSectionCnt < 48) ? UnitUtil.getAtkMotionY(unitDto.battleMotionCnt) : UnitUtil.getAtkMotionY(0), 	// 切り取りY
				0.5f,									// 切り取りサイズX
				0.1875f,								// 切り取りサイズY
				1.0f, 									// R
				1.0f, 									// G
				1.0f, 									// B
				1.0f									// A
		);	
		
    	// The emitter origin sits 0.2 toward the unit's facing side (plus for enemies, minus
    	// otherwise) and 0.4 below battleY.
    	effect(gl, unitDto.battleX + (unitDto.enemyFlg ? 0.2F : -0.2F), unitDto.battleY - 0.4F);	
	}
	
	/**
	 * エフェクト表示<br>
	 * @param gl
	 * @param x
	 * @param y
	 */
	protected boolean effect(GL10 gl, float x, float y) {
		
		// Setup runs only at effectCnt 0: ps1 and ps2 take the streak particles and ps3 the
		// water() particles, each with a texture stored beside it, and emission stops at count 65.
		if (unitDto.atkCounter.effectCnt == 0) {

			unitDto.atkCounter.ps1 = new ParticleSystem(300, 20);
			unitDto.atkCounter.texture1 = Global.battleInfoDto.texParticle002;	
			
			unitDto.atkCounter.ps2 = new ParticleSystem(300, 15);
			unitDto.atkCounter.texture2 = Global.battleInfoDto.texParticle001;	
			
			unitDto.atkCounter.ps3 = new ParticleSystem(400, 10);
			unitDto.atkCounter.texture3 = Global.battleInfoDto.texParticle016;			
			
			unitDto.atkCounter.effectEndCnt = 65;
		}

		if (unitDto.atkCounter.effectCnt == 8) {
			SoundUtil.battleSe(31);
			
		} else if (unitDto.atkCounter.effectCnt == 30) {
			Global.battleDto.cameraMoveFlg = true;
		} 
		
		if (unitDto.atkCounter.effectCnt < unitDto.atkCounter.effectEndCnt) {
			// Three passes each add six ps1 and three ps2 particles, so 18 and 9 per frame, at the
			// points x, x plus 0.4 and x plus 0.8 toward the facing side; the nearest point gets
			// no vertical speed, the others up to 0.02 and 0.05.
			for (int i = 0; i < 3; i++) {

				// Each ps1 pair gives a blue particle up to 0.5 in size and a white one up to 0.2,
				// both drifting up to 0.2 horizontally toward the facing side.
				unitDto.atkCounter.ps1.add(x, y + CommonUtil.random.nextFloat() * 0.1f, CommonUtil.random.nextFloat() * 0.5f, CommonUtil.random.nextFloat() * (unitDto.enemyFlg ? 0.2f : -0.2f), 0.0f, 0.4f, 0.8f, 1.0f);
				unitDto.atkCounter.ps1.add(x, y + CommonUtil.random.nextFloat() * 0.1f, CommonUtil.random.nextFloat() * 0.2f, CommonUtil.random.nextFloat() * (unitDto.enemyFlg ? 0.2f : -0.2f), 0.0f, 1.0f, 1.0f, 1.0f);
				
				unitDto.atkCounter.ps2.add(x, y + CommonUtil.random.nextFloat() * 0.1f, CommonUtil.random.nextFloat() * 0.3f, CommonUtil.random.nextFloat() * (unitDto.enemyFlg ? 0.2f : -0.2f), 0.0f, 0.4f, 0.8f, 1.0f);

				unitDto.atkCounter.ps1.add(x + (unitDto.enemyFlg ? 0.4F : -0.4F), y + CommonUtil.random.nextFloat() * 0.1f, CommonUtil.random.nextFloat() * 0.5f, (unitDto.enemyFlg ? 0.2f : -0.2f) * CommonUtil.random.nextFloat(), CommonUtil.random.nextFloat() * 0.02f, 0.4f, 0.8f, 1.0f);
				unitDto.atkCounter.ps1.add(x + (unitDto.enemyFlg ? 0.4F : -0.4F), y + CommonUtil.random.nextFloat() * 0.1f, CommonUtil.random.nextFloat() * 0.2f, (unitDto.enemyFlg ? 0.2f : -0.2f) * CommonUtil.random.nextFloat(), CommonUtil.random.nextFloat() * 0.02f, 1.0f, 1.0f, 1.0f);
				
				unitDto.atkCounter.ps2.add(x + (unitDto.enemyFlg ? 0.4F : -0.4F), y + CommonUtil.random.nextFloat() * 0.1f, CommonUtil.random.nextFloat() * 0.3f, (unitDto.enemyFlg ? 0.2f : -0.2f) * CommonUtil.random.nextFloat(), CommonUtil.random.nextFloat() * 0.02f, 0.4f, 0.8f, 1.0f);
				
				unitDto.atkCounter.ps1.add(x + (unitDto.enemyFlg ? 0.8F : -0.8F), y + CommonUtil.random.nextFloat() * 0.1f, CommonUtil.random.nextFloat() * 0.5f, (unitDto.enemyFlg ? 0.2f : -0.2f) * CommonUtil.random.nextFloat(), CommonUtil.random.nextFloat() * 0.05f, 0.4f, 0.8f, 1.0f);
				unitDto.atkCounter.ps1.add(x + (unitDto.enemyFlg ? 0.8F : -0.8F), y + CommonUtil.random.nextFloat() * 0.1f, CommonUtil.random.nextFloat() * 0.2f, (unitDto.enemyFlg ? 0.2f : -0.2f) * CommonUtil.random.nextFloat(), CommonUtil.random.nextFloat() * 0.05f, 1.0f, 1.0f, 1.0f);
				
				unitDto.atkCounter.ps2.add(x + (unitDto.enemyFlg ? 0.8F : -0.8F), y + CommonUtil.random.nextFloat() * 0.1f, CommonUtil.random.nextFloat() * 0.3f, (unitDto.enemyFlg ? 0.2f : -0.2f) * CommonUtil.random.nextFloat(), CommonUtil.random.nextFloat() * 0.05f, 0.4f, 0.8f, 1.0f);
			}			
			
			// The water column's x is absolute and moves every 9 counts: for a non-enemy it goes
			// 1.3, 1.1, and so on down to 0.1, for an enemy the mirror 0.7 up to 1.9, so each pair
			// sums to 2.0; counts 63 and 64 add no water.
			if (unitDto.atkCounter.effectCnt < 9) {
				water(gl, !unitDto.enemyFlg ? 1.3F : 0.7F);
				
			} else if (unitDto.atkCounter.effectCnt < 18) {
				water(gl, !unitDto.enemyFlg ? 1.1F : 0.9F);
				
			} else if (unitDto.atkCounter.effectCnt < 27) {
				water(gl, !unitDto.enemyFlg ? 0.9F : 1.1F);
				
			} else if (unitDto.atkCounter.effectCnt < 36) {
				water(gl, !unitDto.enemyFlg ? 0.7F : 1.3F);
				
			} else if (unitDto.atkCounter.effectCnt < 45) {
				water(gl, !unitDto.enemyFlg ? 0.5F : 1.5F);				

			} else if (unitDto.atkCounter.effectCnt < 54) {
				water(gl, !unitDto.enemyFlg ? 0.3F : 1.7F);	

			} else if (unitDto.atkCounter.effectCnt < 63) {
				water(gl, !unitDto.enemyFlg ? 0.1F : 1.9F);
			}
		}

		// The result comes from the counter's particleEnd(gl), and attack() does not use it.
		return unitDto.atkCounter.particleEnd(gl);
	}

	/**
	 * 水エフェクト<br>
	 * @param x
	 */
	protected void water(GL10 gl, float x) {

		// Six particles are stacked 0.02 apart starting 0.24 below battleY, shrinking from 0.5 to
		// 0.25 in size, with small random horizontal drift and an upward speed of up to 0.1 in
		// random bluish tints.
		for (int i = 0; i < 6 ; i++) {
			unitDto.atkCounter.ps3.add(x, unitDto.battleY - 0.24f + i * 0.02f, 0.5f - (i * 0.05f), 0.02f * (CommonUtil.random.nextFloat() - 0.5f), 0.1f * CommonUtil.random.nextFloat(), CommonUtil.random.nextFloat() / 3.0f, CommonUtil.random.nextFloat() / 2.0f, 1.0f);
		}
		
		// Six more rows rise from battleY, each adding a tinted particle and a white one with x
		// jittered up to 0.1 either way, so every water() call adds 18 particles to ps3.
		for (int i = 0; i < 6 ; i++) {
			
			unitDto.atkCounter.ps3.add(x + (CommonUtil.random.nextFloat() - 0.5f) * 0.2F, unitDto.battleY + (i * 0.02f), CommonUtil.random.nextFloat() * 0.4f, 0.0f, CommonUtil.random.nextFloat() * 0.2f, CommonUtil.random.nextFloat() / 3.0f, CommonUtil.random.nextFloat() / 2.0f, 1.0f);
			unitDto.atkCounter.ps3.add(x + (CommonUtil.random.nextFloat() - 0.5f) * 0.2F, unitDto.battleY + (i * 0.02f), CommonUtil.random.nextFloat() * 0.4f, (CommonUtil.random.nextFloat() - 0.5f) * 0.05F, CommonUtil.random.nextFloat() * 0.2f, 1.0F, 1.0F, 1.0F);

		}
	}
	
	/*
	 * (非 Javadoc)
	 * @see com.nordemex.srpg.view.motion.UnitMotion#getMinHpBarWaitCnt()
	 */
	@Override
	public int getMinHpBarWaitCnt() {
		// This motion uses a fixed value of 30.
		return 30;
	}	
}
