// Stand-in for the app store's page of this app, which MainActivity.onCreate posts to at every
// start to read the published version from the page's <title>. It serves that page over HTTPS on
// 127.0.0.1:443 (stubs/hosts points the store's host name here); the published version is the
// system property store.version, "1.0" (the manifest's versionName) when it is not set.
package com.vellalin.branch.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import javax.net.ssl.SSLContext;

public class StorePage {
    // A test sets a closed latch to play a slow network: the page goes out when the test opens it,
    // or after ten seconds.
    public static volatile CountDownLatch held = new CountDownLatch(0);

    public static void start() throws Exception {
        HttpsServer server;
        try {
            server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        } catch (BindException e) {
            return; // already served by an earlier start in this JVM, which reads the same setting
        }
        // The key is the one in javax.net.ssl.keyStore, made by the build.
        server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        server.createContext("/apk/com.vellalin.branch", exchange -> {
            try {
                held.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            reply(exchange, "<html><head><title>branch (com.vellalin.branch) - "
                + System.getProperty("store.version", "1.0")
                + " - 应用</title></head><body></body></html>");
        });
        server.start();
    }

    static void reply(HttpExchange exchange, String page) throws IOException {
        exchange.getRequestBody().readAllBytes();
        byte[] body = page.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
