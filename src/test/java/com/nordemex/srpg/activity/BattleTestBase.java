package com.nordemex.srpg.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.MotionEvent;
import android.widget.ListView;

import com.nordemex.srpg.R;
import com.nordemex.srpg.dao.TCastleDao;
import com.nordemex.srpg.dialog.BattleStartDialog;
import com.nordemex.srpg.dialog.StageStartDialog;
import com.nordemex.srpg.dialog.TutorialDialog;
import com.nordemex.srpg.dialog.UnitExpDialog;
import com.nordemex.srpg.dto.MovePosDto;
import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.dto.entity.TCastleDto;
import com.nordemex.srpg.fragment.QuestTest;
import com.nordemex.srpg.host.Device;
import com.nordemex.srpg.host.GameServer.Player;
import com.nordemex.srpg.host.GlStandIn;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.view.BattleGLSurfaceView;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Battles as a player reaches them: stages, the arena and the towers through the quest screen, a
 * friend's fight through the friend list, a raid through the castle's raider. The battle itself
 * runs through BattleActivity, its GL view fed by the frame driver.
 */
public abstract class BattleTestBase extends QuestTest {

	protected BattleActivity battle;
	protected BattleGLSurfaceView view;

	/** From home through the quest screen: the first category, the stage of that name, its start. */
	protected BattleActivity startStage(HomeActivity home, String stageName) {
		return startStage(home, stageName, false);
	}

	/** The same, with the first friend's unit of the support list picked in support when asked. */
	protected BattleActivity startStage(HomeActivity home, String stageName, boolean support) {
		openQuest(home);
		ListView stages = tapRow(R.id.lst_category, 0).findViewById(R.id.lst_stage);
		for (int i = 0; i < stages.getCount(); i++) {
			if (Device.texts(stages.getAdapter().getView(i, null, stages)).contains(stageName)) {
				tapRow(R.id.lst_stage, i);
				break;
			}
		}
		if (support) {
			tap(R.id.ll_support_unit);
			tapRow(R.id.lst_support, 0);
		}
		return start();
	}

	/** From home, the quest screen's single arena battle against the rival, once the server named him. */
	protected BattleActivity startArena(HomeActivity home, Player rival) {
		openQuest(home);
		quest.findViewById(R.id.btn_menu_quest_arena).performClick();
		tapRow(R.id.lst_arena, 0);
		assertTrue(Device.idleUntil(() -> text(R.id.txt_enemy_name).endsWith(rival.user.get("name") + "]"), 10000));
		return start();
	}

	/** From home, tower 1 with the player's first three units picked in its slots. */
	protected BattleActivity startTower1(HomeActivity home) {
		openQuest(home);
		quest.findViewById(R.id.btn_menu_quest_tower).performClick();
		tapRow(R.id.lst_tower, 0);
		int[] slots = {R.id.ll_unit_1, R.id.ll_unit_2, R.id.ll_unit_3};
		for (int i = 0; i < slots.length; i++) {
			pickUnit(shown().findViewById(slots[i]), i);
		}
		return start();
	}

	/** From home, the next floor of tower 2 with the active party. */
	protected BattleActivity startTower2(HomeActivity home) {
		openQuest(home);
		quest.findViewById(R.id.btn_menu_quest_tower).performClick();
		tapRow(R.id.lst_tower, 1);
		return start();
	}

	/** The quest screen's start, confirmed: the battle it asked for. */
	private BattleActivity start() {
		tap(R.id.btn_stage_start);
		confirm();
		return open(quest);
	}

	/** From home, a single battle against a friend, fought from the friend list. */
	protected BattleActivity startFriendBattle(HomeActivity home, Player friend) {
		FriendActivity friends = befriend(home, friend);
		fightFirstFriend(friends, R.id.btn_positive);
		return open(friends);
	}

	/** From home, the castle's raider (one comes a day after the last), attacked with the player's first unit. */
	protected BattleActivity startRaid(HomeActivity home) throws Exception {
		castle(home).findViewById(R.id.btn_back).performClick();
		TCastleDto dates = new TCastleDto();
		dates.raiderDate = new Date(System.currentTimeMillis() - 25 * 3600000L);
		new TCastleDao(application).update(null, dates);
		CastleActivity castle = castle(home);
		castle.findViewById(R.id.ll_raider).performClick();
		Dialog raider = ShadowDialog.getLatestDialog();
		pickUnit(raider.findViewById(R.id.ll_unit), 0);
		raider.findViewById(R.id.btn_attack).performClick();
		confirm();
		return open(castle);
	}

	/** Another player on the server with one unit of the given kind in its party, as its party_update left it. */
	protected Player rival(String name, int unitId) {
		Player rival = otherPlayer(name);
		Map<String, String> master = server.master.get("M_UNIT").stream().filter(u -> u.get("UNIT_ID").equals(String.valueOf(unitId))).findFirst().get();
		Map<String, String> unit = new HashMap<>();
		for (String key : new String[] {"unit_id", "hp", "p_atk", "m_atk", "p_def", "m_def", "tec", "agi"}) {
			unit.put(key, master.get(key.toUpperCase()));
		}
		unit.putAll(Map.of("sort", "1", "lv", "1", "attr", "1", "item_id", "0", "trans_cnt", "0"));
		rival.party.set(0, unit);
		return rival;
	}

	/** The battle screen the given one asked for. */
	protected BattleActivity open(Activity from) {
		battle = next(from);
		view = battle.findViewById(R.id.sv_battle);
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
		assertTrue("battle did not get there", until.getAsBoolean());
	}

	/**
	 * Plays on, attacking what is in reach (or only walking up to it), until the battle asks for
	 * its next screen or the stop condition holds; an EXP dialog is tapped away once it may be.
	 */
	protected void fight(boolean attack, BooleanSupplier stop) {
		while (!ended() && !stop.getAsBoolean()) {
			play(() -> playersTurn() || ended() || stop.getAsBoolean() || expShown(), 20000);
			if (expShown()) {
				ShadowDialog.getLatestDialog().findViewById(R.id.root).performClick();
			} else if (playersTurn()) {
				playerTurn(attack);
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
	 * an enemy in reach it attacks (forecast, Fight), else (or if it is not to attack) it stays on
	 * the nearest one and waits.
	 */
	protected void playerTurn(boolean attack) {
		UnitDto me = Global.battleInfoDto.activeUnitDto;
		List<MovePosDto> cells = new ArrayList<>(me.mMovePosDtoList);
		cells.sort(Comparator.comparingInt(c -> distanceToEnemies(c.posX, c.posY)));
		MovePosDto nearest = null;
		for (MovePosDto cell : cells) {
			if (occupied(cell.posX, cell.posY)) {
				continue;
			}
			nearest = nearest == null ? cell : nearest;
			if (!attack) {
				break;
			}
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

	protected static boolean occupied(int x, int y) {
		for (UnitDto unit : Global.battleInfoDto.unitList) {
			if (!unit.deadFlg && unit.posX == x && unit.posY == y) {
				return true;
			}
		}
		return false;
	}

	/** A tap (down, up) on a map cell, at the point the renderer's projection puts it. */
	protected void tap(int cellX, int cellY) {
		float x = Global.battleInfoDto.squareSizeX * (cellX + 0.5f) - Global.battleInfoDto.cameraX;
		float y = Global.battleInfoDto.squareSizeY * (cellY + 0.5f) - Global.battleInfoDto.cameraY;
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		touch(view, MotionEvent.ACTION_UP, x, y);
		Device.idle(0);
	}
}
