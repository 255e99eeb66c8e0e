/*
 * Receives the standby interstitial's load result on behalf of SplashActivity and publishes it
 * through ConnectionActivity.standbyFullScreenAd, where the connection screen can read it after
 * navigation.
 */
package app.background;

import android.util.Log;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.daldaro.ConnectionActivity;
import com.daldaro.SplashActivity;

/**
 * Keeps the standby interstitial. Whether the load succeeds or fails, its flag is cleared, and
 * navigation waits until the connect and location flags are clear too.
 */
public final class StandbyAdLoadCallback extends InterstitialAdLoadCallback {
    public final SplashActivity activity;

    public StandbyAdLoadCallback(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAdLoaded(InterstitialAd interstitialAd) {
        // Cleared before the check so this callback counts itself as done.
        activity.loadingStandbyAd = false;
        ConnectionActivity.standbyFullScreenAd = interstitialAd;
        Log.i("FadeMove", "onAdLoaded");
        // Example: connect failed and location loaded earlier, so both of those flags are already
        // false; clearing loadingStandbyAd makes this the last callback, and it navigates.
        if (!activity.loadingConnectAd && !activity.loadingLocationAd && !activity.loadingStandbyAd) {
            activity.navigateToConnection();
        }
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError adError) {
        activity.loadingStandbyAd = false;
        Log.d("FadeMove", adError.toString());
        // Cleared so later code finds no standby ad after a failed load.
        ConnectionActivity.standbyFullScreenAd = null;
        // Same check as on success, so a failure still lets the splash move on when it is the last
        // of the three to report.
        if (!activity.loadingConnectAd && !activity.loadingLocationAd && !activity.loadingStandbyAd) {
            activity.navigateToConnection();
        }
    }
}
