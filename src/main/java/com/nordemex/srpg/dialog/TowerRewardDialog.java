/*
 * Shows the tower reward list in a centered dialog. The constructor stores the activity and the
 * reward results, then setDialog builds the window and sizes its root to 90% by 80% of the Global
 * screen size. Before the list is shown, each result's unit and item ids are resolved to master
 * records through the DAOs and written back onto the same result objects. The adapter then renders
 * that list, and the close icon dismisses the dialog.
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
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.nordemex.srpg.R;
import com.nordemex.srpg.adapter.TowerRewardListAdapter;
import com.nordemex.srpg.api.response.TowerRewardGetResponse;
import com.nordemex.srpg.dao.MItemDao;
import com.nordemex.srpg.dao.MUnitDao;
import com.nordemex.srpg.util.CommonUtil;
import com.nordemex.srpg.util.Global;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class TowerRewardDialog extends Dialog {

	private Activity activity;
	private TowerRewardListAdapter towerRewardListAdapter;
	private List<TowerRewardGetResponse.TowerRewardGetResult> towerRewardGetResultList;

	public TowerRewardDialog(Activity activity, List<TowerRewardGetResponse.TowerRewardGetResult> towerRewardGetResultList) {
		super(activity, R.style.theme_dialog_5);
		this.activity = activity;
		this.towerRewardGetResultList = towerRewardGetResultList;
		// setDialog reads activity and the result list, so it must run after both fields are
		// assigned.
		this.setDialog();
	}

	@SuppressWarnings("deprecation")
	private void setDialog() {
		this.getWindow().setGravity(Gravity.CENTER);
		this.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		// requestWindowFeature has to come before setContentView; Android rejects window feature
		// requests once content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.dlg_tower_reward);

		// サイズ
		final RelativeLayout root = (RelativeLayout)this.findViewById(R.id.root);
		// The int casts truncate, so with Global.width 1080 and Global.height 1920 the root
		// becomes 972 by 1536.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)(Global.width * 0.9F), (int)(Global.height * 0.8F));
		root.setLayoutParams(params);

		// 閉じるボタン
		final ImageView imgClose = (ImageView)this.findViewById(R.id.img_close);
		imgClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TowerRewardDialog.this.dismiss();
			}
		});

		// アイテムを設定
		MUnitDao mUnitDao = new MUnitDao(activity.getApplicationContext());
		MItemDao mItemDao = new MItemDao(activity.getApplicationContext());
		// Entries are changed in place, so the caller's list also gains the looked-up DTOs; an
		// empty list causes no lookups and gives an empty list view.
		for (TowerRewardGetResponse.TowerRewardGetResult towerRewardGetResult : towerRewardGetResultList) {
			// An entry may carry both a unit id and an item id, and each non-empty id is looked
			// up; Integer.parseInt throws NumberFormatException if an id is not numeric.
			if (StringUtils.isNotEmpty(towerRewardGetResult.unit_id)) {
				towerRewardGetResult.mUnitDto = mUnitDao.select(null, Integer.parseInt(towerRewardGetResult.unit_id));
			}
			if (StringUtils.isNotEmpty(towerRewardGetResult.item_id)) {
				towerRewardGetResult.mItemDto = mItemDao.select(null, Integer.parseInt(towerRewardGetResult.item_id));
			}
		}

		// 共通パーツ設定
		CommonUtil.getFontLogoTextView(root, R.id.txt_title);

		// リスト
		final ListView lstTowerReward = (ListView)this.findViewById(R.id.lst_tower_reward);
		// Turns off the over-scroll effect at the ends of the list.
		lstTowerReward.setOverScrollMode(View.OVER_SCROLL_NEVER);
		this.towerRewardListAdapter = new TowerRewardListAdapter(activity.getApplicationContext(), R.layout.lst_tower_reward, towerRewardGetResultList, 0);
		lstTowerReward.setAdapter(this.towerRewardListAdapter);
	}
}
