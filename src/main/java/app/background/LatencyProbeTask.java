/*
 * Measures one host's latency and reports the average to the server. It pings up to probeCount
 * times through the LatencyTester singleton, keeps only positive results and stops early once
 * requiredSamples succeed. The average is -1 when none succeeded. It is posted with serverName and
 * quizToken to the working URL's setQuiz2 endpoint, and LatencyCallback handles the reply.
 */
package app.background;

import com.daldaro.ConnectionActivity;
import com.daldaro.ServerFetchCallback;
import com.daldaro.LatencyCallback;

import listeners.ResponseAction;
import latency.LatencyTester;
import app.startup.UrlManager;
import util.ApiRequest;
import app.startup.ConfigLoader;
import util.ResponseHandler;

// Check host latency
public final class LatencyProbeTask implements Runnable {
    public final ServerFetchCallback connectionRef;
    /**
     * Shared one-element array holding the number of probes currently inside run.
     */
    public final int[] runningCounter;
    public final int probeCount;
    public final String host;
    public final int requiredSamples;
    public final String serverName;
    public final String quizToken;
    public final long timeoutMillis;

    public LatencyProbeTask(ServerFetchCallback connectionRef, int[] runningCounter, int probeCount, String host, int requiredSamples, String serverName, String quizToken, long timeoutMillis) {
        this.connectionRef = connectionRef;
        this.runningCounter = runningCounter;
        this.probeCount = probeCount;
        this.host = host;
        this.requiredSamples = requiredSamples;
        this.serverName = serverName;
        this.quizToken = quizToken;
        this.timeoutMillis = timeoutMillis;
    }

    @Override
    public void run() {
        // This increment and the decrement at the end bracket the whole probe; an exception in
        // between leaves the count raised.
        runningCounter[0]++;
        ConnectionActivity activity = connectionRef.activity;

        int totalLatency = 0;
        int successCount = 0;
        for (int attempt = 0; attempt < probeCount; attempt++) {
            long latencyResult = LatencyTester.getInstance().ping(host);
            if (latencyResult > 0) {
                // latencyResult is a long added into an int through compound assignment, which
                // narrows without a cast.
                totalLatency += latencyResult;
                successCount++;
            }
            // Example: probeCount 5, requiredSamples 3 and results 40, -1, 50, 60 stop after the
            // fourth ping with total 150 and 3 successes.
            if (successCount >= requiredSamples) {
                break;
            }
        }
        // The example gives 150 / 3 = 50. With no successes the total stays 0 and the result is
        // -1, so successCount is never used as a zero divisor.
        int averageLatency = totalLatency > 0 ? (totalLatency / successCount) : -1;

        // report the measured average for this server
        LatencyCallback callback = new LatencyCallback(connectionRef, timeoutMillis);
        ConfigLoader.prepare(activity);
        // One LatencyCallback instance is shared by ResponseAction, ResponseHandler and the
        // request itself.
        ConfigLoader.enqueue(new ApiRequest(UrlManager.getWorkingUrl(activity) + "setQuiz2?refer=zigzag", new ResponseAction(callback),
                new ResponseHandler(activity, callback), serverName, String.valueOf(averageLatency), quizToken, activity, callback), activity);

        runningCounter[0]--;
    }

}
