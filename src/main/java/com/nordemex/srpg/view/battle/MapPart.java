/*
 * Draws the tactical battle map once per frame, takes map touches, and runs the turn cycle, all
 * through static methods that read and write the shared Global.battleInfoDto. setMapSize must run
 * before setMapInfo, because setMapInfo builds each unit's battle sprite size from the unit sizes
 * setMapSize stores; setMapInfo then fills unitList, assigns AI and picks the first acting unit
 * through nextTurn. execute paints, in order, the map texture, the grid, range highlights, units
 * with their gauges, and the support-skill end effect, then runs any pending turn end and tower
 * wave spawn. Touch handlers act in two phases: the press (firstTouchFlg true) only sets a down
 * flag, and the release acts only on a square whose flag was set. turnEnd merely raises a flag;
 * the next execute call runs turnEndRun, which checks for victory or defeat, advances to the next
 * unit and may save a backup.
 */
package com.nordemex.srpg.view.battle;

import android.annotation.SuppressLint;

import com.nordemex.srpg.activity.BattleActivity;
import com.nordemex.srpg.constant.Constant;
import com.nordemex.srpg.dao.MBattleSkillDao;
import com.nordemex.srpg.dao.MPassiveSkillDao;
import com.nordemex.srpg.dao.MUnitDao;
import com.nordemex.srpg.dao.TUnitDao;
import com.nordemex.srpg.dto.AtkPosDto;
import com.nordemex.srpg.dto.BackupDto;
import com.nordemex.srpg.dto.BattleDto;
import com.nordemex.srpg.dto.MovePosDto;
import com.nordemex.srpg.dto.SkillEffectDto;
import com.nordemex.srpg.dto.SkillPosDto;
import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.dto.entity.MBattleSkillDto;
import com.nordemex.srpg.dto.entity.MPassiveSkillDto;
import com.nordemex.srpg.dto.entity.MStageMapDto;
import com.nordemex.srpg.dto.entity.MSupportSkillDto;
import com.nordemex.srpg.dto.entity.MUnitDto;
import com.nordemex.srpg.dto.entity.TUnitDto;
import com.nordemex.srpg.gl.GraphicUtil;
import com.nordemex.srpg.listener.CommonListener;
import com.nordemex.srpg.util.CommonUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.PosUtil;
import com.nordemex.srpg.util.PreferenceUtils;
import com.nordemex.srpg.util.SoundUtil;
import com.nordemex.srpg.util.UnitUtil;
import com.nordemex.srpg.view.ai.AtkPointSecondStrategy;
import com.nordemex.srpg.view.ai.AtkPointStrategy;
import com.nordemex.srpg.view.ai.HpRecovery2Strategy;
import com.nordemex.srpg.view.ai.HpRecoveryStrategy;
import com.nordemex.srpg.view.ai.NormalStrategy;
import com.nordemex.srpg.view.ai.WaitStrategy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stateless holder of static methods; all battle state lives in Global and in the UnitDto objects
 * it holds.
 */
public class MapPart {

