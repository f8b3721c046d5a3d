/*
 * Draws one frame of the attack per call by splitting frameCnt into phases. Frames 0–22 lift and
 * spin the attacker, frames 23–42 draw the lunge with afterimages and the target's damage pose,
 * and frames 43–62 step back. After that, both units stand. Each phase reads its table at
 * unitDto.battleSectionCnt, which initMotionCnt resets on the phase's first frame. That is why the
 * tables hold 23, 20 and 20 entries.
 */
package com.nordemex.srpg.view.motion;

import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.gl.GraphicUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.SoundUtil;
import com.nordemex.srpg.util.UnitUtil;

import javax.microedition.khronos.opengles.GL10;

public class UnitMotion093 extends AbstractMotion implements UnitMotion {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Phase boundaries in frames: ACTION_1 starts the lunge, ACTION_2 the step back, and
	 * BASE_MOTION_END the standing pose.
	 */
	protected static final int ACTION_1     = 23;
	protected static final int ACTION_2     = 43;
	protected static final int BASE_MOTION_END = 63;
	
	/**
	 * The lift reaches 0.55 at entry 10 and holds there while action1's spin runs.
	 */
	protected static final float[] SECTION1_Y    = {0.1f,  0.18f, 0.26f, 0.32f, 0.37f, 0.42f, 0.46f, 0.49f, 0.51f, 0.54f, 0.55f, 0.55f, 0.55f, 0.55f, 0.55f, 0.55f, 0.55f, 0.55f, 0.55f, 0.55f, 0.55f, 0.55f, 0.55f };
	protected static final float   MOVE_X         = 0.07f;
	protected static final float[] SECTION2_X    = {0.02f, 0.04f, 0.10f, 0.20f, 0.32f, 0.45f, 0.60f, 0.80f, 1.0f,  1.2f,  1.21f, 1.22f, 1.23f, 1.24f, 1.25f, 1.25f, 1.25f, 1.25f, 1.25f, 1.25f };
	protected static final float[] SECTION2_Y    = {0.54f, 0.53f, 0.51f, 0.47f, 0.42f, 0.35f, 0.27f, 0.14f, 0.09f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f };
	/**
	 * The step back moves 0.075 per frame in X, and MOVE_BACK_Y makes a hop that peaks at 0.55 on
	 * entry 9.
	 */
	protected static final float   MOVE_BACK_X    = 0.075f;
	protected static final float[] MOVE_BACK_Y    = {0.1f, 0.19f, 0.27f, 0.34f, 0.40f, 0.45f, 0.49f, 0.52f, 0.54f, 0.55f, 0.54f, 0.52f, 0.49f, 0.45f, 0.40f, 0.34f, 0.27f, 0.19f, 0.1f, 0.00f };
	
	@Override
	public boolean attack(final GL10 gl, final UnitDto targetUnitDto) {
		boolean result = false;
		// 攻撃側の動き
		if ( frameCnt < ACTION_1 ) {
			action1(gl, targetUnitDto);
		} else if( frameCnt < ACTION_2 ) {
			// 最初のフレーム
			if (frameCnt == ACTION_1) {
				// モーションカウントの初期化
				initMotionCnt();
				SoundUtil.battleSe(17);
			}
			action2(gl, targetUnitDto);
		} else if( frameCnt < BASE_MOTION_END ) {
			// 最初のフレーム
			if (frameCnt == ACTION_2) {
				// モーションカウントの初期化
				initMotionCnt();
			}
			// Five frames into the step back, the camera flag that action2 raised is cleared.
			if( frameCnt == ACTION_2 + 5 ) {
				Global.battleDto.cameraMoveFlg = false;
			}
			sectionEnd(gl, targetUnitDto);
		} else{
			// 待機状態の描画
			stand(gl, unitDto);
			stand(gl, targetUnitDto);
		}
		// フレームの加算
		plusMotion();
		// 一定フレーム以降は true を返す
		if( frameCnt >= ACTION_1 + 10 ) {
			result = true;
		}
		return result;
	}

	protected void action1(final GL10 gl, final UnitDto targetUnitDto) {
		// 対象の描画
		stand(gl, targetUnitDto);
		// Up to counter 14 there is no rotation. From 15 the attacker spins 45 degrees per frame
		// with a texture row shifted by 0.03125: counter 15 gives 45 and counter 22 gives 360,
		// negated when enemyFlg is false.
		if( unitDto.battleSectionCnt < 15 ) {
			GraphicUtil.setBasicTexture(gl, unitDto.battleX, unitDto.battleY + SECTION1_Y[unitDto.battleSectionCnt], unitDto.battleUnitSizeX, unitDto.battleUnitSizeY, 0.0f,
					unitDto.texture, UnitUtil.getMoveMotionX(unitDto.enemyFlg), UnitUtil.getMoveMotionY(1), 0.5f, 0.1875f, 1.0f, 1.0f, 1.0f, 1.0f);
		} else {
			GraphicUtil.setBasicTexture(gl, unitDto.battleX, unitDto.battleY + SECTION1_Y[unitDto.battleSectionCnt], unitDto.battleUnitSizeX, unitDto.battleUnitSizeY, (unitDto.battleSectionCnt - 14) * (unitDto.enemyFlg ? 45 : -45),
					unitDto.texture, UnitUtil.getMoveMotionX(unitDto.enemyFlg), UnitUtil.getMoveMotionY(1) + 0.03125f, 0.5f, 0.1875f, 1.0f, 1.0f, 1.0f, 1.0f);
		}
	}

