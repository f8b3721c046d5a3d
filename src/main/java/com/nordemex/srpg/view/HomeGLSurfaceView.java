/*
 * Handles touches on the home screen, mapping them into the 1.5 by 1 ortho view that HomeRenderer
 * draws. A gesture that stays within 0.1 in X and 0.15 in Y of its start is a tap: it opens the
 * detail dialog for the unit under the finger, and it starts a rewarded video when it hits the
 * walking ad figure and the ad is ready. Any release that hits no unit, drags included, toggles
 * the renderer's strength overlay. Unlike the castle view, touches are handled without waiting for
 * the renderer's drawEndFlg.
 */
package com.nordemex.srpg.view;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.nordemex.srpg.activity.HomeActivity;
import com.nordemex.srpg.dialog.UnitDetailDialog;
import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.PosUtil;

import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunMovieReward;

/**
 *
 * ホーム画面用GLSurfaceView
 *
 */
public class HomeGLSurfaceView extends GLSurfaceView{
	// サーフェスビューの横幅
	private float width;
	// サーフェスビューの縦幅
	private float height;
	// レンダラー
	private HomeRenderer renderer;
	// タッチドラッグフラグ
	private boolean moveFlg = false;
	// タッチダウンX
	private float touchDownX;
	// タッチダウンy
	private float touchDownY;
	// MRewardインスタンス
	public AdfurikunMovieReward mReward;

	/**
	 * コンストラクタ
	 * @param pContext
	 */
	public HomeGLSurfaceView(Context pContext) {
		super(pContext);
		// フォーカス可能
		setFocusable(true);
	}

	/**
	 * コンストラクタ
	 * @param pContext
	 * @param pAttrs
	 */
	public HomeGLSurfaceView(Context pContext, AttributeSet pAttrs) {
		super(pContext, pAttrs);
		// フォーカス可能
		setFocusable(true);
	}

	/**
	 * レンダラーセット処理
	 */
	@Override
	public void setRenderer(Renderer renderer) {
		super.setRenderer(renderer);
		// Rendererを保持しておく
		this.renderer = (HomeRenderer) renderer;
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
		this.width = w;
		this.height = h;
	}

	/**
	 * タッチイベント
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch at half the width and half the height maps to (0.75, 0.5); Y is flipped so the
		// bottom edge is 0.
		float tOpenGLX = (event.getX() / width) * 1.5f;
		float tOpenGLY = ((event.getY() / height) * -1.0f) + 1.0f;
		// タッチ動作判定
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
		return true;
	}

	/**
	 * レンダラー取得
	 * @return
	 */
	public HomeRenderer getRenderer(){
		return this.renderer;
	}

	/**
	 * タッチダウン
	 * @param pOpenGLX
	 * @param pOpenGLY
	 */
	private void touchActionDown(float pOpenGLX, float pOpenGLY) {
		// 押下フラグ初期化
		moveFlg = false;
		// タッチダウン座標作成
		touchDownX = pOpenGLX;
		touchDownY = pOpenGLY;
	}

	/**
	 * タッチムーブ
	 * @param pOpenGLX
	 * @param pOpenGLY
	 */
	private void touchActionMove(float pOpenGLX, float pOpenGLY) {
		// Only marks the gesture as a drag; the home screen does not pan.
		if(Math.abs(touchDownX - pOpenGLX) > 0.1f || Math.abs(touchDownY - pOpenGLY) > 0.15f){
			moveFlg = true;
		}
	}

	/**
	 * タッチアップ
	 * @param pOpenGLX
	 * @param pOpenGLY
	 */
	private void touchActionUp(float pOpenGLX, float pOpenGLY) {
		boolean hitFlg = false;
		// タップ時の動作
		if(!moveFlg){
			// 選択
			for(UnitDto tUnitDto:Global.homeUnitDtoList){
				// A unit's hit point sits at x = (sort - 1) × 0.29 + 0.2, so sort 2 gives 0.49,
				// and a quarter of the unit's height below battleY, with an extent of 0.08 × size.
				if(PosUtil.rectCollision(
						0.001f, tUnitDto.mUnitDto.size * 0.08f, 0.001f, 0.08f * tUnitDto.mUnitDto.size,
						pOpenGLX, ((tUnitDto.tPartyDto.sort -1) * 0.29f) + 0.2f, pOpenGLY, tUnitDto.battleY - (tUnitDto.battleUnitSizeY / 4))
				){
					// The dialog is created once and kept on HomeActivity; later hits reuse it
					// through setView, and a hit while it is showing changes nothing but still
					// counts as a hit.
					if(((HomeActivity)Global.baseActivity).unitDetailDialog == null){
						((HomeActivity)Global.baseActivity).unitDetailDialog = new UnitDetailDialog(Global.baseActivity, tUnitDto);
						((HomeActivity)Global.baseActivity).unitDetailDialog.show();
					}else{
						if(!((HomeActivity)Global.baseActivity).unitDetailDialog.isShowing()){
							((HomeActivity)Global.baseActivity).unitDetailDialog.setView(tUnitDto);
							((HomeActivity)Global.baseActivity).unitDetailDialog.show();
						}
					}
					hitFlg = true;
					break;
				}
				// すでに当たっている場合
				if(hitFlg){
					break;
				}
			}
			// 広告
			if(mReward != null
			    &&
			    (renderer.adJemFlg || renderer.adLevelFlg)
			){
				// The ad check runs whether or not a unit was hit; when both ad flags are set, the
				// gem figure's current x is used, which is the figure HomeRenderer draws.
				float tAdvertisingX = 0;
				// 出現ユニットの横位置取得
				if(renderer.adJemFlg){
					tAdvertisingX = renderer.adJemUnitDto.battleX;
				}else if(renderer.adLevelFlg){
					tAdvertisingX = renderer.adLevelUnitDto.battleX;
				}
				// 当たり判定
				if(PosUtil.rectCollision(
						0.001f, 0.1f, 0.001f, 0.1f,
						pOpenGLX, tAdvertisingX, pOpenGLY, 0.5f)
				){
					// タッチタイミングでレディの状態をチェックし、trueなら広告再生
					if (mReward.isPrepared()) {
						// If the ad is not ready the tap does nothing and is not retried.
						mReward.play();
					}
				}
			}
		}
		// 選択していない場合
		if(!hitFlg){
			// hitFlg stays false for drags as well, so every drag and every tap off the units
			// flips the overlay.
			renderer.changePowerDisp();
		}
		moveFlg = false;
	}
}
