/*
 * Plays one attack exchange between two units as an OpenGL ES scene, one step per call to execute,
 * and applies its outcome. Each call draws the background, then advances whichever of three phase
 * counters in Global.battleDto (attacker, counterattacker, chaser) is still at 3 or below, and
 * finally the HP panel. A phase entered at 0 calls damage, which rolls hit, critical and damage,
 * applies skill side effects and fills the drain counters that execute spends one point per call.
 * Once every counter exceeds 3, execute waits a set number of calls, updates missions, and then
 * restarts the pair, reports a result, or runs the listener from getUnitExpBattleListener,
 * possibly through the experience dialog.
 */
package com.nordemex.srpg.view.battle;

import com.nordemex.srpg.activity.BattleActivity;
import com.nordemex.srpg.dao.TMissionDao;
import com.nordemex.srpg.dto.KeepSkillEffectDto;
import com.nordemex.srpg.dto.MovePosDto;
import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.dto.entity.MBattleSkillDto;
import com.nordemex.srpg.dto.entity.MStageMapDto;
import com.nordemex.srpg.dto.entity.TMissionDto;
import com.nordemex.srpg.dto.entity.TUnitDto;
import com.nordemex.srpg.gl.Counter;
import com.nordemex.srpg.gl.GraphicUtil;
import com.nordemex.srpg.gl.ParticleEffect;
import com.nordemex.srpg.listener.CommonListener;
import com.nordemex.srpg.util.CommonUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.MapUtil;
import com.nordemex.srpg.util.SoundUtil;
import com.nordemex.srpg.util.UnitUtil;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * Holds no instance state: every method is static and reads or writes the shared Global.battleDto
 * and Global.battleInfoDto, so activeUnitDto, targetUnitDto and, for a chase, chaseUnitDto and
 * chaseTargetUnitDto must be set before execute runs. ATK_ACTION_X has 20 entries and is read at
 * index 20 - atkActionDrawCnt. The popup drawers add it to a y coordinate, so over its 20 steps a
 * popup rises from 0.15 to 0.65 and then falls to -0.36.
 */
public class BattlePart {

	/** 攻撃アクション X軸　座標配列 */
	private static final float ATK_ACTION_X[] = {0.15F, 0.28F, 0.39F, 0.48F, 0.55F, 0.60F, 0.63F, 0.64F, 0.65F, 0.64F, 0.63F, 0.60F, 0.55F,
		0.48F, 0.39F, 0.28F, 0.15F, 0.00F, -0.17F, -0.36F};

