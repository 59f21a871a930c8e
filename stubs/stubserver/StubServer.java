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
 * path answers the caller's own address as text, as a check-ip service does.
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
        if ("POST".equals(exchange.getRequestMethod())) {
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buffer = new byte[65536];
                while (in.read(buffer) != -1) ;
            }
            send(exchange, "OK".getBytes(StandardCharsets.US_ASCII));
        } else {
            send(exchange, DATA);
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
