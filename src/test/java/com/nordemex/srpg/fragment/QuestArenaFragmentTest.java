/*
 * Drives the arena menu of the quest screen as Alice against Bob, who is registered on the test
 * game server. The tests check the opponent the server hands out, the confirmation dialog, the
 * battle intent extras and the user row afterwards. Both tests call opponent() before newGame, so
 * Bob's party exists before Alice opens the arena. The single arena sends one unit and the team
 * arena sends Bob's whole party of two. The team test first empties the arena stamina to see the
 * refill prompt on the single row.
 */
package com.nordemex.srpg.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.nordemex.srpg.R;
import com.nordemex.srpg.activity.HomeActivity;
import com.nordemex.srpg.api.response.ArenaGetResponse;
import com.nordemex.srpg.dao.TUserDao;
import com.nordemex.srpg.dto.entity.TUserDto;
import com.nordemex.srpg.host.Device;
import com.nordemex.srpg.host.GameServer.Player;
import com.nordemex.srpg.util.Global;

import org.junit.Test;

import java.util.Arrays;

/** The arena: an opponent from the server's players, the start recorded, and the battle. */
public class QuestArenaFragmentTest extends QuestTest {

	@Test
	public void theSingleArenaFightsAnotherPlayersLeader() {
		// Bob and his two-unit party are set up on the server before Alice's game exists.
		Player bob = opponent();
		openQuest(newGame("Alice"));
		quest.findViewById(R.id.btn_menu_quest_arena).performClick();
		assertTrue(texts().containsAll(Arrays.asList("Single battle", "0 wins  0 losses  0pt")));
		// Row 0 is the single battle, the row whose texts were just checked.
		tapRow(R.id.lst_arena, 0);
		// The opponent arrives asynchronously, so the test polls for up to 5000 ms until Bob's
		// name and level fill in.
		Device.idleUntil(() -> text(R.id.txt_enemy_name).equals("[LV12  Bob]"), 5000);
		assertEquals("[0 wins  0 losses]", text(R.id.txt_enemy_stat));

		tap(R.id.btn_stage_start);
		assertEquals("[Start the arena battle?]", dialogMessage());
		confirm();
		Intent battle = battle();
		// The single arena starts with kind 2, against kind 3 for the team arena in the next test.
		assertEquals(2, battle.getIntExtra("BATTLE_KBN", 0));
		assertEquals(1, battle.getIntExtra("UNIT_PARTY_NO", 0));
		ArenaGetResponse opponent = (ArenaGetResponse) battle.getSerializableExtra("ARENA_GET_RESPONSE");
		assertEquals(String.valueOf(bob.userId), opponent.result.user_id);
		assertEquals(1, opponent.result.unit.size());
		TUserDto alice = new TUserDao(application).selectList(null, null).get(0);
		// The start is recorded before any battle result. One loss is counted, arena stamina
		// stands at 2, and the server's copy of the user holds the same loss.
		assertEquals(1, alice.arInLose.intValue());
		assertEquals(2, alice.stmArIn.intValue());
		assertEquals("1", me().user.get("ar_in_lose"));
	}

	@Test
	public void theTeamArenaFightsAnotherPlayersPartyButNotWithoutStamina() {
		opponent();
		HomeActivity home = newGame("Alice");
		TUserDao users = new TUserDao(application);
		TUserDto spent = new TUserDto();
		spent.userId = Global.tUserDto.userId;
		spent.stmArIn = 0;
		// Only userId and stmArIn are set on this DTO before the update.
		users.update(null, spent);
		// Global.tUserDto is reread after the write, so the quest screen sees the emptied stamina
		// and not the value newGame cached.
		Global.tUserDto = users.selectList(null, null).get(0);

		openQuest(home);
		quest.findViewById(R.id.btn_menu_quest_arena).performClick();
		tapRow(R.id.lst_arena, 0);
		// With arena stamina at 0, the single row offers a gem refill and the arena list stays on
		// screen.
		assertEquals("[Use 1 gem to refill your stamina?]", dialogMessage());
		assertTrue(shown().findViewById(R.id.lst_arena) != null);

		// Row 1, the team arena, still opens and starts while stmArIn is 0.
		tapRow(R.id.lst_arena, 1);
		Device.idleUntil(() -> text(R.id.txt_enemy_name).equals("[LV12  Bob]"), 5000);
		tap(R.id.btn_stage_start);
		confirm();
		Intent battle = battle();
		assertEquals(3, battle.getIntExtra("BATTLE_KBN", 0));
		assertEquals(1, battle.getIntExtra("UNIT_PARTY_NO", 0));
		// The team battle carries both of Bob's units, not just the leader.
		assertEquals(2, ((ArenaGetResponse) battle.getSerializableExtra("ARENA_GET_RESPONSE")).result.unit.size());
		assertEquals(1, users.selectList(null, null).get(0).arTeLose.intValue());
	}

	/** Bob, whose device sent his name and a party of two (leader first) before. */
	private Player opponent() {
		Player bob = otherPlayer("Bob");
		String[] archer = unit("2");
		// sort "1,2" places the first unit as leader, as in the class comment.
		String[] party = {"sort", "1,2"};
		// The loop walks the Archer form in key/value pairs and doubles each value for a party of
		// two. For example, "lv","5" becomes "lv","5,5", while unit_id becomes "2,6" so the two
		// units differ.
		for (int i = 0; i < archer.length; i += 2) {
			party = with(party, archer[i], archer[i].equals("unit_id") ? "2,6" : archer[i + 1] + "," + archer[i + 1]);
		}
		send(bob, "party_update", party);
		return bob;
	}
}
