/*
 * Runnable for server search steps chosen by action code. Code 0 polls until the server list is
 * non-empty and then shows the location list. Code 2 fetches the server list on a thread that has
 * a Looper. Code 3 picks the server with the lowest positive latency, saves it and connects,
 * either at once behind a progress dialog or after a confirmation dialog, and may show an
 * interstitial first in both cases. Codes 1 and 4, and any other code, start a server update.
 */
package app.background;

import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.daldaro.ConnectionActivity;
import com.daldaro.ServerListCallback;
import com.daldaro.Models.ServerInit;
import com.daldaro.R;
import callback.CommandCallback;
import app.startup.RemoteConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public final class ServerSearchRunnable implements Runnable {
    public final int action;
    public final ConnectionActivity activity;

    public ServerSearchRunnable(ConnectionActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        int action = this.action;
        ConnectionActivity activity = this.activity;
        switch (action) {
            case 0:
                // Blocks the calling thread with no timeout, so code 0 has to run off the UI
                // thread, and it never returns if the list stays empty.
                while (activity.serverList.size() == 0) {
                    try {
                        Thread.sleep(1000L);
                    } catch (InterruptedException unused) {
                    }
                }
                // The location list is shown on the UI thread through ConnectionActionRunnable
                // code 3.
                activity.runOnUiThread(new ConnectionActionRunnable(activity, 3));
                return;
            case 1:
                activity.startServerUpdate();
                return;
            case 2:
                // Looper.prepare gives this worker thread a Looper and throws if the thread
                // already has one, so each code 2 run needs a fresh thread.
                Looper.prepare();
                ServerListCallback listCallback = new ServerListCallback(activity);
                CommandCallback commandCallback = new CommandCallback(activity);
                // Results come back through ServerListCallback and CommandCallback, both bound to
                // this activity.
                activity.configLoader.fetchList(activity, "", listCallback, commandCallback);
                return;
            case 3:
                // Case 3 builds dialogs, shows a toast and sets button text, so it must run on the
                // UI thread.
                ArrayList serverList = activity.serverList;
                try {
                    // get(0) throws on an empty list, and the catch below then logs and returns
                    // without touching the button text.
                    ServerInit serverInit = (ServerInit) serverList.get(0);
                    Iterator it = serverList.iterator();
                    // Pick the reachable server with the lowest latency
                    while (it.hasNext()) {
                        ServerInit candidate = (ServerInit) it.next();
                        // A start without a positive latency (unreachable or unmeasured) is
                        // replaced, and only positive candidates are taken. For example,
                        // latencies [-1, 120, 80] pick 120 and then 80.
                        if (candidate.getLatency() > 0 && (candidate.getLatency() < serverInit.getLatency() || serverInit.getLatency() <= 0)) {
                            serverInit = candidate;
                        }
                    }
                    // A best latency of 0 or less means no server answered. For example, latencies
                    // [-1, 0] keep the start value -1, because no candidate is positive, so the
                    // toast path runs.
                    if (serverInit.getLatency() > 0) {
                        activity.saveSelectedServer(serverInit);
                        // bestServerFound is set to false on both paths, so the check below picks
                        // Find Best Server unless another thread sets the flag in between.
                        ConnectionActivity.bestServerFound = false;
                        boolean adTunnelEnabled = activity.adTunnelEnabled;
                        ArrayList adKeys = activity.adKeys;
                        RemoteConfig remoteConfig = activity.databaseHelper;
                        // With adTunnelEnabled the VPN starts before any dialog is built, and the
                        // dialog only shows progress.
                        if (adTunnelEnabled) {
                            activity.startVpn();
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            LayoutInflater inflater = LayoutInflater.from(activity);
                            View view = inflater.inflate(R.layout.connection_confirm_layout, null, false);
                            builder.setView(view);
                            TextView titleView = view.findViewById(R.id.tv_title);
                            titleView.setText("Connecting to " + activity.selectedServer.getTitle());
                            final CircularProgressIndicator progress = view.findViewById(R.id.pb);
                            final LinearLayout buttons = view.findViewById(R.id.ll_btn);
                            builder.setCancelable(false);
                            final AlertDialog dialog = builder.create();
                            progress.setVisibility(View.VISIBLE);
                            buttons.setVisibility(View.GONE);
                            // Unlike the other branch, the keys are not shuffled here, so the
                            // first key in the current order is used.
                            if (adKeys.size() > 0 && remoteConfig.getPreference("ad_type").equals("admob")) {
                                String adUnitId = (String) adKeys.get(0);
                                // The dialog is shown only when an ad key is usable. Otherwise it
                                // is built but never shown, while the VPN has already been
                                // started.
                                if (!adUnitId.isEmpty()) {
                                    dialog.show();
                                    new Thread(new ServerActionTask(activity, adUnitId, dialog, 1)).start();
                                }
                            }
                        } else {
                            // adShowing is a one-element array so that ServerDialogTask and
                            // ConnectWaitTask can share one flag across threads. It stays false
                            // unless an ad load is started.
                            final boolean[] adShowing = {false};
                            if (adKeys.size() > 0 && remoteConfig.getPreference("ad_type").equals("admob")) {
                                Collections.shuffle(adKeys);
                                String adUnitId = (String) adKeys.get(0);
                                if (!adUnitId.isEmpty()) {
                                    adShowing[0] = true;
                                    // vpnBusy is set before the ad thread starts.
                                    ConnectionActivity.vpnBusy = true;
                                    new Thread(new ServerDialogTask(activity, adUnitId, adShowing, 1)).start();
                                }
                            }
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            LayoutInflater inflater = LayoutInflater.from(activity);
                            View view = inflater.inflate(R.layout.connection_confirm_layout, null, false);
                            builder.setView(view);
                            TextView titleView = view.findViewById(R.id.tv_title);
                            // The title comes from the picked server itself, not from
                            // activity.selectedServer as in the branch above.
                            titleView.setText("Are you sure to connect to " + serverInit.getTitle());
                            TextView yesButton = view.findViewById(R.id.tv_yes);
                            TextView noButton = view.findViewById(R.id.tv_no);
                            final CircularProgressIndicator progress = view.findViewById(R.id.pb);
                            LinearLayout buttons = view.findViewById(R.id.ll_btn);
                            builder.setCancelable(false);
                            AlertDialog dialog = builder.create();
                            dialog.show();
                            // The dialog opens with progress visible and buttons gone.
                            // ConnectWaitTask receives these views to change later.
                            progress.setVisibility(View.VISIBLE);
                            buttons.setVisibility(View.GONE);
                            new Thread(new ConnectWaitTask(activity, adShowing, progress, buttons, noButton, dialog, yesButton, serverInit)).start();
                        }
                    } else {
                        Toast.makeText(activity, "Please check your internet connection and try again", Toast.LENGTH_SHORT).show();
                        ConnectionActivity.bestServerFound = false;
                    }
                    if (ConnectionActivity.bestServerFound) {
                        activity.findBestButton.setText("Auto Connect is Enabled");
                        return;
                    } else {
                        activity.findBestButton.setText("Find Best Server");
                        return;
                    }
                } catch (Exception e) {
                    // Any exception in the pick, including one from an empty list, is logged and
                    // ends the run. Dialogs and threads started before it are not undone.
                    Log.e("ASdadasda", "onCreate: " + e.getMessage());
                    return;
                }
            case 4:
                activity.startServerUpdate();
                return;
            default:
                activity.startServerUpdate();
                return;
        }
    }
}
