package com.nordemex.srpg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.nordemex.srpg.GameTest;
import com.nordemex.srpg.R;
import com.nordemex.srpg.dao.TItemDao;
import com.nordemex.srpg.dao.TPartyDao;
import com.nordemex.srpg.dao.TUnitDao;
import com.nordemex.srpg.dao.TUserDao;
import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.dto.entity.TItemDto;
import com.nordemex.srpg.dto.entity.TPartyDto;
import com.nordemex.srpg.dto.entity.TUnitDto;
import com.nordemex.srpg.host.Device;
import com.nordemex.srpg.util.BonusUtil;
import com.nordemex.srpg.util.Global;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The unit screens, from the footer of a new player who has won a few more units. */
public class UnitActivityTest extends GameTest {

	private UnitActivity units;

	@Test
	public void partyEditAddsMovesAndRemovesUnits() {
		int[] tids = start("Alice", 5, 4);
		int knight = tids[0], mage = tids[1];
		int first = party(1).get(0).unitId;
		assertEquals("3", text(R.id.txt_cost));
		assertEquals("/12", text(R.id.txt_max_cost));

		// slot 2 of party 1: the Knight (3 + 8 = 11 of 12)
		tapSlot(2);
		tapUnit(knight);
		assertEquals("11", text(R.id.txt_cost));
		assertEquals(List.of(first, knight), unitIds(party(1)));

		// the Knight to the front
		click(R.id.btn_unit_position);
		Dialog positions = ShadowDialog.getLatestDialog();
		drag(positions, 2, 1);
		positions.findViewById(R.id.btn_done).performClick();
		Device.idle(100);
		assertEquals(List.of(knight, first), unitIds(party(1)));

		// the leader removed: the other unit leads
		click(R.id.btn_unit_remove);
		tapSlot(1);
		assertEquals(List.of(first), unitIds(party(1)));
		assertEquals(1, party(1).get(0).sort.intValue());
		assertEquals("3", text(R.id.txt_cost));

		// party 2 gets the Mage and becomes the one in use
		click(R.id.img_arrow_right);
		tapSlot(1);
		tapUnit(mage);
		assertEquals(List.of(mage), unitIds(party(2)));
		assertEquals(2, Global.tUserDto.actPartyNo.intValue());
		assertEquals("8", text(R.id.txt_cost));
	}

	@Test
	public void partyCostStaysWithinTheLevelsLimitAndALoneLeaderStays() {
		int[] tids = start("Jo", 5, 4, 6);
		int knight = tids[0], mage = tids[1], griffin = tids[2];
		int first = party(1).get(0).unitId;
		tapSlot(2);
		tapUnit(knight);
		// 3 + 8 + 8 is over 12: refused, the list stays
		tapSlot(3);
		tapUnit(mage);
		assertEquals("The party cost is over the limit.", toast());
		click(R.id.btn_return);
		assertEquals(List.of(first, knight), unitIds(party(1)));

		// the unit a slot holds does not count against its replacement: 3 + 8, then 3 + 10
		tapSlot(2);
		tapUnit(mage);
		assertEquals(List.of(first, mage), unitIds(party(1)));
		tapSlot(2);
		tapUnit(griffin);
		assertEquals("The party cost is over the limit.", toast());
		click(R.id.btn_return);
		assertEquals(List.of(first, mage), unitIds(party(1)));

		click(R.id.btn_unit_remove);
		tapSlot(2);
		click(R.id.btn_unit_remove);
		tapSlot(1);
		assertEquals("The leader cannot be removed from the party.", toast());
		assertEquals(List.of(first), unitIds(party(1)));
	}

