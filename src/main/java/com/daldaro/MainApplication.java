/*
 * Process-wide setup: on create it opens the preference-backed RemoteConfig and creates the
 * app-open ad manager. The manager loads one app-open ad at a time through AppOpenAdLoader, which
 * reports back through onAdLoadResult. That method copies the ad and the outcome into static
 * fields and forwards the outcome to CallbackAdapter.
 */
package com.daldaro;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.appopen.AppOpenAd;

import app.startup.CallbackAdapter;
import app.startup.RemoteConfig;

public class MainApplication extends Application {

    public static boolean appOpenEnabled = false;
    public static boolean isLoading = false;
    public static boolean isReady = false;
    public static boolean adLoaded = false;
    public static boolean appOpenResult = false;
    // The loaded app-open ad that ConnectionActivity shows once AdapterTask finds it.
    public static AppOpenAd fullScreenAd = null;

    public RemoteConfig config;
    public AppOpenAdManager appOpenHelper;

    @Override
    public void onCreate() {
        super.onCreate();
        config = new RemoteConfig(this);
        config.initPrefs(this);
        appOpenHelper = new AppOpenAdManager();
    }

    public interface AppOpenListener {
        void onAppOpened(boolean firstOpen);
    }

    public interface AdLoadListener {
        void onAdLoadResult(boolean loaded);
    }

    public final class AppOpenAdManager implements AdLoadListener {
        public AppOpenAd appOpenAd = null;
        public long loadTime = 0;
        public boolean isLoadingAd = false;
        public boolean result = false;

        public void loadAd(Context context, String adUnitId) {
            // Returns early while a load is running or an ad is already held, so at most one load
            // and one ad exist at a time.
            if (isLoadingAd || appOpenAd != null) return;
            isLoadingAd = true;
            isLoading = true;
            AppOpenAd.load(context, adUnitId, new AdRequest.Builder().build(), new AppOpenAdLoader(this, this));
        }

        @Override
        public void onAdLoadResult(boolean loaded) {
            result = loaded;
            fullScreenAd = appOpenAd;
            adLoaded = loaded;
            // Only a success clears isLoadingAd; after a failure, the guard in loadAd keeps
            // returning early.
            if (loaded) isLoadingAd = false;
            new CallbackAdapter(MainApplication.this, 0).onAppOpened(loaded);
        }
    }
}
