/*
 * Shows the result screen after a tower battle. On a win (battleResult 0) it saves the reached
 * floor for the current year-month term, gives a gem on milestone floors and an item on listed
 * floors, and posts the lead unit's stats to the ranking API, whose reply fills the rank label.
 * The loadFlg lock keeps connectTowerResult from overlapping; both listeners clear it, and the
 * error listener offers a retry that calls connectTowerResult again. Finally it starts the panel
 * animations, hides ads for ad-free users and deletes the saved backup data.
 */
package com.nordemex.srpg.activity;

import android.content.Intent;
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
import com.nordemex.srpg.api.response.Tower2ResultResponse;
import com.nordemex.srpg.dao.TItemDao;
import com.nordemex.srpg.dao.TTower2Dao;
import com.nordemex.srpg.dao.TUserDao;
import com.nordemex.srpg.dialog.ActionDialog;
import com.nordemex.srpg.dto.BackupDto;
import com.nordemex.srpg.dto.ItemDto;
import com.nordemex.srpg.dto.StageInfoDto;
import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.dto.entity.TItemDto;
import com.nordemex.srpg.dto.entity.TTower2Dto;
import com.nordemex.srpg.dto.entity.TUserDto;
import com.nordemex.srpg.listener.CommonListener;
import com.nordemex.srpg.util.ButtonUtil;
import com.nordemex.srpg.util.CommonUtil;
import com.nordemex.srpg.util.DateUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.PreferenceUtils;
import com.nordemex.srpg.util.ProgressUtil;

import java.util.Date;
import java.util.List;

public class Tower2ResultActivity extends BaseActivity {

	private TextView txtRank;
	private TextView txtTowerResult;
	private TextView txtResultTurn;
	private TextView txtResultFloorCnt;

