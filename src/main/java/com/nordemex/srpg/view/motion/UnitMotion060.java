/*
 * Plays a leaping attack frame by frame. attack, called once per frame, maps frameCnt to a phase,
 * hands drawing to section1, section2, section3 or sectionEnd, and then advances the counters with
 * plusMotion. The attacker rises along table offsets over frames 0–29 and holds the raised pose
 * for frames 30–37. It then dives toward the target over frames 38–51 with two fading trailing
 * copies; sectionEnd runs until frame 64, and both units stand from frame 65. battleSectionCnt
 * indexes the offset tables directly, and Global.battleDto.cameraMoveFlg is raised at dive count 8
 * and cleared on frame 60.
 */
package com.nordemex.srpg.view.motion;

import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.gl.GraphicUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.SoundUtil;
import com.nordemex.srpg.util.UnitUtil;

import javax.microedition.khronos.opengles.GL10;

/**
 * ユニットモーション-基本型
 *
 */
public class UnitMotion060 extends AbstractMotion implements UnitMotion {

	/** serialVersionUID */
	private static final long serialVersionUID = 1L;

	/** モーションカウント */
	protected static final int MOTION_1 = 30;
	/**
	 * Phases start at 30 for the hold, 38 for the dive and 52 for the end. The dive spans 14
	 * frames, matching the 14 entries in each SECTION3 table.
	 */
	protected static final int MOTION_2 = 38;
	protected static final int MOTION_3 = 52;

	/** 終了モーションカウント */
	protected static final int BASE_MOTION_END = 65;

	/** 高い位置に上昇アニメーション */
	protected static final float SECTION1_UP_X[] = { -0.01f, -0.02f, -0.03f, -0.04f, -0.05f, -0.06f, -0.07f, -0.08f, -0.09f, -0.10f, -0.11f, -0.12f, -0.13f, -0.15f, -0.15f, -0.15f, -0.15f, -0.15f, -0.15f, -0.15f, -0.15f, -0.15f, -0.15f, -0.15f, -0.15f, -0.15f, -0.15f, -0.15f, -0.15f, -0.15f, -0.15f, -0.15f };
	/**
	 * Both rise tables climb in equal steps to (−0.15, 0.70) at index 13 and stay there. Their 32
	 * entries cover counts 0–29 of the 30-frame rise. The held value equals section2's fixed
	 * offset, so the hand-off does not jump.
	 */
	protected static final float SECTION1_UP_Y[] = { 0.05f, 0.10f, 0.15f, 0.20f, 0.25f, 0.30f, 0.35f, 0.40f, 0.45f, 0.50f, 0.55f, 0.60f, 0.65f, 0.70f, 0.70f, 0.70f, 0.70f, 0.70f, 0.70f, 0.70f, 0.70f, 0.70f, 0.70f, 0.70f, 0.70f, 0.70f, 0.70f, 0.70f, 0.70f, 0.70f, 0.70f, 0.70f };

	/** 攻撃X位置 */
	protected static final float SECTION3_UP_X[] = { -0.15f, -0.05f, 0.05f, 0.20f, 0.35f, 0.50f, 0.60f, 0.70f, 0.80f, 0.90f, 1.00f, 1.10f, 1.15f, 1.20f };

	/** 攻撃Y位置 */
	protected static final float SECTION3_UP_Y[] = { 0.70f, 0.60f, 0.50f, 0.40f, 0.30f, 0.25f, 0.20f, 0.15f, 0.10f, 0.06f, 0.02f, 0.00f, -0.02f, -0.04f };

