/*
 * Robolectric tests that drive the ad and update paths against the loopback backend from
 * AppTestBase. Each test replaces config.json or update.json before the screen opens, so the app
 * fetches that content. Most tests switch on MobileAds test fill so ad loads succeed, then poll
 * with waitFor until worker and network answers arrive. The @After method clears the fill and the
 * static interstitial slots, which would otherwise carry into the next test.
 */
package com.daldaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.startup.AdManager;

public class AdsAndUpdateTest extends AppTestBase {
    /**
     * The config used by the ad tests: ad type admob, three full-screen keys, splash_delay "0", an
     * empty ks list and full_timeout "1".
     */
    static final String ADMOB = "{\"ttl\":\"3600000\",\"splash_delay\":\"0\",\"ks\":[],\"ad_type\":\"admob\","
            + "\"AD_FULL_SCREEN_KEY\":\"a\",\"AD_FULL_SCREEN_KEY2\":\"b\",\"AD_FULL_SCREEN_KEY3\":\"c\",\"full_timeout\":\"1\"}";

    @After
    public void noFills() {
        MobileAds.setTestFill(false);
        // The chained assignment nulls all three static slots in one statement.
        ConnectionActivity.connectFullScreenAd = ConnectionActivity.locationFullScreenAd = ConnectionActivity.standbyFullScreenAd = null;
    }

    /**
     * Only the standby slot is waited on. The other two must already be filled by then, and the
     * splash must have started ConnectionActivity.
     */
    @Test
    public void admobSplashLoadsItsInterstitialsBeforeHandingOver() throws Exception {
        serve("config.json", ADMOB);
        MobileAds.setTestFill(true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> ConnectionActivity.standbyFullScreenAd != null);
        assertTrue(ConnectionActivity.connectFullScreenAd != null && ConnectionActivity.locationFullScreenAd != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(ConnectionActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * Storing size "2" must yield LARGE_BANNER, and the stored key must become the ad unit id. The
     * remote list also fills the open-app key with "test-open-app-key", while the banner key saved
     * here stays unchanged.
     */
    @Test
    public void bannerTakesItsStoredKeyAndSizeAndTheRemoteListFillsTheOpenAppKey() throws Exception {
        serve("config.json", ADMOB);
        MobileAds.setTestFill(true);
        ConnectionActivity activity = openMainScreen();
        activity.databaseHelper.savePreference("AD_BANNER_KEY", "banner");
        activity.databaseHelper.savePreference("AD_BANNER_SIZE", "2");
        // adLoadState is put back to 0, the same value AppTestBase sets before each test, before
        // setupAds is called again by hand.
        ConnectionActivity.adLoadState = 0;
        activity.setupAds();
        waitFor(() -> ((FrameLayout) activity.findViewById(R.id.top_banner)).getChildCount() == 1);
        AdView banner = (AdView) ((FrameLayout) activity.findViewById(R.id.top_banner)).getChildAt(0);
        assertEquals(AdSize.LARGE_BANNER, banner.getAdSize());
        assertEquals("banner", banner.getAdUnitId());
        waitFor(() -> activity.databaseHelper.getPreference("AD_OPEN_APP_KEY").equals("test-open-app-key"));
        assertEquals("banner", activity.databaseHelper.getPreference("AD_BANNER_KEY"));
    }

    /**
     * With one ad key left and connectionState 1, the click opens adDialog. Confirming sets
     * vpnBusy at once, and the flag clears only after the interstitial flow ends with the dialog
     * closed.
     */
    @Test
    public void interstitialAfterDisconnectIsShownAndClearsTheBusyFlag() throws Exception {
        serve("config.json", ADMOB);
        MobileAds.setTestFill(true);
        ConnectionActivity activity = openMainScreen();
        activity.adKeys.clear();
        activity.adKeys.add("after-disconnect");
        // Only the constructor's effect is wanted here; the instance is not kept.
        new app.background.ConnectClickListener(activity, 0);
        ConnectionActivity.connectionState = 1;
        activity.connectButton.performClick();
        activity.adDialog.findViewById(R.id.tv_yes).performClick();
        assertTrue(ConnectionActivity.vpnBusy);
        waitFor(() -> !ConnectionActivity.vpnBusy);
        assertFalse(activity.adDialog.isShowing());
    }

    /**
     * While the interstitial for the picked server is pending, vpnBusy is set and the confirm
     * dialog's button row ll_btn is GONE. The row becomes VISIBLE only once vpnBusy has been
     * cleared.
     */
    @Test
    public void choosingALocationShowsItsButtonsOnlyAfterTheInterstitial() throws Exception {
        serve("config.json", ADMOB);
        MobileAds.setTestFill(true);
        ConnectionActivity activity = openMainScreen();
        activity.serverBox.performClick();
        waitFor(() -> activity.locationSnackbar != null);
        activity.adKeys.clear();
        activity.adKeys.add("location-pick");
        new listeners.ServerSelectedCallback(activity).onClick(activity.serverList.get(1));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ConnectionActivity.vpnBusy);
        assertEquals(View.GONE, confirm.findViewById(R.id.ll_btn).getVisibility());
        waitFor(() -> confirm.findViewById(R.id.ll_btn).getVisibility() == View.VISIBLE);
        assertFalse(ConnectionActivity.vpnBusy);
    }

    /**
     * lal "1" puts the last MOD time near epoch zero, so with lal_dl 60000 the interval has long
     * passed. After 1.5 s the callback must have fired exactly once with null, and a dialog
     * holding update_layout_update_later must be showing.
     */
    @Test
    public void adTimeoutAnswersFirstAndALateLoadIsIgnored() throws Exception {
        serve("config.json", ADMOB);
        MobileAds.setTestFill(true);
        ConnectionActivity activity = openMainScreen();
        // A timeout past the MOD interval opens its dialog on the UI thread.
        AdManager.cache = activity.databaseHelper;
        AdManager.cache.savePreference("lal_dl", "60000");
        AdManager.cache.savePreference("lal", "1");
        List<Object> results = new ArrayList<>();
        AdManager.loadInterstitial(activity, "late", results::add);
        // The real sleep lets the ad load and its timeout race on their own threads; the idle then
        // delivers whatever they posted to the main looper.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
        assertNull(results.get(0));
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.update_layout_update_later) != null);
    }

