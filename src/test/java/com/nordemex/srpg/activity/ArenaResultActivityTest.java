/*
 * Plays a fresh game's arena battle against a rival on the test server through to its result
 * screen. It then checks the result label, the points stored in T_USER, and the friend request
 * sent from the support area, first with friend_apply removed and then with it restored.
 */
package com.nordemex.srpg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.nordemex.srpg.R;
import com.nordemex.srpg.dao.TUserDao;
import com.nordemex.srpg.dialog.ProgressDialog;
import com.nordemex.srpg.dto.entity.TUserDto;
import com.nordemex.srpg.host.Device;
import com.nordemex.srpg.host.GameServer;
import com.nordemex.srpg.host.GameServer.Player;
import com.nordemex.srpg.util.Global;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** An arena battle and its result screen. */
public class ArenaResultActivityTest extends BattleTestBase {

	@Test
	public void anArenaBattleEndsOnItsResultWithTheServersPointsAndAFriendRequest() {
		server.random.setSeed(1); // a Squire
		HomeActivity home = newGame("Alice");
		Player rival = rival("Rival", 2); // an Archer
		startArena(home, rival);
		fight(true, () -> false);
		// Read before moving on to the result screen. The test does not force a win, so the
		// expected label follows whatever outcome this run produced.
		int battleResult = Global.battleInfoDto.stageInfoDto.battleResult;
		ArenaResultActivity result = next(battle);
		TextView txtResult = result.findViewById(R.id.txt_arena_result);
		assertTrue(Device.idleUntil(() -> txtResult.getText().length() > 0, 10000));

		// The outcome indexes the array: 0 expects a label ending in WIN, 1 in LOSE and 2 in DRAW.
		assertTrue(txtResult.getText().toString(), txtResult.getText().toString().endsWith(new String[] {"WIN", "LOSE", "DRAW"}[battleResult]));
		// The points the server answered are shown and added to the player's.
		TUserDto user = new TUserDao(application).selectList(null, null).get(0);
		assertEquals(((TextView) result.findViewById(R.id.txt_result_point)).getText().toString(), String.valueOf(user.arInPoint));
		assertEquals(2, (int) user.stmArIn);

		// a failed request says so and lets the player tap again
		GameServer.Api apply = server.apis.remove("friend_apply");
		// Cleared so that the toast compared below can only come from this click.
		ShadowToast.reset();
		result.findViewById(R.id.ll_support).performClick();
		assertEquals(result.getString(R.string.error), toast());
		assertFalse(showing(ProgressDialog.class));
		// Putting the endpoint back and tapping the same view again shows that the failed attempt
		// left it usable.
		server.apis.put("friend_apply", apply);
		result.findViewById(R.id.ll_support).performClick();
		assertTrue(Device.idleUntil(() -> rival.applications.containsKey(user.userId), 10000));
	}
}
