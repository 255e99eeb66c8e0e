/*
 * Runs the splash screen until it hands over. It waits for the remote config, expects a 3000 ms
 * delay, and then expects ConnectionActivity to start and the splash to finish. A
 * ConnectionActivity built from that intent must then finish during create, with no servers.
 */
package com.daldaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class SplashActivityTest extends AppTestBase {

    @Test
    public void splashLoadsTheConfigAndHandsOverToTheMainScreenWhoseCheckRefuses() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> splash.remoteConfig.getPreference("ad_type").equals("off"));
        assertEquals("3000", splash.remoteConfig.getPreference("splash_delay"));
        // Advancing the clock by the 3000 ms splash_delay read above is enough for the handover to
        // fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(ConnectionActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Only create() runs, so the state is checked right after onCreate has finished the
        // screen.
        ConnectionActivity main = Robolectric.buildActivity(ConnectionActivity.class, next).create().get();
        assertTrue(main.isFinishing());
        assertTrue(main.serverList.isEmpty());
    }
}
