/*
 * Plays a bow attack in which the attacker rises, hovers while shooting arrows, then drops back.
 * attack runs once per frame, and section01 draws everything until frame 83. The arrows are a pool
 * of 40 UnitDto objects in arrowDtoList that is reused by reviving dead ones. effect adds
 * particles through the Counter created on frame 0, so that call must come first.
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

/**
 * <h1>弓</h1>
 */
public class UnitMotion183 extends AbstractMotion implements UnitMotion {

	@Override
	public int getMinHpBarWaitCnt() {
		return 25;
	}

	/** モーション1フレーム数 */
	protected static final int MOTION_1 = 83;
	/** 終了モーションフレーム数 */
	protected static final int BASE_MOTION_END = 83;

	/**
	 * Pool of 40 arrows. deadFlg hides an arrow, and dummyFlg marks one that has already launched
	 * its follower.
	 */
	private List<UnitDto> arrowDtoList;

	@Override
	public boolean attack(GL10 gl, UnitDto targetUnitDto) {

		boolean motionEndFlg = true;

		// Every arrow starts 0.2 to the side and 0.73 above the attacker at a 45-degree angle, but
		// only the first is live; the others are revived as live arrows travel.
		if(frameCnt == 0) {
			unitDto.atkCounter = new Counter();
			arrowDtoList = new ArrayList<UnitDto>();
			for(int i=0;i<40;i++) {
				UnitDto arrowDto = new UnitDto();
				arrowDto.battleX = unitDto.battleX + (unitDto.enemyFlg ? 0.2f : -0.2f);
				arrowDto.battleY = unitDto.battleY + 0.73f;
				arrowDto.battleRotate = unitDto.enemyFlg ? -45f : 45f;
				arrowDto.battleSpd = 0.15f;
				arrowDto.battleSpdY = -0.15f;
				arrowDto.deadFlg = true;
				if(i == 0) arrowDto.deadFlg = false;
				arrowDtoList.add(arrowDto);
			}
		}

		if(frameCnt < MOTION_1) {		// A
			section01(gl, targetUnitDto);
		}
		else {
			stand(gl, unitDto);
			stand(gl, targetUnitDto);
		}
		plusMotion();

		// Camera movement runs from frame 50 to frame 70; the motion already reports done from
		// frame 63.
		if(frameCnt == 50) {
			Global.battleDto.cameraMoveFlg = true;
		}
		else if(frameCnt == 70) {
			Global.battleDto.cameraMoveFlg = false;
		}

		if(frameCnt < 63) motionEndFlg = false;

		return motionEndFlg;
	}

