/*
 * End-to-end tests of the main screen against the stub backend. They cover list fetch and storage,
 * connect and confirmed disconnect, the location list's latency sort, find-best, the latency
 * readout, quiz reports, the status receiver and leaving mid-connection. Stub servers point at
 * loopback ports (Test NL's config contains 10002, and Test US is measured through 10001), so a
 * test opens a ServerSocket on a port to make that server answer, and closed ports give the
 * failure mark. Time moves with idleFor on the main looper's virtual clock, mixed with real sleeps
 * where worker threads must run.
 */
package com.daldaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.nio.file.Files;
import java.net.ServerSocket;

import com.daldaro.Models.ServerInit;
import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonParser;

import v2ray.V2RayController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import vpn.VpnStarter;

public class ConnectionActivityTest extends AppTestBase {

    /**
     * Reopening after startVpn must keep V2Ray connected and show the saved server, Test NL,
     * rather than the first one in the list.
     */
    @Test
    public void mainScreenFetchesAndStoresTheServerList() throws Exception {
        ConnectionActivity activity = openMainScreen();
        assertEquals("Test US", activity.serverList.get(0).getTitle());
        assertTrue(activity.serverList.get(0).getServer().getConfig().contains("vnext"));
        assertEquals(3, activity.databaseHelper.loadServers().size());
        assertEquals("Disconnected", activity.statusText.getText().toString());

        // Opened again while the tunnel runs, the screen shows the saved server and keeps the tunnel.
        activity.saveSelectedServer(activity.serverList.get(1));
        activity.startVpn();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ConnectionActivity again = openMainScreen();
        assertEquals(V2RayController.V2RayState.V2RAY_CONNECTED, V2RayController.state);
        assertEquals("Connected", again.statusText.getText().toString());
        assertEquals("Test NL", again.serverNameText.getText().toString());
    }

