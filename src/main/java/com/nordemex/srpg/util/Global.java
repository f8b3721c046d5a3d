/*
 * Holds process-wide state shared through public static fields. This covers screen size and
 * density, the GL10 handle, fonts, the current BaseActivity, the network request queue, the user
 * row, master-data maps keyed by id, BGM players, the sound pool and in-progress battle data. The
 * CommonListener fields are shared callback slots, one per screen or dialog event. Nothing here is
 * synchronized. Only the two MediaPlayer fields are volatile, so writes to them are visible across
 * threads.
 */
package com.nordemex.srpg.util;

import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.android.volley.RequestQueue;
import com.google.android.gms.ads.InterstitialAd;
import com.nordemex.srpg.activity.BaseActivity;
import com.nordemex.srpg.api.response.SupportGetResponse;
import com.nordemex.srpg.api.response.VersionGetResponse;
import com.nordemex.srpg.api.response.child.Info;
import com.nordemex.srpg.constant.Constant;
import com.nordemex.srpg.dto.BackupDto;
import com.nordemex.srpg.dto.BattleDto;
import com.nordemex.srpg.dto.BattleInfoDto;
import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.dto.entity.MBattleSkillDto;
import com.nordemex.srpg.dto.entity.MLvDto;
import com.nordemex.srpg.dto.entity.MPassiveSkillDto;
import com.nordemex.srpg.dto.entity.MSupportSkillDto;
import com.nordemex.srpg.dto.entity.TUserDto;
import com.nordemex.srpg.listener.CommonListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

/**
 * There are no methods and no instances: each field lives as long as the process and is shared by
 * every caller. Apart from the inline values (dp 0, waitCnt 4, battleSpeed 0, frameRate from
 * Constant.FRAME_RATE, an empty infoList and false flags), fields are null or 0 until something
 * assigns them. ToastUtil, ProgressUtil and DateUtil.isSystemDate all read baseActivity.
 */
public class Global {
	// 画面幅
	public static Integer width;

	// 画面高さ
	public static Integer height;

	// 解像度倍率
	public static float dp = 0;
	
	// OpenGLES1.1フラグ
	public static boolean isES11 = false;

	// GL10
	public static GL10 gl;

	// フォント(LOGO)
	public static Typeface fontLogo;

	// フォント(cp)
	public static Typeface fontCp;

	// BaseActivity
	public static BaseActivity baseActivity;

	// RequestQueue
	public static RequestQueue requestQueue;

	// TUserDto
	public static TUserDto tUserDto;

	// MLvDtoMap
	public static Map<Integer, MLvDto> mLvDtoMap;

	// MPassiveSkillDtoMap
	public static Map<Integer, MPassiveSkillDto> mPassiveSkillDtoMap;

	// MBattleSkillDtoMap
	public static Map<Integer, MBattleSkillDto> mBattleSkillDtoMap;

	// MSupportSkillDtoMap
	public static Map<Integer, MSupportSkillDto> mSupportSkillDtoMap;

	// MediaPlayer(BGM)
	public static volatile MediaPlayer mediaPlayer;

	// MediaPlayer(BGM/MAP)
	public static volatile MediaPlayer mediaPlayerMap;

	// MediaPlayer一時停止なしフラグ
	public static boolean mediaNoPauseFlg = false;

	// Map(UnitTexture)
	public static Map<Integer, Integer> unitTextureMap;

	// Map(EnemyUnitTexture)
	public static Map<Integer, Integer> enemyUnitTextureMap;

	// Map(Drawable)
	public static Map<String, Integer> drawableMap;

	// ユーザ情報編集CommonListener
	public static CommonListener dispChangeListener;

	// ダイアログ(次のステージ|タワー|リトライ)CommonListener
	public static CommonListener dispMapInfoListener;

	// ダイアログ(ガチャ|ショップ|装備鍛錬|ユニット鍛錬)CommonListener
	public static CommonListener dispCastleObjButtonListener;

	// 城画面計略・ゲージ表示CommonListener
	public static CommonListener dispCastleProgressListener;

	// 城画面計略ボス情報表示CommonListener
	public static CommonListener dispCastlePredatorListener;

	// 城画面：計略バナー表示CommonListener
	public static CommonListener dispCastleDataListener;

	// 城画面：計略ボスHP表示CommonListener
	public static CommonListener dispCastlePredatorHpListener;

	// 戦闘画面：スキルダイアログ発動CommonListener
	public static CommonListener battleSkillListener;

	// 戦闘画面：複数周り画像削除CommonListener
	public static CommonListener battleSkillRemoveListener;

	// 戦闘画面：下部ボタン表示CommonListener
	public static CommonListener underButtonDispListener;

	// 城画面：ユニットスキルボタンCommonListener
	public static CommonListener dispSkillButtonListener;

	// 開戦|続ける|リトライ|終了ダイアログCommonListener
	public static CommonListener battleDialogListener;

	// ユニット詳細ダイアログCommonListener
	public static CommonListener unitDetailDialogListener;

	// ユニット経験値振り分けダイアログCommonListener
	public static CommonListener unitExpDialogListener;

	// フッター活動|ユニット画面遷移CommonListener
	public static CommonListener footerChangeListener;

	// リトライOKNGダイアログCommonListener
	public static CommonListener endRetryDialogListener;

	// ミッションダイアログCommonListener
	public static CommonListener resultListener;

	// 戦闘結果広告カウント
	public static int battleResultAdCnt = 0;

	// 待機時間
	public static int waitCnt = 4;

	// 戦闘速度(0...通常速度, 1...15秒前後, 2...10秒前後)
	public static int battleSpeed = 0;

	// フレームレート
	public static int frameRate = Constant.FRAME_RATE;

	// サウンドプール
	public static SoundPool soundPool;

	/**
	 * Sample ids from soundPool, addressed by position: SoundUtil.button plays index 3 and
	 * battleSe plays the index it is given. SoundUtil checks only soundPool for null, so this
	 * array must hold enough entries by the time soundPool is assigned.
	 */
	public static int[] soundIds;

	// 大秘宝発動中フラグ
	public static boolean awakeFlg = false;

	// アプリVersion
	public static VersionGetResponse.VersionGetResult versionGetResult;

	// 移動探索回数
	public static int moveSearchCnt = 0;

	// インターステイシャル
	public static InterstitialAd interstitial;

	// アリーナスタミナ広告フラグ
	public static boolean arenaStmAdFlg;

	// 陣取り合戦ランク
	public static String arInRank;

	// 陣取り合戦ランク
	public static String arTeRank;

	// アプリVer
	public static String appliVer;

	// RegId
	public static String regId;

	// 援軍部隊一覧
	public static List<SupportGetResponse.SupportGetResult> supportList;

	// BattleDto(戦闘用格納)
	public static BattleDto battleDto;

	// BattleInfoDto(戦闘用格納)
	public static BattleInfoDto battleInfoDto;

	// ホームユニットリスト
	public static List<UnitDto> homeUnitDtoList;

	// バックアップ情報
	public static BackupDto backupDto;

	// 収穫ボーナスCommonListener
	public static CommonListener harvestBonusListener;

	// お知らせリスト
	public static List<Info> infoList = new ArrayList<Info>();
}
