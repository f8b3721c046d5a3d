/*
 * Stand-in for the interstitial ad service's AppLovinInterstitialActivity (an ad service is not rebuilt
 * here): only what adview/h.java and i.java call. H is the ad's close button; access$4200 shows it,
 * after the delay, when asked to.
 */
package com.applovin.adview;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AppLovinInterstitialActivity extends Activity {
    View H;

    static void access$4200(AppLovinInterstitialActivity activity, final View closeButton, boolean show, long delay) {
        if (closeButton == null || !show) {
            return;
        }
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                closeButton.setVisibility(View.VISIBLE);
            }
        }, delay);
    }
}