	/**
	 * 実行
	 * @param gl
	 */
	public static void execute(GL10 gl) {

		// 背景
		if (Global.battleInfoDto.texBattleBack == 0) {

			// The background is picked once per battle: texBattleBack 0 means not yet chosen, and
			// getUnitExpBattleListener sets it back to 0 for the next battle. The choice follows
			// mapKbn of the stage tile at the active unit's tmpPosX/tmpPosY. If the list holds no
			// matching tile, the value stays 0 and this scan runs again on the next call.
			if (Global.battleInfoDto.stageInfoDto != null && Global.battleInfoDto.stageInfoDto.mStageMapDtoList != null) {
				for (MStageMapDto mStageMapDto : Global.battleInfoDto.stageInfoDto.mStageMapDtoList) {
					if (mStageMapDto.posX == Global.battleDto.activeUnitDto.tmpPosX
							&& mStageMapDto.posY == Global.battleDto.activeUnitDto.tmpPosY) {

						// Example: mapKbn 1 with backId 3 selects texBattleBack03, while mapKbn 6
						// and 8 share texBattleBack02 with the backId 2 case of mapKbn 1.
						switch (mStageMapDto.mapKbn) {
							case 1:
								if (Global.battleInfoDto.backId == 2) {
									Global.battleInfoDto.texBattleBack = Global.battleInfoDto.texBattleBack02;
								} else if (Global.battleInfoDto.backId == 3) {
									Global.battleInfoDto.texBattleBack = Global.battleInfoDto.texBattleBack03;
								} else {
									Global.battleInfoDto.texBattleBack = Global.battleInfoDto.texBattleBack01;
								}
								break;
							case 2:
								Global.battleInfoDto.texBattleBack = Global.battleInfoDto.texBattleBack04;
								break;
							case 9:
								Global.battleInfoDto.texBattleBack = Global.battleInfoDto.texBattleBack05;
								break;
							case 5:
								Global.battleInfoDto.texBattleBack = Global.battleInfoDto.texBattleBack06;
								break;
							case 8:
								Global.battleInfoDto.texBattleBack = Global.battleInfoDto.texBattleBack02;
								break;
							case 6:
								Global.battleInfoDto.texBattleBack = Global.battleInfoDto.texBattleBack02;
								break;
							default:
								Global.battleInfoDto.texBattleBack = Global.battleInfoDto.texBattleBack01;
								break;
						}
					}
				}
			} else {
				// Without stage tile data the first background is used.
				Global.battleInfoDto.texBattleBack = Global.battleInfoDto.texBattleBack01;
			}
		}
		// Both quads are drawn on every call before any unit, so units, popups and the HP panel
		// land on top. Each is 2 by 1.5, the battle background centred at y 2.25 and the info
		// panel at y 0.75.
		GraphicUtil.setBasicTexture(gl,  1F, 2.25F, 2F, 1.5F, 0F, Global.battleInfoDto.texBattleBack, 0F, 0F, 0.875F, 0.625F, 1F, 1F, 1F, 1F);
		GraphicUtil.setBasicTexture(gl,  1F, 0.75F, 2F, 1.5F, 0F, Global.battleInfoDto.texBattleInfoBack, 0F, 0F, 1F, 1F, 1F, 1F, 1F, 1F);

		// Phase counters run 0 (roll damage), 1 (motion playing), 3 (hit landed, HP draining) and
		// 9 (done). Only the first of active, target and chase that is 3 or below advances per
		// call, in that order, so the counterattack starts only after the attacker's phase ends. A
		// kill sets the other counters to 9, skipping what remains. When all three exceed 3, this
		// block draws standing or dead motions and counts endWaitCnt toward the end of the
		// exchange.
		if (Global.battleDto.activeActKbn > 3  && Global.battleDto.targetActKbn > 3  && Global.battleDto.chaseActKbn > 3) {

			// スタンド
			if (Global.battleDto.activeUnitDto.hp > 0 && !Global.battleDto.activeUnitDto.deadFlg) {
				Global.battleDto.activeUnitDto.unitMotion.stand(gl, Global.battleDto.activeUnitDto);
			} else {
				// A unit with hp 0 is marked dead here as well, covering any path that left hp at
				// 0 without setting deadFlg; a deployed enemy gets waitTurn 0.
				Global.battleDto.activeUnitDto.deadFlg = true;
				if (Global.battleDto.activeUnitDto.enemyFlg && Global.battleDto.activeUnitDto.mDeployDto != null) {
					Global.battleDto.activeUnitDto.mDeployDto.waitTurn = 0;
				}
				// The death sound plays only on the first call of the wait, while endWaitCnt is
				// still 0; the dead motion is drawn on every call.
				if (Global.battleDto.endWaitCnt == 0) {
					SoundUtil.battleSe(2);
				}
				Global.battleDto.activeUnitDto.unitMotion.dead(gl);
			}
			if (Global.battleDto.targetUnitDto.hp > 0 && !Global.battleDto.targetUnitDto.deadFlg) {
				Global.battleDto.targetUnitDto.unitMotion.stand(gl, Global.battleDto.targetUnitDto);
			} else {
				Global.battleDto.targetUnitDto.deadFlg = true;
				if (Global.battleDto.targetUnitDto.enemyFlg && Global.battleDto.targetUnitDto.mDeployDto != null) {
					Global.battleDto.targetUnitDto.mDeployDto.waitTurn = 0;
				}
				if (Global.battleDto.endWaitCnt == 0) {
					SoundUtil.battleSe(2);
				}
				Global.battleDto.targetUnitDto.unitMotion.dead(gl);
			}

			// The wait lasts 40 calls when either unit died and 10 otherwise, and the end logic
			// runs on the call where endWaitCnt equals that limit.
			Global.battleDto.endWaitCnt++;
			if ((Global.battleDto.activeUnitDto.deadFlg || Global.battleDto.targetUnitDto.deadFlg)
					? 40 == Global.battleDto.endWaitCnt : 10 == Global.battleDto.endWaitCnt) {
				// Mission kill counts are updated for both units before any mode branch;
				// updateMission itself acts only in battleKbn 1.
				Global.battleSkillRemoveListener.callback("");

				updateMission(Global.battleDto.activeUnitDto);
				updateMission(Global.battleDto.targetUnitDto);

				// 恐怖の塔
				if (Global.battleInfoDto.stageInfoDto.battleKbn == 7) {
					// In battleKbn 7 each dead enemy-flagged unit of the pair adds one to
					// towerKoCnt.
					if (Global.battleDto.activeUnitDto.deadFlg && Global.battleDto.activeUnitDto.enemyFlg){
						Global.battleInfoDto.stageInfoDto.towerKoCnt++;
					}
					if (Global.battleDto.targetUnitDto.deadFlg && Global.battleDto.targetUnitDto.enemyFlg){
						Global.battleInfoDto.stageInfoDto.towerKoCnt++;
					}
				}

				// デュエル or タイムアタック or イヤーコインバトル
				if ((Global.battleInfoDto.stageInfoDto.battleKbn == 2
						|| Global.battleInfoDto.stageInfoDto.battleKbn == 4
						|| Global.battleInfoDto.stageInfoDto.battleKbn == 6)
					) {
					// Modes 2, 4 and 6 repeat the exchange between the same pair instead of
					// leaving the battle. A death, or endFlg set by the turn limit below, ends the
					// series with a result.
					if (Global.battleDto.activeUnitDto.deadFlg || Global.battleDto.targetUnitDto.deadFlg || Global.battleDto.endFlg) {

						// 勝敗
						if (Global.battleDto.activeUnitDto.deadFlg) {
							// battleResult is 0 when the dead unit has enemyFlg, 1 when it does
							// not and 2 when nobody died. The active unit is checked first, so if
							// both died only its side decides.
							if (Global.battleDto.activeUnitDto.enemyFlg) {
								Global.battleInfoDto.stageInfoDto.battleResult = 0;
							} else {
								Global.battleInfoDto.stageInfoDto.battleResult = 1;
							}
						} else if (Global.battleDto.targetUnitDto.deadFlg) {
							if (Global.battleDto.targetUnitDto.enemyFlg) {
								Global.battleInfoDto.stageInfoDto.battleResult = 0;
							} else {
								Global.battleInfoDto.stageInfoDto.battleResult = 1;
							}
						} else {
							// Reached only through endFlg, that is, the turn limit ran out with
							// both units alive.
							Global.battleInfoDto.stageInfoDto.battleResult = 2;
						}

						Global.resultListener.callback("");

					} else {

						// ターンオーバー
						int turn = Global.battleDto.turn;
						// The limit is 10 rounds, or 3 in mode 6, tested on battleDto.turn before
						// its increment. Example: with turn 9 in mode 2 another round starts and
						// turn becomes 10, and the next end of wait takes the else branch.
						if((Global.battleInfoDto.stageInfoDto.battleKbn != 6 && turn < 10)
								|| (Global.battleInfoDto.stageInfoDto.battleKbn == 6 && turn < 3)) {
							// Each round ticks status durations down by one and clears statusKbn
							// once statusTurn reaches 0, so a status set with 2 turns is gone
							// after two rounds. The floor keeps a statusTurn already at 0 from
							// going negative.
							if (Global.battleDto.activeUnitDto.statusKbn > 0 ) {
								Global.battleDto.activeUnitDto.statusTurn--;
								if (Global.battleDto.activeUnitDto.statusTurn < 0) {
									Global.battleDto.activeUnitDto.statusTurn = 0;
								}
								if (Global.battleDto.activeUnitDto.statusTurn == 0) {
									Global.battleDto.activeUnitDto.statusKbn = 0;
								}
							}
							if (Global.battleDto.targetUnitDto.statusKbn > 0 ) {
								Global.battleDto.targetUnitDto.statusTurn--;
								if (Global.battleDto.targetUnitDto.statusTurn < 0) {
									Global.battleDto.targetUnitDto.statusTurn = 0;
								}
								if (Global.battleDto.targetUnitDto.statusTurn == 0) {
									Global.battleDto.targetUnitDto.statusKbn = 0;
								}
							}

							// startBattlePart gets the active unit first when the target has
							// enemyFlg, and the target first otherwise.
							if (Global.battleDto.targetUnitDto.enemyFlg) {
								MapPart.startBattlePart(Global.battleDto.activeUnitDto, Global.battleDto.targetUnitDto);
							} else {
								MapPart.startBattlePart(Global.battleDto.targetUnitDto, Global.battleDto.activeUnitDto);
							}

						} else {

							// Instead of ending now, endFlg is set and endWaitCnt stepped back by
							// one, so the next call's increment hits the limit again and the
							// branch above reports battleResult 2. Example: limit 10, counter 10
							// drops to 9, the next call brings it to 10 and the result is sent.
							Global.battleDto.endFlg = true;
							Global.battleDto.endWaitCnt--;
						}

						Global.battleDto.turn = turn + 1;
					}

					// Repeating modes return here, skipping the experience dialog and the listener
					// below.
					drawHp(gl);
					return;
				}

				// moveSize is the step count of the active unit's chosen tile: move + 1 when it
				// stayed on its starting tile, the tile's tmpMoveCnt otherwise, and 0 when no
				// movable tile matches. The listener uses it to decide whether the unit may act
				// again and how much movement it keeps.
				int moveSize = 0;
				// The loop runs under the list's monitor, so code that also synchronizes on this
				// list cannot change it mid-iteration.
				synchronized (Global.battleInfoDto.activeUnitDto.mMovePosDtoList) {
					for (MovePosDto movePosDto : Global.battleInfoDto.activeUnitDto.mMovePosDtoList) {
						if (movePosDto.posX == Global.battleInfoDto.activeUnitDto.tmpPosX
							 	&& movePosDto.posY == Global.battleInfoDto.activeUnitDto.tmpPosY) {
							if (movePosDto.posX == Global.battleInfoDto.activeUnitDto.posX
								 	&& movePosDto.posY == Global.battleInfoDto.activeUnitDto.posY) {
								moveSize = Global.battleInfoDto.activeUnitDto.move + 1;
							} else {
								moveSize = movePosDto.tmpMoveCnt;
							}
							break;
						}
					}
				}
				// expFlg is set by damage when a non-enemy attacker deals positive damage. The
				// dialog goes to the first living non-enemy unit, active unit first, with its
				// opponent; with no such unit, or without expFlg, the listener runs at once.
				CommonListener commonListener = getUnitExpBattleListener(moveSize);
				if (Global.battleDto.expFlg) {
					if (!Global.battleDto.activeUnitDto.enemyFlg && !Global.battleDto.activeUnitDto.deadFlg) {
						Global.unitExpDialogListener.callback(Global.battleDto.activeUnitDto, Global.battleDto.targetUnitDto, commonListener);
					} else if (!Global.battleDto.targetUnitDto.enemyFlg && !Global.battleDto.targetUnitDto.deadFlg) {
						Global.unitExpDialogListener.callback(Global.battleDto.targetUnitDto, Global.battleDto.activeUnitDto, commonListener);
					} else {
						commonListener.callback();
					}

				} else {
					commonListener.callback();
				}
			}
		}

		// 攻撃ユニット攻撃
		if (Global.battleDto.activeActKbn <= 3) {

			// Entering at 0 rolls the attack once and gives the target a fresh Counter; 1 then
			// holds the phase while the attack motion plays.
			if (Global.battleDto.activeActKbn == 0) {
				damage(Global.battleDto.activeUnitDto, Global.battleDto.targetUnitDto);
				Global.battleDto.targetUnitDto.hitCounter = new Counter();
				Global.battleDto.activeActKbn = 1;
			}

			// 攻撃アクション
			if (Global.battleDto.activeUnitDto.unitMotion.attack(gl, Global.battleDto.targetUnitDto) && Global.battleDto.activeActKbn != 3) {
				Global.battleDto.activeActKbn = 3;
				Global.battleDto.targetUnitDto.hitCounter = new Counter();
			}

			if (Global.battleDto.activeActKbn == 3) {

				// Each call drains one HP from the target until damageDraw reaches damage, while
				// hpBarWaitCnt, set by damage to at least the damage, measures the phase length.
				// Example: damage 12 with a minimum wait of 30 drains over 12 calls and ends the
				// phase on the 30th.
				Global.battleDto.hpBarWaitCnt--;
				if (Global.battleDto.damage > 0 && Global.battleDto.damage != Global.battleDto.damageDraw) {
					Global.battleDto.damageDraw++;
					Global.battleDto.targetUnitDto.hp--;

					// 回復
					if (Global.battleDto.recoverDraw > 0) {
						Global.battleDto.activeUnitDto.hp++;
						if (Global.battleDto.activeUnitDto.hp > Global.battleDto.activeUnitDto.hpMax) {
							Global.battleDto.activeUnitDto.hp = Global.battleDto.activeUnitDto.hpMax;
						}
						Global.battleDto.recoverDraw--;
					}

					// 討ち死に
					if (Global.battleDto.targetUnitDto.hp <= 0) {
						Global.battleDto.targetUnitDto.deadFlg = true;
						if (Global.battleDto.targetUnitDto.enemyFlg && Global.battleDto.targetUnitDto.mDeployDto != null) {
							Global.battleDto.targetUnitDto.mDeployDto.waitTurn = 0;
						}

						// リセット
						Global.battleDto.targetUnitDto.unitMotion.init();
						Global.battleDto.targetActKbn = 9;
						Global.battleDto.chaseActKbn = 9;
					}
				}

				// カウンター
				if (Global.battleDto.reflectDraw > 0) {
					Global.battleDto.activeUnitDto.hp--;
					if (Global.battleDto.activeUnitDto.hp < 0) {
						Global.battleDto.activeUnitDto.hp = 0;
					}
					Global.battleDto.reflectDraw--;
				}

				// ダメージ
				drawCharacter(gl, Global.battleDto.targetUnitDto);

				// The phase ends when hpBarWaitCnt reaches 0; the attacker's own death from
				// reflect is settled here before a second attack can be queued.
				if (Global.battleDto.hpBarWaitCnt == 0) {

					// 討ち死に
					if (Global.battleDto.activeUnitDto.hp <= 0) {
						Global.battleDto.activeUnitDto.deadFlg = true;
						if (Global.battleDto.activeUnitDto.enemyFlg && Global.battleDto.activeUnitDto.mDeployDto != null) {
							Global.battleDto.activeUnitDto.mDeployDto.waitTurn = 0;
						}

						// リセット
						Global.battleDto.activeUnitDto.unitMotion.init();
						Global.battleDto.targetActKbn = 9;
						Global.battleDto.chaseActKbn = 9;
					}

					Global.battleDto.activeActKbn = 9;

					// 連続攻撃
					if((UnitUtil.isInvBattleSkill(Global.battleDto.activeUnitDto, 15)
							|| UnitUtil.isInvBattleSkill(Global.battleDto.activeUnitDto, 37)
							|| UnitUtil.isInvBattleSkill(Global.battleDto.activeUnitDto, 51)
							|| UnitUtil.isInvBattleSkill(Global.battleDto.activeUnitDto, 60))
							&& !Global.battleDto.activeUnitDto.doubleAtkFlg
							&& !Global.battleDto.activeUnitDto.deadFlg
							&& !Global.battleDto.targetUnitDto.deadFlg) {
						// A unit with any of skill ids 15, 37, 51 or 60 active gets one more
						// attack while both sides live: the phase restarts at 0 with doubleAtkFlg
						// set, which blocks a third. The flag is cleared whenever no repeat
						// happens.
						Global.battleDto.activeUnitDto.unitMotion.init();
						Global.battleDto.activeUnitDto.doubleAtkFlg = true;
						Global.battleDto.activeActKbn = 0;
					} else {
						Global.battleDto.activeUnitDto.doubleAtkFlg = false;
					}
				}
			}

			// ターゲット反撃
		} else if (Global.battleDto.targetActKbn <= 3) {

			// The counterattack mirrors the attacker's phase with roles swapped, so damage runs
			// with the target as attacker and the same drain, reflect and repeat rules apply.
			if (Global.battleDto.targetActKbn == 0) {
				damage(Global.battleDto.targetUnitDto, Global.battleDto.activeUnitDto);
				Global.battleDto.activeUnitDto.hitCounter = new Counter();
				Global.battleDto.targetActKbn = 1;
			}

			// 攻撃アクション
			if (Global.battleDto.targetUnitDto.unitMotion.attack(gl, Global.battleDto.activeUnitDto) && Global.battleDto.targetActKbn != 3) {
				Global.battleDto.targetActKbn = 3;
				Global.battleDto.activeUnitDto.hitCounter = new Counter();
			}
			if (Global.battleDto.targetActKbn == 3) {

				Global.battleDto.hpBarWaitCnt--;
				if (Global.battleDto.damage > 0 && Global.battleDto.damage != Global.battleDto.damageDraw) {
					Global.battleDto.damageDraw++;
					Global.battleDto.activeUnitDto.hp--;

					// 回復
					if (Global.battleDto.recoverDraw > 0) {
						Global.battleDto.targetUnitDto.hp++;
						if (Global.battleDto.targetUnitDto.hp > Global.battleDto.targetUnitDto.hpMax) {
							Global.battleDto.targetUnitDto.hp = Global.battleDto.targetUnitDto.hpMax;
						}
						Global.battleDto.recoverDraw--;
					}

					// 討ち死に
					if (Global.battleDto.activeUnitDto.hp <= 0) {
						Global.battleDto.activeUnitDto.deadFlg = true;
						if (Global.battleDto.activeUnitDto.enemyFlg && Global.battleDto.activeUnitDto.mDeployDto != null) {
							Global.battleDto.activeUnitDto.mDeployDto.waitTurn = 0;
						}

						// リセット
						Global.battleDto.activeUnitDto.unitMotion.init();
						Global.battleDto.activeActKbn = 9;
						Global.battleDto.chaseActKbn = 9;
					}
				}

				// カウンター
				if (Global.battleDto.reflectDraw > 0) {
					Global.battleDto.targetUnitDto.hp--;
					if (Global.battleDto.targetUnitDto.hp < 0) {
						Global.battleDto.targetUnitDto.hp = 0;
					}
					Global.battleDto.reflectDraw--;
				}

				// ダメージ
				drawCharacter(gl, Global.battleDto.activeUnitDto);

				if (Global.battleDto.hpBarWaitCnt == 0) {

					// 討ち死に
					if (Global.battleDto.targetUnitDto.hp <= 0) {
						Global.battleDto.targetUnitDto.deadFlg = true;
						if (Global.battleDto.targetUnitDto.enemyFlg && Global.battleDto.targetUnitDto.mDeployDto != null) {
							Global.battleDto.targetUnitDto.mDeployDto.waitTurn = 0;
						}

						// リセット
						Global.battleDto.targetUnitDto.unitMotion.init();
						Global.battleDto.activeActKbn = 9;
						Global.battleDto.chaseActKbn = 9;
					}

					Global.battleDto.targetActKbn = 9;

					// 連続攻撃
					if((UnitUtil.isInvBattleSkill(Global.battleDto.targetUnitDto, 15)
							|| UnitUtil.isInvBattleSkill(Global.battleDto.targetUnitDto, 37)
							|| UnitUtil.isInvBattleSkill(Global.battleDto.targetUnitDto, 51)
							|| UnitUtil.isInvBattleSkill(Global.battleDto.targetUnitDto, 60))
							&& !Global.battleDto.targetUnitDto.doubleAtkFlg
							&& !Global.battleDto.activeUnitDto.deadFlg
							&& !Global.battleDto.targetUnitDto.deadFlg) {
						Global.battleDto.targetUnitDto.unitMotion.init();
						Global.battleDto.targetUnitDto.doubleAtkFlg = true;
						Global.battleDto.targetActKbn = 0;
					} else {
						Global.battleDto.targetUnitDto.doubleAtkFlg = false;
					}
				}
			}

		// 追撃
		} else if (Global.battleDto.chaseActKbn <= 3) {

			// The chase phase resets the chaser's motion before rolling. A kill here does not set
			// other counters to 9, and the target's Counter is renewed only at 0, not on the
			// switch to 3.
			if (Global.battleDto.chaseActKbn == 0) {
				Global.battleDto.chaseUnitDto.unitMotion.init();
				damage(Global.battleDto.chaseUnitDto, Global.battleDto.chaseTargetUnitDto);
				Global.battleDto.chaseTargetUnitDto.hitCounter = new Counter();
				Global.battleDto.chaseActKbn = 1;
			}

			// 攻撃アクション
			if (Global.battleDto.chaseUnitDto.unitMotion.attack(gl, Global.battleDto.chaseTargetUnitDto) && Global.battleDto.chaseActKbn != 3) {
				Global.battleDto.chaseActKbn = 3;
			}

			if (Global.battleDto.chaseActKbn == 3) {

				Global.battleDto.hpBarWaitCnt--;
				if (Global.battleDto.damage > 0 && Global.battleDto.damage != Global.battleDto.damageDraw) {
					Global.battleDto.damageDraw++;
					Global.battleDto.chaseTargetUnitDto.hp--;

					// 回復
					if (Global.battleDto.recoverDraw > 0) {
						Global.battleDto.chaseUnitDto.hp++;
						if (Global.battleDto.chaseUnitDto.hp > Global.battleDto.chaseUnitDto.hpMax) {
							Global.battleDto.chaseUnitDto.hp = Global.battleDto.chaseUnitDto.hpMax;
						}
						Global.battleDto.recoverDraw--;
					}

					// 討ち死に
					if (Global.battleDto.chaseTargetUnitDto.hp <= 0) {
						Global.battleDto.chaseTargetUnitDto.deadFlg = true;
						if (Global.battleDto.chaseTargetUnitDto.enemyFlg && Global.battleDto.chaseTargetUnitDto.mDeployDto != null) {
							Global.battleDto.chaseTargetUnitDto.mDeployDto.waitTurn = 0;
						}

						// リセット
						Global.battleDto.chaseTargetUnitDto.unitMotion.init();
					}
				}

				// カウンター
				if (Global.battleDto.reflectDraw > 0) {
					Global.battleDto.chaseUnitDto.hp--;
					if (Global.battleDto.chaseUnitDto.hp < 0) {
						Global.battleDto.chaseUnitDto.hp = 0;
					}
					Global.battleDto.reflectDraw--;
				}

				// ダメージ
				drawCharacter(gl, Global.battleDto.chaseTargetUnitDto);

				if (Global.battleDto.hpBarWaitCnt == 0) {

					// 討ち死に
					if (Global.battleDto.chaseUnitDto.hp <= 0) {
						Global.battleDto.chaseUnitDto.deadFlg = true;
						if (Global.battleDto.chaseUnitDto.enemyFlg && Global.battleDto.chaseUnitDto.mDeployDto != null) {
							Global.battleDto.chaseUnitDto.mDeployDto.waitTurn = 0;
						}

						// リセット
						Global.battleDto.chaseUnitDto.unitMotion.init();
					}

					// The other two counters are already past 3 whenever this phase runs, so after
					// a finished chase without a repeat the next call enters the end wait.
					Global.battleDto.chaseActKbn = 9;

					// 連続攻撃
					if((UnitUtil.isInvBattleSkill(Global.battleDto.chaseUnitDto, 15)
							|| UnitUtil.isInvBattleSkill(Global.battleDto.chaseUnitDto, 37)
							|| UnitUtil.isInvBattleSkill(Global.battleDto.chaseUnitDto, 51)
							|| UnitUtil.isInvBattleSkill(Global.battleDto.chaseUnitDto, 60))
							&& !Global.battleDto.chaseUnitDto.doubleAtkFlg
							&& !Global.battleDto.chaseUnitDto.deadFlg
							&& !Global.battleDto.chaseTargetUnitDto.deadFlg) {
						Global.battleDto.chaseUnitDto.unitMotion.init();
						Global.battleDto.chaseUnitDto.doubleAtkFlg = true;
						Global.battleDto.chaseActKbn = 0;
					} else {
						Global.battleDto.chaseUnitDto.doubleAtkFlg = false;
					}
				}
			}
		}

		// The HP panel is drawn last so it sits above units and popups; the repeating-mode branch
		// draws it itself before returning.
		drawHp(gl);
	}

