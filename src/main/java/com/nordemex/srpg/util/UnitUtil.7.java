package com.nordemex.srpg.util;
import com.nordemex.srpg.dto.AtkPosDto;
import com.nordemex.srpg.dto.KeepSkillEffectDto;
import com.nordemex.srpg.dto.MovePosDto;
import com.nordemex.srpg.dto.SkillEffectDto;
import com.nordemex.srpg.dto.SkillPosDto;
import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.dto.entity.MSupportSkillDto;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import org.apache.commons.lang.StringUtils;

// Helpers that work out unit movement, skill and attack ranges, keep-skill effects and experience gain.
public class UnitUtil {

    public static void addSkillEffectList(int type, int rec, int posX, int posY) {
        // With no list present, the effect is dropped rather than recorded.
        if(Global.battleInfoDto.skillEffectList != null) {
            SkillEffectDto skillEffetDto = new SkillEffectDto();
            skillEffetDto.type = type;
            skillEffetDto.posX = posX;
            skillEffetDto.posY = posY;
            skillEffetDto.recHp = rec;
            Global.battleInfoDto.skillEffectList.add(skillEffetDto);
        }
    }

    /**
     * Units that are not acting lose their range lists, while acting units keep them.
     */
    public static void clearDispOtherAtkMoveBoxFlg() {
        for(UnitDto u : Global.battleInfoDto.unitList) {
            u.dispOtherAtkMoveBoxFlg = false;
            if(!u.turnFlg) {
                u.mAtkPosDtoList.clear();
                u.mMovePosDtoList.clear();
            }
        }
    }

    public static void clearMovePostionDown() {
        for(UnitDto u : Global.battleInfoDto.unitList) {
            if(u.turnFlg) {
                // The list is locked while it is iterated. Only units with turnFlg have their move
                // tiles cleared.
                synchronized(u.mMovePosDtoList) {
                    for (Iterator<MovePosDto> iterator = u.mMovePosDtoList.iterator(); iterator.hasNext();) {
                        MovePosDto m = iterator.next();
                        m.downFlg = false;
                    }
                }
            }
        }
    }

    public static void clearAtkTargetPostionDown() {
        for(UnitDto unitDto : Global.battleInfoDto.unitList) {
            if (unitDto.atkTargetFlg) {
                unitDto.atkTargetTouchDownFlg = false;
            }
        }
    }

    public static void clearUnitPostionDown() {
        for (Iterator<UnitDto> iterator = Global.battleInfoDto.unitList.iterator(); iterator.hasNext();) {
            UnitDto unitDto = iterator.next();
            unitDto.unitTouchDownFlg = false;
        }
    }


    public static void clearSkillTargetPostionDown() {
        for(UnitDto unitDto : Global.battleInfoDto.unitList) {
            if (unitDto.skillTargetFlg) {
                unitDto.skillTargetTouchDownFlg = false;
            }
        }
    }

    public static void keepSkillEdit(boolean turnEndFlg) {
        if(turnEndFlg) {
            for (UnitDto unitDto : Global.battleInfoDto.unitList) {
                if (unitDto.turnFlg && unitDto.keepSupportSkillEffectList != null) {
                    for (Iterator<KeepSkillEffectDto> i = unitDto.keepSupportSkillEffectList.iterator(); i.hasNext(); ) {
                        KeepSkillEffectDto keepSkillEffectDto = i.next();
                        // An effect at 1 turn is removed and one at 3 becomes 2. A count of 0 or
                        // less is never equal here, so it is only decremented further.
                        if ((keepSkillEffectDto.keepTurnCnt - 1) == 0) {
                            i.remove();
                        } else {
                            keepSkillEffectDto.keepTurnCnt--;
                        }
                    }
                    // Only the first unit with turnFlg and a non-null keep list is counted down;
                    // the break ends the outer loop, so later units' effects keep their counts
                    // this call.
                    break;
                }
            }
        }
        execKeepSkill(turnEndFlg);
    }

