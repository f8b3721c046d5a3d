/*
 * Opens the limited quests menu and checks that the listed categories match today's weekday. It
 * then starts the first stage of the last category and checks the battle intent. The expected list
 * is built from the device clock, so the assertions hold on any day.
 */
package com.nordemex.srpg.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.nordemex.srpg.R;
import com.nordemex.srpg.dao.TStageDao;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Limited quests: the categories open today, their stages and the start. */
public class QuestLimitFragmentTest extends QuestTest {

	@Test
	public void todaysLimitedQuestsStartLikeStages() {
		openQuest(newGame("Alice"));
		quest.findViewById(R.id.btn_menu_quest_limit).performClick();
		List<String> open = new ArrayList<>();
		// Wednesday Drill appears only on Wednesdays and Sunday Gem Grotto only on Sundays. Coin
		// Mine appears every day and always comes last.
		int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		if (today == Calendar.WEDNESDAY) {
			open.add("Wednesday Drill");
		}
		if (today == Calendar.SUNDAY) {
			open.add("Sunday Gem Grotto");
		}
		open.add("Coin Mine");
		List<String> names = new ArrayList<>();
		// Each row gives three texts (number, name, description), so the names sit at indexes 1,
		// 4, 7 and so on.
		for (int i = 1; i < texts().size(); i += 3) {
			names.add(texts().get(i));
		}
		assertEquals(open, names);
		assertFalse(texts().contains("Harvest Festival"));
		assertEquals(0, new TStageDao(application).select(null, 11).normal.intValue());

		// The last row is Coin Mine whatever the day.
		tapRow(R.id.lst_category, open.size() - 1);
		assertEquals("[Glittering Tunnel]", text(R.id.txt_name));
		assertTrue(text(R.id.txt_time).startsWith("[Left "));
		tapRow(R.id.lst_stage, 0);
		tap(R.id.btn_stage_start);
		confirm();
		Intent battle = battle();
		assertEquals(1, battle.getIntExtra("BATTLE_KBN", 0));
		assertEquals(11, battle.getIntExtra("STAGE_ID", 0));
		// A limited stage starts in normal mode (0) with no support unit.
		assertEquals(0, battle.getIntExtra("MODE", -1));
		assertFalse(battle.hasExtra("SUPPORT_USER_ID"));
	}
}
