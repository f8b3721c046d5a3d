/*
 * Declares the calls a unit's battle animation answers: bind a UnitDto, initialise, advance
 * counters, and draw stand, death and attack poses.
 */
package com.nordemex.srpg.view.motion;

import com.nordemex.srpg.dto.UnitDto;

import javax.microedition.khronos.opengles.GL10;

public interface UnitMotion {
	// 初期化
	public void init();
	public void setUnitDto(UnitDto unitDto);
	// カウンタプラス
	public void plusMotion();
	// 立ちモーション
	public void stand(GL10 gl, UnitDto unitDto);
	// 死亡モーション
	public void dead(GL10 gl);
	// 攻撃モーション
	public boolean attack(GL10 gl, UnitDto targetUnitDto);
	// 最低HPバー表示カウント
	public int getMinHpBarWaitCnt();
}
