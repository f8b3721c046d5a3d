/*
 * Fills a grid with summon results, each a unit or an item. A unit cell shows the unit's image, a
 * fixed level of 1, an attribute background and the rank. Tapping it reloads the unit by its tid
 * through UnitDao and opens a detail dialog. An item cell shows the item image and rank and hides
 * the attribute background. All cells share one dialog reference, so a tap opens a dialog only
 * when none is showing.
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
import com.nordemex.srpg.dao.common.UnitDao;
import com.nordemex.srpg.dialog.UnitDetailDialog;
import com.nordemex.srpg.dto.SummonDto;
import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.dto.entity.TUnitDto;
import com.nordemex.srpg.util.CommonUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.SoundUtil;
import com.nordemex.srpg.util.UnitUtil;

import java.util.List;

public class SummonGridAdapter extends ArrayAdapter<SummonDto> {
  /** ユニット詳細ダイアログ */
  private UnitDetailDialog unitDetailDialog;

  /** レイアウト用の情報を保持するホルダ */
  static class ViewHolder {
    LinearLayout llUnit;
    LinearLayout llAttr;
    ImageView imgUnit;
    TextView txtLv;
    LinearLayout llRank;
    TextView txtRank;
  }

  private int resourceId;
  private List<SummonDto> list;
  private LayoutInflater inflater;
  private Context context;
  /**
   * Created with the adapter and used only when a unit cell is tapped.
   */
  private UnitDao unitDao;

  public SummonGridAdapter(Context context, int resourceId, List<SummonDto> list) {
    super(context, resourceId, list);
    this.resourceId = resourceId;
    this.list       = list;
    this.context    = context;
    this.inflater   = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    this.unitDao    = new UnitDao(context);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder holder;
    View view = convertView;

    // Views are inflated and looked up only for a fresh cell. Recycled cells reuse the holder
    // stored in the tag.
    if (view == null) {
      holder = new ViewHolder();
      view = inflater.inflate(resourceId, null);
      holder.llUnit  = (LinearLayout)view.findViewById(R.id.ll_unit);
      holder.llAttr  = (LinearLayout)view.findViewById(R.id.ll_attr);
      holder.imgUnit = (ImageView)view.findViewById(R.id.img_unit);
      holder.txtLv   = CommonUtil.getFontCpTextView(view, R.id.txt_lv);
      holder.llRank  = (LinearLayout)view.findViewById(R.id.ll_rank);
      holder.txtRank = CommonUtil.getFontCpTextView(view, R.id.txt_rank);
      view.setTag(holder);
    }
    else {
      holder = (ViewHolder)view.getTag();
    }

    final SummonDto dto = list.get(position);
    // A non-null tUnitDto marks a unit result. Otherwise the entry is treated as an item, and its
    // tItemDto must be set.
    if (dto.tUnitDto != null) {
      holder.imgUnit.setImageResource(Global.drawableMap.get("unit_c_" + String.format("%03d", dto.tUnitDto.unitId)));
      holder.txtLv.setText("1");
      // attr is padded to two digits, e.g. attr 3 selects "unit_attr_back_03".
      holder.llAttr.setBackgroundResource(Global.drawableMap.get("unit_attr_back_" + String.format("%02d", dto.tUnitDto.attr)));
      // Restored to VISIBLE because the item branch hides it and cells are recycled.
      holder.llAttr.setVisibility(View.VISIBLE);
      holder.txtRank.setText(dto.rank);

      holder.llUnit.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // A tap while the shared dialog is still showing does nothing, not even the button
          // sound, so dialogs never stack.
          if ((unitDetailDialog == null) || !unitDetailDialog.isShowing()) {
            SoundUtil.button();

            UnitDto unitDto = new UnitDto();
            unitDto.tUnitDto = new TUnitDto();
            unitDto.tUnitDto.tid = dto.tUnitDto.tid;
            List<UnitDto> unitDtoList = unitDao.selectAllyUnitList(null, false, unitDto);
            // The dialog opens only when the tid matches exactly one unit. With zero or several
            // matches the tap plays the sound and nothing else.
            if (unitDtoList.size() == 1) {
              UnitDto _unitDto = unitDtoList.get(0);
              // The dialog is kept in the field so that later taps on any cell can see that it is
              // open.
              unitDetailDialog = new UnitDetailDialog(Global.baseActivity, UnitUtil.setUnitInfo(_unitDto, 0, 0));
              unitDetailDialog.show();
            }
          }
        }
      });
    }
    else {
      holder.imgUnit.setImageResource(Global.drawableMap.get("item_" + String.format("%03d", dto.tItemDto.itemId)));
      // Hidden with GONE so that an item cell drops the attribute background it may have kept as a
      // unit cell.
      holder.llAttr.setVisibility(View.GONE);
      holder.txtRank.setText(dto.rank);
    }

    return view;
  }
}
