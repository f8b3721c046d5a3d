/*
 * Plays one attack animation frame by frame, with the target passed in on each call. On frame 0 it
 * builds a pool of 20 projectile states, and section01 draws the attacker and any live projectiles
 * until BASE_MOTION_END; after that only standing poses are drawn. The pool is state shared across
 * frames: a live projectile that has flown far enough revives a dead one, and each is recycled
 * once it reaches |x| of 2.0. effect runs a particle burst in the attacker's atkCounter, which
 * attack replaces on frame 0 before effect first reads it.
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

public class UnitMotion198 extends AbstractMotion implements UnitMotion{

	private static final long serialVersionUID = 1L;
	
	protected static final int BASE_MOTION_END = 80;
	
	/** UnitDtoリストを使う */
	private	List<UnitDto>			arrowDtoList;

	@Override
	public boolean attack(GL10 gl, UnitDto targetUnitDto) {
		if(frameCnt == 0) {
			unitDto.atkCounter = new Counter();
			arrowDtoList = new ArrayList<>();
			for(int i = 0; i < 20; i++) {
				// nextInt(14) gives 0..13, so each projectile sits 0.10 to 0.23 below the
				// attacker.
				float y = (CommonUtil.random.nextInt(14) + 10) * 0.01f;
				UnitDto arrowDto = new UnitDto();
				arrowDto.battleX = unitDto.battleX + (unitDto.enemyFlg ? 0.2f : -0.2f);
				arrowDto.battleY = unitDto.battleY - y;
				// Per-frame speed is 0.1 or 0.2, fixed for the entry's lifetime because recycling
				// leaves it unchanged.
				arrowDto.battleSpd = (CommonUtil.random.nextInt(2) + 1) * 0.1f;
				arrowDto.deadFlg = true;
				// Only the first entry starts live; the others stay dead until section01 revives
				// them.
				if(i == 0) {
					arrowDto.deadFlg = false;
				}
				arrowDtoList.add(arrowDto);
			}
		}
		if(frameCnt < BASE_MOTION_END) {
			section01(gl, targetUnitDto);
		} else {
			stand(gl, unitDto);
			stand(gl, targetUnitDto);
		}
		plusMotion();

		// The camera flag is on from frame 30 until frame 70.
		if(frameCnt == 30) {
			Global.battleDto.cameraMoveFlg = true;
		} else if(frameCnt == 70) {
			Global.battleDto.cameraMoveFlg = false;
		}
		
		// Reports completion from frame 60, twenty frames before BASE_MOTION_END.
		return frameCnt >= 60;
	}
	
	/** 攻撃その1 */
	protected void section01(GL10 gl, UnitDto targetUnitDto) {
		// The emitter base is 0.4 behind the attacker, so for an enemy effect's three emitters
		// fall at battleX - 0.4, battleX and battleX + 0.4.
		effect(gl, unitDto.battleX + (unitDto.enemyFlg ? -0.4f : 0.4f), unitDto.battleY - 0.3f);
		damageMotion(gl, targetUnitDto, true);
		
		// The sound plays every 16 counts, four times within the base motion.
		if(unitDto.battleSectionCnt == 16 || unitDto.battleSectionCnt == 32 || unitDto.battleSectionCnt == 48 || unitDto.battleSectionCnt == 64) {
			SoundUtil.battleSe(37);
		}
		
		if(unitDto.battleSectionCnt <= BASE_MOTION_END) {
			GraphicUtil.setBasicTexture(gl, unitDto.battleX, unitDto.battleY,
					unitDto.battleUnitSizeX, unitDto.battleUnitSizeY, 0f,
					unitDto.texture,
					UnitUtil.getAtkMotionX(unitDto.enemyFlg), UnitUtil.getAtkMotionY(unitDto.battleMotionCnt),
					0.5f, 0.1875f, 1f, 1f, 1f, 1f);
		} else {
			stand(gl, unitDto);
		}

		for(UnitDto arrowDto : arrowDtoList) {
			if(!arrowDto.deadFlg) {
				GraphicUtil.setBasicTexture(
						gl, arrowDto.battleX, arrowDto.battleY,
						unitDto.battleUnitSizeX, unitDto.battleUnitSizeY, 0f,
						unitDto.texture,
						UnitUtil.getAtkMotionX(unitDto.enemyFlg), 0.75f,
						0.5f, 0.1875f, 1f, 1f, 1f, 1f);
				// Distance flown away from the attacker, positive in the direction of flight on
				// either side; it starts at 0.2, so at speed 0.2 it reaches 0.8 after three steps.
				float tmpDistance;
				if(unitDto.enemyFlg) {
					arrowDto.battleX += arrowDto.battleSpd;
					tmpDistance = arrowDto.battleX - unitDto.battleX;
				} else {
					arrowDto.battleX -= arrowDto.battleSpd;
					tmpDistance = unitDto.battleX - arrowDto.battleX;
				}
				// 後続の矢の発射
				if(tmpDistance >= 0.70f) {
					// dummyFlg records that this flight has already revived a successor, so each
					// flight spawns at most one. If the random pick is already live, nothing
					// changes and the draw is tried again next frame. No launches happen once
					// battleSectionCnt reaches 70.
					if(!arrowDto.dummyFlg && unitDto.battleSectionCnt < 70) {
						UnitDto tmpArrowDto = arrowDtoList.get(CommonUtil.random.nextInt(arrowDtoList.size()));
						if(tmpArrowDto.deadFlg) {
							tmpArrowDto.deadFlg = false;
							arrowDto.dummyFlg = true;
						}
					}
				}
				// 画面奥側の前進見切り
				if(Math.abs(arrowDto.battleX) >= 2.0f) {
					// A recycled entry goes back to its start x with dummyFlg cleared so it can be
					// revived again; battleY and battleSpd keep their values.
					arrowDto.deadFlg = true;
					arrowDto.battleX = unitDto.battleX + (unitDto.enemyFlg ? 0.2f : -0.2f);
					arrowDto.dummyFlg = false;
				}
			}
		}
	}
	
	/** エフェクト関数 */
	protected boolean effect(GL10 gl, float x, float y) {
		// On the counter's first effect frame, the two particle systems and their textures are
		// created; later frames reuse them.
		if(unitDto.atkCounter.effectCnt == 0) {
			unitDto.atkCounter.ps1 = new ParticleSystem(300, 20);
			unitDto.atkCounter.texture1 = Global.battleInfoDto.texParticle002;
			unitDto.atkCounter.ps2 = new ParticleSystem(300, 15);
			unitDto.atkCounter.texture2 = Global.battleInfoDto.texParticle001;
			unitDto.atkCounter.effectEndCnt = 70;
		}
		if(unitDto.atkCounter.effectCnt == 8) {
			SoundUtil.battleSe(31);
		}
		
		// Each frame below effectEndCnt (70) adds 27 particles: three rounds of six to ps1 and
		// three to ps2, from emitters at x, x plus 0.4 and x plus 0.8 toward the enemyFlg side.
		// Emitters further out get a larger random fifth argument, up to 0.02 and 0.05.
		if(unitDto.atkCounter.effectCnt < unitDto.atkCounter.effectEndCnt) {
			for(int i = 0; i < 3; i++) {
				unitDto.atkCounter.ps1.add(
						x,
						y + CommonUtil.random.nextFloat() * 0.1f,
						0.5f * CommonUtil.random.nextFloat(),
						CommonUtil.random.nextFloat() * (unitDto.enemyFlg ? 0.2f : -0.2f), 0, 0.1f, 0.2f, 0.8f);
				unitDto.atkCounter.ps1.add(
						x,
						y + CommonUtil.random.nextFloat() * 0.1f,
						0.2f * CommonUtil.random.nextFloat(),
						CommonUtil.random.nextFloat() * (unitDto.enemyFlg ? 0.2f : -0.2f), 0, 1, 1, 1);
				unitDto.atkCounter.ps2.add(
						x,
						y + CommonUtil.random.nextFloat() * 0.1f,
						0.3f * CommonUtil.random.nextFloat(),
						CommonUtil.random.nextFloat() * (unitDto.enemyFlg ? 0.2f : -0.2f), 0, 0.1f, 0.2f, 0.8f);
				
				unitDto.atkCounter.ps1.add(
						x + (unitDto.enemyFlg ? 0.4f : -0.4f),
						y + CommonUtil.random.nextFloat() * 0.1f,
						0.5f * CommonUtil.random.nextFloat(),
						CommonUtil.random.nextFloat() * (unitDto.enemyFlg ? 0.2f : -0.2f), CommonUtil.random.nextFloat() * 0.02f, 0.1f, 0.2f, 0.8f);
				unitDto.atkCounter.ps1.add(
						x + (unitDto.enemyFlg ? 0.4f : -0.4f),
						y + CommonUtil.random.nextFloat() * 0.1f,
						0.2f * CommonUtil.random.nextFloat(),
						CommonUtil.random.nextFloat() * (unitDto.enemyFlg ? 0.2f : -0.2f), CommonUtil.random.nextFloat() * 0.02f, 1, 1, 1);
				unitDto.atkCounter.ps2.add(
						x + (unitDto.enemyFlg ? 0.4f : -0.4f),
						y + CommonUtil.random.nextFloat() * 0.1f,
						0.3f * CommonUtil.random.nextFloat(),
						CommonUtil.random.nextFloat() * (unitDto.enemyFlg ? 0.2f : -0.2f), CommonUtil.random.nextFloat() * 0.02f, 0.1f, 0.2f, 0.8f);
				
				unitDto.atkCounter.ps1.add(
						x + (unitDto.enemyFlg ? 0.8f : -0.8f),
						y + CommonUtil.random.nextFloat() * 0.1f,
						0.5f * CommonUtil.random.nextFloat(),
						CommonUtil.random.nextFloat() * (unitDto.enemyFlg ? 0.2f : -0.2f), CommonUtil.random.nextFloat() * 0.05f, 0.1f, 0.2f, 0.8f);
				unitDto.atkCounter.ps1.add(
						x + (unitDto.enemyFlg ? 0.8f : -0.8f),
						y + CommonUtil.random.nextFloat() * 0.1f,
						0.2f * CommonUtil.random.nextFloat(),
						CommonUtil.random.nextFloat() * (unitDto.enemyFlg ? 0.2f : -0.2f), CommonUtil.random.nextFloat() * 0.05f, 1, 1, 1);
				unitDto.atkCounter.ps2.add(
						x + (unitDto.enemyFlg ? 0.8f : -0.8f),
						y + CommonUtil.random.nextFloat() * 0.1f,
						0.3f * CommonUtil.random.nextFloat(),
						CommonUtil.random.nextFloat() * (unitDto.enemyFlg ? 0.2f : -0.2f), CommonUtil.random.nextFloat() * 0.05f, 0.1f, 0.2f, 0.8f);
			}
		}
		return unitDto.atkCounter.particleEnd(gl);
	}
	
	@Override
	public int getMinHpBarWaitCnt() {
		return 25;
	}

}
