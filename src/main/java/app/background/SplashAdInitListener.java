/*
 * Receives the ad SDK's initialisation callback started by SetupRunnable action 8 and records that
 * it finished in a static field of ConnectionActivity.
 */
package app.background;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.daldaro.ConnectionActivity;

public final class SplashAdInitListener implements OnInitializationCompleteListener {

    /**
     * Sets the shared ad load state to 2 once initialisation completes, whatever the status
     * reports.
     */
    @Override
    public final void onInitializationComplete(InitializationStatus status) {
        ConnectionActivity.adLoadState = 2;
    }
}