	/**
	 * 実行
	 * @param gl
	 */
	public static void execute(GL10 gl) {

		// Draws the whole map as a single quad centred on the map. The texture extent squareWidth
		// * 0.03125 equals squareWidth / 32, so a 16-square-wide map samples half the texture
		// width.
		GraphicUtil.setBasicTexture(gl,
																Global.battleInfoDto.squareSizeX * (Global.battleInfoDto.squareWidth  / 2),
																Global.battleInfoDto.squareSizeY * (Global.battleInfoDto.squareHeight / 2),
																Global.battleInfoDto.squareSizeX * Global.battleInfoDto.squareWidth,
																Global.battleInfoDto.squareSizeY * Global.battleInfoDto.squareHeight,
																0,
																Global.battleInfoDto.texMap,
																0f,
																0f,
																Global.battleInfoDto.squareWidth  * 0.03125f,
																Global.battleInfoDto.squareHeight * 0.03125f,
																1,
																1,
																1,
																1);

		// The grid is drawn after the map texture and before any highlight or unit, so those later
		// draws are painted over it.
		drawLine(gl);

		// This first pass draws range highlights only. Unit sprites come from the second loop
		// below, so no unit's highlight is drawn after another unit's sprite.
		for (UnitDto unitDto : Global.battleInfoDto.unitList) {

			// While the support-skill end effect plays, highlights are drawn for no unit at all;
			// the break leaves the loop at the first unit.
			if (Global.battleInfoDto.supportSkillEffectFlg) {

				break;
			}

			// The acting unit with its boxes shown gets either its skill range or its attack and
			// move ranges. All of them use the same tile texture and differ only in the last four
			// arguments.
			if (unitDto.turnFlg && unitDto.dispAtkMoveBoxFlg) {

				if (unitDto.turnSkillDto != null) {

					// The list is locked while it is walked. Any exception is swallowed, so a
					// failure drops the remaining skill tiles for this frame instead of halting
					// rendering.
					synchronized (unitDto.mSkillPosDtoList) {
						try {

							for (SkillPosDto skillPosDto : unitDto.mSkillPosDtoList) {
								GraphicUtil.setBasicTexture(gl,
										Global.battleInfoDto.squareSizeX * skillPosDto.posX + Global.battleInfoDto.squareSizeX / 2,
										Global.battleInfoDto.squareSizeY * skillPosDto.posY + Global.battleInfoDto.squareSizeY / 2,
										Global.battleInfoDto.squareSizeX,
										Global.battleInfoDto.squareSizeY,
										0,
										Global.battleInfoDto.texMoveRange,
										1,
										1,
										1,
										1,
										0,
										1,
										0.2f,
										0.4f);
							}
						} catch (Exception e) {}
					}

				} else {

					// Attack squares that are also move squares are skipped, so each square gets a
					// single highlight. The move tiles are drawn right after this block.
					synchronized (unitDto.mAtkPosDtoList) {
						for (AtkPosDto atkPosDto : unitDto.mAtkPosDtoList) {

							// Entries flagged deadFlg are never drawn.
							if (atkPosDto.deadFlg == false) {

								boolean hitFlg = false;

								// The move list is locked while the attack list is still held. Any
								// other code taking both locks should take them in this same
								// order.
								synchronized (unitDto.mMovePosDtoList) {
									for (MovePosDto movePosDto : unitDto.mMovePosDtoList) {
										if (movePosDto.posX == atkPosDto.posX
												&& movePosDto.posY == atkPosDto.posY) {

											hitFlg = true;
											break;
										}
									}
								}

								if (hitFlg == false) {

									GraphicUtil.setBasicTexture(gl,
											Global.battleInfoDto.squareSizeX * atkPosDto.posX + Global.battleInfoDto.squareSizeX / 2,
											Global.battleInfoDto.squareSizeY * atkPosDto.posY + Global.battleInfoDto.squareSizeY / 2,
											Global.battleInfoDto.squareSizeX,
											Global.battleInfoDto.squareSizeY,
											0,
											Global.battleInfoDto.texMoveRange,
											1,
											1,
											1,
											1,
											1,
											0.2f,
											0,
											0.4f);
								}
							}
						}
					}

					// Every square the acting unit can reach gets a move tile.
					synchronized (unitDto.mMovePosDtoList) {
						for (MovePosDto movePosDto : unitDto.mMovePosDtoList) {
							GraphicUtil.setBasicTexture(gl,
									Global.battleInfoDto.squareSizeX * movePosDto.posX + Global.battleInfoDto.squareSizeX / 2,
									Global.battleInfoDto.squareSizeY * movePosDto.posY + Global.battleInfoDto.squareSizeY / 2,
									Global.battleInfoDto.squareSizeX,
									Global.battleInfoDto.squareSizeY,
									0,
									Global.battleInfoDto.texMoveRange,
									1,
									1,
									1,
									1,
									0,
									0.2f,
									1,
									0.4f);
						}
					}

					// The acting unit's original square (posX, not tmpPosX) is drawn last, over
					// any move tile at that spot, with its own trailing values (1, 1, 0.3, 0.5).
					GraphicUtil.setBasicTexture(gl,
							Global.battleInfoDto.squareSizeX * unitDto.posX + Global.battleInfoDto.squareSizeX / 2,
							Global.battleInfoDto.squareSizeY * unitDto.posY + Global.battleInfoDto.squareSizeY / 2,
							Global.battleInfoDto.squareSizeX,
							Global.battleInfoDto.squareSizeY,
							0,
							Global.battleInfoDto.texMoveRange,
							1,
							1,
							1,
							1,
							1,
							1,
							0.3f,
							0.5f);
				}

			} else if (unitDto.dispOtherAtkMoveBoxFlg) {

				// Non-acting units whose boxes were opened by a tap in touchUnitDetailPosition get
				// smaller markers: half a square for attack squares and 0.4 of a square for move
				// squares.
				synchronized (unitDto.mAtkPosDtoList) {
					try {

						for (AtkPosDto atkPosDto : unitDto.mAtkPosDtoList) {

							// The unit's own square and entries flagged dead are excluded from the
							// attack markers.
							if (atkPosDto.deadFlg == false
									&& (unitDto.posX != atkPosDto.posX
									|| unitDto.posY != atkPosDto.posY)) {

								boolean hitFlg = false;

								// A square occupied by the acting unit's original position is left
								// unmarked.
								for (UnitDto _unitDto : Global.battleInfoDto.unitList) {

									if (_unitDto.turnFlg
											&& _unitDto.posX == atkPosDto.posX
											&& _unitDto.posY == atkPosDto.posY) {

										hitFlg = true;
										break;
									}
								}

								if (hitFlg == false) {

									// Unlike the acting-unit branch, this scan has no break. The
									// result is the same, and it only costs a full pass over the
									// move list.
									synchronized (unitDto.mMovePosDtoList) {
										for (MovePosDto movePosDto : unitDto.mMovePosDtoList) {
											if (movePosDto.posX == atkPosDto.posX
													&& movePosDto.posY == atkPosDto.posY) {

												hitFlg = true;
											}
										}
									}

									if (hitFlg == false) {

										GraphicUtil.setBasicTexture(gl,
												Global.battleInfoDto.squareSizeX * atkPosDto.posX + Global.battleInfoDto.squareSizeX / 2,
												Global.battleInfoDto.squareSizeY * atkPosDto.posY + Global.battleInfoDto.squareSizeY / 2,
												Global.battleInfoDto.squareSizeX * 0.5f,
												Global.battleInfoDto.squareSizeY * 0.5f,
												0,
												Global.battleInfoDto.texEnemyAtk,
												1,
												1,
												1,
												1,
												1,
												1,
												1,
												1);
									}
								}
							}
						}
					} catch (Exception e) {}
				}

				// Move markers are drawn for every square in the list, including any square
				// already covered by an attack marker check.
				synchronized (unitDto.mMovePosDtoList) {
					try {

						for (MovePosDto movePosDto : unitDto.mMovePosDtoList) {
							GraphicUtil.setBasicTexture(gl,
									Global.battleInfoDto.squareSizeX * movePosDto.posX + Global.battleInfoDto.squareSizeX / 2,
									Global.battleInfoDto.squareSizeY * movePosDto.posY + Global.battleInfoDto.squareSizeY / 2,
									Global.battleInfoDto.squareSizeX * 0.4f,
									Global.battleInfoDto.squareSizeY * 0.4f,
									0,
									Global.battleInfoDto.texEnemyMove,
									1,
									1,
									1,
									1,
									1,
									1,
									1,
									1);
						}
					} catch (Exception e) {}
				}
			}
		}

		// This second pass draws every unit's sprite, gauge and target marker, and advances each
		// unit's motion once per frame.
		for (UnitDto unitDto : Global.battleInfoDto.unitList) {

			// Sprites are centred at 2/3 of the square height rather than half. The frame comes
			// from UnitUtil, taking a 0.5 by 0.1875 slice of the texture. While the unit is
			// previewing a move, its original position is drawn with last argument 0.4 instead of
			// 1.
			if (unitDto.turnFlg) {

				GraphicUtil.setBasicTexture(gl,
						Global.battleInfoDto.squareSizeX * unitDto.posX + Global.battleInfoDto.squareSizeX / 2,
						Global.battleInfoDto.squareSizeY * unitDto.posY + Global.battleInfoDto.squareSizeY / 1.5f,
						Global.battleInfoDto.unitSizeX,
						Global.battleInfoDto.unitSizeY,
						0,
						unitDto.texture,
						UnitUtil.getMoveMotionX(unitDto.enemyFlg),
						UnitUtil.getMoveMotionY(unitDto.unitTurnMove),
						0.5f,
						0.1875f,
						1,
						1,
						1,
						unitDto.tmpMoveFlg ? 0.4f : 1);

				// The preview copy at tmpPosX/tmpPosY is drawn with the full last argument 1.
				if (unitDto.tmpMoveFlg) {

					GraphicUtil.setBasicTexture(gl,
							Global.battleInfoDto.squareSizeX * unitDto.tmpPosX + Global.battleInfoDto.squareSizeX / 2,
							Global.battleInfoDto.squareSizeY * unitDto.tmpPosY + Global.battleInfoDto.squareSizeY / 1.5f,
							Global.battleInfoDto.unitSizeX,
							Global.battleInfoDto.unitSizeY,
							0,
							unitDto.texture,
							UnitUtil.getMoveMotionX(unitDto.enemyFlg),
							UnitUtil.getMoveMotionY(unitDto.unitTurnMove),
							0.5f,
							0.1875f,
							1,
							1,
							1,
							1);
				}
			}

			// Living units that are not acting are drawn once, at their committed position.
			if (unitDto.deadFlg == false && unitDto.turnFlg == false) {

				GraphicUtil.setBasicTexture(gl,
						Global.battleInfoDto.squareSizeX * unitDto.posX + Global.battleInfoDto.squareSizeX / 2,
						Global.battleInfoDto.squareSizeY * unitDto.posY + Global.battleInfoDto.squareSizeY / 1.5f,
						Global.battleInfoDto.unitSizeX,
						Global.battleInfoDto.unitSizeY,
						0,
						unitDto.texture,
						UnitUtil.getMoveMotionX(unitDto.enemyFlg),
						UnitUtil.getMoveMotionY(unitDto.unitTurnMove),
						0.5f,
						0.1875f,
						1,
						1,
						1,
						1);
			}

			// For the acting unit with boxes shown, the gauge follows the previewed square so it
			// moves with the preview sprite. All other living units use their committed square.
			if (unitDto.deadFlg == false) {

				if (unitDto.turnFlg && unitDto.dispAtkMoveBoxFlg) {

					setHpGauge(gl, unitDto, unitDto.tmpPosX, unitDto.tmpPosY);

				} else {

					setHpGauge(gl, unitDto, unitDto.posX, unitDto.posY);
				}
			}

			// Target markers sit on tmpPos. The last argument 50 / animCnt is 50 at animCnt 1, 1
			// at 50 and about 0.505 at 99, so it falls across each 100-frame cycle.
			if ((unitDto.deadFlg == false && Global.battleInfoDto.supportSkillEffectFlg == false
					&& (unitDto.atkTargetFlg || unitDto.skillTargetFlg))) {

				GraphicUtil.setBasicTexture(gl,
						Global.battleInfoDto.squareSizeX * unitDto.tmpPosX + Global.battleInfoDto.squareSizeX / 2,
						Global.battleInfoDto.squareSizeY * unitDto.tmpPosY + Global.battleInfoDto.squareSizeY / 2,
						Global.battleInfoDto.squareSizeX * 0.7f,
						Global.battleInfoDto.squareSizeY * 0.7f,
						0,
						unitDto.atkTargetFlg ? Global.battleInfoDto.texAllyAtk : Global.battleInfoDto.texAllySkill,
						1,
						1,
						1,
						1,
						1,
						1,
						1,
						50f / Global.battleInfoDto.animCnt);
			}

			// Motion advances for every unit in the list, dead ones included.
			unitDto.plusMotion();
		}

		//自軍統率スキルのエンドエフェクト
		if (Global.battleInfoDto.supportSkillEffectFlg) {

			Global.underButtonDispListener.callback(false);

			if (Global.battleInfoDto.skillEffectList != null) {

				// An effect is drawn only for a living unit whose tmpPos matches an effect entry.
				synchronized (Global.battleInfoDto.skillEffectList) {

					for (UnitDto unitDto : Global.battleInfoDto.unitList) {

						if (unitDto.deadFlg == false) {

							for (SkillEffectDto skillEffectDto : Global.battleInfoDto.skillEffectList) {

								if (  unitDto.tmpPosX == skillEffectDto.posX
										&& unitDto.tmpPosY == skillEffectDto.posY) {

									// Type 0 draws a ring of six particles at radius 0.15 around
									// the square centre. The start angle (frame % 4) * 15 cycles
									// through 0, 15, 30 and 45 degrees, and stepping by 60 below
									// 360 gives six angles from each start, for example 45, 105, …
									// 345. The healed amount rises by 0.002 per frame above the
									// ring.
									if (skillEffectDto.type == 0) {

										for (int i = (Global.battleInfoDto.supportSkillEffectFrame % 4) * 15; i < 360; i += 60) {

											GraphicUtil.setBasicTexture(gl,
													Global.battleInfoDto.squareSizeX * skillEffectDto.posX + Global.battleInfoDto.squareSizeX / 2 + (0.15f * ((float) Math.cos((Math.PI / 180) * i))),
													Global.battleInfoDto.squareSizeY * skillEffectDto.posY + Global.battleInfoDto.squareSizeY / 2 + (0.15f * ((float) Math.sin((Math.PI / 180) * i))),
													0.13f * Global.battleInfoDto.adjustX,
													0.13f * Global.battleInfoDto.adjustY,
													0,
													Global.battleInfoDto.texParticle003,
													0,
													0,
													1,
													1,
													0.5f,
													1,
													CommonUtil.random.nextBoolean() ? 0.5f : 1,
													1);
										}

										// The digit count passed in is the length of recHp's
										// decimal text, for example 3 for 120.
										GraphicUtil.drawNumbers(gl,
												Global.battleInfoDto.squareSizeX * skillEffectDto.posX + Global.battleInfoDto.squareSizeX * 0.4f,
												Global.battleInfoDto.squareSizeY * skillEffectDto.posY + Global.battleInfoDto.squareSizeY * 0.4f + (0.002f * Global.battleInfoDto.supportSkillEffectFrame),
												0.12f * Global.battleInfoDto.adjustX,
												0.12f * Global.battleInfoDto.adjustY,
												Global.battleInfoDto.texNumber02,
												skillEffectDto.recHp,
												Integer.toString(skillEffectDto.recHp).length(),
												0,
												1,
												0.5f,
												1);

										// Only the first matching effect entry is drawn for each
										// unit per frame.
										break;

									} else {

										// Other types send six particles outward at radius 0.005 *
										// frame, which reaches 0.195 at frame 39. Each particle is
										// also rotated 45 degrees per frame.
										for (int i = (Global.battleInfoDto.supportSkillEffectFrame % 4) * 15; i < 360; i += 60) {

											GraphicUtil.setBasicTexture(gl,
													Global.battleInfoDto.squareSizeX * skillEffectDto.posX + Global.battleInfoDto.squareSizeX / 2 + (((float) Math.cos((Math.PI / 180) * i)) * 0.005f * Global.battleInfoDto.supportSkillEffectFrame),
													Global.battleInfoDto.squareSizeY * skillEffectDto.posY + Global.battleInfoDto.squareSizeY / 2 + (((float) Math.sin((Math.PI / 180) * i)) * 0.005f * Global.battleInfoDto.supportSkillEffectFrame),
													0.1f * Global.battleInfoDto.adjustX,
													0.1f * Global.battleInfoDto.adjustY,
													45 * Global.battleInfoDto.supportSkillEffectFrame,
													Global.battleInfoDto.texParticle003,
													0,
													0,
													1,
													1,
													1,
													CommonUtil.random.nextBoolean() ? 0.5f : 1,
													0,
													1);
										}

										break;
									}
								}
							}
						}
					}
				}
			}

			// The sound plays only on the first effect frame.
			if (Global.battleInfoDto.supportSkillEffectFrame == 0) {

				SoundUtil.battleSe(5);
			}

			Global.battleInfoDto.supportSkillEffectFrame++;

			// The effect lasts frames 0 through 39. On reaching 40, the flag, the counter and the
			// effect list are reset together.
			if (Global.battleInfoDto.supportSkillEffectFrame >= 40) {

				Global.battleInfoDto.supportSkillEffectFlg   = false;
				Global.battleInfoDto.supportSkillEffectFrame = 0;
				Global.battleInfoDto.skillEffectList = null;

				// For an enemy acting unit, nothing more is done here once the effect ends.
				if (Global.battleInfoDto.activeUnitDto.enemyFlg == false) {

					// If the acting unit died during the skill, the turn ends without the
					// experience dialog.
					if (Global.battleInfoDto.activeUnitDto.deadFlg) {

						turnEnd();

					} else {

						Global.underButtonDispListener.callback(true);

						// moveSize stays 0 if tmpPos is not in the move list. It becomes move + 1
						// when the unit stayed on its original square, and otherwise takes that
						// square's tmpMoveCnt. The experience listener uses it to decide whether
						// to allow another move.
						int moveSize = 0;

						synchronized (Global.battleInfoDto.supportUnitDto.mMovePosDtoList) {
							for (MovePosDto movePosDto : Global.battleInfoDto.supportUnitDto.mMovePosDtoList) {

								if (movePosDto.posX == Global.battleInfoDto.supportUnitDto.tmpPosX
										&& movePosDto.posY == Global.battleInfoDto.supportUnitDto.tmpPosY) {

									if (movePosDto.posX == Global.battleInfoDto.supportUnitDto.posX
											&& movePosDto.posY == Global.battleInfoDto.supportUnitDto.posY) {

										moveSize = Global.battleInfoDto.supportUnitDto.move + 1;

									} else {

										moveSize = movePosDto.tmpMoveCnt;
									}

									break;
								}
							}
						}

						// The experience dialog calls this listener back once it closes, and the
						// listener either ends the turn or grants a re-move.
						CommonListener commonListener = getUnitExpBattleListener(Global.battleInfoDto.supportUnitDto, moveSize);

						Global.unitExpDialogListener.callback(Global.battleInfoDto.supportUnitDto, null, commonListener);
					}
				}
			}
		}

		//行動終了処理
		if (Global.battleInfoDto.turnEndFlg) {

			// turnEnd only sets the flag, so the actual turn change always happens here inside a
			// render frame.
			turnEndRun();
		}

		//タワーの場合
		if (Global.battleInfoDto.stageInfoDto.battleKbn == 7) {

			// Tower battles (battleKbn 7) spawn the next wave once no enemy in enemyUnitDtoList is
			// alive. An empty list also counts as all dead.
			boolean waveNextFlg = true;

			for(UnitDto unitDto: Global.battleInfoDto.enemyUnitDtoList) {

				if (unitDto.deadFlg == false) {

					waveNextFlg = false;
					break;
				}
			}

			if (waveNextFlg) {

				popTowerEnemy(gl);
			}
		}

		// animCnt cycles from 0 to 99. setHpGauge switches icons at 70 and 50, and the target
		// marker alpha is derived from it.
		Global.battleInfoDto.animCnt++;
		if (Global.battleInfoDto.animCnt >= 100) Global.battleInfoDto.animCnt = 0;
	}

