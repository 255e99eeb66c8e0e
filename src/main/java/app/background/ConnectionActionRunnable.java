/*
 * Runnable that maps an action code to one step on the activity. Codes 0 and 1, and any unknown
 * code, start a server update. Code 2 fetches through the activity's configLoader, and code 3
 * shows the location list.
 */
package app.background;

import com.daldaro.ConnectionActivity;
import com.daldaro.ServerFetchCallback;

public final class ConnectionActionRunnable implements Runnable {
    public final int action;
    public final ConnectionActivity activity;

    public ConnectionActionRunnable(ConnectionActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        int action = this.action;
        ConnectionActivity activity = this.activity;
        switch (action) {
            case 0:
                activity.startServerUpdate();
                return;
            case 1:
                activity.startServerUpdate();
                return;
            case 2:
                // A new ServerFetchCallback is made on each run, so each fetch gets its own
                // callback holding this activity.
                ServerFetchCallback callback = new ServerFetchCallback(activity);
                // Code 2 fetches the quiz with a callback bound to this activity.
                activity.configLoader.fetch(activity, callback);
                return;
            case 3:
                // ServerSearchRunnable posts code 3 to the UI thread once the server list is
                // non-empty.
                activity.showLocationList();
                return;
            default:
                activity.startServerUpdate();
                return;
        }
    }
}
