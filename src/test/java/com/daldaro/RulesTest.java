/*
 * Unit tests of single rules that need little or no network: splash timing, key choice from ks
 * entries, latency sort order, location row colours and flags, the latency-failure deadline, the
 * MOD dialog interval, the drawable and search-filter helpers, and the status callback. Most of
 * them build objects directly and drive time through SystemClock or the main looper.
 */
package com.daldaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.ColorStateList;
import android.database.MatrixCursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.Filter;
import android.widget.FrameLayout;

import androidx.cursoradapter.widget.SimpleCursorAdapter;

import com.daldaro.Adapters.LocationAdapter;
import com.daldaro.Models.ServerInit;
import com.google.gson.Gson;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BaseImplementation;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

import app.background.LatencyComparator;
import gms.service.StatusCallback;
import app.background.LatencyRetryTask;
import app.startup.AdManager;
import app.startup.ConfigLoader;
import app.startup.MultiCallback;
import app.startup.RemoteConfig;
import ui.drawable.DrawableTintHelper;
import ui.drawable.FixedSizeDrawable;
import ui.search.SuggestionsFilter;

public class RulesTest extends AppTestBase {

    /**
     * The JSON sets only title and photo, concatenated without escaping, so callers pass plain
     * strings. Every other field keeps Gson's default.
     */
    static ServerInit server(String title, String photo, int latency) {
        ServerInit server = new Gson().fromJson("{\"title\":\"" + title + "\",\"photo\":\"" + photo + "\"}", ServerInit.class);
        server.setLatency(latency);
        return server;
    }

    /**
     * The clock is set 2000 ms after start with a 5000 ms delay, so 3000 ms remain. Both
     * navigation calls together must start exactly one activity, after 3000 ms but not at 2900 ms.
     * An unparsable delay falls back to 7000 ms.
     */
    @Test
    public void splashWaitsOnlyTheRestOfItsDelayAndNavigatesOnce() {
        backend.stop();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        splash.remoteConfig.savePreference("splash_delay", "5000");
        SystemClock.setCurrentTimeMillis(splash.startTime + 2000);
        splash.checkDelayAndNavigate();
        splash.navigateToConnection();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(shadowOf(splash).getNextStartedActivity() != null);
        assertNull(shadowOf(splash).getNextStartedActivity());

        SplashActivity other = Robolectric.buildActivity(SplashActivity.class).create().get();
        other.remoteConfig.savePreference("splash_delay", "soon");
        other.checkDelayAndNavigate();
        assertEquals(7000, other.delayMs);
    }

    /**
     * The last entry "single" has one token and is skipped, so the keys come from "c d". A
     * response that is not JSON reports onSuccess(false) and then onError("Bad Response"), as the
     * results list shows.
     */
    @Test
    public void configKeysComeFromTheLastUsableKsEntry() {
        RemoteConfig cache = new RemoteConfig(RuntimeEnvironment.getApplication());
        cache.initPrefs(RuntimeEnvironment.getApplication());
        List<Object> results = new ArrayList<>();
        ConfigLoader.RemoteConfigListener listener = new ConfigLoader.RemoteConfigListener() {
            public void onSuccess(Object result) { results.add(result); }
            public void onError(String error) { results.add(error); }
        };
        new MultiCallback(cache, listener).onResponse("{\"ttl\":\"1000\",\"splash_delay\":\"1\",\"ks\":[\"a b\",\"c d\",\"single\"]}");
        assertEquals("c", ConfigLoader.firstKey);
        assertEquals("d", ConfigLoader.secondKey);
        new MultiCallback(cache, listener).onResponse("not json");
        assertEquals(List.of(true, false, "Bad Response"), results);
    }