	/**
	 * マス目の線を引く
	 * @param gl
	 */
	private static void drawLine(GL10 gl) {

		// Blending is turned on so the grid's last value 0.4 takes effect as transparency.
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

		// Always 21 lines are drawn in each direction, a fixed 20-by-20 grid that does not depend
		// on squareWidth or squareHeight.
		for (int i = 0; i <= 20; i++) {

			GraphicUtil.drawLine(gl,
					0,
					Global.battleInfoDto.squareSizeY * i,
					Global.battleInfoDto.squareSizeX * 20,
					Global.battleInfoDto.squareSizeY * i,
					0,
					0,
					0.1f,
					0.4f);
		}

		for (int i = 0; i <= 20; i++) {

			GraphicUtil.drawLine(gl,
					Global.battleInfoDto.squareSizeX * i,
					0,
					Global.battleInfoDto.squareSizeX * i,
					Global.battleInfoDto.squareSizeY * 20,
					0,
					0,
					0.1f,
					0.4f);
		}

		// Blending is switched off again, so later draws in this frame start with it disabled.
		gl.glDisable(GL10.GL_BLEND);
	}

	/**
	 * 駒のサイズをもとにマップの縦横幅を調整する
	 * @param unitSize
	 */
	public static void setMapSize(float unitSize) {

		// A square is LINE_SIZE plus the chosen unit size, divided by the per-axis adjust factor.
		// This converts one size into screen units that differ on X and Y.
		Global.battleInfoDto.squareSizeX = (Constant.LINE_SIZE + unitSize) / Global.battleInfoDto.adjustX;
		Global.battleInfoDto.squareSizeY = (Constant.LINE_SIZE + unitSize) / Global.battleInfoDto.adjustY;

		// Unit sprites use 1.1 times UNIT_SIZE plus the chosen unit size, scaled by the same
		// adjust factors as the squares.
		Global.battleInfoDto.unitSizeX = (Constant.UNIT_SIZE_X + unitSize) * 1.1f / Global.battleInfoDto.adjustX;
		Global.battleInfoDto.unitSizeY = (Constant.UNIT_SIZE_Y + unitSize) * 1.1f / Global.battleInfoDto.adjustY;
	}

	/**
	 * マップ情報を設定する
	 * @param gl
	 */
	@SuppressLint("UseSparseArrays")
	public static void setMapInfo(GL10 gl) {

		//自軍駒設定
		Global.unitTextureMap = new HashMap<Integer, Integer>();
		// unitSizeX and unitSizeY must already have been set by setMapSize, because the battle
		// sprite size is built from them.
		for (UnitDto unitDto : Global.battleInfoDto.allyUnitDtoList) {

			// The battle sprite is 1.5 times the map sprite, plus 30% per size step. Size 0 gives
			// 1.5x and size 2 gives 1.5 * 1.6 = 2.4x.
			unitDto.battleUnitSizeX = Global.battleInfoDto.unitSizeX * 1.5f * (0.3f * unitDto.mUnitDto.size + 1);
			unitDto.battleUnitSizeY = Global.battleInfoDto.unitSizeY * 1.5f * (0.3f * unitDto.mUnitDto.size + 1);

			//テクスチャが読み込まれていなければ読み込む
			if (Global.drawableMap.containsKey("motion_" + String.format("%03d", unitDto.mUnitDto.unitId))
					&& Global.unitTextureMap.containsKey(unitDto.mUnitDto.unitId) == false) {

				// Each unitId is loaded at most once per side. Allies and enemies have separate
				// maps, and the enemy load passes an extra true flag, so an id present on both
				// sides is loaded twice.
				Global.unitTextureMap.put(unitDto.mUnitDto.unitId, GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), Global.drawableMap.get("motion_" + String.format("%03d", unitDto.mUnitDto.unitId))));
			}

			unitDto.texture = Global.unitTextureMap.get(unitDto.mUnitDto.unitId);

			unitDto.init();

