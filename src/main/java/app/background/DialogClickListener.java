/*
 * Handles the yes button of disconnect dialogs. Every action hides the button row, shows the
 * progress indicator and disconnects the VPN. Action 0 then either dismisses activity.adDialog or,
 * when ad keys exist and the ad_type preference is admob, marks the VPN busy and loads an
 * interstitial with a randomly chosen key. Any other action dismisses adDialog straight away.
 */
package app.background;

import android.view.View;
import android.widget.LinearLayout;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.daldaro.ConnectionActivity;

import androidx.appcompat.app.AlertDialog;
import app.startup.AdManager;

import java.util.ArrayList;
import java.util.Collections;

public final class DialogClickListener implements View.OnClickListener {
    public final int action;
    public final ConnectionActivity activity;
    public final CircularProgressIndicator indicator;
    public final LinearLayout layout;

    public DialogClickListener(ConnectionActivity activity, LinearLayout linearLayout, CircularProgressIndicator circularProgressIndicator, int i) {
        this.action = i;
        this.activity = activity;
        this.layout = linearLayout;
        this.indicator = circularProgressIndicator;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        CircularProgressIndicator indicator = this.indicator;
        View layoutView = this.layout;
        ConnectionActivity connectionActivity = this.activity;
        switch (action) {
            case 0:
                // Buttons are hidden and progress is shown before the disconnect starts.
                layoutView.setVisibility(View.GONE);
                indicator.setVisibility(View.VISIBLE);
                connectionActivity.disconnectVpn();
                ArrayList<String> adKeys = connectionActivity.adKeys;
                // Because of short-circuiting, the preference is not read at all when the key list
                // is empty.
                if (adKeys.size() == 0 || !connectionActivity.databaseHelper.getPreference("ad_type").equals("admob")) {
                    AlertDialog loadingDialog = connectionActivity.adDialog;
                    // adDialog can be null on this path, so it is checked before dismissing.
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        return;
                    }
                    return;
                }
                // Shuffling reorders the activity's shared list in place, so taking index 0 picks
                // a random key.
                Collections.shuffle(adKeys);
                String adUnitId = adKeys.get(0);
                // An empty first key falls back to dismissing, the same as when no ad is
                // configured.
                if (!adUnitId.isEmpty()) {
                    // vpnBusy is set before the load starts, and adDialog is not dismissed on this
                    // path.
                    ConnectionActivity.vpnBusy = true;
                    AdManager.loadInterstitial(connectionActivity, adUnitId, new AdCallbackHolder(connectionActivity));
                    return;
                } else {
                    AlertDialog loadingDialog2 = connectionActivity.adDialog;
                    if (loadingDialog2 != null) {
                        loadingDialog2.dismiss();
                        return;
                    }
                    return;
                }
            default:
                layoutView.setVisibility(View.GONE);
                indicator.setVisibility(View.VISIBLE);
                connectionActivity.disconnectVpn();
                // Dismisses at once, with no ad step and no null check on adDialog.
                connectionActivity.adDialog.dismiss();
                return;
        }
    }
}
