/*
 * Runnable chosen by mode and posted by AdWaitTask and PrepareAdTask. Every mode except 1 starts
 * an interstitial load for serverName, reported to AdLoadResultHandler in mode 1 with the dialog.
 * Mode 1 blocks until connectionState is 1, pauses two seconds, sets vpnBusy and re-posts itself
 * in mode 2 to the UI thread.
 */
package app.background;

import androidx.appcompat.app.AlertDialog;

import com.daldaro.ConnectionActivity;

import app.startup.AdManager;

public final class ServerActionTask implements Runnable {
    public final int mode;
    public final ConnectionActivity activity;
    public final String serverName;
    /**
     * Passed on to AdLoadResultHandler together with mode 1.
     */
    public final AlertDialog adDialog;

    public ServerActionTask(ConnectionActivity activity, String serverName, AlertDialog adDialog, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.serverName = serverName;
        this.adDialog = adDialog;
    }

    @Override
    public void run() {
        // Mode 0 loads an interstitial reported to AdLoadResultHandler. Mode 1 waits for state 1 and then
        // re-posts as mode 2. Any other mode loads one reported to AdLoadResultHandler too.
        switch (mode) {
            case 0:
                AdManager.loadInterstitial(activity, serverName, new AdLoadResultHandler(activity, adDialog, 1));
                break;
            case 1:
                // Mode 1 sleeps, so it must run on a background thread or it would freeze the UI
                // thread.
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
                ConnectionActivity.vpnBusy = true;
                // Mode 2 falls into the default branch, so the ad load then starts from the UI
                // thread.
                activity.runOnUiThread(new ServerActionTask(activity, serverName, adDialog,2));
                break;
            default:
                AdManager.loadInterstitial(activity, serverName, new AdLoadResultHandler(activity, adDialog, 1));
                break;
        }
    }

}
