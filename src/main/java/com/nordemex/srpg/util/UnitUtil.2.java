package com.nordemex.srpg.util;

import com.nordemex.srpg.dto.AtkPosDto;
import com.nordemex.srpg.dto.SetUnitInfoSkillDto;
import com.nordemex.srpg.dto.SkillDto;
import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.dto.entity.MBattleSkillDto;
import com.nordemex.srpg.view.motion.UnitMotion;
import java.util.ArrayList;

public class UnitUtil {

    /**
     * Builds a new battle UnitDto from a source unit and places it at (posX, posY). The branch is
     * chosen by which source record is set. mDeployDto makes it an enemy and wins even if
     * tFriendDto is also set. Otherwise tFriendDto makes it a support unit, and with neither,
     * tUnitDto must be non-null. The master, party and item records are shared with the source,
     * not copied.
     */
    public static UnitDto setUnitInfo(UnitDto unitDto,boolean crtCalcFlg, int posX, int posY) {

        UnitDto retUnitDto = new UnitDto();

        retUnitDto.mUnitDto = unitDto.mUnitDto;

        if(unitDto.tPartyDto != null) {
            retUnitDto.tPartyDto = unitDto.tPartyDto;
        }
        if(unitDto.tUnitDto != null) {
            retUnitDto.tUnitDto = unitDto.tUnitDto;
        }
        if(unitDto.tFriendDto != null) {
            retUnitDto.supportUnitFlg = true;
            retUnitDto.friendFlg = unitDto.friendFlg;
            retUnitDto.tFriendDto = unitDto.tFriendDto;
        }
        if(unitDto.mDeployDto != null) {
            retUnitDto.enemyFlg = true;
            retUnitDto.mDeployDto = unitDto.mDeployDto;
        }
        if(unitDto.tRaiderDto != null) {
            retUnitDto.tRaiderDto = unitDto.tRaiderDto;
        }
        if(unitDto.tItemDto != null) {
            retUnitDto.tItemDto = unitDto.tItemDto;
        }
        if(unitDto.mItemDto != null) {
            retUnitDto.mItemDto = unitDto.mItemDto;
        }

        retUnitDto.partyFlg  = unitDto.partyFlg;

        // Attack reach comes from the unit master in all three branches.
        retUnitDto.atkSizeFrom = retUnitDto.mUnitDto.aSkillFrom;
        retUnitDto.atkSizeTo   = retUnitDto.mUnitDto.aSkillTo;

        // Enemies get no leader skill and no inherited skill. Skill slots left null on the deploy
        // record stay unset.
        if(retUnitDto.enemyFlg) {

            SetUnitInfoSkillDto setUnitInfoSkillDto = new SetUnitInfoSkillDto();
            setUnitInfoSkillDto.oneSkill1   = retUnitDto.mUnitDto.oneSkillId1;
            setUnitInfoSkillDto.oneSkill2   = retUnitDto.mUnitDto.oneSkillId2;
            setUnitInfoSkillDto.oneSkillKbn1 = retUnitDto.mUnitDto.oneSkillKbn1;
            setUnitInfoSkillDto.oneSkillKbn2 = retUnitDto.mUnitDto.oneSkillKbn2;

            if(retUnitDto.mDeployDto.skill1 != null) {
                setUnitInfoSkillDto.skill1    = retUnitDto.mDeployDto.skill1;
                setUnitInfoSkillDto.skillKbn1 = retUnitDto.mDeployDto.skillKbn1;
            }
            if(retUnitDto.mDeployDto.skill2 != null) {
                setUnitInfoSkillDto.skill2    = retUnitDto.mDeployDto.skill2;
                setUnitInfoSkillDto.skillKbn2 = retUnitDto.mDeployDto.skillKbn2;
            }
            if(retUnitDto.mDeployDto.skill3 != null) {
                setUnitInfoSkillDto.skill3    = retUnitDto.mDeployDto.skill3;
                setUnitInfoSkillDto.skillKbn3 = retUnitDto.mDeployDto.skillKbn3;
            }
            if(retUnitDto.mDeployDto.skill4 != null) {
                setUnitInfoSkillDto.skill4    = retUnitDto.mDeployDto.skill4;
                setUnitInfoSkillDto.skillKbn4 = retUnitDto.mDeployDto.skillKbn4;
            }
            if(retUnitDto.mDeployDto.skill5 != null) {
                setUnitInfoSkillDto.skill5    = retUnitDto.mDeployDto.skill5;
                setUnitInfoSkillDto.skillKbn5 = retUnitDto.mDeployDto.skillKbn5;
            }
            if(retUnitDto.mItemDto != null) {
                setUnitInfoSkillDto.skillItem    = retUnitDto.mItemDto.skillId;
                setUnitInfoSkillDto.skillKbnItem = retUnitDto.mItemDto.skillKbn;
            }

            // setSkillDto runs before any getPassivePoint call, and each of those calls receives
            // the same retUnitDto.
            setSkillDto(retUnitDto, setUnitInfoSkillDto);

            retUnitDto.lv         = retUnitDto.mDeployDto.lv;
            retUnitDto.masterAttr = retUnitDto.mDeployDto.attr;
            retUnitDto.attr       = retUnitDto.masterAttr;
            retUnitDto.hp         = retUnitDto.mDeployDto.hp.intValue() + getPassivePoint(1,retUnitDto);
            // hpMax includes the passive bonus, so the unit starts at full HP.
            retUnitDto.hpMax      = retUnitDto.hp;
            retUnitDto.pAtk       = retUnitDto.mDeployDto.pAtk.intValue() + getPassivePoint(2,retUnitDto);
            retUnitDto.mAtk       = retUnitDto.mDeployDto.mAtk.intValue() + getPassivePoint(3,retUnitDto);
            retUnitDto.pDef       = retUnitDto.mDeployDto.pDef.intValue() + getPassivePoint(4,retUnitDto);
            retUnitDto.mDef       = retUnitDto.mDeployDto.mDef.intValue() + getPassivePoint(5,retUnitDto);
            retUnitDto.tec        = retUnitDto.mDeployDto.tec.intValue() + getPassivePoint(6 ,retUnitDto);
            retUnitDto.agi        = retUnitDto.mDeployDto.agi.intValue() + getPassivePoint(7 ,retUnitDto);
            retUnitDto.move       = retUnitDto.mUnitDto.move.intValue() + getPassivePoint(8 ,retUnitDto);
            retUnitDto.baseMove   = retUnitDto.move;
            // Integer division. With tec 23 and no bonus, crt is 4 when crtCalcFlg is set and 11
            // otherwise. Allies below always use tec/2.
            retUnitDto.crt        = retUnitDto.tec / (crtCalcFlg ? 5 : 2 )              + getPassivePoint(9 ,retUnitDto);
            retUnitDto.hit        = retUnitDto.tec + retUnitDto.mUnitDto.aSkillHit.intValue() + getPassivePoint(10 ,retUnitDto);
            retUnitDto.avd        = retUnitDto.agi * 2                                  + getPassivePoint(11 ,retUnitDto);
            retUnitDto.actForce   = retUnitDto.agi;
            retUnitDto.actForce   = retUnitDto.actForce + getPassivePoint(12,retUnitDto);
            retUnitDto.hpRecUp    = getPassivePoint(13,retUnitDto);

            // The tmp position starts equal to the real one.
            retUnitDto.posX    = posX;
            retUnitDto.posY    = posY;
            retUnitDto.tmpPosX = posX;
            retUnitDto.tmpPosY = posY;
        }
        else {

            if(retUnitDto.supportUnitFlg) {

                SetUnitInfoSkillDto setUnitInfoSkillDto = new SetUnitInfoSkillDto();
                setUnitInfoSkillDto.ldSkill     = retUnitDto.mUnitDto.ldSkillId;
                setUnitInfoSkillDto.ldSkillKbn  = retUnitDto.mUnitDto.ldSkillKbn;
                setUnitInfoSkillDto.oneSkill1   = retUnitDto.mUnitDto.oneSkillId1;
                setUnitInfoSkillDto.oneSkill2   = retUnitDto.mUnitDto.oneSkillId2;
                setUnitInfoSkillDto.oneSkillKbn1 = retUnitDto.mUnitDto.oneSkillKbn1;
                setUnitInfoSkillDto.oneSkillKbn2 = retUnitDto.mUnitDto.oneSkillKbn2;

                // When friendFlg is false, the five skill slots and their kbn values stay unset.
                // Only the master and item skills apply.
                if(retUnitDto.friendFlg) {
                    setUnitInfoSkillDto.skill1    = retUnitDto.tFriendDto.skillId1;
                    setUnitInfoSkillDto.skill2    = retUnitDto.tFriendDto.skillId2;
                    setUnitInfoSkillDto.skill3    = retUnitDto.tFriendDto.skillId3;
                    setUnitInfoSkillDto.skill4    = retUnitDto.tFriendDto.skillId4;
                    setUnitInfoSkillDto.skill5    = retUnitDto.tFriendDto.skillId5;
                    setUnitInfoSkillDto.skillKbn1 = retUnitDto.tFriendDto.skillKbn1;
                    setUnitInfoSkillDto.skillKbn2 = retUnitDto.tFriendDto.skillKbn2;
                    setUnitInfoSkillDto.skillKbn3 = retUnitDto.tFriendDto.skillKbn3;
                    setUnitInfoSkillDto.skillKbn4 = retUnitDto.tFriendDto.skillKbn4;
                    setUnitInfoSkillDto.skillKbn5 = retUnitDto.tFriendDto.skillKbn5;
                }
                if(retUnitDto.mItemDto != null) {
                    setUnitInfoSkillDto.skillItem    = retUnitDto.mItemDto.skillId;
                    setUnitInfoSkillDto.skillKbnItem = retUnitDto.mItemDto.skillKbn;
                }

                setSkillDto(retUnitDto, setUnitInfoSkillDto);

                retUnitDto.lv         = retUnitDto.tFriendDto.lv;
                retUnitDto.masterAttr = retUnitDto.tFriendDto.attr;
                retUnitDto.attr       = retUnitDto.masterAttr;
                retUnitDto.hp         = retUnitDto.tFriendDto.hp.intValue()  + getPassivePoint(1,retUnitDto);
                retUnitDto.hpMax      = retUnitDto.hp;
                retUnitDto.pAtk       = retUnitDto.tFriendDto.pAtk           + getPassivePoint(2,retUnitDto);
                retUnitDto.mAtk       = retUnitDto.tFriendDto.mAtk.intValue() + getPassivePoint(3,retUnitDto);
                retUnitDto.pDef       = retUnitDto.tFriendDto.pDef.intValue() + getPassivePoint(4,retUnitDto);
                retUnitDto.mDef       = retUnitDto.tFriendDto.mDef            + getPassivePoint(5,retUnitDto);
                retUnitDto.tec        = retUnitDto.tFriendDto.tec.intValue()  + getPassivePoint(6 ,retUnitDto);
                retUnitDto.agi        = retUnitDto.tFriendDto.agi.intValue()  + getPassivePoint(7 ,retUnitDto);
                retUnitDto.move       = retUnitDto.mUnitDto.move.intValue() + getPassivePoint(8 ,retUnitDto);
                retUnitDto.baseMove   = retUnitDto.move;
                retUnitDto.crt        = retUnitDto.tec/2                    + getPassivePoint(9 ,retUnitDto);
                // Each transCnt adds 5 hit, capped at 10 counts. For example, 3 gives 15 and 12
                // gives 50. A null transCnt gives 0.
                int transHit = 0;
                if(retUnitDto.tFriendDto.transCnt != null) {
                    transHit = ((retUnitDto.tFriendDto.transCnt > 10) ? 10 : retUnitDto.tFriendDto.transCnt) * 5;
                }
                retUnitDto.hit        = retUnitDto.tec + retUnitDto.mUnitDto.aSkillHit.intValue() + getPassivePoint(10 ,retUnitDto) + transHit;
                retUnitDto.avd        = retUnitDto.agi*2                    + getPassivePoint(11 ,retUnitDto);
                retUnitDto.actForce   = retUnitDto.tFriendDto.agi;
                retUnitDto.actForce   = retUnitDto.actForce + getPassivePoint(12,retUnitDto);
                retUnitDto.hpRecUp    = getPassivePoint(13,retUnitDto);

            }
            else {

                SetUnitInfoSkillDto setUnitInfoSkillDto = new SetUnitInfoSkillDto();
                setUnitInfoSkillDto.ldSkill     = retUnitDto.mUnitDto.ldSkillId;
                setUnitInfoSkillDto.ldSkillKbn  = retUnitDto.mUnitDto.ldSkillKbn;
                setUnitInfoSkillDto.oneSkill1   = retUnitDto.mUnitDto.oneSkillId1;
                setUnitInfoSkillDto.oneSkill2   = retUnitDto.mUnitDto.oneSkillId2;
                setUnitInfoSkillDto.skill1      = retUnitDto.tUnitDto.skillId1;
                setUnitInfoSkillDto.skill2      = retUnitDto.tUnitDto.skillId2;
                setUnitInfoSkillDto.skill3      = retUnitDto.tUnitDto.skillId3;
                setUnitInfoSkillDto.skill4      = retUnitDto.tUnitDto.skillId4;
                setUnitInfoSkillDto.skill5      = retUnitDto.tUnitDto.skillId5;
                setUnitInfoSkillDto.oneSkillKbn1 = retUnitDto.mUnitDto.oneSkillKbn1;
                setUnitInfoSkillDto.oneSkillKbn2 = retUnitDto.mUnitDto.oneSkillKbn2;
                setUnitInfoSkillDto.skillKbn1   = retUnitDto.tUnitDto.skillKbn1;
                setUnitInfoSkillDto.skillKbn2   = retUnitDto.tUnitDto.skillKbn2;
                setUnitInfoSkillDto.skillKbn3   = retUnitDto.tUnitDto.skillKbn3;
                setUnitInfoSkillDto.skillKbn4   = retUnitDto.tUnitDto.skillKbn4;
                setUnitInfoSkillDto.skillKbn5   = retUnitDto.tUnitDto.skillKbn5;
                if(retUnitDto.mItemDto != null) {
                    setUnitInfoSkillDto.skillItem    = retUnitDto.mItemDto.skillId;
                    setUnitInfoSkillDto.skillKbnItem = retUnitDto.mItemDto.skillKbn;
                }
                // The inherited master skill depends on level: 1 to 14 uses slot 1 and 15 to 29
                // uses slot 2. Anything else, including 30 and above or a level below 1, uses slot
                // 3.
                if(retUnitDto.tUnitDto.lv >= 1 && retUnitDto.tUnitDto.lv < 15) {
                    setUnitInfoSkillDto.inheritSkill    = retUnitDto.mUnitDto.skillId1;
                    setUnitInfoSkillDto.inheritSkillKbn = retUnitDto.mUnitDto.skillKbn1;
                } else if(retUnitDto.tUnitDto.lv >= 15 && retUnitDto.tUnitDto.lv < 30) {
                    setUnitInfoSkillDto.inheritSkill    = retUnitDto.mUnitDto.skillId2;
                    setUnitInfoSkillDto.inheritSkillKbn = retUnitDto.mUnitDto.skillKbn2;
                } else {
                    setUnitInfoSkillDto.inheritSkill    = retUnitDto.mUnitDto.skillId3;
                    setUnitInfoSkillDto.inheritSkillKbn = retUnitDto.mUnitDto.skillKbn3;
                }

                setSkillDto(retUnitDto, setUnitInfoSkillDto);

                retUnitDto.lv         = retUnitDto.tUnitDto.lv;
                retUnitDto.masterAttr = retUnitDto.tUnitDto.attr;
                retUnitDto.attr       = retUnitDto.masterAttr;
                retUnitDto.hp         = retUnitDto.tUnitDto.hp.intValue() + getPassivePoint(1,retUnitDto);
                retUnitDto.hpMax      = retUnitDto.hp;
                retUnitDto.pAtk       = retUnitDto.tUnitDto.pAtk           + getPassivePoint(2,retUnitDto);
                retUnitDto.mAtk       = retUnitDto.tUnitDto.mAtk.intValue() + getPassivePoint(3,retUnitDto);
                retUnitDto.pDef       = retUnitDto.tUnitDto.pDef.intValue() + getPassivePoint(4,retUnitDto);
                retUnitDto.mDef       = retUnitDto.tUnitDto.mDef            + getPassivePoint(5,retUnitDto);
                retUnitDto.tec        = retUnitDto.tUnitDto.tec.intValue()  + getPassivePoint(6 ,retUnitDto);
                retUnitDto.agi        = retUnitDto.tUnitDto.agi.intValue()  + getPassivePoint(7 ,retUnitDto);
                retUnitDto.move       = retUnitDto.mUnitDto.move.intValue() + getPassivePoint(8 ,retUnitDto);
                retUnitDto.baseMove   = retUnitDto.move;
                retUnitDto.crt        = retUnitDto.tec/2                    + getPassivePoint(9 ,retUnitDto);
                int transHit = 0;
                if(retUnitDto.tUnitDto.transCnt != null) {
                    transHit = ((retUnitDto.tUnitDto.transCnt > 10) ? 10 : retUnitDto.tUnitDto.transCnt) * 5;
                }
                retUnitDto.hit        = retUnitDto.tec + retUnitDto.mUnitDto.aSkillHit.intValue() + getPassivePoint(10 ,retUnitDto) + transHit;
                retUnitDto.avd        = retUnitDto.agi*2                    + getPassivePoint(11 ,retUnitDto);
                retUnitDto.actForce   = retUnitDto.agi;
                retUnitDto.actForce   = retUnitDto.actForce + getPassivePoint(12,retUnitDto);
                retUnitDto.hpRecUp    = getPassivePoint(13,retUnitDto);
            }

            retUnitDto.posX    = posX;
            retUnitDto.posY    = posY;
            retUnitDto.tmpPosX = posX;
            retUnitDto.tmpPosY = posY;
        }

        try {
            // The motion class is looked up by a zero-padded three-digit id. unitId 7 loads
            // UnitMotion007, and ids of four or more digits are not truncated.
            retUnitDto.unitMotion = (UnitMotion)Class.forName("com.nordemex.srpg.view.motion.UnitMotion" + String.format("%03d", unitDto.mUnitDto.unitId)).newInstance();
            retUnitDto.unitMotion.setUnitDto(retUnitDto);
        }catch(Exception e) {
            e.printStackTrace();
        }

        return retUnitDto;
    }

