/*
 * Drives the home screen through the emulated device and game server, then checks the dialogs,
 * database rows, preferences and started intents each action leaves. The party scene is examined
 * by tapping in scene coordinates and counting texture binds in one drawn frame, with a pictures
 * count taken before as the baseline. Login bonuses and review prompts depend on dates stored in
 * the user row, so helpers move those dates back a day and restart from the title.
 */
package com.nordemex.srpg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.nordemex.srpg.GameTest;
import com.nordemex.srpg.R;
import com.nordemex.srpg.dao.TTutorialDao;
import com.nordemex.srpg.dao.TUnitDao;
import com.nordemex.srpg.dao.TUserDao;
import com.nordemex.srpg.dialog.ActionDialog;
import com.nordemex.srpg.dialog.RewardDialog;
import com.nordemex.srpg.dialog.TutorialDialog;
import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.dto.entity.TUserDto;
import com.nordemex.srpg.host.Device;
import com.nordemex.srpg.host.GameServer;
import com.nordemex.srpg.host.GlStandIn;
import com.nordemex.srpg.util.DateUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.PreferenceUtils;
import com.nordemex.srpg.view.HomeGLSurfaceView;
import com.nordemex.srpg.view.HomeRenderer;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.opengles.GL10;

/** The home screen: the party scene, the movie ad, the review request, the castle, share, the first tutorial, the login bonus, settings and the transfer. */
public class HomeActivityTest extends GameTest {

	/** The party scene started and sized by the device. */
	private HomeGLSurfaceView scene(HomeActivity home) {
		// Each new HomeActivity has its own scene view, so callers fetch it again after reopening
		// home.
		HomeGLSurfaceView view = (HomeGLSurfaceView) home.findViewById(R.id.sv_home);
		GlStandIn.run(view, 1);
		return view;
	}

	/** A finger put down and lifted at a point of the scene (1.5 wide, 1 high, y up). */
	private void tap(HomeGLSurfaceView view, float x, float y) {
		// Scene x runs from 0 to 1.5 across the width. Scene y points up while screen y points
		// down, so it is flipped: on a 300 by 200 view, (0.75, 0.9) becomes pixel (150, 20).
		float px = x / 1.5f * view.getWidth();
		float py = (1 - y) * view.getHeight();
		long now = SystemClock.uptimeMillis();
		// A down and an up event at the same point, 50 ms apart, give the view a complete press
		// and release.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, px, py, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, px, py, 0));
	}

