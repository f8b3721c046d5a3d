/*
 * Plays a staff attack in phases chosen by frameCnt: frames 0–15 and 16–31 use the inherited
 * section1 and section2, 32–73 lift the hit target along the ATK_UP_Y curve while particles rise
 * under it, 74–86 run sectionEnd with the camera flag on, and from 87 on both units stand.
 * initMotionCnt is called on the first frame of each later phase so the section code restarts its
 * counts. A new Counter on unitDto.atkCounter at frame 0 holds the particle state that effect
 * builds.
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

public class UnitMotion192 extends AbstractMotion implements UnitMotion {

	private static final long serialVersionUID = 1L;

	protected static final int BASE_MOTION_3 = 74;
	protected static final int BASE_MOTION_END = 87;
	/**
	 * Vertical lift added to the target's y in section3, indexed by battleSectionCnt − 6: it rises
	 * from 0 to 1.07 over six steps, wavers between 1.05 and 1.07, then falls back to 0 at index
	 * 35. The 36 entries cover battleSectionCnt 6 to 41, which is the 42 frames of section3 if the
	 * count starts at 0 there and steps by one per frame.
	 */
	protected static final float[] ATK_UP_Y = {0,0.3f,0.55f,0.75f,0.9f,1f,1.05f,1.07f,1.07f,1.07f,1.06f,1.05f,1.05f,1.05f,1.06f,1.07f,1.07f,1.07f,1.07f,1.07f,1.06f,1.05f,1.05f,1.05f,1.06f,1.07f,1.07f,1.07f,1.07f,1.05f,1,0.9f,0.75f,0.55f,0.3f,0};

	@Override
	public boolean attack(GL10 gl, UnitDto targetUnitDto) {
		boolean effectEndFlg = false;		

		// カウンターを作る。
		if(frameCnt == 0){
			unitDto.atkCounter = new Counter();
		}
		
		if(frameCnt < 16) {

			section1(gl, targetUnitDto);

		} else if(frameCnt < 32) {			
			if(frameCnt == 16){
				initMotionCnt();
				SoundUtil.battleSe(10);
			}
			// The flag passed to the inherited section2 turns true from battleSectionCnt 8 of this
			// phase.
			section2(gl, targetUnitDto, (unitDto.battleSectionCnt >= 8) );

		} else if(frameCnt < BASE_MOTION_3) {			
			if(frameCnt == 32){
				initMotionCnt();
			}
			section3(gl, targetUnitDto);

		} else if(frameCnt < BASE_MOTION_END) {			
			if(frameCnt == BASE_MOTION_3){
				initMotionCnt();
				Global.battleDto.cameraMoveFlg = true;
				SoundUtil.battleSe(10);
			}
			sectionEnd(gl, targetUnitDto);
			
		} else {			
			// 敵の動きが終わったら味方も元に戻す。
			if(frameCnt == BASE_MOTION_END){
				initMotionCnt();
				Global.battleDto.cameraMoveFlg = false;
			}
			stand(gl, unitDto);
			stand(gl, targetUnitDto);
		}
		
		plusMotion();
			
		// 一定フレームを過ぎたらtrueを戻す。
		effectEndFlg = (frameCnt >= BASE_MOTION_3);
		
		// True from frame 74, when sectionEnd begins, although drawing goes on through the later
		// phases.
		return effectEndFlg;
	}

	protected void section3(GL10 gl, UnitDto targetUnitDto){
		
		// For the first six counts the target stays on the ground and the staff uses texture row
		// 0.5625; from count 6 the staff switches to row 0.1875, the target is lifted and the
		// particle effect starts.
		if(unitDto.battleSectionCnt >= 6){
			// The target is shifted by −0.02 when it is an enemy and by +0.02 otherwise, the same
			// offset used before the lift starts.
			float comeX = targetUnitDto.battleX + ( (targetUnitDto.enemyFlg) ? -0.02f : 0.02f);
			// 敵を描写する
			GraphicUtil.setBasicTexture(gl, comeX, ATK_UP_Y[unitDto.battleSectionCnt-6] + targetUnitDto.battleY, 
					targetUnitDto.battleUnitSizeX, targetUnitDto.battleUnitSizeY, 0, targetUnitDto.texture, 
					UnitUtil.getHitMotionX(targetUnitDto.enemyFlg), UnitUtil.getHitMotionY(), 0.5f, 0.1875f, 1f, 1f, 1f ,1f);
			
			// 杖を出す。
			GraphicUtil.setBasicTexture(gl, unitDto.battleX + ((unitDto.enemyFlg) ? getDistance(unitDto) :-getDistance(unitDto)), unitDto.battleY, 
					unitDto.battleUnitSizeX, unitDto.battleUnitSizeY, 0, unitDto.texture, 
					UnitUtil.getAtkMotionX(unitDto.enemyFlg), 0.1875f, 0.5f, 0.1875f, 1f, 1f ,1f ,1f);
			
			// effect is called only from battleSectionCnt 6 on, so its effectCnt timing starts
			// with the lift; particles are emitted at the target's unlifted position.
			effect(gl, targetUnitDto.battleX, targetUnitDto.battleY);
			
		} else {
			// 敵を描写する
			GraphicUtil.setBasicTexture(gl, targetUnitDto.battleX + ( (targetUnitDto.enemyFlg) ? -0.02f : 0.02f), targetUnitDto.battleY, 
					targetUnitDto.battleUnitSizeX, targetUnitDto.battleUnitSizeY, 0, targetUnitDto.texture, 
					UnitUtil.getHitMotionX(targetUnitDto.enemyFlg), UnitUtil.getHitMotionY(), 0.5f, 0.1875f, 1f, 1f ,1f ,1f);
			
			// 杖を出す。
			GraphicUtil.setBasicTexture(gl, unitDto.battleX + ((unitDto.enemyFlg) ? getDistance(unitDto) :-getDistance(unitDto)), unitDto.battleY, 
					unitDto.battleUnitSizeX, unitDto.battleUnitSizeY, 0, unitDto.texture, 
					UnitUtil.getAtkMotionX(unitDto.enemyFlg), 0.5625f, 0.5f, 0.1875f, 1f, 1f ,1f ,1f);
		}
	}
	
	protected boolean effect(GL10 gl, float x, float y){
		// ParticleSystemの作成
		if(unitDto.atkCounter.effectCnt == 0){
			unitDto.atkCounter.ps1 = new ParticleSystem(500,20);
			unitDto.atkCounter.texture1 = Global.battleInfoDto.texParticle001;

			// Emission lasts 30 effect counts.
			unitDto.atkCounter.effectEndCnt = 30;
		}


		// パーティクルを出す。
		if(unitDto.atkCounter.effectCnt < unitDto.atkCounter.effectEndCnt){
			// ps1
			for (int i = 0; i < 8; i++) {
				// Two mirrored fans of eight particles each. The i-th sits i × 0.04 right of x (0
				// to 0.28) with ±0.025 jitter, and the random ceiling of its fifth argument
				// shrinks from 0.12 at i=0 to 0.05 at i=7. Both loops add i=0, so the centre gets
				// two particles per call.
				unitDto.atkCounter.ps1.add(x + (i*0.04f) + ((CommonUtil.random.nextFloat()-0.5f)*0.05f), y-0.3f,
				       CommonUtil.random.nextFloat() * 0.5f, 0, CommonUtil.random.nextFloat() * (0.12f - 0.01f*i), CommonUtil.random.nextFloat() / 2,  0.2f,  0.9f);
			}
			for (int i = 0; i < 8; i++) {
				// Same as the loop above, mirrored to the left of x.
				unitDto.atkCounter.ps1.add(x + (i*-0.04f) + ((CommonUtil.random.nextFloat()-0.5f)*0.05f), y-0.3f,
				       CommonUtil.random.nextFloat() * 0.5f, 0, CommonUtil.random.nextFloat() * (0.12f - 0.01f*i), CommonUtil.random.nextFloat() / 2,  0.2f,  0.9f);
			}

		}
		
		// エフェクトが終了していたらtrueを返却する。
		return unitDto.atkCounter.particleEnd(gl);
	}
	
	@Override
	public int getMinHpBarWaitCnt(){
		return 18;
	}
}
