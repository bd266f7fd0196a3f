/*
 * Stand-in for the Facebook Audience Network SDK (not the real SDK, which cannot run here):
 * only the members this app calls. Loads succeed later on the main looper; show() plays the
 * callbacks of a viewed ad, in order.
 */
package com.facebook.ads;

import android.content.Context;

public class RewardedVideoAd extends StandInFullScreenAd<RewardedVideoAdListener> {

    /** Stand-in only, for tests: the viewer closes the next videos before they end. */
    public static boolean closedBeforeEnd = false;

    public RewardedVideoAd(Context context, String placementId) {
        super(placementId);
    }

    public void loadAd() {
        load();
    }

    @Override
    void loaded(RewardedVideoAdListener listener) {
        listener.onAdLoaded(this);
    }

    @Override
    void played(RewardedVideoAdListener listener) {
        listener.onLoggingImpression(this);
        if (!closedBeforeEnd) {
            listener.onRewardedVideoCompleted();
        }
        listener.onRewardedVideoClosed();
    }
}
