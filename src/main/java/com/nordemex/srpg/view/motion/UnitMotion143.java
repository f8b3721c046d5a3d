/*
 * Plays a bow attack in which arrows fly from the attacker across the screen while the target
 * shows its damage motion. On frame 0, attack fills a pool of 30 arrow entries, and only the first
 * of them is live. Each later frame, section01 moves the live arrows. Every arrow that has
 * travelled 0.7 revives one random dead entry, once per flight. Arrows past |x| 2 go back to the
 * pool, and no new arrows are released after battleSectionCnt 48.
 */
package com.nordemex.srpg.view.motion;

import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.gl.GraphicUtil;
import com.nordemex.srpg.util.CommonUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.SoundUtil;
import com.nordemex.srpg.util.UnitUtil;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * 攻撃(弓)
 */
public class UnitMotion143 extends AbstractMotion implements UnitMotion{

	// serialVersionUID
	private static final long serialVersionUID = 1L;

	// モーション区切り
	protected static final int MOTION_1 = 65;

	// 矢
	private List<UnitDto> arrowDtoList;

	/**
	 * 攻撃
	 *
	 * @param gl GL
	 * @param targetUnitDto 防御側ユニット
	 * @return 攻撃完了フラグ
	 */
	public boolean attack(GL10 gl, UnitDto targetUnitDto){

		// 初回
		if(frameCnt == 0){
			// The pool must be built on frame 0 before section01 runs, since section01 iterates
			// the list.
			arrowDtoList = new ArrayList<UnitDto>();
			for(int i = 0; i < 30; i++){
				// Each arrow gets a fixed vertical offset of 0.10 to 0.23 below the unit and a
				// speed of 0.1 or 0.2, kept for every flight.
				float y = ((CommonUtil.random.nextInt(14) + 10) * 0.01f);
				UnitDto arrowDto = new UnitDto();
				arrowDto.battleX = unitDto.battleX + (unitDto.enemyFlg ? 0.2f : -0.2f);
				arrowDto.battleY = unitDto.battleY - y;
				arrowDto.battleSpd = (CommonUtil.random.nextInt(2) + 1) * 0.1f;
				arrowDto.deadFlg = true;
				if(i == 0){
					arrowDto.deadFlg = false;
				}
				arrowDtoList.add(arrowDto);
			}
		}

		// セクション
		if(frameCnt < MOTION_1){
			section01(gl, targetUnitDto);
		}else{
			stand(gl, unitDto);
			stand(gl, targetUnitDto);
		}
		plusMotion();

		// These checks run after plusMotion. Camera movement is on for the middle of the attack,
		// and completion is reported from frameCnt 55 while arrows are still drawn until 65.
		if(frameCnt == 20){
			Global.battleDto.cameraMoveFlg = true;
		}else if(frameCnt == 60){
			Global.battleDto.cameraMoveFlg = false;
		}
		return frameCnt >= 55;
	}

	/**
	 * セクション1
	 *
	 * @param gl
	 * @param targetUnitDto
	 */
	protected void section01(GL10 gl, UnitDto targetUnitDto){

		// ターゲットキャラ
		damageMotion(gl, targetUnitDto, true);

		// The bow sound plays every 12 counts, four times, while the unit is still in its attack
		// pose.
		if(unitDto.battleSectionCnt == 4 || unitDto.battleSectionCnt == 16 ||
				unitDto.battleSectionCnt == 28 || unitDto.battleSectionCnt == 40){
			SoundUtil.battleSe(37);
		}

		// ユニット
		if(unitDto.battleSectionCnt < 48){
			// The attack sprite row follows battleMotionCnt; from count 48 the unit stands.
			GraphicUtil.setBasicTexture(gl, unitDto.battleX, unitDto.battleY, unitDto.battleUnitSizeX, unitDto.battleUnitSizeY, 0, unitDto.texture, UnitUtil.getAtkMotionX(unitDto.enemyFlg), UnitUtil.getAtkMotionY(unitDto.battleMotionCnt), 0.5f, 0.1875f, 1, 1, 1, 1);
		}else{
			stand(gl, unitDto);
		}

		// 矢
		for(UnitDto arrowDto : arrowDtoList){

			// 死んでる場合は処理無し
			if(arrowDto.deadFlg){
				continue;
			}

			// 矢描画
			GraphicUtil.setBasicTexture(gl, arrowDto.battleX, arrowDto.battleY, unitDto.battleUnitSizeX, unitDto.battleUnitSizeY, 0, unitDto.texture, UnitUtil.getAtkMotionX(unitDto.enemyFlg), 0.75f, 0.5f, 0.1875f, 1, 1, 1, 1);

			// 移動量+飛距離
			float tmpDistance = 0;
			// Distance is measured from the unit, so a new arrow starts at 0.2. At speed 0.2 it
			// reaches 0.7 after its third move (0.8).
			if(unitDto.enemyFlg){
				arrowDto.battleX += arrowDto.battleSpd;
				tmpDistance = arrowDto.battleX - unitDto.battleX;
			}else{
				arrowDto.battleX -= arrowDto.battleSpd;
				tmpDistance = unitDto.battleX - arrowDto.battleX;
			}

			// ダミーを放つ(攻撃中のみ)
			if(tmpDistance >= 0.7f && !arrowDto.dummyFlg && unitDto.battleSectionCnt < 48){
				// If the random pick is already live, nothing happens and the same arrow tries
				// again next frame, because dummyFlg stays false.
				UnitDto tmpArrowDto = arrowDtoList.get(CommonUtil.random.nextInt(arrowDtoList.size()));
				if(tmpArrowDto.deadFlg){
					tmpArrowDto.deadFlg = false;
					arrowDto.dummyFlg = true;
				}
			}

			// 限界値達したら矢を倒す
			if(Math.abs(arrowDto.battleX) >= 2){
				// A finished arrow goes back to its launch X and can release another arrow on its
				// next flight.
				arrowDto.deadFlg = true;
				arrowDto.battleX = unitDto.battleX + (unitDto.enemyFlg ? 0.2f : -0.2f);
				arrowDto.dummyFlg = false;
			}
		}
	}

	/**
	 * HPBarを表記し始めるwaitカウント
	 *
	 * @return wait時間
	 */
	public int getMinHpBarWaitCnt(){
		return 20;
	}
}
