package com.nordemex.srpg.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordemex.srpg.R;
import com.nordemex.srpg.api.response.child.Info;
import com.nordemex.srpg.dao.TMailDao;
import com.nordemex.srpg.dao.common.UnitDao;
import com.nordemex.srpg.dialog.MailDialog;
import com.nordemex.srpg.dialog.RewardDialog;
import com.nordemex.srpg.dialog.SettingDialog;
import com.nordemex.srpg.dialog.UnitDetailDialog;
import com.nordemex.srpg.dto.RewardDto;
import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.dto.entity.TMailDto;
import com.nordemex.srpg.dto.entity.TPartyDto;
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
				Global.homeUnitDtoList.add(UnitUtil.setUnitInfo(unitDto, 0, 0));
			}

			//ホーム描画
			HomeGLSurfaceView svHome = (HomeGLSurfaceView) findViewById(R.id.sv_home);
			HomeRenderer homeRenderer = new HomeRenderer();
			svHome.setRenderer(homeRenderer);

			//動画広告
			svHome.mReward = new AdfurikunMovieReward();
			// MainActivity stores the last recovery as yyyyMMdd (jem) and yyyyMMddHH (level). An
			// earlier stamp, or none (0), lets that ad unit walk across once.
			Date nowDate = new Date();
			homeRenderer.adJemFlg = PreferenceUtils.getLong(getApplicationContext(), "JEM_RECOVERY_DATE") < DateUtil.getYyyymmdd(nowDate);
			homeRenderer.adLevelFlg = PreferenceUtils.getLong(getApplicationContext(), "LEVELUP_RECOVERY_DATE") < DateUtil.getYyyymmddhh(nowDate);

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
					setHeader();
					new RewardDialog(this, rewardDtoList, getResources().getString(R.string.login_reward)).show();
				}
			}

			//チュートリアル
			if(TutorialUtil.checkShowTutorial(getApplicationContext(), 1)) {
				TutorialUtil.showTutorialDialog(this, 1);
			}
		}
	}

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
		wvInfo.loadDataWithBaseURL(null, sb.toString(), "text/html", "UTF-8", null);
		llInfo.setVisibility(View.VISIBLE);
	}

	/**
	 * 未読メール件数を表示
	 */
	private void dispMailCount() {
		TMailDao tMailDao = new TMailDao(getApplicationContext());
		TMailDto condTMailDto = new TMailDto();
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
