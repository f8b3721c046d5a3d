/*
 * Keeps a fixed pool of particles that is allocated once in the constructor and reused, rather
 * than created per effect. add claims the first inactive slot, update advances each active
 * particle, and draw packs every active particle into one batch of textured, colored quads sent in
 * a single glDrawArrays call. isActive reports whether any particle is still active. A caller
 * typically adds particles, then updates and draws each frame until isActive returns false.
 */
package com.nordemex.srpg.gl;

import java.io.Serializable;
import java.nio.FloatBuffer;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

/**
 * パーティクルシステム
 *
 */
public class ParticleSystem implements Serializable{
	/** シリアルID */
	private static final long serialVersionUID = 1L;

	/** パーティクル */
	private Particle [] mParticles;

	/** 乱数 */
	private static Random random;

	/** 容量 */
	public final int mPapacity;

	/**
	 * コンストラクタ
	 * @param capacity 容量
	 * @param maxFrameNumber 最大フレーム数(駒数化)
	 */
	public ParticleSystem(int capacity, int maxFrameNumber){
		this.mPapacity = capacity;

		//パーティクルクラス生成
		this.mParticles = new Particle[this.mPapacity];

		//乱数
		this.random = new Random();

		//初期化
		Particle [] particles = mParticles;
		// Every slot gets the same life span here and add never changes it, so all particles of
		// one system share maxFrameNumber.
		for(int i = 0 ; i < this.mPapacity ; i++){
			particles[i] = new Particle();
			particles[i].mLifeSpan = maxFrameNumber;

		}
	}

	/**
	 * パーティクルを追加
	 * @param x X座標
	 * @param y Y座標
	 * @param size サイズ
	 * @param moveX X移動量
	 * @param moveY Y移動量
	 */
	public void add(float x, float y, float size, float moveX, float moveY){
		this.add(x, y, size, moveX, moveY, 1.0f, 1.0f, 1.0f);
	}

	/**
	 * パーティクルを追加
	 * @param x X座標
	 * @param y Y座標
	 * @param size サイズ
	 * @param moveX X移動量
	 * @param moveY Y移動量
	 * @param r R色
	 * @param g G色
	 * @param b B色
	 */
	public void add(float x, float y, float size, float moveX, float moveY, float r, float g, float b){
		Particle [] particles = mParticles;
		// Takes the first free slot: with capacity 3 and slots 0 and 1 active, slot 2 is filled;
		// if all slots are active the particle is dropped.
		for(int i = 0 ; i < this.mPapacity ; i++){
			//非アクティブでなければ次
			if(particles[i].mIsActive){
				continue;
			}

			//アクティブ状態に更新
			particles[i].mIsActive = true;

			//値更新
			particles[i].mX = x;
			particles[i].mY = y;
			particles[i].mSize = size;
			particles[i].mMoveX = moveX;
			particles[i].mMoveY = moveY;
			particles[i].mR = r;
			particles[i].mG = g;
			particles[i].mB = b;

			//フレーム数初期化
			particles[i].mFrameNumber = 0;
			// The frame number is reset so the fade restarts for a reused slot; break limits each
			// call to one particle.
			break;
		}
	}

