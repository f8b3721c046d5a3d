/*
 * Runs once when the stage battle ends: onCreate reads the StageInfoDto extra and, only on a win,
 * makes every game-data write inside one database transaction. Within it the stage row, the user's
 * totals, the first-clear reward, the drops and the quest missions are written, with addUnit and
 * addItem inserting into the same handle and appending to one reward list. The screen reflects the
 * gains only after that transaction commits. The support panel lets the player send one friend
 * request through connectFriendApply, guarded by the shared loadFlg that both response listeners
 * clear. Last, the saved battle backup and its preference flag are removed.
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

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nordemex.srpg.R;
import com.nordemex.srpg.api.request.GsonRequest;
import com.nordemex.srpg.api.request.RequestQuery;
import com.nordemex.srpg.api.response.FriendApplyResponse;
import com.nordemex.srpg.api.response.ResponseListener;
import com.nordemex.srpg.api.response.child.Unit;
import com.nordemex.srpg.constant.Constant;
import com.nordemex.srpg.dao.MItemDao;
import com.nordemex.srpg.dao.MUnitDao;
import com.nordemex.srpg.dao.TFriendDao;
import com.nordemex.srpg.dao.TItemDao;
import com.nordemex.srpg.dao.TMissionDao;
import com.nordemex.srpg.dao.TStageDao;
import com.nordemex.srpg.dao.TUnitDao;
import com.nordemex.srpg.dao.TUserDao;
import com.nordemex.srpg.dialog.RewardDialog;
import com.nordemex.srpg.dto.BackupDto;
import com.nordemex.srpg.dto.RewardDto;
import com.nordemex.srpg.dto.StageInfoDto;
import com.nordemex.srpg.dto.entity.MStageDto;
import com.nordemex.srpg.dto.entity.MUnitDto;
import com.nordemex.srpg.dto.entity.TItemDto;
import com.nordemex.srpg.dto.entity.TMissionDto;
import com.nordemex.srpg.dto.entity.TStageDto;
import com.nordemex.srpg.dto.entity.TUnitDto;
import com.nordemex.srpg.dto.entity.TUserDto;
import com.nordemex.srpg.helper.DBConnection;
import com.nordemex.srpg.util.CommonUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.PreferenceUtils;
import com.nordemex.srpg.util.ProgressUtil;
import com.nordemex.srpg.util.SoundUtil;
import com.nordemex.srpg.util.UserUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Result screen of a stage battle (battle kind 1). A win marks the stage cleared for the mode
 * played, adds its EXP and coins, grants the first-clear reward and the drops, and counts quest
 * missions. Either way the battle backup is deleted.
 */
public class BattleResultActivity extends BaseActivity {

	/**
	 * Read from the "STAGE_INFO" intent extra in onCreate; battleResult, mode, clearTurn, the
	 * stage master row and the support data all come from it.
	 */
	private StageInfoDto stageInfoDto;

