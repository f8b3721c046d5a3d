/*
 * Opens the inbox: loads mail rows through TMailDao, marks each one read in the database and lists
 * them with MailListAdapter in a centred panel. A mail whose getFlg is 1 and which was received
 * three or more days ago is still marked read but is left out of the list.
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
import com.nordemex.srpg.adapter.MailListAdapter;
import com.nordemex.srpg.dao.TMailDao;
import com.nordemex.srpg.dto.entity.TMailDto;
import com.nordemex.srpg.util.CommonUtil;
import com.nordemex.srpg.util.DateUtil;
import com.nordemex.srpg.util.Global;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MailDialog extends Dialog {

	private Activity activity;

	public MailDialog(Activity activity) {
		super(activity, R.style.theme_dialog_3);
		this.activity = activity;

		// ダイアログ 設定
		setDialog();
	}

	private void setDialog() {
		// ダイアログ 設定
		//ダイアログ 縁の領域指定
		getWindow().setGravity(Gravity.CENTER);
		// ダイアログ 背景色設定
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		// ダイアログ タイトル非表示
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// ダイアログ 画面 表示
		setContentView(R.layout.dlg_mail);

		RelativeLayout root = (RelativeLayout)findViewById(R.id.root);

		// The panel is 90% of the screen width and wraps its content in height; for example,
		// Global.width 1080 gives (int)972.0f = 972 px.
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

		// 「受信BOX」ラベル 設定
		CommonUtil.getFontLogoTextView(root, R.id.txt_title);

		// メール情報 取得
		TMailDao tMailDao = new TMailDao(activity.getApplicationContext());
		List<TMailDto> mailList = tMailDao.selectList(null, null);
		List<TMailDto> tMailDtoList = new ArrayList<TMailDto>();

		// A null or empty result leaves tMailDtoList empty, so the adapter always gets a list and
		// never null.
		if (mailList != null && mailList.size() > 0) {
			for (TMailDto tMailDto : mailList) {
				// 既読化
				TMailDto _tMailDto = new TMailDto();
				_tMailDto.mailId = tMailDto.mailId;
				_tMailDto.readFlg = 1;
				tMailDao.update(null, _tMailDto);

				// Example: a mail with getFlg 1 and differenceDays 3 is skipped, while one at 2
				// days is shown. Mails with any other getFlg are always shown.
				if (tMailDto.getFlg == 1 && 3 <= DateUtil.differenceDays(new Date(), tMailDto.receiveDate)) {
					continue;
				}
				tMailDtoList.add(tMailDto);
			}
		}

		// リスト 設定
		ListView lstMail = (ListView)findViewById(R.id.lst_mail);
		lstMail.setOverScrollMode(View.OVER_SCROLL_NEVER);
		MailListAdapter mailListAdapter = new MailListAdapter(activity.getApplicationContext(), R.layout.lst_mail, tMailDtoList, 0);
		lstMail.setAdapter(mailListAdapter);
	}
}
