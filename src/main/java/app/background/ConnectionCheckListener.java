/*
 * Drives a repeating connection check. On an error or a false result it schedules
 * activity.connectionCheck with itself again after one second, so checks repeat until a true
 * result arrives. On true it fetches servers, starts server updates and sets up ads, in that
 * order.
 */
package app.background;

import android.os.Handler;

import com.daldaro.ConnectionActivity;

import app.startup.ConfigLoader.RemoteConfigListener;

public final class ConnectionCheckListener implements RemoteConfigListener {
    public final ConnectionActivity activity;

    public ConnectionCheckListener(ConnectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(String message) {
        (new Handler()).postDelayed(() -> this.activity.connectionCheck(this), 1000L);
    }

    @Override
    public void onSuccess(Object result) {
        // Unboxing throws NullPointerException on a null result and ClassCastException if it is
        // not a Boolean.
        boolean connected = (Boolean)result;
        if (connected) {
            this.activity.fetchServers();
            this.activity.startServerUpdate();
            this.activity.setupAds();
        } else {
            (new Handler()).postDelayed(() -> this.activity.connectionCheck(this), 1000L);
        }

    }
}
