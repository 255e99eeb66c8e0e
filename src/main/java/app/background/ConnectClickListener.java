/*
 * Click handler whose constructor picks the mode. In mode 0, used on the main button, it starts
 * the VPN when not connected, or builds a confirmation dialog before disconnecting. In mode 1,
 * built by the five-argument constructor, it posts a ConnectUiTask to the UI thread with the
 * views, server and dialog it was given.
 */
package app.background;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.daldaro.ConnectionActivity;
import com.daldaro.Models.ServerInit;
import com.daldaro.R;

import listeners.ButtonClickListener;

public final class ConnectClickListener implements View.OnClickListener {
    public final int mode;
    public final ConnectionActivity activity;
    public final AlertDialog dialog;
    public final LinearLayout layout;
    public final CircularProgressIndicator progress;
    public final ServerInit server;

    public ConnectClickListener(ConnectionActivity activity, LinearLayout layout, CircularProgressIndicator progress, ServerInit server, AlertDialog dialog) {
        // The five-argument constructor always uses mode 1 and keeps the views and server that
        // ConnectUiTask needs.
        this.mode = 1;
        this.activity = activity;
        this.layout = layout;
        this.progress = progress;
        this.server = server;
        this.dialog = dialog;
    }

    /**
     * Mode 0 is the main connect button: it connects when disconnected and asks before
     * disconnecting when connected.
     */
    public ConnectClickListener(ConnectionActivity activity, int mode) {
        // The views, server and dialog stay null here, so this constructor suits mode 0, which
        // uses none of them.
        this.mode = mode;
        this.activity = activity;
        this.layout = null;
        this.progress = null;
        this.server = null;
        this.dialog = null;
    }

    @Override
    public final void onClick(View view) {
        if (mode == 0) {
            // Any state other than 1 counts as not connected, so the VPN is started without
            // asking.
            if (ConnectionActivity.connectionState != 1) {
                activity.startVpn();
                return;
            }
            View dialogView = LayoutInflater.from(activity).inflate(R.layout.connection_confirm_layout, null, false);
            ((TextView) dialogView.findViewById(R.id.tv_title)).setText("Are you sure to disconnect?");
            LinearLayout buttons = dialogView.findViewById(R.id.ll_btn);
            // The dialog is stored in activity.adDialog so that DialogClickListener with action 0,
            // the yes handler, can dismiss it later. It is not cancelable, so only its buttons
            // close it.
            activity.adDialog = new AlertDialog.Builder(activity).setView(dialogView).setCancelable(false).create();
            dialogView.findViewById(R.id.tv_yes).setOnClickListener(new DialogClickListener(activity, buttons, dialogView.findViewById(R.id.pb), 0));
            dialogView.findViewById(R.id.tv_no).setOnClickListener(new ButtonClickListener(1, activity.adDialog));
            activity.adDialog.show();
            return;
        }
        // The last argument, 1, selects ConnectUiTask's action. runOnUiThread runs the task at
        // once when already on the UI thread and posts it otherwise.
        activity.runOnUiThread(new ConnectUiTask(activity, layout, progress, server, dialog, 1));
    }
}
