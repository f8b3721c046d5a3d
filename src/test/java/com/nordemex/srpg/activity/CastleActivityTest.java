/*
 * Drives the castle screen through Robolectric the way a player would: it taps map tiles by
 * sending touch events to the GL surface view and presses dialog buttons, then checks the rows the
 * DAOs read back and the texts shown. Time is made to pass by moving stored dates back (away,
 * exploreFor, ago) and then reopening the screen from home, so each check runs after the castle
 * has worked out the elapsed time. Every test starts with castle() or grown(), which begin a new
 * game and keep the home screen in the home field; reopen needs that field, and tap reads the
 * camera from Global.battleInfoDto. Helpers such as grown, build and levelUp chain these steps
 * into setups that several tests reuse.
 */
package com.nordemex.srpg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nordemex.srpg.GameTest;
import com.nordemex.srpg.R;
import com.nordemex.srpg.dao.TCastleDao;
import com.nordemex.srpg.dao.TCastlePosDao;
import com.nordemex.srpg.dao.TDungeonDao;
import com.nordemex.srpg.dao.TDungeonLogDao;
import com.nordemex.srpg.dao.TItemDao;
import com.nordemex.srpg.dao.TMissionDao;
import com.nordemex.srpg.dao.TPredatorDao;
import com.nordemex.srpg.dao.TRaiderDao;
import com.nordemex.srpg.dao.TSecretDao;
import com.nordemex.srpg.dao.TUnitDao;
import com.nordemex.srpg.dao.TUserDao;
import com.nordemex.srpg.dialog.CastleInfoDialog;
import com.nordemex.srpg.dialog.CastleSecretDialog;
import com.nordemex.srpg.dialog.ProgressDialog;
import com.nordemex.srpg.dialog.RewardDialog;
import com.nordemex.srpg.dto.BattleInfoDto;
import com.nordemex.srpg.dto.DungeonLogDto;
import com.nordemex.srpg.dto.StageInfoDto;
import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.dto.entity.TCastleDto;
import com.nordemex.srpg.dto.entity.TCastlePosDto;
import com.nordemex.srpg.dto.entity.TDungeonDto;
import com.nordemex.srpg.dto.entity.TMissionDto;
import com.nordemex.srpg.dto.entity.TRaiderDto;
import com.nordemex.srpg.dto.entity.TUserDto;
import com.nordemex.srpg.host.Device;
import com.nordemex.srpg.host.GameServer;
import com.nordemex.srpg.host.GlStandIn;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.view.CastleGLSurfaceView;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The castle screen of a new player, opened from home. */
public class CastleActivityTest extends GameTest {
	/**
	 * Set by castle() and used by every reopen, so castle() or grown() must run before any reopen.
	 */
	private HomeActivity home;

	@Test
	public void timedPassFinishesBuildingsAndPaysTheHoursAway() throws Exception {
		CastleActivity castle = castle();
		// Kinds 1 and 2 give the farm and the market town that the comment below refers to.
		build(castle, 6, 15, 1);
		build(castle, 9, 7, 2);
		// 190 minutes covers 3 whole hours of income and also moves both build end dates back by
		// the same amount.
		away(190);
		castle = reopen(castle);
		// After the timed pass each position is finished (devFlg 1) and has its workers back
		// (person 0).
		for (TCastlePosDto pos : positions()) {
			assertEquals(1, (int) pos.devFlg);
			assertEquals(0, (int) pos.person);
		}
		// a farm by the lake: 5 food x 1.2 x 3 h; a market town by the road: 1 person and 20 coins x 1.2 x 3 h
		assertEquals("518", text(castle, R.id.txt_food));
		// 1 x 1.2 x 3 h is 3.6, and 3 is expected, so the fraction is not counted.
		assertEquals("3", text(castle, R.id.txt_population));
		// 20 x 1.2 x 3 = 72 exactly, so the coin total here holds only the income.
		assertEquals(72, (int) user().coin);
	}

