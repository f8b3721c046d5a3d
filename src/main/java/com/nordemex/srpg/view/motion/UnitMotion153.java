/*
 * Plays an attack whose effects land on the target. Until frameCnt reaches BASE_MOTION_1, section1
 * sets up two particle systems on unitDto.atkCounter, adds one fixed backdrop particle per frame,
 * plays the target's damage motion, draws the attacker's sprite and emits a falling stream at the
 * target; after that both units stand. The Counter must be created at frameCnt 0, before section1
 * reads its effectCnt.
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

public class UnitMotion153 extends AbstractMotion implements UnitMotion {

	private static final long serialVersionUID = 1L;

	/** 基準となるモーション1 */
	protected static final int BASE_MOTION_1   = 65; 
	
	/** 基準となるモーション修了 */
	protected static final int BASE_MOTION_END = BASE_MOTION_1 + 5;
	
	@Override
	public boolean attack(GL10 gl, UnitDto targetUnitDto) {

		if (frameCnt == 0) {
			unitDto.atkCounter = new Counter();
		}
		
		if (frameCnt < BASE_MOTION_1) {
			section1(gl, targetUnitDto);
			
			
		} else {
			
			// Turns camera movement off once, reversing the switch effect() makes at effectCnt 30.
			if (frameCnt == BASE_MOTION_1) {
				Global.battleDto.cameraMoveFlg = false;
		    }
			
			stand(gl, unitDto);
			stand(gl, targetUnitDto);
		}

		plusMotion();
		
		// Reports the motion as finished once frameCnt is at least 45.
		return (frameCnt >= 45);
	}

	/**
	 * セクション1
	 */
	@Override
	protected void section1(GL10 gl, UnitDto targetUnitDto) {
		
		// Setup lives here rather than in effect() because effectBack() runs first and needs ps2
		// to exist; emission ends at count 60.
		if (unitDto.atkCounter.effectCnt == 0) {

			unitDto.atkCounter.ps1 = new ParticleSystem(300, 15);
			unitDto.atkCounter.texture1 = Global.battleInfoDto.texParticle005;	
			
			unitDto.atkCounter.ps2 = new ParticleSystem(300, 2);
			unitDto.atkCounter.texture2 = Global.battleInfoDto.texParticle011;	
			
			unitDto.atkCounter.effectEndCnt = 60;
		}
		
		effectBack(targetUnitDto.battleX, targetUnitDto.battleY);
	
		damageMotion(gl, targetUnitDto, true);	
		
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

		effect(gl, targetUnitDto.battleX, targetUnitDto.battleY);	
	}
	
	/**
	 * エフェクト表示<br>
	 * @param gl
	 * @param x
	 * @param y
	 */
	protected boolean effect(GL10 gl, float x, float y) {
		

		if (unitDto.atkCounter.effectCnt == 8) {
			SoundUtil.battleSe(24);
			
		} else if (unitDto.atkCounter.effectCnt == 30) {
			Global.battleDto.cameraMoveFlg = true;
		} 

		if (unitDto.atkCounter.effectCnt < unitDto.atkCounter.effectEndCnt) {
			
			// Adds five white particles per frame, spread up to 0.2 either side of the target's x
			// and stacked from 1.4 down to 1.2 above its y, each falling at up to 0.15.
			for (int i = 0; i < 5; i++) {
				
				unitDto.atkCounter.ps1.add
				(
						x + (CommonUtil.random.nextFloat() - 0.5f) * 0.4f,	// X
						y + (1.4F - 0.05f * i),								// Y
						CommonUtil.random.nextFloat() * 0.4F,				// 大きさ
						0.0f,												// 移動量X
						CommonUtil.random.nextFloat() * -0.15F,				// 移動量Y
						1.0f,												// R
						1.0f,												// G
						1.0f												// B
				);

			}
		}

		return unitDto.atkCounter.particleEnd(gl);
	}	
	
	protected void effectBack(float x, float y) {

		if (unitDto.atkCounter.effectCnt < unitDto.atkCounter.effectEndCnt) {
			
			// Adds one orange particle per frame at the target's x and a fixed Y of 2.85, sized
			// 2.7 give or take 0.05, with no movement.
			unitDto.atkCounter.ps2.add
			(
					x,																// X
					2.85f,															// Y
					2.7f + ((CommonUtil.random.nextFloat() - 0.5F) * 0.1f),			// 大きさ
					0.0F,															// 移動量X
					0.0F,															// 移動量Y
					1.0f,															// R
					0.5f,															// G
					0.0f															// B
			);
		}		
	}		

	/*
	 * (非 Javadoc)
	 * @see com.nordemex.srpg.view.motion.UnitMotion#getMinHpBarWaitCnt()
	 */
	@Override
	public int getMinHpBarWaitCnt() {
		return 30;
	}
}
