/*
 * Renders the castle screen with OpenGL ES each frame and turns taps into selections, move
 * targets, harvests and missile launches, with all state kept in Global.battleInfoDto. execute is
 * the per-frame entry: it draws the map and then either the normal castle view through draw or,
 * once battlePart is 4 and a predatorDto exists, the defence battle through drawPredator. It also
 * advances the shared animCnt and runFrame counters, while draw advances devCastleCnt; the drawers
 * read these counters. The first normal frame that finds a predatorDto loads the battle textures
 * and switches battlePart and the music, so drawPredator only runs after that setup. setMapSize
 * sets the square and unit sizes and the camera offset, from which every position below is
 * computed; the two touch handlers add that camera offset to taps and test them against the same
 * square centres the drawers use.
 */
package com.nordemex.srpg.view.castle;

import com.nordemex.srpg.R;
import com.nordemex.srpg.activity.CastleActivity;
import com.nordemex.srpg.constant.Constant;
import com.nordemex.srpg.dto.CastlePosDto;
import com.nordemex.srpg.dto.PredatorMoveDto;
import com.nordemex.srpg.dto.entity.MCastleMapDto;
import com.nordemex.srpg.gl.Effect;
import com.nordemex.srpg.gl.GraphicUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.PosUtil;
import com.nordemex.srpg.util.SoundUtil;
import com.nordemex.srpg.util.UnitUtil;

import javax.microedition.khronos.opengles.GL10;

/**
 * Every member is static and works on Global state, so the class keeps no data of its own.
 */
public class CastlePart {

	/**
	 * Vertical lift of the harvest marker, indexed by animCnt % 25: it rises to 0.04 within four
	 * frames, holds, and drops back to 0 at entry 24, so the bob repeats four times in each
	 * 100-frame animCnt cycle. Example: animCnt 52 gives index 2 and a lift of 0.03.
	 */
	private static final float[] HARVEST_ACTION_Y = {
			 0.00f, 0.02f, 0.03f, 0.04f, 0.04f,
			 0.04f, 0.04f, 0.04f, 0.04f, 0.04f,
			 0.04f, 0.04f, 0.04f, 0.04f, 0.04f,
			 0.04f, 0.04f, 0.04f, 0.04f, 0.04f,
			 0.04f, 0.04f, 0.03f, 0.02f, 0.00f,
	};

	/**
	 * Draws one frame, starting with the background, which covers 21 by 21 squares centred on
	 * square (10,10) (centre squareSize*10 + squareSize/2, so it spans squares 0 to 20) and
	 * samples the top-left 42/64 of texMap.
	 */
	public static void execute(GL10 gl) {

		// 背景マップ
		float x = Global.battleInfoDto.squareSizeX * 10 + Global.battleInfoDto.squareSizeX / 2;
		float y = Global.battleInfoDto.squareSizeY * 10 + Global.battleInfoDto.squareSizeY / 2;
		float w = Global.battleInfoDto.squareSizeX * 21;
		float h = Global.battleInfoDto.squareSizeY * 21;
		float cx = 0f;
		float cy = 0f;
		float cw = 42f/64f;
		float ch = 42f/64f;
		float cr = 1.0f;
		float cg = 1.0f;
		float cb = 1.0f;
		float ca = 1.0f;
		GraphicUtil.setBasicTexture(gl, x, y, w, h, 0f, Global.battleInfoDto.texMap, cx, cy, cw, ch, cr, cg, cb, ca);

		// Battle mode needs both battlePart 4 and a predatorDto; the else branch is what sets
		// battlePart to 4, so the battle path is first taken on the frame after setup.
		if(Global.battleInfoDto.battlePart == 4 && Global.battleInfoDto.predatorDto != null) {
			try{
				// ボス戦
				drawPredator(gl);
				// runFrame is raised after drawPredator, so drawPredator sees the value from
				// before this frame's increment.
				Global.battleInfoDto.predatorDto.runFrame++;
				// For the first 49 frames a caution banner is drawn from the first two quarters of
				// texCastleCaution: one layer shrinks (width factor 0.8 - runFrame/100, 0.79 at
				// frame 1 and 0.31 at frame 49) while the other grows and turns (width factor 0.2
				// + runFrame/50, 1.18 at frame 49, rotation runFrame*20).
				if(Global.battleInfoDto.predatorDto.runFrame < 50) {
					w = 0.8f - 1f*(float)Global.battleInfoDto.predatorDto.runFrame/100f;
					h = 0.2f - 1f*(float)Global.battleInfoDto.predatorDto.runFrame/400f;
					GraphicUtil.setBasicTexture(gl,
							Global.battleInfoDto.cameraX + 1.0f, Global.battleInfoDto.cameraY + 1.5f, 4f*w, 4f*h, 0f, Global.battleInfoDto.texCastleCaution, 0f, 0f, 1f, 1/4f, 1f, 1f, 1f, 1f);
					w = 0.2f + 1f*(float)Global.battleInfoDto.predatorDto.runFrame/50f;
					h = 0.05f + 1f*(float)Global.battleInfoDto.predatorDto.runFrame/200f;
					GraphicUtil.setBasicTexture(gl,
							Global.battleInfoDto.cameraX + 1.0f, Global.battleInfoDto.cameraY + 1.5f, 4f*w, 4f*h, (float)Global.battleInfoDto.predatorDto.runFrame*20f, Global.battleInfoDto.texCastleCaution, 0f, 0.25f, 1f, 0.25f, 1f, 1f, 1f, 1f);
				}
				// The battle ends exactly when runFrame reaches 1500, the same length
				// drawPredator's time bar measures against; the listener gets false here, while
				// true marks the start of the battle.
				if(Global.battleInfoDto.predatorDto.runFrame == 1500) {
					// 戦闘終了
					Global.dispCastlePredatorListener.callback(false);
				}
			} catch (Exception e) {
				// Any exception in the battle frame is printed and the frame ends normally, so
				// animCnt still advances below.
				e.printStackTrace();
			}
		} else {
			// 通常時
			draw(gl);

			// ボス戦準備
			if(Global.battleInfoDto.predatorDto != null) {
				// ボス
				Global.battleInfoDto.predatorDto.texBoss = GraphicUtil.loadTexture(
						gl, Global.baseActivity.getApplicationContext().getResources(),
						Global.drawableMap.get("motion_" + String.format("%03d", Global.battleInfoDto.predatorDto.bossPredatorDto.unitId)), (Global.battleInfoDto.predatorDto.bossMoveDto.direction == 2 ? true : false));
				// 一般(左)
				Global.battleInfoDto.predatorDto.texGeneralL = GraphicUtil.loadTexture(
						gl, Global.baseActivity.getApplicationContext().getResources(),
						Global.drawableMap.get("motion_" + String.format("%03d", Global.battleInfoDto.predatorDto.generalPredatorDto.unitId)));
				// 一般(右)
				Global.battleInfoDto.predatorDto.texGeneralR = GraphicUtil.loadTexture(
						gl, Global.baseActivity.getApplicationContext().getResources(),
						Global.drawableMap.get("motion_" + String.format("%03d", Global.battleInfoDto.predatorDto.generalPredatorDto.unitId)), true);
				// 武器
				Global.battleInfoDto.predatorDto.texMissile = GraphicUtil.loadTexture(
						gl, Global.baseActivity.getApplicationContext().getResources(), R.drawable.castle_missile);
				// 攻撃範囲
				Global.battleInfoDto.predatorDto.texAtkRange = GraphicUtil.loadTexture(
						gl, Global.baseActivity.getApplicationContext().getResources(), R.drawable.castle_atk_range);

				// BGM変更
				Global.battleInfoDto.battlePart = 4;
				// By this point setup has loaded the boss texture (with the extra flag true when
				// bossMoveDto.direction is 2), the general sprite twice (texGeneralR with the flag
				// true), the missile and range textures, and set battlePart to 4. The old player
				// is stopped, reset, released and nulled before setMusic so a new track can take
				// its place; with no player this whole music step is skipped.
				if(Global.mediaPlayer != null) {
					Global.mediaPlayer.stop();
					Global.mediaPlayer.reset();
					Global.mediaPlayer.release();
					Global.mediaPlayer = null;
					// changeMusicPlayer exists only on CastleActivity, hence the type check before
					// the cast.
					if(Global.baseActivity instanceof CastleActivity) {
						((CastleActivity)Global.baseActivity).changeMusicPlayer();
					}
					Global.baseActivity.setMusic();
				}
				// 討伐戦開始
				Global.dispCastlePredatorListener.callback(true);
			}
		}

		// animCnt cycles 0 to 99 and drives the dungeon pulse, the harvest bob and the building
		// glow.
		Global.battleInfoDto.animCnt++;
		if (Global.battleInfoDto.animCnt >= 100) {
			Global.battleInfoDto.animCnt = 0;
		}
	}

