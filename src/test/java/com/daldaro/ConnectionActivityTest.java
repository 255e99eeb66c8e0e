package com.daldaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import vpn.VpnStarter;

public class ConnectionActivityTest extends AppTestBase {

    @Test
    public void mainScreenFetchesAndStoresTheServerList() throws Exception {
        ConnectionActivity activity = openMainScreen();
        assertEquals("Test US", activity.serverList.get(0).getTitle());
        assertTrue(activity.serverList.get(0).getServer().getConfig().contains("vnext"));
        assertEquals(3, activity.databaseHelper.loadServers().size());
        assertEquals("Disconnected", activity.statusText.getText().toString());
    }

    @Test
    public void connectButtonConnectsAndAsksBeforeDisconnecting() throws Exception {
        ConnectionActivity activity = openMainScreen();
        activity.connectButton.performClick();
        assertEquals("Connecting", activity.statusText.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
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
}
