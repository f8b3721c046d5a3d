/*
 * Drives the friend screen against the test game server: other players made with otherPlayer act
 * through send, and the tests check both the server-side player state (applications, friends, fp)
 * and the rows read back through the DAOs. Each click helper clears the last toast before it
 * clicks, so toast() returns only the message that this click produced. The alice field is set by
 * a test or by friendOfAlice before fight and the assertions read it. Device.idle and idleUntil
 * give the screen time to load its lists and finish server calls before anything is read from
 * them.
 */
package com.nordemex.srpg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nordemex.srpg.GameTest;
import com.nordemex.srpg.R;
import com.nordemex.srpg.api.response.FriendGetResponse;
import com.nordemex.srpg.dao.TApplyDao;
import com.nordemex.srpg.dao.TFriendDao;
import com.nordemex.srpg.dao.TUserDao;
import com.nordemex.srpg.dto.StageInfoDto;
import com.nordemex.srpg.dto.entity.TFriendDto;
import com.nordemex.srpg.dto.entity.TUserDto;
import com.nordemex.srpg.host.Device;
import com.nordemex.srpg.host.GameServer.Player;
import com.nordemex.srpg.util.DateUtil;
import com.nordemex.srpg.util.Global;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/** The friend screen: search, requests, the friend list, fights against friends, sharing the code. */
public class FriendActivityTest extends GameTest {

	/**
	 * Alice's server player; it must be set before fight or friendOfAlice is used.
	 */
	private Player alice;

	@Test
	public void searchFindsAPlayerByCodeAndApplies() {
		alice = otherPlayer("Alice");
		FriendActivity friend = friendScreen(newGame("Bob"));
		click(friend, R.id.btn_menu_friend_search);
		Device.idle(300);
		ListView found = friend.findViewById(R.id.lst_friend);
		// A code that no player has gives the user_not_found toast.
		search(friend, "NOSUCHCODE");
		assertEquals(friend.getString(R.string.user_not_found), toast());
		search(friend, alice.code);
		// The result list fills after the server answers, so this waits up to 10 seconds.
		assertTrue(Device.idleUntil(() -> found.getCount() == 1, 10000));
		Device.idle(100);
		assertEquals("Alice", Device.texts(found).get(0));

		tap(found, 0);
		button(R.id.btn_positive);
		assertEquals(friend.getString(R.string.friend_apply_request), toast());
		// The request now sits in Alice's applications under Bob's user id, and she drops out of
		// the results.
		assertEquals(Collections.singleton(Global.tUserDto.userId), alice.applications.keySet());
		assertEquals(0, found.getCount());
	}

	@Test
	public void requestsAreAcceptedOrRefused() {
		alice = otherPlayer("Alice");
		Player carol = otherPlayer("Carol");
		HomeActivity home = newGame("Bob");
		// Both requests reach Bob on the server before his friend screen loads them.
		send(alice, "friend_apply", "user_id", "" + Global.tUserDto.userId);
		send(carol, "friend_apply", "user_id", "" + Global.tUserDto.userId);
		FriendActivity friend = friendScreen(home);
		// Waits until both requests have been stored on the device.
		assertTrue(Device.idleUntil(() -> new TApplyDao(application).selectList(null, null).size() == 2, 10000));
		click(friend, R.id.btn_menu_friend_apply);
		Device.idle(300);
		ListView requests = friend.findViewById(R.id.lst_apply);
		assertEquals(Arrays.asList("Alice", "Carol"), names(requests));

		tap(requests, 0);
		button(R.id.btn_positive);
		assertEquals(friend.getString(R.string.friend_apply_ok), toast());
		// Row 0 again: accepting Alice removed her row, so Carol is now first.
		tap(requests, 0);
		button(R.id.btn_negative);
		assertEquals(friend.getString(R.string.friend_apply_ng), toast());
		Player bob = server.playerById("" + Global.tUserDto.userId);
		assertEquals(Collections.singleton(alice.userId), bob.friends);
		assertEquals(Collections.singleton(bob.userId), alice.friends);
		// Refusing leaves Carol without a friend and clears Bob's applications on the server.
		assertTrue(carol.friends.isEmpty() && bob.applications.isEmpty());
		assertTrue(new TApplyDao(application).selectList(null, null).isEmpty());

		click(friend, R.id.btn_menu_friend_list);
		Device.idle(300);
		assertEquals(Arrays.asList("Alice"), names(friend.findViewById(R.id.lst_friend)));
	}

