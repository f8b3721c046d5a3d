/*
 * Renders shop rows from ShopDto. A row whose appliServiceId is empty is made invisible. Any other
 * row shows the name, the price or a purchased label, the comment and the item image. Whether the
 * ad-removal product counts as bought is read from Global.tUserDto.adFlg, so that user must be
 * loaded before the list is drawn.
 */
package com.nordemex.srpg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordemex.srpg.R;
import com.nordemex.srpg.dto.ShopDto;
import com.nordemex.srpg.util.CommonUtil;
import com.nordemex.srpg.util.Global;

import java.util.List;

import org.apache.commons.lang.StringUtils;

//////////////////////////////////////////////////
// ショップ一覧アダプタ
//////////////////////////////////////////////////
public class ShopBuyListAdapter extends ArrayAdapter<ShopDto> {

	/** 項目ビュー */
	private int resourceId;

	/** リスト */
	private List<ShopDto> list;

	/** Activity */
	private Context context;

	/** 選択ID */
	private Integer selectId;

	/** 項目ビューインフレータ */
	private LayoutInflater inflater;

	//////////////////////////////////////////////////
	// constructor
	//////////////////////////////////////////////////
	public ShopBuyListAdapter(Context context, int resource, List<ShopDto> list, Integer selectId) {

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

		// A new row is inflated and its views are cached in the tag; a reused row reads them back.
		if (view == null) {

			// 初回作成時

			holder = new ViewHolder();

			view = inflater.inflate(resourceId, null);

			holder.txtName		= CommonUtil.getFontLogoTextView(view, R.id.txt_name);
			holder.txtCost		= CommonUtil.getFontLogoTextView(view, R.id.txt_cost);
			holder.txtComment	= CommonUtil.getFontLogoTextView(view, R.id.txt_comment);
			holder.imgItem		= (ImageView)view.findViewById(R.id.img_item);

			view.setTag(holder);

		} else {

			// 迂回時

			holder = (ViewHolder)view.getTag();
		}

		// 対象の項目データを取得
		final ShopDto dto = list.get(position);

		// サービスID未設定時は非表示
		if (StringUtils.isEmpty(dto.appliServiceId)) {

			// StringUtils.isEmpty is true for both null and "", and INVISIBLE keeps the row's
			// space in the list while none of its texts are set.
			view.setVisibility(View.INVISIBLE);

		} else {

			holder.txtName.setText(dto.name);

			// 広告非表示は購入済を表示
			if ("ad_hide".equals(dto.appliServiceId) && Global.tUserDto.adFlg == 1) {

				// The "ad_hide" product shows the purchased label once Global.tUserDto.adFlg is 1;
				// every other product, and ad_hide before purchase, shows dto.price.
				holder.txtCost.setText(context.getResources().getString(R.string.purchased));

			} else {

				holder.txtCost.setText(dto.price);
			}

			holder.txtComment.setText(dto.comment);
			// dto.drawableId is used directly as a drawable resource id.
			holder.imgItem.setImageResource(dto.drawableId);
		}

		return view;
	}

	//////////////////////////////////////////////////
	// 項目ビュー格納クラス
	//////////////////////////////////////////////////
	static class ViewHolder {

		TextView txtName;

		TextView txtCost;

		TextView txtComment;

		ImageView imgItem;
	}
}
