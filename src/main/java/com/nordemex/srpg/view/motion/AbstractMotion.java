/*
 * Draws a battle unit's standing, hit, death and attack animations with OpenGL ES. It keeps its
 * own frame counter here and other counters on the bound UnitDto. setUnitDto must come before
 * init, which places the unit, zeroes the counters and builds the aura particle systems. attack
 * splits its frames into approach (0–15), strike (16–31) and return (32–44), then shows both units
 * standing, and advances the counters through plusMotion. stand does not advance anything, and
 * dead advances only frameCnt.
 */
package com.nordemex.srpg.view.motion;

import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.gl.Counter;
import com.nordemex.srpg.gl.GraphicUtil;
import com.nordemex.srpg.gl.ParticleSystem;
import com.nordemex.srpg.util.CommonUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.UnitUtil;

import java.io.Serializable;

import javax.microedition.khronos.opengles.GL10;

/**
 * Has UnitMotion's public methods without implementing that interface; concrete subclasses add it.
 */
public abstract class AbstractMotion implements Serializable {
	
	// モーション基準値
	protected static final int BASE_MOTION_1   = 16;
	/**
	 * Frame boundaries that attack tests frameCnt against: BASE_MOTION_1 ends the approach,
	 * BASE_MOTION_2 the strike and BASE_MOTION_END the return.
	 */
	protected static final int BASE_MOTION_2   = 32;
	protected static final int BASE_MOTION_END = 45;
	
	// 普段の位置
	protected static final float POSITION_ALLY  = 1.6f;
	protected static final float POSITION_ENEMY = 0.4f;
	
	// 移動量基準値
	protected static final float BASE_MOVE_X   = 0.058f; // 1モーションでの移動距離
	
	// 移動距離基準値
	protected static final float DISTANCE   = 0.95f;
	/**
	 * Lunge offsets chosen by getDistance from unit size, so larger units stop a little shorter
	 * (0.95, 0.925, 0.9).
	 */
	protected static final float DISTANCE_S = 0.95f;
	protected static final float DISTANCE_M = 0.925f;
	protected static final float DISTANCE_L = 0.9f;

	protected static final float ROTATE_ADJUST = 0.03125f; // 移動ｘ回転補正値
	
	private static final long serialVersionUID = 1L;
	
	// 基準モーション
	// 攻撃後戻り
	protected static final float[] BASE_BACK_X = { 0.75f, 0.82f, 0.85f, 0.88f, 0.95f, 1.00f, 1.00f, 1.10f, 1.20f, 1.27f, 1.33f, 1.40f, 1.50f };
	/**
	 * BASE_BACK_X and BASE_BACK_Y hold 13 entries each, one per return frame, because sectionEnd
	 * indexes them with battleSectionCnt 0–12 over frames 32–44; the table length and
	 * BASE_MOTION_END must stay in step.
	 */
	protected static final float[] BASE_BACK_Y = { 0.06f, 0.08f, 0.085f, 0.08f, 0.06f, 0.00f, 0.00f, 0.06f, 0.08f, 0.10f, 0.08f, 0.06f, 0.04f };
	protected static final float[] BASE_OVER_BACK_Y = { 0.10f, 0.16f, 0.20f, 0.22f, 0.23f, 0.24f, 0.24f, 0.23f, 0.22f, 0.20f, 0.16f, 0.10f };
	
	protected UnitDto unitDto;
	/**
	 * Created in init; aura does nothing while it is null.
	 */
	protected Counter auraCounter;
	
	/**
	 * Frames since init: attack reads it for the phase, damageMotion for the blink and dead for
	 * its fade; advanced by plusMotion and by dead.
	 */
	protected int frameCnt;
	
	public void setUnitDto(UnitDto unitDto) {
		this.unitDto = unitDto;
	}
	
	/**
	 * Resets frameCnt and the UnitDto counters, so calling it again restarts any animation;
	 * battleY is 2.0 for size 1 and 2.0 + 2·adjustSizeY for size 3.
	 */
	public void init() {
		// 画面位置設定
		if (unitDto.enemyFlg)
			unitDto.battleX = POSITION_ENEMY;
		else
			unitDto.battleX = POSITION_ALLY;
		
		// サイズに応じた縦位置
		unitDto.battleY = 2.0f + Global.battleInfoDto.adjustSizeY * (unitDto.mUnitDto.size.intValue() - 1);
		
		// カウンタ初期化
		initMotionCnt();
		
		frameCnt = 0;
		
		auraCounter = new Counter();
		auraCounter.ps1 = new ParticleSystem(40, 30);
		auraCounter.texture1 = Global.battleInfoDto.texParticle001;
		auraCounter.ps2 = new ParticleSystem(40, 30);
		auraCounter.texture2 = Global.battleInfoDto.texParticle003;
		auraCounter.ps3 = new ParticleSystem(40, 30);
		auraCounter.texture3 = Global.battleInfoDto.texParticle018;
	}
	
