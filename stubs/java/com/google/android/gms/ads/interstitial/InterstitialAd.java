// Stand-in for the ad SDK's full-screen InterstitialAd: showing only records that it happened.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdLoads;
import com.google.android.gms.ads.AdRequest;

public class InterstitialAd {

    private final String adUnitId;
    private volatile boolean shown;

    private InterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Answers later on the main looper: a new ad with test fill on, else a no-fill error. */
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        AdLoads.answer(() -> new InterstitialAd(adUnitId), callback::onAdLoaded, callback::onAdFailedToLoad);
    }

    public void show(Activity activity) {
        shown = true;
    }

    public boolean isShown() {
        return shown;
    }

    public String getAdUnitId() {
        return adUnitId;
    }
}