    /**
     * The status reads Connecting after 1 s and Connected after 2 s more, with the timer at
     * "00:00:01", and the app's own package is in VpnStarter.blockedApps. A second click asks
     * first; only confirming disconnects and closes the dialog.
     */
    @Test
    public void connectButtonConnectsAndAsksBeforeDisconnecting() throws Exception {
        ConnectionActivity activity = openMainScreen();
        activity.connectButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Connecting", activity.statusText.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("Connected", activity.statusText.getText().toString());
        assertEquals("00:00:01", activity.timeText.getText().toString());
        assertTrue(VpnStarter.blockedApps.contains("com.daldaro"));

        activity.connectButton.performClick();
        AlertDialog confirm = activity.adDialog;
        assertTrue(confirm.isShowing());
        confirm.findViewById(R.id.tv_yes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Disconnected", activity.statusText.getText().toString());
        assertFalse(confirm.isShowing());
    }

    /**
     * Only port 10002 listens, so Test NL sorts first with a positive latency and the server at
     * index 2 keeps -1. The confirm title and the server name change as soon as a server is
     * chosen, before the user confirms.
     */
    @Test
    public void locationListPingsSortsAndChoosingAServerAsksBeforeConnecting() throws Exception {
        try (ServerSocket listening = new ServerSocket(10002, 5, InetAddress.getLoopbackAddress())) {
            ConnectionActivity activity = openMainScreen();
            activity.serverBox.performClick();
            // Only the server whose port listens measures a latency; the others show the failure mark.
            waitFor(() -> activity.serverList.stream().noneMatch(s -> s.getLatency() < -1));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            waitFor(() -> activity.locationAdapter.getList().get(0).getTitle().equals("Test NL"));
            assertTrue(activity.locationAdapter.getList().get(0).getLatency() > 0);
            assertEquals(-1, activity.locationAdapter.getList().get(2).getLatency());

            new listeners.ServerSelectedCallback(activity).onClick(activity.locationAdapter.getList().get(0));
            AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
            TextView title = confirm.findViewById(R.id.tv_title);
            assertEquals("Are you sure to connect to Test NL", title.getText().toString());
            assertEquals("Test NL", activity.serverNameText.getText().toString());
            waitFor(() -> confirm.findViewById(R.id.ll_btn).getVisibility() == View.VISIBLE);
            confirm.findViewById(R.id.tv_yes).performClick();
            assertFalse(confirm.isShowing());
            assertEquals("Connecting", activity.statusText.getText().toString());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals("Test NL", activity.selectedServer.getTitle());
            assertTrue(VpnStarter.config.contains("10002"));
        }
    }

    /**
     * All three ports listen, but the first server's data is nulled. The search must still finish,
     * restore the button text and offer a server that no measured server beats: every positive
     * latency is at least the chosen one's.
     */
    @Test
    public void findBestServerShowsProgressAndOffersTheFastestServer() throws Exception {
        try (ServerSocket us = new ServerSocket(10001, 5, InetAddress.getLoopbackAddress());
             ServerSocket nl = new ServerSocket(10002, 5, InetAddress.getLoopbackAddress());
             ServerSocket global = new ServerSocket(10003, 5, InetAddress.getLoopbackAddress())) {
            // A listed server without a config neither stalls the search nor blocks the choice.
            JsonArray servers = JsonParser.parseString(Files.readString(dataDir.resolve("servers.json"))).getAsJsonArray();
            servers.get(0).getAsJsonObject().add("data", JsonNull.INSTANCE);
            serve("servers.json", servers.toString());
            ConnectionActivity activity = openMainScreen();
            assertEquals(null, activity.serverList.get(0).getServer());
            activity.findBestButton.performClick();
            // The exact text, with no percentage yet, shows the progress update has not run at
            // this point.
            assertEquals("Searching...", activity.findBestButton.getText().toString());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            waitFor(() -> ShadowDialog.getLatestDialog() != activity.loadingDialog
                    && ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString().startsWith("Are you sure"));
            AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("Find Best Server", activity.findBestButton.getText().toString());
            assertEquals("Are you sure to connect to " + activity.selectedServer.getTitle(),
                    ((TextView) offer.findViewById(R.id.tv_title)).getText().toString());
            for (ServerInit server : activity.serverList)
                assertTrue(server.getLatency() <= 0 || server.getLatency() >= activity.selectedServer.getLatency());
        }
    }

    /**
     * Connected through Test US on its listening port, the currentIpText view must end up showing
     * a number followed by " ms".
     */
    @Test
    public void connectedScreenShowsTheMeasuredLatency() throws Exception {
        try (ServerSocket listening = new ServerSocket(10001, 5, InetAddress.getLoopbackAddress())) {
            ConnectionActivity activity = openMainScreen();
            activity.saveSelectedServer(activity.serverList.get(0));
            activity.startVpn();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            waitFor(() -> activity.currentIpText.getText().toString().matches("\\d+ ms"));
        }
    }

    /**
     * Test US listens, so its report must carry a real latency rather than -1 and the token "abc".
     * 25 rounds of 200 ms virtual time and 100 ms sleep must still leave exactly one report;
     * another 60 s of virtual time must bring the second.
     */
    @Test
    public void serverUpdateQuizReportsToTheBackend() throws Exception {
        try (ServerSocket listening = new ServerSocket(10001, 5, InetAddress.getLoopbackAddress())) {
            openMainScreen();
            waitFor(() -> !backend.reports().isEmpty());
            // The setup's second start, a second later, finds the round still waiting for its answer.
            for (int i = 0; i < 25; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                Thread.sleep(100);
            }
            assertEquals(1, backend.reports().size());
            String report = backend.reports().get(0);
            assertTrue(report, report.contains("serverName=Test+US") && report.contains("quizToken=abc"));
            assertFalse(report, report.contains("latency=-1"));
            // The answer's 60000 ms later the next round reports.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
            waitFor(() -> backend.reports().size() == 2);
        }
    }

    /**
     * CONNECTING followed by DISCONNECTED must leave the Connecting look in place. A CONNECTED
     * broadcast with duration "00:00:00" sets needsRestart, and the next setupScreen sends the app
     * to the splash and clears the flag.
     */
    @Test
    public void receiverRestartsAtZeroDurationAndKeepsTheConnectingLookOnAFailedStart() throws Exception {
        ConnectionActivity activity = openMainScreen();
        // Only this app's own broadcasts reach the status receiver.
        assertEquals(java.util.List.of(Context.RECEIVER_NOT_EXPORTED), shadowOf(RuntimeEnvironment.getApplication())
                .getRegisteredReceivers().stream().filter(r -> r.intentFilter.hasAction("V2RAY_CONNECTION_INFO"))
                .map(r -> r.flags & Context.RECEIVER_NOT_EXPORTED).toList());
        Intent status = new Intent("V2RAY_CONNECTION_INFO").putExtra("STATE", V2RayController.V2RayState.V2RAY_CONNECTING);
        activity.sendBroadcast(status);
        activity.sendBroadcast(new Intent(status).putExtra("STATE", V2RayController.V2RayState.V2RAY_DISCONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Connecting", activity.statusText.getText().toString());

        activity.sendBroadcast(new Intent(status).putExtra("STATE", V2RayController.V2RayState.V2RAY_CONNECTED)
                .putExtra("DURATION", "00:00:00"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ConnectionActivity.needsRestart);
        // The restart goes to the splash once; the splash's hand-over back then sets up normally.
        activity.setupScreen();
        assertEquals(SplashActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(ConnectionActivity.needsRestart);
    }

    /**
     * vpnBusy is forced on to mimic an attempt in progress. onPause must then drop it back to
     * Disconnected and show the stay toast; the stub config stores "dis" under abondon, as
     * DataLayerTest checks.
     */
    @Test
    public void leavingDuringAConnectionAttemptDropsItWhenAbondonIsDis() throws Exception {
        ConnectionActivity activity = openMainScreen();
        activity.connectButton.performClick();
        ConnectionActivity.vpnBusy = true;
        activity.onPause();
        assertEquals("Disconnected", activity.statusText.getText().toString());
        assertEquals("Please Stay until connection completed.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // Cleared here because AppTestBase does not reset vpnBusy.
        ConnectionActivity.vpnBusy = false;
    }
}
