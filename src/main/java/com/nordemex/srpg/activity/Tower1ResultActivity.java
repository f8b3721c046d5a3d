/*
 * Shows the outcome of a finished tower run: it posts the run's stats to the server to get a rank,
 * may grant gems and an item drop into the local tables, fills in the score and ally panels, and
 * deletes the saved backup. onCreate reads the StageInfoDto from the intent and then calls
 * connectTowerResult. That method's response listener writes the returned rank into txtRank and
 * into the rank field that the share button later reads. loadFlg is set before a request is queued
 * and cleared by either listener, which is what lets the error dialog's retry send again. Gems are
 * rolled only when this month's TTower1Dao record has a battleCnt of 1.
 */
package com.nordemex.srpg.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nordemex.srpg.R;
import com.nordemex.srpg.api.request.GsonRequest;
import com.nordemex.srpg.api.request.RequestQuery;
import com.nordemex.srpg.api.response.ResponseListener;
import com.nordemex.srpg.api.response.TowerResultResponse;
import com.nordemex.srpg.constant.Constant;
import com.nordemex.srpg.dao.MItemDao;
import com.nordemex.srpg.dao.TItemDao;
import com.nordemex.srpg.dao.TTower1Dao;
import com.nordemex.srpg.dao.TUserDao;
import com.nordemex.srpg.dialog.ActionDialog;
import com.nordemex.srpg.dto.BackupDto;
import com.nordemex.srpg.dto.ItemDto;
import com.nordemex.srpg.dto.StageInfoDto;
import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.dto.entity.MItemDto;
import com.nordemex.srpg.dto.entity.TItemDto;
import com.nordemex.srpg.dto.entity.TTower1Dto;
import com.nordemex.srpg.dto.entity.TUserDto;
import com.nordemex.srpg.listener.CommonListener;
import com.nordemex.srpg.util.ButtonUtil;
import com.nordemex.srpg.util.CommonUtil;
import com.nordemex.srpg.util.DateUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.PreferenceUtils;
import com.nordemex.srpg.util.ProgressUtil;
import com.nordemex.srpg.util.SoundUtil;

import java.util.Date;
import java.util.List;

public class Tower1ResultActivity extends BaseActivity {
	
	/**
	 * Run summary taken from the intent extra "STAGE_INFO"; onCreate, the share button and every
	 * query built by connectTowerResult read it, so it must be set before the first request.
	 */
	private StageInfoDto stageInfoDto = null;
	
	private TextView txtTowerResult = null;
	private TextView txtResultTurn = null;
	private TextView txtResultKoCnt = null;
	
	/**
	 * Rebuilt from scratch on each connectTowerResult call, so a retry sends the current values.
	 */
	private RequestQuery requestQuery = null;
	
	/**
	 * Stays "-" until a response sets it, and keeps its prior value if the response has no usable
	 * result; the share text uses whatever value it holds when tapped.
	 */
	private String rank = "-";
	private TextView txtRank = null;
	
	/**
	 * Current year and month formatted as "yyyyMM"; it keys the monthly tower record.
	 */
	private String term = null;
	
