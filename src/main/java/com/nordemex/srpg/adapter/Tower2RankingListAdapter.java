/*
 * Binds ranking users to list rows, one row per User, showing the unit icon, rank, name, floor and
 * turn values. getView recycles rows through a ViewHolder kept in the row's tag, inflating and
 * looking up views only when no reusable view is given. The icon is taken from Global.drawableMap
 * under a key derived from the user's unit id.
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
import com.nordemex.srpg.api.response.child.User;
import com.nordemex.srpg.util.CommonUtil;
import com.nordemex.srpg.util.Global;

import java.util.List;

public class Tower2RankingListAdapter extends ArrayAdapter<User> {

    /**
     * Holds the looked-up child views of one row; only the value fields are written in getView,
     * and the title fields stay as inflated.
     */
    static class ViewHolder {
        TextView txtInfoRankTitle;
        TextView txtInfoRank;
        TextView txtName;
        TextView txtInfoFloorTitle;
        TextView txtInfoFloor;
        TextView txtInfoTurnTitle;
        TextView txtInfoTurn;
        ImageView imgUnit;
    }

    private Context context;
    private LayoutInflater inflater;
    private int resourceId;
    private List<User> list;
    private Integer selectId;

    public Tower2RankingListAdapter(Context context, int resourceId, List<User> list, Integer selectId) {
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
            // Inflated without a parent, because the list view attaches the returned row itself.
            convertView = this.inflater.inflate(this.resourceId, null);
            holder.imgUnit = (ImageView)convertView.findViewById(R.id.img_unit);
            holder.txtInfoRankTitle = CommonUtil.getFontLogoTextView(convertView, R.id.txt_info_rank_title);
            holder.txtInfoRank = CommonUtil.getFontLogoTextView(convertView, R.id.txt_info_rank);
            holder.txtName = CommonUtil.getFontLogoTextView(convertView, R.id.txt_name);
            holder.txtInfoFloorTitle = CommonUtil.getFontLogoTextView(convertView, R.id.txt_info_floor_title);
            holder.txtInfoFloor = CommonUtil.getFontLogoTextView(convertView, R.id.txt_info_floor);
            holder.txtInfoTurnTitle = CommonUtil.getFontLogoTextView(convertView, R.id.txt_info_turn_title);
            holder.txtInfoTurn = CommonUtil.getFontLogoTextView(convertView, R.id.txt_info_turn);
            // The tag lets a reused row hand back its holder in the else branch instead of
            // repeating the lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        User user = this.list.get(position);

        // unit_id is parsed and padded to three digits, so "42" becomes "unit_c_042"; a
        // non-numeric id throws NumberFormatException from parseInt.
        holder.imgUnit.setImageResource(Global.drawableMap.get(String.format("unit_c_%s", String.format("%03d", Integer.parseInt(user.unit.unit_id)))).intValue());
        // All value fields are set on every call, so a reused row cannot keep another user's rank,
        // name, floor or turn.
        holder.txtInfoRank.setText(user.rank);
        holder.txtName.setText(user.name);
        holder.txtInfoFloor.setText(user.floor);
        holder.txtInfoTurn.setText(user.turn);

        return convertView;
    }

}
