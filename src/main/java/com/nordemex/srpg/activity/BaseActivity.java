/*
 * Abstract base for the game's screens: each subclass inherits lifecycle handling that registers
 * itself in Global, keeps background music and the shared Volley request queue in step with
 * foreground state, and sends the user back to MainActivity when the date check or master cache
 * check fails. setHeader reads the single local user row, shows coins, level and stamina, and
 * starts a one-second thread whose ticks post setHeaderStamina to the UI handler, where elapsed
 * time is turned into recovered stamina. Server sync is a chain: userUpdateSync fires at most
 * every ten minutes, the user update response triggers the party update, and the party response
 * stamps syncDate. loadFlg keeps only one of those two requests in flight. The user info response
 * rewrites mail, friends and friend applications inside one database transaction. Fragment
 * navigation, sharing and interstitial ads are shared helpers.
 */
package com.nordemex.srpg.activity;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.nordemex.srpg.R;
import com.nordemex.srpg.api.request.GsonRequest;
import com.nordemex.srpg.api.request.RequestQuery;
import com.nordemex.srpg.api.response.PartyUpdateResponse;
import com.nordemex.srpg.api.response.ResponseListener;
import com.nordemex.srpg.api.response.SupportUpdateResponse;
import com.nordemex.srpg.api.response.UserInfoResponse;
import com.nordemex.srpg.api.response.UserUpdateResponse;
import com.nordemex.srpg.api.response.child.Apply;
import com.nordemex.srpg.api.response.child.Friend;
import com.nordemex.srpg.api.response.child.Mail;
import com.nordemex.srpg.constant.Constant;
import com.nordemex.srpg.dao.TApplyDao;
import com.nordemex.srpg.dao.TFriendDao;
import com.nordemex.srpg.dao.TItemDao;
import com.nordemex.srpg.dao.TMailDao;
import com.nordemex.srpg.dao.TStageDao;
import com.nordemex.srpg.dao.TUserDao;
import com.nordemex.srpg.dao.common.CastleDao;
import com.nordemex.srpg.dao.common.UnitDao;
import com.nordemex.srpg.dto.CastleDto;
import com.nordemex.srpg.dto.ItemDto;
import com.nordemex.srpg.dto.StageInfoDto;
import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.dto.entity.MLvDto;
import com.nordemex.srpg.dto.entity.TApplyDto;
import com.nordemex.srpg.dto.entity.TFriendDto;
import com.nordemex.srpg.dto.entity.TMailDto;
import com.nordemex.srpg.dto.entity.TPartyDto;
import com.nordemex.srpg.dto.entity.TUserDto;
import com.nordemex.srpg.fragment.BaseFragment;
import com.nordemex.srpg.helper.DBConnection;
import com.nordemex.srpg.util.ButtonUtil;
import com.nordemex.srpg.util.CacheUtil;
import com.nordemex.srpg.util.CommonUtil;
import com.nordemex.srpg.util.DateUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.PreferenceUtils;
import com.nordemex.srpg.util.ProgressUtil;
import com.nordemex.srpg.util.SoundUtil;
import com.nordemex.srpg.util.ToastUtil;
import com.nordemex.srpg.util.UserUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import net.sqlcipher.database.SQLiteDatabase;

import org.apache.commons.lang.StringUtils;

/**
 * 共通Activityクラス
 *
 */
public abstract class BaseActivity extends FragmentActivity
{
	/**
	 * Created on the thread that builds the activity, so runnables posted from the stamina thread
	 * or showToast run on the UI thread.
	 */
	protected Handler handler = new Handler();					//画面制御クラス
	/**
	 * Started at most once by staminaUpdate; onDestroy interrupts it and clears the reference.
	 */
	protected Thread staminaThread;								//スタミナ更新スレッド
	/**
	 * Milliseconds left in the current 15-minute (900000 ms) stamina cycle; a negative value means
	 * one or more points are due.
	 */
	protected long staminaTime = 0L;							//スタミナ回復までの残り時間
	/**
	 * Same as staminaTime but on a 3-hour (10800000 ms) cycle measured from stmArInDate.
	 */
	protected long staminaArenaInTime = 0L;						//アリーナ(In)スタミナ回復までの残り時間
	/**
	 * 3-hour cycle measured from stmArTeDate.
	 */
	protected long staminaArenaTeTime = 0L;						//アリーナ(Te)スタミナ回復までの残り時間
	/**
	 * Not assigned in this class; a subclass must set it before setHeader, setFooter or
	 * setHeaderStamina, which look up header and footer views through it.
	 */
	protected RelativeLayout root;								//ルートレイアウト

	/**
	 * Set true when connectUserUpdate or connectPartyUpdate queues its request, and cleared by
	 * their responses or by responseError; while true both methods send nothing.
	 */
	protected boolean loadFlg = false;							//処理中フラグ
	/**
	 * Set by the support update response and never cleared here, so supportUpdateSync sends at
	 * most once per activity instance.
	 */
	protected boolean supportLoadFlg = false;					//サポート更新済みフラグ

	/**
	 * Kept so that onPause can sample the lock state again.
	 */
	private KeyguardManager keyguardManager;					//キーガードマネージャ
	/**
	 * Sampled in onCreate and onPause; onResume starts music only when the device was not locked
	 * at that moment.
	 */
	private boolean screenLocked = false;						//画面ロック

	/**
	 * ユーザ情報を設定
	 */
	protected void dispUserInfo()
	{

	}

	/**
	 * Registers this screen globally, samples the lock state and prepares sound and volume
	 * handling before any subclass work.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Global.baseActivity is what the footer's home button checks to tell whether the home
		// screen is already showing.
		Global.baseActivity = BaseActivity.this;

		// The same two calls responseError makes, run here so each new screen starts from that
		// state.
		ButtonUtil.off();
		ProgressUtil.off();

		//ロック判断用オブジェクト取得
		keyguardManager = (KeyguardManager)getSystemService(Context.KEYGUARD_SERVICE);
		// Without this first sample, the first onResume would not know whether to start music.
		screenLocked = keyguardManager.inKeyguardRestrictedInputMode();

		setSoundCache();
		// Makes the hardware volume keys act on the music stream, the stream setMusic plays on.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	/**
	 * SEキャッシュをセット
	 *
	 */
	protected void setSoundCache()
	{
		CacheUtil.setSoundCache(getApplicationContext());
	}

	/**
	 * Restores global state and, except on MainActivity, checks the date and cache, starts music,
	 * refreshes the header and triggers whichever sync fits the screen type.
	 */
	@Override
	public void onResume()
	{
		super.onResume();

		// Reassigned because another activity may have taken this global slot while this one was
		// in the background.
		Global.baseActivity = BaseActivity.this;

		if(Global.requestQueue != null)
		{
			// Restarts the queue that onPause stopped, so responses queued in the meantime are
			// dispatched.
			Global.requestQueue.start();
		}

		// MainActivity is the redirect target of these checks, so running them there would send it
		// to itself.
		if(this instanceof MainActivity == false)
		{
			//システム日付の改正チェック
			if(!DateUtil.isSystemDate())
			{
				// mediaNoPauseFlg tells this activity's onPause to leave the music playing across
				// the jump to MainActivity.
				Intent intent = new Intent(getApplicationContext(), MainActivity.class);
				Global.mediaNoPauseFlg = true;
				startActivity(intent);
				finish();
			}
			else
			{
				//フォアグラウンド時の処理
				if(!screenLocked)
				{
					// If the keyguard was active at the last pause, the music stays off until a
					// later resume.
					setMusic();
				}

				// isCache already redirects and finishes when it returns false, so nothing below
				// touches this screen in that case.
				if(isCache())
				{
					//フィールド、からくり城、召喚は値をセットしない
					if(!(this instanceof BattleActivity) && !(this instanceof CastleActivity) && !(this instanceof SummonActivity))
					{
						// Battle, castle and summon screens skip the header and the periodic user
						// sync.
						setHeader();
						userUpdateSync();
					}

					if(this instanceof BattleActivity)
					{
						// Battle screens instead report the chosen support user, once per instance
						// thanks to supportLoadFlg.
						supportUpdateSync();
					}
				}
			}
		}
	}