	/**
	 * Draws the normal castle view in this order: field, dungeons, buildings, move targets,
	 * harvest markers, bonus effects and the selection frame, then advances devCastleCnt.
	 */
	private static void draw(GL10 gl) {
		float x;
		float y;
		float w;
		float h;
		float cx;
		float cy;
		float cw;
		float ch;
		float cr;
		float cg;
		float cb;
		float ca;

		// 畑
		x = Global.battleInfoDto.squareSizeX * 10 + Global.battleInfoDto.squareSizeX / 2;
		y = Global.battleInfoDto.squareSizeY * 10 + Global.battleInfoDto.squareSizeY / 2;
		// The field is 2.5 squares wide around the centre square (10,10) and uses the 8/64 cell at
		// u 54/64 of texCastleParts01.
		w = Global.battleInfoDto.squareSizeX * 2.5f;
		h = Global.battleInfoDto.squareSizeY * 2.5f;
		cx = 54f/64f;
		cy = 0f/64;
		cw = 8f/64f;
		ch = 8f/64f;
		cr = 1.0f;
		cg = 1.0f;
		cb = 1.0f;
		ca = 1.0f;
		GraphicUtil.setBasicTexture(gl, x, y, w, h, 0f, Global.battleInfoDto.texCastleParts01, cx, cy, cw, ch, cr, cg, cb, ca);

		// ダンジョン
		float dungeonSize = 0.90f;
		// Dungeons pulse twice per animCnt cycle: the base scale 0.9 grows by 0.05 per frame from
		// animCnt 41 to 45 (1.15) and falls back to 0.9 by 50, and the same again from 91 to 99.
		// Example: animCnt 43 and 47 both give 0.9 + 3*0.05 = 1.05.
		if (Global.battleInfoDto.animCnt <= 50) {
			if (Global.battleInfoDto.animCnt > 45) {
				dungeonSize += (50 - Global.battleInfoDto.animCnt) * 0.05f;
			} else if (Global.battleInfoDto.animCnt > 40) {
				dungeonSize += (Global.battleInfoDto.animCnt - 40) * 0.05f;
			}
		} else {
			if (Global.battleInfoDto.animCnt > 95) {
				dungeonSize += (100 - Global.battleInfoDto.animCnt) * 0.05f;
			} else if (Global.battleInfoDto.animCnt > 90) {
				dungeonSize += (Global.battleInfoDto.animCnt - 90) * 0.05f;
			}
		}

		for (MCastleMapDto mCastleMapDto : Global.battleInfoDto.castleDungeonList) {
			x = Global.battleInfoDto.squareSizeX / 2 + Global.battleInfoDto.squareSizeX * mCastleMapDto.posX;
			y = Global.battleInfoDto.squareSizeY / 2 + Global.battleInfoDto.squareSizeY * mCastleMapDto.posY;
			w = Global.battleInfoDto.squareSizeX * dungeonSize;
			h = Global.battleInfoDto.squareSizeY * dungeonSize;
			// Dungeon icons sit 6/64 apart by level on row 42/64: level 1 starts at u 0, level 3
			// at 12/64, each a 4/64 cell.
			cx = 0f / 64f + (mCastleMapDto.dungeonLv - 1) * 6f / 64f;
			cy = 42f / 64f;
			cw = 4f / 64f;
			ch = 4f / 64f;
			cr = 1.0f;
			cg = 1.0f;
			cb = 1.0f;
			ca = 1.0f;
			GraphicUtil.setBasicTexture(gl, x, y, w, h, 0f, Global.battleInfoDto.texCastleParts01, cx, cy, cw, ch, cr, cg, cb, ca);
		}

		// 建物
		synchronized (Global.battleInfoDto.castlePosDtoList) {
			// Buildings are drawn while holding the list's monitor, so other code that
			// synchronizes on castlePosDtoList waits for the pass to finish.
			for (CastlePosDto castlePosDto : Global.battleInfoDto.castlePosDtoList) {
				showObject(gl, castlePosDto);
			}
		}

		// 移動範囲表示
		if(Global.battleInfoDto.castleMoveFlg) {
			// In move mode, squares that touchPosition flagged with moveFlg get a translucent blue
			// overlay (0, 0.5, 0.9 at alpha 0.5).
			for (CastlePosDto castlePosDto : Global.battleInfoDto.castlePosDtoList) {
				if(castlePosDto.moveFlg) {
					x = Global.battleInfoDto.squareSizeX / 2 + Global.battleInfoDto.squareSizeX * castlePosDto.posX;
					y = Global.battleInfoDto.squareSizeY / 2 + Global.battleInfoDto.squareSizeY * castlePosDto.posY;
					w = Global.battleInfoDto.squareSizeX * 1f;
					h = Global.battleInfoDto.squareSizeY * 1f;
					cx = 1f;
					cy = 1f;
					cw = 1f;
					ch = 1f;
					cr = 0f;
					cg = 0.5f;
					cb = 0.9f;
					ca = 0.5f;
					GraphicUtil.setBasicTexture(gl, x, y, w, h, 0f, Global.battleInfoDto.texMoveRange, cx, cy, cw, ch, cr, cg, cb, ca);
				}
			}
		}

		// 収穫アクション
		synchronized (Global.battleInfoDto.castlePosDtoList) {
			for (CastlePosDto castlePosDto : Global.battleInfoDto.castlePosDtoList) {
				if (castlePosDto.castleObjDto != null) {
					// A harvestable building gets an icon from column 44/64 on the building's own
					// image row, drawn once normally and once through setAlphaOneTexture with the
					// same values for brightness, then a marker offset by 0.08 on both axes.
					if(castlePosDto.castleObjDto.isHarvest()) {
						x = Global.battleInfoDto.squareSizeX / 2 + Global.battleInfoDto.squareSizeX * castlePosDto.posX;
						y = Global.battleInfoDto.squareSizeY / 2 + Global.battleInfoDto.squareSizeY * castlePosDto.posY;
						w = Global.battleInfoDto.squareSizeX * 0.8f;
						h = Global.battleInfoDto.squareSizeY * 0.8f;
						cx = 44f / 64f;
						cy = castlePosDto.castleObjDto.mCastleObjDto.imageY;
						cw = 4f / 64f;
						ch = 4f / 64f;
						cr = 1.0f;
						cg = 1.0f;
						cb = 1.0f;
						ca = 1.0f;
						GraphicUtil.setBasicTexture(gl, x, y, w, h, 0f, Global.battleInfoDto.texCastleParts01, cx, cy, cw, ch, cr, cg, cb, ca);
						// 輝度用
						x = Global.battleInfoDto.squareSizeX / 2 + Global.battleInfoDto.squareSizeX * castlePosDto.posX;
						y = Global.battleInfoDto.squareSizeY / 2 + Global.battleInfoDto.squareSizeY * castlePosDto.posY;
						w = Global.battleInfoDto.squareSizeX * 0.8f;
						h = Global.battleInfoDto.squareSizeY * 0.8f;
						cx = 44f / 64f;
						cy = castlePosDto.castleObjDto.mCastleObjDto.imageY;
						cw = 4f / 64f;
						ch = 4f / 64f;
						cr = 1.0f;
						cg = 1.0f;
						cb = 1.0f;
						ca = 1.0f;
						GraphicUtil.setAlphaOneTexture(gl, x, y, w, h, 0f, Global.battleInfoDto.texCastleParts01, cx, cy, cw, ch, cr, cg, cb, ca);

						// Action
						h = 0.08f;
						x = Global.battleInfoDto.squareSizeX / 2 + Global.battleInfoDto.squareSizeX * castlePosDto.posX + h;
						y = Global.battleInfoDto.squareSizeY / 2 + Global.battleInfoDto.squareSizeY * castlePosDto.posY + h;
						w = 0.35f;
						h = 0.20f;
						cx = 50f / 64f;
						cy = 10f / 64f;
						cw = 14f / 64f;
						ch = 8f / 64f;
						cr = 1.0f;
						cg = 1.0f;
						cb = 1.0f;
						ca = 1.0f;
						// The modulo keeps the index inside the table's 25 entries while animCnt
						// runs to 99.
						GraphicUtil.setBasicTexture(gl, x, HARVEST_ACTION_Y[Global.battleInfoDto.animCnt % 25] + y, w, h, 0f, Global.battleInfoDto.texCastleParts01, cx, cy, cw, ch, cr, cg, cb, ca);
					}
				}
			}
		}

		// エフェクト
		synchronized (Global.battleInfoDto.castlePosDtoList) {
			for (CastlePosDto castlePosDto : Global.battleInfoDto.castlePosDtoList) {
				if (castlePosDto.castleObjDto != null) {
					// 調合・収穫アニメーション
					if(castlePosDto.castleObjDto.bonusAnimCnt > 0 && castlePosDto.castleObjDto.bonusEffectList != null) {
						synchronized (castlePosDto.castleObjDto.bonusEffectList) {
							for(Effect effect:castlePosDto.castleObjDto.bonusEffectList) {
								effect.draw(gl);
							}
						}
						castlePosDto.castleObjDto.bonusAnimCnt--;
					}
				}
			}
		}

		// 選択
		if(Global.battleInfoDto.activeCastlePosDto != null) {
			// The selection frame takes its square from the active position's mCastleMapDto
			// coordinates, not from the CastlePosDto posX/posY used by the other passes.
			x = Global.battleInfoDto.squareSizeX / 2 + Global.battleInfoDto.squareSizeX * Global.battleInfoDto.activeCastlePosDto.mCastleMapDto.posX;
			y = Global.battleInfoDto.squareSizeY / 2 + Global.battleInfoDto.squareSizeY * Global.battleInfoDto.activeCastlePosDto.mCastleMapDto.posY;
			w = Global.battleInfoDto.squareSizeX * 1f;
			h = Global.battleInfoDto.squareSizeY * 1f;
			cx = 1f;
			cy = 1f;
			cw = 1f;
			ch = 1f;
			cr = 1f;
			cg = 1f;
			cb = 1f;
			ca = 0.8f;
			GraphicUtil.setBasicTexture(gl, x, y, w, h, 0f, Global.battleInfoDto.texSelectRange, cx, cy, cw, ch, cr, cg, cb, ca);
		}

		// devCastleCnt runs 0 to 8; showObject divides it by 3 to step the construction animation
		// through motion rows 1 to 3, three frames each.
		Global.battleInfoDto.devCastleCnt++;
		if (Global.battleInfoDto.devCastleCnt > 8) {
			Global.battleInfoDto.devCastleCnt = 0;
		}
	}

