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

	/** Confirms the dialog shown last and waits until the server has answered. */
	protected void confirm() {
		((ActionDialog) ShadowDialog.getLatestDialog()).btnPositive.performClick();
		Device.idle(300);
	}

	/** The battle the quest screen started, after which it closed. */
	protected Intent battle() {
		Device.idleUntil(() -> Shadows.shadowOf(quest).peekNextStartedActivity() != null, 5000);
		Intent intent = Shadows.shadowOf(quest).getNextStartedActivity();
		assertEquals(BattleActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(true, quest.isFinishing());
		return intent;
	}
}
