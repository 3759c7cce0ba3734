/*
 * Tests HttpTask against a JDK HttpServer on the loopback address. The handler stores the method,
 * URI and body in seen and always answers with two lines, using status 404 for the /missing path
 * and 200 otherwise. run calls doInBackground directly, so each request runs on the test thread
 * and returns its result as a String.
 */
package app.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class HttpTaskTest {
    HttpServer server;
    String base;
    String seen;

    @Before
    public void startServer() throws Exception {
        // Port 0 picks a free port, and base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = exchange.getRequestBody().readAllBytes();
            seen = exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + new String(body, StandardCharsets.UTF_8);
            byte[] answer = "line one\nline two\n".getBytes(StandardCharsets.UTF_8);
            // The content length is set to exactly the answer's length before the body is written.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/missing") ? 404 : 200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    String run(String... args) {
        return (String) new HttpTask(args).doInBackground(new String[0]);
    }

    @Test
    public void getAppendsTheQueryAndJoinsTheBodyLines() {
        // For GET the query is appended to a URL that already ends in "?", and the body is empty,
        // which is why seen ends in a space. The two response lines are joined with no separator.
        assertEquals("line oneline two", run(base + "/check?", "GET", "package=a.b"));
        assertEquals("GET /check?package=a.b ", seen);
    }

    @Test
    public void postSendsTheQueryAsTheBody() {
        // For POST the query goes in the body and the path carries none.
        assertEquals("line oneline two", run(base + "/check", "POST", "package=a.b"));
        assertEquals("POST /check package=a.b", seen);
    }

    @Test
    public void otherStatusIsUnsuccessfulAndFailureGivesTheException() {
        // Any status other than 200 yields the string "unsuccessful", while a thrown exception
        // yields its toString, which starts with the class name: first a refused connection after
        // the stop, then a string that is not a URL.
        assertEquals("unsuccessful", run(base + "/missing?", "GET", "x=1"));
        server.stop(0);
        assertTrue(run(base + "/check?", "GET", "x=1").startsWith("java.net.ConnectException"));
        assertTrue(run("no url", "GET", "").startsWith("java.net.MalformedURLException"));
    }
}
