/*
 * Runs the title screen against the game server: new game, nickname checks, continuing a
 * transferred player on a new device, master refresh, forced app update and resuming a saved
 * battle. Server answers are swapped or wrapped per test to force failures, then restored to prove
 * the retry succeeds. Results are read from the recorded request names, toasts, dialogs, global
 * user data and local tables.
 */
package com.nordemex.srpg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.nordemex.srpg.GameTest;
import com.nordemex.srpg.R;
import com.nordemex.srpg.dao.TPartyDao;
import com.nordemex.srpg.dao.TUnitDao;
import com.nordemex.srpg.dao.TUserDao;
import com.nordemex.srpg.dialog.BackupDialog;
import com.nordemex.srpg.dialog.ProgressDialog;
import com.nordemex.srpg.dto.BackupDto;
import com.nordemex.srpg.dto.BattleInfoDto;
import com.nordemex.srpg.dto.StageInfoDto;
import com.nordemex.srpg.dto.entity.TUnitDto;
import com.nordemex.srpg.host.Device;
import com.nordemex.srpg.host.GameServer;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.PreferenceUtils;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The start: title, new game, continue, master refresh, app update and battle resume. */
public class MainActivityTest extends GameTest {

	/** Waits for the ActionDialog that the title shows. */
	private Dialog actionDialog() {
		// Waits up to 10 seconds for a showing dialog with a close button. If the wait runs out,
		// the latest dialog is returned anyway and the caller's assertions fail instead.
		Device.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.btn_close) != null, 10000);
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void newGameMakesThePlayerWithAUnitInTheFirstPartyAndOpensHome() {
		newGame("Alice");
		// A new game asks for the version, then the creation data, then the master, then sends the
		// user update, in that order.
		assertEquals(Arrays.asList("version_get", "create_get", "master_get", "user_update"), server.requests.subList(0, 4));
		assertEquals("Alice", Global.tUserDto.name);
		assertEquals(10, Global.tUserDto.code.length());
		List<TUnitDto> units = new TUnitDao(application).selectList(null);
		assertEquals(1, units.size());
		String unitId = String.valueOf(units.get(0).unitId);
		// The starting unit is either unit 1 or unit 2.
		assertTrue(unitId.equals("1") || unitId.equals("2"));
		assertEquals(1, new TPartyDao(application).selectList(null, null).size());
		assertEquals(1, Global.homeUnitDtoList.size());
	}

	/** Has the server answer `name` as before but with `key` set to `value`; returns the answer before. */
	private GameServer.Api answerWith(String name, String key, String value) {
		GameServer.Api api = server.apis.get(name);
		// The wrapper still calls the saved answer, then overwrites one key, so every other field
		// stays as the server would send it.
		server.apis.put(name, (player, form) -> {
			@SuppressWarnings("unchecked")
			Map<String, String> result = (Map<String, String>) api.answer(player, form);
			result.put(key, value);
			return result;
		});
		// The saved answer is returned so a test can put it back with server.apis.put.
		return api;
	}

	@Test
	public void aFirstUnitUnknownToTheMasterFailsTheNewGameWithoutHangingTheTitle() {
		// A first unit id of 99 is not found in the master data, so registration must end with an
		// error toast and the progress dialog closed.
		answerWith("user_update", "unit_id", "99");
		MainActivity main = title();
		((EditText) main.findViewById(R.id.edt_nickname)).setText("Alice");
		main.findViewById(R.id.btn_register).performClick();
		assertTrue(Device.idleUntil(() -> !showing(ProgressDialog.class), 10000));
		assertEquals(main.getString(R.string.user_error), toast());
	}

	@Test
	public void newGameRegistersForPushAndSendsTheToken() {
		newGame("Bob");
		String token = PreferenceUtils.getString(application, "DEVICE_TOKEN");
		assertTrue(token != null && !token.isEmpty());
		// The new game has created exactly one player, so the first player on the server is Bob.
		assertEquals(token, server.players.values().iterator().next().user.get("device_token"));
	}

	@Test
	public void nicknameOfOneLetterIsRefusedWithoutAsking() {
		MainActivity main = title();
		((EditText) main.findViewById(R.id.edt_nickname)).setText("A");
		main.findViewById(R.id.btn_register).performClick();
		Device.idle(300);
		assertEquals(main.getString(R.string.nickname_error), toast());
		// A one-letter name is refused on the device; the request list stays empty.
		assertTrue(server.requests.isEmpty());
	}

	@Test
	public void continueBringsBackTheTransferredPlayer() throws Exception {
		HomeActivity home = newGame("Bob");
		String code = Global.tUserDto.code;
		new BackupDialog(home).show();
		Dialog backup = ShadowDialog.getLatestDialog();
		((EditText) backup.findViewById(R.id.edt_password)).setText("pass1234");
		((EditText) backup.findViewById(R.id.edt_confirm)).setText("pass1234");
		backup.findViewById(R.id.btn_backup).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		// With backup_update removed, the confirm step must still end its progress dialog.
		GameServer.Api backupUpdate = server.apis.remove("backup_update");
		confirm.findViewById(R.id.btn_positive).performClick();
		assertTrue(Device.idleUntil(() -> !showing(ProgressDialog.class), 10000));
		server.apis.put("backup_update", (player, form) -> {
			// A refusal reaches the toast as status and message joined by " : ".
			throw new GameServer.Refusal("ERROR", "backup refused");
		});
		confirm.findViewById(R.id.btn_positive).performClick();
		assertTrue(Device.idleUntil(() -> !showing(ProgressDialog.class), 10000));
		assertEquals("ERROR : backup refused", toast());
		// The failed backup leaves the local unit in place.
		assertEquals(1, new TUnitDao(application).selectList(null).size());
		server.apis.put("backup_update", backupUpdate);
		confirm.findViewById(R.id.btn_positive).performClick();
		next(home);

		newDevice();
		MainActivity main = title();
		main.findViewById(R.id.ll_continue).performClick();
		((EditText) main.findViewById(R.id.edt_code)).setText(code.substring(1));
		main.findViewById(R.id.btn_register).performClick();
		Device.idle(300);
		assertEquals("continue error", toast());
		// Passes when no version_get was sent, or every one came before the first backup_update,
		// so the bad code sent no version request.
		assertTrue(server.requests.indexOf("version_get") < 0 || server.requests.lastIndexOf("version_get") < server.requests.indexOf("backup_update"));

		((EditText) main.findViewById(R.id.edt_code)).setText(code);
		((EditText) main.findViewById(R.id.edt_password)).setText("pass1234");
		// A t_user of "-" makes the restored data unreadable, which shows server_error.
		GameServer.Api backupGet = answerWith("backup_get", "t_user", "-");
		main.findViewById(R.id.btn_register).performClick();
		assertTrue(Device.idleUntil(() -> !showing(ProgressDialog.class), 10000));
		assertEquals(main.getString(R.string.server_error), toast());
		server.apis.put("backup_get", backupGet);
		main.findViewById(R.id.btn_register).performClick();
		next(main);
		assertTrue(server.requests.containsAll(Arrays.asList("backup_get", "backup_delete")));
		assertEquals("Bob", Global.tUserDto.name);
		assertEquals(code, Global.tUserDto.code);
		assertEquals(1, new TUnitDao(application).selectList(null).size());
		// A completed continue also deletes the server copy, leaving no backups.
		assertTrue(server.backups.isEmpty());
	}

	@Test
	public void aHigherMasterVersionImportsTheMasterDataAgain() {
		newGame("Carol");
		server.requests.clear();
		// Raising the master version to 2 makes the title load the master again, with no user
		// update among the first three requests.
		server.masterVersion = "2";
		MainActivity main = title();
		main.findViewById(R.id.root).performClick();
		next(main);
		assertEquals(Arrays.asList("version_get", "create_get", "master_get"), server.requests.subList(0, 3));
		assertEquals(2, new TUserDao(application).selectList(null, null).get(0).mstVer.intValue());
	}

	@Test
	public void aNewerAppAsksForTheUpdate() {
		newGame("Dave");
		// With the server announcing version 75, the title asks for an update; closing opens the
		// store and finishes the title.
		server.appVersion = "75";
		MainActivity main = title();
		main.findViewById(R.id.root).performClick();
		Dialog update = actionDialog();
		assertEquals(main.getString(R.string.new_appli), ((TextView) update.findViewById(R.id.txt_msg)).getText().toString());
		update.findViewById(R.id.btn_close).performClick();
		Intent store = Shadows.shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertTrue(main.isFinishing());
	}

	@Test
	public void aBattleLeftBehindIsOfferedForResuming() {
		HomeActivity home = newGame("Erin");
		BackupDto backupDto = BackupDto.newInstance(application);
		backupDto.battleInfoDto = new BattleInfoDto();
		backupDto.battleInfoDto.stageInfoDto = new StageInfoDto();
		// A saved battle with battleKbn 1 and BACKUP_FLG set is what makes the title offer
		// resuming.
		backupDto.battleInfoDto.stageInfoDto.battleKbn = 1;
		backupDto.save(application);
		PreferenceUtils.setBoolean(application, "BACKUP_FLG", true);

		MainActivity main = title();
		main.findViewById(R.id.root).performClick();
		Dialog resume = actionDialog();
		assertEquals(main.getString(R.string.quest_resume), ((TextView) resume.findViewById(R.id.txt_msg)).getText().toString());
		resume.findViewById(R.id.btn_negative).performClick();
		Intent intent = Shadows.shadowOf(main).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
		// Declining goes home and clears the saved battle, so it is not offered again.
		assertNull(BackupDto.newInstance(application).battleInfoDto);
	}
}