	/**
	 * 攻撃
	 *
	 * @param gl GL10
	 * @param targetUnitDto 相手ユニット
	 * @return ダメージ適用有り
	 */
	@Override
	public boolean attack(GL10 gl, UnitDto targetUnitDto) {

		boolean ret = false;

		if (frameCnt < MOTION_1) {
			section1(gl, targetUnitDto);
		}
		else if (frameCnt < MOTION_2) {
			if (frameCnt == MOTION_1) {
				this.initMotionCnt();
			}
			this.section2(gl, targetUnitDto, false);
		}
		else if (frameCnt < MOTION_3) {
			if (frameCnt == MOTION_2) {
				// Called on the dive's first frame, before section3 indexes the SECTION3 tables
				// with battleSectionCnt.
				this.initMotionCnt();
				SoundUtil.battleSe(17); // 攻撃SE
			}
			this.section3(gl, targetUnitDto);
		}
		else if (frameCnt < BASE_MOTION_END) {
			if (frameCnt == MOTION_3) {
				this.initMotionCnt();
			}
			// Frame 60 is 8 frames into the end phase; the flag was raised at count 8 of the dive.
			if (frameCnt == MOTION_3 + 8 ) {
				Global.battleDto.cameraMoveFlg = false;
			}
			this.sectionEnd(gl, targetUnitDto);
		}
		else {

			// ユニットの立ち絵描画
			this.stand(gl, this.unitDto);
			this.stand(gl, targetUnitDto);
		}

		// The return below reads frameCnt after this call and is true from frame 52, once the dive
		// is over.
		this.plusMotion();

		// モーションカウントが終了に達したらユニットデータ更新
		return frameCnt >= MOTION_3 ? true : ret;
	}

	/**
	 * 攻撃準備
	 *
	 * @param gl GL10
	 * @param targetUnitDto 相手ユニット
	 */
	@Override
	protected void section1(GL10 gl, UnitDto targetUnitDto) {

		// ユニットの立ち絵描画
		this.stand(gl, targetUnitDto);

		// 前進
		float fowardX = this.unitDto.enemyFlg ? SECTION1_UP_X[this.unitDto.battleSectionCnt] : -SECTION1_UP_X[this.unitDto.battleSectionCnt];
		// There is no bound check, so battleSectionCnt must stay within 0–31 here. At count 5 the
		// offset is (+0.06, 0.30) for a non-enemy unit and (−0.06, 0.30) for an enemy.
		float fowardY = SECTION1_UP_Y[this.unitDto.battleSectionCnt];
		GraphicUtil.setBasicTexture(gl, this.unitDto.battleX + fowardX, this.unitDto.battleY + fowardY, this.unitDto.battleUnitSizeX, this.unitDto.battleUnitSizeY, 0.0f, this.unitDto.texture, UnitUtil.getMoveMotionX(this.unitDto.enemyFlg), UnitUtil.getMoveMotionY(this.unitDto.battleMotionCnt), 0.5f, 0.1875f, 1.0f, 1.0f, 1.0f, 1.0f);
	}

	/**
	 * 攻撃
	 *
	 * @param gl GL10
	 * @param targetUnitDto 相手ユニット
	 * @param targetHitFlg 相手ユニットヒットフラグ
	 */
	@Override
	protected void section2(GL10 gl, UnitDto targetUnitDto, boolean targetHitFlg) {

		// ユニットの立ち絵描画
		this.stand(gl, targetUnitDto);

		// Matches the rise tables' held end point (−0.15 for enemies, +0.15 otherwise, 0.70 up),
		// so the attacker stays in place. The cell comes from getAtkMotionY(1), a fixed frame
		// rather than a counted one.
		float fowardX = this.unitDto.enemyFlg ? -0.15f : 0.15f;
		float fowardY = 0.70f;
		GraphicUtil.setBasicTexture(gl, this.unitDto.battleX + fowardX, this.unitDto.battleY + fowardY, this.unitDto.battleUnitSizeX, this.unitDto.battleUnitSizeY, 0.0f, this.unitDto.texture, UnitUtil.getAtkMotionX(this.unitDto.enemyFlg), UnitUtil.getAtkMotionY(1), 0.5f, 0.1875f, 1.0f, 1.0f, 1.0f, 1.0f);
	}