    /**
     * Applies a leader skill to one unit in place. A null skill clears ldSkillDto. Kind 1
     * registers a battle skill and kind 3 applies a passive to the current stats. Any other kind
     * changes nothing.
     */
    public static void setLdSkillPartyAll(UnitDto unitDto, SkillDto skillDto) {

        if(skillDto == null) {
            unitDto.ldSkillDto = null;
        }
        else {

            if(skillDto.skillKbn == 1) {
                if(unitDto.battleSkillList == null) {
                    unitDto.battleSkillList = new ArrayList<MBattleSkillDto>();
                }
                // The battle skill is added only if no entry has the same battleSkillId, so
                // repeated calls do not duplicate it.
                boolean existFlg = false;
                for(MBattleSkillDto _mBattleSkillDto : unitDto.battleSkillList) {
                    if(_mBattleSkillDto.battleSkillId.equals(skillDto.mBattleSkillDto.battleSkillId)) {
                        existFlg = true;
                    }
                }
                if(!existFlg) {
                    unitDto.battleSkillList.add(skillDto.mBattleSkillDto);
                }
                unitDto.ldSkillDto = skillDto;
            }

            // Each call with kind 3 applies the passive again on top of the current values, so
            // repeated calls stack.
            if(skillDto.skillKbn == 3) {
                unitDto.hp         = getPassiveRetPoint(unitDto.hp  , 1, skillDto.mPassiveSkillDto);
                // hpMax is reset to the boosted hp, which also refills current HP.
                unitDto.hpMax      = unitDto.hp;
                unitDto.pAtk       = getPassiveRetPoint(unitDto.pAtk, 2, skillDto.mPassiveSkillDto);
                unitDto.mAtk       = getPassiveRetPoint(unitDto.mAtk, 3, skillDto.mPassiveSkillDto);
                unitDto.pDef       = getPassiveRetPoint(unitDto.pDef, 4, skillDto.mPassiveSkillDto);
                unitDto.mDef       = getPassiveRetPoint(unitDto.mDef, 5, skillDto.mPassiveSkillDto);
                unitDto.tec        = getPassiveRetPoint(unitDto.tec , 6, skillDto.mPassiveSkillDto);
                unitDto.agi        = getPassiveRetPoint(unitDto.agi , 7, skillDto.mPassiveSkillDto);
                unitDto.move       = getPassiveRetPoint(unitDto.move, 8, skillDto.mPassiveSkillDto);
                unitDto.baseMove   = unitDto.move;
                // Only tUnitDto's transCnt counts here, capped at 10 counts of 5 hit each.
                int transHit = 0;
                if(unitDto.tUnitDto != null && unitDto.tUnitDto.transCnt != null) {
                    transHit = ((unitDto.tUnitDto.transCnt > 10) ? 10 : unitDto.tUnitDto.transCnt) * 5;
                }
                // recompute derived stats from the boosted tec/agi before applying the skill to them
                unitDto.crt        = unitDto.tec/2 + getPassivePoint(9 ,unitDto);
                // Recomputing replaces any earlier crt, hit and avd values rather than adding to
                // them.
                unitDto.hit        = unitDto.tec + unitDto.mUnitDto.aSkillHit.intValue() + getPassivePoint(10 ,unitDto) + transHit;
                unitDto.avd        = unitDto.agi*2 + getPassivePoint(11 ,unitDto);
                unitDto.crt        = getPassiveRetPoint(unitDto.crt, 9 , skillDto.mPassiveSkillDto);
                unitDto.hit        = getPassiveRetPoint(unitDto.hit, 10, skillDto.mPassiveSkillDto);
                unitDto.avd        = getPassiveRetPoint(unitDto.avd, 11, skillDto.mPassiveSkillDto);
                // actForce is rebuilt from the boosted agi before the skill is applied to it.
                unitDto.actForce   = unitDto.agi;
                unitDto.actForce   = getPassiveRetPoint(unitDto.actForce, 12, skillDto.mPassiveSkillDto);
                unitDto.hpRecUp    = getPassiveRetPoint(unitDto.hpRecUp , 13, skillDto.mPassiveSkillDto);
                unitDto.ldSkillDto = skillDto;
                setKeepPassiveSkill(unitDto, skillDto.mPassiveSkillDto.passiveSkillId);
            }
        }
    }

