/*
 * Lets the player choose how many people to assign to castle development, using a count that
 * starts at 1 and is stepped by plus and minus buttons. The upper limit is the castle's person
 * total minus those already allocated. It is recomputed through CastleUtil on each click rather
 * than cached. The chosen number stays in the public personCnt field. The confirm button and
 * message text are reached from outside through btnPositive and setMsg, and this class only sets
 * the confirm button's font.
 */
package com.nordemex.srpg.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordemex.srpg.R;
import com.nordemex.srpg.util.CastleUtil;
import com.nordemex.srpg.util.CommonUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.SoundUtil;

public class CastleDevelopmentDialog extends Dialog {

	private Context context;

	public int personCnt = 1;

	public Button btnPositive;
	private TextView txtMsg;

	public CastleDevelopmentDialog(Activity activity) {
		super(activity,R.style.theme_dialog_3);
		this.context = activity.getApplicationContext();
		this.setDialog();
	}

	private void setDialog() {
		getWindow().setGravity(Gravity.CENTER);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dlg_castle_development);

		RelativeLayout root = (RelativeLayout)findViewById(R.id.root);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Global.width, FrameLayout.LayoutParams.WRAP_CONTENT);
		root.setLayoutParams(params);

		txtMsg = CommonUtil.getFontLogoTextView(root, R.id.txt_msg);
		CommonUtil.getFontLogoTextView(root, R.id.txt_person);
		final TextView txtPersonCnt  = CommonUtil.getFontLogoTextView(root, R.id.txt_person_cnt);
		// The label reads chosen / available: for example, 1 / 4 when the castle has 6 people and
		// 2 are already allocated.
		txtPersonCnt.setText(personCnt + " / " + (Global.battleInfoDto.castleDto.mPersonLvDto.person - CastleUtil.getDevAllocationPerson(context)));

		Button btnPlus = (Button)findViewById(R.id.btn_plus);
		btnPlus.setTypeface(Global.fontLogo);
		btnPlus.setOnClickListener(new View.OnClickListener() { @Override
		public void onClick(View view) {
			SoundUtil.button();
			// The limit is read again on each click, so allocation changes made elsewhere are
			// picked up. When the available count is 1 or less, the count cannot rise.
			if (personCnt < Global.battleInfoDto.castleDto.mPersonLvDto.person - CastleUtil.getDevAllocationPerson(context)) {
				personCnt++;
				txtPersonCnt.setText(personCnt + " / " + (Global.battleInfoDto.castleDto.mPersonLvDto.person - CastleUtil.getDevAllocationPerson(context)));
			}
		}});

		Button btnMinus = (Button)findViewById(R.id.btn_minus);
		btnMinus.setTypeface(Global.fontLogo);
		btnMinus.setOnClickListener(new View.OnClickListener() { @Override
		public void onClick(View view) {
			SoundUtil.button();
			// The count never drops below 1, matching its starting value.
			if (personCnt > 1) {
				personCnt--;
				txtPersonCnt.setText(personCnt + " / " + (Global.battleInfoDto.castleDto.mPersonLvDto.person - CastleUtil.getDevAllocationPerson(context)));
			}
		}});

		btnPositive = (Button)findViewById(R.id.btn_positive);
		btnPositive.setTypeface(Global.fontLogo);

		Button btnNegative = (Button)findViewById(R.id.btn_negative);
		btnNegative.setTypeface(Global.fontLogo);
		btnNegative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				CastleDevelopmentDialog.this.dismiss();
			}
		});
	}

	/**
	 * txtMsg is assigned in setDialog, which the constructor runs, so this can be called on any
	 * constructed dialog.
	 */
	public void setMsg(String text) {
		txtMsg.setText(text);
	}
}
