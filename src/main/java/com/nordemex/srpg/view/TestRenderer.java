/*
 * Draws a fixed battle backdrop and character, with each tapped point as a numbered marker. When
 * started, it walks a half-transparent copy of the character through the points in order. x and y
 * are parallel lists guarded by the lock on x. addPoint, clearPoint and backPoint change them
 * while onDrawFrame reads them on the GL thread. logPoint prints each point as an offset from the
 * character's position (0.4, 1.8), in float-array form.
 */
package com.nordemex.srpg.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;

import com.nordemex.srpg.R;
import com.nordemex.srpg.constant.Constant;
import com.nordemex.srpg.gl.GraphicUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class TestRenderer implements GLSurfaceView.Renderer {

	public Context context;
    
    /**
     * The minimum milliseconds per frame. onDrawFrame sleeps off whatever a frame leaves unused.
     */
    public int frameRate = Constant.FRAME_RATE;
    
	private boolean startFlg = false;	// 演出をするかどうか
	private int waitCnt = 0;			// 移動ウェイト
	private int moveCnt = 0;			// どの座標まで描画するか

	/**
	 * Points are paired by index. Each change here synchronizes on x, so the two lists keep equal
	 * lengths.
	 */
	private List<Float> x = Collections.synchronizedList(new ArrayList<Float>());
	private List<Float> y = Collections.synchronizedList(new ArrayList<Float>());
	
	private int width;		// 画像幅
	private int height;		// 画像高さ
	
	private int texPoint;
	private int texNumber;
	private int texBattleBack;
	private int texBattleInfoBack;
	private int texUnit2;
	
    public TestRenderer(Context context){
    	this.context = context;
    }
	
	@Override
	public void onDrawFrame(GL10 gl) {
		
        //画面クリア
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        long baseTime = System.currentTimeMillis();
        
        gl.glViewport(0, 0, width, height);
        
        //射影変換行列へのモデル座標系の設定
        gl.glMatrixMode(GL10.GL_PROJECTION);
        
        //射影変換行列初期化
        gl.glLoadIdentity();
         
        //ビューボリューム設定
        gl.glOrthof(0, 2.0f, 0, 3.0f, 0.5f, -0.5f);
         
        //カメラを原点に設定
        GLU.gluLookAt(gl, 0, 0, 0, 0, 0, -1, 0, 1, 0.5f);
         
        //モデルビュー行列へのモデル座標系の設定
        gl.glMatrixMode(GL10.GL_MODELVIEW);
		
		// バトル背景描画
		GraphicUtil.setBasicTexture(gl,
				1.00f, 2.25f, 2.00f, 1.50f,
				0,
				texBattleBack,
				0, 0,
				0.875f, 0.625f,
				1, 1, 1, 1);
		
		// バトル情報描画
		GraphicUtil.setBasicTexture(gl,
				1.00f, 0.75f, 2.00f, 1.50f,
				0,
				texBattleInfoBack,
				0, 0,
				1, 1,
				1, 1, 1, 1);
		
		// キャラ描画
		GraphicUtil.setBasicTexture(gl,
				0.4f, 2.00f, 0.7f, 0.6f,
				0,
				texUnit2,
				0.5f, 0,
				0.5f, 0.1875f,
				1, 1, 1, 1);
		
		// ポイント位置を描画
        synchronized (x) {
			
			// moveCnt is the index of the point the half-transparent copy is drawn at.
			if(startFlg && x.size() > 0){
				// ポイント削除で範囲外になった場合は先頭へ戻す
				if(moveCnt >= x.size()){
					moveCnt = 0;
				}
				GraphicUtil.setBasicTexture(gl,
						x.get(moveCnt), y.get(moveCnt), 0.7f, 0.6f,
						0,
						texUnit2,
						0.5f, 0,
						0.5f, 0.1875f,
						1, 1, 1, 0.5f);
				// The copy moves one point every 4 frames and wraps to the first point after the
				// last.
				waitCnt++;
				if(waitCnt > 3){
					waitCnt = 0;
					moveCnt++;
					if(x.size() == moveCnt){
						moveCnt = 0;
					}
				}
			}
			
			// Each point gets a black marker, an additive white marker on top, and its index as a
			// number; index 10, for example, draws two digits.
			for(int i = 0; i < x.size(); i++){
				GraphicUtil.setBasicTexture(gl, x.get(i), y.get(i), 0.15f, 0.15f, 0, texPoint, 0, 0, 1, 1, 0, 0, 0, 1.00f);
				GraphicUtil.setAlphaOneTexture(gl, x.get(i), y.get(i), 0.12f, 0.12f, 0, texPoint, 0, 0, 1, 1, 1, 1, 1, 1);
				GraphicUtil.drawNumbers(gl, x.get(i), y.get(i), 0.1f, 0.1f, texNumber, i, Integer.toString(i).length(), 1, 1, 1, 1);
			}
        }

        // Sleeps off the rest of frameRate so frames are no shorter than that.
        long diffTime = System.currentTimeMillis() - baseTime;
        if (diffTime < this.frameRate) {
            this.sleep(this.frameRate - (int)diffTime);
        }
	}
	
	@SuppressLint("UseSparseArrays")
    @Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
        this.width = width;
        this.height = height;
    	
    	// テクスチャ読み込み
        if (texPoint != 0) {
            // A non-zero texPoint marks an earlier load, so all five textures are freed before
            // they are loaded again.
            gl.glDeleteTextures(5, new int[]{texPoint, texNumber, texBattleBack, texBattleInfoBack, texUnit2}, 0);
        }
        texPoint = GraphicUtil.loadTexture(gl, this.context.getResources(), R.drawable.particle_004);
        texNumber = GraphicUtil.loadTexture(gl, this.context.getResources(), R.drawable.battle_number_02);
        texBattleBack = GraphicUtil.loadTexture(gl, this.context.getResources(), R.drawable.battle_back_01);
        texBattleInfoBack = GraphicUtil.loadTexture(gl, this.context.getResources(), R.drawable.battle_back_00);
        texUnit2 = GraphicUtil.loadTexture(gl, this.context.getResources(), R.drawable.motion_003, true);
        
	}

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
	}
    
	/**
	 * ポイント追加
	 * 
	 * @param x
	 * @param y
	 */
	public void addPoint(float x, float y){
		// Called on touch-up. Both adds happen under the lock on x.
		synchronized (this.x) {
			this.x.add(x);
			this.y.add(y);
		}
	}
	
	/**
	 * ポイントリセット
	 */
	public void clearPoint(){
		synchronized (x) {
			this.x.clear();
			this.y.clear();
		}
	}

	/**
	 * 1つ戻す
	 */
	public void backPoint(){
		synchronized (x) {
			// Drops the last point from both lists. With no points, nothing changes.
			if(this.x.size() > 0){
				this.x.remove(this.x.size() - 1);
				this.y.remove(this.y.size() - 1);
			}
		}
	}
	
	/**
	 * 位置ログ出力
	 */
	public void logPoint(){
		
		StringBuilder sbx = new StringBuilder();
		StringBuilder sby = new StringBuilder();
		sbx.append("{");
		sby.append("{");
		String xx, yy;
		for(int i = 0; i < this.x.size(); i++){
			if(i > 0){
				sbx.append(", ");
				sby.append(", ");
			}
			// Offsets are taken from the character at (0.4, 1.8). "000" is appended so the cut to
			// four characters (five with a minus sign) is never short; for example, "-0.5" becomes
			// "-0.5000" and then "-0.50f".
			xx = Float.toString(this.x.get(i) - 0.4f) + "000";
			yy = Float.toString(this.y.get(i) - 1.8f) + "000";
			xx = xx.substring(0, xx.contains("-")?5:4) + "f";
			yy = yy.substring(0, yy.contains("-")?5:4) + "f";
			sbx.append(xx);
			sby.append(yy);
			// Also prints each pair on its own line, numbered from 1.
			System.out.println((i + 1) + " " + xx + " : " + yy);
		}
		sbx.append("}");
		sby.append("}");
		System.out.println(sbx.toString());
		System.out.println(sby.toString());
	}
	
	/**
	 * 動作開始
	 */
	public void startMove(){
		// Toggles the walk on or off. Every call restarts from the first point.
		startFlg = !startFlg;
		moveCnt = 0;
	}
	
	/**
	 * 指定時間スリープ
	 *
	 * @param sleepTime
	 */
	private void sleep(int sleepTime) {
		// Zero or negative times skip the sleep. An interrupt only ends the wait early and prints
		// the trace.
		if (sleepTime > 0) {
			try {
				Thread.sleep(sleepTime);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