    /**
     * Marks the cells the unit can attack, recursively, in mAtkPosDtoList. That list must be
     * non-null. atk is the remaining reach at (x, y), and atkStrX/atkStrY hold the comma-joined
     * path coordinates taken so far.
     */
    public static void searchAtk(UnitDto unitDto, int x, int y, int atk, int di, String atkStrX, String atkStrY ) {

        if(x < 0 || x > Global.battleInfoDto.squareWidth-1 || y < 0 || y > Global.battleInfoDto.squareHeight-1) { // マスクチェック
            return;
        }

        // A cell already reached with equal or more remaining reach is not revisited. This pruning
        // bounds the recursion.
        for(AtkPosDto atkPosDto : unitDto.mAtkPosDtoList) {

            if(atkPosDto.posX == x && atkPosDto.posY == y) {

                if(atkPosDto.tmpAtkCnt >= atk) {
                    return;
                }
            }
        }

        // A cell is recorded only when atk is at least 1, so the covered area is cells within
        // atk-1 steps. For example, atk 2 from (3,3) records (3,3) with 2 and its neighbours with
        // 1.
        if(atk - 1 < 0) {
            return;
        }

        boolean hitFlg = false;
        for(AtkPosDto atkPosDto1 : unitDto.mAtkPosDtoList) {

            if(atkPosDto1.posX == x && atkPosDto1.posY == y) {

                if(atkPosDto1.tmpAtkCnt < atk) {
                    atkPosDto1.tmpAtkCnt = atk;
                }

                // A shorter path string replaces the stored one, and the comparison is by
                // character length. An entry whose path is null is never overwritten.
                if(atkPosDto1.fastAtkXStr != null && atkPosDto1.fastAtkXStr.length() > atkStrX.length()) {
                    atkPosDto1.fastAtkXStr = atkStrX;
                    atkPosDto1.fastAtkYStr = atkStrY;
                }
                hitFlg = true;
            }
        }
        // The first visit to a cell adds it with the current reach and path.
        if(!hitFlg) {

            AtkPosDto tmpAtkPosDto = new AtkPosDto();

            tmpAtkPosDto.posX   = x;
            tmpAtkPosDto.posY   = y;
            tmpAtkPosDto.tmpAtkCnt = atk;
            tmpAtkPosDto.fastAtkXStr = atkStrX;
            tmpAtkPosDto.fastAtkYStr = atkStrY;
            unitDto.mAtkPosDtoList.add(tmpAtkPosDto);
        }

        // spread in every direction except back toward the one given by di
        if(di != 3) {
            // di is passed on unchanged, so one direction stays excluded for the whole search: 3
            // skips y-1, 4 skips x+1, 1 skips y+1 and 2 skips x-1. Any other di spreads in all
            // four directions.
            searchAtk(unitDto,x,y-1,atk-1,di,atkStrX + "," + String.valueOf(x)  ,atkStrY + "," + String.valueOf(y-1));
        }
        if(di != 4) {
            searchAtk(unitDto,x+1,y,atk-1,di,atkStrX + "," + String.valueOf(x+1),atkStrY + "," + String.valueOf(y));
        }
        if(di != 1) {
            searchAtk(unitDto,x,y+1,atk-1,di,atkStrX + "," + String.valueOf(x)  ,atkStrY + "," + String.valueOf(y+1));
        }
        if(di != 2) {
            searchAtk(unitDto,x-1,y,atk-1,di,atkStrX + "," + String.valueOf(x-1),atkStrY + "," + String.valueOf(y));
        }

    }
}
