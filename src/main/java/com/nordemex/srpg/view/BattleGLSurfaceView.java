/*
 * Turns raw touch events on the battle surface into map scrolling, tap notifications and pinch
 * zoom. onTouchEvent converts pixel positions into a logical space 2 wide and 3 high with y
 * pointing up. It then routes a single finger to touchActionDown, touchActionMove or
 * touchActionUp, and two fingers to pinchActionMove. Input is ignored until the attached
 * BattleRenderer has finished its setup, and the handlers only act while
 * Global.battleInfoDto.battlePart is 1. They write the camera position and selection state that
 * the renderer reads when it draws.
 */
package com.nordemex.srpg.view;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.nordemex.srpg.constant.Constant;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.UnitUtil;
import com.nordemex.srpg.view.battle.MapPart;

public class BattleGLSurfaceView extends GLSurfaceView {
	
	/**
	 * Where the current gesture started; a slide farther than the threshold from here hides the
	 * unit box.
	 */
	private float touchDownX;
	private float touchDownY;
	/**
	 * Previous finger position, so each move scrolls only by the change since the last event.
	 */
	private float touchMoveX;
	private float touchMoveY;
	/**
	 * Pinch baseline; all four at zero means no baseline has been recorded yet for this gesture.
	 */
	private float pinchMoveX1 = 0;
	private float pinchMoveY1 = 0;
	private float pinchMoveX2 = 0;
	private float pinchMoveY2 = 0;
	private boolean pinchFlg = false;
	private BattleRenderer renderer;
	/**
	 * Current zoom step, kept between -15 and 15; the map size passed to MapPart is this step
	 * times Constant.MAP_SCALE_SIZE.
	 */
	private int scaleKbn = 0;
	/**
	 * Surface size in pixels from surfaceChanged, used as the divisor when scaling touch positions
	 * into logical coordinates.
	 */
	private float width;
	private float height;

	public BattleGLSurfaceView(Context context) {
		super(context);
		setFocusable(true);
	}
	
	public BattleGLSurfaceView(Context context, AttributeSet attribute_set) {
		super(context, attribute_set);
		setFocusable(true);
	}
	
