/*
 * Switches the connection screen into its connecting state for a chosen server. It closes any ad
 * dialog, hides the given layout, shows the progress indicator and names the server. It then saves
 * the server as the selection, asks the activity to start the VPN and closes the passed dialog.
 * Both mode branches run the same steps, so mode has no effect on the result.
 */
package app.background;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.daldaro.ConnectionActivity;
import com.daldaro.Models.ServerInit;
import androidx.appcompat.app.AlertDialog;

public final class ConnectUiTask implements Runnable {
   public final int mode;
   public final ConnectionActivity activity;
   public final LinearLayout layout;
   public final CircularProgressIndicator progress;
   public final ServerInit server;
   public final AlertDialog dialog;

   public ConnectUiTask(ConnectionActivity activity, LinearLayout layout, CircularProgressIndicator progress, ServerInit server, AlertDialog dialog, int mode) {
      this.mode = mode;
      this.activity = activity;
      this.layout = layout;
      this.progress = progress;
      this.server = server;
      this.dialog = dialog;
   }

   @Override
   public final void run() {
      switch (mode){
         case 0 -> {
            // adDialog is null when no ad dialog has been set on the activity, so it is checked
            // before dismissing.
            AlertDialog adDialog = activity.adDialog;
            if (adDialog != null) {
               adDialog.dismiss();
            }

            layout.setVisibility(View.GONE);
            progress.setVisibility(View.VISIBLE);
            TextView serverNameText = activity.serverNameText;
            serverNameText.setText("Connected to : " + server.getTitle());
            activity.saveSelectedServer(server);
            activity.startVpn();
            // The passed dialog is closed only after startVpn returns, so it stays up while the
            // start request is made.
            dialog.dismiss();
         }
         default -> {
            AlertDialog adDialog = activity.adDialog;
            if (adDialog != null) {
               adDialog.dismiss();
            }

            layout.setVisibility(View.GONE);
            progress.setVisibility(View.VISIBLE);
            TextView serverNameText = activity.serverNameText;
            serverNameText.setText("Connected to : " + server.getTitle());
            activity.saveSelectedServer(server);
            activity.startVpn();
            dialog.dismiss();
         }
      }
   }
}
