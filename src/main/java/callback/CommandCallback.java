/*
 * Completion hook passed to ConfigLoader.fetchList; it posts ConnectionTaskRunnable with action 2
 * to the UI thread of the activity it holds.
 */
package callback;

import com.daldaro.ConnectionActivity;

import app.background.ConnectionTaskRunnable;

/**
 * Run once a server-list request has ended: clears serverListThread so fetchServers can start
 * another.
 */
public final class CommandCallback implements Runnable {
    public final ConnectionActivity activity;

    public CommandCallback(ConnectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new ConnectionTaskRunnable(activity, 2));
    }
}
