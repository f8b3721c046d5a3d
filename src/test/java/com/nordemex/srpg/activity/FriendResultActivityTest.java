/*
 * Plays one friend battle from a fresh game and follows it to the friend screen. The result screen
 * forwards the pieces earned as an intent extra and saves pieces, friend points and the friend's
 * fight date. It also sends the friend 10 points on the server, checked by polling because the
 * call is asynchronous.
 */
package com.nordemex.srpg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.nordemex.srpg.dao.TFriendDao;
import com.nordemex.srpg.dao.TUserDao;
import com.nordemex.srpg.dto.entity.TUserDto;
import com.nordemex.srpg.host.Device;
import com.nordemex.srpg.host.GameServer.Player;
import com.nordemex.srpg.util.Global;

import org.junit.Test;
import org.robolectric.Shadows;

/** A battle against a friend: its rewards, and back to the friend screen. */
public class FriendResultActivityTest extends BattleTestBase {

	@Test
	public void aFriendBattlePaysPiecesAndFpAndReturnsToTheFriends() {
		// A fixed seed makes the fight repeat the same way on each run.
		server.random.setSeed(1);
		HomeActivity home = newGame("Alice");
		Player friend = rival("Dana", 1);
		int fp = Global.tUserDto.fp;
		int pieces = Global.tUserDto.stmPiece;
		startFriendBattle(home, friend);
		fight(true, () -> false);
		// A battleResult of 0 is a win, which pays 2 pieces and 10 points; a loss pays 1 and 5.
		// For example, 3 pieces become 5 after a win.
		boolean won = Global.battleInfoDto.stageInfoDto.battleResult == 0;
		FriendResultActivity result = next(battle);

		Intent friends = Shadows.shadowOf(result).getNextStartedActivity();
		assertEquals(FriendActivity.class.getName(), friends.getComponent().getClassName());
		assertEquals(won ? 2 : 1, friends.getIntExtra("STM_PIECE", 0));
		TUserDto user = new TUserDao(application).selectList(null, null).get(0);
		assertEquals(pieces + (won ? 2 : 1), (int) user.stmPiece);
		assertEquals(fp + (won ? 10 : 5), (int) user.fp);
		assertNotNull(new TFriendDao(application).select(null, friend.userId).fightDate);
		assertTrue(Device.idleUntil(() -> friend.fp == 10, 10000));
	}
}