	/** The pictures one frame draws (each binds its texture once). */
	private int pictures(HomeGLSurfaceView view) {
		AtomicInteger binds = new AtomicInteger();
		// The proxy GL10 only counts glBindTexture calls. It returns false or 0 for boolean and
		// int results because a proxy returning null from a primitive method throws a
		// NullPointerException.
		GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class}, (proxy, method, args) -> {
			if (method.getName().equals("glBindTexture")) {
				binds.incrementAndGet();
			}
			return method.getReturnType() == boolean.class ? false : method.getReturnType() == int.class ? 0 : null;
		});
		GlStandIn.renderer(view).onDrawFrame(gl);
		return binds.get();
	}

	/** The player last came the day before, on its count-th day. */
	private void lastCame(int count) {
		TUserDto user = new TUserDto();
		user.userId = Global.tUserDto.userId;
		// 24 × 60 minutes puts the last login exactly one day back, so the next start counts as a
		// new day.
		user.loginDate = DateUtil.getNowDateAddMinute(-24 * 60);
		user.loginCnt = count;
		new TUserDao(application).update(null, user);
	}

	private HomeActivity restart() {
		// Clicking the title root runs the start sequence, and next returns the HomeActivity it
		// opens.
		MainActivity main = title();
		main.findViewById(R.id.root).performClick();
		return next(main);
	}

	@Test
	public void aTapOnAPartyUnitShowsItAndATapElsewhereTheStrengths() {
		HomeActivity home = newGame("Alice");
		HomeGLSurfaceView view = scene(home);
		UnitDto leader = Global.homeUnitDtoList.get(0);
		int plain = pictures(view);

		// x 0.17 at the leader's battleY hits the first party unit.
		tap(view, 0.17f, leader.battleY);
		Dialog detail = home.unitDetailDialog;
		assertTrue(detail.isShowing());
		assertEquals(leader.mUnitDto.name, ((TextView) detail.findViewById(R.id.txt_unit_name)).getText().toString());
		assertEquals("1", ((TextView) detail.findViewById(R.id.txt_unit_lv)).getText().toString());
		// While the detail dialog is up, the scene draws no extra pictures.
		assertEquals(plain, pictures(view));
		detail.findViewById(R.id.ll_unit_status).performClick();
		assertEquals("MAX", ((TextView) detail.findViewById(R.id.txt_unit_label_lv)).getText().toString());
		detail.findViewById(R.id.ll_lock).performClick();
		// The lock toggle is written straight to the unit table.
		assertEquals(1, new TUnitDao(application).selectList(null).get(0).lockFlg.intValue());
		long now = SystemClock.uptimeMillis();
		// Holding a finger on the leader skill opens a window on top, which holds the skill name;
		// the release follows after the check.
		detail.findViewById(R.id.txt_skill_leader).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
		assertTrue(Device.texts(windows.get(windows.size() - 1)).contains(leader.ldSkillDto.getSkillName()));
		detail.findViewById(R.id.txt_skill_leader).dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));

		detail.findViewById(R.id.root).performClick();
		// A tap on empty scene space first closes the detail dialog, then toggles the strength
		// display.
		tap(view, 1.2f, 0.9f);
		assertFalse(detail.isShowing());
		// The strength total is drawn one picture per digit. For example, seven stats summing to
		// 123 add 3 binds to the plain frame.
		int power = Integer.toString(leader.tUnitDto.hp + leader.tUnitDto.pAtk + leader.tUnitDto.mAtk + leader.tUnitDto.pDef
				+ leader.tUnitDto.mDef + leader.tUnitDto.tec + leader.tUnitDto.agi).length();
		assertEquals(plain + power, pictures(view));
		tap(view, 1.2f, 0.9f);
		assertEquals(plain, pictures(view));
		// The unit detail opens again with its label back at LV, so the MAX view does not persist.
		tap(view, 0.17f, leader.battleY);
		assertTrue(detail.isShowing());
		assertEquals("LV", ((TextView) detail.findViewById(R.id.txt_unit_label_lv)).getText().toString());
	}

	@Test
	public void eachWalkingAdUnitGivesItsRewardOnceAfterTheMovieUntilItsNextDayOrHour() {
		HomeActivity home = newGame("Alice");
		TUserDto tired = new TUserDto();
		tired.userId = Global.tUserDto.userId;
		// Stamina is lowered to 2 so that the level movie's refill to 7 is visible.
		tired.stm = 2;
		new TUserDao(application).update(null, tired);
		home.setHeader();
		int jem = Global.tUserDto.jem;
		HomeGLSurfaceView view = scene(home);
		HomeRenderer renderer = view.getRenderer();
		assertTrue(renderer.adJemFlg && renderer.adLevelFlg);

		// Forty frames let the walkers move before the tap aims at the ad unit's current battleX.
		GlStandIn.drawFrames(view, 40);
		tap(view, renderer.adJemUnitDto.battleX, 0.5f);
		Device.idle(100);
		assertFalse(renderer.adJemFlg);
		assertEquals(jem + 1, (int) new TUserDao(application).selectList(null, null).get(0).jem);
		assertEquals(String.valueOf(jem + 1), ((TextView) home.findViewById(R.id.txt_jem)).getText().toString());
		// The jem reward is limited per day: the date is stored as a yyyymmdd number.
		assertEquals(DateUtil.getYyyymmdd(new Date()), PreferenceUtils.getLong(application, "JEM_RECOVERY_DATE"));

		// then the level walker, whose movie refills the stamina
		GlStandIn.drawFrames(view, 40);
		tap(view, renderer.adLevelUnitDto.battleX, 0.5f);
		Device.idle(100);
		assertFalse(renderer.adLevelFlg);
		TUserDto user = new TUserDao(application).selectList(null, null).get(0);
		assertEquals(List.of(jem + 1, 7), List.of(user.jem, user.stm));
		// The level reward is limited per hour, keyed by yyyymmddhh.
		assertEquals(DateUtil.getYyyymmddhh(new Date()), PreferenceUtils.getLong(application, "LEVELUP_RECOVERY_DATE"));

		HomeRenderer again = scene(openHome()).getRenderer();
		// A reopened home reads both stored dates and shows neither walker again.
		assertFalse(again.adJemFlg || again.adLevelFlg);
	}

	@Test
	public void theReviewRequestComesOnALaterDayUntilItIsAnsweredYes() {
		newGame("Alice");
		// The dialog left by the new game is kept so the review prompt can be told apart from it.
		Dialog before = ShadowDialog.getLatestDialog();
		reviewAskedYesterday();
		openHome();
		ActionDialog ask = (ActionDialog) ShadowDialog.getLatestDialog();
		assertTrue(Device.texts(ask.getWindow().getDecorView()).containsAll(List.of(
				application.getString(R.string.review_confirm), "Rate it", "Later")));
		assertTrue(before != ask);

		ask.btnNegative.performClick();
		// Later stores today as the display date, so reopening the same day shows no new dialog.
		assertEquals(DateUtil.getYyyymmdd(new Date()), DateUtil.getYyyymmdd(new TUserDao(application).selectList(null, null).get(0).reviewDispDate));
		openHome();
		assertSame(ask, ShadowDialog.getLatestDialog());

		reviewAskedYesterday();
		HomeActivity home = openHome();
		ask = (ActionDialog) ShadowDialog.getLatestDialog();
		ask.btnPositive.performClick();
		assertEquals("market://details?id=com.nordemex.srpg", Shadows.shadowOf(home).getNextStartedActivity().getDataString());
		// Sending the user update after Rate it makes the server's review_flg become 1. From then
		// on, even a display date from yesterday brings no prompt.
		home.connectUserUpdate();
		assertTrue(Device.idleUntil(() -> "1".equals(me().user.get("review_flg")), 10000));
		reviewAskedYesterday();
		openHome();
		assertSame(ask, ShadowDialog.getLatestDialog());
	}

	private HomeActivity openHome() {
		// The short idle lets the start-up work and its dialogs settle before the checks.
		HomeActivity home = (HomeActivity) Device.start(new Intent(application, HomeActivity.class));
		Device.idle(100);
		return home;
	}

	private void reviewAskedYesterday() {
		TUserDto user = new TUserDto();
		user.userId = Global.tUserDto.userId;
		user.reviewDispDate = DateUtil.getNowDateAddMinute(-24 * 60);
		new TUserDao(application).update(null, user);
	}

	@Test
	public void theCastleButtonOpensTheCastleAboveHome() {
		HomeActivity home = newGame("Alice");
		home.findViewById(R.id.btn_castle).performClick();
		Intent intent = Shadows.shadowOf(home).getNextStartedActivity();
		assertEquals(CastleActivity.class.getName(), intent.getComponent().getClassName());
		// Home stays alive, so the castle opens above it rather than replacing it.
		assertFalse(home.isFinishing());
	}

	@Test
	public void shareSendsThePlayerCode() {
		HomeActivity home = newGame("Alice");
		home.findViewById(R.id.btn_share).performClick();
		Intent intent = Shadows.shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, intent.getAction());
		// The shared text is the share_1 string formatted with the player's code.
		assertEquals(home.getString(R.string.share_1, Global.tUserDto.code), intent.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void theFirstTutorialShowsOnceAndTheLoginBonusOnceADay() {
		HomeActivity home = newGame("Alice");
		assertTrue(ShadowDialog.getLatestDialog() instanceof TutorialDialog);
		// The tutorial row records the first tutorial as seen, which is why a restart does not
		// show it again.
		assertEquals(1, new TTutorialDao(application).selectAll(null).get(0).x1.intValue());

		// The next day (day 2 of M_BONUS: 200 friend points).
		lastCame(1);
		restart();
		Dialog bonus = ShadowDialog.getLatestDialog();
		assertTrue(bonus instanceof RewardDialog);
		assertEquals(home.getString(R.string.login_reward) + home.getString(R.string.reward),
				((TextView) bonus.findViewById(R.id.txt_msg)).getText().toString());
		assertTrue(Device.texts(bonus.findViewById(R.id.lst_reward)).contains("200"));
		TUserDto saved = new TUserDao(application).selectList(null, null).get(0);
		// After the day-2 bonus of 200, friend points read 500 and the login count advances from 1
		// to 2.
		assertEquals(500, saved.fp.intValue());
		assertEquals(2, saved.loginCnt.intValue());

		restart();
		assertEquals(500, new TUserDao(application).selectList(null, null).get(0).fp.intValue());
		// Restarting the same day pays nothing more. The shown dialogs hold only one reward dialog
		// and one tutorial dialog across all three starts.
		assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof RewardDialog).count());
		assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof TutorialDialog).count());
	}

	@Test
	public void theSeventhDayBringsAUnitAndLaterDaysNothing() {
		newGame("Alice");
		// A count of 6 makes this start day 7, whose reward is a Mage unit added to the unit
		// table.
		lastCame(6);
		restart();
		Dialog bonus = ShadowDialog.getLatestDialog();
		assertTrue(Device.texts(bonus.findViewById(R.id.lst_reward)).contains("Mage"));
		assertEquals(2, new TUnitDao(application).selectList(null).size());

		// Day 8 shows no reward dialog, yet the login count still rises to 8.
		lastCame(7);
		restart();
		assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof RewardDialog).count());
		assertEquals(8, new TUserDao(application).selectList(null, null).get(0).loginCnt.intValue());
	}

	@Test
	public void settingsSwitchSoundAndPushAndLinkTheStore() {
		HomeActivity home = newGame("Alice");
		home.findViewById(R.id.btn_setting).performClick();
		Dialog settings = ShadowDialog.getLatestDialog();
		// The speed row and help button are hidden when settings open from home.
		assertEquals(View.GONE, settings.findViewById(R.id.ll_speed).getVisibility());
		assertEquals(View.GONE, settings.findViewById(R.id.btn_help).getVisibility());

		Button sound = (Button) settings.findViewById(R.id.btn_sound);
		sound.performClick();
		assertEquals("OFF", sound.getText().toString());
		assertEquals(0, new TUserDao(application).selectList(null, null).get(0).soundFlg.intValue());

		Button push = (Button) settings.findViewById(R.id.btn_notification);
		// With the server's user_update answer removed, switching push on still ends with pushFlg
		// 1 and an ON label.
		GameServer.Api userUpdate = server.apis.remove("user_update");
		push.performClick();
		assertTrue(Device.idleUntil(() -> Global.tUserDto.pushFlg == 1, 10000));
		assertEquals("ON", push.getText().toString());
		// Once the answer is restored, switching off reaches the server as push_flg "0" and the
		// stored user row.
		server.apis.put("user_update", userUpdate);
		push.performClick();
		assertTrue(Device.idleUntil(() -> push.getText().toString().equals("OFF"), 10000));
		assertEquals("0", server.players.get(Global.tUserDto.token).user.get("push_flg"));
		assertEquals(0, new TUserDao(application).selectList(null, null).get(0).pushFlg.intValue());

		settings.findViewById(R.id.btn_store).performClick();
		Intent store = Shadows.shadowOf(home).getNextStartedActivity();
		assertEquals("market://details?id=com.nordemex.srpg", store.getDataString());
		assertFalse(settings.isShowing());
	}

	@Test
	public void theTransferSendsTheDataAndTheDeviceGivesThePlayerUp() {
		HomeActivity home = newGame("Alice");
		String code = Global.tUserDto.code;
		home.findViewById(R.id.btn_setting).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_backup).performClick();
		Dialog backup = ShadowDialog.getLatestDialog();
		assertEquals(code, ((TextView) backup.findViewById(R.id.txt_code)).getText().toString());
		((EditText) backup.findViewById(R.id.edt_password)).setText("pass1234");
		((EditText) backup.findViewById(R.id.edt_confirm)).setText("pass1235");
		backup.findViewById(R.id.btn_backup).performClick();
		// Mismatched passwords leave the backup dialog on top and send nothing.
		assertSame(backup, ShadowDialog.getLatestDialog());

		((EditText) backup.findViewById(R.id.edt_confirm)).setText("pass1234");
		backup.findViewById(R.id.btn_backup).performClick();
		assertEquals(home.getString(R.string.backup_confirm), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
		MainActivity main = next(home);
		assertTrue(home.isFinishing());
		// The server keeps the backup under the code and password joined by a tab, and the t_user
		// part holds the player's name as JSON.
		assertTrue(server.backups.get(code + "\tpass1234").get("t_user").contains("\"name\":\"Alice\""));
		// After a transfer the device marks itself as given up: it sets DELETE_FLG, empties the
		// user and unit tables and hides registration on the title.
		assertTrue(PreferenceUtils.getBoolean(application, "DELETE_FLG"));
		assertTrue(new TUserDao(application).selectList(null, null).isEmpty());
		assertTrue(new TUnitDao(application).selectList(null).isEmpty());
		assertEquals(View.GONE, main.findViewById(R.id.ll_register).getVisibility());
		// Requests are cleared so the next check sees only what the title tap sends.
		server.requests.clear();
		main.findViewById(R.id.root).performClick();
		Device.idle(300);
		assertEquals(main.getString(R.string.backup_info), ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txt_msg)).getText().toString());
		// The given-up device shows backup_info and makes no server call.
		assertTrue(server.requests.isEmpty());
	}
}
