/*
 * Small dispatcher for a deferred retry or refresh: action picks the branch, and target is cast to
 * the object that branch expects.
 */
package app.background;

import com.daldaro.ConnectionActivity;
import com.daldaro.ServerListCallback;

/**
 * 8 retries the splash's config load, 6 shows a refreshed server list in the open location list.
 */
public final class ReloadRunnable implements Runnable {
    public final int action;
    public final Object target;

    public ReloadRunnable(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public void run() {
        switch (action) {
            case 8:
                // target must be a SplashLoadCallback, and the same callback is passed again as
                // the listener of the new load.
                SplashLoadCallback callback = (SplashLoadCallback) target;
                callback.activity.configLoader.loadConfig(callback.activity, callback);
                return;
            case 6:
                // target must be a ServerListCallback, whose activity holds both the list and the
                // adapter.
                ConnectionActivity activity = ((ServerListCallback) target).activity;
                // Nothing to refresh while the location list was never opened.
                if (activity.locationAdapter == null) return;
                activity.locationAdapter.updateList(activity.serverList);
                activity.locationAdapter.notifyDataSetChanged();
                return;
        }
    }
}
