/*
 * Binds each shop item to a row showing its name, a skill-name comment, rank, item image, the
 * image of the unit holding it and a new marker. Each row is inflated once, and its child views
 * are cached in a ViewHolder stored as the view's tag. A tap on the unit image pushes a unit list
 * screen that receives the item. A long press reloads the item's unit by its tid through UnitDao
 * and pushes that unit's detail screen.
 */
package com.nordemex.srpg.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordemex.srpg.R;
import com.nordemex.srpg.dao.common.UnitDao;
import com.nordemex.srpg.dto.ItemDto;
import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.dto.entity.TUnitDto;
import com.nordemex.srpg.fragment.UnitDetailFragment;
import com.nordemex.srpg.fragment.UnitListFragment;
import com.nordemex.srpg.util.CommonUtil;
import com.nordemex.srpg.util.DateUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.SoundUtil;
import com.nordemex.srpg.util.UnitUtil;

import java.util.List;

public class ShopEquipListAdapter extends ArrayAdapter<ItemDto> {
  /** レイアウト用の情報を保持するホルダ */
  static class ViewHolder {
    ImageView imgItem;
    TextView  txtName;
    TextView  txtComment;
    TextView  txtRank;
    ImageView imgUnit;
    ImageView imgNew;
  }

  private int resourceId;
  private List<ItemDto> list;
  private LayoutInflater inflater;
  private Context context;
  private Integer selectId;
  /**
   * Created once per adapter and read only by the long-press lookup.
   */
  private UnitDao unitDao;

  public ShopEquipListAdapter(Context context, int resourceId, List<ItemDto> list, Integer selectId) {
    super(context, resourceId, list);
    this.resourceId = resourceId;
    this.list       = list;
    this.context    = context;
    this.selectId   = selectId;
    this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    this.unitDao  = new UnitDao(this.context);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder holder;
    View view = convertView;

    // A null convertView means no recycled row is available, so a row is inflated and its children
    // are looked up once. Otherwise the holder saved in the tag is reused.
    if (view == null) {
      holder = new ViewHolder();
      view = inflater.inflate(resourceId, null);
      holder.txtName    = CommonUtil.getFontLogoTextView(view, R.id.txt_name);
      holder.txtComment = CommonUtil.getFontLogoTextView(view, R.id.txt_comment);
      holder.txtRank    = CommonUtil.getFontCpTextView(view, R.id.txt_rank);
      holder.imgItem    = (ImageView)view.findViewById(R.id.img_item);
      holder.imgUnit    = (ImageView)view.findViewById(R.id.img_unit);
      holder.imgNew     = (ImageView)view.findViewById(R.id.img_new);
      view.setTag(holder);
    }
    else {
      holder = (ViewHolder)view.getTag();
    }

    // Final so the listeners below can capture it. Every bind installs new listeners, so a
    // recycled row always acts on the item it currently shows.
    final ItemDto dto = list.get(position);
    // Entries with no master item keep their slot but are hidden; INVISIBLE, unlike GONE, still
    // takes up space.
    if (dto.mItemDto == null) {
      view.setVisibility(View.INVISIBLE);
    }
    else {
      // Reset on every bind, because a recycled view may have been hidden by an earlier empty
      // entry.
      view.setVisibility(View.VISIBLE);
      holder.txtName.setText(dto.mItemDto.name);
      holder.txtComment.setText(context.getResources().getString(R.string.item_comment, dto.getSkillNameComment()));
      holder.txtRank.setText(dto.mItemDto.rank.toString());
      // The id is padded to three digits, e.g. itemId 7 looks up "item_007".
      holder.imgItem.setImageResource(Global.drawableMap.get("item_" + String.format("%03d", dto.mItemDto.itemId)));
      if (dto.mUnitDto != null) {
        holder.imgUnit.setImageResource(Global.drawableMap.get("unit_c_" + String.format("%03d", dto.mUnitDto.unitId)));
      }
      else {
        // Clearing the image stops a recycled row from showing the previous item's unit.
        holder.imgUnit.setImageDrawable(null);
      }

      holder.imgUnit.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          SoundUtil.button();

          UnitListFragment fragment = new UnitListFragment();
          Bundle bundle = new Bundle();
          bundle.putSerializable("ARG_UNIT_LIST_TYPE", 4);
          bundle.putSerializable("ARG_ITEM", dto);
          fragment.setArguments(bundle);
          Global.baseActivity.nextFragment(fragment);
        }
      });

      holder.imgUnit.setOnLongClickListener(new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
          if (dto.tUnitDto != null) {
            UnitDto condDto = new UnitDto();
            condDto.tUnitDto = new TUnitDto();
            condDto.tUnitDto.tid = dto.tUnitDto.tid;
            // The condition carries only the tid, and the first row of the result is shown.
            UnitDto unitDto = unitDao.selectAllyUnitList(null, false, condDto).get(0);
            unitDto = UnitUtil.setUnitInfo(unitDto, 0, 0);

            UnitDetailFragment fragment = new UnitDetailFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("ARG_UNIT", unitDto);
            fragment.setArguments(bundle);
            Global.baseActivity.nextFragment(fragment);
          }
          // Returning true consumes the long press, so the tap handler does not also fire, even
          // when no unit is attached.
          return true;
        }
      });

      // The marker is set both ways so that a reused row does not keep a stale marker.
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
