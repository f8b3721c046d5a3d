/*
 * Fights stage, raid and support battles through the shared battle helpers. A server random seed
 * set before newGame fixes the new player's starting unit. begin() clears the intro and turns on
 * fast battles, and fight() plays turns until the battle starts its next screen or a stop
 * condition holds. The tests then check Global.battleInfoDto, the next screen and what the DAOs
 * stored.
 */
package com.nordemex.srpg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nordemex.srpg.R;
import com.nordemex.srpg.dao.TRaiderDao;
import com.nordemex.srpg.dao.TStageDao;
import com.nordemex.srpg.dao.TUnitDao;
import com.nordemex.srpg.dao.TUserDao;
import com.nordemex.srpg.dialog.ActionDialog;
import com.nordemex.srpg.dto.MovePosDto;
import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.dto.entity.MStageDto;
import com.nordemex.srpg.dto.entity.MSupportSkillDto;
import com.nordemex.srpg.dto.entity.TStageDto;
import com.nordemex.srpg.dto.entity.TUnitDto;
import com.nordemex.srpg.dto.entity.TUserDto;
import com.nordemex.srpg.host.Device;
import com.nordemex.srpg.host.GameServer.Player;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.PreferenceUtils;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** A stage battle: the map turn, the enemy turn, the exchange, turn end, clear and defeat. */
public class BattleActivityTest extends BattleTestBase {

	@Test
	public void stageOnePlayedToAClearMarksItClearedAndPaysItsRewards() {
		server.random.setSeed(22); // the new player's unit is a thunder Archer, strong against the slimes
		HomeActivity home = newGame("Alice");
		startStage(home, "Slime Meadow");
		begin();
		// Draws up to 100 frames until the first ally is free to act.
		play(this::playersTurn, 100);
		UnitDto archer = Global.battleInfoDto.activeUnitDto;
		// Tapping a lit cell only previews the move in tmpPosY; cancel puts the preview back at
		// row 1.
		tap(4, 3);
		assertEquals(3, archer.tmpPosY);
		battle.findViewById(R.id.btn_cancel).performClick();
		assertEquals(1, archer.tmpPosY);

		fight(true, () -> false);
		// Read before the result screen opens so the saved stage row can be compared with it.
		int clearTurn = Global.battleInfoDto.stageInfoDto.clearTurn;
		BattleResultActivity result = next(battle);

		List<String> texts = Device.texts(result.getWindow().getDecorView());
		// The stage name and the 10 EXP and 100 coin shown match the player's totals checked
		// below.
		assertTrue(texts.toString(), texts.containsAll(List.of("Slime Meadow", "10", "100")));
		assertEquals(View.VISIBLE, result.findViewById(R.id.img_clear_1).getVisibility());
		TStageDto stage = new TStageDao(application).select(null, 1);
		assertEquals(1, (int) stage.normal);
		assertEquals(clearTurn, (int) stage.normalTurn);
		TUserDto user = new TUserDao(application).selectList(null, null).get(0);
		// After the clear: exp 10, coin 100, jem 1, stm 6.
		assertEquals(List.of(10, 100, 1, 6), List.of(user.exp, user.coin, user.jem, user.stm));
		TUnitDto unit = new TUnitDao(application).selectList(null).get(0);
		// Either branch passes, so a level-up that resets the unit's exp still counts.
		assertTrue("the Archer's EXP is kept", unit.exp > 0 || unit.lv > 1);
		// A finished battle leaves no backup; the resume test shows the flag set mid-battle.
		assertFalse(PreferenceUtils.getBoolean(application, "BACKUP_FLG"));
	}

	@Test
	public void aLostStageOffersARetryForAJemThenEndsInDefeat() {
		server.random.setSeed(22); // an Archer, who cannot strike back at what stands next to it
		HomeActivity home = newGame("Bob");
		startStage(home, "Slime Meadow");
		begin();
		// Slime Meadow is cleared first and the player returns home through the result's footer
		// before the second stage.
		fight(true, () -> false);
		BattleResultActivity cleared = next(battle);
		cleared.findViewById(R.id.btn_footer_home).performClick();
		home = next(cleared);

		startStage(home, "Goblin Trail");
		begin();
		// Walking up without attacking until the retry offer appears.
		fight(false, () -> ShadowDialog.getLatestDialog() instanceof ActionDialog && ShadowDialog.getLatestDialog().isShowing());
		UnitDto archer = Global.battleInfoDto.allyUnitDtoList.get(0);
		assertTrue(archer.deadFlg);
		((ActionDialog) ShadowDialog.getLatestDialog()).btnPositive.performClick();
		// The retry spent the single jem earned by the first clear (jem 1 at that point), leaving
		// 0; the Archer is revived at full hp and the turn count restarts at 0.
		assertEquals(0, (int) new TUserDao(application).selectList(null, null).get(0).jem);
		assertFalse(archer.deadFlg);
		assertEquals(archer.hpMax, archer.hp);
		assertEquals(0, Global.battleInfoDto.stageInfoDto.turn);

		// Without attacking again, play runs on until the battle asks for its result screen.
		fight(false, () -> false);
		BattleResultActivity lost = next(battle);
		assertEquals(View.GONE, lost.findViewById(R.id.img_clear_1).getVisibility());
		// The loss shows no clear mark and 0 EXP, and stage 2 is stored as not cleared, or not
		// stored at all.
		assertEquals("0", ((TextView) lost.findViewById(R.id.txt_result_exp)).getText().toString());
		TStageDto stage = new TStageDao(application).select(null, 2);
		assertTrue(stage == null || stage.normal == 0);
	}

