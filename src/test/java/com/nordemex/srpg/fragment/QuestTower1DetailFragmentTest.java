/*
 * Seeds the local tower 1 table and the server's tower results, then checks the tower detail
 * screen. It covers rank, knockouts, battles left, the ranking, the reward list (also after a
 * failed request), last month's reward and the start. The second test covers the limit of two
 * battles a day. A row dated yesterday is reset to a full count, and a row dated today with two
 * battles blocks the start. A held row whose date is moved back to yesterday lets the start
 * through again. Rows are keyed by term, the yyyyMM month from term().
 */
package com.nordemex.srpg.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.nordemex.srpg.R;
import com.nordemex.srpg.activity.HomeActivity;
import com.nordemex.srpg.dao.TTower1Dao;
import com.nordemex.srpg.dao.TUnitDao;
import com.nordemex.srpg.dao.TUserDao;
import com.nordemex.srpg.dialog.ProgressDialog;
import com.nordemex.srpg.dialog.TowerRewardDialog;
import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.dto.entity.TTower1Dto;
import com.nordemex.srpg.host.Device;
import com.nordemex.srpg.host.GameServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** Tower 1: this month's rank and ranking, the rewards, last month's reward and the start. */
public class QuestTower1DetailFragmentTest extends QuestTest {

	@Test
	public void theTowerShowsRanksAndRewardsAndStartsWithThreeUnits() {
		HomeActivity home = newGame("Alice");
		TUnitDao units = new TUnitDao(application);
		// The first stored unit's tid becomes the tower's first unit, checked against TOWER_UNIT_1
		// at the end.
		int first = units.selectList(null).get(0).tid;
		TTower1Dto row = new TTower1Dto();
		row.term = Integer.valueOf(term(0));
		row.battleCnt = 0;
		row.battleDate = new Date();
		row.getFlg = 0;
		row.unitId1 = first;
		row.unitId2 = reward(4);
		row.unitId3 = reward(5);
		TTower1Dao towers = new TTower1Dao(application);
		towers.insert(null, row);
		// Last month's row is inserted with only its term, so a reward for term(1) is waiting.
		towers.insert(null, Integer.parseInt(term(1)));
		// Bob beats Alice on knockouts (8 against 5) and total damage (300 against 120), so Alice
		// should rank 2.
		send(otherPlayer("Bob"), "tower_result", with(unit("6"), "ko", "8", "wave", "3", "turn", "30", "max_dmg", "40", "total_dmg", "300"));
		send(me(), "tower_result", with(unit("2"), "ko", "5", "wave", "2", "turn", "20", "max_dmg", "25", "total_dmg", "120"));
		// Alice's current result is copied to last month, so she also has a placing for the
		// reward.
		me().tower1.put(term(1), me().tower1.get(term(0)));

		openQuest(home);
		quest.findViewById(R.id.btn_menu_quest_tower).performClick();
		assertEquals(Arrays.asList("01", "Tower 1"), texts().subList(0, 2));
		tapRow(R.id.lst_tower, 0);
		// The rank comes from the server, so the test polls until it is filled in.
		Device.idleUntil(() -> text(R.id.txt_info_rank).equals("[2]"), 5000);
		assertEquals("[5]", text(R.id.txt_info_ko));
		// battleCnt 0 out of two a day leaves "2 battles left".
		assertEquals("[2 battles left]", text(R.id.txt_rest_cnt));
		// The screen writes the server's knockout count back into this month's local row.
		assertEquals(5, towers.select(null, term(0)).ko.intValue());
		assertEquals("[1]", text(R.id.txt_lv_3));

		tap(R.id.btn_ranking_list);
		List<String> ranking = texts();
		assertTrue(ranking.indexOf("Bob") < ranking.indexOf("Alice"));
		assertTrue(ranking.containsAll(Arrays.asList("8", "300")));
		tap(R.id.btn_return);

		// With the reward API taken away the request fails, and the check is only that the
		// progress dialog goes away.
		GameServer.Api rewardGet = server.apis.remove("tower_reward_get");
		tap(R.id.btn_reward_list);
		assertTrue("progress left on", Device.idleUntil(() -> !showing(ProgressDialog.class), 5000));
		// The API is put back so the second tap gets the reward dialog.
		server.apis.put("tower_reward_get", rewardGet);
		tap(R.id.btn_reward_list);
		Device.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof TowerRewardDialog, 5000);
		List<String> rewards = Device.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		assertTrue(rewards.containsAll(Arrays.asList("Rank 1", "Knight", "Might", "Rank 2 -\n 3", "Healer Charm")));

