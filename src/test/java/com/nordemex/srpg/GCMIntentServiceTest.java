/*
 * Starts the push registration service and checks that the token it obtains is both saved in
 * preferences and set in the global field.
 */
package com.nordemex.srpg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.android.gms.iid.InstanceID;
import com.nordemex.srpg.host.Device;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.PreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The push token fetched by GCMIntentService. */
public class GCMIntentServiceTest extends GameTest {

	@Test
	public void serviceStoresTheTokenAsDeviceToken() throws Exception {
		Robolectric.buildService(GCMIntentService.class, new Intent(application, GCMIntentService.class))
				.create().startCommand(0, 1);
		// The token is stored asynchronously, so the test waits up to five seconds for it before
		// comparing.
		assertTrue(Device.idleUntil(() -> PreferenceUtils.getString(application, "DEVICE_TOKEN") != null, 5000));
		// The same sender ID and scope are requested again to get the token the service received.
		String token = InstanceID.getInstance(application).getToken("YOUR_GCM_SENDER_ID", "GCM", null);
		assertEquals(token, PreferenceUtils.getString(application, "DEVICE_TOKEN"));
		assertEquals(token, Global.regId);
	}
}
