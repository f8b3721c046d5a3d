/*
 * Serializable per-actor movement state holding position, motion counters, HP and damage flags,
 * advanced by one frame per plusMotion call.
 */
package com.nordemex.srpg.dto;

import java.io.Serializable;

public class PredatorMoveDto implements Serializable {
	private static final long serialVersionUID = 1L;

	public int direction;
	public int hp;
	public float atkPoint;
	public float moveX;
	public float moveY;
	public float x;
	public float y;
	public float angle;
	public float moveMultipX;
	public float moveMultipY;
	public int startFrame;
	public boolean damageFlg;
	public boolean deadFlg;

	public int waitCnt = 0;
	public int moveCnt = 0;
	public int damageMotionCnt;

	public PredatorMoveDto() {
		this.deadFlg = false;
		this.damageFlg = false;
	}

	/**
	 * Every fourth call steps moveCnt through 0 to 3 and wraps it. While damageFlg is set,
	 * damageMotionCnt counts up to 12, and the call after that clears the flag and the count.
	 */
	public void plusMotion() {
		waitCnt++;
		if (waitCnt == 4) {
			// 戦闘キャラモーション移動処理
			moveCnt++;
			if (moveCnt > 3) {
				moveCnt = 0;
			}
			waitCnt = 0;
		}
		if (this.damageFlg) {
			if (damageMotionCnt < 12) {
				damageMotionCnt++;
			} else {
				this.damageFlg = false;
				damageMotionCnt = 0;
			}
		}
	}

}
