/*
 * Test HTTP server from the JDK's com.sun.net.httpserver package, bound to a free loopback port
 * and started by the constructor. Every request is counted, and counted a second time when its
 * User-Agent equals the given one, so a test can check what a client sent; close stops it at once.
 */
package com.gartetor;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

/** An HTTP server on this machine: paths under /covers/ answer a 200x300 PNG, others 404. */
public class CoverServer implements AutoCloseable {

    public final AtomicInteger requests = new AtomicInteger();
    public final AtomicInteger requestsWithUserAgent = new AtomicInteger();
    private final HttpServer server;

    public CoverServer(String userAgent) throws IOException {
        byte[] png = TestImages.png(200, 300);
        // Port 0 lets the system pick a free port, which url reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            if (userAgent.equals(exchange.getRequestHeaders().getFirst("User-Agent"))) {
                requestsWithUserAgent.incrementAndGet();
            }
            boolean found = exchange.getRequestURI().getPath().startsWith("/covers/");
            // A length of -1 sends no body with the 404; for 200 the exact PNG length is declared.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? png.length : -1);
            // The body stream is closed in both cases, which ends the exchange.
            try (OutputStream out = exchange.getResponseBody()) {
                if (found) {
                    out.write(png);
                }
            }
        });
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Override
    public void close() {
        // Delay 0 stops without waiting for open exchanges to finish.
        server.stop(0);
    }
}
