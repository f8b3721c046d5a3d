/*
 * Fetches a GCM registration token and keeps it both in Global.regId and in preferences under
 * DEVICE_TOKEN.
 */
package com.nordemex.srpg;

import android.app.IntentService;
import android.content.Intent;

import com.google.android.gms.iid.InstanceID;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.PreferenceUtils;

import java.io.IOException;

public class GCMIntentService extends IntentService {
	
	/**
	 * コンストラクタ
	 */
	public GCMIntentService() {
		super("");
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			// getToken blocks on network I/O, which onHandleIntent allows because it runs on the
			// IntentService worker thread.
			String regId = InstanceID.getInstance(this).getToken("YOUR_GCM_SENDER_ID", "GCM", null);
			Global.regId = regId;
			PreferenceUtils.setString(getApplicationContext(), "DEVICE_TOKEN", regId);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
