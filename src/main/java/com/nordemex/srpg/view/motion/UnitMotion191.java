/*
 * Draws a particle attack on the target. For the first 75 frames the target is shown taking
 * damage, the attacker holds an attack pose, and two particle systems stored in a fresh Counter on
 * unitDto.atkCounter spray at the target's position; after that both units stand. frameCnt drives
 * the phases, while the Counter's effectCnt drives the particle timing, the sound and the camera
 * flag.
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

public class UnitMotion191 extends AbstractMotion implements UnitMotion {

	private static final long serialVersionUID = 1L;

	protected static final int BASE_MOTION_1 = 75;
	protected static final int BASE_MOTION_END = 80;
	
	@Override
	public boolean attack(GL10 gl, UnitDto targetUnitDto) {
		boolean effectEndFlg = false;		

		// カウンターを作る。
		if(frameCnt == 0){
			// A new Counter each time frameCnt is 0 gives effect an effectCnt of 0, so its
			// particle systems are rebuilt for every attack; effect reads atkCounter and needs
			// this step first.
			unitDto.atkCounter = new Counter();
		}
		
		if(frameCnt < BASE_MOTION_1) {

			section1(gl, targetUnitDto);

		} else {			
			
			// 敵の動きが終わったら味方も元に戻す。
			if(frameCnt == BASE_MOTION_1){
				// Clears the camera flag that effect set at effectCnt 30, once, on the first frame
				// after the particle phase.
				Global.battleDto.cameraMoveFlg = false;
			}
			stand(gl, unitDto);
			stand(gl, targetUnitDto);
		}
		
		plusMotion();
			
		// 一定フレームを過ぎたらtrueを戻す。
		effectEndFlg = (frameCnt >= 55);
		
		// True from frame 55 on, 20 frames before the particle phase ends at 75, so completion is
		// reported while particles are still drawn.
		return effectEndFlg;
	}
	
	@Override
	protected void section1(GL10 gl, UnitDto targetUnitDto){
		// 敵を描写する。
		damageMotion(gl, targetUnitDto, true);

		// The attack pose row follows battleMotionCnt while battleSectionCnt is under 48, then
		// holds row 0 for the rest of the phase.
		GraphicUtil.setBasicTexture(gl, unitDto.battleX, unitDto.battleY, 
				unitDto.battleUnitSizeX, unitDto.battleUnitSizeY, 0, unitDto.texture, 
				UnitUtil.getAtkMotionX(unitDto.enemyFlg), 
				(unitDto.battleSectionCnt <  48) ? UnitUtil.getAtkMotionY(unitDto.battleMotionCnt) : UnitUtil.getAtkMotionY(0), 
				0.5f, 0.1875f, 
				1f, 1f, 1f ,1f);
		
		effect(gl, targetUnitDto.battleX, targetUnitDto.battleY);
	}
	
	protected boolean effect(GL10 gl, float x, float y){
		// ParticleSystemの作成
		if(unitDto.atkCounter.effectCnt == 0){
			unitDto.atkCounter.ps1 = new ParticleSystem(300,30);
			unitDto.atkCounter.texture1 = Global.battleInfoDto.texParticle005;

			unitDto.atkCounter.ps2 = new ParticleSystem(500,40);
			unitDto.atkCounter.texture2 = Global.battleInfoDto.texParticle001;

			// New particles are added only while effectCnt is below 60; after that only the
			// particleEnd call runs each frame.
			unitDto.atkCounter.effectEndCnt = 60;
		}
		
		// SE
		if(unitDto.atkCounter.effectCnt == 8){
			SoundUtil.battleSe(24);
		} else if(unitDto.atkCounter.effectCnt == 30){
			Global.battleDto.cameraMoveFlg = true;
		}

		// パーティクルを出す。ps2はカウントにより広げる。
		if(unitDto.atkCounter.effectCnt < unitDto.atkCounter.effectEndCnt){
			// ps1
			for (int i = 0; i < 5; i++) {
				// ps1 gets five particles per call, each within ±0.25 of x and 0.35 below y.
				unitDto.atkCounter.ps1.add(x + ((CommonUtil.random.nextFloat()-0.5f)*0.5f), y-0.35f,
				       CommonUtil.random.nextFloat() * 0.3f, 0, CommonUtil.random.nextFloat() * 0.1f, 1f, 1f, 1f);
			}
			// ps2
			for (int i = 0; i < 10; i++) {
				// ps2's spread grows with effectCnt, since the width is 0.03 × effectCnt: at
				// effectCnt 20 particles land within ±0.3 of x, and at 59 within about ±0.89.
				unitDto.atkCounter.ps2.add(x + ((CommonUtil.random.nextFloat()-0.5f)*(0.03f * unitDto.atkCounter.effectCnt)), y-0.35f,
				       CommonUtil.random.nextFloat() * 0.7f, 0, CommonUtil.random.nextFloat() * 0.3f, 1f, .5f, .3f);
			}
		}
		
		// エフェクトが終了していたらtrueを返却する。
		return unitDto.atkCounter.particleEnd(gl);
	}
	
	@Override
	public int getMinHpBarWaitCnt(){
		return 30;
	}
}
