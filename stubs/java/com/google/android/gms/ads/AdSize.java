/*
 * Stand-in for the Google Mobile Ads SDK (AdMob; not the real SDK, which cannot run here): only
 * the members this app calls. Loads succeed later on the main looper; show() plays the callbacks
 * of a viewed ad, in order.
 */
package com.google.android.gms.ads;

public class AdSize {

    public static final AdSize SMART_BANNER = new AdSize(50);

    private final int height;

    private AdSize(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }
}