	/**
	 * Draws the defence battle: field and buildings, then under the predatorDto lock the attack
	 * range, missiles, generals and boss, and last the remaining-time bar. It also moves every
	 * missile and unit, so each call is one step of the battle.
	 */
	private static void drawPredator(GL10 gl) {
		// 畑
		float x = Global.battleInfoDto.squareSizeX * 10 + Global.battleInfoDto.squareSizeX / 2;
		float y = Global.battleInfoDto.squareSizeY * 10 + Global.battleInfoDto.squareSizeY / 2;
		float w = Global.battleInfoDto.squareSizeX * 2.5f;
		float h = Global.battleInfoDto.squareSizeY * 2.5f;
		float cx = 54f/64f;
		float cy = 0f/64;
		float cw = 8f/64f;
		float ch = 8f/64f;
		float cr = 1.0f;
		float cg = 1.0f;
		float cb = 1.0f;
		float ca = 1.0f;
		GraphicUtil.setBasicTexture(gl, x, y, w, h, 0f, Global.battleInfoDto.texCastleParts01, cx, cy, cw, ch, cr, cg, cb, ca);

		float cntY = 0;
		// piynX and piynY give the sprite cell size, half the sheet wide and 3/16 high; cntY later
		// selects the damage row at 12/16.
		float piynX = 8.0f / 16.0f;
		float piynY = 3.0f / 16.0f;

		// ダンジョン
		synchronized (Global.battleInfoDto.castlePosDtoList) {
			for (CastlePosDto castlePosDto : Global.battleInfoDto.castlePosDtoList) {
				showObject(gl, castlePosDto);
			}
		}

		// 攻撃範囲
		synchronized (Global.battleInfoDto.predatorDto) {
			x = Global.battleInfoDto.squareSizeX * 10 + Global.battleInfoDto.squareSizeX / 2;
			y = Global.battleInfoDto.squareSizeY * 10 + Global.battleInfoDto.squareSizeY / 2;
			// The attack range is an 8-square-wide disc centred on square (10,10), tinted red at
			// alpha 0.2; touchPredatorPosition accepts launches up to 3.75 squares from the same
			// centre.
			w = Global.battleInfoDto.squareSizeX * 8f;
			h = Global.battleInfoDto.squareSizeY * 8f;
			// 適度な透明箇所を表示
			cx = 0f;
			cy = 0f;
			cw = 1f;
			ch = 1f;
			cr = 1f;
			cg = 0.2f;
			cb = 0.1f;
			ca = 0.2f;
			GraphicUtil.setBasicTexture(gl, x, y, w, h, 0f, Global.battleInfoDto.predatorDto.texAtkRange, cx, cy, cw, ch, cr, cg, cb, ca);

			// ミサイル表示
			for(PredatorMoveDto missaileDto : Global.battleInfoDto.predatorDto.missileMoveDtoList) {
				// Each live missile is drawn, moved by its direction times its speed factor, and
				// aged. It starts at 0.04 from touchPredatorPosition; after the frame where
				// startFrame passes 2 it is 0.08 (0.07 on y), past 10 it is 0.16, past 20 it is
				// 0.24, and past 50 the missile dies and startFrame resets for the slot's next
				// use.
				if(!missaileDto.deadFlg) {
					GraphicUtil.setBasicTexture(gl, missaileDto.x, missaileDto.y, Global.battleInfoDto.unitSizeX, Global.battleInfoDto.unitSizeY, missaileDto.angle, Global.battleInfoDto.predatorDto.texMissile, 0f, 1/32f, 1f, 1f, 1f, 1f, 1f, 1f);
					missaileDto.x += missaileDto.moveX * missaileDto.moveMultipX;
					missaileDto.y += missaileDto.moveY * missaileDto.moveMultipY;
					missaileDto.startFrame ++;
					// 加速
					if(missaileDto.startFrame > 50) {
						missaileDto.deadFlg = true;
						missaileDto.startFrame = 0;
					} else if(missaileDto.startFrame > 20) {
						missaileDto.moveMultipX = 0.24f;
						missaileDto.moveMultipY = 0.24f;
					} else if(missaileDto.startFrame > 10) {
						missaileDto.moveMultipX = 0.16f;
						missaileDto.moveMultipY = 0.16f;
					} else if(missaileDto.startFrame > 2) {
						missaileDto.moveMultipX = 0.08f;
						missaileDto.moveMultipY = 0.07f;
					}
					// 接触判定
					missaileCollisionStatus(missaileDto);
					missaileDto.plusMotion();
					// 枠外にいった場合
					if((missaileDto.x > (Global.battleInfoDto.squareSizeX * 22)) || (missaileDto.x < (0 - (Global.battleInfoDto.squareSizeX * 2)))
							|| (missaileDto.y > (Global.battleInfoDto.squareSizeY * 22)) || (missaileDto.y < (0 - (Global.battleInfoDto.squareSizeY * 2)))) {
						// A missile more than 2 squares outside the 0 to 22 square range dies,
						// which frees its slot for touchPredatorPosition to reuse.
						missaileDto.deadFlg = true;
					}
				}
			}

			// 一般
			for(PredatorMoveDto generalDto : Global.battleInfoDto.predatorDto.generalMoveDtoList) {
				// 攻撃フレームではない場合、次へ
				if(!(generalDto.startFrame <= Global.battleInfoDto.predatorDto.runFrame
						&& generalDto.startFrame + 400 >= Global.battleInfoDto.predatorDto.runFrame) ) {
					// A general acts only in the 401 frames from its startFrame to startFrame +
					// 400.
					continue;
				}

				// ダメージ表示
				if(generalDto.deadFlg && generalDto.damageFlg) {
					// A general killed by a hit keeps showing on the damage row, drawn only on
					// even damageMotionCnt, and no longer moves.
					cntY = 12.0f/16.0f;
					piynY = 3.0f / 16.0f;
					if(generalDto.damageMotionCnt % 2 == 0) {
						GraphicUtil.setBasicTexture(gl, generalDto.x, generalDto.y, Global.battleInfoDto.unitSizeX, Global.battleInfoDto.unitSizeY, 0f, generalDto.direction == 1 ? Global.battleInfoDto.predatorDto.texGeneralL : Global.battleInfoDto.predatorDto.texGeneralR, UnitUtil.getAtkMotionX(generalDto.direction == 1), cntY, piynX, piynY, 1f, 1f, 1f, 1f);
					}
				} else if(!generalDto.deadFlg){
					// A live general is skipped on odd damageMotionCnt while damageFlg is set,
					// which makes it blink after a hit, and walks by subtracting moveX and moveY
					// each frame.
					if(generalDto.damageMotionCnt % 2 == 0 || (!generalDto.damageFlg)) {
						GraphicUtil.setBasicTexture(gl, generalDto.x, generalDto.y, Global.battleInfoDto.unitSizeX, Global.battleInfoDto.unitSizeY, 0f, generalDto.direction == 1 ? Global.battleInfoDto.predatorDto.texGeneralL : Global.battleInfoDto.predatorDto.texGeneralR, UnitUtil.getAtkMotionX(generalDto.direction == 1), UnitUtil.getAtkMotionY(generalDto.moveCnt), piynX, piynY, 1f, 1f, 1f, 1f);
					}
					generalDto.x -= generalDto.moveX;
					generalDto.y -= generalDto.moveY;
				}

				// plusMotion runs for every active general, dead or alive.
				generalDto.plusMotion();
			}

			// ボス
			if(!Global.battleInfoDto.predatorDto.bossMoveDto.deadFlg
					&& Global.battleInfoDto.predatorDto.bossMoveDto.startFrame <= Global.battleInfoDto.predatorDto.runFrame
					&& Global.battleInfoDto.predatorDto.bossMoveDto.startFrame + 750 >= Global.battleInfoDto.predatorDto.runFrame) {

				// The boss acts while alive from startFrame for 751 frames; on its first frame the
				// HP display listener gets true.
				if(Global.battleInfoDto.predatorDto.bossMoveDto.startFrame == Global.battleInfoDto.predatorDto.runFrame) {
					// ボス登場に伴い、HP表示
					Global.dispCastlePredatorHpListener.callback(true);
				}

				// ダメージ表示
				if(Global.battleInfoDto.predatorDto.bossMoveDto.deadFlg && Global.battleInfoDto.predatorDto.bossMoveDto.damageFlg) {
					cntY = 12.0f/16.0f;
					piynY = 3.0f / 16.0f;
					if(Global.battleInfoDto.predatorDto.bossMoveDto.damageMotionCnt % 2 == 0) {
						GraphicUtil.setBasicTexture(gl, Global.battleInfoDto.predatorDto.bossMoveDto.x, Global.battleInfoDto.predatorDto.bossMoveDto.y + (Global.battleInfoDto.squareSizeY * 1f), Global.battleInfoDto.unitSizeX * 3f, Global.battleInfoDto.unitSizeY * 3f, 0f, Global.battleInfoDto.predatorDto.texBoss, UnitUtil.getAtkMotionX(Global.battleInfoDto.predatorDto.bossMoveDto.direction == 1), cntY, piynX, piynY, 1f, 1f, 1f, 1f);
					}
				} else if(!Global.battleInfoDto.predatorDto.bossMoveDto.deadFlg){
					if(Global.battleInfoDto.predatorDto.bossMoveDto.damageMotionCnt % 2 == 0 || (!Global.battleInfoDto.predatorDto.bossMoveDto.damageFlg)) {
						// The boss is drawn three units wide and high, offset by one square on y
						// from its stored position.
						GraphicUtil.setBasicTexture(gl, Global.battleInfoDto.predatorDto.bossMoveDto.x, Global.battleInfoDto.predatorDto.bossMoveDto.y + (Global.battleInfoDto.squareSizeY * 1f), Global.battleInfoDto.unitSizeX * 3f, Global.battleInfoDto.unitSizeY * 3f, 0f, Global.battleInfoDto.predatorDto.texBoss, UnitUtil.getAtkMotionX(Global.battleInfoDto.predatorDto.bossMoveDto.direction == 1), UnitUtil.getAtkMotionY(Global.battleInfoDto.predatorDto.bossMoveDto.moveCnt), piynX, piynY, 1f, 1f, 1f, 1f);
					}
					// The boss walks the same way as the generals, by subtracting its move values
					// each frame.
					Global.battleInfoDto.predatorDto.bossMoveDto.x -= Global.battleInfoDto.predatorDto.bossMoveDto.moveX;
					Global.battleInfoDto.predatorDto.bossMoveDto.y -= Global.battleInfoDto.predatorDto.bossMoveDto.moveY;
				}

				Global.battleInfoDto.predatorDto.bossMoveDto.plusMotion();
			}
		}

		// 残留時間表示(黒)
		gl.glEnable(GL10.GL_BLEND);
		// Source-alpha blending is turned on only for the time bar and turned off after it.
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

		x = Global.battleInfoDto.cameraX + 1.0f;
		// per is the remaining share of the 1500-frame battle: at runFrame 0 the blue bars are
		// 1.98 wide, at 750 they are 0.99. The black back is 2 wide centred at cameraX + 1, while
		// the blue bars are centred at cameraX + w/2 so their left edge stays at cameraX as they
		// shrink.
		float per = (float)(1500-Global.battleInfoDto.predatorDto.runFrame)/(float)1500;
		w = per * 1.98f;
		GraphicUtil.drawRectangle(gl, x, Global.battleInfoDto.cameraY + 0.015f, 2f, 0.03f, 0f, 0f, 0f, 1f);
		// 残留時間表示(青)
		GraphicUtil.drawRectangle(gl, Global.battleInfoDto.cameraX + w/2f, Global.battleInfoDto.cameraY + 0.02f, w, 0.01f, 0.2f, 0.4f, 1f, 1f);
		// 残留時間表示(濃い青)
		GraphicUtil.drawRectangle(gl, Global.battleInfoDto.cameraX + w/2f, Global.battleInfoDto.cameraY + 0.01f, w, 0.01f, 0.1f, 0.2f, 0.7f, 1f);
		gl.glDisable(GL10.GL_BLEND);
	}

