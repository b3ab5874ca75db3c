// Stand-in for Facebook Audience Network's com.facebook.ads.AudienceNetworkAds (SDK start-up): does nothing.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    /**
     * Empty body: the SDK's version begins setting up the ad network on this context.
     */
    public static void initialize(Context context) {
    }
}
