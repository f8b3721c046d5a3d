/*
 * Binds each item to a shop row with its name, plain comment, rank, image and a new marker, with
 * no click handling. Row views are inflated once, and their children are cached in a ViewHolder
 * kept as the view's tag, so recycled rows skip the lookups.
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
import com.nordemex.srpg.dto.ItemDto;
import com.nordemex.srpg.util.CommonUtil;
import com.nordemex.srpg.util.DateUtil;
import com.nordemex.srpg.util.Global;

import java.util.List;

public class ShopItemListAdapter extends ArrayAdapter<ItemDto> {
  /** レイアウト用の情報を保持するホルダ */
  static class ViewHolder {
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

  public ShopItemListAdapter(Context context, int resourceId, List<ItemDto> list, Integer selectId) {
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

    // With no recycled view, a row is inflated and its children are found once. Otherwise the
    // cached holder is read back from the tag.
    if (view == null) {
      holder = new ViewHolder();
      view = inflater.inflate(resourceId, null);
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
    // Entries without master item data stay in place but are INVISIBLE. VISIBLE is restored below,
    // since views are reused.
    if (dto.mItemDto == null) {
      view.setVisibility(View.INVISIBLE);
    }
    else {
      view.setVisibility(View.VISIBLE);
      holder.txtName.setText(dto.mItemDto.name);
      // The stored comment is shown as is, with no skill-name formatting.
      holder.txtComment.setText(dto.mItemDto.comment);
      holder.txtRank.setText(dto.mItemDto.rank.toString());
      // The drawable key pads the id to three digits, e.g. itemId 42 gives "item_042".
      holder.imgItem.setImageResource(Global.drawableMap.get("item_" + String.format("%03d", dto.mItemDto.itemId)));
      // Both branches set the visibility, so a recycled row never keeps the previous item's
      // marker.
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
