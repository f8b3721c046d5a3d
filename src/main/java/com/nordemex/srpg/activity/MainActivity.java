/*
 * Startup screen that brings the local encrypted database up to date with the server and then
 * opens the home or battle screen. A tap on the root view (for a registered user) or on the
 * register button (for a new or continuing player) starts a chain of Volley requests. The chain
 * runs a version check, then, when needed, a schema script, then master data, then either a new
 * user or a restored backup. Each response listener runs its SQL in one transaction and queues the
 * next request. The chain ends in mainStart, which may offer to resume a saved battle. The steps
 * share the user, version result and request queue held in Global, plus the startKbn, nickname and
 * language fields.
 */
package com.nordemex.srpg.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.nordemex.srpg.R;
import com.nordemex.srpg.api.request.GsonRequest;
import com.nordemex.srpg.api.request.RequestQuery;
import com.nordemex.srpg.api.response.BackupGetResponse;
import com.nordemex.srpg.api.response.CommonResponse;
import com.nordemex.srpg.api.response.CreateGetResponse;
import com.nordemex.srpg.api.response.MasterGetResponse;
import com.nordemex.srpg.api.response.ResponseListener;
import com.nordemex.srpg.api.response.UserUpdateResponse;
import com.nordemex.srpg.api.response.VersionGetResponse;
import com.nordemex.srpg.constant.Constant;
import com.nordemex.srpg.dao.CommonDao;
import com.nordemex.srpg.dao.MUnitDao;
import com.nordemex.srpg.dao.TCastleDao;
import com.nordemex.srpg.dao.TCastlePosDao;
import com.nordemex.srpg.dao.TItemDao;
import com.nordemex.srpg.dao.TMailDao;
import com.nordemex.srpg.dao.TPartyDao;
import com.nordemex.srpg.dao.TSecretDao;
import com.nordemex.srpg.dao.TStageDao;
import com.nordemex.srpg.dao.TTower1Dao;
import com.nordemex.srpg.dao.TTower2Dao;
import com.nordemex.srpg.dao.TTutorialDao;
import com.nordemex.srpg.dao.TUnitDao;
import com.nordemex.srpg.dao.TUserDao;
import com.nordemex.srpg.dialog.ActionDialog;
import com.nordemex.srpg.dto.BackupDto;
import com.nordemex.srpg.dto.entity.MUnitDto;
import com.nordemex.srpg.dto.entity.TCastleDto;
import com.nordemex.srpg.dto.entity.TCastlePosDto;
import com.nordemex.srpg.dto.entity.TItemDto;
import com.nordemex.srpg.dto.entity.TMailDto;
import com.nordemex.srpg.dto.entity.TPartyDto;
import com.nordemex.srpg.dto.entity.TSecretDto;
import com.nordemex.srpg.dto.entity.TStageDto;
import com.nordemex.srpg.dto.entity.TTower1Dto;
import com.nordemex.srpg.dto.entity.TTower2Dto;
import com.nordemex.srpg.dto.entity.TTutorialDto;
import com.nordemex.srpg.dto.entity.TUnitDto;
import com.nordemex.srpg.dto.entity.TUserDto;
import com.nordemex.srpg.helper.DBConnection;
import com.nordemex.srpg.util.CacheUtil;
import com.nordemex.srpg.util.CommonUtil;
import com.nordemex.srpg.util.DateUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.PreferenceUtils;
import com.nordemex.srpg.util.ProgressUtil;
import com.nordemex.srpg.util.ToastUtil;
import com.nordemex.srpg.util.UnitUtil;
import com.nordemex.srpg.util.UuidCreate;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;

import org.apache.commons.lang.StringUtils;

public class MainActivity extends BaseActivity {

	private RelativeLayout root;			// ルートレイアウト
	private EditText edtCode;				// プレイヤーコード
	private EditText edtPassword;			// パスワード

	private String nickname = "";			// ウーザー名
	private String language = "";			// 使用言語

	/**
	 * Loaded in mainStart only when the BACKUP_FLG preference is set. If it stays null, mainStart
	 * goes straight to the home screen.
	 */
	private BackupDto backupDto;			// バックアップ結果

	private Handler handler = new Handler();
	/**
	 * Read from the DELETE_FLG preference in onCreate. While true, the register panel stays hidden
	 * and taps on the screen only show the backup notice.
	 */
	private boolean deleteFlg = false;		// バックアップ削除フラグ
	/**
	 * Set by the NewGame and Continue panels. The register button uses it to choose which inputs
	 * to validate, and the master listener uses it to choose between creating a user and restoring
	 * a backup.
	 */
	private int startKbn = 1;				// スタート区分（1:NewGame, 2:Continue）

	/*----------------------------------------------------------------------------------------------------------------*/
	private ResponseListener<VersionGetResponse> responseVersionGetListener = new ResponseListener<VersionGetResponse>() {

		@Override
		public void execute(VersionGetResponse response) {

			// Stored globally because later requests and listeners read the master version from
			// it.
			Global.versionGetResult = response.result;
			// Compares the build number with the server's minimum as integers. For example,
			// appliVer 74 against app_android "75" shows the update dialog and ends the chain
			// there. parseInt throws on a non-numeric string.
			if (StringUtils.isNotEmpty(Global.appliVer) && Integer.parseInt(Global.appliVer) < Integer.parseInt(Global.versionGetResult.app_android)) {
				// アプリ更新ダイアログ表示
				showAppliVersionDialog();
			} else {

				// データベースの存在確認(初回起動)
				boolean existsTable = new CommonDao(getApplicationContext()).existsTable(null, "T_MISSION");
				// A missing T_MISSION table is treated as a first launch, so the schema script is
				// downloaded.
				if (existsTable == false) {
					connectCreateGet();
				} else if (Global.tUserDto == null) {
					connectCreateGet();
				} else if (Global.tUserDto.mstVer < Integer.parseInt(Global.versionGetResult.master)) {
					// マスターバージョンで判断
					connectCreateGet();
				} else {
					// Both checks pass, so the downloads are skipped.
					mainStart();
				}
			}
		}
	};