	@Override
    public void setRenderer(Renderer renderer) {
		super.setRenderer(renderer);
        // The renderer must be a BattleRenderer; any other type makes this cast throw after the
        // base class has already taken it.
        this.renderer = (BattleRenderer)renderer;
    }
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		super.surfaceCreated(holder);
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		super.surfaceChanged(holder, format, w, h);
		this.width = w;
		this.height = h;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A new gesture or a cancelled one always clears any pinch left from before.
		if (event.getAction() == MotionEvent.ACTION_DOWN
				|| event.getAction() == MotionEvent.ACTION_CANCEL) {
			pinchFlg = false;
			setPinch(0, 0, 0, 0);
		}
		// Until the renderer sets drawEndFlg at the end of its setup, and while a turn is ending,
		// events are consumed but do nothing.
		if (renderer.drawEndFlg) {
			if (!Global.battleInfoDto.actionTurnEndFlg && !Global.battleInfoDto.turnEndFlg) {
				//実座標から論理座標に変換
		        final float tx = event.getX() / width * 2.0f;
		        final float ty = -event.getY() / height * 3.0f + 3.0f;
		        float tx2 = 0;
		        float ty2 = 0;
		        
		        //タッチ地点が２点か調べる
		        float tx3 = 0;
		        float ty3 = 0;
		        int pointers = MotionEventCompat.getPointerCount(event);
		        // Once two pointers are seen, the gesture stays a pinch until it ends.
		        if (pointers >= 2) {
		        	tx2 = MotionEventCompat.getX(event, 0) / width * 2.0f;
		        	ty2 = -MotionEventCompat.getY(event, 0) / height * 3.0f + 3.0f;
		        	tx3 = MotionEventCompat.getX(event, 1) / width * 2.0f;
		        	ty3 = -MotionEventCompat.getY(event, 1) / height * 3.0f + 3.0f;
		        	pinchFlg = true;
				}
		
				// getAction is compared without masking, so only plain DOWN, UP and MOVE codes
				// reach a handler; other codes, such as a second finger going down, pass through
				// with no effect.
				switch (event.getAction()){
		         case MotionEvent.ACTION_DOWN:
		        	 touchActionDown(tx, ty);
		             break;
		         case MotionEvent.ACTION_UP:
		             // Lifting the last finger after a pinch only clears the pinch, so the end of
		             // a zoom is not read as a tap on the map.
		             if (pinchFlg) {
		            	 pinchFlg = false;
		            	 setPinch(0, 0, 0, 0);
			         } else {
			        	 touchActionUp(tx, ty);
			         }
		             break;
		         case MotionEvent.ACTION_MOVE:
		        	 if (pinchFlg) {
		                 // Pointer 0 is passed first when it has the smaller x or the smaller y,
		                 // otherwise pointer 1; pinchActionMove relies on this order to tell
		                 // fingers closing from fingers spreading.
		                 if (tx2 < tx3 || ty2 < ty3) {
		                	 pinchActionMove(tx2, ty2, tx3, ty3);
			           	 } else {
			            	 pinchActionMove(tx3, ty3, tx2, ty2);
			        	 }
		        	 } else {
		        		 touchActionMove(tx, ty);
		        	 }
		             break;
		     	}
			}
		}
		return true;
	}
	
	/**
	 * タッチした（座標を取得する）
	 * @param x
	 * @param y
	 */
	public void touchActionDown(float x, float y) {
		if (Global.battleInfoDto.battlePart == 1) {
			// MapPart receives true here on press and false on release from touchActionUp, each
			// with the logical position.
			MapPart.touchPosition(true, x, y);
		}
		touchDownX = x;
		touchDownY = y;
		touchMoveX = x;
		touchMoveY = y;
	}
	
	/**
	 * スライドした（タッチ後一定の移動距離以上あった場合はユニットボックスを非表示にする）
	 * 	スライドで位置を変更する
	 * @param x
	 * @param y
	 */
	public void touchActionMove(float x, float y) {
		if (Global.battleInfoDto.battlePart == 1) {
			//スクロール処理
			Global.battleInfoDto.cameraX += touchMoveX - x;
			// cameraX stays between two squares left of the map and the point where the 2-wide
			// view shows two squares past its right edge; e.g. squareSizeX 0.2 and squareWidth 10
			// give the range -0.4 to 0.4.
			if(Global.battleInfoDto.cameraX < (-2f * Global.battleInfoDto.squareSizeX)) {
				Global.battleInfoDto.cameraX = -2f * Global.battleInfoDto.squareSizeX;
			}
			if(Global.battleInfoDto.cameraX > (Global.battleInfoDto.squareSizeX * (Global.battleInfoDto.squareWidth + 2)) - 2.0f) {
				Global.battleInfoDto.cameraX = (Global.battleInfoDto.squareSizeX * (Global.battleInfoDto.squareWidth + 2)) - 2.0f;
			}
			Global.battleInfoDto.cameraY += touchMoveY - y;
			if(Global.battleInfoDto.cameraY < (-2f * Global.battleInfoDto.squareSizeY)) {
				Global.battleInfoDto.cameraY = -2f * Global.battleInfoDto.squareSizeY;
			}
			// The same clamp on y uses the view height of 3 instead of the width of 2.
			if(Global.battleInfoDto.cameraY > (Global.battleInfoDto.squareSizeY * (Global.battleInfoDto.squareHeight + 2)) - 3.0f) {
				Global.battleInfoDto.cameraY = (Global.battleInfoDto.squareSizeY * (Global.battleInfoDto.squareHeight + 2)) - 3.0f;
			}
			//スライドしたらユニットボックスを非表示にする
			if (Math.abs(touchDownX - x) > 0.1f
					|| Math.abs(touchDownY - y) > 0.15f
					) {
				UnitUtil.clearMovePostionDown();
				UnitUtil.clearAtkTargetPostionDown();
				UnitUtil.clearUnitPostionDown();
				UnitUtil.clearSkillTargetPostionDown();
				Global.battleInfoDto.touchDownNoUnitBoxFlg = false;
			}
		}
		// Updated in every part, so scrolling after a return to the map starts from the last
		// finger position.
		touchMoveX = x;
		touchMoveY = y;
	}

	/**
	 * タッチを離した
	 * @param x
	 * @param y
	 */
	public void touchActionUp(float x, float y) {
		if (Global.battleInfoDto.battlePart == 1) {
			MapPart.touchPosition(false, x, y);
		}
	}
	
	/**
	 * ピンチした ※どっちか片方の指でもタッチが発動（同時ではない）するためピンチにも入ってしまうので注意
	 * 	ピンチイン・ピンチアウトで拡大率を変更する
	 * @param x1
	 * @param y1
	 * @param x2
	 * @param y2
	 */
	public void pinchActionMove(float x1, float y1, float x2, float y2) {
		if (Global.battleInfoDto.battlePart == 1) {
			// The first two-finger move only records the baseline; zoom steps are judged against
			// it on later moves.
			if (pinchMoveX1 == 0
					&& pinchMoveY1 == 0
					&& pinchMoveX2 == 0
					&& pinchMoveY2 == 0) {
				setPinch(x1, y1, x2, y2);
			} else {
				//GL座標 左上：0,3 右下：2,0 センタ：1,1.5
				if ((x1 - pinchMoveX1 > Constant.MAP_PINCH_SIZE
							&& pinchMoveX2 - x2 > Constant.MAP_PINCH_SIZE
							)
					|| (y1 - pinchMoveY1 > Constant.MAP_PINCH_SIZE
							&& pinchMoveY2 - y2 > Constant.MAP_PINCH_SIZE
							)
					) {
					//ピンチイン
					if (scaleKbn != -15) {
						scaleKbn--;
						MapPart.setMapSize(scaleKbn * Constant.MAP_SCALE_SIZE);
						setPinch(x1, y1, x2, y2);
					}
				} else if ((x2 - pinchMoveX2 > Constant.MAP_PINCH_SIZE
						&& pinchMoveX1 - x1 > Constant.MAP_PINCH_SIZE
						)
				|| (y2 - pinchMoveY2 > Constant.MAP_PINCH_SIZE
						&& pinchMoveY1 - y1 > Constant.MAP_PINCH_SIZE
						)
				) {
				//ピンチアウト
					if (scaleKbn != 15) {
						scaleKbn++;
						MapPart.setMapSize(scaleKbn * Constant.MAP_SCALE_SIZE);
						setPinch(x1, y1, x2, y2);
					}
				}
			}
		}
	}
	
	private void setPinch(float pinchMoveX1, float pinchMoveY1, float pinchMoveX2, float pinchMoveY2){
		this.pinchMoveX1 = pinchMoveX1;
		this.pinchMoveY1 = pinchMoveY1;
		this.pinchMoveX2 = pinchMoveX2;
		this.pinchMoveY2 = pinchMoveY2;
	}

	public BattleRenderer getRenderer() {
		return renderer;
	}

}