	/**
	 * Applies one missile's hit. Generals are checked first and the first one hit takes the damage
	 * and ends the call, so a missile damages at most one target per frame and the boss only when
	 * no general was hit. generalCnt is rebuilt on each call from live generals passed over,
	 * including ones whose window has not begun, so after a hit it holds only those counted before
	 * the hit general. With no hit, the HP listener is called with false.
	 */
	private static void missaileCollisionStatus(PredatorMoveDto missaileDto) {
		// 一般
		Global.battleInfoDto.predatorDto.generalCnt = 0;
		for(PredatorMoveDto generalDto : Global.battleInfoDto.predatorDto.generalMoveDtoList) {
			// 攻撃範囲外または非接触の場合、生存数を数えて次へ
			if(generalDto.deadFlg
					|| generalDto.startFrame > Global.battleInfoDto.predatorDto.runFrame
					|| generalDto.startFrame + 400 < Global.battleInfoDto.predatorDto.runFrame
					|| !missaileCollision(false, missaileDto, generalDto)) {
				if(!generalDto.deadFlg) {
					Global.battleInfoDto.predatorDto.generalCnt ++;
				}
				continue;
			}
			// ミサイル破損
			missaileDto.deadFlg = true;
			generalDto.damageFlg = true;
			generalDto.damageMotionCnt = 0;
			// Damage is subtracted and cast to int: hp 3 with atkPoint 1 becomes 2; the general is
			// dead at 0 or below.
			generalDto.hp = (int)(generalDto.hp - missaileDto.atkPoint);
			if(generalDto.hp <= 0) {
				generalDto.deadFlg = true;
			}
			// 攻撃音
			SoundUtil.battleSe(8);
			return;
		}

		// ボス
		if(!Global.battleInfoDto.predatorDto.bossMoveDto.deadFlg &&
				Global.battleInfoDto.predatorDto.bossMoveDto.startFrame <= Global.battleInfoDto.predatorDto.runFrame) {
			// The boss can be hit from its startFrame on with no end frame, unlike the generals'
			// 400-frame window; its hp is clamped to 0 when it dies.
			if(missaileCollision(true, missaileDto, Global.battleInfoDto.predatorDto.bossMoveDto)) {
				// ミサイル破損
				missaileDto.deadFlg = true;
				Global.battleInfoDto.predatorDto.bossMoveDto.damageFlg = true;
				Global.battleInfoDto.predatorDto.bossMoveDto.damageMotionCnt = 0;
				Global.battleInfoDto.predatorDto.bossMoveDto.hp = (int)(Global.battleInfoDto.predatorDto.bossMoveDto.hp - missaileDto.atkPoint);
				if(Global.battleInfoDto.predatorDto.bossMoveDto.hp <= 0) {
					Global.battleInfoDto.predatorDto.bossMoveDto.deadFlg = true;
					Global.battleInfoDto.predatorDto.bossMoveDto.hp = 0;
				}
				// 攻撃音
				SoundUtil.battleSe(8);
				return;
			}
		}

		// アクションコマンド表示
		Global.dispCastlePredatorHpListener.callback(false);
	}

