/*
 * Handles a tap in the location list. It saves the tapped server, may start an interstitial, and
 * then shows a confirm dialog that cannot be cancelled, with its buttons hidden behind a progress
 * spinner. ServerWaitTask runs on its own thread with the shared adShowing array and the dialog's
 * views, and InterstitialTask receives the same array.
 */
package listeners;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.daldaro.Adapters.LocationAdapter;
import com.daldaro.ConnectionActivity;
import com.daldaro.Models.ServerInit;
import com.daldaro.R;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import java.util.ArrayList;
import java.util.Collections;

import app.background.InterstitialTask;
import app.background.ServerWaitTask;

/**
 * A tap on a location closes the list, selects and shows the server and asks before connecting:
 * yes connects through ShowResultClickListener, no dismisses.
 */
public final class ServerSelectedCallback implements LocationAdapter.onLocationClick {
    public final ConnectionActivity activity;

    public ServerSelectedCallback(ConnectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(ServerInit location) {
        activity.locationSnackbar.dismiss();
        // Saved and shown, so what Connect uses and what the screen shows agree after either answer.
        activity.saveSelectedServer(location);
        // As in the find-best offer: with admob the buttons wait until the interstitial is handled.
        final boolean[] adShowing = {false};
        ArrayList<String> adKeys = activity.adKeys;
        if (adKeys.size() > 0 && activity.databaseHelper.getPreference("ad_type").equals("admob")) {
            // Shuffling picks a random unit id and reorders activity.adKeys itself, not a copy.
            Collections.shuffle(adKeys);
            String adUnitId = adKeys.get(0);
            // An empty id skips the ad and leaves both adShowing and vpnBusy untouched.
            if (!adUnitId.isEmpty()) {
                adShowing[0] = true;
                // vpnBusy is set before the task is posted; InterstitialShower is one place that
                // clears it.
                ConnectionActivity.vpnBusy = true;
                activity.runOnUiThread(new InterstitialTask(activity, adUnitId, adShowing, 0));
            }
        }
        View view = LayoutInflater.from(activity).inflate(R.layout.connection_confirm_layout, null, false);
        ((TextView) view.findViewById(R.id.tv_title)).setText("Are you sure to connect to " + location.getTitle());
        CircularProgressIndicator progress = view.findViewById(R.id.pb);
        LinearLayout buttons = view.findViewById(R.id.ll_btn);
        // Cannot be cancelled, so the dialog closes only through its own buttons.
        AlertDialog dialog = new AlertDialog.Builder(activity).setView(view).setCancelable(false).create();
        dialog.show();
        progress.setVisibility(View.VISIBLE);
        buttons.setVisibility(View.GONE);
        new Thread(new ServerWaitTask(activity, adShowing, progress, buttons,
                view.findViewById(R.id.tv_no), dialog, view.findViewById(R.id.tv_yes))).start();
    }
}