	protected void action2(final GL10 gl, final UnitDto targetUnitDto) {
		
		float atkFloat = 0.0f;
		if (unitDto.battleSectionCnt < 3) {
			stand(gl, targetUnitDto);
			atkFloat = UnitUtil.getAtkMotionY(1);
		} else if (unitDto.battleSectionCnt < 10) {
			stand(gl, targetUnitDto);
			atkFloat = UnitUtil.getAtkMotionY(2);
		} else{
			damageMotion(gl, targetUnitDto, true);
			Global.battleDto.cameraMoveFlg = true;
			atkFloat = UnitUtil.getAtkMotionY(3);
		}
		
		if( unitDto.battleSectionCnt < 10 ) {
			// 攻撃側のエフェクトを描画
			if( unitDto.battleSectionCnt >= 2 ) {
				// Afterimages trail the body by 0.24 and 0.12 and sit 0.11 and 0.055 higher, at
				// alpha 0.40 and 0.60. At counter 5 the body is at 0.45 and the trails at 0.21 and
				// 0.33.
				GraphicUtil.setBasicTexture(gl, unitDto.battleX + (unitDto.enemyFlg ? SECTION2_X[unitDto.battleSectionCnt] - 0.24f : -(SECTION2_X[unitDto.battleSectionCnt] - 0.24f)),
						unitDto.battleY + SECTION2_Y[unitDto.battleSectionCnt] + 0.11f, unitDto.battleUnitSizeX, unitDto.battleUnitSizeY, 0.0f,
						unitDto.texture, UnitUtil.getAtkMotionX(unitDto.enemyFlg), atkFloat, 0.5f, 0.1875f, 1.0f, 1.0f, 1.0f, 0.40f);
			}
			if( unitDto.battleSectionCnt >= 1 ) {
				GraphicUtil.setBasicTexture(gl, unitDto.battleX + (unitDto.enemyFlg ? SECTION2_X[unitDto.battleSectionCnt] - 0.12f : -(SECTION2_X[unitDto.battleSectionCnt] - 0.12f)),
						unitDto.battleY + SECTION2_Y[unitDto.battleSectionCnt] + 0.055f, unitDto.battleUnitSizeX, unitDto.battleUnitSizeY, 0.0f,
						unitDto.texture, UnitUtil.getAtkMotionX(unitDto.enemyFlg), atkFloat, 0.5f, 0.1875f, 1.0f, 1.0f, 1.0f, 0.60f);
			}
			
		}
		
		// 攻撃側の描画
		GraphicUtil.setBasicTexture(gl, unitDto.battleX + (unitDto.enemyFlg ? SECTION2_X[unitDto.battleSectionCnt] : -SECTION2_X[unitDto.battleSectionCnt]),
				unitDto.battleY + SECTION2_Y[unitDto.battleSectionCnt], unitDto.battleUnitSizeX, unitDto.battleUnitSizeY, 0.0f,
				unitDto.texture, UnitUtil.getAtkMotionX(unitDto.enemyFlg), atkFloat, 0.5f, 0.1875f, 1.0f, 1.0f, 1.0f, 1.0f);
	}

	/**
	 * The attacker starts at getDistance + 0.56 and spins 45 degrees per frame; at counter 19 the
	 * X offset is getDistance − 0.865.
	 */
	@Override
	protected void sectionEnd(final GL10 gl, final UnitDto targetUnitDto) {
		// 対象の描画
		stand(gl, targetUnitDto);
		// 攻撃側のステップバックを描画
		GraphicUtil.setBasicTexture(gl, unitDto.battleX + (unitDto.enemyFlg ? getDistance(unitDto) + 0.56f - unitDto.battleSectionCnt * MOVE_BACK_X : -( getDistance(unitDto) + 0.56f - unitDto.battleSectionCnt * MOVE_BACK_X )),
				unitDto.battleY + MOVE_BACK_Y[unitDto.battleSectionCnt], unitDto.battleUnitSizeX, unitDto.battleUnitSizeY, (unitDto.battleSectionCnt) * (unitDto.enemyFlg ? 45 : -45),
				unitDto.texture, UnitUtil.getAtkMotionX(unitDto.enemyFlg), 0.03125f, 0.5f, 0.1875f, 1.0f, 1.0f, 1.0f, 1.0f);
	}

	/**
	 * Fixed value for this motion: 35 here, against 18 in UnitMotion096 and UnitMotion099.
	 */
	@Override
	public int getMinHpBarWaitCnt() {
		return 35;
	}
}
