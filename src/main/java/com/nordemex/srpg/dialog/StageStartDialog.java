/*
 * Shows a full-screen stage intro the player cannot cancel: the back key is swallowed and taps do
 * nothing until Global.battleInfoDto.stageStartReadyFlg is true, after which a tap dismisses the
 * dialog and sets stageStartFlg. The layout shows the turn limit, the clear condition and an
 * optional retry notice while two looping animations run. A background thread reveals the stage
 * name one character at a time, posting each frame to a Handler so the TextView is only changed on
 * the thread that built the dialog.
 */
package com.nordemex.srpg.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordemex.srpg.R;
import com.nordemex.srpg.dto.StageInfoDto;
import com.nordemex.srpg.util.CommonUtil;
import com.nordemex.srpg.util.Global;

/**
 * ステージ開始ダイアログ
 *
 */
public class StageStartDialog extends Dialog {

	// 文字表示制御
	private Handler handler = new Handler();
	/**
	 * Confirmed prefix of the stage name, grown by one character per reveal step on the handler's
	 * thread; it starts empty, so each new dialog spells the name from the beginning.
	 */
	private String stageName = "";

	private Context context;

	public StageStartDialog(Activity activity, final StageInfoDto stageInfoDto) {
		super(activity);

		this.context = activity.getApplicationContext();

		setDialog(stageInfoDto);
	}

	private void setDialog(final StageInfoDto stageInfoDto) {
		// ウィンドウの大きさ、背景、タイトルをセット
		this.getWindow().setGravity(Gravity.CENTER);
		this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.dlg_stage_start);
		// Both cancel paths are turned off, leaving the root click handler below as the only way
		// to close the dialog.
		this.setCancelable(false);
		this.setCanceledOnTouchOutside(false);

		RelativeLayout root = (RelativeLayout) this.findViewById(R.id.root);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Global.width, Global.height);
		root.setLayoutParams(params);
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps before the ready flag is set are ignored; afterwards the dialog closes and
				// the start is signalled through the shared battle info.
				if(Global.battleInfoDto.stageStartReadyFlg){
					dismiss();
					Global.battleInfoDto.stageStartFlg = true;
				}
			}
		});
		this.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Returning true consumes the back key; any other key falls through to default
				// handling.
				if(keyCode == KeyEvent.KEYCODE_BACK){
					return true;
				}
				return false;
			}
		});

		final TextView txtStageName = CommonUtil.getFontLogoTextView(root, R.id.txt_stage_name);
		TextView txtRetry = CommonUtil.getFontLogoTextView(root, R.id.txt_retry);
		// The retry notice is shown only when retryFlg is 0; otherwise it keeps the visibility
		// from the layout.
		if(stageInfoDto.mStageDto.retryFlg == 0){
			txtRetry.setVisibility(View.VISIBLE);
		}
		CommonUtil.getFontLogoTextView(root, R.id.txt_clear_label);
		TextView txtClearCondition = CommonUtil.getFontLogoTextView(root, R.id.txt_clear_condition);
		LinearLayout llStageStart1 = (LinearLayout) findViewById(R.id.ll_stage_start_1);
		LinearLayout llStageStart3 = (LinearLayout) findViewById(R.id.ll_stage_start_3);

		// 表示
		llStageStart1.setVisibility(View.VISIBLE);
		llStageStart3.setVisibility(View.VISIBLE);

		CommonUtil.setFontLogoText(root, R.id.txt_turn, context.getResources().getString(R.string.turn_restrictions) + stageInfoDto.mStageDto.turnCnt);
		// clearKbn 1 selects clear_1; any other value selects clear_2.
		txtClearCondition.setText(stageInfoDto.mStageDto.clearKbn == 1 ? context.getResources().getString(R.string.clear_1) : context.getResources().getString(R.string.clear_2));

		Animation rotate1 = AnimationUtils.loadAnimation(context, R.anim.rotate_left);
		llStageStart1.startAnimation(rotate1);

		// Scales from half size to 20 times around the view's center over 3000 ms and repeats
		// without end.
		ScaleAnimation scaleAnimation = new ScaleAnimation(0.5F, 20F, 0.5F, 20F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
		scaleAnimation.setDuration(3000);
		scaleAnimation.setRepeatCount(Animation.INFINITE);
		scaleAnimation.setInterpolator(context, R.anim.interpolator);
		llStageStart3.startAnimation(scaleAnimation);

		final String[] alpha = {
				"A", "B", "C", "D", "E", "F","G", "H", "I", "J", "K", "L", "M",
				"N", "O", "P", "Q", "R", "S","T", "U", "V", "W", "X", "Y", "Z"
		};

		new Thread(new Runnable() {
			@SuppressLint("HandlerLeak")
			@Override
			public void run() {
				// Splits the name into one-character strings so each can be revealed on its own.
				String[] names = new String[stageInfoDto.mStageDto.name.length()];
				for (int i = 0; i < stageInfoDto.mStageDto.name.length(); i++) {
					names[i] = stageInfoDto.mStageDto.name.substring(i, i + 1);
				}
				for (int i = 0; i < names.length; i++) {
					final String name = names[i];
					// Each character takes 10 steps 40 ms apart, about 400 ms: steps 0 to 8 show
					// the prefix plus a random capital letter and step 9 appends the real
					// character, so a 5-character name finishes after about 2 seconds.
					for (int j = 0; j < 10; j++) {
						try {
							Thread.sleep(40);
						} catch (Exception e) {}
						if (j == 9) {
							// Posts on one Handler run in order, so the appending post always
							// follows the random previews for the same character.
							handler.post(new Runnable() {
								@Override
								public void run() {
									stageName = stageName + name;
									txtStageName.setText(stageName);
								}
							});
						} else {
							handler.post(new Runnable() {
								@Override
								public void run() {
									txtStageName.setText(stageName + alpha[CommonUtil.random.nextInt(alpha.length)]);
								}
							});
						}
					}
				}
			}
		}).start();
	}
}
