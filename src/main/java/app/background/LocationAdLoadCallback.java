/*
 * Receives the location interstitial's load result for the splash screen and stores it in
 * ConnectionActivity.locationFullScreenAd. It takes part in the same three-flag countdown as the
 * connect and standby callbacks, so the last of the three to report triggers navigateToConnection.
 */
package app.background;

import android.util.Log;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.daldaro.ConnectionActivity;
import com.daldaro.SplashActivity;

/**
 * Keeps the location interstitial. Whether the load succeeds or fails, its flag is cleared, and
 * navigation waits until the connect and standby flags are clear too.
 */
public final class LocationAdLoadCallback extends InterstitialAdLoadCallback {
    public final SplashActivity activity;

    public LocationAdLoadCallback(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAdLoaded(InterstitialAd it) {
        SplashActivity splash = this.activity;
        // Cleared before the check below so this callback counts as finished.
        splash.loadingLocationAd = false;
        ConnectionActivity.locationFullScreenAd = it;

        Log.i("FadeMove", "onAdLoaded");
        // All three flags false means the other two loads have already reported; otherwise
        // whichever of them finishes later does the navigating.
        if (!activity.loadingConnectAd && !activity.loadingLocationAd && !activity.loadingStandbyAd) {
            activity.navigateToConnection();
        }

    }

    @Override
    public final void onAdFailedToLoad(LoadAdError adError) {
        activity.loadingLocationAd = false;
        Log.d("FadeMove", adError.toString());
        // Cleared so later code finds no location ad after a failed load.
        ConnectionActivity.locationFullScreenAd = null;
        // A failure counts as finished too, so a failed location ad never keeps the app on the
        // splash screen.
        if (!activity.loadingConnectAd && !activity.loadingLocationAd && !activity.loadingStandbyAd) {
            activity.navigateToConnection();
        }
    }
}
