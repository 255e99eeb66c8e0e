/*
 * Click handler for the confirm button of a connect dialog. It passes the views, the chosen server
 * and the dialog to ConnectUiTask, which does the connect work on the UI thread.
 */
package app.background;

import androidx.appcompat.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.daldaro.ConnectionActivity;
import com.daldaro.Models.ServerInit;

/**
 * On click, posts ConnectUiTask mode 0 with the server captured when this listener was built.
 * Later changes to selectedServer do not change which server it connects.
 */
public final class ServerConnectClickListener implements View.OnClickListener {
    public final ConnectionActivity activity;
    public final LinearLayout layout;
    public final CircularProgressIndicator progress;
    /**
     * Captured at construction; every click passes this same server to ConnectUiTask.
     */
    public final ServerInit server;
    public final AlertDialog dialog;

    public ServerConnectClickListener(ConnectionActivity activity, LinearLayout layout, CircularProgressIndicator progress, ServerInit server, AlertDialog configDialog) {
        this.activity = activity;
        this.layout = layout;
        this.progress = progress;
        this.server = server;
        this.dialog = configDialog;
    }

    @Override
    public final void onClick(View view) {
        // runOnUiThread runs the task at once when the click already arrives on the UI thread, as
        // Android clicks do.
        activity.runOnUiThread(new ConnectUiTask(activity, layout, progress, server, dialog, 0));
    }
}
