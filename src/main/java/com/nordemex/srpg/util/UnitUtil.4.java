package com.nordemex.srpg.util;

import com.nordemex.srpg.R;
import com.nordemex.srpg.dto.SkillDto;
import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.dto.entity.MBattleSkillDto;
import com.nordemex.srpg.dto.entity.MPassiveSkillDto;
import com.nordemex.srpg.dto.entity.MSupportSkillDto;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

public class UnitUtil {

//////////////////////
// スキル関連
//////////////////////
	// スキルリストを設定する
	public static void setSkillList(UnitDto __unitDto, int kbn, SkillDto skillDto) {
		// skillKbn picks the list: 1 battle, 2 support, 3 passive. Each list is created on first
		// use, and any other skillKbn changes nothing.
		if (skillDto.skillKbn==1) {
			if (__unitDto.battleSkillList==null) {
				__unitDto.battleSkillList = new ArrayList<MBattleSkillDto>();
			}

			// 重複は無視
			for (MBattleSkillDto _skillDto:__unitDto.battleSkillList) {
				// A duplicate id returns from the whole method, not just this loop, so nothing
				// after it runs.
				if (_skillDto.battleSkillId.equals(skillDto.mBattleSkillDto.battleSkillId)) return;
			}

			// リストに追加
			__unitDto.battleSkillList.add(skillDto.mBattleSkillDto);
		}

		if (skillDto.skillKbn==2) {
			if (__unitDto.supportSkillList==null) {
				__unitDto.supportSkillList = new ArrayList<MSupportSkillDto>();
			}

			// 重複は無視
			for (MSupportSkillDto _skillDto:__unitDto.supportSkillList) {
				if (_skillDto.supportSkillId.equals(skillDto.mSupportSkillDto.supportSkillId)) return;
			}

			// リストに追加
			__unitDto.supportSkillList.add(skillDto.mSupportSkillDto);
		}

		if (skillDto.skillKbn==3) {
			if (__unitDto.passiveSkillList==null) {
				__unitDto.passiveSkillList = new ArrayList<MPassiveSkillDto>();
			}

			// 重複は無視
			for (MPassiveSkillDto _skillDto:__unitDto.passiveSkillList) {
				// Because a duplicate returns here, setKeepPassiveSkill runs only the first time a
				// passive id is added.
				if (_skillDto.passiveSkillId.equals(skillDto.mPassiveSkillDto.passiveSkillId)) return;
			}

			// リストに追加
			__unitDto.passiveSkillList.add(skillDto.mPassiveSkillDto);

			// 常時発動パッシブスキルを設定
			setKeepPassiveSkill(__unitDto, skillDto.mPassiveSkillDto.passiveSkillId);
		}
	}

	// 一つのステータスのパッシブスキルによるポイントの取得
	public static int getPassivePoint(int kbn, UnitDto __unitDto) {
		// Adds up every filled slot that holds a passive skill (skillKbn 3). Empty or non-passive
		// slots add nothing, so a unit with none returns 0.
		int retPoint = 0;

		if (__unitDto.oneSkillDto1!=null && __unitDto.oneSkillDto1.skillKbn==3) {
			retPoint = getPassiveRetPoint(retPoint, kbn, __unitDto.oneSkillDto1.mPassiveSkillDto);
		}
		if (__unitDto.oneSkillDto2!=null && __unitDto.oneSkillDto2.skillKbn==3) {
			retPoint = getPassiveRetPoint(retPoint, kbn, __unitDto.oneSkillDto2.mPassiveSkillDto);
		}

		if (__unitDto.skillDto1!=null && __unitDto.skillDto1.skillKbn==3) {
			retPoint = getPassiveRetPoint(retPoint, kbn, __unitDto.skillDto1.mPassiveSkillDto);
		}
		if (__unitDto.skillDto2!=null && __unitDto.skillDto2.skillKbn==3) {
			retPoint = getPassiveRetPoint(retPoint, kbn, __unitDto.skillDto2.mPassiveSkillDto);
		}
		if (__unitDto.skillDto3!=null && __unitDto.skillDto3.skillKbn==3) {
			retPoint = getPassiveRetPoint(retPoint, kbn, __unitDto.skillDto3.mPassiveSkillDto);
		}
		if (__unitDto.skillDto4!=null && __unitDto.skillDto4.skillKbn==3) {
			retPoint = getPassiveRetPoint(retPoint, kbn, __unitDto.skillDto4.mPassiveSkillDto);
		}
		if (__unitDto.skillDto5!=null && __unitDto.skillDto5.skillKbn==3) {
			retPoint = getPassiveRetPoint(retPoint, kbn, __unitDto.skillDto5.mPassiveSkillDto);
		}
		if (__unitDto.skillItemDto!=null && __unitDto.skillItemDto.skillKbn==3) {
			retPoint = getPassiveRetPoint(retPoint, kbn, __unitDto.skillItemDto.mPassiveSkillDto);
		}

		return retPoint;
	}

