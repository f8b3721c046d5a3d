/*
 * Covers the shop's equipment tab. A piece summoned into the item table is equipped on the
 * player's first unit and taken off by the same taps. It is also sold while equipped, which clears
 * the unit's item and pays coins. Each test first buys gems with buyPaid(0), then summons the
 * items by id.
 */
package com.nordemex.srpg.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.nordemex.srpg.R;
import com.nordemex.srpg.ShopGameTest;
import com.nordemex.srpg.dao.TItemDao;
import com.nordemex.srpg.dao.common.UnitDao;
import com.nordemex.srpg.dto.ItemDto;
import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.host.Device;
import com.nordemex.srpg.util.Global;

import org.junit.Test;

/** The equipment tab: equip a piece to a unit, take it off, sell it. */
public class ShopEquipFragmentTest extends ShopGameTest {

	private ListView equipment() {
		return (ListView) tab(R.id.btn_menu_shop_equip, ShopEquipFragment.class).getView().findViewById(R.id.lst_equip);
	}

	/** Taps the piece, then Equip, then the player's unit. */
	private void equipToTheUnit() {
		// The list is looked up through shop, so the equipment tab must already be open.
		tapRow((ListView) shop.findViewById(R.id.lst_equip), 0);
		dialog().btnPositive.performClick();
		// The short idle lets the unit grid appear before it is read.
		Device.idle(100);
		GridView units = (GridView) shop.findViewById(R.id.grd_unit);
		// The first grid cell is the player's unit that unit() returns.
		units.performItemClick(units.getChildAt(0), 0, 0);
		Device.idle(100);
	}

	private UnitDto unit() {
		return new UnitDao(application).selectAllyUnitList(null, false, null).get(0);
	}

	@Test
	public void equipToAUnitThenTakeItOff() throws Exception {
		shop();
		buyPaid(0);
		summonItems("1");
		ListView equipment = equipment();
		assertTrue(Device.texts(equipment).contains("Bronze Sword"));
		assertTrue(Device.texts(shop.findViewById(R.id.txt_item_cnt)).contains("1 / 30"));
		equipToTheUnit();
		int sword = new TItemDao(application).selectList(null).get(0).tid;
		assertEquals(sword, (int) unit().tUnitDto.itemId);
		assertNotNull(((ImageView) shop.findViewById(R.id.img_unit)).getDrawable());
		// The same taps on the equipped piece take it off again.
		equipToTheUnit();
		assertEquals(0, (int) unit().tUnitDto.itemId);
		assertNull(((ImageView) shop.findViewById(R.id.img_unit)).getDrawable());
	}

	@Test
	public void sellingAnEquippedPieceFreesTheUnitAndPaysItsCoins() throws Exception {
		shop();
		buyPaid(0);
		// Two swords are summoned, so one is left after the sale.
		summonItems("1", "1");
		equipment();
		equipToTheUnit();
		ListView equipment = (ListView) shop.findViewById(R.id.lst_equip);
		int held = 0;
		// The row whose item has a unit attached is searched for, instead of assuming its
		// position.
		while (((ItemDto) equipment.getItemAtPosition(held)).tUnitDto == null) {
			held++;
		}
		tapRow(equipment, held);
		// The negative button leads to the sale, whose prompt names the price.
		dialog().btnNegative.performClick();
		assertTrue(Device.texts(dialog().getWindow().getDecorView()).contains("Sell Bronze Sword for 100 coins?"));
		dialog().btnPositive.performClick();
		Device.idle(100);
		// One of the two swords remains, the unit loses its item, and the 100 coins show both in
		// Global and on screen.
		assertEquals(1, new TItemDao(application).selectList(null).size());
		assertEquals(0, (int) unit().tUnitDto.itemId);
		assertEquals(100, (int) Global.tUserDto.coin);
		assertTrue(Device.texts(shop.findViewById(R.id.txt_coin)).contains("100"));

		// the sold piece is not put back on the unit after Back from a unit list
		tapRow((ListView) shop.findViewById(R.id.lst_equip), 0);
		dialog().btnPositive.performClick();
		Device.idle(100);
		// Back from the unit list must leave the sold piece off the unit.
		back(shop);
		assertEquals(0, (int) unit().tUnitDto.itemId);
	}
}
