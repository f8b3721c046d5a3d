/*
 * Draws the summon animation in an orthographic 1.5 by 1.0 space at about 30 frames per second. A
 * sprite plays a countdown, then each summoned unit or item is thrown along a fixed arc with
 * particles, and the listener is called after the last one. Callers set summonKbn, the matching
 * list and the listener. onSurfaceChanged sets the aspect factors and loads the sprite texture. On
 * the first frame that has a list, onDrawFrame loads one texture and one Counter per entry.
 * countDown, frame and drawIndex are shared state that onDrawFrame, countDownMoai and throwing
 * advance together.
 */
package com.nordemex.srpg.view;

import android.annotation.SuppressLint;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;

import com.nordemex.srpg.R;
import com.nordemex.srpg.api.response.ItemGetResponse;
import com.nordemex.srpg.api.response.child.Unit;
import com.nordemex.srpg.constant.Constant;
import com.nordemex.srpg.gl.Counter;
import com.nordemex.srpg.gl.GraphicUtil;
import com.nordemex.srpg.gl.ParticleSystem;
import com.nordemex.srpg.listener.CommonListener;
import com.nordemex.srpg.util.CommonUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.SoundUtil;
import com.nordemex.srpg.util.UnitUtil;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 召喚演出を描画するレンダラ
 *
 */
public class SummonRenderer implements GLSurfaceView.Renderer {

	/** 最小フレーム間間隔(ms) 30FPS 最小単位にする */
	private int frameRate = 1000 / 30;
	/** X座標 */
	private static float moaiX = 1.48f;
	/** Y座標 */
	private static float moaiY = 0.68f;
    /** X座標調整 */
	private float adjustX = 1f;
	/** Y座標調整 */
	private float adjustY = 1f;
    /** X軸横幅 */
    private float sizeX;
    /** Y軸横幅 */
    private float sizeY;
    /** X軸横幅 */
    private float moaiSizeX;
    /** Y軸横幅 */
    private float moaiSizeY;
    /** 画像幅 */
    private int width;
    /** 画像高さ */
    private int height;
    /** モアイ描画管理 */
    private int texMoai;
    /** 画像ID管理 */
    private List<Integer> texList;
    /** カウンタ管理List */
    private List<Counter> counterList;
    /** ガチャユニットリスト */
    private List<Unit> unitList;
    /** ガチャアイテムリスト */
    private List<ItemGetResponse.ItemGetResult> itemList;
    /** 抽選種別 */
    private int summonKbn;
	/** カウントダウン */
	private int countDown = 60;
	/** フレーム */
	private int frame = 0;
	/** 画像表示Index */
	private int drawIndex = 0;
	/** 移動座標X */
	private float moveX[] = new float[]{1.1f, 1.0f, 0.91f, 0.83f, 0.76f, 0.7f, 0.64f, 0.59f, 0.54f, 0.49f, 0.44f, 0.39f, 0.34f, 0.29f, 0.24f, 0.19f, 0.14f, 0.09f, 0.04f, -0.01f, -0.06f, -0.11f};
	/** 移動座標Y */
	private float moveY[] = new float[]{0.3f, 0.4f, 0.49f, 0.57f, 0.64f, 0.7f, 0.75f, 0.79f, 0.82f, 0.84f, 0.85f, 0.86f, 0.85f, 0.84f, 0.82f, 0.79f, 0.75f, 0.7f, 0.64f, 0.57f, 0.49f, 0.4f};
	/** 終了フラグ */
	private boolean endFlg = false;
	/** 共通リスナー */
    private CommonListener commonListener;
    
    /**
     * コンストラクタ
     *
     */
    public SummonRenderer(){
    }

