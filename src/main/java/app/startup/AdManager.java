/*
 * Loads an interstitial ad while a background timer races the load, and hands the listener the
 * result of whichever side finishes first. loadInterstitial creates the shared RemoteConfig on
 * first use and starts the load. It then starts an AdTimeoutTask whose length comes from the
 * "full_timeout" preference. The load callbacks and the timer both go through firstToFinish on one
 * shared flag, so only one of them delivers. After a failure or a timeout, checkModVersion may
 * show a non-cancellable update dialog, and a successful load resets that dialog's interval.
 */
package app.startup;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.card.MaterialCardView;
import listeners.StoreMenuClickListener;
import com.daldaro.R;

public final class AdManager {

    /**
     * Shared preference store, null until loadInterstitial first runs; checkModVersion reads it
     * and so relies on that call having happened.
     */
    public static RemoteConfig cache;

    // Shows the update dialog once the interval stored under "lal_dl" has passed since "lal"
    public static void checkModVersion(Context context) {
        try {

            // getPreference returns "" for a missing key, so an absent interval and "-1" both turn
            // the dialog off.
            String intervalStr = cache.getPreference("lal_dl");

            if (intervalStr.isEmpty() || intervalStr.equals("-1"))
                return;

            // A non-numeric value throws NumberFormatException, which the outer catch swallows, so
            // no dialog appears.
            long checkInterval = Long.parseLong(intervalStr);

            String lastCheckStr = cache.getPreference("lal");
            // With no stored time, the first call only records the current time, so the dialog can
            // appear at the earliest on a later call.
            if (lastCheckStr.isEmpty()) {
                cache.savePreference("lal", String.valueOf(System.currentTimeMillis()));
                return;
            }

            long lastCheckTime = Long.parseLong(lastCheckStr);

            // With an interval of 86400000 stored at time T, a call at T+3600000 gives 3600000 <
            // 86400000 and returns; from T+86400000 on, the dialog shows.
            if (System.currentTimeMillis() - lastCheckTime < checkInterval) return;

            Toast.makeText(context, "you are using MOD version please download APP from Google Play", Toast.LENGTH_LONG).show();
            View viewInflated = LayoutInflater.from(context).inflate(R.layout.update_available_layout, null, false);
            MaterialCardView update_later = viewInflated.findViewById(R.id.update_layout_update_later);
            MaterialCardView update_download = viewInflated.findViewById(R.id.update_layout_update_link);
            MaterialCardView update_google_play = viewInflated.findViewById(R.id.update_layout_update_googleplay);

            // Not cancellable, so the back key and taps outside do not dismiss it; only its cards
            // act.
            AlertDialog dialog = new AlertDialog.Builder(context)
                    .setView(viewInflated)
                    .setCancelable(false)
                    .create();

            update_later.setOnClickListener(new listeners.ButtonClickListener(1, dialog));
            String downloadLink = cache.getPreference("update_link");
            update_download.setOnClickListener(new UrlClickListener(context, downloadLink));

            // The download card is hidden when "update_link" is empty, so its listener with an
            // empty URL cannot be reached.
            if (downloadLink.isEmpty())
                update_download.setVisibility(View.GONE);
            else
                update_download.setVisibility(View.VISIBLE);

            update_google_play.setOnClickListener(new StoreMenuClickListener(2, context));
            dialog.show();

        } catch (Exception ignored) {
        }
    }

    public static void loadInterstitial(Context context, String adUnitId, InterstitialLoadListener<InterstitialAd> listener) {
        if (cache == null) {
            cache = new RemoteConfig(context);
            cache.initPrefs(context);
        }
        // A one-element array lets the anonymous callback and the timeout thread share one mutable
        // flag, and it also serves as their lock.
        boolean[] cancel = {false};
        InterstitialAd.load(
                context,
                adUnitId,
                new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.e("on failed", "onAdFailedToLoad: " + loadAdError);
                        // If the timer already delivered null, a late failure does nothing.
                        if (firstToFinish(cancel)) {
                            listener.onResult(null);
                            checkModVersion(context);
                        }
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd loadedAd) {
                        if (firstToFinish(cancel)) {
                            // Storing the success time restarts the interval that checkModVersion
                            // measures.
                            cache.savePreference("lal", String.valueOf(System.currentTimeMillis()));
                            listener.onResult(loadedAd);
                        }
                    }
                });
        int timeoutSeconds;
        try {
            timeoutSeconds = Integer.parseInt(cache.getPreference("full_timeout"));
        } catch (Exception e) {
            // A missing "full_timeout" is "", so parseInt throws and the timer runs for 7 seconds.
            timeoutSeconds = 7; // fallback
        }
        // The timer sleeps in one-second steps and stops early once the flag is set.
        new Thread(new AdTimeoutTask(timeoutSeconds, cancel, listener, context)).start();
    }

    /**
     * Sets the shared flag and tells whether this caller set it first, so the load callback and
     * the timeout thread never both deliver.
     */
    static boolean firstToFinish(boolean[] cancel) {
        // The lock makes the read and the set one step: if both sides arrive together, the first
        // sees false and gets true, and the second sees true and gets false.
        synchronized (cancel) {
            boolean first = !cancel[0];
            cancel[0] = true;
            return first;
        }
    }

    /**
     * Receives the loaded ad, or null when loading failed or timed out.
     */
    public interface InterstitialLoadListener<T> {
        void onResult(T value);
    }
}
