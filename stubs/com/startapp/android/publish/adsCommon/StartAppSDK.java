// Stand-in for StartApp's com.startapp.android.publish.adsCommon.StartAppSDK (SDK start-up and consent): does nothing.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {
    /**
     * Empty; StartApp's real call starts its SDK.
     */
    public static void init(Context context, String appId, boolean returnAds) {
    }

    public static void setUserConsent(Context context, String consentType, long timestamp, boolean enabled) {
    }
}
