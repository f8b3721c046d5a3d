package com.nordemex.srpg.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.nordemex.srpg.GameTest;
import com.nordemex.srpg.R;
import com.nordemex.srpg.dao.MStageDao;
import com.nordemex.srpg.dao.TUserDao;
import com.nordemex.srpg.dialog.BattleStartDialog;
import com.nordemex.srpg.dialog.StageStartDialog;
import com.nordemex.srpg.dialog.TutorialDialog;
import com.nordemex.srpg.dialog.UnitExpDialog;
import com.nordemex.srpg.dto.MovePosDto;
import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.dto.entity.MStageDto;
import com.nordemex.srpg.dto.entity.TUserDto;
import com.nordemex.srpg.host.Device;
import com.nordemex.srpg.host.GlStandIn;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.view.BattleGLSurfaceView;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Battles as a player reaches them. The quest, tower, arena and friend screens are not built yet,
 * so the battles start here as those screens start them (same extras, same writes before); the
 * battle itself runs through BattleActivity, its GL view fed by the frame driver.
 */
public abstract class BattleTestBase extends GameTest {

	protected BattleActivity battle;
	protected BattleGLSurfaceView view;

	/** From home, a stage of the quest, as QuestStageDetailFragment's start does. */
	protected BattleActivity startStage(HomeActivity home, int stageId) {
		MStageDto cond = new MStageDto();
		cond.stageId = stageId;
		MStageDto stage = new MStageDao(application).selectList(null, cond).get(0);
		TUserDao tUserDao = new TUserDao(application);
		TUserDto user = new TUserDto();
		user.userId = Global.tUserDto.userId;
		user.actPartyNo = Global.tUserDto.actPartyNo;
		user.stm = Global.tUserDto.stm - stage.stm;
		if (user.stm == 7 - stage.stm) {
			user.stmDate = new Date();
		}
		tUserDao.update(null, user);
		Global.tUserDto = tUserDao.selectList(null, null).get(0);
		Intent intent = new Intent(application, BattleActivity.class);
		intent.putExtra("BATTLE_PART", 1);
		intent.putExtra("BATTLE_KBN", 1);
		intent.putExtra("MODE", 0);
		intent.putExtra("STAGE_ID", stageId);
		intent.putExtra("UNIT_PARTY_NO", Global.tUserDto.actPartyNo);
		return open(home, intent);
	}

	/** Starts the battle screen and lets its GL surface come up, as the device does. */
	protected BattleActivity open(Activity from, Intent intent) {
		from.startActivity(intent);
		from.finish();
		return open(from);
	}

