/*
 * Click handler shared by several screens; it switches on mode and casts owner to the matching
 * activity. Its main path toggles the best-server search on ConnectionActivity. With no servers it
 * starts a download, and if auto-connect is on it turns it off. Otherwise it may show a standby
 * interstitial, disconnects the VPN, marks all servers unpinged and schedules
 * ConnectionTaskRunnable in mode 1. The button label also serves as the in-progress flag.
 */
package app.background;

import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.daldaro.ConnectionActivity;
import com.daldaro.DonateActivity;
import com.daldaro.Models.ServerInit;

import java.util.ArrayList;

import base.BaseActivity;

public final class MainClickListener implements View.OnClickListener {
    public final int mode;
    /**
     * Cast to ConnectionActivity in modes 0 and 1 and to DonateActivity otherwise; a mismatch
     * throws ClassCastException.
     */
    public final BaseActivity owner;

    public MainClickListener(BaseActivity owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // Mode 0 toggles the best-server search, mode 1 dismisses locationSnackbar, and any other
        // mode backs out of DonateActivity.
        switch (mode) {
            case 0:
                ConnectionActivity activity = (ConnectionActivity) owner;
                // The "Searching..." label set further down is how a running search is detected,
                // so changing that text means changing both places.
                if (activity.findBestButton.getText().toString().startsWith("Searching...")) {
                    Toast.makeText(activity, "Please wait until it's done", Toast.LENGTH_SHORT).show();
                } else {
                    ArrayList<ServerInit> servers = activity.serverList;
                    // An empty list triggers a fetch instead of a search; the user has to tap
                    // again once servers arrive.
                    if (servers.size() == 0) {
                        Toast.makeText(activity, "Downloading Servers... Please Wait !", Toast.LENGTH_SHORT).show();
                        activity.fetchServers();
                    } else if (ConnectionActivity.bestServerFound) {
                        Toast.makeText(activity, "Auto Connect Turned Off", Toast.LENGTH_SHORT).show();
                        ConnectionActivity.bestServerFound = false;
                        activity.findBestButton.setText("Find Best Server");
                    } else {
                        // A null preference would make the string switch throw
                        // NullPointerException; only "admob" has a case, and other values skip the
                        // ad.
                        String adsNetwork = activity.databaseHelper.getPreference("ad_type");

                        switch (adsNetwork) {
                            case "admob":
                                // Shown only if an ad was already preloaded into this static
                                // field.
                                InterstitialAd ad = ConnectionActivity.standbyFullScreenAd;
                                if (ad != null) {
                                    ad.show(activity);
                                }
                                break;
                        }
                        activity.disconnectVpn();
                        ConnectionActivity.bestServerFound = true;
                        activity.findBestButton.setText("Searching...");
                        // mark every server as not yet pinged
                        for (int index = 0; index < servers.size(); index++) {
                            // -2 is below -1, the threshold ServerListTask treats as still
                            // pending, so its sort-and-wait loop keeps going until each server is
                            // measured.
                            servers.get(index).setLatency(-2);
                        }
                        // Posted to the current thread's looper to start after 100 ms.
                        new Handler().postDelayed(new ConnectionTaskRunnable(activity, 1), 100L);
                    }
                }
                break;
            case 1:
                ((ConnectionActivity) owner).locationSnackbar.dismiss();
                break;
            default:
                DonateActivity donateActivity = (DonateActivity) owner;
                // Any mode other than 0 or 1 behaves like the back key on DonateActivity.
                donateActivity.onBackPressed();
                break;
        }
    }
}
