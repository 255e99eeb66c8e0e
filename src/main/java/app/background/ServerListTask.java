/*
 * Runs background jobs chosen by mode. Mode 1 re-sorts the adapter's server list by latency every
 * three seconds until no entry is below -1, refreshing the adapter on the UI thread each time.
 * Mode 2 launches a UiUpdateTask on its own thread and waits for it to clear a shared flag,
 * repeating while connectionState is 1, then clears statusThread. Mode 0 does nothing and other
 * modes call startServerUpdate.
 */
package app.background;

import android.util.Log;

import com.daldaro.Adapters.LocationAdapter;
import com.daldaro.ConnectionActivity;
import com.daldaro.Models.ServerInit;

import tasks.UiUpdateTask;

import java.util.Collections;
import java.util.List;

public final class ServerListTask implements Runnable {
    public final int mode;
    public final ConnectionActivity activity;

    public ServerListTask(ConnectionActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
            {
                // Mode 0 is a no-op.
                break;
            }
            // re-sorts the list by latency until every server has been pinged
            case 1:
            {
                LocationAdapter adapter;
                try {
                    // Read once here for the first pending check, then re-read after each pause so
                    // new latency results are seen.
                    List<ServerInit> serverList = this.activity.locationAdapter.getList();
                    boolean isAllPinged = false;
                    // Each pass looks for the first latency below -1, such as the -2 unpinged
                    // marker; finding one marks the pass incomplete.
                    while(!isAllPinged) {
                        isAllPinged = true;
                        int index = 0;

                        while (true) {
                            if (index >= serverList.size()) {
                                break;
                            }

                            if (serverList.get(index).getLatency() < -1) {
                                isAllPinged = false;
                                break;
                            }
                            index++;
                        }
                        try {
                            // The sort below still runs on the final pass, after the last server
                            // finishes, so the list ends fully ordered.
                            Thread.sleep(3000L);
                        } catch(Exception ignored) {
                        }
                        try {
                            serverList = this.activity.locationAdapter.getList();
                            // Sorting in place puts measured servers first, then pending -2
                            // entries, then failed -1 entries.
                            Collections.sort(serverList, new LatencyComparator());
                            this.activity.locationAdapter.updateList(serverList);
                            adapter = this.activity.locationAdapter;
                            // The refresh is posted because this runs on a background thread and
                            // the adapter drives views.
                            this.activity.runOnUiThread(adapter::notifyDataSetChanged);
                        } catch(Exception ignored) {
                        }
                    }
                    // After the loop, the last sorted list is handed to the adapter once more.
                    this.activity.locationAdapter.updateList(serverList);
                } catch (Exception e) {
                    Log.e("not imprtant", e.toString());
                }
                // Refreshes again, also when an exception ended the loop early.
                adapter = activity.locationAdapter;
                activity.runOnUiThread(adapter::notifyDataSetChanged);
            } break;
            // runs one check at a time for as long as the state stays 1
            case 2:
            {
                // One-element array shared with UiUpdateTask; the inner wait ends only when that
                // task sets it back to false.
                boolean[] isCompleted = {false};
                // The state is checked only between checks, so a change is noticed once the
                // current check finishes.
                while(ConnectionActivity.connectionState == 1) {
                    isCompleted[0] = true;
                    new Thread(new UiUpdateTask(4, activity, isCompleted)).start();
                    while(isCompleted[0]) {
                        try {
                            Thread.sleep(1000L);
                        } catch (Exception ignored) {}
                    }
                }
                // Reset to null once the state is no longer 1.
                activity.statusThread = null;
            } break;
            default:
            {
                // Runs startServerUpdate on whatever thread runs this task.
                activity.startServerUpdate();
            } break;
        }
    }

}
