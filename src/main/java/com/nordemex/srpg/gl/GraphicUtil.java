package com.nordemex.srpg.gl;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

/**
 * OpenGL ES 1.0 drawing helpers. Quads are centred at (x, y) with full width and height and turn
 * by angle degrees about their centre. Texture rectangles are fractions of the image with v = 0 at
 * its top row. Every draw sets the client state it uses and leaves the modelview matrix as found.
 */
public class GraphicUtil {

	/** 頂点配列(サイズ別に再利用) */
	private static final Map<Integer, float[]> verticesPool = new HashMap<Integer, float[]>();

	/** 色配列(サイズ別に再利用) */
	private static final Map<Integer, float[]> colorsPool = new HashMap<Integer, float[]>();

	/** テクスチャ座標配列(サイズ別に再利用) */
	private static final Map<Integer, float[]> coordsPool = new HashMap<Integer, float[]>();

	/** 四角形用バッファ(描画毎に書き換え) */
	private static final FloatBuffer quadVertices = makeVerticesBuffer(new float[8]);
	private static final FloatBuffer quadCoords = makeTexCoordsBuffer(new float[8]);

	/**
	 * テクスチャ読み込み
	 * @param gl
	 * @param res リソース
	 * @param resId drawableのID
	 * @return テクスチャ名
	 */
	public static int loadTexture(GL10 gl, Resources res, int resId) {
		return loadTexture(gl, res, resId, false);
	}