	/*----------------------------------------------------------------------------------------------------------------*/
	private ResponseListener<CreateGetResponse> responseCreateGetResponseListener = new ResponseListener<CreateGetResponse>() {

		@Override
		public void execute(CreateGetResponse response) {

			// データベースへのインポート
			SQLiteDatabase db = DBConnection.getInstance(getApplicationContext()).getWritableDatabase("YOUR_DATABASE_KEY");
			// response.result is a list of SQL statements run in order inside one transaction.
			// Blank entries are skipped, and an entry that trims to EOF ends the import, so
			// anything after it is ignored.
			try {
				db.beginTransaction();

				// データベースのインポート
				boolean eofFlg = false;
				for (String query : response.result) {

					if (StringUtils.isBlank(query)) {
						continue;
					} else if ("EOF".equals(query.trim())) {
						eofFlg = true;
						break;
					}

					// A failing statement is swallowed so that one bad line (for example, creating
					// a table that already exists) does not abort the import. The transaction can
					// still be committed.
					try {
						db.execSQL(query);
					} catch (SQLiteException e) {
						// SQLエラーはそのまま進む
					}
				}
				// With no EOF line the list counts as truncated. Throwing skips
				// setTransactionSuccessful, so endTransaction rolls back every statement from this
				// response.
				if (eofFlg == false) {
					throw new Exception();
				}
				db.setTransactionSuccessful();
				// The master download is queued only after the script ran to EOF.
				connectMasterGet();

			} catch (Exception e) {
				// On failure the spinner is turned off and a toast is shown, and no further
				// request is queued, so the chain stops here.
				e.printStackTrace();
				ProgressUtil.off();
				ToastUtil.showToast(getResources().getString(R.string.server_error));
			} finally {
				db.endTransaction();
			}
		}

	};

	/*----------------------------------------------------------------------------------------------------------------*/
	private ResponseListener<MasterGetResponse> responseMasterGetListener = new ResponseListener<MasterGetResponse>() {

		@Override
		public void execute(MasterGetResponse response) {

			// マスター情報のインポート
			SQLiteDatabase db = DBConnection.getInstance(getApplicationContext()).getWritableDatabase("YOUR_DATABASE_KEY");
			// The listed master tables are emptied and refilled in the same transaction. A failed
			// import is rolled back and the previous master rows survive.
			try {
				db.beginTransaction();

				// マスター情報クリア
				db.execSQL("DELETE FROM M_LV");
				db.execSQL("DELETE FROM M_UNIT");
				db.execSQL("DELETE FROM M_DEPLOY");
				db.execSQL("DELETE FROM M_BATTLE_SKILL");
				db.execSQL("DELETE FROM M_SUPPORT_SKILL");
				db.execSQL("DELETE FROM M_PASSIVE_SKILL");
				db.execSQL("DELETE FROM M_CATEGORY");
				db.execSQL("DELETE FROM M_STAGE");
				db.execSQL("DELETE FROM M_PATTERN");
				db.execSQL("DELETE FROM M_STAGE_MAP");
				db.execSQL("DELETE FROM M_ITEM");
				db.execSQL("DELETE FROM M_ARENA");
				db.execSQL("DELETE FROM M_BONUS");
				db.execSQL("DELETE FROM M_CASTLE_OBJ");
				db.execSQL("DELETE FROM M_CASTLE_MAP");
				db.execSQL("DELETE FROM M_CASTLE_LV");
				db.execSQL("DELETE FROM M_PERSON_LV");
				db.execSQL("DELETE FROM M_POPULATION");

				// マスター情報のインポート
				boolean eofFlg = false;
				// Uses the same protocol as the schema script: blanks are skipped, SQL errors are
				// ignored, and EOF is required.
				for (String query : response.result) {

					if (StringUtils.isBlank(query)) {
						continue;
					} else if ("EOF".equals(query.trim())) {
						eofFlg = true;
						break;
					}

					try {
						db.execSQL(query);
					} catch (SQLiteException e) {
						// SQLエラーはそのまま進む
					}
				}
				if (eofFlg == false) {
					throw new Exception();
				}
				db.setTransactionSuccessful();

			} catch (Exception e) {
				e.printStackTrace();
				ProgressUtil.off();
				ToastUtil.showToast(getResources().getString(R.string.server_error));
				// Returning here skips the cache rebuild and the version update, so the stored
				// master version stays old and the next version check downloads again.
				return;
			} finally {
				db.endTransaction();
			}

			// マスターキャッシュ作成
			CacheUtil.setCacheClear();
			// The cache is cleared and then rebuilt from the tables just committed, so entries
			// from the old master data are not kept.
			CacheUtil.masterCache(getApplicationContext());

			// 新規登録か判断
			if (Global.tUserDto == null) {
				// No local user: NewGame (1) registers a new account on the server, and Continue
				// (2) fetches the server backup for the entered code and password.
				if (startKbn == 1) {
					connectUserUpdate();
				} else if (startKbn == 2) {
					connectBackupGet();
				}
				return;
			}

			// マスターバージョン更新
			TUserDao tUserDao = new TUserDao(getApplicationContext());
			// The DTO carries only the user id, the new master version and the sync time.
			TUserDto tUserDto = new TUserDto();
			tUserDto.userId = Global.tUserDto.userId;
			tUserDto.mstVer = Integer.parseInt(Global.versionGetResult.master);
			tUserDto.syncDate = new Date();
			tUserDao.update(db, tUserDto);

			// Copying the version into the cached user lets the next version check compare against
			// it and skip the download.
			Global.tUserDto.mstVer = tUserDto.mstVer;
			mainStart();
		}
	};