	@Test
	public void aRequestWhoseAcceptFailsOnTheDeviceCanStillBeRefused() {
		alice = otherPlayer("Alice");
		HomeActivity home = newGame("Bob");
		send(alice, "friend_apply", "user_id", "" + Global.tUserDto.userId);
		send(me(), "friend_apply", "user_id", "" + alice.userId);
		// Bob's own request was accepted, so the two are friends before Alice's request is
		// answered.
		send(alice, "friend_result", "user_id", "" + me().userId, "status", "0"); // she accepted his: friends, her request still open
		FriendActivity friend = friendScreen(home);
		assertTrue(Device.idleUntil(() -> new TFriendDao(application).select(null, alice.userId) != null, 10000));
		click(friend, R.id.btn_menu_friend_apply);
		Device.idle(300);
		ListView requests = friend.findViewById(R.id.lst_apply);

		tap(requests, 0);
		// Accepting now gives the error toast; the request stays listed, so refusing can still
		// remove it.
		button(R.id.btn_positive);
		assertEquals(friend.getString(R.string.error), toast());
		tap(requests, 0);
		button(R.id.btn_negative);
		assertEquals(friend.getString(R.string.friend_apply_ng), toast());
		assertEquals(Collections.emptyList(), names(requests));
	}

	@Test
	public void friendPointsAreReceived() {
		FriendActivity friend = friendOfAlice();
		assertEquals("1", ((TextView) friend.findViewById(R.id.txt_friend_cnt)).getText().toString());
		assertEquals(Arrays.asList("Alice"), names(friend.findViewById(R.id.lst_friend)));
		// Alice sends friend points to Bob on the server.
		send(alice, "friend_update", "user_id", "" + Global.tUserDto.userId);
		int fp = Global.tUserDto.fp;

		click(friend, R.id.btn_receive);
		assertEquals(friend.getString(R.string.fp_get, "10"), toast());
		assertEquals(fp + 10, (int) new TUserDao(application).selectList(null, null).get(0).fp);
		// Receiving moves the 10 points to the device and leaves 0 on the server, so a second
		// press gets fp_no.
		assertEquals(0, server.playerById("" + Global.tUserDto.userId).fp);
		click(friend, R.id.btn_receive);
		assertEquals(friend.getString(R.string.fp_no), toast());
	}

	@Test
	public void piecesChangeIntoStamina() {
		HomeActivity home = newGame("Bob");
		TUserDto user = new TUserDto();
		user.userId = Global.tUserDto.userId;
		// One change turns 10 pieces into 1 stamina: 15 becomes 5 and stamina goes from 5 to 6; 5
		// pieces are then too few.
		user.stm = 5;
		user.stmPiece = 15;
		new TUserDao(application).update(null, user);
		click(home, R.id.btn_footer_friend);
		FriendActivity friend = next(home);
		TextView pieces = friend.findViewById(R.id.txt_piece_cnt);
		assertEquals("15", pieces.getText().toString());

		click(friend, R.id.btn_change);
		assertEquals(friend.getString(R.string.stm_recovery, 1), toast());
		TUserDto changed = new TUserDao(application).selectList(null, null).get(0);
		assertEquals(Arrays.asList(6, 5), Arrays.asList(changed.stm, changed.stmPiece));
		assertEquals("5", pieces.getText().toString());
		click(friend, R.id.btn_change);
		assertEquals(friend.getString(R.string.stm_piece_shortage), toast());
		assertEquals(6, (int) new TUserDao(application).selectList(null, null).get(0).stm);
	}