	@Test
	public void unitListShowsTheUnitsAndTheirDetailLocksOne() {
		int mage = start("Carol", 4, 3)[0];
		menu(R.id.btn_menu_unit_list);
		assertEquals("3 / 30", text(R.id.txt_unit_cnt));

		tapUnit(mage);
		assertEquals("Mage", text(R.id.txt_unit_name));
		assertEquals("8", text(R.id.txt_unit_cost));
		assertEquals("Armor Breaker", text(R.id.txt_skill_leader));
		assertEquals("War Cry", text(R.id.txt_skill_unique_2));
		assertEquals("Locked", text(R.id.txt_skill_inherit_5));

		// a skill's detail shows while it is touched
		touch(screen().findViewById(R.id.txt_skill_unique_2), MotionEvent.ACTION_DOWN);
		View popup = Shadows.shadowOf(application).getLatestPopupWindow().getContentView();
		assertEquals("War Cry", ((TextView) popup.findViewById(R.id.txt_name)).getText().toString());
		assertEquals("2", ((TextView) popup.findViewById(R.id.txt_use_cnt)).getText().toString());
		touch(screen().findViewById(R.id.txt_skill_unique_2), MotionEvent.ACTION_UP);

		// the status turns to the growth rates and back
		click(R.id.ll_unit_status);
		assertEquals("150%", text(R.id.txt_unit_hp));
		click(R.id.ll_unit_status);
		assertEquals("26", text(R.id.txt_unit_hp));

		click(R.id.ll_lock);
		assertEquals(1, unit(mage).lockFlg.intValue());
		click(R.id.btn_return);
		assertEquals("3 / 30", text(R.id.txt_unit_cnt));
	}

	@Test
	public void aMageAtItsMaximumLevelAwakensFromItsDetail() {
		int mage = start("Dave", 4)[0];
		// grown to level 20 in battles, with a prism stone won
		TUnitDto grown = new TUnitDto();
		grown.tid = mage;
		grown.lv = 20;
		new TUnitDao(application).update(null, grown);
		TItemDto stone = new TItemDto();
		stone.itemId = 82;
		new TItemDao(application).insert(null, stone);

		menu(R.id.btn_menu_unit_list);
		tapUnit(mage);
		assertEquals(View.VISIBLE, screen().findViewById(R.id.btn_unit_awake).getVisibility());
		click(R.id.btn_unit_awake);
		Dialog awake = ShadowDialog.getLatestDialog();
		awake.findViewById(R.id.ll_item_select_2).performClick();
		awake.findViewById(R.id.btn_positive).performClick();
		Device.idle(100);

		assertEquals(7, unit(mage).unitId.intValue());
		assertEquals(1, unit(mage).lv.intValue());
		assertEquals(0, new TItemDao(application).selectItemList(null, false).size());
		assertEquals("Archmage", text(R.id.txt_unit_name));
		assertEquals(View.GONE, screen().findViewById(R.id.btn_unit_awake).getVisibility());
		click(R.id.btn_return);
		assertEquals(7, ((UnitDto) ((GridView) screen().findViewById(R.id.grd_unit)).getItemAtPosition(0)).mUnitDto.unitId.intValue());
	}

	@Test
	public void composeFeedsTwoUnitsToAThirdForExperienceAndCoins() {
		int[] materials = start("Erin", 5, 4);
		int first = party(1).get(0).unitId;
		loginBonus(1);
		loginBonus(4);
		assertEquals(1500, Global.tUserDto.coin.intValue());

		menu(R.id.btn_menu_unit_compose);
		click(R.id.rl_unit);
		tapUnit(first);
		assertEquals("1", text(R.id.txt_unit_lv));
		tapCell(0);
		tapUnit(materials[0]);
		tapUnit(materials[1]);
		click(R.id.btn_return);
		// rank 3 materials give 5 + 3 x 3 x 7 = 68 EXP each, at 10 coins an EXP for a rank 1 unit
		assertEquals("1,360", text(R.id.txt_price));
		assertEquals("2", text(R.id.txt_unit_lv_after));
		assertEquals("36", text(R.id.txt_unit_exp_after));
		// a choice not yet used stays after Back from a unit list
		click(R.id.rl_unit);
		back(units);
		assertEquals("1,360", text(R.id.txt_price));

		click(R.id.btn_compose);
		confirm();
		confirm();
		Dialog exp = ShadowDialog.getLatestDialog();
		assertTrue(Device.idleUntil(() -> new TUnitDao(application).selectList(null).size() == 1, 15000));
		assertEquals(2, unit(first).lv.intValue());
		assertEquals(36, unit(first).exp.intValue());
		assertEquals(140, Global.tUserDto.coin.intValue());
		assertTrue(Device.idleUntil(() -> {
			exp.findViewById(R.id.root).performClick();
			return !exp.isShowing();
		}, 10000));
		assertEquals("140", ((TextView) units.findViewById(R.id.txt_coin)).getText().toString());
		assertEquals("-", text(R.id.txt_unit_lv));
		// the used-up materials do not come back after Back from a unit list
		click(R.id.rl_unit);
		back(units);
		GridView slots = screen().findViewById(R.id.grd_unit);
		for (int i = 0; i < slots.getCount(); i++) {
			assertTrue(((UnitDto) slots.getItemAtPosition(i)).dummyFlg);
		}
	}