	/**
	 * Zeroes the per-phase counters but not frameCnt; attack calls it at each phase boundary so
	 * battleSectionCnt restarts at 0 for each phase.
	 */
	protected void initMotionCnt() {
		unitDto.battleWaitCnt = 0;
		unitDto.battleMotionCnt = 0;
		unitDto.battleSectionCnt = 0;
		unitDto.battleMotionNoWaitCnt = 0;
	}
	
	/**
	 * battleMotionCnt steps through 0–3 once per Global.waitCnt calls (with waitCnt 2 it reads
	 * 0,1,1,2,2,3,3,0 after successive calls), battleMotionNoWaitCnt steps through 0–3 on every
	 * call, and battleSectionCnt and frameCnt only grow.
	 */
	public void plusMotion() {
		unitDto.battleWaitCnt++;
		if (unitDto.battleWaitCnt == Global.waitCnt) {
			unitDto.battleMotionCnt++;
			if (unitDto.battleMotionCnt > 3)
				unitDto.battleMotionCnt = 0;
			
			unitDto.battleWaitCnt = 0;
		}
		
		unitDto.battleMotionNoWaitCnt++;
		if (unitDto.battleMotionNoWaitCnt > 3)
			unitDto.battleMotionNoWaitCnt = 0;
		
		unitDto.battleSectionCnt++;
		frameCnt++;
	}
	
	// 立ち
	public void stand(GL10 gl, UnitDto unitDto) {
		// Adds aura particles before the sprite draw; the enemy flag picks texture offset 0.5
		// instead of 0.0.
		aura(gl, unitDto);
		GraphicUtil.setBasicTexture(gl,
				unitDto.battleX, unitDto.battleY, unitDto.battleUnitSizeX, unitDto.battleUnitSizeY, 0.0f,
				unitDto.texture, unitDto.enemyFlg ? 0.5f : 0.0f,
				0.0f, 0.5f, 0.1875f,
				1.f, 1.f, 1.f, 1.f);
	}
	
	// ダメージモーション
	protected void damageMotion(GL10 gl, UnitDto targetUnitDto, boolean targetHitFlg) {
		aura(gl, targetUnitDto);
		// The blink uses this motion's frameCnt, which is the attacker's when section2 calls it:
		// with nonzero damage, every third frame draws at 0.5 alpha; the hit pose shifts the
		// target 0.02 away from its opponent's side.
		if (targetHitFlg) {
			GraphicUtil.setBasicTexture(gl,
					targetUnitDto.battleX + (targetUnitDto.enemyFlg ? -0.02f : 0.02f), targetUnitDto.battleY, targetUnitDto.battleUnitSizeX, targetUnitDto.battleUnitSizeY, 0.0f,
					targetUnitDto.texture, UnitUtil.getHitMotionX(targetUnitDto.enemyFlg), UnitUtil.getHitMotionY(),
					0.5f, 0.1875f,
					1.f, 1.f, 1.f, Global.battleDto.damage != 0 && frameCnt % 3 == 0 ? 0.5f : 1.0f); // ダメージ時点滅
		} else {
			stand(gl, targetUnitDto);
		}
	}
	
	public void dead(GL10 gl) {
		// Draws only while frameCnt is at most 35 and advances frameCnt itself, so after init it
		// spans 36 calls and then draws nothing.
		if (35 < frameCnt) return;
		// Drawing only on even frames makes it flicker; at frame 34 the sprite is 0.102 higher,
		// 0.272 narrower, 0.204 taller and at alpha 0.66.
		if (frameCnt % 2 == 0) GraphicUtil.setBasicTexture(gl,
				unitDto.battleX, unitDto.battleY + 0.003f * frameCnt, unitDto.battleUnitSizeX - 0.008f * frameCnt, unitDto.battleUnitSizeY + 0.006f * frameCnt, 0.0f,
				unitDto.texture, UnitUtil.getHitMotionX(unitDto.enemyFlg), UnitUtil.getHitMotionY(),
				0.5f, 0.1875f,
				1.f, 1.f, 1.f, 1.0f - frameCnt * 0.01f);
		frameCnt++;
	}
	
