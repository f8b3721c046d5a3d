/*
 * Uses items from the shop's items tab on ally units and checks the unit rows afterwards. It
 * covers fruit raising HP, essence changing the attribute, the experience tome, rebirth, the skill
 * book, awakening and sublimation, and selling a treasure. use() chains tapItem, the Use button
 * and the first unit in the grid. Each test then confirms the dialog that follows and rereads
 * units through unit().
 */
package com.nordemex.srpg.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.GridView;
import android.widget.ListView;

import com.nordemex.srpg.R;
import com.nordemex.srpg.ShopGameTest;
import com.nordemex.srpg.adapter.ShopItemListAdapter;
import com.nordemex.srpg.dao.TItemDao;
import com.nordemex.srpg.dao.TUnitDao;
import com.nordemex.srpg.dao.common.UnitDao;
import com.nordemex.srpg.dialog.SkillLearningDialog;
import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.dto.entity.TUnitDto;
import com.nordemex.srpg.host.Device;
import com.nordemex.srpg.util.Global;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The items tab: items used on a unit, and sold. */
public class ShopItemFragmentTest extends ShopGameTest {

	/** Opens the items tab and taps the item of that name. */
	private void tapItem(String name) {
		ListView items = (ListView) tab(R.id.btn_menu_shop_item, ShopItemFragment.class).getView().findViewById(R.id.lst_item);
		ShopItemListAdapter adapter = (ShopItemListAdapter) items.getAdapter();
		// The search stops at the first row without a master item and fails the test if the name
		// was not found before it.
		for (int row = 0; adapter.getItem(row).mItemDto != null; row++) {
			if (adapter.getItem(row).mItemDto.name.equals(name)) {
				tapRow(items, row);
				return;
			}
		}
		throw new AssertionError("no " + name);
	}

	/** Taps the item, Use, then the first unit the list offers. */
	private void use(String name) {
		tapItem(name);
		dialog().btnPositive.performClick();
		Device.idle(100);
		GridView units = (GridView) shop.findViewById(R.id.grd_unit);
		units.performItemClick(units.getChildAt(0), 0, 0);
		Device.idle(100);
	}

	private static Dialog shown() {
		return ShadowDialog.getLatestDialog();
	}

	private UnitDto unit(int unitId) {
		for (UnitDto unit : new UnitDao(application).selectAllyUnitList(null, false, null)) {
			// Id 0 matches the first ally; any other id matches the first ally with that master
			// unit id.
			if (unit.mUnitDto.unitId == unitId || unitId == 0) {
				return unit;
			}
		}
		throw new AssertionError("no unit " + unitId);
	}

	private int items() {
		return new TItemDao(application).selectList(null).size();
	}

	@Test
	public void fruitRaisesHpAndEssenceChangesTheAttributeOnce() throws Exception {
		shop();
		buyPaid(0);
		UnitDto before = unit(0);
		// The other attribute cycles 1→2→3→4→1.
		int other = before.tUnitDto.attr % 4 + 1;
		// Item 83 is the fruit, and 89 + attr lines up with the essence names below. For example,
		// attr 2 gives item 91, "Water Essence", and other 3 gives 92, "Earth Essence".
		summonItems("83", Integer.toString(89 + before.tUnitDto.attr), Integer.toString(89 + other));
		use("Vital Fruit");
		dialog().btnPositive.performClick();
		Device.idle(100);
		assertEquals(before.tUnitDto.hp + 2, (int) unit(0).tUnitDto.hp);
		use(new String[] {"Fire", "Water", "Earth", "Wind"}[before.tUnitDto.attr - 1] + " Essence");
		assertEquals("The unit already has this attribute.", toast());
		// After the refusal the unit list is left by hand before the next use.
		Global.baseActivity.backFragment();
		Device.idle(100);
		use(new String[] {"Fire", "Water", "Earth", "Wind"}[other - 1] + " Essence");
		dialog().btnPositive.performClick();
		Device.idle(100);
		assertEquals(other, (int) unit(0).tUnitDto.attr);
		// Three items were summoned and two were used; the refused essence is the one left.
		assertEquals(1, items());
	}

