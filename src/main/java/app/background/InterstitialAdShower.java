package app.background;

import androidx.appcompat.app.AlertDialog;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.daldaro.ConnectionActivity;
import app.startup.AdManager;

/**
 * Posts the loaded ad with the dialog to InterstitialShower on the UI thread. The cast throws if
 * the result is not an InterstitialAd.
 */
public final class InterstitialAdShower implements AdManager.InterstitialLoadListener {
    public final ConnectionActivity activity;
    public final AlertDialog dialog;

    public InterstitialAdShower(ConnectionActivity activity, AlertDialog configDialog) {
        this.activity = activity;
        this.dialog = configDialog;
    }

    @Override
    public final void onResult(Object result) {
        InterstitialAd ad = (InterstitialAd)result;
        ConnectionActivity host = this.activity;
        host.runOnUiThread(new InterstitialShower(host, ad, this.dialog, 0));
    }
}
