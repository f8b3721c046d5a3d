/*
 * Shows a unit's name and skills in a dialog 90% of the screen wide and lets the player pick one
 * of the five inherit slots. Each slot's click handler toggles its public flag and then calls
 * setInheritCnt, which recounts the flags into inheritCnt and repaints every slot's background, so
 * flags, count and visuals stay in step. Nothing here attaches a listener to btnLearning, so a
 * caller that handles that button reads the selection from the public flags and inheritCnt.
 * Tapping the root outside other clickable views dismisses the dialog.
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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordemex.srpg.R;
import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.helper.UnitDetailHelper;
import com.nordemex.srpg.util.CommonUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.SoundUtil;

/**
 * スキル継承ダイアログ
 *
 */
public class SkillLearningDialog extends Dialog {

	// スキル継承関連
	public boolean inherit1Flg, inherit2Flg, inherit3Flg, inherit4Flg, inherit5Flg;
	/**
	 * Number of true inherit flags, rebuilt from scratch by setInheritCnt; the click handlers
	 * compare it with 1 to decide whether a tap replaces the current pick.
	 */
	public int inheritCnt;
	public Button btnLearning;
	/**
	 * Kept as fields, not locals, because setInheritCnt repaints them from outside setDialog.
	 */
	public TextView txtSkillInherit1, txtSkillInherit2, txtSkillInherit3, txtSkillInherit4, txtSkillInherit5;

	private Context context;

	/**
	 * The whole view is built in the constructor, so the dialog is ready once constructed;
	 * requestWindowFeature inside setDialog has to run before setContentView, which Android
	 * requires.
	 */
	public SkillLearningDialog(Activity activity, UnitDto unitDto) {
		super(activity, R.style.theme_dialog_3);

		this.context = activity.getApplicationContext();

		setDialog(unitDto);
	}

	private void setDialog(UnitDto unitDto) {
		// ウィンドウの大きさ、背景、タイトルをセット
		this.getWindow().setGravity(Gravity.CENTER);
		this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.dlg_skill_learning);

		RelativeLayout root = (RelativeLayout) this.findViewById(R.id.root);
		// Width is 90% of Global.width, e.g. 1080 px gives (int) 972.0 = 972; height follows the
		// content.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (Global.width * 0.90f), FrameLayout.LayoutParams.WRAP_CONTENT);
		root.setLayoutParams(params);
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// タイトルフォント
		CommonUtil.getFontLogoTextView(root, R.id.txt_msg);
		CommonUtil.getFontLogoTextView(root, R.id.txt_skill_label_leader);
		CommonUtil.getFontLogoTextView(root, R.id.txt_skill_label_unique_1);
		CommonUtil.getFontLogoTextView(root, R.id.txt_skill_label_unique_2);
		CommonUtil.getFontLogoTextView(root, R.id.txt_skill_label_inherit_1);
		CommonUtil.getFontLogoTextView(root, R.id.txt_skill_label_inherit_2);
		CommonUtil.getFontLogoTextView(root, R.id.txt_skill_label_inherit_3);
		CommonUtil.getFontLogoTextView(root, R.id.txt_skill_label_inherit_4);
		TextView txtSkillLabelInherit5 = CommonUtil.getFontLogoTextView(root, R.id.txt_skill_label_inherit_5);
		CommonUtil.getFontLogoTextView(root, R.id.txt_skill_label_equip);
		// 値フォント
		TextView txtUnitName = CommonUtil.getFontLogoTextView(root, R.id.txt_unit_name);
		TextView txtSkillLeader = CommonUtil.getFontLogoTextView(root, R.id.txt_skill_leader);
		TextView txtSkillUnique1 = CommonUtil.getFontLogoTextView(root, R.id.txt_skill_unique_1);
		TextView txtSkillUnique2 = CommonUtil.getFontLogoTextView(root, R.id.txt_skill_unique_2);
		txtSkillInherit1 = CommonUtil.getFontLogoTextView(root, R.id.txt_skill_inherit_1);
		txtSkillInherit2 = CommonUtil.getFontLogoTextView(root, R.id.txt_skill_inherit_2);
		txtSkillInherit3 = CommonUtil.getFontLogoTextView(root, R.id.txt_skill_inherit_3);
		txtSkillInherit4 = CommonUtil.getFontLogoTextView(root, R.id.txt_skill_inherit_4);
		txtSkillInherit5 = CommonUtil.getFontLogoTextView(root, R.id.txt_skill_inherit_5);
		TextView txtSkillEquip = CommonUtil.getFontLogoTextView(root, R.id.txt_skill_equip);
		// ボタン取得
		btnLearning = (Button) this.findViewById(R.id.btn_learning);

