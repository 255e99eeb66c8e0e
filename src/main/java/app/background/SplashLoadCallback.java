/*
 * Handles the splash screen's remote-config result. On success it either moves on or, for an admob
 * setup, starts loading up to three interstitial ads before the delayed navigation check. On a
 * false result it retries after one second. An ad load is skipped when its key is empty or its ad
 * is already held in the matching static field on ConnectionActivity.
 */
package app.background;

import android.os.Handler;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.daldaro.ConnectionActivity;
import com.daldaro.SplashActivity;
import app.startup.ConfigLoader;
import v2ray.V2RayController;

public final class SplashLoadCallback implements ConfigLoader.RemoteConfigListener {
    public final SplashActivity activity;

    public SplashLoadCallback(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(Object loaded) {
        // The result is unboxed from a Boolean, so a null or non-Boolean value throws here.
        if ((Boolean) loaded) {
                if (V2RayController.state == V2RayController.V2RayState.V2RAY_DISCONNECTED){
                    String adType = activity.remoteConfig.getPreference("ad_type");
                    // A switch on a null String throws NullPointerException, so ad_type must
                    // resolve to a value.
                    switch (adType){
                        case "off" -> {
                            ConnectionActivity.adLoadState=3;
                            activity.checkDelayAndNavigate();
                        }
                        case "admob" -> {
                            String AD_FULL_SCREEN_KEY = activity.remoteConfig.getPreference("AD_FULL_SCREEN_KEY");
                            String AD_FULL_SCREEN_KEY2 = activity.remoteConfig.getPreference("AD_FULL_SCREEN_KEY2");
                            String AD_FULL_SCREEN_KEY3 = activity.remoteConfig.getPreference("AD_FULL_SCREEN_KEY3");

                            String adUnitId;
                            String adUnitId3;
                            AdRequest adRequest;

                            if (!AD_FULL_SCREEN_KEY.isEmpty() && ConnectionActivity.connectFullScreenAd == null) {
                                adRequest = (new AdRequest.Builder()).build();
                                adUnitId = AD_FULL_SCREEN_KEY;
                                // Each loading flag is set before its load starts, so it is
                                // already true when the load callback can run.
                                activity.loadingConnectAd = true;

                                InterstitialAd.load(activity, adUnitId, adRequest, new ConnectAdLoadCallback(activity));
                            }
                            if (!AD_FULL_SCREEN_KEY2.isEmpty() && ConnectionActivity.locationFullScreenAd == null) {
                                adRequest = (new AdRequest.Builder()).build();
                                adUnitId = AD_FULL_SCREEN_KEY2;
                                activity.loadingLocationAd = true;

                                InterstitialAd.load(activity, adUnitId, adRequest, new LocationAdLoadCallback(activity));
                            }
                            if (!AD_FULL_SCREEN_KEY3.isEmpty() && ConnectionActivity.standbyFullScreenAd == null) {
                                adRequest = (new AdRequest.Builder()).build();
                                adUnitId3 = AD_FULL_SCREEN_KEY3;
                                activity.loadingStandbyAd = true;

                                InterstitialAd.load(activity, adUnitId3, adRequest, new StandbyAdLoadCallback(activity));
                            }
                        }
                        default -> {
                            activity.navigateToConnection();
                        }
                    }

                    // Runs after every branch, so the off case reaches it a second time and an
                    // unknown type calls it after navigateToConnection.
                    activity.checkDelayAndNavigate();
                }else {
                    activity.navigateToConnection();
                }
        } else {
            (new Handler()).postDelayed(new ReloadRunnable(8, this), 1000L);
        }

    }

    /**
     * Any error is retried the same way as a false result: a ReloadRunnable is posted one second
     * later through new Handler(). That Handler binds to the calling thread's looper, so the
     * thread must have one.
     */
    @Override
    public final void onError(String message) {
        (new Handler()).postDelayed(new ReloadRunnable(8, this), 1000L);
    }
}
