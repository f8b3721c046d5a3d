package com.nordemex.srpg.gl;

import java.io.Serializable;

import javax.microedition.khronos.opengles.GL10;

/**
 * エフェクト
 * A sprite animated along per-frame tables (x, y, sizeX, sizeY, angle, each endFrame long). Each
 * draw shows the next frame; after endFrame it draws nothing.
 */
public class Effect implements Serializable {
	/** シリアルID */
	private static final long serialVersionUID = 1L;

	/** テクスチャ */
	public int texture1;

	/** フレーム数 */
	public int endFrame;

	/** フレーム毎の中心座標・サイズ・回転(度) */
	public float[] x;
	public float[] y;
	public float[] sizeX;
	public float[] sizeY;
	public float[] angle;

	/** true:加算 */
	public boolean addFlg;

	/** 切り取り位置・サイズ */
	public float u;
	public float v;
	public float w;
	public float h;

	/** 色 */
	public float r = 1.0f;
	public float g = 1.0f;
	public float b = 1.0f;
	public float a = 1.0f;

	/** 現在フレーム */
	private int frame;

	/**
	 * 現在フレームを描画して1フレーム進める
	 * @param gl
	 */
	public void draw(GL10 gl) {
		if (frame >= endFrame) {
			return;
		}
		if (addFlg) {
			GraphicUtil.setAlphaOneTexture(gl, x[frame], y[frame], sizeX[frame], sizeY[frame], angle[frame], texture1, u, v, w, h, r, g, b, a);
		} else {
			GraphicUtil.setBasicTexture(gl, x[frame], y[frame], sizeX[frame], sizeY[frame], angle[frame], texture1, u, v, w, h, r, g, b, a);
		}
		frame++;
	}
}
