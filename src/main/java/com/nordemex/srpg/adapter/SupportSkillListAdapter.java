/*
 * Shows support skills, one row per MSupportSkillDto, with name, range, use count and comment.
 * Rows reuse their child views through a ViewHolder stored as the view's tag.
 */
package com.nordemex.srpg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.nordemex.srpg.R;
import com.nordemex.srpg.dto.entity.MSupportSkillDto;
import com.nordemex.srpg.util.CommonUtil;

import java.util.List;

public class SupportSkillListAdapter extends ArrayAdapter<MSupportSkillDto> {
  /** レイアウト用の情報を保持するホルダ */
  static class ViewHolder {
    TextView txtName;
    TextView txtRange;
    TextView txtUseCnt;
    TextView txtComment;
  }

  /**
   * Passed to the superclass and inflated as the layout of each new row.
   */
  private int textViewResourceId;
  private List<MSupportSkillDto> list;
  private LayoutInflater inflater;
  private Context context;
  private Integer selectId;

  public SupportSkillListAdapter(Context context, int textViewResourceId, List<MSupportSkillDto> list, Integer selectId) {
    super(context, textViewResourceId, list);
    this.textViewResourceId = textViewResourceId;
    this.list               = list;
    this.context            = context;
    this.selectId           = selectId;
    this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder holder;
    View view = convertView;

    // Lookups run only for a freshly inflated row. Recycled rows read the holder from the tag.
    if (view == null) {
      holder = new ViewHolder();
      view = inflater.inflate(textViewResourceId, null);
      holder.txtName = CommonUtil.getFontLogoTextView(view, R.id.txt_name);
      // The two label views go through the same helper as the data views. The results are not kept
      // because the labels get no per-row text.
      CommonUtil.getFontLogoTextView(view, R.id.txt_label_range);
      CommonUtil.getFontLogoTextView(view, R.id.txt_label_use_cnt);
      holder.txtRange   = CommonUtil.getFontLogoTextView(view, R.id.txt_range);
      holder.txtUseCnt  = CommonUtil.getFontLogoTextView(view, R.id.txt_use_cnt);
      holder.txtComment = CommonUtil.getFontLogoTextView(view, R.id.txt_comment);
      view.setTag(holder);
    }
    else {
      holder = (ViewHolder)view.getTag();
    }

    MSupportSkillDto dto = list.get(position);
    holder.txtName.setText(dto.name);
    // A range of 99 is shown as "ALL", and any other value prints its number, e.g. 2 shows "2".
    holder.txtRange.setText((dto.skillRange == 99) ? "ALL" : dto.skillRange .toString());
    // The use count is shown as its plain number.
    holder.txtUseCnt.setText(dto.useCnt.toString());
    holder.txtComment.setText(dto.comment);

    return view;
  }
}
