/*
 * Decides once per call whether the app-open ad path is active, stores that in the static
 * MainApplication.appOpenEnabled, and starts the ad load only in that case.
 */
package util;

import android.app.Activity;

import com.daldaro.MainApplication;

public final class AppSetup {

    /**
     * Starts the app-open ad load when admob is on and a key is stored. AdapterTask then waits for
     * it while appOpenEnabled is set.
     */
    public static void setup(Activity activity) {
        MainApplication application = (MainApplication) activity.getApplication();
        String key = application.config.getPreference("AD_OPEN_APP_KEY");
        // Both stored values must be non-null here, because equals and isEmpty are called on them.
        // The flag is written before loadAd, so it is already set while the load is running.
        MainApplication.appOpenEnabled = application.config.getPreference("ad_type").equals("admob") && !key.isEmpty();
        if (MainApplication.appOpenEnabled) application.appOpenHelper.loadAd(activity, key);
    }
}
