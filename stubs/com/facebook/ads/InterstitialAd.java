// Stand-in for Facebook Audience Network's com.facebook.ads.InterstitialAd (full-screen ad).
// No ad is ever loaded or shown: loadAd reports an error to the listener.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (listener != null) {
            // Reported synchronously, inside loadAd; the SDK reports load results later,
            // asynchronously.
            listener.onError(this, new AdError());
        }
    }

    public boolean show() {
        return false;
    }

    public void destroy() {
        listener = null;
    }
}
