/*
 * Runs one of two jobs, picked by which constructor built it. The LocationAdapter constructor
 * makes a job that pings a single server through LocationAdapter.pingServer. The
 * ConnectionActivity constructor makes a job that waits on its own thread for MainApplication to
 * report a loaded full-screen ad. That wait then posts UI work back to the activity. The four
 * final fields carry both jobs' inputs, so their meaning depends on mode.
 */
package com.daldaro.Adapters;

import app.background.UiActionRunnable;
import androidx.appcompat.app.AlertDialog;

import app.background.ConnectionUiRunnable;

import com.daldaro.ConnectionActivity;
import com.daldaro.MainApplication;
import com.daldaro.Models.ServerInit;

import java.util.Objects;

public final class AdapterTask implements Runnable {
    /**
     * 0 comes from the LocationAdapter constructor and 1 from the ConnectionActivity one; run
     * sends every nonzero value to the ad-wait branch.
     */
    public final int mode;
    public final Object target;
    public final Object payload;
    /**
     * In mode 0 this is the list position handed to pingServer; in mode 1 it is how many
     * one-second polls to make.
     */
    public final int count;

    public AdapterTask(LocationAdapter _target, ServerInit _payload, int _count) {
        mode = 0;
        target = _target;
        payload = _payload;
        count = _count;
    }

    public AdapterTask(ConnectionActivity _target, int _count, AlertDialog _payload) {
        mode = 1;
        target = _target;
        count = _count;
        payload = _payload;
    }

    @Override
    public final void run() {
        switch (mode) {
            // The casts hold only because each constructor pairs mode with matching target and
            // payload types.
            case 0: LocationAdapter.pingServer((LocationAdapter)target, (ServerInit)payload, count); break;
            default: {
                ConnectionActivity target = (ConnectionActivity) this.target;
                AlertDialog payload = (AlertDialog) this.payload;
                final int count = this.count;

                // Poll once per second, up to count times, until the ad is available
                for (int i = 0; i < count; i++) {
                    try {
                        // This blocks the calling thread, so run must not execute on the UI
                        // thread; with count 10 it can wait about ten seconds.
                        Thread.sleep(1000);
                    } catch (Exception ignored) {
                    }
                    // Both the flag and a non-null fullScreenAd are required before the ad task is
                    // posted.
                    if (MainApplication.adLoaded) {
                        try {
                            if (MainApplication.fullScreenAd != null) {
                                target.runOnUiThread(new ConnectionUiRunnable(target, 1));
                                break;
                            }
                        } catch (Exception ignored) {
                        }
                    }
                }
                // Reached whether or not the ad turned up, so the dialog runnable is posted in
                // both cases; a null dialog throws here instead.
                Objects.requireNonNull(payload);
                target.runOnUiThread(new UiActionRunnable(5, payload));
            }
        }
    }
}
