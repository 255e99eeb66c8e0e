package app.background;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.daldaro.ConnectionActivity;
import services.AdManager;

/**
 * Posts the loaded ad with the dialog to AdShowTask mode 0 on the UI thread. The cast throws if
 * the result is not an InterstitialAd.
 */
public final class InterstitialAdShower implements AdManager.InterstitialLoadListener {
    public final ConnectionActivity activity;
    public final androidx.appcompat.app.b_2 dialog;

    public InterstitialAdShower(ConnectionActivity activity, androidx.appcompat.app.b_2 configDialog) {
        this.activity = activity;
        this.dialog = configDialog;
    }

    @Override
    public final void onLoaded(Object result) {
        InterstitialAd ad = (InterstitialAd)result;
        ConnectionActivity host = this.activity;
        host.runOnUiThread(new AdShowTask(host, ad, this.dialog, 0));
    }
}
