/*
 * Turns touches on the castle screen into OpenGL coordinates and uses them either to pan the
 * shared camera in Global.battleInfoDto or, on a short tap, to select a map position through
 * CastlePart. Touches are ignored until the paired CastleRenderer has finished loading and raised
 * drawEndFlg. A gesture runs down, then moves, then up: down records the start point, each move
 * pans by the change since the previous event, and up counts as a tap only if no move left the 0.1
 * X or 0.15 Y box around the start point. Battle part 4 adds its own selection path and holds
 * panning back until the drag leaves that box.
 */
package com.nordemex.srpg.view;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.view.castle.CastlePart;

public class CastleGLSurfaceView extends GLSurfaceView{
	// サーフェスビューの横幅
	private float width;
	// サーフェスビューの縦幅
	private float height;
	// レンダラー
	private CastleRenderer renderer;
	// タッチドラッグフラグ
	private boolean moveFlg = false;
	// ミサイル移動フラグ
	private boolean missaileMoveFlg = false;
	// ミサイルのタッチフラグ
	private boolean isMissaileTouchFlg = false;
	// タッチダウンX
	private float touchDownX;
	// タッチダウンy
	private float touchDownY;
	// タッチムーブX
	private float touchMoveX;
	// タッチムーブY
	private float touchMoveY;

	/**
	 * コンストラクタ
	 * @param pContext
	 */
	public CastleGLSurfaceView(Context pContext) {
		super(pContext);
		setFocusable(true);
	}

	/**
	 * コンストラクタ
	 * @param pContext
	 * @param pAttrs
	 */
	public CastleGLSurfaceView(Context pContext, AttributeSet pAttrs) {
		super(pContext, pAttrs);
		setFocusable(true);
	}

	/**
	 * レンダラーセット処理
	 */
	@Override
	public void setRenderer(Renderer renderer) {
		super.setRenderer(renderer);
		// The cast throws ClassCastException for any other renderer type, after super.setRenderer
		// has already accepted it.
		this.renderer = (CastleRenderer) renderer;
	}

	/**
	 * サーフェスクリエイト
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		super.surfaceCreated(holder);
	}

	/**
	 * サーフェスチェンジ
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		super.surfaceChanged(holder, format, w, h);
		// Kept in pixels so onTouchEvent can scale raw touch positions; both are zero until the
		// first surface change.
		width = w;
		height = h;
	}

	/**
	 * タッチイベント
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// レンダラー初期化終了
		if(renderer.drawEndFlg){
			// Maps pixels onto the 0..2 by 0..3 ortho view with Y flipped so the bottom edge is 0;
			// a touch at half the width and a quarter of the height gives (1.0, 2.25).
			float tOpenGLX = (event.getX() / width) * 2.0f;
			float tOpenGLY = ((event.getY() / height) * -3.0f) + 3.0f;
			// getAction is not masked, so multi-pointer and cancel events match no case and are
			// consumed without effect.
			switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				this.touchActionDown(tOpenGLX, tOpenGLY);
				break;
			case MotionEvent.ACTION_UP:
				this.touchActionUp(tOpenGLX, tOpenGLY);
				break;
			case MotionEvent.ACTION_MOVE:
				this.touchActionMove(tOpenGLX, tOpenGLY);
				break;
			}
		}
		return true;
	}

	/**
	 * タッチダウン
	 * @param pOpenGLX
	 * @param pOpenGLY
	 */
	private void touchActionDown(float pOpenGLX, float pOpenGLY) {
		isMissaileTouchFlg = false;
		moveFlg = false;
		// ミサイル選択時の処理
		if(Global.battleInfoDto.battlePart == 4){
			// The result is kept so touchActionUp can pass it back on release; the thread
			// delivering touches then blocks for 20 ms.
			isMissaileTouchFlg = CastlePart.touchPredatorPosition(pOpenGLX, pOpenGLY, true, false);
			this.sleep(20);
		}
		touchDownX = pOpenGLX;
		touchDownY = pOpenGLY;
		// Seeding the last-move point with the down point makes the first pan step measure from
		// where the finger landed.
		touchMoveX = pOpenGLX;
		touchMoveY = pOpenGLY;
	}

