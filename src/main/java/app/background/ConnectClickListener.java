package app.background;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.daldaro.ConnectionActivity;
import com.daldaro.Models.ServerInit;

/**
 * Connect-button handler that captures its views and server when built and does all its work on
 * the UI thread.
 */
public final class ConnectClickListener implements View.OnClickListener {
    public final ConnectionActivity activity;
    public final AlertDialog dialog;
    public final LinearLayout layout;
    public final CircularProgressIndicator progress;
    public final ServerInit server;

    public ConnectClickListener(ConnectionActivity activity, LinearLayout layout, CircularProgressIndicator progress, ServerInit server, AlertDialog dialog) {
        this.activity = activity;
        this.layout = layout;
        this.progress = progress;
        this.server = server;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        ConnectionActivity activity = this.activity;
        LinearLayout layout = this.layout;
        CircularProgressIndicator progress = this.progress;
        ServerInit server = this.server;
        AlertDialog dialog = this.dialog;
        // getClass() acts only as a null check on the activity, throwing before anything is
        // posted.
        activity.getClass();
        // Mode 1 of ConnectUiTask is selected here.
        activity.runOnUiThread(new ConnectUiTask(activity, layout, progress, server, dialog, 1));
    }
}
