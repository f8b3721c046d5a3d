/*
 * Fills the battle-status panel that compares an ally unit with an enemy unit.
 * getBattleStatusViewHolder looks up the panel's text and image views once, so setView can reuse
 * them. setView then fills both sides with the same rules and the roles swapped, reading the stage
 * map, the drawable table and resources from Global. setUnitNameView sets the level-and-name
 * labels and the attribute icons separately. Attack, hit and critical are computed only for a unit
 * whose attackedFlg is set; otherwise they show "-".
 */
package com.nordemex.srpg.helper;

import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nordemex.srpg.R;
import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.dto.entity.MStageMapDto;
import com.nordemex.srpg.dto.holder.BattleStatusViewHolder;
import com.nordemex.srpg.util.CommonUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.ImageUtil;
import com.nordemex.srpg.util.MapUtil;
import com.nordemex.srpg.util.UnitUtil;

import org.apache.commons.lang.StringUtils;

/**
 * バトルステータスの拡張処理
 *
 */
public class BattleStatusHelper {

	/**
	 * バトルステータスViewHolderの取得
	 *
	 * @param parentView バトルステータスの親View(contentViewなど)
	 * @return viewHolder バトルステータスViewHolder
	 */
	public static BattleStatusViewHolder getBattleStatusViewHolder(View parentView){
		//ViewHolder生成
		BattleStatusViewHolder viewHolder = new BattleStatusViewHolder();

		//バトルステータス
		viewHolder.layout		= (LinearLayout) parentView.findViewById(R.id.ll_battle_status);
		// All child views are found under the ll_battle_status layout, so parentView must contain
		// it.
		viewHolder.txtAllyAtk	= CommonUtil.getFontCpTextView(viewHolder.layout, R.id.txt_ally_atk);
		viewHolder.txtAllyDef	= CommonUtil.getFontCpTextView(viewHolder.layout, R.id.txt_ally_def);
		viewHolder.txtAllyHit	= CommonUtil.getFontCpTextView(viewHolder.layout, R.id.txt_ally_hit);
		viewHolder.txtAllyCrt	= CommonUtil.getFontCpTextView(viewHolder.layout, R.id.txt_ally_crt);
		viewHolder.txtEnemyAtk	= CommonUtil.getFontCpTextView(viewHolder.layout, R.id.txt_enemy_atk);
		viewHolder.txtEnemyDef	= CommonUtil.getFontCpTextView(viewHolder.layout, R.id.txt_enemy_def);
		viewHolder.txtEnemyHit	= CommonUtil.getFontCpTextView(viewHolder.layout, R.id.txt_enemy_hit);
		viewHolder.txtEnemyCrt	= CommonUtil.getFontCpTextView(viewHolder.layout, R.id.txt_enemy_crt);

		//イメージ
		viewHolder.imgAllySkillType	= (ImageView) viewHolder.layout.findViewById(R.id.img_ally_skill_type);
		viewHolder.imgAllyStatus	= (ImageView) viewHolder.layout.findViewById(R.id.img_ally_status);
		viewHolder.imgAllyChase		= (ImageView) viewHolder.layout.findViewById(R.id.img_ally_chase);
		viewHolder.imgAllyUnitShadow= (ImageView) viewHolder.layout.findViewById(R.id.img_ally_unit_shadow);
		viewHolder.imgEnemySkillType= (ImageView) viewHolder.layout.findViewById(R.id.img_enemy_skill_type);
		viewHolder.imgEnemyStatus	= (ImageView) viewHolder.layout.findViewById(R.id.img_enemy_status);
		viewHolder.imgEnemyChase	= (ImageView) viewHolder.layout.findViewById(R.id.img_enemy_chase);
		viewHolder.imgEnemyUnitShadow= (ImageView) viewHolder.layout.findViewById(R.id.img_enemy_unit_shadow);

		//ViewHolder返却
		return viewHolder;
	}

