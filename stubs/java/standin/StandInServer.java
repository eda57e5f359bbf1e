/*
 * Stand-in for the servers the code calls (remote conf, media info, stream, QoS hits, zapping GraphQL,
 * preview-seek storyboard, the widget's headlines, server-side tagging): one small HTTP server on loopback.
 * A GET answers the file at the same path under its data folder (stubs/server-data), a POST answers the
 * file at its path if there is one, else 200 with "{}". A request to a folder with an "id" query parameter
 * (a GraphQL persisted query) answers the file of that name in the folder. Every request is kept, so a run
 * or a test can read what reached it; respond() sets the answer of one path (an error, a body of the test's
 * own).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class StandInServer {

    /** A request as it reached the server. */
    public static final class Request {
        public final String method;
        public final String path;
        public final String query;
        public final String body;

        Request(String method, String path, String query, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
        }

        @Override
        public String toString() {
            return method + " " + path + (query == null ? "" : "?" + query) + (body.isEmpty() ? "" : " " + body);
        }
    }

    private static final class Answer {
        final int status;
        final byte[] body;

        Answer(int status, byte[] body) {
            this.status = status;
            this.body = body;
        }
    }

    private final HttpServer server;
    private final File data;
    private final List<Request> requests = new ArrayList<>();
    private final Map<String, Answer> answers = new ConcurrentHashMap<>();

    private StandInServer(File data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /** Starts a server on a free loopback port, answering from stubs/server-data. */
    public static StandInServer start() throws IOException {
        return start(new File("stubs/server-data"));
    }

    public static StandInServer start(File data) throws IOException {
        return new StandInServer(data);
    }

    /** The server's base URL, ending with a slash. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public synchronized List<Request> requests() {
        return new ArrayList<>(requests);
    }

    /** The requests whose path starts with the given prefix. */
    public synchronized List<Request> requests(String pathPrefix) {
        List<Request> found = new ArrayList<>();
        for (Request request : requests) {
            if (request.path.startsWith(pathPrefix)) found.add(request);
        }
        return found;
    }

    /** Answers every request to that path (any method) with the given status and body from now on. */
    public void respond(String path, int status, String body) {
        answers.put(path, new Answer(status, body.getBytes(StandardCharsets.UTF_8)));
    }

    /** Back to answering that path from the data folder. */
    public void reset(String path) {
        answers.remove(path);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        synchronized (this) {
            requests.add(new Request(method, path, exchange.getRequestURI().getRawQuery(), body));
        }
        Answer answer = answers.get(path);
        File file = new File(data, path);
        String id = idParameter(exchange.getRequestURI().getRawQuery());
        if (file.isDirectory() && id != null) file = new File(file, id);
        if (answer == null && file.isFile() && !path.contains("..")) {
            answer = new Answer(200, Files.readAllBytes(file.toPath()));
            exchange.getResponseHeaders().set("Content-Type", contentType(path));
        } else if (answer == null) {
            answer = "GET".equals(method) ? new Answer(404, new byte[0]) : new Answer(200, "{}".getBytes(StandardCharsets.UTF_8));
        }
        if (answer.body.length > 0 && !exchange.getResponseHeaders().containsKey("Content-Type")) {
            exchange.getResponseHeaders().set("Content-Type", "application/json");
        }
        exchange.sendResponseHeaders(answer.status, answer.body.length == 0 ? -1 : answer.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer.body);
        }
    }

    private static String idParameter(String query) {
        if (query == null) return null;
        for (String part : query.split("&")) {
            if (part.startsWith("id=") && !part.contains("/")) return part.substring(3);
        }
        return null;
    }

    private static String contentType(String path) {
        if (path.endsWith(".m3u8")) return "application/vnd.apple.mpegurl";
        if (path.endsWith(".mpd")) return "application/dash+xml";
        if (path.endsWith(".ts")) return "video/mp2t";
        if (path.endsWith(".mp4") || path.endsWith(".m4s")) return "video/mp4";
        if (path.endsWith(".vtt")) return "text/vtt";
        if (path.endsWith(".jpg") || path.endsWith(".jpeg")) return "image/jpeg";
        if (path.endsWith(".png")) return "image/png";
        if (path.endsWith(".xml")) return "application/xml";
        return "application/json";
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int read; (read = in.read(buffer)) > 0; ) out.write(buffer, 0, read);
        return out.toByteArray();
    }
}