		// 値設定
		txtUnitName.setText("Lv" + unitDto.tUnitDto.lv.toString() + " " + unitDto.mUnitDto.name);
		UnitDetailHelper.setSkill(txtSkillLeader, unitDto.ldSkillDto);
		UnitDetailHelper.setSkill(txtSkillUnique1, unitDto.oneSkillDto1);
		UnitDetailHelper.setSkill(txtSkillUnique2, unitDto.oneSkillDto2);
		UnitDetailHelper.setSkill(txtSkillInherit1, unitDto.skillDto1);
		UnitDetailHelper.setSkill(txtSkillInherit2, unitDto.skillDto2);
		UnitDetailHelper.setSkill(txtSkillInherit3, unitDto.skillDto3);
		UnitDetailHelper.setSkill(txtSkillInherit4, unitDto.skillDto4);
		// Slot 5 and its label are shown only when the unit record's skillFlg is 1; any other
		// value removes both from the layout with GONE, though setSkill below still fills the
		// hidden text.
		txtSkillInherit5.setVisibility((unitDto.tUnitDto.skillFlg == 1 ? View.VISIBLE : View.GONE));
		txtSkillLabelInherit5.setVisibility(txtSkillInherit5.getVisibility());
		UnitDetailHelper.setSkill(txtSkillInherit5, unitDto.skillDto5);
		UnitDetailHelper.setSkill(txtSkillEquip, unitDto.skillItemDto);

		// スキルのタッチ処理を解除
		txtSkillInherit1.setOnTouchListener(null);
		txtSkillInherit2.setOnTouchListener(null);
		txtSkillInherit3.setOnTouchListener(null);
		txtSkillInherit4.setOnTouchListener(null);
		txtSkillInherit5.setOnTouchListener(null);

		// スキル継承選択
		txtSkillInherit1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundUtil.button();
				// Single-pick rule: if exactly one slot is already picked and it is not this one,
				// all flags are cleared first, so the toggle below moves the pick here, while
				// tapping the picked slot again just unpicks it. E.g. slot 2 picked, tap slot 1:
				// clear, flag 1 becomes true, count stays 1.
				if(inheritCnt == 1 && !inherit1Flg){
					clearSelectFlgInherit();
				}
				inherit1Flg = !inherit1Flg;
				setInheritCnt();
			}
		});
		// Same single-pick toggle as slot 1, applied to slot 2.
		txtSkillInherit2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				SoundUtil.button();
				if(inheritCnt == 1 && !inherit2Flg){
					clearSelectFlgInherit();
				}
				inherit2Flg = !inherit2Flg;
				setInheritCnt();
			}
		});
		txtSkillInherit3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				SoundUtil.button();
				if(inheritCnt == 1 && !inherit3Flg){
					clearSelectFlgInherit();
				}
				inherit3Flg = !inherit3Flg;
				setInheritCnt();
			}
		});
		txtSkillInherit4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				SoundUtil.button();
				if(inheritCnt == 1 && !inherit4Flg){
					clearSelectFlgInherit();
				}
				inherit4Flg = !inherit4Flg;
				setInheritCnt();
			}
		});
		// Works the same as the other slots; while slot 5 is GONE it receives no taps, so its flag
		// cannot be set from here.
		txtSkillInherit5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				SoundUtil.button();
				if(inheritCnt == 1 && !inherit5Flg){
					clearSelectFlgInherit();
				}
				inherit5Flg = !inherit5Flg;
				setInheritCnt();
			}
		});
	}

	// 全スキル継承選択処理クリア
	private void clearSelectFlgInherit(){
		// Resets all five flags and recomputes, so inheritCnt is 0 and every slot shows the
		// unpicked background before the calling handler's toggle runs.
		inherit1Flg = false;
		inherit2Flg = false;
		inherit3Flg = false;
		inherit4Flg = false;
		inherit5Flg = false;
		setInheritCnt();
	}

	// スキル継承選択カウント処理
	private void setInheritCnt(){
		// Counted afresh on each call rather than adjusted, so the count matches the flags even if
		// a caller set the public flags directly; with only the handlers here the result is 0 or
		// 1.
		inheritCnt = 0;

		if(inherit1Flg) inheritCnt++;
		if(inherit2Flg) inheritCnt++;
		if(inherit3Flg) inheritCnt++;
		if(inherit4Flg) inheritCnt++;
		if(inherit5Flg) inheritCnt++;

		// Picked slots get the select_on drawable and the rest the plain color resource; every
		// slot is repainted on each call.
		if(inherit1Flg){
			txtSkillInherit1.setBackgroundResource(R.drawable.back_skill_inherit_select_on);
		}else{
			txtSkillInherit1.setBackgroundResource(R.color.back_skill_inherit_select);
		}
		if(inherit2Flg){
			txtSkillInherit2.setBackgroundResource(R.drawable.back_skill_inherit_select_on);
		}else{
			txtSkillInherit2.setBackgroundResource(R.color.back_skill_inherit_select);
		}
		if(inherit3Flg){
			txtSkillInherit3.setBackgroundResource(R.drawable.back_skill_inherit_select_on);
		}else{
			txtSkillInherit3.setBackgroundResource(R.color.back_skill_inherit_select);
		}
		if(inherit4Flg){
			txtSkillInherit4.setBackgroundResource(R.drawable.back_skill_inherit_select_on);
		}else{
			txtSkillInherit4.setBackgroundResource(R.color.back_skill_inherit_select);
		}
		if(inherit5Flg){
			txtSkillInherit5.setBackgroundResource(R.drawable.back_skill_inherit_select_on);
		}else{
			txtSkillInherit5.setBackgroundResource(R.color.back_skill_inherit_select);
		}
	}
}