	@Test
	public void composeAsksCoinsForTheExperienceAndStopsAtTheMaximumLevel() {
		int[] acolytes = start("Finn", 3, 3);
		int first = party(1).get(0).unitId;
		// one level and 10 EXP below its maximum level of 15
		TUnitDto grown = new TUnitDto();
		grown.tid = first;
		grown.lv = 14;
		grown.exp = 90;
		new TUnitDao(application).update(null, grown);

		menu(R.id.btn_menu_unit_compose);
		click(R.id.rl_unit);
		tapUnit(first);
		tapCell(0);
		tapUnit(acolytes[0]);
		click(R.id.btn_return);
		// a rank 2 material 13 levels lower: 1 + 2 x 2 x 5 = 21 EXP
		assertEquals("210", text(R.id.txt_price));
		click(R.id.btn_compose);
		assertEquals("Not enough coins.", toast());

		// with coins but without the material taken back, there is nothing to pay for
		loginBonus(1);
		tapCell(0);
		tapUnit(acolytes[0]);
		click(R.id.btn_return);
		Dialog shown = ShadowDialog.getLatestDialog();
		click(R.id.btn_compose);
		assertSame(shown, ShadowDialog.getLatestDialog());
		assertEquals(500, new TUserDao(application).selectList(null, null).get(0).coin.intValue());

		tapCell(0);
		tapUnit(acolytes[0]);
		tapUnit(acolytes[1]);
		click(R.id.btn_return);
		assertEquals("420", text(R.id.txt_price));
		assertEquals("15", text(R.id.txt_unit_lv_after));
		click(R.id.btn_compose);
		confirm();
		Dialog exp = ShadowDialog.getLatestDialog();
		assertTrue(Device.idleUntil(() -> new TUnitDao(application).selectList(null).size() == 1, 15000));
		assertEquals(15, unit(first).lv.intValue());
		assertEquals(0, unit(first).exp.intValue());
		assertEquals(80, Global.tUserDto.coin.intValue());
		assertTrue(Device.idleUntil(() -> {
			exp.findViewById(R.id.root).performClick();
			return !exp.isShowing();
		}, 10000));
	}