	/*----------------------------------------------------------------------------------------------------------------*/
	private ResponseListener<UserUpdateResponse> responseUserUpdateListener = new ResponseListener<UserUpdateResponse>() {

		@Override
		public void execute(UserUpdateResponse response) {

			// The server picks the starter unit; its id and attribute arrive as strings and are
			// parsed here.
			int unitId = Integer.parseInt(response.result.unit_id);

			// ユーザー初期データの作成
			SQLiteDatabase db = DBConnection.getInstance(getApplicationContext()).getWritableDatabase("YOUR_DATABASE_KEY");
			try {
				db.beginTransaction();

				// ユーザー
				TUserDao tUserDao = new TUserDao(getApplicationContext());
				// Fields for a new profile: level 1, 30 unit and item slots, 300 fp, full stamina
				// and full stamina for both arena kinds, arena ranks 1, party 1 active, sound on,
				// a login count of 1, and the current master version.
				TUserDto tUserDto = new TUserDto();
				tUserDto.userId = Integer.parseInt(response.result.user_id);
				tUserDto.name = nickname;
				tUserDto.token = response.result.token;
				tUserDto.code = response.result.code;
				tUserDto.pushFlg = 1;
				tUserDto.lv = 1;
				tUserDto.maxUnitCnt = 30;
				tUserDto.maxItemCnt = 30;
				tUserDto.jem = 0;
				tUserDto.exp = 0;
				tUserDto.fp = 300;
				tUserDto.coin = 0;
				tUserDto.stm = Constant.STM_MAX;
				tUserDto.stmDate = new Date();
				tUserDto.stmPiece = 0;
				tUserDto.arInRank = 1;
				tUserDto.arInPoint = 0;
				tUserDto.arInWin = 0;
				tUserDto.arInLose = 0;
				tUserDto.arTeRank = 1;
				tUserDto.arTePoint = 0;
				tUserDto.arTeWin = 0;
				tUserDto.arTeLose = 0;
				tUserDto.stmArIn = Constant.STM_AR_IN_MAX;
				tUserDto.stmArInDate = new Date();
				tUserDto.stmArTe = Constant.STM_AR_TE_MAX;
				tUserDto.stmArTeDate = new Date();
				tUserDto.actPartyNo = 1;
				tUserDto.soundFlg = 1;
				tUserDto.adFlg = 0;
				tUserDto.mailId = 0;
				tUserDto.language = language;
				tUserDto.country = getResources().getConfiguration().locale.getCountry();
				tUserDto.mstVer = Integer.parseInt(Global.versionGetResult.master);
				tUserDto.reviewFlg = 0;
				tUserDto.reviewDispDate = new Date();
				tUserDto.loginDate = new Date();
				tUserDto.loginCnt = 1;
				tUserDto.infoDate = new Date();
				tUserDto.syncDate = new Date();
				tUserDao.insert(db, tUserDto);

				// ユニット
				MUnitDao mUnitDao = new MUnitDao(getApplicationContext());
				// Starting stats come from the master row of the chosen unit. This works because
				// this listener only runs after responseMasterGetListener has imported master
				// data.
				MUnitDto mUnitDto = mUnitDao.select(db, unitId);

				TUnitDao tUnitDao = new TUnitDao(getApplicationContext());
				TUnitDto tUnitDto = new TUnitDto();
				tUnitDto.unitId = unitId;
				tUnitDto.attr = Integer.parseInt(response.result.attr);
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
				// The value returned by this insert becomes the party member's unit id, linking
				// party 1, slot 1, to the new unit.
				int tid = tUnitDao.insert(db, tUnitDto);

				// パーティ
				TPartyDao tPartyDao = new TPartyDao(getApplicationContext());
				TPartyDto tPartyDto = new TPartyDto();
				tPartyDto.no = 1;
				tPartyDto.unitId = tid;
				tPartyDto.sort = 1;
				tPartyDao.insert(db, tPartyDto);

				// The user, unit and party rows are committed together. Any exception rolls all
				// three back and shows user_error.
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
				ProgressUtil.off();
				ToastUtil.showToast(getResources().getString(R.string.user_error));
				return;
			} finally {
				db.endTransaction();
			}

			// ユーザー情報キャッシュ作成
			CacheUtil.setUser(getApplicationContext());

			// mainStart turns off the spinner and leaves this screen.
			mainStart();
		}
	};

