/*
 * Click listener whose target type depends on mode: a Dialog for mode 1 and an UpdateCheckListener
 * for every other mode.
 */
package listeners;

import android.app.Dialog;
import android.view.View;

import app.background.UpdateCheckListener;

/**
 * Mode 1 dismisses the dialog it holds, mode 2 the update dialog of the UpdateCheckListener it
 * holds.
 */
public final class ButtonClickListener implements View.OnClickListener {
    public final int mode;
    public final Object target;

    public ButtonClickListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        switch (mode) {
            case 1:
                ((Dialog) target).dismiss();
                break;
            // Any mode but 1 lands here, so target must then be an UpdateCheckListener or the cast
            // throws.
            default:
                ((UpdateCheckListener) target).activity.loadingDialog.dismiss();
                break;
        }
    }
}