    public static void setMovePosition(UnitDto unitDto) {
        unitDto.mMovePosDtoList.clear();
        boolean isPassive98 = existKeepPassiveSkill(unitDto, 98);
        System.currentTimeMillis();
        // Direction codes are 1 for y - 1, 2 for x + 1, 3 for y + 1 and 4 for x - 1. The same
        // codes are used by every search below.
        searchMove(unitDto, unitDto.posX, unitDto.posY - 1, unitDto.move, 1, isPassive98);
        searchMove(unitDto, unitDto.posX + 1, unitDto.posY, unitDto.move, 2, isPassive98);
        searchMove(unitDto, unitDto.posX, unitDto.posY + 1, unitDto.move, 3, isPassive98);
        searchMove(unitDto, unitDto.posX - 1, unitDto.posY, unitDto.move, 4, isPassive98);
        // The search counter is reset only after all four directions finish.
        Global.moveSearchCnt = 0;
    }

    public static void setSkillPosition(UnitDto unitDto, MSupportSkillDto supportSkillDto, boolean tmpFlg) {
        if (supportSkillDto != null) {
            resetSkillTarget();
            unitDto.mSkillPosDtoList.clear();
            // 99 means every living unit on the caster's side, and 0 means the caster's own tile
            // only. A null skill leaves the previous list and flags as they were.
            if(supportSkillDto.skillRange == 99) {
                for (UnitDto _unitDto : Global.battleInfoDto.unitList) {
                    if(!_unitDto.deadFlg && _unitDto.enemyFlg==unitDto.enemyFlg) {
                        SkillPosDto tmpSkillPosDto = new SkillPosDto();
                        tmpSkillPosDto.posX = _unitDto.tmpPosX;
                        tmpSkillPosDto.posY = _unitDto.tmpPosY;
                        tmpSkillPosDto.tmpSkillCnt = 1;
                        unitDto.mSkillPosDtoList.add(tmpSkillPosDto);
                    }
                }
            } else if (supportSkillDto.skillRange == 0) {
                SkillPosDto tmpSkillPosDto = new SkillPosDto();
                tmpSkillPosDto.posX = unitDto.tmpPosX;
                tmpSkillPosDto.posY = unitDto.tmpPosY;
                tmpSkillPosDto.tmpSkillCnt = 1;
                unitDto.mSkillPosDtoList.add(tmpSkillPosDto);
            } else {
                searchSkill(unitDto, unitDto.tmpPosX, unitDto.tmpPosY - 1, supportSkillDto.skillRange, 1);
                searchSkill(unitDto, unitDto.tmpPosX + 1, unitDto.tmpPosY, supportSkillDto.skillRange, 2);
                searchSkill(unitDto, unitDto.tmpPosX, unitDto.tmpPosY + 1, supportSkillDto.skillRange, 3);
                searchSkill(unitDto, unitDto.tmpPosX - 1, unitDto.tmpPosY, supportSkillDto.skillRange, 4);
            }

            for(SkillPosDto skillPosDto : unitDto.mSkillPosDtoList) {
                for (UnitDto _unitDto : Global.battleInfoDto.unitList) {
                    // A unit counts as a target at either its committed position or its tentative
                    // one. Both checks may set the same flag.
                    if (skillPosDto.posX == _unitDto.posX) {
                        if (skillPosDto.posY == _unitDto.posY) {
                            if (!_unitDto.deadFlg && _unitDto.enemyFlg==unitDto.enemyFlg) {
                                // tmpFlg selects the preview flag instead of the real target flag.
                                if(tmpFlg) {
                                    _unitDto.tmpSkillTargetFlg = true;
                                } else {
                                    _unitDto.skillTargetFlg = true;
                                }
                            }
                        }
                    }
                    if (skillPosDto.posX == _unitDto.tmpPosX) {
                        if (skillPosDto.posY == _unitDto.tmpPosY) {
                            if (!_unitDto.deadFlg && _unitDto.enemyFlg==unitDto.enemyFlg) {
                                if(tmpFlg) {
                                    _unitDto.tmpSkillTargetFlg = true;
                                } else {
                                    _unitDto.skillTargetFlg = true;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the covered tiles from the unit's tentative position. The origin tile is added with
     * tmpSkillCnt 0 before the search spreads into the four neighbours. A null effect or range 99
     * leaves the existing list untouched.
     */
    public static void setKeepSkillPosition(UnitDto unitDto, KeepSkillEffectDto keepSkillEffectDto, boolean isPassiveFlg) {
        if(keepSkillEffectDto == null || keepSkillEffectDto.range == 99) {
            return;
        }

        // A fresh list replaces the previous one, so tiles from an earlier position never remain.
        keepSkillEffectDto.keepSkillPosDtoList = Collections.synchronizedList(new ArrayList<>());
        SkillPosDto tmpSkillPosDto = new SkillPosDto();
        tmpSkillPosDto.posX = unitDto.tmpPosX;
        tmpSkillPosDto.posY = unitDto.tmpPosY;
        tmpSkillPosDto.tmpSkillCnt = 0;
        keepSkillEffectDto.keepSkillPosDtoList.add(tmpSkillPosDto);

        searchKeepSkillBox(keepSkillEffectDto, unitDto.tmpPosX, unitDto.tmpPosY - 1, keepSkillEffectDto.range, 1);
        searchKeepSkillBox(keepSkillEffectDto, unitDto.tmpPosX + 1, unitDto.tmpPosY, keepSkillEffectDto.range, 2);
        searchKeepSkillBox(keepSkillEffectDto, unitDto.tmpPosX, unitDto.tmpPosY + 1, keepSkillEffectDto.range, 3);
        searchKeepSkillBox(keepSkillEffectDto, unitDto.tmpPosX - 1, unitDto.tmpPosY, keepSkillEffectDto.range, 4);
    }

    public static void setAtkPosition(UnitDto unitDto) {
        unitDto.mAtkPosDtoList.clear();
        if (!unitDto.removeFlg) {
            // Attack tiles are gathered from every reachable move tile and then from the current
            // position. The move list must already be filled by setMovePosition.
            for (MovePosDto movePosDto : unitDto.mMovePosDtoList) {
                searchAtk(unitDto, movePosDto.posX, movePosDto.posY - 1, unitDto.atkSizeTo, 1, String.valueOf(movePosDto.posX), String.valueOf((movePosDto.posY - 1)));
                searchAtk(unitDto, movePosDto.posX + 1, movePosDto.posY, unitDto.atkSizeTo, 2, String.valueOf(movePosDto.posX + 1), String.valueOf(movePosDto.posY));
                searchAtk(unitDto, movePosDto.posX, movePosDto.posY + 1, unitDto.atkSizeTo, 3, String.valueOf(movePosDto.posX), String.valueOf((movePosDto.posY + 1)));
                searchAtk(unitDto, movePosDto.posX - 1, movePosDto.posY, unitDto.atkSizeTo, 4, String.valueOf(movePosDto.posX - 1), String.valueOf(movePosDto.posY));
            }
            searchAtk(unitDto, unitDto.posX, unitDto.posY - 1, unitDto.atkSizeTo, 1, String.valueOf(unitDto.posX), String.valueOf((unitDto.posY - 1)));
            searchAtk(unitDto, unitDto.posX + 1, unitDto.posY, unitDto.atkSizeTo, 2, String.valueOf(unitDto.posX + 1), String.valueOf(unitDto.posY));
            searchAtk(unitDto, unitDto.posX, unitDto.posY + 1, unitDto.atkSizeTo, 3, String.valueOf(unitDto.posX), String.valueOf((unitDto.posY + 1)));
            searchAtk(unitDto, unitDto.posX - 1, unitDto.posY, unitDto.atkSizeTo, 4, String.valueOf(unitDto.posX - 1), String.valueOf(unitDto.posY));


            for (AtkPosDto atkPosDto : unitDto.mAtkPosDtoList) {
                // Tiles whose fastAtkXStr has fewer comma-separated entries than atkSizeFrom are
                // flagged. For example, with atkSizeFrom 2, a string holding the single value
                // passed for the first step is flagged.
                if (StringUtils.split(atkPosDto.fastAtkXStr, ",").length < unitDto.atkSizeFrom) {
                    atkPosDto.deadFlg = true;
                }
            }
        }
    }

    public static void execKeepSkill(boolean turnEndFlg) {
        // Skill-up values are reset before any keep effect is applied, so each call rebuilds them
        // from the current effect lists.
        for(UnitDto unitDto : Global.battleInfoDto.unitList) {
            unitDto.resetSkillUp();
        }

        // This sorts the shared unit list in place, ascending by tec + tecUp. Every later loop,
        // here and in callers, sees the new order, and keep effects are applied in it.
        Collections.sort(Global.battleInfoDto.unitList, new Comparator<UnitDto>(){
            @Override
            public int compare(UnitDto c1, UnitDto c2) {
                return (c1.tec + c1.tecUp) - (c2.tec + c2.tecUp);
            }
        });
        for(UnitDto unitDto1 : Global.battleInfoDto.unitList) {
            if(unitDto1.keepSupportSkillEffectList != null) {
                for (KeepSkillEffectDto _keepSkillEffectDto : unitDto1.keepSupportSkillEffectList) {
                    setKeepSkillPosition(unitDto1, _keepSkillEffectDto, false);
                    for(UnitDto unitDto2 : Global.battleInfoDto.unitList) {
                        if(unitDto1.enemyFlg == unitDto2.enemyFlg) {
                            // A range of 99 covers every unit on the same side.
                            // setKeepSkillPosition leaves no position list for it, so the position
                            // check must be skipped.
                            if (_keepSkillEffectDto.range == 99 || existKeepSkillPosition(_keepSkillEffectDto, unitDto2)) {
                                setKeepSkillPositionPlus(unitDto2, _keepSkillEffectDto);
                            }
                        }
                    }
                }
            }
        }

        // These lists are cleared before they are rebuilt, so a passive stops applying once its
        // source no longer reaches the unit.
        for(UnitDto unitDto : Global.battleInfoDto.unitList) {
            unitDto.execKeepPassiveSkillEffectList = null;
        }

        for(UnitDto unitDto1 : Global.battleInfoDto.unitList) {
            if(unitDto1.keepPassiveSkillEffectList != null) {
                // Dead units' passives are skipped, but their support effects in the loop above
                // still apply.
                if(!unitDto1.deadFlg) {
                    for (KeepSkillEffectDto _keepPassiveSkillEffectDto : unitDto1.keepPassiveSkillEffectList) {
                        setKeepSkillPosition(unitDto1, _keepPassiveSkillEffectDto, true);
                        for (UnitDto unitDto2 : Global.battleInfoDto.unitList) {
                            if (unitDto1.enemyFlg == unitDto2.enemyFlg) {
                                if (_keepPassiveSkillEffectDto.range == 99 || existKeepSkillPosition(_keepPassiveSkillEffectDto, unitDto2)) {
                                    setExecKeepPassiveSkill(unitDto2, _keepPassiveSkillEffectDto);
                                }
                            }
                        }
                    }
                }
            }
        }
        for(UnitDto unitDto : Global.battleInfoDto.unitList) {
            if (unitDto.execKeepPassiveSkillEffectList != null) {
                for (KeepSkillEffectDto _execKeepPassiveSkillEffectDto : unitDto.execKeepPassiveSkillEffectList) {
                    execKeepPassiveSkill(unitDto, _execKeepPassiveSkillEffectDto.id, turnEndFlg);
                }
            }
        }
    }

    /**
     * Targets are only living units on the other side, found from the tentative position. Previous
     * targets are cleared even when removeFlg skips the search.
     */
    public static void setTarget(UnitDto unitDto) {
        resetAtkTarget();
        if (!unitDto.removeFlg) {
            unitDto.mAtkPosDtoSingleList.clear();
            searchAtkSingle(unitDto, unitDto.tmpPosX, unitDto.tmpPosY - 1, unitDto.atkSizeTo, 1, String.valueOf(unitDto.tmpPosX), String.valueOf((unitDto.tmpPosY - 1)));
            searchAtkSingle(unitDto, unitDto.tmpPosX + 1, unitDto.tmpPosY, unitDto.atkSizeTo, 2, String.valueOf(unitDto.tmpPosX + 1), String.valueOf(unitDto.tmpPosY));
            searchAtkSingle(unitDto, unitDto.tmpPosX, unitDto.tmpPosY + 1, unitDto.atkSizeTo, 3, String.valueOf(unitDto.tmpPosX), String.valueOf((unitDto.tmpPosY + 1)));
            searchAtkSingle(unitDto, unitDto.tmpPosX - 1, unitDto.tmpPosY, unitDto.atkSizeTo, 4, String.valueOf(unitDto.tmpPosX - 1), String.valueOf(unitDto.tmpPosY));
            for(AtkPosDto atkPosDto : unitDto.mAtkPosDtoSingleList) {
                if(StringUtils.split(atkPosDto.fastAtkXStr, ",").length < unitDto.atkSizeFrom) {
                    atkPosDto.deadFlg = true;
                } else {
                    for (UnitDto _unitDto : Global.battleInfoDto.unitList) {
                        if (atkPosDto.posX == _unitDto.tmpPosX) {
                            if (atkPosDto.posY == _unitDto.tmpPosY) {
                                if (!_unitDto.deadFlg && _unitDto.enemyFlg!=unitDto.enemyFlg) {
                                    _unitDto.atkTargetFlg = true;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * kbn selects the formula, and any other value gives 0. Passive 115 doubles kinds 1 to 3 but
     * not kind 4.
     */
    public static int getExp(UnitDto unitDto, UnitDto targetUnitDto, int kbn) {
        int exp = 0;
        int correction = 0;
        boolean doubleFlg = false;

        if(isPassiveSkill(unitDto, 115)) {
            doubleFlg = true;
        }

        switch(kbn) {
            case 1:
                // Ranks are halved with rounding up before they are compared. With target rank 3
                // and own rank 1, (2 - 1) * 5 = 5. With target lv 10 and own lv 8, exp = 7 + 5 + 5
                // = 17.
                correction = (((targetUnitDto.mUnitDto.rank + 1) / 2) - ((unitDto.mUnitDto.rank + 1) / 2)) * 5;
                exp = (targetUnitDto.lv + 5 - unitDto.lv) + 5 + correction;
                if (exp <= 0) {
                    exp = 1;
                }
                if(doubleFlg) {
                    exp = exp * 2;
                }
                break;
            case 2:
                // Same rank step at 20 per step. In the example above this gives 7 * 2 + 20 + 20 =
                // 54, with a floor of 5 applied before doubling.
                correction = (((targetUnitDto.mUnitDto.rank + 1) / 2) - ((unitDto.mUnitDto.rank + 1) / 2)) * 20;
                exp = ((targetUnitDto.lv + 5 - unitDto.lv) * 2) + 20 + correction;
                if(exp <= 4) {
                    exp = 5;
                }
                if(doubleFlg) {
                    exp = exp * 2;
                }
                break;
            case 3:
                exp = 10;
                if(doubleFlg) {
                    exp = 20;
                }
                break;
            case 4:
                exp = (targetUnitDto.lv + 5 - unitDto.lv);
                if(exp <= 0) {
                    exp = 1;
                }
                int rankUp = 5;
                if(targetUnitDto.mUnitDto.rank == 3 || targetUnitDto.mUnitDto.rank == 4) {
                    rankUp = 7;
                } else if (targetUnitDto.mUnitDto.rank == 5 || targetUnitDto.mUnitDto.rank == 6) {
                    rankUp = 6;
                }
                // With a level term of 7 and target rank 3, this is 7 + 3 * 3 * 7 = 70.
                exp = exp + targetUnitDto.mUnitDto.rank*targetUnitDto.mUnitDto.rank*rankUp;
                break;
            default:
                exp = 0;
                break;
        }
        return exp;
    }

    /**
     * Keeps at most one entry per id. A passive reaching a unit from several sources runs once,
     * and the latest source replaces the earlier one at the end of the list.
     */
    public static void setExecKeepPassiveSkill(UnitDto unitDto, KeepSkillEffectDto keepPassiveSkillEffectDto) {
        if(unitDto.execKeepPassiveSkillEffectList == null) {
            unitDto.execKeepPassiveSkillEffectList = new ArrayList<KeepSkillEffectDto>();
        }
        for(Iterator<KeepSkillEffectDto> i = unitDto.execKeepPassiveSkillEffectList.iterator();i.hasNext();) {
            KeepSkillEffectDto _keepSupportSkillEffectDto = i.next();
            if(keepPassiveSkillEffectDto.id == _keepSupportSkillEffectDto.id) {
                i.remove();
            }
        }
        unitDto.execKeepPassiveSkillEffectList.add(keepPassiveSkillEffectDto);
    }

    public static void minusSupportUseCnt(UnitDto unitDto, MSupportSkillDto supportSkillDto) {
        if(unitDto.supportSkillList == null) {
            return;
        }
        if(supportSkillDto == null) {
            return;
        }
        for (Iterator<MSupportSkillDto> iterator = unitDto.supportSkillList.iterator(); iterator.hasNext();) {
            MSupportSkillDto retDto = iterator.next();
            // Only the first skill with a matching id is counted down. A null list or a null skill
            // leaves counts unchanged.
            if(retDto.supportSkillId == supportSkillDto.supportSkillId) {
                if(!existKeepPassiveSkill(unitDto, 101)) {
                    // passive skill 101 leaves the use count unchanged
                    retDto.useCnt = retDto.useCnt - 1;
                }
                break;
            }
        }
    }
}
