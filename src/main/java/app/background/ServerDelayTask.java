/*
 * Waits on a background thread for a shared flag to drop, then hands UI work to the main thread.
 * It polls waitFlags[0] every 500 ms, calls Looper.prepare and posts a ConnectionViewUpdater built
 * from the same views, dialog and server. Whoever owns waitFlags must set slot 0 to false from
 * another thread, or the loop never ends.
 */
package app.background;

import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.daldaro.ConnectionActivity;
import com.daldaro.Models.ServerInit;

public final class ServerDelayTask implements Runnable {
    public final ConnectionActivity activity;
    public final boolean[] waitFlags;
    public final CircularProgressIndicator progressIndicator;
    public final LinearLayout layout;
    public final TextView titleView;
    public final AlertDialog adDialog;
    public final TextView statusView;
    public final ServerInit server;

    public ServerDelayTask(ConnectionActivity activity, boolean[] waitFlags, CircularProgressIndicator progressIndicator, LinearLayout layout, TextView titleView, AlertDialog adDialog, TextView statusView, ServerInit server) {
        this.activity = activity;
        this.waitFlags = waitFlags;
        this.progressIndicator = progressIndicator;
        this.layout = layout;
        this.titleView = titleView;
        this.adDialog = adDialog;
        this.statusView = statusView;
        this.server = server;
    }

    @Override
    public void run() {
        // No timeout; only another thread clearing slot 0 ends this wait.
        while (waitFlags[0]) {
            try { Thread.sleep(500L);} catch (Exception ignored) {}
        }
        // Looper.prepare throws if this thread already has a looper; swallowing it lets a reused
        // thread reach the post below.
        try {Looper.prepare();} catch (Exception ignored) {}
        // Every captured reference is passed on unchanged to ConnectionViewUpdater.
        activity.runOnUiThread(new ConnectionViewUpdater(activity, progressIndicator, layout, titleView, adDialog, statusView, server));
    }
}
