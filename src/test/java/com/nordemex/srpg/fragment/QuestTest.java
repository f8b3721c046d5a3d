package com.nordemex.srpg.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.nordemex.srpg.GameTest;
import com.nordemex.srpg.R;
import com.nordemex.srpg.activity.BattleActivity;
import com.nordemex.srpg.activity.HomeActivity;
import com.nordemex.srpg.activity.QuestActivity;
import com.nordemex.srpg.dialog.ActionDialog;
import com.nordemex.srpg.host.Device;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** A player on the quest screen: taps on its screens, lists and dialogs. */
public abstract class QuestTest extends GameTest {
	protected QuestActivity quest;

	/** From the home screen to the quest screen by the footer's Quest button. */
	protected View openQuest(HomeActivity home) {
		home.findViewById(R.id.btn_footer_quest).performClick();
		quest = next(home);
		return shown();
	}

	/** The screen of the fragment shown now. */
	protected View shown() {
		Device.idle(200);
		return quest.getSupportFragmentManager().findFragmentById(R.id.ll_main).getView();
	}

	protected View tap(int id) {
		shown().findViewById(id).performClick();
		return shown();
	}

	protected View tapRow(int listId, int position) {
		ListView list = (ListView) shown().findViewById(listId);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		return shown();
	}

	protected List<String> texts() {
		return Device.texts(shown());
	}

	protected String text(int id) {
		return Device.texts(shown().findViewById(id)).toString();
	}

	/** The drawable an image view shows. */
	protected int image(int id) {
		return Shadows.shadowOf(((ImageView) shown().findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** The message of the dialog shown last. */
	protected String dialogMessage() {
		ActionDialog dialog = (ActionDialog) ShadowDialog.getLatestDialog();
		return Device.texts(dialog.findViewById(R.id.txt_msg)).toString();
	}

	/** The battle the quest screen started, after which it closed. */
	protected Intent battle() {
		Device.idleUntil(() -> Shadows.shadowOf(quest).peekNextStartedActivity() != null, 5000);
		Intent intent = Shadows.shadowOf(quest).getNextStartedActivity();
		assertEquals(BattleActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(true, quest.isFinishing());
		return intent;
	}

	/** This month or an earlier one, as the towers name them (yyyyMM). */
	protected static String term(int monthsBack) {
		Calendar month = Calendar.getInstance();
		month.add(Calendar.MONTH, -monthsBack);
		return new SimpleDateFormat("yyyyMM").format(month.getTime());
	}

	/** A unit of the given id (with an Archer's stats) as the result screens and party_update send it. */
	protected static String[] unit(String unitId) {
		return new String[] {"unit_id", unitId, "attr", "2", "trans_cnt", "0", "lv", "5", "hp", "30", "p_atk", "10",
				"m_atk", "1", "p_def", "5", "m_def", "3", "tec", "12", "agi", "9", "skill_id_1", "7", "skill_id_2", "0",
				"skill_id_3", "0", "skill_id_4", "0", "skill_id_5", "0", "skill_kbn_1", "1", "skill_kbn_2", "0",
				"skill_kbn_3", "0", "skill_kbn_4", "0", "skill_kbn_5", "0", "item_id", "0"};
	}

	protected static String[] with(String[] form, String... more) {
		String[] all = Arrays.copyOf(form, form.length + more.length);
		System.arraycopy(more, 0, all, form.length, more.length);
		return all;
	}
}