	public void aura(GL10 gl, UnitDto unitDto) {
		float auraSize = 0.16f;
		// Ranks below 5 get no aura, and ranks 5, 6 and above 7 take the last branch; particles go
		// into this motion's auraCounter even when unitDto is another unit, as when the section
		// methods draw the target through stand.
		if (auraCounter == null || unitDto.mUnitDto.rank < 5) return;
		// Rank 7 picks the particle system and parameters by unit id; ids with no case use ps1
		// with random values.
		if (unitDto.mUnitDto.rank == 7) {
			if (unitDto.mUnitDto.unitId == 159) {
				// x is battleX plus up to ±auraSize (0.16) and y is offset by 45% of the sprite
				// height; the two-particle cases add a second one within ±0.18.
				auraCounter.ps1.add(
						unitDto.battleX + CommonUtil.random.nextFloat() * (CommonUtil.random.nextBoolean() ? auraSize : -auraSize),
						unitDto.battleY - unitDto.battleUnitSizeY * 0.45f, 
						CommonUtil.random.nextFloat() * 0.4f,
						0.0f, 
						0.04f * CommonUtil.random.nextFloat(),
						0.5f, 0.2f, 1.f);
				auraCounter.ps1.add(
						unitDto.battleX + CommonUtil.random.nextFloat() * (CommonUtil.random.nextBoolean() ? 0.18f : -0.18f),
						unitDto.battleY - unitDto.battleUnitSizeY * 0.45f, 
						CommonUtil.random.nextFloat() * 0.3f,
						0.0f, 
						0.05f * CommonUtil.random.nextFloat(),
						0.2f, 0.2f, 0.8f);
			} else if (unitDto.mUnitDto.unitId == 165) {
				auraCounter.ps2.add(
						unitDto.battleX + CommonUtil.random.nextFloat() * (CommonUtil.random.nextBoolean() ? auraSize : -auraSize),
						unitDto.battleY - unitDto.battleUnitSizeY * 0.45f, 
						CommonUtil.random.nextFloat() * 0.2f,
						0.0f, 
						0.05f * CommonUtil.random.nextFloat(),
						CommonUtil.random.nextFloat(), CommonUtil.random.nextFloat(), CommonUtil.random.nextFloat());
			} else if (unitDto.mUnitDto.unitId == 170) {
				auraCounter.ps3.add(
						unitDto.battleX + CommonUtil.random.nextFloat() * (CommonUtil.random.nextBoolean() ? auraSize : -auraSize),
						unitDto.battleY - unitDto.battleUnitSizeY * 0.45f, 
						CommonUtil.random.nextFloat() * 0.2f,
						0.0f, 
						0.05f * CommonUtil.random.nextFloat(),
						1.f, 0.f, 0.5f * CommonUtil.random.nextFloat());
			} else if (unitDto.mUnitDto.unitId == 180) {
				auraCounter.ps1.add(
						unitDto.battleX + CommonUtil.random.nextFloat() * (CommonUtil.random.nextBoolean() ? auraSize : -auraSize),
						unitDto.battleY - unitDto.battleUnitSizeY * 0.45f, 
						CommonUtil.random.nextFloat() * 0.25f,
						0.0f, 
						0.05f * CommonUtil.random.nextFloat(),
						1.0f, 0.25f * CommonUtil.random.nextFloat(), 0.0f);
				
				auraCounter.ps1.add(
						unitDto.battleX + CommonUtil.random.nextFloat() * (CommonUtil.random.nextBoolean() ? 0.18f : -0.18f),
						unitDto.battleY - unitDto.battleUnitSizeY * 0.45f, 
						CommonUtil.random.nextFloat() * 0.25f,
						0.0f, 
						0.05f * CommonUtil.random.nextFloat(),
						1.0f, 0.25f * CommonUtil.random.nextFloat(), 0.0f);
			} else {
				auraCounter.ps1.add(
						unitDto.battleX + CommonUtil.random.nextFloat() * (CommonUtil.random.nextBoolean() ? auraSize : -auraSize),
						unitDto.battleY - unitDto.battleUnitSizeY * 0.45f, 
						CommonUtil.random.nextFloat() * 0.2f,
						0.0f, 
						0.03f * CommonUtil.random.nextFloat(),
						CommonUtil.random.nextFloat(), CommonUtil.random.nextFloat(), CommonUtil.random.nextFloat());
			}
		} else {
			auraCounter.ps1.add(
					unitDto.battleX + CommonUtil.random.nextFloat() * (CommonUtil.random.nextBoolean() ? auraSize : -auraSize),
					unitDto.battleY - unitDto.battleUnitSizeY * 0.45f, 
					CommonUtil.random.nextFloat() * 0.07f,
					0.0f, 
					0.024f * CommonUtil.random.nextFloat(),
					0.5f, 0.5f, 0.0f);
		}
		auraCounter.particleEnd(gl);
	}
	
