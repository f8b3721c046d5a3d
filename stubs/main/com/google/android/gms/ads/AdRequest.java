/*
 * Stand-in for the ad service's com.google.android.gms.ads.AdRequest (an ad service is not rebuilt
 * here): a request with nothing in it, made by its Builder.
 */
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
