package app.background;

import android.app.Activity;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.daldaro.ConnectionActivity;
import app.startup.AdManager;

/**
 * Posts the loaded ad to InterstitialTask mode 1 on the UI thread. The boolean[] is shared
 * by reference, so any change that task makes is seen by every holder of the array.
 */
public final class InterstitialAdDisplayer implements AdManager.InterstitialLoadListener {
    public final ConnectionActivity activity;
    public final boolean[] loadingFlag;

    public InterstitialAdDisplayer(ConnectionActivity activity, boolean[] loadingFlag) {
        this.activity = activity;
        this.loadingFlag = loadingFlag;
    }

    @Override
    public final void onResult(Object result) {
        InterstitialAd ad = (InterstitialAd)result;
        Activity host = this.activity;
        host.runOnUiThread(new InterstitialTask(this.activity, ad, this.loadingFlag, 1));
    }
}
