/*
 * Robolectric tests that drive three screens through their controls and check what each one passes
 * on. The menu's first item opens ExcludeActivity, and its switches decide which packages the main
 * screen's next startVpn blocks. The donate screen's back button finishes that screen. A cancelled
 * VPN consent on MainActivity ends in a toast.
 */
package com.daldaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.PopupMenu;

import androidx.appcompat.widget.SwitchCompat;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

import vpn.VpnStarter;

public class ScreensTest extends AppTestBase {

    @Test
    public void menuOpensExcludeWhoseSwitchesChangeWhatTheNextConnectPasses() throws Exception {
        ConnectionActivity main = openMainScreen();
        main.findViewById(R.id.btn_menu).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The popup is never shown to a user, so the test calls its click listener with item 0
        // itself and then reads the activity that was started.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        Intent exclude = shadowOf(main).getNextStartedActivity();
        assertEquals(ExcludeActivity.class.getName(), exclude.getComponent().getClassName());

        ActivityController<ExcludeActivity> controller = Robolectric.buildActivity(ExcludeActivity.class, exclude).setup();
        ExcludeActivity screen = controller.get();
        // The test waits because the list may have no rows yet when setup returns, and touching a
        // switch needs a row.
        waitFor(() -> screen.appList.getChildCount() > 0);
        SwitchCompat toggle = screen.appList.getChildAt(0).findViewById(R.id.ali_switch_app_is_excluded);
        toggle.performClick();
        toggle.performClick();
        toggle.performClick();
        // The test expects three flips of the first row's switch to leave its package excluded
        // exactly once, so turning it back on must not add a second entry.
        assertEquals(1, screen.excludedPackages.size());
        // Pausing runs the exclude screen's pause step before main.startVpn reads the exclusions.
        controller.pause();

        main.startVpn();
        // Idling the main looper runs the work that startVpn posted before blockedApps is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.blockedApps.contains(screen.excludedPackages.get(0)));
    }

    @Test
    public void donateBackControlReturns() {
        DonateActivity donate = Robolectric.buildActivity(DonateActivity.class).setup().get();
        donate.findViewById(R.id.btn_back).performClick();
        assertTrue(donate.isFinishing());
    }

    @Test
    public void consentScreenReportsADenial() {
        // A non-null prepare result makes the app ask for consent, and MainActivity is created
        // after this so it sees that result.
        ShadowVpnService.setPrepareResult(new Intent("consent"));
        MainActivity consent = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent asked = shadowOf(consent).getNextStartedActivityForResult().intent;
        assertEquals("consent", asked.getAction());
        shadowOf(consent).receiveResult(asked, Activity.RESULT_CANCELED, null);
        assertEquals("Permission not granted.", ShadowToast.getTextOfLatestToast());
    }
}
