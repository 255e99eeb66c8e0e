// Stand-in for the ad SDK's full-screen InterstitialAd; showing is FullScreenAd's.
package com.google.android.gms.ads.interstitial;

import android.content.Context;

import com.google.android.gms.ads.AdLoads;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;

public class InterstitialAd extends FullScreenAd {

    /** Answers later on the main looper: a new ad with test fill on, else a no-fill error. */
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        // The context, unit id and request are ignored here, unlike in the SDK.
        AdLoads.answer(InterstitialAd::new, callback::onAdLoaded, callback::onAdFailedToLoad);
    }
}
