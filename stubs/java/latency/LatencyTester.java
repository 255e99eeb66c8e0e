// Stand-in for the V2Ray tunnel core's latency tester: times a plain TCP connect to the server.
package latency;

import org.json.JSONObject;

import java.net.InetSocketAddress;
import java.net.Socket;

public final class LatencyTester {

    private static final int TIMEOUT_MS = 3000;
    private static final LatencyTester INSTANCE = new LatencyTester();

    private LatencyTester() {
    }

    public static LatencyTester getInstance() {
        return INSTANCE;
    }

    /**
     * Connect time in ms to the first server of the first outbound
     * (settings.vnext[0] or settings.servers[0]); -1 if unreachable or the config is unreadable.
     */
    public static int measure(String config) {
        try {
            JSONObject settings = new JSONObject(config).getJSONArray("outbounds")
                    .getJSONObject(0).getJSONObject("settings");
            String list = settings.has("vnext") ? "vnext" : "servers";
            JSONObject server = settings.getJSONArray(list).getJSONObject(0);
            return (int) connectTime(server.getString("address"), server.getInt("port"));
        } catch (Exception e) {
            return -1;
        }
    }

    /** host is "host" or "host:port" (port 80 by default); -1 on failure. */
    public long ping(String host) {
        try {
            int colon = host.lastIndexOf(':');
            if (colon < 0) return connectTime(host, 80);
            return connectTime(host.substring(0, colon), Integer.parseInt(host.substring(colon + 1)));
        } catch (Exception e) {
            return -1;
        }
    }

    private static long connectTime(String host, int port) {
        long start = System.nanoTime();
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(host, port), TIMEOUT_MS);
            return Math.max(1, (System.nanoTime() - start) / 1_000_000);
        } catch (Exception e) {
            return -1;
        }
    }
}
