/*
 * Fills a unit's detail screen and its status block from a UnitDto. The unit can be the player's
 * own, an enemy or a support unit. The two holder builders look each view up once, and
 * setDetailView then writes the name, image, lock, battle figures, active skill, skill slots and
 * status into them and wires the click handlers, so the holders must be built from the inflated
 * view first. setStatusView and setGrowthUp draw two alternate contents into the same status
 * holder, and a tag on the status layout records which one is shown. Colors, strings and drawables
 * come from the shared Global.baseActivity and Global.drawableMap, and the lock toggle writes
 * through TUnitDao and into the UnitDto in memory.
 */
package com.nordemex.srpg.helper;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordemex.srpg.R;
import com.nordemex.srpg.dao.TUnitDao;
import com.nordemex.srpg.dto.SkillDto;
import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.dto.entity.TUnitDto;
import com.nordemex.srpg.dto.holder.UnitDetailViewHolder;
import com.nordemex.srpg.dto.holder.UnitStatusViewHolder;
import com.nordemex.srpg.util.CommonUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.SoundUtil;
import com.nordemex.srpg.util.UnitUtil;

import org.apache.commons.lang.StringUtils;

/**
 * All members are static and keep no state of their own; everything they change lives in the
 * views, the holders and the UnitDto passed in.
 */
public class UnitDetailHelper
{
	/**
	 * ユニットステータスのラベル部を設定する. <br>
	 * 
	 * 
	 * @param view
	 */
	public static void setUnitStatusLabelView(View view)
	{
		// Each call finds one label inside ll_unit_status and hands it to CommonUtil; the returned
		// TextView is not kept, so these twelve calls are made only for what they do to the
		// labels, the special label included.
		LinearLayout layout = (LinearLayout)view.findViewById(R.id.ll_unit_status_label);
		CommonUtil.getFontLogoTextView(layout, R.id.txt_unit_label_lv);
		CommonUtil.getFontLogoTextView(layout, R.id.txt_unit_label_exp);
		CommonUtil.getFontLogoTextView(layout, R.id.txt_unit_label_attr);
		CommonUtil.getFontLogoTextView(layout, R.id.txt_unit_label_hp);
		CommonUtil.getFontLogoTextView(layout, R.id.txt_unit_label_p_atk);
		CommonUtil.getFontLogoTextView(layout, R.id.txt_unit_label_m_atk);
		CommonUtil.getFontLogoTextView(layout, R.id.txt_unit_label_p_def);
		CommonUtil.getFontLogoTextView(layout, R.id.txt_unit_label_m_def);
		CommonUtil.getFontLogoTextView(layout, R.id.txt_unit_label_tec);
		CommonUtil.getFontLogoTextView(layout, R.id.txt_unit_label_agi);
		CommonUtil.getFontLogoTextView(layout, R.id.txt_unit_label_move);
		CommonUtil.getFontLogoTextView(layout, R.id.txt_unit_label_special);
	}

	/**
	 * ユニットステータスのラベル部を設定する(編集用). <br>
	 * 特殊ラベルを非表示にする.
	 * 
	 * @param view
	 */
	public static void setUnitEditStatusLabelView(View view)
	{
		// Handles the same label set as setUnitStatusLabelView, except that the last label is
		// hidden instead of styled.
		LinearLayout layout = (LinearLayout)view.findViewById(R.id.ll_unit_status_label);
		CommonUtil.getFontLogoTextView(layout, R.id.txt_unit_label_lv);
		CommonUtil.getFontLogoTextView(layout, R.id.txt_unit_label_exp);
		CommonUtil.getFontLogoTextView(layout, R.id.txt_unit_label_attr);
		CommonUtil.getFontLogoTextView(layout, R.id.txt_unit_label_hp);
		CommonUtil.getFontLogoTextView(layout, R.id.txt_unit_label_p_atk);
		CommonUtil.getFontLogoTextView(layout, R.id.txt_unit_label_m_atk);
		CommonUtil.getFontLogoTextView(layout, R.id.txt_unit_label_p_def);
		CommonUtil.getFontLogoTextView(layout, R.id.txt_unit_label_m_def);
		CommonUtil.getFontLogoTextView(layout, R.id.txt_unit_label_tec);
		CommonUtil.getFontLogoTextView(layout, R.id.txt_unit_label_agi);
		CommonUtil.getFontLogoTextView(layout, R.id.txt_unit_label_move);
		// GONE rather than INVISIBLE, so the special label takes no space in the row; it is looked
		// up from the whole view, not from ll_unit_status.
		view.findViewById(R.id.txt_unit_label_special).setVisibility(View.GONE);
	}
	
