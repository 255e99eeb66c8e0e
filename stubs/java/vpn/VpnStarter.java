// Stand-in for the V2Ray tunnel core's VPN starter: no real tunnel, only the state changes
// and the once-a-second "V2RAY_CONNECTION_INFO" status broadcasts the app listens to.
package vpn;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;

import v2ray.V2RayController;
import v2ray.V2RayController.V2RayState;

public final class VpnStarter {

    private static final String ACTION = "V2RAY_CONNECTION_INFO";

    /** What the last start() was given, for a run or test to read. */
    public static volatile String remark;
    public static volatile String config;
    public static volatile ArrayList<String> blockedApps;

    // Ticks run on the main looper so Robolectric tests see them in order, without races.
    // The handler is made per start, so it always belongs to the current main looper.
    private static Handler handler;
    private static Context appContext;
    private static long startedAt;
    private static Runnable ticker;

    private VpnStarter() {
    }

    /** Marker interface an app class implements; it has no members. */
    public interface StartCallback {
    }

    public static synchronized void start(Context context, String remark, String config, ArrayList<String> blockedApps) {
        VpnStarter.remark = remark;
        VpnStarter.config = config;
        VpnStarter.blockedApps = blockedApps == null ? new ArrayList<>() : new ArrayList<>(blockedApps);
        appContext = context.getApplicationContext();
        stopTicking();
        handler = new Handler(Looper.getMainLooper());

        V2RayController.state = V2RayState.V2RAY_CONNECTING;
        send(V2RayState.V2RAY_CONNECTING, 0);

        startedAt = SystemClock.elapsedRealtime();
        V2RayController.state = V2RayState.V2RAY_CONNECTED;
        ticker = new Runnable() {
            @Override
            public void run() {
                send(V2RayState.V2RAY_CONNECTED, SystemClock.elapsedRealtime() - startedAt);
                handler.postDelayed(this, 1000);
            }
        };
        handler.postDelayed(ticker, 1000);
    }

    public static synchronized void stop(Context context) {
        stopTicking();
        // With no tunnel running there is nothing to stop and nothing to report.
        if (V2RayController.state == V2RayState.V2RAY_DISCONNECTED) return;
        if (appContext == null) appContext = context.getApplicationContext();
        V2RayController.state = V2RayState.V2RAY_DISCONNECTED;
        send(V2RayState.V2RAY_DISCONNECTED, 0);
    }

    private static void stopTicking() {
        if (ticker != null && handler != null) {
            handler.removeCallbacks(ticker);
            ticker = null;
        }
    }

    private static void send(V2RayState state, long elapsedMs) {
        Intent intent = new Intent(ACTION);
        intent.putExtra("STATE", state);
        // No traffic flows through this stand-in, so real speeds are not available.
        intent.putExtra("UPLOAD_SPEED", "0 kb/s");
        intent.putExtra("DOWNLOAD_SPEED", "0 kb/s");
        intent.putExtra("DURATION", formatDuration(elapsedMs));
        appContext.sendBroadcast(intent);
    }

    private static String formatDuration(long ms) {
        long s = ms / 1000;
        return String.format("%02d:%02d:%02d", s / 3600, (s / 60) % 60, s % 60);
    }
}
