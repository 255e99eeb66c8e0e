/*
 * Gives every test a fresh temporary copy of stubs/backend/data, served by BackendServer on a port
 * the system picks. It also resets the app's static state so tests do not depend on their order.
 * Subclasses call serve to override a data file before the app fetches it, openMainScreen to get a
 * ConnectionActivity with its list loaded, and waitFor to poll until asynchronous answers arrive.
 * stopBackend stops the tunnel and then the server.
 */
package com.daldaro;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVpnService;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.startup.ConfigLoader;
import app.startup.RemoteConfig;
import app.startup.UrlManager;
import backend.BackendServer;
import v2ray.V2RayController;
import vpn.VpnStarter;

/** Starts the backend stand-in on a free loopback port and points the app's URL table at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Created in startBackend and stopped in stopBackend, once per test.
     */
    protected BackendServer backend;
    /**
     * A new temporary directory per test, so files changed by serve never touch the stub
     * directory.
     */
    protected Path dataDir;

    /** Replaces one of the backend's data files for this test. */
    protected void serve(String file, String content) throws IOException {
        // Only the temporary copy is overwritten; tests call this before the screen fetches the
        // file.
        Files.writeString(dataDir.resolve(file), content);
    }

    @Before
    public void startBackend() throws Exception {
        dataDir = Files.createTempDirectory("backend");
        // The stream from Files.list holds the directory open, so it is closed by the try block.
        // The cast lets it feed a for-each loop.
        try (Stream<Path> files = Files.list(Paths.get("stubs/backend/data"))) {
            for (Path file : (Iterable<Path>) files::iterator) Files.copy(file, dataDir.resolve(file.getFileName()));
        }
        // Port 0 lets the system choose a free port, which getPort then reports. Reports are
        // written to target/reports.log.
        backend = new BackendServer(0, dataDir, Paths.get("target/reports.log"));
        backend.start();
        // The base URL keeps a trailing slash.
        pointAt("http://127.0.0.1:" + backend.getPort() + "/");
        // These statics outlive a single test, so each is set back to a known start: no queued
        // config load, the first URL, connectionState 3, no ad load, no best server and a
        // disconnected V2Ray.
        ConfigLoader.queue = null;
        ConfigLoader.loading = false;
        UrlManager.index = 0;
        ConnectionActivity.connectionState = 3;
        ConnectionActivity.adLoadState = 0;
        ConnectionActivity.bestServerFound = false;
        V2RayController.state = V2RayController.V2RayState.V2RAY_DISCONNECTED;
        // A null prepare result means VpnService.prepare reports permission as already granted, so
        // starting the VPN needs no consent screen.
        ShadowVpnService.setPrepareResult(null);
    }

    @After
    public void stopBackend() {
        // The tunnel is stopped so its state does not carry into the next test.
        VpnStarter.stop(RuntimeEnvironment.getApplication());
        backend.stop();
    }

    protected static void pointAt(String... urls) {
        // The varargs are copied into an ArrayList, so a mutable list replaces the cached URLs.
        new RemoteConfig(RuntimeEnvironment.getApplication()).replaceCachedUrls(new ArrayList<>(List.of(urls)));
    }

    /** Runs the main looper, letting network and worker threads answer, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 300 rounds of idling and a 20 ms sleep, roughly 6 s of real time. The final idle
        // and assert fail the test if the condition still does not hold.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    /**
     * The main screen, opened behind the signature check: the check refuses, then the screen is set
     * up and shown, so views touched off the UI thread throw as on a device.
     */
    protected ConnectionActivity openMainScreen() throws InterruptedException {
        // Only create() is run; setupScreen is called by hand before the activity is made visible.
        ActivityController<ConnectionActivity> controller = Robolectric.buildActivity(ConnectionActivity.class).create();
        ConnectionActivity activity = controller.get();
        activity.setupScreen();
        controller.visible();
        // The stub list holds three servers.
        waitFor(() -> activity.serverList.size() == 3);
        // The config answer fetches the list once more; let that answer land too.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return activity;
    }
}
