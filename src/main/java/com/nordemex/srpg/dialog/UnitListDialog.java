/*
 * Lists the player's ally units in a grid and lets the user pick one. Units come from UnitDao and
 * pass through UnitUtil.setUnitInfo before display. A tap plays a sound, passes the UnitDto to the
 * caller's listener and closes the dialog. A long press opens UnitDetailDialog over this one and
 * leaves the list open. Tapping the dialog background closes it without any callback.
 */
package com.nordemex.srpg.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.nordemex.srpg.R;
import com.nordemex.srpg.adapter.UnitGridAdapter;
import com.nordemex.srpg.dao.common.UnitDao;
import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.listener.CommonListener;
import com.nordemex.srpg.util.CommonUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.SoundUtil;
import com.nordemex.srpg.util.UnitUtil;

import java.util.List;

public class UnitListDialog extends Dialog {

	// Activity(詳細ダイアログ表示に使用)
	private Activity activity;

	// Context
	private Context context;

	/**
	 * The listener receives the tapped UnitDto; it is not called when the dialog is closed by a
	 * background tap.
	 */
	public UnitListDialog(Activity _activity, final CommonListener commonListener) {

		// テーマ設定でダイアログ表示
		super(_activity, R.style.theme_dialog_3);

		this.activity = _activity;

		// Contextの取得
		context = _activity.getApplicationContext();

		// ダイアログ設定
		setDialog(commonListener);
	}


	private void setDialog(final CommonListener commonListener) {

		// 背景の設定(透過させるのに必要)
		getWindow().setGravity(Gravity.CENTER);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));

		// タイトル非表示
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dlg_unit_list);

		RelativeLayout root = (RelativeLayout) findViewById(R.id.root);
		// Full width and 80% of the height, e.g. height 1920 gives 1536 px.
		FrameLayout.LayoutParams flParam = new FrameLayout.LayoutParams(Global.width, (int) (Global.height * 0.8f));
		root.setLayoutParams(flParam);

		//画面タップ時に閉じる
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes with no selection, so the caller's listener is not called.
				dismiss();
			}
		});


		//フォント設定
		CommonUtil.setFontLogoText(root, R.id.txt_msg, context.getResources().getString(R.string.unit_select));

		//ユニットデータ取得
		UnitDao unitDao = new UnitDao(context);
		List<UnitDto> unitDtoList = unitDao.selectAllyUnitList(null, false, null);

		for (int i = 0; i < unitDtoList.size(); i++) {
			UnitDto unitDto = unitDtoList.get(i);
			// Stores the value returned by setUnitInfo back into the list, so the grid shows the
			// processed units.
			unitDto = UnitUtil.setUnitInfo(unitDto, 0, 0);

			unitDtoList.set(i, unitDto);
		}

		/// ユニットグリッド設定
		GridView grdUnit = (GridView) findViewById(R.id.grd_unit);
		grdUnit.setOverScrollMode(GridView.OVER_SCROLL_NEVER);

		final UnitGridAdapter unitGridAdapter = new UnitGridAdapter(context, R.layout.grd_unit, unitDtoList, 0);
		grdUnit.setAdapter(unitGridAdapter);
		grdUnit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SoundUtil.button();

				// Reads the item through the parent's adapter rather than the local adapter
				// variable.
				UnitGridAdapter unitGridAdapter = (UnitGridAdapter) parent.getAdapter();
				UnitDto unitDto = unitGridAdapter.getItem(position);

				// Called before dismiss(), so the listener runs while the dialog is still shown.
				commonListener.callback(unitDto);

				dismiss();

			}
		});
		grdUnit.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

				UnitGridAdapter unitGridAdapter = (UnitGridAdapter) parent.getAdapter();
				UnitDto unitDto = unitGridAdapter.getItem(position);

				final UnitDetailDialog unitDetailDialog = new UnitDetailDialog(activity, unitDto);

				unitDetailDialog.show();

				// Returning true consumes the long press, so the item click handler does not also
				// fire and the list stays open.
				return true;
			}
		});


	}




}
