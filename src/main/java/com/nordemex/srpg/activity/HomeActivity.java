/*
 * Builds the home screen: onCreate loads the active party into Global.homeUnitDtoList, hands a
 * HomeRenderer to the GL view and sets the movie-ad reward flags from the stored recovery stamps.
 * It then wires the castle, mail and share buttons, shows the mail count and notices, and pays the
 * login bonus only when the intent carries MAIN_START. It may also show the tutorial and the
 * review prompt, and it requests support candidates from the server. adReward pays at most one ad
 * reward per finished movie and clears its flag, and dispMailCount refreshes the unread badge,
 * also when the mail dialog closes.
 */
package com.nordemex.srpg.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.nordemex.srpg.R;
import com.nordemex.srpg.api.request.GsonRequest;
import com.nordemex.srpg.api.request.RequestQuery;
import com.nordemex.srpg.api.response.ResponseListener;
import com.nordemex.srpg.api.response.SupportGetResponse;
import com.nordemex.srpg.api.response.child.Info;
import com.nordemex.srpg.constant.Constant;
import com.nordemex.srpg.dao.TMailDao;
import com.nordemex.srpg.dao.TUserDao;
import com.nordemex.srpg.dao.common.UnitDao;
import com.nordemex.srpg.dialog.ActionDialog;
import com.nordemex.srpg.dialog.MailDialog;
import com.nordemex.srpg.dialog.RewardDialog;
import com.nordemex.srpg.dialog.SettingDialog;
import com.nordemex.srpg.dialog.UnitDetailDialog;
import com.nordemex.srpg.dto.RewardDto;
import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.dto.entity.TMailDto;
import com.nordemex.srpg.dto.entity.TPartyDto;
import com.nordemex.srpg.dto.entity.TUserDto;
import com.nordemex.srpg.util.BonusUtil;
import com.nordemex.srpg.util.CommonUtil;
import com.nordemex.srpg.util.DateUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.PreferenceUtils;
import com.nordemex.srpg.util.SoundUtil;
import com.nordemex.srpg.util.TutorialUtil;
import com.nordemex.srpg.util.UnitUtil;
import com.nordemex.srpg.view.HomeGLSurfaceView;
import com.nordemex.srpg.view.HomeRenderer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunMovieReward;
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunMovieRewardListener;

/**
 * ホーム画面
 * Activity
 */
public class HomeActivity extends BaseActivity {

