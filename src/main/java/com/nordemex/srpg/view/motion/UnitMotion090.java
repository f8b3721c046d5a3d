/*
 * Plays an attack in which particles gather around the attacker and a burst then appears on the
 * target. attack() runs the wind-up (0–15), a gather phase that draws the effect1 particles
 * (16–40), a hit phase with damage and the effect2 burst (41–56), and the end motion (57–69). Both
 * effects keep their particle system and counters in unitDto.atkCounter. attack() replaces that
 * Counter at frame 0, and effect2 replaces it again when the section count is 0, so each effect
 * works from its own Counter.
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

public class UnitMotion090 extends AbstractMotion implements UnitMotion {

	private static final long serialVersionUID = 1L;

	protected static final int BASE_MOTION_2 = 41;
	/**
	 * The hit phase lasts 16 frames and ends at 57; the end motion adds 13 more frames, up to 70.
	 */
	protected static final int BASE_MOTION_3 = BASE_MOTION_2 + 16;
	protected static final int BASE_MOTION_END = BASE_MOTION_3 + 13;					// 終了モーションへの遷移時間
	

	public UnitMotion090() {
	}
	
	@Override
	public boolean attack(GL10 gl, UnitDto targetUnitDto) {
		
		// effect1 reads atkCounter from frame 16 on, so the Counter must already exist by then.
		if(frameCnt == 0 ) {
			// カウンタ初期化
			unitDto.atkCounter = new Counter();
		}
		
		// 攻撃モーション
		if (frameCnt < 16) {
			// 攻撃準備
			section1(gl,targetUnitDto);
		} else if (frameCnt < BASE_MOTION_2) {
			// アタッチモーション
			if (frameCnt == 16) {
				initMotionCnt();
				SoundUtil.battleSe(27);
			}
			section2(gl,targetUnitDto);
		} else if (frameCnt < BASE_MOTION_3) {
			// アタッチモーション
			if (frameCnt == BASE_MOTION_2) {
				// The camera starts moving on the first hit-phase frame.
				Global.battleDto.cameraMoveFlg = true;
				initMotionCnt();
			}
			section3(gl,targetUnitDto);
		} else if (frameCnt < BASE_MOTION_END) {
			// 終了モーション
			if (frameCnt == BASE_MOTION_3) {
				Global.battleDto.cameraMoveFlg = false;
				initMotionCnt();
			}
			sectionEnd(gl,targetUnitDto);
		} else {
			stand(gl,unitDto);
			// Here the target stands through its own unit motion instead of this class's stand().
			targetUnitDto.unitMotion.stand(gl,targetUnitDto);
		}
		
		plusMotion();
		// Returns true from frame 57, when the hit phase ends.
		return frameCnt >= BASE_MOTION_3;
	}

	protected void section2(GL10 gl, UnitDto targetUnitDto) {
		stand(gl,targetUnitDto);
		// The attacker is drawn at its attack distance, using row 0 for the first four steps and
		// row 1 after. effect1 is anchored at the same X.
		GraphicUtil.setBasicTexture(gl,
				unitDto.battleX + (unitDto.enemyFlg ? getDistance(unitDto) : -getDistance(unitDto)),
				unitDto.battleY,
				unitDto.battleUnitSizeX, unitDto.battleUnitSizeY,
				0f, unitDto.texture,
				UnitUtil.getAtkMotionX(unitDto.enemyFlg),
				UnitUtil.getAtkMotionY(unitDto.battleSectionCnt < 4 ? 0 : 1),
				0.5f, 0.1875f,
				1f, 1f, 1f, 1f);

		this.effect1(gl, unitDto.battleX + (unitDto.enemyFlg ? getDistance(unitDto) : -getDistance(unitDto)) , unitDto.battleY);
	}

	protected void section3(GL10 gl, UnitDto targetUnitDto) {
		
		// Damage is shown after step 8 of the hit phase.
		damageMotion(gl,targetUnitDto,unitDto.battleSectionCnt > 8);
		
		GraphicUtil.setBasicTexture(gl,
				unitDto.battleX + (unitDto.enemyFlg ? getDistance(unitDto) : -getDistance(unitDto)),
				unitDto.battleY,
				unitDto.battleUnitSizeX, unitDto.battleUnitSizeY,
				0f, unitDto.texture,
				UnitUtil.getAtkMotionX(unitDto.enemyFlg),
				UnitUtil.getAtkMotionY(unitDto.battleSectionCnt < 4 ? 2 : 3),
				0.5f, 0.1875f,
				1f, 1f, 1f, 1f);
	
		// The burst is centred on the target, 0.1 below its battleY.
		this.effect2(gl,
				targetUnitDto.battleX,
				targetUnitDto.battleY - 0.1f
		);
	}

	/**
	 * 攻撃時準備エフェクト
	 */
	protected boolean effect1(GL10 gl, float x, float y) {
		
		// The first call builds a particle system with the arguments 200 and 10 and sets a
		// 15-count emission window.
		if (unitDto.atkCounter.effectCnt == 0) {
			unitDto.atkCounter.ps1 = new ParticleSystem(200,10);
			unitDto.atkCounter.texture1 = Global.battleInfoDto.texParticle001;
			unitDto.atkCounter.effectEndCnt = 15;
		}

		if (unitDto.atkCounter.effectCnt < unitDto.atkCounter.effectEndCnt) {
			// Each emitting call spawns eight particles, at angles -40° to 100° in 20° steps, on a
			// ring of radius 0.8 around (x, y) with jitter of up to ±0.05. The ring is mirrored
			// horizontally when enemyFlg is true. Each velocity points back toward the centre: at
			// 0°, a non-enemy particle starts 0.8 to the right with an X speed of -0.10, so the
			// ring draws inward.
			for(int i=-40; i<120; i+=20) {
				unitDto.atkCounter.ps1.add(
						x + (CommonUtil.random.nextFloat() - 0.5f) * 0.1f + (float) Math.cos(Math.PI / 180 * i) * (unitDto.enemyFlg ? -0.8f : 0.8f),
						y + (CommonUtil.random.nextFloat() - 0.5f) * 0.1f + (float) Math.sin(Math.PI / 180 * i) * 0.8f,
						CommonUtil.random.nextFloat() * 0.4f,
						(float) Math.cos(Math.PI / 180 * i) * (unitDto.enemyFlg ? 0.10f : -0.10f),
						(float) Math.sin(Math.PI / 180 * i) * -0.10f,
						CommonUtil.random.nextFloat() / 2f,
						CommonUtil.random.nextFloat(), 1.0f);
			}
		}
		// Drawing and the returned end state are left to atkCounter.particleEnd.
		return unitDto.atkCounter.particleEnd(gl);
	}
	
	/**
	 * 攻撃の当たり判定エフェクト
	 */
	protected boolean effect2(GL10 gl, float x, float y) {
		
		// On a call where battleSectionCnt is 0, the gather-phase counter is dropped, so the burst
		// below is set up against a new Counter.
		if(unitDto.battleSectionCnt == 0) {
			// カウンタ初期化
			unitDto.atkCounter = new Counter();
		}
		if (unitDto.atkCounter.effectCnt == 0) {
			unitDto.atkCounter.ps1 = new ParticleSystem(100, 20);
			unitDto.atkCounter.texture1 = Global.battleInfoDto.texParticle001;
			unitDto.atkCounter.effectEndCnt = 20;
			
			// The direction is +0.02 when enemyFlg is true and -0.02 otherwise, and all four
			// particles share it.
			float directionX = unitDto.enemyFlg ? 0.020f : -0.020f;

			// These four particles are added only on the setup call; later calls add none.
			unitDto.atkCounter.ps1.add(x, y, 0.9f, directionX, 0.0f, 0.6f, 0.8f, 1.0f);
			unitDto.atkCounter.ps1.add(x, y, 0.9f, directionX, 0.0f, 0.6f, 0.8f, 1.0f);
			unitDto.atkCounter.ps1.add(x, y, 0.8f, directionX, 0.0f, 0.0f, CommonUtil.random.nextFloat(), 1.0f);
			unitDto.atkCounter.ps1.add(x, y, 0.8f, directionX, 0.0f, 0.0f, CommonUtil.random.nextFloat(), 1.0f);
			
		}

		if (unitDto.atkCounter.effectCnt < unitDto.atkCounter.effectEndCnt) {
		}
		return unitDto.atkCounter.particleEnd(gl);
	}

	/**
	 * HPバーが動き出すまでの時間
	 */
	@Override
	public int getMinHpBarWaitCnt() {
		return 18;
	}
}
