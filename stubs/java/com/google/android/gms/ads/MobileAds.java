/*
 * Stand-in for the Google Mobile Ads SDK (AdMob; not the real SDK, which cannot run here): only
 * the members this app calls. Loads succeed later on the main looper; show() plays the callbacks
 * of a viewed ad, in order.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }
}
