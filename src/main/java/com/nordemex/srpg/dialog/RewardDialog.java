/*
 * Lists rewards supplied by the caller in a centred panel with no title bar, 90% of the screen
 * wide. The heading is the caller's title followed by the R.string.reward text, the rows are drawn
 * by RewardListAdapter with R.layout.lst_reward, and the close image dismisses the dialog. Nothing
 * is loaded or saved here.
 */
package com.nordemex.srpg.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.nordemex.srpg.R;
import com.nordemex.srpg.adapter.RewardListAdapter;
import com.nordemex.srpg.dto.RewardDto;
import com.nordemex.srpg.util.CommonUtil;
import com.nordemex.srpg.util.Global;

import java.util.List;

public class RewardDialog extends Dialog {

	private Activity activity;
	/**
	 * Assigned in the constructor before setDialog runs, because setDialog hands it to the
	 * adapter.
	 */
	private List<RewardDto> rewardDtoList;

	public RewardDialog(Activity activity, List<RewardDto> rewardDtoList, String title) {
		super(activity, R.style.theme_dialog_3);
		this.activity = activity;
		this.rewardDtoList = rewardDtoList;

		// ダイアログ 設定
		setDialog(title);
	}

	private void setDialog(String title) {
		// ダイアログ 設定
		//ダイアログ 縁の領域指定
		getWindow().setGravity(Gravity.CENTER);
		// ダイアログ 背景色設定
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		// ダイアログ タイトル非表示
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// ダイアログ 画面 表示
		setContentView(R.layout.dlg_reward);

		RelativeLayout root = (RelativeLayout)findViewById(R.id.root);

		// Width example: Global.width 720 gives (int)648.0f = 648 px; the height follows the list
		// content.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)(Global.width * 0.9f), FrameLayout.LayoutParams.WRAP_CONTENT);
		root.setLayoutParams(params);

		// 「閉じる」ボタン 設定
		ImageView imgClose = (ImageView)findViewById(R.id.img_close);
		imgClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dismiss();
			}
		});

		// メッセージ設定
		CommonUtil.setFontLogoText(root, R.id.txt_msg, title + activity.getResources().getString(R.string.reward));

		// リスト 設定
		ListView lstReward = (ListView)findViewById(R.id.lst_reward);
		lstReward.setOverScrollMode(View.OVER_SCROLL_NEVER);
		RewardListAdapter rewardListAdapter = new RewardListAdapter(activity.getApplicationContext(), R.layout.lst_reward, rewardDtoList, 0);
		lstReward.setAdapter(rewardListAdapter);
	}
}
