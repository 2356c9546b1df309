package com.ss.android.socialbase.appdownloader;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

/**
 * A local HTTP server for the tests: /app.apk answers an APK's bytes (HEAD and byte ranges),
 * /broken.apk answers 500.
 */
class ApkServer {
    static final String APK_MIME = "application/vnd.android.package-archive";
    final byte[] apk = new byte[64 * 1024];
    volatile long delayPerBlockMs;
    /** While set, /app.apk answers 500 too. */
    volatile boolean failing;
    private final HttpServer server;

    ApkServer() throws IOException {
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) (i * 31);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app.apk", this::serveApk);
        server.createContext("/broken.apk", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    private void serveApk(HttpExchange exchange) throws IOException {
        if (failing) {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
            return;
        }
        long start = 0;
        long end = apk.length - 1;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            String[] parts = range.substring(6).split("-", -1);
            start = Long.parseLong(parts[0]);
            if (parts.length > 1 && !parts[1].isEmpty()) {
                end = Math.min(end, Long.parseLong(parts[1]));
            }
            exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + apk.length);
        }
        exchange.getResponseHeaders().set("Content-Type", APK_MIME);
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        if ("HEAD".equals(exchange.getRequestMethod())) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(apk.length));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
            return;
        }
        int length = (int) (end - start + 1);
        exchange.sendResponseHeaders(range != null ? 206 : 200, length);
        try (OutputStream out = exchange.getResponseBody()) {
            for (int off = 0; off < length; off += 8192) {
                out.write(apk, (int) start + off, Math.min(8192, length - off));
                out.flush();
                if (delayPerBlockMs > 0) {
                    Thread.sleep(delayPerBlockMs);
                }
            }
        } catch (InterruptedException | IOException ignored) {
        }
        exchange.close();
    }

    String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    void stop() {
        // Answers still being written finish at once, so no download thread waits on them.
        delayPerBlockMs = 0;
        server.stop(0);
    }
}
