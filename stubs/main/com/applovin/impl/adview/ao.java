/*
 * Stand-in for the interstitial ad service's ad view controller com.applovin.impl.adview.ao (an ad
 * service is not rebuilt here): g() and h() give the delays, in milliseconds, before the close
 * button is shown; a plain ad has none.
 */
package com.applovin.impl.adview;

public class ao {
    public long g() {
        return 0L;
    }

    public long h() {
        return 0L;
    }
}