	@Test
	public void buildingOnEmptyLandTakesItsResourcesAndWorkers() throws Exception {
		CastleActivity castle = castle();
		// Tapping empty land shows the create button but not the move button.
		tap(castle, 7, 6);
		assertEquals(View.VISIBLE, castle.btnCreate.getVisibility());
		assertEquals(View.GONE, castle.btnMove.getVisibility());
		castle.btnCreate.performClick();
		ListView rows = ShadowDialog.getLatestDialog().findViewById(R.id.lst_castle_obj);
		// Six kinds are offered, the same 1 to 6 range that build() takes; row 5 is the lumber
		// camp.
		assertEquals(6, rows.getAdapter().getCount());
		// performItemClick takes the row view, its position and an id; position and id are both 5
		// here.
		rows.performItemClick(rows.getAdapter().getView(5, null, rows), 5, 5);
		Dialog workers = ShadowDialog.getLatestDialog();
		assertEquals("Build Lumber Camp LV1?", text(workers, R.id.txt_msg));
		// Two presses of plus raise the workers from the default one to the 2 available.
		workers.findViewById(R.id.btn_plus).performClick();
		workers.findViewById(R.id.btn_plus).performClick();
		assertEquals("2 / 2", text(workers, R.id.txt_person_cnt));
		workers.findViewById(R.id.btn_positive).performClick();
		Device.idle(20);

		// Only one position exists yet, so row 0 is the new lumber camp.
		TCastlePosDto pos = positions().get(0);
		assertEquals(61, (int) pos.castleObjId);
		assertEquals(7, (int) pos.posX);
		assertEquals(6, (int) pos.posY);
		// devFlg 0 and person 2 show the building is still under way and holds both workers.
		assertEquals(0, (int) pos.devFlg);
		assertEquals(2, (int) pos.person);
		// 10 minutes of work shared by 2
		assertEquals(5, Math.round((pos.endDate.getTime() - System.currentTimeMillis()) / 60000f));
		// The 500 resource of a new castle minus the 100 this building costs.
		assertEquals(400, (int) castleRow().resource);
		assertEquals("400", text(castle, R.id.txt_resource));
		// The tile is taken now, so the create button is hidden.
		assertEquals(View.GONE, castle.btnCreate.getVisibility());

		// both workers are busy
		tap(castle, 8, 6);
		castle.btnCreate.performClick();
		rows = ShadowDialog.getLatestDialog().findViewById(R.id.lst_castle_obj);
		// Any kind fails while no worker is free: a toast appears and no position is added.
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		assertEquals("Not enough free staff.", toast());
		assertEquals(1, positions().size());
	}

	@Test
	public void objectDetailUpgradesFinishesForAGemAndDemolishes() throws Exception {
		CastleActivity castle = grown();
		// the population rewards bring gems; market towns of LV2 need economy LV2
		castle.findViewById(R.id.btn_reward).performClick();
		levelUp(castle, R.id.inc_economy_lv, R.id.ll_coin);
		tap(castle, 9, 7);
		castle.btnCreate.performClick();
		Dialog detail = ShadowDialog.getLatestDialog();
		assertEquals("Market Town LV1", text(detail, R.id.txt_obj));
		assertEquals("Market Town LV2", text(detail, R.id.txt_next_lv));
		// The coin count is read after the economy level-up, so the assertion below sees only the
		// upgrade's 1000.
		int coin = user().coin;
		detail.findViewById(R.id.btn_lvup).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
		Device.idle(20);
		TCastlePosDto market = position(9, 7);
		assertEquals(22, (int) market.castleObjId);
		assertEquals(0, (int) market.devFlg);
		assertEquals(coin - 1000, (int) user().coin);
		assertEquals(100, (int) castleRow().resource);

		tap(castle, 9, 7);
		castle.btnCreate.performClick();
		detail = ShadowDialog.getLatestDialog();
		// The next-level panel is hidden while the upgrade is still running.
		assertEquals(View.GONE, detail.findViewById(R.id.rl_next_lv).getVisibility());
		int jem = user().jem;
		// ll_term finishes the running work for one gem; the row can be read without idling first.
		detail.findViewById(R.id.ll_term).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
		market = position(9, 7);
		assertEquals(1, (int) market.devFlg);
		assertEquals(0, (int) market.person);
		assertEquals(jem - 1, (int) user().jem);

		// (7, 6) holds the village that grown() built; deleting it removes the position.
		tap(castle, 7, 6);
		castle.btnCreate.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
		Device.idle(20);
		assertNull(position(7, 6));
		// the land is free again
		assertEquals(View.VISIBLE, castle.btnCreate.getVisibility());
		assertEquals(View.GONE, castle.btnMove.getVisibility());
	}