	/** The battle screen the given one asked for. */
	protected BattleActivity open(Activity from) {
		battle = next(from);
		view = battle.findViewById(R.id.sv_battle);
		view.surfaceChanged(view.getHolder(), PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
		GlStandIn.start(view);
		Device.idle(50);
		return battle;
	}

	/**
	 * Past the stage intro: the tutorial (if one is up) closed, the intro tapped, and, in the
	 * battle's settings, fast battles turned on.
	 */
	protected void begin() {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof TutorialDialog && dialog.isShowing()) {
				dialog.findViewById(R.id.img_close).performClick();
			}
		}
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof StageStartDialog) {
				dialog.findViewById(R.id.root).performClick();
			}
		}
		battle.findViewById(R.id.btn_setting).performClick();
		Dialog settings = ShadowDialog.getLatestDialog();
		settings.findViewById(R.id.btn_speed).performClick();
		settings.dismiss();
	}

	/** Draws frames, the main looper running between them, until the condition holds. */
	protected void play(BooleanSupplier until, int maxFrames) {
		for (int i = 0; i < maxFrames && !until.getAsBoolean(); i++) {
			GlStandIn.drawFrames(view, 1);
			Device.idle(0);
		}
		if (!until.getAsBoolean()) {
			UnitDto a = Global.battleInfoDto.activeUnitDto;
			System.out.println("STUCK part " + Global.battleInfoDto.battlePart + " active " + a.mUnitDto.name + " enemy " + a.enemyFlg + " turn " + a.turnFlg
				+ " turnEnd " + Global.battleInfoDto.turnEndFlg + " actionTurnEnd " + Global.battleInfoDto.actionTurnEndFlg + " effect " + Global.battleInfoDto.supportSkillEffectFlg
				+ " dialog " + ShadowDialog.getLatestDialog() + " showing " + (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing())
				+ " enemyCmd " + Global.battleInfoDto.enemyCommandFlg + " start " + Global.battleInfoDto.stageStartFlg + " drawEnd " + view.getRenderer().drawEndFlg);
			if (Global.battleDto != null) System.out.println("battleDto act " + Global.battleDto.activeActKbn + " tgt " + Global.battleDto.targetActKbn + " chase " + Global.battleDto.chaseActKbn + " wait " + Global.battleDto.endWaitCnt);
		}
		assertTrue("battle did not get there", until.getAsBoolean());
	}

	/**
	 * Plays on, attacking what is in reach (or only waiting), until the battle asks for its next
	 * screen or the stop condition holds; an EXP dialog is tapped away once it may be.
	 */
	protected void fight(boolean attack, BooleanSupplier stop) {
		while (!ended() && !stop.getAsBoolean()) {
			play(() -> playersTurn() || ended() || stop.getAsBoolean() || expShown(), 20000);
			if (expShown()) {
				ShadowDialog.getLatestDialog().findViewById(R.id.root).performClick();
			} else if (playersTurn() && attack) {
				playerTurn();
			} else if (playersTurn()) {
				battle.findViewById(R.id.btn_wait).performClick();
			}
		}
	}

	/** The battle has asked for its result screen. */
	protected boolean ended() {
		return Shadows.shadowOf(battle).peekNextStartedActivity() != null;
	}

	private static boolean expShown() {
		return ShadowDialog.getLatestDialog() instanceof UnitExpDialog && ShadowDialog.getLatestDialog().isShowing();
	}

	/** The acting ally, once its turn has come and nothing else is going on. */
	protected boolean playersTurn() {
		UnitDto active = Global.battleInfoDto.activeUnitDto;
		return Global.battleInfoDto.battlePart == 1 && active != null && !active.enemyFlg && active.turnFlg
				&& !Global.battleInfoDto.turnEndFlg && !Global.battleInfoDto.actionTurnEndFlg
				&& !Global.battleInfoDto.supportSkillEffectFlg && !(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
	}

	/**
	 * A player's turn: tries the lit move cells nearest the enemies first; from the first one with
	 * an enemy in reach it attacks (forecast, Fight), else it stays on the nearest one and waits.
	 */
	protected void playerTurn() {
		UnitDto me = Global.battleInfoDto.activeUnitDto;
		List<MovePosDto> cells = new ArrayList<>(me.mMovePosDtoList);
		cells.sort(Comparator.comparingInt(c -> distanceToEnemies(c.posX, c.posY)));
		MovePosDto nearest = null;
		for (MovePosDto cell : cells) {
			if (occupied(cell.posX, cell.posY)) {
				continue;
			}
			nearest = nearest == null ? cell : nearest;
			tap(cell.posX, cell.posY);
			for (UnitDto enemy : Global.battleInfoDto.enemyUnitDtoList) {
				if (enemy.atkTargetFlg && !enemy.deadFlg) {
					tap(enemy.tmpPosX, enemy.tmpPosY);
					Device.idle(50);
					((BattleStartDialog) ShadowDialog.getLatestDialog()).btnBattle.performClick();
					return;
				}
			}
		}
		if (nearest != null) {
			tap(nearest.posX, nearest.posY);
		}
		battle.findViewById(R.id.btn_wait).performClick();
	}

	private static int distanceToEnemies(int x, int y) {
		int best = Integer.MAX_VALUE;
		for (UnitDto enemy : Global.battleInfoDto.enemyUnitDtoList) {
			if (!enemy.deadFlg) {
				best = Math.min(best, Math.abs(enemy.posX - x) + Math.abs(enemy.posY - y));
			}
		}
		return best;
	}

	private static boolean occupied(int x, int y) {
		for (UnitDto unit : Global.battleInfoDto.unitList) {
			if (!unit.deadFlg && unit.posX == x && unit.posY == y) {
				return true;
			}
		}
		return false;
	}

	/** A tap (down, up) on a map cell, at the screen point the renderer's projection puts it. */
	protected void tap(int cellX, int cellY) {
		float x = Global.battleInfoDto.squareSizeX * (cellX + 0.5f) - Global.battleInfoDto.cameraX;
		float y = Global.battleInfoDto.squareSizeY * (cellY + 0.5f) - Global.battleInfoDto.cameraY;
		float screenX = x / 2f * view.getWidth();
		float screenY = (3f - y) / 3f * view.getHeight();
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, screenX, screenY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, screenX, screenY, 0));
		Device.idle(0);
	}
}