	@Test
	public void inheritPassesOneSkillOrSeveralForAGem() {
		int[] tids = start("Gina", 3, 4, 5);
		int acolyte = tids[0], mage = tids[1], knight = tids[2];
		menu(R.id.btn_menu_unit_inherit);
		click(R.id.ll_unit_base);
		tapUnit(acolyte);
		click(R.id.ll_unit_inherit);
		tapUnit(mage);
		assertEquals("Lv1 Acolyte", text(R.id.txt_unit_name_base));
		assertEquals("Swiftness", text(R.id.txt_skill_inherit_sp));

		// the Mage's special skill into the Acolyte's first slot; the Mage is used up
		click(R.id.txt_skill_inherit_base_1);
		click(R.id.txt_skill_inherit_sp);
		click(R.id.btn_inherit);
		confirm();
		confirm();
		assertEquals("The skills were inherited.", toast());
		assertEquals("Swiftness", text(R.id.txt_skill_inherit_base_1));
		assertEquals(null, unit(mage));
		assertEquals(124, unit(acolyte).skillId1.intValue());
		// the used-up Mage does not come back after Back from a unit list
		click(R.id.ll_unit_base);
		back(units);
		assertEquals("-", text(R.id.txt_skill_inherit_sp));

		// the Acolyte's two skills into the Knight's first two slots, for a gem
		click(R.id.ll_unit_base);
		tapUnit(knight);
		click(R.id.ll_unit_inherit);
		tapUnit(acolyte);
		click(R.id.btn_inherit_multi);
		click(R.id.txt_skill_inherit_base_1);
		click(R.id.txt_skill_inherit_base_2);
		click(R.id.txt_skill_inherit_1);
		click(R.id.txt_skill_inherit_sp);
		click(R.id.btn_inherit);
		assertEquals("Not enough gems.", toast());
		loginBonus(5);
		click(R.id.btn_inherit);
		confirm();
		assertEquals(null, unit(acolyte));
		assertEquals(List.of(124, 120), List.of(unit(knight).skillId1, unit(knight).skillId2));
		assertEquals(0, new TUserDao(application).selectList(null, null).get(0).jem.intValue());
		assertEquals("Toughness", text(R.id.txt_skill_inherit_base_2));
		assertEquals("0", ((TextView) units.findViewById(R.id.txt_jem)).getText().toString());
	}

	@Test
	public void inheritingFromTheOnlyUnitOfThePartyInUseSwitchesToAnotherParty() {
		int[] tids = start("Hal", 3, 4);
		int acolyte = tids[0], mage = tids[1];
		// party 2, the Mage alone, in use
		click(R.id.img_arrow_right);
		tapSlot(1);
		tapUnit(mage);
		assertEquals(2, Global.tUserDto.actPartyNo.intValue());

		menu(R.id.btn_menu_unit_inherit);
		click(R.id.ll_unit_base);
		tapUnit(acolyte);
		click(R.id.ll_unit_inherit);
		tapUnit(mage);
		click(R.id.txt_skill_inherit_base_1);
		click(R.id.txt_skill_inherit_sp);
		click(R.id.btn_inherit);
		confirm();
		confirm();
		assertEquals(null, unit(mage));
		assertEquals(List.of(), party(2));
		assertEquals(1, new TUserDao(application).selectList(null, null).get(0).actPartyNo.intValue());
	}

	@Test
	public void sellTurnsUnlockedUnitsIntoCoinsButKeepsAPartyAndAUnit() {
		int[] tids = start("Ivy", 3, 4, 5);
		int first = party(1).get(0).unitId;
		menu(R.id.btn_menu_unit_sell);
		click(R.id.btn_sell);
		assertEquals("Choose a unit.", toast());
		for (int tid : List.of(first, tids[0], tids[1], tids[2])) {
			tapUnit(tid);
		}
		click(R.id.btn_sell);
		assertEquals("You cannot sell all of your units.", toast());

		// the party's only unit cannot go
		tapUnit(tids[2]);
		click(R.id.btn_sell);
		confirm();
		confirm();
		assertEquals("This would leave no unit in the party.", toast());
		assertEquals(4, new TUnitDao(application).selectList(null).size());

		// rank 2 and rank 3: 2 x 2 x 500 + 3 x 3 x 500
		tapUnit(first);
		assertEquals("6,500", text(R.id.txt_price));
		assertEquals("2 unit(s)", text(R.id.txt_unit_cnt));
		click(R.id.btn_sell);
		confirm();
		confirm();
		assertEquals(null, unit(tids[0]));
		assertEquals(null, unit(tids[1]));
		assertEquals(6500, new TUserDao(application).selectList(null, null).get(0).coin.intValue());
		assertEquals("6,500", ((TextView) units.findViewById(R.id.txt_coin)).getText().toString());
		assertEquals(2 + 5, ((GridView) screen().findViewById(R.id.grd_unit)).getCount());
	}

