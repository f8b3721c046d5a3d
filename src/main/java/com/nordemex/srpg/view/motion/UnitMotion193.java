/*
 * Plays an attack that sends the attacker's rock sprite toward the target and then draws rings of
 * sprites around it. frameCnt picks the phase: for frames 0–11 the attacker plays its attack pose
 * while the target stands, frames 12–66 run section2, and from 67 on both units stand with the
 * camera flag cleared. Inside section2 every step is keyed to battleSectionCnt, which
 * initMotionCnt restarts at frame 12. No Counter or particle system is used.
 */
package com.nordemex.srpg.view.motion;

import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.gl.GraphicUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.SoundUtil;
import com.nordemex.srpg.util.UnitUtil;

import javax.microedition.khronos.opengles.GL10;

public class UnitMotion193 extends AbstractMotion implements UnitMotion {

	private static final long serialVersionUID = 1L;

	protected static final int BASE_MOTION_1 = 12;
	protected static final int BASE_MOTION_2 = 67;
	protected static final int BASE_MOTION_END = 80;
	
	/**
	 * Horizontal offsets of the flying sprite for battleSectionCnt 0–9, growing from 0.28 to 1.6;
	 * the under-10 guard in section2 keeps the index in range.
	 */
	protected static final float MOVE_UP_X[] = {0.28f,0.38f,0.5f,0.64f,0.8f,0.96f,1.12f,1.28f,1.44f,1.6f};
	
	@Override
	public boolean attack(GL10 gl, UnitDto targetUnitDto) {
		boolean effectEndFlg = false;		

		if(frameCnt < BASE_MOTION_1) {

			section1(gl, targetUnitDto);

		} else if(frameCnt < BASE_MOTION_2) {			
			if(frameCnt == BASE_MOTION_1){
				initMotionCnt();
				SoundUtil.battleSe(25);
			}
			section2(gl, targetUnitDto);

		} else {			
			// 敵の動きが終わったら味方も元に戻す。
			if(frameCnt == BASE_MOTION_2){
				Global.battleDto.cameraMoveFlg = false;
			}
			stand(gl, unitDto);
			stand(gl, targetUnitDto);
		}
		
		plusMotion();
			
		// 一定フレームを過ぎたらtrueを戻す。
		effectEndFlg = (frameCnt >= BASE_MOTION_2-6);
		
		// True from frame 61, six frames before section2 ends at 67.
		return effectEndFlg;
	}
	
	@Override
	protected void section1(GL10 gl, UnitDto targetUnitDto){
		stand(gl, targetUnitDto);

		// 味方を描写する
		GraphicUtil.setBasicTexture(gl, unitDto.battleX, unitDto.battleY, 
				unitDto.battleUnitSizeX, unitDto.battleUnitSizeY, 0, unitDto.texture, 
				UnitUtil.getAtkMotionX(unitDto.enemyFlg), UnitUtil.getAtkMotionY(unitDto.battleMotionCnt), 
				0.5f, 0.1875f, 1f, 1f, 1f ,1f);
	}
	
