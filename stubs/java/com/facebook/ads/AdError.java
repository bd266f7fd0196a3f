/*
 * Stand-in for the Facebook Audience Network SDK (not the real SDK, which cannot run here):
 * only the members this app calls. Loads succeed later on the main looper; show() plays the
 * callbacks of a viewed ad, in order.
 */
package com.facebook.ads;

public class AdError {

    private final String errorMessage;

    public AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
