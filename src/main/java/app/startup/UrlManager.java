/*
 * Supplies the server URL that the app talks to, taken from the cached list at the shared index.
 * When the list is empty, it fetches a new list from a location read from built-in config
 * decrypted at runtime. The fetching flag stops a second fetch while one is pending. Failures
 * schedule a SetupRunnable retry one second later.
 */
package app.startup;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;

import app.background.SetupRunnable;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;

public final class UrlManager {

    /**
     * Position in the cached URL list. MultiCallback.onErrorResponse advances it and wraps it back to 0.
     */
    public static int index = 0;
    /**
     * True while a URL-list request is in flight.
     */
    public static boolean fetching = false;

    public static void fetchServerConfig(Context context) {
        try {
            // Set before the request. It is cleared by UrlListListener on a response or by
            // CallbackAdapter.onErrorResponse on an error.
            fetching = true;
            // The built-in constant must decrypt to JSON; anything else throws and leads to the
            // delayed retry below.
            JSONObject remoteConfigServer = new JSONObject(CryptoUtils.decryptDefault("7461666350636f46342f2f33675866497633757073463044316a6d7750692f7a6d4c562b796c496a726a4461796c3773794e726f723246367779484c68787a7670416d2b582f5876576431475733796b6b467574326965754665617555524869424c516d48732b306a72383d"));

            if (!remoteConfigServer.has(CryptoUtils.decryptDefault("3432776b7a6e384557375271766d38354b53433859773d3d")))
                throw new Exception("ha ha ha");

            Request<String> request = new StringRequest(
                    Request.Method.GET, remoteConfigServer.getString(CryptoUtils.decryptDefault("3432776b7a6e384557375271766d38354b53433859773d3d")),
                    new UrlListListener(context),
                    new CallbackAdapter(context, 0));
            // 10-second timeout, up to 5 retries, backoff multiplier 3: Volley grows the timeout
            // to 40 s, then 160 s, and so on.
            request.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 5, 3000.0F));
            Volley.newRequestQueue(context).add(request);
        } catch (Exception ignored) {
            // Covers bad built-in config and request setup errors; the Handler uses the calling
            // thread's looper.
            new Handler().postDelayed(new SetupRunnable(3, context), 1000L);
        }
    }

    public static String getWorkingUrl(Context context) {
        Log.e("Notice", "get working url");
        RemoteConfig cache = new RemoteConfig(context);
        ArrayList<String> urls = cache.loadUrls();

        // An empty list resets the index, starts a fetch unless one is pending, and returns null,
        // which callers must handle.
        if (urls.size() == 0) {
            index = 0;
            if (!fetching) fetchServerConfig(context);
            return null;
        }

        // Returns the entry at the shared index, which MultiCallback moves forward after each
        // failed request.
        return urls.get(index);
    }

}