	/**
	 * <h1>セクション01</h1>
	 */
	protected void section01(GL10 gl, UnitDto targetUnitDto) {

		// damageMotion's flag turns true after count 12.
		damageMotion(gl, targetUnitDto, unitDto.battleSectionCnt > 12);

		// 上昇
		if(unitDto.battleSectionCnt < 9) {
			// Rises 0.1 per count and reaches 0.8 at count 8, the hover height used next.
			GraphicUtil.setBasicTexture(gl,
					unitDto.battleX, unitDto.battleY + (unitDto.battleSectionCnt * 0.1f),
					unitDto.battleUnitSizeX, unitDto.battleUnitSizeY,
					0f, unitDto.texture,
					UnitUtil.getAtkMotionX(unitDto.enemyFlg), UnitUtil.getAtkMotionY(0),
					0.5f , 0.1875f,
					1f, 1f, 1f, 1f);
		}
		// 停滞
		else if(unitDto.battleSectionCnt < 70) {

			// The attack frame alternates between index 1 and index 2 depending on whether
			// battleMotionCnt is below 2.
			GraphicUtil.setBasicTexture(gl,
					unitDto.battleX, unitDto.battleY + 0.8f,
					unitDto.battleUnitSizeX, unitDto.battleUnitSizeY,
					0f, unitDto.texture,
					UnitUtil.getAtkMotionX(unitDto.enemyFlg), UnitUtil.getAtkMotionY(unitDto.battleMotionCnt < 2 ? 1 : 2),
					0.5f , 0.1875f,
					1f, 1f, 1f, 1f);
		}
		// 降下
		else if(unitDto.battleSectionCnt < 79) {
			// Descends 0.1 per count, from 0.8 at count 70 to 0 at count 78.
			GraphicUtil.setBasicTexture(gl,
					unitDto.battleX, unitDto.battleY + ((78 - unitDto.battleSectionCnt) * 0.1f),
					unitDto.battleUnitSizeX, unitDto.battleUnitSizeY,
					0f, unitDto.texture,
					UnitUtil.getAtkMotionX(unitDto.enemyFlg), UnitUtil.getAtkMotionY(unitDto.battleMotionCnt),
					0.5f , 0.1875f,
					1f, 1f, 1f, 1f);
		}
		else {
			// 待機
			stand(gl, unitDto);
		}

		// Arrows, particles and the sound start after count 10; sound 21 plays at each count
		// divisible by 20.
		if(unitDto.battleSectionCnt > 10) {

			if(unitDto.battleSectionCnt % 20 == 0) {
				SoundUtil.battleSe(21);
			}

			effect(gl);

			for(UnitDto arrowDto : arrowDtoList) {
				if(!arrowDto.deadFlg) {
					float distanceX;
					if(unitDto.enemyFlg) {
						arrowDto.battleX += arrowDto.battleSpd;
						arrowDto.battleY += arrowDto.battleSpdY;
						distanceX = arrowDto.battleX - unitDto.battleX;
					}
					else {
						arrowDto.battleX -= arrowDto.battleSpd;
						arrowDto.battleY += arrowDto.battleSpdY;
						distanceX = unitDto.battleX - arrowDto.battleX;
					}
					// Once an arrow is 0.7 or more from the attacker along x, a random pool member
					// is relaunched with a fresh random speed. At speed 0.15 from the 0.2 start
					// this takes four moves (0.2+4*0.15=0.8). If the pick was dead it is revived
					// and this arrow becomes a dummy, so it spawns only once; a live pick, which
					// may be this arrow itself, is only reset. No spawning happens from count 70
					// on.
					if(Math.abs(distanceX) >= 0.7f && !arrowDto.dummyFlg && unitDto.battleSectionCnt < 70) {
						UnitDto tmpArrowDto = arrowDtoList.get(CommonUtil.random.nextInt(arrowDtoList.size()));
						tmpArrowDto.battleX = unitDto.battleX + (unitDto.enemyFlg ? 0.22f : -0.22f) + ((unitDto.enemyFlg ? 0.02f : -0.02f) * CommonUtil.random.nextFloat());
						tmpArrowDto.battleY = unitDto.battleY + 0.73f + (CommonUtil.random.nextFloat() * 0.02f);
						tmpArrowDto.battleRotate = unitDto.enemyFlg ? -45f : 45f;
						tmpArrowDto.battleSpd = 0.15f + (CommonUtil.random.nextFloat() * 0.05f);
						tmpArrowDto.battleSpdY = -0.1f - (CommonUtil.random.nextFloat() * 0.05f);
						if(tmpArrowDto.deadFlg) {
							tmpArrowDto.deadFlg = false;
							arrowDto.dummyFlg = true;
						}
					}
					GraphicUtil.setBasicTexture(gl,
							arrowDto.battleX, arrowDto.battleY,
							unitDto.battleUnitSizeX * 1.5f, unitDto.battleUnitSizeY * 1.5f,
							arrowDto.battleRotate, unitDto.texture,
							UnitUtil.getAtkMotionX(unitDto.enemyFlg), 0.75f,
							0.5f, 0.1875f,
							1f, 1f, 1f, 1f);

					// Before count 70, arrows past 1.8 in absolute x return to the pool. After
					// that they are never retired and keep moving.
					if(Math.abs(arrowDto.battleX) >= 1.8f && unitDto.battleSectionCnt < 70) {
						arrowDto.deadFlg = true;
						arrowDto.battleX = unitDto.battleX + (unitDto.enemyFlg ? 0.2f : -0.2f);
						arrowDto.dummyFlg = false;
					}
				}
			}
		}
	}

	/**
	 * <h1>エフェクト</h1>
	 */
	protected boolean effect(GL10 gl) {

		// Set up once per Counter: one particle system, its texture and an effect length of 80.
		if(unitDto.atkCounter.effectCnt == 0) {
			unitDto.atkCounter.ps1 = new ParticleSystem(500, 20);
			unitDto.atkCounter.texture1 = Global.battleInfoDto.texParticle008;
			unitDto.atkCounter.effectEndCnt = 80;
		}

		if(unitDto.atkCounter.effectCnt < unitDto.atkCounter.effectEndCnt) {
			// Adds three particles per call at x 0 when enemyFlg is set and x 2 otherwise, with y
			// between 2.5 and 3.5. Their fourth argument goes up to 0.2 in size and is positive
			// from x 0 and negative from x 2.
			for(int i=0;i<3;i++) {
				unitDto.atkCounter.ps1.add(
						unitDto.enemyFlg ? 0f : 2f,
						3f + (CommonUtil.random.nextFloat() - 0.5f),
						CommonUtil.random.nextFloat() * 0.25f,
						(unitDto.enemyFlg ? 0.2f : -0.2f) * CommonUtil.random.nextFloat(),
						CommonUtil.random.nextFloat() * -0.2f,
						0.5f, 0.5f, 0.2f);
			}
		}

		// The return value comes from particleEnd; section01 ignores it.
		return unitDto.atkCounter.particleEnd(gl);
	}
}