	protected void section2(GL10 gl, UnitDto targetUnitDto){
		// 敵を描写する
		damageMotion(gl, targetUnitDto, (unitDto.battleSectionCnt > 7));
		
		// Damage display turns on after count 7, and the camera flag is set at count 8; the flag
		// stays set until frame 67.
		if(unitDto.battleSectionCnt == 8){
			Global.battleDto.cameraMoveFlg = true;
		}
		
		// 魔道師の動き
		GraphicUtil.setBasicTexture(gl, unitDto.battleX, unitDto.battleY, 
				unitDto.battleUnitSizeX, unitDto.battleUnitSizeY, 0, unitDto.texture, 
				UnitUtil.getAtkMotionX(unitDto.enemyFlg), UnitUtil.getAtkMotionY(1), 
				0.5f, 0.1875f, 1f, 1f, 1f, 1f);
		
		// 岩が飛ぶようにスクロールする
		if(unitDto.battleSectionCnt < 10){
			// The offset is positive for an enemy attacker and negative otherwise; at count 5 the
			// sprite sits 0.96 from the attacker.
			GraphicUtil.setBasicTexture(gl, unitDto.battleX + ((unitDto.enemyFlg) ? MOVE_UP_X[unitDto.battleSectionCnt] :-MOVE_UP_X[unitDto.battleSectionCnt]) , unitDto.battleY, 
					unitDto.battleUnitSizeX, unitDto.battleUnitSizeY, 0, unitDto.texture, 
					UnitUtil.getAtkMotionX(unitDto.enemyFlg), 0.75f, 0.5f, 0.1875f, 1f, 1f ,1f ,1f);
		} else if(unitDto.battleSectionCnt < 36){	
			// Counts 10–35 draw twelve copies at 30° steps with radius 0.15 × (15 − count): 0.75
			// at count 10 and 0 at 15, then negative, so the copies cross through the target to
			// the opposite side and reach −3.0 at 35.
			for(int i=0;i<360;i+=30){
				GraphicUtil.setBasicTexture(gl, targetUnitDto.battleX + (float)Math.cos(Math.PI / 180 * i)*0.15f*(15-unitDto.battleSectionCnt),
						targetUnitDto.battleY + (float)Math.sin(Math.PI / 180 * i)*0.15f*(15-unitDto.battleSectionCnt),
						1.5f * unitDto.battleUnitSizeX, 1.5f * unitDto.battleUnitSizeY, i, unitDto.texture, 
						UnitUtil.getAtkMotionX(unitDto.enemyFlg), 0.75f, 0.5f, 0.1875f, 1f, 1f ,1f ,1f);
			}
		}
		
		if(unitDto.battleSectionCnt < 24){
			// Until count 24, a ring of 24 smaller sprites at 15° steps sits at radius 0.7 and
			// spins with angle (i+5) × 6 × count.
			for(int i=0;i<360;i+=15){
				GraphicUtil.setBasicTexture(gl, targetUnitDto.battleX + (float)Math.cos(Math.PI / 180 * i)*0.1f*7,
						targetUnitDto.battleY + (float)Math.sin(Math.PI / 180 * i)*0.1f*7, 
						0.6f * unitDto.battleUnitSizeX, 0.6f * unitDto.battleUnitSizeY, (i+5)*6*unitDto.battleSectionCnt, unitDto.texture, 
						UnitUtil.getAtkMotionX(unitDto.enemyFlg), 0.78125f, 0.5f, 0.1875f, 1f, 1f ,1f ,1f);			
			}
		} else {
			// From count 24, j counts the sprites taken from the ring in angle order. A sprite
			// leaves whenever j is not above count − 24, so count − 23 sprites are out, and all 24
			// are out from count 47.
			int j=0;
			for(int i=0;i<360;i+=15){
				if(j > (unitDto.battleSectionCnt-24)){
					GraphicUtil.setBasicTexture(gl, targetUnitDto.battleX + (float)Math.cos(Math.PI / 180 * i)*0.1f*7,
							targetUnitDto.battleY + (float)Math.sin(Math.PI / 180 * i)*0.1f*7, 
							0.6f * unitDto.battleUnitSizeX, 0.6f * unitDto.battleUnitSizeY, (i+5)*6*unitDto.battleSectionCnt, unitDto.texture, 
							UnitUtil.getAtkMotionX(unitDto.enemyFlg), 0.78125f, 0.5f, 0.1875f, 1f, 1f ,1f ,1f);
				} else {
					j++;
					// A freed sprite's radius 0.15 × (j + 28 − count) starts at 0.75, near the
					// ring, and shrinks by 0.15 per count. For example, at count 26 the sprites at
					// i = 0, 15 and 30 get j = 1, 2 and 3 and radii 0.45, 0.6 and 0.75, while i =
					// 45 stays in the ring.
					GraphicUtil.setBasicTexture(gl, targetUnitDto.battleX + (float)Math.cos(Math.PI / 180 * i)*0.15f*((j)+(28-unitDto.battleSectionCnt)),
							targetUnitDto.battleY + (float)Math.sin(Math.PI / 180 * i)*0.15f*((j)+(28-unitDto.battleSectionCnt)), 
							0.6f * unitDto.battleUnitSizeX, 0.6f * unitDto.battleUnitSizeY, i, unitDto.texture, 
							UnitUtil.getAtkMotionX(unitDto.enemyFlg), 0.75f, 0.5f, 0.1875f, 1f, 1f ,1f ,1f);
				}
			}
		}
	}
	
	@Override
	public int getMinHpBarWaitCnt(){
		return 24;
	}
}
