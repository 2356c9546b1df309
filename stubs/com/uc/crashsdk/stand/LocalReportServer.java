// Stand-in for the crash reporter's upload and stats servers: a plain HTTP server on 127.0.0.1
// that keeps every request it gets and answers with the status codes queued on it (200 after).
package com.uc.crashsdk.stand;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LocalReportServer implements Closeable {

    /** One request as received. */
    public static final class Request {
        public final String method;
        public final String uri;
        public final byte[] body;

        Request(String method, String uri, byte[] body) {
            this.method = method;
            this.uri = uri;
            this.body = body;
        }
    }

    private final HttpServer server;
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());
    private final ArrayDeque<Integer> statuses = new ArrayDeque<>();

    public LocalReportServer(int... queuedStatuses) throws Exception {
        for (int status : queuedStatuses) {
            statuses.add(status);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                body.write(buffer, 0, read);
            }
            requests.add(new Request(exchange.getRequestMethod(), exchange.getRequestURI().toString(), body.toByteArray()));
            Integer status;
            synchronized (statuses) {
                status = statuses.poll();
            }
            byte[] answer = "received".getBytes();
            exchange.sendResponseHeaders(status == null ? 200 : status, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
