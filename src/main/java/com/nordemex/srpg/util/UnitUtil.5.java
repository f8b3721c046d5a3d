package com.nordemex.srpg.util;

import com.nordemex.srpg.dto.KeepSkillEffectDto;
import com.nordemex.srpg.dto.SkillPosDto;
import com.nordemex.srpg.dto.UnitDto;
import java.util.ArrayList;

/**
 * Static helpers that register and apply lasting passive-skill effects, changing the given units
 * and the shared Global.battleInfoDto state.
 */
public class UnitUtil {

    public static void setKeepPassiveSkill(UnitDto unitDto, int passiveSkillId) {

        // A null unit is a no-op.
        if(unitDto == null) {
            return;
        }

        KeepSkillEffectDto keepSkillEffectDto = new KeepSkillEffectDto();
        boolean hitFlg = true;
        //持続効果のあるパッシブスキルのみ対象
        switch(passiveSkillId) {
        case 98:
        case 99:
        case 101:
        case 102:
        case 115:
        case 116:
        case 118:
        case 151:
        case 153:
        case 154:
        case 155:
        case 157:
        case 158:
        case 176:
        case 177:
            keepSkillEffectDto.id = passiveSkillId;
            break;
        case 103:
        case 104:
        case 105:
            keepSkillEffectDto.id = passiveSkillId;
            keepSkillEffectDto.range = 2;
            break;
        case 106:
            keepSkillEffectDto.id = passiveSkillId;
            keepSkillEffectDto.range = 2;
            break;
        case 109:
        case 110:
        case 111:
        case 112:
        case 113:
        case 114:
        case 139:
        case 140:
        case 141:
        case 142:
        case 143:
        case 144:
            keepSkillEffectDto.id = passiveSkillId;
            keepSkillEffectDto.range = 2;
            break;
        case 152:
        case 156:
        case 173:
        case 174:
        case 175:
        case 199:
            keepSkillEffectDto.id = passiveSkillId;
            keepSkillEffectDto.range = 2;
            break;
        case 179:
            keepSkillEffectDto.id = passiveSkillId;
            keepSkillEffectDto.range = 3;
            break;
        default:
            hitFlg = false;
            break;
        }

        // Returning here keeps the list from being created for ids without a lasting effect.
        if(!hitFlg) {
            return;
        }

        if(unitDto.keepPassiveSkillEffectList == null) {
            unitDto.keepPassiveSkillEffectList = new ArrayList<KeepSkillEffectDto>();
        }

        // A duplicate id is ignored, so the first registered entry and its range stay.
        boolean existFlg = false;
        for(KeepSkillEffectDto _keepSkillEffectDto : unitDto.keepPassiveSkillEffectList) {
            if(_keepSkillEffectDto.id == keepSkillEffectDto.id) {
                //すでに存在する場合はスキップ
                existFlg = true;
                break;
            }
        }
        if(!existFlg) {
            unitDto.keepPassiveSkillEffectList.add(keepSkillEffectDto);
        }
    }

    public static boolean existKeepSkillPosition(KeepSkillEffectDto keepSkillEffectDto, UnitDto targetUnitDto) {

        // With no positions recorded, no unit is covered.
        if(keepSkillEffectDto.keepSkillPosDtoList == null) {
            return false;
        }

        for(SkillPosDto skillPosDto : keepSkillEffectDto.keepSkillPosDtoList) {
            // Dead units never count, and the match uses tmpPosX and tmpPosY.
            if(!targetUnitDto.deadFlg && targetUnitDto.tmpPosX == skillPosDto.posX && targetUnitDto.tmpPosY == skillPosDto.posY) {
                //効果対象の場合
                return true;
            }
        }
        return false;
    }