	// パッシブスキルから割り出したポイント
	public static int getPassiveRetPoint(int retPoint, int kbn, MPassiveSkillDto mPassiveSkillDto) {
		// crt, hit and avd are nullable, and a null one counts as 0.
		int tmpRetPoint = retPoint;
		if (kbn==1) tmpRetPoint += mPassiveSkillDto.hp;
		if (kbn==2) tmpRetPoint += mPassiveSkillDto.pAtk;
		if (kbn==3) tmpRetPoint += mPassiveSkillDto.mAtk;
		if (kbn==4) tmpRetPoint += mPassiveSkillDto.pDef;
		if (kbn==5) tmpRetPoint += mPassiveSkillDto.mDef;
		if (kbn==6) tmpRetPoint += mPassiveSkillDto.tec;
		if (kbn==7) tmpRetPoint += mPassiveSkillDto.agi;
		if (kbn==8) tmpRetPoint += mPassiveSkillDto.move;
		if (kbn==9 && mPassiveSkillDto.crt!=null) tmpRetPoint += mPassiveSkillDto.crt;
		if (kbn==10 && mPassiveSkillDto.hit!=null) tmpRetPoint += mPassiveSkillDto.hit;
		if (kbn==11 && mPassiveSkillDto.avd!=null) tmpRetPoint += mPassiveSkillDto.avd;

		// パッシブスキル100はポイントを上書き
		if (kbn==12 && mPassiveSkillDto.passiveSkillId==100) tmpRetPoint = 40;

		// Holding both 107 and 108 gives 5 + 10 = 15.
		if (kbn==13 && mPassiveSkillDto.passiveSkillId==107) tmpRetPoint += 5;
		if (kbn==13 && mPassiveSkillDto.passiveSkillId==108) tmpRetPoint += 10;

		return tmpRetPoint;
	}

	// 攻撃力の取得
	public static int getBattleAtk(UnitDto __unitDto) {
		// 変身カウント（上限10）
		int transAtk = 0;
		// The transform count is capped at 10. For example, transCnt 14 adds 10.
		if (__unitDto.tUnitDto!=null && __unitDto.tUnitDto.transCnt!=null) {
			if (__unitDto.tUnitDto.transCnt>10) {
				transAtk = 10;
			} else {
				transAtk = __unitDto.tUnitDto.transCnt;
			}
		}
		int i = __unitDto.mUnitDto.aSkillAtk + transAtk;
		if (__unitDto.mUnitDto.aSkillType==1) {
			i += __unitDto.pAtk + __unitDto.pAtkUp;
		} else {
			i += __unitDto.mAtk + __unitDto.mAtkUp;
		}

		return i;
	}

