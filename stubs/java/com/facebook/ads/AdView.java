/*
 * Stand-in for the Facebook Audience Network SDK (not the real SDK, which cannot run here):
 * only the members this app calls. Loads succeed later on the main looper; show() plays the
 * callbacks of a viewed ad, in order.
 */
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/**
 * A banner: a plain coloured strip of the banner's height, shown once loaded.
 */
public class AdView extends View implements Ad {

    private final String placementId;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        setMinimumWidth((int) (320 * getResources().getDisplayMetrics().density));
        setMinimumHeight((int) (adSize.getHeight() * getResources().getDisplayMetrics().density));
        setBackgroundColor(Color.rgb(0x42, 0x67, 0xB2));
        setVisibility(INVISIBLE);
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    /** Measures to the banner's size, within what the parent allows, as a banner view does. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    public void loadAd() {
        post(() -> setVisibility(VISIBLE));
    }

    public void destroy() {
        setVisibility(GONE);
    }
}
