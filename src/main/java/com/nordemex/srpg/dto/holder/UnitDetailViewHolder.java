/*
 * Bundles the views of a unit detail screen into public fields: name, cost and lock display, the
 * skill panel with its range, attack, hit and equip texts, the battle stats, and the awaken and
 * return buttons.
 */
package com.nordemex.srpg.dto.holder;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class UnitDetailViewHolder {

  public TextView txtUnitName;
  public TextView txtUnitCost;
  public ImageView imgLock;
  public ImageView imgUnit;
  public LinearLayout llLock;
  public LinearLayout llUnitStatus;
  public ImageView imgSkillType;
  public ImageView imgSkillSp;
  public TextView txtSkillName;
  public TextView txtSkillRange;
  public TextView txtSkillAtk;
  public TextView txtSkillHit;
  public TextView txtSkillEquip;
  /**
   * The five inherited and two unique skill slots are separate numbered fields rather than an
   * array, so each one must be assigned and filled by name.
   */
  public TextView txtSkillInherit1;
  public TextView txtSkillInherit2;
  public TextView txtSkillInherit3;
  public TextView txtSkillInherit4;
  public TextView txtSkillInherit5;
  public TextView txtSkillUnique1;
  public TextView txtSkillUnique2;
  public TextView txtSkillLeader;
  public TextView txtBattleHit;
  public TextView txtBattleAtk;
  public TextView txtBattleCrt;
  public TextView txtBattleAvd;
  public Button btnUnitAwake;
  public Button btnReturn;
}