    /**
     * Positive latencies sort ascending (40 before 900), then -2, then -1, giving "dcba".
     */
    @Test
    public void unmeasuredAndFailedLatenciesSortAfterMeasuredOnes() {
        List<ServerInit> servers = new ArrayList<>(List.of(server("a", "", -1), server("b", "", -2), server("c", "", 900), server("d", "", 40)));
        servers.sort(new LatencyComparator());
        assertEquals("dcba", servers.stream().map(ServerInit::getTitle).reduce("", String::concat));
    }

    /**
     * 1500 must be green and 1501 yellow, which puts the green limit at 1500; 4001 must be red. A
     * negative latency hides the speed icon. Photo "us" maps to usa and "fin" to finland, while an
     * unknown or empty photo gives 0.
     */
    @Test
    public void locationRowsColourLatencyAndMapFlags() {
        ConnectionActivity activity = Robolectric.buildActivity(ConnectionActivity.class).create().get();
        List<ServerInit> servers = List.of(server("a", "us", 1500), server("b", "fin", 1501), server("c", "xx", 4001), server("d", "", -5));
        LocationAdapter adapter = new LocationAdapter(servers, activity, location -> { });
        // The adapter's executor is shut down so its tasks do not run during the binding checks.
        adapter.executorService.shutdownNow();
        FrameLayout parent = new FrameLayout(activity);
        int[] colours = {R.color.green, R.color.yellow, R.color.red};
        for (int i = 0; i < 3; i++) {
            LocationAdapter.ViewHolder holder = adapter.onCreateViewHolder(parent, 0);
            adapter.onBindViewHolder(holder, i);
            assertTrue(shadowOf(holder.itemView.findViewById(R.id.img_speed).getContext().getResources()) != null);
            assertEquals(activity.getColor(colours[i]), ((android.graphics.PorterDuffColorFilter)
                    ((android.widget.ImageView) holder.itemView.findViewById(R.id.img_speed)).getColorFilter()).getColor());
        }
        LocationAdapter.ViewHolder hidden = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(hidden, 3);
        assertEquals(View.GONE, hidden.itemView.findViewById(R.id.img_speed).getVisibility());
        assertEquals(R.drawable.usa, LocationAdapter.locationToResource(servers.get(0)));
        assertEquals(R.drawable.finland, LocationAdapter.locationToResource(servers.get(1)));
        assertEquals(0, LocationAdapter.locationToResource(servers.get(2)));
        assertEquals(0, LocationAdapter.locationToResource(servers.get(3)));
    }

    /**
     * A -1 result shows "-1 ms" and sets a deadline more than 2 s ahead, and a 0 result leaves
     * that deadline alone. After the deadline has passed, another -1 clears it to 0 and marks the
     * selected server -1, and 120 shows "120 ms".
     */
    @Test
    public void failedLatencyResetsTheSelectedServerOnlyAfterItsDeadline() throws Exception {
        ConnectionActivity activity = openMainScreen();
        activity.selectedServer = activity.serverList.get(0);
        ConnectionActivity.bestServerFound = true;
        ConnectionActivity.latencyFailureDeadline = 0;
        new LatencyRetryTask(activity, -1).run();
        assertEquals("-1 ms", activity.currentIpText.getText().toString());
        long deadline = ConnectionActivity.latencyFailureDeadline;
        assertTrue(deadline > Instant.now().toEpochMilli() + 2000);
        new LatencyRetryTask(activity, 0).run();
        assertEquals(deadline, ConnectionActivity.latencyFailureDeadline);
        ConnectionActivity.latencyFailureDeadline = Instant.now().toEpochMilli() - 1;
        new LatencyRetryTask(activity, -1).run();
        assertEquals(0, ConnectionActivity.latencyFailureDeadline);
        assertEquals(-1, activity.serverList.get(0).getLatency());
        new LatencyRetryTask(activity, 120).run();
        assertEquals("120 ms", activity.currentIpText.getText().toString());
        // bestServerFound is static, so it is reset for the tests that follow.
        ConnectionActivity.bestServerFound = false;
    }