		// last month's reward can be received from the third day of a month on
		View receive = shown().findViewById(R.id.btn_reward);
		// The expected visibility follows today's date, so the assertion holds on either side of
		// the third day.
		boolean open = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) > 2;
		assertEquals(open ? View.VISIBLE : View.GONE, receive.getVisibility());
		if (open) {
			int jem = new TUserDao(application).selectList(null, null).get(0).jem;
			receive.performClick();
			Device.idleUntil(() -> towers.select(null, term(1)).getFlg == 1, 5000);
			// Receiving adds 5 gems and sets getFlg on last month's row, after which the unit
			// table holds 4 units and the button hides.
			assertEquals(jem + 5, new TUserDao(application).selectList(null, null).get(0).jem.intValue());
			assertEquals(4, units.getUnitCount(null));
			assertEquals(View.GONE, receive.getVisibility());
		}

		tap(R.id.btn_stage_start);
		confirm();
		Intent battle = battle();
		// Tower 1 starts with kind 7 and pattern "44". The third unit's master id is 5, the one
		// given to reward(5).
		assertEquals(7, battle.getIntExtra("BATTLE_KBN", 0));
		assertEquals("44", battle.getStringExtra("PATTERN_ID"));
		assertEquals(first, ((UnitDto) battle.getSerializableExtra("TOWER_UNIT_1")).tUnitDto.tid.intValue());
		assertEquals(5, ((UnitDto) battle.getSerializableExtra("TOWER_UNIT_3")).mUnitDto.unitId.intValue());
		// Starting counts a battle: battleCnt goes from 0 to 1.
		assertEquals(1, towers.select(null, term(0)).battleCnt.intValue());
	}

	@Test
	public void twoBattlesADayAndTheCountStartsAgainTheNextDay() throws Exception {
		HomeActivity home = newGame("Alice");
		TUnitDao units = new TUnitDao(application);
		TTower1Dao towers = new TTower1Dao(application);
		TTower1Dto row = new TTower1Dto();
		row.term = Integer.valueOf(term(0));
		// Two battles, but yesterday, so the count should not hold today.
		row.battleCnt = 2;
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		row.battleDate = yesterday.getTime();
		row.getFlg = 0;
		row.unitId1 = units.selectList(null).get(0).tid;
		row.unitId2 = reward(4);
		row.unitId3 = reward(5);
		towers.insert(null, row);
		send(me(), "tower_result", with(unit("2"), "ko", "5", "wave", "2", "turn", "20", "max_dmg", "25", "total_dmg", "120"));

		openQuest(home);
		quest.findViewById(R.id.btn_menu_quest_tower).performClick();
		tapRow(R.id.lst_tower, 0);
		// Opening the screen resets the stale count: 2 left on screen and 0 stored.
		assertEquals("[2 battles left]", text(R.id.txt_rest_cnt));
		assertEquals(0, towers.select(null, term(0)).battleCnt.intValue());

		// The DTO still holds battleCnt 2, so dating it today makes the day's limit spent.
		row.battleDate = new Date();
		towers.update(null, row);
		// Going back and reopening reloads the row from the database.
		tap(R.id.btn_return);
		tapRow(R.id.lst_tower, 0);
		assertEquals("[0 battles left]", text(R.id.txt_rest_cnt));
		Device.idleUntil(() -> text(R.id.txt_info_rank).equals("[1]"), 5000);
		Dialog before = ShadowDialog.getLatestDialog();
		tap(R.id.btn_stage_start);
		// At the limit the start opens no dialog, so the latest dialog is still the same object.
		assertSame(before, ShadowDialog.getLatestDialog());

		// Midnight passes with the screen open: the row it holds is yesterday's.
		Field held = QuestTower1DetailFragment.class.getDeclaredField("nowTTower1Dto");
		// nowTTower1Dto is a private field of the fragment, reached by reflection.
		held.setAccessible(true);
		((TTower1Dto) held.get(quest.getSupportFragmentManager().findFragmentById(R.id.ll_main))).battleDate = yesterday.getTime();
		tap(R.id.btn_stage_start);
		confirm();
		battle();
		// The held row is dated yesterday, so the start resets the count and records one battle.
		assertEquals(1, towers.select(null, term(0)).battleCnt.intValue());
	}
}
