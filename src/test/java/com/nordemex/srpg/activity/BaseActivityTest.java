/*
 * Checks the frame shared by every screen, as seen on home: the header values, the stamina
 * countdown and refill, footer navigation, the background sync and the mail inbox. Each test
 * starts a new game. played() writes chosen T_USER fields straight to the database, then pauses
 * and resumes home, so the assertions that follow see what the screen reloaded. syncLater()
 * backdates syncDate so that the resume starts a sync. It waits until the test server has received
 * user_info and party_update and the local syncDate has been stamped fresh.
 */
package com.nordemex.srpg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.nordemex.srpg.GameTest;
import com.nordemex.srpg.R;
import com.nordemex.srpg.dao.TApplyDao;
import com.nordemex.srpg.dao.TFriendDao;
import com.nordemex.srpg.dao.TMailDao;
import com.nordemex.srpg.dao.TUserDao;
import com.nordemex.srpg.dto.entity.TApplyDto;
import com.nordemex.srpg.dto.entity.TFriendDto;
import com.nordemex.srpg.dto.entity.TMailDto;
import com.nordemex.srpg.dto.entity.TUserDto;
import com.nordemex.srpg.host.Device;
import com.nordemex.srpg.host.GameServer;
import com.nordemex.srpg.util.DateUtil;
import com.nordemex.srpg.util.Global;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** The frame every screen shares, seen on home: header, stamina, footer and the background sync. */
public class BaseActivityTest extends GameTest {

	/** Writes the player's T_USER row as play would have changed it, and comes back to the app. */
	private void played(HomeActivity home, TUserDto user) {
		// The dto carries only the fields a test set, so the current player's userId is copied in
		// to make the update hit the existing row.
		user.userId = Global.tUserDto.userId;
		new TUserDao(application).update(null, user);
		// Pausing and then resuming through the instrumentation runs home's lifecycle callbacks as
		// if the player had left and come back; the 100 ms idle lets the work they post run.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
		Device.idle(100);
	}

	private String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * Searches the whole window's decor view, so header and footer views are found as well as
	 * home's content.
	 */
	private String text(HomeActivity home, int id) {
		return text(home.getWindow().getDecorView(), id);
	}

	/** Ten minutes and more after the last sync, the player comes back: the sync runs. */
	private void syncLater(HomeActivity home) {
		TUserDto user = new TUserDto();
		// Eleven minutes back clears the ten-minute mark with a minute to spare.
		user.syncDate = DateUtil.getNowDateAddMinute(-11);
		played(home, user);
		// A fresh syncDate (under 60000 ms old) shows that the sync finished and replaced the
		// 11-minute-old date. Requests alone could be seen before the reply was stored.
		assertTrue(Device.idleUntil(() -> server.requests.contains("user_info") && server.requests.contains("party_update")
				&& System.currentTimeMillis() - Global.tUserDto.syncDate.getTime() < 60000, 10000));
		// Extra idle time so the screen can show what the sync stored before the caller asserts on
		// it.
		Device.idle(200);
	}

	@Test
	public void theHeaderShowsThePlayerStaminaAndInThePopupTheExpToGo() {
		HomeActivity home = newGame("Alice");
		TUserDto user = new TUserDto();
		user.exp = 10;
		user.coin = 1234;
		user.jem = 3;
		user.stm = 5;
		played(home, user);
		// With the popup's 10 to go below, exp 10 shown as 50% means level 1 needs 20 in all. The
		// coin count is shown with a thousands separator.
		assertEquals(Arrays.asList("1", "Alice", "1,234", "3", "50%"), Arrays.asList(text(home, R.id.txt_user_lv),
				text(home, R.id.txt_user_name), text(home, R.id.txt_coin), text(home, R.id.txt_jem), text(home, R.id.txt_exp)));
		assertEquals(R.drawable.header_back_05, Shadows.shadowOf(home.findViewById(R.id.ll_header).getBackground()).getCreatedFromResId());
		String countdown = text(home, R.id.txt_stm_time);
		// The countdown is mm:ss with 14 or 15 minutes left; both strings have the same width, so
		// the string comparison after 2.1 seconds checks that it ticked down.
		assertTrue(countdown.matches("1[45]:[0-5][0-9]"));
		Device.idle(2100);
		assertTrue(text(home, R.id.txt_stm_time).compareTo(countdown) < 0);
		user = new TUserDto();
		user.stm = 3;
		// Starting from stm 3 with stmDate 40 minutes back, the resume recovers stamina to 5 and
		// saves that to the database.
		user.stmDate = DateUtil.getNowDateAddMinute(-40);
		played(home, user);
		assertEquals(5, new TUserDao(application).selectList(null, null).get(0).stm.intValue());

		View lv = home.findViewById(R.id.ll_lv);
		long now = SystemClock.uptimeMillis();
		// Holding a finger down on the level area opens a popup window as the newest window view,
		// and lifting it closes the popup, so the window count drops by one.
		lv.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
		assertTrue(Device.texts(windows.get(windows.size() - 1)).contains(home.getString(R.string.next_lv) + " 10"));
		lv.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		assertEquals(windows.size() - 1, WindowManagerGlobal.getInstance().getWindowViews().size());

		user = new TUserDto();
		// At lv 30 the same popup shows LV MAX instead of the exp to go.
		user.lv = 30;
		played(home, user);
		lv.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		windows = WindowManagerGlobal.getInstance().getWindowViews();
		assertTrue(Device.texts(windows.get(windows.size() - 1)).contains("LV MAX"));
	}

