/*
 * Blocks a background thread until waitFlags[0] becomes false, polling every 500 ms. It then posts
 * a ResultViewSetupTask to the UI thread with the same indicator, layout, views and dialog. It
 * follows the same pattern as ServerDelayTask but ends in the result view instead of
 * ConnectionViewUpdater, and carries no server.
 */
package app.background;

import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.daldaro.ConnectionActivity;

public final class ServerWaitTask implements Runnable {
    public final ConnectionActivity activity;
    public final boolean[] waitFlags;
    public final CircularProgressIndicator progressIndicator;
    public final LinearLayout layout;
    public final TextView titleView;
    public final AlertDialog adDialog;
    public final TextView statusView;

    public ServerWaitTask(ConnectionActivity activity, boolean[] waitFlags, CircularProgressIndicator progressIndicator, LinearLayout layout, TextView titleView, AlertDialog adDialog, TextView statusView) {
        this.activity = activity;
        this.waitFlags = waitFlags;
        this.progressIndicator = progressIndicator;
        this.layout = layout;
        this.titleView = titleView;
        this.adDialog = adDialog;
        this.statusView = statusView;
    }

    @Override
    public void run() {
        // No timeout; the loop ends only when another thread clears slot 0.
        while (waitFlags[0]) {
            try {
                Thread.sleep(500L);
            } catch (Exception ignored) {
            }
        }
        try {
            // Looper.prepare throws on a thread that already has a looper; the catch keeps that
            // from stopping the post below.
            Looper.prepare();
        } catch (Exception ignored) {
        }
        // By ResultViewSetupTask's parameter order, titleView becomes its retry button and
        // statusView its back button.
        activity.runOnUiThread(new ResultViewSetupTask(activity, progressIndicator, layout, titleView, adDialog, statusView));
    }
}
