/*
 * Stand-in for the Facebook Audience Network SDK (not the real SDK, which cannot run here):
 * only the members this app calls. Loads succeed later on the main looper; show() plays the
 * callbacks of a viewed ad, in order.
 */
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * What the stand-in's rewarded and interstitial ads share (not an SDK class).
 */
abstract class StandInFullScreenAd<L> implements Ad {

    private final String placementId;
    private L listener;
    private boolean loaded = false;
    private boolean destroyed = false;

    StandInFullScreenAd(String placementId) {
        this.placementId = placementId;
    }

    /** The listener's onAdLoaded. */
    abstract void loaded(L listener);

    /** The callbacks of a viewed ad, in order. */
    abstract void played(L listener);

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public void setAdListener(L listener) {
        this.listener = listener;
    }

    void load() {
        loaded = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null && !destroyed) {
                loaded = true;
                loaded(listener);
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean isAdInvalidated() {
        return false;
    }

    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        L l = listener;
        new Handler(Looper.getMainLooper()).post(() -> played(l));
        return true;
    }

    /** A destroyed ad loads no more. */
    public void destroy() {
        destroyed = true;
        loaded = false;
        listener = null;
    }
}
