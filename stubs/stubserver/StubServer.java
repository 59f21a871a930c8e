package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Random;

/**
 * Stand-in for the speed-test and check-ip servers the app calls, which can't be reached here: a
 * small HTTP server on loopback port 80 (stubs/hosts points the app's host names at it).
 * A GET under /speedtest/ sends 1 MiB of bytes, a POST there reads the whole body, and any other
 * path answers the caller's own address as text, as a check-ip service does. The system properties
 * stubserver.getMillis and stubserver.postMillis, where set, give the least time a GET sends and a
 * POST reads 1 MiB in, as a slower line would.
 */
public class StubServer {
    private static final int SIZE = 1048576;
    private static final byte[] DATA = new byte[SIZE];
    private static HttpServer server;

    static {
        new Random(1).nextBytes(DATA);
    }

    public static synchronized void start() throws IOException {
        if (server != null) return;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 16);
        server.createContext("/speedtest/", StubServer::speedTest);
        server.createContext("/", exchange -> send(exchange,
                (exchange.getRemoteAddress().getAddress().getHostAddress() + "\n").getBytes(StandardCharsets.US_ASCII)));
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    private static void speedTest(HttpExchange exchange) throws IOException {
        long start = System.currentTimeMillis();
        if ("POST".equals(exchange.getRequestMethod())) {
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buffer = new byte[65536];
                long done = 0;
                int read;
                while ((read = in.read(buffer)) != -1) pace(start, "stubserver.postMillis", done += read);
            }
            send(exchange, "OK".getBytes(StandardCharsets.US_ASCII));
        } else {
            exchange.sendResponseHeaders(200, SIZE);
            try (OutputStream out = exchange.getResponseBody()) {
                for (int done = 0; done < SIZE; done += 65536) {
                    pace(start, "stubserver.getMillis", done);
                    out.write(DATA, done, 65536);
                }
            }
        }
    }

    private static void pace(long start, String property, long done) {
        long wait = start + Long.getLong(property, 0L) * done / SIZE - System.currentTimeMillis();
        try {
            if (wait > 0) Thread.sleep(wait);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static void send(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("Stub server on 127.0.0.1:80");
    }
}
