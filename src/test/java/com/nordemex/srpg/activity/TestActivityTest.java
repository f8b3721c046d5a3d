package com.nordemex.srpg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MotionEvent;

import com.nordemex.srpg.GameTest;
import com.nordemex.srpg.R;
import com.nordemex.srpg.host.Device;
import com.nordemex.srpg.host.GlStandIn;
import com.nordemex.srpg.view.TestGLSurfaceView;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/** The particle path test screen. */
public class TestActivityTest extends GameTest {
	/** Where the frame's quads were drawn ("x,y"), and "unit" after the half-transparent walking unit. */
	private final List<String> drawn = new ArrayList<>();

	private final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
			(proxy, method, args) -> {
				if (method.getName().equals("glTranslatef")) {
					drawn.add(args[0] + "," + args[1]);
				} else if (method.getName().equals("glColor4f") && (Float) args[3] == 0.5f) {
					drawn.add("unit");
				}
				return method.invoke(GlStandIn.GL, args);
			});

	@Test
	public void tapsMakeAPathThatIsLoggedWalkedAndCleared() {
		TestActivity test = (TestActivity) Device.start(new Intent(application, TestActivity.class));
		TestGLSurfaceView view = (TestGLSurfaceView) test.findViewById(R.id.sv_test);
		int w = view.getWidth(), h = view.getHeight();
		GlStandIn.run(view, 3);

		tap(view, w / 2f, h / 2f);
		tap(view, w / 4f, h / 4f);
		tap(view, w, h);
		test.findViewById(R.id.btn_back).performClick();
		// Two points, each a disc, a highlight and its number, over the three background quads.
		assertEquals("", frame(view));
		assertEquals(3 + 2 * 3, drawn.size());
		// Printed relative to (0.4, 1.8) and cut to two decimals.
		assertTrue(log(test).endsWith("{0.60f, 0.09f}\n{-0.29f, 0.45f}\n"));

		test.findViewById(R.id.btn_start).performClick();
		List<String> walk = new ArrayList<>();
		for (int i = 0; i < 9; i++) {
			walk.add(frame(view));
		}
		// Four frames on each point, then round again.
		assertEquals(List.of("1.0,1.5", "1.0,1.5", "1.0,1.5", "1.0,1.5", "0.5,2.25", "0.5,2.25", "0.5,2.25",
				"0.5,2.25", "1.0,1.5"), walk);
		test.findViewById(R.id.btn_start).performClick();
		assertEquals("", frame(view));

		test.findViewById(R.id.btn_clear).performClick();
		assertEquals("", frame(view));
		assertEquals(3, drawn.size());
		assertEquals("{}\n{}\n", log(test));
	}

	private static void tap(TestGLSurfaceView view, float x, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Draws one frame; where the walking unit is, or "" when it is not drawn. */
	private String frame(TestGLSurfaceView view) {
		drawn.clear();
		GlStandIn.renderer(view).onDrawFrame(gl);
		int unit = drawn.indexOf("unit");
		if (unit >= 0) {
			drawn.remove(unit);
		}
		return unit < 0 ? "" : drawn.get(unit - 1);
	}

	/** What the log button prints. */
	private static String log(TestActivity test) {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			test.findViewById(R.id.btn_log).performClick();
		} finally {
			System.setOut(out);
		}
		return printed.toString();
	}
}