	/**
	 * Kept as fields because the friend-apply success listener, which runs after onCreate returns,
	 * must remove the click handler and hide the apply icon.
	 */
	private LinearLayout llSupport;
	private ImageView imgApply;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout, writes and listeners below are all set up only when isCache() is true.
		if(isCache()) {

			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.setContentView(R.layout.act_battle_result);

			root = (RelativeLayout) this.findViewById(R.id.root);

			/* BGM継続設定を一旦解除 */
			if(Global.mediaPlayer != null){
				// Stop, reset and release go in that order, and the field is then set to null so
				// no later code reaches a released player through Global.mediaPlayer.
				Global.mediaPlayer.stop();
				Global.mediaPlayer.reset();
				Global.mediaPlayer.release();
				Global.mediaPlayer = null;
			}

			//-----------------------------------------------
			// ヘッダ設定
			//-----------------------------------------------
			this.setHeader();

			//-----------------------------------------------
			// フッター設定
			//-----------------------------------------------
			this.setFooter();

			//-----------------------------------------------
			// パラメータ取得
			//-----------------------------------------------
			Intent intent = this.getIntent();

			// ステージ情報取得
			this.stageInfoDto = (StageInfoDto)intent.getSerializableExtra("STAGE_INFO");

			//-----------------------------------------------
			// 画面設定
			//-----------------------------------------------
			CommonUtil.setFontLogoText(root, R.id.txt_stage_name, stageInfoDto.mStageDto.name);
			// Kept in locals so the final values can be written after the win branch, which may
			// have reset them to 0.
			TextView txtResultExp = CommonUtil.getFontCpTextView(root, R.id.txt_result_exp);
			TextView txtResultCoin = CommonUtil.getFontCpTextView(root, R.id.txt_result_coin);
			CommonUtil.getFontLogoTextView(root, R.id.txt_result_exp_label);
			CommonUtil.getFontLogoTextView(root, R.id.txt_result_coin_label);

			ImageView imgLvup = (ImageView) this.findViewById(R.id.img_lvup);
			ImageView imgClear1 = (ImageView) this.findViewById(R.id.img_clear_1);
			ImageView imgClear2 = (ImageView) this.findViewById(R.id.img_clear_2);
			LinearLayout llStmRecovery = (LinearLayout) this.findViewById(R.id.ll_stm_recovery);

			// All four markers start hidden; only a committed win shows a clear mark, and only a
			// level up shows the level and stamina markers.
			imgLvup.setVisibility(View.GONE);
			imgClear1.setVisibility(View.GONE);
			imgClear2.setVisibility(View.GONE);
			llStmRecovery.setVisibility(View.GONE);

			// A loss gains nothing, so both values stay 0.
			int exp = 0;
			int coin = 0;

			//-----------------------------------------------
			// 勝利時の処理
			//-----------------------------------------------
			if(stageInfoDto.battleResult == 0) {

				// Any battleResult other than 0 skips every write in this block, so the totals
				// shown stay 0.
				MStageDto mStageDto = stageInfoDto.mStageDto;
				exp = mStageDto.exp;
				coin = mStageDto.coin;

				// レベルアップ数(計算のみ)
				int lvUp = UserUtil.getUserLvUpCount(getApplicationContext(), exp);

				// Collects rewards in the order they are granted (first-clear unit, item, jem,
				// then drops) so one dialog can show them all after the commit.
				List<RewardDto> rewardDtoList = new ArrayList<RewardDto>();
				// Becomes true only after setTransactionSuccessful; it decides below whether any
				// gain is shown.
				boolean successFlg = false;

				TUserDao tUserDao = new TUserDao(getApplicationContext());
				// This one handle goes to every DAO call and to addUnit and addItem, so all of the
				// win's writes share the transaction opened next.
				SQLiteDatabase db = DBConnection.getInstance(getApplicationContext()).getWritableDatabase("DB_KEY_PLACEHOLDER");

				try {
					// トランザクション開始
					db.beginTransaction();

					//-----------------------------------------------
					// ステージクリア
					//-----------------------------------------------
					TStageDao tStageDao = new TStageDao(getApplicationContext());
					TStageDto nowTStageDto = tStageDao.select(db, mStageDto.stageId);

					// 初回クリア判定(プレイしたモードで未クリア)
					boolean firstFlg;
					if(nowTStageDto == null) {
						// The quest screens insert a row before a stage can be played; this only
						// covers a missing one.
						tStageDao.insert(db, mStageDto.stageId);
						firstFlg = true;
					} else if(stageInfoDto.mode == 0) {
						// Checks only the mode played; for example, a stage cleared on normal
						// (normal 1, hard 0) and now won on hard gives firstFlg true, so it pays
						// the first-clear reward a second time.
						firstFlg = nowTStageDto.normal == 0;
					} else {
						firstFlg = nowTStageDto.hard == 0;
					}

					// Mode 0 writes normal, mode 1 writes hard; the other pair keeps its value.
					TStageDto condTStageDto = new TStageDto();
					condTStageDto.stageId = mStageDto.stageId;
					if(stageInfoDto.mode == 0) {
						condTStageDto.normal = 1;
						condTStageDto.normalTurn = stageInfoDto.clearTurn;
					} else {
						condTStageDto.hard = 1;
						condTStageDto.hardTurn = stageInfoDto.clearTurn;
					}
					// When no row existed, the insert above gives this update a row to write into.
					tStageDao.update(db, condTStageDto);

					//-----------------------------------------------
					// 経験値・コイン
					//-----------------------------------------------
					TUserDto condTUserDto = new TUserDto();
					// The values are absolute totals built from the cached user: an exp of 1200
					// plus a stage exp of 150 is written as 1350.
					condTUserDto.userId = Global.tUserDto.userId;
					condTUserDto.exp = Global.tUserDto.exp + exp;
					condTUserDto.coin = Global.tUserDto.coin + coin;

					// lvUp was worked out before the transaction. Stamina is refilled only when it
					// is below STM_MAX; otherwise stm and stmDate stay unset in condTUserDto.
					if(lvUp > 0) {
						condTUserDto.lv = Global.tUserDto.lv + lvUp;

						// レベルアップでスタミナ回復
						if(Global.tUserDto.stm < Constant.STM_MAX) {
							condTUserDto.stm = Constant.STM_MAX;
							condTUserDto.stmDate = new Date();
						}
					}

					//-----------------------------------------------
					// 初回クリア報酬
					//-----------------------------------------------
					if(firstFlg) {
						// An id or amount of 0 or less means the stage has no such first-clear
						// reward.
						if(mStageDto.firstUnitId > 0) {
							addUnit(db, mStageDto.firstUnitId, rewardDtoList);
						}
						if(mStageDto.firstItemId > 0) {
							addItem(db, mStageDto.firstItemId, rewardDtoList);
						}
						if(mStageDto.firstJem > 0) {
							// The jem total goes into the same condTUserDto, so it is saved by the
							// single user update further down.
							condTUserDto.jem = Global.tUserDto.jem + mStageDto.firstJem;

							// リワードダイアログ用セット
							RewardDto rewardDto = new RewardDto();
							rewardDto.kbn = 8;
							rewardDto.value = mStageDto.firstJem;

							rewardDtoList.add(rewardDto);
						}
					}

					//-----------------------------------------------
					// ドロップ(確率は%)
					//-----------------------------------------------
					if(mStageDto.unitId1 > 0 && CommonUtil.isRandomNum(100, mStageDto.unitRate1)) {
						// The && short-circuits, so a drop slot whose id is 0 never rolls. Each of
						// the four slots rolls on its own, so one win can grant none, some or all
						// of them.
						addUnit(db, mStageDto.unitId1, rewardDtoList);
					}
					if(mStageDto.unitId2 > 0 && CommonUtil.isRandomNum(100, mStageDto.unitRate2)) {
						addUnit(db, mStageDto.unitId2, rewardDtoList);
					}
					if(mStageDto.itemId1 > 0 && CommonUtil.isRandomNum(100, mStageDto.itemRate1)) {
						addItem(db, mStageDto.itemId1, rewardDtoList);
					}
					if(mStageDto.itemId2 > 0 && CommonUtil.isRandomNum(100, mStageDto.itemRate2)) {
						addItem(db, mStageDto.itemId2, rewardDtoList);
					}

					// Written after the rewards because the first-clear jem is set on condTUserDto
					// above; exp, coin, level, stamina and jem are stored in this one update.
					tUserDao.update(db, condTUserDto);

					//-----------------------------------------------
					// ミッション処理
					//-----------------------------------------------
					TMissionDao tMissionDao = new TMissionDao(getApplicationContext());

					// 未達成の場合
					for(TMissionDto tMissionDto : tMissionDao.selectList(db, null)) {
						// Each unattained quest mission gains 1 per won stage, whichever stage it
						// was; missions already attained are skipped.
						if(tMissionDto.attainFlg == 0 && tMissionDto.missionKbn == Constant.MISSION_KBN_QUEST) {
							TMissionDto _tMissionDto = new TMissionDto();
							_tMissionDto.missionId = tMissionDto.missionId;
							_tMissionDto.currentValue = tMissionDto.currentValue + 1;
							tMissionDao.update(db, _tMissionDto);
						}
					}

					// Reached only when no step above threw; without this mark, endTransaction
					// discards every write.
					db.setTransactionSuccessful();
					successFlg = true;

				}catch(Exception e) {
					// Nothing of the win is kept: the transaction ends without success and the
					// screen shows no gain.
					showToast(getResources().getString(R.string.error));
					e.printStackTrace();
				}finally {
					// Runs on both paths: it commits when the transaction was marked successful
					// and rolls back otherwise.
					db.endTransaction();
				}

				// The header, clear mark, level-up marker and reward dialog appear only after the
				// commit, so the screen never shows gains that were rolled back.
				if(successFlg) {
					// 書込み後のユーザ情報を反映
					this.setHeader();

					// クリア表示(ノーマル/ハード)
					if(stageInfoDto.mode == 0) {
						imgClear1.setVisibility(View.VISIBLE);
					} else {
						imgClear2.setVisibility(View.VISIBLE);
					}

					// レベルアップ表示
					if(lvUp > 0) {
						imgLvup.setVisibility(View.VISIBLE);
						llStmRecovery.setVisibility(View.VISIBLE);

						// 左から出現
						TranslateAnimation translateAnimation = new TranslateAnimation(-Global.width, 0, 0, 0);
						// Slides in from one screen width left of its place, starting 200 ms in
						// and taking 500 ms.
						translateAnimation.setStartOffset(200);
						translateAnimation.setDuration(500);
						imgLvup.startAnimation(translateAnimation);
					}

					if(rewardDtoList.size() > 0) {
						new RewardDialog(this, rewardDtoList, stageInfoDto.mStageDto.name + " ").show();
					}
				} else {
					exp = 0;
					coin = 0;
				}
			}

			// Shows the stage's EXP and coins after a committed win, and 0 after a loss or a
			// failed write.
			txtResultExp.setText(Integer.toString(exp));
			txtResultCoin.setText(Integer.toString(coin));

			//-----------------------------------------------
			// 背景アニメーション
			//-----------------------------------------------
			LinearLayout llBack2 = (LinearLayout) this.findViewById(R.id.ll_back_2);
			LinearLayout llBack3 = (LinearLayout) this.findViewById(R.id.ll_back_3);
			LinearLayout llBack4 = (LinearLayout) this.findViewById(R.id.ll_back_4);

			/* 左から30°回転しながら出現 */
			RotateAnimation rotateAnimation1 = new RotateAnimation(-30, 0, 0, 0);
			// The panels share the 300 ms duration but start at 500 ms and 800 ms, so llBack3
			// swings in after llBack2; each turns about its top-left corner.
			rotateAnimation1.setDuration(300);
			rotateAnimation1.setStartOffset(500);
			rotateAnimation1.setInterpolator(getApplicationContext(), R.anim.interpolator);
			llBack2.startAnimation(rotateAnimation1);

			RotateAnimation rotateAnimation2 = new RotateAnimation(-30, 0, 0, 0);
			rotateAnimation2.setDuration(300);
			rotateAnimation2.setStartOffset(800);
			rotateAnimation2.setInterpolator(getApplicationContext(), R.anim.interpolator);
			llBack3.startAnimation(rotateAnimation2);

			// llBack4 takes its motion from the rotate_right animation resource.
			Animation rotateAnimation4 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_right);
			llBack4.startAnimation(rotateAnimation4);

