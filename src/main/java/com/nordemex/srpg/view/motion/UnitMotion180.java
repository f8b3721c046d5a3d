/*
 * Draws a frame-driven attack animation in which the attacker winds up, steps in and pushes the
 * target back, then both units spin while the target circles the attacker along a raised arc
 * before the attacker lands with a small hop. attack picks a phase from frameCnt, calls the
 * matching section method and advances counters through plusMotion. section2 and section3 read the
 * unit's battleSectionCnt to index the offset tables below, so each table covers exactly the
 * frames its phase lasts. The phase starting at frame 38 plays a sound and sets the shared
 * Global.battleDto camera flag, and the phase starting at 72 clears it.
 */
package com.nordemex.srpg.view.motion;

import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.gl.GraphicUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.SoundUtil;
import com.nordemex.srpg.util.UnitUtil;

import javax.microedition.khronos.opengles.GL10;

public class UnitMotion180 extends AbstractMotion implements UnitMotion {

	private static final long serialVersionUID = 1L;

	/**
	 * Frame thresholds where section3 begins (38), sectionEnd begins (72) and the idle stand pose
	 * begins (85); section2 starts at the fixed frame 16.
	 */
	protected static final int BASE_MOTION_2 = 38;
	protected static final int BASE_MOTION_3 = 72;
	protected static final int BASE_MOTION_END = 85;

	/**
	 * Extra forward offset for the second half of section2, indexed by battleSectionCnt minus 12;
	 * it ramps from 0.1 to 0.4 and then holds, and the target is pushed back by the same amount
	 * plus 0.05.
	 */
	protected static final float[] MOVE_X_1 = { 0.1F, 0.2F, 0.3F, 0.4F, 0.4F, 0.4F, 0.4F, 0.4F, 0.4F, 0.4F };

	/**
	 * Horizontal offset per section3 frame, indexed directly by battleSectionCnt; its 34 entries
	 * match the 34 frames from 38 to 71.
	 */
	protected static final float[] MOVE_X_2 = {
		0.40F, 0.38F, 0.36F, 0.34F, 0.32F, 0.30F, 0.28F, 0.26F, 0.24F,
		0.22F, 0.20F, 0.20F, 0.20F, 0.20F, 0.20F, 0.20F, 0.20F, 0.20F,
		0.20F, 0.20F, 0.20F, 0.20F, 0.20F, 0.20F, 0.20F, 0.20F, 0.20F,
		0.20F, 0.20F, 0.16F, 0.12F, 0.09F, 0.06F, 0.03F };
	/**
	 * Height added to both units per section3 frame: rises to 1.07, holds, returns to 0 at index
	 * 28 where the spin ends, then a small hop peaking at 0.28.
	 */
	protected static final float[] MOVE_Y_2 = {
		0.00F, 0.00F, 0.30F, 0.55F, 0.75F, 0.90F, 1.00F, 1.05F, 1.07F,
		1.07F, 1.07F, 1.07F, 1.07F, 1.07F, 1.07F, 1.07F, 1.07F, 1.07F,
		1.07F, 1.07F, 1.07F, 1.07F, 1.05F, 1.00F, 0.90F, 0.75F, 0.55F,
		0.30F, 0.00F, 0.16F, 0.24F, 0.28F, 0.24F, 0.16F };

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

