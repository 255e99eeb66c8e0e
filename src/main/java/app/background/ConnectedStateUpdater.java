/*
 * Puts the connection screen into its connecting state for whatever server the activity has
 * selected when this runs, then starts the VPN and closes the passed dialog.
 */
package app.background;

import android.view.View;
import android.widget.LinearLayout;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.daldaro.ConnectionActivity;
import androidx.appcompat.app.AlertDialog;

public final class ConnectedStateUpdater implements Runnable {
    public final ConnectionActivity activity;
    public final LinearLayout layout;
    public final CircularProgressIndicator progress;
    public final AlertDialog dialog;

    public ConnectedStateUpdater(ConnectionActivity activity, LinearLayout layout, CircularProgressIndicator progress,
                                 AlertDialog configDialog) {
        this.activity = activity;
        this.layout = layout;
        this.progress = progress;
        this.dialog = configDialog;
    }

    @Override
    public final void run() {
        ConnectionActivity activity = this.activity;
        // The ad dialog may never have been set, hence the null check.
        AlertDialog adDialog = activity.adDialog;
        if (adDialog != null) {
            adDialog.dismiss();
        }
        LinearLayout layout = this.layout;
        layout.setVisibility(View.GONE);
        CircularProgressIndicator progress = this.progress;
        progress.setVisibility(View.VISIBLE);
        // selectedServer is read at run time rather than captured in the constructor, so a later
        // selection change is used; if it is null this line throws.
        activity.serverNameText.setText("Connected to : " + activity.selectedServer.getTitle());
        activity.saveSelectedServer(activity.selectedServer);
        activity.startVpn();
        this.dialog.dismiss();
    }
}