    /**
     * While no list has been set, countDown stays at 60 and the idle pose is drawn. After that,
     * countDown drops by 2 per frame (once here and once in countDownMoai), so the countdown shows
     * the odd values 59 to 1 over 30 frames. From 0 downwards the entries are thrown.
     */
    @Override
	public void onDrawFrame(GL10 gl) {
        // バック画像領域バインド
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        // Only the clear runs while Global.baseActivity is null, and the frame is not throttled.
        if(Global.baseActivity == null){
        	return;
        }
		// タイマーセット
		long baseTime = System.currentTimeMillis();
		// width and height come from onSurfaceChanged. The ortho volume below maps the viewport to
		// x 0–1.5 and y 0–1.
		gl.glViewport(0, 0, width, height);
		// 射影変換行列へのモデル座標系の設定
		gl.glMatrixMode(GL10.GL_PROJECTION);
		// 射影変換行列初期化
		gl.glLoadIdentity();
		// ビューボリューム設定
		gl.glOrthof(0, 1.5f, 0, 1.0f, 0.5f, -0.5f);
		// カメラを原点に設定
		GLU.gluLookAt(gl, 0, 0, 0, 0, 0, -1, 0, 1, 0.5f);
		// モデルビュー行列へのモデル座標系の設定
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		
		// ガチャ種別が1の場合ユニット
		if(this.summonKbn == 1){
			
	        // ロードテクスチャ
			if(this.unitList != null){
				
				// 初期セット
				if(this.texList == null){
					// texList doubles as the loaded flag. It stays null until a list exists, and
					// the loop fills texList and counterList in list order, so drawIndex selects
					// matching entries in both.
					this.texList = new ArrayList<Integer>();
					this.counterList = new ArrayList<Counter>();
					// Unit images are 1.2 times Constant.UNIT_SIZE_Y on both axes, divided by the
					// aspect factors so they keep their shape. Items below use 0.8.
					this.sizeX = Constant.UNIT_SIZE_Y * 1.2f / this.adjustX;
					this.sizeY = Constant.UNIT_SIZE_Y * 1.2f / this.adjustY;
					// The texture key is "unit_l_" plus unit_id zero-padded to three digits; for
					// example, "7" gives unit_l_007. A non-numeric unit_id or rank throws
					// NumberFormatException.
					for(Unit unit : this.unitList){
						// テクスチャロード
						this.texList.add(GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), Global.drawableMap.get(new StringBuilder("unit_l_").append(String.format("%03d", Integer.parseInt(unit.unit_id))).toString())));
						// カウンタロード
						this.counterList.add(getCounter(gl, Integer.parseInt(unit.rank)));
					}
				}
				// カウントダウン
				countDown--;
			}
		}else{
			// ロードテクスチャ
			if(this.itemList != null){
				
				// 初期セット
				if(this.texList == null){
					this.texList = new ArrayList<Integer>();
					this.counterList = new ArrayList<Counter>();
					this.sizeX = Constant.UNIT_SIZE_Y * 0.8f / this.adjustX;
					this.sizeY = Constant.UNIT_SIZE_Y * 0.8f / this.adjustY;
					// Same as the unit branch, with key "item_" plus the padded item_id; for
					// example, "12" gives item_012.
					for(ItemGetResponse.ItemGetResult item : this.itemList){
						// テクスチャロード
						this.texList.add(GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), Global.drawableMap.get(new StringBuilder("item_").append(String.format("%03d", Integer.parseInt(item.item_id))).toString())));
						// カウンタロード
						this.counterList.add(getCounter(gl, Integer.parseInt(item.rank)));
					}
				}
				// カウントダウン
				countDown--;
			}
		}
		
		// カウントダウン開始第一フレーム
		if(countDown == 60){
			// Reached only while no list has been set, because the decrement above runs first. The
			// sprite shows the cell at texture origin (0,0), 0.5 wide and 0.1875 high.
			GraphicUtil.setBasicTexture(gl, moaiX, moaiY, moaiSizeX, moaiSizeY, 0, texMoai, 0.0f, 0.0f, 0.5f, 0.1875f, 1.0f, 1.0f, 1.0f, 1.0f);
		}else if(countDown > 0){
			// カウントダウン
			countDownMoai(gl);
		}else if(texList != null && texList.size() != 0){
			// スロットキャラ描画
			GraphicUtil.setBasicTexture(gl, moaiX, moaiY, moaiSizeX, moaiSizeY, 0, texMoai, 0.5f, UnitUtil.getHitMotionY(), 0.5f, 0.1875f, 1.0f, 1.0f, 1.0f, 1.0f);
			// endFlg is set by throwing after the last entry or by end(). After that, only the hit
			// pose is drawn.
			if(!this.endFlg){
				// ユニット投下
				throwing(gl);
			}
		}else{
			// スロットキャラ描画
			GraphicUtil.setBasicTexture(gl, moaiX, moaiY, moaiSizeX, moaiSizeY, 0, texMoai, 0.5f, UnitUtil.getMoveMotionY(countDown % 4), 0.5f, 0.1875f, 1.0f, 1.0f, 1.0f, 1.0f);
		}
		
		// 遅延
		long diffTime = System.currentTimeMillis() - baseTime;
		// Sleeps out the rest of the 33 ms budget (1000/30 in integer math); for example, a 10 ms
		// frame sleeps 23 ms.
		if(diffTime < this.frameRate){
			this.sleep(this.frameRate - (int)diffTime);
		}
	}

	/**
	 * パーティクル作成
	 * 
	 * @param gl
	 * @param rank
	 * @return
	 */
	private Counter getCounter(GL10 gl, int rank){
		
		// Each entry gets its own particle system and its own load of the particle texture.
		Counter count = new Counter();
		count.ps1 = new ParticleSystem(300, 30);
		count.texture1 = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), R.drawable.particle_005);
		
		// The rank picks the palette that throwing samples from: 1–2 white, 3 blue, 4 red, 5
		// olive, 6 five colors with no red, full green and random blue, 7 seven fully random
		// colors.
		switch(rank){
		case 1:
		case 2:
			count.cr = new float[]{1.0f};
			count.cg = new float[]{1.0f};
			count.cb = new float[]{1.0f};
			break;
		case 3:
			count.cr = new float[]{0.0f};
			count.cg = new float[]{0.4f};
			count.cb = new float[]{1.0f};
			break;
		case 4:
			count.cr = new float[]{1.0f};
			count.cg = new float[]{0.2f};
			count.cb = new float[]{0.2f};
			break;
		case 5:
			count.cr = new float[]{0.5f};
			count.cg = new float[]{0.5f};
			count.cb = new float[]{0.0f};
			break;
		case 6:
			count.cr = new float[]{0.0f, 0.0f, 0.0f, 0.0f, 0.0f};
			count.cg = new float[]{1.0f, 1.0f, 1.0f, 1.0f , 1.0f};
			count.cb = new float[]{CommonUtil.random.nextFloat(), CommonUtil.random.nextFloat(), CommonUtil.random.nextFloat(), CommonUtil.random.nextFloat(), CommonUtil.random.nextFloat()};
			break;
		case 7:
			count.cr = new float[]{CommonUtil.random.nextFloat(), CommonUtil.random.nextFloat(), CommonUtil.random.nextFloat(), CommonUtil.random.nextFloat(), CommonUtil.random.nextFloat(), CommonUtil.random.nextFloat(), CommonUtil.random.nextFloat()};
			count.cg = new float[]{CommonUtil.random.nextFloat(), CommonUtil.random.nextFloat(), CommonUtil.random.nextFloat(), CommonUtil.random.nextFloat(), CommonUtil.random.nextFloat(), CommonUtil.random.nextFloat(), CommonUtil.random.nextFloat()};
			count.cb = new float[]{CommonUtil.random.nextFloat(), CommonUtil.random.nextFloat(), CommonUtil.random.nextFloat(), CommonUtil.random.nextFloat(), CommonUtil.random.nextFloat(), CommonUtil.random.nextFloat(), CommonUtil.random.nextFloat()};
			break;
		// Other ranks set no colors here, so throwing uses whatever cr, cg and cb the Counter
		// already holds.
		default:
			break;
		}
		return count;
	}
	
	/**
	 * モアイカウントダウン
	 * 
	 * @param gl
	 */
	private void countDownMoai(GL10 gl){

		// countDown has already been decremented by onDrawFrame, so only odd values reach here.
		int num;
		// 攻撃中
		if(countDown > 32){
			// モーションパターン
			if(countDown > 51){
				num = 0;
			}else if(countDown > 42){
				num = 1;
			}else{
				num = 2;
			}
			// For the attack pose, the position jitters by up to ±0.005 on each axis. num is 0 for
			// 59–52, 1 for 51–43 and 2 for 42–33.
			GraphicUtil.setBasicTexture(gl, moaiX + ((CommonUtil.random.nextFloat() - 0.5f) * 0.01f), moaiY + ((CommonUtil.random.nextFloat() - 0.5f) * 0.01f), moaiSizeX, moaiSizeY, 0, texMoai, 0.0f, UnitUtil.getAtkMotionY(num), 0.5f, 0.1875f, 1.0f, 1.0f, 1.0f, 1.0f);
		// 移動中
		}else{
			// モーションパターン
			if(countDown > 28){				// 32 - 29 4
				// From 32 down, the move rows cycle 0 to 3 once every four counts and run the
				// cycle twice. With only odd values arriving, each pose lasts two frames.
				num = 0;
			}else if(countDown > 24){		// 28 - 25 4
				num = 1;
			}else if(countDown > 20){		// 24 - 21 4
				num = 2;
			}else if(countDown > 16){		// 20 - 17 4
				num = 3;
			}else if(countDown > 12){		// 16 - 13 4
				num = 0;
			}else if(countDown > 8){		// 12 - 9 4
				num = 1;
			}else if(countDown > 4){		// 8 - 5 4
				num = 2;
			}else{							// 4 - 1 4
				num = 3;
			}
			GraphicUtil.setBasicTexture(gl, moaiX, moaiY, moaiSizeX, moaiSizeY, 0, texMoai, 0.5f, UnitUtil.getMoveMotionY(num), 0.5f, 0.1875f, 1.0f, 1.0f, 1.0f, 1.0f);
		}
		// カウントダウン
		countDown--;
	}
	
	/**
	 * ユニット投下
	 * 
	 * @param gl
	 */
	private void throwing(GL10 gl){
		
		// When drawIndex passes the last entry, the animation ends. endFlg stops further throwing
		// calls, and the listener gets one call with an empty string, so it must be set by then.
		// An empty list ends on the first call.
		if(texList.size() <= drawIndex){
			this.endFlg = true;
			commonListener.callback("");
			return;
		}
		
		// フレームMAX -> 初期化、画像Indexインクリメント
		if(frame > moveX.length - 1){
			// After the 22 arc positions, the next entry starts. This call draws nothing, so each
			// entry takes 23 frames.
			frame = 0;
			drawIndex++;
			return;
		}
		
		// フレーム最初
		if(frame == 0){
			// 射撃音
			SoundUtil.battleSe(38);
		}
		
		// レア度からカウンタ取得
		Counter counter = counterList.get(drawIndex);
		
		// +1
		ParticleSystem ps1 = counter.ps1;
		// Each frame adds two particles at the current arc point. Each has a random width up to
		// 0.16, height up to 0.02, and speed of ±0.02 times a random 0–1. Each color channel is
		// picked separately from the rank palette.
		float x = moveX[frame];
		float y = moveY[frame];
		float width = CommonUtil.random.nextFloat() * 0.16f;
		float height = CommonUtil.random.nextFloat() * 0.02f;
		float size = CommonUtil.random.nextFloat();
		ps1.add(x, y, width, height,  (CommonUtil.random.nextBoolean() ? 0.02f : -0.02f) * size, counter.cr[CommonUtil.random.nextInt(counter.cr.length)], counter.cg[CommonUtil.random.nextInt(counter.cg.length)], counter.cb[CommonUtil.random.nextInt(counter.cb.length)]);
		
		// +2
		ps1 = counter.ps1;
		x = moveX[frame];
		y = moveY[frame];
		width = CommonUtil.random.nextFloat() * 0.16f;
		height = CommonUtil.random.nextFloat() * 0.02f;
		size = CommonUtil.random.nextFloat();
		ps1.add(x, y, width, height,  (CommonUtil.random.nextBoolean() ? 0.02f : -0.02f) * size, counter.cr[CommonUtil.random.nextInt(counter.cr.length)], counter.cg[CommonUtil.random.nextInt(counter.cg.length)], counter.cb[CommonUtil.random.nextInt(counter.cb.length)]);
		
		// ユニット描画
		GraphicUtil.setBasicTexture(gl, moveX[frame], moveY[frame], sizeX, sizeY, frame * 25, texList.get(drawIndex), 0.0f, 0.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f);
		// パーティクル描画
		counter.particleEnd(gl);

		// フレームインクリメント
		frame++;
	}
	
	/**
	 * ユニット設定
	 * 
	 * @param unitList
	 */
	public void setUnitList(List<Unit> unitList){
		// Read only on the frame that builds texList, so replacing the list after loading does not
		// change what is drawn.
		this.unitList = unitList;
	}
	
	/**
	 * アイテム設定
	 * 
	 * @param itemList
	 */
	public void setItemList(List<ItemGetResponse.ItemGetResult> itemList){
		// Like setUnitList, this is read only once, when texList is first built.
		this.itemList = itemList;
	}
	
	/**
	 * 結果種別
	 * 
	 * @param summonKbn
	 */
	public void setSummonKbn(int summonKbn){
		// 1 selects units and the 1.2 scale. Any other value selects items and the 0.8 scale.
		this.summonKbn = summonKbn;
	}

	/**
	 * コモンリスナー
	 * 
	 * @param commonListener
	 */
	public void setCommonListener(CommonListener commonListener){
		// Called once, from throwing, after the last entry.
		this.commonListener = commonListener;
	}
	
	/**
	 * アニメーション終了を通知
	 */
	public void end(){
		// Stops any further throwing without calling the listener. The countdown still runs, and
		// the hit pose is drawn once it ends.
		this.endFlg = true;
	}
	
    @Override
    @SuppressLint("UseSparseArrays")
	public void onSurfaceChanged(GL10 gl, int width, int height) {
    	// サイズ調整
    	int baseLine = (int)(width / 1.5f);
    	// baseLine is the height a 1.5:1 surface of this width would have. A 1080x1920 surface
    	// gives baseLine 720 and adjustY 1920/720 ≈ 2.67; 1920x1080 gives baseLine 1280 and
    	// adjustX ≈ 1.19. One factor is set per call, and the other is reset to 1.
    	if(baseLine < height){
    		adjustX = 1f;
    		adjustY = (float)height / baseLine;
    	}else{
    		adjustY = 1f;
    		adjustX = (float)baseLine / height;
    	}
    	this.width = width;
    	this.height = height;
    	
    	// The sprite is 5.5 unit sizes, shrunk on the stretched axis; for example, with adjustY
    	// 2.67 its height is divided by 2.67.
    	this.moaiSizeX = Constant.UNIT_SIZE_X * 5.5f / this.adjustX;
    	this.moaiSizeY = Constant.UNIT_SIZE_Y * 5.5f / this.adjustY;

    	// テクスチャ読み込み
    	if(this.texMoai != 0){
    		// Frees the old sprite texture before loading it again on a size change. Entry
    		// textures in texList are not reloaded here.
    		gl.glDeleteTextures(1, new int[]{this.texMoai}, 0);
    	}
    	this.texMoai = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), R.drawable.summon_01);
	}

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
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
