package app.startup;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Runs on its own thread. After timeoutSeconds one-second sleeps with no cancel seen, it reports a
 * null ad itself. A cancel seen between sleeps ends it with no result.
 */
public final class AdTimeoutTask implements Runnable {

    public final int timeoutSeconds;
    public final boolean[] cancelFlag;
    public final AdManager.InterstitialLoadListener callback;
    public final Context context;

    public AdTimeoutTask(int timeoutSeconds, boolean[] cancelFlag, AdManager.InterstitialLoadListener callback, Context context) {
        this.timeoutSeconds = timeoutSeconds;
        this.cancelFlag = cancelFlag;
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void run() {
        for (int i = 0; i < timeoutSeconds; i++) {
            try {
                Thread.sleep(1000L);
            } catch (Exception ignored) {
            }
            if (cancelFlag[0]) return;
        }
        // The shared flag is set first, so load callbacks that arrive afterwards skip their own
        // result; one that set it already delivers alone.
        if (!AdManager.firstToFinish(cancelFlag)) return;
        callback.onResult(null);
        // The dialog and its toast need the UI thread.
        new Handler(Looper.getMainLooper()).post(() -> AdManager.checkModVersion(context));
    }
}
