/*
 * Click listener that forwards to a ConnectionActivity method chosen by mode; any mode other than
 * 1 does nothing.
 */
package listeners;

import android.view.View;

import com.daldaro.ConnectionActivity;

/**
 * Mode 1 opens the location list.
 */
public final class ActivityClickListener implements View.OnClickListener {
    public final int mode;
    public final ConnectionActivity activity;

    public ActivityClickListener(int mode, ConnectionActivity activity) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (mode) {
            case 1:
                // Opens the same list whose adapter ReloadRunnable action 6 later refreshes.
                activity.showLocationList();
                break;
        }
    }
}
