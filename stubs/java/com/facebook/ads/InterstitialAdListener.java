/*
 * Stand-in for the Facebook Audience Network SDK (not the real SDK, which cannot run here):
 * only the members this app calls. Loads succeed later on the main looper; show() plays the
 * callbacks of a viewed ad, in order.
 */
package com.facebook.ads;

public interface InterstitialAdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);

    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
