/*
 * Renders the castle map with OpenGL ES 1.0 at a fixed frame pace. On the first surface change
 * after construction, or after drawEnd, it computes aspect adjustments, loads every castle texture
 * into Global.battleInfoDto and raises drawEndFlg; later changes skip that work. Each frame clears
 * the screen and, once drawEndFlg is set, sets an ortho projection offset by the camera position
 * that CastleGLSurfaceView pans, draws through CastlePart unless the battle part is 3, and sleeps
 * out the rest of the frame time. drawEndFlg also gates touch handling in CastleGLSurfaceView.
 */
package com.nordemex.srpg.view;

import android.annotation.SuppressLint;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;

import com.nordemex.srpg.R;
import com.nordemex.srpg.constant.Constant;
import com.nordemex.srpg.gl.GraphicUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.view.castle.CastlePart;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

@SuppressLint("UseSparseArrays")
public class CastleRenderer implements GLSurfaceView.Renderer{
	// サーフェスビューの横幅
	private int width;
	// サーフェスビューの縦幅
	private int height;
	// 描画完了フラグ
	public boolean drawEndFlg = false;
	// フレーム
	public int frameRate = Constant.FRAME_RATE;

	/**
	 * コンストラクタ
	 */
 	public CastleRenderer() {
		super();
	}

	/**
	 * サーフェスクリエイト
	 */
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
	}

	/**
	 * サーフェスチェンジ
	 */
	@Override
	public void onSurfaceChanged(GL10 gl, int w, int h) {
		// 必要なイメージ情報のデータロード
		if(Global.baseActivity!=null && !drawEndFlg){
			// Without an activity nothing loads and drawEndFlg stays false, so frames only clear
			// the screen; the GL handle is shared through Global.
			Global.gl = gl;
			// Only one of adjustX and adjustY is written per load, and the other keeps its earlier
			// value. For 1080 × 1920, tHeight is 1280, not below 1080, so adjustY becomes 1280 /
			// 1080 ≈ 1.19; for 1440 × 1920, adjustX becomes 1440 / 1280 = 1.125.
			int tHeight = (int) (h / 1.5f);
			// 縦長の場合
			if(tHeight < w){
				Global.battleInfoDto.adjustX = w / (float) tHeight;
			}
			// 横長の場合
			else{
				Global.battleInfoDto.adjustY = tHeight / (float) w;
			}
			// 戦闘フィールドサイズ設定
			CastlePart.setMapSize(0f);
			// 戦闘単位サイズ(X,Y)設定
			float tUnitSizeY1 = Global.battleInfoDto.unitSizeY * 1.5f * 1.0f;
			float tUnitSizeY2 = Global.battleInfoDto.unitSizeY * 1.5f * 1.5f;
			// Reduces to unitSizeY × 0.375, read after CastlePart.setMapSize has run; for
			// unitSizeY 0.2 it is (0.45 - 0.3) / 2 = 0.075.
			Global.battleInfoDto.adjustSizeY = (tUnitSizeY2 - tUnitSizeY1) / 2;

			this.width = w;
			this.height = h;
			// 画像テクスチャ読み込み処理
			Global.battleInfoDto.texMap = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), R.drawable.castle_map);
			Global.battleInfoDto.texSelectRange = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), R.drawable.castle_square_01);
			Global.battleInfoDto.texMoveRange = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), R.drawable.castle_square_02);
			Global.battleInfoDto.texBattleBack = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), R.drawable.battle_back_01);
			Global.battleInfoDto.texBattleInfoBack = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), R.drawable.battle_back_00);
			// 数字(細２)
			Global.battleInfoDto.texNumber01 = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), R.drawable.battle_number_01);
			// 数字(太)
			Global.battleInfoDto.texNumber02 = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), R.drawable.battle_number_02);
			Global.battleInfoDto.texBattleParts01 = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), R.drawable.battle_parts_01);
			Global.battleInfoDto.texBattleParts02 = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), R.drawable.battle_parts_02);
			Global.battleInfoDto.texCastleParts01 = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), R.drawable.castle_parts_01);

			// ウェイト表示
			Global.battleInfoDto.texDevCastle = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), R.drawable.motion_141);
			// 注意
			Global.battleInfoDto.texCastleCaution = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), R.drawable.castle_caution);

			// Raised only after every texture has loaded; this opens drawing and touch handling
			// and stops later surface changes from reloading.
			drawEndFlg = true;
		}
	}

	/**
	 * 描画フレーム
	 */
	@Override
	public void onDrawFrame(GL10 gl) {
		// The clear runs on every frame, so until loading ends the screen shows only the clear
		// colour.
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		// frameRate is compared with elapsed milliseconds, so it is the target frame length in ms:
		// with 33 and a 10 ms draw the thread sleeps 23 ms, and a draw longer than frameRate gets
		// no sleep.
		if(Global.baseActivity!=null && drawEndFlg){
			// 計測開始
			long startTime = System.currentTimeMillis();
			gl.glViewport(0,0,width,height);
			gl.glMatrixMode(GL10.GL_PROJECTION);
			gl.glLoadIdentity();
			// Matches the 0..2 by 0..3 coordinates that CastleGLSurfaceView maps touches into.
			gl.glOrthof(0, 2.0f, 0, 3.0f, 0.5f, -0.5f);
			// Looking down -Z from (cameraX, cameraY) shifts the whole scene by the camera offset
			// that touch panning changes.
			GLU.gluLookAt(gl, Global.battleInfoDto.cameraX, Global.battleInfoDto.cameraY, 0.0f, Global.battleInfoDto.cameraX, Global.battleInfoDto.cameraY, -1.0f, 0.0f, 1.0f, 0.5f);
			gl.glMatrixMode(GL10.GL_MODELVIEW);
			// パート3では描画しない
			switch(Global.battleInfoDto.battlePart){
				default:
					CastlePart.execute(gl);
				break;
				// Part 3 leaves the frame cleared with nothing drawn.
				case 3:
				break;
			}
			// 計測終了
			long endTime = (System.currentTimeMillis() - startTime);
			// フレーム時間の方が長い場合
			if(endTime < frameRate){
				// フレーム引く実際の描画時間分待機
				this.sleep(frameRate - (int)endTime);
			}
		}
	}

	public void drawEnd(){
		// Stops drawing and touch handling, and lets the next onSurfaceChanged reload all
		// textures.
		this.drawEndFlg = false;
	}

	/**
	 * スリープ処理
	 * @param pSleepTime
	 */
	private void sleep(int pSleepTime){
		// Skips non-positive times; an interrupt cuts the wait short and is only printed.
		if(pSleepTime > 0){
			try {
				// スレッドスリープ
				Thread.sleep(pSleepTime);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