	@Test
	public void aBuildingMovesToFreeLandAndSwapsWithAnother() throws Exception {
		CastleActivity castle = castle();
		build(castle, 7, 6, 1);
		build(castle, 7, 7, 3);
		tap(castle, 7, 6);
		// Moving shows the OK button; the next tap picks the target tile instead of opening
		// anything.
		castle.btnMove.performClick();
		assertEquals(View.VISIBLE, castle.btnMoveOk.getVisibility());
		tap(castle, 6, 6);
		castle.btnMoveOk.performClick();
		// The kind-1 building now sits at (6, 6) and its old tile is empty.
		assertEquals(11, (int) position(6, 6).castleObjId);
		assertNull(position(7, 6));

		// Moving the kind-3 building onto the occupied (6, 6) swaps the two buildings.
		tap(castle, 7, 7);
		castle.btnMove.performClick();
		tap(castle, 6, 6);
		castle.btnMoveOk.performClick();
		assertEquals(31, (int) position(6, 6).castleObjId);
		assertEquals(11, (int) position(7, 7).castleObjId);
		// Once the move is done the OK button is hidden again.
		assertEquals(View.GONE, castle.btnMoveOk.getVisibility());
	}

	@Test
	public void harvestsOneBuildingByATapAndTheRestFromTheCastleInfo() throws Exception {
		CastleActivity castle = castle();
		build(castle, 6, 15, 1);
		build(castle, 6, 5, 6);
		// 11 minutes is more than the lumber camp's 10 with one worker; the second reopen then
		// runs the 12 hours of production.
		away(11);
		castle = reopen(castle);
		away(12 * 60);
		castle = reopen(castle);
		TCastleDto before = castleRow();
		// Tapping a single building harvests only that building.
		tap(castle, 6, 15);
		// food 5 x (science 1 + 5 + culture 1)
		assertEquals(before.food + 35, (int) castleRow().food);
		assertEquals(String.valueOf(before.food + 35), text(castle, R.id.txt_food));
		GlStandIn.drawFrames(castle.findViewById(R.id.sv_castle), 100);

		// (8, 8) opens the castle info, whose bonus button collects the output of every other
		// building.
		tap(castle, 8, 8);
		Dialog info = ShadowDialog.getLatestDialog();
		assertTrue(info instanceof CastleInfoDialog);
		info.findViewById(R.id.btn_bonus).performClick();
		// resource 5 x 10
		assertEquals(before.resource + 50, (int) castleRow().resource);
		// The bonus can be taken once, and the farm already harvested by the tap is not paid
		// again.
		assertEquals(View.GONE, info.findViewById(R.id.btn_bonus).getVisibility());
		assertEquals(before.food + 35, (int) castleRow().food);
	}

	@Test
	public void castleAndStaffLevelsRiseForCoinsOnceThePopulationIsThere() throws Exception {
		CastleActivity castle = castle();
		// The first try fails because a new castle has fewer than the 10 people this level needs.
		levelUp(castle, R.id.inc_science_lv, R.id.ll_coin);
		assertEquals("Not enough population: 10 needed.", toast());
		// grown() adds 420 people and 2400 coins to this same castle.
		castle = grown(castle);
		Dialog info = levelUp(castle, R.id.inc_science_lv, R.id.ll_coin);
		assertEquals("The level went up.", toast());
		assertEquals(2, (int) castleRow().scienceLv);
		// Science LV2 costs 1000 of the 2400 coins.
		assertEquals(2400 - 1000, (int) user().coin);
		assertEquals("2", text(info.findViewById(R.id.inc_science_lv), R.id.txt_lv));

		// Paying in gems fails here, so the coin price is used next.
		levelUp(castle, R.id.inc_person_lv, R.id.ll_jem);
		assertEquals("Not enough gems: 1 needed.", toast());
		levelUp(castle, R.id.inc_person_lv, R.id.ll_coin);
		assertEquals(2, (int) castleRow().devPersonLv);
		// Staff LV2 costs 500 of the 1400 coins left after the science step.
		assertEquals(1400 - 500, (int) user().coin);
		// The staff level held in Global is reloaded and now gives 3 workers.
		assertEquals(3, (int) Global.battleInfoDto.castleDto.mPersonLvDto.person);
	}

