/*
 * Ends the waiting state on the UI thread by swapping the progress indicator for the connected
 * layout and wiring two buttons. One button gets a ButtonClickListener bound to the dialog, and
 * the other a ServerConnectClickListener for the given server.
 */
package app.background;

import androidx.appcompat.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.daldaro.ConnectionActivity;
import com.daldaro.Models.ServerInit;
import listeners.ButtonClickListener;

public final class ConnectionViewUpdater implements Runnable {
    public final ConnectionActivity activity;
    public final CircularProgressIndicator progressIndicator;
    public final LinearLayout connectedLayout;
    public final TextView firstButton;
    public final AlertDialog dialog;
    public final TextView connectButton;
    public final ServerInit server;

    public ConnectionViewUpdater(ConnectionActivity activity, CircularProgressIndicator progressIndicator, LinearLayout connectedLayout, TextView firstButton,
                                 AlertDialog configDialog, TextView connectButton, ServerInit server) {
        this.activity = activity;
        this.progressIndicator = progressIndicator;
        this.connectedLayout = connectedLayout;
        this.firstButton = firstButton;
        this.dialog = configDialog;
        this.connectButton = connectButton;
        this.server = server;
    }

    @Override
    public final void run() {
        ConnectionActivity conn = this.activity;
        AlertDialog configAd = this.dialog;
        ServerInit selectedServer = this.server;

        CircularProgressIndicator progress = this.progressIndicator;
        progress.setVisibility(View.GONE);

        LinearLayout connectedLayout = this.connectedLayout;
        connectedLayout.setVisibility(View.VISIBLE);

        // setOnClickListener replaces any earlier listener, so running this again rebinds the
        // buttons rather than stacking handlers.
        this.firstButton.setOnClickListener(new ButtonClickListener(1, configAd));

        // The listener gets the same layout and progress views this method just toggled. A click
        // therefore acts on exactly these views and on the server captured here, not on the
        // activity's current selection.
        ServerConnectClickListener listener = new ServerConnectClickListener(conn, connectedLayout, progress, selectedServer, configAd);
        this.connectButton.setOnClickListener(listener);
    }
}