		// endFlg stays true, so the result turns true from frame 66 onward, which falls inside
		// section3, while later calls keep drawing the remaining phases.
		boolean endFlg = true;
		if (this.frameCnt < 16) {
			this.section1(gl, targetUnitDto);
		} else if (this.frameCnt < BASE_MOTION_2) {
			if (this.frameCnt == 16) {
				initMotionCnt();
			}
			// damageMotion receives the hit flag only once the section count passes 8.
			this.section2(gl, targetUnitDto, this.unitDto.battleSectionCnt > 8);
		} else if (this.frameCnt < BASE_MOTION_3) {
			// Frame 38 is reached once per attack, so the sound and camera flag are set only once.
			if (this.frameCnt == BASE_MOTION_2) {
				initMotionCnt();
				SoundUtil.battleSe(10);
				Global.battleDto.cameraMoveFlg = true;
			}
			this.section3(gl, targetUnitDto);
		} else if (this.frameCnt < BASE_MOTION_END) {
			if (this.frameCnt == BASE_MOTION_3) {
				initMotionCnt();
				Global.battleDto.cameraMoveFlg = false;
			}
			this.sectionEnd(gl, targetUnitDto);
		} else {
			stand(gl, this.unitDto);
			stand(gl, targetUnitDto);
		}
		plusMotion();

