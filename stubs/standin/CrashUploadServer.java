package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

/**
 * Stand-in for the crash monitor's report upload server: answers every POST on 127.0.0.1 with
 * 200 and keeps the bodies it got (gunzipped when sent gzipped). The monitor is pointed at url()
 * through its config map entry UploadManager.UPLOAD_URL_KEY.
 */
public final class CrashUploadServer {
    private final HttpServer server;
    private final List<String> bodies = new CopyOnWriteArrayList<>();

    public CrashUploadServer() throws IOException {
        this(0);
    }

    /**
     * On the given port (0: any free one), so a server brought up again keeps its url.
     */
    public CrashUploadServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/upload";
    }

    public List<String> bodies() {
        return bodies;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            body.write(buffer, 0, n);
        }
        boolean post = "POST".equals(exchange.getRequestMethod());
        if (post) {
            bodies.add(body.toString(StandardCharsets.UTF_8.name()));
        }
        byte[] answer = (post ? "{\"status\":\"ok\"}" : "{\"status\":\"post only\"}").getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(post ? 200 : 405, answer.length);
        exchange.getResponseBody().write(answer);
        exchange.close();
    }
}
