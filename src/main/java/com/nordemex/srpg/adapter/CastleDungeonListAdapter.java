/*
 * Renders one dungeon log entry per row: the floor, the action name, and either a description line
 * or a single reward icon with its amount. getView inflates and caches views through a ViewHolder,
 * shades even rows, and looks up the action and result labels in string arrays by index. A zero
 * result picks the detail by action code, while any other result shows the result label instead.
 * The description and reward widgets are hidden first, and only the chosen one is shown again.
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
import com.nordemex.srpg.dto.DungeonLogDto;
import com.nordemex.srpg.util.CommonUtil;
import com.nordemex.srpg.util.Global;

import java.util.List;

public class CastleDungeonListAdapter extends ArrayAdapter<DungeonLogDto> {

	private List<DungeonLogDto> list;
	private Integer selectId;
	private Context context;
	private LayoutInflater inflater;
	private int resourceId;

	public CastleDungeonListAdapter(Context context, int resourceId, List<DungeonLogDto> list, Integer selectId) {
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

			holder.llCastleDungeon = (LinearLayout) row.findViewById(R.id.ll_castle_dungeon);
			holder.txtFloor = CommonUtil.getFontLogoTextView(row, R.id.txt_floor);
			holder.txtAction = CommonUtil.getFontLogoTextView(row, R.id.txt_action);
			holder.llDesc = (LinearLayout) row.findViewById(R.id.ll_desc);
			holder.txtDesc = CommonUtil.getFontLogoTextView(row, R.id.txt_desc);
			holder.imgReward = (ImageView) row.findViewById(R.id.img_reward);
			holder.txtReward = CommonUtil.getFontLogoTextView(row, R.id.txt_reward);

			row.setTag(holder);
		} else {
			holder = (ViewHolder)row.getTag();
		}

		// 項目を取得
		DungeonLogDto dto = list.get(position);

		// 偶数行と奇数行で背景色を切り替える
		if((position%2) == 0){
		    // Even positions (0, 2, 4 and so on) get castle_dialog_back_2, and odd ones are set
		    // transparent explicitly, since a recycled view keeps the background of its previous
		    // position.
		    holder.llCastleDungeon.setBackgroundColor(context.getResources().getColor(R.color.castle_dialog_back_2));
		}else{
		    holder.llCastleDungeon.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
		}

		// 表示データをセット
		String[] dungeonAction = context.getResources().getStringArray(R.array.dungeon_action);
		String[] dungeonResult = context.getResources().getStringArray(R.array.dungeon_result);
        holder.txtFloor.setText(dto.tDungeonLogDto.floor + "F");
        holder.txtAction.setText(dungeonAction[dto.tDungeonLogDto.action]);
        // Reward and description widgets are all hidden before the branches below, so a recycled
        // row does not keep another entry's reward or text.
        holder.imgReward.setVisibility(View.GONE);
        holder.txtReward.setVisibility(View.GONE);

        holder.llDesc.setVisibility(View.GONE);
        // With result 0 the detail is chosen by action; codes outside 1 to 5 match no case and
        // leave only floor and action visible.
        if(dto.tDungeonLogDto.result == 0){
	        switch(dto.tDungeonLogDto.action){
	        case 1:
	        	holder.llDesc.setVisibility(View.VISIBLE);
        		holder.txtDesc.setText(context.getResources().getString(R.string.dungeon_desc_1));
	            break;
	        case 2:
	        	holder.llDesc.setVisibility(View.VISIBLE);
        		holder.txtDesc.setText(dto.tDungeonLogDto.floor + context.getResources().getString(R.string.dungeon_desc_2));
	            break;
	        case 3:
	        	holder.llDesc.setVisibility(View.VISIBLE);
        		// dungeon_desc_3 is a format string filled with the level and mUnitDto.name, so
        		// mUnitDto must be loaded for this action.
        		holder.txtDesc.setText(context.getResources().getString(R.string.dungeon_desc_3, dto.tDungeonLogDto.lv, dto.mUnitDto.name));
	            break;
	        case 4:
	        	holder.llDesc.setVisibility(View.VISIBLE);
        		holder.txtDesc.setText(context.getResources().getString(R.string.dungeon_desc_4));
	            break;
	        case 5:
	        	holder.imgReward.setVisibility(View.VISIBLE);
		        holder.txtReward.setVisibility(View.VISIBLE);
	        	// Only the first positive reward in the order coin, resource, weapon, fp, jem,
	        	// item is shown. With rewardCoin 0 and rewardResource 30, the resource icon and 30
	        	// appear and any later rewards are ignored.
	        	if(dto.tDungeonLogDto.rewardCoin > 0){
			        holder.imgReward.setImageResource(R.drawable.castle_coin);
			        holder.txtReward.setText(CommonUtil.getNumberFormatComma(dto.tDungeonLogDto.rewardCoin));
		        } else if(dto.tDungeonLogDto.rewardResource > 0){
			        holder.imgReward.setImageResource(R.drawable.castle_resource);
			        // rewardResource and the fields after it are objects, since toString is called
			        // on them, so each must be non-null when its > 0 test is reached, because that
			        // test unboxes it.
			        holder.txtReward.setText(dto.tDungeonLogDto.rewardResource.toString());
		        } else if(dto.tDungeonLogDto.rewardWeapon > 0){
			        holder.imgReward.setImageResource(R.drawable.castle_weapon);
			        holder.txtReward.setText(dto.tDungeonLogDto.rewardWeapon.toString());
		        } else if(dto.tDungeonLogDto.rewardFp > 0){
			        holder.imgReward.setImageResource(R.drawable.castle_fp);
			        holder.txtReward.setText(dto.tDungeonLogDto.rewardFp.toString());
		        } else if(dto.tDungeonLogDto.rewardJem > 0){
			        holder.imgReward.setImageResource(R.drawable.castle_jem);
			        holder.txtReward.setText(dto.tDungeonLogDto.rewardJem.toString());
		        } else if(dto.tDungeonLogDto.rewardItemId > 0){
			        // rewardItemId 12 looks up item_012, and the name comes from mItemDto, which
			        // must be present whenever an item id is set.
			        holder.imgReward.setImageResource(Global.drawableMap.get("item_" + String.format("%03d", dto.tDungeonLogDto.rewardItemId)));
			        holder.txtReward.setText(dto.mItemDto.name);
		        } else {
			        // With no positive reward the icon is hidden again, but the text stays visible
			        // and shows the empty string resource.
			        holder.imgReward.setVisibility(View.GONE);
			        holder.txtReward.setText(context.getResources().getString(R.string.empty));
		        }
		        break;
	        }
        } else {
        	holder.llDesc.setVisibility(View.VISIBLE);
    		// Result 3 prefixes the level and unit name: lv 5 gives LV5, a space and mUnitDto.name
    		// before dungeonResult[3]. Other results show only their label.
    		holder.txtDesc.setText((dto.tDungeonLogDto.result == 3 ? "LV" + dto.tDungeonLogDto.lv + " " + dto.mUnitDto.name : "") + dungeonResult[dto.tDungeonLogDto.result]);
        }
        
		return row;

	}

	/**
	 * Caches the row's child views so recycled rows skip the findViewById lookups.
	 */
	static class ViewHolder {
		LinearLayout llCastleDungeon;
		TextView txtFloor;
		TextView txtAction;
		LinearLayout llDesc;
		TextView txtDesc;
		ImageView imgReward;
		TextView txtReward;
	}
}
