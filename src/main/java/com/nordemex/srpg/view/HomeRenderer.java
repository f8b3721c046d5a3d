/*
 * Draws the home screen: a background, one animated figure per party unit in
 * Global.homeUnitDtoList, an optional strength total above each, and at most one advertising
 * figure that walks from right to left. onSurfaceChanged computes unit sizes from the aspect
 * ratio, frees the textures it loaded last time, reloads them and builds two fresh ad units;
 * onDrawFrame uses those results at a fixed frame pace once drawEndFlg is set. HomeGLSurfaceView
 * toggles the strength overlay and reads the ad flags and ad units to hit-test taps; the ad flags
 * are public, and this class only clears them, once the figure leaves the screen.
 */
package com.nordemex.srpg.view;

import android.annotation.SuppressLint;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;

import com.nordemex.srpg.R;
import com.nordemex.srpg.constant.Constant;
import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.gl.GraphicUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.UnitUtil;
import com.nordemex.srpg.view.motion.UnitMotion120;

import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

@SuppressLint("UseSparseArrays")
public class HomeRenderer implements GLSurfaceView.Renderer{
	// サーフェスビューの横幅
	private int width;
	//サーフェスビューの縦幅
	private int height;
	// 画像X拡大割合
	private float adjustX = 1f;
	// 画像Y拡大割合
	private float adjustY = 1f;
	// フレーム
	private int frameRate = Constant.FRAME_RATE;
	// 背景テクスチャ
	private int texBack;
	// 数字テクスチャ
	private int texNumber;
	// 表示フラグ
	private boolean powerDispFlg = false;
	// このレンダラーが読み込んだユニットテクスチャ
	private Map<Integer, Integer> unitTextureMap;
	// ジェム広告表示フラグ
	public boolean adJemFlg = false;
	// レベル広告表示フラグ
	public boolean adLevelFlg = false;
	// 描画完了フラグ
	public boolean drawEndFlg = false;
	// 広告ユニット
	public UnitDto adJemUnitDto;
	// レベル広告ユニット
	public UnitDto adLevelUnitDto;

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
		// Only one of adjustX and adjustY changes per call, and the other keeps its earlier value,
		// 1 at first. For 1080 × 1920, tHeight is 720, below 1920, so adjustY becomes 1920 / 720 ≈
		// 2.67 and unit heights shrink by that factor.
		int tHeight = (int) (w / 1.5f);
		// 縦長の場合
		if(tHeight < h){
			adjustY = h / (float) tHeight;
		}
		// 横長の場合
		else{
			adjustX = tHeight / (float) h;
		}
		this.width = w;
		this.height = h;

		// ユニット横幅X
		float tUnitSizeX = Constant.UNIT_SIZE_X * 0.55f / adjustX;
		// ユニット横幅Y
		float tUnitSizeY = Constant.UNIT_SIZE_Y * 0.55f / adjustY;
		// ユニットサイズ(縦)
		float tUnitSizeY1 = tUnitSizeY * 1.5f * 1.0f;
		float tUnitSizeY2 = tUnitSizeY * 1.5f * 1.3f;
		// Reduces to tUnitSizeY × 0.225: for tUnitSizeY 0.1 it is 0.0225, so a size-3 unit gets
		// battleY 0.3 + 2 × 0.0225 = 0.345.
		float tAdjustSizeY = (tUnitSizeY2 - tUnitSizeY1) / 2;

