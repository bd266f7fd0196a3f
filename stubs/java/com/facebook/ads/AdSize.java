/*
 * Stand-in for the Facebook Audience Network SDK (not the real SDK, which cannot run here):
 * only the members this app calls. Loads succeed later on the main looper; show() plays the
 * callbacks of a viewed ad, in order.
 */
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50(50);

    private final int height;

    AdSize(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }
}
