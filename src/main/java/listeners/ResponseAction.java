/*
 * Adapts a Volley string listener to RemoteConfigListener by passing the raw response body to
 * onSuccess unparsed; errors are not handled here.
 */
package listeners;

import com.android.volley.Response;

import app.startup.ConfigLoader;

public final class ResponseAction implements Response.Listener<String> {
    public final ConfigLoader.RemoteConfigListener callback;

    public ResponseAction(ConfigLoader.RemoteConfigListener callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(String response) {
        callback.onSuccess(response);
    }
}
