/*
 * Runnable for connection steps chosen by action code. Code 1 shows the application-wide
 * full-screen ad. Code 2 starts the tunnel with the selected server's config and the blocked apps.
 * Code 3 measures every server's latency in parallel, waits for all checks to finish, then shows
 * 100% and initializes ads.
 */
package app.background;

import com.daldaro.ConnectionActivity;
import com.daldaro.MainApplication;

import v2ray.V2RayController;
import vpn.VpnStarter;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Code 0 does nothing, code 4 starts a server update, and unknown codes
 * recreate the activity.
 */
public final class ConnectionUiRunnable implements Runnable {
    public final int action;
    public final ConnectionActivity activity;

    public ConnectionUiRunnable(ConnectionActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        int action = this.action;
        ConnectionActivity activity = this.activity;
        switch (action) {
            case 0:
                return;
            case 1:
                MainApplication.fullScreenAd.show(activity);
                return;
            case 2:
                // Either condition alone is enough: a disconnected V2Ray state, or an activity
                // connectionState other than 1.
                if (V2RayController.state == V2RayController.V2RayState.V2RAY_DISCONNECTED || ConnectionActivity.connectionState != 1) {
                    VpnStarter.start(activity.getApplicationContext(), "DemoTunnel", activity.selectedServer.getServer().getConfig(), activity.blockedApps);
                    return;
                }
                return;
            case 3:
                Executor executor = Executors.newCachedThreadPool();
                // These single-element arrays act as counters that the tasks can share. remaining
                // is also the lock that guards them, and the loop below ends only when remaining
                // is back at 0.
                final int[] remaining = {0};
                final int[] progress = {0};
                for (int i = 0; i < activity.serverList.size(); i++) {
                    // The count is raised before each task is submitted, so a task that finishes
                    // quickly cannot push it below zero.
                    synchronized (remaining) { remaining[0] = remaining[0] + 1; }
                    executor.execute(new ServerLatencyTask(activity, i, progress, remaining));
                }
                // Wait until every latency check has finished
                while (true) {
                    // Polls every 500 ms. With an empty server list no task is submitted, so the
                    // loop exits on its first check.
                    synchronized (remaining) { if (remaining[0] == 0) break; }
                    try {
                        Thread.sleep(500L);
                    } catch (Exception unused) {
                    }
                }
                // When ConnectionTaskRunnable starts this on a worker thread, the button text must
                // be set through runOnUiThread.
                activity.runOnUiThread(() -> activity.findBestButton.setText("Searching... 100%"));
                activity.initAdsSafely();
                return;
            case 4:
                activity.startServerUpdate();
                return;
            default:
                activity.recreate();
                return;
        }
    }
}
