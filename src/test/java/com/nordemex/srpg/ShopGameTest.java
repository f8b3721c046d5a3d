package com.nordemex.srpg;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.nordemex.srpg.activity.HomeActivity;
import com.nordemex.srpg.activity.ShopActivity;
import com.nordemex.srpg.activity.SummonActivity;
import com.nordemex.srpg.dialog.ActionDialog;
import com.nordemex.srpg.fragment.ShopBuyFragment;
import com.nordemex.srpg.fragment.ShopSummonFragment;
import com.nordemex.srpg.host.Device;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** A new player in the shop: its tabs, the dialogs it opens, summons and the store. */
public abstract class ShopGameTest extends GameTest {
	protected ActivityController<ShopActivity> shopController;

	protected ShopActivity shop;

	/** A new player taps the shop in the footer. */
	protected ShopActivity shop() {
		HomeActivity home = newGame("Alice");
		home.findViewById(R.id.btn_footer_shop).performClick();
		Intent intent = Shadows.shadowOf(home).getNextStartedActivity();
		shopController = Robolectric.buildActivity(ShopActivity.class, intent).setup();
		shop = shopController.get();
		Device.idle(100);
		return shop;
	}

	/** Taps a tab of the shop; its fragment. */
	@SuppressWarnings("unchecked")
	protected <T extends Fragment> T tab(int button, Class<T> type) {
		shop.findViewById(button).performClick();
		Device.idle(100);
		return (T) shop.getSupportFragmentManager().findFragmentByTag(type.getSimpleName());
	}

	/** The dialog shown last. */
	protected static ActionDialog dialog() {
		return (ActionDialog) ShadowDialog.getLatestDialog();
	}

	/** Taps a row of a list. */
	protected static void tapRow(ListView list, int row) {
		list.performItemClick(list.getChildAt(row), row, row);
		Device.idle(100);
	}

	/**
	 * Taps a summon button of the summon tab, then once (or as many times as offered): the summon
	 * screen, once its results came.
	 */
	protected SummonActivity summon(int button, boolean many) {
		tab(R.id.btn_menu_shop_summon, ShopSummonFragment.class).getView().findViewById(button).performClick();
		(many ? dialog().btnPositive : dialog().btnNegative).performClick();
		shopController.pause();
		SummonActivity summon = next(shop);
		assertTrue("no summon results", Device.idleUntil(() -> summon.findViewById(R.id.btn_skip).getVisibility() == View.VISIBLE, 20000));
		return summon;
	}

	/** Skips the animation and closes the summon screen: the shop is in front again. */
	protected void close(SummonActivity summon) {
		summon.findViewById(R.id.btn_skip).performClick();
		Device.idle(100);
		summon.findViewById(R.id.btn_back).performClick();
		shopController.resume();
		Device.idle(100);
	}

	/** Buys a product of the gems tab, paid. */
	protected void buyPaid(int row) throws Exception {
		PaidBilling billing = new PaidBilling();
		billing.register(application);
		ListView list = (ListView) tab(R.id.btn_menu_shop_buy, ShopBuyFragment.class).getView().findViewById(R.id.lst_buy);
		tapRow(list, row);
		billing.pay(shop);
		Device.idle(100);
	}

	/** One item summon paid with a jem for each id, the server giving that item. */
	protected void summonItems(String... ids) {
		for (String id : ids) {
			server.settings.setProperty("summon_items", id);
			close(summon(R.id.btn_item_rare, false));
		}
	}
}
