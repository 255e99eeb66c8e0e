/*
 * Blocks a background thread until another holder of the shared loading flag clears it. It then
 * posts a ConnectionViewUpdater to the UI thread to reveal the connection controls.
 */
package app.background;

import androidx.appcompat.app.AlertDialog;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.daldaro.ConnectionActivity;
import com.daldaro.Models.ServerInit;

final public class ConnectWaitTask implements Runnable {
    final public ConnectionActivity activity;
    final public boolean[] loadingFlag;
    final public CircularProgressIndicator progress;
    final public LinearLayout layout;
    final public TextView statusText;
    final public AlertDialog dialog;
    final public TextView latencyText;
    final public ServerInit server;

    public ConnectWaitTask(ConnectionActivity activity, boolean[] loadingFlag, CircularProgressIndicator progress,
                           LinearLayout layout, TextView statusText, AlertDialog dialog, TextView latencyText, ServerInit server) {
        this.activity = activity;
        this.loadingFlag = loadingFlag;
        this.progress = progress;
        this.layout = layout;
        this.statusText = statusText;
        this.dialog = dialog;
        this.latencyText = latencyText;
        this.server = server;
    }

    @Override
    public final void run() {
        // Polls every 500 ms. An interrupt is swallowed and the loop keeps waiting, so only
        // clearing loadingFlag[0] ends it; running this on the UI thread would freeze it.
        while (loadingFlag[0]) {
            try {
                Thread.sleep(500L);
            } catch (Exception ignored) {
            }
        }
        // Looper.prepare throws if this thread already has a looper, and that exception is
        // ignored.
        try { Looper.prepare(); } catch (Exception ignored) { }
        // statusText becomes the updater's firstButton and latencyText its connectButton, so those
        // two views receive the click listeners.
        activity.runOnUiThread(new ConnectionViewUpdater(activity, progress, layout, statusText, dialog, latencyText, server));
    }
}