	/**
	 * ユニット詳細のラベルを設定する. <br>
	 * ロゴを設定する.
	 * 
	 * @param view
	 */
	public static void setUnitDetailLabelView(View view)
	{
		// These lookups search the whole view rather than a sub-layout; labels are grouped as
		// battle figures, then active skill figures, then the skill slots in the order
		// setDetailView fills them.
		CommonUtil.getFontLogoTextView(view, R.id.txt_battle_label_atk);
		CommonUtil.getFontLogoTextView(view, R.id.txt_battle_label_crt);
		CommonUtil.getFontLogoTextView(view, R.id.txt_battle_label_hit);
		CommonUtil.getFontLogoTextView(view, R.id.txt_battle_label_avd);
		
		CommonUtil.getFontLogoTextView(view, R.id.txt_skill_label_range);
		CommonUtil.getFontLogoTextView(view, R.id.txt_skill_label_atk);
		CommonUtil.getFontLogoTextView(view, R.id.txt_skill_label_hit);
		
		CommonUtil.getFontLogoTextView(view, R.id.txt_skill_label_leader);
		CommonUtil.getFontLogoTextView(view, R.id.txt_skill_label_unique_1);
		CommonUtil.getFontLogoTextView(view, R.id.txt_skill_label_unique_2);
		CommonUtil.getFontLogoTextView(view, R.id.txt_skill_label_inherit_1);
		CommonUtil.getFontLogoTextView(view, R.id.txt_skill_label_inherit_2);
		CommonUtil.getFontLogoTextView(view, R.id.txt_skill_label_inherit_3);
		CommonUtil.getFontLogoTextView(view, R.id.txt_skill_label_inherit_4);
		CommonUtil.getFontLogoTextView(view, R.id.txt_skill_label_inherit_5);
		CommonUtil.getFontLogoTextView(view, R.id.txt_skill_label_equip);
	}
	
	/**
	 * ユニットステータスホルダを取得する.
	 * 
	 * @param view　フラグメントビュー
	 * @return UnitStatusViewHolder
	 */
	public static UnitStatusViewHolder getUnitStatusViewHolder(View view)
	{
		// Builds a fresh holder on each call; every field except the layout and the attribute
		// image comes from a CommonUtil helper, searched under ll_unit_status.
		UnitStatusViewHolder holder = new UnitStatusViewHolder();
		// The layout is kept in the holder because setStatusView and setGrowthUp search it again
		// for the LV and EXP labels.
		holder.layout = (LinearLayout)view.findViewById(R.id.ll_unit_status);
		holder.txtUnitLv = CommonUtil.getFontCpTextView(holder.layout, R.id.txt_unit_lv);
		holder.txtUnitExp = CommonUtil.getFontCpTextView(holder.layout, R.id.txt_unit_exp);
		holder.imgUnitAttr = (ImageView)holder.layout.findViewById(R.id.img_unit_attr);
		holder.txtUnitHp = CommonUtil.getFontCpTextView(holder.layout, R.id.txt_unit_hp);
		holder.txtUnitPAtk = CommonUtil.getFontCpTextView(holder.layout, R.id.txt_unit_p_atk);
		holder.txtUnitMAtk = CommonUtil.getFontCpTextView(holder.layout, R.id.txt_unit_m_atk);
		holder.txtUnitPDef = CommonUtil.getFontCpTextView(holder.layout, R.id.txt_unit_p_def);
		holder.txtUnitMDef = CommonUtil.getFontCpTextView(holder.layout, R.id.txt_unit_m_def);
		holder.txtUnitTec = CommonUtil.getFontCpTextView(holder.layout, R.id.txt_unit_tec);
		holder.txtUnitAgi = CommonUtil.getFontCpTextView(holder.layout, R.id.txt_unit_agi);
		holder.txtUnitMove = CommonUtil.getFontCpTextView(holder.layout, R.id.txt_unit_move);
		// The special field uses the logo variant, like the labels and skill names, while the
		// numeric fields use getFontCpTextView; it later shows a word or "-" rather than a number.
		holder.txtUnitSpecial = CommonUtil.getFontLogoTextView(holder.layout, R.id.txt_unit_special);
		return holder;
	}
	

	/**
	 * ユニット詳細ホルダを取得する.
	 * 
	 * @param view  フラグメントビュー
	 * @return UnitDetailViewHolder
	 */
	public static UnitDetailViewHolder getUnitDetailViewHolder(View view)
	{
		// Builds a fresh holder on each call, searching the whole view; buttons, images and
		// layouts are plain casts, and text fields go through CommonUtil, with names using the
		// logo variant and numbers the Cp variant.
		UnitDetailViewHolder holder = new UnitDetailViewHolder();
		holder.btnReturn = (Button)view.findViewById(R.id.btn_return);
		holder.btnUnitAwake = (Button)view.findViewById(R.id.btn_unit_awake);
		holder.imgUnit = (ImageView)view.findViewById(R.id.img_unit);
		holder.imgSkillSp = (ImageView)view.findViewById(R.id.img_skill_sp);
		holder.imgSkillType = (ImageView)view.findViewById(R.id.img_skill_type);
		holder.imgLock = (ImageView)view.findViewById(R.id.img_lock);
		holder.llLock = (LinearLayout)view.findViewById(R.id.ll_lock);
		// Found by the same id as UnitStatusViewHolder.layout, so when both holders come from the
		// same view they share this container; setDetailView hangs the status/growth toggle on it.
		holder.llUnitStatus = (LinearLayout)view.findViewById(R.id.ll_unit_status);
		
		holder.txtUnitName = CommonUtil.getFontLogoTextView(view, R.id.txt_unit_name);
		holder.txtUnitCost = CommonUtil.getFontCpTextView(view, R.id.txt_unit_cost);
		
		holder.txtBattleAtk = CommonUtil.getFontCpTextView(view, R.id.txt_battle_atk);
		holder.txtBattleCrt = CommonUtil.getFontCpTextView(view, R.id.txt_battle_crt);
		holder.txtBattleHit = CommonUtil.getFontCpTextView(view, R.id.txt_battle_hit);
		holder.txtBattleAvd = CommonUtil.getFontCpTextView(view, R.id.txt_battle_avd);

		holder.txtSkillName = CommonUtil.getFontLogoTextView(view, R.id.txt_skill_name);
		holder.txtSkillRange = CommonUtil.getFontCpTextView(view, R.id.txt_skill_range);
		holder.txtSkillAtk = CommonUtil.getFontCpTextView(view, R.id.txt_skill_atk);
		holder.txtSkillHit = CommonUtil.getFontCpTextView(view, R.id.txt_skill_hit);
		holder.txtSkillLeader = CommonUtil.getFontLogoTextView(view, R.id.txt_skill_leader);
		holder.txtSkillUnique1 = CommonUtil.getFontLogoTextView(view, R.id.txt_skill_unique_1);
		holder.txtSkillUnique2 = CommonUtil.getFontLogoTextView(view, R.id.txt_skill_unique_2);
		holder.txtSkillInherit1 = CommonUtil.getFontLogoTextView(view, R.id.txt_skill_inherit_1);
		holder.txtSkillInherit2 = CommonUtil.getFontLogoTextView(view, R.id.txt_skill_inherit_2);
		holder.txtSkillInherit3 = CommonUtil.getFontLogoTextView(view, R.id.txt_skill_inherit_3);
		holder.txtSkillInherit4 = CommonUtil.getFontLogoTextView(view, R.id.txt_skill_inherit_4);
		holder.txtSkillInherit5 = CommonUtil.getFontLogoTextView(view, R.id.txt_skill_inherit_5);
		holder.txtSkillEquip = CommonUtil.getFontLogoTextView(view, R.id.txt_skill_equip);
		return holder;
	}
	
