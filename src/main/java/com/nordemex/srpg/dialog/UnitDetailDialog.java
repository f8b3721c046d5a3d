/*
 * Shows a unit's status and detail panels in a dialog that spans the full Global width and wraps
 * its content height. The constructor calls setDialog, which builds the window, sets the static
 * labels through UnitDetailHelper and captures the two view holders from the root. setView then
 * fills those holders from a UnitDto. Because the holders are kept in fields, setView can be
 * called again later to show another unit without rebuilding the layout. Tapping anywhere on the
 * root closes the dialog.
 */
package com.nordemex.srpg.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.nordemex.srpg.R;
import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.dto.holder.UnitDetailViewHolder;
import com.nordemex.srpg.dto.holder.UnitStatusViewHolder;
import com.nordemex.srpg.helper.UnitDetailHelper;
import com.nordemex.srpg.util.Global;

public class UnitDetailDialog extends Dialog {

	private RelativeLayout root;
	private Context context;
	private UnitStatusViewHolder unitStatusViewHolder;
	private UnitDetailViewHolder unitDetailViewHolder;

	public UnitDetailDialog(Activity activity, UnitDto unitDto) {
		super(activity, R.style.theme_dialog_2);
		this.context = activity.getApplicationContext();
		this.setDialog(unitDto);
	}

	@SuppressWarnings("deprecation")
	private void setDialog(final UnitDto unitDto) {
		this.getWindow().setGravity(Gravity.CENTER);
		this.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.dlg_unit_detail);

		// サイズを設定
		this.root = (RelativeLayout)this.findViewById(R.id.root);
		// The width is fixed to Global.width and the height follows the content.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Global.width, FrameLayout.LayoutParams.WRAP_CONTENT);
		this.root.setLayoutParams(params);

		// クリックしたら終了
		this.root.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UnitDetailDialog.this.dismiss();
			}
		});

		// ビューを設定
		UnitDetailHelper.setUnitStatusLabelView(this.root);
		UnitDetailHelper.setUnitDetailLabelView(this.root);
		// The holders are looked up once here and kept, so later setView calls reuse the same
		// views.
		this.unitStatusViewHolder = UnitDetailHelper.getUnitStatusViewHolder(this.root);
		this.unitDetailViewHolder = UnitDetailHelper.getUnitDetailViewHolder(this.root);
		// This must come last, because setView depends on root and both holders already being
		// assigned.
		this.setView(unitDto);
	}

	/**
	 * The dialog must have been built first; otherwise root and the holders are still null.
	 */
	public void setView(UnitDto unitDto) {
		UnitDetailHelper.setDetailDialog(this.root, this.unitStatusViewHolder, this.unitDetailViewHolder, unitDto);
	}
}