	/**
	 * Pauses shared music unless a transition asked to keep it, re-reads the lock state and stops
	 * network dispatch.
	 */
	@Override
	public void onPause()
	{
		//停止不要フラグが無い場合は音楽を止める
		if(Global.mediaNoPauseFlg == false)
		{
			if(Global.mediaPlayer != null && Global.mediaPlayer.isPlaying())
			{
				// The player is only paused, not released, so setMusic can resume the same track.
				Global.mediaPlayer.pause();
			}
		}

		// The keep-playing flag covers a single transition, so it is cleared whether or not it was
		// used.
		Global.mediaNoPauseFlg = false;
		// Sampled here so the next onResume can tell whether this pause came with the screen
		// locking.
		screenLocked = keyguardManager.inKeyguardRestrictedInputMode();
		super.onPause();

		if(Global.requestQueue != null)
		{
			// Volley stops dispatching while the screen is hidden; onResume starts it again.
			Global.requestQueue.stop();
		}
	}

	/**
	 * マスタキャッシュチェック
	 * @return マスタキャッシュあり：true マスタキャッシュなし：false
	 */
	protected boolean isCache()
	{
		// Returns false and has already called finish when the master cache is missing, so callers
		// must not set up the screen after a false result.
		boolean result = true;

		//マスタキャッシュが無い場合はメイン画面に戻る
		if(!CacheUtil.isMasterCache())
		{
			result = false;
			Intent intent = new Intent(getApplicationContext(), MainActivity.class);
			Global.mediaNoPauseFlg = true;
			startActivity(intent);
			finish();
		}

		return result;
	}

