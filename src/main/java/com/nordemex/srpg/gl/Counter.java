package com.nordemex.srpg.gl;

import java.io.Serializable;

import javax.microedition.khronos.opengles.GL10;

/**
 * エフェクトカウンタ
 * Holds up to three particle systems with their textures and counts the effect's steps; callers
 * set up the systems at effectCnt 0 and emit while effectCnt is below effectEndCnt.
 */
public class Counter implements Serializable {
	/** シリアルID */
	private static final long serialVersionUID = 1L;

	/** エフェクトカウント(particleEndで進む) */
	public int effectCnt;

	/** エフェクト終了カウント */
	public int effectEndCnt;

	/** パーティクルシステム */
	public ParticleSystem ps1;
	public ParticleSystem ps2;
	public ParticleSystem ps3;

	/** テクスチャ */
	public int texture1;
	public int texture2;
	public int texture3;

	/** 色テーブル */
	public float[] cr;
	public float[] cg;
	public float[] cb;

	/**
	 * パーティクルの更新と描画(加算)
	 * @param gl
	 * @return true:エフェクト終了(アクティブなパーティクルなし)
	 */
	public boolean particleEnd(GL10 gl) {
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);

		boolean active = false;
		if (ps1 != null) {
			ps1.update();
			ps1.draw(gl, texture1);
			active |= ps1.isActive();
		}
		if (ps2 != null) {
			ps2.update();
			ps2.draw(gl, texture2);
			active |= ps2.isActive();
		}
		if (ps3 != null) {
			ps3.update();
			ps3.draw(gl, texture3);
			active |= ps3.isActive();
		}

		gl.glDisable(GL10.GL_BLEND);

		effectCnt++;
		return !active;
	}
}