	/*
	 * タワー結果取得
	 */
	private ResponseListener<TowerResultResponse> responseTowerResultListener = new ResponseListener<TowerResultResponse>() {
		// Clears loadFlg so another request may be sent and hides the progress indicator, then
		// shows the returned rank; if the result cannot be read, the exception is printed and rank
		// keeps its old value.
		public void execute(TowerResultResponse response) {
			loadFlg = false;
			ProgressUtil.off();
			try {
				rank = response.result.rank;
				txtRank.setText(response.result.rank);
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	};
	/* 取得失敗 */
	protected Response.ErrorListener apiTowerErrorListener = new Response.ErrorListener() {
		// Only a non-null error opens the dialog. Retry calls connectTowerResult, which sends
		// again because loadFlg was already cleared; the other choice only hides the progress
		// indicator that the failed request left on.
		public void onErrorResponse(VolleyError error) {
			loadFlg = false;
			if(error != null) {
				error.printStackTrace();
				ButtonUtil.off();
				loadFlg = false;
				
				final ActionDialog actionDialog = new ActionDialog(Tower1ResultActivity.this, 0);
				actionDialog.setRetry(new CommonListener(){
					@Override
					public void callback(Object... obj) {
						connectTowerResult();
						actionDialog.dismiss();
					}
				}, new CommonListener(){
					@Override
					public void callback(Object... obj) {
						ProgressUtil.off();
					}
				});
				actionDialog.show();
			}
		}
    };
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Without the cache, nothing is laid out and no request or reward runs.
		if(isCache() == false) {
			return;
		}
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_tower_1_result);
		
		root = (RelativeLayout)findViewById(R.id.root);
		
		/* BGM継続設定を一旦解除 */
		if(Global.mediaPlayer != null) {
			/* 停止・解放 */
			Global.mediaPlayer.stop();
			Global.mediaPlayer.reset();
			Global.mediaPlayer.release();
			// The shared player is stopped, released and set to null, so later checks of
			// Global.mediaPlayer see no player; this screen's own track comes from setMusicPlayer.
			Global.mediaPlayer = null;
		}
		
		setHeader();
		setFooter();
		
		Intent intent = getIntent();
		// Must be read before connectTowerResult, which builds its query from it.
		stageInfoDto = (StageInfoDto)intent.getSerializableExtra("STAGE_INFO");
		
		txtRank = CommonUtil.getFontLogoTextView(root, R.id.txt_rank);
		txtTowerResult = CommonUtil.getFontLogoTextView(root, R.id.txt_tower_result);
		txtResultTurn = CommonUtil.getFontCpTextView(root, R.id.txt_result_turn);
		txtResultKoCnt = CommonUtil.getFontCpTextView(root, R.id.txt_result_ko_cnt);
		
		LinearLayout llAd = (LinearLayout)findViewById(R.id.ll_ad);
		
		// The request completes asynchronously; txtRank is already bound at this point, so the
		// response listener can write to it.
		connectTowerResult();
		
		/* 今月のタワー挑戦記録取得・ジェム報酬 */
		term = DateUtil.date2string(new Date(), "yyyyMM");
		TTower1Dao tTower1Dao = new TTower1Dao(getApplicationContext());
		// Looks up the record for this month; if none exists, one is inserted with the month
		// parsed as an integer and then read back before battleCnt is checked.
		TTower1Dto nowTTower1Dto = tTower1Dao.select(null, term);
		if(nowTTower1Dto == null) {
			tTower1Dao.insert(null, Integer.parseInt(term));
			nowTTower1Dto = tTower1Dao.select(null, term);
		}
		if(nowTTower1Dto.battleCnt == 1) {
			int jem = 0;
			if(stageInfoDto.towerKoCnt >= 6) {
				// Integer arithmetic: 6 KOs gives 60/6+40 = 50, a 50% chance of one gem; 7 KOs
				// gives 70/6 = 11, so 51%; 36 KOs gives exactly 100, a sure gem. Below 6 KOs no
				// gem is rolled.
				int jemRate = stageInfoDto.towerKoCnt*10/6 + 40;
				jem = CommonUtil.random.nextInt(100) < jemRate ? 1 : 0;
				// A second roll happens only above 100: 48 KOs gives 480/6+40 = 120, so the first
				// gem is certain and a second comes 20% of the time.
				if(jemRate > 100) {
					jem += CommonUtil.random.nextInt(100) < (jemRate - 100) ? 1 : 0;
				}
				// At exactly 48 KOs, a third gem has a 1-in-100 chance, so the total is at most 3,
				// which matches the three reward images.
				if(stageInfoDto.towerKoCnt == 48) {
					jem += CommonUtil.random.nextInt(100) == 0 ? 1 : 0;
				}
			}
			if(jem > 0) {
				TUserDao tUserDao = new TUserDao(getApplicationContext());
				// The update DTO carries only userId and the new gem total; the global user is
				// then set to the same total.
				TUserDto tUserDto = new TUserDto();
				tUserDto.userId = Global.tUserDto.userId;
				tUserDto.jem = Global.tUserDto.jem + jem;
				tUserDao.update(null, tUserDto);
				
				Global.tUserDto.jem = tUserDto.jem;
			}
			ImageView imgRewardJem1 = (ImageView)findViewById(R.id.img_reward_jem_1);
			ImageView imgRewardJem2 = (ImageView)findViewById(R.id.img_reward_jem_2);
			ImageView imgRewardJem3 = (ImageView)findViewById(R.id.img_reward_jem_3);
			// The images show cumulatively, so 2 gems shows the first two.
			if(jem > 0) imgRewardJem1.setVisibility(View.VISIBLE);
			if(jem > 1) imgRewardJem2.setVisibility(View.VISIBLE);
			if(jem > 2) imgRewardJem3.setVisibility(View.VISIBLE);
		}
		
		/* 報酬アイテムドロップ */
		TItemDao tItemDao = new TItemDao(getApplicationContext());
		MItemDao mItemDao = new MItemDao(getApplicationContext());
		MItemDto mItemDto = new MItemDto();
		// Tier is KO count / 6 + 1: 0–5 KOs gives tier 1 (rank 1), 13 KOs gives 13/6+1 = 3 (rank
		// 2–3), and 48 KOs gives 9 (rank 5–6).
		switch(stageInfoDto.towerKoCnt/6 + 1) {
		case 1:
			mItemDto.rank = 1; // ★1
			break;
		case 2:
			mItemDto.rank = CommonUtil.randomRange(1, 2); // 1～2
			break;
		case 3:
			mItemDto.rank = CommonUtil.randomRange(2, 3); // 2～3
			break;
		case 4:
			mItemDto.rank = CommonUtil.randomRange(2, 4); // 2～4
			break;
		case 5:
			mItemDto.rank = CommonUtil.randomRange(3, 4); // 3～4
			break;
		case 6:
			mItemDto.rank = CommonUtil.randomRange(3, 5); // 3～5
			break;
		case 7:
			mItemDto.rank = CommonUtil.randomRange(4, 5); // 4～5
			break;
		case 8:
			mItemDto.rank = CommonUtil.randomRange(4, 6); // 4～6
			break;
		case 9:
			mItemDto.rank = CommonUtil.randomRange(5, 6); // 5～6
			break;
		}
		
		// An adFlg of 1 hides the ad panel; the panel is also hidden whenever an item reward is
		// shown.
		if(Global.tUserDto.adFlg == 1) {
			llAd.setVisibility(View.GONE);
		}
		
		/* ドロップランダム決定 */
		if(stageInfoDto.towerKoCnt > 0) {
			// nextInt(100) returns 0 only 1 time in 100, so the dropFlg filter is set on 99% of
			// runs; otherwise the query uses the DTO's default dropFlg.
			if(CommonUtil.random.nextInt(100) > 0) {
				mItemDto.dropFlg = 1;
			}
			List<MItemDto> mItemDtoList = mItemDao.selectList(null, mItemDto, null);
			
			TItemDto tItemDto = new TItemDto();
			// The ITEM_ID_SUBLIMATE item has a 1% chance when battleCnt is 1 with at least 48 KOs,
			// or when battleCnt is 2 with more than 240 KOs; any other case leaves itemId unset
			// and falls through to the random pick.
			if(nowTTower1Dto.battleCnt == 1 && stageInfoDto.towerKoCnt >= 48) {
				tItemDto.itemId = CommonUtil.random.nextInt(100) == 0 ? Constant.ITEM_ID_SUBLIMATE : 0;
			} else if(nowTTower1Dto.battleCnt == 2 && stageInfoDto.towerKoCnt > 240) {
				tItemDto.itemId = CommonUtil.random.nextInt(100) == 0 ? Constant.ITEM_ID_SUBLIMATE : 0;
			}
			try {
				// itemId is null when neither branch ran and 0 when the 1% roll failed; either
				// way, one matching master item is picked at random. An empty list makes
				// nextInt(0) throw IllegalArgumentException, which is caught below, so no item is
				// inserted or shown.
				if(tItemDto.itemId == null || tItemDto.itemId == 0) {
					tItemDto.itemId = mItemDtoList.get(CommonUtil.random.nextInt(mItemDtoList.size())).itemId;
				}
				tItemDao.insert(null, tItemDto);
				
				LinearLayout llReward = (LinearLayout)findViewById(R.id.ll_reward);
				ImageView imgReward = (ImageView)findViewById(R.id.img_reward);
				
				// The drawable key pads the id to three digits, e.g. item 7 becomes "item_007".
				imgReward.setImageResource(Global.drawableMap.get("item_" + String.format("%03d", tItemDto.itemId)));
				llReward.setVisibility(View.VISIBLE);
				
				/* 左から出現 */
				TranslateAnimation translateReward = new TranslateAnimation(-Global.width.intValue(), 0F, 0F, 0F);
				translateReward.setStartOffset(1000);
				translateReward.setDuration(1000);
				llReward.startAnimation(translateReward);
				llAd.setVisibility(View.GONE);
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		
		txtTowerResult.setText(getResources().getString(R.string.max_dmg) + ":" + stageInfoDto.maxDamage + "  " + getResources().getString(R.string.total_dmg) + ":" + stageInfoDto.totalDamage);
		txtResultKoCnt.setText(Integer.toString(stageInfoDto.towerKoCnt));
		txtResultTurn.setText(Integer.toString(stageInfoDto.clearTurn));
		
		ImageView imgUnit1 = (ImageView)findViewById(R.id.img_unit_1);
		ImageView imgUnit2 = (ImageView)findViewById(R.id.img_unit_2);
		ImageView imgUnit3 = (ImageView)findViewById(R.id.img_unit_3);
		TextView txtUnitPower1 = CommonUtil.getFontCpTextView(root, R.id.txt_unit_power_1);
		TextView txtUnitPower2 = CommonUtil.getFontCpTextView(root, R.id.txt_unit_power_2);
		TextView txtUnitPower3 = CommonUtil.getFontCpTextView(root, R.id.txt_unit_power_3);
		// Indexes 0–2 are read directly, so the run needs at least three allies; each panel's
		// power is the sum of seven stats.
		UnitDto unitDto = stageInfoDto.allyUnitDtoList.get(0);
		imgUnit1.setImageResource(Global.drawableMap.get("unit_l_" + String.format("%03d", unitDto.mUnitDto.unitId)));
		txtUnitPower1.setText(Integer.toString(unitDto.hpMax + unitDto.pAtk + unitDto.mAtk + unitDto.pDef + unitDto.mDef + unitDto.tec + unitDto.agi));
		// LightingColorFilter multiplies each channel by 20/255 and adds nothing, which turns the
		// portrait nearly black.
		imgUnit1.setColorFilter(new LightingColorFilter(Color.rgb(20, 20, 20), 0));
		unitDto = stageInfoDto.allyUnitDtoList.get(1);
		imgUnit2.setImageResource(Global.drawableMap.get("unit_l_" + String.format("%03d", unitDto.mUnitDto.unitId)));
		txtUnitPower2.setText(Integer.toString(unitDto.hpMax + unitDto.pAtk + unitDto.mAtk + unitDto.pDef + unitDto.mDef + unitDto.tec + unitDto.agi));
		imgUnit2.setColorFilter(new LightingColorFilter(Color.rgb(20, 20, 20), 0));
		unitDto = stageInfoDto.allyUnitDtoList.get(2);
		imgUnit3.setImageResource(Global.drawableMap.get("unit_l_" + String.format("%03d", unitDto.mUnitDto.unitId)));
		txtUnitPower3.setText(Integer.toString(unitDto.hpMax + unitDto.pAtk + unitDto.mAtk + unitDto.pDef + unitDto.mDef + unitDto.tec + unitDto.agi));
		imgUnit3.setColorFilter(new LightingColorFilter(Color.rgb(20, 20, 20), 0));
		
		LinearLayout llBack2 = (LinearLayout)findViewById(R.id.ll_back_2);
		LinearLayout llBack3 = (LinearLayout)findViewById(R.id.ll_back_3);
		LinearLayout llBack4 = (LinearLayout)findViewById(R.id.ll_back_4);
		/* 左から30°回転しながら出現 */
		RotateAnimation rotate1 = new RotateAnimation(-30, 0, 0, 0);
		rotate1.setDuration(300);
		rotate1.setStartOffset(500);
		rotate1.setInterpolator(getApplicationContext(), R.anim.interpolator);
		llBack2.startAnimation(rotate1);
		RotateAnimation rotate2 = new RotateAnimation(-30, 0, 0, 0);
		rotate2.setDuration(300);
		rotate2.setStartOffset(800);
		rotate2.setInterpolator(getApplicationContext(), R.anim.interpolator);
		llBack3.startAnimation(rotate2);
		Animation rotate4 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_right);
		llBack4.startAnimation(rotate4);
		
		CommonUtil.getFontLogoTextView(root, R.id.txt_result_ko_cnt_label);
		CommonUtil.getFontLogoTextView(root, R.id.txt_result_turn_label);
		CommonUtil.getFontLogoTextView(root, R.id.txt_rank_title);
		
		ImageView imgTwitter = (ImageView)findViewById(R.id.img_twitter);
		
		Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.castle_pop);
		imgTwitter.startAnimation(animation);
		
		imgTwitter.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SoundUtil.button();
				// The share text fills share_3 with KOs, turns, max damage, total damage and the
				// current rank, and attaches a capture of the root view.
				twitter(getResources().getString(R.string.share_3, Integer.toString(stageInfoDto.towerKoCnt), Integer.toString(stageInfoDto.clearTurn), Integer.toString(stageInfoDto.maxDamage), Integer.toString(stageInfoDto.totalDamage), rank), CommonUtil.getViewCapture(root));
			}
		});
		
		llAd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dispInterstitial();
			}
		});
		
		/* data削除 */
		try {
			// The backup flag is cleared first; the backup is then deleted through the global
			// instance or, if there is none, through a newly loaded one.
			PreferenceUtils.setBoolean(getApplicationContext(), "BACKUP_FLG", false);
			if(Global.backupDto == null) {
				BackupDto backupDto = BackupDto.newInstance(Global.baseActivity.getApplicationContext());
				backupDto.delete(getApplicationContext());
			} else {
				Global.backupDto.delete(getApplicationContext());
			}
			Global.backupDto = null;
		} catch(OutOfMemoryError e) {
			try {
				getApplicationContext().deleteFile("pocketloadbackup");
			} catch(Exception e2) {
				e2.printStackTrace();
				/* ゲーム再起動 */
				Intent mainIntent = new Intent(getApplicationContext(), MainActivity.class);
				Global.mediaNoPauseFlg = true;
				startActivity(mainIntent);
				finish();
			}
		}
		
	}
	
    @Override
    public void onResume() {
        super.onResume();
    }
	
	/**
	 * タワー結果取得
	 */
	public synchronized void connectTowerResult() {
		// While a request is in flight, a call returns without sending; loadFlg is set before
		// queuing, and each listener clears it.
		if(loadFlg == true) {
			return;
		}
		ProgressUtil.on();
		
		loadFlg = true;
		
		requestQuery = new RequestQuery();
		requestQuery.put("ko", Integer.toString(stageInfoDto.towerKoCnt));
		requestQuery.put("wave", Integer.toString(stageInfoDto.towerWave));
		requestQuery.put("turn", Integer.toString(stageInfoDto.clearTurn));
		requestQuery.put("max_dmg", Integer.toString(stageInfoDto.maxDamage));
		requestQuery.put("total_dmg", Integer.toString(stageInfoDto.totalDamage));
		
		// Unit fields come from the first ally only; the other allies count only toward
		// total_power.
		UnitDto unitDto = stageInfoDto.allyUnitDtoList.get(0);
		requestQuery.put("unit_id", Integer.toString(unitDto.mUnitDto.unitId));
		requestQuery.put("attr", Integer.toString(unitDto.tUnitDto.attr));
		requestQuery.put("trans_cnt", Integer.toString(unitDto.tUnitDto.transCnt));
		requestQuery.put("lv", Integer.toString(unitDto.tUnitDto.lv));
		requestQuery.put("hp", Integer.toString(unitDto.tUnitDto.hp));
		requestQuery.put("p_atk", Integer.toString(unitDto.tUnitDto.pAtk));
		requestQuery.put("m_atk", Integer.toString(unitDto.tUnitDto.mAtk));
		requestQuery.put("p_def", Integer.toString(unitDto.tUnitDto.pDef));
		requestQuery.put("m_def", Integer.toString(unitDto.tUnitDto.mDef));
		requestQuery.put("tec", Integer.toString(unitDto.tUnitDto.tec));
		requestQuery.put("agi", Integer.toString(unitDto.tUnitDto.agi));
		requestQuery.put("skill_id_1", Integer.toString(unitDto.tUnitDto.skillId1));
		requestQuery.put("skill_id_2", Integer.toString(unitDto.tUnitDto.skillId2));
		requestQuery.put("skill_id_3", Integer.toString(unitDto.tUnitDto.skillId3));
		requestQuery.put("skill_id_4", Integer.toString(unitDto.tUnitDto.skillId4));
		requestQuery.put("skill_id_5", Integer.toString(unitDto.tUnitDto.skillId5));
		requestQuery.put("skill_kbn_1", Integer.toString(unitDto.tUnitDto.skillKbn1));
		requestQuery.put("skill_kbn_2", Integer.toString(unitDto.tUnitDto.skillKbn2));
		requestQuery.put("skill_kbn_3", Integer.toString(unitDto.tUnitDto.skillKbn3));
		requestQuery.put("skill_kbn_4", Integer.toString(unitDto.tUnitDto.skillKbn4));
		requestQuery.put("skill_kbn_5", Integer.toString(unitDto.tUnitDto.skillKbn5));
		
		TItemDao tItemDao = new TItemDao(getApplicationContext());
		List<ItemDto> itemDtoList = tItemDao.selectItemList(null, true);
		int itemId = 0;
		for(ItemDto itemDto : itemDtoList) {
			// Finds the equipped item by matching the unit's itemId against each owned item's tid
			// and sends that item's itemId; sends 0 when nothing is equipped or no owned item
			// matches.
			if(unitDto.tUnitDto.itemId.intValue() != 0 && itemDto.tItemDto != null && unitDto.tUnitDto.itemId.intValue() == itemDto.tItemDto.tid.intValue()) {
				itemId = itemDto.tItemDto.itemId;
				break;
			}
		}
		requestQuery.put("item_id", Integer.toString(itemId));
		
		int power = 0;
		// The same seven-stat sum as the panels in onCreate, taken over every ally; for example,
		// three units of 500 power each send 1500.
		for(UnitDto allyUnitDto : stageInfoDto.allyUnitDtoList) {
			power += allyUnitDto.hpMax + allyUnitDto.pAtk + allyUnitDto.mAtk + allyUnitDto.pDef + allyUnitDto.mDef + allyUnitDto.tec + allyUnitDto.agi;
		}
		
		requestQuery.put("total_power", Integer.toString(power));
		
		GsonRequest<TowerResultResponse> request = new GsonRequest<TowerResultResponse>(
				Request.Method.POST,
				"https://game.example/api/tower_result.php",
				TowerResultResponse.class,
				requestQuery,
				responseTowerResultListener,
				apiTowerErrorListener);
		// Queued on the shared Volley queue; the outcome reaches the response listener or the
		// error listener.
		Global.requestQueue.add(request);
	}
	
	/**
	 * BGMのセットを継承先で上書き
	 */
	@Override
	protected void setMusicPlayer() {
		// Overrides the base activity's music setup so the shared player holds the menu track;
		// MediaPlayer.create prepares the player but does not start it.
		Global.mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.menu);
	}
	
}