	/**
	 * Circle test with a missile radius of a quarter square and a target radius of a quarter
	 * square, doubled for the boss; both radii use squareSizeX. Example: squareSizeX 0.1 gives
	 * 0.025 for the missile and 0.05 for the boss.
	 */
	private static boolean missaileCollision(boolean bossFlg, PredatorMoveDto missileDto, PredatorMoveDto targetDto) {
		float hmag = 1f;
		if(bossFlg) {
			hmag = 2f;
		}

		return PosUtil.circleCollision(
				Global.battleInfoDto.squareSizeX / 4f, Global.battleInfoDto.squareSizeX * hmag / 4f, missileDto.x, targetDto.x, missileDto.y, targetDto.y);
	}

	/**
	 * Sets the sizes all drawing and hit tests scale from: square = (LINE_SIZE + size) / adjust
	 * per axis, unit = 1.1 * (UNIT_SIZE + size) / adjust. The camera is reset to 1.25, 0.65, the
	 * offset the touch handlers add to taps.
	 */
	public static void setMapSize(float size) {

		Global.battleInfoDto.squareSizeX = (Constant.LINE_SIZE + size) / Global.battleInfoDto.adjustX;
		Global.battleInfoDto.squareSizeY = (Constant.LINE_SIZE + size) / Global.battleInfoDto.adjustY;
		Global.battleInfoDto.unitSizeX = (Constant.UNIT_SIZE_X + size)*1.1f / Global.battleInfoDto.adjustX;
		Global.battleInfoDto.unitSizeY = (Constant.UNIT_SIZE_Y + size)*1.1f / Global.battleInfoDto.adjustY;

		Global.battleInfoDto.cameraX = 1.25f;
		Global.battleInfoDto.cameraY = 0.65f;
	}

