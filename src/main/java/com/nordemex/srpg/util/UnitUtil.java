/*
 * Static helpers for the battle grid. They build battle units from several record sources, find
 * the squares a unit can move to, attack or reach with a skill by recursive flood searches, and
 * apply battle, support and lasting passive skills. setUnitInfo builds a fresh unit: setSkillDto
 * resolves skill ids through the Global skill maps, setSkillList files them by kind, and
 * getPassivePoint folds passive bonuses into each stat. The searches fill lists held on the
 * UnitDto or KeepSkillEffectDto and read the board size, unit list and stage map from
 * Global.battleInfoDto, so that state must exist first and the lists must be cleared first, as the
 * set*Position methods and setTarget do. execKeepSkill resets every unit's temporary bonuses and
 * rebuilds them from active support and passive effects; keepSkillEdit counts those effects down
 * at turn end before calling it.
 */
package com.nordemex.srpg.util;

import com.nordemex.srpg.dto.KeepSkillEffectDto;
import com.nordemex.srpg.dto.MovePosDto;
import com.nordemex.srpg.dto.SkillPosDto;
import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.dto.entity.MStageMapDto;
import com.nordemex.srpg.dto.AtkPosDto;
import com.nordemex.srpg.dto.SetUnitInfoSkillDto;
import com.nordemex.srpg.dto.SkillDto;
import com.nordemex.srpg.dto.entity.MBattleSkillDto;
import com.nordemex.srpg.view.motion.UnitMotion;
import java.util.ArrayList;
import com.nordemex.srpg.dto.entity.MSupportSkillDto;
import com.nordemex.srpg.R;
import com.nordemex.srpg.dto.entity.MPassiveSkillDto;
import java.lang.reflect.Field;
import java.util.HashMap;
import com.nordemex.srpg.view.battle.MapPart;
import java.util.Iterator;
import com.nordemex.srpg.dto.SkillEffectDto;
import java.util.Collections;
import java.util.Comparator;
import org.apache.commons.lang.StringUtils;
import android.content.Context;
import com.nordemex.srpg.api.response.SupportGetResponse;
import com.nordemex.srpg.dao.MItemDao;
import com.nordemex.srpg.dao.MUnitDao;
import com.nordemex.srpg.dto.entity.MCastleMapDto;
import com.nordemex.srpg.dto.entity.MDeployDto;
import com.nordemex.srpg.dto.entity.MItemDto;
import com.nordemex.srpg.dto.entity.MUnitDto;
import com.nordemex.srpg.dto.entity.TDungeonDto;
import com.nordemex.srpg.dto.entity.TFriendDto;
import com.nordemex.srpg.dto.entity.TItemDto;
import com.nordemex.srpg.dto.entity.TRaiderDto;
import com.nordemex.srpg.dto.entity.TUnitDto;
import java.util.List;
import java.util.Random;

/**
 * Recursive search helpers for movement, skill range and keep-skill boxes on the battle grid.
 */
public class UnitUtil {
	/**
	 * 移動範囲の検索
	 * @param unitDto ユニットデータ
	 * @param x 移動範囲チェックのX座標
	 * @param y 移動範囲チェックのY座標
	 * @param move 残移動値
	 * @param di どの方角からの探索か(上:1,右:2,下:3,左:4,最初:0)
	 * @param isPassive98 移動前提効果の移動値変更判定
	 */
	public static void searchMove(UnitDto unitDto, int x, int y, int move, int di, boolean isPassive98) {
		// 範囲外の場合は終了
		if (x < 0 || x > Global.battleInfoDto.squareWidth - 1 || y < 0 || y > Global.battleInfoDto.squareHeight - 1) {
			// A square off the board ends this branch; valid x runs from 0 to squareWidth - 1 and
			// valid y from 0 to squareHeight - 1.
			return;
		}

		// 追加済み位置は場合は終了
		for (MovePosDto movePosDto : unitDto.mMovePosDtoList) {
			// A square already recorded with at least this much remaining move was searched from
			// an equal or better state, so nothing new can be reached from it. This pruning is
			// what keeps the recursion from bouncing forever between neighbouring squares.
			if (movePosDto.posX == x && movePosDto.posY == y && movePosDto.tmpMoveCnt >= move) {
				return;
			}
		}

		// 別のユニットが居る場合は終了
		for (UnitDto _unitDto : Global.battleInfoDto.unitList) {
			// Only living units of the other side block a square. Allies can be walked through and
			// their squares are still recorded, and the unit's own number is skipped so its
			// starting square never blocks it.
			if (!_unitDto.deadFlg &&
				 _unitDto.posX == x &&
				 _unitDto.posY == y &&
				 _unitDto.unitNumber != unitDto.unitNumber &&
				 _unitDto.enemyFlg != unitDto.enemyFlg) {
				return;
			}
		}

		// With no MStageMapDto for the square, mapFlg stays false, so the square is neither
		// recorded nor searched past by the check below.
		int mapMove = 0;
		boolean mapFlg = false;
		// 自位置マップ移動値取得
		for (MStageMapDto mStageMapDto : Global.battleInfoDto.stageInfoDto.mStageMapDtoList) {
			if (mStageMapDto.posX == x && mStageMapDto.posY == y) {
				mapFlg = true;
				// The terrain cost is worked out per unit by MapUtil.getMapMove, and the first
				// matching map entry ends the scan, so a duplicate entry for the same square is
				// never read.
				mapMove = MapUtil.getMapMove(unitDto, mStageMapDto);
				break;
			}
		}

		// 飛行ユニットまたは移動前提効果ありの場合、移動できない地形以外は移動値を1に統一
		if (unitDto.mUnitDto.flyFlg == 1 || isPassive98) {
			// Flattening leaves a cost of 99 alone. With ordinary move values, such a square then
			// fails the budget test below even for flying units or under passive 98.
			if (mapMove != 99) {
				mapMove = 1;
			}
		}

		// A square is accepted when the arriving budget covers its own cost, and each neighbour
		// receives the budget minus that cost. Example: arriving with move 3 on a cost-2 square
		// passes 1 on; a cost-1 neighbour is accepted and passes 0; one more cost-1 step fails.
		if (mapFlg && move - mapMove >= 0) {
			boolean addFlg = false;
			// The pruning above let through only a square with less recorded move or none at all,
			// so a match here is raised to the new budget rather than added a second time.
			for (MovePosDto movePosDto : unitDto.mMovePosDtoList) {
				if (movePosDto.posX == x && movePosDto.posY == y) {
					// 座標一致時に移動力残が多い場合上書き
					if (movePosDto.tmpMoveCnt < move) {
						movePosDto.tmpMoveCnt = move;
					}
					addFlg = true;
					break;
				}
			}
			// 移動可能範囲に追加されていない場合システムに新規追加
			if (!addFlg) {
				// New squares store the budget they were reached with. Later visits compare
				// against this value for pruning.
				MovePosDto tmpMovePosDto = new MovePosDto();
				tmpMovePosDto.posX = x;
				tmpMovePosDto.posY = y;
				tmpMovePosDto.tmpMoveCnt = move;
				unitDto.mMovePosDtoList.add(tmpMovePosDto);
			}

			// 上に移動可能
			if (di != 3) {
				searchMove(unitDto, x, y - 1, move - mapMove, 1, isPassive98);
			}
			// 右に移動可能
			if (di != 4) {
				searchMove(unitDto, x + 1, y, move - mapMove, 2, isPassive98);
			}
			// 下に移動可能
			if (di != 1) {
				searchMove(unitDto, x, y + 1, move - mapMove, 3, isPassive98);
			}
			// 左に移動可能
			if (di != 2) {
				searchMove(unitDto, x - 1, y, move - mapMove, 4, isPassive98);
			}
		}
	}

	/**
	 * スキルが使用可能な位置の検索
	 * @param unitDto ユニットデータ
	 * @param x スキル位置チェックのX座標
	 * @param y スキル位置チェックのY座標
	 * @param range 残スキルレンジ
	 * @param di どの方角からの探索か(上:1,右:2,下:3,左:4,最初:0)
	 */
	public static void searchSkill(UnitDto unitDto, int x, int y, int range, int di) {
		// 範囲外の場合は終了
		if (x < 0 || x > Global.battleInfoDto.squareWidth - 1 || y < 0 || y > Global.battleInfoDto.squareHeight - 1) {
			// Same board bounds as searchMove; every step costs one range, with no terrain or unit
			// blocking.
			return;
		}

		// 追加済み位置は場合は終了
		for (SkillPosDto skillPosDto : unitDto.mSkillPosDtoList) {
			// A square already holding at least this remaining range has been covered from an
			// equal or better start, so the branch stops.
			if (skillPosDto.posX == x && skillPosDto.posY == y && skillPosDto.tmpSkillCnt >= range) {
				return;
			}
		}

		// 1マスごとにレンジを1減らす
		int skillMove = 1;

		// range counts the squares still allowed, including this one. A square is recorded while
		// range >= 1, and its neighbours get range - 1. Example: setSkillPosition starts the
		// neighbours with range 2, which covers squares one and two steps from the caster.
		if ((range - skillMove >= 0)) {
			boolean addFlg = false;
			// This scan has no break, so every entry for the square is raised. The pruning
			// normally leaves only one entry per square anyway.
			for (SkillPosDto skillPosDto : unitDto.mSkillPosDtoList) {
				if (skillPosDto.posX == x && skillPosDto.posY == y) {
					// 座標一致時に残レンジが多い場合上書き
					if (skillPosDto.tmpSkillCnt < range) {
						skillPosDto.tmpSkillCnt = range;
					}
					addFlg = true;
				}
			}
			// 範囲に追加されていない場合システムに新規追加
			if (!addFlg) {
				SkillPosDto tmpSkilldto = new SkillPosDto();
				// 最初の追加時はユニット自身の位置も登録
				if (unitDto.mSkillPosDtoList.size() == 0) {
					tmpSkilldto.posX = unitDto.tmpPosX;
					tmpSkilldto.posY = unitDto.tmpPosY;
					tmpSkilldto.tmpSkillCnt = 0;
					unitDto.mSkillPosDtoList.add(tmpSkilldto);
					tmpSkilldto = new SkillPosDto();
				}
				tmpSkilldto.posX = x;
				tmpSkilldto.posY = y;
				tmpSkilldto.tmpSkillCnt = range;
				unitDto.mSkillPosDtoList.add(tmpSkilldto);
			}

			// 上を探索
			if (di != 3) {
				// The recursive calls pass the incoming di on unchanged, not the new step's
				// direction. Within one of the four starting searches, the same single direction
				// stays excluded at every depth.
				searchSkill(unitDto, x, y - 1, range - skillMove, di);
			}
			// 右を探索
			if (di != 4) {
				searchSkill(unitDto, x + 1, y, range - skillMove, di);
			}
			// 下を探索
			if (di != 1) {
				searchSkill(unitDto, x, y + 1, range - skillMove, di);
			}
			// 左を探索
			if (di != 2) {
				searchSkill(unitDto, x - 1, y, range - skillMove, di);
			}
		}
	}

	/**
	 * キープスキルの使用した範囲の検索
	 * @param keepSkillEffectDto キープスキル効果データ
	 * @param x スキル位置チェックのX座標
	 * @param y スキル位置チェックのY座標
	 * @param range 残スキルレンジ
	 * @param di どの方角からの探索か(上:1,右:2,下:3,左:4,最初:0)
	 */
	public static void searchKeepSkillBox(KeepSkillEffectDto keepSkillEffectDto, int x, int y, int range, int di) {
		// 範囲外の場合は終了
		if (x < 0 || x > Global.battleInfoDto.squareWidth - 1 || y < 0 || y > Global.battleInfoDto.squareHeight - 1) {
			// Same bounds check as the other searches. The box is a plain step count that ignores
			// terrain and units.
			return;
		}

		// 追加済み位置は場合は終了
		if (keepSkillEffectDto.keepSkillPosDtoList != null) {
			// The null guard only protects this read. setKeepSkillPosition creates the list and
			// seeds the holder's square before it calls this search.
			for (SkillPosDto skillPosDto : keepSkillEffectDto.keepSkillPosDtoList) {
				if (skillPosDto.posX == x && skillPosDto.posY == y && skillPosDto.tmpSkillCnt >= range) {
					return;
				}
			}
		}

		// 1マスごとにレンジを1減らす
		int skillMove = 1;

		// As in searchSkill, a square is recorded while range >= 1 and its neighbours get range -
		// 1. A range of 2 therefore covers every square up to two steps from the holder.
		if ((range - skillMove >= 0)) {
			boolean addFlg = false;
			if (keepSkillEffectDto.keepSkillPosDtoList != null) {
				for (SkillPosDto skillPosDto : keepSkillEffectDto.keepSkillPosDtoList) {
					if (skillPosDto.posX == x && skillPosDto.posY == y) {
						// 座標一致時に残レンジが多い場合上書き
						if (skillPosDto.tmpSkillCnt < range) {
							skillPosDto.tmpSkillCnt = range;
						}
						addFlg = true;
					}
				}
			}
			// 範囲に追加されていない場合システムに新規追加
			if (!addFlg) {
				// The new box square keeps the range it was reached with, which later visits use
				// for pruning.
				SkillPosDto tmpSkilldto = new SkillPosDto();
				tmpSkilldto.posX = x;
				tmpSkilldto.posY = y;
				tmpSkilldto.tmpSkillCnt = range;
				keepSkillEffectDto.keepSkillPosDtoList.add(tmpSkilldto);
			}

			// 上を探索
			if (di != 3) {
				// di is passed on unchanged here too, so each of the four starting calls from
				// setKeepSkillPosition keeps excluding the direction opposite its first step.
				searchKeepSkillBox(keepSkillEffectDto, x, y - 1, range - skillMove, di);
			}
			// 右を探索
			if (di != 4) {
				searchKeepSkillBox(keepSkillEffectDto, x + 1, y, range - skillMove, di);
			}
			// 下を探索
			if (di != 1) {
				searchKeepSkillBox(keepSkillEffectDto, x, y + 1, range - skillMove, di);
			}
			// 左を探索
			if (di != 2) {
				searchKeepSkillBox(keepSkillEffectDto, x - 1, y, range - skillMove, di);
			}
		}
	}

	/**
	 * ユニット細かい情報を設定
	 * @param unitDto ユニットデータ
	 * @param posX X座標
	 * @param posY Y座標
	 * @return 設定後のユニットデータ
	 */
	public static UnitDto setUnitInfo(UnitDto unitDto, int posX, int posY) {
		// Delegates with crtCalcFlg false, so an enemy built this way gets critical from tec / 2
		// rather than tec / 5.
		return setUnitInfo(unitDto, false, posX, posY);
	}



