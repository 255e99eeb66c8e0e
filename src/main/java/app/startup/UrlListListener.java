/*
 * Volley success handler for the request that fetches the list of backend URLs. It parses the body
 * and, when that yields at least one entry, hands the list to RemoteConfig to replace the stored
 * URLs.
 */
package app.startup;

import android.content.Context;

import java.util.ArrayList;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Handles the URL-list response, a JSON array of strings that replaces the cached URLs.
 */
public final class UrlListListener implements Response.Listener<String> {

    public final Context context;

    public UrlListListener(Context context) {
        this.context = context;
    }

    @Override
    public void onResponse(String response) {

        // Cleared first so that an empty or malformed response still allows a new fetch.
        UrlManager.fetching = false;

        if (!response.isEmpty()) {

            try {
                JSONArray array = new JSONArray(response);

                // An empty array or invalid JSON keeps the existing cache.
                if (array.length() != 0) {
                    ArrayList<String> urlList = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        // A JSONException at any element drops the partly built list, so the cache
                        // is only ever replaced with a complete list.
                        urlList.add(array.getString(i));
                    }
                    RemoteConfig config = new RemoteConfig(context);
                    config.replaceCachedUrls(urlList);
                }
            } catch (JSONException ignored) {
            }

        }

    }
}