    /**
     * With lal_dl 60000 ms, no dialog opens before lal is saved or at 59 s elapsed, and one opens
     * at 60 s. Setting lal_dl to -1 stops the dialog from opening again, so after the dismissal
     * the latest dialog stays closed.
     */
    @Test
    public void modVersionDialogWaitsForItsInterval() {
        ConnectionActivity activity = Robolectric.buildActivity(ConnectionActivity.class).create().get();
        AdManager.cache = new RemoteConfig(activity);
        AdManager.cache.initPrefs(activity);
        AdManager.cache.savePreference("lal_dl", "60000");
        AdManager.checkModVersion(activity);
        assertNull(ShadowDialog.getLatestDialog());
        AdManager.cache.savePreference("lal", String.valueOf(Instant.now().toEpochMilli() - 59000));
        AdManager.checkModVersion(activity);
        assertNull(ShadowDialog.getLatestDialog());
        AdManager.cache.savePreference("lal", String.valueOf(Instant.now().toEpochMilli() - 60000));
        AdManager.checkModVersion(activity);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        AdManager.cache.savePreference("lal_dl", "-1");
        ShadowDialog.getLatestDialog().dismiss();
        AdManager.checkModVersion(activity);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * FixedSizeDrawable reports the sizes it was given. tintDrawable returns null for null and the
     * same instance when there is no tint, and passes a tint to setTintList exactly once. The
     * filter must install the rows for "us" and keep them when the provider returns null for
     * "none".
     */
    @Test
    public void libraryPiecesSizeTintAndFilter() {
        FixedSizeDrawable fixed = new FixedSizeDrawable(new ColorDrawable(0xFF000000), 24, 12);
        assertEquals(24, fixed.getIntrinsicWidth());
        assertEquals(12, fixed.getIntrinsicHeight());
        assertNull(DrawableTintHelper.tintDrawable(null, null, null));
        ColorDrawable plain = new ColorDrawable(0xFF000000);
        assertSame(plain, DrawableTintHelper.tintDrawable(plain, null, PorterDuff.Mode.SRC_IN));
        ColorStateList red = ColorStateList.valueOf(0xFFFF0000);
        List<ColorStateList> tints = new ArrayList<>();
        DrawableTintHelper.tintDrawable(new ColorDrawable(0xFF000000) {
            @Override public void setTintList(ColorStateList tint) { tints.add(tint); }
        }, red, PorterDuff.Mode.SRC_IN);
        assertEquals(List.of(red), tints);

        MatrixCursor rows = new MatrixCursor(new String[]{"_id", "name"});
        rows.addRow(new Object[]{1, "Test US"});
        class Host extends SimpleCursorAdapter implements SuggestionsFilter.CursorAdapterHost {
            Host() { super(RuntimeEnvironment.getApplication(), android.R.layout.simple_list_item_1, null, new String[]{"name"}, new int[]{android.R.id.text1}, 0); }
        }
        Host host = new Host();
        // The provider returns rows only for "us" and null for anything else.
        host.setFilterQueryProvider(constraint -> constraint.toString().equals("us") ? rows : null);
        host.setCursorToStringConverter(cursor -> cursor.getString(1));
        SuggestionsFilter filter = new SuggestionsFilter(host);
        filter.filter("us");
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(rows, host.getCursor());
        rows.moveToFirst();
        assertEquals("Test US", filter.convertResultToString(rows));
        filter.filter("none");
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(rows, host.getCursor());
    }

    /**
     * The status code passed to zab must reach the holder through setResult as a Status with that
     * code, and setFailedResult records nothing.
     */
    @Test
    public void serviceStatusCodeBecomesTheRequestsResult() {
        List<Status> results = new ArrayList<>();
        new StatusCallback(new BaseImplementation.ResultHolder<Status>() {
            public void setFailedResult(Status status) { }
            public void setResult(Status status) { results.add(status); }
        }).zab(CommonStatusCodes.TIMEOUT);
        assertEquals(CommonStatusCodes.TIMEOUT, results.get(0).getStatusCode());
    }
}
