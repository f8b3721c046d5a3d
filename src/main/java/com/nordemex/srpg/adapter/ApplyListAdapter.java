/*
 * Builds each row of a list of UnitDto entries. getView inflates the row layout once and caches
 * its views in a ViewHolder stored as the row's tag. Each call then fills those views with the
 * entry's tApplyDto name, a unit image and a summed power figure.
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
import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.util.CommonUtil;
import com.nordemex.srpg.util.Global;

import java.util.List;

public class ApplyListAdapter extends ArrayAdapter<UnitDto> {

	private List<UnitDto> list;
	private Integer selectId;
	private Context context;
	private LayoutInflater inflater;
	private int resourceId;

	public ApplyListAdapter(Context context, int resourceId, List<UnitDto> list, Integer selectId) {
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

		// A null convertView means no recycled row is available, so the layout is inflated and its
		// views are looked up once; recycled rows reuse the holder from their tag.
		if (row == null) {
			holder = new ViewHolder();
			row = inflater.inflate(resourceId, null);
			
			holder.txtName = CommonUtil.getFontLogoTextView(row, R.id.txt_name);
			holder.txtStatus = CommonUtil.getFontLogoTextView(row, R.id.txt_status);
			holder.imgUnit = (ImageView) row.findViewById(R.id.img_unit);
			
			row.setTag(holder);
		} else {
			holder = (ViewHolder)row.getTag();
		}

		// 項目を取得
		UnitDto dto = list.get(position);

		// 表示データをセット
	    if(dto.mUnitDto == null){
	    	// Entries whose mUnitDto is null keep their slot in the list but are drawn invisible.
	    	row.setVisibility(View.INVISIBLE);
	    } else {
	    	// Visibility must be set back here because a recycled row may have been hidden by an
	    	// earlier entry.
	    	row.setVisibility(View.VISIBLE);
	    	
	    	holder.txtName.setText(dto.tApplyDto.name);
	    	// The drawable name pads unitId to three digits, so unitId 7 looks up unit_c_007 in
	    	// Global.drawableMap.
	    	holder.imgUnit.setImageResource(Global.drawableMap.get("unit_c_" + String.format("%03d", dto.tApplyDto.unitId)));
	    	// Power is the plain sum of the six stats: hp 100, pAtk 20, mAtk 10, pDef 15, mDef 5
	    	// and agi 8 show the power label, a space and 158.
	    	holder.txtStatus.setText(context.getResources().getString(R.string.power) + " " + String.valueOf(
	                dto.tApplyDto.hp +
	                dto.tApplyDto.pAtk +
	                dto.tApplyDto.mAtk +
	                dto.tApplyDto.pDef +
	                dto.tApplyDto.mDef +
	                dto.tApplyDto.agi
	            ));
	    }
	
		return row;

	}

	static class ViewHolder {
		TextView txtName;
		ImageView imgUnit;
		TextView txtStatus;
	}
}
