/*
 * Drives the battle screen's GL drawing on the render thread. onSurfaceChanged does the setup
 * once: it stores the surface size and works out aspect adjustments. It also loads every texture
 * into Global.battleInfoDto, prepares the map and speed settings, and finally raises drawEndFlg.
 * Until that flag is set, onDrawFrame only clears the screen; after that it picks an orthographic
 * projection and camera for the current battlePart, hands drawing to BattlePart or MapPart,
 * advances a blink counter and sleeps to pad each frame. drawEnd lowers the flag, which stops
 * drawing and touch input in BattleGLSurfaceView and lets the next surface change run setup again.
 */
package com.nordemex.srpg.view;

import android.annotation.SuppressLint;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;

import com.nordemex.srpg.R;
import com.nordemex.srpg.constant.Constant;
import com.nordemex.srpg.gl.GraphicUtil;
import com.nordemex.srpg.util.CommonUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.PreferenceUtils;
import com.nordemex.srpg.view.battle.BattlePart;
import com.nordemex.srpg.view.battle.MapPart;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class BattleRenderer implements GLSurfaceView.Renderer {
	
	private int width;
	private int height;
	/**
	 * Public so the touch view can ignore input until setup is done; it also keeps setup from
	 * running while already complete.
	 */
	public boolean drawEndFlg = false;

	public BattleRenderer() {
		
	}
	
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		// Cleared on every frame, even before setup, so the surface shows the clear color rather
		// than stale content.
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		if (Global.baseActivity != null && drawEndFlg) {
			// Taken at the start of the frame so the padding sleep at the end can subtract the
			// time spent drawing.
			long start = System.currentTimeMillis();

			gl.glViewport(0, 0, width, height);
			gl.glMatrixMode(GL10.GL_PROJECTION);
			gl.glLoadIdentity();
	        //平行投影
			if(Global.battleInfoDto.battlePart == 2){
				// Part 2 uses a view 4.4 by 6.6 around the eye at (2.05, 2.2), unlike the 2 by 3
				// view of the other parts.
				gl.glOrthof(-2.2f, 2.2f, -3.3f, 3.3f, 0.5f, -0.5f);
				GLU.gluLookAt(gl, 2.05f, 2.2f, 0.0f, 2.05f, 2.2f, -1.0f, 0.0f, 1.0f, 0.5f);
			} else if(Global.battleInfoDto.battlePart == 3){
				// When zoomed, the view shrinks to 1.6 by 2.4, 80 percent of the normal 2 by 3, so
				// everything appears 1.25 times larger.
				if(Global.battleDto.battleZomeFlg){
					//ズームする場合は端を詰める
					gl.glOrthof(0.0f, 1.6f, 0.0f, 2.4f, 0.5f, -0.5f);
				} else {
					gl.glOrthof(0.0f, 2.0f, 0.0f, 3.0f, 0.5f, -0.5f);
				}
				//カメラ設定
				if(Global.battleDto.cameraMoveFlg
						&& !Global.battleDto.missFlg){
					//視点横軸
					float sposx = Global.battleDto.battleZomeEnemyFlg ? 0.4f : 0.0f;
					// A value in -0.5..0.5 scaled by the shake width below; with a critical hit
					// (0.18) the eye moves up to 0.09 sideways, otherwise up to 0.015.
					float randCameraSize = CommonUtil.random.nextFloat() - 0.5f;
					//視点縦軸（奥行）
					float sposy = Global.battleDto.battleZomeFlg ? 0.2f : 0.0f;
					//振動幅
					float ryCameraSize = Global.battleDto.crtFlg ? 0.18f : 0.03f;
					float rx = ryCameraSize * randCameraSize + sposx;
					float ry = sposy;
					// Vertical shake is added only when the hit deals damage; the look target
					// stays fixed, so only the eye jitters.
					if(Global.battleDto.damage > 0){
						//ランダム振動処理
						float randCameraSize2 = CommonUtil.random.nextFloat() - 0.5f;
						//振動幅
						float cameraSize = Global.battleDto.crtFlg ? 0.18f : 0.03f;
						ry += cameraSize * randCameraSize2;
					}
					GLU.gluLookAt(gl, rx, ry, 0.0f, sposx, sposy, -1.0f, 0.0f, 1.0f, 0.5f);
				} else {
					// Without shake the eye and target share the same x and y offsets, giving a
					// steady view.
					GLU.gluLookAt(gl, Global.battleDto.battleZomeEnemyFlg ? 0.4f : 0.0f, Global.battleDto.battleZomeFlg ? 0.2f : 0.0f, 0.0f, Global.battleDto.battleZomeEnemyFlg ? 0.4f : 0.0f, Global.battleDto.battleZomeFlg ? 0.2f : 0.0f, -1.0f, 0.0f, 1.0f, 0.5f);
				}
			} else {
				// On the map the 2 by 3 view is offset by the scroll position, so cameraX and
				// cameraY, clamped by the touch view, choose the visible part of the map.
				gl.glOrthof(0.0f, 2.0f, 0.0f, 3.0f, 0.5f, -0.5f);
				//基準点は画面中央 ※移動後視点、移動前視点、UP視点（基本的に移動前視点のz座標に-1を入れる）
				GLU.gluLookAt(gl, Global.battleInfoDto.cameraX, Global.battleInfoDto.cameraY, 0.0f, Global.battleInfoDto.cameraX, Global.battleInfoDto.cameraY, -1.0f, 0.0f, 1.0f, 0.5f);
			}
			
			gl.glMatrixMode(GL10.GL_MODELVIEW);
			// An exception from a part's drawing is printed and the frame still finishes, so the
			// blink counter and pacing below keep running.
			try {
				// Any part other than 3, including 2, is drawn by MapPart.
				switch(Global.battleInfoDto.battlePart){
				case 3:
					BattlePart.execute(gl);
					break;
				default:
					MapPart.execute(gl);
					break;
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			//ブリンク用カウント処理 100で０に戻す 点滅してるようにみえる
			Global.battleInfoDto.mapBlinkCnt++;
			if(Global.battleInfoDto.mapBlinkCnt == 100){
				Global.battleInfoDto.mapBlinkCnt = 0;
			}
			
			// frameRate is a minimum frame time in milliseconds: with frameRate 10 and a 4 ms
			// frame the thread sleeps 6 ms; a frame that already took longer gets no sleep.
			long sleep = System.currentTimeMillis() - start;
			if(sleep < Global.frameRate){
				sleep( Global.frameRate - (int)sleep );
			}
		}
	}

	/**
	 * Lowering the flag stops drawing and touch handling and lets onSurfaceChanged run its setup
	 * again on the next surface change.
	 */
	public void drawEnd() {
		drawEndFlg = false;
	}

	@SuppressLint("UseSparseArrays")
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// While the flag is up, later surface changes skip this block, so width and height keep
		// the values from the first setup.
		if (Global.baseActivity != null && !drawEndFlg) {
			// Global.gl keeps this GL handle for code outside the renderer.
			Global.gl = gl;
			
			/*************** 基本情報設定 ***************/
			//座標調整
			int lengthY = (int) (height / 1.5f);
			if (lengthY < width) {
				//横長の場合
				Global.battleInfoDto.adjustX = (float) width / lengthY;
			} else {
				//縦長の場合
				Global.battleInfoDto.adjustY = (float) lengthY / width;
			}
			//マップ設定
			MapPart.setMapSize(0);

			//Y座標の調整幅を設定
			float lengthSizeRangeMin = Global.battleInfoDto.unitSizeY * 1.5f * 1.0f;
			// Computed after setMapSize(0); the spread is unitSizeY × 1.5 × 0.3, halved, i.e.
			// 0.225 × unitSizeY, e.g. 0.045 for unitSizeY 0.2.
			float lengthSizeRangeMax = Global.battleInfoDto.unitSizeY * 1.5f * 1.3f;
			Global.battleInfoDto.adjustSizeY = (lengthSizeRangeMax - lengthSizeRangeMin) / 2f;
			
			this.width = width;
			this.height = height;

			/*************** 最初に全テクスチャをロード 注※マップも ***************/
			Global.battleInfoDto.texMap = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), Global.drawableMap.get("battle_map_" + String.format("%03d", Global.battleInfoDto.stageInfoDto.mStageDto.patternId)));
			Global.battleInfoDto.texMoveRange = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), R.drawable.battle_range_01);
			Global.battleInfoDto.texAllyAtk = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), R.drawable.battle_range_02);
			Global.battleInfoDto.texAllySkill = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), R.drawable.battle_range_05);
			Global.battleInfoDto.texEnemyMove = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), R.drawable.battle_range_03);
			Global.battleInfoDto.texEnemyAtk = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), R.drawable.battle_range_04);
			Global.battleInfoDto.texBattleInfoBack = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), R.drawable.battle_back_00);
			Global.battleInfoDto.texNumber01 = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), R.drawable.battle_number_01);
			Global.battleInfoDto.texNumber02 = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), R.drawable.battle_number_02);
			Global.battleInfoDto.texBattleParts01 = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), R.drawable.battle_parts_01);
			Global.battleInfoDto.texBattleParts02 = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), R.drawable.battle_parts_02);
			Global.battleInfoDto.texParticle001 = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), R.drawable.particle_001);
			Global.battleInfoDto.texParticle002 = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), R.drawable.particle_002);
			Global.battleInfoDto.texParticle003 = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), R.drawable.particle_003);
			Global.battleInfoDto.texParticle004 = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), R.drawable.particle_004);
			Global.battleInfoDto.texParticle005 = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), R.drawable.particle_005);
			Global.battleInfoDto.texParticle006 = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), R.drawable.particle_006);
			Global.battleInfoDto.texParticle007 = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), R.drawable.particle_007);
			Global.battleInfoDto.texParticle008 = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), R.drawable.particle_008);
			Global.battleInfoDto.texParticle009 = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), R.drawable.particle_009);
			Global.battleInfoDto.texParticle010 = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), R.drawable.particle_010);
			Global.battleInfoDto.texParticle011 = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), R.drawable.particle_011);
			Global.battleInfoDto.texParticle012 = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), R.drawable.particle_012);
			Global.battleInfoDto.texParticle013 = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), R.drawable.particle_013);
			Global.battleInfoDto.texParticle014 = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), R.drawable.particle_014);
			Global.battleInfoDto.texParticle015 = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), R.drawable.particle_015);
			Global.battleInfoDto.texParticle016 = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), R.drawable.particle_016);
			Global.battleInfoDto.texParticle017 = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), R.drawable.particle_017);
			Global.battleInfoDto.texParticle018 = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), R.drawable.particle_018);
			Global.battleInfoDto.texParticle019 = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), R.drawable.particle_019);
			Global.battleInfoDto.texParticle020 = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), R.drawable.particle_020);
			Global.battleInfoDto.texParticle021 = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), R.drawable.particle_021);
			Global.battleInfoDto.texParticle022 = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), R.drawable.particle_022);
			Global.battleInfoDto.texBattleBack01 = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), R.drawable.battle_back_01);
			Global.battleInfoDto.texBattleBack02 = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), R.drawable.battle_back_02);
			Global.battleInfoDto.texBattleBack03 = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), R.drawable.battle_back_03);
			Global.battleInfoDto.texBattleBack04 = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), R.drawable.battle_back_04);
			Global.battleInfoDto.texBattleBack05 = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), R.drawable.battle_back_05);
			Global.battleInfoDto.texBattleBack06 = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), R.drawable.battle_back_06);
			//設定なし
			Global.battleInfoDto.texBattleBack = 0;
			
			/*************** マップユニット位置確定処理起動 ***************/
			MapPart.setMapInfo(gl);

			/*************** 設定情報 ***************/
			Global.battleSpeed = PreferenceUtils.getInt(Global.baseActivity.getApplicationContext(), "BATTLE_SPEED");
			// Speed setting 1 gives a 10 ms minimum frame time; any other value uses
			// Constant.FRAME_RATE.
			Global.frameRate = Global.battleSpeed == 1 ? 10 : Constant.FRAME_RATE;
			
			/*************** 戦闘区分により戦闘パートから開始 ***************/
			if(Global.battleInfoDto.stageInfoDto.battleKbn == 2
					|| Global.battleInfoDto.stageInfoDto.battleKbn == 4
					|| Global.battleInfoDto.stageInfoDto.battleKbn == 6){
				MapPart.startBattlePart(Global.battleInfoDto.allyUnitDtoList.get(0), Global.battleInfoDto.enemyUnitDtoList.get(0));
				Global.battleInfoDto.battlePart = 3;
			}
			
			// Raised last so no frame is drawn and no touch is handled before the setup above has
			// finished.
			drawEndFlg = true;
		}
	}

	/**
	 * 指定ミリ秒間スリープした後に処理を再開する
	 * @param time ミリ秒
	 */
	private void sleep(int time){
		// Zero or negative times return at once; an interrupt is printed and the frame ends early.
		if(time > 0){
			try {
				Thread.sleep(time);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

}
