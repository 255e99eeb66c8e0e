/*
 * Fetches the backend's remote config and its other endpoints through one shared Volley queue.
 * loadConfig serves the stored config while its tts expiry is still ahead, and otherwise sends one
 * guarded request whose success and error go to MultiCallback instances. The instance methods all
 * go through get, which resolves the working URL, appends the endpoint, parses the body with a
 * per-call Parser and reports to a RemoteConfigListener.
 */
package app.startup;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.daldaro.Models.AdsObject;
import com.daldaro.Models.ServerInit;
import com.daldaro.ServerFetchCallback;
import com.daldaro.ServerListCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

import app.background.AdCallbackHolder;
import callback.CommandCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Talks to the app's backend at the working URL from UrlManager. The config lives at the URL
 * itself, and the other endpoints hang off it like "setQuiz2?refer=zigzag".
 */
public final class ConfigLoader {

    public static JSONObject config = null;
    // Set by MultiCallback from the "ks" entries; the server configs are decrypted with them.
    public static String firstKey = "";
    public static String secondKey = "";
    // Set while a config request is in flight, so a second one is not sent.
    public static boolean loading = false;
    public static String activeConfig = "";
    /**
     * Built on first use by prepare and shared by every request sent from here.
     */
    public static RequestQueue queue = null;

    /**
     * Results are untyped: each caller casts the argument of onSuccess to whatever its parser
     * produced.
     */
    public interface RemoteConfigListener {
        void onSuccess(Object result);

        void onError(String error);
    }

    /**
     * While the stored config's "tts" is still ahead of now, the stored "all_data" serves, its
     * "ks" entries are read again, and no request is made. A null working URL is an error;
     * UrlManager has then started its own fetch.
     */
    public static void loadConfig(Context context, RemoteConfigListener listener) {
        RemoteConfig cache = new RemoteConfig(context);
        cache.initPrefs(context);
        // Any JSON failure (a missing or unparsable stored value, or one with no tts) falls
        // through to a network request.
        try {
            JSONObject stored = new JSONObject(cache.getPreference("all_data"));
            // Example: a stored tts of now plus one hour passes this check and returns without a
            // request; once the clock is past it, a new request is made.
            if (stored.getLong("tts") > System.currentTimeMillis()) {
                config = stored;
                MultiCallback.readKeys(stored);
                listener.onSuccess(true);
                return;
            }
        } catch (JSONException ignored) {
        }
        if (loading) {
            listener.onError("Loading");
            return;
        }
        String url = UrlManager.getWorkingUrl(context);
        if (url == null) {
            listener.onError("No server address yet");
            return;
        }
        // Set only once a request is really sent; the early returns above leave it false.
        loading = true;
        Request<String> request = new StringRequest(Request.Method.GET, url,
                new MultiCallback(cache, listener), new MultiCallback(context, listener));
        // Initial timeout of 10 s, up to 5 retries, and a backoff multiplier of 3 that grows the
        // timeout after each attempt.
        request.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 5, 3000.0F));
        enqueue(request, context);
    }

    public void loadAds(Context context, RemoteConfigListener listener) {
        get(context, "ads", listener, response -> new Gson().fromJson(response,
                new TypeToken<ArrayList<AdsObject>>() {}.getType()));
    }

    public void checkUpdate(Context context, String version, RemoteConfigListener listener) {
        get(context, "update" + version, listener, JSONObject::new);
    }

    /**
     * ServerFetchCallback is used as a RemoteConfigListener here, and the result is a raw HashMap
     * parsed by Gson.
     */
    public void fetch(Context context, ServerFetchCallback callback) {
        get(context, "quiz", callback, response -> new Gson().fromJson(response, HashMap.class));
    }

    /**
     * Each server's data is decrypted with firstKey and secondKey into its config before the list
     * is handed on. command runs once the request has ended either way.
     */
    public void fetchList(Context context, String filter, ServerListCallback listener, CommandCallback command) {
        get(context, "servers" + filter, new RemoteConfigListener() {
            @Override
            public void onSuccess(Object result) {
                // Decryption runs synchronously, before the listener sees the list, with the keys
                // set by the most recent config read.
                for (ServerInit server : (ArrayList<ServerInit>) result)
                    new DecryptTask(new AdCallbackHolder(server), server.getData(), firstKey, secondKey).run();
                listener.onSuccess(result);
                command.run();
            }

            @Override
            public void onError(String error) {
                // command also runs on failure, so a failed fetch never blocks the next one.
                listener.onError(error);
                command.run();
            }
        }, response -> new Gson().fromJson(response, new TypeToken<ArrayList<ServerInit>>() {}.getType()));
    }

    public static void prepare(Context context) {
        if (queue == null) queue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static void enqueue(Request<?> request, Context context) {
        prepare(context);
        queue.add(request);
    }

    private interface Parser {
        Object parse(String response) throws Exception;
    }

    /**
     * Shared path for the endpoint calls: a null working URL fails at once without a request, a
     * parse exception becomes "Bad Response", and a network error is passed on as its text.
     */
    private static void get(Context context, String endpoint, RemoteConfigListener listener, Parser parser) {
        String url = UrlManager.getWorkingUrl(context);
        if (url == null) {
            listener.onError("No server address yet");
            return;
        }
        enqueue(new StringRequest(Request.Method.GET, url + endpoint, response -> {
            Object result;
            try {
                result = parser.parse(response);
            } catch (Exception e) {
                listener.onError("Bad Response");
                return;
            }
            listener.onSuccess(result);
        }, error -> listener.onError(String.valueOf(error))), context);
    }
}
