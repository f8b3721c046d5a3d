/*
 * Renders reward rows as an icon plus a label, both chosen by dto.kbn, on alternating background
 * colors. Unit and item rewards take their icon from Global.drawableMap and show a name. Coin,
 * resource, food, soldier, weapon, FP and jem rewards use fixed drawables and show dto.value
 * formatted by CommonUtil.getNumberFormatComma.
 */
package com.nordemex.srpg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordemex.srpg.R;
import com.nordemex.srpg.dto.RewardDto;
import com.nordemex.srpg.util.CommonUtil;
import com.nordemex.srpg.util.Global;

import java.util.List;

//////////////////////////////////////////////////
// 報酬一覧アダプタ
//////////////////////////////////////////////////
public class RewardListAdapter extends ArrayAdapter<RewardDto> {

	/** 項目ビュー */
	private int resourceId;

	/** リスト */
	private List<RewardDto> list;

	/** Activity */
	private Context context;

	/** 選択ID */
	private Integer selectId;

	/** 項目ビューインフレータ */
	private LayoutInflater inflater;

	//////////////////////////////////////////////////
	// constructor
	//////////////////////////////////////////////////
	public RewardListAdapter(Context context, int resource, List<RewardDto> list, Integer selectId) {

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

			holder.llReward		= (LinearLayout)view.findViewById(R.id.ll_reward);
			holder.imgReward	= (ImageView)view.findViewById(R.id.img_reward);
			holder.txtReward	= CommonUtil.getFontLogoTextView(view, R.id.txt_reward);

			view.setTag(holder);

		} else {

			// 迂回時

			holder = (ViewHolder)view.getTag();
		}

		// 対象の項目データを取得
		final RewardDto dto = list.get(position);

		// 背景色設定
		if (position % 2 == 0) {
			// Even positions are shaded with castle_dialog_back_2 and odd ones are transparent.
			holder.llReward.setBackgroundColor(context.getResources().getColor(R.color.castle_dialog_back_2));
		} else {
			holder.llReward.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
		}

		// 表示内容

		switch(dto.kbn) {

		case 0:// ユニット

			// The icon key is a prefix plus the id padded to three digits: unitId 5 looks up
			// "unit_c_005". The map's value is then passed as a drawable resource id.
			holder.imgReward.setImageResource(Global.drawableMap.get("unit_c_" + String.format("%03d", dto.mUnitDto.unitId)));
			holder.txtReward.setText(dto.mUnitDto.name.toString());
			break;

		case 1:// アイテム

			// Items use the same scheme: itemId 12 looks up "item_012".
			holder.imgReward.setImageResource(Global.drawableMap.get("item_" + String.format("%03d", dto.mItemDto.itemId)));
			holder.txtReward.setText(dto.mItemDto.name.toString());
			break;

		case 2:// コイン

			holder.imgReward.setImageResource(R.drawable.castle_coin);
			// kbn 2 through 8 differ only in the fixed icon; each one shows dto.value as text.
			holder.txtReward.setText(CommonUtil.getNumberFormatComma(dto.value));
			break;

		case 3:// 資源

			holder.imgReward.setImageResource(R.drawable.castle_resource);
			holder.txtReward.setText(CommonUtil.getNumberFormatComma(dto.value));
			break;

		case 4:// 食糧

			holder.imgReward.setImageResource(R.drawable.castle_food);
			holder.txtReward.setText(CommonUtil.getNumberFormatComma(dto.value));
			break;

		case 5:// 兵士

			holder.imgReward.setImageResource(R.drawable.castle_soldier);
			holder.txtReward.setText(CommonUtil.getNumberFormatComma(dto.value));
			break;

		case 6:// 武器

			holder.imgReward.setImageResource(R.drawable.castle_weapon);
			holder.txtReward.setText(CommonUtil.getNumberFormatComma(dto.value));
			break;

		case 7:// FP

			holder.imgReward.setImageResource(R.drawable.fp_back);
			holder.txtReward.setText(CommonUtil.getNumberFormatComma(dto.value));
			break;

		case 8:// ジェム

			holder.imgReward.setImageResource(R.drawable.common_jem);
			holder.txtReward.setText(CommonUtil.getNumberFormatComma(dto.value));
			break;
		}

		// A kbn outside 0–8 matches no case, so the icon and text stay as they were before this
		// call.
		return view;
	}

	//////////////////////////////////////////////////
	// 項目ビュー格納クラス
	//////////////////////////////////////////////////
	static class ViewHolder {

		LinearLayout llReward;

		TextView txtReward;

		ImageView imgReward;
	}
}
