/*
 * Stand-in for the push service's com.google.android.gms.gcm.GoogleCloudMessaging (a push service is
 * not rebuilt here): register hands out a registration token made on the device, one per sender.
 */
package com.google.android.gms.gcm;

import android.content.Context;

import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

public class GoogleCloudMessaging {
    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    public String register(String senderId) throws IOException {
        return InstanceID.getInstance(context).getToken(senderId, "GCM", null);
    }
}
