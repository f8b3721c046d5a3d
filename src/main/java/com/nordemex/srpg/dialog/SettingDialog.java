/*
 * Settings panel with three toggles (sound, push notification and battle speed) plus store, help
 * and backup buttons whose use depends on type. Type 1 hides the speed row and help; the store
 * button opens the market page and backup opens BackupDialog. Type 2 hides the notification row
 * and backup; help opens HelpDialog and the store button becomes a give-up button that confirms
 * through ActionDialog and then reports a retreat through Global.resultListener. Sound and speed
 * change Global state and are saved locally at once. The push flag is flipped, posted to the
 * server and written to the local database only when the response arrives, or restored on error.
 */
package com.nordemex.srpg.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nordemex.srpg.R;
import com.nordemex.srpg.activity.BaseActivity;
import com.nordemex.srpg.api.request.GsonRequest;
import com.nordemex.srpg.api.request.RequestQuery;
import com.nordemex.srpg.api.response.ResponseListener;
import com.nordemex.srpg.api.response.UserUpdateResponse;
import com.nordemex.srpg.constant.Constant;
import com.nordemex.srpg.dao.TUserDao;
import com.nordemex.srpg.dto.entity.TUserDto;
import com.nordemex.srpg.util.CommonUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.PreferenceUtils;
import com.nordemex.srpg.util.SoundUtil;

/**
 * 設定画面 ダイアログ
 */
public class SettingDialog extends Dialog {

	private Activity activity;
	private Context context;
	private RelativeLayout root;
	/**
	 * Kept as a field because responseListener redraws it after the server replies.
	 */
	private Button btnNotification;
	/**
	 * Assigned late in setDialog, but before any click can happen; both the sound handler and
	 * responseListener use it.
	 */
	private TUserDao tUserDao;

	/**
	 * Guards the push setting request so only one runs at a time. It is cleared when a
	 * response reaches responseListener or the request fails.
	 */
	private boolean loadFlg = false;
	/**
	 * On a successful user_update, copies the already flipped Global.tUserDto.pushFlg into the
	 * local user row by userId, redraws the button and releases loadFlg. The button changes only
	 * here, so after an error it still shows the restored value.
	 */
	private ResponseListener<UserUpdateResponse> responseListener =
			new ResponseListener<UserUpdateResponse>() {

		@Override
		public void execute(UserUpdateResponse response) {
			// ローカルDB
			TUserDto tUserDto = new TUserDto();
			tUserDto.userId = Global.tUserDto.userId;
			tUserDto.pushFlg = Global.tUserDto.pushFlg;
			tUserDao.update(null, tUserDto);

			setButton(btnNotification, Global.tUserDto.pushFlg);
			loadFlg = false;
		}
	};

	/**
	 * コンストラクタ
	 * @param activity
	 */
	public SettingDialog(Activity activity, int type) {
		super(activity, R.style.theme_dialog_3);
		this.activity = activity;
		context = activity.getApplicationContext();

		// ダイアログ 設定
		setDialog(type);
	}

