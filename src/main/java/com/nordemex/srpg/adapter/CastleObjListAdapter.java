/*
 * Lists castle objects one per row. Each row shows an image chosen by objKbn, the name, a
 * description of what the object increases, coin and resource costs, and a duration in minutes.
 * getView inflates and caches views through a ViewHolder and alternates background colors, and
 * getDesc builds the description from whichever gain fields are positive.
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
import com.nordemex.srpg.dto.entity.MCastleObjDto;
import com.nordemex.srpg.util.CommonUtil;
import com.nordemex.srpg.util.Global;

import java.util.List;

public class CastleObjListAdapter extends ArrayAdapter<MCastleObjDto> {

	private List<MCastleObjDto> list;
	private Integer selectId;
	private Context context;
	private LayoutInflater inflater;
	private int resourceId;

	public CastleObjListAdapter(Context context, int resourceId, List<MCastleObjDto> list, Integer selectId) {
		super(context, resourceId, list);
		this.resourceId = resourceId;
		this.list = list;
		this.context = context;
		this.selectId = selectId;
		inflater = (LayoutInflater)context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ViewHolder holder;

		if (row == null) {
			holder = new ViewHolder();
			row = inflater.inflate(resourceId, null);

			holder.llCastleObj = (LinearLayout) row.findViewById(R.id.ll_castle_obj);
			holder.imgObj = (ImageView) row.findViewById(R.id.img_obj);
			holder.txtName = CommonUtil.getFontLogoTextView(row, R.id.txt_name);
			holder.txtDesc = CommonUtil.getFontLogoTextView(row, R.id.txt_desc);
			holder.txtCostCoin = CommonUtil.getFontLogoTextView(row, R.id.txt_cost_coin);
			holder.txtCostResource = CommonUtil.getFontLogoTextView(row, R.id.txt_cost_resource);
			holder.txtTerm = CommonUtil.getFontLogoTextView(row, R.id.txt_term);
			// ラベルにもフォントを適用する
			CommonUtil.getFontLogoTextView(row, R.id.txt_cost_label);
			CommonUtil.getFontLogoTextView(row, R.id.txt_term_label);

			row.setTag(holder);
		} else {
			holder = (ViewHolder)row.getTag();
		}

		// 項目を取得
		MCastleObjDto dto = list.get(position);

		// 偶数行と奇数行で背景色を切り替える
		if((position%2) == 0){
		    // Even positions get castle_dialog_back_2, and odd ones are set transparent
		    // explicitly, since a recycled view keeps the color of its earlier position.
		    holder.llCastleObj.setBackgroundColor(context.getResources().getColor(R.color.castle_dialog_back_2));
		}else{
		    holder.llCastleObj.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
		}

		// 表示データをセット
		holder.imgObj.setImageResource(Global.drawableMap.get("castle_obj_" + String.format("%02d", dto.objKbn)));
		holder.txtName.setText(dto.name);
		holder.txtDesc.setText(getDesc(dto));
		holder.txtCostCoin.setText(CommonUtil.getNumberFormatComma(dto.costCoin));
		holder.txtCostResource.setText(CommonUtil.getNumberFormatComma(dto.costResource));
		// The term is followed directly by the minute string, so a term of 30 shows 30 and then
		// that string.
		holder.txtTerm.setText(dto.term + context.getResources().getString(R.string.minute));

		return row;

	}
	
	/**
	 * 増加する項目を「/」区切りで並べた説明文を作成する
	 */
	private String getDesc(MCastleObjDto dto) {
		StringBuilder sb = new StringBuilder();
		
		// Gains are checked in a fixed order (population, coin, resource, food, soldier, weapon),
		// which is also the order of the names in the output.
		if(dto.population > 0){
			sb.append(context.getResources().getString(R.string.population));
		}
		if(dto.coin > 0){
			// A slash is added only when the builder already holds a name, so it falls between
			// names and never at the start; with coin and food positive the text is coin/food
			// followed by the increase text.
			if(sb.length() > 0){
				sb.append("/");
			}
			sb.append(context.getResources().getString(R.string.coin));
		}
		if(dto.resource > 0){
			if(sb.length() > 0){
				sb.append("/");
			}
			sb.append(context.getResources().getString(R.string.resource));
		}
		if(dto.food > 0){
			if(sb.length() > 0){
				sb.append("/");
			}
			sb.append(context.getResources().getString(R.string.food));
		}
		if(dto.soldier > 0){
			if(sb.length() > 0){
				sb.append("/");
			}
			sb.append(context.getResources().getString(R.string.soldier));
		}
		if(dto.weapon > 0){
			if(sb.length() > 0){
				sb.append("/");
			}
			sb.append(context.getResources().getString(R.string.weapon));
		}
		
		// The increase text is always appended, so when no gain field is positive the result is
		// that text alone.
		sb.append(context.getResources().getString(R.string.increase));

		return sb.toString();
	}

	/**
	 * Caches the row's child views so a recycled row skips the lookups.
	 */
	static class ViewHolder {
		LinearLayout llCastleObj;
		ImageView imgObj;
		TextView txtName;
		TextView txtDesc;
		TextView txtCostCoin;
		TextView txtCostResource;
		TextView txtTerm;
	}
}
