/*
 * Shows one full-screen tutorial image chosen by a numeric id, with all setup done in the
 * constructor. Touches outside the dialog do not close it, so the close icon is the on-screen way
 * out.
 */
package com.nordemex.srpg.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nordemex.srpg.R;
import com.nordemex.srpg.util.Global;

public class TutorialDialog extends Dialog {

	@SuppressWarnings("deprecation")
	public TutorialDialog(Activity activity, int tutorialId) {
		super(activity, R.style.theme_dialog_5);

		// レイアウト設定
		this.getWindow().setGravity(Gravity.CENTER);
		this.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Keeps taps outside the dialog from dismissing it.
		this.setCanceledOnTouchOutside(false);
		this.setContentView(R.layout.dlg_tutorial);

		// サイズ
		final RelativeLayout root = (RelativeLayout)this.findViewById(R.id.root);
		// Unlike the other dialogs, the root fills the whole Global width and height.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Global.width, Global.height);
		root.setLayoutParams(params);

		// 閉じるボタン
		final ImageView imgClose = (ImageView)this.findViewById(R.id.img_close);
		imgClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TutorialDialog.this.dismiss();
			}
		});

		// チュトリアル画像
		final ImageView imgTutorial = (ImageView)this.findViewById(R.id.img_tutorial);
		// The id is zero-padded to at least two digits to form the drawable key: 3 gives
		// "tutorial_03", and 123 gives "tutorial_123".
		imgTutorial.setImageResource(Global.drawableMap.get("tutorial_" + String.format("%02d", tutorialId)));
	}
}
