/*
 * Drives shop summons through the real screens against the test server, then checks the screen and
 * the stored data. Each test starts from the shop and presses a summon button. It then either
 * steps GL frames until the results grid gets an adapter, or presses skip, and checks the grid,
 * the balances in Global.tUserDto and the unit or item tables. Two tests remove or wrap the
 * server's "unit_get" answer to force a failure. They put it back before pressing retry on the
 * error dialog, so that order matters.
 */
package com.nordemex.srpg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;

import com.nordemex.srpg.R;
import com.nordemex.srpg.ShopGameTest;
import com.nordemex.srpg.dao.TItemDao;
import com.nordemex.srpg.dao.TUnitDao;
import com.nordemex.srpg.dialog.UnitDetailDialog;
import com.nordemex.srpg.fragment.ShopSummonFragment;
import com.nordemex.srpg.host.Device;
import com.nordemex.srpg.host.GameServer;
import com.nordemex.srpg.host.GlStandIn;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.view.SummonGLSurfaceView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

/** Summons from the shop: the throw animation, the results grid, what is written. */
public class SummonActivityTest extends ShopGameTest {

	@Test
	public void unitSummonForFriendPointsThrowsTheUnitAndShowsItsDetail() {
		shop();
		server.settings.setProperty("player_units", "5");
		SummonActivity summon = summon(R.id.btn_unit_normal, false);
		GridView grid = (GridView) summon.findViewById(R.id.grd_summon);
		SummonGLSurfaceView view = (SummonGLSurfaceView) summon.findViewById(R.id.sv_summon);
		GlStandIn.start(view);
		// Draws one frame and idles per pass, stopping as soon as the grid has an adapter. The
		// bound of 100 frames keeps a stalled animation from hanging the test; the next assertion
		// then reports it.
		for (int frame = 0; frame < 100 && grid.getAdapter() == null; frame++) {
			GlStandIn.drawFrames(view, 1);
			Device.idle(0);
		}
		assertNotNull("no grid after the animation", grid.getAdapter());
		assertEquals(1, grid.getAdapter().getCount());
		// One friend-point summon spends the whole balance and adds one unit, so the unit table
		// goes from one row to two.
		assertEquals(0, (int) Global.tUserDto.fp);
		assertEquals(2, new TUnitDao(application).getUnitCount(null));
		// Gives the grid time to lay out; getChildAt returns only cells already laid out, so it
		// would return null without this.
		Device.idle(200);
		grid.getChildAt(0).findViewById(R.id.ll_unit).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof UnitDetailDialog);
		assertTrue(Device.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Knight"));
	}

	@Test
	public void itemSummonForGemsTenTimesSkipsToTheGrid() throws Exception {
		shop();
		buyPaid(3);
		SummonActivity summon = summon(R.id.btn_item_rare, true);
		// Skip jumps past the animation straight to the grid and the back button.
		summon.findViewById(R.id.btn_skip).performClick();
		Device.idle(100);
		GridView grid = (GridView) summon.findViewById(R.id.grd_summon);
		assertEquals(10, grid.getAdapter().getCount());
		assertEquals(View.VISIBLE, summon.findViewById(R.id.btn_back).getVisibility());
		assertEquals(10, new TItemDao(application).selectList(null).size());
		// Ten rare item summons leave 90 gems and write ten item rows.
		assertEquals(90, (int) Global.tUserDto.jem);
	}

	@Test
	public void summonDialogOffersWhatTheBalanceCovers() throws Exception {
		shop();
		shop.findViewById(R.id.btn_item_normal).performClick();
		// With too few FP the normal item summon is refused with a toast, before any dialog opens.
		assertEquals("Not enough FP.", toast());
		shop.findViewById(R.id.btn_unit_normal).performClick();
		// An option the balance cannot cover is shown as "--" on the dialog's button.
		assertEquals("--", dialog().btnPositive.getText().toString());
		dialog().dismiss();
		buyPaid(0);
		tab(R.id.btn_menu_shop_summon, ShopSummonFragment.class);
		shop.findViewById(R.id.btn_unit_rare).performClick();
		assertEquals("--", dialog().btnPositive.getText().toString());
		dialog().dismiss();
		shop.findViewById(R.id.btn_item_rare).performClick();
		assertEquals("4 times", dialog().btnPositive.getText().toString());
	}

	@Test
	public void failedSummonChargesNothingAndIsRetried() {
		shop();
		// Keeps the removed answer so the same one can be put back for the retry.
		GameServer.Api unitGet = server.apis.remove("unit_get");
		shop.findViewById(R.id.btn_unit_normal).performClick();
		dialog().btnNegative.performClick();
		SummonActivity summon = next(shop);
		assertTrue(Device.idleUntil(() -> Device.texts(dialog().getWindow().getDecorView()).contains("Could not reach the server. Try again?"), 10000));
		// The failed call charges nothing: FP stays at 300 and only the starting unit exists.
		assertEquals(300, (int) Global.tUserDto.fp);
		assertEquals(1, new TUnitDao(application).getUnitCount(null));
		// Restored before pressing retry; otherwise the retry fails the same way.
		server.apis.put("unit_get", unitGet);
		dialog().btnPositive.performClick();
		assertTrue(Device.idleUntil(() -> summon.findViewById(R.id.btn_skip).getVisibility() == View.VISIBLE, 10000));
		assertEquals(0, (int) Global.tUserDto.fp);
		assertEquals(2, new TUnitDao(application).getUnitCount(null));
	}

	@SuppressWarnings("unchecked")
	@Test
	public void tenSummonFailingAtABadRowShowsOnlyTheRetriedResults() throws Exception {
		shop();
		buyPaid(3);
		GameServer.Api unitGet = server.apis.get("unit_get");
		// Wraps the real answer and blanks "hp" of the eighth unit (index 7), so one row of the
		// ten-unit reply is bad.
		server.apis.put("unit_get", (player, form) -> {
			List<Map<String, String>> units = (List<Map<String, String>>) unitGet.answer(player, form);
			units.get(7).put("hp", "");
			return units;
		});
		tab(R.id.btn_menu_shop_summon, ShopSummonFragment.class).getView().findViewById(R.id.btn_unit_rare).performClick();
		dialog().btnPositive.performClick();
		SummonActivity summon = next(shop);
		assertTrue(Device.idleUntil(() -> Device.texts(dialog().getWindow().getDecorView()).contains("Could not reach the server. Try again?"), 10000));
		server.apis.put("unit_get", unitGet);
		dialog().btnPositive.performClick();
		assertTrue(Device.idleUntil(() -> summon.findViewById(R.id.btn_skip).getVisibility() == View.VISIBLE, 10000));
		summon.findViewById(R.id.btn_skip).performClick();
		Device.idle(100);
		assertEquals(10, ((GridView) summon.findViewById(R.id.grd_summon)).getAdapter().getCount());
		// 1 starting unit + 10 retried ones = 11, so no row from the failed reply was kept.
		assertEquals(11, new TUnitDao(application).getUnitCount(null));
	}
}