	/**
	 * パーティクルの描画
	 * @param gl
	 * @param textureId
	 */
	public void draw(GL10 gl, int textureId){
		Particle [] particles = mParticles;

		// Sized for a full pool: six vertices per particle (two triangles) need 12 position
		// floats, 24 color floats and 12 texture floats.
		float [] vertices = GraphicUtil.getVertices(this.mPapacity * 12);
		float [] colors = GraphicUtil.getColors(this.mPapacity * 24);
		float [] coords = GraphicUtil.getCoords(this.mPapacity * 12);

		int vCount = 0;
		int cCount = 0;
		int tCount = 0;
		int num = 0;

		for(int i = 0 ; i < this.mPapacity ; i++){
			//非アクティブはスキップ
			if(!particles[i].mIsActive){
				continue;
			}

			//頂点座標の算出
			float x = particles[i].mX;
			float y = particles[i].mY;
			float s = particles[i].mSize;

			float left		= (x - (s * 0.5f));
			float right		= (x + (s * 0.5f));
			float top		= (y + (s * 0.5f));
			float bottom	= (y - (s * 0.5f));

			//①
			vertices[vCount++] = left;
			vertices[vCount++] = top;

			vertices[vCount++] = right;
			vertices[vCount++] = top;

			vertices[vCount++] = left;
			vertices[vCount++] = bottom;

			//②
			vertices[vCount++] = right;
			vertices[vCount++] = top;

			vertices[vCount++] = left;
			vertices[vCount++] = bottom;

			vertices[vCount++] = right;
			vertices[vCount++] = bottom;

			//色情報
			float a = (float) particles[i].mFrameNumber / (float) particles[i].mLifeSpan;

			// Alpha rises and then falls over the life span: with mLifeSpan 30, frame 6 gives 0.2
			// → 0.4, frame 15 gives 0.5 → 1.0, and frame 24 gives 0.8 → 0.2.
			if(a <= 0.5f){
				a = a * 2.0f;
			} else {
				a = 1.0f - a;
			}

			for(int j = 0 ; j < 6 ; j++){
				colors[cCount++] = particles[i].mR;
				colors[cCount++] = particles[i].mG;
				colors[cCount++] = particles[i].mB;
				colors[cCount++] = a;
			}

			//テクスチャ情報
			coords[tCount++] = 0.0f;
			// Texture coordinates follow the vertex order above, mapping the left-top corner to
			// (0,0) and the right-bottom corner to (1,1) in both triangles.
			coords[tCount++] = 0.0f;

			coords[tCount++] = 1.0f;
			coords[tCount++] = 0.0f;

			coords[tCount++] = 0.0f;
			coords[tCount++] = 1.0f;

			coords[tCount++] = 1.0f;
			coords[tCount++] = 0.0f;

			coords[tCount++] = 0.0f;
			coords[tCount++] = 1.0f;

			coords[tCount++] = 1.0f;
			coords[tCount++] = 1.0f;

			// num counts the packed particles and sets the draw count to num×6 vertices, so
			// unfilled array entries are never drawn.
			num++;
		}

		//バッファ生成
		FloatBuffer vBuffer = GraphicUtil.makeVerticesBuffer(vertices);
		FloatBuffer cBuffer = GraphicUtil.makeColorsBuffer(colors);
		FloatBuffer tBuffer = GraphicUtil.makeTexCoordsBuffer(coords);

		//テクスチャ
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);

		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vBuffer);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);

		gl.glColorPointer(4, GL10.GL_FLOAT, 0, cBuffer);
		gl.glEnableClientState(GL10.GL_COLOR_ARRAY);

		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, tBuffer);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		//描画
		gl.glDrawArrays(GL10.GL_TRIANGLES, 0, num * 6);
		//終了
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		// Only texturing and the texture-coordinate array are switched off here; the vertex and
		// color arrays stay enabled after return.
		gl.glDisable(GL10.GL_TEXTURE_2D);
	}

	/**
	 * パーティクルの更新
	 */
	public void update(){
		//パーティクルの更新
		Particle [] particles = mParticles;
		for(int i = 0 ; i < this.mPapacity ; i++){
			//非アクティブはスキップ
			if(!particles[i].mIsActive){
				continue;
			}

			//更新
			particles[i].update();
		}
	}

	/**
	 * パーティクルアクティブフラグの取得
	 * @return true(アクティブ)
	 */
	public boolean isActive(){
		boolean isActive = false;
		for(int i = 0 ; i < this.mPapacity ; i++){
			//アクティブがあれば終了
			if(mParticles[i].mIsActive){
				isActive = true;
				break;
			}
		}
		// Stops at the first active slot; a pool with none active, or with capacity 0, gives
		// false.
		return isActive;
	}
}
