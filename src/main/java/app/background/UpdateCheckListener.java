/*
 * Handles the result of a remote update check. On success it reads link, version and description
 * from the JSON response and saves the link as the update_link preference. It shows a
 * non-cancelable update dialog only when the version is above 7 and no loading dialog is showing.
 * The dialog is kept in activity.loadingDialog, which is also what prevents a second one. Errors
 * and malformed responses end without any dialog.
 */
package app.background;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.card.MaterialCardView;
import com.daldaro.ConnectionActivity;
import com.daldaro.R;

import listeners.StoreMenuClickListener;

import org.json.JSONObject;

import app.startup.ConfigLoader.RemoteConfigListener;
import listeners.ButtonClickListener;

public final class UpdateCheckListener implements RemoteConfigListener {
    /**
     * Also read by OpenLinkClickListener to start the link chooser.
     */
    public final ConnectionActivity activity;

    public UpdateCheckListener(ConnectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(String message) {
    }

    @Override
    public void onSuccess(Object result) {
        JSONObject response = (JSONObject) result;
        // A null response does nothing.
        if (response != null) {
            String link;
            String description;
            try {
                link = response.getString("link");
                // The version arrives as a string; a non-numeric value throws, is caught below,
                // and nothing is saved or shown.
                int version = Integer.parseInt(response.getString("version"));
                description = response.getString("description");
                // Reached only once all three fields were read, and before the version test, so
                // the link is stored even when no update is offered.
                this.activity.databaseHelper.savePreference("update_link", link);
                // only versions above 7 offer an update
                if (version <= 7) {
                    return;
                }
            } catch (Exception e) {
                // Any missing key or bad version ends here with no dialog.
                return;
            }

            Dialog dialog = this.activity.loadingDialog;
            // Reusing loadingDialog as the guard means any dialog already showing in that field
            // stops a new one.
            if (dialog == null || !dialog.isShowing()) {
                View layout = LayoutInflater.from(activity).inflate(R.layout.update_available_layout, null, false);
                MaterialCardView laterButton = layout.findViewById(R.id.update_layout_update_later);
                MaterialCardView linkButton = layout.findViewById(R.id.update_layout_update_link);
                MaterialCardView googlePlayButton = layout.findViewById(R.id.update_layout_update_googleplay);
                TextView descriptionView = layout.findViewById(R.id.update_card_description);
                // An empty description keeps the layout's own text.
                if (!description.isEmpty()) {
                    descriptionView.setText(description);
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
                builder.setView(layout);
                // Back presses and outside taps do not dismiss it.
                builder.setCancelable(false);
                this.activity.loadingDialog = builder.create();
                // The later button gets a mode-2 ButtonClickListener given this listener.
                laterButton.setOnClickListener(new ButtonClickListener(2, this));
                linkButton.setOnClickListener(new OpenLinkClickListener(this ,link));
                // With an empty link the button is hidden, so that listener cannot be clicked with
                // nothing to open.
                if (link.isEmpty()) {
                    linkButton.setVisibility(View.GONE);
                } else {
                    linkButton.setVisibility(View.VISIBLE);
                }

                // The store button is handled by a mode-2 StoreMenuClickListener.
                googlePlayButton.setOnClickListener(new StoreMenuClickListener(2, this.activity));
                this.activity.loadingDialog.show();
            }
        }
    }
}