	/**
	 * HP描画
	 * @param gl
	 */
	private static void drawHp(GL10 gl) {

		// HPバー
		GraphicUtil.setBasicTexture(gl,  1.51F,  1.2F, 0.98F, 0.53F, 0F, Global.battleInfoDto.texBattleParts01, 0.3125F, 0F, 0.6875F, 0.375F, 1F, 1F, 1F, 1F);
		// Two bar frames from different regions of texBattleParts01 are drawn at x 1.51 and 0.49;
		// each unit then gets its gauge pips and its numbers.
		GraphicUtil.setBasicTexture(gl,  0.49F,  1.2F, 0.98F, 0.53F, 0F, Global.battleInfoDto.texBattleParts01, 0F, 0.375F, 0.6875F, 0.375F, 1F, 1F, 1F, 1F);

		// HPゲージ
		for(int i = 0; i < (Global.battleDto.activeUnitDto.hpMax > 120 ? 120 : Global.battleDto.activeUnitDto.hpMax); i++) {
			// Pips are capped at 120, three rows of 40, so for hpMax over 120 the gauge covers
			// only the first 120 points, while the numbers still show the full values.
			drawHpGauge(gl, Global.battleDto.activeUnitDto, i);
		}

		// HPゲージ
		for(int i = 0; i < (Global.battleDto.targetUnitDto.hpMax > 120 ? 120 : Global.battleDto.targetUnitDto.hpMax); i++) {
			drawHpGauge(gl, Global.battleDto.targetUnitDto, i);
		}

		// HP値
		drawHpNumber(gl, Global.battleDto.activeUnitDto);
		drawHpNumber(gl, Global.battleDto.targetUnitDto);
	}