			//---------------------------------------------------------
			// ツイートボタンの設定
			//---------------------------------------------------------
			ImageView imgTwitter = (ImageView)this.findViewById(R.id.img_twitter);

			// アニメーション
			imgTwitter.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.castle_pop));

			imgTwitter.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SoundUtil.button();
					// The capture of root is taken at tap time, so it holds the results shown on
					// screen.
					twitter(getResources().getString(R.string.share_2), CommonUtil.getViewCapture(root));
				}
			});

			//---------------------------------------------------------
			// 広告
			//---------------------------------------------------------
			LinearLayout llAd = (LinearLayout) this.findViewById(R.id.ll_ad);

			// Every tap opens an interstitial; for users with adFlg 1 the area is hidden below.
			llAd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dispInterstitial();
				}
			});

			// 広告非表示ユーザは広告を表示しない
			if(Global.tUserDto.adFlg == 1) {
				llAd.setVisibility(View.GONE);
			}

			//---------------------------------------------------------
			// サポート(フレンド申請)
			//---------------------------------------------------------
			this.llSupport = (LinearLayout) this.findViewById(R.id.ll_support);
			ImageView imgSupport = (ImageView) this.findViewById(R.id.img_support);
			this.imgApply = (ImageView) this.findViewById(R.id.img_apply);

			TFriendDao tFriendDao = new TFriendDao(getApplicationContext());

			// A support unit from the support list (not a friend) carries supportGetResult.
			if(stageInfoDto.supportFriendFlg == 0 && stageInfoDto.supportGetResult != null
					&& tFriendDao.select(null, Integer.parseInt(stageInfoDto.supportGetResult.user_id)) == null) {

				// Copied to a final local so the click listener can use it; user_id stays a String
				// for the request, while the friend check above parses it as an int.
				final String supportUserId = stageInfoDto.supportGetResult.user_id;
				Unit unit = stageInfoDto.supportGetResult.unit;

				CommonUtil.setFontLogoText(root, R.id.txt_support_lv, "LV " + unit.lv);
				CommonUtil.setFontLogoText(root, R.id.txt_support_name, stageInfoDto.supportGetResult.name);
				// The drawable key zero-pads unit_id to three digits: a unit_id of "7" looks up
				// "unit_c_007".
				imgSupport.setImageResource(Global.drawableMap.get("unit_c_" + String.format("%03d", Integer.parseInt(unit.unit_id))));

				this.llSupport.setVisibility(View.VISIBLE);
				this.llSupport.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SoundUtil.button();
						// A tap while a request is pending does nothing, because
						// connectFriendApply checks loadFlg.
						connectFriendApply(supportUserId);
					}
				});
			}else {
				this.llSupport.setVisibility(View.GONE);
			}

			//---------------------------------------------------------
			// バックアップ削除
			//---------------------------------------------------------
			try {
				// The flag is cleared first, so it is already false even if deleting the backup fails.
				PreferenceUtils.setBoolean(getApplicationContext(), "BACKUP_FLG", false);
				// With no backup held in Global, one is built only so it can be deleted; either
				// way Global.backupDto ends as null.
				if(Global.backupDto == null) {
					BackupDto backupDto = BackupDto.newInstance(Global.baseActivity.getApplicationContext());
					backupDto.delete(getApplicationContext());
				} else {
					Global.backupDto.delete(getApplicationContext());
				}
				Global.backupDto = null;
			} catch(OutOfMemoryError e) {
				try {
					// On OutOfMemoryError the backup file is deleted by name. If that also throws,
					// the game restarts at MainActivity with mediaNoPauseFlg set, and this screen
					// finishes.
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
	}

	/**
	 * ユニット獲得
	 * @param db
	 * @param unitId
	 * @param rewardDtoList
	 */
	private void addUnit(SQLiteDatabase db, int unitId, List<RewardDto> rewardDtoList) {
		// Runs inside the caller's transaction on its db. The owned unit starts at level 1 with 0
		// EXP and the master row's base stats.
		MUnitDao mUnitDao = new MUnitDao(getApplicationContext());
		TUnitDao tUnitDao = new TUnitDao(getApplicationContext());

		// The result is used without a null check, so a missing master row throws here, and
		// onCreate's catch ends the transaction without success.
		MUnitDto mUnitDto = mUnitDao.select(db, unitId);

		TUnitDto tUnitDto = new TUnitDto();
		tUnitDto.unitId = mUnitDto.unitId;
		// The granted unit gets a random attribute from 1 to 4.
		tUnitDto.attr = CommonUtil.random.nextInt(4) + 1;
		tUnitDto.skillFlg = 0;
		tUnitDto.transCnt = 0;
		tUnitDto.exp = 0;
		tUnitDto.lv = 1;
		tUnitDto.hp = mUnitDto.hp;
		tUnitDto.pAtk = mUnitDto.pAtk;
		tUnitDto.mAtk = mUnitDto.mAtk;
		tUnitDto.pDef = mUnitDto.pDef;
		tUnitDto.mDef = mUnitDto.mDef;
		tUnitDto.tec = mUnitDto.tec;
		tUnitDto.agi = mUnitDto.agi;

		// ゲット
		tUnitDao.insert(db, tUnitDto);

		// リワードダイアログ用セット
		RewardDto rewardDto = new RewardDto();
		// kbn tells the reward dialog the kind: in this file 0 is a unit, 1 an item and 8 jem.
		rewardDto.kbn = 0;
		rewardDto.targetId = unitId;
		rewardDto.mUnitDto = mUnitDto;

		rewardDtoList.add(rewardDto);
	}

	/**
	 * アイテム獲得
	 * @param db
	 * @param itemId
	 * @param rewardDtoList
	 */
	private void addItem(SQLiteDatabase db, int itemId, List<RewardDto> rewardDtoList) {
		// The inserted row sets only itemId; the master row is read after the insert just to fill
		// the dialog entry.
		TItemDao tItemDao = new TItemDao(getApplicationContext());
		TItemDto tItemDto = new TItemDto();
		tItemDto.itemId = itemId;

		// ゲット
		tItemDao.insert(db, tItemDto);

		MItemDao mItemDao = new MItemDao(getApplicationContext());
		// リワードダイアログ用セット
		RewardDto rewardDto = new RewardDto();
		rewardDto.kbn = 1;
		rewardDto.targetId = itemId;
		rewardDto.mItemDto = mItemDao.select(db, itemId);

		rewardDtoList.add(rewardDto);
	}

	/**
	 * フレンド申請送信処理
	 */
	public synchronized void connectFriendApply(String userId) {

		// loadFlg blocks a second request while one is pending, and either listener clears it;
		// synchronized keeps two callers from passing the check together.
		if(!loadFlg) {

			ProgressUtil.on();

			loadFlg = true;

			RequestQuery requestQuery = new RequestQuery();
			requestQuery.put("user_id", userId);

			GsonRequest<FriendApplyResponse> request = new GsonRequest<FriendApplyResponse>(
					Method.POST,
					"https://game.example/api/friend_apply.php",
					FriendApplyResponse.class,
					requestQuery,
					responseFriendApplyListener,
					apiApplyErrorListener);

			// Built with the short constructor, so the timeout is Constant.CONNECT_TIMEOUT and
			// failures are not retried.
			Global.requestQueue.add(request);
		}
	}

	/**
	 * フレンド申請結果リスナー
	 */
	private ResponseListener<FriendApplyResponse> responseFriendApplyListener = new ResponseListener<FriendApplyResponse>() {
		@Override
		public void execute(FriendApplyResponse response) {
			// Cleared first so that later requests are not blocked.
			loadFlg = false;
			// 同じユーザへの二重申請を防ぐ
			llSupport.setOnClickListener(null);
			imgApply.setVisibility(View.INVISIBLE);
			ProgressUtil.off();
			showToast(getResources().getString(R.string.friend_apply_request));
		}
	};

	/**
	 * フレンド申請エラーリスナー
	 */
	protected Response.ErrorListener apiApplyErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			// 再タップで再送可能
			loadFlg = false;
			ProgressUtil.off();
			showToast(getResources().getString(R.string.error));
			// The stack trace is printed only when an error object was delivered.
			if(error != null) {
				error.printStackTrace();
			}
		}
	};

	/**
	 * 音楽設定
	 */
	@Override
	protected void setMusicPlayer() {
		// Supplies the menu track for this screen in place of the battle music released in
		// onCreate.
		Global.mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.menu);
	}
}