	/**
	 * 攻撃
	 *
	 * @param gl GL10
	 * @param targetUnitDto 相手ユニット
	 */
	protected void section3(GL10 gl, UnitDto targetUnitDto) {

		// ユニットの立ち絵描画
		this.stand(gl, targetUnitDto);

		// カメラ移動
		if (this.unitDto.battleSectionCnt == 8) {
			// Raised at dive count 8; attack clears it on frame 60.
			Global.battleDto.cameraMoveFlg = true;
		}

		// 攻撃
		if (this.unitDto.battleSectionCnt >= 2) {
			// The furthest trailing copy, drawn from count 2 on. It sits 0.4 behind the main
			// sprite along the table's X and 0.30 higher, with alpha 0.4 and the three arguments
			// before alpha lowered to 0.6, 0.6, 1.0.
			float fowardX = this.unitDto.enemyFlg ? SECTION3_UP_X[this.unitDto.battleSectionCnt] - 0.4f : -(SECTION3_UP_X[this.unitDto.battleSectionCnt] - 0.4f);
			float fowardY = SECTION3_UP_Y[this.unitDto.battleSectionCnt] + 0.30f;
			GraphicUtil.setBasicTexture(gl, this.unitDto.battleX + fowardX, this.unitDto.battleY + fowardY, this.unitDto.battleUnitSizeX, this.unitDto.battleUnitSizeY, 0.0f, this.unitDto.texture, UnitUtil.getAtkMotionX(this.unitDto.enemyFlg), UnitUtil.getAtkMotionY(2), 0.5f, 0.1875f, 0.6f, 0.6f, 1.0f, 0.4f);
		}

		if (this.unitDto.battleSectionCnt >= 1) {
			// The nearer copy, drawn from count 1 on: 0.2 behind, 0.15 higher, alpha 0.6. At count
			// 5 for an enemy it sits at (0.30, 0.40), against the main sprite's (0.50, 0.25).
			float fowardX = this.unitDto.enemyFlg ? SECTION3_UP_X[this.unitDto.battleSectionCnt] - 0.2f : -(SECTION3_UP_X[this.unitDto.battleSectionCnt] - 0.2f);
			float fowardY = SECTION3_UP_Y[this.unitDto.battleSectionCnt] + 0.15f;
			GraphicUtil.setBasicTexture(gl, this.unitDto.battleX + fowardX, this.unitDto.battleY + fowardY, this.unitDto.battleUnitSizeX, this.unitDto.battleUnitSizeY, 0.0f, this.unitDto.texture, UnitUtil.getAtkMotionX(this.unitDto.enemyFlg), UnitUtil.getAtkMotionY(2), 0.5f, 0.1875f, 0.8f, 0.8f, 1.0f, 0.6f);
		}

		// The main sprite is drawn after both copies, and its index must stay below 14. The table
		// starts at the rise's end point, (−0.15, 0.70) for an enemy, and ends at (1.20, −0.04).
		float fowardX = this.unitDto.enemyFlg ? SECTION3_UP_X[this.unitDto.battleSectionCnt] : -SECTION3_UP_X[this.unitDto.battleSectionCnt];
		float fowardY = SECTION3_UP_Y[this.unitDto.battleSectionCnt];
		GraphicUtil.setBasicTexture(gl, this.unitDto.battleX + fowardX, this.unitDto.battleY + fowardY, this.unitDto.battleUnitSizeX, this.unitDto.battleUnitSizeY, 0.0f, this.unitDto.texture, UnitUtil.getAtkMotionX(this.unitDto.enemyFlg), UnitUtil.getAtkMotionY(2), 0.5f, 0.1875f, 1.0f, 1.0f, 1.0f, 1.0f);
	}

	/**
	 * 攻撃前のHPバー待ちカウント
	 *
	 * @return HPバー待ちカウント
	 */
	@Override
	public int getMinHpBarWaitCnt() {
		// A fixed 18, the same value UnitMotion057 returns.
		return 18;
	}

}
