/*
 * Plays one long attack phase. For frames below 49, section1 draws the attacker in its attack
 * pose. From battleSectionCnt 13 onward, it also repeats a 12-count cycle: the attacker lunges
 * forward along BASE_UP_X/BASE_UP_Y, and the target takes a hit with a sound and camera movement.
 * After that phase both units stand, and attack reports true from frame 43.
 */
package com.nordemex.srpg.view.motion;

import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.gl.GraphicUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.SoundUtil;
import com.nordemex.srpg.util.UnitUtil;

import javax.microedition.khronos.opengles.GL10;

public class UnitMotion015 extends AbstractMotion implements UnitMotion {

	/** セリアルバージョン */
	private static final long serialVersionUID = 1L;

	/** セクション 1 終了 */
	protected static final int BASE_MOTION_1 = 49;

	/** 終了 */
	protected static final int BASE_MOTION_END = 62;

	/** 攻撃モーション X 方向(セクション 1) */
	protected static final float[] BASE_UP_X = {
		0.30f,
		0.44f,
		0.56f,
		0.70f,
		0.86f,
		1.04f,
		1.24f
	};

	/** 攻撃モーション Y 方向(セクション 1) */
	protected static final float[] BASE_UP_Y = {
		0.00f,
		-0.02f,
		-0.04f,
		-0.06f,
		-0.08f,
		-0.10f,
		-0.12f
	};

	/** コンストラクタ */
	public UnitMotion015() {

	}

	@Override
	public boolean attack(GL10 gl, UnitDto targetUnitDto) {
		boolean result = false;

		if(frameCnt < BASE_MOTION_1) {
			section1(gl, targetUnitDto);
		} else {
			// Clears camera movement six frames after section1 stops; while section1 runs, it
			// rewrites the flag itself on every call.
			if(frameCnt == 55) Global.battleDto.cameraMoveFlg = false;
			stand(gl, unitDto);
			stand(gl, targetUnitDto);
		}

		plusMotion();

		// The result turns true at frame 43, while section1 is still drawing.
		return (frameCnt >= 43) ? true : result;
	}

	@Override
	protected void section1(GL10 gl, UnitDto targetUnitDto) {
		// The base attack pose lasts until count 42, after which the attacker is drawn standing
		// while the cycle below continues.
		if(unitDto.battleSectionCnt < 42) {
			//攻撃モーション
			GraphicUtil.setBasicTexture(gl,
					unitDto.battleX,
					unitDto.battleY,
					unitDto.battleUnitSizeX,
					unitDto.battleUnitSizeY,
					0.0f,
					unitDto.texture,
					UnitUtil.getAtkMotionX(unitDto.enemyFlg),
					UnitUtil.getAtkMotionY(unitDto.battleMotionCnt),
					0.5f,
					0.1875f,
					1.0f,
					1.0f,
					1.0f,
					1.0f
			);
		} else {
			//待機モーション
			stand(gl, unitDto);
		}

		// cnt is the position inside a 12-count cycle; for example, count 19 gives (19 - 1) % 12 =
		// 6, the strike point.
		int cnt = (unitDto.battleSectionCnt - 1) % 12;
		// The hit window covers cnt 6 through 11 of each cycle from count 13. The camera flag is
		// assigned on every call, so it follows this window exactly.
		if((unitDto.battleSectionCnt >= 13) && (cnt >= 6) && (cnt <= 12)) {
			Global.battleDto.cameraMoveFlg = true;

			//ダメージモーション
			damageMotion(gl, targetUnitDto, true);
		} else {
			//待機モーション
			stand(gl, targetUnitDto);
			Global.battleDto.cameraMoveFlg = false;
		}

		if(unitDto.battleSectionCnt >= 13) {
			// The sound plays once per cycle, on the strike frame where the dash overlay reaches
			// BASE_UP_X[6] = 1.24 and damage begins.
			if(cnt == 6) SoundUtil.battleSe(10);

			// cnt 0–6 indexes the seven-entry BASE_UP_X/BASE_UP_Y tables; during cnt 7–11 no lunge
			// overlay is drawn.
			if(cnt <= 6) {
				//攻撃モーション
				GraphicUtil.setBasicTexture(gl,
						unitDto.battleX + (unitDto.enemyFlg ? BASE_UP_X[cnt] : -BASE_UP_X[cnt]),
						unitDto.battleY + BASE_UP_Y[cnt],
						unitDto.battleUnitSizeX,
						unitDto.battleUnitSizeY,
						0.0f,
						unitDto.texture,
						UnitUtil.getAtkMotionX(unitDto.enemyFlg),
						0.75f,
						0.5f,
						0.1875f,
						1.0f,
						1.0f,
						1.0f,
						1.0f
				);
			}
		}
	}

	@Override
	public int getMinHpBarWaitCnt() {
		return 24;
	}
}
