/*
 * Binds a list of ranking users to list rows, one row per User, showing the unit icon, rank, name,
 * KO, turn, max damage and total damage values. getView recycles rows with the ViewHolder pattern.
 * It inflates the row layout and looks up its views only when no reusable view is passed in,
 * stores them as the view's tag, and reads them back on later calls. The icon comes from the
 * shared Global.drawableMap, under a key built from the user's unit id.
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

public class Tower1RankingListAdapter extends ArrayAdapter<User> {

    /**
     * Caches a row's child views so a recycled row skips the lookups; getView sets text only on
     * the value fields, so the title fields keep what the layout and font helper gave them.
     */
    static class ViewHolder {
        TextView txtInfoRankTitle;
        TextView txtInfoRank;
        TextView txtName;
        TextView txtInfoKoTitle;
        TextView txtInfoKo;
        TextView txtInfoTurnTitle;
        TextView txtInfoTurn;
        TextView txtInfoMaxDmgTitle;
        TextView txtInfoMaxDmg;
        TextView txtInfoTotalDmgTitle;
        TextView txtInfoTotalDmg;
        ImageView imgUnit;
    }

    private Context context;
    private LayoutInflater inflater;
    private int resourceId;
    private List<User> list;
    private Integer selectId;

    public Tower1RankingListAdapter(Context context, int resourceId, List<User> list, Integer selectId) {
        super(context, resourceId, list);
        this.resourceId = resourceId;
        this.list = list;
        this.context = context;
        this.selectId = selectId;
        // Obtained once from the context and reused for every row that getView inflates.
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if(convertView == null) {
            holder = new ViewHolder();
            // Inflated without a parent; the list view attaches the returned row itself.
            convertView = this.inflater.inflate(this.resourceId, null);
            holder.imgUnit = (ImageView)convertView.findViewById(R.id.img_unit);
            holder.txtInfoRankTitle = CommonUtil.getFontLogoTextView(convertView, R.id.txt_info_rank_title);
            holder.txtInfoRank = CommonUtil.getFontLogoTextView(convertView, R.id.txt_info_rank);
            holder.txtName = CommonUtil.getFontLogoTextView(convertView, R.id.txt_name);
            holder.txtInfoKoTitle = CommonUtil.getFontLogoTextView(convertView, R.id.txt_info_ko_title);
            holder.txtInfoKo = CommonUtil.getFontLogoTextView(convertView, R.id.txt_info_ko);
            holder.txtInfoTurnTitle = CommonUtil.getFontLogoTextView(convertView, R.id.txt_info_turn_title);
            holder.txtInfoTurn = CommonUtil.getFontLogoTextView(convertView, R.id.txt_info_turn);
            holder.txtInfoMaxDmgTitle = CommonUtil.getFontLogoTextView(convertView, R.id.txt_info_max_dmg_title);
            holder.txtInfoMaxDmg = CommonUtil.getFontLogoTextView(convertView, R.id.txt_info_max_dmg);
            holder.txtInfoTotalDmgTitle = CommonUtil.getFontLogoTextView(convertView, R.id.txt_info_total_dmg_title);
            holder.txtInfoTotalDmg = CommonUtil.getFontLogoTextView(convertView, R.id.txt_info_total_dmg);
            // Stored as the tag so the else branch can recover the same holder when this row view
            // is reused for another position.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        User user = this.list.get(position);

        // The key is made by parsing unit_id as an int and zero-padding it to three digits, so "7"
        // gives "unit_c_007"; a non-numeric unit_id makes parseInt throw NumberFormatException.
        holder.imgUnit.setImageResource(Global.drawableMap.get(String.format("unit_c_%s", String.format("%03d", Integer.parseInt(user.unit.unit_id)))).intValue());
        // Every value field is overwritten on each call, since a recycled row still shows the
        // previous user's values until they are replaced.
        holder.txtInfoRank.setText(user.rank);
        holder.txtName.setText(user.name);
        holder.txtInfoKo.setText(user.ko);
        holder.txtInfoTurn.setText(user.turn);
        holder.txtInfoMaxDmg.setText(user.max_dmg);
        holder.txtInfoTotalDmg.setText(user.total_dmg);

        return convertView;
    }

}
