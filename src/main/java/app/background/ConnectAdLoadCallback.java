/*
 * Receives the result of loading the connect interstitial that the splash screen started, and
 * publishes it through ConnectionActivity's static connect slot. It shares a three-flag countdown
 * with the location and standby callbacks: each one clears only its own SplashActivity flag and
 * then checks all three, so whichever result arrives last calls navigateToConnection.
 */
package app.background;

import android.util.Log;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.daldaro.ConnectionActivity;
import com.daldaro.SplashActivity;

/**
 * Keeps the connect interstitial. Whether the load succeeds or fails, its flag is cleared, and
 * navigation happens only once all three flags are clear. The last callback to finish is the one
 * that navigates.
 */
public final class ConnectAdLoadCallback extends InterstitialAdLoadCallback {
    public final SplashActivity activity;

    public ConnectAdLoadCallback(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAdLoaded(InterstitialAd interstitialAd) {
        // The flag is cleared before the check so this callback counts itself as done.
        activity.loadingConnectAd = false;
        ConnectionActivity.connectFullScreenAd = interstitialAd;
        Log.i("FadeMove", "onAdLoaded");
        // Example: if location and standby have already reported, clearing loadingConnectAd above
        // makes all three false and this call navigates; if standby is still loading, nothing
        // happens here and the standby callback navigates later.
        if (!activity.loadingConnectAd && !activity.loadingLocationAd && !activity.loadingStandbyAd) {
            activity.navigateToConnection();
        }
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError adError) {
        activity.loadingConnectAd = false;
        Log.d("FadeMove", adError.toString());
        // Cleared so later code finds no connect ad after a failed load.
        ConnectionActivity.connectFullScreenAd = null;
        if (!activity.loadingConnectAd && !activity.loadingLocationAd && !activity.loadingStandbyAd) {
            activity.navigateToConnection();
        }
    }
}