	@Test
	public void aFightAgainstAFriendStartsTheBattle() {
		FriendActivity friend = fight(R.id.btn_positive);
		Intent battle = asked(friend);
		assertEquals(BattleActivity.class.getName(), battle.getComponent().getClassName());
		// The extras carry battle part 1, kind 4, party 1 and Alice's id, and her party comes from
		// the server response.
		assertEquals(Arrays.asList(1, 4, 1, alice.userId), Arrays.asList(battle.getIntExtra("BATTLE_PART", 0),
				battle.getIntExtra("BATTLE_KBN", 0), battle.getIntExtra("UNIT_PARTY_NO", 0), battle.getIntExtra("BATTLE_USER_ID", 0)));
		FriendGetResponse units = (FriendGetResponse) battle.getSerializableExtra("FRIEND_GET_RESPONSE");
		assertEquals(alice.party.get(0).get("unit_id"), units.result.unit.get(0).unit_id);
	}

	@Test
	public void aFightAgainstAFriendCanSkipToTheResult() {
		FriendActivity friend = fight(R.id.btn_negative);
		Intent intent = asked(friend);
		assertEquals(FriendResultActivity.class.getName(), intent.getComponent().getClassName());
		StageInfoDto info = (StageInfoDto) intent.getSerializableExtra("STAGE_INFO");
		// A win (battleResult 0) gives 2 pieces and 10 fp, a loss 1 piece and 5 fp.
		int pieces = info.battleResult == 0 ? 2 : 1;
		int fp = info.battleResult == 0 ? 10 : 5;
		int fpBefore = Global.tUserDto.fp;
		// the system goes no further with an activity that finishes in onCreate
		FriendResultActivity result = Robolectric.buildActivity(FriendResultActivity.class, intent).create().get();
		TUserDto user = new TUserDao(application).selectList(null, null).get(0);
		assertEquals(Arrays.asList(pieces, fpBefore + fp), Arrays.asList(user.stmPiece, user.fp));
		TFriendDto fought = new TFriendDao(application).select(null, alice.userId);
		assertEquals(DateUtil.getYyyymmddStr(new Date()), DateUtil.getYyyymmddStr(fought.fightDate));
		// The server side also credits Alice with 10 fp.
		assertTrue(Device.idleUntil(() -> alice.fp == 10, 10000));

		friend = next(result);
		String won = friend.getString(info.battleResult == 0 ? R.string.friend_result_win : R.string.friend_result_lose);
		// The result dialog shows the outcome, the fp and the pieces as one text.
		assertTrue(dialogTexts().contains(won + "\nFP: " + fp + "\n" + friend.getString(R.string.stm_piece) + ": " + pieces));
		tap(friend.findViewById(R.id.lst_friend), 0);
		button(R.id.btn_positive);
		// A second fight against the same friend on the same day is refused.
		assertEquals(friend.getString(R.string.friend_one_fight_ng), toast());
	}

	@Test
	public void aFriendIsRemoved() {
		FriendActivity friend = friendOfAlice();
		tap(friend.findViewById(R.id.lst_friend), 0);
		// Negative picks removal and positive confirms it.
		button(R.id.btn_negative);
		button(R.id.btn_positive);
		assertEquals(friend.getString(R.string.friend_delete), toast());
		assertTrue(server.playerById("" + Global.tUserDto.userId).friends.isEmpty() && alice.friends.isEmpty());
		assertTrue(new TFriendDao(application).selectList(null, null).isEmpty());
		assertEquals("0", ((TextView) friend.findViewById(R.id.txt_friend_cnt)).getText().toString());
	}

	@Test
	public void aRemovalAnsweredAfterAnotherFriendIsPickedForAFightRemovesTheFirst() {
		alice = otherPlayer("Alice");
		Player carol = otherPlayer("Carol");
		HomeActivity home = newGame("Bob");
		send(carol, "friend_apply", "user_id", "" + Global.tUserDto.userId);
		// Bob accepts Carol's request, so she is his second friend.
		send(me(), "friend_result", "user_id", "" + carol.userId, "status", "0");
		FriendActivity friend = befriend(home, alice);
		ListView list = friend.findViewById(R.id.lst_friend);
		assertEquals(Arrays.asList("Alice", "Carol"), names(list));
		tap(list, 0);
		button(R.id.btn_negative);
		button(R.id.btn_positive);

		// Opened before the removal answer arrives, yet Alice is the one removed and Carol stays.
		list.performItemClick(list.getChildAt(1), 1, 0); // Carol, Fight, Single battle, Battle, before the answer
		button(R.id.btn_positive);
		button(R.id.btn_positive);
		button(R.id.btn_positive);
		assertEquals(friend.getString(R.string.friend_delete), toast());
		assertEquals(Arrays.asList("Carol"), names(list));
	}