	@Test
	public void experienceRaisesALevelAndRebirthStartsOver() throws Exception {
		shop();
		buyPaid(0);
		summonItems("98", "96");
		use("Tome of Experience");
		dialog().btnPositive.performClick();
		Dialog exp = shown();
		// Each poll taps the experience dialog's root until the dialog closes, for up to 20 s.
		assertTrue(Device.idleUntil(() -> {
			exp.findViewById(R.id.root).performClick();
			return !exp.isShowing();
		}, 20000));
		Device.idle(100);
		assertEquals(2, (int) unit(0).tUnitDto.lv);
		use("Phoenix Feather");
		dialog().btnPositive.performClick();
		Device.idle(100);
		TUnitDto reborn = unit(0).tUnitDto;
		// Rebirth sets the level back to 1, counts one rebirth and resets HP to the master unit's
		// value.
		assertEquals(1, (int) reborn.lv);
		assertEquals(1, (int) reborn.transCnt);
		assertEquals(unit(0).mUnitDto.hp, reborn.hp);
		assertEquals(0, items());
	}

	@Test
	public void skillBookTeachesItsSkillInTheChosenSlot() throws Exception {
		shop();
		buyPaid(0);
		summonItems("10");
		use("Book of Double Strike");
		SkillLearningDialog learning = (SkillLearningDialog) shown();
		// Slot 2 is chosen, so the skill lands in skillId2 and skillKbn2.
		learning.txtSkillInherit2.performClick();
		learning.btnLearning.performClick();
		dialog().btnPositive.performClick();
		Device.idle(100);
		assertEquals(1, (int) unit(0).tUnitDto.skillId2);
		assertEquals(1, (int) unit(0).tUnitDto.skillKbn2);
		assertEquals(0, items());
	}

	@Test
	public void awakeningThenSublimationMakeTheUnitItsNextForm() throws Exception {
		shop();
		buyPaid(1);
		// player_units is set to 4 before the rare summon; unit 4 is the one trained below.
		server.settings.setProperty("player_units", "4");
		close(summon(R.id.btn_unit_rare, false));
		summonItems("82", "242");
		// Unit 4 is raised to level 20, then awakened into unit 7 at level 1 with its master magic
		// attack.
		train(4, 20);
		use("Prism Awakening Stone");
		shown().findViewById(R.id.ll_item_select_2).performClick();
		shown().findViewById(R.id.btn_positive).performClick();
		Device.idle(100);
		assertEquals(1, (int) unit(7).tUnitDto.lv);
		assertEquals(unit(7).mUnitDto.mAtk, unit(7).tUnitDto.mAtk);
		// Unit 7 at level 40 is sublimated into unit 8, using both summoned items.
		train(7, 40);
		use("Star of Ascension");
		shown().findViewById(R.id.btn_positive).performClick();
		Device.idle(100);
		assertEquals(1, (int) unit(8).tUnitDto.lv);
		assertEquals(0, items());
	}

	/** The unit trained to the level (what the unit screen's compose does). */
	private void train(int unitId, int lv) {
		// Only tid and lv are set on this DTO before the update.
		TUnitDto trained = new TUnitDto();
		trained.tid = unit(unitId).tUnitDto.tid;
		trained.lv = lv;
		new TUnitDao(application).update(null, trained);
	}

	@Test
	public void treasureCanOnlyBeSold() throws Exception {
		shop();
		buyPaid(0);
		summonItems("20");
		tapItem("Old Silver Coin");
		// A treasure's positive button only closes; the negative button leads to the sale.
		assertEquals("Close", dialog().btnPositive.getText().toString());
		dialog().btnNegative.performClick();
		dialog().btnPositive.performClick();
		Device.idle(100);
		// Selling the coin pays 500 coins and empties the item table.
		assertEquals(500, (int) Global.tUserDto.coin);
		assertEquals(0, items());
	}
}
