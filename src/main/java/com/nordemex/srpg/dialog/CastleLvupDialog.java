/*
 * Builds a centered, borderless, title-less dialog that shows the cost of a level-up and reports
 * which payment the player picks. The constructor takes the name, the needed population and the
 * coin cost from the castle-level record when the person-level record is null, and from the
 * person-level record otherwise. Only the person-level record can also show a jem cost. Tapping
 * the coin row sends "1" to the supplied listener and tapping the jem row sends "2"; neither tap
 * dismisses the dialog itself. Only a tap on the background closes it.
 */
package com.nordemex.srpg.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout.LayoutParams;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordemex.srpg.R;
import com.nordemex.srpg.dto.entity.MCastleLvDto;
import com.nordemex.srpg.dto.entity.MPersonLvDto;
import com.nordemex.srpg.listener.CommonListener;
import com.nordemex.srpg.util.CommonUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.SoundUtil;

/**
 * 国行政LVupダイアログ
 */

@SuppressWarnings("deprecation")
public class CastleLvupDialog extends Dialog {

	/**
	 * Application context taken from the activity; it is used only to read string resources for
	 * the labels.
	 */
	private Context context;
	private RelativeLayout root;

	public CastleLvupDialog(Activity activity, int labelId, MCastleLvDto mCastleLvDto, MPersonLvDto mPersonLvDto, CommonListener commonListener) {
		super(activity, R.style.theme_dialog_3);
		context = activity.getApplicationContext();

		// ダイアログ表示位置
	    getWindow().setGravity(Gravity.CENTER);
	    // ダイアログ背景を透明に
	    getWindow().setBackgroundDrawable(new ColorDrawable(0));
	    // The window feature has to be requested before setContentView, so this call must stay
	    // above the layout inflation.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.dlg_castle_lvup);

		// rootLayoutの参照
		root = (RelativeLayout) this.findViewById(R.id.root);

	    // レイアウトサイズ設定
    	LayoutParams params = new LayoutParams((int) (Global.width * 0.9f), LayoutParams.WRAP_CONTENT);
    	root.setLayoutParams(params);

		root.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CastleLvupDialog.this.dismiss();
			}
		});

		// テキスト設定
		CommonUtil.getFontLogoTextView(root, R.id.txt_msg);
		TextView txtNeedPopulation = CommonUtil.getFontLogoTextView(root, R.id.txt_need_population);
		TextView txtOr = CommonUtil.getFontLogoTextView(root, R.id.txt_or);
		LinearLayout llJemLayout = (LinearLayout) findViewById(R.id.ll_jem_layout);
		LinearLayout llJem = (LinearLayout) findViewById(R.id.ll_jem);
		TextView txtJem = CommonUtil.getFontLogoTextView(root, R.id.txt_jem);
		LinearLayout layout = (LinearLayout) findViewById(R.id.ll_coin_layout);
		LinearLayout llCoin = (LinearLayout) findViewById(R.id.ll_coin);
		TextView txtCoin = CommonUtil.getFontLogoTextView(root, R.id.txt_coin);

		// A null person-level record selects the castle branch, so mCastleLvDto must be non-null
		// whenever mPersonLvDto is null.
		if (mPersonLvDto == null){

			// 城Lvの場合
			llJemLayout.setVisibility(View.GONE);
			txtOr.setVisibility(View.GONE);
			// The title shows the label followed by lv - 1, so a record with lv 5 displays the
			// label and 4.
			CommonUtil.setFontLogoText(root, R.id.txt_name, context.getResources().getString(labelId) + (mCastleLvDto.lv - 1));
			txtNeedPopulation.setText(context.getResources().getString(R.string.need_population) + " : " + CommonUtil.getNumberFormatComma(mCastleLvDto.needPopulation));
			txtCoin.setText(CommonUtil.getNumberFormatComma(mCastleLvDto.cost));
		} else {
			// 人材Lvの場合
			CommonUtil.setFontLogoText(root, R.id.txt_name, context.getResources().getString(labelId) + (mPersonLvDto.lv - 1));
			txtNeedPopulation.setText(context.getResources().getString(R.string.need_population) + " : " + CommonUtil.getNumberFormatComma(mPersonLvDto.needPopulation));
			txtCoin.setText(CommonUtil.getNumberFormatComma(mPersonLvDto.costCoin));
			// A jem cost of zero or less hides the jem row and the "or" text.
			if (mPersonLvDto.costJem > 0){
				txtJem.setText(CommonUtil.getNumberFormatComma(mPersonLvDto.costJem));
			} else {
				llJemLayout.setVisibility(View.GONE);
				txtOr.setVisibility(View.GONE);
			}
		}

		// The jem listener is attached in both branches, but when its row is hidden with GONE it
		// cannot receive taps.
		llJem.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {

				// ボタン押下音
				SoundUtil.button();
				commonListener.callback("2");
			}
		});

		llCoin.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {

				// ボタン押下音
				SoundUtil.button();

				commonListener.callback("1");
			}
		});
	}
}
