/*
 * Opens the update link from the update dialog. It builds an ACTION_VIEW intent for the stored URL
 * and starts it through a system chooser, using the activity held by the UpdateCheckListener.
 */
package app.background;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.daldaro.ConnectionActivity;

public final class OpenLinkClickListener implements View.OnClickListener {
    public final UpdateCheckListener updateDialog;
    public final String link;

    public OpenLinkClickListener(UpdateCheckListener updateDialog, String link) {
        this.updateDialog = updateDialog;
        this.link = link;
    }

    @Override
    public void onClick(View view) {
        ConnectionActivity activity = this.updateDialog.activity;
        Uri uri = Uri.parse(this.link);
        Intent viewIntent = new Intent(Intent.ACTION_VIEW, uri);
        // Wrapping the intent in a chooser lets the user pick a handler each time instead of going
        // to a default app.
        Intent chooser = Intent.createChooser(viewIntent, "Choose one item to continue");
        activity.startActivity(chooser);
    }
}
