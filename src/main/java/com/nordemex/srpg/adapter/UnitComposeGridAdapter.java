/*
 * Fills a grid with units, one cell per UnitDto, showing the icon, level, an attribute-colored
 * background and rarity; entries flagged dummyFlg appear as blank cells. getView reuses cells
 * through a ViewHolder in the view tag. It then either hides the cell contents or shows them and
 * fills them from the DTO and its mUnitDto, with images looked up in Global.drawableMap.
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
import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.util.CommonUtil;
import com.nordemex.srpg.util.Global;

import java.util.List;

public class UnitComposeGridAdapter extends ArrayAdapter<UnitDto> {

	/**
	 * Caches one cell's views so recycled cells skip the lookups.
	 */
	static class ViewHolder {
		LinearLayout llUnit;
		LinearLayout llAttr;
		LinearLayout llRank;
		ImageView imgUnit;
    	TextView txtLv;
    	TextView txtRank;
    }

	private Context context;
    private LayoutInflater inflater;
    private int resourceId;
    private List<UnitDto> list;
	private Integer selectId;

    public UnitComposeGridAdapter(Context context, int resourceId, List<UnitDto> list, Integer selectId) {
        super(context, resourceId, list);
        this.resourceId = resourceId;
        this.list = list;
        this.context = context;
		this.selectId = selectId;
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	final ViewHolder holder;
		if(convertView == null) {
   			holder = new ViewHolder();
   			convertView = this.inflater.inflate(this.resourceId, null);
			holder.llUnit = (LinearLayout)convertView.findViewById(R.id.ll_unit);
			holder.llAttr = (LinearLayout)convertView.findViewById(R.id.ll_attr);
			holder.llRank = (LinearLayout)convertView.findViewById(R.id.ll_rank);
			holder.imgUnit = (ImageView)convertView.findViewById(R.id.img_unit);
			// The two text views come through the getFontCpTextView helper, while the layouts and
			// the image use plain findViewById.
			holder.txtLv = CommonUtil.getFontCpTextView(convertView, R.id.txt_lv);
			holder.txtRank = CommonUtil.getFontCpTextView(convertView, R.id.txt_rank);
   			convertView.setTag(holder);
 	   	} else {
   			holder = (ViewHolder)convertView.getTag();
   		}

		// ユニット情報
		final UnitDto unitDto = this.list.get(position);

		// ダミー判断
		if (unitDto.dummyFlg) {
			// INVISIBLE rather than GONE keeps each dummy cell's size, so a placeholder still
			// fills its grid slot.
			holder.imgUnit.setVisibility(View.INVISIBLE);
			holder.txtLv.setVisibility(View.INVISIBLE);
			holder.llAttr.setVisibility(View.INVISIBLE);
			holder.llRank.setVisibility(View.INVISIBLE);
		}
		else {
			// All four views must be made visible again, because a reused cell may have been a
			// dummy last time.
			holder.imgUnit.setVisibility(View.VISIBLE);
			holder.txtLv.setVisibility(View.VISIBLE);
			holder.llAttr.setVisibility(View.VISIBLE);
			// The lines below build keys from zero-padded numbers: unitId 5 gives "unit_c_005" and
			// attr 2 gives "unit_attr_back_02"; level and rarity are shown as plain decimal text.
			holder.llRank.setVisibility(View.VISIBLE);

			// アイコン
			holder.imgUnit.setImageResource(Global.drawableMap.get(String.format("unit_c_%s", String.format("%03d", unitDto.mUnitDto.unitId))).intValue());

			// レベル
			holder.txtLv.setText(Integer.toString(unitDto.lv));

			// 属性色
			holder.llAttr.setBackgroundResource(Global.drawableMap.get(String.format("unit_attr_back_%s", String.format("%02d", unitDto.attr))).intValue());

			// レアリティ
			holder.txtRank.setText(Integer.toString(unitDto.mUnitDto.rank));
		}

		return convertView;
    }

}
