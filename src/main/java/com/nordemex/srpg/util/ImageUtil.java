/*
 * Decodes a drawable resource and returns a copy of it mirrored left to right.
 */
package com.nordemex.srpg.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

/**
 * 画像ユーティリティ
 */
public class ImageUtil {

	/**
	 * 左右反転画像の取得
	 * @param res リソース
	 * @param resId drawableのID
	 * @return 左右反転したBitmap
	 */
	public static Bitmap getImageReverse(Resources res, int resId) {
		Bitmap bitmap = BitmapFactory.decodeResource(res, resId);
		Matrix matrix = new Matrix();
		// A horizontal scale of -1 reverses the columns, and createBitmap applies it over the full
		// width and height, so the copy keeps the source's size.
		matrix.preScale(-1.0f, 1.0f);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
	}
}