	// 攻撃
	public boolean attack(GL10 gl, UnitDto targetUnitDto) {
		// next is always true, so attack returns false before frame 32 and true after; the test
		// sees frameCnt after plusMotion has advanced it, so the call that draws frame 31 already
		// returns true.
		boolean next = true;
		if (frameCnt < BASE_MOTION_1) {
			section1(gl, targetUnitDto);
		} else if (frameCnt < BASE_MOTION_2) {
			if (frameCnt == BASE_MOTION_1) initMotionCnt();
			if (frameCnt == 27) Global.battleDto.cameraMoveFlg = true;
			// The hit pose starts when battleSectionCnt reaches 9, at frame 25, because
			// initMotionCnt zeroed it at frame 16.
			this.section2(gl, targetUnitDto, unitDto.battleSectionCnt > 8);
		} else if (frameCnt < BASE_MOTION_END) {
			if (frameCnt == BASE_MOTION_2) initMotionCnt();
			if (frameCnt == 40) Global.battleDto.cameraMoveFlg = false;
			this.sectionEnd(gl, targetUnitDto);
		} else {
			stand(gl, unitDto);
			targetUnitDto.unitMotion.stand(gl, targetUnitDto);
		}
		
		plusMotion();
		
		return frameCnt >= BASE_MOTION_2 ? next : !next;
	}
	
	// 攻撃モーション開始
	protected void section1(GL10 gl, UnitDto targetUnitDto) {
		stand(gl, targetUnitDto);
		// An ally steps left and an enemy right by BASE_MOVE_X per frame: at frame 15 an ally that
		// started at 1.6 is at 0.73.
		GraphicUtil.setBasicTexture(gl,
				unitDto.battleX + (unitDto.enemyFlg ? unitDto.battleSectionCnt *
										BASE_MOVE_X : -unitDto.battleSectionCnt * BASE_MOVE_X), unitDto.battleY, unitDto.battleUnitSizeX, unitDto.battleUnitSizeY, 0.0f,
				unitDto.texture, UnitUtil.getMoveMotionX(unitDto.enemyFlg), UnitUtil.getMoveMotionY(unitDto.battleMotionCnt),
				0.5f, 0.1875f,
				1.f, 1.f, 1.f, 1.0f);
	}
	
	/**
	 * Approach variant with two fainter trailing copies 2 and 4 frames behind; the >= guards keep
	 * their offsets from going negative.
	 */
	protected void section1_1(GL10 gl, UnitDto targetUnitDto) {
		stand(gl, targetUnitDto);
		if (unitDto.battleSectionCnt >= 4) {
			GraphicUtil.setBasicTexture(gl,
					unitDto.battleX + (unitDto.enemyFlg ? (unitDto.battleSectionCnt - 4) *
											BASE_MOVE_X : -(unitDto.battleSectionCnt - 4) * BASE_MOVE_X), unitDto.battleY, unitDto.battleUnitSizeX, unitDto.battleUnitSizeY, 0.0f,
					unitDto.texture, UnitUtil.getMoveMotionX(unitDto.enemyFlg), UnitUtil.getMoveMotionY(unitDto.battleMotionCnt),
					0.5f, 0.1875f,
					0.6f, 0.6f, 1.f, 0.4f);
		}
		if (unitDto.battleSectionCnt >= 2) {
			GraphicUtil.setBasicTexture(gl,
					unitDto.battleX + (unitDto.enemyFlg ? (unitDto.battleSectionCnt - 2) *
											BASE_MOVE_X : -(unitDto.battleSectionCnt - 2) * BASE_MOVE_X), unitDto.battleY, unitDto.battleUnitSizeX, unitDto.battleUnitSizeY, 0.0f,
					unitDto.texture, UnitUtil.getMoveMotionX(unitDto.enemyFlg), UnitUtil.getMoveMotionY(unitDto.battleMotionCnt),
					0.5f, 0.1875f,
					0.8f, 0.8f, 1.f, 0.6f);
		}
		GraphicUtil.setBasicTexture(gl,
				unitDto.battleX + (unitDto.enemyFlg ? unitDto.battleSectionCnt *
										BASE_MOVE_X : -unitDto.battleSectionCnt * BASE_MOVE_X), unitDto.battleY, unitDto.battleUnitSizeX, unitDto.battleUnitSizeY, 0.0f,
				unitDto.texture, UnitUtil.getMoveMotionX(unitDto.enemyFlg), UnitUtil.getMoveMotionY(unitDto.battleMotionCnt),
				0.5f, 0.1875f,
				1.f, 1.f, 1.f, 1.0f);
	}
	
