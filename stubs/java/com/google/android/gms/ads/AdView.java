/*
 * Stand-in for the Google Mobile Ads SDK (AdMob; not the real SDK, which cannot run here): only
 * the members this app calls. Loads succeed later on the main looper; show() plays the callbacks
 * of a viewed ad, in order.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/**
 * A banner: a plain coloured strip of the banner's height, shown once loaded.
 */
public class AdView extends View {

    private String adUnitId;

    public AdView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(0x0F, 0x9D, 0x58));
        setVisibility(INVISIBLE);
    }

    public void setAdSize(AdSize adSize) {
        setMinimumWidth((int) (320 * getResources().getDisplayMetrics().density));
        setMinimumHeight((int) (adSize.getHeight() * getResources().getDisplayMetrics().density));
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Measures to the banner's size, within what the parent allows, as a banner view does. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    public void loadAd(AdRequest request) {
        post(() -> setVisibility(VISIBLE));
    }

    public void destroy() {
        setVisibility(GONE);
    }
}