	// 攻撃力算出
	public static int getBattleAtk(UnitDto aUnitDto, UnitDto tUnitDto, boolean battleFlg) {
		int atk = getBattleAtk(aUnitDto);
		// Worked out before the battle skills so that skill 6 on the target can still lower it.
		int attrMatchKbn = getAttrMatch(aUnitDto.attr, tUnitDto.attr);

		// 戦闘時に攻撃力が変化するスキル
		if (battleFlg) {

			// 絆の楔
			if (isInvBattleSkill(tUnitDto, 6)) {
				// Capping at 2 removes the +5 and +10 attribute bonuses, which only apply for 3
				// and 4.
				if (attrMatchKbn > 2) attrMatchKbn = 2;
			}

			// 進軍の太鼓
			if (isInvBattleSkill(aUnitDto, 10)) atk += 10;

			// 総大将の角王冠
			if (isInvBattleSkill(aUnitDto, 11)) atk += 20;

			// 吸魂
			if (isInvBattleSkill(aUnitDto, 26)) atk += 10;

			// 死闘の啖呵
			if (isInvBattleSkill(aUnitDto, 29)) atk += 30;

			// 瞬殺の威嚇
			if (isInvBattleSkill(aUnitDto, 32)) atk += 15;

			// 猛撃の攻壊
			if (isInvBattleSkill(aUnitDto, 33)) atk += 20;

			// びっくり挟えカード
			if (isInvBattleSkill(aUnitDto, 35)) {
				atk += 25;
				if (aUnitDto.attr==tUnitDto.attr) {
					atk += 25;
				}
			}

			// 幻惑の知略
			if (isInvBattleSkill(aUnitDto, 38)) atk += 25;

			// 必殺・改
			if (isInvBattleSkill(aUnitDto, 40)) atk += 15;

			// 烈迅
			if (isInvBattleSkill(aUnitDto, 46)) atk += 15;

			// 帽子の結び
			if (isInvBattleSkill(aUnitDto, 47)) {
				// Only a higher-level target adds attack. Target lv 12 against attacker lv 8 gives
				// +4, and a lower target gives 0.
				int diff = tUnitDto.lv - aUnitDto.lv;
				if (diff <= 0) diff = 0;
				atk += diff;
			}

			// 奮迅の壊弓
			if (aUnitDto.battleSkillList!=null) {
				for (MBattleSkillDto mBattleSkillDto:aUnitDto.battleSkillList) {
					// This checks the owned list, not the invoked list, so there is no roll.
					// chaseUnitDto must be set whenever both act kbns are above 3.
					if (mBattleSkillDto!=null && mBattleSkillDto.battleSkillId==50
							&& Global.battleDto!=null
							&& Global.battleDto.activeActKbn > 3
							&& Global.battleDto.targetActKbn > 3
							&& aUnitDto.unitNumber==Global.battleDto.chaseUnitDto.unitNumber
							) {
						atk += 20;
						break;
					}
				}
			}

			// 水鏡の舞
			if (isInvBattleSkill(aUnitDto, 52)) atk += 25;

			// 竜女の矜持
			if (isInvBattleSkill(aUnitDto, 55)) atk += 10;

			// 怨魂の強爪
			if (isInvBattleSkill(aUnitDto, 57)) atk += (aUnitDto.tec + aUnitDto.tecUp)/2;

			// 魔術士殺し
			if (isInvBattleSkill(aUnitDto, 58)) atk += 30;

			// 騙まし討ち
			if (isInvBattleSkill(aUnitDto, 59)) atk += CommonUtil.randomRange(10, 50);

			// 死戦の護り刃
			if (isInvBattleSkill(aUnitDto, 61)) atk += 30;

			// 破邪の火矢
			if (isInvBattleSkill(aUnitDto, 62)) atk += 20;

			// 嬌笑の色香
			if (isInvBattleSkill(aUnitDto, 63)) atk += aUnitDto.move * 5;

			// 絶殺の矢
			if (isInvBattleSkill(aUnitDto, 64)) atk += 20;

			// 牽制の軍旗
			if (isInvBattleSkill(aUnitDto, 66)) atk += 30;

			// 重甲殺し
			if (isInvBattleSkill(aUnitDto, 71)) {
				atk += 40;
				if (tUnitDto.attr == 1) atk += 20;
			}

			if (isInvBattleSkill(aUnitDto, 72)) atk += 30;

			// 天空殺し
			if (isInvBattleSkill(aUnitDto, 73)) atk += 40;

			// 暗殺術
			if (isInvBattleSkill(aUnitDto, 75)) atk += 20;

			// 咲いて咲かせる
			if (isInvBattleSkill(aUnitDto, 77)) atk += 60;
		}

		// 飛行ユニットへの対空攻撃
		if (tUnitDto.mUnitDto.flyFlg==1 && aUnitDto.mUnitDto.aSkillSp==1) atk += 20;

		// 属性一致による加算ダメージ
		switch (attrMatchKbn) {
			case 3: atk += 5; break;
			case 4: atk += 10; break;
		}

		return atk;
	}