	// 攻撃モーション(突進)
	protected void section2(GL10 gl, UnitDto targetUnitDto, boolean targetHitFlg) {
		damageMotion(gl, targetUnitDto, targetHitFlg);
		// Holds the attacker at a fixed lunge offset from its rest x, e.g. a size-2 ally at 1.6 −
		// 0.925 = 0.675, while the target plays its hit or stand pose.
		GraphicUtil.setBasicTexture(gl,
				unitDto.battleX + (unitDto.enemyFlg ? getDistance(unitDto) :
										-getDistance(unitDto)), unitDto.battleY, unitDto.battleUnitSizeX, unitDto.battleUnitSizeY, 0.0f,
				unitDto.texture, UnitUtil.getAtkMotionX(unitDto.enemyFlg), UnitUtil.getAtkMotionY(unitDto.battleMotionCnt),
				0.5f, 0.1875f,
				1.f, 1.f, 1.f, 1.0f);
	}
	
	// 攻撃完了
	protected void sectionEnd(GL10 gl, UnitDto targetUnitDto) {
		stand(gl, targetUnitDto);
		// x comes from BASE_BACK_X rather than battleX and is mirrored for enemies (index 0 puts
		// an ally at 0.75 and an enemy at 1.25); the guards keep the trailing copies' indexes from
		// going below 0.
		if (unitDto.battleSectionCnt >= 4) {
			GraphicUtil.setBasicTexture(gl,
					unitDto.enemyFlg ? 2.0f - BASE_BACK_X[unitDto.battleSectionCnt - 4] : BASE_BACK_X[unitDto.battleSectionCnt - 4], unitDto.battleY + BASE_BACK_Y[unitDto.battleSectionCnt - 4], unitDto.battleUnitSizeX, unitDto.battleUnitSizeY, 0.0f,
					unitDto.texture, UnitUtil.getMoveMotionX(unitDto.enemyFlg), UnitUtil.getMoveMotionY(unitDto.battleMotionCnt),
					0.5f, 0.1875f,
					0.6f, 0.6f, 1.f, 0.4f);
		}
		if (unitDto.battleSectionCnt >= 2) {
			GraphicUtil.setBasicTexture(gl,
					unitDto.enemyFlg ? 2.0f - BASE_BACK_X[unitDto.battleSectionCnt - 2] : BASE_BACK_X[unitDto.battleSectionCnt - 2], unitDto.battleY + BASE_BACK_Y[unitDto.battleSectionCnt - 2], unitDto.battleUnitSizeX, unitDto.battleUnitSizeY, 0.0f,
					unitDto.texture, UnitUtil.getMoveMotionX(unitDto.enemyFlg), UnitUtil.getMoveMotionY(unitDto.battleMotionCnt),
					0.5f, 0.1875f,
					0.8f, 0.8f, 1.f, 0.6f);
		}
		GraphicUtil.setBasicTexture(gl,
				unitDto.enemyFlg ? 2.0f - BASE_BACK_X[unitDto.battleSectionCnt] : BASE_BACK_X[unitDto.battleSectionCnt], unitDto.battleY + BASE_BACK_Y[unitDto.battleSectionCnt], unitDto.battleUnitSizeX, unitDto.battleUnitSizeY, 0.0f,
				unitDto.texture, UnitUtil.getMoveMotionX(unitDto.enemyFlg), UnitUtil.getMoveMotionY(unitDto.battleMotionCnt),
				0.5f, 0.1875f,
				1.f, 1.f, 1.f, 1.0f);
	}
	
	protected float getDistance(UnitDto unitDto) {
		// Size 1 gives 0.95, size 2 gives 0.925, and any other size 0.9.
		return unitDto.mUnitDto.size == 1 ? DISTANCE_S : (unitDto.mUnitDto.size == 2 ? DISTANCE_M : DISTANCE_L);
	}
	
	public int getMinHpBarWaitCnt() {
		// Constant here; a subclass can override it to change what UnitMotion callers receive.
		return 18;
	}

}
