/*
 * Runs one of three jobs behind a single Runnable, picked by the integer mode: a percentage label
 * on the find-best button, one latency-quiz round built from a map, or a latency measurement of
 * the selected server whose result goes back to the UI thread. target and payload are untyped and
 * are cast differently in each branch, so a caller must pair the mode with the matching objects or
 * the run fails with a ClassCastException. Every mode other than 2 and 3 falls into the
 * measurement branch.
 */
package tasks;

import com.daldaro.ConnectionActivity;
import com.daldaro.ServerFetchCallback;

import java.util.Map;

import app.background.LatencyProbeTask;
import app.background.LatencyRetryTask;
import latency.LatencyTester;

/**
 * Mode 2 shows the find-best progress, mode 3 runs one round of the server-update quiz and mode 4
 * measures the connected server.
 */
public final class UiUpdateTask implements Runnable {
    public final int mode;
    public final Object target;
    public final Object payload;

    public UiUpdateTask(int mode, Object target, Object payload) {
        this.mode = mode;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public void run() {
        switch (mode) {
            case 2: {
                // Runs on the UI thread with the count of measured servers.
                ConnectionActivity activity = (ConnectionActivity) target;
                // The payload is read as an int array, and only its first slot is used.
                int measured = ((int[]) payload)[0];
                // Math.max keeps an empty list from dividing by zero, and the division truncates:
                // 2 of 3 servers measured gives 2 * 100 / 3 = 66, shown as "Searching... 66%".
                activity.findBestButton.setText("Searching... " + (measured * 100 / Math.max(1, activity.serverList.size())) + "%");
                break;
            }
            case 3: {
                ServerFetchCallback callback = (ServerFetchCallback) target;
                Map quiz = (Map) payload;
                try {
                    // Each field is read through String.valueOf, so a missing key becomes the text
                    // "null" and the parse throws. That exception, and any other thrown while the
                    // probe is built or run, lands in the catch below. The probe's counter starts
                    // at zero.
                    new LatencyProbeTask(callback, new int[]{0},
                            Integer.parseInt(String.valueOf(quiz.get("count"))),
                            String.valueOf(quiz.get("host")),
                            Integer.parseInt(String.valueOf(quiz.get("samples"))),
                            String.valueOf(quiz.get("server")),
                            String.valueOf(quiz.get("token")),
                            Long.parseLong(String.valueOf(quiz.get("timeout")))).run();
                    // The report is queued; its answer schedules the next round through LatencyCallback.
                } catch (Exception e) {
                    callback.onError("Bad quiz");
                }
                break;
            }
            default: {
                ConnectionActivity activity = (ConnectionActivity) target;
                boolean[] running = (boolean[]) payload;
                try {
                    // The measurement runs on whatever thread runs this task. Only the finished
                    // number is handed to the activity's UI thread, wrapped in a LatencyRetryTask.
                    long latency = LatencyTester.measure(activity.selectedServer.getServer().getConfig());
                    activity.runOnUiThread(new LatencyRetryTask(activity, latency));
                } catch (Exception ignored) {
                } finally {
                    // The flag is cleared in finally, so the next measurement can start even when
                    // this one threw. A failure is swallowed and posts no UI update at all.
                    running[0] = false;
                }
                break;
            }
        }
    }
}