	/**
	 * HPゲージ
	 */
	private static void drawHpGauge(GL10 gl, UnitDto unitDto, int i) {

		// Pip i sits in column i % 40 and row i / 40, 0.02 apart across and 0.063 down;
		// enemy-flagged units use the left gauge from x 0.05, others the right from x 1.15.
		// Example: i = 85 for an enemy lands at x 0.15, y 1.224. A pip takes the filled texture
		// region while hp > i and the empty one after, and each side has its own pair of regions.
		if (unitDto.enemyFlg) {
			if (unitDto.hp > i) {
				GraphicUtil.setBasicTexture(gl,  0.02F * (i % 40) +0.05F, 1.35F - (i / 40) * 0.063F, 0.045F, 0.08F, 0F, Global.battleInfoDto.texBattleParts01, 0.0625F, 0.0625F, 0.03125F, 0.0625F, 1F, 1F, 1F, 1F);
			} else {
				GraphicUtil.setBasicTexture(gl,  0.02F * (i % 40) +0.05F, 1.35F - (i / 40) * 0.063F, 0.045F, 0.08F, 0F, Global.battleInfoDto.texBattleParts01, 0.125F, 0.0625F, 0.03125F, 0.0625F, 1F, 1F, 1F, 1F);
			}
		} else {
			if (unitDto.hp > i) {
				GraphicUtil.setBasicTexture(gl,  0.02F * (i % 40) +1.15F, 1.35F - (i / 40) * 0.063F, 0.045F, 0.08F, 0F, Global.battleInfoDto.texBattleParts01, 0.03125F, 0.0625F, 0.03125F, 0.0625F, 1F, 1F, 1F, 1F);
			} else {
				GraphicUtil.setBasicTexture(gl,  0.02F * (i % 40) +1.15F, 1.35F - (i / 40) * 0.063F, 0.045F, 0.08F, 0F, Global.battleInfoDto.texBattleParts01, 0.09375F, 0.0625F, 0.03125F, 0.0625F, 1F, 1F, 1F, 1F);
			}
		}
	}

	/**
	 * HP値
	 * @param gl
	 */
	private static void drawHpNumber(GL10 gl, UnitDto unitDto) {
		// Current hp is drawn at size 0.13 and hpMax at 0.1, with the digit count taken from the
		// decimal string; enemy-flagged units are placed on the left and tinted differently from
		// the others.
		GraphicUtil.drawNumbers(gl, unitDto.enemyFlg ? 0.56F : 1.4F, 1.06F, 0.13F, 0.13F, Global.battleInfoDto.texNumber01, unitDto.hp, Integer.toString(unitDto.hp).length(),
				1F, 1F, 1F, 1F);
		GraphicUtil.drawNumbers(gl, unitDto.enemyFlg ? 0.13F : 1.83F, 1.01F, 0.1F, 0.1F, Global.battleInfoDto.texNumber01, unitDto.hpMax, Integer.toString(unitDto.hpMax).length(),
				unitDto.enemyFlg ? 0.9F : 0.4F, unitDto.enemyFlg ? 0.4F : 0.78F, unitDto.enemyFlg ? 0.4F : 0.9F, 1F);
	}

	/**
	 * キャラクター
	 */
	private static void drawCharacter(GL10 gl, UnitDto targetUnitDto) {

		// Popups run only while atkActionDrawCnt, set to 20 by damage, is positive, and each call
		// takes one step off it, so a popup spans the first 20 calls of the drain phase. The
		// zero-damage test uses damage after every adjustment, so a hit reduced to 0 shows the
		// block popup rather than a number.
		if (Global.battleDto.atkActionDrawCnt > 0) {
			if (Global.battleDto.missFlg) {
				drawMiss(gl, targetUnitDto);
			} else {
				if (Global.battleDto.damage == 0) {
					drawBlock(gl, targetUnitDto);
				} else {
					if (Global.battleDto.crtFlg) {
						drawCritical(gl, targetUnitDto);
					}
					// ヒットエフェクト
					drawDamage(gl, targetUnitDto);
					ParticleEffect.hit(gl, targetUnitDto);
				}
			}
			Global.battleDto.atkActionDrawCnt--;
		}
	}

	/**
	 * ダメージ
	 */
	private static void drawDamage(GL10 gl, UnitDto unitDto) {

		// The sound plays on the first step, count 20. The number drifts 0.03 per step, toward +x
		// for enemy-flagged units and -x for others, and its height follows ATK_ACTION_X[20 -
		// count] divided by 3. Example: count 15 reads index 5 (0.55), lifting it about 0.183 and
		// moving it 0.15 sideways. damageDisp is shown, the value before the overkill clamp.
		if (Global.battleDto.atkActionDrawCnt == 20) {
			SoundUtil.battleSe(10);
		}
		GraphicUtil.drawNumbers(gl, unitDto.battleX + (unitDto.enemyFlg ? -0.03F : 0.03F) * (Global.battleDto.atkActionDrawCnt - 20),
				unitDto.battleY + (ATK_ACTION_X[(Global.battleDto.atkActionDrawCnt - 20) * -1] / 3), 0.13F * Global.battleInfoDto.adjustX, 0.13F * Global.battleInfoDto.adjustY,
				Global.battleInfoDto.texNumber02, Global.battleDto.damageDisp, Integer.toString(Global.battleDto.damageDisp).length(),
				1F, 0.5F, 0.3F, 1F);
	}

	/**
	 * miss
	 */
	private static void drawMiss(GL10 gl, UnitDto targetUnitDto) {

		// Same step scheme as drawDamage, but the label drifts 0.01 per step toward -x for
		// enemy-flagged units, sits 0.1 higher and uses the full ATK_ACTION_X value, so its
		// vertical swing is three times that of the damage number.
		if (Global.battleDto.atkActionDrawCnt == 20) {
			SoundUtil.battleSe(4);
		}
		GraphicUtil.setBasicTexture(gl, targetUnitDto.battleX + (targetUnitDto.enemyFlg ? 0.01F : -0.01F) * (Global.battleDto.atkActionDrawCnt - 20),
				targetUnitDto.battleY + 0.1F + ATK_ACTION_X[(Global.battleDto.atkActionDrawCnt - 20) * -1],
				0.2F , 0.1F, 0f, Global.battleInfoDto.texBattleParts01, 0.0625F, 0.125F, 0.15625F, 0.0625F, 1F, 1F, 1F, 1F);
	}

	/**
	 * 防御
	 */
	private static void drawBlock(GL10 gl, UnitDto targetUnitDto) {

		// No sideways drift; height follows half of ATK_ACTION_X plus 0.1, so at count 12 (index
		// 8, value 0.65) the label sits 0.425 above battleY.
		if (Global.battleDto.atkActionDrawCnt == 20) {
			SoundUtil.battleSe(0);
		}
		GraphicUtil.setBasicTexture(gl, targetUnitDto.battleX, targetUnitDto.battleY + 0.1F + (ATK_ACTION_X[(Global.battleDto.atkActionDrawCnt - 20) * -1] / 2),
				0.2F, 0.1F, 0, Global.battleInfoDto.texBattleParts01, 0.0625F, 0.1875F, 0.1875F, 0.0625F, 1F, 1F, 1F, 1F);
	}

	/**
	 * クリティカル
	 */
	private static void drawCritical(GL10 gl, UnitDto targetUnitDto) {

		// The banner drifts 0.02 per step toward +x for enemy-flagged units, sits 0.15 higher with
		// half the ATK_ACTION_X swing, and is drawn twice on the same quad, once with
		// setBasicTexture and once with setAlphaOneTexture.
		if (Global.battleDto.atkActionDrawCnt == 20) {
			SoundUtil.battleSe(1);
		}
		GraphicUtil.setBasicTexture(gl, targetUnitDto.battleX + (targetUnitDto.enemyFlg ? -0.02F : 0.02F) * (Global.battleDto.atkActionDrawCnt - 20),
				targetUnitDto.battleY + 0.15F + (ATK_ACTION_X[(Global.battleDto.atkActionDrawCnt - 20) * -1] / 2), 0.4F, 0.15F, 0f, Global.battleInfoDto.texBattleParts01, 0.0625F, 0.25F, 0.25F, 0.0625F, 1F, 1F, 1F, 1F);
		GraphicUtil.setAlphaOneTexture(gl, targetUnitDto.battleX + (targetUnitDto.enemyFlg ? -0.02F : 0.02F) * (Global.battleDto.atkActionDrawCnt - 20),
				targetUnitDto.battleY + 0.15F + (ATK_ACTION_X[(Global.battleDto.atkActionDrawCnt - 20) * -1] / 2),
				0.4F, 0.15F, 0, Global.battleInfoDto.texBattleParts01, 0.0625F, 0.25F, 0.25F, 0.0625F, 1F, 1F, 1F, 1F);
	}

