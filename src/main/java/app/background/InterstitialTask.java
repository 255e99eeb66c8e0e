/*
 * Runnable with two modes that share the adShownFlags array. Mode 0 treats adObject as a server
 * name and starts an interstitial load reported to AdLoadResultHandler in mode 0 with the same
 * array. Any other mode treats adObject as a loaded InterstitialAd, shows it if present, then
 * clears vpnBusy and adShownFlags[0].
 */
package app.background;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.daldaro.ConnectionActivity;

import app.startup.AdManager;

public final class InterstitialTask implements Runnable {
    public final int mode;
    public final ConnectionActivity activity;
    public final Object adObject;
    /**
     * One-element array, so the handler and this task work on the same flag object.
     */
    public final boolean[] adShownFlags;

    public InterstitialTask(ConnectionActivity activity, Object adObject, boolean[] adShownFlags, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.adObject = adObject;
        this.adShownFlags = adShownFlags;
    }

    @Override
    public void run() {
        boolean[] adShownFlags = this.adShownFlags;
        if(mode == 0) {
            String serverName = (String) adObject;
            AdManager.loadInterstitial(activity, serverName, new AdLoadResultHandler(activity, adShownFlags, 0));
        } else {
            InterstitialAd interstitialAd = (InterstitialAd) adObject;
            if (interstitialAd != null) {
                interstitialAd.show(activity);
            }
            ConnectionActivity.vpnBusy = false;
            // Cleared even when the ad is null and nothing was shown.
            adShownFlags[0] = false;
        }
    }

}
