// Stand-in for StartApp's com.startapp.android.publish.adsCommon.StartAppAd (splash and interstitial ads):
// no ad is ever shown.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppAd {
    public static void disableSplash() {
    }

    /**
     * Empty here, unlike StartApp, which displays an ad.
     */
    public static void showAd(Context context) {
    }
}
