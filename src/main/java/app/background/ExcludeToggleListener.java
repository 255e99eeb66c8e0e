/*
 * Keeps the activity's excluded package list in step with one row's switch by reading the switch
 * after each click.
 */
package app.background;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import com.daldaro.ExcludeActivity;

import java.util.ArrayList;

public final class ExcludeToggleListener implements View.OnClickListener {
    public final ExcludeActivity activity;
    public final SwitchCompat toggle;
    public final String packageName;

    public ExcludeToggleListener(ExcludeActivity activity, SwitchCompat toggle, String packageName) {
        this.activity = activity;
        this.toggle = toggle;
        this.packageName = packageName;
    }

    @Override
    public final void onClick(View view) {
        ExcludeActivity activity = this.activity;
        boolean checked = this.toggle.isChecked();
        ArrayList<String> excluded = activity.excludedPackages;
        // isChecked already holds the new state. add does not check for an existing entry, and
        // remove drops only the first match.
        if (checked) {
            excluded.add(this.packageName);
        } else {
            excluded.remove(this.packageName);
        }
    }
}
