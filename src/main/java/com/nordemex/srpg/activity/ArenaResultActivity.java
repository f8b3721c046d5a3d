/*
 * Shows the arena battle result screen. On creation it reads the stage info from the intent,
 * animates the panels, and wires up the share, ad and friend-request controls. It then posts the
 * battle result to the server. The response listener adds the returned point change to the local
 * user row. On a win it also, inside one transaction, updates the win and lose counts, checks for
 * a rank-up against the arena master rows, grants the unit, item, gem and coin rewards, and
 * advances matching missions. Both network calls share the loadFlg guard and the progress spinner,
 * and each listener clears them. Global.tUserDto is reloaded after every write so the header and
 * the result line show the new values.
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
import com.nordemex.srpg.api.response.ArenaResultResponse;
import com.nordemex.srpg.api.response.FriendApplyResponse;
import com.nordemex.srpg.api.response.ResponseListener;
import com.nordemex.srpg.api.response.child.Unit;
import com.nordemex.srpg.dao.MArenaDao;
import com.nordemex.srpg.dao.MItemDao;
import com.nordemex.srpg.dao.MUnitDao;
import com.nordemex.srpg.dao.TFriendDao;
import com.nordemex.srpg.dao.TItemDao;
import com.nordemex.srpg.dao.TMissionDao;
import com.nordemex.srpg.dao.TUnitDao;
import com.nordemex.srpg.dao.TUserDao;
import com.nordemex.srpg.dialog.ActionDialog;
import com.nordemex.srpg.dialog.RewardDialog;
import com.nordemex.srpg.dto.RewardDto;
import com.nordemex.srpg.dto.StageInfoDto;
import com.nordemex.srpg.dto.entity.MArenaDto;
import com.nordemex.srpg.dto.entity.MUnitDto;
import com.nordemex.srpg.dto.entity.TItemDto;
import com.nordemex.srpg.dto.entity.TMissionDto;
import com.nordemex.srpg.dto.entity.TUnitDto;
import com.nordemex.srpg.dto.entity.TUserDto;
import com.nordemex.srpg.helper.DBConnection;
import com.nordemex.srpg.listener.CommonListener;
import com.nordemex.srpg.util.ButtonUtil;
import com.nordemex.srpg.util.CommonUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.ProgressUtil;
import com.nordemex.srpg.util.SoundUtil;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class ArenaResultActivity extends BaseActivity {

	/**
	 * Deserialized from the "STAGE_INFO" extra; it holds the battle kind, the battle result and
	 * the opponent data (arenaGetResult) that every later step reads.
	 */
	private StageInfoDto stageInfoDto;

	/**
	 * Arena kind sent to the server and used to pick which rank and points to show: battleKbn 2
	 * maps to 1, battleKbn 3 maps to 2, and any other battleKbn leaves it at 0.
	 */
	private int arenaKbn;

	private TextView txtArenaResult;
	private TextView txtResultPoint;
	private TextView txtResultNextRank;
	private ImageView imgRankup;
	private LinearLayout llSupport;
	private ImageView imgApply;

	/**
	 * Last successful result response; its result.point string is both added to the stored points
	 * and shown as text.
	 */
	private ArenaResultResponse arenaResultResponse;

	private RequestQuery requestQuery;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// All screen setup and the result request run only when isCache() is true; otherwise the
		// activity stays without a layout.
		if(isCache()) {

			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.setContentView(R.layout.act_arena_result);

			root = (RelativeLayout) this.findViewById(R.id.root);

			// Stops and releases the shared global player before this screen starts, and clears
			// the reference so that no released player is reused.
			if(Global.mediaPlayer != null){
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

			// The first unit of the opponent is the one shown in the support panel; this line
			// fails if the unit list is empty.
			Unit unit = stageInfoDto.arenaGetResult.unit.get(0);

			//-----------------------------------------------
			// 画面設定
			//-----------------------------------------------
			this.txtArenaResult = CommonUtil.getFontLogoTextView(root, R.id.txt_arena_result);
			this.txtResultPoint = CommonUtil.getFontCpTextView(root, R.id.txt_result_point);
			this.txtResultNextRank = CommonUtil.getFontCpTextView(root, R.id.txt_result_next_rank);
			this.imgRankup = (ImageView) this.findViewById(R.id.img_rankup);

			LinearLayout llAd = (LinearLayout) this.findViewById(R.id.ll_ad);
			LinearLayout llBack2 = (LinearLayout) this.findViewById(R.id.ll_back_2);
			LinearLayout llBack3 = (LinearLayout) this.findViewById(R.id.ll_back_3);
			LinearLayout llBack4 = (LinearLayout) this.findViewById(R.id.ll_back_4);

			// Both back panels swing from -30 degrees to 0 around their top-left corner over 300
			// ms; the 500 ms and 800 ms start offsets stagger them one after the other.
			RotateAnimation rotateAnimation1 = new RotateAnimation(-30, 0, 0, 0);
			rotateAnimation1.setDuration(300);
			rotateAnimation1.setStartOffset(500);
			rotateAnimation1.setInterpolator(getApplicationContext(), R.anim.interpolator);
			llBack2.startAnimation(rotateAnimation1);

			RotateAnimation rotateAnimation2 = new RotateAnimation(-30, 0, 0, 0);
			rotateAnimation2.setDuration(300);
			rotateAnimation2.setStartOffset(800);
			rotateAnimation2.setInterpolator(getApplicationContext(), R.anim.interpolator);
			llBack3.startAnimation(rotateAnimation2);

			Animation rotateAnimation4 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_right);
			llBack4.startAnimation(rotateAnimation4);

			this.llSupport = (LinearLayout) this.findViewById(R.id.ll_support);
			ImageView imgSupport = (ImageView) this.findViewById(R.id.img_support);
			this.imgApply = (ImageView) this.findViewById(R.id.img_apply);

			CommonUtil.setFontLogoText(root, R.id.txt_support_lv, "LV " + unit.lv);
			CommonUtil.setFontLogoText(root, R.id.txt_support_name, stageInfoDto.arenaGetResult.name);
			CommonUtil.getFontLogoTextView(root, R.id.txt_result_point_label);
			CommonUtil.getFontLogoTextView(root, R.id.txt_result_next_rank_label);

			// アリーナ区分設定
			if(stageInfoDto.battleKbn == 2) {
				this.arenaKbn = 1;
			}else if(stageInfoDto.battleKbn == 3) {
				this.arenaKbn = 2;
			}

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
					// Shares a capture of the whole root view together with the share text.
					twitter(getResources().getString(R.string.share_2), CommonUtil.getViewCapture(root));
				}
			});

			llAd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dispInterstitial();
				}
			});

			// 広告表示フラグ
			if(CommonUtil.random.nextInt(3) > 0) {
				llAd.setVisibility(
						Global.tUserDto.adFlg == 0 ?
								View.VISIBLE :
								View.GONE
					);
			}

			TFriendDao tFriendDao = new TFriendDao(getApplicationContext());

			// フレンドでなければ申請ボタンを表示
			if(tFriendDao.select(null, Integer.parseInt(stageInfoDto.arenaGetResult.user_id)) == null) {
				// The portrait key pads the unit id to three digits, so unit_id "7" gives
				// "unit_c_007".
				imgSupport.setImageResource(Global.drawableMap.get("unit_c_" + String.format("%03d", Integer.parseInt(unit.unit_id))));
				this.llSupport.setVisibility(View.VISIBLE);
				this.llSupport.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SoundUtil.button();
						connectFriendApply(stageInfoDto.arenaGetResult.user_id);
					}
				});
			}else {
				this.llSupport.setVisibility(View.GONE);
			}

			//-----------------------------------------------
			// アリーナ結果通信開始
			//-----------------------------------------------
			this.connectArenaResult();
		}
	}

	/**
	 * 再開時
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Shows an interstitial once, for users with adFlg 0, when either arena stamina value is
		// zero; setting Global.arenaStmAdFlg keeps it from showing again while that flag stays
		// true.
		if(Global.tUserDto.adFlg == 0) {
			if(!Global.arenaStmAdFlg) {
				if(Global.tUserDto.stmArIn == 0 ||
						Global.tUserDto.stmArTe == 0) {
					this.dispInterstitial();
					Global.arenaStmAdFlg = true;
				}
			}
		}
	}

	/**
	 * アリーナ結果取得処理
	 */
	public synchronized void connectArenaResult() {

		// loadFlg is the same guard connectFriendApply uses, so while one request is in flight any
		// call to either method is ignored. The listeners reset it.
		if(!loadFlg) {

			ProgressUtil.on();

			loadFlg = true;

			this.requestQuery = new RequestQuery();
			this.requestQuery.put("kbn", String.valueOf(this.arenaKbn));
			this.requestQuery.put("status", "1");
			// battleResult is sent as is; the response listener later treats 0 as a win, 1 as a
			// loss and 2 as the third outcome, shown as "DRAW".
			this.requestQuery.put("result", String.valueOf(this.stageInfoDto.battleResult));
			this.requestQuery.put("user_id", this.stageInfoDto.arenaGetResult.user_id);

			GsonRequest<ArenaResultResponse> request = new GsonRequest<ArenaResultResponse>(
					Method.POST,
					"https://game.example/api/arena_result.php",
					ArenaResultResponse.class,
					requestQuery,
					responseArenaResultListener,
					apiArenaErrorListener);

			Global.requestQueue.add(request);
		}
	}

	/**
	 * フレンド申請送信処理
	 */
	public synchronized void connectFriendApply(String userId) {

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

			Global.requestQueue.add(request);
		}
	}

	/**
	 * フレンド申請結果リスナー
	 */
	private ResponseListener<FriendApplyResponse> responseFriendApplyListener = new ResponseListener<FriendApplyResponse>() {
		@Override
		public void execute(FriendApplyResponse response) {
			loadFlg = false;
			// Removing the click listener and hiding the apply icon after success keeps the same
			// request from being sent twice from this screen.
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
			// Resetting the flag lets the player tap the panel again to retry.
			loadFlg = false;
			ProgressUtil.off();
			showToast(getResources().getString(R.string.error));
			if(error != null) {
				error.printStackTrace();
			}
		}
	};

	/**
	 * アリーナ結果取得結果リスナー
	 */
	private ResponseListener<ArenaResultResponse> responseArenaResultListener = new ResponseListener<ArenaResultResponse>() {
		@Override
		public void execute(ArenaResultResponse response) {

			arenaResultResponse = response;

			// Only a win runs inside an explicit transaction, because it can touch the user, unit
			// and item tables together; the loss and draw branches write the user row with a null
			// database argument.
			if(stageInfoDto.battleResult == 0) {

				TUserDao tUserDao = new TUserDao(getApplicationContext());
				SQLiteDatabase db = DBConnection.getInstance(getApplicationContext()).getWritableDatabase("DB_KEY_PLACEHOLDER");

				try {
					// トランザクション開始
					db.beginTransaction();

					TUserDto condTUserDto = new TUserDto();

					MArenaDao mArenaDao = new MArenaDao(getApplicationContext());
					// The arena kind, the current rank and the new points form the lookup
					// condition for the master rows; the first returned row is treated as the next
					// rank and the second as the rank after it.
					MArenaDto condArenaDto = new MArenaDto();
					condArenaDto.arenaKbn = arenaKbn;

					if(stageInfoDto.battleKbn == 2) {
						// The server's point delta is added to the cached total, e.g. 480 stored
						// plus "30" returned gives 510.
						condTUserDto.arInPoint = Global.tUserDto.arInPoint + Integer.valueOf(arenaResultResponse.result.point);
						condTUserDto.arInWin = Global.tUserDto.arInWin + 1;
						condTUserDto.arInLose = Global.tUserDto.arInLose - 1;

						// The lose counter is decremented and clamped so that it never goes below
						// zero.
						if(condTUserDto.arInLose < 0) {
							condTUserDto.arInLose = 0;
						}

						condArenaDto.rank = Global.tUserDto.arInRank;
						condArenaDto.point = condTUserDto.arInPoint;
					}else if(stageInfoDto.battleKbn == 3) {
						condTUserDto.arTePoint = Global.tUserDto.arTePoint + Integer.valueOf(arenaResultResponse.result.point);
						condTUserDto.arTeWin = Global.tUserDto.arTeWin + 1;
						condTUserDto.arTeLose = Global.tUserDto.arTeLose - 1;

						if(condTUserDto.arTeLose < 0) {
							condTUserDto.arTeLose = 0;
						}

						condArenaDto.rank = Global.tUserDto.arTeRank;
						condArenaDto.point = condTUserDto.arTePoint;
					}

					List<MArenaDto> list = mArenaDao.selectList(db, condArenaDto);

					List<RewardDto> rewardDtoList = new ArrayList<>();

					if(list.size() > 0) {
						MArenaDto nextMArenaDto = list.get(0);

						// A rank-up happens when the new total reaches the next rank's threshold,
						// e.g. 510 against a threshold of 500.
						if(condArenaDto.point >= nextMArenaDto.point) {

							imgRankup.setVisibility(View.VISIBLE);
							// The rank-up badge slides in from one screen width to the left,
							// starting after 200 ms and taking 500 ms.
							TranslateAnimation translateAnimation2 = new TranslateAnimation(-Global.width, 0, 0, 0);
							translateAnimation2.setStartOffset(200);
							translateAnimation2.setDuration(500);
							imgRankup.startAnimation(translateAnimation2);

							if(stageInfoDto.battleKbn == 2) {
								condTUserDto.arInRank = nextMArenaDto.rank;
							}else if(stageInfoDto.battleKbn == 3) {
								condTUserDto.arTeRank = nextMArenaDto.rank;
							}

							// ユニットが設定されていれば…
							if(nextMArenaDto.unitId > 0) {
								MUnitDao mUnitDao = new MUnitDao(getApplicationContext());
								TUnitDao tUnitDao = new TUnitDao(getApplicationContext());

								MUnitDto mUnitDto = mUnitDao.select(db, nextMArenaDto.unitId);

								TUnitDto tUnitDto = new TUnitDto();
								tUnitDto.unitId = mUnitDto.unitId;
								// The granted unit gets a random attribute from 1 to 4 and starts
								// at level 1 with zero exp, with base stats copied from the master
								// unit.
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

								// DTO設定
								RewardDto rewardDto = new RewardDto();
								// kbn tells RewardDialog what the entry is: 0 is a unit, 1 an
								// item, 8 gems and 2 coins, matching the branches below.
								rewardDto.kbn = 0;
								rewardDto.targetId = nextMArenaDto.unitId;
								rewardDto.mUnitDto = mUnitDto;

								rewardDtoList.add(rewardDto);
							}

							// 報酬情報設定
							if(nextMArenaDto.itemId > 0) {
								TItemDao tItemDao = new TItemDao(getApplicationContext());
								TItemDto tItemDto = new TItemDto();
								tItemDto.itemId = nextMArenaDto.itemId;

								// ゲット
								tItemDao.insert(db, tItemDto);

								MItemDao mItemDao = new MItemDao(getApplicationContext());
								// リワードダイアログ用セット
								RewardDto rewardDto = new RewardDto();
								rewardDto.kbn = 1;
								rewardDto.targetId = nextMArenaDto.itemId;
								rewardDto.mItemDto = mItemDao.select(db, nextMArenaDto.itemId);

								rewardDtoList.add(rewardDto);
							}
							if(nextMArenaDto.jem > 0) {
								// Gems and coins are set as absolute totals, cached value plus
								// reward, so the single user update below writes them along with
								// the points and rank.
								condTUserDto.jem = Global.tUserDto.jem + nextMArenaDto.jem;

								// リワードダイアログ用セット
								RewardDto rewardDto = new RewardDto();
								rewardDto.kbn = 8;
								rewardDto.value = nextMArenaDto.jem;

								rewardDtoList.add(rewardDto);
							}
							if(nextMArenaDto.coin > 0) {
								condTUserDto.coin = Global.tUserDto.coin + nextMArenaDto.coin;

								// リワードダイアログ用セット
								RewardDto rewardDto = new RewardDto();
								rewardDto.kbn = 2;
								rewardDto.value = nextMArenaDto.coin;

								rewardDtoList.add(rewardDto);
							}

							if(list.size() > 1) {
								MArenaDto nextNextMArenaDto = list.get(1);
								// After a rank-up the remaining gap is measured to the rank after
								// that, e.g. 560 minus 510 shows 50; with no further row "-" is
								// shown.
								txtResultNextRank.setText(Integer.toString(nextNextMArenaDto.point - condArenaDto.point));
							}else {
								txtResultNextRank.setText("-");
							}
						}else {
							// Without a rank-up the gap to the next threshold is shown, e.g. 500
							// minus 490 shows 10.
							txtResultNextRank.setText(Integer.toString(nextMArenaDto.point - condArenaDto.point));
						}
					}

					// userId is set only now, after every field has been filled, and identifies
					// the row to update.
					condTUserDto.userId = Global.tUserDto.userId;
					tUserDao.update(db, condTUserDto);

					//-----------------------------------------------
					// ミッション処理
					//-----------------------------------------------
					TMissionDao tMissionDao = new TMissionDao(getApplicationContext());

					// 未達成の場合
					for(TMissionDto tMissionDto : tMissionDao.selectList(null, null)) {
						// Counts one progress step on each unfinished mission whose missionKbn
						// equals the battle kind (2 or 3); finished missions are left alone.
						if(tMissionDto.attainFlg == 0 &&
								((stageInfoDto.battleKbn == 2 && tMissionDto.missionKbn == 2) ||
								(stageInfoDto.battleKbn == 3 && tMissionDto.missionKbn == 3))) {

							TMissionDto _tMissionDto = new TMissionDto();
							_tMissionDto.missionId = tMissionDto.missionId;
							_tMissionDto.currentValue = tMissionDto.currentValue + 1;
							tMissionDao.update(null, _tMissionDto);
						}
					}

					// Reloads the first user row inside the transaction so that the header and the
					// result line read the values just written.
					Global.tUserDto = tUserDao.selectList(db, null).get(0);
					setHeader();

					// The reward dialog appears only when the rank-up produced at least one
					// reward.
					if(rewardDtoList.size() > 0) {
						new RewardDialog(ArenaResultActivity.this, rewardDtoList, getResources().getString(R.string.rank_up)).show();
					}

					// Marked successful only after every write and the dialog succeed;
					// endTransaction in finally then commits, and any exception before this point
					// leaves it uncommitted.
					db.setTransactionSuccessful();

				}catch(Exception e) {
					// After the toast the listener turns progress off, resets the flag and returns.
					// finally ends the transaction without success, so the win changes roll back,
					// and the result text and user-info request below are skipped.
					showToast(getResources().getString(R.string.error));
					e.printStackTrace();
					ProgressUtil.off();
					loadFlg = false;
					return;
				}finally {
					db.endTransaction();
				}

			}else if(stageInfoDto.battleResult == 1) {

				TUserDao tUserDao = new TUserDao(getApplicationContext());

				TUserDto condTUserDto = new TUserDto();
				condTUserDto.userId = Global.tUserDto.userId;

				// A loss adds the returned point change (which the server may make negative) and
				// leaves the win and lose counts untouched.
				if(stageInfoDto.battleKbn == 2) {
					condTUserDto.arInPoint = Global.tUserDto.arInPoint + Integer.valueOf(arenaResultResponse.result.point);
				}else if(stageInfoDto.battleKbn == 3) {
					condTUserDto.arTePoint = Global.tUserDto.arTePoint + Integer.valueOf(arenaResultResponse.result.point);
				}

				tUserDao.update(null, condTUserDto);
				Global.tUserDto = tUserDao.selectList(null, null).get(0);

			}else if(stageInfoDto.battleResult == 2) {

				TUserDao tUserDao = new TUserDao(getApplicationContext());

				TUserDto condTUserDto = new TUserDto();
				condTUserDto.userId = Global.tUserDto.userId;

				// On the result 2 branch the lose counter is decremented with no clamp, unlike the
				// win branch.
				if(stageInfoDto.battleKbn == 2) {
					condTUserDto.arInPoint = Global.tUserDto.arInPoint + Integer.valueOf(arenaResultResponse.result.point);
					condTUserDto.arInLose = Global.tUserDto.arInLose - 1;
				}else if(stageInfoDto.battleKbn == 3) {
					condTUserDto.arTePoint = Global.tUserDto.arTePoint + Integer.valueOf(arenaResultResponse.result.point);
					condTUserDto.arTeLose = Global.tUserDto.arTeLose - 1;
				}

				tUserDao.update(null, condTUserDto);
				Global.tUserDto = tUserDao.selectList(null, null).get(0);
			}

			// Any battleResult other than 0 or 1 is labelled "DRAW".
			String result = "DRAW";
			if(stageInfoDto.battleResult == 0) {
				result = "WIN";
			}else if(stageInfoDto.battleResult == 1) {
				result = "LOSE";
			}

			String rankText = getResources().getString(R.string.rank);

			// Reads rank and points from the reloaded Global.tUserDto, so the line reflects the
			// update above, e.g. "Rank: 3  510pt  WIN".
			if(arenaKbn == 1) {
				txtArenaResult.setText(rankText + ": " + Global.tUserDto.arInRank + "  " + Global.tUserDto.arInPoint + "pt  " + result);
			}else if(arenaKbn == 2) {
				txtArenaResult.setText(rankText + ": " + Global.tUserDto.arTeRank + "  " + Global.tUserDto.arTePoint + "pt  " + result);
			}

			txtResultPoint.setText(arenaResultResponse.result.point);

			ProgressUtil.off();

			// Clearing the flag before connectUserInfo lets that follow-up request pass the shared
			// guard if it checks the same flag.
			loadFlg = false;

			// ユーザー情報通信
			connectUserInfo();
		}
	};

	/**
	 * アリーナ結果取得エラーリスナー
	 */
	protected Response.ErrorListener apiArenaErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {

			// Only a non-null error opens the retry dialog. The flag is cleared first so that the
			// retry's connectArenaResult call is not ignored, and the dialog is dismissed after
			// the request is queued again.
			if(error != null) {

				ButtonUtil.off();
				loadFlg = false;

				// リトライダイアログ表示
				ActionDialog mExitDialog = new ActionDialog(ArenaResultActivity.this, 0);

				mExitDialog.setRetry(new CommonListener() {
					@Override
					public void callback(Object... value) {
						// アリーナ結果通信
						connectArenaResult();
						mExitDialog.dismiss();
					}
				}, null);
				mExitDialog.show();
			}
		}
	};

	/**
	 * 音楽設定
	 */
	@Override
	protected void setMusicPlayer() {
		// Supplies the menu track as the global player for this screen.
		Global.mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.menu);
	}
}