    /**
     * update.json carries version "8", a link and a description. The link button must start a
     * chooser wrapping an intent for that link, the store button must open a URI ending in
     * id=com.daldaro, and "later" must dismiss the dialog.
     */
    @Test
    public void updateAboveVersionSevenOpensTheDialogWithWorkingControls() throws Exception {
        serve("update.json", "{\"link\":\"http://127.0.0.1/new\",\"version\":\"8\",\"description\":\"New servers\"}");
        ConnectionActivity activity = openMainScreen();
        waitFor(() -> activity.loadingDialog != null && activity.loadingDialog.isShowing());
        AlertDialog dialog = activity.loadingDialog;
        assertEquals("New servers", ((TextView) dialog.findViewById(R.id.update_card_description)).getText().toString());
        dialog.findViewById(R.id.update_layout_update_link).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://127.0.0.1/new", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
        dialog.findViewById(R.id.update_layout_update_googleplay).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().endsWith("id=com.daldaro"));
        dialog.findViewById(R.id.update_layout_update_later).performClick();
        assertFalse(dialog.isShowing());
    }

    /**
     * The ad type and open-app key are written into the application's config before the screen
     * opens, so AppSetup sees both and enables the app-open path. The first shown dialog is the
     * updating dialog, and the ad must be showing by the time that dialog has closed.
     */
    @Test
    public void appOpenAdIsShownBeforeTheUpdatingDialogCloses() throws Exception {
        serve("config.json", ADMOB);
        MobileAds.setTestFill(true);
        MainApplication application = (MainApplication) RuntimeEnvironment.getApplication();
        application.config.savePreference("ad_type", "admob");
        application.config.savePreference("AD_OPEN_APP_KEY", "open");
        ConnectionActivity activity = openMainScreen();
        AlertDialog updating = (AlertDialog) ShadowDialog.getShownDialogs().get(0);
        assertTrue(MainApplication.appOpenEnabled);
        waitFor(() -> !updating.isShowing());
        assertTrue(MainApplication.fullScreenAd.isShown());
        // These statics are not reset by the @After method or AppTestBase, so the test clears them
        // itself.
        MainApplication.appOpenEnabled = false;
        MainApplication.fullScreenAd = null;
    }
}
