/*
 * Draws a spinning knock-up attack, choosing the stage from frameCnt on each call to attack. Below
 * 16 it shows the wind-up, and from 16 to 31 the move, with sound 11 when battleSectionCnt is 8.
 * From 32 to 67 comes the strike, where section3 rotates the target in quarter turns, lifts it
 * along BASE_UP_Y and drifts it back. From 68 to 80 the camera returns, and from 81 both units
 * stand. The camera flag is set at 32 and cleared at 68. The zoom flags are set by section3 at
 * section count 16 and cleared by attack at frame 80. The overridden damageMotion gives any caller
 * a rotating, sliding hit pose instead of the base one.
 */
package com.nordemex.srpg.view.motion;

import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.gl.GraphicUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.SoundUtil;
import com.nordemex.srpg.util.UnitUtil;

import javax.microedition.khronos.opengles.GL10;

/**
 * 回転切り(回転→浮遊→吹き飛ばし)
 *
 */
public class UnitMotion172 extends AbstractMotion implements UnitMotion {

	/** シリアルバージョンUID */
	private static final long serialVersionUID = 1L;

	protected static final int BASE_MOTION_3 = 68;
	/**
	 * The end frame is 68 + 13 = 81.
	 */
	protected static final int BASE_MOTION_END = BASE_MOTION_3 + 13;

	/** 移動量(ダメージ) */
	protected static final float MOVE_BACK_X = 0.025f;

	/** 浮遊量(配列) */
	protected static final float[] BASE_UP_Y =
		{0.0f , 0.24f, 0.33f, 0.36f, 0.38f, 0.39f, 0.39f, 0.38f, 0.36f, 0.33f,
		 0.29f, 0.24f, 0.18f, 0.10f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f,
		 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f};

	public UnitMotion172() {
		super();
	}

	/**
	* {@inheritDoc}
	*/
	@Override
	public boolean attack(GL10 gl, UnitDto targetUnitDto) {
		// Completion is reported from frameCnt 56, in the middle of the strike stage.
		boolean finishFlg = true;

		if (frameCnt < 16) {
			//特殊技予備動作
			this.section1(gl, targetUnitDto);
		} else if (frameCnt < 32) {
			//移動
			if (frameCnt == 16) {
				this.initMotionCnt();
			}
			// This check runs on every move-stage call, so the sound plays only on a call where
			// battleSectionCnt equals 8 exactly.
			if (unitDto.battleSectionCnt == 8) {
				SoundUtil.battleSe(11);
			}

			// Unlike the >8 test used in similar motions, this one is already true at count 8.
			this.section2(gl, targetUnitDto, unitDto.battleSectionCnt >= 8);
		} else if (frameCnt < BASE_MOTION_3) {
			//攻撃モーション
			if (frameCnt == 32) {
				this.initMotionCnt();
				Global.battleDto.cameraMoveFlg = true;
			}

			this.section3(gl, targetUnitDto);
		} else if (frameCnt < BASE_MOTION_END) {
			//カメラ元に戻る
			if (frameCnt == BASE_MOTION_3) {
				this.initMotionCnt();
				Global.battleDto.cameraMoveFlg = false;
			}
			// Frame 80 is the last camera-return frame, and here the zoom flags that section3 set
			// at section count 16 are reset.
			if (frameCnt == BASE_MOTION_END - 1) {
				Global.battleDto.battleZomeFlg = false;
				Global.battleDto.battleZomeEnemyFlg = false;
			}

			this.sectionEnd(gl, targetUnitDto);
		} else {
			//終了設定
			this.stand(gl,unitDto);
			this.stand(gl,targetUnitDto);
		}

		this.plusMotion();

		if (frameCnt < 56) {
			finishFlg = false;
		}

		return finishFlg;
	}

	/**
	 * ダメージ時のモーション
	 *
	 * @param gl             GL描画オブジェクト
	 * @param targetUnitDto  対象ユニットDTO
	 * @param targetHitFlg   ヒットフラグ
	 */
	@Override
	protected void damageMotion(GL10 gl, UnitDto targetUnitDto, boolean targetHitFlg) {
		// The target slides 0.05 per section count past 7, to the left for an enemy target. For
		// example, at count 10 it is offset 0.15, and below 7 the offset reverses sign. It also
		// turns 90° per count, and its texture row is shifted down by 0.03125.
		if (targetHitFlg) {
			GraphicUtil.setBasicTexture(gl,
					targetUnitDto.battleX + (targetUnitDto.enemyFlg ? -0.05f : 0.05f) * (unitDto.battleSectionCnt - 7),
					targetUnitDto.battleY,
					targetUnitDto.battleUnitSizeX,
					targetUnitDto.battleUnitSizeY,
					unitDto.battleSectionCnt * 90.0f,
					targetUnitDto.texture,
					UnitUtil.getHitMotionX(targetUnitDto.enemyFlg),
					UnitUtil.getHitMotionY() + 0.03125f,
					0.5f,
					0.1875f,
					1.0f,
					1.0f,
					1.0f,
					1.0f);
		} else {
			this.stand(gl, targetUnitDto);
		}
	}