		// 前回読み込んだテクスチャを削除
		deleteTextures(gl);
		// 背景テクスチャ画像読み込み処理
		texBack = GraphicUtil.loadTexture(gl,Global.baseActivity.getApplicationContext().getResources(), R.drawable.battle_back_01);
		// 数字テクスチャ画像読み込み処理
		texNumber = GraphicUtil.loadTexture(gl,Global.baseActivity.getApplicationContext().getResources(), R.drawable.battle_number_03);
		// ユニットテクスチャマップ作成
		Global.unitTextureMap = new HashMap<Integer, Integer>();
		// The field keeps this renderer's own map so the next deleteTextures frees exactly these
		// textures; deleteTextures has to run before this replacement, while the old map and ad
		// units can still be reached.
		unitTextureMap = Global.unitTextureMap;
		// No once-only guard here. Every surface change deletes the textures of the previous
		// change, then reloads all textures, rebuilds the map and resets the ad units. Unit size
		// scales by 1 + size × 0.3, so size 1 gives 1.95 × tUnitSize. battleY rises by
		// tAdjustSizeY for each size step above 1.
		for(UnitDto tUnitDto: Global.homeUnitDtoList){
			// ユニットサイズ(横)
			tUnitDto.battleUnitSizeX = tUnitSizeX * 1.5f * (1 + (tUnitDto.mUnitDto.size * 0.3f));
			// ユニットサイズ(縦)
			tUnitDto.battleUnitSizeY = tUnitSizeY * 1.5f * (1 + (tUnitDto.mUnitDto.size * 0.3f));
			// ユニットのテクスチャを読み込む
			if(Global.drawableMap.containsKey("motion_" + String.format("%03d", tUnitDto.mUnitDto.unitId)) &&
			   !Global.unitTextureMap.containsKey(tUnitDto.mUnitDto.unitId)){
				// Each unitId is loaded at most once per surface change, so units sharing an id
				// share one texture; the drawable is looked up by the id padded to three digits,
				// so unitId 7 gives motion_007, and an id with no entry loads nothing.
				Global.unitTextureMap.put(
						tUnitDto.mUnitDto.unitId,
						GraphicUtil.loadTexture(gl,Global.baseActivity.getApplicationContext().getResources(),
							Global.drawableMap.get("motion_" + String.format("%03d", tUnitDto.mUnitDto.unitId))
						)
				);
			}
			// 縦位置を設定
			tUnitDto.battleY = 0.3f + ((tUnitDto.mUnitDto.size -1) * tAdjustSizeY);
			// 取得したユニット画像を保持する
			tUnitDto.texture = Global.unitTextureMap.get(tUnitDto.mUnitDto.unitId);
		}
		// 広告画像設定
		adJemUnitDto = new UnitDto();
		// Both ad figures are 1.95 times the scaled unit size and start at x 1.6, right of the
		// 1.5-wide view.
		adJemUnitDto.battleUnitSizeX = tUnitSizeX * 1.5f * 1.3f;
		adJemUnitDto.battleUnitSizeY = tUnitSizeY * 1.5f * 1.3f;
		adJemUnitDto.battleX = 1.6f;
		adJemUnitDto.texture = GraphicUtil.loadTexture(gl,Global.baseActivity.getApplicationContext().getResources(), R.drawable.motion_jem_ad);
		// 広告画像設定(レベル)
		adLevelUnitDto = new UnitDto();
		adLevelUnitDto.battleUnitSizeX = tUnitSizeX * 1.5f * 1.3f;
		adLevelUnitDto.battleUnitSizeY = tUnitSizeY * 1.5f * 1.3f;
		adLevelUnitDto.battleX = 1.6f;
		adLevelUnitDto.texture = GraphicUtil.loadTexture(gl,Global.baseActivity.getApplicationContext().getResources(), R.drawable.motion_level_ad);
		// モーションをセット
		try{
			// A failure here is printed and loading still completes, so an ad unit can end up with
			// no motion.
			adJemUnitDto.unitMotion = new UnitMotion120();
			adJemUnitDto.unitMotion.setUnitDto(adJemUnitDto);
			adLevelUnitDto.unitMotion = new UnitMotion120();
			adLevelUnitDto.unitMotion.setUnitDto(adLevelUnitDto);
		}catch(Exception e){
			e.printStackTrace();
		}
		// Raised on every surface change; this class never lowers it.
		drawEndFlg = true;
	}

	/**
	 * 描画フレーム
	 */
	@Override
	public void onDrawFrame(GL10 gl) {
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		// frameRate is a frame length in milliseconds: a 10 ms draw with frameRate 33 sleeps 23
		// ms, and a slower draw does not sleep at all.
		if(Global.baseActivity!=null && drawEndFlg){
			// 計測開始
			long startTime = System.currentTimeMillis();
			gl.glViewport(0,0,width,height);
			gl.glMatrixMode(GL10.GL_PROJECTION);
			gl.glLoadIdentity();
			// 1.5 wide by 1 high, the same space HomeGLSurfaceView maps touches into; the camera
			// here is fixed.
			gl.glOrthof(0, 1.5f, 0, 1.0f, 0.5f, -0.5f);
			GLU.gluLookAt(gl, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, -1.0f, 0.0f, 1.0f, 0.5f);
			// The background is then given the view's centre (0.75, 0.5) and its full 1.5 × 1
			// extent, and units go at x = 0.17 + (sort - 1) × 0.29, so sort 3 sits at 0.75.
			gl.glMatrixMode(GL10.GL_MODELVIEW);
			// 背景の表示
			GraphicUtil.setBasicTexture(gl, 0.75f, 0.5f, 1.5f, 1.0f, 0f,
					texBack, 0.000f , 0.000f, 0.875f , 0.625f , 1.0f, 1.0f, 1.0f, 1.0f);

			// ユニット表示処理
			for(UnitDto tUnitDto: Global.homeUnitDtoList){
				// ユニット表示
				GraphicUtil.setBasicTexture(
						gl,
						0.17f + ((tUnitDto.tPartyDto.sort -1) * 0.29f),
						tUnitDto.battleY,
						tUnitDto.battleUnitSizeX,
						tUnitDto.battleUnitSizeY,
						0f,
						tUnitDto.texture ,
						UnitUtil.getMoveMotionX(false),
						UnitUtil.getMoveMotionY(tUnitDto.battleMotionCnt),
						0.5f ,
						0.1875f ,
						1.0f,
						1.0f,
						1.0f,
						1.0f
				);
				// モーション＆フレームカウント
				tUnitDto.unitMotion.plusMotion();
				// 強さ表示
				if(powerDispFlg){
					// The total is the sum of seven stats, drawn at y 0.48 with as many digits as
					// its decimal form has, so 1234 is drawn with 4.
					int tNumber = tUnitDto.tUnitDto.hp + tUnitDto.tUnitDto.pAtk + tUnitDto.tUnitDto.mAtk +
								  tUnitDto.tUnitDto.pDef + tUnitDto.tUnitDto.mDef +
								  tUnitDto.tUnitDto.tec + tUnitDto.tUnitDto.agi;
					GraphicUtil.drawNumbers(gl, 0.17f + ((tUnitDto.tPartyDto.sort -1) * 0.29f), 0.48f, 0.06f, 0.06f , texNumber, tNumber, Integer.toString(tNumber).length(), 1.0f, 1.0f, 1.0f, 0.8f);
				}
			}
			// 広告画像表示
			if(adJemFlg){
				// ユニット表示
				GraphicUtil.setBasicTexture(
						gl,
						adJemUnitDto.battleX,
						0.55f,
						adJemUnitDto.battleUnitSizeX,
						adJemUnitDto.battleUnitSizeY,
						0f,
						adJemUnitDto.texture ,
						UnitUtil.getMoveMotionX(false),
						UnitUtil.getMoveMotionY(adJemUnitDto.battleMotionCnt),
						0.5f ,
						0.1875f ,
						1.0f,
						1.0f,
						1.0f,
						1.0f
				);
				// モーション＆フレームカウント
				adJemUnitDto.unitMotion.plusMotion();
				// At 0.005 per frame the figure needs about 380 frames to get from 1.6 to below
				// -0.3, then its flag drops; it keeps that final x until onSurfaceChanged rebuilds
				// it at 1.6.
				adJemUnitDto.battleX = adJemUnitDto.battleX - 0.005f;
				if(adJemUnitDto.battleX < -0.3f){
					adJemFlg = false;
				}
			}
			// レベル広告表示
			else if(adLevelFlg){
				// ユニット表示
				GraphicUtil.setBasicTexture(
						gl,
						adLevelUnitDto.battleX,
						0.55f,
						adLevelUnitDto.battleUnitSizeX,
						adLevelUnitDto.battleUnitSizeY,
						0f,
						adLevelUnitDto.texture ,
						UnitUtil.getMoveMotionX(false),
						UnitUtil.getMoveMotionY(adLevelUnitDto.battleMotionCnt),
						0.5f ,
						0.1875f ,
						1.0f,
						1.0f,
						1.0f,
						1.0f
				);
				// モーション＆フレームカウント
				adLevelUnitDto.unitMotion.plusMotion();
				// Same walk as the gem ad; this branch runs only while adJemFlg is false, so at
				// most one ad figure shows per frame.
				adLevelUnitDto.battleX = adLevelUnitDto.battleX - 0.005f;
				if(adLevelUnitDto.battleX < -0.3f){
					adLevelFlg = false;
				}
			}
			// 計測終了
			long endTime = (System.currentTimeMillis() - startTime);
			// 1フレームの時間より計測時間の方が短い場合
			if(endTime < frameRate){
				// フレーム引く実際の描画時間分待機
				this.sleep(frameRate - (int)endTime);
			}
		}
	}

	/**
	 * 強さ表示切替
	 */
	public void changePowerDisp(){
		// Called by HomeGLSurfaceView on each release that hits no unit.
		powerDispFlg = !powerDispFlg;
	}

	/**
	 * 読み込み済みテクスチャ削除処理
	 * @param gl GL
	 */
	private void deleteTextures(GL10 gl){
		// texBack stays 0 until the first load, so the first surface change has nothing to free.
		if(texBack == 0){
			return;
		}
		// Frees the background and number textures, then each unit texture this renderer loaded
		// and both ad textures; each unitId appears once in the map, so no map entry is freed
		// twice.
		gl.glDeleteTextures(2, new int[]{texBack, texNumber}, 0);
		if(unitTextureMap != null){
			for(Integer tTexture: unitTextureMap.values()){
				gl.glDeleteTextures(1, new int[]{tTexture}, 0);
			}
		}
		if(adJemUnitDto != null){
			gl.glDeleteTextures(1, new int[]{adJemUnitDto.texture}, 0);
		}
		if(adLevelUnitDto != null){
			gl.glDeleteTextures(1, new int[]{adLevelUnitDto.texture}, 0);
		}
	}

	/**
	 * スリープ処理
	 * @param pSleepTime　眠り時間
	 */
	private void sleep(int pSleepTime){
		// Skips non-positive times; an interrupt ends the wait early and is only printed.
		if(pSleepTime > 0){
			try {
				Thread.sleep(pSleepTime);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
