package com.ss.android.socialbase.downloader.downloader;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

/** Test helper: serves one byte array on 127.0.0.1 with HEAD and byte ranges; any other path is 404. */
public class LocalFileServer {
    final byte[] body;
    public final HttpServer server;
    final AtomicInteger gets = new AtomicInteger();
    volatile long delayPerChunkMs;
    volatile long lastRangeStart = -1;

    public LocalFileServer(byte[] body) throws IOException {
        this(body, 0);
    }

    public LocalFileServer(byte[] body, int port) throws IOException {
        this.body = body;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        if (!ex.getRequestURI().getPath().startsWith("/file")) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        long start = 0;
        long end = body.length - 1;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            String[] parts = range.substring(6).split("-", -1);
            start = Long.parseLong(parts[0]);
            if (parts.length > 1 && !parts[1].isEmpty()) {
                end = Math.min(end, Long.parseLong(parts[1]));
            }
        }
        int length = (int) (end - start + 1);
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        ex.getResponseHeaders().set("ETag", "\"v1\"");
        if (range != null) {
            ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + body.length);
        }
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            ex.getResponseHeaders().set("Connection", "close");
            ex.sendResponseHeaders(200, -1);
            ex.close();
            return;
        }
        gets.incrementAndGet();
        lastRangeStart = start;
        ex.sendResponseHeaders(range != null ? 206 : 200, length);
        try (OutputStream out = ex.getResponseBody()) {
            for (int off = 0; off < length; off += 8192) {
                out.write(body, (int) start + off, Math.min(8192, length - off));
                out.flush();
                if (delayPerChunkMs > 0) {
                    Thread.sleep(delayPerChunkMs);
                }
            }
        } catch (InterruptedException | IOException ignored) {
        }
        ex.close();
    }
}
