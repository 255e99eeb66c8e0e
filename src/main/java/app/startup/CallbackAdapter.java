/*
 * A single adapter that serves as an activity-result callback, an app-open listener and a Volley
 * error listener, with `type` choosing the activity-result behaviour. Type 1 expects a
 * ConnectionActivity and starts the VPN on RESULT_OK if a start is pending. Any other type expects
 * a MainActivity and only reports a refusal. The context must match the path used, or the cast
 * throws ClassCastException.
 */
package app.startup;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import app.background.SetupRunnable;

import com.daldaro.ConnectionActivity;
import com.daldaro.MainActivity;
import com.daldaro.MainApplication;

import com.android.volley.Response;
import com.android.volley.VolleyError;

// Callback adapter for multiple callbacks
public final class CallbackAdapter implements Response.ErrorListener, ActivityResultCallback, MainApplication.AppOpenListener {

    public final int type;
    public final Context context;

    public CallbackAdapter(Context context, int type) {
        this.type = type;
        this.context = context;
    }

    @Override
    public void onActivityResult(Object obj) {
        switch (type) {
            case 1: // ActivityResultCallback<ActivityResult>
                // Requires the adapter to have been built with a ConnectionActivity as its
                // context.
                ConnectionActivity activity = (ConnectionActivity) context;
                ActivityResult result = (ActivityResult) obj;
                if (result.getResultCode() == Activity.RESULT_OK) {
                    // Approval alone does not start the VPN; ConnectionActivity.vpnStarting must
                    // show that a start was requested.
                    if (ConnectionActivity.vpnStarting) {
                        activity.startVpn();
                    }
                } else {
                    Toast.makeText(activity, "Permission not granted.", Toast.LENGTH_SHORT).show();
                }
                break;
            // Covers every type other than 1, including the 0 that UrlManager passes, although the
            // error path ignores type.
            default: // ActivityResultCallback<ActivityResult>
                MainActivity activity1 = (MainActivity) context;
                ActivityResult result1 = (ActivityResult) obj;
                if (result1.getResultCode() != Activity.RESULT_OK) {
                    Toast.makeText(activity1, "Permission not granted.", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * isLoading is cleared on every call, but only a first open copies the result, records the
     * time and marks the app ready.
     */
    public void onAppOpened(boolean firstOpen) {
        MainApplication mainApplication = (MainApplication) context;
        MainApplication.isLoading = false;
        if (firstOpen) {
            MainApplication.appOpenResult = mainApplication.appOpenHelper.result;
            // Remember the time of the last app open
            String time = String.valueOf(System.currentTimeMillis());
            // Stored as epoch milliseconds in string form, since the store only holds strings.
            mainApplication.config.savePreference("LAST_APP_OPEN", time);
            MainApplication.isReady = true;
        }
    }

    // URL list request failed: retry after a delay
    @Override
    public void onErrorResponse(VolleyError error) {
        // new Handler() binds to the calling thread's looper; Volley delivers errors on the main
        // thread, so the retry runs there one second later.
        new Handler().postDelayed(new SetupRunnable(3, context), 1000L);
        // Clearing the flag lets UrlManager.getWorkingUrl start a new fetch; it takes effect
        // before the delayed retry runs.
        UrlManager.fetching = false;
    }
}