	/**
	 * 味方と敵のバトル情報をViewにセットする
	 *
	 * @param holder
	 * @param allyUnitDto
	 * @param enemyUnitDto
	 */
	public static void setView(BattleStatusViewHolder holder, UnitDto allyUnitDto, UnitDto enemyUnitDto){
		//マップ情報
		MStageMapDto allyStageMapDto = null;
		MStageMapDto enemyStageMapDto = null;

		//マップ情報抽出
		for(MStageMapDto stageMapDto : Global.battleInfoDto.stageInfoDto.mStageMapDtoList){
			//自軍
			if((stageMapDto.posX == allyUnitDto.tmpPosX) && (stageMapDto.posY == allyUnitDto.tmpPosY)){
				allyStageMapDto = stageMapDto;
			}
			//敵軍
			if((stageMapDto.posX == enemyUnitDto.tmpPosX) && (stageMapDto.posY == enemyUnitDto.tmpPosY)){
				enemyStageMapDto = stageMapDto;
			}
		}

		//バトルステータス味方枠
		//色設定
		holder.txtAllyAtk.setTextColor(Global.baseActivity.getResources().getColor(R.color.battle_status));
		holder.txtAllyHit.setTextColor(Global.baseActivity.getResources().getColor(R.color.battle_status));
		holder.txtAllyCrt.setTextColor(Global.baseActivity.getResources().getColor(R.color.battle_status));

		//初期化
		holder.txtAllyAtk.setText("-");
		holder.txtAllyHit.setText("-");
		holder.txtAllyCrt.setText("-");

		//防御力セット
		holder.txtAllyDef.setText(Integer.toString(UnitUtil.getBattleDef(allyUnitDto, enemyUnitDto)));

		//スキルタイプ
		holder.imgAllySkillType.setImageResource(Global.drawableMap.get("unit_skill_type_" + String.format("%02d", allyUnitDto.mUnitDto.aSkillType)));

		//追撃情報のセット
		holder.imgAllyChase.setVisibility(UnitUtil.isChase(allyUnitDto, enemyUnitDto) ? View.VISIBLE : View.GONE);

		//画像情報セット
		holder.imgAllyUnitShadow.setImageResource(Global.drawableMap.get("unit_l_" + String.format("%03d", allyUnitDto.mUnitDto.unitId)));
		// The unit image key is zero-padded to three digits (unitId 7 → "unit_l_007"). The filter
		// multiplies every channel by 0x14/0xFF and adds nothing, so the picture is drawn as a
		// near-black shadow.
		holder.imgAllyUnitShadow.setColorFilter(new LightingColorFilter(Color.rgb(0x14, 0x14, 0x14), 0));

		//状態変更の場合は表示更新
		if(0 < allyUnitDto.statusKbn){
			// statusKbn 0 hides the icon; a positive value such as 2 selects "battle_status_02".
			holder.imgAllyStatus.setImageResource(Global.drawableMap.get("battle_status_" + String.format("%02d", allyUnitDto.statusKbn)));
			holder.imgAllyStatus.setVisibility(View.VISIBLE);
		} else {
			holder.imgAllyStatus.setVisibility(View.GONE);
		}

		//攻撃済の場合
		if(allyUnitDto.attackedFlg){
			//属性相性
			int attrMatch = UnitUtil.getAttrMatch(allyUnitDto.attr, enemyUnitDto.attr);

			//属性相性補正値
			int attrHos = (attrMatch -2) * 10;

			//命中率
			int hit = allyUnitDto.hit + allyUnitDto.hitUp + attrHos - (enemyUnitDto.avd + enemyUnitDto.avdUp + MapUtil.getMapAvd(enemyStageMapDto));
			// attrHos is (attrMatch − 2) × 10, so attrMatch 3 gives +10 and 0 gives −20. Worked
			// case: hit 80 + hitUp 5 + 10 − (avd 20 + avdUp 0 + map 15) = 60, which is then
			// clamped to 0–100.
			hit = hit > 100 ? 100 : hit;
			hit = hit < 0 ? 0 : hit;

			// Status overrides run after clamping: enemy statusKbn 2 forces 100 and ally statusKbn
			// 4 forces 0. When both hold, the later line wins, so the result is 0.
			hit = enemyUnitDto.statusKbn == 2 ? 100 : hit;
			hit = allyUnitDto.statusKbn == 4 ? 0 : hit;

			//必殺技が発動する場合
			int crt = 0;
			// Critical is shown only when attrMatch is positive, so attrMatch 0 leaves it at 0%
			// whatever crt is; otherwise crt + crtUp is clamped to 0–100.
			if(0 < attrMatch){
				crt = allyUnitDto.crt + allyUnitDto.crtUp;
				crt = crt > 100 ? 100 : crt;
				crt = crt < 0 ? 0 : crt;
			}

			//攻撃力
			holder.txtAllyAtk.setText(Integer.toString(UnitUtil.getBattleAtk(allyUnitDto, enemyUnitDto, false)));
			holder.txtAllyHit.setText(hit + "%");
			holder.txtAllyCrt.setText(crt + "%");

			//属性相性
			if((attrMatch == 3) || (attrMatch == 4)){
				holder.txtAllyAtk.setTextColor(Global.baseActivity.getResources().getColor(R.color.battle_status_up));
				holder.txtAllyHit.setTextColor(Global.baseActivity.getResources().getColor(R.color.battle_status_up));
			} else if(attrMatch == 1){
				holder.txtAllyHit.setTextColor(Global.baseActivity.getResources().getColor(R.color.battle_status_down));
			} else if(attrMatch == 0){
				holder.txtAllyHit.setTextColor(Global.baseActivity.getResources().getColor(R.color.battle_status_down));
				holder.txtAllyCrt.setTextColor(Global.baseActivity.getResources().getColor(R.color.battle_status_down));
			}
		}

		//バトルステータス敵枠
		//色設定
		holder.txtEnemyAtk.setTextColor(Global.baseActivity.getResources().getColor(R.color.battle_status));
		// Enemy panel: the same steps as the ally panel, with the two units' roles swapped in
		// every calculation.
		holder.txtEnemyHit.setTextColor(Global.baseActivity.getResources().getColor(R.color.battle_status));
		holder.txtEnemyCrt.setTextColor(Global.baseActivity.getResources().getColor(R.color.battle_status));

		//初期化
		holder.txtEnemyAtk.setText("-");
		holder.txtEnemyHit.setText("-");
		holder.txtEnemyCrt.setText("-");

		//防御力セット
		holder.txtEnemyDef.setText(Integer.toString(UnitUtil.getBattleDef(enemyUnitDto, allyUnitDto)));

		//スキルタイプ
		holder.imgEnemySkillType.setImageResource(Global.drawableMap.get("unit_skill_type_" + String.format("%02d", enemyUnitDto.mUnitDto.aSkillType)));

		//追撃情報のセット
		holder.imgEnemyChase.setVisibility(UnitUtil.isChase(enemyUnitDto, allyUnitDto) ? View.VISIBLE : View.GONE);

		//画像情報セット
		holder.imgEnemyUnitShadow.setImageBitmap(ImageUtil.getImageReverse(Global.baseActivity.getResources(), Global.drawableMap.get("unit_l_" + String.format("%03d", enemyUnitDto.mUnitDto.unitId))));
		// Unlike the ally image, the enemy image goes through ImageUtil.getImageReverse and is set
		// as a bitmap before the same shadow filter is applied.
		holder.imgEnemyUnitShadow.setColorFilter(new LightingColorFilter(Color.rgb(0x14, 0x14, 0x14), 0));

		//状態変更の場合は表示更新
		if(0 < enemyUnitDto.statusKbn){
			holder.imgEnemyStatus.setImageResource(Global.drawableMap.get("battle_status_" + String.format("%02d", enemyUnitDto.statusKbn)));
			holder.imgEnemyStatus.setVisibility(View.VISIBLE);
		} else {
			holder.imgEnemyStatus.setVisibility(View.GONE);
		}

		//攻撃済の場合
		if(enemyUnitDto.attackedFlg){
			//属性相性
			int attrMatch = UnitUtil.getAttrMatch(enemyUnitDto.attr, allyUnitDto.attr);

			//属性相性補正値
			int attrHos = (attrMatch -2) * 10;

			//命中率
			int hit = enemyUnitDto.hit + enemyUnitDto.hitUp + attrHos - (allyUnitDto.avd + allyUnitDto.avdUp + MapUtil.getMapAvd(allyStageMapDto));
			hit = hit > 100 ? 100 : hit;
			hit = hit < 0 ? 0 : hit;

			// Here ally statusKbn 2 forces the enemy's hit to 100, and enemy statusKbn 4 forces it
			// to 0.
			hit = allyUnitDto.statusKbn == 2 ? 100 : hit;
			hit = enemyUnitDto.statusKbn == 4 ? 0 : hit;

			//必殺技が発動する場合
			int crt = 0;
			if(0 < attrMatch){
				crt = enemyUnitDto.crt + enemyUnitDto.crtUp;
				crt = crt > 100 ? 100 : crt;
				crt = crt < 0 ? 0 : crt;
			}

			//攻撃力
			holder.txtEnemyAtk.setText(Integer.toString(UnitUtil.getBattleAtk(enemyUnitDto, allyUnitDto, false)));
			holder.txtEnemyHit.setText(hit + "%");
			holder.txtEnemyCrt.setText(crt + "%");

			//属性相性
			if((attrMatch == 3) || (attrMatch == 4)){
				holder.txtEnemyAtk.setTextColor(Global.baseActivity.getResources().getColor(R.color.battle_status_up));
				holder.txtEnemyHit.setTextColor(Global.baseActivity.getResources().getColor(R.color.battle_status_up));
			} else if(attrMatch == 1){
				holder.txtEnemyHit.setTextColor(Global.baseActivity.getResources().getColor(R.color.battle_status_down));
			} else if(attrMatch == 0){
				holder.txtEnemyHit.setTextColor(Global.baseActivity.getResources().getColor(R.color.battle_status_down));
				holder.txtEnemyCrt.setTextColor(Global.baseActivity.getResources().getColor(R.color.battle_status_down));
			}
		}
	}