	/*----------------------------------------------------------------------------------------------------------------*/
	private ResponseListener<BackupGetResponse> responseBackupGetListener = new ResponseListener<BackupGetResponse>() {

		@Override
		public void execute(BackupGetResponse response) {

			// バックアップデータのインポート
			SQLiteDatabase db = DBConnection.getInstance(getApplicationContext()).getWritableDatabase("YOUR_DATABASE_KEY");
			// Every player table is emptied and then refilled from the JSON sections of the backup
			// in one transaction. An exception rolls all of it back and shows server_error.
			try {
				db.beginTransaction();

				// クリア
				db.execSQL("DELETE FROM T_CASTLE");
				db.execSQL("DELETE FROM T_CASTLE_POS");
				db.execSQL("DELETE FROM T_ITEM");
				db.execSQL("DELETE FROM T_MAIL");
				db.execSQL("DELETE FROM T_PARTY");
				db.execSQL("DELETE FROM T_SECRET");
				db.execSQL("DELETE FROM T_STAGE");
				db.execSQL("DELETE FROM T_TOWER_1");
				db.execSQL("DELETE FROM T_TOWER_2");
				db.execSQL("DELETE FROM T_TUTORIAL");
				db.execSQL("DELETE FROM T_UNIT");
				db.execSQL("DELETE FROM T_USER");

				TCastleDao tCastleDao = new TCastleDao(getApplicationContext());
				TCastlePosDao tCastlePosDao = new TCastlePosDao(getApplicationContext());
				TItemDao tItemDao = new TItemDao(getApplicationContext());
				TMailDao tMailDao = new TMailDao(getApplicationContext());
				TPartyDao tPartyDao = new TPartyDao(getApplicationContext());
				TSecretDao tSecretDao = new TSecretDao(getApplicationContext());
				TStageDao tStageDao = new TStageDao(getApplicationContext());
				TTower1Dao tTower1Dao = new TTower1Dao(getApplicationContext());
				TTower2Dao tTower2Dao = new TTower2Dao(getApplicationContext());
				TTutorialDao tTutorialDao = new TTutorialDao(getApplicationContext());
				TUnitDao tUnitDao = new TUnitDao(getApplicationContext());
				TUserDao tUserDao = new TUserDao(getApplicationContext());

				/* 日付型の書式を指定して変換 */
				Gson gson = new GsonBuilder().setDateFormat("MMM dd, yyyy HH:mm:ss").create();

				// 城
				TCastleDto tCastleDto = gson.fromJson(response.result.t_castle, TCastleDto.class);
				// Gson returns null for a null or empty JSON string, so a missing section is
				// skipped instead of inserted. The list sections below follow the same rule.
				if (tCastleDto != null) {
					tCastleDao.insert(db, tCastleDto);
				}

				// 城マップ
				List<TCastlePosDto> tCastlePosDtoList = gson.fromJson(response.result.t_castle_pos, new TypeToken<List<TCastlePosDto>>() { } .getType());
				if (tCastlePosDtoList != null) {
					for (TCastlePosDto dto : tCastlePosDtoList) {
						tCastlePosDao.insert(db, dto);
					}
				}

				// アイテム
				List<TItemDto> tItemDtoList = gson.fromJson(response.result.t_item, new TypeToken<List<TItemDto>>() { } .getType());
				if (tItemDtoList != null) {
					for (TItemDto dto : tItemDtoList) {
						tItemDao.insert(db, dto);
					}
				}

				// メール
				List<TMailDto> tMailDtoList = gson.fromJson(response.result.t_mail, new TypeToken<List<TMailDto>>() { } .getType());
				if (tMailDtoList != null) {
					for (TMailDto dto : tMailDtoList) {
						tMailDao.insert(db, dto);
					}
				}

				// パーティ
				List<TPartyDto> tPartyDtoList = gson.fromJson(response.result.t_party, new TypeToken<List<TPartyDto>>() { } .getType());
				if (tPartyDtoList != null) {
					for (TPartyDto dto : tPartyDtoList) {
						tPartyDao.insert(db, dto);
					}
				}

				// シークレット
				List<TSecretDto> tSecretDtoList = gson.fromJson(response.result.t_secret, new TypeToken<List<TSecretDto>>() { } .getType());
				if (tSecretDtoList != null) {
					for (TSecretDto dto : tSecretDtoList) {
						tSecretDao.insert(db, dto);
					}
				}

				// ステージ進捗
				List<TStageDto> tStageDtoList = gson.fromJson(response.result.t_stage, new TypeToken<List<TStageDto>>() { } .getType());
				if (tStageDtoList != null) {
					for (TStageDto dto : tStageDtoList) {
						tStageDao.insert(db, dto);
					}
				}

				// 塔1
				List<TTower1Dto> tTower1DtoList = gson.fromJson(response.result.t_tower_1, new TypeToken<List<TTower1Dto>>() { } .getType());
				if (tTower1DtoList != null) {
					for (TTower1Dto dto : tTower1DtoList) {
						tTower1Dao.insert(db, dto);
					}
				}

				// 塔2
				List<TTower2Dto> tTower2DtoList = gson.fromJson(response.result.t_tower_2, new TypeToken<List<TTower2Dto>>() { } .getType());
				if (tTower2DtoList != null) {
					for (TTower2Dto dto : tTower2DtoList) {
						tTower2Dao.insert(db, dto);
					}
				}

				// チュートリアル
				TTutorialDto tTutorialDto = gson.fromJson(response.result.t_tutorial, TTutorialDto.class);
				if (tTutorialDto != null) {
					tTutorialDao.insert(db, tTutorialDto);
				}

				// ユニット
				List<TUnitDto> tUnitDtoList = gson.fromJson(response.result.t_unit, new TypeToken<List<TUnitDto>>() { } .getType());
				if (tUnitDtoList != null) {
					for (TUnitDto dto : tUnitDtoList) {
						tUnitDao.insert(db, dto);
					}
				}

				// ユーザー
				TUserDto tUserDto = gson.fromJson(response.result.t_user, TUserDto.class);

				// 回復日時
				if (StringUtils.isNotEmpty(response.result.now_date)) {
					// now_date is parsed in the yyyy/MM/dd HH:mm:ss format, and DateUtil derives
					// two values from it that are saved under the recovery-date preference keys.
					Date nowDate = DateUtil.string2date(response.result.now_date, "yyyy/MM/dd HH:mm:ss");
					PreferenceUtils.setLong(getApplicationContext(), "JEM_RECOVERY_DATE", DateUtil.getYyyymmdd(nowDate));
					PreferenceUtils.setLong(getApplicationContext(), "LEVELUP_RECOVERY_DATE", DateUtil.getYyyymmddhh(nowDate));
				}
				// The user row is inserted last, after all the tables that refer to the player.
				tUserDao.insert(db, tUserDto);

				db.setTransactionSuccessful();
				// Clears the in-memory user before CacheUtil.setUser runs against the restored
				// tables.
				Global.tUserDto = null;

				// バックアップ情報の削除
				connectBackupDelete();

				// ユーザー情報キャッシュ作成
				CacheUtil.setUser(getApplicationContext());

				mainStart();
			} catch (Exception e) {
				e.printStackTrace();
				ProgressUtil.off();
				ToastUtil.showToast(getResources().getString(R.string.server_error));
			} finally {
				db.endTransaction();
			}
		}
	};

