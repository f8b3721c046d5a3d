/*
 * Draws an attack whose effect sprays randomised particles in three columns toward the target.
 * attack puts a new Counter on unitDto.atkCounter at frame 0, runs section1 for frames below 57,
 * and then draws both units standing. section1 always enables the target's damage motion, draws
 * the attacker, and calls effect at an origin 0.2 toward the target side and 0.4 lower. effect
 * builds two particle systems on the Counter's first count and feeds both while effectCnt is below
 * effectEndCnt.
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

public class UnitMotion054 extends AbstractMotion implements UnitMotion {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 1L;

	// 各モーション
	protected static final int BASE_MOTION_1 = 57;
	/**
	 * Thirteen frames past BASE_MOTION_1, that is 70.
	 */
	protected static final int BASE_MOTION_END = 13 + BASE_MOTION_1;

	/**
	 * 攻撃処理
	 */
	@Override
	public boolean attack(GL10 gl, UnitDto targetUnitDto) {

		if( frameCnt == 0 ){
			unitDto.atkCounter = new Counter();
		}

		if( frameCnt < BASE_MOTION_1 )
			section1(gl, targetUnitDto);
		else{
			stand(gl, unitDto);
			stand(gl, targetUnitDto);
		}
		plusMotion();

		// Completion is reported from frame 37, a fixed value rather than one derived from
		// BASE_MOTION_1.
		return frameCnt >= 37;
	}

	/**
	 * 攻撃モーション1
	 * 
	 * @param gl
	 * @param targetUnitDto 対象のユニット
	 */
	@Override
	protected void section1(GL10 gl, UnitDto targetUnitDto) {

		damageMotion(gl, targetUnitDto, true);

		// 攻撃モーション
		GraphicUtil.setBasicTexture( gl,
				unitDto.battleX,
				unitDto.battleY,
				unitDto.battleUnitSizeX,
				unitDto.battleUnitSizeY,
				0f,
				unitDto.texture,
				UnitUtil.getAtkMotionX(unitDto.enemyFlg),
				unitDto.battleSectionCnt < 48 ? UnitUtil.getAtkMotionY(unitDto.battleMotionCnt) :
					UnitUtil.getAtkMotionY(0),
				0.5f,
				0.1875f,
				1f, 1f, 1f, 1f);

		// エフェクト
		effect( gl,
				unitDto.battleX + (unitDto.enemyFlg ? 0.2f : -0.2f),
				unitDto.battleY - 0.4f );
	}

	/**
	 * エフェクト処理
	 * 毎フレーム処理
	 * 
	 * @param gl
	 * @param x 表示位置x
	 * @param y 表示位置y
	 */
	protected boolean effect(GL10 gl, float x, float y) {

		// Setup runs only when effectCnt is 0. It creates ps1 and ps2, each with its own texture,
		// and an emission window of 40 counts.
		if( unitDto.atkCounter.effectCnt == 0 ){
			unitDto.atkCounter.ps1 = new ParticleSystem(300, 20);
			unitDto.atkCounter.texture1 = Global.battleInfoDto.texParticle002;

			unitDto.atkCounter.ps2 = new ParticleSystem(300, 15);
			unitDto.atkCounter.texture2 = Global.battleInfoDto.texParticle001;

			unitDto.atkCounter.effectEndCnt = 40;
		}

		// Sound 31 is keyed to the effect's own count rather than battleSectionCnt.
		if( unitDto.atkCounter.effectCnt == 8 ){
			SoundUtil.battleSe(31);
		}

		// While emitting, each call adds 27 particles: three loop passes, each adding three
		// particles to each of three columns, two to ps1 and one to ps2. Across the passes that is
		// 18 particles in ps1 and 9 in ps2.
		if( unitDto.atkCounter.effectCnt < unitDto.atkCounter.effectEndCnt ){

			// 光が飛ぶ
			for(int i=0; i<3; i++){
				// Column at the origin. y rises by a random amount below 0.1, and the third
				// argument is a random fraction of 0.5, 0.2 or 0.3. The fourth is a random
				// fraction of 0.2 signed by enemyFlg, and the fifth is 0.
				unitDto.atkCounter.ps1.add(x, y + 0.1f * CommonUtil.random.nextFloat(), 0.5f * CommonUtil.random.nextFloat(),
						CommonUtil.random.nextFloat() * (unitDto.enemyFlg ? 0.2f : -0.2f), 0.0f, 0.4f, 0.8f, 1.0f);
				unitDto.atkCounter.ps1.add(x, y + 0.1f * CommonUtil.random.nextFloat(), 0.2f * CommonUtil.random.nextFloat(),
						CommonUtil.random.nextFloat() * (unitDto.enemyFlg ? 0.2f : -0.2f), 0.0f, 1.0f, 1.0f, 1.0f);
				unitDto.atkCounter.ps2.add(x, y + 0.1f * CommonUtil.random.nextFloat(), 0.3f * CommonUtil.random.nextFloat(),
						CommonUtil.random.nextFloat() * (unitDto.enemyFlg ? 0.2f : -0.2f), 0.0f, 0.4f, 0.8f, 1.0f);

				// Second column, 0.4 further toward the target side, adds a random fifth argument
				// below 0.02.
				unitDto.atkCounter.ps1.add(x + (unitDto.enemyFlg ? 0.4f : -0.4f), y + 0.1f * CommonUtil.random.nextFloat(), 0.5f * CommonUtil.random.nextFloat(),
						CommonUtil.random.nextFloat() * (unitDto.enemyFlg ? 0.2f : -0.2f), CommonUtil.random.nextFloat() * 0.02f, 0.4f, 0.8f, 1.0f);
				unitDto.atkCounter.ps1.add(x + (unitDto.enemyFlg ? 0.4f : -0.4f), y + 0.1f * CommonUtil.random.nextFloat(), 0.2f * CommonUtil.random.nextFloat(),
						CommonUtil.random.nextFloat() * (unitDto.enemyFlg ? 0.2f : -0.2f), CommonUtil.random.nextFloat() * 0.02f, 1.0f, 1.0f, 1.0f);
				unitDto.atkCounter.ps2.add(x + (unitDto.enemyFlg ? 0.4f : -0.4f), y + 0.1f * CommonUtil.random.nextFloat(), 0.3f * CommonUtil.random.nextFloat(),
						CommonUtil.random.nextFloat() * (unitDto.enemyFlg ? 0.2f : -0.2f), CommonUtil.random.nextFloat() * 0.02f, 0.4f, 0.8f, 1.0f);

				// Third column, at 0.8, widens the random fifth argument to below 0.05.
				unitDto.atkCounter.ps1.add(x + (unitDto.enemyFlg ? 0.8f : -0.8f), y + 0.1f * CommonUtil.random.nextFloat(), 0.5f * CommonUtil.random.nextFloat(),
						CommonUtil.random.nextFloat() * (unitDto.enemyFlg ? 0.2f : -0.2f), CommonUtil.random.nextFloat() * 0.05f, 0.4f, 0.8f, 1.0f);
				unitDto.atkCounter.ps1.add(x + (unitDto.enemyFlg ? 0.8f : -0.8f), y + 0.1f * CommonUtil.random.nextFloat(), 0.2f * CommonUtil.random.nextFloat(),
						CommonUtil.random.nextFloat() * (unitDto.enemyFlg ? 0.2f : -0.2f), CommonUtil.random.nextFloat() * 0.05f, 1.0f, 1.0f, 1.0f);
				unitDto.atkCounter.ps2.add(x + (unitDto.enemyFlg ? 0.8f : -0.8f), y + 0.1f * CommonUtil.random.nextFloat(), 0.3f * CommonUtil.random.nextFloat(),
						CommonUtil.random.nextFloat() * (unitDto.enemyFlg ? 0.2f : -0.2f), CommonUtil.random.nextFloat() * 0.05f, 0.4f, 0.8f, 1.0f);
			}
		}

		return unitDto.atkCounter.particleEnd(gl);
	}

	/**
	 * HPバーの待ち時間を取得する
	 * 
	 * @return HPバーの待ち時間
	 */
	@Override
	public int getMinHpBarWaitCnt() {
		// Evaluates to 38.
		return BASE_MOTION_1 - 19;
	}

}
