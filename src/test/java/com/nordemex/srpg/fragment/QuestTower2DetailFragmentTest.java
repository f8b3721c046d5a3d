/*
 * Checks the tower 2 detail screen against server results seeded for Alice and Bob. It covers the
 * floor reached, the stamina cost of the next floor, rank, ranking and last month's reward, then
 * the start of the next floor. The second test puts Alice above floor 50 on the server only and
 * checks the higher cost.
 */
package com.nordemex.srpg.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.nordemex.srpg.R;
import com.nordemex.srpg.activity.HomeActivity;
import com.nordemex.srpg.dao.TTower2Dao;
import com.nordemex.srpg.dao.TUserDao;
import com.nordemex.srpg.host.Device;

import org.junit.Test;

import java.util.Calendar;
import java.util.List;

/** Tower 2: this month's floor, rank and ranking, last month's reward and the start. */
public class QuestTower2DetailFragmentTest extends QuestTest {

	@Test
	public void theTowerShowsFloorsAndRanksAndStartsTheNextFloor() {
		HomeActivity home = newGame("Alice");
		TTower2Dao towers = new TTower2Dao(application);
		towers.insert(null, Integer.parseInt(term(1)));
		// Bob's floor 7 is above Alice's 3, so Alice ranks 2.
		send(otherPlayer("Bob"), "tower2_result", with(unit("6"), "floor", "7", "turn", "90"));
		send(me(), "tower2_result", with(unit("2"), "floor", "3", "turn", "40"));
		// Alice's current result is copied to last month, giving her a placing for the reward.
		me().tower2.put(term(1), me().tower2.get(term(0)));
		TUserDao users = new TUserDao(application);
		int jem = users.selectList(null, null).get(0).jem;

		openQuest(home);
		quest.findViewById(R.id.btn_menu_quest_tower).performClick();
		tapRow(R.id.lst_tower, 1);
		Device.idleUntil(() -> text(R.id.txt_info_rank).equals("[2]"), 5000);
		assertEquals("[3]", text(R.id.txt_info_floor));
		// The next floor costs 2 stamina at floor 3, against 3 above floor 50 in the next test.
		assertEquals("[2]", text(R.id.txt_info_stm));
		// The screen stores the server's floor in the local row for this month.
		assertEquals(3, towers.select(null, term(0)).floor.intValue());

		tap(R.id.btn_ranking_list);
		List<String> ranking = texts();
		assertTrue(ranking.indexOf("Bob") < ranking.indexOf("Alice"));
		assertTrue(ranking.contains("7"));
		tap(R.id.btn_return);

		// last month's reward can be received from the third day of a month on
		View receive = shown().findViewById(R.id.btn_reward);
		boolean open = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) > 2;
		assertEquals(open ? View.VISIBLE : View.GONE, receive.getVisibility());
		if (open) {
			receive.performClick();
			Device.idleUntil(() -> towers.select(null, term(1)).getFlg == 1, 5000);
			assertEquals(jem + 5, users.selectList(null, null).get(0).jem.intValue());
		}

		tap(R.id.btn_stage_start);
		confirm();
		Intent battle = battle();
		assertEquals(8, battle.getIntExtra("BATTLE_KBN", 0));
		// The battle is for the floor after the one reached: 3 + 1 = 4.
		assertEquals(4, battle.getIntExtra("TOWER_2_FLOOR", 0));
		assertEquals(1, battle.getIntExtra("UNIT_PARTY_NO", 0));
		// Both tests point to a start of 7 stamina: 7 − 2 = 5 here and 7 − 3 = 4 below.
		assertEquals(5, users.selectList(null, null).get(0).stm.intValue());
	}

	@Test
	public void aboveFloorFiftyOnTheServerTheNextFloorCostsThreeStamina() {
		HomeActivity home = newGame("Alice");
		// Floor 55 is only on the server; no local tower 2 row is seeded.
		send(me(), "tower2_result", with(unit("2"), "floor", "55", "turn", "40"));

		openQuest(home);
		quest.findViewById(R.id.btn_menu_quest_tower).performClick();
		tapRow(R.id.lst_tower, 1);
		assertTrue(Device.idleUntil(() -> text(R.id.txt_info_floor).equals("[55]"), 5000));
		assertEquals("[3]", text(R.id.txt_info_stm));
		tap(R.id.btn_stage_start);
		confirm();
		// Floor 55 + 1 = 56, paid with 3 stamina.
		assertEquals(56, battle().getIntExtra("TOWER_2_FLOOR", 0));
		assertEquals(4, new TUserDao(application).selectList(null, null).get(0).stm.intValue());
	}
}