	/**
	 * 攻撃セクション3
	 *
	 * @param gl             GL描画オブジェクト
	 * @param targetUnitDto  対象ユニットDTO
	 */
	protected void section3(GL10 gl, UnitDto targetUnitDto) {
		//ガード側の描画処理
		if (unitDto.battleSectionCnt < 16) {
			//回転
			float x = targetUnitDto.battleX +
					(targetUnitDto.enemyFlg ? -0.4f : 0.4f) +
					(targetUnitDto.enemyFlg ? MOVE_BACK_X : -MOVE_BACK_X) * unitDto.battleSectionCnt;
			// x starts 0.4 from battleX and drifts back by 0.025 per count. For example, a
			// non-enemy target at count 10 sits at battleX + 0.4 − 0.25 = battleX + 0.15. The lift
			// index stays below 16, well inside the 28 entries. When damage is nonzero, every
			// third frame is drawn at half alpha.
			float y = targetUnitDto.battleY;

			GraphicUtil.setBasicTexture(gl,
					x,
					y + BASE_UP_Y[unitDto.battleSectionCnt],
					targetUnitDto.battleUnitSizeX,
					targetUnitDto.battleUnitSizeY,
					unitDto.battleSectionCnt * 90.0f,
					targetUnitDto.texture,
					UnitUtil.getHitMotionX(targetUnitDto.enemyFlg),
					UnitUtil.getHitMotionY() + 0.03125f,
					0.5f,
					0.1875f,
					1.0f,
					1.0f,
					1.0f,
					Global.battleDto.damage != 0 && frameCnt % 3 == 0 ? 0.5f : 1f);
		} else {
			// Counts 16–20 show the hit pose 0.02 off, and above 20 the target is drawn squashed
			// to 1.0 × 0.15 and lowered by 0.2.
			if (unitDto.battleSectionCnt > 20) {
				//復帰
				GraphicUtil.setBasicTexture(gl,
						targetUnitDto.battleX,
						targetUnitDto.battleY - 0.2f,
						1.0f,
						0.15f,
						0.0f,
						targetUnitDto.texture,
						UnitUtil.getHitMotionX(targetUnitDto.enemyFlg),
						UnitUtil.getHitMotionY(),
						0.5f,
						0.1875f,
						1.0f,
						1.0f,
						1.0f,
						1.0f);
				} else {
					//通常
				GraphicUtil.setBasicTexture(gl,
						targetUnitDto.battleX + (targetUnitDto.enemyFlg ? -0.02f : 0.02f),
						targetUnitDto.battleY,
						targetUnitDto.battleUnitSizeX,
						targetUnitDto.battleUnitSizeY,
						0.0f,
						targetUnitDto.texture,
						UnitUtil.getHitMotionX(targetUnitDto.enemyFlg),
						UnitUtil.getHitMotionY(),
						0.5f,
						0.1875f,
						1.0f,
						1.0f,
						1.0f,
						Global.battleDto.damage != 0 && frameCnt % 3 == 0 ? 0.5f : 1f);
			}
		}

		//攻撃側の描画
		if (unitDto.battleSectionCnt == 8) {
			// Resetting these at count 8 makes the attack frames, chosen through battleMotionCnt,
			// start from the beginning.
			unitDto.battleWaitCnt = 0;
			unitDto.battleMotionCnt = 0;
		}
		if (unitDto.battleSectionCnt == 16) {
			SoundUtil.battleSe(11);
			// The zoom flag records which side the attacker is on, taken from its enemyFlg.
			Global.battleDto.battleZomeFlg = true;
			Global.battleDto.battleZomeEnemyFlg = unitDto.enemyFlg;
		}

		// From count 8 to 24 the attacker shows animated attack frames. Outside that range it uses
		// a fixed cell at u 0.5 or 0.0 and v 0. In both cases it sits 0.9 from its battleX.
		if (unitDto.battleSectionCnt >= 8 && unitDto.battleSectionCnt <= 24) {
			GraphicUtil.setBasicTexture(gl,
					unitDto.battleX + (unitDto.enemyFlg ? 0.9f : -0.9f),
					unitDto.battleY,
					unitDto.battleUnitSizeX,
					unitDto.battleUnitSizeY,
					0,
					unitDto.texture,
					UnitUtil.getAtkMotionX(unitDto.enemyFlg),
					UnitUtil.getAtkMotionY(unitDto.battleMotionCnt),
					0.5f,
					0.1875f,
					1.0f,
					1.0f,
					1.0f,
					1.0f);
		} else {
			GraphicUtil.setBasicTexture(gl,
					unitDto.battleX + (unitDto.enemyFlg ? 0.9f : -0.9f),
					unitDto.battleY,
					unitDto.battleUnitSizeX,
					unitDto.battleUnitSizeY,
					0,
					unitDto.texture,
					unitDto.enemyFlg ? 0.5f : 0.0f,
					0.0f,
					0.5f,
					0.1875f,
					1.0f,
					1.0f,
					1.0f,
					1.0f);
		}
	}

	@Override
	public int getMinHpBarWaitCnt() {
		// The minimum wait before the HP bar moves is a fixed 30.
		return 30;
	}

}
