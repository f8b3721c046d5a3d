/*
 * Shows tower rewards by rank range, one row per TowerRewardGetResult: the rank or rank span, a
 * jem amount, and then either a unit reward, with an optional attribute icon and skill name, or an
 * item reward. getView reuses rows through a ViewHolder in the view tag. It then resets the parts
 * that only some rows show, stripes the background by position, and fills each section from the
 * result's fields. Icons come from Global.drawableMap and skill names come from Global's battle
 * and passive skill maps.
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
import com.nordemex.srpg.api.response.TowerRewardGetResponse.TowerRewardGetResult;
import com.nordemex.srpg.util.CommonUtil;
import com.nordemex.srpg.util.Global;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class TowerRewardListAdapter extends ArrayAdapter<TowerRewardGetResult> {

    /**
     * Keeps one row's views so recycled rows skip the lookups.
     */
    static class ViewHolder {
        LinearLayout llTowerReward;
        TextView txtRank;
        ImageView imgJem;
        TextView txtJem;
        ImageView imgReward;
        TextView txtReward;
        ImageView imgAttr;
        TextView txtOption;

    }
    private Context context;
    private LayoutInflater inflater;
    private int resourceId;
    private List<TowerRewardGetResult> list;

    public TowerRewardListAdapter(Context context, int resourceId, List<TowerRewardGetResult> list, Integer selectId) {
        super(context, resourceId, list);
        this.resourceId = resourceId;
        this.list = list;
        this.context = context;
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if(convertView == null) {
            holder = new ViewHolder();
            // Inflated without a parent; the list view attaches the returned row.
            convertView = this.inflater.inflate(this.resourceId, null);
            holder.llTowerReward = (LinearLayout)convertView.findViewById(R.id.ll_tower_reward);
            holder.txtRank = CommonUtil.getFontLogoTextView(convertView, R.id.txt_rank);
            holder.imgJem = (ImageView)convertView.findViewById(R.id.img_jem);
            holder.txtJem = CommonUtil.getFontLogoTextView(convertView, R.id.txt_jem);
            holder.imgReward = (ImageView)convertView.findViewById(R.id.img_reward);
            holder.txtReward = CommonUtil.getFontLogoTextView(convertView, R.id.txt_reward);
            holder.imgAttr = (ImageView)convertView.findViewById(R.id.img_attr);
            holder.txtOption = CommonUtil.getFontLogoTextView(convertView, R.id.txt_option);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        TowerRewardGetResult data = this.list.get(position);

        // 背景色
        if (position % 2 == 0) {
            // Even positions (0, 2, 4…) get castle_dialog_back_2 and odd positions get
            // transparent, which stripes the rows; both branches set a color, so a reused row
            // never keeps its old stripe.
            holder.llTowerReward.setBackgroundColor(context.getResources().getColor(R.color.castle_dialog_back_2));
        }
        else {
            holder.llTowerReward.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
        }
        // The attribute icon and the option text are hidden on every bind and shown again only in
        // the unit branch, so an item row or an empty row that reuses a unit row shows neither.
        holder.imgAttr.setVisibility(View.GONE);
        holder.txtOption.setVisibility(View.GONE);

        // 順位
        if (data.rank_from.equals(data.rank_to)) {
            // Equal bounds print a single rank; otherwise both bounds go into the ranking string
            // across two lines, so rank_from "4" and rank_to "10" give "4 -\n 10". A null
            // rank_from throws NullPointerException at equals.
            holder.txtRank.setText(context.getResources().getString(R.string.ranking, data.rank_from));
        }
        else {
            holder.txtRank.setText(context.getResources().getString(R.string.ranking, data.rank_from + " -\n " +  data.rank_to));
        }

        // 宝珠
        if (StringUtils.isNotEmpty((data.jem)) && Integer.parseInt(data.jem) > 0) {
            // Shown only when jem is non-empty and parses to a number above zero; a non-numeric
            // jem throws NumberFormatException. Otherwise the icon and count become INVISIBLE
            // rather than GONE, so they keep their space in the row.
            holder.imgJem.setVisibility(View.VISIBLE);
            holder.txtJem.setVisibility(View.VISIBLE);
            holder.txtJem.setText(data.jem);
        }
        else {
            holder.imgJem.setVisibility(View.INVISIBLE);
            holder.txtJem.setVisibility(View.INVISIBLE);
        }

        // 報酬
        if (StringUtils.isNotEmpty((data.unit_id)) && Integer.parseInt(data.unit_id) > 0) {
            // ユニット
            holder.imgReward.setImageResource(Global.drawableMap.get(String.format("unit_c_%s", String.format("%03d", data.mUnitDto.unitId))).intValue());
            // The icon above is keyed on mUnitDto.unitId, not on the unit_id string tested in the
            // condition, and the name also comes from mUnitDto; a positive unit_id takes priority
            // over any item_id.
            holder.txtReward.setText(data.mUnitDto.name);
            if (StringUtils.isNotEmpty((data.attr)) && Integer.parseInt(data.attr) > 0) {
                holder.imgAttr.setVisibility(View.VISIBLE);
                // Only a positive attr shows the icon, keyed by attr padded to two digits, so "3"
                // gives "unit_attr_03"; otherwise the icon stays GONE from the reset above.
                holder.imgAttr.setImageResource(Global.drawableMap.get(String.format("unit_attr_%s", String.format("%02d", Integer.parseInt(data.attr)))).intValue());
            }
            if (StringUtils.isNotEmpty((data.skill_id)) && !"0".equals(data.skill_id)) {
                // An empty skill_id or "0" leaves the option text hidden; otherwise skill_id is
                // parsed to the integer key used for the skill map lookup.
                holder.txtOption.setVisibility(View.VISIBLE);
                // Only skill_kbn "1" (battle skill map) and "3" (passive skill map) give option
                // text; any other value leaves it empty.
                if ("1".equals(data.skill_kbn)) {
                    holder.txtOption.setText(Global.mBattleSkillDtoMap.get(Integer.parseInt(data.skill_id)).name);
                }
                else if ("3".equals(data.skill_kbn)) {
                    holder.txtOption.setText(Global.mPassiveSkillDtoMap.get(Integer.parseInt(data.skill_id)).name);
                }
                else {
                    holder.txtOption.setText("");
                }
            }
        }
        else if (StringUtils.isNotEmpty((data.item_id)) && Integer.parseInt(data.item_id) > 0) {
            // アイテム
            holder.imgReward.setImageResource(Global.drawableMap.get(String.format("item_%s", String.format("%03d", data.mItemDto.itemId))).intValue());
            // Item rows use "item_" plus mItemDto.itemId padded to three digits, so 12 gives
            // "item_012"; the attribute icon and option text stay hidden.
            holder.txtReward.setText(data.mItemDto.name);
        }
        else {
            // Reached when neither unit_id nor item_id is a positive number; clearing the image
            // and name keeps a reused row from showing the previous reward.
            holder.imgReward.setImageDrawable(null);
            holder.txtReward.setText("");
        }

        return convertView;
    }

}
