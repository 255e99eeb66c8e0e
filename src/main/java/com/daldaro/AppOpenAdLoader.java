/*
 * Receives the result of an app-open ad load. On success it stores the ad and the load time in
 * epoch milliseconds on the owning manager, then reports true to the listener. On failure it
 * reports false and clears the manager's isLoadingAd flag.
 */
package com.daldaro;

import android.util.Log;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;



public final class AppOpenAdLoader extends AppOpenAd.AppOpenAdLoadCallback {

    public final MainApplication.AppOpenAdManager owner;
    public final MainApplication.AdLoadListener listener;

    public AppOpenAdLoader(MainApplication.AppOpenAdManager _owner, MainApplication.AdLoadListener _listener) {
        super();
        owner = _owner;
        listener = _listener;
    }

    @Override
    public void onAdLoaded(AppOpenAd ad) {
        Log.d("AppOpenAdManager", "Ad was loaded.");
        owner.appOpenAd = ad;
        owner.loadTime = new Date().getTime();
        listener.onAdLoadResult(true);
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        Log.d("AppOpenAdManager", loadAdError.getMessage());
        listener.onAdLoadResult(false);
        // The success path in this callback leaves isLoadingAd as it is.
        owner.isLoadingAd = false;
    }

}
