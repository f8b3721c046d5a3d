/*
 * Plays a tower 1 run from a fresh game with a fixed server seed, fights until turn 8, then gives
 * up from the battle's settings dialog. Before giving up, the test changes the speed and opens the
 * help from the same dialog. On the result screen it checks the KO count and the month's rank and
 * stored row. It also checks that the interstitial ad is shown and then replaced by a newly loaded
 * one.
 */
package com.nordemex.srpg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;

import com.nordemex.srpg.R;
import com.nordemex.srpg.dao.TTower1Dao;
import com.nordemex.srpg.dialog.ActionDialog;
import com.nordemex.srpg.host.Device;
import com.nordemex.srpg.util.DateUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.PreferenceUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;

/** Tower 1: a run of waves, given up from the battle's settings (speed, help), and its result screen with its ad. */
public class Tower1ResultActivityTest extends BattleTestBase {

	@Test
	public void aTowerRunGivenUpShowsItsKosAndTheMonthsRank() {
		// A fixed seed makes the server's random choices, and so the fight, repeatable.
		server.random.setSeed(1);
		HomeActivity home = newGame("Alice");
		reward(2);
		reward(3);
		startTower1(home);
		begin();
		fight(true, () -> Global.battleInfoDto.stageInfoDto.turn >= 8 && playersTurn());
		// Read before giving up, so it can be compared with the KO count on the result screen.
		int ko = Global.battleInfoDto.stageInfoDto.towerKoCnt;

		battle.findViewById(R.id.btn_setting).performClick();
		Dialog settings = ShadowDialog.getLatestDialog();
		// begin() turned fast battles on; here they go back to normal speed
		settings.findViewById(R.id.btn_speed).performClick();
		assertEquals(0, PreferenceUtils.getInt(application, "BATTLE_SPEED"));
		assertEquals(33, Global.frameRate);
		settings.findViewById(R.id.btn_help).performClick();
		assertEquals(2, ((ViewPager) ShadowDialog.getLatestDialog().findViewById(R.id.vp_help)).getAdapter().getCount());
		ShadowDialog.getLatestDialog().dismiss();
		// The positive button of the confirm dialog gives up the run, recorded as battleResult 1.
		settings.findViewById(R.id.btn_store).performClick();
		((ActionDialog) ShadowDialog.getLatestDialog()).btnPositive.performClick();
		assertEquals(1, Global.battleInfoDto.stageInfoDto.battleResult);
		Tower1ResultActivity result = next(battle);

		TextView rank = result.findViewById(R.id.txt_rank);
		// The rank arrives asynchronously, so the text is polled for up to 10000 ms.
		assertTrue(Device.idleUntil(() -> "1".equals(rank.getText().toString()), 10000));
		assertEquals(String.valueOf(ko), ((TextView) result.findViewById(R.id.txt_result_ko_cnt)).getText().toString());
		// The tower row is keyed by the current month as "yyyyMM"; this run is its first battle.
		assertEquals(1, (int) new TTower1Dao(application).select(null, DateUtil.date2string(new Date(), "yyyyMM")).battleCnt);

		// the ad the battle loaded is shown, closes at once and the next one is loaded
		InterstitialAd shown = Global.interstitial;
		assertTrue(shown.isLoaded());
		result.findViewById(R.id.ll_ad).performClick();
		assertFalse(shown.isLoaded());
		assertTrue(Global.interstitial != shown && Global.interstitial.isLoaded());
	}
}
