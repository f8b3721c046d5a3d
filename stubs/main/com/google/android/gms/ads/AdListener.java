/*
 * Stand-in for the ad service's com.google.android.gms.ads.AdListener (an ad service is not rebuilt
 * here): the callback that InterstitialAd calls when a shown ad is closed.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
