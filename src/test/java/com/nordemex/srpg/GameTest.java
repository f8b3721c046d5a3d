package com.nordemex.srpg;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.nordemex.srpg.activity.HomeActivity;
import com.nordemex.srpg.activity.MainActivity;
import com.nordemex.srpg.host.BillingStandIn;
import com.nordemex.srpg.host.Device;
import com.nordemex.srpg.host.GameServer;
import com.nordemex.srpg.util.Global;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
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
}
