package com.nordemex.srpg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nordemex.srpg.GameTest;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.PreferenceUtils;

import org.junit.Test;

/** The start: title, new game and continue. */
public class MainActivityTest extends GameTest {

	@Test
	public void newGameMakesThePlayerAndOpensHome() {
		HomeActivity home = newGame("Alice");
		assertEquals("Alice", Global.tUserDto.name);
		assertTrue(server.requests.containsAll(java.util.Arrays.asList("version_get", "create_get", "master_get", "user_update")));
		assertEquals(1, Global.homeUnitDtoList.size());
	}

	@Test
	public void newGameRegistersForPushAndSendsTheToken() {
		newGame("Bob");
		String token = PreferenceUtils.getString(application, "DEVICE_TOKEN");
		assertTrue(token != null && !token.isEmpty());
		assertEquals(token, server.players.values().iterator().next().user.get("device_token"));
	}
}
