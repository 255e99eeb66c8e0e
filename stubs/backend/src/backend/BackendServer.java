// Stand-in for the app's remote backend: serves JSON data files verbatim and records quiz reports.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * GET /, /servers, /ads, /update, /quiz serve config.json, servers.json, ads.json, update.json,
 * quiz.json from the data dir (404 if the file is missing). /setQuiz2 records the report and
 * answers with the delay from setQuiz2.txt (default "60000").
 */
public class BackendServer {

    private static final Map<String, String> FILES = Map.of(
            "/", "config.json", "/servers", "servers.json", "/ads", "ads.json",
            "/update", "update.json", "/quiz", "quiz.json");

    private final Path dataDir;
    private final Path reportLog;
    private final List<String> reports = Collections.synchronizedList(new ArrayList<>());
    private final HttpServer server;

    public BackendServer(int port, Path dataDir) throws IOException {
        this(port, dataDir, Paths.get("reports.log"));
    }

    public BackendServer(int port, Path dataDir, Path reportLog) throws IOException {
        this.dataDir = dataDir;
        this.reportLog = reportLog;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** Every /setQuiz2 report so far, one line each: "query=... body=...". */
    public List<String> reports() {
        synchronized (reports) {
            return new ArrayList<>(reports);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            if (path.equals("/setQuiz2")) {
                String body;
                try (InputStream in = ex.getRequestBody()) {
                    body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
                record("query=" + ex.getRequestURI().getRawQuery() + " body=" + body);
                Path delay = dataDir.resolve("setQuiz2.txt");
                send(ex, 200, "text/plain", Files.exists(delay) ? Files.readString(delay).trim() : "60000");
                return;
            }
            String name = FILES.get(path);
            Path file = name == null ? null : dataDir.resolve(name);
            if (file == null || !Files.isRegularFile(file) || !ex.getRequestMethod().equals("GET")) {
                send(ex, 404, "text/plain", "not found");
                return;
            }
            send(ex, 200, "application/json", Files.readString(file));
        }
    }

    private void record(String line) throws IOException {
        reports.add(line);
        System.out.println("report: " + line);
        synchronized (this) {
            Files.writeString(reportLog, line + System.lineSeparator(), StandardCharsets.UTF_8,
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        }
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Usage: java BackendServer.java PORT DATA_DIR [REPORT_LOG] */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/backend/data");
        Path log = Paths.get(args.length > 2 ? args[2] : "reports.log");
        BackendServer s = new BackendServer(port, data, log);
        s.start();
        System.out.println("backend on http://127.0.0.1:" + s.getPort() + "/ serving " + data.toAbsolutePath());
    }
}