	/** A new player, rewarded with the given master units, on the unit screen; the new units' TIDs. */
	private int[] start(String name, int... unitIds) {
		HomeActivity home = newGame(name);
		int[] tids = new int[unitIds.length];
		for (int i = 0; i < unitIds.length; i++) {
			tids[i] = reward(unitIds[i]);
		}
		home.findViewById(R.id.btn_footer_unit).performClick();
		units = next(home);
		Device.idle(200);
		return tids;
	}

	private void menu(int button) {
		units.findViewById(button).performClick();
		Device.idle(100);
	}

	private static void touch(View view, int action) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
		Device.idle(100);
	}

	private TUnitDto unit(int tid) {
		for (TUnitDto tUnitDto : new TUnitDao(application).selectList(null)) {
			if (tUnitDto.tid == tid) {
				return tUnitDto;
			}
		}
		return null;
	}

	/** The login bonus of the given day, paid as home pays it when that day's play starts. */
	private void loginBonus(int day) {
		Global.tUserDto.loginCnt = day - 1;
		Global.tUserDto.loginDate = new Date(System.currentTimeMillis() - 24 * 60 * 60 * 1000L);
		BonusUtil.getReward(application);
	}

	/** Taps the given cell of the grid shown. */
	private void tapCell(int position) {
		GridView grid = screen().findViewById(R.id.grd_unit);
		grid.performItemClick(grid.getChildAt(position), position, position);
		Device.idle(100);
	}

	/** The view of the fragment shown under the unit menu. */
	private View screen() {
		Device.idle(100);
		return units.getSupportFragmentManager().findFragmentById(R.id.ll_main).getView();
	}

	private String text(int id) {
		return ((TextView) screen().findViewById(id)).getText().toString();
	}

	private void click(int id) {
		screen().findViewById(id).performClick();
		Device.idle(100);
	}

	private static final int[] SLOTS = {0, R.id.rl_unit_1, R.id.rl_unit_2, R.id.rl_unit_3, R.id.rl_unit_4, R.id.rl_unit_5};
	private static final int[] IMAGES = {0, R.id.img_unit_1, R.id.img_unit_2, R.id.img_unit_3, R.id.img_unit_4, R.id.img_unit_5};

	/** Taps slot N of the party page shown. */
	private void tapSlot(int n) {
		ViewPager pager = screen().findViewById(R.id.vp_unit_edit);
		// the frames a device draws run the pager's scroll to its page
		Device.idleUntil(() -> {
			pager.computeScroll();
			return pager.getScrollX() == pager.getCurrentItem() * pager.getWidth();
		}, 2000);
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				pager.getChildAt(i).findViewById(SLOTS[n]).performClick();
				Device.idle(100);
				return;
			}
		}
		fail("no page shown");
	}

	/** Drags the unit of one slot of the position dialog onto another. */
	private static void drag(Dialog dialog, int from, int to) {
		dialog.findViewById(IMAGES[from]).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		View target = dialog.findViewById(SLOTS[to]);
		target.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_STARTED).build());
		target.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP).build());
	}

	/** Taps the cell of the given unit in the grid shown. */
	private void tapUnit(int tid) {
		GridView grid = screen().findViewById(R.id.grd_unit);
		for (int i = 0; i < grid.getCount(); i++) {
			UnitDto unitDto = (UnitDto) grid.getItemAtPosition(i);
			if (unitDto.tUnitDto != null && unitDto.tUnitDto.tid == tid) {
				grid.performItemClick(grid.getChildAt(i - grid.getFirstVisiblePosition()), i, i);
				Device.idle(100);
				return;
			}
		}
		fail("unit " + tid + " is not listed");
	}

	private List<TPartyDto> party(int no) {
		List<TPartyDto> rows = new TPartyDao(application).selectList(null, null);
		rows.removeIf(row -> row.no != no);
		return rows;
	}

	private static List<Integer> unitIds(List<TPartyDto> rows) {
		List<Integer> ids = new ArrayList<>();
		for (TPartyDto row : rows) {
			ids.add(row.unitId);
		}
		return ids;
	}
}