	// 属性一致を調べる
	public static int getAttrMatch(int attr , int tattr) {
		// Returns 0 to 4, and only 3 (+5) and 4 (+10) change attack. Pairs not listed stay 2. For
		// example, attr 1 against 4 gives 4, and attr 5 against 1 to 4 gives 3.
		int kbn = 2;
		switch(attr) {
			case 1:
				if (tattr==2) kbn=0;
				else if (tattr==4) kbn=4;
				else if (tattr==1 || tattr==5) kbn=1;
				break;
			case 2:
				if (tattr==3) kbn=0;
				else if (tattr==1) kbn=4;
				else if (tattr==2 || tattr==5) kbn=1;
				break;
			case 3:
				if (tattr==4) kbn=0;
				else if (tattr==2) kbn=4;
				else if (tattr==3 || tattr==5) kbn=1;
				break;
			case 4:
				if (tattr==1) kbn=0;
				else if (tattr==3) kbn=4;
				else if (tattr==4 || tattr==5) kbn=1;
				break;
			case 5:
				if (tattr==6) kbn=0;
				else if (tattr<5) kbn=3;
				else kbn=1;
				break;
			case 6:
				if (tattr==5) kbn=4;
				else if (tattr==6) kbn=1;
				break;
		}
		return kbn;
	}

	// 予定防御を取得する
	public static int getBattleDef(UnitDto aUnitDto, UnitDto tUnitDto) {
		int i;
		// The first argument is the defender. The second argument's attack type picks physical or
		// magical defence.
		if (tUnitDto.mUnitDto.aSkillType==1) {
			i = aUnitDto.pDef + aUnitDto.pDefUp;
		} else {
			i = aUnitDto.mDef + aUnitDto.mDefUp;
		}

		return i;
	}

	// 予定ダメージを取得する
	public static int getBattleDamage(UnitDto aUnitDto, UnitDto tUnitDto, boolean crtFlg) {

		// 攻撃力
		int atk = getBattleAtk(aUnitDto, tUnitDto, true);

		// クリティカル
		if (crtFlg) {
			// Doubled before defence is subtracted. atk 30 against def 20 deals 10, or 40 on a
			// critical.
			atk = atk * 2;
		}

		// 防御力
		int def = getBattleDef(tUnitDto, aUnitDto);

		// 鎧無視
		if (isInvBattleSkill(aUnitDto, 4)) {
			def = def / 2;
		}
		// Checked after skill 4, so skill 5 wins. The target's own defence bonuses below are added
		// afterwards and still count.
		if (isInvBattleSkill(aUnitDto, 5)) {
			def = 0;
		}

		// 幻惑の知略
		if (isInvBattleSkill(tUnitDto, 38)) def += 25;

		// 竜女の矜持
		if (isInvBattleSkill(tUnitDto, 55)) def += 10;

		// 死戦の護り刃
		if (isInvBattleSkill(tUnitDto, 61)) def += 30;

		if (isInvBattleSkill(tUnitDto, 72)) def += 20;

		// Not clamped, so the result can be zero or negative.
		return atk - def;
	}