	/**
	 * テクスチャ読み込み
	 * @param gl
	 * @param res リソース
	 * @param resId drawableのID
	 * @param reverse true:左右反転
	 * @return テクスチャ名
	 */
	public static int loadTexture(GL10 gl, Resources res, int resId, boolean reverse) {
		// The image is decoded at its own pixel size, not scaled for the screen density, so a
		// power-of-two image stays one on every device.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inScaled = false;
		Bitmap bitmap = BitmapFactory.decodeResource(res, resId, options);

		if (reverse) {
			Matrix matrix = new Matrix();
			matrix.preScale(-1.0f, 1.0f);
			Bitmap mirrored = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
			bitmap.recycle();
			bitmap = mirrored;
		}

		int[] textures = new int[1];
		gl.glGenTextures(1, textures, 0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
		bitmap.recycle();

		return textures[0];
	}

	/**
	 * テクスチャ描画(アルファブレンド)
	 * @param gl
	 * @param x 中心X
	 * @param y 中心Y
	 * @param width 幅
	 * @param height 高さ
	 * @param angle 回転(度)
	 * @param texture テクスチャ名
	 * @param u 切り取りX
	 * @param v 切り取りY
	 * @param texWidth 切り取りサイズX
	 * @param texHeight 切り取りサイズY
	 * @param r R
	 * @param g G
	 * @param b B
	 * @param a A
	 */
	public static void setBasicTexture(GL10 gl, float x, float y, float width, float height, float angle,
			int texture, float u, float v, float texWidth, float texHeight, float r, float g, float b, float a) {
		drawTexture(gl, x, y, width, height, angle, texture, u, v, texWidth, texHeight, r, g, b, a, GL10.GL_ONE_MINUS_SRC_ALPHA);
	}

	/**
	 * テクスチャ描画(アルファブレンド、拡大率付き)
	 * @param scaleX 幅の倍率(1.0で等倍)
	 * @param scaleY 高さの倍率(1.0で等倍)
	 */
	public static void setBasicTexture(GL10 gl, float x, float y, float width, float height, float angle,
			int texture, float u, float v, float texWidth, float texHeight, float scaleX, float scaleY,
			float r, float g, float b, float a) {
		drawTexture(gl, x, y, width * scaleX, height * scaleY, angle, texture, u, v, texWidth, texHeight, r, g, b, a, GL10.GL_ONE_MINUS_SRC_ALPHA);
	}

	/**
	 * テクスチャ描画(加算)
	 * 引数はsetBasicTextureと同じ
	 */
	public static void setAlphaOneTexture(GL10 gl, float x, float y, float width, float height, float angle,
			int texture, float u, float v, float texWidth, float texHeight, float r, float g, float b, float a) {
		drawTexture(gl, x, y, width, height, angle, texture, u, v, texWidth, texHeight, r, g, b, a, GL10.GL_ONE);
	}

	/**
	 * 数字描画
	 * figures桁の数字を(x, y)を中心に横に並べる。数字テクスチャは0-9が横一列に並ぶ(1文字0.1)
	 * @param gl
	 * @param x 中心X
	 * @param y 中心Y
	 * @param width 1文字の幅
	 * @param height 1文字の高さ
	 * @param texture 数字テクスチャ
	 * @param number 数値
	 * @param figures 桁数
	 */
	public static void drawNumbers(GL10 gl, float x, float y, float width, float height, int texture,
			int number, int figures, float r, float g, float b, float a) {
		// Glyph i is the i-th digit from the left; the first glyph's centre sits half the run's
		// width left of x, plus half a glyph.
		float left = x - width * figures / 2.0f + width / 2.0f;
		int divisor = 1;
		for (int i = 1; i < figures; i++) {
			divisor *= 10;
		}
		for (int i = 0; i < figures; i++) {
			int digit = (number / divisor) % 10;
			divisor /= 10;
			drawTexture(gl, left + width * i, y, width, height, 0.0f, texture, digit * 0.1f, 0.0f, 0.1f, 1.0f, r, g, b, a, GL10.GL_ONE_MINUS_SRC_ALPHA);
		}
	}

	/**
	 * 四角形描画(テクスチャなし、ブレンドは呼び出し側)
	 * @param gl
	 * @param x 中心X
	 * @param y 中心Y
	 * @param width 幅
	 * @param height 高さ
	 */
	public static synchronized void drawRectangle(GL10 gl, float x, float y, float width, float height, float r, float g, float b, float a) {
		float left = x - width / 2.0f;
		float right = x + width / 2.0f;
		float top = y + height / 2.0f;
		float bottom = y - height / 2.0f;

		quadVertices.put(0, left).put(1, bottom).put(2, right).put(3, bottom)
				.put(4, left).put(5, top).put(6, right).put(7, top);

		drawPlain(gl, GL10.GL_TRIANGLE_STRIP, 4, r, g, b, a);
	}

	/**
	 * 線描画(テクスチャなし、ブレンドは呼び出し側)
	 * @param gl
	 * @param x1 始点X
	 * @param y1 始点Y
	 * @param x2 終点X
	 * @param y2 終点Y
	 */
	public static synchronized void drawLine(GL10 gl, float x1, float y1, float x2, float y2, float r, float g, float b, float a) {
		quadVertices.put(0, x1).put(1, y1).put(2, x2).put(3, y2);

		drawPlain(gl, GL10.GL_LINES, 2, r, g, b, a);
	}

	/**
	 * 頂点配列取得(同じサイズなら同じ配列を返す)
	 * @param size 要素数
	 */
	public static float[] getVertices(int size) {
		return getArray(verticesPool, size);
	}

	/**
	 * 色配列取得(同じサイズなら同じ配列を返す)
	 * @param size 要素数
	 */
	public static float[] getColors(int size) {
		return getArray(colorsPool, size);
	}

	/**
	 * テクスチャ座標配列取得(同じサイズなら同じ配列を返す)
	 * @param size 要素数
	 */
	public static float[] getCoords(int size) {
		return getArray(coordsPool, size);
	}

	/**
	 * 頂点バッファ生成
	 */
	public static FloatBuffer makeVerticesBuffer(float[] vertices) {
		return makeFloatBuffer(vertices);
	}

	/**
	 * 色バッファ生成
	 */
	public static FloatBuffer makeColorsBuffer(float[] colors) {
		return makeFloatBuffer(colors);
	}

	/**
	 * テクスチャ座標バッファ生成
	 */
	public static FloatBuffer makeTexCoordsBuffer(float[] coords) {
		return makeFloatBuffer(coords);
	}

	/**
	 * テクスチャ付き四角形描画
	 * @param blendDst GL_ONE_MINUS_SRC_ALPHA(通常) または GL_ONE(加算)
	 */
	private static synchronized void drawTexture(GL10 gl, float x, float y, float width, float height, float angle,
			int texture, float u, float v, float texWidth, float texHeight, float r, float g, float b, float a, int blendDst) {
		float halfW = width / 2.0f;
		float halfH = height / 2.0f;

		// Strip order: bottom left, bottom right, top left, top right. The top edge takes v and
		// the bottom edge v + texHeight.
		quadVertices.put(0, -halfW).put(1, -halfH).put(2, halfW).put(3, -halfH)
				.put(4, -halfW).put(5, halfH).put(6, halfW).put(7, halfH);
		quadCoords.put(0, u).put(1, v + texHeight).put(2, u + texWidth).put(3, v + texHeight)
				.put(4, u).put(5, v).put(6, u + texWidth).put(7, v);

		gl.glPushMatrix();
		gl.glTranslatef(x, y, 0.0f);
		gl.glRotatef(angle, 0.0f, 0.0f, 1.0f);

		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, texture);
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, blendDst);
		gl.glColor4f(r, g, b, a);

		gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, quadVertices);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, quadCoords);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

		// Blending and texturing go back off, as the callers that blend expect.
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisable(GL10.GL_BLEND);
		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glPopMatrix();
	}

	/**
	 * テクスチャなし描画(quadVerticesの先頭count頂点)
	 */
	private static void drawPlain(GL10 gl, int mode, int count, float r, float g, float b, float a) {
		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glColor4f(r, g, b, a);

		gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, quadVertices);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);

		gl.glDrawArrays(mode, 0, count);
	}

	/**
	 * サイズ別の再利用配列取得
	 */
	private static synchronized float[] getArray(Map<Integer, float[]> pool, int size) {
		float[] array = pool.get(size);
		if (array == null) {
			array = new float[size];
			pool.put(size, array);
		}
		return array;
	}

	/**
	 * ネイティブ順の直接バッファ生成(位置0)
	 */
	private static FloatBuffer makeFloatBuffer(float[] array) {
		FloatBuffer buffer = ByteBuffer.allocateDirect(array.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		buffer.put(array);
		buffer.position(0);
		return buffer;
	}
}
