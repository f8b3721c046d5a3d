/*
 * Sends push messages in the form the push service delivers them and checks the notifications the
 * app posts: one carrying the alert text that opens the title screen, and none when the alert is
 * missing.
 */
package com.nordemex.srpg;

import static org.junit.Assert.assertEquals;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.nordemex.srpg.activity.MainActivity;
import com.nordemex.srpg.host.Device;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNotificationManager;

/** Push messages turned into notifications. */
public class GcmBroadcastReceiverTest extends GameTest {

	@Test
	public void messageWithAlertShowsANotificationOpeningTheTitle() {
		ShadowNotificationManager notifications = Shadows.shadowOf(application.getSystemService(NotificationManager.class));
		application.sendBroadcast(message().putExtra("alert", "Your stamina is full"));
		Device.idle(100);
		// Exactly one notification is expected, so a receiver that posted twice would fail here.
		assertEquals(1, notifications.size());
		Notification notification = notifications.getAllNotifications().get(0);
		assertEquals("Pocket SRPG", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Your stamina is full", notification.extras.getString(Notification.EXTRA_TEXT));
		// The saved intent behind the notification's pending intent shows which screen a tap on it
		// opens.
		Intent opens = Shadows.shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
	}

	@Test
	public void messageWithoutAlertShowsNothing() {
		application.sendBroadcast(message());
		Device.idle(100);
		// With no alert extra, the receiver must post no notification at all.
		assertEquals(0, Shadows.shadowOf(application.getSystemService(NotificationManager.class)).size());
	}

	/** A message as the push service delivers it to the app. */
	private Intent message() {
		// The receive action, package category and explicit package address this app's receiver
		// the way a delivered push message would.
		return new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(application.getPackageName())
				.setPackage(application.getPackageName());
	}
}