	// 攻撃と追撃を判断する
	public static boolean isChase(UnitDto aUnitDto, UnitDto tUnitDto) {
		boolean ret = false;

		// Only a unit with attackedFlg set can chase. The first matching skill in list order
		// decides.
		if (aUnitDto.battleSkillList!=null && aUnitDto.attackedFlg) {
			for ( MBattleSkillDto mBattleSkillDto : aUnitDto.battleSkillList) {
				// 連撃スキル
				if (mBattleSkillDto.battleSkillId==1 && (aUnitDto.agi + aUnitDto.agiUp) - (tUnitDto.agi + tUnitDto.agiUp) >= 5) {
					ret = true;
					break;
				}

				// 隔撃スキル
				if ((mBattleSkillDto.battleSkillId==2 || mBattleSkillDto.battleSkillId==50) && (aUnitDto.agi + aUnitDto.agiUp) - (tUnitDto.agi + tUnitDto.agiUp) >= 1) {
					ret = true;
					break;
				}

				// 改連撃スキル
				if (mBattleSkillDto.battleSkillId==42 && (aUnitDto.agi + aUnitDto.agiUp) - (tUnitDto.agi + tUnitDto.agiUp) >= -5) {
					ret = true;
					break;
				}

				// 祝砲
				if (mBattleSkillDto.battleSkillId==49) {
					if (tUnitDto.battleSkillList!=null) {
						for (MBattleSkillDto _mBattleSkillDto : tUnitDto.battleSkillList) {
							if (_mBattleSkillDto.battleSkillId==49) return false;
						}
					}
					return true;
				}
			}

			// 相手側のスキルによる追撃判定
			if (ret && tUnitDto.battleSkillList!=null) {
				boolean strokeFlg = false;
				for ( MBattleSkillDto _mBattleSkillDto : tUnitDto.battleSkillList) {
					if (_mBattleSkillDto.battleSkillId==42) strokeFlg = true;
					// Skill 49 on the target cancels any chase.
					if (_mBattleSkillDto.battleSkillId==49) return false;
				}

				// 相手に改連撃スキルが存在する場合は、素早さが相手以下だとNG
				if (strokeFlg && (tUnitDto.agi + tUnitDto.agiUp) - (aUnitDto.agi + aUnitDto.agiUp) >=  0) ret = false;
			}
		}
		return ret;
	}

	// 発動スキルリスト作成
	public static void setInvBattleSkill(UnitDto __unitDto, int type) {
		// The list is reset before the early return, so a unit with no skills or with statusKbn 3
		// ends with an empty list instead of a stale one.
		__unitDto.invBattleSkillList = new ArrayList<MBattleSkillDto>();

		// 戦闘スキルが存在しない場合は処理しない
		if (__unitDto.battleSkillList==null || __unitDto.statusKbn == 3 ) return;

		for (MBattleSkillDto mBattleSkillDto:__unitDto.battleSkillList) {

			// 戦闘スキルじゃない場合対象としない
			if (mBattleSkillDto.type == 0) continue;

			// 戦闘スキルのタイプが間違っている場合は対象としない
			if (mBattleSkillDto.type < 3 && mBattleSkillDto.type != type) continue;

			// 二回攻撃の時、スキル15・37は発動しない
			if (__unitDto.doubleAtkFlg && (mBattleSkillDto.battleSkillId==15 || mBattleSkillDto.battleSkillId==37)) continue;

			// スキル3・67はHPが少ない時のみ発動するので個別処理
			if (mBattleSkillDto.battleSkillId==3 || mBattleSkillDto.battleSkillId==67) {
				// Low HP means 5 or less, or a tenth of max or less. hpMax 80 triggers at 8, and
				// hpMax 30 triggers at 5.
				if (__unitDto.hp <= 5 || __unitDto.hp <= __unitDto.hpMax / 10) {
					__unitDto.invBattleSkillList.add(mBattleSkillDto);
				}
				continue;
			}

			// 発動する場合は対象とする
			if (isBattleSkillInvocation(__unitDto, mBattleSkillDto)) {
				__unitDto.invBattleSkillList.add(mBattleSkillDto);
			}
		}
	}

	// 該当の戦闘スキルが発動リスト内に存在する場合はtrue
	public static boolean isInvBattleSkill(UnitDto __unitDto, int battleSkillId) {
		boolean retFlg = false;

		if (__unitDto.invBattleSkillList!=null) {

			for (MBattleSkillDto mBattleSkillDto:__unitDto.invBattleSkillList) {
				if (mBattleSkillDto.battleSkillId.equals(battleSkillId)) {
					return true;
				}
			}
		}

		return retFlg;
	}

