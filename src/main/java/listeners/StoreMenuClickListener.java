/*
 * Click listener with two actions chosen by action: open the app's store page, or show a popup
 * menu that starts ExcludeActivity or DonateActivity. Other values do nothing.
 */
package listeners;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.PopupMenu;

import com.daldaro.DonateActivity;
import com.daldaro.ExcludeActivity;

/**
 * 2 opens the app's Play Store page, 3 is the menu button: excluded apps and donate.
 */
public final class StoreMenuClickListener implements View.OnClickListener {
    public final int action;
    public final Context context;

    public StoreMenuClickListener(int action, Context context) {
        this.action = action;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case 2:
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
                // NEW_TASK lets this start an activity from a Context that is not an activity.
                context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return;
            case 3:
                PopupMenu menu = new PopupMenu(context, view);
                // Ids 1 and 2 are what the item handler below tells apart; the order arguments put
                // Excluded apps first.
                menu.getMenu().add(0, 1, 0, "Excluded apps");
                menu.getMenu().add(0, 2, 1, "Donate");
                menu.setOnMenuItemClickListener(item -> {
                    // Item id 1 opens ExcludeActivity; every other id, here only 2, opens
                    // DonateActivity.
                    context.startActivity(new Intent(context, item.getItemId() == 1 ? ExcludeActivity.class : DonateActivity.class));
                    return true;
                });
                menu.show();
                return;
        }
    }
}
