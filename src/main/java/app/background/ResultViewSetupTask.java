/*
 * Swaps a spinner for a result layout and wires its two buttons. It hides the progress indicator
 * and shows the layout. The retry view gets a mode-1 ButtonClickListener bound to the dialog. The
 * back view gets a ShowResultClickListener that later posts a ConnectedStateUpdater. It changes
 * views, so it must run on the UI thread.
 */
package app.background;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.daldaro.ConnectionActivity;

import listeners.ButtonClickListener;

// Showing result
public final class ResultViewSetupTask implements Runnable {
    public final ConnectionActivity activity;
    public final CircularProgressIndicator progressIndicator;
    public final LinearLayout resultLayout;
    public final TextView retryButton;
    public final AlertDialog adDialog;
    public final TextView backButton;

    public ResultViewSetupTask(ConnectionActivity activity, CircularProgressIndicator progressIndicator, LinearLayout resultLayout, TextView retryButton, AlertDialog adDialog, TextView backButton) {
        this.activity = activity;
        this.progressIndicator = progressIndicator;
        this.resultLayout = resultLayout;
        this.retryButton = retryButton;
        this.adDialog = adDialog;
        this.backButton = backButton;
    }

    @Override
    public void run() {
        progressIndicator.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);

        // New listeners are created on each run and replace any already set on these views.
        ButtonClickListener retryClickListener = new ButtonClickListener(1, adDialog);
        retryButton.setOnClickListener(retryClickListener);

        // The listener keeps the same layout, indicator and dialog, so the later connected-state
        // update acts on these views.
        ShowResultClickListener showResultListener = new ShowResultClickListener(activity, resultLayout,progressIndicator,adDialog);
        backButton.setOnClickListener(showResultListener);
    }

}
