/*
 * Counterpart of class h: on run, reads a long from the controller's h() and passes it with false
 * to access$4200.
 */
package com.applovin.adview;

import com.applovin.impl.adview.ao;

class i implements Runnable
{
    final AppLovinInterstitialActivity b;
    final ao a;
    
    i(final AppLovinInterstitialActivity activity, final ao adViewController) {
        this.b = activity;
        this.a = adViewController;
    }
    
    @Override
    public void run() {
        final long delay = a.h();
        AppLovinInterstitialActivity.access$4200(this.b, this.b.H, false, delay);
    }
}
