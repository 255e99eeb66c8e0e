/*
 * Click handler that posts a ConnectedStateUpdater, built from the stored activity, layout,
 * progress indicator and dialog, to the UI thread. ResultViewSetupTask attaches it to the back
 * view.
 */
package app.background;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.daldaro.ConnectionActivity;

public final class ShowResultClickListener implements View.OnClickListener {
    public final ConnectionActivity activity;
    public final LinearLayout layout;
    public final CircularProgressIndicator progressIndicator;
    public final AlertDialog adDialog;

    public ShowResultClickListener(ConnectionActivity activity, LinearLayout layout, CircularProgressIndicator progressIndicator, AlertDialog adDialog) {
        this.activity = activity;
        this.layout = layout;
        this.progressIndicator = progressIndicator;
        this.adDialog = adDialog;
    }

    @Override
    public void onClick(View view) {
        // runOnUiThread runs the updater at once when called on the UI thread, as clicks are, and
        // queues it otherwise.
        activity.runOnUiThread(new ConnectedStateUpdater(activity, layout, progressIndicator, adDialog));
    }

}