	// ユニット詳細ダイアログ(HomeGLSurfaceViewが生成・再利用する)
	public UnitDetailDialog unitDetailDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The whole screen is built only when isCache() is true.
		if(isCache()) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.act_home);
			root = (RelativeLayout) findViewById(R.id.root);

			//ヘッダーをセット
			setHeader();
			setFooter();

			//メインパーティのユニットを取得
			UnitDao unitDao = new UnitDao(getApplicationContext());
			UnitDto allyUnitCondDto = new UnitDto();
			allyUnitCondDto.tPartyDto = new TPartyDto();
			allyUnitCondDto.tPartyDto.no = Global.tUserDto.actPartyNo;

			// The renderer sizes and draws this list, so it must be set before setRenderer.
			Global.homeUnitDtoList = new ArrayList<UnitDto>();
			for(UnitDto unitDto : unitDao.selectAllyUnitList(null, true, allyUnitCondDto)) {
				// Each unit passes through UnitUtil.setUnitInfo with 0, 0 before it is stored for
				// the renderer.
				Global.homeUnitDtoList.add(UnitUtil.setUnitInfo(unitDto, 0, 0));
			}

			//ホーム描画
			HomeGLSurfaceView svHome = (HomeGLSurfaceView) findViewById(R.id.sv_home);
			// Final so the movie-reward listener can reach the same renderer whose flags adReward
			// clears.
			final HomeRenderer homeRenderer = new HomeRenderer();
			svHome.setRenderer(homeRenderer);

			//動画広告
			svHome.mReward = new AdfurikunMovieReward();
			// MainActivity stores the last recovery as yyyyMMdd (jem) and yyyyMMddHH (level). An
			// earlier stamp, or none (0), lets that ad unit walk across once.
			Date nowDate = new Date();
			homeRenderer.adJemFlg = PreferenceUtils.getLong(getApplicationContext(), "JEM_RECOVERY_DATE") < DateUtil.getYyyymmdd(nowDate);
			// The level stamp is compared down to the hour, so the level walker can return the
			// next hour, while the jem walker waits for the next day.
			homeRenderer.adLevelFlg = PreferenceUtils.getLong(getApplicationContext(), "LEVELUP_RECOVERY_DATE") < DateUtil.getYyyymmddhh(nowDate);
			// The movie played to its end: the reward of the walker that was tapped (the jem walker
			// walks first).
			svHome.mReward.setAdfurikunMovieRewardListener(new AdfurikunMovieRewardListener() {
				@Override
				public void onFinishedPlaying() {
					adReward(homeRenderer);
				}
			});

			//からくり城ボタンをクリック
			Button btnCastle = (Button) findViewById(R.id.btn_castle);
			btnCastle.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					SoundUtil.button();
					// Home stays below the castle; the castle's back button only finishes itself.
					Intent intent = new Intent(getApplicationContext(), CastleActivity.class);
					startActivity(intent);
				}
			});

			//メールをクリック
			LinearLayout llMail = (LinearLayout) findViewById(R.id.ll_mail);
			llMail.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					SoundUtil.button();
					MailDialog mailDialog = new MailDialog(HomeActivity.this);
					// Opening the inbox marks every mail read, so the count is refreshed on close.
					mailDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							dispMailCount();
						}
					});
					mailDialog.show();
				}
			});

			//シェアボタンをクリック
			Button btnShare = (Button) findViewById(R.id.btn_share);
			btnShare.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					SoundUtil.button();
					// Text only: the scene is drawn by GL, which a view capture does not show.
					twitter(getResources().getString(R.string.share_1, Global.tUserDto.code), null);
				}
			});

			//メール件数・お知らせを表示
			dispUserInfo();

			//ログインボーナス(起動時のみ)
			if(getIntent().getBooleanExtra("MAIN_START", false)) {
				// Null when today's bonus was already paid or no bonus row matches.
				List<RewardDto> rewardDtoList = BonusUtil.getReward(getApplicationContext());
				if(rewardDtoList != null) {
					// Redrawn before the dialog so the header already shows the bonus that
					// getReward paid.
					setHeader();
					new RewardDialog(this, rewardDtoList, getResources().getString(R.string.login_reward)).show();
				}
			}

			//チュートリアル
			if(TutorialUtil.checkShowTutorial(getApplicationContext(), 1)) {
				// Tutorial 1 is the home screen's; checkShowTutorial decides whether it is still
				// due.
				TutorialUtil.showTutorialDialog(this, 1);
			}

			//レビュー依頼(未レビューで、前回の表示日より後の日)
			if(Global.tUserDto.reviewFlg == 0 && DateUtil.getYyyymmdd(Global.tUserDto.reviewDispDate) < DateUtil.getYyyymmdd(nowDate)) {
				// Both sides are compared as day numbers, so answering no today hides the prompt
				// until the next day.
				showReviewDialog();
			}

			//支援ユーザー(フレンド以外)を取得
			connectSupportGet();
		}
	}

	/**
	 * 動画広告の報酬を付与(宝石ユニットは宝石1個、レベルユニットはスタミナ全回復)
	 * 次に出るのは翌日 / 次の時間
	 * @param homeRenderer
	 */
	private void adReward(HomeRenderer homeRenderer) {
		// Builds a TUserDto that carries only the fields to change. The jem reward wins when both
		// flags are set, and with neither flag set the method returns before any write.
		Date nowDate = new Date();
		TUserDto tUserDto = new TUserDto();
		tUserDto.userId = Global.tUserDto.userId;
		if(homeRenderer.adJemFlg) {
			tUserDto.jem = Global.tUserDto.jem + 1;
			PreferenceUtils.setLong(getApplicationContext(), "JEM_RECOVERY_DATE", DateUtil.getYyyymmdd(nowDate));
			homeRenderer.adJemFlg = false;
		} else if(homeRenderer.adLevelFlg) {
			// Stamina and its timestamp are set only when stamina is below the maximum, but the
			// stamp is stored and the flag cleared either way.
			if(Global.tUserDto.stm < Constant.STM_MAX) {
				tUserDto.stm = Constant.STM_MAX;
				tUserDto.stmDate = nowDate;
			}
			PreferenceUtils.setLong(getApplicationContext(), "LEVELUP_RECOVERY_DATE", DateUtil.getYyyymmddhh(nowDate));
			homeRenderer.adLevelFlg = false;
		} else {
			return;
		}
		// A null db is passed here, as in the other single writes in this file.
		new TUserDao(getApplicationContext()).update(null, tUserDto);
		setHeader();
	}

	/**
	 * レビュー依頼ダイアログ
	 * はい: レビュー済みにしてストアへ、いいえ: 表示日を更新(後日また表示)
	 */
	private void showReviewDialog() {
		// Type 2 gives the dialog the two buttons set up below.
		final ActionDialog reviewDialog = new ActionDialog(this, 2);
		reviewDialog.setMsg(getString(R.string.review_confirm));
		reviewDialog.btnPositive.setText(getString(R.string.review_yes));
		reviewDialog.btnPositive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundUtil.button();
				TUserDto tUserDto = new TUserDto();
				tUserDto.userId = Global.tUserDto.userId;
				// The database and the cached Global.tUserDto are both updated, so the check in
				// onCreate sees the flag without a reload.
				tUserDto.reviewFlg = 1;
				new TUserDao(getApplicationContext()).update(null, tUserDto);
				Global.tUserDto.reviewFlg = 1;

				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.nordemex.srpg"));
				// The dialog closes once the store page has been opened.
				startActivityForResult(intent, 0);
				reviewDialog.dismiss();
			}
		});
		reviewDialog.btnNegative.setText(getString(R.string.review_no));
		reviewDialog.btnNegative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundUtil.button();
				TUserDto tUserDto = new TUserDto();
				tUserDto.userId = Global.tUserDto.userId;
				// One Date object is written to the database and copied to the cache, so the two
				// stay equal.
				tUserDto.reviewDispDate = new Date();
				new TUserDao(getApplicationContext()).update(null, tUserDto);
				Global.tUserDto.reviewDispDate = tUserDto.reviewDispDate;
				reviewDialog.dismiss();
			}
		});
		reviewDialog.show();
	}

	/**
	 * 支援ユーザー取得(コードなし: フレンド以外の支援候補)
	 */
	private void connectSupportGet() {
		RequestQuery requestQuery = new RequestQuery();
		// Asks for 10 candidates and sends no user code; failures go to apiErrorListener from the
		// base class.
		requestQuery.put("count", "10");
		GsonRequest<SupportGetResponse> request = new GsonRequest<SupportGetResponse>(Request.Method.POST, "https://game-server.example/api/support_get.php", SupportGetResponse.class
				, requestQuery, responseSupportGetListener, apiErrorListener);
		Global.requestQueue.add(request);
	}

	/** 支援ユーザー取得レスポンス */
	private ResponseListener<SupportGetResponse> responseSupportGetListener = new ResponseListener<SupportGetResponse>() {
		@Override
		public void execute(SupportGetResponse response) {
			// Replaces the whole list; earlier candidates are not kept.
			Global.supportList = response.result;
		}
	};

	/**
	 * 設定ボタンをクリック(レイアウトのandroid:onClickで指定)
	 * @param view
	 */
	public void onClickSetting(View view) {
		SoundUtil.button();
		// Type 1: sound, push, store and backup.
		SettingDialog settingDialog = new SettingDialog(this, 1);
		settingDialog.show();
	}

	/**
	 * ユーザ情報を設定
	 */
	@Override
	protected void dispUserInfo() {
		//メール件数
		dispMailCount();

		//お知らせ
		LinearLayout llInfo = (LinearLayout) findViewById(R.id.ll_info);
		// With no notices, the panel is hidden and the WebView is never loaded.
		if(Global.infoList == null || Global.infoList.size() == 0) {
			llInfo.setVisibility(View.GONE);
			return;
		}

		// One entry per info: its date, then the comment as the server sent it.
		StringBuilder sb = new StringBuilder();
		for(Info info : Global.infoList) {
			sb.append(info.ins_date).append("<br>").append(info.comment).append("<hr>");
		}
		WebView wvInfo = (WebView) findViewById(R.id.wv_info);
		// Loaded as HTML in UTF-8 with no base URL, so the markup built above is rendered as it
		// stands.
		wvInfo.loadDataWithBaseURL(null, sb.toString(), "text/html", "UTF-8", null);
		llInfo.setVisibility(View.VISIBLE);
	}

	/**
	 * 未読メール件数を表示
	 */
	private void dispMailCount() {
		TMailDao tMailDao = new TMailDao(getApplicationContext());
		TMailDto condTMailDto = new TMailDto();
		// Counts only unread mail; the count is the size of the list returned, and a count of 0
		// hides the badge.
		condTMailDto.readFlg = 0;
		int mailCnt = tMailDao.selectList(null, condTMailDto).size();

		TextView txtMail = CommonUtil.getFontLogoTextView(root, R.id.txt_mail);
		if(mailCnt > 0) {
			txtMail.setText(Integer.toString(mailCnt));
			txtMail.setVisibility(View.VISIBLE);
		} else {
			txtMail.setVisibility(View.GONE);
		}
	}

}
