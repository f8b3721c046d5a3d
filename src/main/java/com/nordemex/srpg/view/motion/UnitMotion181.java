/*
 * Draws a frame-driven attack in which the attacker hops toward the target, rises and hovers while
 * emitting colored particles that fall under gravity, then drops back. attack selects a phase from
 * frameCnt and advances the counters with plusMotion; section01 and section02 index their offset
 * tables by the unit's battleSectionCnt. Particles live in unitDto.atkEffectList, which attack
 * replaces with a new list at frame 0; effect appends to it and redraws all of it on each
 * section02 call after count 7. The shared Global.battleDto camera flag is set inside section02
 * and cleared when sectionEnd begins.
 */
package com.nordemex.srpg.view.motion;

import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.gl.Effect;
import com.nordemex.srpg.gl.GraphicUtil;
import com.nordemex.srpg.util.CommonUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.SoundUtil;
import com.nordemex.srpg.util.UnitUtil;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class UnitMotion181 extends AbstractMotion implements UnitMotion {

	private static final long serialVersionUID = 1L;

	/**
	 * Frame thresholds: section02 starts at 16 and lasts 54 frames until 70, sectionEnd runs until
	 * 83, then both units stand.
	 */
	protected static final int MOTION_1 = 16;
	protected static final int MOTION_2 = 70;
	protected static final int BASE_MOTION_END = 83;
	/**
	 * Hop path for section01, one entry per frame for its 16 frames: x advances to 0.98 and y arcs
	 * up to 0.5 at index 7 and back to 0.
	 */
	protected static final float[] SECTION1_UP_X = { 0.08F, 0.16F, 0.24F, 0.32F, 0.4F, 0.48F, 0.56F, 0.64F, 0.7F, 0.74F, 0.78F, 0.82F, 0.86F, 0.9F, 0.94F, 0.98F };
	protected static final float[] SECTION1_UP_Y = { 0.12F, 0.22F, 0.3F, 0.36F, 0.41F, 0.45F, 0.48F, 0.5F, 0.48F, 0.45F, 0.41F, 0.36F, 0.3F, 0.22F, 0.12F, 0.0F };
	/**
	 * Rise for section02: the 8 entries are used while battleSectionCnt climbs to 7 and again in
	 * reverse near the end; y peaks at 0.32 on index 4 and settles at 0.2.
	 */
	protected static final float[] SECTION2_UP_X = { 0.03F, 0.06F, 0.09F, 0.12F, 0.15F, 0.18F, 0.21F, 0.24F };
	protected static final float[] SECTION2_UP_Y = { 0.12F, 0.2F, 0.26F, 0.3F, 0.32F, 0.3F, 0.26F, 0.2F };

	/**
	 * 攻撃時のモーション処理をおこなう
	 *
	 * @param gl OpenGLオブジェクト
	 * @param targetUnitDto 攻撃を受けるユニットDto
	 *
	 * @return 攻撃モーション終了フラグ
	 */
	@Override
	public boolean attack(GL10 gl, UnitDto targetUnitDto) {

		// endFlg is never set to true, so the result turns true from frame 60, inside section02.
		boolean endFlg = false;
		// A new list at frame 0 drops particles from any earlier attack before effect starts
		// appending.
		if (this.frameCnt == 0) {
			this.unitDto.atkEffectList = new ArrayList<Effect>();
		}
		if (this.frameCnt < MOTION_1) {
			this.section01(gl, targetUnitDto);
		} else if (this.frameCnt < MOTION_2) {
			if (this.frameCnt == MOTION_1) {
				initMotionCnt();
			}
			this.section02(gl, targetUnitDto);
		} else if (this.frameCnt < BASE_MOTION_END) {
			if (this.frameCnt == MOTION_2) {
				initMotionCnt();
				Global.battleDto.cameraMoveFlg = false;
			}
			this.sectionEnd(gl, targetUnitDto);
		} else {
			stand(gl, this.unitDto);
			stand(gl, targetUnitDto);
		}
		plusMotion();

		// フレーム数が60以上なら終了とする
		return this.frameCnt >= 60 ? true : endFlg;

	}

	/**
	 * 敵に攻撃するときのモーション 1
	 *
	 * @param gl OpenGLオブジェクト
	 * @param targetUnitDto 攻撃されるユニット
	 */	
	protected void section01(GL10 gl, UnitDto targetUnitDto) {

		stand(gl, targetUnitDto);
		float tmpX = UnitUtil.getAtkMotionX(this.unitDto.enemyFlg);
		float tmpY;
		// The first 6 hop frames use attack frame 1, the rest frame 3.
		if (this.unitDto.battleSectionCnt < 6) {
			tmpY = UnitUtil.getAtkMotionY(1);
		} else {
			tmpY = UnitUtil.getAtkMotionY(3);
		}
		// No getDistance term here: the hop alone covers up to 0.98, and section02 then draws from
		// the distance offset.
		GraphicUtil.setBasicTexture(gl, this.unitDto.battleX + (this.unitDto.enemyFlg ? SECTION1_UP_X[this.unitDto.battleSectionCnt] : -SECTION1_UP_X[this.unitDto.battleSectionCnt]), SECTION1_UP_Y[this.unitDto.battleSectionCnt] + this.unitDto.battleY, this.unitDto.battleUnitSizeX, this.unitDto.battleUnitSizeY, 0.0F, this.unitDto.texture, tmpX, tmpY, 0.5F, 0.1875F, 1.0F, 1.0F, 1.0F, 1.0F);
	}

	/**
	 * 敵に攻撃するときのモーション 2
	 *
	 * @param gl OpenGLオブジェクト
	 * @param targetUnitDto 攻撃されるユニット
	 */	
	protected void section02(GL10 gl, UnitDto targetUnitDto) {

		// damageMotion receives the hit flag once the count passes 8.
		damageMotion(gl, targetUnitDto, this.unitDto.battleSectionCnt > 8);
		// MOTION_1 is used here as a section count: at count 16 the camera flag is set and sound
		// 16 plays.
		if (this.unitDto.battleSectionCnt == MOTION_1) {
			Global.battleDto.cameraMoveFlg = true;
			SoundUtil.battleSe(16);
		}
		int xp = this.unitDto.battleSectionCnt;
		// Clamping to 7 keeps the 8-entry tables in range and holds the attacker at x 0.24, y 0.2
		// during the hover.
		if (xp > 7) {
			xp = 7;
		}
		// Counts below 47 rise and hover; counts 47 to 53 read the tables backwards with 54 minus
		// the count, e.g. 50 reads index 4 (x 0.15, y 0.32) and 53 reads index 1.
		if (this.unitDto.battleSectionCnt < 25 + 22) {
			GraphicUtil.setBasicTexture(gl, this.unitDto.battleX + (this.unitDto.enemyFlg ? getDistance(this.unitDto) + SECTION2_UP_X[xp] : -getDistance(this.unitDto) - SECTION2_UP_X[xp]), SECTION2_UP_Y[xp] + this.unitDto.battleY, this.unitDto.battleUnitSizeX, this.unitDto.battleUnitSizeY, 0.0F, this.unitDto.texture, UnitUtil.getMoveMotionX(this.unitDto.enemyFlg), UnitUtil.getMoveMotionY(this.unitDto.battleMotionNoWaitCnt), 0.5F, 0.1875F, 1.0F, 1.0F, 1.0F, 1.0F);
			// Particles spawn from count 8, at the attacker's current drawn position.
			if (this.unitDto.battleSectionCnt > 7) {
				effect(gl, this.unitDto.battleX + (this.unitDto.enemyFlg ? getDistance(this.unitDto) + SECTION2_UP_X[xp] : -getDistance(this.unitDto) - SECTION2_UP_X[xp]), this.unitDto.battleY + SECTION2_UP_Y[xp]);
			}
		} else {
			GraphicUtil.setBasicTexture(gl, this.unitDto.battleX + (this.unitDto.enemyFlg ? getDistance(this.unitDto) + SECTION2_UP_X[54 - this.unitDto.battleSectionCnt] : -getDistance(this.unitDto) - SECTION2_UP_X[54 - this.unitDto.battleSectionCnt]), SECTION2_UP_Y[54 - this.unitDto.battleSectionCnt] + this.unitDto.battleY, this.unitDto.battleUnitSizeX, this.unitDto.battleUnitSizeY, 0.0F, this.unitDto.texture, UnitUtil.getMoveMotionX(this.unitDto.enemyFlg), UnitUtil.getMoveMotionY(this.unitDto.battleMotionNoWaitCnt), 0.5F, 0.1875F, 1.0F, 1.0F, 1.0F, 1.0F);
		}
	}

	/**
	 * エフェクト表示
	 * 
	 * @param gl OpenGLオブジェクト
	 * @param x エフェクトを設定するX座標
	 * @param y エフェクトを設定するY座標
	 */
	protected void effect(GL10 gl, float x, float y) {

		// Each even count spawns 4 particles, so counts 8 to 46 add 80 in all.
		if (this.unitDto.battleSectionCnt % 2 == 0) {
			for (int j = 0; j < 4; j++) {
				float t = 0.0F;
				// dt scales the launch speed; g, ang (40 to 80 degrees) and ve (5 to 55) are
				// randomized per particle, and the x direction is mirrored at random.
				float dt = 0.05F + (CommonUtil.random.nextFloat() - 0.5F) * 0.01F;
				float g = 1.98F + (CommonUtil.random.nextFloat() - 0.5F) * 1.0F;
				float ang = 60.0F + (CommonUtil.random.nextFloat() - 0.5F) * 40.0F;
				float ve = 30.0F + (CommonUtil.random.nextFloat() - 0.5F) * 50.0F;
				float vx = (float) Math.cos(Math.PI / 180.0D * ang) * ve * dt * (CommonUtil.random.nextBoolean() ? 1.0F : -1.0F);
				float vy = (float) Math.sin(Math.PI / 180.0D * ang) * ve * dt;
				Effect effect = new Effect();
				effect.texture1 = Global.battleInfoDto.texParticle008;
				effect.endFrame = 40;
				// The whole 40-frame path is computed up front, one array slot per frame.
				effect.x = new float[effect.endFrame];
				effect.y = new float[effect.endFrame];
				effect.sizeX = new float[effect.endFrame];
				effect.sizeY = new float[effect.endFrame];
				effect.angle = new float[effect.endFrame];
				effect.addFlg = true;
				effect.u = 0;
				effect.w = 1.0F;
				effect.h = 1.0F;
				effect.v = 0.0F;
				effect.r = CommonUtil.random.nextFloat();
				effect.g = CommonUtil.random.nextFloat();
				effect.b = CommonUtil.random.nextFloat();
				effect.a = 0.6F;
				for (int i = 0; i < effect.endFrame; i++) {
					effect.x[i] = vx * t + x;
					// Projectile path with t stepping 0.033 per frame: with ang 60, ve 30, dt 0.05
					// and g 1.98, vx is 0.75 and vy about 1.30, so at i 10 (t 0.33) the offset is
					// about 0.25 across and 0.32 up.
					effect.y[i] = vy * t + y - (float) (Math.pow(t, 2.0D) / 2.0D) * g;
					effect.sizeX[i] = 0.13F;
					effect.sizeY[i] = 0.13F;
					// Rotation is 30 degrees times i, with its sign picked at random for each
					// frame.
					effect.angle[i] = (CommonUtil.random.nextBoolean() ? 30 : -30) * i;
					t += 0.033F;
				}
				this.unitDto.atkEffectList.add(effect);
			}
		}

		// Every stored particle is drawn on each call, including odd counts that spawn none.
		for (Effect effect : this.unitDto.atkEffectList) {
			effect.draw(gl);
		}

	}

	@Override
	public int getMinHpBarWaitCnt() {
		// Fixed HP bar wait count reported for this motion.
		return 28;
	}
}