	/**
	 * 城画面::タップ時の処理
	 * @param firstTouchFlg
	 * @param x
	 * @param y
	 */
	public static void touchPosition(boolean firstTouchFlg, float x, float y) {
		boolean hitFlg = false;
		// 移動不可エリアを選択した場合、非活性化
		if(Global.battleInfoDto.castleMoveFlg) {
			// In move mode every moveFlg is cleared first, so after the tap at most one square is
			// a move target, and a tap on a square whose mapKbn is not 1 leaves none.
			for (CastlePosDto castlePosDto : Global.battleInfoDto.castlePosDtoList) {
				castlePosDto.moveFlg = false;
			}
		}
		// 選択箇所を特定
		for (CastlePosDto castlePosDto : Global.battleInfoDto.castlePosDtoList) {
			// タップ箇所から微量を範囲とし、対象座標を探査
			if(!PosUtil.rectCollision(
					0.001f, Global.battleInfoDto.squareSizeX / 2,
					0.001f, Global.battleInfoDto.squareSizeY / 2,
					Global.battleInfoDto.cameraX + x,
					(Global.battleInfoDto.squareSizeX * (castlePosDto.posX + 1) - Global.battleInfoDto.squareSizeX / 2),
					Global.battleInfoDto.cameraY + y,
					(Global.battleInfoDto.squareSizeY * (castlePosDto.posY + 1) - Global.battleInfoDto.squareSizeY / 2))) {
				if(hitFlg){
					break;
				}
			} else {
				// Hit test: the tap plus the camera offset is a 0.001 box checked against each
				// square's half-size box around squareSize*(pos+1) - squareSize/2, the same centre
				// draw uses. In move mode only mapKbn 1 squares become targets; otherwise the
				// square becomes active, the object button listener fires, and a harvestable
				// building also triggers the harvest bonus listener.
				if(Global.battleInfoDto.castleMoveFlg) {
					if(castlePosDto.mCastleMapDto.mapKbn == 1) {
						// 移動
						castlePosDto.moveFlg = true;
					}
				} else {
					Global.battleInfoDto.activeCastlePosDto = castlePosDto;

					Global.dispCastleObjButtonListener.callback();

					// 収穫アクション
					if(castlePosDto.castleObjDto != null) {
						if(castlePosDto.castleObjDto.isHarvest()) {
							Global.harvestBonusListener.callback(castlePosDto);
						}
					}
				}
				// The first matching square ends the search.
				break;
			}
		}
	}

