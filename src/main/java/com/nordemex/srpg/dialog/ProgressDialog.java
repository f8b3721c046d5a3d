/*
 * Shows a full-screen, transparent "communicating" overlay that plays the frame animation from
 * R.drawable.loading. It is not dismissed by a touch outside or by the Back key.
 */
package com.nordemex.srpg.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nordemex.srpg.R;
import com.nordemex.srpg.util.Global;

public class ProgressDialog extends Dialog {

	private Context context;

	public ProgressDialog(Activity activity) {
		super(activity, R.style.theme_dialog_4);
		context = activity.getApplicationContext();

		// ダイアログ 設定
		setDialog();
	}

	private void setDialog() {
		// ダイアログ 設定
		// ダイアログ 背景色設定
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// ダイアログ タイトル非表示
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(false);

		// ダイアログ 画面 表示
		setContentView(R.layout.dlg_progress);

		RelativeLayout root = (RelativeLayout)findViewById(R.id.root);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Global.width, Global.height);
		root.setLayoutParams(params);

		// 「通信中」 設定
		LinearLayout llLoading = (LinearLayout)root.findViewById(R.id.ll_loading);
		// The background is set from the resource first so that getBackground returns it. The cast
		// below only succeeds if that drawable is an AnimationDrawable.
		llLoading.setBackgroundResource(R.drawable.loading);

		AnimationDrawable animation = (AnimationDrawable)llLoading.getBackground();
		animation.start();

		this.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Returning true for KEYCODE_BACK consumes the key, so Back never cancels the
				// overlay. Every other key returns false and gets its default handling.
				return keyCode == KeyEvent.KEYCODE_BACK;
			}
		});
	}
}
