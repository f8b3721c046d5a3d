/*
 * Renders each UnitDto of a list as one grid cell for an Android ArrayAdapter, inflating the given
 * layout only when no recycled view is offered and caching its child views in a ViewHolder stored
 * as the view's tag. getView fills the cell from the unit's level, its nested master record (image
 * key, rank) and its own record (insert date for the new badge). When the master record is null
 * the cell is made INVISIBLE, so the entry keeps its grid slot but draws nothing.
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
import com.nordemex.srpg.util.DateUtil;
import com.nordemex.srpg.util.Global;

import java.util.List;

public class UnitGridAdapter extends ArrayAdapter<UnitDto> {

	private int resourceId;
	private List<UnitDto> list;
	private LayoutInflater inflater;
	private Context context;
	private Integer selectId;

	public UnitGridAdapter(Context context, int resourceId, List<UnitDto> list, Integer selectId) {
		super(context, resourceId, list);
		this.resourceId = resourceId;
		this.list = list;
		this.context = context;
		this.selectId = selectId;
		this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means no recycled cell is available; otherwise the holder saved by
		// setTag is reused, so findViewById runs once per inflated cell.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(resourceId, null);
			holder.llUnit = (LinearLayout)convertView.findViewById(R.id.ll_unit);
			holder.llAttr = (LinearLayout)convertView.findViewById(R.id.ll_attr);
			holder.imgUnit = (ImageView)convertView.findViewById(R.id.img_unit);
			holder.txtLv = CommonUtil.getFontCpTextView(convertView, R.id.txt_lv);
			holder.txtRank = CommonUtil.getFontCpTextView(convertView, R.id.txt_rank);
			holder.imgNew = (ImageView)convertView.findViewById(R.id.img_new);
			holder.imgParty = (ImageView)convertView.findViewById(R.id.img_party);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		UnitDto unitDto = list.get(position);
		if(unitDto.mUnitDto == null){
			convertView.setVisibility(View.INVISIBLE);
		}
		else{
			// Visibility is set back here because a recycled view may have been made INVISIBLE for
			// an earlier position.
			convertView.setVisibility(View.VISIBLE);
			// The image key zero-pads the unit id to three digits, e.g. unitId 7 gives
			// "unit_c_007".
			holder.imgUnit.setImageResource(Global.drawableMap.get("unit_c_" + String.format("%03d", unitDto.mUnitDto.unitId)));
			holder.txtLv.setText(Integer.toString(unitDto.lv));
			holder.txtRank.setText(Integer.toString(unitDto.mUnitDto.rank));
			// Both branches set the background explicitly so a recycled cell never keeps the
			// selected look of an earlier unit.
			if(unitDto.unitListSelectFlg){
				holder.llUnit.setBackgroundResource(R.drawable.common_list_back_on);
			}
			else{
				holder.llUnit.setBackgroundResource(R.drawable.common_list_back);
			}
			// The attribute key uses two digits, e.g. attr 3 gives "unit_attr_back_03".
			holder.llAttr.setBackgroundResource(Global.drawableMap.get("unit_attr_back_" + String.format("%02d", unitDto.attr)));
			if(DateUtil.isNew(unitDto.tUnitDto.insDate)){
				holder.imgNew.setVisibility(View.VISIBLE);
			}
			else{
				holder.imgNew.setVisibility(View.GONE);
			}
			// The new and party badges are also set on every call, for the same recycling reason.
			holder.imgParty.setVisibility(unitDto.partyFlg ? View.VISIBLE : View.GONE);
		}
		return convertView;
	}

	/**
	 * Child views found once per inflated cell; getView attaches this holder as the cell's tag and
	 * reads it back on reuse.
	 */
	static class ViewHolder {
		LinearLayout llUnit;
		LinearLayout llAttr;
		ImageView imgUnit;
		TextView txtLv;
		TextView txtRank;
		ImageView imgNew;
		ImageView imgParty;
	}

}
