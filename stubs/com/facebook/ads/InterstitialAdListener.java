// Stand-in for Facebook Audience Network's com.facebook.ads.InterstitialAdListener (interstitial callbacks).
package com.facebook.ads;

public interface InterstitialAdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