	/**
	 * バトルユニットの名前をセットする
	 *
	 * @param parentView
	 * @param allyUnitDto
	 * @param enemyUnitDto
	 */
	public static void setUnitNameView(View parentView, UnitDto allyUnitDto, UnitDto enemyUnitDto){
		// The enemy label prefers the deployment name when mDeployDto exists and its name is
		// non-empty, and otherwise uses the unit master name; for example, lv 12 gives "LV12"
		// followed by two spaces and the name.
		CommonUtil.setFontLogoText(
			parentView
			,R.id.txt_enemy_name
			,"LV" + enemyUnitDto.lv + "  " + (enemyUnitDto.mDeployDto != null && StringUtils.isNotEmpty(enemyUnitDto.mDeployDto.name) ? enemyUnitDto.mDeployDto.name : enemyUnitDto.mUnitDto.name)
		);

		// The ally label always uses the unit master name.
		CommonUtil.setFontLogoText(
			parentView
			,R.id.txt_ally_name
			,"LV" + allyUnitDto.lv + "  " + allyUnitDto.mUnitDto.name
		);

		//イメージ
		ImageView imgEnemyAttr = (ImageView) parentView.findViewById(R.id.img_enemy_attr);
		ImageView imgAllyAttr = (ImageView) parentView.findViewById(R.id.img_ally_attr);

		//属性イメージ
		imgEnemyAttr.setImageResource(Global.drawableMap.get("unit_attr_" + String.format("%02d", enemyUnitDto.attr)));
		// Attribute icons use two-digit keys, for example attr 1 → "unit_attr_01".
		imgAllyAttr.setImageResource(Global.drawableMap.get("unit_attr_" + String.format("%02d", allyUnitDto.attr)));
	}
}
