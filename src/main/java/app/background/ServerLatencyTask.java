package app.background;

import com.daldaro.ConnectionActivity;
import com.daldaro.Models.ServerInit;
import latency.LatencyTester;
import tasks.UiUpdateTask;

import java.util.ArrayList;

/**
 * Measures one server's latency off the UI thread and reports progress through shared one-element
 * counter arrays.
 */
public final class ServerLatencyTask implements Runnable {
    public final ConnectionActivity activity;
    public final int serverIndex;
    public final int[] successCount;
    public final int[] pendingCount;

    public ServerLatencyTask(ConnectionActivity ca, int idx, int[] sc, int[] pc) {
        this.activity = ca;
        this.serverIndex = idx;
        this.successCount = sc;
        this.pendingCount = pc;
    }
    @Override
    public final void run() {
        int idx = this.serverIndex;
        int[] sc = this.successCount;
        int[] pc = this.pendingCount;
        ConnectionActivity ca = this.activity;
        ArrayList<ServerInit> source = ca.serverList;
        // Latency is set to -4 first and replaced only when measure returns. If any step throws,
        // -4 stays and only the pending count drops, so the search still ends.
        try {
            source.get(idx).setLatency(-4);
            String cfg = source.get(idx).getServer().getConfig();
            source.get(idx).setLatency(LatencyTester.measure(cfg));
            // The same array goes to UiUpdateTask, which sees the count as it stands when that
            // task runs.
            synchronized (sc) { sc[0]++; }
            ca.runOnUiThread(new UiUpdateTask(2, ca, sc));
        } catch (Exception e){

        } finally {
            synchronized (pc) { pc[0]--; }
        }
    }
}