	@Test
	public void dungeonExpeditionRunsATurnAMinuteAndCanBeCalledBack() throws Exception {
		CastleActivity castle = castle();
		Dialog dungeon = startDungeon(castle, 200);
		assertEquals("Goblin Warren", text(dungeon, R.id.txt_dungeon));
		TDungeonDto run = new TDungeonDao(application).selectList(null, null).get(0);
		assertEquals(200, (int) run.soldier);
		// The run's HP is its max HP plus one for each soldier sent.
		assertEquals((int) run.maxHp + 200, (int) run.hp);
		// The castle keeps 100 of the 300 soldiers it started with.
		assertEquals(100, (int) castleRow().soldier);
		assertEquals("100", text(castle, R.id.txt_soldier));

		// Three minutes of run time give three turns, one log row each.
		castle = exploreFor(castle, 3);
		List<DungeonLogDto> log = new TDungeonLogDao(application).selectList(null, null);
		assertEquals(3, log.size());
		// Result 0 on the third turn, unlike the 2 that the food test expects when a run ends.
		assertEquals(0, (int) log.get(2).tDungeonLogDto.result);
		assertEquals(3, (int) new TDungeonDao(application).selectList(null, null).get(0).turn);
		// Each turn eats 5 of the 500 food a new castle starts with.
		assertEquals(500 - 3 * 5, (int) castleRow().food);

		// (17, 16) is the dungeon tile, the same one startDungeon taps.
		tap(castle, 17, 16);
		dungeon = ShadowDialog.getLatestDialog();
		ListView rows = dungeon.findViewById(R.id.lst_castle_dungeon);
		assertEquals(3, rows.getAdapter().getCount());
		assertEquals(log.get(0).tDungeonLogDto.floor + "F", text(rows.getAdapter().getView(0, null, rows), R.id.txt_floor));
		// While a run is going, btn_search asks to call it back; confirming deletes the run and
		// all its log rows.
		dungeon.findViewById(R.id.btn_search).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
		assertEquals(0, new TDungeonDao(application).selectList(null, null).size());
		assertEquals(0, new TDungeonLogDao(application).selectList(null, null).size());
	}

