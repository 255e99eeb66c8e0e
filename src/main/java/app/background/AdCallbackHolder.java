/*
 * Wraps one object so it can act as a value factory, an interstitial-load listener and a forwarder
 * of a configuration string. As a factory it hands the object back. As a listener it shows the
 * loaded ad on the held activity and clears the busy state. Otherwise it passes a config string to
 * ServerInit.applyConfig.
 */
package app.background;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.daldaro.ConnectionActivity;
import com.daldaro.Models.ServerInit;

import core.ValueContainer;
import core.ValueFactory;
import app.startup.AdManager.InterstitialLoadListener;
import app.startup.CryptoUtils;

/**
 * The type of target depends on the role in use: ConnectionActivity for onResult and ServerInit
 * for applyServerConfig. A mismatch throws ClassCastException.
 */
public final class AdCallbackHolder implements InterstitialLoadListener, CryptoUtils.StringCallback, ValueFactory {
    public final Object target;

    public AdCallbackHolder(Object target) {
        this.target = target;
    }

    @Override
    public Object resolve(ValueContainer container) {
        // Returns the held target unchanged; the container argument is not read.
        return target;
    }

    @Override
    public void onResult(Object result) {
        ConnectionActivity activity = (ConnectionActivity) target;
        InterstitialAd ad = (InterstitialAd) result;
        // A null result means no ad arrived; the flag reset and dialog dismissal below still run
        // either way.
        if (ad != null) {
            ad.show(activity);
        }

        ConnectionActivity.vpnBusy = false;
        // adDialog may be null, so it is checked before dismissal.
        if (activity.adDialog != null) {
            activity.adDialog.dismiss();
        }
    }

    public void applyServerConfig(String config) {
        ServerInit.applyConfig((ServerInit) target, config);
    }
}
