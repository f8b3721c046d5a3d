/*
 * Binds sellable items to rows whose background shows each item's selection flag. For kind 1 the
 * comment is a formatted skill-name string; for every other kind it is the stored comment. Child
 * views are cached per row in a ViewHolder held as the view's tag, and rows with no master item
 * are hidden but keep their place.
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
import com.nordemex.srpg.dto.ItemDto;
import com.nordemex.srpg.util.CommonUtil;
import com.nordemex.srpg.util.DateUtil;
import com.nordemex.srpg.util.Global;

import java.util.List;

public class ShopSellListAdapter extends ArrayAdapter<ItemDto> {
  /** レイアウト用の情報を保持するホルダ */
  static class ViewHolder {
    /**
     * Row container; its background marks whether the item is selected.
     */
    LinearLayout llItem;
    ImageView imgItem;
    TextView  txtName;
    TextView  txtComment;
    TextView  txtRank;
    ImageView imgNew;
  }

  private int resourceId;
  private List<ItemDto> list;
  private LayoutInflater inflater;
  private Context context;
  private Integer selectId;

  public ShopSellListAdapter(Context context, int resourceId, List<ItemDto> list, Integer selectId) {
    super(context, resourceId, list);
    this.resourceId = resourceId;
    this.list       = list;
    this.context    = context;
    this.selectId   = selectId;
    this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder holder;
    View view = convertView;

    // A new row is inflated only when there is nothing to recycle. Otherwise the holder comes from
    // the tag.
    if (view == null) {
      holder = new ViewHolder();
      view = inflater.inflate(resourceId, null);
      holder.llItem     = (LinearLayout)view.findViewById(R.id.ll_item);
      holder.txtName    = CommonUtil.getFontLogoTextView(view, R.id.txt_name);
      holder.txtComment = CommonUtil.getFontLogoTextView(view, R.id.txt_comment);
      holder.txtRank    = CommonUtil.getFontCpTextView(view, R.id.txt_rank);
      holder.imgItem    = (ImageView)view.findViewById(R.id.img_item);
      holder.imgNew     = (ImageView)view.findViewById(R.id.img_new);
      view.setTag(holder);
    }
    else {
      holder = (ViewHolder)view.getTag();
    }

    ItemDto dto = list.get(position);
    if (dto.mItemDto == null) {
      view.setVisibility(View.INVISIBLE);
    }
    else {
      view.setVisibility(View.VISIBLE);
      // The flag lives on the item, so the background follows the data across recycling. It
      // changes on screen only when getView runs again for this position.
      if (dto.itemListSelectFlg) {
        holder.llItem.setBackgroundResource(R.drawable.shop_equip_back_on);
      }
      else {
        holder.llItem.setBackgroundResource(R.drawable.shop_equip_back);
      }
      holder.txtName.setText(dto.mItemDto.name);
      // Kind 1 uses the item_comment string with the skill-name comment filled in; any other value
      // shows mItemDto.comment directly.
      if (dto.mItemDto.itemKbn == 1) {
        holder.txtComment.setText(context.getResources().getString(R.string.item_comment, dto.getSkillNameComment()));
      }
      else {
        holder.txtComment.setText(dto.mItemDto.comment);
      }
      holder.txtRank.setText(dto.mItemDto.rank.toString());
      // Three-digit padding, e.g. itemId 5 looks up "item_005".
      holder.imgItem.setImageResource(Global.drawableMap.get("item_" + String.format("%03d", dto.mItemDto.itemId)));
      // Set in both branches so that reused rows drop a stale marker.
      if (DateUtil.isNew(dto.tItemDto.insDate)){
        holder.imgNew.setVisibility(View.VISIBLE);
      }
      else {
        holder.imgNew.setVisibility(View.GONE);
      }
   }
    return view;
  }
}