	@Test
	public void theOwnCodeIsCopiedAndShared() {
		HomeActivity home = newGame("Bob");
		click(home, R.id.btn_footer_friend);
		FriendActivity friend = next(home);
		click(friend, R.id.btn_menu_friend_search);
		Device.idle(300);
		String code = Global.tUserDto.code;
		TextView txtCode = friend.findViewById(R.id.txt_code);
		assertEquals(friend.getString(R.string.your_code, code), txtCode.getText().toString());

		// Tapping the code copies it to the clipboard.
		click(friend, R.id.txt_code);
		assertEquals(friend.getString(R.string.code_copy), toast());
		assertEquals(code, ((ClipboardManager) application.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		click(friend, R.id.img_twitter);
		Intent twitter = Shadows.shadowOf(friend).getNextStartedActivity();
		click(friend, R.id.img_other);
		Intent other = Shadows.shadowOf(friend).getNextStartedActivity();
		assertEquals(Arrays.asList(Intent.ACTION_SEND, "com.twitter.android", friend.getString(R.string.share_1, code)),
				Arrays.asList(twitter.getAction(), twitter.getPackage(), twitter.getStringExtra(Intent.EXTRA_TEXT)));
		assertEquals(Arrays.asList(Intent.ACTION_SEND, friend.getString(R.string.share_1, code)),
				Arrays.asList(other.getAction(), other.getStringExtra(Intent.EXTRA_TEXT)));
		// The twitter intent names a package; the other share intent leaves the choice open.
		assertNull(other.getPackage());
	}

	/** Bob's friend screen with Alice, another player, as his friend; the list shown. */
	private FriendActivity friendOfAlice() {
		alice = otherPlayer("Alice");
		return befriend(newGame("Bob"), alice);
	}

	/** Taps Alice, Fight, Single battle, then the given button of the confirmation. */
	private FriendActivity fight(int confirm) {
		FriendActivity friend = friendOfAlice();
		// Opens Alice's row and answers the fight prompts, ending with the given confirm button.
		fightFirstFriend(friend, confirm);
		return friend;
	}

	private void search(FriendActivity friend, String code) {
		((EditText) friend.findViewById(R.id.edt_code)).setText(code);
		click(friend, R.id.btn_search);
	}

	private void tap(ListView list, int position) {
		// Idles first so the rows exist, then clears the last toast; the row view is passed with
		// id 0.
		Device.idle(100);
		ShadowToast.reset();
		list.performItemClick(list.getChildAt(position), position, 0);
	}

	/** Taps a button of the dialog on top. */
	private void button(int id) {
		ShadowToast.reset();
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
	}

	/** The next screen the activity asks for. */
	private Intent asked(Activity from) {
		// Waits up to 10 seconds, since the screen may start the next activity only after a server
		// answer.
		assertTrue(Device.idleUntil(() -> Shadows.shadowOf(from).peekNextStartedActivity() != null, 10000));
		return Shadows.shadowOf(from).getNextStartedActivity();
	}

	/** The names in a list of players (rows shown, without the empty last one). */
	private List<String> names(ListView list) {
		Device.idle(100);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			List<String> texts = Device.texts(list.getChildAt(i));
			// Rows with no text, such as the empty last one, are skipped.
			if (!texts.isEmpty()) {
				names.add(texts.get(0));
			}
		}
		return names;
	}

	private List<String> dialogTexts() {
		List<String> texts = new ArrayList<>();
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// Only dialogs still showing are read, so dialogs that were already closed add
			// nothing.
			if (dialog.isShowing()) {
				texts.addAll(Device.texts(dialog.getWindow().getDecorView()));
			}
		}
		return texts;
	}

	private void click(Activity activity, int id) {
		ShadowToast.reset();
		activity.findViewById(id).performClick();
	}
}
