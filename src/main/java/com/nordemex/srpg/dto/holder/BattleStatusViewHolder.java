/*
 * Groups the views of a battle status panel as public fields. The texts cover hit, attack,
 * critical and defence, and the icons cover chase, skill type, status and unit shadow, with one
 * set for the ally side and one for the enemy side.
 */
package com.nordemex.srpg.dto.holder;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BattleStatusViewHolder {

  /**
   * Fields start null, and nothing here assigns them, so whoever builds the holder must set each
   * view before use.
   */
  public LinearLayout layout;

  public TextView txtAllyHit;
  public TextView txtAllyAtk;
  public TextView txtAllyCrt;
  public TextView txtAllyDef;
  public TextView txtEnemyHit;
  public TextView txtEnemyAtk;
  public TextView txtEnemyCrt;
  public TextView txtEnemyDef;

  public ImageView imgAllyChase;
  public ImageView imgAllySkillType;
  public ImageView imgAllyStatus;
  public ImageView imgAllyUnitShadow;
  public ImageView imgEnemyChase;
  public ImageView imgEnemySkillType;
  public ImageView imgEnemyStatus;
  public ImageView imgEnemyUnitShadow;

}