	@Test
	public void dungeonRunEndsWhenTheFoodRunsOut() throws Exception {
		CastleActivity castle = castle();
		startDungeon(castle, 200);
		// Only food is set on the DTO written to the castle row, so the run starts short of food.
		TCastleDto hungry = new TCastleDto();
		hungry.food = 8;
		new TCastleDao(application).update(null, hungry);
		castle = exploreFor(castle, 3);
		// 8 food feeds one turn of 5; the second turn finds none left
		List<DungeonLogDto> log = new TDungeonLogDao(application).selectList(null, null);
		assertEquals(2, log.size());
		// Result 2 on the second row marks the run ended for lack of food.
		assertEquals(2, (int) log.get(1).tDungeonLogDto.result);
		assertEquals(0, (int) castleRow().food);
		tap(castle, 17, 16);
		// The dungeon dialog then shows the run's end panel.
		assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.ll_search_end).getVisibility());
	}

	@Test
	public void dungeonTakesAtMost999SoldiersWhateverIsTyped() throws Exception {
		CastleActivity castle = castle();
		TCastleDto army = new TCastleDto();
		// 1500 soldiers, more than the 999 one run can take.
		army.soldier = 1500;
		new TCastleDao(application).update(null, army);
		castle = reopen(castle);
		startDungeon(castle, 1200);
		assertEquals(999, (int) new TDungeonDao(application).selectList(null, null).get(0).soldier);
		// 1500 - 999 = 501 soldiers stay in the castle.
		assertEquals(501, (int) castleRow().soldier);
	}

	@Test
	public void systemConsoleCallsTheExplorerBackAndResetsTheRaiderTimer() throws Exception {
		CastleActivity castle = castle();
		startDungeon(castle, 10);
		// (0, 0) is the system console tile; two confirmations call the explorer back.
		tap(castle, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
		assertEquals(0, new TDungeonDao(application).selectList(null, null).size());

		// Before the reset the raider date lies in the future.
		assertTrue(castleRow().raiderDate.after(new Date()));
		tap(castle, 0, 0);
		// Negative and then positive choose the timer reset, which sets both dates to about now,
		// within 5 seconds.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_negative).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
		TCastleDto row = castleRow();
		assertTrue(Math.abs(row.raiderDate.getTime() - System.currentTimeMillis()) < 5000);
		assertTrue(Math.abs(row.predatorDate.getTime() - System.currentTimeMillis()) < 5000);
	}

	@Test
	public void missionsOfTheDayPayOnceWhenReached() throws Exception {
		CastleActivity castle = castle();
		castle.findViewById(R.id.btn_mission).performClick();
		ListView rows = ShadowDialog.getLatestDialog().findViewById(R.id.lst_castle_mission);
		// A new player gets three missions for the day.
		assertEquals(3, rows.getAdapter().getCount());
		TMissionDto first = new TMissionDao(application).selectList(null, null).get(0);
		assertTrue(first.rewardResource > 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.img_close).performClick();

		// a battle reaches it
		TMissionDto reached = new TMissionDto();
		reached.missionId = first.missionId;
		reached.currentValue = first.attainValue;
		new TMissionDao(application).update(null, reached);
		castle.findViewById(R.id.btn_mission).performClick();
		// Reopening the list pays the reached mission and shows the reward dialog.
		assertTrue(showing(RewardDialog.class));
		assertEquals(500 + first.rewardResource, (int) castleRow().resource);
		// paid missions are listed last
		assertEquals(first.missionId, new TMissionDao(application).selectList(null, null).get(2).missionId);
		// attainFlg 1 marks the mission as paid.
		assertEquals(1, (int) new TMissionDao(application).selectList(null, null).get(2).attainFlg);
		ShadowDialog.getLatestDialog().findViewById(R.id.img_close).performClick();
		// A third opening pays nothing more, so the resource stays the same.
		castle.findViewById(R.id.btn_mission).performClick();
		assertEquals(500 + first.rewardResource, (int) castleRow().resource);
	}

	@Test
	public void populationRewardsArePaidForEveryStepReached() throws Exception {
		CastleActivity castle = grown();
		int units = new TUnitDao(application).selectList(null).size();
		castle.findViewById(R.id.btn_reward).performClick();
		ListView rows = ShadowDialog.getLatestDialog().findViewById(R.id.lst_castle_reward);
		// Opening the list pays out the rewards; idling lets the reward dialog come up.
		Device.idle(20);
		assertTrue(ShadowDialog.getLatestDialog() instanceof RewardDialog);
		assertEquals(6, rows.getAdapter().getCount());
		// population 420 reaches all six steps
		assertEquals(6, (int) castleRow().populationId);
		TUserDto user = user();
		// The steps add 500 and 3000 coins to the 2400 from grown(); gems end at 5, with one more
		// unit and two items.
		assertEquals(2400 + 500 + 3000, (int) user.coin);
		assertEquals(2 + 3, (int) user.jem);
		assertEquals(units + 1, new TUnitDao(application).selectList(null).size());
		assertEquals(2, new TItemDao(application).selectList(null).size());
		// A second press finds no new step and pays nothing.
		castle.findViewById(R.id.btn_reward).performClick();
		assertEquals(2400 + 500 + 3000, (int) user().coin);
	}

	@Test
	public void secretShopSellsWhatTheServerOffers() throws Exception {
		CastleActivity castle = castle();
		tap(castle, 12, 8);
		// The offers come from the server, so the dialog may take time; this waits up to 10
		// seconds.
		assertTrue(Device.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof CastleSecretDialog, 10000));
		Dialog secrets = ShadowDialog.getLatestDialog();
		ListView rows = secrets.findViewById(R.id.lst_castle_secret);
		assertEquals(3, rows.getAdapter().getCount());
		// 3000 coins are out of reach
		rows.performItemClick(rows.getAdapter().getView(2, null, rows), 2, 2);
		// The dialog on top is still the shop, so no confirmation opened.
		assertTrue(ShadowDialog.getLatestDialog() == secrets);
		// The first offer is affordable; its confirmation stores the purchase as secret 1 and
		// marks the row Purchased.
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
		assertEquals(300, (int) castleRow().resource);
		assertEquals(1, (int) user().jem);
		assertEquals(1, (int) new TSecretDao(application).selectList(null).get(0).secretId);
		assertEquals("Purchased", text(rows.getAdapter().getView(0, null, rows), R.id.txt_complete));
	}

	@Test
	public void secretShopCanBeAskedAgainAfterTheServerOfferedNothing() throws Exception {
		CastleActivity castle = castle();
		// put returns the handler it replaced, which is kept so it can be restored below.
		GameServer.Api offers = server.apis.put("secret_get", (player, form) -> new ArrayList<>());
		tap(castle, 12, 8);
		assertEquals("The secrets are being prepared.", toast());
		// With nothing offered, a toast is shown and no progress dialog stays open, so a later tap
		// can ask again.
		assertFalse(showing(ProgressDialog.class));
		server.apis.put("secret_get", offers);
		tap(castle, 12, 8);
		assertTrue(Device.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof CastleSecretDialog, 10000));
	}

	@Test
	public void raiderIsFoughtInABattleAndPaysWhenBeaten() throws Exception {
		CastleActivity castle = castle();
		TCastleDto dates = new TCastleDto();
		// A raider date 25 hours in the past makes a raider appear when the castle reopens.
		dates.raiderDate = ago(25 * 60);
		new TCastleDao(application).update(null, dates);
		castle = reopen(castle);
		TRaiderDto raider = new TRaiderDao(application).selectList(null, null).get(0);
		assertEquals(View.VISIBLE, castle.findViewById(R.id.ll_raider).getVisibility());
		assertEquals(raider.name, text(castle, R.id.txt_raider_name));

		castle.findViewById(R.id.ll_raider).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Attack without a unit picked asks nothing (the soldiers and attack count are checked below)
		dialog.findViewById(R.id.btn_attack).performClick();
		assertTrue(ShadowDialog.getLatestDialog() == dialog);
		pickUnit(dialog);
		dialog.findViewById(R.id.btn_attack).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
		// The attack takes the raider's needSoldier from the 300 soldiers and counts one attack.
		assertEquals(300 - raider.needSoldier, (int) castleRow().soldier);
		assertEquals(1, (int) new TRaiderDao(application).selectList(null, null).get(0).atkCnt);
		Intent battle = Shadows.shadowOf(castle).getNextStartedActivity();
		assertEquals(BattleActivity.class.getName(), battle.getComponent().getClassName());
		// The extras carry battle part 3, kind 6 and the unit picked for the attack; the castle
		// finishes itself.
		assertEquals(3, battle.getIntExtra("BATTLE_PART", 0));
		assertEquals(6, battle.getIntExtra("BATTLE_KBN", 0));
		UnitDto fighter = (UnitDto) battle.getSerializableExtra("BATTLE_RAIDER_ATK_UNIT");
		assertEquals(new TUnitDao(application).selectList(null).get(0).unitId, fighter.tUnitDto.unitId);
		assertTrue(castle.isFinishing());

		// the battle is won: BattleActivity stores the raider's HP and opens the castle with the result
		TRaiderDto beaten = new TRaiderDto();
		beaten.hp = 0;
		new TRaiderDao(application).update(null, beaten);
		// Opening with a STAGE_INFO extra makes the castle read the stored raider result.
		Intent back = new Intent(application, CastleActivity.class);
		back.putExtra("STAGE_INFO", new StageInfoDto());
		int coin = user().coin;
		castle = (CastleActivity) Device.start(back);
		// Payment happens during the pass, so the test waits for it to finish.
		awaitPass(castle);
		assertTrue(showing(RewardDialog.class));
		assertEquals(coin + raider.rewardCoin, (int) user().coin);
		assertEquals(0, new TRaiderDao(application).selectList(null, null).size());
		assertEquals(View.GONE, castle.findViewById(R.id.ll_raider).getVisibility());

		// recreated with the same result, the castle pays nothing more and runs
		castle = (CastleActivity) Device.start(back);
		assertEquals(coin + raider.rewardCoin, (int) user().coin);
		awaitPass(castle);
		// Pressing back after the repeat pass still finishes the castle.
		back(castle);
		assertTrue(castle.isFinishing());
	}

	@Test
	public void raiderNotBeatenInTimeGetsAwayWithItsLoot() throws Exception {
		CastleActivity castle = grown();
		// Collects the rewards first so the player has coins for the raider to take.
		castle.findViewById(R.id.btn_reward).performClick();
		TCastleDto dates = new TCastleDto();
		dates.raiderDate = ago(25 * 60);
		new TCastleDao(application).update(null, dates);
		castle = reopen(castle);
		TRaiderDto raider = new TRaiderDao(application).selectList(null, null).get(0);
		TRaiderDto late = new TRaiderDto();
		// An escape date one minute ago means the raider's time is up at the next reopen.
		late.escapeDate = ago(1);
		new TRaiderDao(application).update(null, late);
		// The totals are read before the reopen so the losses can be compared.
		TCastleDto before = castleRow();
		int coin = user().coin;
		castle = reopen(castle);
		assertEquals("The raider got away.", toast());
		assertEquals(0, new TRaiderDao(application).selectList(null, null).size());
		// it takes what it can carry, down to nothing
		assertTrue(raider.downCoin > 0);
		// Each loss is capped at zero, e.g. 100 coins less 300 down leaves 0.
		assertEquals(Math.max(0, coin - raider.downCoin), (int) user().coin);
		assertEquals(Math.max(0, before.resource - raider.downResource), (int) castleRow().resource);
		assertEquals(Math.max(0, before.food - raider.downFood), (int) castleRow().food);
		assertEquals(View.GONE, castle.findViewById(R.id.ll_raider).getVisibility());
	}

	@Test
	public void predatorHuntFiresMissilesForWeaponsAndSettlesAfterItsTime() throws Exception {
		CastleActivity castle = castle();
		TCastleDto dates = new TCastleDto();
		// A predator date 13 hours ago starts a hunt when the castle reopens.
		dates.predatorDate = ago(13 * 60);
		new TCastleDao(application).update(null, dates);
		castle = reopen(castle);
		// The predator is loaded in the background, so this waits up to 10 seconds for it.
		assertTrue(Device.idleUntil(() -> Global.battleInfoDto.predatorDto != null, 10000));
		assertEquals(2, new TPredatorDao(application).selectList(null, null).size());
		CastleGLSurfaceView view = castle.findViewById(R.id.sv_castle);
		// One frame lets the renderer start the hunt, which sets battle part 4 and shows the hunt
		// controls.
		GlStandIn.drawFrames(view, 1);
		Device.idle(20);
		assertEquals(4, Global.battleInfoDto.battlePart);
		assertEquals(View.VISIBLE, castle.findViewById(R.id.rl_predator).getVisibility());
		assertEquals(View.VISIBLE, castle.btnMissile1.getVisibility());
		// defense LV1 has the first missile only
		assertEquals(View.GONE, castle.btnMissile2.getVisibility());
		// The back button is hidden for as long as the hunt runs.
		assertEquals(View.GONE, castle.findViewById(R.id.btn_back).getVisibility());

		// a tap two squares right of the centre fires a missile for a weapon
		BattleInfoDto info = Global.battleInfoDto;
		// Screen coordinates of the middle of tile (12, 10), computed the same way tap() does it.
		float x = info.squareSizeX * 12.5f - info.cameraX;
		float y = info.squareSizeY * 10.5f - info.cameraY;
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		touch(view, MotionEvent.ACTION_UP, x, y);
		Device.idle(20);
		assertEquals("299", text(castle, R.id.txt_weapon));
		// Drawing 1500 frames runs the hunt to its end; the predator is then cleared and battle
		// part returns to 1.
		GlStandIn.drawFrames(view, 1500);
		Device.idle(100);
		assertNull(Global.battleInfoDto.predatorDto);
		assertEquals(1, Global.battleInfoDto.battlePart);
		assertEquals(View.GONE, castle.findViewById(R.id.rl_predator).getVisibility());
		assertEquals(View.VISIBLE, castle.findViewById(R.id.btn_back).getVisibility());
		// The weapon used is stored in the castle row as well as shown on screen.
		assertEquals(299, (int) castleRow().weapon);
	}

	/** A new player's castle, opened from home, set up by the GL thread, its first timed pass done. */
	private CastleActivity castle() throws Exception {
		// newGame starts a fresh player and returns the home screen, kept for later reopens.
		home = newGame("Alice");
		return reopen(null);
	}

	/** A castle with a market town by the road and a village, 100 hours after they were built. */
	private CastleActivity grown() throws Exception {
		return grown(castle());
	}

	private CastleActivity grown(CastleActivity castle) throws Exception {
		build(castle, 9, 7, 2);
		build(castle, 7, 6, 3);
		// 100 hours of income after both buildings.
		away(100 * 60);
		castle = reopen(castle);
		// 20 coins x 1.2 x 100 h; 1 person x 1.2 x 100 h + 3 x 100 h
		assertEquals(2400, (int) user().coin);
		assertEquals(420, (int) castleRow().population);
		return castle;
	}

	/** Leaves the castle, if open, and opens it again from home. */
	private CastleActivity reopen(CastleActivity castle) throws Exception {
		// There is no castle to leave on the first call from castle().
		if (castle != null) {
			castle.findViewById(R.id.btn_back).performClick();
		}
		return castle(home);
	}

	/** Time passes for the castle's income and buildings: their stored dates move back. */
	private void away(int minutes) {
		TCastleDto castle = new TCastleDto();
		// Moving updateDate back makes the next pass count the minutes as time that has passed.
		castle.updateDate = new Date(castleRow().updateDate.getTime() - minutes * 60000L);
		new TCastleDao(application).update(null, castle);
		for (TCastlePosDto pos : positions()) {
			TCastlePosDto earlier = new TCastlePosDto();
			// Only the id and the dates are set, so the update changes just this position's dates.
			earlier.castlePosId = pos.castlePosId;
			earlier.endDate = new Date(pos.endDate.getTime() - minutes * 60000L);
			// A null updateDate is left null; only existing dates are moved.
			earlier.updateDate = pos.updateDate == null ? null : new Date(pos.updateDate.getTime() - minutes * 60000L);
			new TCastlePosDao(application).update(null, earlier);
		}
	}

	/** Taps a map tile, first dragging the map to bring it to the middle if it is out of view. */
	private static void tap(CastleActivity castle, int x, int y) {
		CastleGLSurfaceView view = castle.findViewById(R.id.sv_castle);
		BattleInfoDto info = Global.battleInfoDto;
		// the renderer shows 2 x 3 of the map from (cameraX, cameraY) on; y runs up
		float dx = info.squareSizeX * (x + 0.5f) - info.cameraX - 1f;
		float dy = info.squareSizeY * (y + 0.5f) - info.cameraY - 1.5f;
		// Past 0.9 or 1.4, close to the edge of the 2 x 3 view, the map is dragged by (dx, dy)
		// from the middle; 0.875 in the example needs no drag.
		if (Math.abs(dx) > 0.9f || Math.abs(dy) > 1.4f) {
			touch(view, MotionEvent.ACTION_DOWN, 1f, 1.5f);
			touch(view, MotionEvent.ACTION_MOVE, 1f - dx, 1.5f - dy);
			touch(view, MotionEvent.ACTION_UP, 1f - dx, 1.5f - dy);
		}
		// Recomputed from the camera so any drag made above is taken into account.
		float tx = info.squareSizeX * (x + 0.5f) - info.cameraX;
		float ty = info.squareSizeY * (y + 0.5f) - info.cameraY;
		touch(view, MotionEvent.ACTION_DOWN, tx, ty);
		touch(view, MotionEvent.ACTION_UP, tx, ty);
		Device.idle(20);
	}

	/** Builds a building of the kind (1 farm .. 6 lumber camp) on an empty land tile with one worker. */
	private static void build(CastleActivity castle, int x, int y, int kind) {
		tap(castle, x, y);
		castle.btnCreate.performClick();
		ListView rows = ShadowDialog.getLatestDialog().findViewById(R.id.lst_castle_obj);
		// The row index is kind - 1, so kind 1 picks the first row; the confirmation keeps the
		// default of one worker.
		rows.performItemClick(rows.getAdapter().getView(kind - 1, null, rows), kind - 1, kind - 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
		Device.idle(20);
	}

	/** Taps a level in the castle info and then the coin or gem price of its next level. */
	private static Dialog levelUp(CastleActivity castle, int level, int price) {
		tap(castle, 8, 8);
		Dialog info = ShadowDialog.getLatestDialog();
		// The level text inside the included level view opens its price dialog.
		info.findViewById(level).findViewById(R.id.txt_lv).performClick();
		ShadowDialog.getLatestDialog().findViewById(price).performClick();
		Device.idle(20);
		// Closing the info leaves the map free for the next tap.
		info.findViewById(R.id.img_close).performClick();
		return info;
	}

	/** Lets the dungeon run go on for some minutes, then opens the castle again. */
	private CastleActivity exploreFor(CastleActivity castle, int minutes) throws Exception {
		TDungeonDto run = new TDungeonDao(application).selectList(null, null).get(0);
		TDungeonDto earlier = new TDungeonDto();
		// castleMapId picks out the run's row; only startDate is moved back.
		earlier.castleMapId = run.castleMapId;
		earlier.startDate = new Date(run.startDate.getTime() - minutes * 60000L);
		new TDungeonDao(application).update(null, earlier);
		return reopen(castle);
	}

	/** Sends the player's unit and soldiers into the dungeon. */
	private static Dialog startDungeon(CastleActivity castle, int soldiers) {
		tap(castle, 17, 16);
		Dialog dungeon = ShadowDialog.getLatestDialog();
		pickUnit(dungeon);
		((EditText) dungeon.findViewById(R.id.edt_soldier)).setText(String.valueOf(soldiers));
		dungeon.findViewById(R.id.btn_search).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
		Device.idle(20);
		return dungeon;
	}

	/** Picks the player's first unit from the unit list that the dialog's unit slot opens. */
	private static void pickUnit(Dialog dialog) {
		// Opens the unit list from the slot and picks entry 0, then checks that the choice is
		// shown.
		pickUnit(dialog.findViewById(R.id.ll_unit), 0);
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_unit_select).getVisibility());
	}

	private List<TCastlePosDto> positions() {
		return new TCastlePosDao(application).selectList(null, null);
	}

	/**
	 * Returns null when no building stands on the tile.
	 */
	private TCastlePosDto position(int x, int y) {
		for (TCastlePosDto pos : positions()) {
			if (pos.posX == x && pos.posY == y) {
				return pos;
			}
		}
		return null;
	}

	private TCastleDto castleRow() {
		// Each game holds a single castle row.
		return new TCastleDao(application).selectList(null).get(0);
	}

	private TUserDto user() {
		return new TUserDao(application).selectList(null, null).get(0);
	}

	private static String text(CastleActivity castle, int id) {
		return text(castle.getWindow().getDecorView(), id);
	}

	private static String text(Dialog dialog, int id) {
		return text(dialog.getWindow().getDecorView(), id);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static Date ago(int minutes) {
		// A date that many minutes before now.
		return new Date(System.currentTimeMillis() - minutes * 60000L);
	}
}
