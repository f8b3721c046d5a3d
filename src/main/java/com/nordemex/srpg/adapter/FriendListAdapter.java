/*
 * Builds one friend row per UnitDto, reusing inflated rows through a ViewHolder kept in each
 * view's tag. An entry without an mUnitDto is bound as an invisible row that still takes up space.
 * Other entries show the friend's name and picture, a power total, the time since the last login
 * and, when it is positive, the friend's fp.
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

import java.util.Date;
import java.util.List;

/**
 * 友達リストアダプタ
 */
public class FriendListAdapter extends ArrayAdapter<UnitDto>{

	class ViewHolder {
		private LinearLayout llFriend;
		private TextView txtName;
		private TextView txtStatus;
		private TextView txtDate;
		private TextView txtFp;
		private LinearLayout llFp;
		private ImageView imgUnit;
	}

	private int resourceId;
	private List<UnitDto> list;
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
	public FriendListAdapter(Context context, int resourceId, List<UnitDto> list, Integer selectId){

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
			holder.llFriend = (LinearLayout)convertView.findViewById(R.id.ll_friend);
			holder.txtName = CommonUtil.getFontLogoTextView(convertView, R.id.txt_name);
			holder.txtStatus = CommonUtil.getFontLogoTextView(convertView, R.id.txt_status);
			holder.txtDate = CommonUtil.getFontLogoTextView(convertView, R.id.txt_date);
			// fp uses getFontCpTextView while the other texts use getFontLogoTextView.
			holder.txtFp = CommonUtil.getFontCpTextView(convertView, R.id.txt_fp);
			holder.llFp = (LinearLayout)convertView.findViewById(R.id.ll_fp);
			holder.imgUnit = (ImageView)convertView.findViewById(R.id.img_unit);
			convertView.setTag(holder);

		} else {

			holder = (ViewHolder)convertView.getTag();

		}

		UnitDto dto = list.get(position);

		// INVISIBLE rather than GONE keeps the row's height. The else branch must set VISIBLE
		// again because a recycled view may have been hidden for an earlier entry.
		if( dto.mUnitDto == null ) {

			convertView.setVisibility(View.INVISIBLE);

		} else {

			convertView.setVisibility(View.VISIBLE);

			holder.txtName.setText(dto.tFriendDto.name);
			holder.imgUnit.setImageResource(Global.drawableMap.get("unit_c_" + String.format("%03d", dto.tFriendDto.unitId)));
			// Power is the plain sum of hp, pAtk, mAtk, pDef, mDef, tec and agi, e.g.
			// 100+20+10+15+15+5+5 = 170, shown after the power string and a space.
			holder.txtStatus.setText(context.getResources().getString(R.string.power) + " " + String.valueOf(dto.tFriendDto.hp + dto.tFriendDto.pAtk + dto.tFriendDto.mAtk + dto.tFriendDto.pDef + dto.tFriendDto.mDef + dto.tFriendDto.tec + dto.tFriendDto.agi));

			// At 24 hours or more the result is shown in whole days by integer division, so 50
			// hours gives 2 followed by the day string, while 23 hours gives 23 followed by the
			// hour string.
			int differenceHour = DateUtil.differenceHour(new Date(), dto.tFriendDto.loginDate);

			String restTime;
			if( differenceHour >= 24 ) {

				restTime = (differenceHour / 24) + context.getResources().getString(R.string.day);

			} else {

				restTime = differenceHour + context.getResources().getString(R.string.hour);

			}

			holder.txtDate.setText(restTime);

			// fp must be non-null to unbox; when it is 0 or less the block is hidden so a recycled
			// row does not show the old value.
			if( dto.tFriendDto.fp > 0 ) {

				holder.llFp.setVisibility(View.VISIBLE);
				holder.txtFp.setText(dto.tFriendDto.fp.toString());

			} else {

				holder.llFp.setVisibility(View.GONE);

			}

		}

		return convertView;

	}

}
