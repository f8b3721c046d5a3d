package com.nordemex.srpg.util;

import com.nordemex.srpg.dto.KeepSkillEffectDto;
import com.nordemex.srpg.dto.SkillPosDto;
import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.dto.entity.MStageMapDto;
import com.nordemex.srpg.dto.entity.MSupportSkillDto;
import com.nordemex.srpg.view.battle.MapPart;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Static helpers that apply support skills to the units in Global.battleInfoDto.unitList.
 * Throughout, addSkillEffectList gets kind 0 with the healed amount, or kind 1 with 0 for other
 * effects, at the unit's tmpPosX/tmpPosY.
 */
public class UnitUtil {

	/**
	 * サポートスキルを実行
	 * @param unitDto 使用ユニット
	 * @param supportSkillDto サポートスキル
	 * @param targetDto 対象ユニット
	 */
	public static void execSupportSkill(UnitDto unitDto, MSupportSkillDto supportSkillDto, UnitDto targetDto) {

		// Only these two are checked. The cases that read targetDto (1 to 5, 11, 13, 15, 17, 19,
		// 20, 28, 33, 37 and 39 to 42) need it non-null.
		if (unitDto == null || supportSkillDto == null) {
			return;
		}

		int tmpHpRec;

		// Cases follow supportSkillId, and each case comment gives that id plus 100. An id with no
		// case does nothing.
		switch (supportSkillDto.supportSkillId) {
		case 1:	//101:フォーコン所持時に再装備でAF減算なし
			targetDto.isSupportSkill01 = true;
			break;
		case 2:	//102:[HP大回復 小] 〔攻撃力/2〕＋20＋HP回復増加値
			// Integer division truncates. With mAtk 31, mAtkUp 10 and hpRecUp of 5 and 3: 41 / 2 =
			// 20, then 20 + 20 + 5 + 3 = 48 healed.
			tmpHpRec = (unitDto.mAtk + unitDto.mAtkUp) / 2 + 20 + unitDto.hpRecUp + targetDto.hpRecUp;
			targetDto.hp += tmpHpRec;
			if (targetDto.hp > targetDto.hpMax) {
				targetDto.hp = targetDto.hpMax;
			}
			// The effect shows the full computed amount, even when the clamp above cut the actual
			// gain.
			UnitUtil.addSkillEffectList(0, tmpHpRec, targetDto.tmpPosX, targetDto.tmpPosY);
			break;
		case 3:	//103:[HP大回復 中] 〔攻撃力/2〕＋40＋HP回復増加値
			tmpHpRec = (unitDto.mAtk + unitDto.mAtkUp) / 2 + 40 + unitDto.hpRecUp + targetDto.hpRecUp;
			targetDto.hp += tmpHpRec;
			if (targetDto.hp > targetDto.hpMax) {
				targetDto.hp = targetDto.hpMax;
			}
			UnitUtil.addSkillEffectList(0, tmpHpRec, targetDto.tmpPosX, targetDto.tmpPosY);
			break;
		case 4:	//104:[HP大回復 横] 〔攻撃力/2〕＋20＋HP回復増加値
			tmpHpRec = (unitDto.mAtk + unitDto.mAtkUp) / 2 + 20 + unitDto.hpRecUp + targetDto.hpRecUp;
			targetDto.hp += tmpHpRec;
			if (targetDto.hp > targetDto.hpMax) {
				targetDto.hp = targetDto.hpMax;
			}
			UnitUtil.addSkillEffectList(0, tmpHpRec, targetDto.tmpPosX, targetDto.tmpPosY);
			break;
		case 5:	//105:異常直し
			targetDto.statusKbn = 0;
			targetDto.statusTurn = 0;
			UnitUtil.addSkillEffectList(1, 0, targetDto.tmpPosX, targetDto.tmpPosY);
			break;
		case 6:	//106:[HP中回復 範囲] 〔攻撃力/2〕＋10＋HP回復増加値
			// Each skill cell heals at most the first living ally standing on it, and the break
			// moves on to the next cell. A cell listed twice heals the same ally twice.
			for (SkillPosDto skillPosDto : unitDto.mSkillPosDtoList) {
				for (UnitDto targetUnitDto : Global.battleInfoDto.unitList) {
					if (targetUnitDto.deadFlg) {
						continue;
					}
					// Equal enemyFlg marks a unit as on the caster's side.
					if (unitDto.enemyFlg == targetUnitDto.enemyFlg) {
						if (skillPosDto.posX == targetUnitDto.tmpPosX && skillPosDto.posY == targetUnitDto.tmpPosY) {
							tmpHpRec = (unitDto.mAtk + unitDto.mAtkUp) / 2 + 10 + unitDto.hpRecUp + targetUnitDto.hpRecUp;
							targetUnitDto.hp += tmpHpRec;
							if (targetUnitDto.hp > targetUnitDto.hpMax) {
								targetUnitDto.hp = targetUnitDto.hpMax;
							}
							UnitUtil.addSkillEffectList(0, tmpHpRec, targetUnitDto.tmpPosX, targetUnitDto.tmpPosY);
							break;
						}
					}
				}
			}
			break;
		case 7:	//107:[HP中回復 範囲] 〔攻撃力/2〕＋30＋HP回復増加値
			for (SkillPosDto skillPosDto : unitDto.mSkillPosDtoList) {
				for (UnitDto targetUnitDto : Global.battleInfoDto.unitList) {
					if (targetUnitDto.deadFlg) {
						continue;
					}
					if (unitDto.enemyFlg == targetUnitDto.enemyFlg) {
						if (skillPosDto.posX == targetUnitDto.tmpPosX && skillPosDto.posY == targetUnitDto.tmpPosY) {
							tmpHpRec = (unitDto.mAtk + unitDto.mAtkUp) / 2 + 30 + unitDto.hpRecUp + targetUnitDto.hpRecUp;
							targetUnitDto.hp += tmpHpRec;
							if (targetUnitDto.hp > targetUnitDto.hpMax) {
								targetUnitDto.hp = targetUnitDto.hpMax;
							}
							UnitUtil.addSkillEffectList(0, tmpHpRec, targetUnitDto.tmpPosX, targetUnitDto.tmpPosY);
							break;
						}
					}
				}
			}
			break;
		case 8:	//108:[HP中回復 全体] 〔攻撃力/2〕＋10＋HP回復増加値
			// Heals every living unit on the caster's side, the caster included, with no position
			// check.
			for (UnitDto targetUnitDto : Global.battleInfoDto.unitList) {
				if (targetUnitDto.deadFlg) {
					continue;
				}
				if (unitDto.enemyFlg == targetUnitDto.enemyFlg) {
					tmpHpRec = (unitDto.mAtk + unitDto.mAtkUp) / 2 + 10 + unitDto.hpRecUp + targetUnitDto.hpRecUp;
					targetUnitDto.hp += tmpHpRec;
					if (targetUnitDto.hp > targetUnitDto.hpMax) {
						targetUnitDto.hp = targetUnitDto.hpMax;
					}
					UnitUtil.addSkillEffectList(0, tmpHpRec, targetUnitDto.tmpPosX, targetUnitDto.tmpPosY);
				}
			}
			break;
		case 9:	//109:回復 中 20＋HP回復増加値
			// Heals the caster, not targetDto, using only the caster's hpRecUp. For example,
			// hpRecUp 5 heals 25.
			tmpHpRec = unitDto.hpRecUp + 20;
			unitDto.hp += tmpHpRec;
			if (unitDto.hp > unitDto.hpMax) {
				unitDto.hp = unitDto.hpMax;
			}
			UnitUtil.addSkillEffectList(0, tmpHpRec, unitDto.tmpPosX, unitDto.tmpPosY);
			break;
		case 10:	//110:回復 大 50＋HP回復増加値
			tmpHpRec = unitDto.hpRecUp + 50;
			unitDto.hp += tmpHpRec;
			if (unitDto.hp > unitDto.hpMax) {
				unitDto.hp = unitDto.hpMax;
			}
			UnitUtil.addSkillEffectList(0, tmpHpRec, unitDto.tmpPosX, unitDto.tmpPosY);
			break;
		case 11:	//111:攻撃力+10%(3)
		case 13:	//113:防御力+10%(3)
		case 15:	//115:素早＋10%(3)
		case 17:	//117:技＋20％(3)
		case 33:	//133:攻撃力+15％ 防御力+15％(3)
		case 37:	//137:全ステータス+10％(3)
		{
			// A missing list is created empty, and there is nothing to remove from it.
			if (targetDto.keepSupportSkillEffectList == null) {
				targetDto.keepSupportSkillEffectList = new ArrayList<KeepSkillEffectDto>();
			} else {
				Iterator<KeepSkillEffectDto> i = targetDto.keepSupportSkillEffectList.iterator();
				while (i.hasNext()) {
					KeepSkillEffectDto _keepSkillEffectDto = i.next();
					// A new buff first drops the entries it overlaps: its side-wide twin (11 drops
					// 12) and the mixed 33, 36 and 38 entries for the same stat. Pairs not listed,
					// such as 11 with 35, are left to stack.
					if ((_keepSkillEffectDto.id == 12 && supportSkillDto.supportSkillId == 11) ||
						(_keepSkillEffectDto.id == 33 && supportSkillDto.supportSkillId == 11) ||
						(_keepSkillEffectDto.id == 14 && supportSkillDto.supportSkillId == 13) ||
						(_keepSkillEffectDto.id == 38 && supportSkillDto.supportSkillId == 13) ||
						(_keepSkillEffectDto.id == 33 && supportSkillDto.supportSkillId == 13) ||
						(_keepSkillEffectDto.id == 16 && supportSkillDto.supportSkillId == 15) ||
						(_keepSkillEffectDto.id == 36 && supportSkillDto.supportSkillId == 15) ||
						(_keepSkillEffectDto.id == 18 && supportSkillDto.supportSkillId == 17) ||
						(_keepSkillEffectDto.id == 12 && supportSkillDto.supportSkillId == 33) ||
						(_keepSkillEffectDto.id == 14 && supportSkillDto.supportSkillId == 33)
					) {
						i.remove();
					} else if (((_keepSkillEffectDto.id == 11 || _keepSkillEffectDto.id == 13 || _keepSkillEffectDto.id == 15 || _keepSkillEffectDto.id == 17
							 || _keepSkillEffectDto.id == 33 || _keepSkillEffectDto.id == 12 || _keepSkillEffectDto.id == 14 || _keepSkillEffectDto.id == 16
							 || _keepSkillEffectDto.id == 18 || _keepSkillEffectDto.id == 35 || _keepSkillEffectDto.id == 36 || _keepSkillEffectDto.id == 38) && supportSkillDto.supportSkillId == 37)) {
						i.remove();
					} else if ((_keepSkillEffectDto.id == 11 && supportSkillDto.supportSkillId == 11) ||
							   (_keepSkillEffectDto.id == 13 && supportSkillDto.supportSkillId == 13) ||
							   (_keepSkillEffectDto.id == 15 && supportSkillDto.supportSkillId == 15) ||
							   (_keepSkillEffectDto.id == 17 && supportSkillDto.supportSkillId == 17) ||
							   (_keepSkillEffectDto.id == 11 && supportSkillDto.supportSkillId == 33) ||
							   (_keepSkillEffectDto.id == 13 && supportSkillDto.supportSkillId == 33) ||
							   (_keepSkillEffectDto.id == 33 && supportSkillDto.supportSkillId == 33) ||
							   (_keepSkillEffectDto.id == 37 && supportSkillDto.supportSkillId == 37)) {
						i.remove();
					}
				}
			}
			// The new entry is always added, even when nothing was removed. Only the removals
			// above stop equal ids from stacking.
			KeepSkillEffectDto keepSkillEffectDto = new KeepSkillEffectDto();
			keepSkillEffectDto.id = supportSkillDto.supportSkillId;
			// The duration comes from the skill record's turnCnt.
			keepSkillEffectDto.keepTurnCnt = supportSkillDto.turnCnt;
			switch (supportSkillDto.supportSkillId) {
			case 11:	//111:攻撃力+10%(3)
				// An aSkillType of 1 selects pAtkUp and any other value selects mAtkUp. The choice
				// follows the target, not the caster.
				if (targetDto.mUnitDto.aSkillType == 1) {
					keepSkillEffectDto.pAtkUp = 10;
				} else {
					keepSkillEffectDto.mAtkUp = 10;
				}
				break;
			case 13:	//113:防御力+10%(3)
				keepSkillEffectDto.pDefUp = 10;
				keepSkillEffectDto.mDefUp = 10;
				break;
			case 15:	//115:素早+10%(3)
				keepSkillEffectDto.agiUp = 10;
				break;
			case 17:	//117:技+20%(3)
				keepSkillEffectDto.tecUp = 20;
				break;
			case 33:	//133:攻撃力+15％ 防御力+15％(3)
				if (targetDto.mUnitDto.aSkillType == 1) {
					keepSkillEffectDto.pAtkUp = 15;
				} else {
					keepSkillEffectDto.mAtkUp = 15;
				}
				keepSkillEffectDto.pDefUp = 15;
				keepSkillEffectDto.mDefUp = 15;
				break;
			case 37:	//137:全ステータス+10％(3)
				if (targetDto.mUnitDto.aSkillType == 1) {
					keepSkillEffectDto.pAtkUp = 10;
				} else {
					keepSkillEffectDto.mAtkUp = 10;
				}
				keepSkillEffectDto.pDefUp = 10;
				keepSkillEffectDto.mDefUp = 10;
				keepSkillEffectDto.agiUp = 10;
				keepSkillEffectDto.tecUp = 10;
				break;
			default:
				break;
			}
			targetDto.keepSupportSkillEffectList.add(keepSkillEffectDto);
			UnitUtil.addSkillEffectList(1, 0, targetDto.tmpPosX, targetDto.tmpPosY);
			break;
		}
		case 12:	//112:攻撃力+10%(3)味方全体
		case 14:	//114:防御力+10%(3)味方全体
		case 16:	//116:素早＋10%(3)味方全体
		case 18:	//118:技＋20％(3)味方全体
		case 35:	//135:全ステータス+10％(3)味方全体
		case 36:	//136:素早+15%(3)味方全体
		case 38:	//138:防御力+15％(3)味方全体
			// Each living unit on the caster's side, the caster included, gets its own entry. So
			// the attack field below follows that unit's own aSkillType.
			for (UnitDto targetUnitDto : Global.battleInfoDto.unitList) {
				if (targetUnitDto.deadFlg) {
					continue;
				}
				if (unitDto.enemyFlg == targetUnitDto.enemyFlg) {
					if (targetUnitDto.keepSupportSkillEffectList == null) {
						targetUnitDto.keepSupportSkillEffectList = new ArrayList<KeepSkillEffectDto>();
					} else {
						Iterator<KeepSkillEffectDto> i = targetUnitDto.keepSupportSkillEffectList.iterator();
						while (i.hasNext()) {
							KeepSkillEffectDto _keepSkillEffectDto = i.next();
							// These rules mirror the single-target ones. A side-wide buff drops
							// its single twin (12 drops 11) and the overlapping 33, 36 and 38
							// entries. 36 and 38 also drop both forms of their base stat.
							if ((_keepSkillEffectDto.id == 11 && supportSkillDto.supportSkillId == 12) ||
								(_keepSkillEffectDto.id == 33 && supportSkillDto.supportSkillId == 12) ||
								(_keepSkillEffectDto.id == 13 && supportSkillDto.supportSkillId == 14) ||
								(_keepSkillEffectDto.id == 38 && supportSkillDto.supportSkillId == 14) ||
								(_keepSkillEffectDto.id == 33 && supportSkillDto.supportSkillId == 14) ||
								(_keepSkillEffectDto.id == 15 && supportSkillDto.supportSkillId == 16) ||
								(_keepSkillEffectDto.id == 36 && supportSkillDto.supportSkillId == 16) ||
								(_keepSkillEffectDto.id == 17 && supportSkillDto.supportSkillId == 18) ||
								(_keepSkillEffectDto.id == 15 && supportSkillDto.supportSkillId == 36) ||
								(_keepSkillEffectDto.id == 16 && supportSkillDto.supportSkillId == 36) ||
								(_keepSkillEffectDto.id == 13 && supportSkillDto.supportSkillId == 38) ||
								(_keepSkillEffectDto.id == 14 && supportSkillDto.supportSkillId == 38)
							) {
								i.remove();
							} else if (((_keepSkillEffectDto.id == 11 || _keepSkillEffectDto.id == 13 || _keepSkillEffectDto.id == 15 || _keepSkillEffectDto.id == 17
									 || _keepSkillEffectDto.id == 33 || _keepSkillEffectDto.id == 12 || _keepSkillEffectDto.id == 14 || _keepSkillEffectDto.id == 16
									 || _keepSkillEffectDto.id == 18 || _keepSkillEffectDto.id == 37 || _keepSkillEffectDto.id == 36 || _keepSkillEffectDto.id == 38) && supportSkillDto.supportSkillId == 35)) {
								i.remove();
							} else if ((_keepSkillEffectDto.id == 12 && supportSkillDto.supportSkillId == 12) ||
									   (_keepSkillEffectDto.id == 14 && supportSkillDto.supportSkillId == 14) ||
									   (_keepSkillEffectDto.id == 16 && supportSkillDto.supportSkillId == 16) ||
									   (_keepSkillEffectDto.id == 18 && supportSkillDto.supportSkillId == 18) ||
									   (_keepSkillEffectDto.id == 35 && supportSkillDto.supportSkillId == 35) ||
									   (_keepSkillEffectDto.id == 36 && supportSkillDto.supportSkillId == 36) ||
									   (_keepSkillEffectDto.id == 38 && supportSkillDto.supportSkillId == 38)) {
								i.remove();
							}
						}
					}
					KeepSkillEffectDto keepSkillEffectDto = new KeepSkillEffectDto();
					keepSkillEffectDto.id = supportSkillDto.supportSkillId;
					keepSkillEffectDto.keepTurnCnt = supportSkillDto.turnCnt;
					switch (supportSkillDto.supportSkillId) {
					case 12:	//112:攻撃力+10%(3)味方全体
						if (targetUnitDto.mUnitDto.aSkillType == 1) {
							keepSkillEffectDto.pAtkUp = 10;
						} else {
							keepSkillEffectDto.mAtkUp = 10;
						}
						break;
					case 14:	//114:防御力+10%(3)味方全体
						keepSkillEffectDto.pDefUp = 10;
						keepSkillEffectDto.mDefUp = 10;
						break;
					case 16:	//116:素早+10%(3)味方全体
						keepSkillEffectDto.agiUp = 10;
						break;
					case 18:	//118:技+20%(3)味方全体
						keepSkillEffectDto.tecUp = 20;
						break;
					case 35:	//135:全ステータス+10％(3)味方全体
						if (targetUnitDto.mUnitDto.aSkillType == 1) {
							keepSkillEffectDto.pAtkUp = 10;
						} else {
							keepSkillEffectDto.mAtkUp = 10;
						}
						keepSkillEffectDto.pDefUp = 10;
						keepSkillEffectDto.mDefUp = 10;
						keepSkillEffectDto.agiUp = 10;
						keepSkillEffectDto.tecUp = 10;
						break;
					case 36:	//136:素早+15%(3)味方全体
						keepSkillEffectDto.agiUp = 15;
						break;
					case 38:	//138:防御力+15％(3)味方全体
						keepSkillEffectDto.pDefUp = 15;
						keepSkillEffectDto.mDefUp = 15;
						break;
					default:
						break;
					}
					targetUnitDto.keepSupportSkillEffectList.add(keepSkillEffectDto);
					UnitUtil.addSkillEffectList(1, 0, targetUnitDto.tmpPosX, targetUnitDto.tmpPosY);
				}
			}
			break;
		case 19:	//119:[行動力＋999]
			// actForce is set to 999, replacing the current value rather than adding to it.
			targetDto.actForce = 999;
			UnitUtil.addSkillEffectList(1, 0, targetDto.tmpPosX, targetDto.tmpPosY);
			break;
		case 20:	//120:[MAX時HP低下 小]
			targetDto.isSupportSkill20 = true;
			UnitUtil.addSkillEffectList(1, 0, targetDto.tmpPosX, targetDto.tmpPosY);
			break;
		case 21:	//121:[攻撃属性無色]
		case 22:	//122:[攻撃属性炎]
		case 23:	//123:[攻撃属性氷]
		case 24:	//124:[攻撃属性雷]
		case 25:	//125:[攻撃属性風]
		case 26:	//126:[攻撃属性土]
			for (UnitDto targetUnitDto : Global.battleInfoDto.unitList) {
				if (targetUnitDto.deadFlg) {
					continue;
				}
				if (unitDto.enemyFlg == targetUnitDto.enemyFlg) {
					// A unit with no list has no attribute entry to strip. The list is still
					// created here because the adding loop below appends to it with no null check.
					if (targetUnitDto.keepSupportSkillEffectList == null) {
						targetUnitDto.keepSupportSkillEffectList = new ArrayList<KeepSkillEffectDto>();
						continue;
					}
					Iterator<KeepSkillEffectDto> i = targetUnitDto.keepSupportSkillEffectList.iterator();
					while (i.hasNext()) {
						KeepSkillEffectDto _keepSkillEffectDto = i.next();
						// Every living ally loses any earlier attribute entry (ids 21 to 26), even
						// allies outside the skill area. The new attribute then goes only to
						// allies on the skill cells.
						if ((_keepSkillEffectDto.id >= 21 && _keepSkillEffectDto.id <= 26)) {
							i.remove();
						}
					}
				}
			}
			for (SkillPosDto skillPosDto : unitDto.mSkillPosDtoList) {
				for (UnitDto targetUnitDto : Global.battleInfoDto.unitList) {
					if (skillPosDto.posX == targetUnitDto.tmpPosX && skillPosDto.posY == targetUnitDto.tmpPosY) {
						if (targetUnitDto.deadFlg) {
							continue;
						}
						if (unitDto.enemyFlg == targetUnitDto.enemyFlg) {
							KeepSkillEffectDto keepSkillEffectDto = new KeepSkillEffectDto();
							keepSkillEffectDto.id = supportSkillDto.supportSkillId;
							// Attribute entries always last 3 turns. The skill record's turnCnt is
							// not read here.
							keepSkillEffectDto.keepTurnCnt = 3;
							// attr is the id minus 20, so 21 gives 1 and 26 gives 6.
							switch (supportSkillDto.supportSkillId ) {
							case 21:	//攻撃属性無色
								keepSkillEffectDto.attr = 1;
								break;
							case 22:	//攻撃属性炎
								keepSkillEffectDto.attr = 2;
								break;
							case 23:	//攻撃属性氷
								keepSkillEffectDto.attr = 3;
								break;
							case 24:	//攻撃属性雷
								keepSkillEffectDto.attr = 4;
								break;
							case 25:	//攻撃属性風
								keepSkillEffectDto.attr = 5;
								break;
							case 26:	//攻撃属性土
								keepSkillEffectDto.attr = 6;
								break;
							default:
								break;
							}
							targetUnitDto.keepSupportSkillEffectList.add(keepSkillEffectDto);
							UnitUtil.addSkillEffectList(1, 0, targetUnitDto.tmpPosX, targetUnitDto.tmpPosY);
						}
					}
				}
			}
			break;
		case 27:	//127:[死者の再生]
			// Revives every dead unit whose enemyFlg is false, whichever side the caster is on.
			// Each comes back at 1 HP with actForce 200.
			for (UnitDto targetUnitDto : Global.battleInfoDto.unitList) {
				if (!targetUnitDto.deadFlg) {
					continue;
				}
				if (!targetUnitDto.enemyFlg) {
					targetUnitDto.hp = 1;
					targetUnitDto.deadFlg = false;
					targetUnitDto.actForce = 200;
					// If a living unit other than itself stands on the revived unit's posX/posY,
					// the revived unit moves to a random map cell. Units revived earlier in this
					// loop already count as occupants.
					for (UnitDto searchUnitDto : Global.battleInfoDto.unitList) {
						if (searchUnitDto.deadFlg) {
							continue;
						}
						if (targetUnitDto.unitNumber != searchUnitDto.unitNumber) {
							if (targetUnitDto.posX == searchUnitDto.posX && targetUnitDto.posY == searchUnitDto.posY) {
								MStageMapDto _mStageMapDto = MapPart.getRandomPosition();
								targetUnitDto.posX = _mStageMapDto.posX;
								targetUnitDto.posY = _mStageMapDto.posY;
								break;
							}
						}
					}
					// The effect is drawn at tmpPosX/tmpPosY, which the move above leaves
					// unchanged.
					UnitUtil.addSkillEffectList(0, 1, targetUnitDto.tmpPosX, targetUnitDto.tmpPosY);
				}
			}
			// The caster always ends dead, even if the loop above revived it.
			unitDto.deadFlg = true;
			break;
		case 28:	//128:〔攻撃力/2〕＋40＋HP回復増加値
			tmpHpRec = (unitDto.mAtk + unitDto.mAtkUp) / 2 + 40 + unitDto.hpRecUp + targetDto.hpRecUp;
			targetDto.hp += tmpHpRec;
			if (targetDto.hp > targetDto.hpMax) {
				targetDto.hp = targetDto.hpMax;
			}
			UnitUtil.addSkillEffectList(0, tmpHpRec, targetDto.tmpPosX, targetDto.tmpPosY);
			break;
		case 29:	//129:攻撃時クリティカル率+30%
		{
			KeepSkillEffectDto keepSkillEffectDto = new KeepSkillEffectDto();
			keepSkillEffectDto.id = supportSkillDto.supportSkillId;
			keepSkillEffectDto.keepTurnCnt = supportSkillDto.turnCnt;
			keepSkillEffectDto.crtUp = 30;
			if (unitDto.keepSupportSkillEffectList == null) {
				unitDto.keepSupportSkillEffectList = new ArrayList<KeepSkillEffectDto>();
			}
			// Only the first entry with the same id is removed. A recast refreshes the buff
			// instead of stacking, as long as the list held at most one such entry.
			for (int i=0; i<unitDto.keepSupportSkillEffectList.size(); i++) {
				KeepSkillEffectDto dto = unitDto.keepSupportSkillEffectList.get(i);
				if (dto.id == supportSkillDto.supportSkillId) {
					unitDto.keepSupportSkillEffectList.remove(i);
					break;
				}
			}
			unitDto.keepSupportSkillEffectList.add(keepSkillEffectDto);
			UnitUtil.addSkillEffectList(1, 0, unitDto.tmpPosX, unitDto.tmpPosY);
			break;
		}
		case 30:	//130:全ステータス+20% 状態異常付与
		{
			KeepSkillEffectDto keepSkillEffectDto = new KeepSkillEffectDto();
			keepSkillEffectDto.id = supportSkillDto.supportSkillId;
			keepSkillEffectDto.keepTurnCnt = supportSkillDto.turnCnt;
			if (unitDto.mUnitDto.aSkillType == 1) {
				keepSkillEffectDto.pAtkUp = 20;
			} else {
				keepSkillEffectDto.mAtkUp = 20;
			}
			keepSkillEffectDto.pDefUp = 20;
			keepSkillEffectDto.mDefUp = 20;
			keepSkillEffectDto.tecUp = 20;
			keepSkillEffectDto.agiUp = 20;
			if (unitDto.keepSupportSkillEffectList == null) {
				unitDto.keepSupportSkillEffectList = new ArrayList<KeepSkillEffectDto>();
			}
			for (int i=0; i<unitDto.keepSupportSkillEffectList.size(); i++) {
				KeepSkillEffectDto dto = unitDto.keepSupportSkillEffectList.get(i);
				if (dto.id == supportSkillDto.supportSkillId) {
					unitDto.keepSupportSkillEffectList.remove(i);
					break;
				}
			}
			unitDto.keepSupportSkillEffectList.add(keepSkillEffectDto);
			UnitUtil.addSkillEffectList(1, 0, unitDto.tmpPosX, unitDto.tmpPosY);
			// As the case comment says, the boost comes with a status on the caster: statusKbn 2
			// for 2 turns.
			unitDto.statusKbn = 2;
			unitDto.statusTurn = 2;
			break;
		}
		case 31:	//131:〔攻撃力/2〕＋30＋HP回復増加値 味方全体
			for (UnitDto targetUnitDto : Global.battleInfoDto.unitList) {
				if (targetUnitDto.deadFlg) {
					continue;
				}
				if (unitDto.enemyFlg == targetUnitDto.enemyFlg) {
					tmpHpRec = (unitDto.mAtk + unitDto.mAtkUp) / 2 + 30 + unitDto.hpRecUp + targetUnitDto.hpRecUp;
					targetUnitDto.hp += tmpHpRec;
					if (targetUnitDto.hp > targetUnitDto.hpMax) {
						targetUnitDto.hp = targetUnitDto.hpMax;
					}
					UnitUtil.addSkillEffectList(0, tmpHpRec, targetUnitDto.tmpPosX, targetUnitDto.tmpPosY);
				}
			}
			break;
		case 32:	//132:技+25％ 素早+25％
		{
			KeepSkillEffectDto keepSkillEffectDto = new KeepSkillEffectDto();
			keepSkillEffectDto.id = supportSkillDto.supportSkillId;
			keepSkillEffectDto.keepTurnCnt = supportSkillDto.turnCnt;
			keepSkillEffectDto.tecUp = 25;
			keepSkillEffectDto.agiUp = 25;
			if (unitDto.keepSupportSkillEffectList == null) {
				unitDto.keepSupportSkillEffectList = new ArrayList<KeepSkillEffectDto>();
			}
			for (int i=0; i<unitDto.keepSupportSkillEffectList.size(); i++) {
				KeepSkillEffectDto dto = unitDto.keepSupportSkillEffectList.get(i);
				if (dto.id == supportSkillDto.supportSkillId) {
					unitDto.keepSupportSkillEffectList.remove(i);
					break;
				}
			}
			unitDto.keepSupportSkillEffectList.add(keepSkillEffectDto);
			UnitUtil.addSkillEffectList(1, 0, unitDto.tmpPosX, unitDto.tmpPosY);
			break;
		}
		case 34:	//134:〔攻撃力/2〕＋50＋HP回復増加値 味方全体
			for (UnitDto targetUnitDto : Global.battleInfoDto.unitList) {
				if (targetUnitDto.deadFlg) {
					continue;
				}
				if (unitDto.enemyFlg == targetUnitDto.enemyFlg) {
					tmpHpRec = (unitDto.mAtk + unitDto.mAtkUp) / 2 + 50 + unitDto.hpRecUp + targetUnitDto.hpRecUp;
					targetUnitDto.hp += tmpHpRec;
					if (targetUnitDto.hp > targetUnitDto.hpMax) {
						targetUnitDto.hp = targetUnitDto.hpMax;
					}
					UnitUtil.addSkillEffectList(0, tmpHpRec, targetUnitDto.tmpPosX, targetUnitDto.tmpPosY);
				}
			}
			break;
		// Adds 50 actForce to every living unit on the caster's side, the caster included, then
		// runs case 40 as its case comment says.
		case 39:	//139:味方全体 行動力+50 (続けて140の効果も発動)
			for (UnitDto targetUnitDto : Global.battleInfoDto.unitList) {
				if (targetUnitDto.deadFlg) {
					continue;
				}
				if (unitDto.enemyFlg == targetUnitDto.enemyFlg) {
					targetUnitDto.actForce += 50;
					UnitUtil.addSkillEffectList(1, 0, targetUnitDto.tmpPosX, targetUnitDto.tmpPosY);
				}
			}
		// Case 39 falls through to here with no break, so targetDto also gets this heal and buff.
		// The stored entry then carries id 39, not 40, because the id is copied from
		// supportSkillId.
		case 40:	//140:100＋HP回復増加値 攻撃力+40%
		{
			// This heal is flat, with no attack term. For example, hpRecUp 5 and 3 heal 108.
			tmpHpRec = unitDto.hpRecUp + 100 + targetDto.hpRecUp;
			targetDto.hp += tmpHpRec;
			if (targetDto.hp > targetDto.hpMax) {
				targetDto.hp = targetDto.hpMax;
			}
			KeepSkillEffectDto keepSkillEffectDto = new KeepSkillEffectDto();
			keepSkillEffectDto.id = supportSkillDto.supportSkillId;
			keepSkillEffectDto.keepTurnCnt = supportSkillDto.turnCnt;
			if (targetDto.mUnitDto.aSkillType == 1) {
				keepSkillEffectDto.pAtkUp = 40;
			} else {
				keepSkillEffectDto.mAtkUp = 40;
			}
			if (targetDto.keepSupportSkillEffectList == null) {
				targetDto.keepSupportSkillEffectList = new ArrayList<KeepSkillEffectDto>();
			}
			for (int i=0; i<targetDto.keepSupportSkillEffectList.size(); i++) {
				KeepSkillEffectDto dto = targetDto.keepSupportSkillEffectList.get(i);
				if (dto.id == supportSkillDto.supportSkillId) {
					targetDto.keepSupportSkillEffectList.remove(i);
					break;
				}
			}
			targetDto.keepSupportSkillEffectList.add(keepSkillEffectDto);
			UnitUtil.addSkillEffectList(0, tmpHpRec, targetDto.tmpPosX, targetDto.tmpPosY);
			break;
		}
		case 41:	//141:行動力=999 HP=5 全ステータス+15%
		{
			targetDto.actForce = 999;
			// HP is set, not added or clamped. A target at 200 drops to 5, and one at 3 rises to
			// 5.
			targetDto.hp = 5;
			KeepSkillEffectDto keepSkillEffectDto = new KeepSkillEffectDto();
			keepSkillEffectDto.id = supportSkillDto.supportSkillId;
			keepSkillEffectDto.keepTurnCnt = supportSkillDto.turnCnt;
			if (targetDto.mUnitDto.aSkillType == 1) {
				keepSkillEffectDto.pAtkUp = 15;
			} else {
				keepSkillEffectDto.mAtkUp = 15;
			}
			keepSkillEffectDto.pDefUp = 15;
			keepSkillEffectDto.mDefUp = 15;
			keepSkillEffectDto.tecUp = 15;
			keepSkillEffectDto.agiUp = 15;
			if (targetDto.keepSupportSkillEffectList == null) {
				targetDto.keepSupportSkillEffectList = new ArrayList<KeepSkillEffectDto>();
			}
			for (int i=0; i<targetDto.keepSupportSkillEffectList.size(); i++) {
				KeepSkillEffectDto dto = targetDto.keepSupportSkillEffectList.get(i);
				if (dto.id == supportSkillDto.supportSkillId) {
					targetDto.keepSupportSkillEffectList.remove(i);
					break;
				}
			}
			targetDto.keepSupportSkillEffectList.add(keepSkillEffectDto);
			UnitUtil.addSkillEffectList(1, 0, targetDto.tmpPosX, targetDto.tmpPosY);
			break;
		}
		case 42:	//142:100＋HP回復増加値 クリティカル+80%
		{
			tmpHpRec = unitDto.hpRecUp + 100 + targetDto.hpRecUp;
			targetDto.hp += tmpHpRec;
			if (targetDto.hp > targetDto.hpMax) {
				targetDto.hp = targetDto.hpMax;
			}
			KeepSkillEffectDto keepSkillEffectDto = new KeepSkillEffectDto();
			keepSkillEffectDto.id = supportSkillDto.supportSkillId;
			keepSkillEffectDto.keepTurnCnt = supportSkillDto.turnCnt;
			keepSkillEffectDto.crtUp = 80;
			if (targetDto.keepSupportSkillEffectList == null) {
				targetDto.keepSupportSkillEffectList = new ArrayList<KeepSkillEffectDto>();
			}
			for (int i=0; i<targetDto.keepSupportSkillEffectList.size(); i++) {
				KeepSkillEffectDto dto = targetDto.keepSupportSkillEffectList.get(i);
				if (dto.id == supportSkillDto.supportSkillId) {
					targetDto.keepSupportSkillEffectList.remove(i);
					break;
				}
			}
			targetDto.keepSupportSkillEffectList.add(keepSkillEffectDto);
			UnitUtil.addSkillEffectList(0, tmpHpRec, targetDto.tmpPosX, targetDto.tmpPosY);
			break;
		}
		default:
			break;
		}
	}

}
