/*
 * Shows a pre-battle preview of an acting unit against its target: current HP, predicted HP after
 * one exchange, and animated portraits of both units. The constructor builds everything through
 * setDialog. It first sets both units' attacked flags, then lets BattleStatusHelper fill the
 * status views, then reads those views' text back to estimate damage. The battle button hands both
 * units to MapPart to start the fight, while a tap elsewhere on the layout only closes the
 * preview. Every close ends in the overridden dismiss, which clears the turn-end flag in
 * Global.battleInfoDto.
 */
package com.nordemex.srpg.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nordemex.srpg.R;
import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.dto.holder.BattleStatusViewHolder;
import com.nordemex.srpg.helper.BattleStatusHelper;
import com.nordemex.srpg.util.CommonUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.ImageUtil;
import com.nordemex.srpg.util.SoundUtil;
import com.nordemex.srpg.util.UnitUtil;
import com.nordemex.srpg.view.battle.MapPart;

public class BattleStartDialog extends Dialog {

	private Context context;

	public Button  btnBattle;

	public BattleStartDialog(Activity activity, UnitDto activeUnitDto, UnitDto targetUnitDto) {
		super(activity,R.style.theme_dialog_3);
		this.context = activity.getApplicationContext();

		this.setDialog(activeUnitDto, targetUnitDto);
	}

	private void setDialog(final UnitDto activeUnitDto, final UnitDto targetUnitDto) {
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Window features must be requested before setContentView, so these two calls must stay in
		// this order.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dlg_battle_start);

		RelativeLayout root = (RelativeLayout)findViewById(R.id.root);
		// Forces the layout to the full width held in Global.width, with height following its
		// content.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Global.width, FrameLayout.LayoutParams.WRAP_CONTENT);
		root.setLayoutParams(params);

		activeUnitDto.attackedFlg       = true;
		// The target's flag takes the result of the counterattack check, so it is false whenever
		// that check fails.
		targetUnitDto.attackedFlg       = UnitUtil.isCounterattackReserveUnit(activeUnitDto, targetUnitDto, true);

		BattleStatusViewHolder battleStatusViewHolder = BattleStatusHelper.getBattleStatusViewHolder(root);
		BattleStatusHelper.setView(battleStatusViewHolder, activeUnitDto, targetUnitDto);

		BattleStatusHelper.setUnitNameView(root, activeUnitDto, targetUnitDto);

		CommonUtil.setFontCpText(root, R.id.txt_enemy_hp, Integer.toString(targetUnitDto.hp));
		CommonUtil.setFontCpText(root, R.id.txt_ally_hp, Integer.toString(activeUnitDto.hp));

		// Damage is derived from the numbers the status views already show, so this must run after
		// setView. For example, attack 12, defence 5 and a visible chase icon give (12 - 5) * 2 =
		// 14. Text that fails to parse leaves the damage at 0.
		int allyDamage = 0;
		try {
			allyDamage  = (Integer.parseInt(battleStatusViewHolder.txtEnemyAtk.getText().toString())
					- Integer.parseInt(battleStatusViewHolder.txtAllyDef.getText().toString()))
					* (battleStatusViewHolder.imgEnemyChase.getVisibility() == View.VISIBLE ? 2 : 1);
		}catch(Exception e) {
			// 無いはず
		}

		// Defence above attack would give negative damage, so it is floored at 0 and the preview
		// never shows a heal.
		if (allyDamage < 0) {
			allyDamage = 0;
		}

		// HP after the exchange is floored at 0: a unit with 10 HP taking 14 damage shows 0, not
		// -4.
		int allyHpAfter = activeUnitDto.hp - allyDamage;
		if (allyHpAfter < 0) {
			allyHpAfter = 0;
		}
		CommonUtil.setFontCpText(root, R.id.txt_ally_hp_after, Integer.toString(allyHpAfter));

		int enemyDamage = 0;
		try {
			enemyDamage  = (Integer.parseInt(battleStatusViewHolder.txtAllyAtk.getText().toString())
					- Integer.parseInt(battleStatusViewHolder.txtEnemyDef.getText().toString()))
					* (battleStatusViewHolder.imgAllyChase.getVisibility() == View.VISIBLE ? 2 : 1);
		}catch(Exception e) {
			// 無いはず
		}

		if (enemyDamage < 0) {
			enemyDamage = 0;
		}

		int enemyHpAfter = targetUnitDto.hp - enemyDamage;
		if (enemyHpAfter < 0) {
			enemyHpAfter = 0;
		}
		CommonUtil.setFontCpText(root, R.id.txt_enemy_hp_after, Integer.toString(enemyHpAfter));

		ImageView imgEnemyUnit = (ImageView)findViewById(R.id.img_enemy_unit);
		ImageView imgAllyUnit  = (ImageView)findViewById(R.id.img_ally_unit);

		// The enemy portrait is mirrored so the two units face each other. Images are looked up by
		// a three-digit zero-padded id, so unit 7 becomes unit_l_007.
		imgEnemyUnit.setImageBitmap(ImageUtil.getImageReverse(Global.baseActivity.getResources(), Global.drawableMap.get("unit_l_" + String.format("%03d", targetUnitDto.mUnitDto.unitId))));
		imgAllyUnit.setImageResource(Global.drawableMap.get("unit_l_" + String.format("%03d", activeUnitDto.mUnitDto.unitId)));

		imgEnemyUnit.startAnimation(AnimationUtils.loadAnimation(Global.baseActivity, R.anim.left_in));
		imgAllyUnit.startAnimation(AnimationUtils.loadAnimation(Global.baseActivity, R.anim.right_in));

		btnBattle = (Button)findViewById(R.id.btn_battle);
		btnBattle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SoundUtil.button();
				MapPart.startBattlePart(activeUnitDto, targetUnitDto);
				BattleStartDialog.this.dismiss();
			}
		});

		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				BattleStartDialog.this.dismiss();
			}
		});
	}

	@Override
	public void dismiss() {
		// This runs on every close path, including the battle button and taps on the root, so
		// actionTurnEndFlg is reset to false whether or not a battle starts.
		super.dismiss();
		Global.battleInfoDto.actionTurnEndFlg = false;
	}
}