	/**
	 * ユニット詳細を設定する.
	 * 
	 * @param view  フラグメントビュー
	 * @param statusHolder ユニットステータスホルダ
	 * @param detailHolder ユニット詳細ホルダ
	 * @param unitDto ユニット
	 */
	public static void setDetailDialog(final View view, final UnitStatusViewHolder statusHolder, final UnitDetailViewHolder detailHolder, final UnitDto unitDto)
	{
		//ユニット詳細を設定する
		setDetailView(view, statusHolder, detailHolder, unitDto);
		
		//戻るボタンを非表示にする
		detailHolder.btnReturn.setVisibility(View.INVISIBLE);

		//覚醒ボタンを非表示にする.
		detailHolder.btnUnitAwake.setVisibility(View.GONE);
	}
	
	/**
	 * ユニット詳細を設定する.
	 * 
	 * @param view  フラグメントビュー
	 * @param statusHolder ユニットステータスホルダ
	 * @param detailHolder ユニット詳細ホルダ
	 * @param unitDto ユニット
	 */
	public static void setDetailView(final View view, final UnitStatusViewHolder statusHolder, final UnitDetailViewHolder detailHolder, final UnitDto unitDto)
	{
		//加算値変更色
		int intUpTextColor = Global.baseActivity.getResources().getColor(R.color.battle_status_up);
		
		//ユニット名
		detailHolder.txtUnitName.setText(unitDto.enemyFlg && StringUtils.isNotEmpty(unitDto.mDeployDto.name) ? unitDto.mDeployDto.name : unitDto.mUnitDto.name);
		
		//ユニット画像を設定
		detailHolder.imgUnit.setImageResource(Global.drawableMap.get("unit_c_" + String.format("%03d", unitDto.mUnitDto.unitId)));

		//コスト
		detailHolder.txtUnitCost.setText(unitDto.mUnitDto.cost.toString());
		
		//敵ユニットもしくはサポートユニットの場合、非表示
		if (unitDto.enemyFlg 
				|| unitDto.supportUnitFlg)
		{
			// Enemy and support units get no lock control: the row is removed and no click handler
			// is set. The else branch reads unitDto.tUnitDto, so own units must carry it. A
			// lockFlg of 0 shows the open icon, and any other value shows the closed one.
			detailHolder.llLock.setVisibility(View.GONE);
		}
		else
		{
			//ロック
			detailHolder.imgLock.setImageResource(unitDto.tUnitDto.lockFlg == 0 ? R.drawable.unit_lock_off : R.drawable.unit_lock_on);
			//ロックアイコンを描画
			detailHolder.llLock.setVisibility(View.VISIBLE);
			// Captures view, unitDto and detailHolder, so each tap acts on the unit bound when
			// this listener was set; setting a listener on llLock again replaces this one.
			detailHolder.llLock.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					// 効果音再生
					SoundUtil.button();
					
					// A new TUnitDao is constructed on every tap with the fragment view's context.
					TUnitDao tUnitDao = new TUnitDao(view.getContext());
					
					// Only tid and lockFlg are filled in on this fresh TUnitDto before it is
					// passed to update.
					TUnitDto tUnitDto = new TUnitDto();
					tUnitDto.tid = unitDto.tUnitDto.tid;
					// Flips the flag: 0 becomes 1 and any nonzero value becomes 0, so a stored 2
					// also unlocks. The new value is written through TUnitDao first and then
					// copied into unitDto.tUnitDto, so the next tap flips from the saved state and
					// the icon redraw reads it.
					tUnitDto.lockFlg = unitDto.tUnitDto.lockFlg == 0 ? 1 : 0;
					
					//ロックフラグを更新
					tUnitDao.update(null, tUnitDto);
					
					//ロックフラグを更新
					unitDto.tUnitDto.lockFlg = tUnitDto.lockFlg;
					
					//ロックを再描画
					detailHolder.imgLock.setImageResource(unitDto.tUnitDto.lockFlg == 0 ? R.drawable.unit_lock_off : R.drawable.unit_lock_on);
				}
			});
		}
		
		//アタック
		detailHolder.txtBattleAtk.setText(Integer.toString(UnitUtil.getBattleAtk(unitDto)));
		// The attack figure takes the up color when either the physical or the magic bonus is
		// positive, and stays white only when both are zero or negative. Example: pAtkUp -3 with
		// mAtkUp 0 gives white, so a negative bonus alone is not marked here.
		if (unitDto.pAtkUp <=0 && unitDto.mAtkUp <=0)
		{
			detailHolder.txtBattleAtk.setTextColor(Color.WHITE);
		}
		else
		{
			detailHolder.txtBattleAtk.setTextColor(intUpTextColor);
		}
		
		//クリティカル
		int crt = unitDto.crt + unitDto.crtUp;
		// The critical rate is clamped to 0..100 after adding the bonus. crt 95 with crtUp 10
		// gives 105, shown as 100; crt 5 with crtUp -20 shows 0.
		if (crt > 100) 
		{
			crt = 100;
		}
		if (crt < 0) 
		{
			crt = 0;
		}
		detailHolder.txtBattleCrt.setText(Integer.toString(crt));
		// The color depends only on the sign of the bonus, not on whether clamping happened, so a
		// positive bonus on a capped rate is still colored.
		if (unitDto.crtUp > 0) 
		{
			detailHolder.txtBattleCrt.setTextColor(intUpTextColor);
		}
		else
		{
			detailHolder.txtBattleCrt.setTextColor(Color.WHITE);
		}
			
		
		//命中率
		detailHolder.txtBattleHit.setText(Integer.toString(unitDto.hit + unitDto.hitUp));
		// The hit rate is the plain sum of base and bonus with no clamp, unlike the critical rate;
		// only a positive bonus colors it.
		if (unitDto.hitUp > 0) 
		{
			detailHolder.txtBattleHit.setTextColor(intUpTextColor);
		}
		else
		{
			detailHolder.txtBattleHit.setTextColor(Color.WHITE);
		}
			
		//回避率
		detailHolder.txtBattleAvd.setText(Integer.toString(unitDto.avd + unitDto.avdUp));
		// Avoid follows the same rule as hit: a plain sum, with the up color only for a positive
		// bonus.
		if (unitDto.avdUp > 0) 
		{
			detailHolder.txtBattleAvd.setTextColor(intUpTextColor);
		}
		else
		{
			detailHolder.txtBattleAvd.setTextColor(Color.WHITE);
		}
			
		//スキル
		detailHolder.imgSkillSp.setVisibility(unitDto.mUnitDto.aSkillSp == 0 ? View.GONE : View.VISIBLE);
		// The skill type picks its icon by a two-digit key, e.g. aSkillType 2 looks up
		// "unit_skill_type_02", and that key must exist in Global.drawableMap. An aSkillSp of 0
		// removes the special-skill marker, and any other value shows it.
		detailHolder.imgSkillType.setImageResource(Global.drawableMap.get("unit_skill_type_" + String.format("%02d", unitDto.mUnitDto.aSkillType)));
		// tUnitDto may be null here, as these checks allow; with transCnt 2 the name reads as the
		// skill name followed by " +2".
		if (unitDto.tUnitDto != null
				&& unitDto.tUnitDto.transCnt > 0)
		{
			detailHolder.txtSkillName.setText(unitDto.mUnitDto.aSkillName + " +" + unitDto.tUnitDto.transCnt);
		}
		else
		{
			detailHolder.txtSkillName.setText(unitDto.mUnitDto.aSkillName);
		}
		// The range shows the from and to values joined by " - ", e.g. 1 and 3 give "1 - 3".
		detailHolder.txtSkillRange.setText(unitDto.mUnitDto.aSkillFrom + " - " + unitDto.mUnitDto.aSkillTo);
		// Both bonuses stay 0 when there is no tUnitDto.
		int transAtk = 0;
		int transHit = 0;
		if (unitDto.tUnitDto != null)
		{
			// transCnt is capped at 10 for these bonuses. Attack gains 1 per count and hit gains
			// 5, so transCnt 3 adds 3 and 15, while transCnt 13 adds only 10 and 50. The skill
			// name above still shows the uncapped count.
			transAtk = unitDto.tUnitDto.transCnt > 10 ? 10 : unitDto.tUnitDto.transCnt;
			transHit = (unitDto.tUnitDto.transCnt > 10 ? 10 : unitDto.tUnitDto.transCnt) * 5;
		}
		// The base skill figures come from the master record, and the capped bonuses are added on
		// top.
		detailHolder.txtSkillAtk.setText(Integer.toString(unitDto.mUnitDto.aSkillAtk + transAtk));
		detailHolder.txtSkillHit.setText(Integer.toString(unitDto.mUnitDto.aSkillHit + transHit));
		
		//リーダースキル
		setSkill(detailHolder.txtSkillLeader, unitDto.ldSkillDto);
		//固有スキル1
		setSkill(detailHolder.txtSkillUnique1, unitDto.oneSkillDto1);
		//固有スキル2
		setSkill(detailHolder.txtSkillUnique2, unitDto.oneSkillDto2);
		//継承スキル1
		setSkill(detailHolder.txtSkillInherit1, unitDto.skillDto1);
		//継承スキル2
		setSkill(detailHolder.txtSkillInherit2, unitDto.skillDto2);
		//継承スキル3
		setSkill(detailHolder.txtSkillInherit3, unitDto.skillDto3);
		//継承スキル4
		setSkill(detailHolder.txtSkillInherit4, unitDto.skillDto4);
		//継承スキル5
		setSkill(detailHolder.txtSkillInherit5, unitDto.skillDto5);
		//装備アイテムスキル
		setSkill(detailHolder.txtSkillEquip, unitDto.skillItemDto);

		//ユニットステータス
		setStatusView(statusHolder, unitDto, true);
		
		//継承スキル
		if (unitDto.tUnitDto != null 
				&& unitDto.tUnitDto.skillFlg == 0)
		{
			// Runs after setSkill has filled the fifth inherit slot, so only its text is replaced
			// by the not-released string; the color and touch handling that setSkill set stay in
			// place. If this ran before the setSkill calls, setSkill would overwrite it.
			detailHolder.txtSkillInherit5.setText(Global.baseActivity.getResources().getString(R.string.not_release));
		}
		
		//フレンド以外のサポートユニットは継承スキルの背景を分ける
		if (!unitDto.friendFlg
				&& unitDto.supportUnitFlg)
		{
			// Non-friend support units get a different background on all five inherit slots, and
			// every other unit, friend supports included, gets the other one. Both branches set
			// all five slots, so a view bound again for another unit never keeps the previous
			// background.
			detailHolder.txtSkillInherit1.setBackgroundResource(R.drawable.unit_back_06);
			detailHolder.txtSkillInherit2.setBackgroundResource(R.drawable.unit_back_06);
			detailHolder.txtSkillInherit3.setBackgroundResource(R.drawable.unit_back_06);
			detailHolder.txtSkillInherit4.setBackgroundResource(R.drawable.unit_back_06);
			detailHolder.txtSkillInherit5.setBackgroundResource(R.drawable.unit_back_06);
		}
		else
		{
			detailHolder.txtSkillInherit1.setBackgroundResource(R.drawable.unit_back_05);
			detailHolder.txtSkillInherit2.setBackgroundResource(R.drawable.unit_back_05);
			detailHolder.txtSkillInherit3.setBackgroundResource(R.drawable.unit_back_05);
			detailHolder.txtSkillInherit4.setBackgroundResource(R.drawable.unit_back_05);
			detailHolder.txtSkillInherit5.setBackgroundResource(R.drawable.unit_back_05);
		}
		
		//ステータスと成長率の表示切替
		detailHolder.llUnitStatus.setTag("1");
		detailHolder.llUnitStatus.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// 効果音再生
				SoundUtil.button();
				
				// Each tap swaps the block. With tag "1" it draws the growth rates and sets "2";
				// with any other tag it redraws the stats with bonuses and sets "1".
				if ("1".equals((String)detailHolder.llUnitStatus.getTag()))
				{
					//成長率を設定
					setGrowthUp(statusHolder, unitDto);
					detailHolder.llUnitStatus.setTag("2");
				}
				else
				{
					//ステータスを再描画
					setStatusView(statusHolder, unitDto, true);
					detailHolder.llUnitStatus.setTag("1");
				}
			}
		});
		
		//戻るボタン
		detailHolder.btnReturn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// 効果音再生
				SoundUtil.button();

				// setDetailDialog makes this button invisible after setDetailView returns, so in
				// that form the listener is set but the button cannot be tapped.
				Global.baseActivity.backFragment();
			}
		});
	}
	
	/**
	 * スキルを設定する
	 * 
	 * @param textView
	 * @param skillDto
	 */
	public static void setSkill(TextView textView, SkillDto skillDto)
	{
		// Each slot is reset in full whether the skill is empty or not, so a view bound again for
		// a different unit does not keep an old name or color.
		if (skillDto == null)
		{
			textView.setText("-");
			textView.setTextColor(Global.baseActivity.getResources().getColor(R.color.skill_passive));
			// For an empty slot the listener returns true, consuming every touch so that nothing
			// reacts. A View holds one touch listener, so this replaces whatever an earlier
			// binding set on the slot.
			textView.setOnTouchListener(new View.OnTouchListener()
			{
				public boolean onTouch(View v, MotionEvent event)
				{
					return true;
				}
			});
		}
		else
		{
			textView.setText(skillDto.getSkillName());
			textView.setTextColor(getSkillColor(skillDto));
			SkillDetailHelper.touchPopup(Global.baseActivity, textView, skillDto);
		}
	}
	
	/**
	 * 継承スキルを設定する
	 * 
	 * @param textView
	 * @param skillDto
	 */
	public static void setInheritSkill(TextView textView, SkillDto skillDto)
	{
		// Follows the same text and color rules as setSkill, but sets no touch handling, so any
		// listener already on the view is left as it is.
		if (skillDto == null)
		{
			textView.setText("-");
			textView.setTextColor(Global.baseActivity.getResources().getColor(R.color.skill_passive));
		}
		else
		{
			textView.setText(skillDto.getSkillName());
			textView.setTextColor(getSkillColor(skillDto));
		}
	}
	
	/**
	 * スキルの色を取得する.
	 * 
	 * @param skillDto スキル
	 * @return スキルの色
	 */
	public static int getSkillColor(SkillDto skillDto)
	{
		// Maps skillKbn to a color resource: 1 is active, 2 is support and 3 is passive, and only
		// these three kinds have a color here. The resource is resolved through the shared base
		// activity.
		int colorId = 0;
		switch (skillDto.skillKbn)
		{
			case 1:
				//アクティブ
				colorId = R.color.skill_active;
				break;
			case 2:
				//サポート
				colorId = R.color.skill_support;
				break;
			case 3:
				//パッシブ
				colorId = R.color.skill_passive;
				break;
		}
		return Global.baseActivity.getResources().getColor(colorId);
	}
	
	/**
	 * ユニットステータスを設定する.
	 * 
	 * @param holder ユニットステータス
	 * @param unitDto ユニット
	 * @param isUp true : 加算値表示有,false: 加算値表示無
	 */
	public static void setStatusView(UnitStatusViewHolder holder, UnitDto unitDto, boolean isUp)
	{
		//加算値変更色
		int intUpTextColor = Global.baseActivity.getResources().getColor(R.color.battle_status_up);
		//減算値変更色
		int intDownTextColor = Global.baseActivity.getResources().getColor(R.color.battle_status_down);
		//限界値色
		int intMaxTextColor = Global.baseActivity.getResources().getColor(R.color.lvup);
		
		//LV
		TextView txtUnitLabelLv = (TextView) holder.layout.findViewById(R.id.txt_unit_label_lv);
		//EXP
		TextView txtUnitLabelExp = (TextView) holder.layout.findViewById(R.id.txt_unit_label_exp);
		
		// setGrowthUp rewrites these two labels to "MAX" and the trans string, so redrawing the
		// stats must put "LV" and "EXP" back. The lookups can return null when the layout does not
		// hold these labels, and the null checks skip them in that case.
		if (txtUnitLabelLv != null)
		{
			txtUnitLabelLv.setText("LV");
		}
		
		if (txtUnitLabelExp != null)
		{
			txtUnitLabelExp.setText("EXP");
		}
		
		// Enemy and support units show "-" for EXP. Other units read tUnitDto.exp and need both
		// tUnitDto and exp to be non-null; for example, exp 45 shows "45%".
		if (unitDto.enemyFlg 
				|| unitDto.supportUnitFlg)
		{
			holder.txtUnitExp.setText("-");
		}
		else
		{
			holder.txtUnitExp.setText(unitDto.tUnitDto.exp.toString() + "%");
		}
		
		//レベル
		holder.txtUnitLv.setText(Integer.toString(unitDto.lv));
		
		//属性
		holder.imgUnitAttr.setImageResource(Global.drawableMap.get("unit_attr_" + String.format("%02d", unitDto.attr)));
		
		//HP
		holder.txtUnitHp.setText(Integer.toString(unitDto.hp));
		// HP takes the max color when the stored tUnitDto.hp has reached the master maxHp, and a
		// null tUnitDto or null hp gives white. The comparison uses the stored stat while the text
		// shows unitDto.hp, and HP never shows a bonus.
		if (unitDto.tUnitDto != null
				&& unitDto.tUnitDto.hp != null 
				&& unitDto.tUnitDto.hp >= unitDto.mUnitDto.maxHp)
		{
			holder.txtUnitHp.setTextColor(intMaxTextColor);
		}
		else
		{
			holder.txtUnitHp.setTextColor(Color.WHITE);
		}
		
		//物理攻撃
		if (unitDto.mUnitDto.aSkillType == 2)
		{
			// aSkillType 2 hides physical attack as "-", and type 1 further down hides magic
			// attack the same way; other types show both.
			holder.txtUnitPAtk.setText("-");
			holder.txtUnitPAtk.setTextColor(Color.WHITE);
		}
		else
		{
			// With isUp set and a nonzero bonus, the sum is shown: pAtk 40 with pAtkUp 5 shows 45
			// in the up color, and with pAtkUp -5 shows 35 in the down color. Otherwise the base
			// is shown, in the max color if the stored stat has reached its master cap and in
			// white if not.
			if (isUp && unitDto.pAtkUp != 0)
			{
				holder.txtUnitPAtk.setText(Integer.toString(unitDto.pAtk + unitDto.pAtkUp));
				holder.txtUnitPAtk.setTextColor(unitDto.pAtkUp > 0 ? intUpTextColor : intDownTextColor);
			}
			else
			{
				holder.txtUnitPAtk.setText(Integer.toString(unitDto.pAtk));
				// A null tUnitDto or a null stored value counts as not having reached the cap.
				if (unitDto.tUnitDto != null
						&& unitDto.tUnitDto.pAtk != null 
						&& unitDto.tUnitDto.pAtk >= unitDto.mUnitDto.maxPAtk)
				{
					holder.txtUnitPAtk.setTextColor(intMaxTextColor);
				}
				else
				{
					holder.txtUnitPAtk.setTextColor(Color.WHITE);
				}
			}
		}
		
		//魔法攻撃
		if (unitDto.mUnitDto.aSkillType == 1)
		{
			// Magic attack mirrors physical attack, but it is hidden for aSkillType 1.
			holder.txtUnitMAtk.setText("-");
			holder.txtUnitMAtk.setTextColor(Color.WHITE);
		}
		else
		{
			// A nonzero bonus takes priority over the cap color, so a capped stat with a bonus
			// shows the up or down color instead.
			if (isUp && unitDto.mAtkUp != 0)
			{
				holder.txtUnitMAtk.setText(Integer.toString(unitDto.mAtk + unitDto.mAtkUp));
				holder.txtUnitMAtk.setTextColor(unitDto.mAtkUp > 0 ? intUpTextColor : intDownTextColor);
			}
			else
			{
				holder.txtUnitMAtk.setText(Integer.toString(unitDto.mAtk));
				if (unitDto.tUnitDto != null
						&& unitDto.tUnitDto.mAtk != null 
						&& unitDto.tUnitDto.mAtk >= unitDto.mUnitDto.maxMAtk)
				{
					holder.txtUnitMAtk.setTextColor(intMaxTextColor);
				}
				else
				{
					holder.txtUnitMAtk.setTextColor(Color.WHITE);
				}
			}
		}
		
		//物理防御
		if (isUp && unitDto.pDefUp != 0)
		{
			// Physical defense, magic defense, technique and agility follow the same three-way
			// rule as attack, without the skill-type check.
			holder.txtUnitPDef.setText(Integer.toString(unitDto.pDef + unitDto.pDefUp));
			holder.txtUnitPDef.setTextColor(unitDto.pDefUp > 0 ? intUpTextColor : intDownTextColor);
		}
		else
		{
			holder.txtUnitPDef.setText(Integer.toString(unitDto.pDef));
			if (unitDto.tUnitDto != null
					&& unitDto.tUnitDto.pDef != null 
					&& unitDto.tUnitDto.pDef >= unitDto.mUnitDto.maxPDef)
			{
				holder.txtUnitPDef.setTextColor(intMaxTextColor);
			}
			else
			{
				holder.txtUnitPDef.setTextColor(Color.WHITE);
			}
		}
		
		//魔法防御
		if (isUp && unitDto.mDefUp != 0)
		{
			holder.txtUnitMDef.setText(Integer.toString(unitDto.mDef + unitDto.mDefUp));
			holder.txtUnitMDef.setTextColor(unitDto.mDefUp > 0 ? intUpTextColor : intDownTextColor);
		}
		else
		{
			holder.txtUnitMDef.setText(Integer.toString(unitDto.mDef));
			if (unitDto.tUnitDto != null
					&& unitDto.tUnitDto.mDef != null 
					&& unitDto.tUnitDto.mDef >= unitDto.mUnitDto.maxMDef)
			{
				holder.txtUnitMDef.setTextColor(intMaxTextColor);
			}
			else
			{
				holder.txtUnitMDef.setTextColor(Color.WHITE);
			}
		}
		
		//テクニック
		if (isUp && unitDto.tecUp != 0)
		{
			holder.txtUnitTec.setText(Integer.toString(unitDto.tec + unitDto.tecUp));
			holder.txtUnitTec.setTextColor(unitDto.tecUp > 0 ? intUpTextColor : intDownTextColor);
		}
		else
		{
			holder.txtUnitTec.setText(Integer.toString(unitDto.tec));
			if (unitDto.tUnitDto != null
					&& unitDto.tUnitDto.tec != null 
					&& unitDto.tUnitDto.tec >= unitDto.mUnitDto.maxTec)
			{
				holder.txtUnitTec.setTextColor(intMaxTextColor);
			}
			else
			{
				holder.txtUnitTec.setTextColor(Color.WHITE);
			}
		}
		
		//アジリティ
		if (isUp && unitDto.agiUp != 0)
		{
			holder.txtUnitAgi.setText(Integer.toString(unitDto.agi + unitDto.agiUp));
			holder.txtUnitAgi.setTextColor(unitDto.agiUp > 0 ? intUpTextColor : intDownTextColor);
		}
		else
		{
			holder.txtUnitAgi.setText(Integer.toString(unitDto.agi));
			if (unitDto.tUnitDto != null
					&& unitDto.tUnitDto.agi != null 
					&& unitDto.tUnitDto.agi >= unitDto.mUnitDto.maxAgi)
			{
				holder.txtUnitAgi.setTextColor(intMaxTextColor);
			}
			else
			{
				holder.txtUnitAgi.setTextColor(Color.WHITE);
			}
		}
		
		//移動
		holder.txtUnitMove.setText(Integer.toString(unitDto.move));
		
		//特殊
		if (unitDto.mUnitDto.flyFlg == 1)
		{
			// Flying wins over underwater, so a unit with both flags at 1 shows only the fly text;
			// when neither flag is 1, "-" is shown.
			holder.txtUnitSpecial.setText(Global.baseActivity.getResources().getString(R.string.fly));
		}
		else if (unitDto.mUnitDto.waterFlg == 1)
		{
			holder.txtUnitSpecial.setText(Global.baseActivity.getResources().getString(R.string.under_water));
		}
		else 
		{
			holder.txtUnitSpecial.setText("-");
		}
	}
	
	/**
	 * 成長率を設定する.
	 * @param holder ユニットステータス
	 * @param unitDto ユニット
	 */
	public static void setGrowthUp(UnitStatusViewHolder holder, UnitDto unitDto)
	{
		//上昇値変更色
		int intUpTextColor = Global.baseActivity.getResources().getColor(R.color.battle_status_up);
		
		// ラベルを設定
		CommonUtil.setFontLogoText(holder.layout, R.id.txt_unit_label_lv, "MAX");
		// Relabels LV as MAX and EXP as the trans count, and setStatusView puts the original
		// labels back. Move and special are not touched, so they keep whatever setStatusView last
		// drew.
		CommonUtil.setFontLogoText(holder.layout, R.id.txt_unit_label_exp, Global.baseActivity.getResources().getString(R.string.trans));
		
		//LVを設定
		holder.txtUnitLv.setText(Integer.toString(unitDto.mUnitDto.maxLv));
		
		//EXPを設定
		if (unitDto.tUnitDto != null)
		{
			// Without a tUnitDto, the EXP field keeps its previous text, such as the percentage
			// left by setStatusView.
			holder.txtUnitExp.setText(Integer.toString(unitDto.tUnitDto.transCnt));
		}
		
		//HP
		if (unitDto.tUnitDto != null
				&& unitDto.tUnitDto.transCnt > 0 
				&& unitDto.mUnitDto.upHp > 0)
		{
			// Each growth rate gains 10 points per trans count, but only when the master rate is
			// positive. upHp 20 with transCnt 3 shows "50%" in the up color, while upHp 0 stays
			// "0%" in white whatever the count. Unlike the skill bonuses, the count is not capped
			// here.
			holder.txtUnitHp.setText(Integer.toString(unitDto.mUnitDto.upHp + (unitDto.tUnitDto.transCnt * 10)) + "%");
			holder.txtUnitHp.setTextColor(intUpTextColor);
		}
		else
		{
			holder.txtUnitHp.setText(Integer.toString(unitDto.mUnitDto.upHp) + "%");
			holder.txtUnitHp.setTextColor(Color.WHITE);
		}
		
		//物理攻撃
		if (unitDto.tUnitDto != null
				&& unitDto.tUnitDto.transCnt > 0 
				&& unitDto.mUnitDto.upPAtk > 0)
		{
			// Physical attack is shown here even for units whose aSkillType hides it in the stats
			// view, and the same holds for magic attack below.
			holder.txtUnitPAtk.setText(Integer.toString(unitDto.mUnitDto.upPAtk + (unitDto.tUnitDto.transCnt * 10)) + "%");
			holder.txtUnitPAtk.setTextColor(intUpTextColor);
		}
		else
		{
			holder.txtUnitPAtk.setText(Integer.toString(unitDto.mUnitDto.upPAtk ) + "%");
			holder.txtUnitPAtk.setTextColor(Color.WHITE);
		}
		
		//魔法攻撃
		if (unitDto.tUnitDto != null
				&& unitDto.tUnitDto.transCnt > 0 
				&& unitDto.mUnitDto.upMAtk > 0)
		{
			holder.txtUnitMAtk.setText(Integer.toString(unitDto.mUnitDto.upMAtk + (unitDto.tUnitDto.transCnt * 10)) + "%");
			holder.txtUnitMAtk.setTextColor(intUpTextColor);
		}
		else
		{
			holder.txtUnitMAtk.setText(Integer.toString(unitDto.mUnitDto.upMAtk ) + "%");
			holder.txtUnitMAtk.setTextColor(Color.WHITE);
		}
		
		//物理防御
		if (unitDto.tUnitDto != null
				&& unitDto.tUnitDto.transCnt > 0 
				&& unitDto.mUnitDto.upPDef > 0)
		{
			// Defense, technique and agility below use the same formula and the same color rule.
			holder.txtUnitPDef.setText(Integer.toString(unitDto.mUnitDto.upPDef + (unitDto.tUnitDto.transCnt * 10)) + "%");
			holder.txtUnitPDef.setTextColor(intUpTextColor);
		}
		else
		{
			holder.txtUnitPDef.setText(Integer.toString(unitDto.mUnitDto.upPDef ) + "%");
			holder.txtUnitPDef.setTextColor(Color.WHITE);
		}
		
		//魔法防御
		if (unitDto.tUnitDto != null
				&& unitDto.tUnitDto.transCnt > 0 
				&& unitDto.mUnitDto.upMDef > 0)
		{
			holder.txtUnitMDef.setText(Integer.toString(unitDto.mUnitDto.upMDef + (unitDto.tUnitDto.transCnt * 10)) + "%");
			holder.txtUnitMDef.setTextColor(intUpTextColor);
		}
		else
		{
			holder.txtUnitMDef.setText(Integer.toString(unitDto.mUnitDto.upMDef ) + "%");
			holder.txtUnitMDef.setTextColor(Color.WHITE);
		}
		
		//テクニック
		if (unitDto.tUnitDto != null
				&& unitDto.tUnitDto.transCnt > 0 
				&& unitDto.mUnitDto.upTec > 0)
		{
			holder.txtUnitTec.setText(Integer.toString(unitDto.mUnitDto.upTec + (unitDto.tUnitDto.transCnt * 10)) + "%");
			holder.txtUnitTec.setTextColor(intUpTextColor);
		}
		else
		{
			holder.txtUnitTec.setText(Integer.toString(unitDto.mUnitDto.upTec ) + "%");
			holder.txtUnitTec.setTextColor(Color.WHITE);
		}
		
		//アジリティ
		if (unitDto.tUnitDto != null
				&& unitDto.tUnitDto.transCnt > 0 
				&& unitDto.mUnitDto.upAgi > 0)
		{
			holder.txtUnitAgi.setText(Integer.toString(unitDto.mUnitDto.upAgi + (unitDto.tUnitDto.transCnt * 10)) + "%");
			holder.txtUnitAgi.setTextColor(intUpTextColor);
		}
		else
		{
			holder.txtUnitAgi.setText(Integer.toString(unitDto.mUnitDto.upAgi ) + "%");
			holder.txtUnitAgi.setTextColor(Color.WHITE);
		}
	}
}
