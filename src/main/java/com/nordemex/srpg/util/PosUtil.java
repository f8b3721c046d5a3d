package com.nordemex.srpg.util;

public class PosUtil {

	/**
	 * 円同士の衝突判定
	 * @return
	 */
	public static boolean circleCollision(float r1, float r2, float x1, float x2, float y1, float y2) {
		// Squared lengths are compared, so no square root is taken. Circles that just touch count
		// as colliding because of >=.
		boolean ret = false;

		// 2つの円の半径の和
		float hlength = r1 + r2;

		// 2つの円のX座標の差
		float xlength = x1 - x2;

		// 2つの円のY座標の差
		float ylength = y1 - y2;

		// 衝突しているか判定
		if (hlength * hlength >= xlength * xlength + ylength * ylength) {
			ret = true;
		}

		return ret;
	}

	/**
	 * 四角同士の衝突判定
	 * @return
	 */
	public static boolean rectCollision(float w1, float w2, float h1, float h2, float x1, float x2, float y1, float y2) {
		boolean ret = false;

		// 長方形同士の衝突判定
		if (Math.abs(x1 - x2) < w1 + w2) {
			if (Math.abs(y1 - y2) < h1 + h2) {
				ret = true;
			}
		}

		return ret;
	}


	/**
	 * 2つのポジションの距離を算出
	 * @param xPos
	 * @param x2
	 * @param yPos
	 * @param y2
	 * @return
	 */
	public static double twoPositionDistance(int xPos, int x2, int yPos, int y2) {
		return Math.sqrt(Math.pow(x2 - xPos, 2) + Math.pow(y2 - yPos, 2));
	}
}
