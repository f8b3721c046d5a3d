/*
 * Lists support candidates built from each UnitDto's friend data: a name, a power total, the
 * friend points the choice grants and the unit image. Child views are cached in a ViewHolder held
 * as the view's tag. Entries with no friend data get no values bound.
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
import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.util.CommonUtil;
import com.nordemex.srpg.util.Global;

import java.util.List;

public class SupportUnitListAdapter extends ArrayAdapter<UnitDto> {
  /** レイアウト用の情報を保持するホルダ */
  static class ViewHolder {
    ImageView imgUnit;
    TextView  txtName;
    TextView  txtPower;
    TextView  txtSupportPoint;
  }

  private int resourceId;
  private List<UnitDto> list;
  private LayoutInflater inflater;
  private Context context;
  private Integer selectId;

  public SupportUnitListAdapter(Context context, int resourceId, List<UnitDto> list, Integer selectId) {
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

    // Only a new row is inflated and searched for its children. Reused rows take the holder from
    // the tag.
    if (view == null) {
      holder = new ViewHolder();
      view = inflater.inflate(resourceId, null);
      holder.txtName         = CommonUtil.getFontLogoTextView(view, R.id.txt_name);
      holder.txtPower        = CommonUtil.getFontLogoTextView(view, R.id.txt_power);
      holder.txtSupportPoint = CommonUtil.getFontLogoTextView(view, R.id.txt_support_point);
      holder.imgUnit         = (ImageView)view.findViewById(R.id.img_unit);
      view.setTag(holder);
    }
    else {
      holder = (ViewHolder)view.getTag();
    }

    UnitDto dto = list.get(position);
    // Every field below comes from tFriendDto, so the whole bind depends on it being present.
    if (dto.tFriendDto != null) {
      holder.txtName.setText(dto.tFriendDto.name);
      // Power is the sum of seven stats, e.g. hp 100, pAtk 20, mAtk 10, pDef 15, mDef 12, tec 8
      // and agi 5 give the power label followed by " 170". The leading + is unary and leaves the
      // sum unchanged.
      holder.txtPower.setText(context.getResources().getString(R.string.power) + " " + String.valueOf(
          + dto.tFriendDto.hp + dto.tFriendDto.pAtk + dto.tFriendDto.mAtk
          + dto.tFriendDto.pDef + dto.tFriendDto.mDef + dto.tFriendDto.tec + dto.tFriendDto.agi));
      // Friends and others earn different FP amounts. Both are read from Global.versionGetResult,
      // which has to be loaded before rows are bound.
      if (dto.friendFlg) {
        holder.txtSupportPoint.setText("FP +" + Global.versionGetResult.friend_fp);
      }
      else {
        holder.txtSupportPoint.setText("FP +" + Global.versionGetResult.support_fp);
      }
      // The unit id is padded to three digits, e.g. 12 looks up "unit_c_012".
      holder.imgUnit.setImageResource(Global.drawableMap.get("unit_c_" + String.format("%03d", dto.tFriendDto.unitId)));
    }

    return view;
  }
}