	/*----------------------------------------------------------------------------------------------------------------*/
	private ResponseListener<CommonResponse> responseBackupDeleteListener = new ResponseListener<CommonResponse>() {

		// The backup-delete result is ignored, so the restore continues whatever the server
		// answers.
		@Override
		public void execute(CommonResponse response) {
			// NOP
		}
	};

	/*----------------------------------------------------------------------------------------------------------------*/
	protected ErrorListener apiErrorListener = new ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {

			// Every request in the chain uses this listener, so the spinner from connectVersionGet
			// is always cleared on a network failure.
			ProgressUtil.off();

			if (error != null) {
				error.printStackTrace();
				if (error.networkResponse != null) {
					// Prints the HTTP status and raw body of the failed response for debugging.
					System.out.println(error.networkResponse.statusCode);
					System.out.println(new String(error.networkResponse.data));
				}
			}

			// A new player cannot go on without the server and only sees a toast. A registered
			// user continues with local data through mainStart.
			if (Global.tUserDto == null) {
				ToastUtil.showToast(getResources().getString(R.string.server_error));
			} else {
				mainStart();
			}
		};
	};

	/*----------------------------------------------------------------------------------------------------------------*/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature is called before setContentView, because the window feature has to
		// be requested before content is added.
		super.onCreate(savedInstanceState);

		// タイトルなしに設定
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.act_main);

		// 音量ボタンでメディア音量を調整
		MainActivity.this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// BGM停止
		if (Global.mediaPlayer != null) {
			// Stops and releases any music player left by an earlier screen, so two tracks never
			// play at once.
			Global.mediaPlayer.stop();
			Global.mediaPlayer.reset();
			Global.mediaPlayer.release();
			Global.mediaPlayer = null;
		}

		// バックアップ削除フラグ
		deleteFlg = PreferenceUtils.getBoolean(getApplicationContext(), "DELETE_FLG");

		// ロゴ用フォント
		Global.fontCp = Typeface.createFromAsset(getAssets(), "font_cp.ttf");
		// Both typefaces are loaded before any logo text or input field below uses them.
		Global.fontLogo = Typeface.createFromAsset(getAssets(), "font_logo.ttf");

		// DP情報
		Global.dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());

		// HTTP client
		Global.requestQueue = Volley.newRequestQueue(getApplicationContext());
		// The Volley queue is created once here, and onResume and onPause start and stop it.
		if (Global.requestQueue != null) {
			Global.requestQueue.start();
		}

		// バージョンダミーデータ
		Global.versionGetResult = new VersionGetResponse().new VersionGetResult();
		// These defaults give the fp values something to read before any response arrives. A
		// successful version check replaces the whole object.
		Global.versionGetResult.support_fp = "10";
		Global.versionGetResult.friend_fp  = "20";

		// 言語
		language = getResources().getConfiguration().locale.getLanguage();

		// アプリバージョン
		Global.appliVer = Integer.toString(74);

		// ルートレイアウト
		root = (RelativeLayout) findViewById(R.id.root);

		// ユニット画像のキャッシュ作成
		UnitUtil.createDrawableMap();

		// キャッシュ作成
		setCache();

		// レイアウト完了後に画面サイズを取得
		ViewTreeObserver vto = root.getViewTreeObserver();
		// Screen size is read after the first layout pass, only when it is not known yet. The
		// listener then removes itself so it runs once.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				if (Global.width == null || Global.height == null) {
					Global.width  = root.getWidth();
					Global.height = root.getHeight();
				}
				ViewTreeObserver obs = root.getViewTreeObserver();
				obs.removeGlobalOnLayoutListener(this);
			}
		});

		// 画面押下イベントのリスナ登録
		root.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// 登録済みユーザーのみ画面タッチで開始
				if (Global.tUserDto != null) {
					if (deleteFlg) {
						// バックアップ中
						ToastUtil.showToast(getResources().getString(R.string.backup_info));
					} else {
						// A registered user goes through the same version check, which may refresh
						// master data before mainStart.
						connectVersionGet();
					}
				}
			}
		});

		// ===== ロゴ作成開始 ===== //

		// VERSION
		CommonUtil.setFontLogoText(root, R.id.txt_version, "Ver: 2.7.0");

		// PLAYER CODE
		if (Global.tUserDto != null) {
			// Shows the player code so a registered user can note it for Continue on another
			// device.
			CommonUtil.setFontLogoText(root, R.id.txt_code, Global.tUserDto.code);
		}

		// TouchStart点滅
		TextView txtTouchStart = CommonUtil.getFontLogoTextView(root, R.id.txt_touch_start);
		AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0.1F);
		alphaAnimation.setDuration(1000);
		alphaAnimation.setRepeatCount(Animation.INFINITE);
		alphaAnimation.setRepeatMode(Animation.REVERSE);
		// The start prompt fades between full and 10% opacity every second and reverses forever.
		txtTouchStart.startAnimation(alphaAnimation);

		// NewGame
		CommonUtil.getFontLogoTextView(root, R.id.txt_new_game);

		// Continue
		CommonUtil.getFontLogoTextView(root, R.id.txt_contine);

		// 未登録時のみ登録欄を表示
		LinearLayout llRegister = (LinearLayout) findViewById(R.id.ll_register);
		// The register panel is hidden when a user exists or the backup-delete flag is set. Such
		// devices only register for push messages when no device token is stored yet.
		if (Global.tUserDto != null || deleteFlg) {

			String deviceToken = PreferenceUtils.getString(getApplicationContext(), "DEVICE_TOKEN");
			if (StringUtils.isEmpty(deviceToken)) {
				setGCM();
			}

			// 関連アプリボタン
			Button btnEngs = (Button) findViewById(R.id.btn_engs);
			btnEngs.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_VIEW , Uri.parse("market://details?id=com.nordemex.engs"));
					startActivityForResult(intent, 0);
				}
			});
			// The related-app button is shown only when the locale country contains jp.
			if (getResources().getConfiguration().locale.getCountry().toLowerCase().contains("jp")) {
				btnEngs.setVisibility(View.VISIBLE);
			}
		} else {
			// An unregistered device shows the register panel and always requests a push token.
			llRegister.setVisibility(View.VISIBLE);

			// GCM設定
			setGCM();
		}

		// ==== layout画面のイベント設定 ==== //

		// NewGame・Continueの選択
		final LinearLayout llNewGame = (LinearLayout) findViewById(R.id.ll_new_game);
		final LinearLayout llContinue = (LinearLayout) findViewById(R.id.ll_continue);

		// ニックネーム入力
		final EditText edtNickname = (EditText) findViewById(R.id.edt_nickname);
		edtNickname.setTypeface(Global.fontLogo);
		edtNickname.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The nickname field is copied on every change, because connectUserUpdate and the
				// length check read the field nickname, not the widget.
				nickname = s.toString();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// NOP
			}

			@Override
			public void afterTextChanged(Editable s) {
				// NOP
			}
		});
		edtCode = (EditText) findViewById(R.id.edt_code);
		edtCode.setTypeface(Global.fontLogo);
		edtPassword = (EditText) findViewById(R.id.edt_password);
		edtPassword.setTypeface(Global.fontLogo);

		// New Game Clickイベント（タッチされたときに選択状態になるように）
		llNewGame.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Selecting NewGame shows only the nickname input and highlights this panel.
				edtNickname.setVisibility(View.VISIBLE);
				edtCode.setVisibility(View.GONE);
				edtPassword.setVisibility(View.GONE);
				llNewGame.setBackgroundColor(getResources().getColor(R.color.start_back));
				llContinue.setBackgroundColor(getResources().getColor(R.color.basic_back));
				// startKbn must change together with the visible inputs, because validation and
				// the master listener branch on it.
				startKbn = 1;
			}
		});

		// Continue Clickイベント（タッチされたときに選択状態になるように）
		llContinue.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				edtNickname.setVisibility(View.GONE);
				edtCode.setVisibility(View.VISIBLE);
				edtPassword.setVisibility(View.VISIBLE);
				llNewGame.setBackgroundColor(getResources().getColor(R.color.basic_back));
				llContinue.setBackgroundColor(getResources().getColor(R.color.start_back));
				// Selecting Continue shows the code and password inputs instead.
				startKbn = 2;
			}
		});

		// 登録Button
		Button btnRegister = (Button) findViewById(R.id.btn_register);
		btnRegister.setTypeface(Global.fontLogo);
		btnRegister.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				try {
					// キーボードを隠す
					InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					// Any failure to hide the keyboard is only printed, so registration still goes
					// ahead.
					im.hideSoftInputFromWindow(root.getWindowToken(), 0);
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (startKbn == 1) {
					// For a new player the trimmed nickname must be 2 to 12 characters long. For
					// example, " a " trims to one character and is rejected.
					if (Global.tUserDto == null && (nickname.trim().length() < 2 || nickname.trim().length() > 12)) {
						ToastUtil.showToast(getResources().getString(R.string.nickname_error));
						return;
					}
				} else {
					// For Continue without a local user, the trimmed code must be exactly 10
					// characters and the trimmed password 4 to 20 characters.
					if (Global.tUserDto == null && (edtCode.getText().toString().trim().length() != 10 || edtPassword.getText().toString().trim().length() < 4 || edtPassword.getText().toString().trim().length() > 20)) {
						ToastUtil.showToast("continue error");
						return;
					} else if (edtPassword.getText().toString().matches("^[0-9a-zA-Z]+$") == false) {
						ToastUtil.showToast("continue error");
						return;
					}
				}

				// バージョンチェック
				connectVersionGet();
			}
		});
	}

	/**
	 * キャッシュ作成
	 */
	private void setCache() {

		// Exceptions are printed and ignored, so the screen still opens on a first launch when the
		// tables the caches read may not exist yet.
		try {
			CacheUtil.setCacheClear();

			// マスターカーシュ作成
			CacheUtil.masterCache(getApplicationContext());

			// ユーザー情報キャッシュ作成
			CacheUtil.setUser(getApplicationContext());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * GCM設定
	 */
	private void setGCM() {

		// エミュレータ(vbox86p)では登録しない
		if ("vbox86p".equals(Build.DEVICE) == true) {
			// Registration is skipped when Build.DEVICE is vbox86p.
			return;
		}

		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {

				String ret = null;
				try {
					// register blocks on the network, which is why it runs in doInBackground. An
					// IOException leaves no token stored, and a later launch tries again.
					String regId = GoogleCloudMessaging.getInstance(getApplicationContext()).register("YOUR_GCM_SENDER_ID");
					if (StringUtils.isNotEmpty(regId)) {
						ret = regId;
						// The token is kept both in memory and in preferences. connectUserUpdate
						// prefers the in-memory copy and falls back to the stored one.
						Global.regId = regId;
						PreferenceUtils.setString(getApplicationContext(), "DEVICE_TOKEN", regId);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}

				return ret;
			}

			@Override
			protected void onPostExecute(String regId) {
				// NOP
			}

		}.execute(null, null, null);
	}

	/**
	 * バックアップ判断
	 */
	private void mainStart() {

		// Every successful path ends here, so the spinner from connectVersionGet is cleared before
		// the screen changes.
		ProgressUtil.off();

		// バックアップがあれば読み込み
		boolean backupFlg = PreferenceUtils.getBoolean(getApplicationContext(), "BACKUP_FLG");
		// A failed load leaves backupDto null, and the flow goes straight to the home screen.
		if (backupFlg) {
			try {
				backupDto = BackupDto.newInstance(getApplicationContext());
			} catch (OutOfMemoryError oe) {
				// ロードデータが大きすぎるメモリ不足
				oe.printStackTrace();
				try {
					// After running out of memory the backup file is deleted, so the next launch
					// does not try to load it again.
					getApplicationContext().deleteFile("pocketloadbackup");
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// バトルバックアップがあれば再開
		final int towerRetryCnt = PreferenceUtils.getInt(getApplicationContext(), "TOWER_RETRY_CNT");
		// A resume is offered only when a battle was saved and the retry count is below 3. For
		// example, a count of 2 shows the dialog and a count of 3 skips it.
		if (backupDto != null && backupDto.battleInfoDto != null && towerRetryCnt < 3) {
			final ActionDialog questResumeDialog = new ActionDialog(this, 2);
				questResumeDialog.setMsg(getString(R.string.quest_resume));
			questResumeDialog.btnPositive.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// Only battleKbn 7 or 8 increments the retry counter, so other battle kinds
					// can be resumed any number of times.
					if (backupDto.battleInfoDto.stageInfoDto.battleKbn == 7 || backupDto.battleInfoDto.stageInfoDto.battleKbn == 8) {
						PreferenceUtils.setInt(getApplicationContext(), "TOWER_RETRY_CNT", towerRetryCnt + 1);
					}
					questResumeDialog.dismiss();

					Intent intent = new Intent(getApplicationContext(), BattleActivity.class);
					startActivity(intent);
					// Finishing keeps this startup screen out of the back stack.
					finish();
				}
			});
			questResumeDialog.btnNegative.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					questResumeDialog.dismiss();

					// バックアップのクリア
					backupDto.delete(getApplicationContext());

					Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
					// Every path to the home screen passes the MAIN_START extra set to true.
					intent.putExtra("MAIN_START", true);
					startActivity(intent);
					finish();
				}
			});
			questResumeDialog.show();
		} else {

			Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
			intent.putExtra("MAIN_START", true);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * BGMセット
	 */
	@Override
	protected void setMusicPlayer() {
		// NOP
	}

	/**
	 * 復帰時
	 */
	@Override
	public void onResume() {
		super.onResume();

		// Restarts the shared request queue that onPause stopped.
		if (Global.requestQueue != null) {
			Global.requestQueue.start();
		}
	}

	/**
	 * 中断時
	 */
	@Override
	public void onPause() {
		super.onPause();

		// Stops the queue while this screen is paused. A pending response is delivered after
		// onResume starts it again.
		if (Global.requestQueue != null) {
			Global.requestQueue.stop();
		}
	}

	/**
	 * バージョンチェック
	 */
	synchronized public void connectVersionGet() {

		// Only this request turns the spinner on. The later requests in the chain rely on it, and
		// it is turned off by mainStart, by the error listener, or by the failure branches of the
		// listeners.
		ProgressUtil.on(MainActivity.this);

		RequestQuery requestQuery = new RequestQuery();
		GsonRequest<VersionGetResponse> request = new GsonRequest<VersionGetResponse>(
				Method.POST, "https://api.game.example/api/version_get.php", Constant.CONNECT_TIMEOUT, 0, VersionGetResponse.class, requestQuery, responseVersionGetListener, apiErrorListener);
		Global.requestQueue.add(request);
	}

	/**
	 * アプリバージョン更新情報ダイアログ
	 */
	private void showAppliVersionDialog() {

		// The dialog has only a close button, and closing it opens the store listing and finishes
		// this screen, so the app cannot go past an outdated build.
		final ActionDialog actionDialog = new ActionDialog(this, 1);
		actionDialog.setUpdate();
		actionDialog.btnClose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				actionDialog.dismiss();

				// Playへ
				Intent intent = new Intent(Intent.ACTION_VIEW , Uri.parse("market://details?id=com.nordemex.srpg"));
				startActivity(intent);

				finish();
			}
		});
		actionDialog.show();
	}

	/**
	 * データベース作成取得
	 */
	synchronized public void connectCreateGet() {

		// Sends an empty query. The response is the SQL script that
		// responseCreateGetResponseListener runs.
		RequestQuery requestQuery = new RequestQuery();
		GsonRequest<CreateGetResponse> request = new GsonRequest<CreateGetResponse>(
				Method.POST, "https://api.game.example/api/create_get.php", CreateGetResponse.class, requestQuery, responseCreateGetResponseListener, apiErrorListener);
		Global.requestQueue.add(request);
	}

	/**
	 * マスター取得
	 */
	synchronized public void connectMasterGet() {

		// Tells the player that new data is being downloaded, because the import can take a while.
		ToastUtil.showToast(getResources().getString(R.string.new_data));

		RequestQuery requestQuery = new RequestQuery();
		// The device language is sent with the master request.
		requestQuery.put("language", language);

		GsonRequest<MasterGetResponse> request = new GsonRequest<MasterGetResponse>(
				Method.POST, "https://api.game.example/api/master_get.php", MasterGetResponse.class, requestQuery, responseMasterGetListener, apiErrorListener);
		Global.requestQueue.add(request);
	}

	/**
	 * ユーザー情報更新
	 */
	@Override
	synchronized public void connectUserUpdate() {

		RequestQuery requestQuery = new RequestQuery();
		// Sends app and master versions, the nickname, a device kind of 0 for Android, a device
		// UUID, model, OS release, language and country.
		requestQuery.put("app_ver", Global.appliVer);
		requestQuery.put("mst_ver", Global.versionGetResult.master);
		requestQuery.put("name"   , nickname);
		requestQuery.put("device" , "0");	// androidの場合
		requestQuery.put("uuid"   , UuidCreate.get(getApplicationContext()));
		requestQuery.put("model"  , android.os.Build.MODEL);
		requestQuery.put("os_ver" , android.os.Build.VERSION.RELEASE);
		requestQuery.put("language", language);
		requestQuery.put("country", getResources().getConfiguration().locale.getCountry());

		// GCMデバイストークン
		if (StringUtils.isNotEmpty(Global.regId)) {
			requestQuery.put("device_token", Global.regId);
		} else {
			String	regId = PreferenceUtils.getString(getApplicationContext(), "DEVICE_TOKEN");
			if (StringUtils.isNotEmpty(regId)) {
				requestQuery.put("device_token", regId);
			}
		}

		GsonRequest<UserUpdateResponse> request = new GsonRequest<UserUpdateResponse>(
				Method.POST, "https://api.game.example/api/user_update.php", UserUpdateResponse.class, requestQuery, responseUserUpdateListener, apiErrorListener);
		Global.requestQueue.add(request);
	}

	/**
	 * バックアップ取得
	 */
	synchronized public void connectBackupGet() {

		RequestQuery requestQuery = new RequestQuery();
		requestQuery.put("app_ver", Global.appliVer);
		requestQuery.put("mst_ver", Global.versionGetResult.master);
		// Code and password are sent as typed, without the trimming used in validation.
		requestQuery.put("code", edtCode.getText().toString());
		requestQuery.put("password", edtPassword.getText().toString());

		GsonRequest<BackupGetResponse> request = new GsonRequest<BackupGetResponse>(
				Method.POST, "https://api.game.example/api/backup_get.php", BackupGetResponse.class, requestQuery, responseBackupGetListener, apiErrorListener);
		Global.requestQueue.add(request);
	}

	/**
	 * バックアップデータ削除
	 */
	synchronized public void connectBackupDelete() {

		RequestQuery requestQuery = new RequestQuery();
		requestQuery.put("app_ver", Global.appliVer);
		requestQuery.put("mst_ver", Global.versionGetResult.master);
		// Reads the same input fields as connectBackupGet, so it must run while they still hold
		// the credentials used for the restore.
		requestQuery.put("code", edtCode.getText().toString());
		requestQuery.put("password", edtPassword.getText().toString());

		GsonRequest<CommonResponse> request = new GsonRequest<CommonResponse>(
				Method.POST, "https://api.game.example/api/backup_delete.php", CommonResponse.class, requestQuery, responseBackupDeleteListener, apiErrorListener);
		Global.requestQueue.add(request);
	}
}
