// Stand-in for the ad SDK's banner AdView: a plain, empty view of the banner's size.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize size) {
        this.adSize = size;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdUnitId(String id) {
        this.adUnitId = id;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    /** The answer goes to whichever listener is set when it runs (the app sets it after loadAd). */
    public void loadAd(AdRequest request) {
        // This stub does not check that a size and ad unit id are set, unlike the SDK, which
        // throws IllegalStateException when either is missing.
        AdLoads.answer(() -> this,
                view -> {
                    if (adListener != null) adListener.onAdLoaded();
                },
                error -> {
                    if (adListener != null) adListener.onAdFailedToLoad(error);
                });
    }

    /** Measures to the banner size in dp, or 0x0 before a size is set. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (adSize == null) {
            setMeasuredDimension(0, 0);
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(Math.round(adSize.getWidth() * density), Math.round(adSize.getHeight() * density));
    }
}
