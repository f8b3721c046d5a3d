/*
 * Builds each row of the mail list and lets the player claim the coins, jems, FP or ad removal
 * attached to a mail. getView inflates a new row or reuses a recycled one, fills the texts, and
 * shows a reward strip only for amounts above zero. It shows the claim button only when the mail
 * has something to claim and getFlg is 0. The click handler writes the mail's getFlg and the
 * user's new totals in one database transaction, reloads Global.tUserDto, redraws the header
 * through Global.baseActivity and then marks the shown dto as claimed. Global.tUserDto must
 * already hold the current user when a claim is made.
 */
package com.nordemex.srpg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordemex.srpg.R;
import com.nordemex.srpg.dao.TMailDao;
import com.nordemex.srpg.dao.TUserDao;
import com.nordemex.srpg.dto.entity.TMailDto;
import com.nordemex.srpg.dto.entity.TUserDto;
import com.nordemex.srpg.helper.DBConnection;
import com.nordemex.srpg.util.CommonUtil;
import com.nordemex.srpg.util.DateUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.SoundUtil;

import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

//////////////////////////////////////////////////
// メール一覧アダプタ
//////////////////////////////////////////////////
public class MailListAdapter extends ArrayAdapter<TMailDto> {

	/** 項目ビュー */
	private int resourceId;

	/** リスト */
	private List<TMailDto> list;

	/** Activity */
	private Context context;

	/** 選択ID */
	private Integer selectId;

	/** 項目ビューインフレータ */
	private LayoutInflater inflater;

