package app.background;

import com.daldaro.ConnectionActivity;

import app.startup.AdManager;

public final class ServerDialogTask implements Runnable {

    public final int mode;
    public final ConnectionActivity activity;
    public final String serverName;
    public final boolean[] connectedFlags;

    public ServerDialogTask(ConnectionActivity activity, String serverName, boolean[] connectedFlags, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.serverName = serverName;
        this.connectedFlags = connectedFlags;
    }

    @Override
    public void run() {
        // Mode 0 loads an interstitial reported to AdLoadResultHandler. Mode 1 re-posts this task
        // as mode 2 on the UI thread. Any other mode loads one reported to AdLoadResultHandler too.
        switch (mode) {
            case 0:
                AdManager.loadInterstitial(activity, serverName, new AdLoadResultHandler(activity, connectedFlags,0));
                break;
            case 1:
                activity.runOnUiThread(new ServerDialogTask(activity, serverName, connectedFlags, 2));
                break;
            default:
                AdManager.loadInterstitial(activity, serverName, new AdLoadResultHandler(activity, connectedFlags, 0));
                break;
        }
    }

}
