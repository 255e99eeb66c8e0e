/*
 * Dispatcher that updates shared connection state after an event. target is not read for action 2
 * and must be a ServerListCallback for action 3.
 */
package app.background;

import com.daldaro.ConnectionActivity;
import com.daldaro.Models.ServerInit;
import com.daldaro.ServerListCallback;

/**
 * 2 runs after the change into connected: the start is over, so a late consent result no longer
 * starts the tunnel. 3 runs after a list refresh: the selected server takes its fresh copy.
 */
public final class StateSyncRunnable implements Runnable {
    public final int action;
    public final Object target;

    public StateSyncRunnable(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public void run() {
        switch (action) {
            case 2:
                ConnectionActivity.vpnStarting = false;
                return;
            case 3:
                ConnectionActivity activity = ((ServerListCallback) target).activity;
                // With nothing selected there is no reference to point at the fresh list.
                if (activity.selectedServer == null) return;
                // Titles act as the key: every list entry with the selected title replaces the
                // reference, so if titles repeat, the last match wins.
                for (ServerInit server : activity.serverList)
                    if (server.getTitle().equals(activity.selectedServer.getTitle()))
                        activity.selectedServer = server;
                return;
        }
    }
}