    public static void setKeepSkillPositionPlus(UnitDto activeUnitDto, KeepSkillEffectDto keepSkillEffectDto) {
        // A null attr keeps the unit's own attribute, and a non-null one replaces it.
        if(keepSkillEffectDto.attr != null) {
            activeUnitDto.attr = keepSkillEffectDto.attr;
        }
        // Every bonus is added, not set, so calling this twice for the same effect stacks it.
        activeUnitDto.pAtkUp += keepSkillEffectDto.pAtkUp;
        activeUnitDto.mAtkUp += keepSkillEffectDto.mAtkUp;
        activeUnitDto.pDefUp += keepSkillEffectDto.pDefUp;
        activeUnitDto.mDefUp += keepSkillEffectDto.mDefUp;
        activeUnitDto.tecUp += keepSkillEffectDto.tecUp;
        activeUnitDto.agiUp += keepSkillEffectDto.agiUp;
        // Only a positive tecUp feeds hit and crit, so a tec penalty leaves both untouched.
        if(keepSkillEffectDto.tecUp > 0) {
            activeUnitDto.hitUp += keepSkillEffectDto.tecUp;
        }
        if(keepSkillEffectDto.tecUp > 0) {
            // An odd tecUp splits its leftover point by the unit's own tec parity: tecUp 3 with
            // tec 7 gives 1 + 1 = 2, and with tec 8 gives 1 + 0 = 1. An even tecUp 4 always gives
            // 2.
            activeUnitDto.crtUp += keepSkillEffectDto.tecUp / 2 + ((keepSkillEffectDto.tecUp % 2 == 1) ? (activeUnitDto.tec % 2) :0);
        }
        // This applies for any sign, so a negative agiUp lowers avoidance by twice its size.
        activeUnitDto.avdUp += keepSkillEffectDto.agiUp * 2;
        activeUnitDto.hitUp += keepSkillEffectDto.hitUp;
        activeUnitDto.avdUp += keepSkillEffectDto.avdUp;
        activeUnitDto.crtUp += keepSkillEffectDto.crtUp;
    }

    public static void resetAtkTarget() {
        // This clears every unit in unitList, dead ones included.
        for(UnitDto unitDto : Global.battleInfoDto.unitList) {
            unitDto.atkTargetFlg = false;
        }
    }

    public static void resetSkillTarget() {
        for(UnitDto unitDto : Global.battleInfoDto.unitList) {
            unitDto.skillTargetFlg = false;
            unitDto.tmpSkillTargetFlg = false;
        }
    }

    public static boolean existKeepPassiveSkill(UnitDto activeUnitDto, int passiveSkillId) {
        if(activeUnitDto.keepPassiveSkillEffectList == null) {
            return false;
        }

        for(KeepSkillEffectDto _keepSkillEffectDto : activeUnitDto.keepPassiveSkillEffectList) {
            if(_keepSkillEffectDto.id == passiveSkillId) {
                return true;
            }
        }
        return false;
    }

