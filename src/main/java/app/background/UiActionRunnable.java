/*
 * Dispatcher for UI steps that must run on the main thread or after a delay. action picks the
 * branch, and target is cast to the SplashActivity, Dialog or ServerListCallback that the branch
 * needs.
 */
package app.background;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;

import com.daldaro.ConnectionActivity;
import com.daldaro.ServerListCallback;
import com.daldaro.SplashActivity;

/**
 * 10 opens ConnectionActivity and finishes the splash (its navigationPending is already cleared),
 * 5 dismisses the dialog, 8 retries a failed server-list fetch after a second.
 */
public final class UiActionRunnable implements Runnable {
    public final int action;
    public final Object target;

    public UiActionRunnable(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public void run() {
        switch (action) {
            case 10:
                SplashActivity splash = (SplashActivity) target;
                splash.startActivity(new Intent(splash, ConnectionActivity.class));
                splash.finish();
                return;
            case 5:
                ((Dialog) target).dismiss();
                return;
            case 8:
                ConnectionActivity activity = ((ServerListCallback) target).activity;
                // Posted on the main looper, so fetchServers runs on the UI thread one second
                // (1000 ms) later, whichever thread this runs on.
                new Handler(activity.getMainLooper()).postDelayed(activity::fetchServers, 1000L);
                return;
        }
    }
}
