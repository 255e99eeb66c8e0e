/*
 * Builds one row of the exclusion list for an installed app. It fills the row with the icon, name
 * and package, sets the row's switch from the activity's excluded list, and appends the row to the
 * activity's list container.
 */
package app.background;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.daldaro.ExcludeActivity;
import com.daldaro.R;

public final class AppListItemAdder implements Runnable {
    public final ExcludeActivity activity;
    public final Drawable icon;
    public final String appName;
    public final String packageName;

    public AppListItemAdder(ExcludeActivity activity, Drawable icon, String appName, String packageName) {
        this.activity = activity;
        this.icon = icon;
        this.appName = appName;
        this.packageName = packageName;
    }

    @Override
    public final void run() {
        ExcludeActivity activity = this.activity;
        // With a null parent the row's root layout attributes are not applied, so addView at the
        // end gives it the container's default parameters.
        View inflatedV = LayoutInflater.from(activity).inflate(R.layout.apps_list_item, null);
        ImageView ivAppIcon = inflatedV.findViewById(R.id.ali_iv_app_icon);
        TextView tvAppName = inflatedV.findViewById(R.id.ali_tv_app_name);
        TextView tvAppPackage = inflatedV.findViewById(R.id.ali_tv_app_package);
        SwitchCompat switchIsExcluded = inflatedV.findViewById(R.id.ali_switch_app_is_excluded);
        ivAppIcon.setImageDrawable(this.icon);
        tvAppName.setText(this.appName);
        String packageName = this.packageName;
        tvAppPackage.setText(packageName);
        // The switch is only ever turned on here; an app not in excludedPackages keeps whatever
        // state the layout gives it.
        if (activity.excludedPackages.contains(packageName)) {
            switchIsExcluded.setChecked(true);
        }

        switchIsExcluded.setOnClickListener(new ExcludeToggleListener(activity, switchIsExcluded, packageName));
        activity.appList.addView(inflatedV);
    }
}
