/*
 * Keeps the views of a unit status panel as public fields: level, experience, attribute icon,
 * movement, HP, the physical and magic attack and defence stats, technique, agility and special.
 */
package com.nordemex.srpg.dto.holder;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class UnitStatusViewHolder {

  public LinearLayout layout;

  public TextView txtUnitLv;
  public TextView txtUnitExp;
  public ImageView imgUnitAttr;
  public TextView txtUnitMove;
  public TextView txtUnitHp;
  public TextView txtUnitPAtk;
  public TextView txtUnitPDef;
  public TextView txtUnitMAtk;
  public TextView txtUnitMDef;
  public TextView txtUnitTec;
  public TextView txtUnitAgi;
  public TextView txtUnitSpecial;

}
