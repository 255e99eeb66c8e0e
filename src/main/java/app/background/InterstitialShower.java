/*
 * Posted with an interstitial that has already loaded (or null) and the dialog shown while it
 * loaded; running it ends that wait by showing the ad and releasing the shared busy state.
 */
package app.background;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.daldaro.ConnectionActivity;

/**
 * Runs on the UI thread: shows the ad if one loaded, clears vpnBusy and dismisses the dialog.
 */
public final class InterstitialShower implements Runnable {
    public final int mode;
    public final ConnectionActivity activity;
    public final InterstitialAd ad;
    public final AlertDialog dialog;

    public InterstitialShower(ConnectionActivity activity, InterstitialAd ad, AlertDialog dialog, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.ad = ad;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        if (ad != null) {
            ad.show(activity);
        }
        // Cleared whether or not an ad was shown, so a null ad still ends the busy state.
        ConnectionActivity.vpnBusy = false;
        dialog.dismiss();
    }
}
