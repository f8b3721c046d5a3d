/*
 * Shows a full-screen help pager with no title bar, a close image and a "current / total" page
 * label. The kbn value goes both to HelpPagerAdapter, which builds the pages, and to the label.
 * The label takes the total to be 2 when kbn is 1 and 6 otherwise, and the page-change listener
 * updates it as the user swipes.
 */
package com.nordemex.srpg.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordemex.srpg.R;
import com.nordemex.srpg.adapter.HelpPagerAdapter;
import com.nordemex.srpg.util.CommonUtil;
import com.nordemex.srpg.util.Global;

public class HelpDialog extends Dialog {

	public HelpDialog(final Activity activity, final int kbn) {
		super(activity, R.style.theme_dialog_5);

		// ダイアログ 設定
		getWindow().setGravity(Gravity.CENTER);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));

		// Android requires requestWindowFeature to run before setContentView adds content, or it
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setCanceledOnTouchOutside(false);

		setContentView(R.layout.dlg_help);

		RelativeLayout root = (RelativeLayout) findViewById(R.id.root);

		// The root is stretched to the full Global screen size, so the transparent window covers
		// the whole screen.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Global.width, Global.height);
		root.setLayoutParams(params);

		// 「閉じる」ボタン 設定
		ImageView imgClose = (ImageView) findViewById(R.id.img_close);
		imgClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dismiss();
			}
		});

		// 「ページ」ラベル 設定
		final TextView txtPager = CommonUtil.getFontLogoTextView(root, R.id.txt_page);
		// The total comes only from kbn, not from the adapter, so it must match the number of
		// pages HelpPagerAdapter builds for the same kbn.
		txtPager.setText("1 / " + (kbn == 1 ? 2 : 6));

		// ViewPager 設定
		ViewPager vpHelp = (ViewPager) findViewById(R.id.vp_help);
		HelpPagerAdapter helpPagerAdapter = new HelpPagerAdapter(activity, kbn);
		vpHelp.setAdapter(helpPagerAdapter);

		vpHelp.setCurrentItem(0);
		vpHelp.setOverScrollMode(View.OVER_SCROLL_NEVER);
		vpHelp.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// position is zero-based, so the second page of a kbn 1 pager reads "2 / 2".
				txtPager.setText((position + 1) + " / " + (kbn == 1 ? 2 : 6));
			}
		});
	}
}
