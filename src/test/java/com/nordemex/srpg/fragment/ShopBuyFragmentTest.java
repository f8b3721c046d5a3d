/*
 * Exercises the shop's gems tab through the ShopGameTest helpers. It covers an unpaid tap on a
 * product, a paid purchase of gems and the ad removal, and spending gems on more unit and item
 * room. products() looks the list up through the tab's fragment on each call. user() rereads the
 * first user row from the database, so each assertion sees the stored values.
 */
package com.nordemex.srpg.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.nordemex.srpg.R;
import com.nordemex.srpg.ShopGameTest;
import com.nordemex.srpg.dao.TUserDao;
import com.nordemex.srpg.dto.entity.TUserDto;
import com.nordemex.srpg.host.Device;
import com.nordemex.srpg.host.GameServer;
import com.nordemex.srpg.util.Global;

import org.junit.Test;

/** The gems tab: the store's products, and room for units and items bought with a gem. */
public class ShopBuyFragmentTest extends ShopGameTest {

	private ListView products() {
		return (ListView) tab(R.id.btn_menu_shop_buy, ShopBuyFragment.class).getView().findViewById(R.id.lst_buy);
	}

	private TUserDto user() {
		return new TUserDao(application).selectList(null, null).get(0);
	}

	@Test
	public void unpaidStoreListsPricesAndCreditsNothing() {
		shop();
		ListView products = products();
		assertTrue(Device.texts(products).containsAll(java.util.Arrays.asList("4 gems", "$1.99", "Remove ads", "$5.99")));
		// Row 1 is the gem product whose charge logs item "jem_2", and row 4 is the ad removal.
		tapRow(products, 1);
		tapRow(products, 4);
		Device.idle(500);
		// Without a payment, neither tap credits gems, sets the ad flag, or sends a charge_log
		// request.
		assertEquals(0, (int) user().jem);
		assertEquals(0, (int) user().adFlg);
		assertFalse(server.requests.contains("charge_log"));
	}

	@Test
	public void paidPurchaseCreditsGemsAndTheAdRemovalAndLogsTheCharge() throws Exception {
		shop();
		buyPaid(1);
		buyPaid(4);
		GameServer.Player player = server.playerById(Global.tUserDto.userId.toString());
		// Charges reach the server asynchronously, so the test waits up to 10 s for both.
		assertTrue(Device.idleUntil(() -> player.charges.size() == 2, 10000));
		assertEquals("jem_2", player.charges.get(0).get("item_id"));
		assertEquals("GPA.ad_hide", player.charges.get(1).get("order_id"));
		// Row 1 brings the balance to 30 gems, and the header and the list both reflect it.
		assertEquals(30, (int) user().jem);
		assertEquals(1, (int) user().adFlg);
		assertTrue(Device.texts(shop.findViewById(R.id.txt_jem)).contains("30"));
		assertTrue(Device.texts(products()).contains("Purchased"));
	}

	@Test
	public void roomForUnitsAndItemsCostsAGem() throws Exception {
		shop();
		// With 0 gems the room row only shows a toast.
		tapRow(products(), 5);
		assertEquals("Not enough gems.", toast());
		// Row 0 gives the gems that the two rooms spend: they end at 2, one gem per room.
		buyPaid(0);
		ListView products = products();
		tapRow(products, 5);
		dialog().btnPositive.performClick();
		tapRow(products, 6);
		dialog().btnPositive.performClick();
		// Both limits end at 35, and the equipment tab shows the item limit as 30 before any
		// purchase.
		assertEquals(35, (int) user().maxUnitCnt);
		assertEquals(35, (int) user().maxItemCnt);
		assertEquals(2, (int) user().jem);
	}
}
