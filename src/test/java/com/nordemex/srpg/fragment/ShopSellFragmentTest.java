/*
 * Drives the sell tab through the shared shop fixture. It gets three items, picks some rows,
 * checks the shown price and count, then sells through the confirm dialog and checks the coins,
 * the stored items and the list.
 */
package com.nordemex.srpg.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.nordemex.srpg.R;
import com.nordemex.srpg.ShopGameTest;
import com.nordemex.srpg.dao.TItemDao;
import com.nordemex.srpg.host.Device;
import com.nordemex.srpg.util.Global;

import org.junit.Test;

/** The sell tab: pick items, see their price, sell them together. */
public class ShopSellFragmentTest extends ShopGameTest {

	@Test
	public void sellsThePickedItemsForTheirSum() throws Exception {
		shop();
		buyPaid(0);
		summonItems("1", "20", "83");
		ListView items = (ListView) tab(R.id.btn_menu_shop_sell, ShopSellFragment.class).getView().findViewById(R.id.lst_item);
		tapRow(items, 0);
		tapRow(items, 1);
		tapRow(items, 2);
		// A second tap on row 0 unpicks it, which leaves rows 1 and 2 picked; hence "2 item(s)"
		// and a sum of 800.
		tapRow(items, 0);
		assertTrue(Device.texts(shop.findViewById(R.id.txt_price)).contains("800"));
		assertTrue(Device.texts(shop.findViewById(R.id.txt_item_cnt)).contains("2 item(s)"));
		shop.findViewById(R.id.btn_sell).performClick();
		dialog().btnPositive.performClick();
		Device.idle(100);
		// The coin total after the sale equals the 800 shown as the price.
		assertEquals(800, (int) Global.tUserDto.coin);
		assertEquals(1, new TItemDao(application).selectList(null).size());
		assertEquals(2, items.getAdapter().getCount());
	}
}
