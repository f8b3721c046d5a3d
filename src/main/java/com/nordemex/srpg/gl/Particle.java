package com.nordemex.srpg.gl;

import java.io.Serializable;

/**
 * パーティクル
 * One slot of a ParticleSystem. It moves by a fixed step per frame and goes inactive when its
 * lifespan is used up.
 */
public class Particle implements Serializable {
	/** シリアルID */
	private static final long serialVersionUID = 1L;

	/** アクティブフラグ */
	public boolean mIsActive;

	/** 座標 */
	public float mX;
	public float mY;

	/** サイズ */
	public float mSize;

	/** 1フレームの移動量 */
	public float mMoveX;
	public float mMoveY;

	/** 色 */
	public float mR;
	public float mG;
	public float mB;

	/** 経過フレーム数 */
	public int mFrameNumber;

	/** 寿命(フレーム数) */
	public int mLifeSpan;

	/**
	 * 更新
	 */
	public void update() {
		mX += mMoveX;
		mY += mMoveY;
		mFrameNumber++;
		if (mFrameNumber >= mLifeSpan) {
			mIsActive = false;
		}
	}
}