	private void setDialog(int type) {
		// ダイアログ 設定
		//ダイアログ 縁の領域指定
		getWindow().setGravity(Gravity.CENTER);
		// ダイアログ 背景色設定
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		// ダイアログ タイトル非表示
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// ダイアログ 画面 表示
		setContentView(R.layout.dlg_setting);

		root = (RelativeLayout)findViewById(R.id.root);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Global.width, FrameLayout.LayoutParams.WRAP_CONTENT);
		root.setLayoutParams(params);
		// A tap on the root background closes the dialog; buttons with their own listeners take
		// their own taps.
		root.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dismiss();
			}
		});

		// レイアウト 設定
		LinearLayout llNotification = (LinearLayout)findViewById(R.id.ll_notification);
		LinearLayout llSpeed = (LinearLayout)findViewById(R.id.ll_speed);

		// ラベル 設定
		// FONT LOGO
		CommonUtil.getFontLogoTextView(root, R.id.txt_sound);
		CommonUtil.getFontLogoTextView(root, R.id.txt_notification);
		CommonUtil.getFontLogoTextView(root, R.id.txt_speed);

		// ボタン 設定
		// サウンド
		final Button btnSound = (Button)findViewById(R.id.btn_sound);
		btnSound.setTypeface(Global.fontLogo);
		// 通知設定
		btnNotification = (Button)findViewById(R.id.btn_notification);
		btnNotification.setTypeface(Global.fontLogo);
		// バトルスピード
		final Button btnSpeed = (Button)findViewById(R.id.btn_speed);
		btnSpeed.setTypeface(Global.fontLogo);
		// 外部ストア
		Button btnStore = (Button)findViewById(R.id.btn_store);
		btnStore.setTypeface(Global.fontLogo);
		// ヘルプ
		Button btnHelp = (Button)findViewById(R.id.btn_help);
		btnHelp.setTypeface(Global.fontLogo);
		// バックアップ
		Button btnBackup = (Button)findViewById(R.id.btn_backup);
		btnBackup.setTypeface(Global.fontLogo);

		// Flags are compared with 1, so any other value, including 0, shows "OFF".
		setButton(btnSound, Global.tUserDto.soundFlg);
		setButton(btnNotification, Global.tUserDto.pushFlg);
		setButton(btnSpeed, Global.battleSpeed);

		// For a type other than 1 or 2 neither branch runs: every row stays visible and the store,
		// help and backup buttons get no listeners.
		if (type == 1) {
			llSpeed.setVisibility(View.GONE);
			btnHelp.setVisibility(View.GONE);

			btnStore.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 効果音再生
					SoundUtil.button();

					// Opens the market details page with request code 0, then closes the settings.
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.nordemex.srpg"));
					activity.startActivityForResult(intent, 0);
					dismiss();
				}
			});

			btnBackup.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 効果音再生
					SoundUtil.button();

					// バックアップダイアログ 生成
					BackupDialog backupDialog = new BackupDialog(activity);
					backupDialog.show();

					dismiss();
				}
			});
		} else if (type == 2) {
			llNotification.setVisibility(View.GONE);
			btnBackup.setVisibility(View.GONE);

			btnHelp.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 効果音再生
					SoundUtil.button();

					// kbn 1 selects the two-page help; the settings dialog stays open underneath
					// it.
					HelpDialog helpDialog = new HelpDialog(activity, 1);
					helpDialog.show();
				}
			});

			btnStore.setText(context.getResources().getString(R.string.giveup));
			btnStore.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 効果音再生
					SoundUtil.button();

					// アクションダイアログ 生成
					final ActionDialog actionDialog = new ActionDialog(activity, 2);
					actionDialog.setMsg(context.getResources().getString(R.string.giveup_confirm));
					actionDialog.btnPositive.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// 効果音再生
							SoundUtil.button();

							// Both dialogs are closed before the retreat result is set and the
							// result callback runs with an empty string.
							actionDialog.dismiss();

							dismiss();

							// 撤退 設定
							Global.battleInfoDto.stageInfoDto.battleResult = 1;

							// 戦闘結果 処理
							Global.resultListener.callback("");
						}
					});

					actionDialog.show();
				}
			});
		}

		tUserDao = new TUserDao(context);

		// ボタン(サウンド) クリックイベント
		btnSound.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 効果音再生
				SoundUtil.button();

				// Toggles 1 to 0 and any other value to 1. The Global value is set before setMusic
				// so the music follows the new flag; the row update then carries only userId and
				// soundFlg.
				Global.tUserDto.soundFlg = (Global.tUserDto.soundFlg == 1 ? 0 : 1);
				((BaseActivity)activity).setMusic();

				TUserDto tUserDto = new TUserDto();
				tUserDto.userId = Global.tUserDto.userId;
				tUserDto.soundFlg = Global.tUserDto.soundFlg;
				tUserDao.update(null, tUserDto);

				setButton(btnSound, Global.tUserDto.soundFlg);
			}
		});

		// ボタン(通知設定) クリックイベント
		btnNotification.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 効果音再生
				SoundUtil.button();

				connectUserUpdate();
			}
		});

		// ボタン(バトルスピード) クリックイベント
		btnSpeed.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 効果音再生
				SoundUtil.button();

				Global.battleSpeed = (Global.battleSpeed == 1 ? 0 : 1);
				// Speed 1 runs at frame rate 10, and speed 0 at Constant.FRAME_RATE. The choice is
				// saved under the "BATTLE_SPEED" preference.
				Global.frameRate = (Global.battleSpeed == 1) ? 10 : Constant.FRAME_RATE;

				// 設定 保存
				PreferenceUtils.setInt(context, "BATTLE_SPEED", Global.battleSpeed);

				setButton(btnSpeed, Global.battleSpeed);
			}
		});
	}

	/**
	 * Shows "ON" in the positive colour when flg is 1, and "OFF" in the negative colour otherwise.
	 */
	private void setButton(Button button, int flg) {
		button.setText(flg == 1 ? "ON" : "OFF");
		button.setTextColor(context.getResources().getColor(flg == 1 ? R.color.positive : R.color.negative));
	}

	private void connectUserUpdate() {
		// Taps made while a request is in flight are ignored; loadFlg is cleared only by the
		// success listener or the error listener.
		if (!loadFlg) {
			loadFlg = true;

			// !!! 切替 !!!
			final Integer oldPushFlg = Global.tUserDto.pushFlg;
			Global.tUserDto.pushFlg = (Global.tUserDto.pushFlg == 1 ? 0 : 1);

			// Volley 通信 設定
			RequestQuery requestQuery = new RequestQuery();
			requestQuery.put("push_flg", Global.tUserDto.pushFlg.toString());

			GsonRequest<UserUpdateResponse> request =
					new GsonRequest<UserUpdateResponse>(
						Request.Method.POST, "https://game-api.example/api/user_update.php",
						UserUpdateResponse.class, requestQuery,
						responseListener, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								Global.tUserDto.pushFlg = oldPushFlg;
								loadFlg = false;
							}
						});

			// Queued on the shared Global.requestQueue; nothing is written locally until a
			// callback runs.
			Global.requestQueue.add(request);
		}
	}
}