	/**
	 * ユニット戦闘経験値処理
	 * @param moveSize
	 * @return
	 */
	private static CommonListener getUnitExpBattleListener(final int moveSize) {
		// Builds the callback that closes a battle; moveSize is captured because the callback may
		// run later from the experience dialog. An optional first argument is stored as
		// updateUnitDto, and texBattleBack is reset so the next battle picks its background again.
		// Every path sets battlePart to 1, either after ending the turn or after keeping the unit
		// active, and the music is then restarted if a player exists.
		return new CommonListener() {
			@Override
			public void callback(Object... obj) {
				if (obj != null && obj.length > 0) {
					Global.battleInfoDto.updateUnitDto = (TUnitDto)obj[0];
				}
				Global.battleDto.activeUnitDto.isSupportSkill20 = false;
				Global.battleDto.targetUnitDto.isSupportSkill20 = false;

				Global.battleInfoDto.texBattleBack = 0;

				// 第二の天運・虚空竜帝の刻印
				if ((UnitUtil.existKeepPassiveSkill(Global.battleInfoDto.activeUnitDto, 99)
							|| UnitUtil.existKeepPassiveSkill(Global.battleInfoDto.activeUnitDto, 155))
						&& (moveSize > 1 || moveSize == 0)) {

					// 殲滅もしくは撃破の場合
					if (MapPart.isAnnihilation()
							|| MapPart.isClear()
							|| Global.battleInfoDto.activeUnitDto.deadFlg
							|| Global.battleInfoDto.activeUnitDto.enemyFlg) {

						// Annihilation, stage clear, a dead unit or an enemy-flagged unit override
						// the extra action granted by passives 99 or 155 and end the turn as the
						// else branch does.
						MapPart.turnEnd();
						MapPart.turnEndRun();
						Global.battleInfoDto.battlePart = 1;
						return;
					}

					// Otherwise the unit keeps acting: its tentative tile becomes its position,
					// and move becomes moveSize - 1, since move - (move - moveSize + 1) simplifies
					// to that. Example: move 5, moveSize 3 leaves 2; a unit that stayed put has
					// moveSize move + 1, so move is unchanged; moveSize 0 skips the change.
					Global.battleInfoDto.activeUnitDto.posX = Global.battleInfoDto.activeUnitDto.tmpPosX;
					Global.battleInfoDto.activeUnitDto.posY = Global.battleInfoDto.activeUnitDto.tmpPosY;
					if (moveSize > 0) {
						Global.battleInfoDto.activeUnitDto.move = Global.battleInfoDto.activeUnitDto.move
								- (Global.battleInfoDto.activeUnitDto.move - moveSize + 1);
					}

					Global.battleInfoDto.activeUnitDto.removeFlg = true;
					MapPart.setActiveTurn(Global.battleInfoDto.activeUnitDto);
					MapPart.clearMove(false);
					UnitUtil.keepSkillEdit(false);
					Global.dispChangeListener.callback("4");
					Global.battleInfoDto.actionTurnEndFlg = false;
					Global.battleInfoDto.battlePart = 1;

				} else {
					MapPart.turnEnd();
					MapPart.turnEndRun();
					Global.battleInfoDto.battlePart = 1;
				}

				// The player is stopped, reset, released and nulled before setMusic, with
				// changeMusicPlayer first for a BattleActivity. An exception is only printed, and
				// the battle state above has already been updated by then.
				if (Global.mediaPlayer != null) {
					try {
						Global.mediaPlayer.stop();
						Global.mediaPlayer.reset();
						Global.mediaPlayer.release();
						Global.mediaPlayer = null;
						if (Global.baseActivity instanceof BattleActivity) {
							((BattleActivity)Global.baseActivity).changeMusicPlayer();
						}
						Global.baseActivity.setMusic();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
	}

	/**
	 * ダメージ計算
	 * @param activeUnitDto
	 * @param targetUnitDto
	 */
	private static void damage(UnitDto activeUnitDto, UnitDto targetUnitDto) {

		// Rolls one attack from activeUnitDto on targetUnitDto and leaves the results in
		// Global.battleDto for execute to play out: missFlg, crtFlg, damage clamped to the
		// target's hp, damageDisp unclamped, the recover and reflect drains, hpBarWaitCnt and
		// atkActionDrawCnt. It also applies activated skills' side effects to both units, so each
		// call applies them again. Activation is refreshed first: the target may activate skill 2,
		// the attacker's list is rebuilt, and target skills 13 or 27 stop the attacker's
		// activation.
		Global.battleSkillRemoveListener.callback("");

		int attrMatchKbn = UnitUtil.getAttrMatch(activeUnitDto.attr, targetUnitDto.attr);

		// 鉄壁
		UnitUtil.setInvBattleSkill(targetUnitDto, 2);

		activeUnitDto.invBattleSkillList = new ArrayList<MBattleSkillDto>();
		// Skill 28 is added straight from battleSkillList when the attribute match value is at
		// most 1 and the attributes differ; attacker status 3 blocks it.
		if (!UnitUtil.isInvBattleSkill(targetUnitDto, 13) && !UnitUtil.isInvBattleSkill(targetUnitDto, 27)) {
			// 先制
			UnitUtil.setInvBattleSkill(activeUnitDto, 1);

			if (activeUnitDto.battleSkillList != null && activeUnitDto.statusKbn != 3) {
				for (MBattleSkillDto mBattleSkillDto : activeUnitDto.battleSkillList) {
					// 関係の良い相手がいる
					if (mBattleSkillDto.battleSkillId == 28 && attrMatchKbn <= 1 && activeUnitDto.attr != targetUnitDto.attr) {
						activeUnitDto.invBattleSkillList.add(mBattleSkillDto);
					}
				}
			}
		}

		// Drain counters start at 0, so a miss leaves nothing to recover or reflect except the
		// flat heals and the status 1 cost below.
		Global.battleDto.damageDraw = 0;
		Global.battleDto.recoverDraw = 0;
		Global.battleDto.reflectDraw = 0;

		// 属性優性無効
		if (UnitUtil.isInvBattleSkill(activeUnitDto, 6) && attrMatchKbn < 2) {
			attrMatchKbn = 2;
		}
		if (UnitUtil.isInvBattleSkill(targetUnitDto, 6) && attrMatchKbn > 2) {
			attrMatchKbn = 2;
		}
		// attrHitUp moves hit by 10 per step away from 2: match 0 gives -20, 1 gives -10, 3 gives
		// +10. Skill 6 on the attacker raises a value below 2 to 2; on the target it lowers a
		// value above 2 to 2.
		int attrHitUp = (attrMatchKbn - 2) * 10;

		// 地形取得
		int mapAvd = 0;
		// mapAvd comes from the first stage tile at the target's tentative position; with no tile
		// data it stays 0.
		if (Global.battleInfoDto.stageInfoDto.mStageMapDtoList != null) {
			for (MStageMapDto mStageMapDto : Global.battleInfoDto.stageInfoDto.mStageMapDtoList) {
				if (mStageMapDto.posX == targetUnitDto.tmpPosX && mStageMapDto.posY == targetUnitDto.tmpPosY) {
					mapAvd = MapUtil.getMapAvd(mStageMapDto);
					break;
				}
			}
		}

		// 生き残りユニット取得
		int aliveUnitCnt = 0;
		// aliveUnitCnt counts living units on the side opposing the attacker: allies when the
		// attacker has enemyFlg, enemies otherwise. Skill 34 turns each into +5 hit and, later, +5
		// damage.
		if (activeUnitDto.enemyFlg) {
			for (UnitDto unitDto : Global.battleInfoDto.allyUnitDtoList) {
				aliveUnitCnt += unitDto.deadFlg ? 0 : 1;
			}
		} else {
			for (UnitDto unitDto : Global.battleInfoDto.enemyUnitDtoList) {
				aliveUnitCnt += unitDto.deadFlg ? 0 : 1;
			}
		}

		// 命中・回避・クリティカル補正
		int hitPlus = 0;
		int avdPlus = 0;
		int crtPlus = 0;
		// hitPlus, avdPlus and crtPlus collect flat bonuses from activated skills of both units
		// before the hit formula uses them.
		if (UnitUtil.isInvBattleSkill(activeUnitDto, 3) || UnitUtil.isInvBattleSkill(activeUnitDto, 29)) {
			hitPlus += 30;
		}
		if (UnitUtil.isInvBattleSkill(targetUnitDto, 3)) {
			avdPlus += 30;
		}
		// 虹の構え
		if (UnitUtil.isInvBattleSkill(activeUnitDto, 67)) {
			hitPlus += 50;
		}
		if (UnitUtil.isInvBattleSkill(targetUnitDto, 67)) {
			avdPlus += 50;
		}

		// 一騎当千
		if (UnitUtil.isInvBattleSkill(activeUnitDto, 34)) {
			hitPlus += (aliveUnitCnt * 5);
		}

		// 女神の導き
		if (UnitUtil.isInvBattleSkill(activeUnitDto, 61)) {
			hitPlus += 30;
		}

		// 眼力
		if (UnitUtil.isInvBattleSkill(activeUnitDto, 74)) {
			crtPlus += 20;
		}

		// 命中率計算
		int hit = (activeUnitDto.hit + activeUnitDto.hitUp + attrHitUp + hitPlus)
				- (targetUnitDto.avd + targetUnitDto.avdUp + mapAvd + avdPlus) ;

		// 必中
		if (UnitUtil.isInvBattleSkill(activeUnitDto, 7) || UnitUtil.isInvBattleSkill(activeUnitDto, 32)|| UnitUtil.isInvBattleSkill(activeUnitDto, 55)
				|| UnitUtil.isInvBattleSkill(activeUnitDto, 75) || targetUnitDto.statusKbn == 2) {
			hit = 100;
		}
		// 状態異常4: 命中不可
		if (activeUnitDto.statusKbn == 4) {
			hit = 0;
		}
		// Hit is the attacker's hit, hitUp, attrHitUp and hitPlus minus the target's avd, avdUp,
		// mapAvd and avdPlus. Example: 90 + 0 + 10 + 30 against 40 + 5 + 15 + 0 gives 70. Sure-hit
		// skills or target status 2 set 100, attacker status 4 then sets 0 over them, and only a
		// negative value is clamped.
		if (hit < 0) {
			hit = 0;
		}
		// missFlg is the negation of CommonUtil.isRandomNum(100, hit); target skills 54 and 69
		// below force a miss regardless.
		Global.battleDto.missFlg = !CommonUtil.isRandomNum(100, hit);

		// 大炎の構え
		if (UnitUtil.isInvBattleSkill(targetUnitDto, 54)) {
			// Skill 54 on the target forces a miss and gives it a two-turn kept effect with id 0:
			// +20 pAtkUp when its aSkillType is 1, else +20 mAtkUp. The first existing id 0 entry
			// is removed from the list first, so the new entry takes that slot instead of adding a
			// second one.
			Global.battleDto.missFlg = true;
			if (targetUnitDto.keepSupportSkillEffectList == null) {
				targetUnitDto.keepSupportSkillEffectList = new ArrayList<KeepSkillEffectDto>();
			}
	 		for (int i = 0; i < targetUnitDto.keepSupportSkillEffectList.size(); i++) {
				KeepSkillEffectDto skillEffectDto = targetUnitDto.keepSupportSkillEffectList.get(i);
				if (skillEffectDto.id == 0) {
					targetUnitDto.keepSupportSkillEffectList.remove(i);
					break;
				}
			}

		 	KeepSkillEffectDto keepSkillEffectDto = new KeepSkillEffectDto();
			keepSkillEffectDto.id = 0;
			keepSkillEffectDto.keepTurnCnt = 2;
			if (targetUnitDto.mUnitDto.aSkillType == 1) {
				targetUnitDto.pAtkUp += 20;
				keepSkillEffectDto.pAtkUp = 20;
			} else {
				targetUnitDto.mAtkUp += 20;
				keepSkillEffectDto.mAtkUp = 20;
			}
			targetUnitDto.keepSupportSkillEffectList.add(keepSkillEffectDto);
		}

		// 黎れし刻の構え
		if (UnitUtil.isInvBattleSkill(targetUnitDto, 69)) {
			// Skill 69 follows the same pattern with +30 crtUp.
			Global.battleDto.missFlg = true;
			if (targetUnitDto.keepSupportSkillEffectList == null) {
				targetUnitDto.keepSupportSkillEffectList = new ArrayList<KeepSkillEffectDto>();
			}
	 		for (int i = 0; i < targetUnitDto.keepSupportSkillEffectList.size(); i++) {
				KeepSkillEffectDto skillEffectDto = targetUnitDto.keepSupportSkillEffectList.get(i);
				if (skillEffectDto.id == 0) {
					targetUnitDto.keepSupportSkillEffectList.remove(i);
					break;
				}
			}
			targetUnitDto.crtUp += 30;

		 	KeepSkillEffectDto keepSkillEffectDto = new KeepSkillEffectDto();
			keepSkillEffectDto.id = 0;
			keepSkillEffectDto.keepTurnCnt = 2;
			keepSkillEffectDto.crtUp = 30;
			targetUnitDto.keepSupportSkillEffectList.add(keepSkillEffectDto);
		}

		if (Global.battleDto.missFlg) {
			Global.battleDto.damage = 0;

		} else {

			// クリティカル率計算
			if (attrMatchKbn == 0) {
				// Attribute match 0 rules out a rolled critical, though a forcing skill below can
				// still set it. Otherwise a non-enemy unit with unitId 155 gains 10 crtPlus per
				// dead ally before the roll on crt + crtUp + crtPlus.
				Global.battleDto.crtFlg = false;
			} else {

				// 魔王・深智の契約者(アルバート)
				if (!activeUnitDto.enemyFlg && activeUnitDto.mUnitDto.unitId == 155) {
					for (UnitDto dto : Global.battleInfoDto.allyUnitDtoList) {
						crtPlus += dto.deadFlg ? 10 : 0;
					}
				}

				Global.battleDto.crtFlg = CommonUtil.isRandomNum(100, activeUnitDto.crt + activeUnitDto.crtUp + crtPlus);
			}

			// 天恵・藤色・天の構え
			if (UnitUtil.isInvBattleSkill(activeUnitDto, 3) || UnitUtil.isInvBattleSkill(activeUnitDto, 28) || UnitUtil.isInvBattleSkill(activeUnitDto, 67)) {
				// Forcing and blocking run in that order, so a block from target skills 12 or 27
				// or kept passives 154, 157 or 177 wins over skills 3, 28 or 67.
				Global.battleDto.crtFlg = true;
			}
			if (UnitUtil.isInvBattleSkill(targetUnitDto, 12) || UnitUtil.isInvBattleSkill(targetUnitDto, 27)
					// 昏睡ガス・黒霧の香炉・溶解液(クリティカル回避)
					|| UnitUtil.existKeepPassiveSkill(targetUnitDto, 154)
					|| UnitUtil.existKeepPassiveSkill(targetUnitDto, 157)
					|| UnitUtil.existKeepPassiveSkill(targetUnitDto, 177)) {
				Global.battleDto.crtFlg = false;
			}

			// ダメージ
			Global.battleDto.damage = UnitUtil.getBattleDamage(activeUnitDto, targetUnitDto, Global.battleDto.crtFlg);

			// 破壊の構え・炎陣の構え・眼光で3/2にする
			if (UnitUtil.isInvBattleSkill(activeUnitDto, 25) || UnitUtil.isInvBattleSkill(activeUnitDto, 44) || UnitUtil.isInvBattleSkill(activeUnitDto, 74)) {
				// Attacker multipliers apply in order with integer truncation at each step, so
				// order changes the result: x3/2, +30%, +40%, the skill 41 hp bonus, x7/4, x2.
				// Example: base 15 with skills 25 and 68 gives 15*3/2 = 22, then 22*7/4 = 38.
				Global.battleDto.damage = Global.battleDto.damage * 3 / 2;
			}
			// 感情の起伏
			if (UnitUtil.isInvBattleSkill(activeUnitDto, 39)) {
				Global.battleDto.damage = Global.battleDto.damage + (int)(Global.battleDto.damage * 0.3f);
			}
			// ダメージ4割増
			if (UnitUtil.isInvBattleSkill(activeUnitDto, 70)) {
				Global.battleDto.damage = Global.battleDto.damage + (int)(Global.battleDto.damage * 0.4f);
			}
			// 怪力乱神
			if (UnitUtil.isInvBattleSkill(activeUnitDto, 41)) {
				// Skill 41 adds 10% plus half the fraction of hp lost: at 25 of 100 hp the factor
				// is 0.1 + 0.75/2 = 0.475, so 40 becomes 40 + 19 = 59.
				Global.battleDto.damage = Global.battleDto.damage + (int)(Global.battleDto.damage *
						(0.1f + ((1.0f - (float) activeUnitDto.hp / (float) activeUnitDto.hpMax) / 2.0f)));
			}
			// ダメージ7/4倍
			if (UnitUtil.isInvBattleSkill(activeUnitDto, 68)) {
				Global.battleDto.damage = Global.battleDto.damage * 7 / 4;
			}
			// 天虎
			if (UnitUtil.isInvBattleSkill(activeUnitDto, 76)) {
				Global.battleDto.damage = Global.battleDto.damage * 2;
			}

			// The floor at 0 comes before the target's reductions; -30%, -40% and halving (skills
			// 8, 44 or status 4) each truncate, and skill 9 zeroes the result, but the flat
			// bonuses that follow are still added after it.
			Global.battleDto.damage = Global.battleDto.damage < 0 ? 0 : Global.battleDto.damage;

			// ダメージ3割減
			if (UnitUtil.isInvBattleSkill(targetUnitDto, 39)) {
				Global.battleDto.damage = Global.battleDto.damage - (int)(Global.battleDto.damage * 0.3f);
			}
			// ダメージ4割減
			if (UnitUtil.isInvBattleSkill(targetUnitDto, 70)) {
				Global.battleDto.damage = Global.battleDto.damage - (int)(Global.battleDto.damage * 0.4f);
			}

			// ダメージ半減
			if (UnitUtil.isInvBattleSkill(targetUnitDto, 8) || UnitUtil.isInvBattleSkill(targetUnitDto, 44) || targetUnitDto.statusKbn == 4) {
				Global.battleDto.damage = Global.battleDto.damage / 2;
			}
			// 神獣
			if (UnitUtil.isInvBattleSkill(targetUnitDto, 9)) {
				Global.battleDto.damage = 0;
			}

			// 魔物の呪い系：第二形態
			if (!UnitUtil.existKeepPassiveSkill(targetUnitDto, 178)) {
				// Flat bonuses are skipped as a group when the target has kept passive 178;
				// otherwise they add after every multiplier and reduction.
				if (UnitUtil.isInvBattleSkill(activeUnitDto, 31)) {
					Global.battleDto.damage = Global.battleDto.damage + 30;
				}
				// ターンダメージ
				if (UnitUtil.isInvBattleSkill(activeUnitDto, 36)) {
					// Skill 36 adds half the stage turn, capped at 150: turn 120 adds 60, any turn
					// of 300 or more adds 150.
					Global.battleDto.damage = Global.battleDto.damage + ((Global.battleInfoDto.stageInfoDto.turn < 300) ? Global.battleInfoDto.stageInfoDto.turn / 2 : 150);
				}
				if (UnitUtil.isInvBattleSkill(activeUnitDto, 34)) {
					Global.battleDto.damage = Global.battleDto.damage + (aliveUnitCnt * 5);
				}
				if (UnitUtil.isInvBattleSkill(activeUnitDto, 43)) {
					Global.battleDto.damage = Global.battleDto.damage + ((activeUnitDto.agi + activeUnitDto.agiUp) / 2);
				}
				if (UnitUtil.isInvBattleSkill(activeUnitDto, 45)) {
					Global.battleDto.damage = Global.battleDto.damage + (activeUnitDto.move * 5);
				}
				if (UnitUtil.isInvBattleSkill(activeUnitDto, 48)) {

					// Skill 48 adds 10 for each distinct attribute 1 to 6 among living units on
					// the attacker's own side; each flag is 0 or 1, so attributes 1, 3 and 3 add
					// 20.
					int attr1 = 0;
					int attr2 = 0;
					int attr3 = 0;
					int attr4 = 0;
					int attr5 = 0;
					int attr6 = 0;

					if (activeUnitDto.enemyFlg) {
						for (UnitDto enemyUnitDto : Global.battleInfoDto.enemyUnitDtoList) {
							if (!enemyUnitDto.deadFlg) {
								switch (enemyUnitDto.attr) {
									case 1:
										attr1 = 1;
										break;
									case 2:
										attr2 = 1;
										break;
									case 3:
										attr3 = 1;
										break;
									case 4:
										attr4 = 1;
										break;
									case 5:
										attr5 = 1;
										break;
									case 6:
										attr6 = 1;
										break;
								}
							}
						}
					} else {
						for (UnitDto allyUnitDto : Global.battleInfoDto.allyUnitDtoList) {
							if (!allyUnitDto.deadFlg) {
								switch (allyUnitDto.attr) {
									case 1:
										attr1 = 1;
										break;
									case 2:
										attr2 = 1;
										break;
									case 3:
										attr3 = 1;
										break;
									case 4:
										attr4 = 1;
										break;
									case 5:
										attr5 = 1;
										break;
									case 6:
										attr6 = 1;
										break;
								}
							}
						}
					}

					Global.battleDto.damage = Global.battleDto.damage + ((attr1 + attr2 + attr3 + attr4 + attr5
							+ attr6) * 10);

				}
				if (UnitUtil.isInvBattleSkill(activeUnitDto, 53)) {
					Global.battleDto.damage = Global.battleDto.damage + 50;
				}

				// 黎れし刻の構え
				if (UnitUtil.isInvBattleSkill(activeUnitDto, 65)) {
					Global.battleDto.damage = Global.battleDto.damage + 30;
				}
				if (UnitUtil.isInvBattleSkill(activeUnitDto, 66)) {
					Global.battleDto.damage = Global.battleDto.damage + 30;
				}
			}

			// 狂戦士の鎧・黄金の盾・黒鎧の蟲
			if (!UnitUtil.existKeepPassiveSkill(targetUnitDto, 118) && !UnitUtil.existKeepPassiveSkill(targetUnitDto, 154)) {

				// 邪眼
				if (UnitUtil.isInvBattleSkill(activeUnitDto, 18)) {
					// Status effects are skipped when the target has passive 118 or 154, and
					// passive 153 on the target turns each back onto the attacker. Each lasts 2
					// turns and a later skill overwrites an earlier one: 18 sets 1, 19 or 65 set
					// 2, 20 sets 3, 21 or 61 set 4, 46 a random 1 to 4.
					if (UnitUtil.existKeepPassiveSkill(targetUnitDto, 153)) {
						activeUnitDto.statusKbn = 1;
						activeUnitDto.statusTurn = 2;
					} else {
						targetUnitDto.statusKbn = 1;
						targetUnitDto.statusTurn = 2;
					}
				}
				// 黒霧の香炉・黎れし刻の構え
				if (UnitUtil.isInvBattleSkill(activeUnitDto, 19) || UnitUtil.isInvBattleSkill(activeUnitDto, 65)) {
					if (UnitUtil.existKeepPassiveSkill(targetUnitDto, 153)) {
						activeUnitDto.statusKbn = 2;
						activeUnitDto.statusTurn = 2;
					} else {
						targetUnitDto.statusKbn = 2;
						targetUnitDto.statusTurn = 2;
					}
				}
				// 虚影
				if (UnitUtil.isInvBattleSkill(activeUnitDto, 20)) {
					if (UnitUtil.existKeepPassiveSkill(targetUnitDto, 153)) {
						activeUnitDto.statusKbn = 3;
						activeUnitDto.statusTurn = 2;
					} else {
						targetUnitDto.statusKbn = 3;
						targetUnitDto.statusTurn = 2;
					}
				}
				// 幻の鬣・黎れし刻の構え
				if (UnitUtil.isInvBattleSkill(activeUnitDto, 21) || UnitUtil.isInvBattleSkill(activeUnitDto, 61)) {
					if (UnitUtil.existKeepPassiveSkill(targetUnitDto, 153)) {
						activeUnitDto.statusKbn = 4;
						activeUnitDto.statusTurn = 2;
					} else {
						targetUnitDto.statusKbn = 4;
						targetUnitDto.statusTurn = 2;
					}
				}
				// 鬼眼
				if (UnitUtil.isInvBattleSkill(activeUnitDto, 46)) {
					if (UnitUtil.existKeepPassiveSkill(targetUnitDto, 153)) {
						activeUnitDto.statusKbn = CommonUtil.random.nextInt(4) + 1;
						activeUnitDto.statusTurn = 2;
					} else {
						targetUnitDto.statusKbn = CommonUtil.random.nextInt(4) + 1;
						targetUnitDto.statusTurn = 2;
					}
				}
			}

			// 至高の一矢
			if (UnitUtil.isInvBattleSkill(activeUnitDto, 24)) {
				// Losses of actForce are floored at 0; skill 56 sets it straight to 0.
				targetUnitDto.actForce -= 40;
				if (targetUnitDto.actForce < 0) {
					targetUnitDto.actForce = 0;
				}
			}
			// 常闇の魔掌
			if (UnitUtil.isInvBattleSkill(activeUnitDto, 30)) {
				targetUnitDto.actForce -= 70;
				if (targetUnitDto.actForce < 0) {
					targetUnitDto.actForce = 0;
				}
			}
			// 大輪の構え
			if (UnitUtil.isInvBattleSkill(activeUnitDto, 73)) {
				targetUnitDto.actForce -= 50;
				if (targetUnitDto.actForce < 0) {
					targetUnitDto.actForce = 0;
				}
			}
			// 魂断
			if (UnitUtil.isInvBattleSkill(activeUnitDto, 56)) {
				targetUnitDto.actForce = 0;
			}
			// 爪裂き
			if (UnitUtil.isInvBattleSkill(activeUnitDto, 33)) {
				// Skills 33, 40, 52, 62 and 64 apply a two-turn id 0 debuff only while the target
				// has no id 0 entry, so in one call only the first of them to fire takes effect
				// and later ones see its entry. Skills 54 and 69 cannot have added one here, since
				// they force the miss branch.
				Boolean downFlg = true;
				if (targetUnitDto.keepSupportSkillEffectList == null) {
					targetUnitDto.keepSupportSkillEffectList = new ArrayList<KeepSkillEffectDto>();
				}
		 		for (KeepSkillEffectDto dto : targetUnitDto.keepSupportSkillEffectList) {
					if (dto.id == 0) {
						downFlg = false;
					}
				}
		 		if (downFlg) {
					targetUnitDto.crtUp -= 10;

				 	KeepSkillEffectDto keepSkillEffectDto = new KeepSkillEffectDto();
					keepSkillEffectDto.id = 0;
					keepSkillEffectDto.keepTurnCnt = 2;
					keepSkillEffectDto.crtUp = -10;
					if (targetUnitDto.mUnitDto.aSkillType == 1) {
						targetUnitDto.pAtkUp -= 10;
						keepSkillEffectDto.pAtkUp = -10;
					} else {
						targetUnitDto.mAtkUp -= 10;
						keepSkillEffectDto.mAtkUp = -10;
					}
					targetUnitDto.keepSupportSkillEffectList.add(keepSkillEffectDto);
		 		}
			}
			// 恨み
			if (UnitUtil.isInvBattleSkill(activeUnitDto, 40)) {
				Boolean downFlg = true;
				if (targetUnitDto.keepSupportSkillEffectList == null) {
					targetUnitDto.keepSupportSkillEffectList = new ArrayList<KeepSkillEffectDto>();
				}
		 		for (KeepSkillEffectDto dto : targetUnitDto.keepSupportSkillEffectList) {
					if (dto.id == 0) {
						downFlg = false;
					}
				}
		 		if (downFlg) {
					targetUnitDto.agiUp -= 10;

				 	KeepSkillEffectDto keepSkillEffectDto = new KeepSkillEffectDto();
					keepSkillEffectDto.id = 0;
					keepSkillEffectDto.keepTurnCnt = 2;
					keepSkillEffectDto.agiUp = -10;
					targetUnitDto.keepSupportSkillEffectList.add(keepSkillEffectDto);
		 		}
			}
			// 渇力
			if (UnitUtil.isInvBattleSkill(activeUnitDto, 52)) {
				Boolean downFlg = true;
				if (targetUnitDto.keepSupportSkillEffectList == null) {
					targetUnitDto.keepSupportSkillEffectList = new ArrayList<KeepSkillEffectDto>();
				}
		 		for (KeepSkillEffectDto dto : targetUnitDto.keepSupportSkillEffectList) {
					if (dto.id == 0) {
						downFlg = false;
					}
				}
		 		if (downFlg) {
				 	KeepSkillEffectDto keepSkillEffectDto = new KeepSkillEffectDto();
					keepSkillEffectDto.id = 0;
					keepSkillEffectDto.keepTurnCnt = 2;
					keepSkillEffectDto.pDefUp = -10;
					keepSkillEffectDto.mDefUp = -10;
					keepSkillEffectDto.tecUp = -10;
					keepSkillEffectDto.agiUp = -10;
					if (targetUnitDto.mUnitDto.aSkillType == 1) {
						targetUnitDto.pAtkUp -= 10;
						keepSkillEffectDto.pAtkUp = -10;
					} else {
						targetUnitDto.mAtkUp -= 10;
						keepSkillEffectDto.mAtkUp = -10;
					}
					targetUnitDto.pDefUp -= 10;
					targetUnitDto.mDefUp -= 10;
					targetUnitDto.tecUp -= 10;
					targetUnitDto.agiUp -= 10;
					targetUnitDto.keepSupportSkillEffectList.add(keepSkillEffectDto);
		 		}
			}

		 	// 覇の眼光
			if (UnitUtil.isInvBattleSkill(activeUnitDto, 58)) {
				// Skill 58 buffs the attacker instead: its own first id 0 entry is replaced by a
				// two-turn +20 crtUp entry, and the same +20 is added to crtUp directly.
				if (activeUnitDto.keepSupportSkillEffectList == null) {
					activeUnitDto.keepSupportSkillEffectList = new ArrayList<KeepSkillEffectDto>();
				}
		 		for (int i = 0; i < activeUnitDto.keepSupportSkillEffectList.size(); i++) {
					KeepSkillEffectDto skillEffectDto = activeUnitDto.keepSupportSkillEffectList.get(i);
					if (skillEffectDto.id == 0) {
						activeUnitDto.keepSupportSkillEffectList.remove(i);
						break;
					}
				}
				activeUnitDto.crtUp += 20;

			 	KeepSkillEffectDto keepSkillEffectDto = new KeepSkillEffectDto();
				keepSkillEffectDto.id = 0;
				keepSkillEffectDto.keepTurnCnt = 2;
				keepSkillEffectDto.crtUp = 20;
				activeUnitDto.keepSupportSkillEffectList.add(keepSkillEffectDto);
			}

			// 鈍化
			if (UnitUtil.isInvBattleSkill(activeUnitDto, 62)) {
				Boolean downFlg = true;
				if (targetUnitDto.keepSupportSkillEffectList == null) {
					targetUnitDto.keepSupportSkillEffectList = new ArrayList<KeepSkillEffectDto>();
				}
		 		for (KeepSkillEffectDto dto : targetUnitDto.keepSupportSkillEffectList) {
					if (dto.id == 0) {
						downFlg = false;
					}
				}
		 		if (downFlg) {
					targetUnitDto.pDefUp -= 20;
					targetUnitDto.mDefUp -= 20;

				 	KeepSkillEffectDto keepSkillEffectDto = new KeepSkillEffectDto();
					keepSkillEffectDto.id = 0;
					keepSkillEffectDto.keepTurnCnt = 2;
					keepSkillEffectDto.pDefUp = -20;
					keepSkillEffectDto.mDefUp = -20;
					targetUnitDto.keepSupportSkillEffectList.add(keepSkillEffectDto);
		 		}
			}

			// 面突き
			if (UnitUtil.isInvBattleSkill(activeUnitDto, 64)) {
				Boolean downFlg = true;
				if (targetUnitDto.keepSupportSkillEffectList == null) {
					targetUnitDto.keepSupportSkillEffectList = new ArrayList<KeepSkillEffectDto>();
				}
		 		for (KeepSkillEffectDto dto : targetUnitDto.keepSupportSkillEffectList) {
					if (dto.id == 0) {
						downFlg = false;
					}
				}
		 		if (downFlg) {
					targetUnitDto.hitUp -= 20;
					targetUnitDto.avdUp -= 20;

				 	KeepSkillEffectDto keepSkillEffectDto = new KeepSkillEffectDto();
					keepSkillEffectDto.id = 0;
					keepSkillEffectDto.keepTurnCnt = 2;
					keepSkillEffectDto.hitUp = -20;
					keepSkillEffectDto.avdUp = -20;
					targetUnitDto.keepSupportSkillEffectList.add(keepSkillEffectDto);
		 		}
			}

		}

		// damageDisp keeps the value before the overkill clamp, so popups, tower statistics and
		// mission kbn 4 see the full roll while only the target's remaining hp is drained.
		Global.battleDto.damageDisp = Global.battleDto.damage;

		// オーバーダメージ
		if (targetUnitDto.hp - Global.battleDto.damage <= 0) {
			// Example: hp 20 and damage 35 drains 20; with skills 16 and 17 the recover and
			// reflect drains below are halves of this clamped value, 10 each.
			Global.battleDto.damage = targetUnitDto.hp;
		}
		// 吸命血
		if (UnitUtil.isInvBattleSkill(activeUnitDto, 16)) {
			Global.battleDto.recoverDraw = Global.battleDto.damage / 2;
		}

		// 恵みの雨
		if (UnitUtil.isInvBattleSkill(activeUnitDto, 26)) {
			// Skills 26 and 31 add flat healing even on a miss, but execute heals only while
			// damage drains, so with damage 0 no HP comes back.
			Global.battleDto.recoverDraw += 10;
		}

		// 魔物の呪い系：第二形態
		if (UnitUtil.isInvBattleSkill(activeUnitDto, 31)) {
			Global.battleDto.recoverDraw += 30;
		}

		// カウンター
		if (UnitUtil.isInvBattleSkill(targetUnitDto, 17)) {
			Global.battleDto.reflectDraw = Global.battleDto.damage / 2;
		}

		// HP変動待機時間
		if (Global.battleDto.damage < activeUnitDto.unitMotion.getMinHpBarWaitCnt()) {
			Global.battleDto.hpBarWaitCnt = activeUnitDto.unitMotion.getMinHpBarWaitCnt();
		} else {
			Global.battleDto.hpBarWaitCnt = Global.battleDto.damage;
		}

		// 状態異常1: 自身へのダメージ加算
		if (activeUnitDto.statusKbn == 1) {
			// Attacker status 1 costs it 5 extra HP through the reflect drain and lengthens the
			// phase by the same 5 calls.
			Global.battleDto.reflectDraw += 5;
			Global.battleDto.hpBarWaitCnt += 5;
		}

		// 第二の反抗
		if (UnitUtil.existKeepPassiveSkill(targetUnitDto, 151) && !targetUnitDto.painFlg && Global.battleDto.damage >= targetUnitDto.hp) {
			// Kept passive 151 lets the target survive a lethal hit at 1 hp while painFlg is
			// unset: hp 20 and damage 20 becomes 19. It runs after hpBarWaitCnt and damageDisp
			// were set, so the popup still shows the full roll.
			Global.battleDto.damage = targetUnitDto.hp - 1;
			targetUnitDto.painFlg = true;
		}

		// ダメージアクションカウント計算
		Global.battleDto.atkActionDrawCnt = 20;

		// expFlg is only ever set to true here, for a non-enemy attacker dealing damage; in
		// battleKbn 7 that attacker's damageDisp also feeds maxDamage and totalDamage.
		if (!activeUnitDto.enemyFlg && Global.battleDto.damage > 0) {
			Global.battleDto.expFlg = true;

			// 恐怖の塔
			if (Global.battleInfoDto.stageInfoDto.battleKbn == 7) {
				if (Global.battleInfoDto.stageInfoDto.maxDamage < Global.battleDto.damageDisp) {
					Global.battleInfoDto.stageInfoDto.maxDamage = Global.battleDto.damageDisp;
				}
				Global.battleInfoDto.stageInfoDto.totalDamage += Global.battleDto.damageDisp;
			}
		}

		// In battleKbn 1 every unattained mission of kbn 4 to 7 is read, and its currentValue
		// raised through a new TMissionDto holding only missionId and currentValue: kbn 4 adds an
		// ally attacker's damageDisp, 5 counts enemy hits that dealt 0, 6 counts enemy misses, 7
		// counts ally criticals.
		if (Global.battleInfoDto.stageInfoDto.battleKbn == 1) {
			TMissionDao tMissionDao = new TMissionDao(Global.baseActivity.getApplicationContext());
			List<TMissionDto> tMissionDtoList = tMissionDao.selectList(null, null);
			for (TMissionDto tMissionDto : tMissionDtoList) {
				if (tMissionDto.attainFlg == 0 && (tMissionDto.missionKbn >= 4 && tMissionDto.missionKbn <= 7)) {
					TMissionDto updateMissionDto = new TMissionDto();
					updateMissionDto.missionId = tMissionDto.missionId;
					switch (tMissionDto.missionKbn) {
						case 4:
							if (!activeUnitDto.enemyFlg) {
								updateMissionDto.currentValue = tMissionDto.currentValue + Global.battleDto.damageDisp;
								tMissionDao.update(null, updateMissionDto);
							}
							break;
						case 5:
							if (activeUnitDto.enemyFlg && !Global.battleDto.missFlg && Global.battleDto.damage == 0) {
								updateMissionDto.currentValue = tMissionDto.currentValue + 1;
								tMissionDao.update(null, updateMissionDto);
							}
							break;
						case 6:
							if (activeUnitDto.enemyFlg && Global.battleDto.missFlg) {
								updateMissionDto.currentValue = tMissionDto.currentValue + 1;
								tMissionDao.update(null, updateMissionDto);
							}
							break;
						case 7:
							if (!activeUnitDto.enemyFlg && Global.battleDto.crtFlg) {
								updateMissionDto.currentValue = tMissionDto.currentValue + 1;
								tMissionDao.update(null, updateMissionDto);
							}
							break;
					}
				}
			}
		}

		// battleSkillListener gets the pair last, after every result is in Global.battleDto.
		Global.battleSkillListener.callback(activeUnitDto, targetUnitDto);
	}

	/**
	 * ミッション更新
	 */
	private static void updateMission(UnitDto unitDto) {
		// Counts a kill toward missions only in battleKbn 1 and only for a dead enemy-flagged
		// unit. Unattained missions of kbn 8 count every such kill, and kbns 9 to 14 count kills
		// of attribute 1 to 6, so kbn minus 8 is the attribute.
		if (Global.battleInfoDto.stageInfoDto.battleKbn == 1) {
			if (unitDto.enemyFlg && unitDto.deadFlg) {
				TMissionDao tMissionDao = new TMissionDao(Global.baseActivity.getApplicationContext());
				List<TMissionDto> tMissionDtoList = tMissionDao.selectList(null, null);
				for (TMissionDto tMissionDto : tMissionDtoList) {
					if (tMissionDto.attainFlg == 0 && (tMissionDto.missionKbn >= 8 && tMissionDto.missionKbn <= 14)) {
						TMissionDto updateMissionDto = new TMissionDto();
						updateMissionDto.missionId = tMissionDto.missionId;
						switch (tMissionDto.missionKbn) {
							case 8:
								updateMissionDto.currentValue = tMissionDto.currentValue + 1;
								tMissionDao.update(null, updateMissionDto);
								break;
							case 9:
								if (unitDto.attr == 1) {
									updateMissionDto.currentValue = tMissionDto.currentValue + 1;
									tMissionDao.update(null, updateMissionDto);
								}
								break;
							case 10:
								if (unitDto.attr == 2) {
									updateMissionDto.currentValue = tMissionDto.currentValue + 1;
									tMissionDao.update(null, updateMissionDto);
								}
								break;
							case 11:
								if (unitDto.attr == 3) {
									updateMissionDto.currentValue = tMissionDto.currentValue + 1;
									tMissionDao.update(null, updateMissionDto);
								}
								break;
							case 12:
								if (unitDto.attr == 4) {
									updateMissionDto.currentValue = tMissionDto.currentValue + 1;
									tMissionDao.update(null, updateMissionDto);
								}
								break;
							case 13:
								if (unitDto.attr == 5) {
									updateMissionDto.currentValue = tMissionDto.currentValue + 1;
									tMissionDao.update(null, updateMissionDto);
								}
								break;
							case 14:
								if (unitDto.attr == 6) {
									updateMissionDto.currentValue = tMissionDto.currentValue + 1;
									tMissionDao.update(null, updateMissionDto);
								}
								break;
						}
					}
				}
			}
		}
	}
}
