package app.startup;

import androidx.appcompat.app.AlertDialog;
import android.content.Context;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.daldaro.ConnectionActivity;

import java.util.ArrayList;
import java.util.Iterator;

import app.background.InterstitialShower;
import vpn.VpnStarter;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * What first and second hold depends on the entry point: RemoteConfig and listener for onResponse, Context
 * and listener for onErrorResponse, ConnectionActivity and AlertDialog for onResult. A wrong pairing throws
 * ClassCastException.
 */
public final class MultiCallback implements Response.Listener<String>, Response.ErrorListener, VpnStarter.StartCallback, AdManager.InterstitialLoadListener {

    public final Object first;
    public final Object second;

    public MultiCallback(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public void onResponse(String response) {
        RemoteConfig cache = (RemoteConfig) first;
        ConfigLoader.RemoteConfigListener loadingCallback = (ConfigLoader.RemoteConfigListener) second;
        try {
            ConfigLoader.config = new JSONObject(response);
            // "ttl" is milliseconds added to now. For example, "3600000" stores an expiry one hour
            // ahead as "tts".
            long timeToLive = System.currentTimeMillis() + Long.parseLong(ConfigLoader.config.getString("ttl"));
            ConfigLoader.config.put("tts", timeToLive);
            cache.savePreference("all_data", ConfigLoader.config.toString());
            cache.savePreference("splash_delay", ConfigLoader.config.getString("splash_delay"));
            // Every other key (ad_type, app_id, adtunnel, ...) is read one by one from the store.
            for (Iterator<String> keys = ConfigLoader.config.keys(); keys.hasNext(); ) {
                String key = keys.next();
                cache.savePreference(key, ConfigLoader.config.getString(key));
            }
            readKeys(ConfigLoader.config);
            // Reports success even when no key entry matched.
            loadingCallback.onSuccess(true);
        } catch (JSONException e) {
            loadingCallback.onSuccess(false);
            loadingCallback.onError("Bad Response");
        }
        // Cleared after a success or a JSON error.
        ConfigLoader.loading = false;
    }

    /**
     * Sets ConfigLoader's firstKey and secondKey from the last "ks" entry that decrypts with the
     * activity's keys; the stored config goes through here too, as those keys come after the check.
     */
    static void readKeys(JSONObject config) throws JSONException {
        JSONArray keyScope = config.getJSONArray("ks");
        // REVERSE ITERATION
        for (int i = keyScope.length() - 1; i >= 0; i--) {
            String encrypted = keyScope.getString(i);
            try {
                // Split with space delimiter
                String[] result = CryptoUtils.decrypt(
                        encrypted, ConnectionActivity.keyFirst16, ConnectionActivity.keyLast16).split(" ");
                ConfigLoader.firstKey = result[0];
                ConfigLoader.secondKey = result[1];
                break;
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Context context = (Context) first;
        ConfigLoader.RemoteConfigListener loadingCallback = (ConfigLoader.RemoteConfigListener) second;
        ConfigLoader.loading = false;

        ArrayList<String> urls = new RemoteConfig(context).loadUrls();

        // Moves to the next cached URL for the next attempt, wrapping to 0. An empty list also
        // gives 0.
        UrlManager.index++;

        if (UrlManager.index >= urls.size()) {
            UrlManager.index = 0;
        }

        loadingCallback.onError("Something went wrong... ");
    }

    @Override
    public void onResult(Object value) {
        // Hand the loaded interstitial (null if it failed) to the UI thread
        ConnectionActivity activity = (ConnectionActivity) first;
        AlertDialog dialogCallback = (AlertDialog) second;
        InterstitialAd ad = (InterstitialAd) value;
        // Load results can arrive on the timeout thread, so showing is moved to the UI thread.
        activity.runOnUiThread(new InterstitialShower(activity, ad, dialogCallback, 1));
    }
}
