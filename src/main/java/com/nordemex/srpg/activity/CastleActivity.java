/*
 * Runs the castle management screen. onCreate rebuilds Global.battleInfoDto from the SQLCipher
 * database, wires the on-screen buttons, and installs CommonListener callbacks in Global that the
 * CastleThread, the renderer and the dialogs call to change this screen. Callbacks that touch
 * views hand their work to the main thread through handler, so callers on other threads only pass
 * flags and arguments. Raider, predator and harvest rewards are each written in one database
 * transaction, after which the Global user and castle copies are brought in line. The thread is
 * started last, once the castle, position list and dungeon list exist, and onPause and onResume
 * forward lifecycle changes to it.
 */
package com.nordemex.srpg.activity;

import android.content.Intent;
import android.graphics.LightingColorFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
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
import com.nordemex.srpg.api.response.SecretGetResponse;
import com.nordemex.srpg.api.response.TowerGetResponse;
import com.nordemex.srpg.dao.MItemDao;
import com.nordemex.srpg.dao.MUnitDao;
import com.nordemex.srpg.dao.TCastleDao;
import com.nordemex.srpg.dao.TCastlePosDao;
import com.nordemex.srpg.dao.TDungeonDao;
import com.nordemex.srpg.dao.TDungeonLogDao;
import com.nordemex.srpg.dao.TItemDao;
import com.nordemex.srpg.dao.TPredatorDao;
import com.nordemex.srpg.dao.TRaiderDao;
import com.nordemex.srpg.dao.TSecretDao;
import com.nordemex.srpg.dao.TTower1Dao;
import com.nordemex.srpg.dao.TUserDao;
import com.nordemex.srpg.dao.common.CastleDao;
import com.nordemex.srpg.dialog.ActionDialog;
import com.nordemex.srpg.dialog.CastleDungeonDialog;
import com.nordemex.srpg.dialog.CastleInfoDialog;
import com.nordemex.srpg.dialog.CastleMissionDialog;
import com.nordemex.srpg.dialog.CastleObjDetailDialog;
import com.nordemex.srpg.dialog.CastleObjDialog;
import com.nordemex.srpg.dialog.CastleRaiderDialog;
import com.nordemex.srpg.dialog.CastleRewardDialog;
import com.nordemex.srpg.dialog.CastleSecretDialog;
import com.nordemex.srpg.dialog.HelpDialog;
import com.nordemex.srpg.dialog.RewardDialog;
import com.nordemex.srpg.dto.BattleInfoDto;
import com.nordemex.srpg.dto.CastleDto;
import com.nordemex.srpg.dto.CastleObjDto;
import com.nordemex.srpg.dto.CastlePosDto;
import com.nordemex.srpg.dto.DungeonLogDto;
import com.nordemex.srpg.dto.PredatorMoveDto;
import com.nordemex.srpg.dto.RewardDto;
import com.nordemex.srpg.dto.SecretDto;
import com.nordemex.srpg.dto.StageInfoDto;
import com.nordemex.srpg.dto.entity.TCastleDto;
import com.nordemex.srpg.dto.entity.TCastlePosDto;
import com.nordemex.srpg.dto.entity.TDungeonDto;
import com.nordemex.srpg.dto.entity.TItemDto;
import com.nordemex.srpg.dto.entity.TRaiderDto;
import com.nordemex.srpg.dto.entity.TSecretDto;
import com.nordemex.srpg.dto.entity.TTower1Dto;
import com.nordemex.srpg.dto.entity.TUserDto;
import com.nordemex.srpg.gl.Effect;
import com.nordemex.srpg.helper.DBConnection;
import com.nordemex.srpg.listener.CommonListener;
import com.nordemex.srpg.service.CastleThread;
import com.nordemex.srpg.util.ButtonUtil;
import com.nordemex.srpg.util.CastleUtil;
import com.nordemex.srpg.util.CommonUtil;
import com.nordemex.srpg.util.DateUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.ProgressUtil;
import com.nordemex.srpg.util.SoundUtil;
import com.nordemex.srpg.util.TutorialUtil;
import com.nordemex.srpg.util.UnitUtil;
import com.nordemex.srpg.view.CastleGLSurfaceView;
import com.nordemex.srpg.view.CastleRenderer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Most shared state lives in Global, not in this object. The fields hold views, dialog references
 * kept so that a second tap does not stack a duplicate dialog, and predator bar sizes read from
 * dimension resources.
 */
public class CastleActivity extends BaseActivity {

	/** ハンドラ */
	private Handler handler = new Handler();

	/** Castle描画 */
	private CastleRenderer castleRenderer;
	/** Thread */
	private CastleThread castleThread;

	/** 人口 */
	private TextView txtPopulation;
	/** コイン */
	private TextView txtCoin;
	/** 資源 */
	private TextView txtResource;
	/** 食料 */
	private TextView txtFood;
	/** 兵士 */
	private TextView txtSoldier;
	/** 武器 */
	private TextView txtWeapon;

	/** Raider処理 */
	private LinearLayout llRaider;
	/** Raider期間 */
	private TextView txtRaiderTerm;
	/** Raider名 */
	private TextView txtRaiderName;
	/** Raider画像 */
	private ImageView imgRaider;

	/** Predator処理 */
	private RelativeLayout rlPredator;
	/** ボスHPバー */
	private LinearLayout llPredatorBoss;
	/** 雑魚ライダーHPバー */
	private LinearLayout llPredatorGeneral;
	/** Predator画像 */
	private ImageView imgPredator;

	/** Bossバー長さ */
	private int predatorBossBarWidth;
	/** 一般バー長さ */
	private int predatorGeneralBarWidth;
	/** バー高さ */
	private int predatorBarHeight;
	/** ボスバーマージン */
	private int predatorBossBarMargin;
	/** 一般バーマージン */
	private int predatorGeneralBarMargin;

	/** Castle情報Linear */
	private LinearLayout llCastleInfo;

	/** 移動完了Button */
	public Button btnMoveOk;
	/** 移動キャンセルButton */
	public Button btnMoveCancel;
	/** 移動Button */
	public Button btnMove;
	/** 作成Button */
	public Button btnCreate;
	/** ミサイル1Button */
	public Button btnMissile1;
	/** ミサイル2Button */
	public Button btnMissile2;
	/** ミサイル3Button */
	public Button btnMissile3;
	/** ミサイル4Button */
	public Button btnMissile4;

	/** バナー広告 */
	private LinearLayout llAd;

	/** CastleInfoダイアログ */
	private CastleInfoDialog castleInfoDialog;
	/** CastleObjダイアログ */
	private CastleObjDialog castleObjDialog;
	/** CastleObjDetailダイアログ */
	private CastleObjDetailDialog castleObjDetailDialog;
	/** Raiderダイアログ */
	private CastleRaiderDialog castleRaiderDialog;
	/** Rewardダイアログ */
	private CastleRewardDialog castleRewardDialog;
	/** Missionダイアログ */
	private CastleMissionDialog castleMissionDialog;
	/** Dungeonダイアログ */
	private CastleDungeonDialog castleDungeonDialog;

