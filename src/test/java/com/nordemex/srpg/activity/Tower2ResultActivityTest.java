/*
 * Starts tower 2 in a fresh game with a fixed seed, fights the first floor until the battle ends
 * on its own, and checks the result screen. The stored floor for the month is 1 only when the
 * battle was won. The rank is checked only when the battle was won.
 */
package com.nordemex.srpg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.nordemex.srpg.R;
import com.nordemex.srpg.dao.TTower2Dao;
import com.nordemex.srpg.dao.TUserDao;
import com.nordemex.srpg.host.Device;
import com.nordemex.srpg.util.DateUtil;
import com.nordemex.srpg.util.Global;

import org.junit.Test;

import java.util.Date;

/** Tower 2: a floor fought to its end, and the result screen. */
public class Tower2ResultActivityTest extends BattleTestBase {

	@Test
	public void theFirstFloorFoughtToItsEndShowsTheFloorAndKeepsItOnlyWhenWon() {
		server.random.setSeed(1);
		HomeActivity home = newGame("Alice");
		startTower2(home);
		// After tower 2 starts, the stored stamina is 5.
		assertEquals(5, (int) new TUserDao(application).selectList(null, null).get(0).stm);
		begin();
		// The stop condition is never true, so the fight runs to the battle's own end.
		fight(true, () -> false);
		// battleResult 0 counts as a win here.
		boolean won = Global.battleInfoDto.stageInfoDto.battleResult == 0;
		int turn = Global.battleInfoDto.stageInfoDto.clearTurn;
		Tower2ResultActivity result = next(battle);

		assertEquals("1", ((TextView) result.findViewById(R.id.txt_result_floor_cnt)).getText().toString());
		assertEquals(String.valueOf(turn), ((TextView) result.findViewById(R.id.txt_result_turn)).getText().toString());
		assertEquals(won ? 1 : 0, (int) new TTower2Dao(application).select(null, DateUtil.date2string(new Date(), "yyyyMM")).floor);
		if (won) {
			TextView rank = result.findViewById(R.id.txt_rank);
			assertTrue(Device.idleUntil(() -> "1".equals(rank.getText().toString()), 10000));
		}
	}
}
