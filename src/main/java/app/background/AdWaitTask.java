/*
 * Runnable whose behaviour depends on mode. Mode 0 blocks the running thread, polling once a
 * second until ConnectionActivity.connectionState is 1. It then waits two more seconds, sets
 * vpnBusy and posts a mode-0 ServerActionTask to the UI thread. Any other mode starts an
 * interstitial load whose result goes to AdLoadResultHandler in mode 1.
 */
package app.background;

import androidx.appcompat.app.AlertDialog;

import com.daldaro.ConnectionActivity;

import app.startup.AdManager;

public final class AdWaitTask implements Runnable {

    public final int mode;
    public final ConnectionActivity activity;
    public final String serverName;
    public final AlertDialog adDialog;

    public AdWaitTask(ConnectionActivity activity, String serverName, AlertDialog adDialog, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.serverName = serverName;
        this.adDialog = adDialog;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                // There is no timeout; the loop ends only once the state is 1, and because it
                // sleeps it must not run on the UI thread.
                while (ConnectionActivity.connectionState != 1) {
                    try {
                        Thread.sleep(1000L);
                    } catch (Exception ignored) {
                    }
                }
                try {
                    Thread.sleep(2000L);
                } catch (Exception ignored) {
                }
                // Set before posting, so the flag is already true when ServerActionTask runs on
                // the UI thread.
                ConnectionActivity.vpnBusy = true;
                activity.runOnUiThread(new ServerActionTask(activity, serverName, adDialog,0));
                break;
            default:
                AdManager.loadInterstitial(activity, serverName, new AdLoadResultHandler(activity, adDialog,1));
                break;
        }
    }

}