	/**
	 * タッチムーブ
	 * @param pOpenGLX
	 * @param pOpenGLY
	 */
	private void touchActionMove(float pOpenGLX, float pOpenGLY) {
		if(Global.battleInfoDto.battlePart == 1){
			movePosition(pOpenGLX, pOpenGLY);
		}else if(Global.battleInfoDto.battlePart == 4){
			// In part 4 the event that first leaves the threshold box only arms the flag and does
			// not pan; panning starts with the next move.
			if(!missaileMoveFlg){
				if(Math.abs(touchDownX - pOpenGLX) > 0.1f || Math.abs(touchDownY - pOpenGLY) > 0.15f){
					missaileMoveFlg = true;
				}
			}else{
				movePosition(pOpenGLX, pOpenGLY);
			}
		}
		// Must stay after movePosition, which needs the previous point to compute this event's
		// step; it is updated even when nothing pans, so a later pan starts from the current
		// finger position instead of jumping.
		touchMoveX = pOpenGLX;
		touchMoveY = pOpenGLY;

	}

	/**
	 * ポジション移動
	 * @param pOpenGLX
	 * @param pOpenGLY
	 */
	private void movePosition(float pOpenGLX, float pOpenGLY) {
		// The camera moves opposite to the finger: dragging right by 0.2 lowers cameraX by 0.2, so
		// the map follows the finger. X is clamped to [-2 × squareSizeX, (squareWidth + 3) ×
		// squareSizeX - 2]; the 2 here and the 3 used for Y equal the width and height of the
		// ortho view.
		Global.battleInfoDto.cameraX = Global.battleInfoDto.cameraX + (touchMoveX - pOpenGLX);
		if(Global.battleInfoDto.cameraX < -Global.battleInfoDto.squareSizeX * 2){
			Global.battleInfoDto.cameraX = -Global.battleInfoDto.squareSizeX * 2;
		}
		if(Global.battleInfoDto.cameraX > (Global.battleInfoDto.squareWidth + 3) * Global.battleInfoDto.squareSizeX - 2 ){
			Global.battleInfoDto.cameraX = (Global.battleInfoDto.squareWidth + 3) * Global.battleInfoDto.squareSizeX - 2;
		}
		Global.battleInfoDto.cameraY = Global.battleInfoDto.cameraY + (touchMoveY - pOpenGLY);
		if(Global.battleInfoDto.cameraY < -Global.battleInfoDto.squareSizeY * 2){
			Global.battleInfoDto.cameraY = -Global.battleInfoDto.squareSizeY * 2;
		}
		if(Global.battleInfoDto.cameraY > ((Global.battleInfoDto.squareHeight + 3) * Global.battleInfoDto.squareSizeY) - 3){
			Global.battleInfoDto.cameraY = ((Global.battleInfoDto.squareHeight + 3) * Global.battleInfoDto.squareSizeY) - 3;
		}
		// Small drags in part 1 still pan the camera but leave moveFlg false, so their release
		// still counts as a tap.
		if(Math.abs(touchDownX - pOpenGLX) > 0.1f || Math.abs(touchDownY - pOpenGLY) > 0.15f){
			moveFlg = true;
		}
	}

	/**
	 * スリープ処理
	 * @param pSleepTime
	 */
	private void sleep(int pSleepTime){
		// Non-positive times skip the wait; an interrupt ends it early and is only printed.
		if(pSleepTime > 0){
			try {
				// スレッドスリープ
				Thread.sleep(pSleepTime);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * タッチアップ
	 * @param pOpenGLX
	 * @param pOpenGLY
	 */
	private void touchActionUp(float pOpenGLX, float pOpenGLY) {
		// Both flags are cleared after every release, tap or drag, so the next gesture starts
		// fresh.
		if(!moveFlg){
			if(Global.battleInfoDto.battlePart == 4){
				isMissaileTouchFlg = CastlePart.touchPredatorPosition(pOpenGLX, pOpenGLY, false, isMissaileTouchFlg);
				missaileMoveFlg = false;
			}else{
				CastlePart.touchPosition(false, pOpenGLX, pOpenGLY);
			}
		}
		moveFlg = false;
		missaileMoveFlg = false;
	}

	/**
	 * レンダラー取得
	 * @return
	 */
	public CastleRenderer getRenderer(){
		return this.renderer;
	}
}
