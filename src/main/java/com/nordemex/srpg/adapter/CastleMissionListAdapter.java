/*
 * Shows one mission per row: its type label, its progress or an achieved mark, the time left as
 * hours and minutes, and a strip of reward boxes. getView inflates the layout once and keeps its
 * views in a ViewHolder tag. Every call then resets each thing it draws (background, text color
 * and the visibility of each reward box), because recycled rows carry the previous position's
 * state. Each reward box is shown only when its amount is positive; the unit, item and JEM boxes
 * are always hidden.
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
import com.nordemex.srpg.dto.entity.TMissionDto;
import com.nordemex.srpg.util.CommonUtil;
import com.nordemex.srpg.util.DateUtil;

import java.util.Date;
import java.util.List;

public class CastleMissionListAdapter extends ArrayAdapter<TMissionDto> {

	private List<TMissionDto> list;
	private Integer selectId;
	private Context context;
	private LayoutInflater inflater;
	private int resourceId;

	public CastleMissionListAdapter(Context context, int resourceId, List<TMissionDto> list, Integer selectId) {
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

		// Views are looked up only when a new row is inflated; recycled rows take the holder from
		// their tag.
		if (row == null) {
			holder = new ViewHolder();
			row = inflater.inflate(resourceId, null);

			holder.llMission = (LinearLayout) row.findViewById(R.id.ll_mission);
			holder.txtMsg = CommonUtil.getFontLogoTextView(row, R.id.txt_msg);
			holder.txtAttain = CommonUtil.getFontLogoTextView(row, R.id.txt_attain);
			holder.txtTerm = CommonUtil.getFontLogoTextView(row, R.id.txt_term);
			holder.llUnit = (LinearLayout) row.findViewById(R.id.ll_unit);
			holder.imgUnit = (ImageView) row.findViewById(R.id.img_unit);
			holder.txtUnit = CommonUtil.getFontLogoTextView(row, R.id.txt_unit);
			holder.llItem = (LinearLayout) row.findViewById(R.id.ll_item);
			holder.imgItem = (ImageView) row.findViewById(R.id.img_item);
			holder.txtItem = CommonUtil.getFontLogoTextView(row, R.id.txt_item);
			holder.llCoin = (LinearLayout) row.findViewById(R.id.ll_coin);
			holder.txtCoin = CommonUtil.getFontLogoTextView(row, R.id.txt_coin);
			holder.llResource = (LinearLayout) row.findViewById(R.id.ll_resource);
			holder.txtResource = CommonUtil.getFontLogoTextView(row, R.id.txt_resource);
			holder.llFood = (LinearLayout) row.findViewById(R.id.ll_food);
			holder.txtFood = CommonUtil.getFontLogoTextView(row, R.id.txt_food);
			holder.llSoldier = (LinearLayout) row.findViewById(R.id.ll_soldier);
			holder.txtSoldier = CommonUtil.getFontLogoTextView(row, R.id.txt_soldier);
			holder.llWeapon = (LinearLayout) row.findViewById(R.id.ll_weapon);
			holder.txtWeapon = CommonUtil.getFontLogoTextView(row, R.id.txt_weapon);
			holder.llFp = (LinearLayout) row.findViewById(R.id.ll_fp);
			holder.txtFp = CommonUtil.getFontLogoTextView(row, R.id.txt_fp);
			holder.llJem = (LinearLayout) row.findViewById(R.id.ll_jem);
			holder.txtJem = CommonUtil.getFontLogoTextView(row, R.id.txt_jem);

			row.setTag(holder);
		} else {
			holder = (ViewHolder)row.getTag();
		}

		// 項目を取得
		TMissionDto dto = list.get(position);

		// 偶数行と奇数行で背景色を切り替える
		if((position%2) == 0){
		    holder.llMission.setBackgroundColor(context.getResources().getColor(R.color.castle_dialog_back_2));
		}else{
		    holder.llMission.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
		}

		// 表示データをセット
		String[] missionKbns = context.getResources().getStringArray(R.array.mission_kbn);
        // missionKbn is used directly as an index into the mission_kbn array, so it must lie
        // within that array's bounds.
        holder.txtMsg.setText(missionKbns[dto.missionKbn]);
        
        // A currentValue at or above attainValue counts as achieved. Progress of 10 against 10, or
        // 12 against 10, shows the achieved text, while 3 against 10 shows 3 / 10.
        if(dto.attainValue <= dto.currentValue){
        	holder.txtAttain.setText(context.getResources().getString(R.string.achieved));
        	// The text color is set in both branches; otherwise a recycled row could keep
        	// castle_text_1 or white from a different mission.
        	holder.txtAttain.setTextColor(context.getResources().getColor(R.color.castle_text_1));
        }else{
        	holder.txtAttain.setText(dto.currentValue + " / " + dto.attainValue);
            holder.txtAttain.setTextColor(context.getResources().getColor(android.R.color.white));
        }
        
        // 残り時間の表示
        int diffMinute = DateUtil.differenceMinute(dto.endDate, new Date());
        // Both parts are padded to at least two digits, so 125 minutes shows 02:05, and 6000
        // minutes shows 100:00 because padding never truncates.
        holder.txtTerm.setText(
        	context.getResources().getString(R.string.rest) + " " + 
        	String.format("%02d", diffMinute/60) + ":" + 
        	String.format("%02d", diffMinute%60)
        );
        
        // 報酬表示
        holder.llUnit.setVisibility(View.GONE);
        holder.llItem.setVisibility(View.GONE);
        
        // ｺｲﾝ
        if(dto.rewardCoin > 0){
        	holder.llCoin.setVisibility(View.VISIBLE);
        	holder.txtCoin.setText(dto.rewardCoin.toString());
        } else {
        	holder.llCoin.setVisibility(View.GONE);
        }
        
        // 資源
        if(dto.rewardResource > 0){
        	holder.llResource.setVisibility(View.VISIBLE);
        	holder.txtResource.setText(dto.rewardResource.toString());
        } else {
        	holder.llResource.setVisibility(View.GONE);
        }
        
        // 食料
        if(dto.rewardFood > 0){
        	holder.llFood.setVisibility(View.VISIBLE);
        	holder.txtFood.setText(dto.rewardFood.toString());
        } else {
        	holder.llFood.setVisibility(View.GONE);
        }
        
        // 軍隊
        if(dto.rewardSoldier > 0){
        	holder.llSoldier.setVisibility(View.VISIBLE);
        	holder.txtSoldier.setText(dto.rewardSoldier.toString());
        } else {
        	holder.llSoldier.setVisibility(View.GONE);
        }
        
        // 兵器
        if(dto.rewardWeapon > 0){
        	holder.llWeapon.setVisibility(View.VISIBLE);
        	holder.txtWeapon.setText(dto.rewardWeapon.toString());
        } else {
        	holder.llWeapon.setVisibility(View.GONE);
        }
        
        // FP
        if(dto.rewardFp > 0){
        	holder.llFp.setVisibility(View.VISIBLE);
        	holder.txtFp.setText(dto.rewardFp.toString());
        } else {
        	holder.llFp.setVisibility(View.GONE);
        }
        
        // JEM
        holder.llJem.setVisibility(View.GONE);
        
		return row;

	}

	/**
	 * Holds the row's child views, including the unit, item and JEM ones that getView only ever
	 * hides.
	 */
	static class ViewHolder {
		LinearLayout llMission;
		TextView txtMsg;
		TextView txtAttain;
		TextView txtTerm;
		LinearLayout llUnit;
		ImageView imgUnit;
		TextView txtUnit;
		LinearLayout llItem;
		ImageView imgItem;
		TextView txtItem;
		LinearLayout llCoin;
		TextView txtCoin;
		LinearLayout llResource;
		TextView txtResource;
		LinearLayout llFood;
		TextView txtFood;
		LinearLayout llSoldier;
		TextView txtSoldier;
		LinearLayout llWeapon;
		TextView txtWeapon;
		LinearLayout llFp;
		TextView txtFp;
		LinearLayout llJem;
		TextView txtJem;
	}
}
