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

import app.background.ServerWaitTask;

/**
 * A tap on a location closes the list, selects the server and asks before connecting: yes
 * connects through ShowResultClickListener, no dismisses.
 */
public final class ServerSelectedCallback implements LocationAdapter.onLocationClick {
    public final ConnectionActivity activity;

    public ServerSelectedCallback(ConnectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(ServerInit location) {
        activity.locationSnackbar.dismiss();
        activity.selectedServer = location;
        View view = LayoutInflater.from(activity).inflate(R.layout.connection_confirm_layout, null, false);
        ((TextView) view.findViewById(R.id.tv_title)).setText("Are you sure to connect to " + location.getTitle());
        CircularProgressIndicator progress = view.findViewById(R.id.pb);
        LinearLayout buttons = view.findViewById(R.id.ll_btn);
        AlertDialog dialog = new AlertDialog.Builder(activity).setView(view).setCancelable(false).create();
        dialog.show();
        progress.setVisibility(View.VISIBLE);
        buttons.setVisibility(View.GONE);
        new Thread(new ServerWaitTask(activity, new boolean[]{false}, progress, buttons,
                view.findViewById(R.id.tv_no), dialog, view.findViewById(R.id.tv_yes))).start();
    }
}
