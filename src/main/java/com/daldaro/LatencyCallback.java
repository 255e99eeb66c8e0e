/*
 * Handles the outcome of a remote-config request by scheduling the next task on the owner
 * activity's main looper. A successful reply is read as a delay in milliseconds; a reply that
 * cannot be parsed schedules a different task after ten seconds. An error schedules a
 * ServerListTask after the constructor's timeout, with a ten-second fallback if that scheduling
 * throws. Every scheduled task is wrapped so serverUpdateThread is cleared just before it runs.
 */
package com.daldaro;

import android.os.Handler;

import app.background.ConnectionActionRunnable;
import app.background.ConnectionTaskRunnable;
import app.background.ServerListTask;
import app.background.ServerSearchRunnable;

import app.startup.ConfigLoader;

public final class LatencyCallback implements ConfigLoader.RemoteConfigListener {
    public final ServerFetchCallback owner;
    public final long timeoutMs;

    public LatencyCallback(ServerFetchCallback _owner, long _timeoutMs) {
        owner = _owner;
        timeoutMs = _timeoutMs;
    }

    /**
     * Each task below starts the next quiz round. serverUpdateThread guards the round through the
     * wait, so other starts meanwhile do nothing; it is cleared just before the next round starts.
     */
    private Runnable nextRound(Runnable start) {
        return () -> {
            owner.activity.serverUpdateThread = null;
            start.run();
        };
    }

    @Override
    public final void onSuccess(Object _msg) {
        final String msg = (String)_msg;
        final ServerFetchCallback owner = this.owner;
        try {
            // For example "3000" runs ServerSearchRunnable after three seconds; a null or
            // non-numeric reply throws NumberFormatException and falls to the catch.
            long ms = Long.parseLong(msg);
            new Handler(owner.activity.getMainLooper()).postDelayed(nextRound(new ServerSearchRunnable(owner.activity, 5)), ms);
        } catch (Exception ex) {
            new Handler(owner.activity.getMainLooper()).postDelayed(nextRound(new ConnectionTaskRunnable(owner.activity, 3)), 10000);
        }
    }

    @Override
    public final void onError(String msg) {
        final ServerFetchCallback owner = this.owner;
        try {
            // The catch covers only building and posting the task, not errors later thrown when it
            // runs.
            new Handler(owner.activity.getMainLooper()).postDelayed(nextRound(new ServerListTask(owner.activity, 3)), timeoutMs);
        } catch (Exception ex) {
            new Handler(owner.activity.getMainLooper()).postDelayed(nextRound(new ConnectionActionRunnable(owner.activity, 4)), 10000);
        }
    }
}
