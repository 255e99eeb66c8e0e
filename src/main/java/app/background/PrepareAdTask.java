/*
 * Runnable with two modes. Mode 0 posts a mode-1 AdWaitTask to the UI thread, which starts an
 * interstitial load. Any other mode blocks, polling each second until connectionState is 1, and
 * waits two more seconds. It then sets vpnBusy and posts a mode-2 ServerActionTask, which also
 * loads an interstitial.
 */
package app.background;

import androidx.appcompat.app.AlertDialog;

import com.daldaro.ConnectionActivity;

public final class PrepareAdTask implements Runnable {
    public final int mode;
    public final ConnectionActivity activity;
    public final String serverName;
    public final AlertDialog adDialog;

    public PrepareAdTask(ConnectionActivity activity, String serverName, AlertDialog adDialog, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.serverName = serverName;
        this.adDialog = adDialog;
    }

    @Override
    public void run() {
        if (mode == 0) {
            activity.runOnUiThread(new AdWaitTask(activity, serverName, adDialog, 1));
        } else {
            // This branch sleeps on the running thread, so it must run on a background thread, not
            // the UI thread.
            while (ConnectionActivity.connectionState != 1) {
                try {
                    Thread.sleep(1000L);
                } catch (Exception ignored) {
                }
            }
            try {
                // A further two-second pause after the state reaches 1, before the ad step.
                Thread.sleep(2000L);
            } catch (Exception ignored) {
            }
            ConnectionActivity.vpnBusy = true;
            // vpnBusy is set before ServerActionTask is posted with mode 2.
            activity.runOnUiThread(new ServerActionTask(activity, serverName, adDialog, 2));
        }
    }
}