	/**
	 * Shown until the ranking response replaces it; only the success listener writes it.
	 */
	private String rank = "-";
	private String term;
	private StageInfoDto stageInfoDto;
	private RequestQuery requestQuery;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isCache()) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.act_tower_2_result);
			root = (RelativeLayout) findViewById(R.id.root);

			// Stops and frees any shared player left over from the previous screen, so two tracks
			// cannot play at once.
			if (Global.mediaPlayer != null) {
				Global.mediaPlayer.stop();
				Global.mediaPlayer.reset();
				Global.mediaPlayer.release();
				Global.mediaPlayer = null;
			}

			setHeader();
			setFooter();

			Intent intent = getIntent();
			// The extra must be present: stageInfoDto is used below with no null check.
			stageInfoDto = (StageInfoDto)intent.getSerializableExtra("STAGE_INFO");

			txtRank = CommonUtil.getFontLogoTextView(root, R.id.txt_rank);
			txtTowerResult = CommonUtil.getFontLogoTextView(root, R.id.txt_tower_result);
			txtResultTurn = CommonUtil.getFontCpTextView(root, R.id.txt_result_turn);
			txtResultFloorCnt = CommonUtil.getFontCpTextView(root, R.id.txt_result_floor_cnt);

			LinearLayout llAd = (LinearLayout)findViewById(R.id.ll_ad);

			// A six-digit year-month string; it is parsed to an int as the tower row's term and
			// passed as the select key.
			this.term = DateUtil.date2string(new Date(), "yyyyMM");

			if (stageInfoDto.battleResult == 0) {
				// 現在のユーザのタワーの階層を更新する
				try {
					TTower2Dao tTowerDao = new TTower2Dao(getApplicationContext());

					// The floor is only updated when a row for this term already exists. The
					// ranking request is sent only when exactly one row was updated.
					if (tTowerDao.select(null, term) != null) {
						TTower2Dto tTowerDto = new TTower2Dto();
						tTowerDto.term = Integer.parseInt(term);
						tTowerDto.floor = stageInfoDto.towerFloor;

						int cnt = tTowerDao.update(null, tTowerDto);
						if (cnt == 1) {
							connectTowerResult();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// 報酬をあげる
				if ((stageInfoDto.towerFloor < 150 && stageInfoDto.towerFloor % 5 == 0) || (stageInfoDto.towerFloor >= 150 && stageInfoDto.towerFloor % 10 == 0)) {
					// 現在のユーザのジェムを上げる
					TUserDao tUserDao = new TUserDao(getApplicationContext());
					// Only userId and jem are set on the update object. The global user copy is
					// synced after the write so other screens read the new count.
					TUserDto tUserDto = new TUserDto();
					tUserDto.userId = Global.tUserDto.userId;
					tUserDto.jem = Global.tUserDto.jem + 1;
					tUserDao.update(null, tUserDto);

					Global.tUserDto.jem = tUserDto.jem;

					ImageView imgRewardJem = (ImageView)findViewById(R.id.img_reward_jem);
					imgRewardJem.setVisibility(View.VISIBLE);
				}

				// 報酬アイテムあげる
				int itemId = 0;

				// Floors not listed leave itemId at 0, so no item is given. Listed floors can also
				// earn the gem above; for example, floor 100 gives item 96 and a gem (100 < 150,
				// 100 % 5 == 0).
				switch (stageInfoDto.towerFloor) {
					case   3:
						itemId = 98;
						break;
					case   8:
						itemId = 83;
						break;
					case  13:
						itemId = 82;
						break;
					case  18:
						itemId = 97;
						break;
					case  23:
						itemId = 96;
						break;
					case  28:
						itemId = 97;
						break;
					case  33:
						itemId = 96;
						break;
					case  38:
						itemId = 242;
						break;
					case  43:
						itemId = 96;
						break;
					case  48:
						// The item is drawn at random from CommonUtil.randomRange(90, 95), so
						// repeat clears of this floor may give different items.
						itemId = CommonUtil.randomRange(90, 95);
						break;

					case  58:
					case  68:
					case  78:
						itemId = 96;
						break;
					case  88:
						itemId = CommonUtil.randomRange(90, 95);
						break;

					case 100:
					case 120:
					case 140:
					case 160:
					case 180:
					case 200:
						itemId = 96;
						break;
				}

				if (itemId > 0) {
					TItemDao tItemDao = new TItemDao(getApplicationContext());
					TItemDto tItemDto = new TItemDto();
					tItemDto.itemId = itemId;

					try {
						tItemDao.insert(null, tItemDto);

						LinearLayout llReward = (LinearLayout)findViewById(R.id.ll_reward);
						ImageView imgReward = (ImageView)findViewById(R.id.img_reward);
						// Builds the drawable key as "item_" plus a three-digit, zero-padded id.
						// For example, 83 becomes "item_083" and 242 becomes "item_242".
						imgReward.setImageResource(Global.drawableMap.get("item_" + String.format("%03d", tItemDto.itemId)));
						llReward.setVisibility(View.VISIBLE);

						// Slides the reward panel in from one full screen width to the left,
						// starting after 1000 ms and lasting 1000 ms.
						TranslateAnimation ta = new TranslateAnimation(- Global.width, 0, 0, 0);
						ta.setStartOffset(1000);
						ta.setDuration(1000);
						llReward.startAnimation(ta);

						// The ad panel is hidden while a reward is shown. If the insert throws,
						// the catch skips this and the ad stays visible.
						llAd.setVisibility(View.GONE);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			// 広告非表示ユーザは広告を表示しない
			if (Global.tUserDto.adFlg == 1) {
				// An adFlg of 1 hides ads whatever the reward outcome.
				llAd.setVisibility(View.GONE);
			}

			txtTowerResult.setText(getResources().getString(R.string.tower_2));
			txtResultFloorCnt.setText(Integer.toString(stageInfoDto.towerFloor));
			txtResultTurn.setText(Integer.toString(stageInfoDto.clearTurn));

			LinearLayout llBack2 = (LinearLayout)findViewById(R.id.ll_back_2);
			LinearLayout llBack3 = (LinearLayout)findViewById(R.id.ll_back_3);
			LinearLayout llBack4 = (LinearLayout)findViewById(R.id.ll_back_4);

			// Rotates from -30 to 0 degrees around the view's top-left corner. The second panel
			// starts 300 ms after the first (500 vs 800 ms offset), so they swing in one after
			// another.
			RotateAnimation rotate   = new RotateAnimation(-30, 0, 0, 0);
			rotate.setDuration(300);
			rotate.setStartOffset(500);
			rotate.setInterpolator(getApplicationContext(), R.anim.interpolator);
			llBack2.startAnimation(rotate);

			rotate   = new RotateAnimation(-30, 0, 0, 0);
			rotate.setDuration(300);
			rotate.setStartOffset(800);
			rotate.setInterpolator(getApplicationContext(), R.anim.interpolator);
			llBack3.startAnimation(rotate);

	        Animation rotate4 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_right);
			llBack4.startAnimation(rotate4);

			// ラベル
			CommonUtil.getFontLogoTextView(root, R.id.txt_result_floor_cnt_label);
			// These calls only apply the logo font to the labels; the returned views are not kept.
			CommonUtil.getFontLogoTextView(root, R.id.txt_result_turn_label);
			CommonUtil.getFontLogoTextView(root, R.id.txt_rank_title);

			// 広告をタップ
			llAd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dispInterstitial();
				}
			});

			// セーブデータを削除
			try {
				// The flag is cleared before deleting, so it is already false even if the delete
				// below runs out of memory.
				PreferenceUtils.setBoolean(getApplicationContext(), "BACKUP_FLG", false);

				// With no cached backup, one is built only so that delete can be called on it.
				if (Global.backupDto == null) {
					BackupDto backupDto = BackupDto.newInstance(Global.baseActivity.getApplicationContext());
					backupDto.delete(getApplicationContext());
				} else {
					Global.backupDto.delete(getApplicationContext());
				}
				Global.backupDto = null;
			} catch (OutOfMemoryError e) {
				try {
					// Fallback when the delete runs out of memory: the backup file is removed
					// directly by name.
					getApplicationContext().deleteFile("pocketloadbackup");
				} catch(Exception e2) {
					// メイン画面へ遷移
					e2.printStackTrace();
					// If even the direct file delete fails, the user is sent to the main screen
					// and this activity is closed.
					Intent _intent = new Intent(getApplicationContext(), MainActivity.class);
					Global.mediaNoPauseFlg = true;
					startActivity(_intent);
					finish();
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * 通信：タワーランキング取得
	 */
	public synchronized void connectTowerResult() {
		// 二重通信を回避
		if (loadFlg) {
			// Drops the call while a request is in flight; the method is synchronized so the check
			// and set of loadFlg cannot interleave.
			return;
		} else {
			ProgressUtil.on();
			loadFlg = true;
		}

		// リクエストを作成
		requestQuery = new RequestQuery();
		requestQuery.put("floor", Integer.toString(stageInfoDto.towerFloor));
		requestQuery.put("turn", Integer.toString(stageInfoDto.clearTurn));

		// とりあえず先頭がエース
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
		requestQuery.put("tec",   Integer.toString(unitDto.tUnitDto.tec));
		requestQuery.put("agi",   Integer.toString(unitDto.tUnitDto.agi));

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

		// 紐付いているアイテムを取得する
		TItemDao tItemDao = new TItemDao(getApplicationContext());
		// The lead unit's itemId holds an owned item's tid. This loop maps it to that item's
		// master itemId, leaving 0 when nothing is equipped or no owned item matches.
		List<ItemDto> itemDtoList = tItemDao.selectItemList(null, true);

		int itemId = 0;
		for (ItemDto itemDto : itemDtoList) {
			if (unitDto.tUnitDto.itemId.intValue() != 0 && itemDto.tItemDto != null && unitDto.tUnitDto.itemId.intValue() == itemDto.tItemDto.tid.intValue()) {
				itemId = itemDto.tItemDto.itemId;
				break;
			}
		}
		
		requestQuery.put("item_id", Integer.toString(itemId));

		// Sums seven stats over every ally, using hpMax rather than current HP. For example, one
		// ally with hpMax 100 and 10 in each other stat gives 160.
		int totalPower = 0;
		for(UnitDto allyUnitDto : stageInfoDto.allyUnitDtoList) {
			totalPower += allyUnitDto.hpMax;
			totalPower += allyUnitDto.pAtk;
			totalPower += allyUnitDto.mAtk;
			totalPower += allyUnitDto.pDef;
			totalPower += allyUnitDto.mDef;
			totalPower += allyUnitDto.tec;
			totalPower += allyUnitDto.agi;
		}

		requestQuery.put("total_power", Integer.toString(totalPower));

		// Sent as a POST through the shared Volley queue; the result comes back on the two
		// listeners below.
		GsonRequest<Tower2ResultResponse> request = new GsonRequest<Tower2ResultResponse>(Request.Method.POST, "https://game.example/api/tower2_result.php", Tower2ResultResponse.class, requestQuery, responseTowerResultListener, apiTowerErrorListener);
		// Volley接続
		Global.requestQueue.add(request);
	}

	/**
	 * ランキング取得リスナー
	 */
	private ResponseListener<Tower2ResultResponse> responseTowerResultListener = new ResponseListener<Tower2ResultResponse>() {
		@Override
		public void execute(Tower2ResultResponse response) {
			// The lock and progress indicator are cleared before parsing, so a malformed reply
			// still unlocks the screen.
			loadFlg = false;
			ProgressUtil.off();
			try {
				// A missing result throws into the catch, and the label keeps its previous text.
				rank = response.result.rank;
				txtRank.setText(rank);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * APIエラー共通処理
	 */
	protected Response.ErrorListener apiTowerErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			// The progress indicator is not turned off here; only the dialog's second callback
			// does that.
			loadFlg = false;
			if(error != null) {
				error.printStackTrace();
				ButtonUtil.off();
				loadFlg = false; // ロックを切る
				final ActionDialog actionDialog = new ActionDialog(Tower2ResultActivity.this, 0);
				actionDialog.setRetry(new CommonListener() {
						@Override
						public void callback(Object ... obj){
							// Retry sends the same request again through the loadFlg check, then
							// closes the dialog.
							connectTowerResult();
							actionDialog.dismiss();
						}
					}, new CommonListener() {
						@Override
						public void callback(Object ... obj){
							ProgressUtil.off();
						}
					}
				);
				actionDialog.show();
			}
		}
	};

	/**
	 * メニュー音を流す
	 */
	@Override
	protected void setMusicPlayer() {
		// Uses the menu track for this screen.
		Global.mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.menu);
	}
}
