/*
 * Runnable that dispatches on an action code. Code 1 starts a new thread running
 * ConnectionUiRunnable action 3, the latency scan. Code 2 clears activity.serverListThread, and
 * code 0 or any other code starts a server update.
 */
package app.background;

import com.daldaro.ConnectionActivity;

public final class ConnectionTaskRunnable implements Runnable {
    public final int action;
    public final ConnectionActivity activity;

    public ConnectionTaskRunnable(ConnectionActivity activity, int action) {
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
                // The scan blocks while it waits for its checks, so it gets its own thread instead
                // of running on the caller's.
                new Thread(new ConnectionUiRunnable(activity, 3)).start();
                return;
            case 2:
                // Only the reference is dropped. Nothing here stops a thread it may point to.
                activity.serverListThread = null;
                return;
            default:
                activity.startServerUpdate();
                return;
        }
    }
}