	// 該当の戦闘スキル所持チェック
	public static boolean isBattleSkill(UnitDto __unitDto, int battleSkillId) {
		boolean retFlg = false;

		// 戦闘スキルが存在しない場合は処理しない
		if (__unitDto.battleSkillList == null || __unitDto.statusKbn == 3) {
			return retFlg;
		}

		for (MBattleSkillDto mBattleSkillDto:__unitDto.battleSkillList) {
			if (mBattleSkillDto.battleSkillId.equals(battleSkillId)) {
				// Each call rolls again, so repeated calls can give different answers.
				if (isBattleSkillInvocation(__unitDto, mBattleSkillDto)) {
					retFlg = true;
					break;
				}
			}
		}

		return retFlg;
	}

	// 戦闘スキルが発動するかどうか
	private static boolean isBattleSkillInvocation(UnitDto __unitDto, MBattleSkillDto mBattleSkillDto) {
		boolean retFlg = false;

		// 発動率が0のスキルはスキル29のみ条件付きで発動
		if (mBattleSkillDto.act==0) {
			
			// スキル29はHPが9割以上の時のみ発動
			if (mBattleSkillDto.battleSkillId==29) {
				// Integer division. hpMax 95 needs hp of at least 85.
				if (__unitDto.hpMax * 9 / 10 <= __unitDto.hp) retFlg = true;
				else retFlg = false;
			}
		} else {

			// 発動判定ランダム
			int i = 5;

			// 血戦の咆哮
			if (isPassiveSkill(__unitDto, 117)) i = 15;

			// 絶対発動判定
			if (__unitDto.isSupportSkill20) retFlg = true;

			// 発動判定
			else if(i + (__unitDto.tec + __unitDto.tecUp)/mBattleSkillDto.act > CommonUtil.random.nextInt(100)) retFlg = true;
			else retFlg = false;
		}

		return retFlg;
	}

	// パッシブスキル所持チェック
	public static boolean isPassiveSkill(UnitDto __unitDto, int passiveSkillId) {
		boolean retFlg = false;

		if (__unitDto.passiveSkillList!=null) {
			for (MPassiveSkillDto mPassiveSkillDto:__unitDto.passiveSkillList) {
				if (mPassiveSkillDto.passiveSkillId.equals(passiveSkillId)) {
					retFlg = true;
					break;
				}
			}
		}

		return retFlg;
	}

//////////////////////
// その他
//////////////////////
	// FieldNameからINT値取得用マップを作成する
	public static void createDrawableMap() {
		// Built only once. Later calls keep the existing map.
		if (Global.drawableMap == null) {
			Global.drawableMap = new HashMap<String, Integer>();
			for (Field field : R.drawable.class.getFields()) {
				try {

				// 特殊な変数はスキップ
				if (!"serialVersionUID".equals(field.getName())) {

					// The fields are static, so the argument to get is ignored.
					Global.drawableMap.put(field.getName(), (Integer) field.get(field.getName()));
				}
				} catch(Exception e) {
					e.printStackTrace();
					System.out.println(field.getName());
				}
			}
		}
	}

	/**
	 * カウンター予約ユニット判定
	 * 
	 * @param __unitDto 判定するユニット
	 * @param targetDto 対象ユニット
	 * @param dispFlg 表示フラグ
	 */
	public static boolean isCounterattackReserveUnit(UnitDto __unitDto, UnitDto targetDto, boolean dispFlg) {

		boolean retFlg = true;

		// 守備が禁止されている場合は対象外
		if (__unitDto.isSupportSkill01) {
			retFlg = false;
		}

		// 射程外の敵が近くにいるかどうかのチェック
		if (retFlg) {
			// 対象ユニットの射程、移動距離を一時的にそのユニットのものにする
			UnitUtil.setTarget(targetDto);

			// 攻撃可能な相手が１つもいなければ当然対象としない
			if (!__unitDto.atkTargetFlg) {
				retFlg = false;
			}
		}

		// パッシブスキル176が常時発動している場合は必ず対象とする
		if (existKeepPassiveSkill(targetDto, 176)) {
			retFlg = true;
		}

		// 対象ユニットの射程、移動距離を自分のものに戻す
		targetDto.mAtkPosDtoSingleList.clear();
		UnitUtil.resetAtkTarget();
		UnitUtil.setTarget(__unitDto);

		return retFlg;
	}

}
