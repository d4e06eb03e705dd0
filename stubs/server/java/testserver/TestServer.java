// Stand-in for the app's remote JSON store and question API (no such server here): a small HTTP server on
// loopback serving the files under stubs/server/data. <Category>/<n>.json holds a level band's tests;
// /odata/Tests followed by a test's key answers data/odata/<key>.json; images and audio are served as files.
package testserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public final class TestServer {
    /** The port that res/xml/remote_config_defaults.xml names. */
    public static final int PORT = 18765;
    private static final String QUESTION_API = "/odata/Tests";

    private final HttpServer server;
    private final Path root;

    private TestServer(Path root) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts serving stubs/server/data, relative to the project's root. */
    public static TestServer start() throws IOException {
        return new TestServer(Paths.get("stubs", "server", "data").toAbsolutePath());
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith(QUESTION_API)) {
            // The key follows directly, as "/key", "(key)" or "('key')".
            String key = path.substring(QUESTION_API.length()).replaceAll("^[/(']+|[)']+$", "");
            path = "/odata/" + key + ".json";
        }
        Path file = root.resolve(path.substring(1)).normalize();
        // After normalize, a path that climbs out with ".." fails this prefix check, so it gets
        // the same bodyless 404 as a missing file.
        if (!file.startsWith(root) || !Files.isRegularFile(file)) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = Files.readAllBytes(file);
        exchange.getResponseHeaders().set("Content-Type", contentType(file.toString()));
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * Images and audio go out as plain bytes: for image types the JVM's URL.getContent() would hand
     * back an AWT image instead of the stream that the app's image getter reads, as it does on a device.
     */
    private static String contentType(String name) {
        return name.endsWith(".json") ? "application/json; charset=utf-8" : "application/octet-stream";
    }
}
