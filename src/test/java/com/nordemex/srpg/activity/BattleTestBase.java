package com.nordemex.srpg.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.nordemex.srpg.GameTest;
import com.nordemex.srpg.R;
import com.nordemex.srpg.api.response.ArenaGetResponse;
import com.nordemex.srpg.api.response.FriendGetResponse;
import com.nordemex.srpg.dao.MUnitDao;
import com.nordemex.srpg.dao.TFriendDao;
import com.nordemex.srpg.dao.TRaiderDao;
import com.nordemex.srpg.dao.TTower1Dao;
import com.nordemex.srpg.dao.TTower2Dao;
import com.nordemex.srpg.dao.TUserDao;
import com.nordemex.srpg.dao.common.UnitDao;
import com.nordemex.srpg.dialog.ActionDialog;
import com.nordemex.srpg.dialog.BattleStartDialog;
import com.nordemex.srpg.dialog.StageStartDialog;
import com.nordemex.srpg.dialog.TutorialDialog;
import com.nordemex.srpg.dialog.UnitExpDialog;
import com.nordemex.srpg.dto.BattleInfoDto;
import com.nordemex.srpg.dto.MovePosDto;
import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.dto.entity.MUnitDto;
import com.nordemex.srpg.dto.entity.TFriendDto;
import com.nordemex.srpg.dto.entity.TRaiderDto;
import com.nordemex.srpg.dto.entity.TTower1Dto;
import com.nordemex.srpg.dto.entity.TUserDto;
import com.nordemex.srpg.host.Device;
import com.nordemex.srpg.host.GameServer.Player;
import com.nordemex.srpg.host.GlStandIn;
import com.nordemex.srpg.util.DateUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.UnitUtil;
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
 * Battles as a player reaches them: stages through the quest screen; arena, tower, friend and
 * castle battles as their screens start them (same extras, same writes before). The battle itself
 * runs through BattleActivity, its GL view fed by the frame driver.
 */
public abstract class BattleTestBase extends GameTest {

	private static final Gson GSON = new Gson();

	protected BattleActivity battle;
	protected BattleGLSurfaceView view;

	/** From home through the quest screen: the first category, the stage of that name, its start. */
	protected BattleActivity startStage(HomeActivity home, String stageName) {
		return startStage(home, stageName, false);
	}

	/** The same, with the first friend's unit of the support list picked in support when asked. */
	protected BattleActivity startStage(HomeActivity home, String stageName, boolean support) {
		home.findViewById(R.id.btn_footer_quest).performClick();
		QuestActivity quest = next(home);
		tapRow(quest, R.id.lst_category, 0);
		ListView stages = shown(quest).findViewById(R.id.lst_stage);
		for (int i = 0; i < stages.getCount(); i++) {
			if (Device.texts(stages.getAdapter().getView(i, null, stages)).contains(stageName)) {
				tapRow(quest, R.id.lst_stage, i);
				break;
			}
		}
		if (support) {
			shown(quest).findViewById(R.id.ll_support_unit).performClick();
			tapRow(quest, R.id.lst_support, 0);
		}
		shown(quest).findViewById(R.id.btn_stage_start).performClick();
		((ActionDialog) ShadowDialog.getLatestDialog()).btnPositive.performClick();
		return open(quest);
	}

	private static View shown(QuestActivity quest) {
		Device.idle(200);
		return quest.getSupportFragmentManager().findFragmentById(R.id.ll_main).getView();
	}

