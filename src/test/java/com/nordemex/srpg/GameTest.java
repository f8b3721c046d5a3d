package com.nordemex.srpg;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.nordemex.srpg.activity.CastleActivity;
import com.nordemex.srpg.activity.FriendActivity;
import com.nordemex.srpg.activity.HomeActivity;
import com.nordemex.srpg.activity.MainActivity;
import com.nordemex.srpg.dao.MUnitDao;
import com.nordemex.srpg.dao.TFriendDao;
import com.nordemex.srpg.dao.TUnitDao;
import com.nordemex.srpg.dao.TUserDao;
import com.nordemex.srpg.dialog.ActionDialog;
import com.nordemex.srpg.dto.entity.MUnitDto;
import com.nordemex.srpg.dto.entity.TUnitDto;
import com.nordemex.srpg.dto.entity.TUserDto;
import com.nordemex.srpg.host.BillingStandIn;
import com.nordemex.srpg.host.Device;
import com.nordemex.srpg.host.GameServer;
import com.nordemex.srpg.host.GameServer.Player;
import com.nordemex.srpg.host.GlStandIn;
import com.nordemex.srpg.service.CastleThread;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.view.CastleGLSurfaceView;
import com.nordemex.srpg.view.CastleRenderer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * A player's device against the game server stand-in: each test starts from a fresh install, as the
 * program does, and the app's static state is put back as it was before the first test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class GameTest {
	private static final String[] STATEFUL = {"util.Global", "helper.DBConnection", "dao.AbstractDao",
			"util.TutorialUtil", "util.ToastUtil", "util.ProgressUtil", "util.ButtonUtil", "util.CommonUtil",
			"util.UuidCreate", "view.SummonRenderer", "constant.Constant"};

	private static Map<Field, Object> initialStatics;

	protected GameServer server;

	protected Application application;

	@Before
	public void startDevice() throws Exception {
		restoreStatics();
		application = RuntimeEnvironment.getApplication();
		server = new GameServer();
		server.start();
		new BillingStandIn().register(application);
	}

	@After
	public void stopDevice() throws InterruptedException {
		Device.closeAll();
		if (Global.requestQueue != null) {
			Global.requestQueue.stop();
		}
		server.stop();
		stopAppThreads();
	}

	/** The app's own threads (stamina, castle, battle) end with its process on a device. */
	private static void stopAppThreads() throws InterruptedException {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			for (StackTraceElement frame : thread.getStackTrace()) {
				if (thread != Thread.currentThread() && frame.getClassName().startsWith("com.nordemex.srpg.")) {
					thread.interrupt();
					thread.join(2000);
					break;
				}
			}
		}
	}

	private static void restoreStatics() throws Exception {
		boolean first = initialStatics == null;
		if (first) {
			initialStatics = new HashMap<>();
		}
		for (String name : STATEFUL) {
			for (Field field : Class.forName("com.nordemex.srpg." + name).getDeclaredFields()) {
				int modifiers = field.getModifiers();
				if (!Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers)) {
					continue;
				}
				field.setAccessible(true);
				if (first) {
					initialStatics.put(field, field.get(null));
				} else {
					field.set(null, initialStatics.get(field));
				}
			}
		}
	}

	/** Another device: the app freshly installed, with nothing of the player before. */
	protected void newDevice() throws Exception {
		if (Global.requestQueue != null) {
			Global.requestQueue.stop();
		}
		Device.closeAll();
		stopAppThreads();
		Device.idle(0);
		restoreStatics();
		application.deleteDatabase("srpg.db");
		PreferenceManager.getDefaultSharedPreferences(application).edit().clear().commit();
	}

	/** Opens the app from its launcher icon: the title screen. */
	protected MainActivity title() {
		Intent launcher = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
		MainActivity main = (MainActivity) Device.start(launcher);
		Device.idle(100);
		return main;
	}

	/** Waits until the activity asks for another one, and starts that. */
	protected <T extends Activity> T next(Activity from) {
		assertTrue("no next screen", Device.idleUntil(() -> Shadows.shadowOf(from).peekNextStartedActivity() != null, 20000));
		T next = Device.next(from);
		Device.idle(100);
		return next;
	}

	/** The device's Back key pressed on the activity. */
	protected static void back(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Device.idle(100);
	}

	/** A new game with the given nickname, from the title to the home screen. */
	protected HomeActivity newGame(String nickname) {
		MainActivity main = title();
		main.findViewById(R.id.ll_new_game).performClick();
		((EditText) main.findViewById(R.id.edt_nickname)).setText(nickname);
		main.findViewById(R.id.btn_register).performClick();
		HomeActivity home = next(main);
		assertNotNull(Global.tUserDto);
		return home;
	}

	/** The player's own account on the server. */
	protected Player me() {
		return server.players.get(Global.tUserDto.token);
	}

	/** Another player, as his device's user_update made him on the server (with a first unit). */
	protected Player otherPlayer(String name) {
		@SuppressWarnings("unchecked")
		Map<String, String> made = (Map<String, String>) send(null, "user_update", "name", name, "lv", "12");
		return server.players.get(made.get("token"));
	}

	/** What a player's device sends to the server (key, value, ...); the server's answer. */
	protected Object send(Player player, String api, String... form) {
		Map<String, String> fields = new HashMap<>();
		for (int i = 0; i < form.length; i += 2) {
			fields.put(form[i], form[i + 1]);
		}
		return server.apis.get(api).answer(player, fields);
	}

	/** A unit won as a reward lands in the box: level 1, fire, with its master stats; its TID. */
	protected int reward(int unitId) {
		MUnitDto master = new MUnitDao(application).select(null, unitId);
		TUnitDto unit = new TUnitDto();
		unit.unitId = unitId;
		unit.attr = 1;
		unit.skillFlg = 0;
		unit.transCnt = 0;
		unit.exp = 0;
		unit.lv = 1;
		unit.hp = master.hp;
		unit.pAtk = master.pAtk;
		unit.mAtk = master.mAtk;
		unit.pDef = master.pDef;
		unit.mDef = master.mDef;
		unit.tec = master.tec;
		unit.agi = master.agi;
		return new TUnitDao(application).insert(null, unit);
	}

	/** Picks the unit at the position of the unit list that the slot opens. */
	protected static void pickUnit(View slot, int position) {
		slot.performClick();
		GridView units = ShadowDialog.getLatestDialog().findViewById(R.id.grd_unit);
		units.performItemClick(units.getAdapter().getView(position, null, units), position, position);
	}

	/** The friend screen, opened from home ten minutes after the last sync, so it syncs with the server. */
	protected FriendActivity friendScreen(HomeActivity home) {
		TUserDto user = new TUserDto();
		user.userId = Global.tUserDto.userId;
		user.syncDate = new Date(System.currentTimeMillis() - 11 * 60000);
		new TUserDao(application).update(null, user);
		home.findViewById(R.id.btn_footer_friend).performClick();
		return next(home);
	}

	/** The other player's request accepted on the server; the friend screen, synced, lists him. */
	protected FriendActivity befriend(HomeActivity home, Player other) {
		send(other, "friend_apply", "user_id", "" + Global.tUserDto.userId);
		send(me(), "friend_result", "user_id", "" + other.userId, "status", "0");
		FriendActivity friends = friendScreen(home);
		assertTrue(Device.idleUntil(() -> new TFriendDao(application).select(null, other.userId) != null, 10000));
		friends.findViewById(R.id.btn_menu_friend_list).performClick();
		Device.idle(300);
		return friends;
	}

	/** On the friend list: the first friend, Fight, Single battle, then the given button of the confirmation. */
	protected static void fightFirstFriend(FriendActivity friends, int confirm) {
		ListView list = friends.findViewById(R.id.lst_friend);
		Device.idle(100);
		list.performItemClick(list.getChildAt(0), 0, 0);
		for (int button : new int[] {R.id.btn_positive, R.id.btn_positive, confirm}) {
			ShadowDialog.getLatestDialog().findViewById(button).performClick();
		}
	}

	/** The castle opened from home: its surface and GL thread as the device gives them, frames back to back, the first timed pass done. */
	protected CastleActivity castle(HomeActivity home) throws Exception {
		home.findViewById(R.id.btn_castle).performClick();
		CastleActivity castle = next(home);
		CastleGLSurfaceView view = castle.findViewById(R.id.sv_castle);
		GlStandIn.start(view);
		((CastleRenderer) GlStandIn.renderer(view)).frameRate = 0;
		awaitPass(castle);
		return castle;
	}

	/** Waits until the castle's thread has made its timed pass and sleeps. */
	protected static void awaitPass(CastleActivity castle) throws Exception {
		Field field = CastleActivity.class.getDeclaredField("castleThread");
		field.setAccessible(true);
		Thread thread = (Thread) field.get(castle);
		assertTrue(Device.idleUntil(() -> !thread.isAlive() || thread.getState() == Thread.State.TIMED_WAITING
				&& Arrays.stream(thread.getStackTrace()).anyMatch(frame -> frame.getMethodName().equals("sleep")
						&& frame.getClassName().equals(CastleThread.class.getName())), 20000));
		Device.idle(20);
	}

	/** Confirms the action dialog shown last. */
	protected static void confirm() {
		((ActionDialog) ShadowDialog.getLatestDialog()).btnPositive.performClick();
		Device.idle(100);
	}

	/** Whether a dialog of this type is showing. */
	protected static boolean showing(Class<? extends Dialog> type) {
		return ShadowDialog.getShownDialogs().stream().anyMatch(d -> type.isInstance(d) && d.isShowing());
	}

	/** The text of the toast shown last, once there is one. */
	protected static String toast() {
		assertTrue(Device.idleUntil(() -> ShadowToast.getLatestToast() != null, 10000));
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txt_msg)).getText().toString();
	}

	/** A touch at a point of what a map renderer (battle, castle) shows: 2 wide, 3 high, y up. */
	protected static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x / 2f * view.getWidth(), (3f - y) / 3f * view.getHeight(), 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}
}
