package com.nordemex.srpg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.nordemex.srpg.R;
import com.nordemex.srpg.dao.TTower1Dao;
import com.nordemex.srpg.dialog.ActionDialog;
import com.nordemex.srpg.host.Device;
import com.nordemex.srpg.util.DateUtil;
import com.nordemex.srpg.util.Global;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;

/** Tower 1: a run of waves, given up from the battle's settings, and its result screen. */
public class Tower1ResultActivityTest extends BattleTestBase {

	@Test
	public void aTowerRunGivenUpShowsItsKosAndTheMonthsRank() {
		server.random.setSeed(1);
		HomeActivity home = newGame("Alice");
		reward(2);
		reward(3);
		startTower1(home);
		begin();
		fight(true, () -> Global.battleInfoDto.stageInfoDto.turn >= 8 && playersTurn());
		int ko = Global.battleInfoDto.stageInfoDto.towerKoCnt;

		battle.findViewById(R.id.btn_setting).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_store).performClick();
		((ActionDialog) ShadowDialog.getLatestDialog()).btnPositive.performClick();
		assertEquals(1, Global.battleInfoDto.stageInfoDto.battleResult);
		Tower1ResultActivity result = next(battle);

		TextView rank = result.findViewById(R.id.txt_rank);
		assertTrue(Device.idleUntil(() -> "1".equals(rank.getText().toString()), 10000));
		assertEquals(String.valueOf(ko), ((TextView) result.findViewById(R.id.txt_result_ko_cnt)).getText().toString());
		assertEquals(1, (int) new TTower1Dao(application).select(null, DateUtil.date2string(new Date(), "yyyyMM")).battleCnt);
	}
}
