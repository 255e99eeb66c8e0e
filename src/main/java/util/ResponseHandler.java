/*
 * Turns any failed Volley request into a text error on the RemoteConfigListener it was built with.
 */
package util;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.startup.ConfigLoader;

public final class ResponseHandler implements Response.ErrorListener {
    public final Context context;
    public final ConfigLoader.RemoteConfigListener callback;

    public ResponseHandler(Context context, ConfigLoader.RemoteConfigListener callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // String.valueOf gives "null" for a null error instead of throwing, so the listener always
        // receives a string.
        callback.onError(String.valueOf(error));
    }
}
