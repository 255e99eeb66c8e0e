/*
 * Dispatcher for deferred setup and retry steps: action selects the branch, and target is cast to
 * the Context or ConnectionActivity that the branch needs.
 */
package app.background;

import android.content.Context;

import com.daldaro.ConnectionActivity;
import com.google.android.gms.ads.MobileAds;

import app.startup.UrlManager;

/**
 * 8 initialises the ad SDK (run off the UI thread), 6 retries the ads list, 3 retries the server
 * address fetch.
 */
public final class SetupRunnable implements Runnable {
    public final int action;
    public final Object target;

    public SetupRunnable(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public void run() {
        // Any other action value does nothing.
        switch (action) {
            case 8:
                // Completion is reported to SplashAdInitListener.
                MobileAds.initialize((Context) target, new SplashAdInitListener());
                return;
            case 6:
                ((ConnectionActivity) target).setupAds();
                return;
            case 3:
                UrlManager.fetchServerConfig((Context) target);
                return;
        }
    }
}