		// フレーム数が66以上なら終了とする
		return this.frameCnt >= 66 ? endFlg : false;

	}

	/**
	 * Third phase: while battleSectionCnt is below 29 the attacker and target spin together;
	 * afterwards only the attacker moves.
	 */
	protected void section3(GL10 gl, UnitDto targetUnitDto) {

		// 移動
		if (this.unitDto.battleSectionCnt < 29) {
			// Angle in degrees steps by 30 and wraps every 9 counts: count 3 gives 90, so circleX
			// is 0 and circleY 0.4, and count 9 gives 0 again.
			int i = (this.unitDto.battleSectionCnt % 9) * 30;
			float circleX = (float) Math.cos(Math.PI / 180.0d * i) * 0.4F;
			float circleY = (float) Math.sin(Math.PI / 180.0d * i) * 0.4F;
			float x = this.unitDto.battleX + circleX + (this.unitDto.enemyFlg ? getDistance(this.unitDto) +  MOVE_X_2[this.unitDto.battleSectionCnt] : -getDistance(this.unitDto) - MOVE_X_2[this.unitDto.battleSectionCnt]);
			float y = targetUnitDto.battleY + circleY;
			// The target sits at the attacker's offset plus the circle point and arc height; both
			// sprites rotate by (battleSectionCnt + 1) times 90 degrees, negated for enemies, so
			// count 0 gives 90 and count 3 gives 360.
			GraphicUtil.setBasicTexture(gl, x, MOVE_Y_2[this.unitDto.battleSectionCnt] + y, targetUnitDto.battleUnitSizeX, targetUnitDto.battleUnitSizeY, (this.unitDto.battleSectionCnt + 1) * (this.unitDto.enemyFlg ? -90.0F : 90.0F), targetUnitDto.texture, UnitUtil.getHitMotionX(targetUnitDto.enemyFlg), 0.03125F + UnitUtil.getHitMotionY(), 0.5F, 0.1875F, 1.0F, 1.0F, 1.0F, 1.0F);
			GraphicUtil.setBasicTexture(gl, this.unitDto.battleX + (this.unitDto.enemyFlg ? getDistance(this.unitDto) + MOVE_X_2[this.unitDto.battleSectionCnt] : -getDistance(this.unitDto) - MOVE_X_2[this.unitDto.battleSectionCnt]), MOVE_Y_2[this.unitDto.battleSectionCnt] + this.unitDto.battleY, this.unitDto.battleUnitSizeX, this.unitDto.battleUnitSizeY, (this.unitDto.battleSectionCnt + 1) * (this.unitDto.enemyFlg ? -90.0F : 90.0F), this.unitDto.texture, UnitUtil.getAtkMotionX(this.unitDto.enemyFlg), 0.40625F, 0.5F, 0.1875F, 1.0F, 1.0F, 1.0F, 1.0F);
		} else {
			// From count 29 the target is drawn by damageMotion without a hit, and the attacker is
			// upright on attack frame 0 while MOVE_Y_2 supplies the final hop.
			damageMotion(gl, targetUnitDto, false);
			GraphicUtil.setBasicTexture(gl, this.unitDto.battleX + (this.unitDto.enemyFlg ? getDistance(this.unitDto) + MOVE_X_2[this.unitDto.battleSectionCnt] : -getDistance(this.unitDto) - MOVE_X_2[this.unitDto.battleSectionCnt]), MOVE_Y_2[this.unitDto.battleSectionCnt] + this.unitDto.battleY, this.unitDto.battleUnitSizeX, this.unitDto.battleUnitSizeY,
					0.0F, this.unitDto.texture, UnitUtil.getAtkMotionX(this.unitDto.enemyFlg), UnitUtil.getAtkMotionY(0), 0.5F, 0.1875F, 1.0F,
					1.0F, 1.0F, 1.0F);
		}
	}
	
	/**
	 * 敵に攻撃するときのモーション 2
	 *
	 * @param gl OpenGLオブジェクト
	 * @param targetUnitDto 攻撃されるユニット
	 * @param targetHitFlg 対象者にあたっているかフラグ
	 */	
	@Override
	protected void section2(GL10 gl, UnitDto targetUnitDto, boolean targetHitFlg) {
		// The first 12 counts draw the wind-up at the fixed distance, its frame following
		// battleMotionCnt; from count 12 the attacker steps forward by MOVE_X_1 on attack frame 3
		// while the target is pushed the other way by the same amount plus 0.05 (count 14 gives
		// 0.3 and 0.35), flickering at half alpha every third frame when damage is nonzero.
		if (this.unitDto.battleSectionCnt < 12) {
			// ダメージ処理
			damageMotion(gl, targetUnitDto, targetHitFlg);
			// 振りかぶり表示
			GraphicUtil.setBasicTexture(gl, this.unitDto.battleX + (this.unitDto.enemyFlg ? getDistance(this.unitDto) : -getDistance(this.unitDto)), this.unitDto.battleY, this.unitDto.battleUnitSizeX, this.unitDto.battleUnitSizeY, 0.0F, this.unitDto.texture, UnitUtil.getAtkMotionX(this.unitDto.enemyFlg), UnitUtil.getAtkMotionY(this.unitDto.battleMotionCnt), 0.5F, 0.1875F, 1.0F, 1.0F, 1.0F, 1.0F);


		} else {
			// ダメージ表示
			GraphicUtil.setBasicTexture(gl, targetUnitDto.battleX + (targetUnitDto.enemyFlg ? -MOVE_X_1[this.unitDto.battleSectionCnt - 12] - 0.05F : MOVE_X_1[this.unitDto.battleSectionCnt - 12] + 0.05F), targetUnitDto.battleY, targetUnitDto.battleUnitSizeX, targetUnitDto.battleUnitSizeY, 0.0F, targetUnitDto.texture, UnitUtil.getHitMotionX(targetUnitDto.enemyFlg), UnitUtil.getHitMotionY(), 0.5F, 0.1875F, 1.0F, 1.0F, 1.0F, Global.battleDto.damage != 0 && this.frameCnt % 3 == 0 ? 0.5F : 1.0F);
			// 移動
			GraphicUtil.setBasicTexture(gl, this.unitDto.battleX + (this.unitDto.enemyFlg ? getDistance(this.unitDto) + MOVE_X_1[this.unitDto.battleSectionCnt - 12] : -getDistance(this.unitDto) - MOVE_X_1[this.unitDto.battleSectionCnt - 12]), this.unitDto.battleY, this.unitDto.battleUnitSizeX, this.unitDto.battleUnitSizeY, 0.0F, this.unitDto.texture, UnitUtil.getAtkMotionX(this.unitDto.enemyFlg), UnitUtil.getAtkMotionY(3), 0.5F, 0.1875F, 1.0F, 1.0F, 1.0F, 1.0F);
		}
	}

	@Override
	public int getMinHpBarWaitCnt() {
		// Fixed HP bar wait count reported for this motion.
		return 24;
	}

}
