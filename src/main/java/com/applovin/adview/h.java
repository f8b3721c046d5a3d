/*
 * Runnable that, when run, reads a long from the controller's g() and passes it with true to the
 * activity's access$4200.
 */
package com.applovin.adview;

import com.applovin.impl.adview.ao;

class h implements Runnable
{
    final AppLovinInterstitialActivity b;
    final ao a;
    
    h(final AppLovinInterstitialActivity activity, final ao adViewController) {
        this.b = activity;
        this.a = adViewController;
    }
    
    @Override
    public void run() {
        final long delay = a.g();
        AppLovinInterstitialActivity.access$4200(this.b, this.b.H, true, delay);
    }
}