	/**
	 * The order matters: the castle row must be loaded before any view shows its numbers, and the
	 * listeners must be in Global before CastleThread starts calling them. Listeners posted
	 * through handler run only after onCreate returns, so their use of text views assigned further
	 * down is covered.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// When isCache() reports false, onCreate stops right after the superclass call. No layout,
		// listener, castle data or thread is set up for this instance.
		if (!isCache()) {
			return;
		}

		// タイトルバー除去
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.act_castle);
		root = (RelativeLayout)findViewById(R.id.root);

		// タイムアウト防止
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// サウンド再生準備
		if (Global.mediaPlayer != null) {
			// Whatever track the previous screen left in Global.mediaPlayer is stopped, reset and
			// released. The field is then nulled so no later code touches a released player.
			Global.mediaPlayer.stop();
			Global.mediaPlayer.reset();
			Global.mediaPlayer.release();
			Global.mediaPlayer = null;
		}

		// A fresh BattleInfoDto replaces any state left by an earlier battle or castle session, so
		// everything below writes into a clean object. The castle map is fixed at 21 by 21
		// squares, which matches the tower tile checked at (20,20) further down.
		Global.battleInfoDto = new BattleInfoDto();
		// マップサイズ設定
		Global.battleInfoDto.squareWidth = 21;
		Global.battleInfoDto.squareHeight = 21;

		// バナー広告
		llAd = (LinearLayout)findViewById(R.id.ll_ad);
		// The banner is shown only when adFlg is 0. Tapping it opens the interstitial through the
		// inherited dispInterstitial.
		llAd.setVisibility(Global.tUserDto.adFlg == 0 ? View.VISIBLE : View.GONE);
		llAd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dispInterstitial();
			}
		});

		CastleDao castleDao = new CastleDao(getApplicationContext());
		TCastleDao tCastleDao = new TCastleDao(getApplicationContext());

		try {
			// Only the first castle row is used. On a first run the list is empty and get(0)
			// throws, so the catch inserts a default castle row and reads the list again; the
			// retry has no catch of its own.
			Global.battleInfoDto.castleDto = castleDao.selectCastleList(null, null).get(0);
		} catch (Exception e) {
			// Castle作成
			tCastleDao.insert(null, null);
			Global.battleInfoDto.castleDto = castleDao.selectCastleList(null, null).get(0);
		}

		// The screen closes if the castle is missing or if any of its five levels (science,
		// culture, defense, economy, medical) is 0. Every later step assumes a castle with all
		// levels set.
		if (Global.battleInfoDto.castleDto == null || Global.battleInfoDto.castleDto.tCastleDto == null || Global.battleInfoDto.castleDto.tCastleDto.scienceLv == 0 || Global.battleInfoDto.castleDto.tCastleDto.cultureLv == 0 || Global.battleInfoDto.castleDto.tCastleDto.defenseLv == 0 || Global.battleInfoDto.castleDto.tCastleDto.economyLv == 0 || Global.battleInfoDto.castleDto.tCastleDto.medicalLv == 0) {
			if (castleRenderer != null) {
				castleRenderer.drawEnd();
			}
			finish();
			return ;
		}

		// 説明Button
		Button btnHelp = (Button)findViewById(R.id.btn_help);
		btnHelp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundUtil.button();
				HelpDialog helpDialog = new HelpDialog(CastleActivity.this, 2);
				helpDialog.show();
			}
		});

		// 終了Button
		final Button btnBack = (Button)findViewById(R.id.btn_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// drawEnd is sent to the renderer before finish so drawing stops together with the
				// screen. The back key handler below does the same.
				castleRenderer.drawEnd();
				finish();
			}
		});

		// 報酬Button
		final Button btnReward = (Button)findViewById(R.id.btn_reward);
		btnReward.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new reward dialog is built only when none exists or the previous one has been
				// closed. A double tap therefore cannot stack two copies; the mission, create and
				// info buttons use the same guard.
				if (castleRewardDialog == null || !castleRewardDialog.isShowing()) {
					SoundUtil.button();
					castleRewardDialog = new CastleRewardDialog(CastleActivity.this);
					castleRewardDialog.show();
				}
			}
		});

		// ミッションButton
		final Button btnMission = (Button)findViewById(R.id.btn_mission);
		btnMission.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (castleMissionDialog == null || !castleMissionDialog.isShowing()) {
					SoundUtil.button();
					castleMissionDialog = new CastleMissionDialog(CastleActivity.this);
					castleMissionDialog.show();
				}
			}
		});

		// 移動Button
		btnMove = (Button)findViewById(R.id.btn_move);
		btnMove.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundUtil.button();
				// Setting castleMoveFlg puts the map into move mode. The move and create buttons
				// are swapped for confirm and cancel until one of those is pressed.
				Global.battleInfoDto.castleMoveFlg = true;
				btnMoveOk.setVisibility(View.VISIBLE);
				btnMoveCancel.setVisibility(View.VISIBLE);
				btnMove.setVisibility(View.GONE);
				btnCreate.setVisibility(View.GONE);
			}
		});

		// 移動ReturnButton
		btnMoveCancel = (Button)findViewById(R.id.btn_move_cancel);
		btnMoveCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundUtil.button();
				// Every position's moveFlg mark is cleared, not just the chosen one, so no stale
				// target survives into the next move.
				for (CastlePosDto castlePosDto : Global.battleInfoDto.castlePosDtoList) {
					castlePosDto.moveFlg = false;
				}
				Global.battleInfoDto.castleMoveFlg = false;
				btnMoveOk.setVisibility(View.GONE);
				btnMoveCancel.setVisibility(View.GONE);
				btnMove.setVisibility(View.VISIBLE);
				btnCreate.setVisibility(View.VISIBLE);
			}
		});

		// 移動確定Button
		btnMoveOk = (Button)findViewById(R.id.btn_move_ok);
		btnMoveOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The confirm proceeds when the map is in move mode or when at least one position
				// is marked as a target. Otherwise the tap does nothing, and no button sound
				// plays.
				boolean bExistFlg = false;
				if (Global.battleInfoDto.castleMoveFlg) {
					bExistFlg = true;
				} else {
					for (CastlePosDto castlePosDto : Global.battleInfoDto.castlePosDtoList) {
						if (castlePosDto.moveFlg) {
							bExistFlg = true;
						}
					}
				}
				if (!bExistFlg) {
					return ;
				}

				SoundUtil.button();
				// Only the first marked position is used, because the loop breaks after one move.
				// It swaps two objects. Example: active object A at (3,4) and target (5,6) holding
				// B: A's row is written as (5,6), then B's row as (3,4).
				for (CastlePosDto castlePosDto : Global.battleInfoDto.castlePosDtoList) {
					if (!castlePosDto.moveFlg) {
						continue;
					}

					TCastlePosDao tCastlePosDao = new TCastlePosDao(getApplicationContext());
					TCastlePosDto updCastlePosDto = null;

					// ActiveCastlePosを更新
					updCastlePosDto = new TCastlePosDto();
					updCastlePosDto.castlePosId = Global.battleInfoDto.activeCastlePosDto.castleObjDto.tCastlePosDto.castlePosId;
					updCastlePosDto.posX = castlePosDto.posX;
					updCastlePosDto.posY = castlePosDto.posY;
					tCastlePosDao.update(null, updCastlePosDto);

					if (castlePosDto.castleObjDto != null) {
						// 移動先を更新
						updCastlePosDto = new TCastlePosDto();
						updCastlePosDto.castlePosId = castlePosDto.castleObjDto.tCastlePosDto.castlePosId;
						// The old coordinates are still readable here because the update above
						// wrote a new TCastlePosDto. The in-memory tCastlePosDto of the active
						// object has not changed yet.
						updCastlePosDto.posX = Global.battleInfoDto.activeCastlePosDto.castleObjDto.tCastlePosDto.posX;
						updCastlePosDto.posY = Global.battleInfoDto.activeCastlePosDto.castleObjDto.tCastlePosDto.posY;
						tCastlePosDao.update(null, updCastlePosDto);
					}

					// ObjBonusCalc
					Global.battleInfoDto.castlePosDtoList = CastleUtil.getCastlePosDtoList(getApplicationContext());
					CastleUtil.effectPlus();
					CastleUtil.setObjBonus();

					break;
				}
				for (CastlePosDto castlePosDto : Global.battleInfoDto.castlePosDtoList) {
					castlePosDto.moveFlg = false;
				}
				// Move mode and the current selection both end here, so all four map buttons hide
				// until the next tile is selected.
				Global.battleInfoDto.castleMoveFlg = false;
				Global.battleInfoDto.activeCastlePosDto = null;

				btnMoveOk.setVisibility(View.GONE);
				btnMoveCancel.setVisibility(View.GONE);
				btnMove.setVisibility(View.GONE);
				btnCreate.setVisibility(View.GONE);
			}
		});

		// 作成Button
		btnCreate = (Button)findViewById(R.id.btn_create);
		btnCreate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundUtil.button();
				// 選択ObjがNullの場合
				if (Global.battleInfoDto.activeCastlePosDto.castleObjDto == null) {
					if (castleObjDialog == null || !castleObjDialog.isShowing()) {
						castleObjDialog = new CastleObjDialog(CastleActivity.this);
						castleObjDialog.show();
					}
				} else {
					if (castleObjDetailDialog == null || !castleObjDetailDialog.isShowing()) {
						castleObjDetailDialog = new CastleObjDetailDialog(CastleActivity.this);
						castleObjDetailDialog.show();
					}
				}
			}
		});

		// ミサイル1Button
		btnMissile1 = (Button)findViewById(R.id.btn_missile_1);
		// ミサイル2Button
		btnMissile2 = (Button)findViewById(R.id.btn_missile_2);
		// ミサイル3Button
		btnMissile3 = (Button)findViewById(R.id.btn_missile_3);
		// ミサイル4Button
		btnMissile4 = (Button)findViewById(R.id.btn_missile_4);

		btnMissile1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// predatorDto is set only while a predator attack is shown, which is the only time
				// these buttons are visible. Each button stores its number 1 to 4 in missileKbn
				// and gives only itself the "_on" background.
				Global.battleInfoDto.predatorDto.missileKbn = 1;

				btnMissile1.setBackgroundResource(R.drawable.castle_button_missile_01_on);
				btnMissile2.setBackgroundResource(R.drawable.castle_button_missile_02);
				btnMissile3.setBackgroundResource(R.drawable.castle_button_missile_03);
				btnMissile4.setBackgroundResource(R.drawable.castle_button_missile_04);
			}
		});

		btnMissile2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Global.battleInfoDto.predatorDto.missileKbn = 2;

				btnMissile1.setBackgroundResource(R.drawable.castle_button_missile_01);
				btnMissile2.setBackgroundResource(R.drawable.castle_button_missile_02_on);
				btnMissile3.setBackgroundResource(R.drawable.castle_button_missile_03);
				btnMissile4.setBackgroundResource(R.drawable.castle_button_missile_04);
			}
		});

		btnMissile3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Global.battleInfoDto.predatorDto.missileKbn = 3;

				btnMissile1.setBackgroundResource(R.drawable.castle_button_missile_01);
				btnMissile2.setBackgroundResource(R.drawable.castle_button_missile_02);
				btnMissile3.setBackgroundResource(R.drawable.castle_button_missile_03_on);
				btnMissile4.setBackgroundResource(R.drawable.castle_button_missile_04);
			}
		});

		btnMissile4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Global.battleInfoDto.predatorDto.missileKbn = 4;

				btnMissile1.setBackgroundResource(R.drawable.castle_button_missile_01);
				btnMissile2.setBackgroundResource(R.drawable.castle_button_missile_02);
				btnMissile3.setBackgroundResource(R.drawable.castle_button_missile_03);
				btnMissile4.setBackgroundResource(R.drawable.castle_button_missile_04_on);
			}
		});

		// Button関係
		btnMoveOk.setVisibility(View.GONE);
		btnMoveCancel.setVisibility(View.GONE);
		btnMove.setVisibility(View.GONE);
		btnCreate.setVisibility(View.GONE);

		btnMissile1.setVisibility(View.GONE);
		btnMissile2.setVisibility(View.GONE);
		btnMissile3.setVisibility(View.GONE);
		btnMissile4.setVisibility(View.GONE);

		// Dialogのprogress表示
		Global.dispCastleProgressListener = new CommonListener() {
			@Override
			public void callback(Object... obj) {
				// obj[0] must be a Boolean: true shows the progress indicator and false hides it.
				// The switch is posted to the main thread so background callers can use it.
				final Boolean progressFlg = (Boolean)obj[0]; // 表示、非表示

				handler.post(new Runnable() {
					@Override
					public void run() {
						if (progressFlg) {
							ProgressUtil.on();
						} else {
							ProgressUtil.off();
						}
					}
				});
			}
		};

		// CastleObj選択時のButton
		Global.dispCastleObjButtonListener = new CommonListener() {
			@Override
			public void callback(Object... obj) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						// The selection may already be cleared by the time the posted runnable
						// runs, for example by a confirmed move, so a null selection is ignored.
						if (Global.battleInfoDto.activeCastlePosDto == null) {
							return ;
						}

						if (Global.battleInfoDto.activeCastlePosDto.mCastleMapDto.mapKbn == 1 && Global.battleInfoDto.activeCastlePosDto.castleObjDto == null) {
							btnMoveOk.setVisibility(View.GONE);
							btnMoveCancel.setVisibility(View.GONE);
							btnMove.setVisibility(View.GONE);
							btnCreate.setVisibility(View.VISIBLE);
						} else if (Global.battleInfoDto.activeCastlePosDto.castleObjDto == null || Global.battleInfoDto.activeCastlePosDto.castleObjDto.tCastlePosDto == null) {
							btnMoveOk.setVisibility(View.GONE);
							btnMoveCancel.setVisibility(View.GONE);
							btnMove.setVisibility(View.GONE);
							btnCreate.setVisibility(View.GONE);

							// Captionクリック
							if (Global.battleInfoDto.activeCastlePosDto.mCastleMapDto.mapKbn == 98) {// Info
								if (castleInfoDialog == null || !castleInfoDialog.isShowing()) {
									castleInfoDialog = new CastleInfoDialog(CastleActivity.this);
									castleInfoDialog.show();
								}
							} else if (Global.battleInfoDto.activeCastlePosDto.mCastleMapDto.mapKbn == 99) {// Dungeon
								// 必要人口不足の場合
								if (Global.battleInfoDto.activeCastlePosDto.mCastleMapDto.dungeonPopulation > Global.battleInfoDto.castleDto.tCastleDto.population) {
									showToast(getResources().getString(R.string.castle_dungeon_population_shortage, Global.battleInfoDto.activeCastlePosDto.mCastleMapDto.dungeonPopulation.toString()));
								} else {
									TDungeonDao tDungeonDao = new TDungeonDao(getApplicationContext());
									TDungeonLogDao tDungeonLogDao = new TDungeonLogDao(getApplicationContext());

									List<TDungeonDto> tDungeonDtoList = tDungeonDao.selectList(null, null);
									List<DungeonLogDto> dungeonLogDtoList = tDungeonLogDao.selectList(null, null);

									// 他のダンジョン期間中の場合
									if (tDungeonDtoList.size() > 0 && tDungeonDtoList.get(0).castleMapId.intValue() != Global.battleInfoDto.activeCastlePosDto.mCastleMapDto.castleMapId.intValue() && (dungeonLogDtoList.size() == 0 || dungeonLogDtoList.get(dungeonLogDtoList.size() - 1).tDungeonLogDto.result == 0)) {
										// Dungeon捜索中
										showToast(getResources().getString(R.string.dungeon_searching));
									} else {
										if (castleDungeonDialog == null || !castleDungeonDialog.isShowing()) {
											castleDungeonDialog = new CastleDungeonDialog(CastleActivity.this);
											castleDungeonDialog.show();
										}
									}
								}
							} else if (Global.battleInfoDto.activeCastlePosDto.mCastleMapDto.mapKbn == 97) {// Secret
								// The secret tile starts a network request; its result is handled
								// in responseSecretGetListener.
								connectSecretGet();
							} else if (Global.battleInfoDto.activeCastlePosDto.posX == 0 && Global.battleInfoDto.activeCastlePosDto.posY == 0) {// システムコンソール
								// 日付を過去に戻した場合
								if (DateUtil.differenceDays(new Date(), Global.battleInfoDto.castleDto.tCastleDto.updateDate) < 0) {
									Global.baseActivity.showToast("date error");
								} else {
									// The console offers two resets, each behind its own
									// confirmation dialog: the positive button leads to clearing
									// the dungeon search, and the negative button leads to
									// clearing the raider and predator periods.
									final ActionDialog actionDialog = new ActionDialog(CastleActivity.this, 3);
									actionDialog.setMsg(getResources().getString(R.string.system_console));
									actionDialog.btnPositive.setText(getResources().getString(R.string.dungeon));
									actionDialog.btnNegative.setText(getResources().getString(R.string.raider_date));

									actionDialog.btnPositive.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											SoundUtil.button();
											actionDialog.dismiss();
											final ActionDialog confirmActionDialog = new ActionDialog(CastleActivity.this, 2);
											confirmActionDialog.setMsg(getResources().getString(R.string.dungeon_escape));
											confirmActionDialog.btnPositive.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													SoundUtil.button();
													confirmActionDialog.dismiss();

													// 探索DB削除
													SQLiteDatabase db = DBConnection.getInstance(Global.baseActivity).getWritableDatabase("db-password-placeholder");
													try {
														db.beginTransaction();
														TDungeonDao tDungeonDao = new TDungeonDao(getApplicationContext());
														TDungeonLogDao tDungeonLogDao = new TDungeonLogDao(getApplicationContext());
														tDungeonDao.deleteAll(db);
														tDungeonLogDao.deleteAll(db);
														db.setTransactionSuccessful();
													} catch (Exception e) {
														e.printStackTrace();
													} finally {
														db.endTransaction();
													}
												}
											});
											confirmActionDialog.show();
										}
									});

									actionDialog.btnNegative.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											SoundUtil.button();
											actionDialog.dismiss();
											final ActionDialog confirmActionDialog = new ActionDialog(CastleActivity.this, 2);
											confirmActionDialog.setMsg(getResources().getString(R.string.raider_init));
											confirmActionDialog.btnPositive.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													SoundUtil.button();
													confirmActionDialog.dismiss();

													// 期間フラグ削除
													SQLiteDatabase db = DBConnection.getInstance(Global.baseActivity.getApplicationContext()).getWritableDatabase("db-password-placeholder");
													try {
														db.beginTransaction();
														TRaiderDao tRaiderDao = new TRaiderDao(getApplicationContext());
														TPredatorDao tPredatorDao = new TPredatorDao(getApplicationContext());
														TCastleDao tCastleDao = new TCastleDao(getApplicationContext());
														tRaiderDao.deleteAll(db);
														tPredatorDao.deleteAll(db);
														TCastleDto tCastleDto = new TCastleDto();
														tCastleDto.raiderDate = new Date();
														tCastleDto.predatorDate = new Date();
														tCastleDao.update(db, tCastleDto);
														db.setTransactionSuccessful();

														// 期間情報更新
														Global.battleInfoDto.castleDto.tCastleDto.raiderDate = tCastleDto.raiderDate;
														Global.battleInfoDto.castleDto.tCastleDto.predatorDate = tCastleDto.predatorDate;
													} catch (Exception e) {
														Global.baseActivity.showToast(Global.baseActivity.getResources().getString(R.string.error));
														e.printStackTrace();
													} finally {
														db.endTransaction();
													}
												}
											});
											confirmActionDialog.show();
										}
									});

									actionDialog.show();
								}
							} else if (Global.battleInfoDto.activeCastlePosDto.posX == 20 && Global.battleInfoDto.activeCastlePosDto.posY == 20) {// Tower
								// 前回期間取得
								Calendar cal1 = Calendar.getInstance();
								cal1.setTime(new Date());
								cal1.add(Calendar.MONTH, -1);

								final String prevTerm = DateUtil.date2string(cal1.getTime(), "yyyyMM");

								final TTower1Dao tTower1Dao = new TTower1Dao(getApplicationContext());
								TTower1Dto _dto = tTower1Dao.select(null, prevTerm);

								// The server is asked only when no local row exists for that term.
								// Once a response is stored, later taps on the tower tile send
								// nothing.
								if (_dto == null) {
									RequestQuery requestQuery = new RequestQuery();
									requestQuery.put("term", prevTerm);

									GsonRequest<TowerGetResponse> request = new GsonRequest<>(
										Request.Method.POST,
										"https://game-api.example/api/tower_get.php",
										TowerGetResponse.class,
										requestQuery,
										new ResponseListener<TowerGetResponse>() {
											@Override
											public void execute(TowerGetResponse response) {
												// A null response or result is dropped silently. A
												// value in ko, turn, max_dmg or total_dmg that does
												// not parse as an integer throws, and the catch
												// keeps the row from being inserted, so the next tap
												// asks again.
												if (response == null || response.result == null) {
													return ;
												}
												try {
													// The new row starts with battle count, get flag and
													// wave at 0 and only the four result fields taken
													// from the server. This inner _dto shadows the
													// lookup result above.
													TTower1Dto _dto = new TTower1Dto();
													_dto.term = Integer.parseInt(prevTerm);
													_dto.battleCnt = 0;
													_dto.battleDate = new Date();
													_dto.getFlg = 0;
													_dto.wave = 0;
													_dto.ko = Integer.parseInt(response.result.ko);
													_dto.turn = Integer.parseInt(response.result.turn);
													_dto.maxDmg = Integer.parseInt(response.result.max_dmg);
													_dto.totalDmg = Integer.parseInt(response.result.total_dmg);
													tTower1Dao.insert(null, _dto);
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
										},
										apiErrorListener
									);
									Global.requestQueue.add(request);
								}
							}
						} else if (Global.battleInfoDto.activeCastlePosDto.castleObjDto != null && Global.battleInfoDto.activeCastlePosDto.castleObjDto.tCastlePosDto != null) {
							btnMoveOk.setVisibility(View.GONE);
							btnMoveCancel.setVisibility(View.GONE);
							btnMove.setVisibility(View.VISIBLE);
							btnCreate.setVisibility(View.VISIBLE);
						}
					}
				});
			}
		};

		// Predator起動設定
		Global.dispCastlePredatorListener = new CommonListener() {
			@Override
			public void callback(Object... obj) {
				// obj[0] is required: false ends a predator attack and settles it, and true starts
				// one and switches the screen into missile mode.
				final boolean dispFlg = (Boolean)obj[0]; // 表示、非表示

				handler.post(new Runnable() {
					@Override
					public void run() {
						if (!dispFlg) {
							int resource = 0; // 資源
							int food = 0; // 食料
							int coin = 0; // コイン
							int fp = 0; // 褒賞ポイント
							int itemId = 0; // アイテムID
							List<RewardDto> rewardDtoList = new ArrayList<>();
							// 雑魚処理
							for (PredatorMoveDto predatorMoveDto : Global.battleInfoDto.predatorDto.generalMoveDtoList) {
								if (predatorMoveDto.deadFlg) {
									resource += Global.battleInfoDto.predatorDto.generalPredatorDto.rewardResource;
									food += Global.battleInfoDto.predatorDto.generalPredatorDto.rewardFood;
									coin += Global.battleInfoDto.predatorDto.generalPredatorDto.rewardCoin;
								} else {
									resource -= Global.battleInfoDto.predatorDto.generalPredatorDto.downResource;
									food -= Global.battleInfoDto.predatorDto.generalPredatorDto.downFood;
									coin -= Global.battleInfoDto.predatorDto.generalPredatorDto.downCoin;
								}
							}

							// Boss処理
							if (Global.battleInfoDto.predatorDto.bossMoveDto.deadFlg) {
								resource += Global.battleInfoDto.predatorDto.bossPredatorDto.rewardResource * 10; // Boss倒した時はボーナス
								food += Global.battleInfoDto.predatorDto.bossPredatorDto.rewardFood * 10; // Boss倒した時はボーナス
								coin += Global.battleInfoDto.predatorDto.bossPredatorDto.rewardCoin * 10; // Boss倒した時はボーナス
								fp += Global.battleInfoDto.predatorDto.bossPredatorDto.rewardFp;
								itemId = Global.battleInfoDto.predatorDto.bossPredatorDto.rewardItemId;
							} else {
								resource -= Global.battleInfoDto.predatorDto.bossPredatorDto.downResource * 5; // Boss未撃破時はペナルティ
								food -= Global.battleInfoDto.predatorDto.bossPredatorDto.downFood * 5; // Boss未撃破時はペナルティ
								coin -= Global.battleInfoDto.predatorDto.bossPredatorDto.downCoin * 5; // Boss未撃破時はペナルティ
							}

							SQLiteDatabase db = DBConnection.getInstance(getApplicationContext()).getWritableDatabase("db-password-placeholder");
							try {
								db.beginTransaction();
								// Only nonzero totals go into the reward list, negatives included,
								// so the dialog also shows losses. The kbn codes match those in
								// the raider reward block: 3 resource, 4 food, 2 coin, 7 points, 1
								// item.
								if (resource != 0) {
									RewardDto rewardDto = new RewardDto();
									rewardDto.kbn = 3;
									rewardDto.value = resource;
									rewardDtoList.add(rewardDto);
								}
								if (food != 0) {
									RewardDto rewardDto = new RewardDto();
									rewardDto.kbn = 4;
									rewardDto.value = food;
									rewardDtoList.add(rewardDto);
								}
								if (coin != 0) {
									RewardDto rewardDto = new RewardDto();
									rewardDto.kbn = 2;
									rewardDto.value = coin;
									rewardDtoList.add(rewardDto);
								}
								if (fp != 0) {
									RewardDto rewardDto = new RewardDto();
									rewardDto.kbn = 7;
									rewardDto.value = fp;
									rewardDtoList.add(rewardDto);
								}
								// Only the boss sets itemId, so an item is added only when the
								// boss was defeated and its rewardItemId is positive.
								if (itemId > 0) {
									// Item追加
									TItemDao tItemDao = new TItemDao(getApplicationContext());
									TItemDto tItemDto = new TItemDto();
									tItemDto.itemId = itemId;
									tItemDao.insert(db, tItemDto);

									MItemDao mItemDao = new MItemDao(getApplicationContext());

									RewardDto rewardDto = new RewardDto();
									rewardDto.kbn = 1;
									rewardDto.targetId = itemId;
									rewardDto.mItemDto = mItemDao.select(db, itemId);
									rewardDtoList.add(rewardDto);
								}

								TCastleDao tCastleDao = new TCastleDao(Global.baseActivity.getApplicationContext());
								TCastleDto tCastleDto = new TCastleDto();
								// Castle resource and food are clamped at 0, so a penalty cannot
								// make them negative. Example: 10 resource plus a total of -14 is
								// stored as 0, not -4.
								tCastleDto.resource = Global.battleInfoDto.castleDto.tCastleDto.resource + resource;
								tCastleDto.food = Global.battleInfoDto.castleDto.tCastleDto.food + food;
								if (tCastleDto.resource < 0) {
									tCastleDto.resource = 0;
								}
								if (tCastleDto.food < 0) {
									tCastleDto.food = 0;
								}
								// ミサイル分は発射時(CastlePart)にマイナス済み
								tCastleDto.weapon = Global.battleInfoDto.castleDto.tCastleDto.weapon;
								tCastleDao.update(db, tCastleDto);

								TUserDao tUserDao = new TUserDao(Global.baseActivity.getApplicationContext());
								TUserDto tUserDto = new TUserDto();
								tUserDto.userId = Global.tUserDto.userId;
								// Coin is clamped at 0 like the castle stocks. fp needs no clamp
								// because it only ever has points added in this block.
								tUserDto.coin = Global.tUserDto.coin + coin;
								if (tUserDto.coin < 0) {
									tUserDto.coin = 0;
								}
								tUserDto.fp = Global.tUserDto.fp + fp; // 褒賞ポイントを加算
								tUserDao.update(db, tUserDto);

								// Update情報取得
								Global.tUserDto = tUserDao.selectList(null, null).get(0);
								CastleDao castleDao = new CastleDao(Global.baseActivity.getApplicationContext());
								Global.battleInfoDto.castleDto = castleDao.selectCastleList(null, null).get(0);

								db.setTransactionSuccessful();

								// The reward dialog appears only when something changed. If any
								// step throws, the toast is shown and the method returns before
								// predatorDto is cleared, so the screen stays in predator mode.
								if (rewardDtoList.size() > 0) {
									new RewardDialog(CastleActivity.this, rewardDtoList, getResources().getString(R.string.predator)).show();
								}
							} catch (Exception e) {
								showToast(getResources().getString(R.string.error));
								e.printStackTrace();
								return ;
							} finally {
								db.endTransaction();
							}

							// Predatorインスタンス削除
							synchronized (Global.battleInfoDto.predatorDto) {
								// Nulling happens inside the instance's own monitor, so this waits
								// for any other block that holds the lock on that same object.
								Global.battleInfoDto.predatorDto = null;
							}

							// 通常戦闘Part設定
							Global.battleInfoDto.battlePart = 1;

							// The normal castle UI comes back in reverse of the start branch:
							// raider panel, map buttons via the object-button listener, back,
							// reward and mission buttons, and the banner if ads apply. The missile
							// buttons and predator panel are hidden.
							setRaiderObject(); // Raider表示再開
							Global.dispCastleObjButtonListener.callback(); // CastleObjButton表示
							btnBack.setVisibility(View.VISIBLE);
							btnReward.setVisibility(View.VISIBLE);
							btnMission.setVisibility(View.VISIBLE);
							llAd.setVisibility(Global.tUserDto.adFlg == 0 ? View.VISIBLE : View.GONE);
							btnMissile1.setVisibility(View.GONE);
							btnMissile2.setVisibility(View.GONE);
							btnMissile3.setVisibility(View.GONE);
							btnMissile4.setVisibility(View.GONE);
							Global.dispCastleDataListener.callback(); // データ表示

							rlPredator.setVisibility(View.GONE);
						} else {
							rlPredator.setVisibility(View.VISIBLE);
							// The boss image name is "unit_c_" plus the unit id padded to three
							// digits, for example unit 7 gives "unit_c_007". A LightingColorFilter
							// with multiply 0 and add 0 sets every colour channel to 0, so the
							// boss shows as a black silhouette until the HP listener clears the
							// filter.
							imgPredator.setImageResource(Global.drawableMap.get("unit_c_" + String.format("%03d", Global.battleInfoDto.predatorDto.bossPredatorDto.unitId)));
							imgPredator.setColorFilter(new LightingColorFilter(0, 0));

							// During an attack every map, navigation and ad control is hidden, so
							// only missiles can be used.
							llRaider.setVisibility(View.GONE); // Raider非表示
							btnMoveOk.setVisibility(View.GONE);
							btnMoveCancel.setVisibility(View.GONE);
							btnMove.setVisibility(View.GONE);
							btnCreate.setVisibility(View.GONE);
							btnBack.setVisibility(View.GONE);
							btnReward.setVisibility(View.GONE);
							btnMission.setVisibility(View.GONE);
							llAd.setVisibility(View.GONE);

							// ミサイルButton有効化
							btnMissile1.setVisibility(View.VISIBLE);
							// Missile 1 is always available. Higher missiles unlock at defenseLv
							// 3, 5 and 7. Example: defenseLv 4 shows missiles 1 and 2 only.
							if (Global.battleInfoDto.castleDto.tCastleDto.defenseLv >= 3) {
								btnMissile2.setVisibility(View.VISIBLE);
							}
							if (Global.battleInfoDto.castleDto.tCastleDto.defenseLv >= 5) {
								btnMissile3.setVisibility(View.VISIBLE);
							}
							if (Global.battleInfoDto.castleDto.tCastleDto.defenseLv >= 7) {
								btnMissile4.setVisibility(View.VISIBLE);
							}

							// Each attack starts with missile 1 selected, matching the highlighted
							// button.
							Global.battleInfoDto.predatorDto.missileKbn = 1;
							btnMissile1.setBackgroundResource(R.drawable.castle_button_missile_01_on);
							btnMissile2.setBackgroundResource(R.drawable.castle_button_missile_02);
							btnMissile3.setBackgroundResource(R.drawable.castle_button_missile_03);
							btnMissile4.setBackgroundResource(R.drawable.castle_button_missile_04);
						}
						// Music is switched only if a player currently exists. The old one is
						// released and changeMusicPlayer creates a track that depends on
						// battlePart, then the inherited setMusic starts it.
						if (Global.mediaPlayer != null) {
							Global.mediaPlayer.stop();
							Global.mediaPlayer.reset();
							Global.mediaPlayer.release();
							Global.mediaPlayer = null;

							changeMusicPlayer();
							Global.baseActivity.setMusic();
						}
					}
				});
			}
		};

		// PredatorHP表示設定
		Global.dispCastlePredatorHpListener = new CommonListener() {
			@Override
			public void callback(Object... obj) {
				// obj[0] is required. True reveals the boss by removing the silhouette filter.
				// False resizes both HP bars.
				final boolean bossDispFlg = (Boolean)obj[0]; // 表示、非表示

				handler.post(new Runnable() {
					@Override
					public void run() {
						// predatorDto may already be nulled by settlement when this posted
						// runnable runs, in which case nothing is changed.
						if (Global.battleInfoDto.predatorDto != null) {
							// Boss設定
							if (bossDispFlg) {
								imgPredator.setColorFilter(null);
							} else {
								RelativeLayout.LayoutParams params = null;

								// Each bar's width is its full width scaled by the remaining
								// share, multiplied before dividing so integer division keeps
								// precision. Example: a 300 px boss bar with 45 of 120 HP gives
								// 300 * 45 / 120 = 112 px. A 200 px general bar with 3 of 8
								// predators left gives 75 px.
								params = new RelativeLayout.LayoutParams(predatorBossBarWidth * Global.battleInfoDto.predatorDto.bossMoveDto.hp / Global.battleInfoDto.predatorDto.bossPredatorDto.hp, predatorBarHeight);
								params.setMargins(0, predatorBossBarMargin, 0, 0);
								llPredatorBoss.setLayoutParams(params);

								params = new RelativeLayout.LayoutParams(predatorGeneralBarWidth * Global.battleInfoDto.predatorDto.generalCnt / Global.battleInfoDto.predatorDto.generalPredatorDto.predatorCnt, predatorBarHeight);
								params.setMargins(0, predatorGeneralBarMargin, 0, 0);
								llPredatorGeneral.setLayoutParams(params);
							}
						}
					}
				});
			}
		};

		// 資源、食料、兵士、武器表示
		Global.dispCastleDataListener = new CommonListener() {
			@Override
			public void callback(Object... obj) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						// 人口
						txtPopulation.setText(CommonUtil.getNumberFormatComma(Global.battleInfoDto.castleDto.tCastleDto.population));
						// コイン
						txtCoin.setText(CommonUtil.getNumberFormatComma(Global.tUserDto.coin));
						// 資源
						txtResource.setText(CommonUtil.getNumberFormatComma(Global.battleInfoDto.castleDto.tCastleDto.resource));
						// 食料
						txtFood.setText(CommonUtil.getNumberFormatComma(Global.battleInfoDto.castleDto.tCastleDto.food));
						// 兵士
						txtSoldier.setText(CommonUtil.getNumberFormatComma(Global.battleInfoDto.castleDto.tCastleDto.soldier));
						// 武器
						txtWeapon.setText(CommonUtil.getNumberFormatComma(Global.battleInfoDto.castleDto.tCastleDto.weapon));
					}
				});
			}
		};

		// Harvest
		Global.harvestBonusListener = new CommonListener() {
			// Unlike the other listeners, this one runs on the caller's thread. Only the final
			// display refresh is posted to the main thread.
			@Override
			public void callback(Object... obj) {
				// 処理対象CastleObj取得
				final CastlePosDto castlePosDto = (CastlePosDto)obj[0];
				final CastleObjDto castleObjDto = castlePosDto.castleObjDto;

				SQLiteDatabase db = DBConnection.getInstance(getApplicationContext()).getWritableDatabase("db-password-placeholder");
				try {
					db.beginTransaction();

					TCastleDao tCastleDao = new TCastleDao(Global.baseActivity.getApplicationContext());
					TCastleDto tCastleDto = new TCastleDto();

					// Each castle stock is put into the update only when its bonus is positive.
					// The castle's updateDate is always set, and this date is what the console's
					// date check compares against.
					if (castleObjDto.bonusResourcePlus > 0) {
						tCastleDto.resource = Global.battleInfoDto.castleDto.tCastleDto.resource + castleObjDto.bonusResourcePlus;
					}
					if (castleObjDto.bonusFoodPlus > 0) {
						tCastleDto.food = Global.battleInfoDto.castleDto.tCastleDto.food + castleObjDto.bonusFoodPlus;
					}
					if (castleObjDto.bonusSoldierPlus > 0) {
						tCastleDto.soldier = Global.battleInfoDto.castleDto.tCastleDto.soldier + castleObjDto.bonusSoldierPlus;
					}
					if (castleObjDto.bonusWeaponPlus > 0) {
						tCastleDto.weapon = Global.battleInfoDto.castleDto.tCastleDto.weapon + castleObjDto.bonusWeaponPlus;
					}
					tCastleDto.updateDate = new Date();
					tCastleDao.update(db, tCastleDto);

					TCastlePosDao tCastlePosDao = new TCastlePosDao(Global.baseActivity.getApplicationContext());
					TCastlePosDto tCastlePosDto = new TCastlePosDto();
					// The position row's updateDate is stamped with the harvest time, and the
					// in-memory copy gets the same stamp further down.
					tCastlePosDto.castlePosId = castleObjDto.tCastlePosDto.castlePosId;
					tCastlePosDto.updateDate = new Date();
					tCastlePosDao.update(db, tCastlePosDto);

					// Coin goes to the user table, not the castle, and is written only when
					// positive.
					if (castleObjDto.bonusCoinPlus > 0) {
						TUserDao tUserDao = new TUserDao(Global.baseActivity.getApplicationContext());
						TUserDto tUserDto = new TUserDto();
						tUserDto.userId = Global.tUserDto.userId;
						tUserDto.coin = Global.tUserDto.coin + castleObjDto.bonusCoinPlus;
						tUserDao.update(db, tUserDto);
					}

					db.setTransactionSuccessful();

					// 変数更新
					Global.battleInfoDto.castleDto.tCastleDto.resource += castleObjDto.bonusResourcePlus;
					Global.battleInfoDto.castleDto.tCastleDto.food += castleObjDto.bonusFoodPlus;
					Global.battleInfoDto.castleDto.tCastleDto.soldier += castleObjDto.bonusSoldierPlus;
					Global.battleInfoDto.castleDto.tCastleDto.weapon += castleObjDto.bonusWeaponPlus;
					Global.tUserDto.coin += castleObjDto.bonusCoinPlus;

					castleObjDto.tCastlePosDto.updateDate = new Date();

					// Ten particles are built, each as a precomputed 100-frame path. A new
					// synchronized list replaces any earlier effects, so the renderer and the
					// thread can share it.
					castleObjDto.bonusEffectList = Collections.synchronizedList(new ArrayList<Effect>());
					for (int j=0; j<10; j++) {
						// シミュレーション設定
						float t = 0.0f;
						// Each particle gets random physics: time step 0.04 ± 0.005, gravity 5.98
						// ± 0.5, launch angle 70° ± 15° and speed 50 ± 15.
						float dt = 0.04f + (CommonUtil.random.nextFloat() - 0.5f) * 0.01f; // 時間刻み
						float g = 5.98f + (CommonUtil.random.nextFloat() - 0.5f); //*** 重力加速度

						// 物理演算
						float ang = 70.0f + (CommonUtil.random.nextFloat() - 0.5f) * 30.0f; //*** 打ち出し角
						float ve = 50.0f + (CommonUtil.random.nextFloat() - 0.5f) * 30.0f; //*** 初速度
						// The horizontal sign is random, so particles spread both ways. Example:
						// angle 70, speed 50, step 0.04 gives vx ≈ ±0.684 and vy ≈ 1.879.
						float vx = (float)Math.cos((Math.PI / 180.0f) * ang) * ve * dt * (CommonUtil.random.nextBoolean() ? 1.0f : -1.0f);
						float vy = (float)Math.sin((Math.PI / 180.0f) * ang) * ve * dt;

						Effect effect = new Effect();
						effect.texture1 = Global.battleInfoDto.texCastleParts01;
						effect.endFrame = 100;
						effect.x = new float[effect.endFrame];
						effect.y = new float[effect.endFrame];
						effect.sizeX = new float[effect.endFrame];
						effect.sizeY = new float[effect.endFrame];
						effect.angle = new float[effect.endFrame];
						effect.addFlg = true; // 加算
						// アニメ設定
						effect.u = 0.6875f;
						effect.w = 0.0625f;
						effect.h = 0.0625f;
						effect.v = castleObjDto.mCastleObjDto.imageY;
						// Alpha
						effect.a = 0.6f;

						for (int i=0; i<effect.endFrame; i++) {
							// Every frame sits on a ballistic arc from the centre of the object's
							// square. Example: with vy 1.879 and g 5.98 the peak is at t ≈ 0.314,
							// around frame 9 or 10, about 0.295 above the start.
							effect.x[i] = Global.battleInfoDto.squareSizeX / 2.0f + Global.battleInfoDto.squareSizeX * castlePosDto.posX + vx * t;
							effect.y[i] = Global.battleInfoDto.squareSizeY / 2.0f + Global.battleInfoDto.squareSizeY * castlePosDto.posY + vy * t - (float)(Math.pow(t, 2) / 2) * g;
							effect.sizeX[i] = Global.battleInfoDto.squareSizeX * 0.8f;
							effect.sizeY[i] = Global.battleInfoDto.squareSizeY * 0.8f;
							effect.angle[i] = 0.0f;
							// t advances 0.033 per frame, so the 100 frames cover t from 0 to
							// about 3.27.
							t += 0.033f;
						}

						castleObjDto.bonusEffectList.add(effect);
					}

					// The animation counter is set to the same 100 frames as each effect's
					// endFrame.
					castleObjDto.bonusAnimCnt = 100;

					// 初期化
					castleObjDto.initHarvest();

					// 表示更新
					Global.dispCastleDataListener.callback();
				} catch (Exception e) {
					showToast(getResources().getString(R.string.error));
					e.printStackTrace();
				} finally {
					db.endTransaction();
				}
			}
		};

		// 文字表示
		llCastleInfo = (LinearLayout)findViewById(R.id.ll_castle_info);
		// 人口
		txtPopulation = CommonUtil.getFontLogoTextView(llCastleInfo, R.id.txt_population);
		// コイン
		txtCoin = CommonUtil.getFontLogoTextView(llCastleInfo, R.id.txt_coin);
		// 資源
		txtResource = CommonUtil.getFontLogoTextView(llCastleInfo, R.id.txt_resource);
		// 食料
		txtFood = CommonUtil.getFontLogoTextView(llCastleInfo, R.id.txt_food);
		// 兵士
		txtSoldier = CommonUtil.getFontLogoTextView(llCastleInfo, R.id.txt_soldier);
		// 武器
		txtWeapon = CommonUtil.getFontLogoTextView(llCastleInfo, R.id.txt_weapon);

		// 人口
		txtPopulation.setText(CommonUtil.getNumberFormatComma(Global.battleInfoDto.castleDto.tCastleDto.population));
		// コイン
		txtCoin.setText(CommonUtil.getNumberFormatComma(Global.tUserDto.coin));
		// 資源
		txtResource.setText(CommonUtil.getNumberFormatComma(Global.battleInfoDto.castleDto.tCastleDto.resource));
		// 食料
		txtFood.setText(CommonUtil.getNumberFormatComma(Global.battleInfoDto.castleDto.tCastleDto.food));
		// 兵士
		txtSoldier.setText(CommonUtil.getNumberFormatComma(Global.battleInfoDto.castleDto.tCastleDto.soldier));
		// 武器
		txtWeapon.setText(CommonUtil.getNumberFormatComma(Global.battleInfoDto.castleDto.tCastleDto.weapon));

		// Raider設定
		llRaider = (LinearLayout)findViewById(R.id.ll_raider);
		// Raider期間
		txtRaiderTerm = CommonUtil.getFontLogoTextView(llRaider, R.id.txt_raider_term);
		// Raider名
		txtRaiderName = CommonUtil.getFontLogoTextView(llRaider, R.id.txt_raider_name);
		// Raider画像
		imgRaider = (ImageView)findViewById(R.id.img_raider);

		// Predator設定
		rlPredator = (RelativeLayout)findViewById(R.id.rl_predator);
		// ボスHPバー
		llPredatorBoss = (LinearLayout)findViewById(R.id.ll_predator_boss);
		// 雑魚ライダーHPバー
		llPredatorGeneral = (LinearLayout)findViewById(R.id.ll_predator_general);
		// Predator画像
		imgPredator = (ImageView)findViewById(R.id.img_predator);

		// Predatorバー初期サイズ設定
		predatorBossBarWidth = getResources().getDimensionPixelSize(R.dimen.castle_predator_boss_bar_width);
		// Each full bar width here stands for a whole bar. The HP listener scales it down as the
		// boss loses HP or general predators die.
		predatorGeneralBarWidth = getResources().getDimensionPixelSize(R.dimen.castle_predator_general_bar_width);
		predatorBarHeight = getResources().getDimensionPixelSize(R.dimen.castle_predator_bar_height);
		predatorBossBarMargin = getResources().getDimensionPixelSize(R.dimen.castle_predator_boss_bar_margin);
		predatorGeneralBarMargin = getResources().getDimensionPixelSize(R.dimen.castle_predator_general_bar_margin);

		// Raider取得
		TRaiderDao tRaiderDao = new TRaiderDao(getApplicationContext());
		// Only the first raider row is turned into a unit. When no row exists, raiderUnitDto stays
		// null, which the reward block below and setRaiderObject both check.
		List<TRaiderDto> tRaiderDtoList = tRaiderDao.selectList(null, null);
		if (tRaiderDtoList != null && tRaiderDtoList.size() > 0) {
			// Raiderインスタンス生成
			Global.battleInfoDto.raiderUnitDto = UnitUtil.getRaiderUnitDto(Global.baseActivity.getApplicationContext(), tRaiderDtoList.get(0));
		}

		Intent intent = getIntent();

		// 戦闘終了時処理確認
		StageInfoDto stageInfoDto = (StageInfoDto)intent.getSerializableExtra("STAGE_INFO");
		// A STAGE_INFO extra means the screen was reopened after a raider battle, and battleResult
		// 0 is the win that pays the reward. The reward is paid only when raiderUnitDto was loaded
		// from the raider row read above.
		if (stageInfoDto != null) {
			// 成功時
			if (stageInfoDto.battleResult == 0 && Global.battleInfoDto.raiderUnitDto != null) {
				// 報酬更新
				SQLiteDatabase db = DBConnection.getInstance(Global.baseActivity.getApplicationContext()).getWritableDatabase("db-password-placeholder");
				// Coin, points, resource and food are added without clamping, since raider rewards
				// are only added. The list only gets positive amounts, in the order coin, points,
				// resource, food, item.
				try {
					List<RewardDto> rewardDtoList = new ArrayList<>();

					db.beginTransaction();

					TUserDao tUserDao = new TUserDao(getApplicationContext());
					TUserDto tUserDto = new TUserDto();
					tUserDto.userId = Global.tUserDto.userId;
					tUserDto.coin = Global.tUserDto.coin + Global.battleInfoDto.raiderUnitDto.tRaiderDto.rewardCoin;
					tUserDto.fp = Global.tUserDto.fp + Global.battleInfoDto.raiderUnitDto.tRaiderDto.rewardFp; // 名声ポイントを加算
					tUserDao.update(db, tUserDto);

					TCastleDto tCastleDto = new TCastleDto();
					tCastleDto.resource = Global.battleInfoDto.castleDto.tCastleDto.resource + Global.battleInfoDto.raiderUnitDto.tRaiderDto.rewardResource;
					tCastleDto.food = Global.battleInfoDto.castleDto.tCastleDto.food + Global.battleInfoDto.raiderUnitDto.tRaiderDto.rewardFood;
					tCastleDao.update(db, tCastleDto);

					if (Global.battleInfoDto.raiderUnitDto.tRaiderDto.rewardCoin > 0) {
						RewardDto rewardDto = new RewardDto();
						rewardDto.kbn = 2;
						rewardDto.value = Global.battleInfoDto.raiderUnitDto.tRaiderDto.rewardCoin;
						rewardDtoList.add(rewardDto);
					}
					if (Global.battleInfoDto.raiderUnitDto.tRaiderDto.rewardFp > 0) {
						RewardDto rewardDto = new RewardDto();
						rewardDto.kbn = 7;
						rewardDto.value = Global.battleInfoDto.raiderUnitDto.tRaiderDto.rewardFp;
						rewardDtoList.add(rewardDto);
					}
					if (Global.battleInfoDto.raiderUnitDto.tRaiderDto.rewardResource > 0) {
						RewardDto rewardDto = new RewardDto();
						rewardDto.kbn = 3;
						rewardDto.value = Global.battleInfoDto.raiderUnitDto.tRaiderDto.rewardResource;
						rewardDtoList.add(rewardDto);
					}
					if (Global.battleInfoDto.raiderUnitDto.tRaiderDto.rewardFood > 0) {
						RewardDto rewardDto = new RewardDto();
						rewardDto.kbn = 4;
						rewardDto.value = Global.battleInfoDto.raiderUnitDto.tRaiderDto.rewardFood;
						rewardDtoList.add(rewardDto);
					}
					if (Global.battleInfoDto.raiderUnitDto.tRaiderDto.rewardItemId > 0) {
						// Item追加
						TItemDao tItemDao = new TItemDao(getApplicationContext());
						TItemDto tItemDto = new TItemDto();
						tItemDto.itemId = Global.battleInfoDto.raiderUnitDto.tRaiderDto.rewardItemId;
						tItemDao.insert(db, tItemDto);

						MItemDao mItemDao = new MItemDao(getApplicationContext());

						RewardDto rewardDto = new RewardDto();
						rewardDto.kbn = 1;
						rewardDto.mItemDto = mItemDao.select(db, Global.battleInfoDto.raiderUnitDto.tRaiderDto.rewardItemId);
						rewardDtoList.add(rewardDto);
					}

					// The raider rows are deleted in the same transaction as the payout. Because
					// raiderUnitDto is built from that row, the next visit cannot pay the same
					// raider again.
					tRaiderDao.deleteAll(db);

					db.setTransactionSuccessful();

					// ユーザー情報取得
					Global.tUserDto = tUserDao.selectList(null, null).get(0);
					// Castle情報取得
					Global.battleInfoDto.castleDto = castleDao.selectCastleList(null, null).get(0);

					// Clearing raiderUnitDto makes setRaiderObject, called just below, hide the
					// raider panel.
					Global.battleInfoDto.raiderUnitDto = null;

					new RewardDialog(this, rewardDtoList, getResources().getString(R.string.raider)).show();

					Global.dispCastleDataListener.callback();
				} catch (Exception e) {
					Global.baseActivity.showToast(Global.baseActivity.getResources().getString(R.string.error));
					e.printStackTrace();
					// On failure onCreate returns here, so the position list, dungeon list and
					// CastleThread below are never set up for this instance.
					return ;
				} finally {
					db.endTransaction();
				}
			}
		}

		// Raider表示設定
		setRaiderObject();

		// Castleデータ読み込み
		Global.battleInfoDto.castlePosDtoList = CastleUtil.getCastlePosDtoList(getApplicationContext());
		CastleUtil.effectPlus();

		// Dungeon情報読み込み
		Global.battleInfoDto.castleDungeonList = new ArrayList<>();
		// The dungeon list holds the map rows of every tile with mapKbn 99, the same code the
		// caption listener treats as a dungeon.
		for (CastlePosDto castlePosDto : Global.battleInfoDto.castlePosDtoList) {
			if (castlePosDto.mCastleMapDto.mapKbn == 99) {
				Global.battleInfoDto.castleDungeonList.add(castlePosDto.mCastleMapDto);
			}
		}

		// Thread起動
		castleThread = new CastleThread();
		castleThread.setBattleInfo();
		// Two callbacks are handed to the thread, and both post to handler so view changes happen
		// on the main thread. The first re-checks the raider panel. The second rewrites the
		// minutes-left text only when it gets a non-null argument and a raider is loaded.
		castleThread.setListener(new CommonListener() {
			@Override
			public void callback(Object... obj) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Raiderのオブジェクト設定
						setRaiderObject();
					}
				});
			}
		}, new CommonListener() {
			@Override
			public void callback(Object... obj) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Raider期間表示
						if (obj != null && Global.battleInfoDto.raiderUnitDto != null) {
							// Minutes left is differenceMinute(escapeDate, now). setRaiderObject
							// passes the two dates in the opposite order for its active check.
							txtRaiderTerm.setText(getResources().getString(R.string.rest) + " " + DateUtil.differenceMinute(Global.battleInfoDto.raiderUnitDto.tRaiderDto.escapeDate, new Date()) + getString(R.string.minute));
						}
					}
				});
			}
		});

		// Only when isStartFlg reports true are the renderer attached and the thread started, and
		// tutorial 11 shown if due. Otherwise the screen opens MainActivity and closes.
		if (castleThread.isStartFlg()) {
			castleThread.setWork();

			CastleGLSurfaceView castleSurfaceView = (CastleGLSurfaceView)findViewById(R.id.sv_castle);
			castleRenderer = new CastleRenderer();
			castleSurfaceView.setRenderer(castleRenderer);

			// Thread起動
			castleThread.start();

			// Tutorial
			if (TutorialUtil.checkShowTutorial(getApplicationContext(), 11)) {
				TutorialUtil.showTutorialDialog(this, 11);
			}
		} else {
			if (castleRenderer != null) {
				castleRenderer.drawEnd();
			}
			Intent intent2 = new Intent(getApplicationContext(), MainActivity.class);
			startActivity(intent2);
			finish();
		}
	}

	@Override
	public void onDestroy() {
		// The thread is stopped before the superclass teardown. The try keeps a failure there from
		// skipping the music and super.onDestroy below.
		try {
			if (castleThread != null) {
				castleThread.stopRun();
			}
			BattleInfoDto battleInfoDto = Global.battleInfoDto;
		} catch (Exception e) {
			e.printStackTrace();
		}

		// サウンド再生準備
		if (Global.mediaPlayer != null) {
			// When a player exists, it is replaced with the menu track and started through
			// setMusic. If no player was set, nothing starts.
			Global.mediaPlayer.stop();
			Global.mediaPlayer.reset();
			Global.mediaPlayer.release();
			Global.mediaPlayer = null;
			Global.mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.menu);
			setMusic();
		}

		super.onDestroy();
	}

	@Override
	public void onPause() {
		// castleThread is null when onCreate returned early, hence the check. onPause calls
		// waitStart and onResume calls waitStop.
		if (castleThread != null) {
			castleThread.waitStart();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		if (castleThread != null) {
			castleThread.waitStop();
		}
		super.onResume();
	}

	/**
	 * Raider用のObjectとして設定
	 *
	 */
	public void setRaiderObject() {
		// The panel is shown only while a raider is loaded and differenceMinute(now, escapeDate)
		// is negative. Otherwise it is hidden, and the raider dialog and its nested action dialog
		// are dismissed so neither stays open for a raider that is gone.
		if (Global.battleInfoDto.raiderUnitDto != null && DateUtil.differenceMinute(new Date(), Global.battleInfoDto.raiderUnitDto.tRaiderDto.escapeDate) < 0) {

			// フェードイン処理
			if (llRaider.getVisibility() == View.GONE) {
				// The slide-in plays only when the panel goes from hidden to shown. Repeated calls
				// from the thread refresh the text without replaying the animation.
				llRaider.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.left_in));
			}

