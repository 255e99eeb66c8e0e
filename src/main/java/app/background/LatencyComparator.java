/*
 * Orders ServerInit objects by ascending latency, for sorting the server list.
 */
package app.background;

import com.daldaro.Models.ServerInit;

import java.util.Comparator;

public final class LatencyComparator implements Comparator {
    @Override
    public int compare(Object first, Object second) {
        ServerInit firstServer = (ServerInit) first;
        ServerInit secondServer = (ServerInit) second;
        int firstLatency = firstServer.getLatency();
        int secondLatency = secondServer.getLatency();
        // negative (unmeasured or failed) latencies sort after all measured ones
        if (firstLatency < 0) {
            // Example: -1 becomes Integer.MAX_VALUE - 1 and -2 becomes Integer.MAX_VALUE - 2, so
            // both stay above any real latency and a -2 sorts before a -1.
            firstLatency += Integer.MAX_VALUE;
        }

        if (secondLatency < 0) {
            secondLatency += Integer.MAX_VALUE;
        }

        // An explicit comparison is used instead of subtraction, which would overflow with these
        // near-maximum values.
        return firstLatency == secondLatency ? 0 : (firstLatency < secondLatency ? -1 : 1);
    }
}