    /**
     * Builds and returns a new UnitDto and does not change the source. Record references are
     * copied over, skills are resolved, and stats are derived from one origin. A mDeployDto makes
     * an enemy, a tFriendDto a support unit, and otherwise tUnitDto is read. The source's skill
     * lists, bonuses and flags beyond the ones copied here are not carried over.
     */
    public static UnitDto setUnitInfo(UnitDto unitDto,boolean crtCalcFlg, int posX, int posY) {

        UnitDto retUnitDto = new UnitDto();

        // The master record is shared by reference, not copied, and it must be non-null because
        // attack range, move and hit read it below.
        retUnitDto.mUnitDto = unitDto.mUnitDto;

        if(unitDto.tPartyDto != null) {
            retUnitDto.tPartyDto = unitDto.tPartyDto;
        }
        if(unitDto.tUnitDto != null) {
            retUnitDto.tUnitDto = unitDto.tUnitDto;
        }
        // A friend record marks a support unit. friendFlg is copied from the source and later
        // decides whether the friend's five skill slots are used.
        if(unitDto.tFriendDto != null) {
            retUnitDto.supportUnitFlg = true;
            retUnitDto.friendFlg = unitDto.friendFlg;
            retUnitDto.tFriendDto = unitDto.tFriendDto;
        }
        // The result's enemy flag is set only here, so a source marked enemy without a deploy
        // record becomes a non-enemy unit. When both a deploy and a friend record are present, the
        // enemy branch wins.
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

        // partyFlg is the only plain flag besides friendFlg that is copied from the source.
        retUnitDto.partyFlg  = unitDto.partyFlg;

        // setAtkPosition and setTarget use atkSizeTo as the search budget, and they mark squares
        // whose path is shorter than atkSizeFrom as deadFlg.
        retUnitDto.atkSizeFrom = retUnitDto.mUnitDto.aSkillFrom;
        retUnitDto.atkSizeTo   = retUnitDto.mUnitDto.aSkillTo;

        // Enemies take their two unique skills from the master and their slot skills from the
        // deploy record. They get no leader and no inherited skill.
        if(retUnitDto.enemyFlg) {

            SetUnitInfoSkillDto setUnitInfoSkillDto = new SetUnitInfoSkillDto();
            setUnitInfoSkillDto.oneSkill1   = retUnitDto.mUnitDto.oneSkillId1;
            setUnitInfoSkillDto.oneSkill2   = retUnitDto.mUnitDto.oneSkillId2;
            setUnitInfoSkillDto.oneSkillKbn1 = retUnitDto.mUnitDto.oneSkillKbn1;
            setUnitInfoSkillDto.oneSkillKbn2 = retUnitDto.mUnitDto.oneSkillKbn2;

            // A deploy slot is copied only when its id is non-null. Otherwise the
            // SetUnitInfoSkillDto field keeps its default, and setSkillDto ignores any slot whose
            // kind is not 1, 2 or 3.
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

            // Skills must be attached before the stats, because getPassivePoint reads the slot
            // fields that setSkillDto fills.
            setSkillDto(retUnitDto, setUnitInfoSkillDto);

            retUnitDto.lv         = retUnitDto.mDeployDto.lv;
            retUnitDto.masterAttr = retUnitDto.mDeployDto.attr;
            retUnitDto.attr       = retUnitDto.masterAttr;
            // Each stat adds the summed passive bonus for its category number, as
            // getPassiveRetPoint maps them (1 hp through 8 move). hpMax is set to the starting hp,
            // so a passive hp bonus raises both.
            retUnitDto.hp         = retUnitDto.mDeployDto.hp.intValue() + getPassivePoint(1,retUnitDto);
            retUnitDto.hpMax      = retUnitDto.hp;
            retUnitDto.pAtk       = retUnitDto.mDeployDto.pAtk.intValue() + getPassivePoint(2,retUnitDto);
            retUnitDto.mAtk       = retUnitDto.mDeployDto.mAtk.intValue() + getPassivePoint(3,retUnitDto);
            retUnitDto.pDef       = retUnitDto.mDeployDto.pDef.intValue() + getPassivePoint(4,retUnitDto);
            retUnitDto.mDef       = retUnitDto.mDeployDto.mDef.intValue() + getPassivePoint(5,retUnitDto);
            retUnitDto.tec        = retUnitDto.mDeployDto.tec.intValue() + getPassivePoint(6 ,retUnitDto);
            retUnitDto.agi        = retUnitDto.mDeployDto.agi.intValue() + getPassivePoint(7 ,retUnitDto);
            retUnitDto.move       = retUnitDto.mUnitDto.move.intValue() + getPassivePoint(8 ,retUnitDto);
            retUnitDto.baseMove   = retUnitDto.move;
            // Derived stats read tec and agi after their passive bonuses, so a tec passive also
            // lifts critical and hit. Example: crtCalcFlg true and tec 27 give crt 5, while false
            // gives 13; agi 12 gives avd 24 before passives.
            retUnitDto.crt        = retUnitDto.tec / (crtCalcFlg ? 5 : 2 )              + getPassivePoint(9 ,retUnitDto);
            retUnitDto.hit        = retUnitDto.tec + retUnitDto.mUnitDto.aSkillHit.intValue() + getPassivePoint(10 ,retUnitDto);
            retUnitDto.avd        = retUnitDto.agi * 2                                  + getPassivePoint(11 ,retUnitDto);
            // actForce is agi plus the category-12 passive sum. In that sum, passive 100 sets the
            // running value to 40 instead of adding, so holding it yields agi + 40.
            retUnitDto.actForce   = retUnitDto.agi;
            retUnitDto.actForce   = retUnitDto.actForce + getPassivePoint(12,retUnitDto);
            // hpRecUp comes only from passives: each slot holding 107 adds 5, and each holding 108
            // adds 10.
            retUnitDto.hpRecUp    = getPassivePoint(13,retUnitDto);

            // posX/posY and their tmp copies start equal. Movement and the full attack range read
            // posX, while skill ranges, setTarget and keep-skill boxes read tmpPosX.
            retUnitDto.posX    = posX;
            retUnitDto.posY    = posY;
            retUnitDto.tmpPosX = posX;
            retUnitDto.tmpPosY = posY;
        }
        else {

            // Support units take leader and unique skills from the master. When friendFlg is set,
            // they also take five slot skills from the friend record; otherwise those slots stay
            // unset.
            if(retUnitDto.supportUnitFlg) {

                SetUnitInfoSkillDto setUnitInfoSkillDto = new SetUnitInfoSkillDto();
                setUnitInfoSkillDto.ldSkill     = retUnitDto.mUnitDto.ldSkillId;
                setUnitInfoSkillDto.ldSkillKbn  = retUnitDto.mUnitDto.ldSkillKbn;
                setUnitInfoSkillDto.oneSkill1   = retUnitDto.mUnitDto.oneSkillId1;
                setUnitInfoSkillDto.oneSkill2   = retUnitDto.mUnitDto.oneSkillId2;
                setUnitInfoSkillDto.oneSkillKbn1 = retUnitDto.mUnitDto.oneSkillKbn1;
                setUnitInfoSkillDto.oneSkillKbn2 = retUnitDto.mUnitDto.oneSkillKbn2;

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
                // Support and own units always use tec / 2 for critical; crtCalcFlg only affects
                // the enemy branch.
                retUnitDto.crt        = retUnitDto.tec/2                    + getPassivePoint(9 ,retUnitDto);
                // Each transformation count adds 5 hit, capped at 10 counts. transCnt 3 gives 15,
                // transCnt 14 gives 50, and a null count gives 0.
                int transHit = 0;
                if(retUnitDto.tFriendDto.transCnt != null) {
                    transHit = ((retUnitDto.tFriendDto.transCnt > 10) ? 10 : retUnitDto.tFriendDto.transCnt) * 5;
                }
                retUnitDto.hit        = retUnitDto.tec + retUnitDto.mUnitDto.aSkillHit.intValue() + getPassivePoint(10 ,retUnitDto) + transHit;
                retUnitDto.avd        = retUnitDto.agi*2                    + getPassivePoint(11 ,retUnitDto);
                retUnitDto.actForce   = retUnitDto.agi;
                retUnitDto.actForce   = retUnitDto.actForce + getPassivePoint(12,retUnitDto);
                retUnitDto.hpRecUp    = getPassivePoint(13,retUnitDto);

            }
            else {

                // Own units read their slot skills and stats from tUnitDto, so any source that is
                // neither enemy nor support must carry one.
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
                // The inherited skill is chosen by level band. Levels 1 to 14 use master slot 1
                // and levels 15 to 29 use slot 2. Anything else, including level 30 and above or a
                // level below 1, uses slot 3. Example: lv 20 takes skillId2 and skillKbn2.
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

            // Support and own units share this placement; both the real and the tmp position start
            // at the given square.
            retUnitDto.posX    = posX;
            retUnitDto.posY    = posY;
            retUnitDto.tmpPosX = posX;
            retUnitDto.tmpPosY = posY;
        }

        // The motion class is found by name: the unit id is zero-padded to three digits and
        // appended, so unit 7 loads UnitMotion007. Any exception from the lookup, cast or setup is
        // printed, and the unit is still returned.
        try {
            retUnitDto.unitMotion = (UnitMotion)Class.forName("com.nordemex.srpg.view.motion.UnitMotion" + String.format("%03d", unitDto.mUnitDto.unitId)).newInstance();
            retUnitDto.unitMotion.setUnitDto(retUnitDto);
        }catch(Exception e) {
            e.printStackTrace();
        }

        return retUnitDto;
    }

    /**
     * Applies a leader skill to a unit that setUnitInfo has already built. A null skill clears
     * ldSkillDto. Kind 1 adds the battle skill to battleSkillList once and stores it as the leader
     * skill. Kind 3 adds the passive's values to the current stats. Any other kind changes
     * nothing.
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
                boolean existFlg = false;
                // The loop only sets a flag, so a skill already in the list, matched by id, is not
                // added again.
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

            if(skillDto.skillKbn == 3) {
                // Kind 3 adds the passive's values on top of stats that already include the unit's
                // own passives. Each call adds them again, because nothing records that the leader
                // bonus was applied.
                unitDto.hp         = getPassiveRetPoint(unitDto.hp  , 1, skillDto.mPassiveSkillDto);
                unitDto.hpMax      = unitDto.hp;
                unitDto.pAtk       = getPassiveRetPoint(unitDto.pAtk, 2, skillDto.mPassiveSkillDto);
                unitDto.mAtk       = getPassiveRetPoint(unitDto.mAtk, 3, skillDto.mPassiveSkillDto);
                unitDto.pDef       = getPassiveRetPoint(unitDto.pDef, 4, skillDto.mPassiveSkillDto);
                unitDto.mDef       = getPassiveRetPoint(unitDto.mDef, 5, skillDto.mPassiveSkillDto);
                unitDto.tec        = getPassiveRetPoint(unitDto.tec , 6, skillDto.mPassiveSkillDto);
                unitDto.agi        = getPassiveRetPoint(unitDto.agi , 7, skillDto.mPassiveSkillDto);
                unitDto.move       = getPassiveRetPoint(unitDto.move, 8, skillDto.mPassiveSkillDto);
                // baseMove follows the boosted move, so the leader's move bonus also becomes the
                // unit's base value.
                unitDto.baseMove   = unitDto.move;
                // The transformation hit bonus is read only from tUnitDto here, with the same cap
                // of 10 counts and 5 hit per count.
                int transHit = 0;
                if(unitDto.tUnitDto != null && unitDto.tUnitDto.transCnt != null) {
                    transHit = ((unitDto.tUnitDto.transCnt > 10) ? 10 : unitDto.tUnitDto.transCnt) * 5;
                }
                // recompute derived stats from the boosted tec/agi before applying the skill to them
                unitDto.crt        = unitDto.tec/2 + getPassivePoint(9 ,unitDto);
                unitDto.hit        = unitDto.tec + unitDto.mUnitDto.aSkillHit.intValue() + getPassivePoint(10 ,unitDto) + transHit;
                unitDto.avd        = unitDto.agi*2 + getPassivePoint(11 ,unitDto);
                // The leader passive's own crt, hit and avd are added last; a null master value in
                // any of these adds nothing.
                unitDto.crt        = getPassiveRetPoint(unitDto.crt, 9 , skillDto.mPassiveSkillDto);
                unitDto.hit        = getPassiveRetPoint(unitDto.hit, 10, skillDto.mPassiveSkillDto);
                unitDto.avd        = getPassiveRetPoint(unitDto.avd, 11, skillDto.mPassiveSkillDto);
                // actForce restarts from plain agi before the leader passive. A leader passive 100
                // therefore leaves actForce at exactly 40, because category 12 replaces the value
                // instead of adding to it.
                unitDto.actForce   = unitDto.agi;
                unitDto.actForce   = getPassiveRetPoint(unitDto.actForce, 12, skillDto.mPassiveSkillDto);
                unitDto.hpRecUp    = getPassiveRetPoint(unitDto.hpRecUp , 13, skillDto.mPassiveSkillDto);
                unitDto.ldSkillDto = skillDto;
                // Only ids in setKeepPassiveSkill's list become lasting effects; for other ids the
                // stat changes above are the whole effect.
                setKeepPassiveSkill(unitDto, skillDto.mPassiveSkillDto.passiveSkillId);
            }
        }
    }

    /**
     * Records each square within atk steps of a start square for the unit's full attack area, with
     * the shortest recorded path for each as comma-joined x and y strings. setAtkPosition calls it
     * from the four neighbours of every reachable square and of the unit's position, starting with
     * atkSizeTo.
     */
    public static void searchAtk(UnitDto unitDto, int x, int y, int atk, int di, String atkStrX, String atkStrY ) {

        if(x < 0 || x > Global.battleInfoDto.squareWidth-1 || y < 0 || y > Global.battleInfoDto.squareHeight-1) { // マスクチェック
            // Squares off the board end the branch, using the same bounds as the move search.
            return;
        }

        // A square already holding at least this remaining count was reached by an equal or
        // shorter route, so the branch stops there.
        for(AtkPosDto atkPosDto : unitDto.mAtkPosDtoList) {

            if(atkPosDto.posX == x && atkPosDto.posY == y) {

                if(atkPosDto.tmpAtkCnt >= atk) {
                    return;
                }
            }
        }

        // atk counts the squares left, including this one, so the branch ends once it drops to 0.
        // A start of atkSizeTo 2 on a neighbour reaches squares one and two steps from the origin.
        if(atk - 1 < 0) {
            return;
        }

        boolean hitFlg = false;
        for(AtkPosDto atkPosDto1 : unitDto.mAtkPosDtoList) {

            if(atkPosDto1.posX == x && atkPosDto1.posY == y) {

                if(atkPosDto1.tmpAtkCnt < atk) {
                    atkPosDto1.tmpAtkCnt = atk;
                }

                // A path string that is shorter replaces the stored one, with string length as the
                // measure. With single-digit coordinates, each extra step adds two characters. A
                // null stored path is never replaced.
                if(atkPosDto1.fastAtkXStr != null && atkPosDto1.fastAtkXStr.length() > atkStrX.length()) {
                    atkPosDto1.fastAtkXStr = atkStrX;
                    atkPosDto1.fastAtkYStr = atkStrY;
                }
                hitFlg = true;
            }
        }
        if(!hitFlg) {

            AtkPosDto tmpAtkPosDto = new AtkPosDto();

            tmpAtkPosDto.posX   = x;
            tmpAtkPosDto.posY   = y;
            tmpAtkPosDto.tmpAtkCnt = atk;
            // Both strings hold one entry per square from the first neighbour to this square.
            // Splitting fastAtkXStr on commas therefore gives the step count that setAtkPosition
            // compares with atkSizeFrom.
            tmpAtkPosDto.fastAtkXStr = atkStrX;
            tmpAtkPosDto.fastAtkYStr = atkStrY;
            unitDto.mAtkPosDtoList.add(tmpAtkPosDto);
        }

        // spread in every direction except back toward the one given by di
        if(di != 3) {
            // Here di is passed on unchanged, unlike searchAtkSingle, which passes each step's own
            // direction.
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


	//=========================================================================================
	// 【最短攻撃距離取得】
	//=========================================================================================
	public static void searchAtkSingle(UnitDto unitDto, int x, int y, int atk, int di,
			String moveStrX, String moveStrY) {

		// 座標チェック
		if (x >= 0 && x <= Global.battleInfoDto.squareWidth - 1 &&
			y >= 0 && y <= Global.battleInfoDto.squareHeight - 1) {

			// Same search as searchAtk, but into mAtkPosDtoSingleList. setTarget starts it only
			// from the four neighbours of the unit's tmp position, so it yields the squares the
			// unit can hit without moving.
			boolean isAtkPos = false;
			for (AtkPosDto mAtkPosDto : unitDto.mAtkPosDtoSingleList) {
				if (mAtkPosDto.posX == x && mAtkPosDto.posY == y &&
					mAtkPosDto.tmpAtkCnt >= atk) {

					isAtkPos = true;
					break;
				}
			}

			// 既に同等以上の残り攻撃距離で到達済みでなく、攻撃距離が残っている場合のみ処理
			if(!isAtkPos && atk - 1 >= 0) {
				// A square reached before with a lower count is kept as one entry. Its count is
				// raised, and its path is swapped only when the new path string is shorter.
				boolean hitFlg = false;

				// 最短攻撃距離リスト
				for (AtkPosDto atkPosDto : unitDto.mAtkPosDtoSingleList) {
					if (atkPosDto.posX == x && atkPosDto.posY == y) {

						if (atkPosDto.tmpAtkCnt < atk) {
							atkPosDto.tmpAtkCnt = atk;
						}

						// より短い経路の場合、経路を更新
						if (atkPosDto.fastAtkXStr != null && atkPosDto.fastAtkXStr.length() > moveStrX.length()) {
							atkPosDto.fastAtkXStr = moveStrX;
							atkPosDto.fastAtkYStr = moveStrY;
						}
						hitFlg = true;
					}
				}

				// Example: from (3,4) with atkSizeTo 2, the up start records (3,3) with X "3" and
				// Y "3". The next up step records (3,2) with X "3,3" and Y "3,2", two entries for
				// two steps.
				if (!hitFlg) {
					// 要素追加
					AtkPosDto tmpAtkPosDto = new AtkPosDto();
					tmpAtkPosDto.posX = x;
					tmpAtkPosDto.posY = y;
					tmpAtkPosDto.tmpAtkCnt = atk;
					tmpAtkPosDto.fastAtkXStr = moveStrX;
					tmpAtkPosDto.fastAtkYStr = moveStrY;
					unitDto.mAtkPosDtoSingleList.add(tmpAtkPosDto);
				}

				// 直前が下移動でない場合、上へ再帰移動
				if (di != 3) {
					// Unlike searchAtk, each call passes the direction of the step it takes, so
					// the back-step exclusion follows the actual path.
					searchAtkSingle(unitDto, x, y - 1, atk - 1, 1, moveStrX + "," + String.valueOf(x), moveStrY + "," + String.valueOf(y - 1));
				}

				// 現在選択中が左歩行でない場合、右へ再帰移動
				if (di != 4) {
					searchAtkSingle(unitDto, x + 1, y, atk - 1, 2, moveStrX + "," + String.valueOf(x + 1), moveStrY + "," + String.valueOf(y));
				}

				// 直前が上移動でない場合、下へ再帰移動
				if (di != 1) {
					searchAtkSingle(unitDto, x, y + 1, atk - 1, 3, moveStrX + "," + String.valueOf(x), moveStrY + "," + String.valueOf(y + 1));
				}

				// 現在選択中が右歩行でない場合、左へ再帰移動
				if (di != 2) {
					searchAtkSingle(unitDto, x - 1, y, atk - 1, 4, moveStrX + "," + String.valueOf(x - 1), moveStrY + "," + String.valueOf(y));
				}
			}
		}
	}
	//-----------------------------------------------------------------------------------------

	//=========================================================================================
	// 【歩行モーションX取得】
	//=========================================================================================
	public static float getMoveMotionX(boolean enemyFlg) {
		// A player-side unit gets 0.5 and an enemy gets 0; getAtkMotionX uses the opposite
		// pairing.
		float ret = 0;

		if (enemyFlg == false) {
			ret = 0.5f;
		} else {
			ret = 0f;
		}

		return ret;
	}
	//-----------------------------------------------------------------------------------------

	//=========================================================================================
	// 【歩行モーションY取得】
	//=========================================================================================
	public static float getMoveMotionY(int motion) {
		float ret = 0;

		// Motion indices 0 to 3 map to steps of 0.1875 (0, 0.1875, 0.375, 0.5625); any other index
		// falls through to 0.
		switch(motion) {
		case 0:
			ret = 0f;
			break;
		case 1:
			ret = 0.1875f;
			break;
		case 2:
			ret = 0.375f;
			break;
		case 3:
			ret = 0.5625f;
			break;
		}

		return ret;
	}
	//-----------------------------------------------------------------------------------------

	//=========================================================================================
	// 【攻撃モーションX取得】
	//=========================================================================================
	public static float getAtkMotionX(boolean enemyFlg) {
		// This is the reverse of getMoveMotionX: a player-side unit gets 0 and an enemy gets 0.5.
		float ret = 0;

		if (enemyFlg == false) {
			ret = 0f;
		} else {
			ret = 0.5f;
		}

		return ret;
	}
	//-----------------------------------------------------------------------------------------

	//=========================================================================================
	// 【攻撃モーションY取得】
	//=========================================================================================
	public static float getAtkMotionY(int motion) {
		float ret = 0;

		// Same table as getMoveMotionY: indices 0 to 3 give steps of 0.1875, and anything else
		// gives 0.
		switch(motion) {
		case 0:
			ret = 0f;
			break;
		case 1:
			ret = 0.1875f;
			break;
		case 2:
			ret = 0.375f;
			break;
		case 3:
			ret = 0.5625f;
			break;
		}

		return ret;
	}
	//-----------------------------------------------------------------------------------------

	//=========================================================================================
	// 【被弾モーションX取得】
	//=========================================================================================
	public static float getHitMotionX(boolean enemyFlg) {
		float ret = 0;

		// Same pairing as getMoveMotionX: an enemy gets 0 and a player-side unit gets 0.5.
		if (enemyFlg) {
			ret = 0f;
		} else {
			ret = 0.5f;
		}

		return ret;
	}
	//-----------------------------------------------------------------------------------------

	//=========================================================================================
	// 【被弾モーションY取得】
	//=========================================================================================
	public static float getHitMotionY() {
		// A fixed 0.75, which is four steps of 0.1875, one step past the largest walk or attack
		// value.
		return 0.75f;
	}
	//-----------------------------------------------------------------------------------------

	//=========================================================================================
	// 【ユニットスキルセット】
	//=========================================================================================
	public static void setSkillDto(UnitDto unitDto, SetUnitInfoSkillDto setUnitInfoSkillDto) {
		//=====================================================================================
		// リーダースキル追加
		//=====================================================================================
		if (setUnitInfoSkillDto.ldSkillKbn == 1 &&
				Global.mBattleSkillDtoMap.get(setUnitInfoSkillDto.ldSkill) != null) {
			// 戦闘スキルセット
			unitDto.ldSkillDto = new SkillDto();
			// Each slot is tried once for each kind: kind 1 goes through mBattleSkillDtoMap, kind
			// 2 through mSupportSkillDtoMap, kind 3 through mPassiveSkillDtoMap. An id missing
			// from the matching map, or any other kind, leaves the slot unset. The leader skill is
			// stored but never listed or counted by getPassivePoint.
			unitDto.ldSkillDto.skillKbn = setUnitInfoSkillDto.ldSkillKbn;
			unitDto.ldSkillDto.mBattleSkillDto = Global.mBattleSkillDtoMap.get(setUnitInfoSkillDto.ldSkill);
		}

		//=====================================================================================
		// オンリースキル追加
		//=====================================================================================
		if (setUnitInfoSkillDto.oneSkillKbn1 == 1 &&
				Global.mBattleSkillDtoMap.get(setUnitInfoSkillDto.oneSkill1) != null) {
			// 戦闘スキルセット
			unitDto.oneSkillDto1 = new SkillDto();
			unitDto.oneSkillDto1.skillKbn = setUnitInfoSkillDto.oneSkillKbn1;
			unitDto.oneSkillDto1.mBattleSkillDto = Global.mBattleSkillDtoMap.get(setUnitInfoSkillDto.oneSkill1);
			// 取得数設定
			setSkillList(unitDto, 1, unitDto.oneSkillDto1);
		}
		if (setUnitInfoSkillDto.oneSkillKbn2 == 1 &&
				Global.mBattleSkillDtoMap.get(setUnitInfoSkillDto.oneSkill2) != null) {
			// 戦闘スキルセット
			unitDto.oneSkillDto2 = new SkillDto();
			unitDto.oneSkillDto2.skillKbn = setUnitInfoSkillDto.oneSkillKbn2;
			unitDto.oneSkillDto2.mBattleSkillDto = Global.mBattleSkillDtoMap.get(setUnitInfoSkillDto.oneSkill2);
			// 取得数設定
			setSkillList(unitDto, 1, unitDto.oneSkillDto2);
		}

		//=====================================================================================
		// 始動スキル追加
		//=====================================================================================
		if (setUnitInfoSkillDto.skillKbn1 == 1 &&
				Global.mBattleSkillDtoMap.get(setUnitInfoSkillDto.skill1) != null) {
			// 戦闘スキルセット
			unitDto.skillDto1 = new SkillDto();
			unitDto.skillDto1.skillKbn = setUnitInfoSkillDto.skillKbn1;
			unitDto.skillDto1.mBattleSkillDto = Global.mBattleSkillDtoMap.get(setUnitInfoSkillDto.skill1);
			// 取得数設定
			setSkillList(unitDto, 1, unitDto.skillDto1);
		}
		if (setUnitInfoSkillDto.skillKbn2 == 1 &&
				Global.mBattleSkillDtoMap.get(setUnitInfoSkillDto.skill2) != null) {
			// 戦闘スキルセット
			unitDto.skillDto2 = new SkillDto();
			unitDto.skillDto2.skillKbn = setUnitInfoSkillDto.skillKbn2;
			unitDto.skillDto2.mBattleSkillDto = Global.mBattleSkillDtoMap.get(setUnitInfoSkillDto.skill2);
			// 取得数設定
			setSkillList(unitDto, 1, unitDto.skillDto2);
		}
		if (setUnitInfoSkillDto.skillKbn3 == 1 &&
				Global.mBattleSkillDtoMap.get(setUnitInfoSkillDto.skill3) != null) {
			// 戦闘スキルセット
			unitDto.skillDto3 = new SkillDto();
			unitDto.skillDto3.skillKbn = setUnitInfoSkillDto.skillKbn3;
			unitDto.skillDto3.mBattleSkillDto = Global.mBattleSkillDtoMap.get(setUnitInfoSkillDto.skill3);
			// 取得数設定
			setSkillList(unitDto, 1, unitDto.skillDto3);
		}
		if (setUnitInfoSkillDto.skillKbn4 == 1 &&
				Global.mBattleSkillDtoMap.get(setUnitInfoSkillDto.skill4) != null) {
			// 戦闘スキルセット
			unitDto.skillDto4 = new SkillDto();
			unitDto.skillDto4.skillKbn = setUnitInfoSkillDto.skillKbn4;
			unitDto.skillDto4.mBattleSkillDto = Global.mBattleSkillDtoMap.get(setUnitInfoSkillDto.skill4);
			// 取得数設定
			setSkillList(unitDto, 1, unitDto.skillDto4);
		}
		if (setUnitInfoSkillDto.skillKbn5 == 1 &&
				Global.mBattleSkillDtoMap.get(setUnitInfoSkillDto.skill5) != null) {
			// 戦闘スキルセット
			unitDto.skillDto5 = new SkillDto();
			unitDto.skillDto5.skillKbn = setUnitInfoSkillDto.skillKbn5;
			unitDto.skillDto5.mBattleSkillDto = Global.mBattleSkillDtoMap.get(setUnitInfoSkillDto.skill5);
			// 取得数設定
			setSkillList(unitDto, 1, unitDto.skillDto5);
		}

		//=====================================================================================
		// アイテムスキル追加
		//=====================================================================================
		if (setUnitInfoSkillDto.skillKbnItem == 1 &&
				Global.mBattleSkillDtoMap.get(setUnitInfoSkillDto.skillItem) != null) {
			// 戦闘スキルセット
			unitDto.skillItemDto = new SkillDto();
			unitDto.skillItemDto.skillKbn = setUnitInfoSkillDto.skillKbnItem;
			unitDto.skillItemDto.mBattleSkillDto = Global.mBattleSkillDtoMap.get(setUnitInfoSkillDto.skillItem);
			// 取得数設定
			setSkillList(unitDto, 1, unitDto.skillItemDto);
		}

		//=====================================================================================
		// 継承スキル追加
		//=====================================================================================
		if (setUnitInfoSkillDto.inheritSkillKbn == 1 &&
				Global.mBattleSkillDtoMap.get(setUnitInfoSkillDto.inheritSkill) != null) {
			// 戦闘スキルセット
			unitDto.inheritSkillDto = new SkillDto();
			unitDto.inheritSkillDto.skillKbn = setUnitInfoSkillDto.inheritSkillKbn;
			// The inherited battle skill is stored without setSkillList, so it is not in
			// battleSkillList and cannot take part in setInvBattleSkill's activation list.
			unitDto.inheritSkillDto.mBattleSkillDto = Global.mBattleSkillDtoMap.get(setUnitInfoSkillDto.inheritSkill);
		}

		//=====================================================================================
		// 支援スキル追加
		//=====================================================================================
		if (setUnitInfoSkillDto.oneSkillKbn1 == 2 &&
				Global.mSupportSkillDtoMap.get(setUnitInfoSkillDto.oneSkill1) != null) {
			// 支援スキルセット
			unitDto.oneSkillDto1 = new SkillDto();
			unitDto.oneSkillDto1.skillKbn = setUnitInfoSkillDto.oneSkillKbn1;
			// Each unit gets its own copy of the support master. setSkillList lists that copy, so
			// minusSupportUseCnt lowers the use count on this unit alone and the shared map stays
			// untouched.
			unitDto.oneSkillDto1.mSupportSkillDto =
					deepCopyMSupportSkillDto(Global.mSupportSkillDtoMap.get(setUnitInfoSkillDto.oneSkill1));
			// 取得数設定
			setSkillList(unitDto, 2, unitDto.oneSkillDto1);
		}
		if (setUnitInfoSkillDto.oneSkillKbn2 == 2 &&
				Global.mSupportSkillDtoMap.get(setUnitInfoSkillDto.oneSkill2) != null) {
			// 支援スキルセット
			unitDto.oneSkillDto2 = new SkillDto();
			unitDto.oneSkillDto2.skillKbn = setUnitInfoSkillDto.oneSkillKbn2;
			unitDto.oneSkillDto2.mSupportSkillDto =
					deepCopyMSupportSkillDto(Global.mSupportSkillDtoMap.get(setUnitInfoSkillDto.oneSkill2));
			// 取得数設定
			setSkillList(unitDto, 2, unitDto.oneSkillDto2);
		}
		if (setUnitInfoSkillDto.skillKbn1 == 2 &&
				Global.mSupportSkillDtoMap.get(setUnitInfoSkillDto.skill1) != null) {
			// 支援スキルセット
			unitDto.skillDto1 = new SkillDto();
			unitDto.skillDto1.skillKbn = setUnitInfoSkillDto.skillKbn1;
			unitDto.skillDto1.mSupportSkillDto =
					deepCopyMSupportSkillDto(Global.mSupportSkillDtoMap.get(setUnitInfoSkillDto.skill1));
			// 取得数設定
			setSkillList(unitDto, 2, unitDto.skillDto1);
		}
		if (setUnitInfoSkillDto.skillKbn2 == 2 &&
				Global.mSupportSkillDtoMap.get(setUnitInfoSkillDto.skill2) != null) {
			// 支援スキルセット
			unitDto.skillDto2 = new SkillDto();
			unitDto.skillDto2.skillKbn = setUnitInfoSkillDto.skillKbn2;
			unitDto.skillDto2.mSupportSkillDto =
					deepCopyMSupportSkillDto(Global.mSupportSkillDtoMap.get(setUnitInfoSkillDto.skill2));
			// 取得数設定
			setSkillList(unitDto, 2, unitDto.skillDto2);
		}
		if (setUnitInfoSkillDto.skillKbn3 == 2 &&
				Global.mSupportSkillDtoMap.get(setUnitInfoSkillDto.skill3) != null) {
			// 支援スキルセット
			unitDto.skillDto3 = new SkillDto();
			unitDto.skillDto3.skillKbn = setUnitInfoSkillDto.skillKbn3;
			unitDto.skillDto3.mSupportSkillDto =
					deepCopyMSupportSkillDto(Global.mSupportSkillDtoMap.get(setUnitInfoSkillDto.skill3));
			// 取得数設定
			setSkillList(unitDto, 2, unitDto.skillDto3);
		}
		if (setUnitInfoSkillDto.skillKbn4 == 2 &&
				Global.mSupportSkillDtoMap.get(setUnitInfoSkillDto.skill4) != null) {
			// 支援スキルセット
			unitDto.skillDto4 = new SkillDto();
			unitDto.skillDto4.skillKbn = setUnitInfoSkillDto.skillKbn4;
			unitDto.skillDto4.mSupportSkillDto =
					deepCopyMSupportSkillDto(Global.mSupportSkillDtoMap.get(setUnitInfoSkillDto.skill4));
			// 取得数設定
			setSkillList(unitDto, 2, unitDto.skillDto4);
		}
		if (setUnitInfoSkillDto.skillKbn5 == 2 &&
				Global.mSupportSkillDtoMap.get(setUnitInfoSkillDto.skill5) != null) {
			// 支援スキルセット
			unitDto.skillDto5 = new SkillDto();
			unitDto.skillDto5.skillKbn = setUnitInfoSkillDto.skillKbn5;
			unitDto.skillDto5.mSupportSkillDto =
					deepCopyMSupportSkillDto(Global.mSupportSkillDtoMap.get(setUnitInfoSkillDto.skill5));
			// 取得数設定
			setSkillList(unitDto, 2, unitDto.skillDto5);
		}
		if (setUnitInfoSkillDto.skillKbnItem == 2 &&
				Global.mSupportSkillDtoMap.get(setUnitInfoSkillDto.skillItem) != null) {
			// 支援スキルセット
			unitDto.skillItemDto = new SkillDto();
			unitDto.skillItemDto.skillKbn = setUnitInfoSkillDto.skillKbnItem;
			unitDto.skillItemDto.mSupportSkillDto =
					deepCopyMSupportSkillDto(Global.mSupportSkillDtoMap.get(setUnitInfoSkillDto.skillItem));
			// 取得数設定
			setSkillList(unitDto, 2, unitDto.skillItemDto);
		}
		if (setUnitInfoSkillDto.inheritSkillKbn == 2 &&
				Global.mSupportSkillDtoMap.get(setUnitInfoSkillDto.inheritSkill) != null) {
			// 支援スキルセット
			unitDto.inheritSkillDto = new SkillDto();
			unitDto.inheritSkillDto.skillKbn = setUnitInfoSkillDto.inheritSkillKbn;
			unitDto.inheritSkillDto.mSupportSkillDto = Global.mSupportSkillDtoMap.get(setUnitInfoSkillDto.inheritSkill);
		}

		//=====================================================================================
		// リーダースキル追加
		//=====================================================================================
		if (setUnitInfoSkillDto.ldSkillKbn == 3 &&
				Global.mPassiveSkillDtoMap.get(setUnitInfoSkillDto.ldSkill) != null) {
			// パッシブスキルセット
			unitDto.ldSkillDto = new SkillDto();
			unitDto.ldSkillDto.skillKbn = setUnitInfoSkillDto.ldSkillKbn;
			// A leader passive stored here is not added to passiveSkillList or summed by
			// getPassivePoint; setLdSkillPartyAll is where a kind-3 leader skill changes stats.
			unitDto.ldSkillDto.mPassiveSkillDto = Global.mPassiveSkillDtoMap.get(setUnitInfoSkillDto.ldSkill);
		}

		//=====================================================================================
		// オンリースキル追加
		//=====================================================================================
		if (setUnitInfoSkillDto.oneSkillKbn1 == 3 &&
				Global.mPassiveSkillDtoMap.get(setUnitInfoSkillDto.oneSkill1) != null) {
			// パッシブスキルセット
			unitDto.oneSkillDto1 = new SkillDto();
			unitDto.oneSkillDto1.skillKbn = setUnitInfoSkillDto.oneSkillKbn1;
			unitDto.oneSkillDto1.mPassiveSkillDto = Global.mPassiveSkillDtoMap.get(setUnitInfoSkillDto.oneSkill1);
			// 取得数設定
			setSkillList(unitDto, 3, unitDto.oneSkillDto1);
		}
		if (setUnitInfoSkillDto.oneSkillKbn2 == 3 &&
				Global.mPassiveSkillDtoMap.get(setUnitInfoSkillDto.oneSkill2) != null) {
			// パッシブスキルセット
			unitDto.oneSkillDto2 = new SkillDto();
			unitDto.oneSkillDto2.skillKbn = setUnitInfoSkillDto.oneSkillKbn2;
			unitDto.oneSkillDto2.mPassiveSkillDto = Global.mPassiveSkillDtoMap.get(setUnitInfoSkillDto.oneSkill2);
			// 取得数設定
			setSkillList(unitDto, 3, unitDto.oneSkillDto2);
		}

		//=====================================================================================
		// 始動スキル追加
		//=====================================================================================
		if (setUnitInfoSkillDto.skillKbn1 == 3 &&
				Global.mPassiveSkillDtoMap.get(setUnitInfoSkillDto.skill1) != null) {
			// パッシブスキルセット
			unitDto.skillDto1 = new SkillDto();
			unitDto.skillDto1.skillKbn = setUnitInfoSkillDto.skillKbn1;
			unitDto.skillDto1.mPassiveSkillDto = Global.mPassiveSkillDtoMap.get(setUnitInfoSkillDto.skill1);
			// 取得数設定
			setSkillList(unitDto, 3, unitDto.skillDto1);
		}
		if (setUnitInfoSkillDto.skillKbn2 == 3 &&
				Global.mPassiveSkillDtoMap.get(setUnitInfoSkillDto.skill2) != null) {
			// パッシブスキルセット
			unitDto.skillDto2 = new SkillDto();
			unitDto.skillDto2.skillKbn = setUnitInfoSkillDto.skillKbn2;
			unitDto.skillDto2.mPassiveSkillDto = Global.mPassiveSkillDtoMap.get(setUnitInfoSkillDto.skill2);
			// 取得数設定
			setSkillList(unitDto, 3, unitDto.skillDto2);
		}
		if (setUnitInfoSkillDto.skillKbn3 == 3 &&
				Global.mPassiveSkillDtoMap.get(setUnitInfoSkillDto.skill3) != null) {
			// パッシブスキルセット
			unitDto.skillDto3 = new SkillDto();
			unitDto.skillDto3.skillKbn = setUnitInfoSkillDto.skillKbn3;
			unitDto.skillDto3.mPassiveSkillDto = Global.mPassiveSkillDtoMap.get(setUnitInfoSkillDto.skill3);
			// 取得数設定
			setSkillList(unitDto, 3, unitDto.skillDto3);
		}
		if (setUnitInfoSkillDto.skillKbn4 == 3 &&
				Global.mPassiveSkillDtoMap.get(setUnitInfoSkillDto.skill4) != null) {
			// パッシブスキルセット
			unitDto.skillDto4 = new SkillDto();
			unitDto.skillDto4.skillKbn = setUnitInfoSkillDto.skillKbn4;
			unitDto.skillDto4.mPassiveSkillDto = Global.mPassiveSkillDtoMap.get(setUnitInfoSkillDto.skill4);
			// 取得数設定
			setSkillList(unitDto, 3, unitDto.skillDto4);
		}
		if (setUnitInfoSkillDto.skillKbn5 == 3 &&
				Global.mPassiveSkillDtoMap.get(setUnitInfoSkillDto.skill5) != null) {
			// パッシブスキルセット
			unitDto.skillDto5 = new SkillDto();
			unitDto.skillDto5.skillKbn = setUnitInfoSkillDto.skillKbn5;
			unitDto.skillDto5.mPassiveSkillDto = Global.mPassiveSkillDtoMap.get(setUnitInfoSkillDto.skill5);
			// 取得数設定
			setSkillList(unitDto, 3, unitDto.skillDto5);
		}

		//=====================================================================================
		// アイテムスキル追加
		//=====================================================================================
		if (setUnitInfoSkillDto.skillKbnItem == 3 &&
				Global.mPassiveSkillDtoMap.get(setUnitInfoSkillDto.skillItem) != null) {
			// パッシブスキルセット
			unitDto.skillItemDto = new SkillDto();
			unitDto.skillItemDto.skillKbn = setUnitInfoSkillDto.skillKbnItem;
			unitDto.skillItemDto.mPassiveSkillDto = Global.mPassiveSkillDtoMap.get(setUnitInfoSkillDto.skillItem);
			// 取得数設定
			setSkillList(unitDto, 3, unitDto.skillItemDto);
		}

		//=====================================================================================
		// 継承スキル追加
		//=====================================================================================
		if (setUnitInfoSkillDto.inheritSkillKbn == 3 &&
				Global.mPassiveSkillDtoMap.get(setUnitInfoSkillDto.inheritSkill) != null) {
			// パッシブスキルセット
			unitDto.inheritSkillDto = new SkillDto();
			unitDto.inheritSkillDto.skillKbn = setUnitInfoSkillDto.inheritSkillKbn;
			// The inherited passive is also stored without listing, so isPassiveSkill and
			// getPassivePoint do not see it.
			unitDto.inheritSkillDto.mPassiveSkillDto = Global.mPassiveSkillDtoMap.get(setUnitInfoSkillDto.inheritSkill);
		}
	}
	//-----------------------------------------------------------------------------------------

	//=========================================================================================
	// 【支援スキルマスタDeepコピー】
	//=========================================================================================
	public static MSupportSkillDto deepCopyMSupportSkillDto(MSupportSkillDto mSupportSkillDto) {
		// Only the listed fields are copied into a new object. maxUseCnt is taken from the
		// master's useCnt, so a copy of a skill with useCnt 3 starts with useCnt 3 and maxUseCnt
		// 3. Unlisted fields keep a new MSupportSkillDto's defaults.
		MSupportSkillDto ret = new MSupportSkillDto();

		ret.supportSkillId = mSupportSkillDto.supportSkillId;
		ret.name = mSupportSkillDto.name;
		ret.useCnt = mSupportSkillDto.useCnt;
		ret.skillRange = mSupportSkillDto.skillRange;
		ret.turnCnt = mSupportSkillDto.turnCnt;
		ret.comment = mSupportSkillDto.comment;
		ret.maxUseCnt = mSupportSkillDto.useCnt;

		return ret;
	};
	//-----------------------------------------------------------------------------------------


//////////////////////
// スキル関連
//////////////////////
	// スキルリストを設定する
	public static void setSkillList(UnitDto __unitDto, int kbn, SkillDto skillDto) {
		// Each kind has its own lazily created list, and an id already present returns at once.
		// Kind 3 registers a lasting passive only when it is first added. The kbn argument is not
		// what chooses the list; skillDto.skillKbn is.
		if (skillDto.skillKbn==1) {
			if (__unitDto.battleSkillList==null) {
				__unitDto.battleSkillList = new ArrayList<MBattleSkillDto>();
			}

			// 重複は無視
			for (MBattleSkillDto _skillDto:__unitDto.battleSkillList) {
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
		// Sums category kbn over passives in the two unique slots, the five regular slots and the
		// item slot; leader and inherited skills are not included. A passive held in two slots
		// counts twice here. Example: slots with pAtk 5 and 3 give getPassivePoint(2, unit) = 8.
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
		// Adds the master value for category kbn to retPoint: 1 hp, 2 pAtk, 3 mAtk, 4 pDef, 5
		// mDef, 6 tec, 7 agi, 8 move, 9 crt, 10 hit, 11 avd. Categories 9 to 11 skip null values.
		// Categories 12 and 13 depend only on specific ids, and any other kbn returns retPoint
		// unchanged.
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

		// Category 13 is the hp recovery bonus: 107 adds 5, 108 adds 10, and every other passive
		// adds nothing.
		if (kbn==13 && mPassiveSkillDto.passiveSkillId==107) tmpRetPoint += 5;
		if (kbn==13 && mPassiveSkillDto.passiveSkillId==108) tmpRetPoint += 10;

		return tmpRetPoint;
	}

	// 攻撃力の取得
	public static int getBattleAtk(UnitDto __unitDto) {
		// 変身カウント（上限10）
		int transAtk = 0;
		if (__unitDto.tUnitDto!=null && __unitDto.tUnitDto.transCnt!=null) {
			if (__unitDto.tUnitDto.transCnt>10) {
				transAtk = 10;
			} else {
				transAtk = __unitDto.tUnitDto.transCnt;
			}
		}
		// Base attack is the master skill power plus the capped transformation count, plus
		// physical attack when aSkillType is 1 or magic attack otherwise, each with its temporary
		// bonus. Example: aSkillAtk 10, transCnt 12 capped to 10, type 1, pAtk 30 and pAtkUp 5
		// give 55.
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
		// Adds three things to the base attack: the bonuses of battle skills active this exchange
		// (only when battleFlg is set), the anti-air bonus and the attribute bonus. The skill
		// checks read invBattleSkillList, so setInvBattleSkill must have run for both units first.
		int atk = getBattleAtk(aUnitDto);
		// The match value is 0 to 4 from getAttrMatch; only 3 and 4 change attack, at the end.
		int attrMatchKbn = getAttrMatch(aUnitDto.attr, tUnitDto.attr);

		// 戦闘時に攻撃力が変化するスキル
		if (battleFlg) {

			// 絆の楔
			if (isInvBattleSkill(tUnitDto, 6)) {
				// The target's skill 6 caps the match at 2, which removes the +5 or +10 attribute
				// bonus.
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
				// Skill 35 adds 25, or 50 in total when the attacker's current attr equals the
				// target's.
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
				// Skill 47 adds the level gap only when the target is higher: attacker lv 10
				// against lv 18 adds 8, and an equal or lower target adds 0.
				int diff = tUnitDto.lv - aUnitDto.lv;
				if (diff <= 0) diff = 0;
				atk += diff;
			}

			// 奮迅の壊弓
			if (aUnitDto.battleSkillList!=null) {
				// Skill 50 is checked in battleSkillList rather than the activated list. It adds
				// 20 only while both act kinds in Global.battleDto exceed 3 and the attacker is
				// chaseUnitDto, which must then be non-null.
				for (MBattleSkillDto mBattleSkillDto:aUnitDto.battleSkillList) {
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

			// Skill 72 adds 30 here and also adds 20 to its holder's defence in getBattleDamage.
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
			// Match 3 adds 5 and match 4 adds 10, while 0, 1 and 2 add nothing, so the attribute
			// table can only raise attack here.
			case 3: atk += 5; break;
			case 4: atk += 10; break;
		}

		return atk;
	}

	// 属性一致を調べる
	public static int getAttrMatch(int attr , int tattr) {
		// Returns 2 for unlisted pairs. Among 1 to 4, an attribute gets 4 against the one before
		// it in the cycle (2 against 1, 1 against 4), 0 against the one after it, and 1 against
		// itself or 5. Attribute 5 gets 3 against anything below 5 and 0 against 6. Attribute 6
		// gets 4 against 5 and 1 against itself.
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
		// The first argument is the defender and the second the attacker; the attacker's
		// aSkillType picks physical or magic defence, each with its temporary bonus.
		int i;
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
			// Critical doubles attack after all skill bonuses and before defence is taken off: 40
			// becomes 80.
			atk = atk * 2;
		}

		// 防御力
		int def = getBattleDef(tUnitDto, aUnitDto);

		// 鎧無視
		if (isInvBattleSkill(aUnitDto, 4)) {
			// Skill 4 halves defence with integer division and skill 5 sets it to 0. Both run
			// before the defender's flat bonuses, which are still added afterwards.
			def = def / 2;
		}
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

		// The difference is returned unfloored, so defence above attack gives a negative value.
		// Example: attack 50 doubled to 100, defence 30 halved to 15, plus a target skill-55 bonus
		// of 10, gives 75.
		return atk - def;
	}

	// 攻撃と追撃を判断する
	public static boolean isChase(UnitDto aUnitDto, UnitDto tUnitDto) {
		// Decides on a follow-up attack only for a unit with battle skills and attackedFlg set.
		// The first qualifying skill in list order decides, and speeds always include agiUp.
		boolean ret = false;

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
					// Skill 49 returns at once: true unless the target also holds 49. It skips the
					// target checks below, and only counts if no earlier skill in the list already
					// broke out of the loop.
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
		// The list is rebuilt on every call and left empty when the unit has no battle skills or
		// statusKbn is 3. Type 0 never activates, types 1 and 2 only when they equal the requested
		// type, and type 3 or above with any type.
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
				// Skills 3 and 67 skip the random roll and activate when hp is at most 5 or at
				// most a tenth of hpMax. With hpMax 120 the threshold is 12.
				if (__unitDto.hp <= 5 || __unitDto.hp <= __unitDto.hpMax / 10) {
					__unitDto.invBattleSkillList.add(mBattleSkillDto);
				}
				continue;
			}

			// 発動する場合は対象とする
			if (isBattleSkillInvocation(__unitDto, mBattleSkillDto)) {
				// Every other skill is rolled through isBattleSkillInvocation, so two calls can
				// produce different lists.
				__unitDto.invBattleSkillList.add(mBattleSkillDto);
			}
		}
	}

	// 該当の戦闘スキルが発動リスト内に存在する場合はtrue
	public static boolean isInvBattleSkill(UnitDto __unitDto, int battleSkillId) {
		boolean retFlg = false;

		// Only the list built by setInvBattleSkill is read; a null list means no skill is active.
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

		// Unlike isInvBattleSkill, this rolls activation afresh for the held skill, so repeated
		// calls can disagree. statusKbn 3 makes it false.
		for (MBattleSkillDto mBattleSkillDto:__unitDto.battleSkillList) {
			if (mBattleSkillDto.battleSkillId.equals(battleSkillId)) {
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
		// For act above 0, the chance in percent is 5 (15 with passive 117) plus (tec + tecUp) /
		// act in integer division, checked against a roll of 0 to 99; isSupportSkill20 forces
		// success. Example: tec 40 and act 4 give 5 + 10 = 15, so 15 of 100 rolls succeed.
		boolean retFlg = false;

		// 発動率が0のスキルはスキル29のみ条件付きで発動
		if (mBattleSkillDto.act==0) {
			
			// スキル29はHPが9割以上の時のみ発動
			if (mBattleSkillDto.battleSkillId==29) {
				// An act-0 skill activates only if it is skill 29 and hp is at least nine tenths
				// of hpMax by integer math. hpMax 95 gives a bar of 85, so hp 85 qualifies.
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

		// Only passiveSkillList is searched, so leader and inherited passives, which are never
		// listed there, are not found.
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
		// Built once: while Global.drawableMap is non-null, later calls do nothing. Each public
		// field of R.drawable is read by reflection; for these static fields Field.get ignores its
		// argument. A field that fails is printed with its name and skipped, and the rest are
		// still added.
		if (Global.drawableMap == null) {
			Global.drawableMap = new HashMap<String, Integer>();
			for (Field field : R.drawable.class.getFields()) {
				try {

				// 特殊な変数はスキップ
				if (!"serialVersionUID".equals(field.getName())) {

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

		// setTarget(targetDto) recomputes targetDto's attack squares from its tmp position and
		// flags units of the other side on them. The answer depends on whether __unitDto was
		// flagged, so it is true when targetDto can hit __unitDto without moving.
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
			// Passive 176 on targetDto forces true, even when isSupportSkill01 has already ruled
			// __unitDto out.
			retFlg = true;
		}

		// 対象ユニットの射程、移動距離を自分のものに戻す
		targetDto.mAtkPosDtoSingleList.clear();
		UnitUtil.resetAtkTarget();
		UnitUtil.setTarget(__unitDto);

		return retFlg;
	}



    /**
     * Registers a lasting passive for ids in the switch; any other id returns without change. The
     * first group sets only the id, so range keeps the KeepSkillEffectDto default. 103 to 106, 109
     * to 114, 139 to 144, 152, 156, 173 to 175 and 199 get range 2, and 179 gets range 3.
     */
    public static void setKeepPassiveSkill(UnitDto unitDto, int passiveSkillId) {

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

        if(!hitFlg) {
            return;
        }

        // One entry per id: a second registration is ignored, so the first entry's range and
        // fields stay.
        if(unitDto.keepPassiveSkillEffectList == null) {
            unitDto.keepPassiveSkillEffectList = new ArrayList<KeepSkillEffectDto>();
        }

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

        // A null box means no area has been computed, so no unit is inside. Dead units never
        // count, and the check uses tmp coordinates.
        if(keepSkillEffectDto.keepSkillPosDtoList == null) {
            return false;
        }

        for(SkillPosDto skillPosDto : keepSkillEffectDto.keepSkillPosDtoList) {
            if(!targetUnitDto.deadFlg && targetUnitDto.tmpPosX == skillPosDto.posX && targetUnitDto.tmpPosY == skillPosDto.posY) {
                //効果対象の場合
                return true;
            }
        }
        return false;
    }

    public static void setKeepSkillPositionPlus(UnitDto activeUnitDto, KeepSkillEffectDto keepSkillEffectDto) {
        // Adds one effect's bonuses to the unit's temporary Up fields; execKeepSkill calls
        // resetSkillUp first, so the sums restart each pass. A non-null attr replaces the unit's
        // attribute, which getAttrMatch then reads.
        if(keepSkillEffectDto.attr != null) {
            activeUnitDto.attr = keepSkillEffectDto.attr;
        }
        activeUnitDto.pAtkUp += keepSkillEffectDto.pAtkUp;
        activeUnitDto.mAtkUp += keepSkillEffectDto.mAtkUp;
        activeUnitDto.pDefUp += keepSkillEffectDto.pDefUp;
        activeUnitDto.mDefUp += keepSkillEffectDto.mDefUp;
        activeUnitDto.tecUp += keepSkillEffectDto.tecUp;
        activeUnitDto.agiUp += keepSkillEffectDto.agiUp;
        // A tec bonus also raises hit one for one. It raises critical by half, and an odd bonus
        // adds the unit's tec parity. Example: tecUp 5 on tec 31 gives crtUp 2 + 1 = 3, and on tec
        // 30 gives 2.
        if(keepSkillEffectDto.tecUp > 0) {
            activeUnitDto.hitUp += keepSkillEffectDto.tecUp;
        }
        if(keepSkillEffectDto.tecUp > 0) {
            activeUnitDto.crtUp += keepSkillEffectDto.tecUp / 2 + ((keepSkillEffectDto.tecUp % 2 == 1) ? (activeUnitDto.tec % 2) :0);
        }
        // Evasion rises by twice the agi bonus, the same ratio setUnitInfo uses between agi and
        // avd.
        activeUnitDto.avdUp += keepSkillEffectDto.agiUp * 2;
        activeUnitDto.hitUp += keepSkillEffectDto.hitUp;
        activeUnitDto.avdUp += keepSkillEffectDto.avdUp;
        activeUnitDto.crtUp += keepSkillEffectDto.crtUp;
    }

    public static void resetAtkTarget() {
        // Every unit's flag is cleared, living or dead, so setTarget starts from no targets.
        for(UnitDto unitDto : Global.battleInfoDto.unitList) {
            unitDto.atkTargetFlg = false;
        }
    }

    public static void resetSkillTarget() {
        // Both the real and the tentative skill-target flags are cleared, because setSkillPosition
        // sets one or the other depending on tmpFlg.
        for(UnitDto unitDto : Global.battleInfoDto.unitList) {
            unitDto.skillTargetFlg = false;
            unitDto.tmpSkillTargetFlg = false;
        }
    }

    public static boolean existKeepPassiveSkill(UnitDto activeUnitDto, int passiveSkillId) {
        // This only says the unit registered the passive, not that any unit stands in its box.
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

    /**
     * Applies one lasting passive to a unit that execKeepSkill found inside the effect's box. Stat
     * cases add to Up fields reset each pass. Healing cases need turnEndFlg and the unit being the
     * active unit. Ids 98, 101 and 176 have no case and act through existKeepPassiveSkill
     * elsewhere.
     */
    public static void execKeepPassiveSkill(UnitDto unitDto, int passiveSkillId, boolean turnEndFlg) {

        if(unitDto == null) {
            return;
        }

        switch(passiveSkillId) {
        case 102:
        case 153:
        case 177:
            if(turnEndFlg && Global.battleInfoDto.activeUnitDto != null && Global.battleInfoDto.activeUnitDto.unitNumber == unitDto.unitNumber) {
                // Heals 10 plus hpRecUp, capped at hpMax. Example: hp 90 of 100 with hpRecUp 5
                // ends at 100.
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
            // The bonus applies only when the unit's current attr matches the id: 109 goes with
            // attr 1, 110 with attr 2, and so on up to 114 with attr 6.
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
            // Same attribute pairing as 109 to 114, shifted to 139 to 144, with larger bonuses.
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
            // Passive 158 heals every living unit on the holder's side, listed in enemyUnitDtoList
            // or allyUnitDtoList, and clears their status. Each target gets 10 plus the holder's
            // and its own hpRecUp, capped at its hpMax.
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
            // The minus 2 and plus 40 on crtUp net to plus 38 critical, while every other stat
            // drops.
            unitDto.pAtkUp -= 5;
            unitDto.mAtkUp -= 5;
            unitDto.pDefUp -= 5;
            unitDto.mDefUp -= 5;
            unitDto.tecUp -= 5;
            unitDto.agiUp -= 5;
            unitDto.avdUp -= 10;
            unitDto.crtUp -= 2;
            unitDto.hitUp -= 5;
            unitDto.crtUp += 40;
            break;
        default:
            break;
        }
    }


	/**
	 * サポートスキルを実行
	 * @param unitDto 使用ユニット
	 * @param supportSkillDto サポートスキル
	 * @param targetDto 対象ユニット
	 */
	public static void execSupportSkill(UnitDto unitDto, MSupportSkillDto supportSkillDto, UnitDto targetDto) {

		// Applies one support skill used by unitDto. Most cases also need a non-null targetDto,
		// and area cases read unitDto.mSkillPosDtoList, so setSkillPosition must have run for the
		// current spot. Heals queue a type-0 display entry with the amount; other effects queue
		// type 1 with 0.
		if (unitDto == null || supportSkillDto == null) {
			return;
		}

		int tmpHpRec;

		switch (supportSkillDto.supportSkillId) {
		case 1:	//101:フォーコン所持時に再装備でAF減算なし
			targetDto.isSupportSkill01 = true;
			break;
		case 2:	//102:[HP大回復 小] 〔攻撃力/2〕＋20＋HP回復増加値
			// Heal equals (mAtk + mAtkUp) / 2 + 20 + both units' hpRecUp, capped at hpMax; the
			// display shows the full amount even when capped. Example: mAtk 40, mAtkUp 6 and
			// hpRecUp 0 and 5 give 23 + 20 + 5 = 48.
			tmpHpRec = (unitDto.mAtk + unitDto.mAtkUp) / 2 + 20 + unitDto.hpRecUp + targetDto.hpRecUp;
			targetDto.hp += tmpHpRec;
			if (targetDto.hp > targetDto.hpMax) {
				targetDto.hp = targetDto.hpMax;
			}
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
			// Heals each living same-side unit whose tmp position is a listed square; the break
			// moves on to the next square after the first match.
			for (SkillPosDto skillPosDto : unitDto.mSkillPosDtoList) {
				for (UnitDto targetUnitDto : Global.battleInfoDto.unitList) {
					if (targetUnitDto.deadFlg) {
						continue;
					}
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
			// No range check: every living unit on the caster's side is healed, each with its own
			// hpRecUp added.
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
			// Self heal that adds only the caster's hpRecUp.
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
			// Before adding, conflicting entries are removed from the target. The same id is
			// always replaced, and a single-target buff also drops its side-wide form (11 removes
			// 11, 12 and 33). 37 clears every listed buff. The new entry lasts turnCnt turns.
			if (targetDto.keepSupportSkillEffectList == null) {
				targetDto.keepSupportSkillEffectList = new ArrayList<KeepSkillEffectDto>();
			} else {
				Iterator<KeepSkillEffectDto> i = targetDto.keepSupportSkillEffectList.iterator();
				while (i.hasNext()) {
					KeepSkillEffectDto _keepSkillEffectDto = i.next();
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
			KeepSkillEffectDto keepSkillEffectDto = new KeepSkillEffectDto();
			keepSkillEffectDto.id = supportSkillDto.supportSkillId;
			keepSkillEffectDto.keepTurnCnt = supportSkillDto.turnCnt;
			switch (supportSkillDto.supportSkillId) {
			case 11:	//111:攻撃力+10%(3)
				// The attack bonus goes to pAtkUp or mAtkUp by the target's aSkillType, matching
				// getBattleAtk. These numbers are later added as flat points by
				// setKeepSkillPositionPlus.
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
			// Each living same-side unit gets its own entry after the same kind of pruning: the
			// same id is replaced, 36 drops 15 and 16, 38 drops 13 and 14, and 35 clears every
			// listed buff.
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
						// The attack type is read from each receiving unit, so physical and magic
						// allies each get the matching bonus.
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
			// actForce is set to 999, not increased by it.
			targetDto.actForce = 999;
			UnitUtil.addSkillEffectList(1, 0, targetDto.tmpPosX, targetDto.tmpPosY);
			break;
		case 20:	//120:[MAX時HP低下 小]
			// isSupportSkill20 makes isBattleSkillInvocation succeed for every skill with act
			// above 0.
			targetDto.isSupportSkill20 = true;
			UnitUtil.addSkillEffectList(1, 0, targetDto.tmpPosX, targetDto.tmpPosY);
			break;
		case 21:	//121:[攻撃属性無色]
		case 22:	//122:[攻撃属性炎]
		case 23:	//123:[攻撃属性氷]
		case 24:	//124:[攻撃属性雷]
		case 25:	//125:[攻撃属性風]
		case 26:	//126:[攻撃属性土]
			// The first pass removes attr entries 21 to 26 from every living unit on the caster's
			// side. It creates a missing list and skips it, since it is empty. The second pass
			// adds the new attribute only to those on listed squares, so allies out of range also
			// lose an earlier one.
			for (UnitDto targetUnitDto : Global.battleInfoDto.unitList) {
				if (targetUnitDto.deadFlg) {
					continue;
				}
				if (unitDto.enemyFlg == targetUnitDto.enemyFlg) {
					if (targetUnitDto.keepSupportSkillEffectList == null) {
						targetUnitDto.keepSupportSkillEffectList = new ArrayList<KeepSkillEffectDto>();
						continue;
					}
					Iterator<KeepSkillEffectDto> i = targetUnitDto.keepSupportSkillEffectList.iterator();
					while (i.hasNext()) {
						KeepSkillEffectDto _keepSkillEffectDto = i.next();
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
							keepSkillEffectDto.keepTurnCnt = 3;
							switch (supportSkillDto.supportSkillId ) {
							case 21:	//攻撃属性無色
								// The stored attr is the id minus 20 (21 gives 1, 26 gives 6).
								// setKeepSkillPositionPlus copies it into the unit, and the entry
								// lasts a fixed 3 turns.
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
			// Every dead non-enemy unit returns with hp 1 and actForce 200, and the caster is then
			// marked dead. If a living unit holds the revived unit's posX/posY, those are replaced
			// once by MapPart.getRandomPosition.
			for (UnitDto targetUnitDto : Global.battleInfoDto.unitList) {
				if (!targetUnitDto.deadFlg) {
					continue;
				}
				if (!targetUnitDto.enemyFlg) {
					targetUnitDto.hp = 1;
					targetUnitDto.deadFlg = false;
					targetUnitDto.actForce = 200;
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
					UnitUtil.addSkillEffectList(0, 1, targetUnitDto.tmpPosX, targetUnitDto.tmpPosY);
				}
			}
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
			// Caster-only critical bonus lasting turnCnt turns.
			KeepSkillEffectDto keepSkillEffectDto = new KeepSkillEffectDto();
			keepSkillEffectDto.id = supportSkillDto.supportSkillId;
			keepSkillEffectDto.keepTurnCnt = supportSkillDto.turnCnt;
			keepSkillEffectDto.crtUp = 30;
			if (unitDto.keepSupportSkillEffectList == null) {
				unitDto.keepSupportSkillEffectList = new ArrayList<KeepSkillEffectDto>();
			}
			// At most one earlier entry with the same id is removed before adding, so a repeat
			// cast refreshes the duration instead of stacking.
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
			// The caster gets plus 20 to attack, defences, tec and agi, and also statusKbn 2 for 2
			// turns.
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
		case 39:	//139:味方全体 行動力+50 (続けて140の効果も発動)
			// Case 39 has no break, so execution continues into case 40 for targetDto. The stored
			// entry then carries id 39, so a later case-40 cast does not replace it.
			for (UnitDto targetUnitDto : Global.battleInfoDto.unitList) {
				if (targetUnitDto.deadFlg) {
					continue;
				}
				if (unitDto.enemyFlg == targetUnitDto.enemyFlg) {
					targetUnitDto.actForce += 50;
					UnitUtil.addSkillEffectList(1, 0, targetUnitDto.tmpPosX, targetUnitDto.tmpPosY);
				}
			}
		case 40:	//140:100＋HP回復増加値 攻撃力+40%
		{
			// The heal is 100 plus both units' hpRecUp, capped at hpMax, and the target also gets
			// an attack bonus of 40 on its attack type.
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
			// hp is set to exactly 5 whatever hpMax is, together with actForce 999 and a plus 15
			// bonus to every stat.
			targetDto.actForce = 999;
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
			// The heal uses the same formula as case 40, plus a critical bonus of 80 on the
			// target.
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


	// Helpers that work out unit movement, skill and attack ranges, keep-skill effects and experience gain.

    public static void addSkillEffectList(int type, int rec, int posX, int posY) {
        // Entries are queued only while skillEffectList exists; with a null list the effect is not
        // recorded at all.
        if(Global.battleInfoDto.skillEffectList != null) {
            SkillEffectDto skillEffetDto = new SkillEffectDto();
            skillEffetDto.type = type;
            skillEffetDto.posX = posX;
            skillEffetDto.posY = posY;
            skillEffetDto.recHp = rec;
            Global.battleInfoDto.skillEffectList.add(skillEffetDto);
        }
    }

    public static void clearDispOtherAtkMoveBoxFlg() {
        // Units with turnFlg keep their move and attack lists; every other unit loses them along
        // with the display flag.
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
                // Only units with turnFlg are touched, and each list is walked while holding that
                // list's own monitor.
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
            // Only units currently flagged as attack targets have their touch state cleared.
            if (unitDto.atkTargetFlg) {
                unitDto.atkTargetTouchDownFlg = false;
            }
        }
    }

    public static void clearUnitPostionDown() {
        // Clears the touch flag on every unit, with no side or life check.
        for (Iterator<UnitDto> iterator = Global.battleInfoDto.unitList.iterator(); iterator.hasNext();) {
            UnitDto unitDto = iterator.next();
            unitDto.unitTouchDownFlg = false;
        }
    }


    public static void clearSkillTargetPostionDown() {
        // Only current skill targets are cleared; tentative targets are left as they are.
        for(UnitDto unitDto : Global.battleInfoDto.unitList) {
            if (unitDto.skillTargetFlg) {
                unitDto.skillTargetTouchDownFlg = false;
            }
        }
    }

    public static void keepSkillEdit(boolean turnEndFlg) {
        // At turn end only the first unit in unitList order with turnFlg and a support list is
        // counted down. execKeepSkill sorts that order by tec. An entry at 1 is removed and others
        // lose 1, so a 3-turn effect vanishes on the third turn end. Bonuses are rebuilt either
        // way.
        if(turnEndFlg) {
            for (UnitDto unitDto : Global.battleInfoDto.unitList) {
                if (unitDto.turnFlg && unitDto.keepSupportSkillEffectList != null) {
                    for (Iterator<KeepSkillEffectDto> i = unitDto.keepSupportSkillEffectList.iterator(); i.hasNext(); ) {
                        KeepSkillEffectDto keepSkillEffectDto = i.next();
                        if ((keepSkillEffectDto.keepTurnCnt - 1) == 0) {
                            i.remove();
                        } else {
                            keepSkillEffectDto.keepTurnCnt--;
                        }
                    }
                    break;
                }
            }
        }
        execKeepSkill(turnEndFlg);
    }

    public static void setMovePosition(UnitDto unitDto) {
        // Clears and rebuilds the list from posX/posY with the current move, starting one search
        // per neighbour with the matching direction. The unit's own square is not seeded directly.
        // Passive 98 makes every passable square cost 1.
        unitDto.mMovePosDtoList.clear();
        boolean isPassive98 = existKeepPassiveSkill(unitDto, 98);
        System.currentTimeMillis();
        searchMove(unitDto, unitDto.posX, unitDto.posY - 1, unitDto.move, 1, isPassive98);
        searchMove(unitDto, unitDto.posX + 1, unitDto.posY, unitDto.move, 2, isPassive98);
        searchMove(unitDto, unitDto.posX, unitDto.posY + 1, unitDto.move, 3, isPassive98);
        searchMove(unitDto, unitDto.posX - 1, unitDto.posY, unitDto.move, 4, isPassive98);
        Global.moveSearchCnt = 0;
    }

    public static void setSkillPosition(UnitDto unitDto, MSupportSkillDto supportSkillDto, boolean tmpFlg) {
        // A null skill does nothing at all, not even resetting targets; otherwise all skill-target
        // flags are cleared first.
        if (supportSkillDto != null) {
            resetSkillTarget();
            unitDto.mSkillPosDtoList.clear();
            // Range 99 lists every living unit on the caster's side, range 0 only the caster's tmp
            // square, and other ranges a step search from the four neighbours. That search also
            // inserts the caster's square first.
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

            // A living same-side unit is a target when either its posX/posY or its tmpPosX/tmpPosY
            // is a listed square. tmpFlg chooses tmpSkillTargetFlg over skillTargetFlg.
            for(SkillPosDto skillPosDto : unitDto.mSkillPosDtoList) {
                for (UnitDto _unitDto : Global.battleInfoDto.unitList) {
                    if (skillPosDto.posX == _unitDto.posX) {
                        if (skillPosDto.posY == _unitDto.posY) {
                            if (!_unitDto.deadFlg && _unitDto.enemyFlg==unitDto.enemyFlg) {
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

    public static void setKeepSkillPosition(UnitDto unitDto, KeepSkillEffectDto keepSkillEffectDto, boolean isPassiveFlg) {
        // Range-99 effects get no box, because execKeepSkill applies them to the whole side.
        // Otherwise the box is replaced by a new synchronized list holding the holder's tmp square
        // at count 0, and then searched from the four neighbours; range 2 reaches squares up to
        // two steps away.
        if(keepSkillEffectDto == null || keepSkillEffectDto.range == 99) {
            return;
        }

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
        // Clears the list, then, unless removeFlg is set, searches from every move square and from
        // the unit's own position, so mMovePosDtoList must be current. A square whose path is
        // shorter than atkSizeFrom is kept but marked deadFlg: with atkSizeFrom 2, path "5" is
        // marked and "5,5" is not.
        unitDto.mAtkPosDtoList.clear();
        if (!unitDto.removeFlg) {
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
                if (StringUtils.split(atkPosDto.fastAtkXStr, ",").length < unitDto.atkSizeFrom) {
                    atkPosDto.deadFlg = true;
                }
            }
        }
    }

    public static void execKeepSkill(boolean turnEndFlg) {
        // Order matters: all temporary bonuses are reset, then support effects and then passive
        // effects are added, so each pass starts clean.
        for(UnitDto unitDto : Global.battleInfoDto.unitList) {
            unitDto.resetSkillUp();
        }

        // unitList is sorted in place by tec + tecUp, ascending. This reorders the shared list
        // every other method iterates, including keepSkillEdit's first match.
        Collections.sort(Global.battleInfoDto.unitList, new Comparator<UnitDto>(){
            @Override
            public int compare(UnitDto c1, UnitDto c2) {
                return (c1.tec + c1.tecUp) - (c2.tec + c2.tecUp);
            }
        });
        for(UnitDto unitDto1 : Global.battleInfoDto.unitList) {
            if(unitDto1.keepSupportSkillEffectList != null) {
                for (KeepSkillEffectDto _keepSkillEffectDto : unitDto1.keepSupportSkillEffectList) {
                    // Each support effect's box is recomputed around its holder. Range 99 reaches
                    // every same-side unit, dead ones included, while boxed effects skip dead
                    // units.
                    setKeepSkillPosition(unitDto1, _keepSkillEffectDto, false);
                    for(UnitDto unitDto2 : Global.battleInfoDto.unitList) {
                        if(unitDto1.enemyFlg == unitDto2.enemyFlg) {
                            if (_keepSkillEffectDto.range == 99 || existKeepSkillPosition(_keepSkillEffectDto, unitDto2)) {
                                setKeepSkillPositionPlus(unitDto2, _keepSkillEffectDto);
                            }
                        }
                    }
                }
            }
        }

        for(UnitDto unitDto : Global.battleInfoDto.unitList) {
            // Every pending list is cleared. It is refilled only from passives of living holders,
            // and setExecKeepPassiveSkill keeps one entry per id, so overlapping holders of the
            // same passive apply it once.
            unitDto.execKeepPassiveSkillEffectList = null;
        }

        for(UnitDto unitDto1 : Global.battleInfoDto.unitList) {
            if(unitDto1.keepPassiveSkillEffectList != null) {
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
        // Effects run only after all are collected, so each unit gets each passive id once, with
        // the turn-end flag passed through.
        for(UnitDto unitDto : Global.battleInfoDto.unitList) {
            if (unitDto.execKeepPassiveSkillEffectList != null) {
                for (KeepSkillEffectDto _execKeepPassiveSkillEffectDto : unitDto.execKeepPassiveSkillEffectList) {
                    execKeepPassiveSkill(unitDto, _execKeepPassiveSkillEffectDto.id, turnEndFlg);
                }
            }
        }
    }

    public static void setTarget(UnitDto unitDto) {
        // Resets all attack flags. Unless removeFlg is set, it rebuilds the single list from the
        // tmp position with budget atkSizeTo, so the old flags do not linger.
        resetAtkTarget();
        if (!unitDto.removeFlg) {
            unitDto.mAtkPosDtoSingleList.clear();
            searchAtkSingle(unitDto, unitDto.tmpPosX, unitDto.tmpPosY - 1, unitDto.atkSizeTo, 1, String.valueOf(unitDto.tmpPosX), String.valueOf((unitDto.tmpPosY - 1)));
            searchAtkSingle(unitDto, unitDto.tmpPosX + 1, unitDto.tmpPosY, unitDto.atkSizeTo, 2, String.valueOf(unitDto.tmpPosX + 1), String.valueOf(unitDto.tmpPosY));
            searchAtkSingle(unitDto, unitDto.tmpPosX, unitDto.tmpPosY + 1, unitDto.atkSizeTo, 3, String.valueOf(unitDto.tmpPosX), String.valueOf((unitDto.tmpPosY + 1)));
            searchAtkSingle(unitDto, unitDto.tmpPosX - 1, unitDto.tmpPosY, unitDto.atkSizeTo, 4, String.valueOf(unitDto.tmpPosX - 1), String.valueOf(unitDto.tmpPosY));
            // Squares with paths shorter than atkSizeFrom are marked deadFlg. On the rest, living
            // units of the other side at their tmp position get atkTargetFlg. Example: atkSizeFrom
            // 2 with atkSizeTo 2 flags only enemies exactly two steps away.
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

    public static int getExp(UnitDto unitDto, UnitDto targetUnitDto, int kbn) {
        // Returns experience by kind, with passive 115 doubling kinds 1 to 3 after their floors.
        // Rank correction steps by (rank + 1) / 2: rank 3 gives 2 and rank 5 gives 3.
        int exp = 0;
        int correction = 0;
        boolean doubleFlg = false;

        if(isPassiveSkill(unitDto, 115)) {
            doubleFlg = true;
        }

        switch(kbn) {
            case 1:
                // Kind 1 is the level gap plus 5, plus 5, plus 5 per rank step, at least 1.
                // Example: own lv 10 rank 3 against lv 12 rank 5 gives 7 + 5 + 5 = 17.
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
                // Kind 2 is twice the level gap plus 5, plus 20, plus 20 per rank step, at least
                // 5. The same pair gives 14 + 20 + 20 = 54.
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
                // Kind 4 is the level gap plus 5, at least 1, plus rank squared times 7 for ranks
                // 3 to 4, 6 for ranks 5 to 6, else 5. It is never doubled. Example: gap 7 against
                // rank 4 gives 7 + 112 = 119.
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
                exp = exp + targetUnitDto.mUnitDto.rank*targetUnitDto.mUnitDto.rank*rankUp;
                break;
            default:
                exp = 0;
                break;
        }
        return exp;
    }

    public static void setExecKeepPassiveSkill(UnitDto unitDto, KeepSkillEffectDto keepPassiveSkillEffectDto) {
        // An entry with the same id is removed first, so the effect object added last, from the
        // holder later in unitList order, is the one kept.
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
        // The count lowered is the unit's own copy in supportSkillList, made by
        // deepCopyMSupportSkillDto, so the master map and other units keep theirs. Only the first
        // matching entry changes.
        if(unitDto.supportSkillList == null) {
            return;
        }
        if(supportSkillDto == null) {
            return;
        }
        for (Iterator<MSupportSkillDto> iterator = unitDto.supportSkillList.iterator(); iterator.hasNext();) {
            MSupportSkillDto retDto = iterator.next();
            if(retDto.supportSkillId == supportSkillDto.supportSkillId) {
                if(!existKeepPassiveSkill(unitDto, 101)) {
                    // passive skill 101 leaves the use count unchanged
                    retDto.useCnt = retDto.useCnt - 1;
                }
                break;
            }
        }
    }


	public static UnitDto getSupportUnitDto(Context con, SupportGetResponse.SupportGetResult supportGetResult, int posX, int posY) {

		// Builds a support unit from a server response. Numeric fields arrive as strings and are
		// parsed, so a null or non-numeric required value throws NumberFormatException. The item
		// is read only when item_id is not empty.
		MUnitDao mUnitDao = new MUnitDao(con);
		MItemDao mItemDao = new MItemDao(con);
		MUnitDto mUnitDto = mUnitDao.select(null, Integer.parseInt(supportGetResult.unit.unit_id));
		MItemDto mItemDto = null;
		if (StringUtils.isNotEmpty(supportGetResult.unit.item_id)) {
			mItemDto = mItemDao.select(null, Integer.parseInt(supportGetResult.unit.item_id));
		}

		UnitDto unitDto = new UnitDto();

		// Optional skill ids, skill kinds and trans_cnt default to 0 when null. friendFlg is left
		// at the UnitDto default, and setUnitInfo reads it to decide whether these five slots
		// apply.
		unitDto.tFriendDto = new TFriendDto();
		unitDto.tFriendDto.userId = Integer.valueOf(supportGetResult.user_id);
		unitDto.tFriendDto.name = supportGetResult.name;
		unitDto.tFriendDto.userLv = Integer.valueOf(supportGetResult.user_lv);
		unitDto.tFriendDto.unitId = Integer.valueOf(supportGetResult.unit.unit_id);
		unitDto.tFriendDto.lv = Integer.valueOf(supportGetResult.unit.lv);
		unitDto.tFriendDto.hp = Integer.valueOf(supportGetResult.unit.hp);
		unitDto.tFriendDto.pAtk = Integer.valueOf(supportGetResult.unit.p_atk);
		unitDto.tFriendDto.mAtk = Integer.valueOf(supportGetResult.unit.m_atk);
		unitDto.tFriendDto.pDef = Integer.valueOf(supportGetResult.unit.p_def);
		unitDto.tFriendDto.mDef = Integer.valueOf(supportGetResult.unit.m_def);
		unitDto.tFriendDto.tec = Integer.valueOf(supportGetResult.unit.tec);
		unitDto.tFriendDto.agi = Integer.valueOf(supportGetResult.unit.agi);
		unitDto.tFriendDto.attr = Integer.valueOf(supportGetResult.unit.attr);
		unitDto.tFriendDto.skillId1 = supportGetResult.unit.skill_id_1 != null ? Integer.valueOf(supportGetResult.unit.skill_id_1) : 0;
		unitDto.tFriendDto.skillId2 = supportGetResult.unit.skill_id_2 != null ? Integer.valueOf(supportGetResult.unit.skill_id_2) : 0;
		unitDto.tFriendDto.skillId3 = supportGetResult.unit.skill_id_3 != null ? Integer.valueOf(supportGetResult.unit.skill_id_3) : 0;
		unitDto.tFriendDto.skillId4 = supportGetResult.unit.skill_id_4 != null ? Integer.valueOf(supportGetResult.unit.skill_id_4) : 0;
		unitDto.tFriendDto.skillId5 = supportGetResult.unit.skill_id_5 != null ? Integer.valueOf(supportGetResult.unit.skill_id_5) : 0;
		unitDto.tFriendDto.skillKbn1 = supportGetResult.unit.skill_kbn_1 != null ? Integer.valueOf(supportGetResult.unit.skill_kbn_1) : 0;
		unitDto.tFriendDto.skillKbn2 = supportGetResult.unit.skill_kbn_2 != null ? Integer.valueOf(supportGetResult.unit.skill_kbn_2) : 0;
		unitDto.tFriendDto.skillKbn3 = supportGetResult.unit.skill_kbn_3 != null ? Integer.valueOf(supportGetResult.unit.skill_kbn_3) : 0;
		unitDto.tFriendDto.skillKbn4 = supportGetResult.unit.skill_kbn_4 != null ? Integer.valueOf(supportGetResult.unit.skill_kbn_4) : 0;
		unitDto.tFriendDto.skillKbn5 = supportGetResult.unit.skill_kbn_5 != null ? Integer.valueOf(supportGetResult.unit.skill_kbn_5) : 0;
		unitDto.tFriendDto.transCnt = supportGetResult.unit.trans_cnt != null ? Integer.valueOf(supportGetResult.unit.trans_cnt) : 0;

		unitDto.mUnitDto = mUnitDto;

		// The item is wrapped in a TItemDto with tid 0 and the master's itemId; setUnitInfo draws
		// the item skill from mItemDto.
		if (mItemDto != null) {
			unitDto.mItemDto = mItemDto;
			TItemDto tItemDto = new TItemDto();
			tItemDto.tid = 0;
			tItemDto.itemId = mItemDto.itemId;
			unitDto.tItemDto = tItemDto;
		}

		// setUnitInfo returns a new UnitDto, so the object filled above is only its input.
		return setUnitInfo(unitDto, posX, posY);
	}

	public static UnitDto getAllyDungeonUnitDto(Context con, TDungeonDto tDungeonDto) {

		MUnitDao mUnitDao = new MUnitDao(con);
		// Stats come from the dungeon record, with maxHp as base hp; transCnt is not set, so no
		// transformation bonus applies.
		MUnitDto mUnitDto = mUnitDao.select(null, tDungeonDto.unitId);

		UnitDto unitDto = new UnitDto();

		unitDto.tUnitDto = new TUnitDto();
		unitDto.tUnitDto.unitId = tDungeonDto.unitId;
		unitDto.tUnitDto.lv = tDungeonDto.lv;
		unitDto.tUnitDto.hp = tDungeonDto.maxHp;
		unitDto.tUnitDto.pAtk = tDungeonDto.pAtk;
		unitDto.tUnitDto.pDef = tDungeonDto.pDef;
		unitDto.tUnitDto.mAtk = tDungeonDto.mAtk;
		unitDto.tUnitDto.mDef = tDungeonDto.mDef;
		unitDto.tUnitDto.tec = tDungeonDto.tec;
		unitDto.tUnitDto.agi = tDungeonDto.agi;
		unitDto.tUnitDto.attr = tDungeonDto.attr;
		unitDto.tUnitDto.skillId1 = tDungeonDto.skill1;
		unitDto.tUnitDto.skillId2 = tDungeonDto.skill2;
		unitDto.tUnitDto.skillId3 = tDungeonDto.skill3;
		unitDto.tUnitDto.skillId4 = tDungeonDto.skill4;
		unitDto.tUnitDto.skillId5 = tDungeonDto.skill5;
		unitDto.tUnitDto.skillKbn1 = tDungeonDto.skillKbn1;
		unitDto.tUnitDto.skillKbn2 = tDungeonDto.skillKbn2;
		unitDto.tUnitDto.skillKbn3 = tDungeonDto.skillKbn3;
		unitDto.tUnitDto.skillKbn4 = tDungeonDto.skillKbn4;
		unitDto.tUnitDto.skillKbn5 = tDungeonDto.skillKbn5;

		unitDto.mUnitDto = mUnitDto;

		// Placed at 0,0. Afterwards current hp is restored, and hpMax becomes maxHp plus soldier,
		// replacing the passive-adjusted value. Example: maxHp 100, soldier 20 and hp 70 give 70
		// of 120.
		unitDto = setUnitInfo(unitDto, 0, 0);
		unitDto.hp = tDungeonDto.hp;
		unitDto.hpMax = tDungeonDto.maxHp + tDungeonDto.soldier;

		return unitDto;
	}

	public static UnitDto getEnemyDungeonUnitDto(Context con, MCastleMapDto mCastleMapDto, int floor) {

		MUnitDao mUnitDao = new MUnitDao(con);
		// Picks a random master unit of the castle's dungeon level; an empty result makes
		// Random.nextInt throw IllegalArgumentException.
		List<MUnitDto> mUnitDtoList = mUnitDao.selectList(null, null, mCastleMapDto.dungeonLv, null);

		Random rand = new Random();
		int randInt = rand.nextInt(mUnitDtoList.size());
		MUnitDto mUnitDto = mUnitDtoList.get(randInt);

		// Level is floor / 5 plus 1 to 3, so floor 12 gives 3 to 5.
		int lv = (floor / 5) + (rand.nextInt(3) + 1);

		int tmpUpHp = 0;
		int tmpUpPAtk = 0;
		int tmpUpMAtk = 0;
		int tmpUpPDef = 0;
		int tmpUpMDef = 0;
		int tmpUpTec = 0;
		int tmpUpAgi = 0;

		// Each level rolls every growth stat once and adds 1 when the master rate beats a roll of
		// 0 to 99. A rate of 40 adds about 0.4 per level, 0 never adds, and 100 always does.
		for (int i = 0; i < lv; i++) {
			tmpUpHp += mUnitDto.upHp > rand.nextInt(100) ? 1 : 0;
			tmpUpPAtk += mUnitDto.upPAtk > rand.nextInt(100) ? 1 : 0;
			tmpUpMAtk += mUnitDto.upMAtk > rand.nextInt(100) ? 1 : 0;
			tmpUpPDef += mUnitDto.upPDef > rand.nextInt(100) ? 1 : 0;
			tmpUpMDef += mUnitDto.upMDef > rand.nextInt(100) ? 1 : 0;
			tmpUpTec += mUnitDto.upTec > rand.nextInt(100) ? 1 : 0;
			tmpUpAgi += mUnitDto.upAgi > rand.nextInt(100) ? 1 : 0;
		}

		UnitDto unitDto = new UnitDto();

		unitDto.enemyFlg = true;

		unitDto.mDeployDto = new MDeployDto();
		unitDto.mDeployDto.deployId = 0;
		unitDto.mDeployDto.stageId = 0;
		unitDto.mDeployDto.posX = 0;
		unitDto.mDeployDto.posY = 0;
		unitDto.mDeployDto.bossFlg = 0;
		unitDto.mDeployDto.aiAction = mUnitDto.aiAction;
		unitDto.mDeployDto.name = mUnitDto.name;
		unitDto.mDeployDto.unitId = mUnitDto.unitId;
		unitDto.mDeployDto.lv = lv;
		unitDto.mDeployDto.hp = mUnitDto.hp + tmpUpHp;
		unitDto.mDeployDto.pAtk = mUnitDto.pAtk + tmpUpPAtk;
		unitDto.mDeployDto.mAtk = mUnitDto.mAtk + tmpUpMAtk;
		unitDto.mDeployDto.pDef = mUnitDto.pDef + tmpUpPDef;
		unitDto.mDeployDto.mDef = mUnitDto.mDef + tmpUpMDef;
		unitDto.mDeployDto.tec = mUnitDto.tec + tmpUpTec;
		unitDto.mDeployDto.agi = mUnitDto.agi + tmpUpAgi;
		// Attribute is drawn from 1 to 6, and all skill slots are 0 with kind 0, so setSkillDto
		// attaches only the master's unique skills.
		unitDto.mDeployDto.attr = rand.nextInt(6) + 1;
		unitDto.mDeployDto.skill1 = 0;
		unitDto.mDeployDto.skill2 = 0;
		unitDto.mDeployDto.skill3 = 0;
		unitDto.mDeployDto.skill4 = 0;
		unitDto.mDeployDto.skill5 = 0;
		unitDto.mDeployDto.skillKbn1 = 0;
		unitDto.mDeployDto.skillKbn2 = 0;
		unitDto.mDeployDto.skillKbn3 = 0;
		unitDto.mDeployDto.skillKbn4 = 0;
		unitDto.mDeployDto.skillKbn5 = 0;

		unitDto.mUnitDto = mUnitDto;

		// crtCalcFlg true gives this enemy critical from tec / 5.
		return setUnitInfo(unitDto, true, 0, 0);
	}

	public static UnitDto getRaiderUnitDto(Context con, TRaiderDto tRaiderDto) {

		MUnitDao mUnitDao = new MUnitDao(con);
		// The raider record supplies stats and skills through a deploy record, and maxHp becomes
		// base hp.
		MUnitDto mUnitDto = mUnitDao.select(null, tRaiderDto.unitId);

		UnitDto unitDto = new UnitDto();

		unitDto.enemyFlg = true;

		unitDto.mDeployDto = new MDeployDto();
		unitDto.mDeployDto.deployId = 0;
		unitDto.mDeployDto.stageId = 0;
		unitDto.mDeployDto.posX = 0;
		unitDto.mDeployDto.posY = 0;
		unitDto.mDeployDto.bossFlg = 0;
		unitDto.mDeployDto.aiAction = mUnitDto.aiAction;
		unitDto.mDeployDto.name = tRaiderDto.name;
		unitDto.mDeployDto.unitId = mUnitDto.unitId;
		unitDto.mDeployDto.lv = tRaiderDto.lv;
		unitDto.mDeployDto.hp = tRaiderDto.maxHp;
		unitDto.mDeployDto.pAtk = tRaiderDto.pAtk;
		unitDto.mDeployDto.mAtk = tRaiderDto.mAtk;
		unitDto.mDeployDto.pDef = tRaiderDto.pDef;
		unitDto.mDeployDto.mDef = tRaiderDto.mDef;
		unitDto.mDeployDto.tec = tRaiderDto.tec;
		unitDto.mDeployDto.agi = tRaiderDto.agi;
		unitDto.mDeployDto.attr = tRaiderDto.attr;
		unitDto.mDeployDto.skill1 = tRaiderDto.skill1;
		unitDto.mDeployDto.skill2 = tRaiderDto.skill2;
		unitDto.mDeployDto.skill3 = tRaiderDto.skill3;
		unitDto.mDeployDto.skill4 = tRaiderDto.skill4;
		unitDto.mDeployDto.skill5 = tRaiderDto.skill5;
		unitDto.mDeployDto.skillKbn1 = tRaiderDto.skillKbn1;
		unitDto.mDeployDto.skillKbn2 = tRaiderDto.skillKbn2;
		unitDto.mDeployDto.skillKbn3 = tRaiderDto.skillKbn3;
		unitDto.mDeployDto.skillKbn4 = tRaiderDto.skillKbn4;
		unitDto.mDeployDto.skillKbn5 = tRaiderDto.skillKbn5;

		unitDto.mUnitDto = mUnitDto;
		unitDto.tRaiderDto = tRaiderDto;

		// After setUnitInfo, hp is restored from the raider's current value, while hpMax keeps
		// maxHp plus passives.
		unitDto = setUnitInfo(unitDto, 0, 0);
		unitDto.hp = tRaiderDto.hp;

		return unitDto;
	}

	public static UnitDto getTowerUnitDto(int towerLv, List<MUnitDto> mUnitDtoList, List<MBattleSkillDto> mBattleSkillDtoList, List<MPassiveSkillDto> mPassiveSkillDtoList, int wave) {

		// Picks a random master from the given list, which must not be empty; level is twice the
		// wave.
		Random rand = new Random();
		int randInt = rand.nextInt(mUnitDtoList.size());
		MUnitDto mUnitDto = mUnitDtoList.get(randInt);

		int lv = wave * 2;

		int tmpUpHp = 0;
		int tmpUpPAtk = 0;
		int tmpUpMAtk = 0;
		int tmpUpPDef = 0;
		int tmpUpMDef = 0;
		int tmpUpTec = 0;
		int tmpUpAgi = 0;

		// Growth rates rise with the wave: wave / 4 for hp, attack and tec, and wave / 6 for
		// defence. A pAtk or mAtk rate of 0 never grows. Example: wave 10 gives lv 20 with hp,
		// attack and tec rates up 2 and defence rates up 1.
		for (int i = 0; i < lv; i++) {
			tmpUpHp += (mUnitDto.upHp + (wave / 4)) > rand.nextInt(100) ? 1 : 0;
			tmpUpPAtk += mUnitDto.upPAtk > 0 ? (mUnitDto.upPAtk + (wave / 4)) > rand.nextInt(100) ? 1 : 0 : 0;
			tmpUpMAtk += mUnitDto.upMAtk > 0 ? (mUnitDto.upMAtk + (wave / 4)) > rand.nextInt(100) ? 1 : 0 : 0;
			tmpUpPDef += (mUnitDto.upPDef + (wave / 6)) > rand.nextInt(100) ? 1 : 0;
			tmpUpMDef += (mUnitDto.upMDef + (wave / 6)) > rand.nextInt(100) ? 1 : 0;
			tmpUpTec += (mUnitDto.upTec + (wave / 4)) > rand.nextInt(100) ? 1 : 0;
			tmpUpAgi += mUnitDto.upAgi > rand.nextInt(100) ? 1 : 0;
		}

		// A flat wave / 2 hp is added on top of the rolls, so wave 10 adds 5.
		tmpUpHp += wave / 2;

		UnitDto unitDto = new UnitDto();

		unitDto.enemyFlg = true;

		unitDto.mDeployDto = new MDeployDto();
		unitDto.mDeployDto.deployId = 0;
		unitDto.mDeployDto.stageId = 0;
		unitDto.mDeployDto.posX = 0;
		unitDto.mDeployDto.posY = 0;
		unitDto.mDeployDto.bossFlg = 0;
		unitDto.mDeployDto.aiAction = mUnitDto.aiAction;
		unitDto.mDeployDto.name = mUnitDto.name;
		unitDto.mDeployDto.unitId = mUnitDto.unitId;
		unitDto.mDeployDto.lv = lv;
		unitDto.mDeployDto.hp = mUnitDto.hp + tmpUpHp;
		unitDto.mDeployDto.pAtk = mUnitDto.pAtk + tmpUpPAtk;
		unitDto.mDeployDto.mAtk = mUnitDto.mAtk + tmpUpMAtk;
		unitDto.mDeployDto.pDef = mUnitDto.pDef + tmpUpPDef;
		unitDto.mDeployDto.mDef = mUnitDto.mDef + tmpUpMDef;
		unitDto.mDeployDto.tec = mUnitDto.tec + tmpUpTec;
		unitDto.mDeployDto.agi = mUnitDto.agi + tmpUpAgi;
		unitDto.mDeployDto.attr = rand.nextInt(6) + 1;

		// Draws towerLv + 1 skills, one per slot index, with one in three trying a battle skill.
		// Indices 4 and 5 both write skill5, indices above 5 store nothing, and undrawn slots keep
		// the MDeployDto defaults.
		for (int i = 0; i < towerLv + 1; i++) {

			if (rand.nextInt(3) == 0) {

				setRandomBattleSkill(i, mBattleSkillDtoList, mPassiveSkillDtoList, unitDto);

			} else {

				setRandomPassiveSkill(i, mPassiveSkillDtoList, unitDto);
			}
		}

		unitDto.mUnitDto = mUnitDto;

		unitDto = setUnitInfo(unitDto, true, 0, 0);
		// actForce is replaced by a roll of 0 to 99, dropping the agi-based value setUnitInfo
		// computed.
		unitDto.actForce = rand.nextInt(100);

		return unitDto;
	}

	public static void setRandomBattleSkill(int i, List<MBattleSkillDto> mBattleSkillDtoList, List<MPassiveSkillDto> mPassiveSkillDtoList, UnitDto unitDto) {

		MBattleSkillDto mBattleSkillDto = mBattleSkillDtoList.get(CommonUtil.random.nextInt(mBattleSkillDtoList.size()));

		// Four times in five, a drawn id of 17 or 29 and above is swapped for a passive draw, so
		// those skills land on only about one in five of the draws that hit them.
		if (CommonUtil.random.nextInt(5) > 0 && (mBattleSkillDto.battleSkillId == 17 || mBattleSkillDto.battleSkillId >= 29)) {
			setRandomPassiveSkill(i, mPassiveSkillDtoList, unitDto);
		} else {

			switch (i) {
				case 0:
					unitDto.mDeployDto.skill1 = mBattleSkillDto.battleSkillId;
					unitDto.mDeployDto.skillKbn1 = 1;
					break;
				case 1:
					unitDto.mDeployDto.skill2 = mBattleSkillDto.battleSkillId;
					unitDto.mDeployDto.skillKbn2 = 1;
					break;
				case 2:
					unitDto.mDeployDto.skill3 = mBattleSkillDto.battleSkillId;
					unitDto.mDeployDto.skillKbn3 = 1;
					break;
				case 3:
					unitDto.mDeployDto.skill4 = mBattleSkillDto.battleSkillId;
					unitDto.mDeployDto.skillKbn4 = 1;
					break;
				case 4:
				case 5:
					unitDto.mDeployDto.skill5 = mBattleSkillDto.battleSkillId;
					unitDto.mDeployDto.skillKbn5 = 1;
					break;
			}
		}
	}

	public static void setRandomPassiveSkill(int i, List<MPassiveSkillDto> mPassiveSkillDtoList, UnitDto unitDto) {

		MPassiveSkillDto mPassiveSkillDto = mPassiveSkillDtoList.get(CommonUtil.random.nextInt(mPassiveSkillDtoList.size()));

		// Ids 180 and above are always redrawn, and ids 151 to 179 four times in five, each by a
		// recursive call. The list must hold some id below 180 for the draw to end.
		if (mPassiveSkillDto.passiveSkillId >= 180) {
			setRandomPassiveSkill(i, mPassiveSkillDtoList, unitDto);
		} else if (CommonUtil.random.nextInt(5) > 0 && mPassiveSkillDto.passiveSkillId >= 151) {
			setRandomPassiveSkill(i, mPassiveSkillDtoList, unitDto);
		} else {

			switch (i) {
				case 0:
					unitDto.mDeployDto.skill1 = mPassiveSkillDto.passiveSkillId;
					unitDto.mDeployDto.skillKbn1 = 3;
					break;
				case 1:
					unitDto.mDeployDto.skill2 = mPassiveSkillDto.passiveSkillId;
					unitDto.mDeployDto.skillKbn2 = 3;
					break;
				case 2:
					unitDto.mDeployDto.skill3 = mPassiveSkillDto.passiveSkillId;
					unitDto.mDeployDto.skillKbn3 = 3;
					break;
				case 3:
					unitDto.mDeployDto.skill4 = mPassiveSkillDto.passiveSkillId;
					unitDto.mDeployDto.skillKbn4 = 3;
					break;
				case 4:
				case 5:
					unitDto.mDeployDto.skill5 = mPassiveSkillDto.passiveSkillId;
					unitDto.mDeployDto.skillKbn5 = 3;
					break;
			}
		}
	}
}