	@Test
	public void aPlayersTurnIsBackedUpAndTheNextStartOffersToResumeIt() {
		server.random.setSeed(1);
		HomeActivity home = newGame("Carol");
		startStage(home, "Slime Meadow");
		begin();
		play(this::playersTurn, 100);
		battle.findViewById(R.id.btn_wait).performClick();
		// After waiting, up to 3000 frames are drawn until the next ally turn starts and the
		// backup flag is set.
		play(() -> playersTurn() && PreferenceUtils.getBoolean(application, "BACKUP_FLG"), 3000);
		int turn = Global.battleInfoDto.stageInfoDto.turn;
		Device.closeAll(); // the app goes away

		MainActivity main = title();
		main.findViewById(R.id.root).performClick();
		// Entering from the title with a backup offers to resume it; accepting opens the battle
		// that main asked for.
		assertTrue(Device.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ActionDialog, 10000));
		((ActionDialog) ShadowDialog.getLatestDialog()).btnPositive.performClick();
		open(main);
		// The resumed battle is on the saved turn and waits for the player.
		assertEquals(turn, Global.battleInfoDto.stageInfoDto.turn);
		assertTrue(playersTurn());
		fight(true, () -> false);
		next(battle);
		// Finishing the resumed battle clears the backup flag.
		assertFalse(PreferenceUtils.getBoolean(application, "BACKUP_FLG"));
	}

	@Test
	public void aRaidOnTheCastlesRaiderKeepsItsHpAndGoesBackToTheCastle() throws Exception {
		server.random.setSeed(1); // a Squire
		HomeActivity home = newGame("Erin");
		startRaid(home);
		fight(true, () -> false);
		// the castle's raider is of a random kind and the Squire's blow may miss: what it has left is kept
		UnitDto raider = Global.battleInfoDto.raiderUnitDto;

		// A raid's next screen is the castle, not a result screen.
		Intent castle = Shadows.shadowOf(battle).getNextStartedActivity();
		assertEquals(CastleActivity.class.getName(), castle.getComponent().getClassName());
		// The raider's stored hp equals what it had left when the battle ended.
		assertEquals(raider.hp, (int) new TRaiderDao(application).selectList(null, null).get(0).hp);
	}

	@Test
	public void aFriendsSupportUnitUsesASupportSkillOnTheSquire() {
		server.random.setSeed(1);
		HomeActivity home = newGame("Fay");
		Player friend = rival("Gil", 3); // an Acolyte, with Mend and Healing Circle
		friend.party.get(0).put("agi", "12"); // trained: it acts before the Squire
		FriendActivity friends = befriend(home, friend);
		friends.findViewById(R.id.btn_footer_home).performClick();
		int fp = Global.tUserDto.fp;
		// Picking a friend's unit moves 10 fp to the player and 10 to the friend on the server; a
		// stranger earns 5, as in the last test.
		startStage(next(friends), "Slime Meadow", true);
		assertEquals(fp + 10, (int) Global.tUserDto.fp);
		assertTrue(Device.idleUntil(() -> friend.fp == 10, 10000));
		begin();
		// Walking without attacking until the support unit is the acting ally.
		fight(false, () -> playersTurn() && Global.battleInfoDto.activeUnitDto.supportUnitFlg);
		UnitDto acolyte = Global.battleInfoDto.activeUnitDto;
		UnitDto squire = Global.battleInfoDto.allyUnitDtoList.get(0);
		// Picks the first free lit cell that is two squares from the Squire by Manhattan distance,
		// so the skill button and a heal on the Squire can be checked from there.
		for (MovePosDto cell : acolyte.mMovePosDtoList) {
			if (Math.abs(cell.posX - squire.posX) + Math.abs(cell.posY - squire.posY) == 2 && !occupied(cell.posX, cell.posY)) {
				tap(cell.posX, cell.posY);
				break;
			}
		}

		assertEquals(View.VISIBLE, battle.findViewById(R.id.btn_skill).getVisibility());
		battle.findViewById(R.id.btn_skill).performClick();
		ListView skills = ShadowDialog.getLatestDialog().findViewById(R.id.lst_skill);
		MSupportSkillDto mend = acolyte.supportSkillList.get(0);
		assertEquals("Mend", mend.name);
		// Chooses the first row, Mend, which marks the Squire as a skill target; tapping the
		// Squire uses it, and useCnt then reads 2.
		skills.performItemClick(skills.getAdapter().getView(0, null, skills), 0, 0);
		assertTrue(squire.skillTargetFlg);
		tap(squire.posX, squire.posY);
		assertEquals(2, (int) mend.useCnt);
		// The Acolyte's turn ends after the skill.
		play(() -> !acolyte.turnFlg, 500);
	}

	@Test
	public void aTapOnTheActingUnitsOwnSquareDropsItsMovePreview() {
		server.random.setSeed(1);
		HomeActivity home = newGame("Hal");
		FriendActivity friends = befriend(home, rival("Gil", 3));
		friends.findViewById(R.id.btn_footer_home).performClick();
		startStage(next(friends), "Slime Meadow", true);
		begin();
		List<UnitDto> units = Global.battleInfoDto.unitList;
		// Stops on an ally's turn whose acting unit is not the last one in unitList.
		fight(false, () -> playersTurn() && units.indexOf(Global.battleInfoDto.activeUnitDto) < units.size() - 1);
		UnitDto me = Global.battleInfoDto.activeUnitDto;
		for (MovePosDto cell : me.mMovePosDtoList) {
			if (!occupied(cell.posX, cell.posY)) {
				tap(cell.posX, cell.posY);
				break;
			}
		}
		// Tapping a free lit cell moved the preview away from the unit's square.
		assertFalse(me.tmpPosX == me.posX && me.tmpPosY == me.posY);

		// Tapping the unit's own square resets the preview to its position and brings back the map
		// footer.
		tap(me.posX, me.posY);
		assertEquals(List.of(me.posX, me.posY), List.of(me.tmpPosX, me.tmpPosY));
		assertEquals(View.VISIBLE, battle.findViewById(R.id.ll_map_footer).getVisibility());
	}

	@Test
	public void theBattleSurfaceKeepsItsSizeWhateverFooterShows() {
		server.random.setSeed(22);
		HomeActivity home = newGame("Ivy");
		startStage(home, "Slime Meadow");
		begin();
		play(this::playersTurn, 100);
		Device.idle(50);
		// The GL view's height on the ally's turn is the reference for the checks that follow.
		int height = view.getHeight();
		assertEquals(View.VISIBLE, battle.findViewById(R.id.rl_unit_turn).getVisibility());

		UnitDto slime = Global.battleInfoDto.enemyUnitDtoList.get(0);
		// Showing the slime's details must not resize the battle view.
		tap(slime.posX, slime.posY);
		Device.idle(50);
		assertEquals(View.VISIBLE, battle.findViewById(R.id.ll_unit_detail).getVisibility());
		assertEquals(height, view.getHeight());

		View exchange = battle.findViewById(R.id.ll_battle_footer);
		// Plays until the exchange footer shows, then checks the height again.
		fight(true, () -> exchange.getVisibility() == View.VISIBLE);
		Device.idle(50);
		assertEquals(height, view.getHeight());
	}

	@Test
	public void aSupportPlayerWhoIsNotAFriendJoinsTheStageAndIsOfferedAFriendRequest() {
		Player stranger = rival("Gil", 3);
		stranger.party.get(0).put("item_id", "3"); // Feather Boots: Swiftness, AGI +3
		server.random.setSeed(22); // a thunder Archer, whose leader skill (True Shot) leaves the others' stats as they are
		HomeActivity home = newGame("Jo");
		// Waits until the support list has loaded, so startStage can pick its first row.
		assertTrue(Device.idleUntil(() -> Global.supportList != null, 10000));
		startStage(home, "Slime Meadow", true);
		// The stranger joins as a support unit that is not a friend (flag 0), with their userId
		// recorded.
		assertEquals(0, Global.battleInfoDto.stageInfoDto.supportFriendFlg);
		assertEquals(stranger.userId, Global.battleInfoDto.stageInfoDto.supportUserId);
		UnitDto acolyte = Global.battleInfoDto.allyUnitDtoList.get(1);
		assertEquals(3, (int) acolyte.mUnitDto.unitId);
		MStageDto stage = Global.battleInfoDto.stageInfoDto.mStageDto;
		// The support unit stands at the stage's sixth start position.
		assertEquals(List.of(stage.posX6, stage.posY6), List.of(acolyte.posX, acolyte.posY));
		assertTrue(Device.idleUntil(() -> stranger.fp == 5, 10000)); // support_update with friend_flg 0

		begin();
		play(this::playersTurn, 100);
		assertEquals("Acolyte", Global.battleInfoDto.activeUnitDto.mUnitDto.name); // its AGI with Swiftness, 6 + 3, is ahead of the Archer's 8
		fight(true, () -> false);
		BattleResultActivity result = next(battle);
		assertTrue(Device.texts(result.findViewById(R.id.ll_support)).contains("Gil"));
		// Tapping the support area of the result screen sends a request that the server records
		// under the player's userId.
		result.findViewById(R.id.ll_support).performClick();
		assertTrue(Device.idleUntil(() -> stranger.applications.containsKey(me().userId), 10000));
	}
}