	/**
	 * 討伐画面::タップ時の処理
	 * @param x
	 * @param y
	 * @param isTouchDownFlg
	 * @param isMissaileTouchFlg
	 * @return
	 */
	public static boolean touchPredatorPosition(float x, float y, boolean isTouchDownFlg, boolean isMissaileTouchFlg) {
		// Handles battle taps. Only taps in the ring between 1 and 3.75 squares from the centre
		// square count; taps inside the inner circle, outside the ring, or with too few weapons
		// return false. A touch-down in the ring only returns true, without firing; a launch fires
		// up to missileKbn missiles and returns false.
		if(isMissaileTouchFlg || isTouchDownFlg) {
			// 範囲内外のタップ判定
			if(PosUtil.circleCollision(
					0.001f,
					(Global.battleInfoDto.squareSizeX * 4f - Global.battleInfoDto.squareSizeX / 4f),
					Global.battleInfoDto.cameraX + x,
					(Global.battleInfoDto.squareSizeX * 10 + Global.battleInfoDto.squareSizeX / 2),
					Global.battleInfoDto.cameraY + y,
					(Global.battleInfoDto.squareSizeY * 10 + Global.battleInfoDto.squareSizeY / 2))) {
				if(PosUtil.circleCollision(
						0.001f,
						(Global.battleInfoDto.squareSizeX * 1f),
						Global.battleInfoDto.cameraX + x,
						(Global.battleInfoDto.squareSizeX * 10 + Global.battleInfoDto.squareSizeX / 2),
						Global.battleInfoDto.cameraY + y,
						(Global.battleInfoDto.squareSizeY * 10 + Global.battleInfoDto.squareSizeY / 2))) {
					// 内側
					return false;
				} else {
					// 範囲内
					// 内容取得
					if(Global.battleInfoDto.castleDto.tCastleDto.weapon - Global.battleInfoDto.predatorDto.missileKbn < 0) {
						// ミサイル本数不足
						return false;
					}
					// 画面の長押し対応
					if(isTouchDownFlg) {
						// Weapons are spent only on the call without touch-down; weapon must be at
						// least missileKbn, e.g. weapon 3 with missileKbn 4 gives -1 and was
						// refused above.
						return true;
					}
					// ミサイル設定
					int cnt = 0;
					// Dead slots in missileMoveDtoList are reused; cnt counts missiles spawned in
					// this volley, and tmpPredatorMoveDto carries the first missile's point or
					// angle to the later ones.
					PredatorMoveDto tmpPredatorMoveDto = new PredatorMoveDto();
					for(PredatorMoveDto missaileDto : Global.battleInfoDto.predatorDto.missileMoveDtoList) {
						if(missaileDto.deadFlg) {
							if(Global.battleInfoDto.predatorDto.missileKbn == 1) {
								missaileDto.x = Global.battleInfoDto.cameraX + x;
								missaileDto.y = Global.battleInfoDto.cameraY + y;

								// The angle is the direction from the centre square to the tap in
								// degrees (atan2 divided by π/180), and moveX/moveY are its cosine
								// and sine, so the missile flies outward from the centre at speed
								// 0.04 with attack 1.
								missaileDto.angle = (float)(Math.atan2(
										missaileDto.y - (Global.battleInfoDto.squareSizeY * 10 + Global.battleInfoDto.squareSizeY / 2),
										missaileDto.x - (Global.battleInfoDto.squareSizeX * 10 + Global.battleInfoDto.squareSizeX / 2)) / (Math.PI / 180));
								missaileDto.moveX = (float) Math.cos(missaileDto.angle * (Math.PI / 180));
								missaileDto.moveY = (float) Math.sin(missaileDto.angle * (Math.PI / 180));
								missaileDto.moveMultipX = 0.04f;
								missaileDto.moveMultipY = 0.04f;

								missaileDto.startFrame = 0;
								missaileDto.atkPoint = 1f;

								missaileDto.deadFlg = false;
							} else if(Global.battleInfoDto.predatorDto.missileKbn == 2) {
								// Type 2 fires two missiles from the same point; the second is
								// pulled back 4 steps of 0.04, i.e. 0.16 along its direction, so
								// the pair travels in line.
								if(cnt == 0) {
									missaileDto.x = Global.battleInfoDto.cameraX + x;
									missaileDto.y = Global.battleInfoDto.cameraY + y;
									tmpPredatorMoveDto.x = missaileDto.x;
									tmpPredatorMoveDto.y = missaileDto.y;
								} else {
									missaileDto.x = tmpPredatorMoveDto.x;
									missaileDto.y = tmpPredatorMoveDto.y;
								}

								float fy = (Global.battleInfoDto.squareSizeY * 10 + Global.battleInfoDto.squareSizeY / 2);
								float fx = (Global.battleInfoDto.squareSizeX * 10 + Global.battleInfoDto.squareSizeX / 2);
								missaileDto.angle = (float)(Math.atan2(missaileDto.y - fy, missaileDto.x - fx) / (Math.PI / 180));
								missaileDto.moveX = (float) Math.cos(missaileDto.angle * (Math.PI / 180));
								missaileDto.moveY = (float) Math.sin(missaileDto.angle * (Math.PI / 180));
								missaileDto.moveMultipX = 0.04f;
								missaileDto.moveMultipY = 0.04f;

								missaileDto.startFrame = 0;
								missaileDto.atkPoint = 1f;

								missaileDto.deadFlg = false;
								if(cnt == 1) {
									missaileDto.x -= missaileDto.moveX * (missaileDto.moveMultipX * 4f);
									missaileDto.y -= missaileDto.moveY * (missaileDto.moveMultipY * 4f);
								}
							} else if(Global.battleInfoDto.predatorDto.missileKbn == 3) {
								float fy = (Global.battleInfoDto.squareSizeY * 10 + Global.battleInfoDto.squareSizeY / 2);
								float fx = (Global.battleInfoDto.squareSizeX * 10 + Global.battleInfoDto.squareSizeX / 2);
								missaileDto.x = Global.battleInfoDto.cameraX + x;
								missaileDto.y = Global.battleInfoDto.cameraY + y;

								// Type 3 fans three missiles: the first aims straight out, the
								// next at +30 and the third at -30 degrees.
								if(cnt == 0) {
									missaileDto.angle = (float)(Math.atan2(missaileDto.y - fy, missaileDto.x - fx) / (Math.PI / 180));
									tmpPredatorMoveDto.angle = missaileDto.angle;
								} else if(cnt == 1) {
									missaileDto.angle = tmpPredatorMoveDto.angle + 30f;
								} else {
									missaileDto.angle = tmpPredatorMoveDto.angle - 30f;
								}
								missaileDto.moveX = (float) Math.cos(missaileDto.angle * (Math.PI / 180));
								missaileDto.moveY = (float) Math.sin(missaileDto.angle * (Math.PI / 180));
								missaileDto.moveMultipX = 0.04f;
								missaileDto.moveMultipY = 0.04f;

								missaileDto.startFrame = 0;
								missaileDto.atkPoint = 1f;

								missaileDto.deadFlg = false;
							} else if(Global.battleInfoDto.predatorDto.missileKbn == 4) {
								float fy = (Global.battleInfoDto.squareSizeY * 10 + Global.battleInfoDto.squareSizeY / 2);
								float fx = (Global.battleInfoDto.squareSizeX * 10 + Global.battleInfoDto.squareSizeX / 2);
								missaileDto.x = Global.battleInfoDto.cameraX + x;
								missaileDto.y = Global.battleInfoDto.cameraY + y;

								missaileDto.angle = (float)(Math.atan2(missaileDto.y - fy, missaileDto.x - fx) / (Math.PI / 180));
								float tmpX = 1f;
								float tmpY = 1f;
								// Type 4 fires four parallel missiles spread by 0.075, 0.025,
								// -0.025 and -0.075 along (tmpX, tmpY). Both deltas positive gives
								// (1, -1), both negative (-1, 1), mixed signs keep (1, 1); within
								// one square of the centre's column tmpY becomes 0, within one
								// square of its row tmpX becomes 0. Example: dx 0.05 with
								// squareSizeX 0.1 spreads them along x only.
								if(missaileDto.y - fy > 0 && missaileDto.x - fx > 0) {
									tmpY = -1f;
								} else if(missaileDto.y - fy < 0 && missaileDto.x - fx < 0) {
									tmpX = -1f;
								}
								if(Math.abs(missaileDto.x - fx) < Global.battleInfoDto.squareSizeX) {
									tmpY = 0;
								}
								if(Math.abs(missaileDto.y - fy) < Global.battleInfoDto.squareSizeY) {
									tmpX = 0;
								}

								if(cnt == 0) {
									missaileDto.x += 0.075f * tmpX;
									missaileDto.y += 0.075f * tmpY;
								} else if(cnt == 1) {
									missaileDto.x += 0.025f * tmpX;
									missaileDto.y += 0.025f * tmpY;
								} else if(cnt == 2) {
									missaileDto.x += -0.025f * tmpX;
									missaileDto.y += -0.025f * tmpY;
								} else if(cnt == 3) {
									missaileDto.x += -0.075f * tmpX;
									missaileDto.y += -0.075f * tmpY;
								}
								missaileDto.moveX = (float) Math.cos(missaileDto.angle * (Math.PI / 180));
								missaileDto.moveY = (float) Math.sin(missaileDto.angle * (Math.PI / 180));
								missaileDto.moveMultipX = 0.04f;
								missaileDto.moveMultipY = 0.04f;

								missaileDto.startFrame = 0;
								missaileDto.atkPoint = 1f;

								missaileDto.deadFlg = false;
							}
							// Each spawn spends one weapon and raises missileCnt; when cnt reaches
							// missileKbn the castle data listener refreshes and the volley stops.
							// With fewer dead slots than missileKbn, fewer missiles fire and that
							// listener is not called.
							cnt++;
							Global.battleInfoDto.predatorDto.missileCnt++;
							Global.battleInfoDto.castleDto.tCastleDto.weapon--;
							if(cnt == Global.battleInfoDto.predatorDto.missileKbn) {
								// 城情報更新
								Global.dispCastleDataListener.callback();
								break;
							}
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Draws one building if the position holds an object: its sprite cell at imageX/imageY, 0.9
	 * square wide, at alpha 0.5 while flagged as a move target. Glow and the construction sprite
	 * are drawn only outside the battle.
	 */
	private static void showObject(GL10 gl, CastlePosDto castlePosDto) {

		float x;
		float y;
		float w;
		float h;
		float cx;
		float cy;
		float cw;
		float ch;
		float cr;
		float cg;
		float cb;
		float ca;

		if (castlePosDto.castleObjDto != null) {
			ca = 1.0f;

			if(castlePosDto.moveFlg) {
				ca = 0.5f;
			}

			x = Global.battleInfoDto.squareSizeX / 2 + Global.battleInfoDto.squareSizeX * castlePosDto.posX;
			y = Global.battleInfoDto.squareSizeY / 2 + Global.battleInfoDto.squareSizeY * castlePosDto.posY;
			w = Global.battleInfoDto.squareSizeX * 0.9f;
			h = Global.battleInfoDto.squareSizeY * 0.9f;
			cx = castlePosDto.castleObjDto.mCastleObjDto.imageX;
			cy = castlePosDto.castleObjDto.mCastleObjDto.imageY;
			cw = 4f / 64f;
			ch = 4f / 64f;
			cr = 1.0f;
			cg = 1.0f;
			cb = 1.0f;
			GraphicUtil.setBasicTexture(gl, x, y, w, h, 0f, Global.battleInfoDto.texCastleParts01, cx, cy, cw, ch, cr, cg, cb, ca);
			if(Global.battleInfoDto.battlePart != 4 || Global.battleInfoDto.predatorDto == null) {
				// 討伐以外
				// 輝度処理(城の機能に応じる)
				if(castlePosDto.effectPer >= 1.2f
						&& Global.battleInfoDto.animCnt < 50) {

					// Buildings with effectPer of at least 1.2 glow in the first half of each
					// animCnt cycle through setAlphaOneTexture: alpha is 0.03 * animCnt up to 0.72
					// at 24, then 1 - 0.03 * (animCnt - 25), from 1 at 25 down to 0.28 at 49.
					x = Global.battleInfoDto.squareSizeX / 2 + Global.battleInfoDto.squareSizeX * castlePosDto.posX;
					y = Global.battleInfoDto.squareSizeY / 2 + Global.battleInfoDto.squareSizeY * castlePosDto.posY;
					w = Global.battleInfoDto.squareSizeX * 0.9f;
					h = Global.battleInfoDto.squareSizeY * 0.9f;
					cx = castlePosDto.castleObjDto.mCastleObjDto.imageX;
					cy = castlePosDto.castleObjDto.mCastleObjDto.imageY;
					cw = 4f / 64f;
					ch = 4f / 64f;
					cr = 1.0f;
					cg = 1.0f;
					cb = 1.0f;
					ca = (Global.battleInfoDto.animCnt < 25 ? 0.03f * Global.battleInfoDto.animCnt : 1f - (0.03f * (Global.battleInfoDto.animCnt - 25)));
					GraphicUtil.setAlphaOneTexture(gl, x, y, w, h, 0f, Global.battleInfoDto.texCastleParts01, cx, cy, cw, ch, cr, cg, cb, ca);
				}

				// 開発中
				if(castlePosDto.castleObjDto.tCastlePosDto.devFlg == 0) {
					// devFlg 0 adds the texDevCastle sprite, unit-sized and offset a third of a
					// square on y, animated by devCastleCnt / 3 + 1: counts 0 to 2 give row 1, 3
					// to 5 row 2, 6 to 8 row 3.
					x = Global.battleInfoDto.squareSizeX / 2 + Global.battleInfoDto.squareSizeX * castlePosDto.posX;
					y = Global.battleInfoDto.squareSizeY / 2 + Global.battleInfoDto.squareSizeY * castlePosDto.posY + Global.battleInfoDto.squareSizeY / 3;
					w = Global.battleInfoDto.unitSizeX * 1.0f;
					h = Global.battleInfoDto.unitSizeY * 1.0f;
					cr = 1f;
					cg = 1f;
					cb = 1f;
					ca = 1f;
					GraphicUtil.setBasicTexture(gl, x, y, w, h, 0f, Global.battleInfoDto.texDevCastle, UnitUtil.getAtkMotionX(false), UnitUtil.getAtkMotionY(Global.battleInfoDto.devCastleCnt / 3 + 1), 0.5f, 3f / 16f, cr, cg, cb, ca);
				}
			}
		}
	}
}