			// Unit numbers are handed out in sequence: allies first, then enemies, then tower
			// units in addTowerEnemy.
			Global.battleInfoDto.maxUnitNumber++;
			// Each unit gets the counter value right after the increment, so the first unit
			// numbered in a battle receives maxUnitNumber + 1 relative to the counter's starting
			// value.
			unitDto.unitNumber = Global.battleInfoDto.maxUnitNumber;
		}

		//敵駒設定
		Global.enemyUnitTextureMap = new HashMap<Integer, Integer>();
		for (UnitDto unitDto : Global.battleInfoDto.enemyUnitDtoList) {

			unitDto.battleUnitSizeX = Global.battleInfoDto.unitSizeX * 1.5f * (0.3f * unitDto.mUnitDto.size + 1);
			unitDto.battleUnitSizeY = Global.battleInfoDto.unitSizeY * 1.5f * (0.3f * unitDto.mUnitDto.size + 1);

			//テクスチャが読み込まれていなければ読み込む
			if (Global.drawableMap.containsKey("motion_" + String.format("%03d", unitDto.mUnitDto.unitId))
					&& Global.enemyUnitTextureMap.containsKey(unitDto.mUnitDto.unitId) == false) {

				Global.enemyUnitTextureMap.put(unitDto.mUnitDto.unitId, GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), Global.drawableMap.get("motion_" + String.format("%03d", unitDto.mUnitDto.unitId)), true));
			}

			unitDto.init();
			unitDto.texture = Global.enemyUnitTextureMap.get(unitDto.mUnitDto.unitId);

			Global.battleInfoDto.maxUnitNumber++;
			unitDto.unitNumber = Global.battleInfoDto.maxUnitNumber;
		}

		// Allies are added before enemies. This order is the drawing order and also breaks ties in
		// nextTurn's stable sort.
		Global.battleInfoDto.unitList = Collections.synchronizedList(new ArrayList<UnitDto>());
		Global.battleInfoDto.unitList.addAll(Global.battleInfoDto.allyUnitDtoList);
		Global.battleInfoDto.unitList.addAll(Global.battleInfoDto.enemyUnitDtoList);

		// For battleKbn 2, 4 and 6, this method assigns no AI, does not resume, picks no first
		// turn and never sets stageStartReadyFlg.
		if (Global.battleInfoDto.stageInfoDto.battleKbn != 2
				&& Global.battleInfoDto.stageInfoDto.battleKbn != 4
				&& Global.battleInfoDto.stageInfoDto.battleKbn != 6) {

			//AI設定
			for (UnitDto unitDto : Global.battleInfoDto.unitList) {

				setAiStrategy(unitDto);
			}

			//再開できる状態であれば再開処理
			if (Global.battleInfoDto.stageInfoDto.battleKbn == 1
					|| Global.battleInfoDto.stageInfoDto.battleKbn == 7
					|| Global.battleInfoDto.stageInfoDto.battleKbn == 8) {

				if (Global.battleInfoDto.backupReturnFlg) {

					// The flag is cleared first, so a later setMapInfo call starts a fresh turn
					// instead of resuming again.
					Global.battleInfoDto.backupReturnFlg = false;

					for (UnitDto unitDto : Global.battleInfoDto.allyUnitDtoList) {

						if (unitDto.turnFlg) {

							UnitUtil.setMovePosition(unitDto);
							UnitUtil.setAtkPosition(unitDto);
							UnitUtil.setTarget(unitDto);

							setCenterCameraPosition(unitDto);

							Global.battleInfoDto.activeUnitDto = unitDto;

							Global.dispChangeListener.callback("1");
							Global.dispSkillButtonListener.callback();

						}
					}

					Global.battleInfoDto.stageStartReadyFlg = true;

					return;
				}
			}

			//タワーの場合
			if (Global.battleInfoDto.stageInfoDto.battleKbn == 7) {

				// The first tower wave is placed before nextTurn, so the spawned enemies take part
				// in the first turn-order draw.
				addTowerEnemy(gl);
			}

			nextTurn();
			UnitUtil.keepSkillEdit(false);

			Global.battleInfoDto.stageStartReadyFlg = true;
		}
	}

	/**
	 * Hpゲージなどの設定
	 * @param gl
	 * @param unitDto
	 * @param posX
	 * @param posY
	 */
	private static void setHpGauge(GL10 gl, UnitDto unitDto, float posX, float posY) {

		if (Global.battleInfoDto.animCnt < 70) {
			GraphicUtil.setBasicTexture(gl,
					Global.battleInfoDto.squareSizeX * posX + 0.025f,
					Global.battleInfoDto.squareSizeY * posY + 0.020f,
					0.07f,
					0.07f,
					0,
					Global.battleInfoDto.texBattleParts02,
					0.125f * (unitDto.attr - 1),
					0,
					0.125f,
					0.125f,
					1,
					1,
					1,
					1);

		} else {
			GraphicUtil.setBasicTexture(gl,
					Global.battleInfoDto.squareSizeX * posX + 0.025f,
					Global.battleInfoDto.squareSizeY * posY + 0.020f,
					0.07f,
					0.07f,
					0,
					Global.battleInfoDto.texBattleParts02,
					0.125f * (unitDto.mUnitDto.aSkillType + 5),
					0,
					0.125f,
					0.125f,
					1,
					1,
					1,
					1);
		}

		//敵の場合、有利不利を表示する
		if (unitDto.enemyFlg && Global.battleInfoDto.activeUnitDto.enemyFlg == false) {

			int attrMatchKbn = UnitUtil.getAttrMatch(Global.battleInfoDto.activeUnitDto.attr, unitDto.attr);

			if (attrMatchKbn >= 3) {

				GraphicUtil.setBasicTexture(gl,
						Global.battleInfoDto.squareSizeX * posX + 0.025f,
						Global.battleInfoDto.squareSizeY * posY + 0.080f,
						0.07f,
						0.07f,
						0,
						Global.battleInfoDto.texNumber02,
						0f,
						0.75f,
						0.25f,
						0.25f,
						0,
						1,
						0.5f,
						1);

			} else if (attrMatchKbn <= 1) {

				GraphicUtil.setBasicTexture(gl,
						Global.battleInfoDto.squareSizeX * posX + 0.025f,
						Global.battleInfoDto.squareSizeY * posY + 0.080f,
						0.07f,
						0.07f,
						0,
						Global.battleInfoDto.texNumber02,
						0.25f,
						0.75f,
						0.25f,
						0.25f,
						1,
						0.5f,
						0,
						1);
			}
		}

		//ステータス変化異常などアイコンの表示
		if (unitDto.mDeployDto != null && unitDto.mDeployDto.bossFlg == 1) {

			if (Global.battleInfoDto.animCnt < 50) {
				GraphicUtil.setBasicTexture(gl,
						Global.battleInfoDto.squareSizeX * posX + 0.025f,
						Global.battleInfoDto.squareSizeY * posY + Global.battleInfoDto.squareSizeY * 0.8f,
						0.07f,
						0.07f,
						0,
						Global.battleInfoDto.texNumber02,
						0.75f,
						0.75f,
						0.25f,
						0.25f,
						1,
						1,
						1,
						1);

			} else if (unitDto.statusKbn > 0) {

				GraphicUtil.setBasicTexture(gl,
						Global.battleInfoDto.squareSizeX * posX + 0.025f,
						Global.battleInfoDto.squareSizeY * posY + Global.battleInfoDto.squareSizeY * 0.8f,
						0.07f,
						0.07f,
						0,
						Global.battleInfoDto.texBattleParts02,
						0.125f * (unitDto.statusKbn - 1),
						0.125f,
						0.125f,
						0.125f,
						1,
						1,
						1,
						1);
			}

		} else if (unitDto.statusKbn > 0) {

			GraphicUtil.setBasicTexture(gl,
					Global.battleInfoDto.squareSizeX * posX + 0.025f,
					Global.battleInfoDto.squareSizeY * posY + Global.battleInfoDto.squareSizeY * 0.8f,
					0.07f,
					0.07f,
					0,
					Global.battleInfoDto.texBattleParts02,
					0.125f * (unitDto.statusKbn - 1),
					0.125f,
					0.125f,
					0.125f,
					1,
					1,
					1,
					1);
		}

		GraphicUtil.drawNumbers(gl,
				Global.battleInfoDto.squareSizeX * posX + Global.battleInfoDto.squareSizeX * 0.8f,
				Global.battleInfoDto.squareSizeY * posY + Global.battleInfoDto.squareSizeY * 0.8f,
				0.07f,
				0.07f,
				Global.battleInfoDto.texNumber02,
				unitDto.turnSort,
				Integer.toString(unitDto.turnSort).length(),
				1,
				1,
				1,
				1);

		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

		GraphicUtil.drawRectangle(gl,
				Global.battleInfoDto.squareSizeX * posX + Global.battleInfoDto.squareSizeX / 1.6f,
				Global.battleInfoDto.squareSizeY * posY + 0.010f,
				0.138f,
				0.028f,
				0,
				0,
				0,
				0.6f);

		//ゲージの表示
		if (unitDto.enemyFlg) {

			GraphicUtil.drawRectangle(gl,
					Global.battleInfoDto.squareSizeX * posX - 0.13f * (1 - unitDto.hpPer()) / 2 + (Global.battleInfoDto.squareSizeX / 1.6f),
					Global.battleInfoDto.squareSizeY * posY + 0.010f + 0.005f,
					0.13f * unitDto.hpPer(),
					0.010f,
					1,
					0.4f,
					0.2f,
					1);

			GraphicUtil.drawRectangle(gl,
					Global.battleInfoDto.squareSizeX * posX - 0.13f * (1 - unitDto.hpPer()) / 2 + (Global.battleInfoDto.squareSizeX / 1.6f),
					Global.battleInfoDto.squareSizeY * posY + 0.010f - 0.005f,
					0.13f * unitDto.hpPer(),
					0.010f,
					0.7f,
					0.2f,
					0.1f,
					1);

		} else {

			GraphicUtil.drawRectangle(gl,
					Global.battleInfoDto.squareSizeX * posX - 0.13f * (1 - unitDto.hpPer()) / 2 + (Global.battleInfoDto.squareSizeX / 1.6f),
					Global.battleInfoDto.squareSizeY * posY + 0.010f + 0.005f,
					0.13f * unitDto.hpPer(),
					0.010f,
					0.2f,
					0.4f,
					1,
					1);

			GraphicUtil.drawRectangle(gl,
					Global.battleInfoDto.squareSizeX * posX - 0.13f * (1 - unitDto.hpPer()) / 2 + (Global.battleInfoDto.squareSizeX / 1.6f),
					Global.battleInfoDto.squareSizeY * posY + 0.010f - 0.005f,
					0.13f * unitDto.hpPer(),
					0.010f,
					0.1f,
					0.2f,
					0.7f,
					1);
		}

		gl.glDisable(GL10.GL_BLEND);
	}

	/**
	 * 次のターンを設定
	 */
	private static void nextTurn() {

		// turn and clearTurn go up once per acting unit, not once per round. The 100-turn limit
		// and waitTurn reinforcements therefore count unit actions.
		Global.battleInfoDto.stageInfoDto.turn++;
		Global.battleInfoDto.stageInfoDto.clearTurn++;

		List<UnitDto> unitDtoList = new ArrayList<UnitDto>();

		for (UnitDto unitDto : Global.battleInfoDto.unitList) {

			// Units already holding 200 or more action force from earlier turns are candidates
			// without ticking.
			if (unitDto.deadFlg == false && unitDto.actForce >= 200) {

				unitDtoList.add(unitDto);
			}
		}

		// Each pass gives every living unit with hp above 0 two points, until at least one reaches
		// 200. A unit with hp 0 or less is marked dead and reset to 0. For example, a unit at 150
		// needs 25 passes.
		while (unitDtoList.isEmpty()) {

			for (UnitDto unitDto : Global.battleInfoDto.unitList) {

				if (unitDto.deadFlg == false && unitDto.hp > 0) {

					unitDto.actForce += 2;

					if (unitDto.actForce >= 200) {

						unitDtoList.add(unitDto);
					}

				} else {

					unitDto.actForce = 0;
					unitDto.deadFlg  = true;
				}
			}
		}

		//行動力が高い順に並べて、行動順を決める
		Collections.sort(unitDtoList, new Comparator<UnitDto>() {
			@Override
			public int compare(UnitDto c1, UnitDto c2) {
				return c2.actForce - c1.actForce;
			}
		});

		UnitDto unitDto = unitDtoList.get(0);

		setActiveTurn(unitDto);

		// The acting unit restarts at agi + agiUp + passive value 12, capped at 150. With agi 40
		// and agiUp 10, it restarts at 50 and needs 75 passes to reach 200 again.
		unitDto.actForce = unitDto.agi + unitDto.agiUp + UnitUtil.getPassivePoint(12, unitDto);

		if (unitDto.actForce > 150) {

			unitDto.actForce = 150;
		}

		// Clearing this flag re-enables action input for the unit just chosen.
		Global.battleInfoDto.actionTurnEndFlg = false;
	}

	/**
	 * マップ選択
	 * @param firstTouchFlg
	 * @param x
	 * @param y
	 */
	public synchronized static void touchPosition(boolean firstTouchFlg, float x, float y) {

		//敵ターンは何もできないように制御
		boolean enemyTurnFlg = false;

		// Input is ignored while any enemy holds the turn or the active unit is an enemy.
		for (UnitDto unitDto : Global.battleInfoDto.unitList) {

			if (unitDto.enemyFlg && unitDto.turnFlg) {

				enemyTurnFlg = true;
				break;
			}
		}

		if (enemyTurnFlg || Global.battleInfoDto.activeUnitDto.enemyFlg) {

			return;
		}

		boolean unitTouchFlg = false;

		//ユニットがいるかどうか調べる
		for (UnitDto unitDto : Global.battleInfoDto.unitList) {

			// The hit test compares the touch point, shifted by the camera, with the square centre
			// squareSize * (pos + 1) - squareSize / 2, which equals squareSize * pos + squareSize
			// / 2. The single & evaluates both sides, with the same result as &&.
			if (PosUtil.rectCollision(0.001f,
					Global.battleInfoDto.squareSizeX / 2,
					0.001f,
					Global.battleInfoDto.squareSizeY / 2,
					Global.battleInfoDto.cameraX + x,
					Global.battleInfoDto.squareSizeX * (unitDto.tmpPosX + 1) - Global.battleInfoDto.squareSizeX / 2,
					Global.battleInfoDto.cameraY + y,
					Global.battleInfoDto.squareSizeY * (unitDto.tmpPosY + 1) - Global.battleInfoDto.squareSizeY / 2)
					& unitDto.deadFlg == false) {

				//攻撃ターゲット選択
				if (unitDto.atkTargetFlg) {

					touchAtkTargetPosition(firstTouchFlg, x, y);

				//スキルターゲット選択
				} else if (unitDto.skillTargetFlg) {

					touchSkillTargetPosition(firstTouchFlg, x, y);

				//ユニット詳細を表示
				} else {

					touchUnitDetailPosition(firstTouchFlg, x, y);
				}

				unitTouchFlg = true;

				break;

			} else if (PosUtil.rectCollision(0.001f,
					Global.battleInfoDto.squareSizeX / 2,
					0.001f,
					Global.battleInfoDto.squareSizeY / 2,
					Global.battleInfoDto.cameraX + x,
					Global.battleInfoDto.squareSizeX * (unitDto.posX + 1) - Global.battleInfoDto.squareSizeX / 2,
					Global.battleInfoDto.cameraY + y,
					Global.battleInfoDto.squareSizeY * (unitDto.posY + 1) - Global.battleInfoDto.squareSizeY / 2)
					&& unitDto.turnFlg) {

				clearMove(false);
				UnitUtil.keepSkillEdit(false);

				Global.footerChangeListener.callback("3", unitDto);

				break;
			}
		}

		// A touch that hits no unit tries move selection and area-skill selection in turn. A
		// release that follows a press on an empty square also closes the other units' range
		// boxes.
		if (unitTouchFlg == false) {

			if (firstTouchFlg) {

				Global.battleInfoDto.touchDownNoUnitBoxFlg = true;
			}

			touchMovePosition(firstTouchFlg, x, y);

			//支援系スキル選択
			touchSkillTargetPosition(firstTouchFlg, x, y);

			//ボックスが表示されている場合は、非表示にする
			if (firstTouchFlg == false && Global.battleInfoDto.touchDownNoUnitBoxFlg) {

					UnitUtil.clearDispOtherAtkMoveBoxFlg();
					Global.battleInfoDto.touchDownNoUnitBoxFlg = false;
			}
		}
	}

	/**
	 * 移動ポジションの選択
	 * @param firstTouchFlg
	 * @param x
	 * @param y
	 */
	public static void touchMovePosition(boolean firstTouchFlg, float x, float y) {

		// While a support skill is chosen, taps cannot move the unit.
		for (UnitDto unitDto : Global.battleInfoDto.unitList) {

			if (unitDto.turnFlg && unitDto.turnSkillDto != null) {

				return;
			}
		}

		boolean hitFlg = false;

		for (UnitDto unitDto : Global.battleInfoDto.unitList) {

			if (unitDto.turnFlg) {

				synchronized (unitDto.mMovePosDtoList) {
					for (MovePosDto movePosDto : unitDto.mMovePosDtoList) {

						// On release, only the tile marked on press is tested, so the finger must
						// be lifted on the same square it went down on.
						if (firstTouchFlg || movePosDto.downFlg) {

							if (PosUtil.rectCollision(0.001f,
									Global.battleInfoDto.squareSizeX / 2,
									0.001f,
									Global.battleInfoDto.squareSizeY / 2,
									Global.battleInfoDto.cameraX + x,
									Global.battleInfoDto.squareSizeX * (movePosDto.posX + 1) - Global.battleInfoDto.squareSizeX / 2,
									Global.battleInfoDto.cameraY + y,
									Global.battleInfoDto.squareSizeY * (movePosDto.posY + 1) - Global.battleInfoDto.squareSizeY / 2)) {

								//ユニット移動
								if (firstTouchFlg == false) {

									// A second tap on the square already previewed opens the boxes
									// there. A tap on any other square moves the preview to it.
									if (unitDto.tmpMoveFlg
											&& unitDto.tmpPosX == movePosDto.posX
											&& unitDto.tmpPosY == movePosDto.posY) {

										unitDto.dispAtkMoveBoxFlg = true;

									} else {

										unitDto.tmpPosX = movePosDto.posX;
										unitDto.tmpPosY = movePosDto.posY;
										unitDto.tmpMoveFlg = true;
									}

									// Targets are recomputed from the new previewed square before
									// the footer and map info are refreshed.
									UnitUtil.setTarget(unitDto);
									UnitUtil.execKeepSkill(false);

									Global.footerChangeListener.callback("3", unitDto);

									// The terrain info of the chosen square is shown, from the
									// first stage-map entry with matching coordinates.
									for (MStageMapDto mStageMapDto : Global.battleInfoDto.stageInfoDto.mStageMapDtoList) {
										if (mStageMapDto.posX == movePosDto.posX
												&& mStageMapDto.posY == movePosDto.posY) {

											Global.dispMapInfoListener.callback(mStageMapDto);
											break;
										}
									}

									SoundUtil.button();

								} else {

									movePosDto.downFlg = true;
								}

								hitFlg = true;

								break;
							}
						}
					}
				}

				if (hitFlg) {

					break;
				}
			}
		}

		// Every release clears all move down flags, whether or not a tile was hit.
		if (firstTouchFlg == false) {

			UnitUtil.clearMovePostionDown();
		}
	}

	/**
	 * 攻撃ターゲットの選択
	 * @param firstTouchFlg
	 * @param x
	 * @param y
	 */
	public static void touchAtkTargetPosition(boolean firstTouchFlg, float x, float y) {

		for (UnitDto unitDto : Global.battleInfoDto.unitList) {

			// In skill mode, attack taps are cancelled and their down flags cleared.
			if (unitDto.turnFlg && unitDto.turnSkillDto != null) {

				UnitUtil.clearAtkTargetPostionDown();
				return;
			}
		}

		boolean hitFlg = false;

		for (UnitDto unitDto : Global.battleInfoDto.unitList) {

			if (unitDto.atkTargetFlg) {

				if (PosUtil.rectCollision(0.001f,
						Global.battleInfoDto.squareSizeX / 2,
						0.001f,
						Global.battleInfoDto.squareSizeY / 2,
						Global.battleInfoDto.cameraX + x,
						Global.battleInfoDto.squareSizeX * (unitDto.tmpPosX + 1) - Global.battleInfoDto.squareSizeX / 2,
						Global.battleInfoDto.cameraY + y,
						Global.battleInfoDto.squareSizeY * (unitDto.tmpPosY + 1) - Global.battleInfoDto.squareSizeY / 2)
						& unitDto.deadFlg == false) {

					//攻撃処理
					if (firstTouchFlg) {

						unitDto.atkTargetTouchDownFlg = true;

					} else if (unitDto.atkTargetTouchDownFlg) {

						Global.battleInfoDto.actionTurnEndFlg = true;
						Global.battleDialogListener.callback(Global.battleInfoDto.activeUnitDto, unitDto);
						SoundUtil.button();
					}

					hitFlg = true;

					break;
				}
			}

			if (hitFlg) {

				break;
			}
		}

		if (firstTouchFlg == false) {

			// Down flags are cleared on every release, so a press followed by a release elsewhere
			// does nothing.
			UnitUtil.clearAtkTargetPostionDown();
		}
	}

	/**
	 * ユニット詳細ダイアログ表示処理
	 * @param firstTouchFlg
	 * @param x
	 * @param y
	 */
	public static void touchUnitDetailPosition(boolean firstTouchFlg, float x, float y) {

		boolean hitFlg = false;

		for (UnitDto unitDto : Global.battleInfoDto.unitList) {

			if (PosUtil.rectCollision(0.001f,
					Global.battleInfoDto.squareSizeX / 2,
					0.001f,
					Global.battleInfoDto.squareSizeY / 2,
					Global.battleInfoDto.cameraX + x,
					Global.battleInfoDto.squareSizeX * (unitDto.tmpPosX + 1) - Global.battleInfoDto.squareSizeX / 2,
					Global.battleInfoDto.cameraY + y,
					Global.battleInfoDto.squareSizeY * (unitDto.tmpPosY + 1) - Global.battleInfoDto.squareSizeY / 2)
					& unitDto.deadFlg == false) {

				//詳細表示処理
				if (firstTouchFlg) {

					unitDto.unitTouchDownFlg = true;

				} else if (unitDto.unitTouchDownFlg) {

					// Footer "2" is shown for the tapped unit on every release.
					Global.footerChangeListener.callback("2", unitDto);

					// The detail dialog opens only on a second tap, when this unit's boxes are
					// already shown. A first tap just shows its ranges.
					if (unitDto.dispOtherAtkMoveBoxFlg) {

						Global.unitDetailDialogListener.callback(unitDto);
					}

					// Other units' boxes are closed before this unit's flag is set, so only one
					// unit shows boxes at a time.
					UnitUtil.clearDispOtherAtkMoveBoxFlg();

					unitDto.dispOtherAtkMoveBoxFlg = true;

					// Ranges are computed only when the move list is empty, and then reused on
					// later taps.
					if (unitDto.mMovePosDtoList.size() == 0) {

						UnitUtil.setMovePosition(unitDto);
						UnitUtil.setAtkPosition(unitDto);
					}
				}

				hitFlg = true;

				break;
			}

			if (hitFlg) {

				break;
			}
		}

		if (firstTouchFlg == false) {

			// All unit down flags are cleared after every release.
			UnitUtil.clearUnitPostionDown();
		}
	}

	/**
	 * スキルターゲットの選択
	 * @param firstTouchFlg
	 * @param x
	 * @param y
	 */
	public static void touchSkillTargetPosition(boolean firstTouchFlg, float x, float y) {

		// Skill taps are ignored while the previous skill's end effect is playing.
		if (Global.battleInfoDto.supportSkillEffectFlg) {

			return;
		}

		UnitDto myUnitDto = null;

		//自軍ユニットが選択されている場合のみ有効化
		for (UnitDto unitDto : Global.battleInfoDto.unitList) {

			// If the unit holding the turn has no skill chosen, skill taps are cancelled.
			// Otherwise the caster is the last unit found holding both the turn and a skill.
			if (unitDto.turnFlg && unitDto.turnSkillDto == null) {

				UnitUtil.clearSkillTargetPostionDown();
				return;

			} else if (unitDto.turnFlg && unitDto.turnSkillDto != null) {

				myUnitDto = unitDto;
			}
		}

		if (myUnitDto != null) {

			boolean hitFlg = false;

			//範囲スキルの場合
			if (   myUnitDto.turnSkillDto.supportSkillId == 6
					|| myUnitDto.turnSkillDto.supportSkillId == 7
					|| myUnitDto.turnSkillDto.supportSkillId == 21
					|| myUnitDto.turnSkillDto.supportSkillId == 22
					|| myUnitDto.turnSkillDto.supportSkillId == 23
					|| myUnitDto.turnSkillDto.supportSkillId == 24
					|| myUnitDto.turnSkillDto.supportSkillId == 25
					|| myUnitDto.turnSkillDto.supportSkillId == 26) {

				synchronized (myUnitDto.mSkillPosDtoList) {
					for (SkillPosDto _skillPosDto : myUnitDto.mSkillPosDtoList) {

						if (firstTouchFlg) {//選択状態へ変更

							// The press needs no position check: it succeeds whenever the skill
							// range has at least one square. With an empty range, hitFlg stays
							// false.
							myUnitDto.skillTargetTouchDownFlg = true;
							hitFlg = true;

						} else {//攻撃決行

							// The release is not gated on skillTargetTouchDownFlg in this branch;
							// only the position inside the range is checked.
							if (PosUtil.rectCollision(0.001f,
									Global.battleInfoDto.squareSizeX / 2,
									0.001f,
									Global.battleInfoDto.squareSizeY / 2,
									Global.battleInfoDto.cameraX + x,
									Global.battleInfoDto.squareSizeX * (_skillPosDto.posX + 1) - Global.battleInfoDto.squareSizeX / 2,
									Global.battleInfoDto.cameraY + y,
									Global.battleInfoDto.squareSizeY * (_skillPosDto.posY + 1) - Global.battleInfoDto.squareSizeY / 2)) {

								// A new empty effect list is created before the skill runs.
								// execute reads this list while drawing the end effect.
								Global.battleInfoDto.skillEffectList = new ArrayList<SkillEffectDto>();
								UnitUtil.execSupportSkill(myUnitDto, myUnitDto.turnSkillDto, null);
								UnitUtil.minusSupportUseCnt(myUnitDto, myUnitDto.turnSkillDto);
								SoundUtil.battleSe(9);

								Global.battleInfoDto.actionTurnEndFlg = true;

								hitFlg = true;

								break;
							}
						}
					}
				}

			} else {

				// Single-target skills fire on a living unit flagged as a skill target. The
				// release must land on a unit that was marked on press.
				Iterator<UnitDto> ite = Global.battleInfoDto.unitList.iterator();
				while (ite.hasNext()) {

					UnitDto unitDto = ite.next();

					//スキルターゲット
					if (unitDto.skillTargetFlg && unitDto.deadFlg == false) {

						if (PosUtil.rectCollision(0.001f,
								Global.battleInfoDto.squareSizeX / 2,
								0.001f,
								Global.battleInfoDto.squareSizeY / 2,
								Global.battleInfoDto.cameraX + x,
								Global.battleInfoDto.squareSizeX * (unitDto.tmpPosX + 1) - Global.battleInfoDto.squareSizeX / 2,
								Global.battleInfoDto.cameraY + y,
								Global.battleInfoDto.squareSizeY * (unitDto.tmpPosY + 1) - Global.battleInfoDto.squareSizeY / 2)
								& unitDto.deadFlg == false) {

							if (firstTouchFlg) {//選択状態へ変更

								unitDto.skillTargetTouchDownFlg = true;
								hitFlg = true;

							} else if (unitDto.skillTargetTouchDownFlg) {//攻撃決行

								Global.battleInfoDto.skillEffectList = new ArrayList<SkillEffectDto>();

								UnitUtil.execSupportSkill(myUnitDto, myUnitDto.turnSkillDto, unitDto);
								UnitUtil.minusSupportUseCnt(myUnitDto, myUnitDto.turnSkillDto);
								SoundUtil.battleSe(9);

								Global.battleInfoDto.actionTurnEndFlg = true;

								hitFlg = true;
							}

							// The search stops at the first skill target under the finger, whether
							// or not anything fired.
							break;
						}
					}

					if (hitFlg) {

						break;
					}
				}
			}

			if (firstTouchFlg == false) {

				UnitUtil.clearSkillTargetPostionDown();
			}

			// Only a release that fired the skill starts the 40-frame end effect. supportUnitDto
			// is kept so execute can run the experience step for the caster afterwards.
			if (firstTouchFlg == false && hitFlg) {

				Global.battleInfoDto.supportSkillEffectFlg = true;
				Global.battleInfoDto.supportUnitDto = myUnitDto;

				return;
			}
		}
	}

	/**
	 * ターンを進めたりした時の移動状態解除
	 */
	public static void clearMove(boolean moveDefaultFlg) {

		// Every unit, not just the acting one, loses its preview, chosen skill and skill-target
		// marks.
		for (UnitDto unitDto : Global.battleInfoDto.unitList) {

			unitDto.turnSkillDto = null;
			unitDto.skillTargetFlg = false;
			unitDto.tmpSkillTargetFlg = false;
			unitDto.tmpMoveFlg = false;
			unitDto.tmpPosX = unitDto.posX;
			unitDto.tmpPosY = unitDto.posY;

			// Passing true resets move to baseMove. This undoes the reduction the experience
			// listener applies when it grants a re-move.
			if (moveDefaultFlg) {

				unitDto.move = unitDto.baseMove;
			}

			// Only the acting unit with computed ranges has its targets recomputed from the
			// restored square and its move down flags cleared.
			if (unitDto.turnFlg && unitDto.mMovePosDtoList.size() > 0) {

				//攻撃ポジションを戻す
				UnitUtil.setTarget(unitDto);

				//移動ポジションダウンは解除
				synchronized (unitDto.mMovePosDtoList) {
					for (MovePosDto movePosDto : unitDto.mMovePosDtoList) {

						movePosDto.downFlg = false;
					}
				}
			}
		}
	}

	/**
	 * スキルが選択された場合の処理
	 * @param mSupportSkillDto
	 */
	public static void setSkillDisp(MSupportSkillDto mSupportSkillDto) {

		// Attack targets are cleared first, so attack and skill markers never show together.
		UnitUtil.resetAtkTarget();

		for (UnitDto unitDto : Global.battleInfoDto.unitList) {

			if (unitDto.turnFlg) {

				// The first unit holding the turn gets the skill, and its range is built from that
				// skill.
				unitDto.turnSkillDto = mSupportSkillDto;

				UnitUtil.setSkillPosition(unitDto, unitDto.turnSkillDto, false);

				break;
			}
		}
	}

	/**
	 * 行動終了時に実行される処理
	 */
	public static void turnEnd() {

		// The turn change itself happens in turnEndRun, which the next execute frame runs.
		Global.battleInfoDto.turnEndFlg = true;
	}

	/**
	 * 行動終了
	 */
	public static void turnEndRun() {

		// The flag is cleared first so turnEndRun runs once per turnEnd call.
		Global.battleInfoDto.turnEndFlg = false;

		if (Global.battleInfoDto.activeUnitDto != null) {

			UnitUtil.keepSkillEdit(true);

			//現在のステータスを保持したまま終了
			Global.battleInfoDto.activeUnitDto.tmpMoveFlg = false;
			Global.battleInfoDto.activeUnitDto.turnFlg = false;
			Global.battleInfoDto.activeUnitDto.atkTargetFlg = false;
			Global.battleInfoDto.activeUnitDto.skillTargetFlg = false;
			Global.battleInfoDto.activeUnitDto.tmpSkillTargetFlg = false;
			Global.battleInfoDto.activeUnitDto.turnSkillDto = null;
			// The previewed square becomes the committed position.
			Global.battleInfoDto.activeUnitDto.posX = Global.battleInfoDto.activeUnitDto.tmpPosX;
			Global.battleInfoDto.activeUnitDto.posY = Global.battleInfoDto.activeUnitDto.tmpPosY;
			Global.battleInfoDto.activeUnitDto.removeFlg = false;

			// Each range list is cleared under its own lock, the same locks execute takes while
			// drawing.
			synchronized (Global.battleInfoDto.activeUnitDto.mSkillPosDtoList) {
				Global.battleInfoDto.activeUnitDto.mSkillPosDtoList.clear();
			}
			synchronized (Global.battleInfoDto.activeUnitDto.mAtkPosDtoSingleList) {
				Global.battleInfoDto.activeUnitDto.mAtkPosDtoSingleList.clear();
			}
			synchronized (Global.battleInfoDto.activeUnitDto.mAtkPosDtoList) {
				Global.battleInfoDto.activeUnitDto.mAtkPosDtoList.clear();
			}
			synchronized (Global.battleInfoDto.activeUnitDto.mMovePosDtoList) {
				Global.battleInfoDto.activeUnitDto.mMovePosDtoList.clear();
			}

			//ステータス変化のターン計算
			if (Global.battleInfoDto.activeUnitDto.statusKbn  > 0) {

				Global.battleInfoDto.activeUnitDto.statusTurn--;

				if (Global.battleInfoDto.activeUnitDto.statusTurn  < 0) {

					Global.battleInfoDto.activeUnitDto.statusTurn = 0;
				}
				if (Global.battleInfoDto.activeUnitDto.statusTurn == 0) {

					Global.battleInfoDto.activeUnitDto.statusKbn  = 0;
				}
			}

			UnitUtil.clearDispOtherAtkMoveBoxFlg();

			// Clear is checked before annihilation, so if both hold after this action, it is
			// reported as a clear.
			boolean endFlg = isClear();

			if (endFlg == false) {

				//全滅
				endFlg = isAnnihilation();

				if (endFlg) {

					// On defeat, kinds 3 and 5 report result 1. Kind 1 offers a retry dialog when
					// the user has jem and the stage allows retries. Kinds 7 and 8 report result
					// 1. Other kinds report nothing.
					if (Global.battleInfoDto.stageInfoDto.battleKbn == 5
							|| Global.battleInfoDto.stageInfoDto.battleKbn == 3) {

						Global.battleInfoDto.stageInfoDto.battleResult = 1;
						Global.resultListener.callback("");

					} else if (Global.battleInfoDto.stageInfoDto.battleKbn == 1) {

						if (Global.tUserDto.jem > 0
								&& Global.battleInfoDto.stageInfoDto.mStageDto.retryFlg == 1) {

							Global.endRetryDialogListener.callback("1");

						} else {

							Global.battleInfoDto.stageInfoDto.battleResult = 1;
							Global.resultListener.callback("");
						}

					} else if (Global.battleInfoDto.stageInfoDto.battleKbn == 7
							|| Global.battleInfoDto.stageInfoDto.battleKbn == 8) {

						Global.battleInfoDto.stageInfoDto.battleResult = 1;
						Global.resultListener.callback("");
					}

					// Returning here skips nextTurn and leaves enemyCommandFlg unchanged.
					return;

				} else {

					//100ターン経過
					if (Global.battleInfoDto.stageInfoDto.battleKbn == 5
							|| Global.battleInfoDto.stageInfoDto.battleKbn == 3) {

						// Because turn counts unit actions, kinds 3 and 5 end with result 2 after
						// 100 actions in total.
						if (Global.battleInfoDto.stageInfoDto.turn >= 100) {

							Global.battleInfoDto.stageInfoDto.battleResult = 2;
							Global.resultListener.callback("");

							return;
						}
					}

					// A dead enemy with waitTurn above 0 appears only on the exact action count
					// equal to waitTurn, and only if no living unit stands on its square. If the
					// square is occupied at that moment, it stays dead, since later turns no
					// longer match.
					for (UnitDto unitDto : Global.battleInfoDto.enemyUnitDtoList) {

						if (unitDto.deadFlg
								&& unitDto.mDeployDto.waitTurn > 0
								&& Global.battleInfoDto.stageInfoDto.turn == unitDto.mDeployDto.waitTurn) {

							boolean popFlg = true;

							for (UnitDto checkUnitDto : Global.battleInfoDto.unitList) {

								if (checkUnitDto.deadFlg == false
										&& unitDto.posX == checkUnitDto.posX
										&& unitDto.posY == checkUnitDto.posY) {

									popFlg = false;
									break;
								}
							}

							if (popFlg) {

								unitDto.deadFlg = false;
								unitDto.mDeployDto.waitTurn = 0;
								// A reinforcement starts with action force equal to its agi, so it
								// waits for its turn like any other unit.
								unitDto.actForce = unitDto.agi;
							}
						}
					}

					// The order matters: every preview is cleared and move restored before
					// nextTurn computes the new unit's ranges.
					clearMove(true);
					nextTurn();
					UnitUtil.keepSkillEdit(false);

					//プレイヤーターンの場合は、バックアップを取る
					if (Global.battleInfoDto.activeUnitDto.enemyFlg == false) {

						if (Global.battleInfoDto.stageInfoDto.battleKbn == 1
								|| Global.battleInfoDto.stageInfoDto.battleKbn == 7
								|| Global.battleInfoDto.stageInfoDto.battleKbn == 8) {

							if (Global.backupDto == null) {

								Global.backupDto = BackupDto.newInstance(Global.baseActivity.getApplicationContext());
							}

							// The second null check covers the case where newInstance returned
							// null.
							if (Global.backupDto != null) {

								// The backup holds references to the live battle objects rather
								// than copies, and the save runs on another thread while play
								// continues.
								Global.backupDto.battleDto = Global.battleDto;
								Global.backupDto.battleInfoDto = Global.battleInfoDto;

								//行動終了として保存
								Global.backupDto.battleInfoDto.battlePart = 1;

								Global.backupDto.supportList = Global.supportList;

								//スレッドで処理
								new Thread(new Runnable() {

									@Override
									public void run() {

										try {

											//1ターン毎にデータを保存
											Global.backupDto.save(Global.baseActivity.getApplicationContext());

											PreferenceUtils.setBoolean(Global.baseActivity.getApplicationContext(), "BACKUP_FLG", true);

										} catch (OutOfMemoryError oe) {
											oe.printStackTrace();
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}).start();
							}
						}
					}

					// The unit data stored by the experience listener is written to the database
					// here, once per completed action.
					updateTUnitDto();
				}

			} else {

				//クリア
				Global.dispChangeListener.callback("2");

				if (Global.battleInfoDto.stageInfoDto.battleKbn == 3
						|| Global.battleInfoDto.stageInfoDto.battleKbn == 5
						|| Global.battleInfoDto.stageInfoDto.battleKbn == 1
						|| Global.battleInfoDto.stageInfoDto.battleKbn == 7
						|| Global.battleInfoDto.stageInfoDto.battleKbn == 8) {

					Global.battleInfoDto.stageInfoDto.battleResult = 0;
					Global.resultListener.callback("");
				}

				return;
			}
		}

		// Reached after a normal turn change, or when there is no active unit.
		Global.battleInfoDto.enemyCommandFlg = false;
	}

	/**
	 * ユニットデータ更新
	 */
	public static void updateTUnitDto() {

		// Does nothing when no experience result is pending; otherwise writes it once and clears
		// it.
		if (Global.battleInfoDto.updateUnitDto != null) {

			TUnitDao tUnitDao = new TUnitDao(Global.baseActivity);
			tUnitDao.update(null, Global.battleInfoDto.updateUnitDto);
			Global.battleInfoDto.updateUnitDto = null;
		}
	}

	/**
	 * アクティブなユニットを設定
	 * @param unitDto
	 */
	public static void setActiveTurn(UnitDto unitDto) {

		// Ranges and targets are computed from the committed position, and the camera centres on
		// the unit.
		UnitUtil.setMovePosition(unitDto);
		UnitUtil.setAtkPosition(unitDto);
		UnitUtil.setTarget(unitDto);
		setCenterCameraPosition(unitDto);

		unitDto.dispAtkMoveBoxFlg = true;
		unitDto.turnFlg           = true;
		Global.battleInfoDto.activeUnitDto = unitDto;

		// Enemies get display "2". Players get display "1" plus their skill buttons.
		if (unitDto.enemyFlg) {

			Global.dispChangeListener.callback("2");

		} else {

			Global.dispChangeListener.callback("1");
			Global.dispSkillButtonListener.callback();
		}

		// Only the first stage-map entry at the unit's square is used. A tile with mapKbn 6 heals
		// 5 at turn start, capped at hpMax, so 18 of 20 becomes 20.
		for (MStageMapDto mStageMapDto : Global.battleInfoDto.stageInfoDto.mStageMapDtoList) {

			if (mStageMapDto.posX == unitDto.posX
					&& mStageMapDto.posY == unitDto.posY) {

				if (mStageMapDto.mapKbn == 6) {

					unitDto.hp += 5;

					if (unitDto.hp > unitDto.hpMax) {

						unitDto.hp = unitDto.hpMax;
					}
				}

				Global.dispMapInfoListener.callback(mStageMapDto);
				break;
			}
		}
	}

	/**
	 * 全滅しているかどうかのチェック
	 */
	public static boolean isAnnihilation() {

		boolean endFlg = true;

		// True when every ally is dead. An empty ally list also counts as wiped out.
		for (UnitDto unitDto : Global.battleInfoDto.allyUnitDtoList) {

			if (unitDto.deadFlg == false) {

				endFlg = false;
			}
		}

		// For kinds 1, 7 and 8, reaching the stage's turnCnt also counts as defeat even with
		// allies alive.
		if (endFlg == false
				&&(   Global.battleInfoDto.stageInfoDto.battleKbn == 1
					|| Global.battleInfoDto.stageInfoDto.battleKbn == 7
					|| Global.battleInfoDto.stageInfoDto.battleKbn == 8)
				&& Global.battleInfoDto.stageInfoDto.turn >= Global.battleInfoDto.stageInfoDto.mStageDto.turnCnt) {

			endFlg = true;
		}

		return endFlg;
	}

	/**
	 * クリアしているかどうかのチェック
	 */
	public static boolean isClear() {

		boolean clearFlg = true;

		// The tower is cleared only when towerKoCnt is exactly 48, the number of units
		// addTowerEnemy creates.
		if (Global.battleInfoDto.stageInfoDto.battleKbn == 7) {

			if (Global.battleInfoDto.stageInfoDto.towerKoCnt == 48) {

				clearFlg = true;

			} else {

				clearFlg = false;
			}

		} else if (Global.battleInfoDto.stageInfoDto.battleKbn == 3
				|| Global.battleInfoDto.stageInfoDto.battleKbn == 5
				|| (Global.battleInfoDto.stageInfoDto.mStageDto != null
				&& Global.battleInfoDto.stageInfoDto.mStageDto.clearKbn == 1)) {

			//全滅させた場合
			for (UnitDto unitDto : Global.battleInfoDto.enemyUnitDtoList) {

				if (unitDto.deadFlg == false) {

					clearFlg = false;
				}
			}

		} else {

			//ボスを撃破
			clearFlg = false;

			for (UnitDto unitDto : Global.battleInfoDto.enemyUnitDtoList) {

				if (unitDto.mDeployDto.bossFlg == 1
						&& unitDto.deadFlg) {

					clearFlg = true;
					break;
				}
			}
		}

		return clearFlg;
	}

	/**
	 * ユニットを中心にカメラ位置を設定
	 * @param unitDto
	 */
	public static void setCenterCameraPosition(UnitDto unitDto) {

		// The unit's centre plus two squares of margin, in world units.
		float tmpUnitX = unitDto.posX * Global.battleInfoDto.squareSizeX + Global.battleInfoDto.squareSizeX / 2 + Global.battleInfoDto.squareSizeX * 2;
		float tmpUnitY = unitDto.posY * Global.battleInfoDto.squareSizeY + Global.battleInfoDto.squareSizeY / 2 + Global.battleInfoDto.squareSizeY * 2;
		float tmpCameraX = Global.battleInfoDto.squareSizeX * -2;
		float tmpX = 0;

		// Subtracts in 0.01 steps until the point is at most 1.0, so tmpX is the overshoot rounded
		// up to 0.01. With squareSizeX 0.2 and posX 5, tmpUnitX is 1.5 and tmpX is about 0.5,
		// giving camera X of -0.4 + 0.5 = 0.1.
		while (!(tmpUnitX <= 1.0f)) {

			tmpUnitX -= 0.01f;
			tmpX = tmpX + 0.01f;
		}

		tmpCameraX = tmpCameraX + tmpX;

		float tmpCameraY = Global.battleInfoDto.squareSizeY * -2;
		float tmpY = 0;

		// The Y axis uses the same stepping with a target of 1.5 instead of 1.0. A unit already at
		// or below the target leaves the camera at the -2-square edge.
		while (!(tmpUnitY <= 1.5f)) {

			tmpUnitY -= 0.01f;
			tmpY = tmpY + 0.01f;
		}

		tmpCameraY = tmpCameraY + tmpY;

		// The camera is clamped between -2 squares and (size + 2) squares minus 2 on X, or minus 3
		// on Y.
		if(tmpCameraX < Global.battleInfoDto.squareSizeX * -2) {

			tmpCameraX = Global.battleInfoDto.squareSizeX * -2;
		}
		if(tmpCameraX > Global.battleInfoDto.squareSizeX * (Global.battleInfoDto.squareWidth + 2) - 2) {

			tmpCameraX = Global.battleInfoDto.squareSizeX * (Global.battleInfoDto.squareWidth + 2) - 2;
		}
		if(tmpCameraY < Global.battleInfoDto.squareSizeY * -2) {

			tmpCameraY = Global.battleInfoDto.squareSizeY * -2;
		}
		if(tmpCameraY > Global.battleInfoDto.squareSizeY * (Global.battleInfoDto.squareHeight + 2) - 3) {

			tmpCameraY = Global.battleInfoDto.squareSizeY * (Global.battleInfoDto.squareHeight + 2) - 3;
		}

		Global.battleInfoDto.cameraX = tmpCameraX;
		Global.battleInfoDto.cameraY = tmpCameraY;
	}

	/**
	 * 戦闘スタート画面へ
	 * @param activeUnitDto
	 * @param targetUnitDto
	 */
	public static void startBattlePart(UnitDto activeUnitDto, UnitDto targetUnitDto) {

		// Each battle starts from a fresh BattleDto.
		Global.battleDto = new BattleDto();

		// battleTurnFlg is 0 if either side is a boss, 2 for an enemy attacker, and 1 otherwise.
		if (   (activeUnitDto.mDeployDto != null && activeUnitDto.mDeployDto.bossFlg == 1)
				|| (   targetUnitDto.mDeployDto != null && targetUnitDto.mDeployDto.bossFlg == 1)) {

			Global.battleDto.battleTurnFlg = 0;

		} else if (activeUnitDto.enemyFlg) {

			Global.battleDto.battleTurnFlg = 2;

		} else {

			Global.battleDto.battleTurnFlg = 1;
		}

		activeUnitDto.attackedFlg = true;

		// In kinds 2, 4 and 6 the target always counterattacks. Elsewhere, UnitUtil decides.
		if (Global.battleInfoDto.stageInfoDto.battleKbn == 2
				|| Global.battleInfoDto.stageInfoDto.battleKbn == 4
				|| Global.battleInfoDto.stageInfoDto.battleKbn == 6) {

			targetUnitDto.attackedFlg = true;

		} else {

			targetUnitDto.attackedFlg = UnitUtil.isCounterattackReserveUnit(activeUnitDto, targetUnitDto, false);
		}

		// If the target counterattacks and has battle skill 22 or 29, the roles are swapped: the
		// defender strikes first and battleFirstFlg records the swap.
		if (targetUnitDto.attackedFlg
				&& (UnitUtil.isBattleSkill(targetUnitDto, 22)
					|| UnitUtil.isBattleSkill(targetUnitDto, 29))) {

			Global.battleDto.activeUnitDto = targetUnitDto;
			Global.battleDto.targetUnitDto = activeUnitDto;
			Global.battleDto.battleFirstFlg = true;

		} else {

			Global.battleDto.activeUnitDto = activeUnitDto;
			Global.battleDto.targetUnitDto = targetUnitDto;
			Global.battleDto.battleFirstFlg = false;
		}

		if (UnitUtil.isBattleSkill(Global.battleDto.activeUnitDto, 23)) {

			Global.battleDto.targetUnitDto.attackedFlg = false;
			Global.battleDto.unRevengeFlg = true;
		}

		// The original attacker is checked for chasing first, then the defender. Skill 14 on the
		// chased side sets that side's getaway flag and chaseActKbn 9, the same value used when
		// nobody chases.
		if (UnitUtil.isChase(activeUnitDto, targetUnitDto)) {

			if (UnitUtil.isBattleSkill(targetUnitDto, 14)) {

				if (targetUnitDto.enemyFlg) {

					Global.battleDto.getawayEnemyFlg = true;

				} else {

					Global.battleDto.getawayAllyFlg = true;
				}

				Global.battleDto.chaseActKbn = 9;

			} else {

				Global.battleDto.chaseUnitDto = activeUnitDto;
				Global.battleDto.chaseTargetUnitDto = targetUnitDto;
			}

		} else if (UnitUtil.isChase(targetUnitDto, activeUnitDto)) {

			if (UnitUtil.isBattleSkill(activeUnitDto, 14)) {

				if (activeUnitDto.enemyFlg) {

					Global.battleDto.getawayEnemyFlg = true;

				} else {

					Global.battleDto.getawayAllyFlg = true;
				}

				Global.battleDto.chaseActKbn = 9;

			} else {

				Global.battleDto.chaseUnitDto = targetUnitDto;
				Global.battleDto.chaseTargetUnitDto = activeUnitDto;
			}

		} else {

			Global.battleDto.chaseActKbn = 9;
		}

		// Both units' battle motions restart for the new battle.
		Global.battleDto.activeUnitDto.unitMotion.init();
		Global.battleDto.targetUnitDto.unitMotion.init();

		// Without a swap, the first striker's isSupportSkill01 is cleared.
		if (Global.battleDto.battleFirstFlg == false) {

			Global.battleDto.activeUnitDto.isSupportSkill01 = false;
		}

		if (Global.battleDto.targetUnitDto.attackedFlg == false) {

			Global.battleDto.targetActKbn = 9;
		}

		Global.dispChangeListener.callback("3");
		Global.battleInfoDto.battlePart = 3;

		// For kinds other than 2, 4 and 6, the current player is stopped, reset, released and
		// nulled before new music is chosen. Any exception is only printed.
		if (Global.mediaPlayer != null
				&& Global.battleInfoDto.stageInfoDto.battleKbn != 2
				&& Global.battleInfoDto.stageInfoDto.battleKbn != 4
				&& Global.battleInfoDto.stageInfoDto.battleKbn != 6) {

			try {

				Global.mediaPlayer.stop();
				Global.mediaPlayer.reset();
				Global.mediaPlayer.release();
				Global.mediaPlayer = null;

				if (Global.baseActivity instanceof BattleActivity) {

					((BattleActivity) Global.baseActivity).changeMusicPlayer();
				}

				Global.baseActivity.setMusic();

			} catch (Exception e) {

				e.printStackTrace();
			}
		}
	}

	/**
	 * AIのストラテジー指定
	 * @param unitDto
	 */
	private static void setAiStrategy(UnitDto unitDto) {

		//AI
		int aiAction = unitDto.enemyFlg ? unitDto.mDeployDto.aiAction : unitDto.mUnitDto.aiAction;

		// Enemies take aiAction from their deployment and allies from their unit master. Any value
		// not listed gets WaitStrategy.
		switch (aiAction) {
			//行動しない
			case 1:
				unitDto.aiStrategy = new WaitStrategy();
				break;

			//通常
			case 2:
				unitDto.aiStrategy = new NormalStrategy();
				break;

			//攻撃ポイント
			case 3:
				unitDto.aiStrategy = new AtkPointStrategy();
				break;

			//攻撃ポイント(2)
			case 4:
				unitDto.aiStrategy = new AtkPointSecondStrategy();
				break;

			//HP回復(2)
			case 98:
				unitDto.aiStrategy = new HpRecovery2Strategy();
				break;

			//HP回復
			case 99:
				unitDto.aiStrategy = new HpRecoveryStrategy();
				break;

			default:
				unitDto.aiStrategy = new WaitStrategy();
				break;
		}
	}

	/**
	 * タワーの敵を追加する
	 * @param gl
	 */
	public static void addTowerEnemy(GL10 gl) {

		// The master lists are read once and shared by all 48 tower units.
		MBattleSkillDao mBattleSkillDao = new MBattleSkillDao(Global.baseActivity.getApplicationContext());
		List<MBattleSkillDto> mBattleSkillDtoList = mBattleSkillDao.selectList(null, null);

		MPassiveSkillDao mPassiveSkillDao = new MPassiveSkillDao(Global.baseActivity.getApplicationContext());
		List<MPassiveSkillDto> mPassiveSkillDtoList = mPassiveSkillDao.selectList(null, null);

		MUnitDao mUnitDao = new MUnitDao(Global.baseActivity.getApplicationContext());
		List<MUnitDto> mUnitDtoList1 = mUnitDao.selectList(null, null, null, 1);
		List<MUnitDto> mUnitDtoList2 = mUnitDao.selectList(null, null, null, 2);
		List<MUnitDto> mUnitDtoList3 = mUnitDao.selectList(null, null, null, 3);
		List<MUnitDto> mUnitDtoList4 = mUnitDao.selectList(null, null, null, 4);

		Global.battleInfoDto.towerUnitDtoList = new ArrayList<UnitDto>();

		// Floors 1 to 9 use level 1, 10 to 19 level 2, 20 to 29 level 3, and 30 to 48 level 4,
		// giving groups of 9, 10, 10 and 19 units.
		for (int i = 0 ; i < 48; i++) {

			int towerLv = 1;
			List<MUnitDto> mUnitDtoList = null;

			if (i + 1 < 10) {

				towerLv = 1;
				mUnitDtoList = mUnitDtoList1;

			} else if (i + 1 < 20) {

				towerLv = 2;
				mUnitDtoList = mUnitDtoList2;

			} else if (i + 1 < 30) {

				towerLv = 3;
				mUnitDtoList = mUnitDtoList3;

			} else {

				towerLv = 4;
				mUnitDtoList = mUnitDtoList4;
			}

			// Floor numbers passed in run from 1 to 48.
			UnitDto unitDto = UnitUtil.getTowerUnitDto(towerLv, mUnitDtoList, mBattleSkillDtoList, mPassiveSkillDtoList, i + 1);
			unitDto.init();

			Global.battleInfoDto.maxUnitNumber++;
			unitDto.unitNumber = Global.battleInfoDto.maxUnitNumber;

			setAiStrategy(unitDto);

			Global.battleInfoDto.towerUnitDtoList.add(unitDto);
		}

		// The first wave is placed at once, so the battle starts with enemies on the map.
		popTowerEnemy(gl);
	}

	/**
	 * タワーの敵がポップした場合
	 * @param gl
	 */
	private static void popTowerEnemy(GL10 gl) {

		// A wave pops while the list holds more than towerWave * 6 units: waves 0 through 7 take
		// units 0–5 up to 42–47. At towerWave 8, 48 is not greater than 48, so nothing more
		// appears.
		if (Global.battleInfoDto.towerUnitDtoList.size() > Global.battleInfoDto.stageInfoDto.towerWave * 6) {

			// unitList is locked while it is rebuilt. The previous wave is dropped from both lists
			// and allies are re-added first.
			synchronized (Global.battleInfoDto.unitList) {

				Global.battleInfoDto.enemyUnitDtoList.clear();
				Global.battleInfoDto.unitList.clear();
				Global.battleInfoDto.unitList.addAll(Global.battleInfoDto.allyUnitDtoList);

				for (int i = 0; i < 6; i++) {

					UnitDto unitDto = Global.battleInfoDto.towerUnitDtoList.get((Global.battleInfoDto.stageInfoDto.towerWave * 6) + i);

					//場所を設定
					MStageMapDto mStageMapDto = getRandomPosition();
					unitDto.posX    = mStageMapDto.posX;
					unitDto.posY    = mStageMapDto.posY;
					unitDto.tmpPosX = mStageMapDto.posX;
					unitDto.tmpPosY = mStageMapDto.posY;

					unitDto.battleUnitSizeX = Global.battleInfoDto.unitSizeX * 1.5f * (0.3f * unitDto.mUnitDto.size + 1);
					unitDto.battleUnitSizeY = Global.battleInfoDto.unitSizeY * 1.5f * (0.3f * unitDto.mUnitDto.size + 1);

					//テクスチャを読み込む
					if (Global.drawableMap.containsKey("motion_" + String.format("%03d", unitDto.mUnitDto.unitId))) {

						// Tower textures are loaded on every pop, with no cache like the one
						// setMapInfo uses.
						unitDto.texture = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), Global.drawableMap.get("motion_" + String.format("%03d", unitDto.mUnitDto.unitId)), true);
					}

					Global.battleInfoDto.enemyUnitDtoList.add(unitDto);
					Global.battleInfoDto.unitList.add(unitDto);
				}

				// The wave index goes up only when a wave was actually placed.
				Global.battleInfoDto.stageInfoDto.towerWave++;
			}
		}
	}

	/**
	 * ランダムでポジションを返す
	 * @return
	 */
	public static MStageMapDto getRandomPosition() {

		MStageMapDto mStageMapDto = getRandomMStageMapDto();

		// Draws again until mapKbn is between 1 and 9 and is neither 4 nor 5.
		while (mStageMapDto.mapKbn < 1 || mStageMapDto.mapKbn > 9
				|| mStageMapDto.mapKbn == 4 || mStageMapDto.mapKbn == 5) {

			mStageMapDto = getRandomMStageMapDto();
		}

		// If a living unit stands on the drawn square, the whole draw repeats recursively.
		for (UnitDto unitDto : Global.battleInfoDto.unitList) {

			if (unitDto.deadFlg == false
					&& unitDto.posX == mStageMapDto.posX
					&& unitDto.posY == mStageMapDto.posY) {

				mStageMapDto = getRandomPosition();
				break;
			}
		}

		return mStageMapDto;
	}

	/**
	 * ランダムでマップ情報を返す
	 * @return
	 */
	public static MStageMapDto getRandomMStageMapDto() {

		// Picks a uniformly random stage-map entry. Random.nextInt throws on a size of 0, so the
		// list must not be empty.
		return Global.battleInfoDto.stageInfoDto.mStageMapDtoList.get(CommonUtil.random.nextInt(Global.battleInfoDto.stageInfoDto.mStageMapDtoList.size()));
	}

	/**
	 * 経験値処理リスナー
	 * @return
	 */
	private static CommonListener getUnitExpBattleListener(final UnitDto unitDto, final int moveSize) {

		// The returned listener keeps the unit and moveSize captured at the moment the effect
		// ended.
		return new CommonListener() {

			@Override
			public void callback(Object...obj) {

				//引数が設定されていれば、更新ユニットに設定
				if (obj != null && obj.length > 0) {

					Global.battleInfoDto.updateUnitDto = (TUnitDto) obj[0];
				}

				// Passive 99 or 155 grants another move unless moveSize is exactly 1. Any other
				// case ends the turn.
				if ((UnitUtil.existKeepPassiveSkill(unitDto, 99) || UnitUtil.existKeepPassiveSkill(unitDto, 155))
						&& (moveSize > 1 || moveSize == 0)) {

					// No re-move is granted once the battle is decided or for an enemy; the turn
					// ends instead.
					if (isAnnihilation() || isClear() || unitDto.enemyFlg) {

						//終了
						MapPart.turnEnd();

					} else {

						unitDto.posX = unitDto.tmpPosX;
						unitDto.posY = unitDto.tmpPosY;

						// The new move is moveSize - 1. With move 5 and moveSize 3 it becomes 2.
						// For a unit that stayed put, moveSize is move + 1, so move is unchanged.
						// A moveSize of 0 skips this step.
						if (moveSize > 0) {

							unitDto.move = unitDto.move - (unitDto.move - moveSize + 1);
						}

						// removeFlg marks the re-move; turnEndRun clears it.
						unitDto.removeFlg = true;

						// Ranges are rebuilt from the committed square. clearMove(false) keeps the
						// reduced move value.
						MapPart.setActiveTurn(unitDto);
						MapPart.clearMove(false);
						UnitUtil.keepSkillEdit(false);

						Global.dispChangeListener.callback("4");
						Global.footerChangeListener.callback("3", unitDto);
						// Clearing this flag lets the same unit take another action.
						Global.battleInfoDto.actionTurnEndFlg = false;
					}

				} else {

					MapPart.turnEnd();
				}
			}
		};
	}
}
