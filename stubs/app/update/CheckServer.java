// Stand-in for the validity and update check server that VersionChecker asks: a small HTTP server
// on 127.0.0.1 that refuses every package ({"validity": false}). Point the app's "checkUrl"
// setting at url().
package app.update;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class CheckServer {
    public final HttpServer server;

    /** Listens on the given port of 127.0.0.1; 0 takes a free one. */
    public CheckServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            byte[] body = "{\"validity\": false}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /** The base URL for the "checkUrl" setting; the query follows the "?". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/?";
    }

    public void stop() {
        server.stop(0);
    }
}