    public static void execKeepPassiveSkill(UnitDto unitDto, int passiveSkillId, boolean turnEndFlg) {

        if(unitDto == null) {
            return;
        }

        // Each call adds its bonuses again, and ids not listed change nothing.
        switch(passiveSkillId) {
        case 102:
        case 153:
        case 177:
            // This fires only at the end of this unit's own turn. With hpRecUp 5 at 95/100 HP the
            // sum is 110, capped to 100.
            if(turnEndFlg && Global.battleInfoDto.activeUnitDto != null && Global.battleInfoDto.activeUnitDto.unitNumber == unitDto.unitNumber) {
                unitDto.hp += (unitDto.hpRecUp + 10);
                if(unitDto.hp > unitDto.hpMax) {
                    unitDto.hp = unitDto.hpMax;
                }
            }
            break;
        case 103:
            unitDto.hitUp += 5;
            unitDto.avdUp += 5;
            break;
        case 104:
            unitDto.hitUp += 10;
            unitDto.avdUp += 10;
            break;
        case 105:
            unitDto.hitUp += 15;
            unitDto.avdUp += 15;
            break;
        // Avoidance is twice agility and hit equals tec, the same ratio setKeepSkillPositionPlus
        // uses.
        case 106:
            unitDto.pAtkUp += 3;
            unitDto.mAtkUp += 3;
            unitDto.pDefUp += 3;
            unitDto.mDefUp += 3;
            unitDto.tecUp += 3;
            unitDto.agiUp += 3;
            unitDto.avdUp += 6;
            unitDto.crtUp += 1;
            unitDto.hitUp += 3;
            break;
        case 109:
        case 110:
        case 111:
        case 112:
        case 113:
        case 114:
            // The bonus applies only when attr equals passiveSkillId minus 108, so 111 needs attr
            // 3.
            if((passiveSkillId == 109 && unitDto.attr == 1)
               || (passiveSkillId == 110 && unitDto.attr == 2)
               || (passiveSkillId == 111 && unitDto.attr == 3)
               || (passiveSkillId == 112 && unitDto.attr == 4)
               || (passiveSkillId == 113 && unitDto.attr == 5)
               || (passiveSkillId == 114 && unitDto.attr == 6)) {
                //属性一致時のみ加算
                unitDto.pAtkUp += 5;
                unitDto.mAtkUp += 5;
                unitDto.pDefUp += 5;
                unitDto.mDefUp += 5;
                unitDto.tecUp += 5;
                unitDto.agiUp += 5;
                unitDto.avdUp += 10;
                unitDto.crtUp += 2;
                unitDto.hitUp += 5;
            }
            break;
        case 139:
        case 140:
        case 141:
        case 142:
        case 143:
        case 144:
            // The same rule uses offset 138 here, so 141 needs attr 3.
            if((passiveSkillId == 139 && unitDto.attr == 1)
               || (passiveSkillId == 140 && unitDto.attr == 2)
               || (passiveSkillId == 141 && unitDto.attr == 3)
               || (passiveSkillId == 142 && unitDto.attr == 4)
               || (passiveSkillId == 143 && unitDto.attr == 5)
               || (passiveSkillId == 144 && unitDto.attr == 6)) {
                //属性一致時のみ加算
                unitDto.pAtkUp += 6;
                unitDto.mAtkUp += 6;
                unitDto.pDefUp += 6;
                unitDto.mDefUp += 6;
                unitDto.tecUp += 6;
                unitDto.agiUp += 6;
                unitDto.avdUp += 12;
                unitDto.crtUp += 3;
                unitDto.hitUp += 6;
            }
            break;
        case 152:
            unitDto.crtUp += 15;
            break;
        case 156:
            unitDto.pAtkUp += 10;
            unitDto.tecUp += 10;
            unitDto.crtUp += 5;
            unitDto.hitUp += 10;
            break;
        case 158:
            // At the end of the caster's own turn this heals every living unit on its side, the
            // caster too if listed. It clears their status and adds both the caster's and the
            // target's hpRecUp. For example, 5 + 10 + 3 = 18 HP, capped at hpMax.
            if(turnEndFlg && Global.battleInfoDto.activeUnitDto != null && Global.battleInfoDto.activeUnitDto.unitNumber == unitDto.unitNumber) {
                if(unitDto.enemyFlg) {
                    for(UnitDto targetUnitDto : Global.battleInfoDto.enemyUnitDtoList) {
                        if(!targetUnitDto.deadFlg) {
                            targetUnitDto.statusKbn = 0;
                            targetUnitDto.statusTurn = 0;
                            targetUnitDto.hp += (unitDto.hpRecUp + 10 + targetUnitDto.hpRecUp);
                            if(targetUnitDto.hp > targetUnitDto.hpMax) {
                                targetUnitDto.hp = targetUnitDto.hpMax;
                            }
                        }
                    }
                } else {
                    for(UnitDto targetUnitDto : Global.battleInfoDto.allyUnitDtoList) {
                        if(!targetUnitDto.deadFlg) {
                            targetUnitDto.statusKbn = 0;
                            targetUnitDto.statusTurn = 0;
                            targetUnitDto.hp += (unitDto.hpRecUp + 10 + targetUnitDto.hpRecUp);
                            if(targetUnitDto.hp > targetUnitDto.hpMax) {
                                targetUnitDto.hp = targetUnitDto.hpMax;
                            }
                        }
                    }
                }
            }
            break;
        case 173:
            unitDto.pAtkUp += 15;
            unitDto.mAtkUp += 15;
            break;
        case 174:
            unitDto.pAtkUp += 10;
            unitDto.mAtkUp += 10;
            unitDto.crtUp += 10;
            break;
        case 175:
            unitDto.pAtkUp += 5;
            unitDto.mAtkUp += 5;
            unitDto.pDefUp += 5;
            unitDto.mDefUp += 5;
            unitDto.tecUp += 5;
            unitDto.agiUp += 5;
            unitDto.avdUp += 10;
            unitDto.crtUp += 2;
            unitDto.hitUp += 5;
            break;
        case 179:
            unitDto.pAtkUp += 10;
            unitDto.mAtkUp += 10;
            unitDto.agiUp += 10;
            unitDto.avdUp += 20;
            break;
        case 199:
            unitDto.pAtkUp -= 5;
            unitDto.mAtkUp -= 5;
            unitDto.pDefUp -= 5;
            unitDto.mDefUp -= 5;
            unitDto.tecUp -= 5;
            unitDto.agiUp -= 5;
            unitDto.avdUp -= 10;
            unitDto.crtUp -= 2;
            unitDto.hitUp -= 5;
            // The net crit change is -2 + 40 = +38, while every other stat drops.
            unitDto.crtUp += 40;
            break;
        default:
            break;
        }
    }
}
