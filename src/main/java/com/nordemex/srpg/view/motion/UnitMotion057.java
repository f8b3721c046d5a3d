/*
 * Plays one unit's attack as an animation driven by frame count. attack is called once per frame:
 * it picks a phase from frameCnt, hands drawing to section1, section2 or sectionEnd, and then
 * advances the counters with plusMotion. Frames 0–19 fade the attacker forward and frames 20–51
 * place it beside the target in its attack pose. Frames 52–64 show both units standing while the
 * highlight fades, and from frame 65 on both units stand. Global.battleDto.cameraMoveFlg is shared
 * battle state: section2 raises it at section count 24, and attack clears it on frame 52.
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
public class UnitMotion057 extends AbstractMotion implements UnitMotion {

	/** serialVersionUID */
	private static final long serialVersionUID = 1L;

	/** 準備終了モーションカウント */
	protected static final int BASE_MOTION_1 = 20;

	/** 攻撃終了モーションカウント */
	protected static final int BASE_MOTION_2 = 52;

	/** 終了モーションカウント */
	protected static final int BASE_MOTION_END = 65;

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

		// Phase bounds are half-open, so frame 19 is the last preparation frame and frame 20 is
		// the first attack frame.
		if (frameCnt < BASE_MOTION_1) {
			section1(gl, targetUnitDto);
		}
		else if (frameCnt < BASE_MOTION_2) {
			if (frameCnt == BASE_MOTION_1) {
				// Called once, on the attack phase's first frame, before section2 reads
				// battleSectionCnt for its thresholds at 16 and 24.
				initMotionCnt();
				SoundUtil.battleSe(17); // 攻撃SE
			}
			section2(gl, targetUnitDto);
		}
		else if (frameCnt < BASE_MOTION_END) {
			if (frameCnt == BASE_MOTION_2) {
				// Clears the camera flag that section2 raised at section count 24.
				Global.battleDto.cameraMoveFlg = false;
				initMotionCnt();
			}
			sectionEnd(gl, targetUnitDto);
		}
		else {

			// ユニットの立ち絵描画
			stand(gl, this.unitDto);
			stand(gl, targetUnitDto);

		}

		// plusMotion runs after drawing on every branch, including the standing frames. The return
		// below reads frameCnt after this call and is true from frame 52 on, once the attack phase
		// is over.
		plusMotion();

		// モーションカウントが終了に達したらユニットデータ更新
		return frameCnt >= BASE_MOTION_2 ? true : ret;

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
		stand(gl, targetUnitDto);

		// 前進
		if (this.unitDto.battleSectionCnt < 15) {
			// The offset grows by 0.01 per section count and points negative for enemies: at count
			// 10 it is 0.10, or −0.10 for an enemy.
			float fowardX = this.unitDto.enemyFlg ? (float)-this.unitDto.battleSectionCnt * 0.01f : (float)this.unitDto.battleSectionCnt * 0.01f;
			// Alpha falls by 0.02 per count, from 1.0 at count 0 to 0.72 at count 14, the last
			// count drawn. From count 15 on, the attacker is not drawn in this phase.
			GraphicUtil.setBasicTexture(gl, this.unitDto.battleX + fowardX, this.unitDto.battleY, this.unitDto.battleUnitSizeX, this.unitDto.battleUnitSizeY , 0.0f, this.unitDto.texture, UnitUtil.getMoveMotionX(this.unitDto.enemyFlg), UnitUtil.getMoveMotionY(this.unitDto.battleMotionCnt), 0.5f, 0.1875f, 1.0f, 1.0f, 1.0f,	1.0f - (float)this.unitDto.battleSectionCnt * 0.02f);
		}

		// 移動対象座標
		GraphicUtil.setBasicTexture(gl, 1.00f, 2.25f, 2.0f, 1.5f, 0.0f, Global.battleInfoDto.texMoveRange, 1.0f, 1.0f, 1.0f, 1.0f , 0.0f, 0.0f, 0.0f, (float)this.unitDto.battleSectionCnt * 0.04f);

	}

	/**
	 * 攻撃
	 *
	 * @param gl GL10
	 * @param targetUnitDto 相手ユニット
	 */
	protected void section2(GL10 gl, UnitDto targetUnitDto) {

		// ユニットの立ち絵描画
		this.damageMotion(gl, targetUnitDto, this.unitDto.battleSectionCnt > 24);

		// 移動対象座標
		GraphicUtil.setBasicTexture(gl, 1.00f, 2.25f, 2.0f, 1.5f, 0.0f, Global.battleInfoDto.texMoveRange, 1.0f, 1.0f, 1.0f, 1.0f , 0.0f, 0.0f, 0.0f, 0.8f);

		// 攻撃
		if (this.unitDto.battleSectionCnt < 16) {
			// 前進
			float fowardX = this.unitDto.enemyFlg ? this.getDistance(unitDto) + 0.15f : -this.getDistance(unitDto) - 0.15f;
			float fowardY = 0.15f;
			// Frames divisible by 3, such as 21 and 24, get 0.5 and the others get 0.8, so the
			// sprite flickers while the count is under 16.
			float alpha = frameCnt % 3 == 0 ? 0.5f : 0.8f;
			GraphicUtil.setBasicTexture(gl, this.unitDto.battleX + fowardX, this.unitDto.battleY + fowardY, this.unitDto.battleUnitSizeX, this.unitDto.battleUnitSizeY, 0.0f, this.unitDto.texture, UnitUtil.getMoveMotionX(this.unitDto.enemyFlg), 0.0f, 0.5f, 0.1875f, 1.0f, 1.0f, 1.0f, alpha);
		}
		else {

			// カメラ移動
			if (this.unitDto.battleSectionCnt == 24) {
				// Raised once, at count 24; attack clears it on frame 52. The damageMotion call
				// above gets true from count 25.
				Global.battleDto.cameraMoveFlg = true;
			}

			// Same offset as the flicker branch, so switching to the attack pose at count 16 does
			// not move the sprite.
			float fowardX = this.unitDto.enemyFlg ? this.getDistance(unitDto) + 0.15f : -this.getDistance(unitDto) - 0.15f;
			float fowardY = 0.15f;
			// Unlike the flicker branch, which uses a fixed 0.0f, the cell's Y here comes from
			// battleMotionCnt through getAtkMotionY.
			GraphicUtil.setBasicTexture(gl, this.unitDto.battleX + fowardX, this.unitDto.battleY + fowardY, this.unitDto.battleUnitSizeX, this.unitDto.battleUnitSizeY, 0.0f, this.unitDto.texture, UnitUtil.getAtkMotionX(this.unitDto.enemyFlg), UnitUtil.getAtkMotionY(this.unitDto.battleMotionCnt), 0.5f, 0.1875f, 1.0f, 1.0f, 1.0f, 1.0f);
		}
	}

	/**
	 * 攻撃終了
	 *
	 * @param gl GL10
	 * @param targetUnitDto 相手ユニット
	 */
	@Override
	protected void sectionEnd(GL10 gl, UnitDto targetUnitDto) {

		// ユニットの立ち絵描画
		stand(gl, this.unitDto);
		// The highlight alpha below is 1.8 − 0.1 × count: it is 1.8 at count 0, 0.8 at count 10
		// and 0.6 at count 12.
		stand(gl, targetUnitDto);

		// 移動対象座標
		GraphicUtil.setBasicTexture(gl, 1.00f, 2.25f, 2.0f, 1.5f, 0.0f, Global.battleInfoDto.texMoveRange, 1.0f, 1.0f, 1.0f, 1.0f , 0.0f, 0.0f, 0.0f, 1.8f - (float)this.unitDto.battleSectionCnt * 0.1f);

	}

	/**
	 * 攻撃前のHPバー待ちカウント
	 *
	 * @return HPバー待ちカウント
	 */
	@Override
	public int getMinHpBarWaitCnt() {
		// A fixed 18, the same value UnitMotion060 returns.
		return 18;
	}

}
