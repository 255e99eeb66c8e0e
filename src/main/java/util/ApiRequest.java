/*
 * A Volley POST that carries three string fields as form parameters, which Volley asks getParams
 * for when it builds the request body. The outcome is delivered through the listener and error
 * listener passed to super; the form encoding turns a space in a value into "+", as the backend
 * report "serverName=Test+US" shows.
 */
package util;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import app.startup.ConfigLoader;

/**
 * POSTs one latency report: the server name, the measured latency and the quiz token.
 */
public final class ApiRequest extends StringRequest {
    public final String serverName;
    public final String latency;
    public final String quizToken;

    public ApiRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener,
                      String serverName, String latency, String quizToken, Context context,
                      ConfigLoader.RemoteConfigListener callback) {
        super(Request.Method.POST, url, listener, errorListener);
        this.serverName = serverName;
        this.latency = latency;
        this.quizToken = quizToken;
    }

    @Override
    protected Map<String, String> getParams() {
        // A new map is built on every call from the fields set in the constructor, in the same key
        // order each time.
        Map<String, String> params = new HashMap<>();
        params.put("serverName", serverName);
        params.put("latency", latency);
        params.put("quizToken", quizToken);
        return params;
    }
}