	/**
	 * ヘッダ設定
	 *
	 */
	public void setHeader()
	{
		//スタミナ日時が未設定の場合は設定
		TUserDao tUserDao = new TUserDao(getApplicationContext());

		// Takes the first row of the user table as the player and stores it globally; an empty
		// table would throw here.
		Global.tUserDto = tUserDao.selectList(null, null).get(0);

		// The stamina code dereferences all three dates, so any missing one is set to now, which
		// starts that recovery clock from zero.
		if(Global.tUserDto.stmDate == null || Global.tUserDto.stmArInDate == null || Global.tUserDto.stmArTeDate == null)
		{
			// Only the user id and the missing dates are filled in on this update object.
			TUserDto tUserDto = new TUserDto();
			tUserDto.userId = Global.tUserDto.userId;

			if(Global.tUserDto.stmDate == null)
			{
				tUserDto.stmDate = new Date();
			}

			if(Global.tUserDto.stmArInDate == null)
			{
				tUserDto.stmArInDate = new Date();
			}

			if(Global.tUserDto.stmArTeDate == null)
			{
				tUserDto.stmArTeDate = new Date();
			}

			tUserDao.update(null, tUserDto);

			// The global copy is patched directly instead of reloading the row.
			Global.tUserDto.stmDate   = tUserDto.stmDate;
			Global.tUserDto.stmArInDate = tUserDto.stmArInDate;
			Global.tUserDto.stmArTeDate = tUserDto.stmArTeDate;
		}

		//レベル
		CommonUtil.setFontCpText(root, R.id.txt_user_lv, Global.tUserDto.lv.toString());
		//名前
		CommonUtil.setFontLogoText(root, R.id.txt_user_name, Global.tUserDto.name);

		//コイン、宝石の所持数を表示
		CommonUtil.setFontCpText(root, R.id.txt_coin, CommonUtil.getNumberFormatComma(Global.tUserDto.coin));
		// Both amounts use comma grouping, for example 1234567 shown as 1,234,567.
		CommonUtil.setFontCpText(root, R.id.txt_jem,  CommonUtil.getNumberFormatComma(Global.tUserDto.jem));

		//経験値表示
		CommonUtil.setFontCpText(root, R.id.txt_exp,  UserUtil.getExpPer(Global.tUserDto.lv) + "%");

		//スタミナ表示
		final LinearLayout llStm = (LinearLayout)findViewById(R.id.ll_stm);
		// Tapping the stamina area opens the stamina dialog.
		llStm.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				UserUtil.showStaminaDialog(BaseActivity.this);
			}
		});

		//次レベルまでの経験値ポップアップ
		final PopupWindow popupWindow = new PopupWindow(this);
		// Inflated without a parent because the popup window owns this view.
		final View popupView = getLayoutInflater().inflate(R.layout.pop_lv, null);
		popupWindow.setWindowLayoutMode(
		        ViewGroup.LayoutParams.WRAP_CONTENT,
		        ViewGroup.LayoutParams.WRAP_CONTENT
		    );
		popupWindow.setContentView(popupView);
		// Outside-touch dismissal on a popup window only works with a background drawable set,
		// hence the transparent one.
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_transparent));

		// The level table is keyed by level; a missing entry for the next level means the player
		// is at the top, which shows LV MAX. Otherwise, for a next-level exp of 500 and player exp
		// of 420, the popup shows the next_lv text followed by 80.
		MLvDto nextBaseDto = Global.mLvDtoMap.get(Global.tUserDto.lv + 1);

		if(nextBaseDto == null)
		{
			CommonUtil.setFontLogoText(popupView, R.id.txt_exp, "LV MAX");
		}
		else
		{
			CommonUtil.setFontLogoText(popupView, R.id.txt_exp, getResources().getString(R.string.next_lv) + " " + (nextBaseDto.exp - Global.tUserDto.exp));
		}


		//レベルを表示
		final LinearLayout llLv = (LinearLayout)findViewById(R.id.ll_lv);
		// The popup shows while the level area is pressed and closes on release.
		llLv.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				switch(event.getAction())
				{
					case MotionEvent.ACTION_DOWN:
						// Placed 100 px right of and 100 px above the touch point, relative to the
						// anchor view.
						popupWindow.showAsDropDown(v, (int)event.getX() + 100, (int)event.getY() - 100);
						break;

					case MotionEvent.ACTION_UP:
						if(popupWindow.isShowing())
						{
							popupWindow.dismiss();
						}
						break;

					default:
						break;
				}

				// Consuming the down event is what makes this view receive the matching ACTION_UP.
				return true;
			}
		});

		// Draws the stamina state at once; the thread started next only refreshes it every second
		// afterwards.
		setHeaderStamina();
		staminaUpdate();
	}

	/**
	 * 共通フッタを設定
	 */
	protected void setFooter()
	{
		//未処理のフレンド申請件数を取得
		TApplyDao tApplyDao = new TApplyDao(getApplicationContext());
		// Every row in the application table counts as pending; the count drives the badge at the
		// end.
		List<TApplyDto> tApplyDtoList = tApplyDao.selectList(null, null);

		//ホームボタン
		Button btnFooterHome = (Button)findViewById(R.id.btn_footer_home);
		btnFooterHome.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				// Home is ignored when the home screen is already current, while the other buttons
				// always open their screen again.
				if(Global.baseActivity instanceof HomeActivity == false)
				{
					SoundUtil.button();

					Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
					startActivity(intent);
					// Each footer jump finishes the current screen, so top-level screens do not
					// pile up in the task.
					finish();
				}
			}
		});

		//クエストボタン
		Button btnFooterQuest = (Button)findViewById(R.id.btn_footer_quest);
		btnFooterQuest.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				SoundUtil.button();

				Intent intent = new Intent(getApplicationContext(), QuestActivity.class);
				startActivity(intent);
				finish();
			}
		});

		//ユニットボタン
		Button btnFooterUnit = (Button)findViewById(R.id.btn_footer_unit);
		btnFooterUnit.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				SoundUtil.button();

				Intent intent = new Intent(getApplicationContext(), UnitActivity.class);
				startActivity(intent);
				finish();
			}
		});

		//ショップボタン
		Button btnFooterShop = (Button)findViewById(R.id.btn_footer_shop);
		btnFooterShop.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				SoundUtil.button();

				Intent intent = new Intent(getApplicationContext(), ShopActivity.class);
				startActivity(intent);
				finish();
			}
		});

		//フレンドボタン
		Button btnFooterFriend = (Button)findViewById(R.id.btn_footer_friend);
		btnFooterFriend.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				SoundUtil.button();

				Intent intent = new Intent(getApplicationContext(), FriendActivity.class);
				startActivity(intent);
				finish();
			}
		});

		//未処理フレンド申請数表示
		TextView txtApplyCount = CommonUtil.getFontLogoTextView(root, R.id.txt_apply_count);

		// The badge shows the count, for example 3, and is removed from layout when there are
		// none.
		if(tApplyDtoList.size() > 0)
		{
			txtApplyCount.setText(Integer.toString(tApplyDtoList.size()));
			txtApplyCount.setVisibility(View.VISIBLE);
		}
		else
		{
			txtApplyCount.setVisibility(View.GONE);
		}
	}

	/**
	 * 次画面親フラグメント用メソッド
	 *
	 * @param fragment 次フラグメント
	 * @param isClear  戻り処理フラグ
	 */
	public void nextFragment(BaseFragment fragment, boolean isClear)
	{
		// With isClear, the whole back stack is popped up to and including its first entry before
		// the new fragment is pushed, so the new fragment becomes the only entry.
		final FragmentManager fm = getSupportFragmentManager();
		// The fragment's simple class name serves as both its tag and its back-stack name, which
		// is the key backFragment(String, Map) expects.
		final FragmentTransaction ft = fm.beginTransaction();

		//クリア指定時はスタックを全て削除する
		if(isClear && fm.getBackStackEntryCount() > 0)
		{
			// The pop is queued before the commit below, so it runs first and the new fragment is
			// not popped with the rest.
			fm.popBackStack(fm.getBackStackEntryAt(0).getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}

		//画面遷移アニメーション
		ft.setCustomAnimations(R.anim.right_in, R.anim.left_out, R.anim.left_in, R.anim.right_out);

		// 表示中のFragmentを次のFragmentに切り替える
		ft.replace(R.id.ll_main, fragment, fragment.getClass().getSimpleName());

		// Back stackに追加
		ft.addToBackStack(fragment.getClass().getSimpleName());

		// 表示
		ft.commitAllowingStateLoss();
	}

	/**
	 * 次画面開始フラグメント用メソッド
	 *
	 * @param fragment 次フラグメント
	 */
	public void startFragment(BaseFragment fragment)
	{
		// Starts a new root: clears the back stack and then shows the fragment.
		nextFragment(fragment, true);
	}

	/**
	 * 次画面スタックフラグメント用メソッド
	 *
	 * @param fragment 次フラグメント
	 */
	public void nextFragment(BaseFragment fragment)
	{
		// Pushes the fragment on top of the existing stack.
		nextFragment(fragment, false);
	}

	/**
	 * 前画面戻り処理メソッド
	 *
	 */
	public void backFragment()
	{
		// Pops one entry; with an empty back stack nothing happens.
		final FragmentManager fm = getSupportFragmentManager();

		if(fm.getBackStackEntryCount() > 0)
		{
			fm.popBackStack();
		}
	}

	/**
	 * 前画面戻り処理メソッド
	 *
	 * @param key      戻り先画面Key
	 * @param map      引数マップ
	 */
	public void backFragment(String key, Map<String, Object> map)
	{
		// Key must be the simple class name of a fragment still held by the manager; the map is
		// handed to it before the pop so it can read the values when it shows again.
		final FragmentManager fm = getSupportFragmentManager();

		if(map != null)
		{
			BaseFragment fragment = (BaseFragment)fm.findFragmentByTag(key);
			fragment.setBackArgsMap(map);
		}

		if(fm.getBackStackEntryCount() > 0)
		{
			// Flag 0 pops only the entries above the named one, leaving that fragment on screen.
			fm.popBackStack(key, 0);
		}
	}

	/**
	 * Back with two or more fragment entries pops one; with one or none the activity finishes,
	 * since the single entry is the screen's root fragment.
	 */
	@Override
	public boolean onKeyDown(int keycode, KeyEvent event)
	{
		boolean result = true;

		switch(keycode)
		{
	        case KeyEvent.KEYCODE_BACK:
	        	FragmentManager fm = getSupportFragmentManager();

	    		//表示している画面数が複数ある場合、表示画面を戻す
	    		if(fm.getBackStackEntryCount() > 1)
	    		{
	    			fm.popBackStack();
	    		}
	    		else
	    		{
	    			if(this instanceof SummonActivity)
	    			{
	    				// On the summon screen the shared player is fully released before leaving,
	    				// not just paused.
	    				if(Global.mediaPlayer != null)
	    				{
	        	            Global.mediaPlayer.stop();
                            Global.mediaPlayer.reset();
	        				Global.mediaPlayer.release();
	        				Global.mediaPlayer = null;
	    				}
	    			}

	    			finish();
	    			// Returns false after finishing.
	    			result = false;
	    		}
	        	break;

	        default:
	        	// Every key other than Back gets the default handling.
	        	result = super.onKeyDown(keycode, event);
	        	break;
		}

		return result;
	}

	/**
	 * スタミナTOP表示更新
	 *
	 */
	public void setHeaderStamina()
	{
		// Remaining time equals the interval minus the time since the date; with stmDate 20
		// minutes ago this gives 900000 - 1200000 = -300000.
		staminaTime = 900000L - (System.currentTimeMillis() - Global.tUserDto.stmDate.getTime());
		staminaArenaInTime = 10800000L - (System.currentTimeMillis() - Global.tUserDto.stmArInDate.getTime());
		staminaArenaTeTime = 10800000L - (System.currentTimeMillis() - Global.tUserDto.stmArTeDate.getTime());

		//スタミナ回復判定
		if((staminaTime < 0 &&	Global.tUserDto.stm.intValue() < Constant.STM_MAX) ||
		   (staminaArenaInTime < 0 && Global.tUserDto.stmArIn.intValue() < Constant.STM_AR_IN_MAX) ||
		   (staminaArenaTeTime < 0 && Global.tUserDto.stmArTe.intValue() < Constant.STM_AR_TE_MAX))
		{
			TUserDao tUserDao = new TUserDao(getApplicationContext());
			TUserDto tUserDto = new TUserDto();
			tUserDto.userId = Global.tUserDto.userId;

			if(staminaTime < 0)
			{
				// Points gained are whole overdue intervals plus one: -300000 gives 0 + 1 = 1, and
				// 35 minutes elapsed gives -1200000, so 1 + 1 = 2.
				tUserDto.stm = Global.tUserDto.stm.intValue() + (int)(-staminaTime / 900000L) + 1;
				// The date restarts at now, so any time past the last full interval (5 minutes in
				// the 20-minute case) is not carried over.
				tUserDto.stmDate = new Date();
			}

			if(staminaArenaInTime < 0)
			{
				// Same rule on the 3-hour cycle: 4 hours elapsed gives -3600000, so 0 + 1 = 1
				// point.
				tUserDto.stmArIn = Global.tUserDto.stmArIn.intValue() + (int)(-staminaArenaInTime / 10800000L) + 1;
				tUserDto.stmArInDate = new Date();
			}

			if(staminaArenaTeTime < 0)
			{
				tUserDto.stmArTe = Global.tUserDto.stmArTe.intValue() + (int)(-staminaArenaTeTime / 10800000L) + 1;
				tUserDto.stmArTeDate = new Date();
			}

			tUserDao.update(null, tUserDto);

			// The row is reloaded so the global copy holds the stored values.
			Global.tUserDto = tUserDao.selectList(null, null).get(0);

			// The countdowns restart at a full interval to match the dates just set to now.
			staminaTime = 900000L;
			staminaArenaInTime = 10800000L;
			staminaArenaTeTime = 10800000L;
		}

		try
		{
			LinearLayout llHeader = (LinearLayout)root.findViewById(R.id.ll_header);

			//背景をスタミナに合わせて変更
			switch(Global.tUserDto.stm)
			{
				case 0:
					llHeader.setBackgroundResource(R.drawable.header_back_00);
					break;

				case 1:
					llHeader.setBackgroundResource(R.drawable.header_back_01);
					break;

				case 2:
					llHeader.setBackgroundResource(R.drawable.header_back_02);
					break;

				case 3:
					llHeader.setBackgroundResource(R.drawable.header_back_03);
					break;

				case 4:
					llHeader.setBackgroundResource(R.drawable.header_back_04);
					break;

				case 5:
					llHeader.setBackgroundResource(R.drawable.header_back_05);
					break;

				case 6:
					llHeader.setBackgroundResource(R.drawable.header_back_06);
					break;

				case 7:
					llHeader.setBackgroundResource(R.drawable.header_back_07);
					break;

				default:
					llHeader.setBackgroundResource(R.drawable.header_back_00);
					break;
			}

			TextView textStmTime = (TextView)root.findViewById(R.id.txt_stm_time);
			CommonUtil.setFontCpText(root, R.id.txt_stm_time, "");

			// At or above STM_MAX there is nothing to count down, so the timer is hidden.
			if(Global.tUserDto.stm >= Constant.STM_MAX)
			{
				textStmTime.setVisibility(View.INVISIBLE);
			}
			else
			{
				// Shows mm:ss of the remaining time; 754000 ms is 754 s, shown as 12:34.
				textStmTime.setText(String.format("%02d", (int)((staminaTime / 1000) / 60)) + ":" + String.format("%02d", (int)((staminaTime / 1000) % 60)));
				textStmTime.setVisibility(View.VISIBLE);
			}
		}
		catch(Exception e)
		{
			// Lookup or drawing failures are only logged, so the one-second refresh keeps running.
			e.printStackTrace();
		}
	}

	/**
	 * スタミナ更新スレッド開始
	 *
	 */
	public void staminaUpdate()
	{
		// Only one stamina thread per activity instance; a second call while it exists does
		// nothing.
		if(staminaThread == null)
		{
			staminaThread = new Thread(new Runnable()
	        {
	            public void run()
	            {
	            	runStamina();
	            }
	        });

			staminaThread.start();
		}
	}

	/**
	 * スタミナ更新
	 *
	 */
	protected void runStamina()
	{
		// Ticks once a second and posts setHeaderStamina to the UI handler, so all database and
		// view work runs on the main thread. The loop ends when the sleep is interrupted from
		// onDestroy.
		while(true)
		{
			try
			{
				Thread.sleep(1000L);

				// The user object's monitor is also taken in userUpdateSync.
				synchronized(Global.tUserDto)
				{
					if(Global.tUserDto != null)
					{
						handler.post(new Runnable()
						{
							public void run()
							{
								setHeaderStamina();
							}
						});
					}
					else
					{
						// Stops the loop when no user is loaded.
						break;
					}
				}
			}
			catch(InterruptedException e)
			{
				break;
			}
			catch(Exception e)
			{
				//処理なし
			}
		}
	}

	/**
	 * 簡易メッセージ
	 */
	public void showToast(final String msg)
	{
		// Posting through the handler lets any thread, such as a response listener, show a toast.
		handler.post(new Runnable()
		{
			public void run()
			{
				ToastUtil.showToast(msg);
			}
		});
	}

	/** レスポンス共通（エラー発生時） */
	protected Response.ErrorListener apiErrorListener = new Response.ErrorListener()
	{
		// Shared error callback for all four requests; a non-null error is logged and the common
		// reset runs.
		public void onErrorResponse(VolleyError error)
		{
			if(error != null)
			{
				error.printStackTrace();

				responseError();
			}
		}
	};

	/**
	 * 共通のエラー処理
	 */
	protected void responseError()
	{
		// Clearing loadFlg lets the next sync send again; subclasses can override this to add
		// screen-specific cleanup.
		ButtonUtil.off();
		ProgressUtil.off();
		loadFlg = false;
	}

	/** 情報取得 */
	protected ResponseListener<UserInfoResponse> userInfoResponseListener = new ResponseListener<UserInfoResponse>()
	{
		// Applies the server's user info: adds fp, stores new mail, replaces friends and
		// applications, and keeps info and arena ranks in memory. Everything written through db is
		// in one transaction; if any step throws, it is not marked successful, so endTransaction
		// rolls it back and an error toast is shown.
		public void execute(UserInfoResponse response)
		{
			TFriendDao  tFriendDao  = new TFriendDao(getApplicationContext());
			TApplyDao   tApplyDao   = new TApplyDao(getApplicationContext());
			TUserDao    tUserDao    = new TUserDao(getApplicationContext());
			TMailDao    tMailDao    = new TMailDao(getApplicationContext());

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			// Opens the shared writable encrypted database that the transaction below runs on.
			SQLiteDatabase db = DBConnection.getInstance(getApplicationContext()).getWritableDatabase("DB_KEY_PLACEHOLDER");

			try
			{
				db.beginTransaction();

				//ユーザ情報
				TUserDto tUserDto = new TUserDto();
				tUserDto.userId = Global.tUserDto.userId;
				// Server fp is added to local fp; local 120 and a response of 30 give 150.
				tUserDto.fp = Global.tUserDto.fp + Integer.valueOf(response.result.fp);

				//メール情報
				TMailDto condTMailDto = new TMailDto();
				int maxMailId = 0;

				// Each mail is inserted; coin, jem, fp and ad flag stay unset when the server
				// omits them.
				for(Mail tmpMail: response.result.mail)
				{
					condTMailDto = new TMailDto();
					condTMailDto.mailId = Integer.valueOf(tmpMail.id);
					condTMailDto.title = tmpMail.title;
					condTMailDto.comment = tmpMail.comment;

					if(tmpMail.coin != null)
					{
						condTMailDto.coin = Integer.valueOf(tmpMail.coin);
					}

					if(tmpMail.jem != null)
					{
						condTMailDto.jem = Integer.valueOf(tmpMail.jem);
					}

					if(tmpMail.fp != null)
					{
						condTMailDto.fp = Integer.valueOf(tmpMail.fp);
					}

					if(tmpMail.ad_flg != null)
					{
						condTMailDto.adFlg = Integer.valueOf(tmpMail.ad_flg);
					}

					tMailDao.insert(db, condTMailDto);
					// Ends as the id of the last mail in list order, for example 43 for ids 41, 42
					// and 43.
					maxMailId = condTMailDto.mailId;
				}

				//メールIDは最後に受信したIDを設定
				if(maxMailId > 0)
				{
					// With no new mail the stored mailId is left alone; connectUserInfo sends it
					// as mail_id next time.
					tUserDto.mailId = maxMailId;
				}

				tUserDao.update(db, tUserDto);

				Global.tUserDto = tUserDao.selectList(null, null).get(0);

				//フレンド情報
				tFriendDao.delete(db, null);
				TFriendDto condTFriendDto = new TFriendDto();

				for(Friend tmpFriend: response.result.friend)
				{
					condTFriendDto = new TFriendDto();
					condTFriendDto.userId = Integer.valueOf(tmpFriend.user_id);
					condTFriendDto.name = tmpFriend.name;
					condTFriendDto.userLv = Integer.valueOf(tmpFriend.user_lv);
					condTFriendDto.unitId = Integer.valueOf(tmpFriend.unit.unit_id);
					condTFriendDto.lv = Integer.valueOf(tmpFriend.unit.lv);
					condTFriendDto.hp = Integer.valueOf(tmpFriend.unit.hp);
					condTFriendDto.pAtk = Integer.valueOf(tmpFriend.unit.p_atk);
					condTFriendDto.mAtk = Integer.valueOf(tmpFriend.unit.m_atk);
					condTFriendDto.pDef = Integer.valueOf(tmpFriend.unit.p_def);
					condTFriendDto.mDef = Integer.valueOf(tmpFriend.unit.m_def);
					condTFriendDto.tec = Integer.valueOf(tmpFriend.unit.tec);
					condTFriendDto.agi = Integer.valueOf(tmpFriend.unit.agi);
					condTFriendDto.attr = Integer.valueOf(tmpFriend.unit.attr);

					// Skill ids and kinds are optional; absent ones stay unset on the row.
					if(tmpFriend.unit.skill_id_1 != null) condTFriendDto.skillId1 = Integer.valueOf(tmpFriend.unit.skill_id_1);
					if(tmpFriend.unit.skill_id_2 != null) condTFriendDto.skillId2 = Integer.valueOf(tmpFriend.unit.skill_id_2);
					if(tmpFriend.unit.skill_id_3 != null) condTFriendDto.skillId3 = Integer.valueOf(tmpFriend.unit.skill_id_3);
					if(tmpFriend.unit.skill_id_4 != null) condTFriendDto.skillId4 = Integer.valueOf(tmpFriend.unit.skill_id_4);
					if(tmpFriend.unit.skill_id_5 != null) condTFriendDto.skillId5 = Integer.valueOf(tmpFriend.unit.skill_id_5);

					if(tmpFriend.unit.skill_kbn_1 != null) condTFriendDto.skillKbn1 = Integer.valueOf(tmpFriend.unit.skill_kbn_1);
					if(tmpFriend.unit.skill_kbn_2 != null) condTFriendDto.skillKbn2 = Integer.valueOf(tmpFriend.unit.skill_kbn_2);
					if(tmpFriend.unit.skill_kbn_3 != null) condTFriendDto.skillKbn3 = Integer.valueOf(tmpFriend.unit.skill_kbn_3);
					if(tmpFriend.unit.skill_kbn_4 != null) condTFriendDto.skillKbn4 = Integer.valueOf(tmpFriend.unit.skill_kbn_4);
					if(tmpFriend.unit.skill_kbn_5 != null) condTFriendDto.skillKbn5 = Integer.valueOf(tmpFriend.unit.skill_kbn_5);

					// isNotEmpty also skips an empty string, which Integer.valueOf could not
					// parse.
					if(StringUtils.isNotEmpty(tmpFriend.unit.item_id)) condTFriendDto.itemId    = Integer.valueOf(tmpFriend.unit.item_id);
					if(tmpFriend.fp   != null) condTFriendDto.fp    = Integer.valueOf(tmpFriend.fp);
					// Dates arrive as yyyy/MM/dd HH:mm:ss text and are parsed with the formatter
					// created above.
					if(tmpFriend.support_date != null) condTFriendDto.supportDate = DateUtil.string2date(tmpFriend.support_date, sdf);
					if(tmpFriend.fight_date   != null) condTFriendDto.fightDate   = DateUtil.string2date(tmpFriend.fight_date, sdf);
					if(tmpFriend.login_date   != null) condTFriendDto.loginDate   = DateUtil.string2date(tmpFriend.login_date, sdf);
					if(tmpFriend.ins_date     != null) condTFriendDto.insDate     = DateUtil.string2date(tmpFriend.ins_date, sdf);

					tFriendDao.insert(db, condTFriendDto);
				}

				//フレンド申請
				tApplyDao.delete(db, null);
				TApplyDto condTApplyDto = new TApplyDto();

				for(Apply tmpApply: response.result.apply)
				{
					condTApplyDto = new TApplyDto();
					condTApplyDto.userId = Integer.valueOf(tmpApply.user_id);
					condTApplyDto.name = tmpApply.name;
					condTApplyDto.userLv = Integer.valueOf(tmpApply.user_lv);
					condTApplyDto.unitId = Integer.valueOf(tmpApply.unit.unit_id);
					condTApplyDto.lv = Integer.valueOf(tmpApply.unit.lv);
					condTApplyDto.hp = Integer.valueOf(tmpApply.unit.hp);
					condTApplyDto.pAtk = Integer.valueOf(tmpApply.unit.p_atk);
					condTApplyDto.mAtk = Integer.valueOf(tmpApply.unit.m_atk);
					condTApplyDto.pDef = Integer.valueOf(tmpApply.unit.p_def);
					condTApplyDto.mDef = Integer.valueOf(tmpApply.unit.m_def);
					condTApplyDto.tec = Integer.valueOf(tmpApply.unit.tec);
					condTApplyDto.agi = Integer.valueOf(tmpApply.unit.agi);
					condTApplyDto.attr = Integer.valueOf(tmpApply.unit.attr);

					if(tmpApply.unit.skill_id_1 != null) condTApplyDto.skillId1 = Integer.valueOf(tmpApply.unit.skill_id_1);
					if(tmpApply.unit.skill_id_2 != null) condTApplyDto.skillId2 = Integer.valueOf(tmpApply.unit.skill_id_2);
					if(tmpApply.unit.skill_id_3 != null) condTApplyDto.skillId3 = Integer.valueOf(tmpApply.unit.skill_id_3);
					if(tmpApply.unit.skill_id_4 != null) condTApplyDto.skillId4 = Integer.valueOf(tmpApply.unit.skill_id_4);
					if(tmpApply.unit.skill_id_5 != null) condTApplyDto.skillId5 = Integer.valueOf(tmpApply.unit.skill_id_5);

					if(tmpApply.unit.skill_kbn_1 != null) condTApplyDto.skillKbn1 = Integer.valueOf(tmpApply.unit.skill_kbn_1);
					if(tmpApply.unit.skill_kbn_2 != null) condTApplyDto.skillKbn2 = Integer.valueOf(tmpApply.unit.skill_kbn_2);
					if(tmpApply.unit.skill_kbn_3 != null) condTApplyDto.skillKbn3 = Integer.valueOf(tmpApply.unit.skill_kbn_3);
					if(tmpApply.unit.skill_kbn_4 != null) condTApplyDto.skillKbn4 = Integer.valueOf(tmpApply.unit.skill_kbn_4);
					if(tmpApply.unit.skill_kbn_5 != null) condTApplyDto.skillKbn5 = Integer.valueOf(tmpApply.unit.skill_kbn_5);

					if(StringUtils.isNotEmpty(tmpApply.unit.item_id)) condTApplyDto.itemId    = Integer.valueOf(tmpApply.unit.item_id);
					if(tmpApply.ins_date     != null) condTApplyDto.applyDate   = DateUtil.string2date(tmpApply.ins_date, sdf);

					tApplyDao.insert(db, condTApplyDto);
				}

				// Info and arena ranks are only kept in Global, not stored in the database.
				Global.infoList = response.result.info;
				Global.arInRank = response.result.ar_in_rank;
				Global.arTeRank = response.result.ar_te_rank;

				// Hook for subclasses, empty here; it runs before the transaction is committed.
				dispUserInfo();

				// Marked successful only after every step above has succeeded.
				db.setTransactionSuccessful();
			}
			catch(Exception e)
			{
				//エラーの場合表示
				showToast(getResources().getString(R.string.error));
				e.printStackTrace();
			}
			finally
			{
				db.endTransaction();
			}
		}
	};

	/** ユーザ更新 */
	private ResponseListener<UserUpdateResponse> responseUserUpdateListener = new ResponseListener<UserUpdateResponse>()
	{
		@Override
		public void execute(UserUpdateResponse response)
		{
			// Cleared before the next call because connectPartyUpdate sends nothing while loadFlg
			// is true.
			loadFlg = false;

			//パーティ更新
			connectPartyUpdate();
		}
	};

	/** パーティ更新 */
	private ResponseListener<PartyUpdateResponse> responsePartyUpdateListener = new ResponseListener<PartyUpdateResponse>()
	{
		@Override
		public void execute(PartyUpdateResponse response)
		{
			//同期日時を更新
			TUserDao tUserDao = new TUserDao(getApplicationContext());
			TUserDto tUserDto = new TUserDto();
			tUserDto.userId = Global.tUserDto.userId;
			// syncDate is stamped only here, after both the user and party updates succeed, so
			// userUpdateSync measures ten minutes from the last full sync.
			tUserDto.syncDate = new Date();

			tUserDao.update(null, tUserDto);
			Global.tUserDto = tUserDao.selectList(null, null).get(0);

			// Ends the update chain, so the next sync may send again.
			loadFlg = false;
		}
	};

	/** サポート更新 */
	private ResponseListener<SupportUpdateResponse> responseSupportUpdateListener = new ResponseListener<SupportUpdateResponse>()
	{
		@Override
		public void execute(SupportUpdateResponse response)
		{
			//サポートユーザーがフレンドの場合は、日付更新
			if(Global.battleInfoDto.stageInfoDto.supportFriendFlg == 1)
			{
				// The friend's supportDate is updated only when the support user is a friend (flag
				// 1).
				TFriendDao tFriendDao = new TFriendDao(getApplicationContext());
				TFriendDto tFriendDto = new TFriendDto();
				tFriendDto.userId = Global.battleInfoDto.stageInfoDto.supportUserId;
				tFriendDto.supportDate = new Date();
				tFriendDao.update(null, tFriendDto);
			}

			// Keeps supportUpdateSync from sending again on later resumes of this activity.
			supportLoadFlg = true;
		}
	};

	/**
	 * ユーザ情報取得
	 *
	 */
	public synchronized void connectUserInfo()
	{
		// mail_id is the last mail id stored locally, fp_flg is always sent as 0, and the request
		// is not gated by loadFlg.
		RequestQuery requestQuery = new RequestQuery();
		requestQuery.put("mail_id", Global.tUserDto.mailId.toString());
		requestQuery.put("fp_flg", "0");

		/** ユーザ情報取得 */
		GsonRequest<UserInfoResponse> request = new GsonRequest<UserInfoResponse>(
            Method.POST,
            "https://api.example/api/user_info.php",
            UserInfoResponse.class,
            requestQuery,
            userInfoResponseListener,
            apiErrorListener
		);

		Global.requestQueue.add(request);
	}

	/**
	 * ユーザ更新
	 *
	 */
	public synchronized void connectUserUpdate()
	{
		// Skipped while a user or party update is in flight.
		if(!loadFlg)
		{
			loadFlg = true;

			TStageDao tStageDao = new TStageDao(getApplicationContext());
			// The highest stage row from the local stage table supplies stage_id.
			StageInfoDto tmpStageInfoDto = tStageDao.selectMaxStage(null);

			RequestQuery requestQuery = new RequestQuery();
			requestQuery.put("lv",		Global.tUserDto.lv.toString());
			requestQuery.put("max_unit_cnt", Global.tUserDto.maxUnitCnt.toString());
			requestQuery.put("max_item_cnt", Global.tUserDto.maxItemCnt.toString());
			requestQuery.put("jem", 	Global.tUserDto.jem.toString());
			requestQuery.put("coin", 	Global.tUserDto.coin.toString());
			requestQuery.put("fp", 	Global.tUserDto.fp.toString());
			requestQuery.put("ad_flg", 	Global.tUserDto.adFlg.toString());
			requestQuery.put("stage_id", tmpStageInfoDto.tStageDto.stageId.toString());
			requestQuery.put("os_ver",  Build.VERSION.RELEASE);
			requestQuery.put("review_flg", Global.tUserDto.reviewFlg.toString());
			requestQuery.put("login_cnt",   Global.tUserDto.loginCnt.toString());

			//デバイストークン
			if(StringUtils.isNotEmpty(Global.regId))
			{
				// Device token comes from Global.regId, then from the DEVICE_TOKEN preference, and
				// is left out when both are empty.
				requestQuery.put("device_token", Global.regId);
			}
			else
			{
				String regId = PreferenceUtils.getString(getApplicationContext(), "DEVICE_TOKEN");

				if(StringUtils.isNotEmpty(regId))
				{
					requestQuery.put("device_token", regId);
				}
			}

			//からくり城
			try
			{
				// Castle values come from the first castle row; if reading them throws, the castle
				// fields are left out and the update is still sent.
				CastleDao castleDao = new CastleDao(getApplicationContext());
				List<CastleDto> castleDtoList = castleDao.selectCastleList(null, null);

				if(castleDtoList.size() > 0)
				{
					CastleDto castleDto = castleDtoList.get(0);

					requestQuery.put("science_lv", castleDto.tCastleDto.scienceLv.toString());
					requestQuery.put("culture_lv", castleDto.tCastleDto.cultureLv.toString());
					requestQuery.put("defense_lv", castleDto.tCastleDto.defenseLv.toString());
					requestQuery.put("economy_lv", castleDto.tCastleDto.economyLv.toString());
					requestQuery.put("medical_lv", castleDto.tCastleDto.medicalLv.toString());
					requestQuery.put("dev_person_lv", castleDto.tCastleDto.devPersonLv.toString());
					requestQuery.put("population", castleDto.tCastleDto.population.toString());
					requestQuery.put("population_id", castleDto.tCastleDto.populationId.toString());
					requestQuery.put("resource", castleDto.tCastleDto.resource.toString());
					requestQuery.put("food", castleDto.tCastleDto.food.toString());
					requestQuery.put("soldier", castleDto.tCastleDto.soldier.toString());
					requestQuery.put("weapon", castleDto.tCastleDto.weapon.toString());
					// Castle dates use the same yyyy/MM/dd HH:mm:ss text format the info response
					// uses.
					requestQuery.put("raider_date", DateUtil.date2string(castleDto.tCastleDto.raiderDate, "yyyy/MM/dd HH:mm:ss"));
					requestQuery.put("predator_date", DateUtil.date2string(castleDto.tCastleDto.predatorDate, "yyyy/MM/dd HH:mm:ss"));
					requestQuery.put("update_date", DateUtil.date2string(castleDto.tCastleDto.updateDate, "yyyy/MM/dd HH:mm:ss"));
				}
			}
			catch(Exception e)
			{
				//からくり城は空送信
			}

			/** ユーザ更新 */
			GsonRequest<UserUpdateResponse> request = new GsonRequest<UserUpdateResponse>(
                    Method.POST,
                    "https://api.example/api/user_update.php",
                    UserUpdateResponse.class,
                    requestQuery,
                    responseUserUpdateListener,
                    apiErrorListener
			);

			// Its response clears loadFlg and goes on to the party update.
			Global.requestQueue.add(request);
		}
	}

	/**
	 * パーティ更新
	 *
	 */
	public synchronized void connectPartyUpdate()
	{
		if(!loadFlg)
		{
			// Same loadFlg gate as the user update; it is only reached after that update's
			// response has cleared the flag.
			loadFlg = true;

			RequestQuery requestQuery = new RequestQuery();

			UnitDao  unitDao  = new UnitDao(getApplicationContext());
			TItemDao tItemDao = new TItemDao(getApplicationContext());

			// Owned items, used below to turn each unit's item reference into a master item id.
			List<ItemDto> itemDtoList = tItemDao.selectItemList(null, true);

			//メインパーティ用のユニットを取得
			UnitDto allyUnitCondDto = new UnitDto();
			allyUnitCondDto.tPartyDto = new TPartyDto();
			// Units of the active party number only.
			allyUnitCondDto.tPartyDto.no = Global.tUserDto.actPartyNo;
			List<UnitDto> unitDtoList = unitDao.selectAllyUnitList(null, true, allyUnitCondDto);

			// Each parameter is a comma-separated list with one position per unit, in query order;
			// two units with sort 1 and 2 give "1,2", and an empty party sends empty strings.
			StringBuilder sortSb = new StringBuilder();
			StringBuilder unitIdSb = new StringBuilder();
			StringBuilder attrSb = new StringBuilder();
			StringBuilder lvSb = new StringBuilder();
			StringBuilder hpSb = new StringBuilder();
			StringBuilder pAtkSb = new StringBuilder();
			StringBuilder mAtkSb = new StringBuilder();
			StringBuilder pDefSb = new StringBuilder();
			StringBuilder mDefSb = new StringBuilder();
			StringBuilder tecSb = new StringBuilder();
			StringBuilder agiSb = new StringBuilder();

			StringBuilder skillId1Sb = new StringBuilder();
			StringBuilder skillId2Sb = new StringBuilder();
			StringBuilder skillId3Sb = new StringBuilder();
			StringBuilder skillId4Sb = new StringBuilder();
			StringBuilder skillId5Sb = new StringBuilder();

			StringBuilder skillKbn1Sb = new StringBuilder();
			StringBuilder skillKbn2Sb = new StringBuilder();
			StringBuilder skillKbn3Sb = new StringBuilder();
			StringBuilder skillKbn4Sb = new StringBuilder();
			StringBuilder skillKbn5Sb = new StringBuilder();

			StringBuilder itemIdSb = new StringBuilder();

			int cnt = 0;

			for(UnitDto unitDto: unitDtoList)
			{
				// A comma goes before every unit except the first, keeping all lists the same
				// length.
				if(cnt > 0)
				{
					sortSb  .append(",");
					unitIdSb.append(",");
					attrSb.append(",");
					lvSb.append(",");
					hpSb.append(",");
					pAtkSb.append(",");
					mAtkSb.append(",");
					pDefSb.append(",");
					mDefSb.append(",");
					tecSb.append(",");
					agiSb.append(",");

					skillId1Sb.append(",");
					skillId2Sb.append(",");
					skillId3Sb.append(",");
					skillId4Sb.append(",");
					skillId5Sb.append(",");

					skillKbn1Sb.append(",");
					skillKbn2Sb.append(",");
					skillKbn3Sb.append(",");
					skillKbn4Sb.append(",");
					skillKbn5Sb.append(",");

					itemIdSb.append(",");
				}

				sortSb  .append(unitDto.tPartyDto.sort.toString());
				unitIdSb.append(unitDto.mUnitDto.unitId.toString());
				attrSb.append(unitDto.tUnitDto.attr.toString());
				lvSb.append(unitDto.tUnitDto.lv.toString());
				hpSb.append(unitDto.tUnitDto.hp.toString());
				pAtkSb.append(unitDto.tUnitDto.pAtk.toString());
				mAtkSb.append(unitDto.tUnitDto.mAtk.toString());
				pDefSb.append(unitDto.tUnitDto.pDef.toString());
				mDefSb.append(unitDto.tUnitDto.mDef.toString());
				tecSb.append(unitDto.tUnitDto.tec.toString());
				agiSb.append(unitDto.tUnitDto.agi.toString());

				skillId1Sb.append(unitDto.tUnitDto.skillId1.toString());
				skillId2Sb.append(unitDto.tUnitDto.skillId2.toString());
				skillId3Sb.append(unitDto.tUnitDto.skillId3.toString());
				skillId4Sb.append(unitDto.tUnitDto.skillId4.toString());
				skillId5Sb.append(unitDto.tUnitDto.skillId5.toString());

				skillKbn1Sb.append(unitDto.tUnitDto.skillKbn1.toString());
				skillKbn2Sb.append(unitDto.tUnitDto.skillKbn2.toString());
				skillKbn3Sb.append(unitDto.tUnitDto.skillKbn3.toString());
				skillKbn4Sb.append(unitDto.tUnitDto.skillKbn4.toString());
				skillKbn5Sb.append(unitDto.tUnitDto.skillKbn5.toString());

				// The unit's item reference is matched against each owned item's tid and sent as
				// that item's master id; with no match it stays 0.
				int itemId = 0;

				for(ItemDto itemDto: itemDtoList)
				{
					if(itemDto.tItemDto != null)
					{
						if(unitDto.tUnitDto.itemId.intValue() == itemDto.tItemDto.tid.intValue())
						{
							itemId = itemDto.tItemDto.itemId;
						}
					}
				}

				// Appended for every unit, so item_id lines up with the other lists.
				itemIdSb.append(Integer.toString(itemId));

				cnt++;
			}

			requestQuery.put("sort", sortSb.toString());
			requestQuery.put("unit_id", unitIdSb.toString());
			requestQuery.put("attr", attrSb.toString());
			requestQuery.put("lv", lvSb.toString());
			requestQuery.put("hp", hpSb.toString());
			requestQuery.put("p_atk", pAtkSb.toString());
			requestQuery.put("m_atk", mAtkSb.toString());
			requestQuery.put("p_def", pDefSb.toString());
			requestQuery.put("m_def", mDefSb.toString());
			requestQuery.put("tec", tecSb.toString());
			requestQuery.put("agi", agiSb.toString());

			requestQuery.put("skill_id_1", skillId1Sb.toString());
			requestQuery.put("skill_id_2", skillId2Sb.toString());
			requestQuery.put("skill_id_3", skillId3Sb.toString());
			requestQuery.put("skill_id_4", skillId4Sb.toString());
			requestQuery.put("skill_id_5", skillId5Sb.toString());

			requestQuery.put("skill_kbn_1", skillKbn1Sb.toString());
			requestQuery.put("skill_kbn_2", skillKbn2Sb.toString());
			requestQuery.put("skill_kbn_3", skillKbn3Sb.toString());
			requestQuery.put("skill_kbn_4", skillKbn4Sb.toString());
			requestQuery.put("skill_kbn_5", skillKbn5Sb.toString());

			requestQuery.put("item_id", itemIdSb.toString());

			/** パーティ更新 */
			GsonRequest<PartyUpdateResponse> request = new GsonRequest<PartyUpdateResponse>(
                Method.POST,
                "https://api.example/api/party_update.php",
                PartyUpdateResponse.class,
                requestQuery,
                responsePartyUpdateListener,
                apiErrorListener
			);

			// Its response stamps syncDate and clears loadFlg.
			Global.requestQueue.add(request);
		}
	}

	/**
	 * サポートIDを更新
	 *
	 */
	public synchronized void connectSupportUpdate()
	{
		// Sends the support user id and friend flag from the current battle info; unlike the
		// update methods it has no loadFlg gate.
		RequestQuery requestQuery = new RequestQuery();
		requestQuery.put("user_id",    String.valueOf(Global.battleInfoDto.stageInfoDto.supportUserId));
		requestQuery.put("friend_flg", String.valueOf(Global.battleInfoDto.stageInfoDto.supportFriendFlg));

		/** サポートユーザ更新 */
		GsonRequest<SupportUpdateResponse> request = new GsonRequest<SupportUpdateResponse>(
	        Method.POST,
	        "https://api.example/api/support_update.php",
	        SupportUpdateResponse.class,
	        requestQuery,
	        responseSupportUpdateListener,
	        apiErrorListener
		);

		Global.requestQueue.add(request);
	}

	/**
	 * ユーザ情報同期（前回同期から一定時間経過している場合）
	 *
	 */
	protected void userUpdateSync()
	{
		// Syncs when at least ten whole minutes have passed since syncDate: 12 minutes gives
		// 720000 / 60000 = 12 and syncs, while 9 minutes 59 seconds gives 9 and does not.
		if(Global.tUserDto != null)
		{
			synchronized(Global.tUserDto)
			{
				//プレイヤー最終更新日時が10分以上過ぎている場合は更新
				if((System.currentTimeMillis() - Global.tUserDto.syncDate.getTime()) / 60000 >= 10L)
				{
					//ユーザ更新
					connectUserUpdate();
					//ユーザ情報取得
					connectUserInfo();
				}
			}
		}
	}

	/**
	 * サポートユーザ更新（未更新の場合）
	 *
	 */
	protected void supportUpdateSync()
	{
		//サポート更新を呼び出してなかったら更新
		if(!supportLoadFlg && Global.battleInfoDto != null && Global.battleInfoDto.stageInfoDto != null && Global.battleInfoDto.stageInfoDto.supportUserId > 0)
		{
			// Reached only when no support update has been sent yet and a support user id above
			// zero is set.
			synchronized(Global.battleInfoDto)
			{
				//サポートユーザの履歴更新
				connectSupportUpdate();
			}
		}
	}

	/**
	 * Stops the stamina thread along with the activity.
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();

		if(staminaThread != null)
		{
			// Interrupting wakes the thread from its sleep with InterruptedException, which ends
			// runStamina's loop.
			staminaThread.interrupt();
			staminaThread = null;
		}
	}

	/**
	 * BGMセット
	 *
	 */
	public void setMusic()
	{
		// With sound off, both shared players are released. Otherwise the map player is released
		// and the menu player started, unless it is already playing.
		AudioManager am;

		try
		{
			// A soundFlg of 0 means sound is turned off.
			if(Global.tUserDto.soundFlg.intValue() == 0)
			{
				//BGM停止処理

				if(Global.mediaPlayer != null)
				{
					Global.mediaPlayer.stop();
					Global.mediaPlayer.reset();
					Global.mediaPlayer.release();
					Global.mediaPlayer = null;
				}

				if(Global.mediaPlayerMap != null)
				{
					Global.mediaPlayerMap.stop();
					Global.mediaPlayerMap.reset();
					Global.mediaPlayerMap.release();
					Global.mediaPlayerMap = null;
				}
			}
			else
			{
				// The map player is released in both branches, so it never keeps playing on these
				// screens.
				if(Global.mediaPlayerMap != null)
				{
					Global.mediaPlayerMap.stop();
					Global.mediaPlayerMap.reset();
					Global.mediaPlayerMap.release();
					Global.mediaPlayerMap = null;
				}

				// An already playing track is left alone, so music continues unbroken between
				// screens kept alive by mediaNoPauseFlg.
				if(Global.mediaPlayer == null || !Global.mediaPlayer.isPlaying())
				{
			        am = (AudioManager)this.getSystemService(Context.AUDIO_SERVICE);
			        // Reads the current volume of the music stream; the value is passed below as
			        // both channel volumes.
			        int ringerMode = am.getStreamVolume(AudioManager.STREAM_MUSIC);	//音楽ストリームの音量を取得

					if(Global.mediaPlayer == null)
					{
						// Subclasses override setMusicPlayer to choose the track; by default it is
						// the menu track.
						setMusicPlayer();
					}

					Global.mediaPlayer.setLooping(true);
					Global.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
					Global.mediaPlayer.setVolume(ringerMode, ringerMode);
					Global.mediaPlayer.start();
				}
			}
		}
		catch(Exception e)
		{
			// Playback failures are only logged.
			e.printStackTrace();
		}
	}

	/**
	 * メディアプレイヤーセット
	 *
	 */
	protected void setMusicPlayer()
	{
		// Creates the shared player for the menu track; other screens override this to pick their
		// own.
		Global.mediaPlayer = MediaPlayer.create(this.getApplicationContext(), R.raw.menu);
	}

	/**
	 * Twitterに送信
	 *
	 */
	protected void twitter(String msg, Bitmap bitmap)
	{
		// Tries a share intent aimed at one fixed app package, attaching the image when given. If
		// that throws, for example when no activity can handle it, a generic text share with the
		// share_1 string and the user's code is sent instead, without the image.
		try
		{
			try
			{
				//Twitterアプリに投稿する
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_SEND);
				// Restricting the package makes the start fail when that app is missing, which
				// triggers the fallback below.
				intent.setPackage("com.twitter.android");
				intent.putExtra(Intent.EXTRA_TEXT, msg);

				if(bitmap != null)
				{
					intent.setType("image/jpeg");
					// The image is first written to a JPEG file by getCapture.
					intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(getCapture(bitmap)));
				}
				else
				{
					intent.setType("text/plain");
				}

				startActivityForResult(intent, 0);
			}
			catch(Exception e)
			{
				//Twitterアプリに投稿に失敗したら他のアプリで共有する

				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_SEND);
				intent.setType("text/plain");
				// The fallback text is built from the share_1 resource and the user's code.
				intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_1, Global.tUserDto.code));
				startActivity(intent);
			}
		}
		catch (Exception ex)
		{
			// A failure of the fallback share is only logged.
			ex.printStackTrace();
		}
	}

	/**
	 * キャプチャをファイルに保存
	 *
	 * @param bitmap キャプチャ画像
	 * @return キャプチャファイル
	 */
	public File getCapture(Bitmap bitmap)
	{
		// Always the same file in external storage, overwritten on each call; the file is returned
		// even if writing failed.
		File f = new File(Environment.getExternalStorageDirectory() + "/capture.jpeg");
		FileOutputStream os = null;

		try
		{
			// Any old file is removed first, then the bitmap is written at JPEG quality 100.
			if(f.exists())		f.delete();
			os = new FileOutputStream(f, false);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
			os.flush();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			// The stream is closed in every case; a failure to close is ignored.
			if(os != null)
			{
				try
				{
					os.close();
				}
				catch(IOException e)
				{
					//処理なし
				}
			}
		}

		return f;
	}

	/**
	 * インタースティシャルロード（Admob）
	 *
	 */
	public void loadInterstitial()
	{
		// Replaces the global interstitial with a new one and starts loading it.
		Global.interstitial = new InterstitialAd(this);
		Global.interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

		// AdListener
		Global.interstitial.setAdListener(new AdListener()
		{
			// 広告を閉じた際に呼ばれる
			@Override
			public void onAdClosed()
			{
				//再読み込み
				loadInterstitial();
			}
		});

		// Create an ad request.
		AdRequest adRequest = new AdRequest.Builder()
			.build();

		// Begin loading your interstitial.
		Global.interstitial.loadAd(adRequest);
	}

	/**
	 * インタースティシャル表示
	 *
	 */
	public void dispInterstitial()
	{
		//広告が読み込まれた時のみ表示
		if(Global.interstitial != null && Global.interstitial.isLoaded())
		{
			// Shows only an ad that has finished loading; otherwise the call does nothing. Closing
			// a shown ad makes its listener call loadInterstitial, so the next call has a fresh
			// ad.
			Global.interstitial.show();
		}
	}
}