	//////////////////////////////////////////////////
	// constructor
	//////////////////////////////////////////////////
	public MailListAdapter(Context context, int resource, List<TMailDto> list, Integer selectId) {

		// The same list goes to ArrayAdapter, so the row count it reports and list.get(position)
		// below read the same items.
		super(context, resource, list);

		this.resourceId		= resource;
		this.list			= list;
		this.context		= context;
		this.selectId		= selectId;
		this.inflater		= (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	//////////////////////////////////////////////////
	// 画面作成
	//////////////////////////////////////////////////
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = convertView;

		ViewHolder holder;

		// A null convertView means there is no row to reuse, so the layout is inflated and its
		// child views are looked up once and kept in the tag; a reused row reads them back from
		// the tag. Every field is set again below because a reused row still shows the previous
		// item.
		if (view == null) {

			// 初回作成時

			holder = new ViewHolder();

			view = inflater.inflate(resourceId, null);

			holder.llMail	= (LinearLayout)view.findViewById(R.id.ll_mail);
			holder.txtTitle	= CommonUtil.getFontLogoTextView(view, R.id.txt_title);
			holder.txtDate	= CommonUtil.getFontLogoTextView(view, R.id.txt_date);
			holder.txtComment	= CommonUtil.getFontLogoTextView(view, R.id.txt_comment);
			holder.llCoin	= (LinearLayout)view.findViewById(R.id.ll_coin);
			holder.txtCoin	= CommonUtil.getFontCpTextView(view, R.id.txt_coin);
			holder.llJem	= (LinearLayout)view.findViewById(R.id.ll_jem);
			holder.txtJem	= CommonUtil.getFontCpTextView(view, R.id.txt_jem);
			holder.llFp		= (LinearLayout)view.findViewById(R.id.ll_fp);
			holder.txtFp	= CommonUtil.getFontCpTextView(view, R.id.txt_fp);
			holder.llAd		= (LinearLayout)view.findViewById(R.id.ll_ad);
			holder.txtAd	= CommonUtil.getFontLogoTextView(view, R.id.txt_ad);
			holder.btnGet	= (Button)view.findViewById(R.id.btn_get);
			holder.btnGet.setTypeface(Global.fontLogo);

			view.setTag(holder);

		} else {

			// 迂回時

			holder = (ViewHolder)view.getTag();
		}

		// 対象の項目データを取得
		final TMailDto dto = list.get(position);

		// 背景色設定

		// アイテム背景色
		if (position % 2 == 0) {
			// Even positions get the castle_dialog_back_2 color and odd ones are transparent, so
			// rows 0, 2 and 4 are shaded.
			holder.llMail.setBackgroundColor(context.getResources().getColor(R.color.castle_dialog_back_2));
		} else {
			holder.llMail.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
		}

		// データ設定

		holder.txtTitle.setText(dto.title);
		// Only year, month and day of receiveDate are shown; the time of day is dropped.
		holder.txtDate.setText(DateUtil.date2string(dto.receiveDate, "yyyy/MM/dd"));
		holder.txtComment.setText(dto.comment);

		// コイン
		if (dto.coin > 0) {

			// Each reward strip is made visible for an amount above zero and GONE otherwise, so a
			// reused row never keeps a strip from an earlier mail; jem and FP follow the same
			// rule.
			holder.llCoin.setVisibility(View.VISIBLE);
			holder.txtCoin.setText(dto.coin.toString());

		} else {

			holder.llCoin.setVisibility(View.GONE);
		}

		// ジェム
		if (dto.jem > 0) {

			holder.llJem.setVisibility(View.VISIBLE);
			holder.txtJem.setText(dto.jem.toString());

		} else {

			holder.llJem.setVisibility(View.GONE);
		}

		// FP
		if (dto.fp > 0) {

			holder.llFp.setVisibility(View.VISIBLE);
			holder.txtFp.setText(dto.fp.toString());

		} else {

			holder.llFp.setVisibility(View.GONE);
		}

		// 広告非表示
		if (dto.adFlg > 0) {

			// Ad removal carries no amount, so only the strip's visibility is set and no text is
			// written.
			holder.llAd.setVisibility(View.VISIBLE);

		} else {

			holder.llAd.setVisibility(View.GONE);
		}

		// 受取ボタン

		if ((dto.coin > 0 || dto.jem > 0 || dto.fp > 0 || dto.adFlg > 0) && dto.getFlg == 0) {

			// The button appears when at least one reward is present and getFlg is 0: coin 100
			// with getFlg 0 shows it, while coin 100 with getFlg 1, or all amounts at zero, hides
			// it.
			holder.btnGet.setVisibility(View.VISIBLE);

			// The listener needs a final reference to hide this row's button after the claim.
			final ViewHolder finalHolder = holder;

			// Each bind replaces the listener from the row's previous item, so a click always
			// claims the dto bound last.
			holder.btnGet.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					SoundUtil.button();

					// 連打ロック
					synchronized (dto) {

						// getFlg is checked again inside the lock on dto, so a second tap after a
						// successful claim finds 1 and adds nothing.
						if (dto.getFlg == 0) {

							SQLiteDatabase db = DBConnection.getInstance(context).getWritableDatabase("DB_PASSWORD_PLACEHOLDER");

							try {

								// The mail and user updates share this transaction, so both are
								// committed or neither is.
								db.beginTransaction();

								// メール更新

								TMailDao tMailDao = new TMailDao(context);

								TMailDto tMailDto = new TMailDto();

								tMailDto.mailId	= dto.mailId;
								tMailDto.getFlg	= 1;

								tMailDao.update(db, tMailDto);

								// ユーザ更新

								TUserDao tUserDao = new TUserDao(context);

								TUserDto tUserDto = new TUserDto();

								// New totals are the in-memory Global.tUserDto value plus the
								// mail's amount: coin 500 and a mail coin of 100 writes 600.
								// Totals whose mail amount is not above zero stay unset here.
								tUserDto.userId = Global.tUserDto.userId;

								if (dto.coin > 0) {

									tUserDto.coin = Global.tUserDto.coin + dto.coin;
								}

								if (dto.jem > 0) {

									tUserDto.jem = Global.tUserDto.jem + dto.jem;
								}

								if (dto.fp > 0) {

									tUserDto.fp = Global.tUserDto.fp + dto.fp;
								}

								if (dto.adFlg > 0) {

									tUserDto.adFlg = 1;
								}

								tUserDao.update(db, tUserDto);

								// Global最新化
								Global.tUserDto = tUserDao.selectList(db, null).get(0);

								// Global.tUserDto now holds the first user row read back inside
								// the transaction, so the header shows the new totals.
								Global.baseActivity.setHeader();

								finalHolder.btnGet.setVisibility(View.GONE);

								// This is reached only if every step above succeeded; an exception
								// skips it, and endTransaction then rolls back both updates.
								db.setTransactionSuccessful();

								// 受取済を表示データにも反映
								dto.getFlg = 1;

							} catch (Exception e) {

								// A failure is only printed. dto.getFlg stays 0, so the claim can
								// be tried again.
								e.printStackTrace();

							} finally {

								db.endTransaction();
							}
						}
					}
				}
			});

		} else {

			// The button is hidden when there is nothing to claim or the claim is already done.
			holder.btnGet.setVisibility(View.GONE);
		}

		return view;
	}

	//////////////////////////////////////////////////
	// 項目ビュー格納クラス
	//////////////////////////////////////////////////
	static class ViewHolder {

		LinearLayout llMail;

		TextView txtTitle;

		TextView txtDate;

		TextView txtComment;

		LinearLayout llCoin;

		TextView txtCoin;

		LinearLayout llJem;

		TextView txtJem;

		LinearLayout llFp;

		TextView txtFp;

		LinearLayout llAd;
		
		TextView txtAd;
		
		Button btnGet;
	}
}
