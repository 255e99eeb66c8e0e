/*
 * Launch screen that starts loading remote config and runs a setup thread, then moves to
 * ConnectionActivity exactly once. Both navigation methods check and clear navigationPending, so
 * only the first call to either one does anything. checkDelayAndNavigate reads the splash_delay
 * preference so the splash lasts at least that long after startTime. Ad, init and config progress
 * is held in volatile flags.
 */
package com.daldaro;

import android.content.Intent;
import android.net.VpnService;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import app.background.UiActionRunnable;
import app.background.SetupRunnable;

import com.google.android.material.progressindicator.LinearProgressIndicator;

import base.BaseActivity;

import app.background.SplashLoadCallback;

import app.startup.RemoteConfig;
import app.startup.ConfigLoader;

public class SplashActivity extends BaseActivity {

    /**
     * Set in onCreate; -1 means the screen has not started yet.
     */
    public long startTime = -1;
    public boolean navigationPending = true;
    public final ConfigLoader configLoader = new ConfigLoader();
    public LinearProgressIndicator progressBar;
    public final RemoteConfig remoteConfig = new RemoteConfig(this);
    public long delayMs = 7000; // time to wait before navigating
    /**
     * Volatile so a flag written on one thread is seen on the others.
     */
    public volatile boolean adFinished = false;
    public volatile boolean initFinished = false;
    public volatile boolean configFinished = false;
    // Raised while each interstitial loads; the last callback to clear its flag navigates.
    public volatile boolean loadingConnectAd = false;
    public volatile boolean loadingLocationAd = false;
    public volatile boolean loadingStandbyAd = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        try {
            // Only called for its side effect; the returned intent and any exception are
            // discarded.
            VpnService.prepare(this);
        } catch (Exception ex) {
        }

        progressBar = findViewById(R.id.splash_progress);
        updateProgress(0);
        navigationPending = true;
        remoteConfig.initPrefs(this);
        startTime = System.currentTimeMillis();

        configLoader.loadConfig(this, new SplashLoadCallback(this));

        new Thread(new SetupRunnable(8, this)).start();
    }

    public final void checkDelayAndNavigate() {
        if (!navigationPending) return; // already navigated

        // Cleared before the delayed post, so navigateToConnection calls during the wait return
        // without navigating.
        navigationPending = false;

        String delayStr = remoteConfig.getPreference("splash_delay");
        // An empty preference falls back to 7000; a value that fails to parse leaves delayMs
        // unchanged.
        if (delayStr.isEmpty()) delayStr = "7000";

        try {
            delayMs = Long.parseLong(delayStr);
        } catch (Exception ignored) {}

        // With delayMs 7000, an elapsed 2500 posts the runnable after 4500 ms, while an elapsed
        // 8000 navigates at once.
        long elapsed = System.currentTimeMillis() - startTime;

        if (elapsed >= delayMs) {
            // already waited long enough
            try {
                startActivity(new Intent(SplashActivity.this, ConnectionActivity.class));
                finish();
            } catch (Exception ignored) {}
        } else {
            // wait remaining time
            new Handler().postDelayed(new UiActionRunnable(10, this), delayMs - elapsed);
        }
    }

    public final void navigateToConnection() {
        if (!navigationPending) return;
        navigationPending = false;

        Intent intent = new Intent(SplashActivity.this, ConnectionActivity.class);
        startActivity(intent);
        finish();
    }

    public final void updateProgress(int progress) {
        // The animated setProgress(int, boolean) exists only from API 24, so older devices get the
        // plain call.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            progressBar.setProgress(progress, true);
        } else {
            progressBar.setProgress(progress);
        }
    }
}