	private static void tapRow(QuestActivity quest, int listId, int position) {
		ListView list = shown(quest).findViewById(listId);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** From home, an arena single battle against the rival, as QuestArenaSingleFragment's start does. */
	protected BattleActivity startArena(HomeActivity home, Player rival) {
		TUserDao tUserDao = new TUserDao(application);
		TUserDto user = new TUserDto();
		user.userId = Global.tUserDto.userId;
		user.arInLose = Global.tUserDto.arInLose + 1;
		user.stmArIn = Global.tUserDto.stmArIn - 1;
		if (user.stmArIn == 2) {
			user.stmArInDate = new Date();
		}
		tUserDao.update(null, user);
		Global.tUserDto = tUserDao.selectList(null, null).get(0);
		Map<String, Object> result = new HashMap<>();
		result.put("user_id", String.valueOf(rival.userId));
		result.put("user_lv", "1");
		result.put("rank", "1");
		result.put("name", rival.user.get("name"));
		result.put("win", "0");
		result.put("lose", "0");
		result.put("unit", rival.party);
		Intent intent = new Intent(application, BattleActivity.class);
		intent.putExtra("BATTLE_PART", 1);
		intent.putExtra("UNIT_PARTY_NO", Global.tUserDto.actPartyNo);
		intent.putExtra("ARENA_GET_RESPONSE", GSON.fromJson(GSON.toJson(Map.of("result", result)), ArenaGetResponse.class));
		intent.putExtra("BATTLE_KBN", 2);
		return open(home, intent);
	}

	/** From home, a single battle against a friend, as FriendListFragment's start does on friend_get's answer. */
	protected BattleActivity startFriendBattle(HomeActivity home, Player friend) {
		Intent intent = new Intent(application, BattleActivity.class);
		intent.putExtra("BATTLE_PART", 1);
		intent.putExtra("FRIEND_GET_RESPONSE", GSON.fromJson(GSON.toJson(Map.of("result", Map.of("unit", friend.party))), FriendGetResponse.class));
		intent.putExtra("BATTLE_KBN", 4);
		intent.putExtra("UNIT_PARTY_NO", Global.tUserDto.actPartyNo);
		intent.putExtra("BATTLE_USER_ID", friend.userId);
		return open(home, intent);
	}

	/** From home, tower 1 with the player's first three units, as QuestTower1DetailFragment's start does. */
	protected BattleActivity startTower1(HomeActivity home, String patternId) {
		String term = DateUtil.date2string(new Date(), "yyyyMM");
		TTower1Dao tTower1Dao = new TTower1Dao(application);
		if (tTower1Dao.select(null, term) == null) {
			tTower1Dao.insert(null, Integer.parseInt(term));
		}
		List<UnitDto> units = new UnitDao(application).selectAllyUnitList(null, false, null);
		Intent intent = new Intent(application, BattleActivity.class);
		intent.putExtra("BATTLE_KBN", 7);
		TTower1Dto tower = new TTower1Dto();
		tower.term = Integer.parseInt(term);
		tower.battleCnt = tTower1Dao.select(null, term).battleCnt + 1;
		tower.battleDate = new Date();
		for (int i = 0; i < 3; i++) {
			UnitDto unit = UnitUtil.setUnitInfo(units.get(i), 0, 0);
			intent.putExtra("TOWER_UNIT_" + (i + 1), unit);
		}
		tower.unitId1 = units.get(0).tUnitDto.tid;
		tower.unitId2 = units.get(1).tUnitDto.tid;
		tower.unitId3 = units.get(2).tUnitDto.tid;
		tTower1Dao.update(null, tower);
		intent.putExtra("PATTERN_ID", patternId);
		return open(home, intent);
	}

	/** From home, the next floor of tower 2 with the active party, as QuestTower2DetailFragment's start does. */
	protected BattleActivity startTower2(HomeActivity home) {
		String term = DateUtil.date2string(new Date(), "yyyyMM");
		TTower2Dao tTower2Dao = new TTower2Dao(application);
		if (tTower2Dao.select(null, term) == null) {
			tTower2Dao.insert(null, Integer.parseInt(term));
		}
		TUserDao tUserDao = new TUserDao(application);
		TUserDto user = new TUserDto();
		user.userId = Global.tUserDto.userId;
		user.actPartyNo = Global.tUserDto.actPartyNo;
		user.stm = Global.tUserDto.stm - 2;
		if (user.stm == 7 - 2) {
			user.stmDate = new Date();
		}
		tUserDao.update(null, user);
		Global.tUserDto = tUserDao.selectList(null, null).get(0);
		Intent intent = new Intent(application, BattleActivity.class);
		intent.putExtra("BATTLE_KBN", 8);
		intent.putExtra("TOWER_2_FLOOR", tTower2Dao.select(null, term).floor + 1);
		intent.putExtra("UNIT_PARTY_NO", Global.tUserDto.actPartyNo);
		return open(home, intent);
	}

	/**
	 * A raider at the castle, as CastleThread brings one (a wind rank-3 unit of the given id at lv 1),
	 * attacked with the player's first unit, as CastleRaiderDialog's confirm does (the castle and
	 * its soldiers, which the battle does not read, are left to the castle screens).
	 */
	protected BattleActivity startRaid(HomeActivity home, int raiderUnitId) {
		Global.battleInfoDto = new BattleInfoDto();
		MUnitDto master = new MUnitDao(application).select(null, raiderUnitId);
		TRaiderDto raider = new TRaiderDto();
		raider.unitId = raiderUnitId;
		raider.name = master.name;
		raider.lv = 1;
		raider.needSoldier = 0;
		raider.downCoin = raider.downResource = raider.downFood = 0;
		raider.rewardCoin = 20;
		raider.rewardResource = raider.rewardFood = 5;
		raider.rewardFp = 10;
		raider.hp = raider.maxHp = master.hp;
		raider.pAtk = master.pAtk;
		raider.mAtk = master.mAtk;
		raider.pDef = master.pDef;
		raider.mDef = master.mDef;
		raider.tec = master.tec;
		raider.agi = master.agi;
		raider.attr = 4;
		raider.skill1 = raider.skill2 = raider.skill3 = raider.skill4 = raider.skill5 = 0;
		raider.skillKbn1 = raider.skillKbn2 = raider.skillKbn3 = raider.skillKbn4 = raider.skillKbn5 = 0;
		raider.atkCnt = 0;
		raider.escapeDate = new Date(System.currentTimeMillis() + 3600000);
		TRaiderDao tRaiderDao = new TRaiderDao(application);
		tRaiderDao.insert(null, raider);
		Global.battleInfoDto.raiderUnitDto = UnitUtil.getRaiderUnitDto(application, tRaiderDao.selectList(null, null).get(0));

		TRaiderDto attacked = new TRaiderDto();
		attacked.atkCnt = 1;
		tRaiderDao.update(null, attacked);
		UnitDto unit = UnitUtil.setUnitInfo(new UnitDao(application).selectAllyUnitList(null, false, null).get(0), 0, 0);
		Intent intent = new Intent(application, BattleActivity.class);
		intent.putExtra("BATTLE_PART", 3);
		intent.putExtra("BATTLE_KBN", 6);
		intent.putExtra("BATTLE_RAIDER_ATK_UNIT", unit);
		return open(home, intent);
	}

	/** Another player on the server with one unit of the given kind in its party, as its party_update left it. */
	protected Player rival(String name, int unitId) {
		Player rival = new Player();
		rival.userId = 100 + server.players.size();
		rival.token = name;
		rival.code = name;
		rival.user.put("name", name);
		Map<String, String> master = server.master.get("M_UNIT").stream().filter(u -> u.get("UNIT_ID").equals(String.valueOf(unitId))).findFirst().get();
		Map<String, String> unit = new HashMap<>();
		for (String key : new String[] {"unit_id", "hp", "p_atk", "m_atk", "p_def", "m_def", "tec", "agi"}) {
			unit.put(key, master.get(key.toUpperCase()));
		}
		unit.putAll(Map.of("sort", "1", "lv", "1", "attr", "1", "item_id", "0", "trans_cnt", "0"));
		rival.party.add(unit);
		server.players.put(rival.token, rival);
		return rival;
	}

	/**
	 * The player and the rival as friends: on the server, and in the device's friend list as the
	 * user_info sync writes it (the friend screens are not built yet).
	 */
	protected void befriend(Player rival) {
		for (Player player : server.players.values()) {
			if (player.userId == Global.tUserDto.userId) {
				player.friends.add(rival.userId);
				rival.friends.add(player.userId);
			}
		}
		Map<String, String> unit = rival.party.get(0);
		TFriendDto friend = new TFriendDto();
		friend.userId = rival.userId;
		friend.name = rival.user.get("name");
		friend.userLv = 1;
		friend.unitId = Integer.valueOf(unit.get("unit_id"));
		friend.lv = Integer.valueOf(unit.get("lv"));
		friend.hp = Integer.valueOf(unit.get("hp"));
		friend.pAtk = Integer.valueOf(unit.get("p_atk"));
		friend.mAtk = Integer.valueOf(unit.get("m_atk"));
		friend.pDef = Integer.valueOf(unit.get("p_def"));
		friend.mDef = Integer.valueOf(unit.get("m_def"));
		friend.tec = Integer.valueOf(unit.get("tec"));
		friend.agi = Integer.valueOf(unit.get("agi"));
		friend.attr = Integer.valueOf(unit.get("attr"));
		friend.transCnt = 0;
		friend.fp = 0;
		new TFriendDao(application).insert(null, friend);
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
