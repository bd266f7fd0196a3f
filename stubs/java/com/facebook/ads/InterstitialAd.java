/*
 * Stand-in for the Facebook Audience Network SDK (not the real SDK, which cannot run here):
 * only the members this app calls. Loads succeed later on the main looper; show() plays the
 * callbacks of a viewed ad, in order.
 */
package com.facebook.ads;

import android.content.Context;

import java.util.EnumSet;

public class InterstitialAd extends StandInFullScreenAd<InterstitialAdListener> {

    public InterstitialAd(Context context, String placementId) {
        super(placementId);
    }

    public void loadAd(EnumSet<CacheFlag> cacheFlags) {
        load();
    }

    @Override
    void loaded(InterstitialAdListener listener) {
        listener.onAdLoaded(this);
    }

    @Override
    void played(InterstitialAdListener listener) {
        listener.onInterstitialDisplayed(this);
        listener.onInterstitialDismissed(this);
    }
}