	@Test
	public void staminaRefillsForAGemOrOffersTheShop() {
		HomeActivity home = newGame("Alice");
		TUserDto user = new TUserDto();
		user.jem = 1;
		user.stm = 2;
		played(home, user);
		// With one gem and stm 2, confirming the refill spends the gem: stm becomes 7 and jem 0,
		// both in the database and in the header. The countdown is then hidden.
		home.findViewById(R.id.ll_stm).performClick();
		assertEquals(home.getString(R.string.stm_recover), text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.txt_msg));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
		TUserDto saved = new TUserDao(application).selectList(null, null).get(0);
		assertEquals(Arrays.asList(7, 0), Arrays.asList(saved.stm, saved.jem));
		assertEquals("0", text(home, R.id.txt_jem));
		assertEquals(View.INVISIBLE, home.findViewById(R.id.txt_stm_time).getVisibility());

		// Now jem is 0 from the refill above. Confirming again sends the player to the shop's buy
		// view, closes home and shows the no_jem toast, and stamina stays at 2.
		user = new TUserDto();
		user.stm = 2;
		played(home, user);
		home.findViewById(R.id.ll_stm).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
		Intent shop = Shadows.shadowOf(home).getNextStartedActivity();
		assertEquals(ShopActivity.class.getName(), shop.getComponent().getClassName());
		assertTrue(shop.getBooleanExtra("ARG_SHOP_BUY_DISP", false));
		assertTrue(home.isFinishing());
		assertEquals(home.getString(R.string.no_jem), text(ShadowToast.getLatestToast().getView(), R.id.txt_msg));
		assertEquals(2, new TUserDao(application).selectList(null, null).get(0).stm.intValue());
	}

	@Test
	public void theFooterLeadsToEachScreenAndCountsFriendApplications() {
		HomeActivity home = newGame("Alice");
		// The application is placed on the server before the sync, so the count can only reach
		// home through the sync and the restart from the title.
		server.players.get(Global.tUserDto.token).applications.put(otherPlayer("Bob").userId, "2030/01/02 03:04:05");
		syncLater(home);
		MainActivity main = title();
		main.findViewById(R.id.root).performClick();
		home = next(main);
		assertEquals("1", text(home, R.id.txt_apply_count));
		assertEquals(View.VISIBLE, home.findViewById(R.id.txt_apply_count).getVisibility());

		home.findViewById(R.id.btn_footer_home).performClick();
		// The home button on home starts nothing.
		assertEquals(null, Shadows.shadowOf(home).getNextStartedActivity());
		int[] buttons = {R.id.btn_footer_quest, R.id.btn_footer_unit, R.id.btn_footer_shop, R.id.btn_footer_friend};
		Class<?>[] screens = {QuestActivity.class, UnitActivity.class, ShopActivity.class, FriendActivity.class};
		// buttons and screens are paired by index; each click is checked against the activity it
		// asked to start.
		for (int i = 0; i < buttons.length; i++) {
			home.findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(), Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
		assertTrue(home.isFinishing());
	}

	@Test
	public void theSyncSendsThePlayerAndBringsMailsFriendsApplicationsPointsAndInfos() {
		HomeActivity home = newGame("Alice");
		GameServer.Player alice = server.players.get(Global.tUserDto.token);
		GameServer.Player bob = otherPlayer("Bob");
		alice.friends.add(bob.userId);
		alice.applications.put(otherPlayer("Carol").userId, "2030/01/02 03:04:05");
		alice.fp = 25;
		syncLater(home);

		// The server's copies show that the sync sent the player's level and its first home unit
		// as party slot 0.
		assertEquals("1", alice.user.get("lv"));
		assertEquals(String.valueOf(Global.homeUnitDtoList.get(0).mUnitDto.unitId), alice.party.get(0).get("unit_id"));
		List<TMailDto> mails = new TMailDao(application).selectList(null, null);
		assertEquals(1, mails.size());
		assertEquals("Welcome to Pocket SRPG!", mails.get(0).title);
		assertEquals(Arrays.asList(1000, 5, 100), Arrays.asList(mails.get(0).coin, mails.get(0).jem, mails.get(0).fp));
		TUserDto saved = new TUserDao(application).selectList(null, null).get(0);
		// The inbox test ends at fp 400 after claiming the mail's 100, so the local fp starts at
		// 300; here the 25 the server held is added, giving 325.
		assertEquals(Arrays.asList(mails.get(0).mailId, 325), Arrays.asList(saved.mailId, saved.fp));
		List<TFriendDto> friends = new TFriendDao(application).selectList(null, null);
		assertEquals("Bob", friends.get(0).name);
		assertEquals(bob.party.get(0).get("unit_id"), String.valueOf(friends.get(0).unitId));
		List<TApplyDto> applies = new TApplyDao(application).selectList(null, null);
		assertEquals("Carol", applies.get(0).name);
		// The application date comes back from the server's string unchanged, to the second.
		assertEquals("2030/01/02 03:04:05", DateUtil.date2string(applies.get(0).applyDate, "yyyy/MM/dd HH:mm:ss"));
		assertEquals("1", text(home, R.id.txt_mail));
		assertEquals(View.VISIBLE, home.findViewById(R.id.ll_info).getVisibility());

		// The next sync: friends and applications are replaced by the server's, the mail and points come once.
		alice.friends.clear();
		// Without clearing, syncLater could pass on the first sync's requests instead of waiting
		// for this one.
		server.requests.clear();
		syncLater(home);
		assertEquals(1, new TMailDao(application).selectList(null, null).size());
		assertEquals(325, new TUserDao(application).selectList(null, null).get(0).fp.intValue());
		assertTrue(new TFriendDao(application).selectList(null, null).isEmpty());
		assertEquals(1, new TApplyDao(application).selectList(null, null).size());
	}

	@Test
	public void theInboxListsTheMailsAndHandsOutWhatTheyCarry() {
		HomeActivity home = newGame("Alice");
		syncLater(home);
		home.findViewById(R.id.ll_mail).performClick();
		Dialog inbox = ShadowDialog.getLatestDialog();
		// Lets the list lay out its rows before the first child is read.
		Device.idle(100);
		View mail = ((ListView) inbox.findViewById(R.id.lst_mail)).getChildAt(0);
		assertTrue(Device.texts(mail).containsAll(Arrays.asList("Welcome to Pocket SRPG!", "1000", "5", "100")));
		mail.findViewById(R.id.btn_get).performClick();
		TUserDto saved = new TUserDao(application).selectList(null, null).get(0);
		// Claiming adds the mail's 1000 coin, 5 jem and 100 fp to a fresh player; the claim button
		// hides and both read and claimed flags become 1.
		assertEquals(Arrays.asList(1000, 5, 400), Arrays.asList(saved.coin, saved.jem, saved.fp));
		assertEquals("1,000", text(home, R.id.txt_coin));
		assertEquals(View.GONE, mail.findViewById(R.id.btn_get).getVisibility());
		TMailDto got = new TMailDao(application).selectList(null, null).get(0);
		assertEquals(Arrays.asList(1, 1), Arrays.asList(got.readFlg, got.getFlg));
		inbox.findViewById(R.id.img_close).performClick();
		Device.idle(100);
		// The unread badge is gone once the inbox is closed.
		assertEquals(View.GONE, home.findViewById(R.id.txt_mail).getVisibility());

		// A mail received three days ago and claimed is no longer listed; today's claimed one still is.
		TMailDto old = new TMailDto();
		old.mailId = 100;
		old.getFlg = 1;
		old.coin = old.jem = old.fp = old.adFlg = 0;
		// 3 * 24 * 60 = 4320 minutes, three days back.
		old.receiveDate = DateUtil.getNowDateAddMinute(-3 * 24 * 60);
		new TMailDao(application).insert(null, old);
		home.findViewById(R.id.ll_mail).performClick();
		// Only the mail claimed today remains in the list.
		assertEquals(1, ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lst_mail)).getAdapter().getCount());
	}
}
