/*
 * Reacts to the ad SDK finishing initialization by recording the shared ad state and then asking
 * the activity to load its banner.
 */
package app.background;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.daldaro.ConnectionActivity;

public final class AdInitListener implements OnInitializationCompleteListener {
    public final ConnectionActivity activity;

    public AdInitListener(ConnectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onInitializationComplete(InitializationStatus initializationStatus) {
        // The static adLoadState is set to 2 before the banner load starts, so code that reads it
        // during loadBannerAd already sees it. The status argument is not read.
        ConnectionActivity.adLoadState = 2;
        activity.loadBannerAd();
    }
}
