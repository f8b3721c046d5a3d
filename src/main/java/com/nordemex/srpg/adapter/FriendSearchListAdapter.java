/*
 * Lists the support units from a SupportGetResponse, one row per SupportGetResult, using a
 * ViewHolder cached in each recycled view's tag. Each row shows the name, the unit picture and a
 * power total built from the response's string stat fields. Every field is written on each bind,
 * so no stale values survive recycling.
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
import com.nordemex.srpg.api.response.SupportGetResponse;
import com.nordemex.srpg.util.CommonUtil;
import com.nordemex.srpg.util.Global;

import java.util.List;

/**
 * 応援部隊リストアダプタ
 */
public class FriendSearchListAdapter extends ArrayAdapter<SupportGetResponse.SupportGetResult>{

	class ViewHolder {
		private TextView txtName;
		private TextView txtStatus;
		private ImageView imgUnit;
	}

	private int resourceId;
	private List<SupportGetResponse.SupportGetResult> list;
	private Context context;
	private LayoutInflater inflater;
	private Integer selectId;

	/**
	 * コンストラクタ
	 *
	 * @param context
	 * @param resourceId
	 * @param list
	 * @param selectId
	 */
	public FriendSearchListAdapter(Context context, int resourceId, List<SupportGetResponse.SupportGetResult> list, Integer selectId){

		super(context, resourceId, list);

		this.resourceId = resourceId;
		this.list = list;
		this.context = context;
		this.selectId = selectId;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent){

		ViewHolder holder;

		if( convertView == null ) {

			holder = new ViewHolder();

			convertView = inflater.inflate(resourceId, null);
			holder.txtName = CommonUtil.getFontLogoTextView(convertView, R.id.txt_name);
			holder.txtStatus = CommonUtil.getFontLogoTextView(convertView, R.id.txt_status);
			holder.imgUnit = (ImageView)convertView.findViewById(R.id.img_unit);
			convertView.setTag(holder);

		} else {

			holder = (ViewHolder)convertView.getTag();

		}

		SupportGetResponse.SupportGetResult dto = list.get(position);

		holder.txtName.setText(dto.name);
		// unit_id arrives as a String and is converted before padding, so "9" looks up
		// "unit_c_009"; a non-numeric id throws NumberFormatException, and Global.drawableMap must
		// hold the resulting name.
		holder.imgUnit.setImageResource(Global.drawableMap.get("unit_c_" + String.format("%03d", Integer.valueOf(dto.unit.unit_id))));
		// The same seven-stat sum as the friend list, but each stat is parsed from a String first,
		// so every stat must be numeric; e.g. "100", "20" and five stats of "10" give 170.
		holder.txtStatus.setText(context.getResources().getString(R.string.power) + " " + String.valueOf(Integer.parseInt(dto.unit.hp) + Integer.parseInt(dto.unit.p_atk) + Integer.parseInt(dto.unit.m_atk) + Integer.parseInt(dto.unit.p_def) + Integer.parseInt(dto.unit.m_def) + Integer.parseInt(dto.unit.tec) + Integer.parseInt(dto.unit.agi)));

		return convertView;

	}

}