			llRaider.setVisibility(View.VISIBLE);
			// Each call sets a new click listener. Each tap creates a new raider dialog without an
			// isShowing check.
			llRaider.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SoundUtil.button();
					// Raiderダイアログ
					castleRaiderDialog = new CastleRaiderDialog(CastleActivity.this);
					castleRaiderDialog.show();
				}
			});

			// Raider期間を変更
			txtRaiderTerm.setText(getResources().getString(R.string.rest) + " " + DateUtil.differenceMinute(Global.battleInfoDto.raiderUnitDto.tRaiderDto.escapeDate, new Date()) + getString(R.string.minute));
			// Raider画像
			imgRaider.setImageResource(Global.drawableMap.get("unit_c_" + String.format("%03d", Global.battleInfoDto.raiderUnitDto.mUnitDto.unitId)));
			// Raider名
			txtRaiderName.setText(Global.battleInfoDto.raiderUnitDto.tRaiderDto.name);
		} else {
			llRaider.setVisibility(View.GONE);

			// ダイアログが表示されている場合削除
			if (castleRaiderDialog != null && castleRaiderDialog.isShowing()) {
				castleRaiderDialog.dismiss();
			}
			if (castleRaiderDialog != null && castleRaiderDialog.actionDialog != null && castleRaiderDialog.actionDialog.isShowing()) {
				castleRaiderDialog.actionDialog.dismiss();
			}
		}
	}

	/**
	 * Secret情報取得
	 *
	 */
	private ResponseListener<SecretGetResponse> responseSecretGetListener = new ResponseListener<SecretGetResponse>() {
		@Override
		public void execute(SecretGetResponse response) {
			// An empty or missing result counts as "not ready": a toast is shown and the progress
			// indicator and ButtonUtil lock taken in connectSecretGet are released. The success
			// path below releases them too.
			if (response.result == null || response.result.size() == 0) {
				showToast(getResources().getString(R.string.secret_prepare));
				Global.dispCastleProgressListener.callback(false);
				ButtonUtil.off();
				return ;
			}

			List<TSecretDto> tSecretDtoList = new TSecretDao(getApplicationContext()).selectList(null);
			MUnitDao mUnitDao = new MUnitDao(getApplicationContext());
			MItemDao mItemDao = new MItemDao(getApplicationContext());
			List<SecretDto> secretDtoList = new ArrayList<>();
			SecretDto secretDto = null;

			// Each server entry becomes a SecretDto. Unit and item master rows are looked up only
			// for ids above 0. The local TSecretDto is attached by id match, and if several rows
			// share the id, the last one in the list is used.
			for (SecretGetResponse.SecretGetResult secret : response.result) {
				secretDto = new SecretDto();
				secretDto.secret = secret;
				if (Integer.parseInt(secret.unit_id) > 0) {
					secretDto.mUnitDto = mUnitDao.select(null, Integer.parseInt(secret.unit_id));
				}
				if (Integer.parseInt(secret.item_id) > 0) {
					secretDto.mItemDto = mItemDao.select(null, Integer.parseInt(secret.item_id));
				}
				for (TSecretDto tSecretDto : tSecretDtoList) {
					if (Integer.parseInt(secret.secret_id) == tSecretDto.secretId) {
						secretDto.tSecretDto = tSecretDto;
					}
				}
				secretDtoList.add(secretDto);
			}

			// Secretダイアログ
			CastleSecretDialog castleSecretDialog = new CastleSecretDialog(CastleActivity.this, secretDtoList);
			castleSecretDialog.show();

			// ProgressBar非表示
			Global.dispCastleProgressListener.callback(false);

			ButtonUtil.off();
		}
	};

	/**
	 * 情報取得
	 *
	 */
	private void connectSecretGet() {
		// ButtonUtil.on() is a lock: when it reports false, a request is already running and the
		// tap is ignored. It is released with ButtonUtil.off() in the response listener.
		if (!ButtonUtil.on()) {
			return ;
		}

		// ProgressBar表示
		Global.dispCastleProgressListener.callback(true);

		RequestQuery requestQuery = new RequestQuery();

		// The secret request is a POST with an empty query. Success goes to
		// responseSecretGetListener and failure to secretErrorListener.
		GsonRequest<SecretGetResponse> request = new GsonRequest<SecretGetResponse>(
			Request.Method.POST,
			"https://game-api.example/api/secret_get.php",
			SecretGetResponse.class,
			requestQuery,
			responseSecretGetListener,
			secretErrorListener
		);
		Global.requestQueue.add(request);
	}

	protected Response.ErrorListener secretErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			// Only a non-null error is handled. It runs the inherited responseError and shows the
			// same "not ready" toast as an empty result.
			if (error != null) {
				responseError();
				showToast(getResources().getString(R.string.secret_prepare));
			}
		}
	};

	@Override
	protected void setMusicPlayer() {
		// Track choice depends only on battlePart: part 4 gets the predator track and every other
		// part the castle track. This is why battlePart is reset before the music is restarted.
		if (Global.battleInfoDto.battlePart == 4) {
			Global.mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.predator);
		} else {
			Global.mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.castle);
		}
	}

	/**
	 * Public wrapper so the protected setMusicPlayer hook can also be called through this activity
	 * from outside.
	 */
	public void changeMusicPlayer() {
		setMusicPlayer();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
        // On the back key the renderer is told to stop drawing before the default handling closes
        // the screen, just as the back button does.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            castleRenderer.drawEnd();
        }
        return super.onKeyDown(keyCode, event);
    }
}
