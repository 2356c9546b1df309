/*
 * Stand-in for the mediation SDK's config server: a local server on 127.0.0.1 that the SDK
 * reaches through the JVM's proxy settings (https.proxyHost/https.proxyPort, http.proxyHost/
 * http.proxyPort), as the SDK's HTTP client reads them. It takes the SDK's requests for any host,
 * over plain HTTP or, for HTTPS, through CONNECT with a certificate for the asked host signed by
 * its own CA (the trust store the client is pointed at), keeps each request, and answers with the
 * status and body it is told to.
 */
package standin.mediation;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public final class LocalConfigServer implements Closeable {
    /** One request as it arrived. */
    public static final class Received {
        public final String method;
        public final String host;
        public final String path;
        public final Map<String, String> headers;
        public final byte[] body;

        Received(String method, String host, String path, Map<String, String> headers, byte[] body) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.headers = headers;
            this.body = body;
        }
    }

    private static final String PASSWORD = "standin";

    private final ServerSocket serverSocket;
    private final File dir;
    private final File caStore;
    private final List<Received> received = new CopyOnWriteArrayList<>();
    private final Map<String, SSLContext> hostContexts = new LinkedHashMap<>();
    private volatile int status = 200;
    private volatile byte[] answer = new byte[0];

    public LocalConfigServer() throws Exception {
        dir = Files.createTempDirectory("standin-config").toFile();
        caStore = new File(dir, "ca.p12");
        keytool("-genkeypair", "-alias", "ca", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                "-dname", "CN=standin-ca", "-ext", "bc:c", "-keystore", caStore.getPath());
        File caCert = new File(dir, "ca.crt");
        keytool("-exportcert", "-alias", "ca", "-keystore", caStore.getPath(), "-file", caCert.getPath());
        keytool("-importcert", "-noprompt", "-alias", "ca", "-file", caCert.getPath(),
                "-keystore", trustStore().getPath());
        serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(this::acceptLoop, "standin-config-server");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** The PKCS12 trust store holding the server's CA (password "standin"). */
    public File trustStore() {
        return new File(dir, "trust.p12");
    }

    public String trustStorePassword() {
        return PASSWORD;
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    /** Answers the following requests with this status and body. */
    public void answer(int status, String body) {
        this.answer = body.getBytes(StandardCharsets.UTF_8);
        this.status = status;
    }

    public List<Received> received() {
        return received;
    }

    @Override
    public void close() throws IOException {
        serverSocket.close();
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                final Socket socket = serverSocket.accept();
                Thread worker = new Thread(() -> serve(socket), "standin-config-conn");
                worker.setDaemon(true);
                worker.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            String requestLine = readLine(in);
            if (requestLine == null) {
                return;
            }
            Map<String, String> headers = readHeaders(in);
            String[] parts = requestLine.split(" ");
            if ("CONNECT".equals(parts[0])) {
                String host = parts[1].substring(0, parts[1].lastIndexOf(':'));
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
                SSLSocket tls = (SSLSocket) contextFor(host).getSocketFactory().createSocket(s, host, s.getPort(), false);
                tls.setUseClientMode(false);
                tls.startHandshake();
                serveHttp(tls.getInputStream(), tls.getOutputStream(), host, null, null);
                tls.close();
            } else {
                serveHttp(in, out, null, requestLine, headers);
            }
        } catch (Exception e) {
            // A connection that breaks off is dropped.
        }
    }

    /** Serves the requests of one connection until it closes. */
    private void serveHttp(InputStream in, OutputStream out, String host, String firstLine, Map<String, String> firstHeaders)
            throws IOException {
        String requestLine = firstLine;
        Map<String, String> headers = firstHeaders;
        while (true) {
            if (requestLine == null) {
                requestLine = readLine(in);
                if (requestLine == null || requestLine.isEmpty()) {
                    return;
                }
                headers = readHeaders(in);
            }
            String[] parts = requestLine.split(" ");
            String target = parts[1];
            String requestHost = host != null ? host : headers.get("host");
            String path = target;
            if (target.startsWith("http://") || target.startsWith("https://")) {
                int slash = target.indexOf('/', target.indexOf("//") + 2);
                requestHost = target.substring(target.indexOf("//") + 2, slash < 0 ? target.length() : slash);
                path = slash < 0 ? "/" : target.substring(slash);
            }
            int length = headers.containsKey("content-length") ? Integer.parseInt(headers.get("content-length")) : 0;
            byte[] body = readBytes(in, length);
            received.add(new Received(parts[0], requestHost, path, headers, body));
            byte[] reply = answer;
            String head = "HTTP/1.1 " + status + " " + (status == 200 ? "OK" : "Error") + "\r\n"
                    + "Content-Type: application/json\r\nContent-Length: " + reply.length + "\r\n\r\n";
            out.write(head.getBytes(StandardCharsets.US_ASCII));
            out.write(reply);
            out.flush();
            requestLine = null;
        }
    }

    /** A key and certificate for the host, signed by the server's CA, made once per host. */
    private synchronized SSLContext contextFor(String host) throws Exception {
        SSLContext context = hostContexts.get(host);
        if (context != null) {
            return context;
        }
        String alias = "host" + hostContexts.size();
        File store = new File(dir, alias + ".p12");
        File request = new File(dir, alias + ".csr");
        File signed = new File(dir, alias + ".crt");
        File caCert = new File(dir, "ca.crt");
        boolean ip = host.matches("[0-9.]+");
        keytool("-genkeypair", "-alias", alias, "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                "-dname", "CN=" + host, "-keystore", store.getPath());
        keytool("-certreq", "-alias", alias, "-keystore", store.getPath(), "-file", request.getPath());
        keytool("-gencert", "-alias", "ca", "-keystore", caStore.getPath(), "-infile", request.getPath(),
                "-outfile", signed.getPath(), "-validity", "2", "-ext", "SAN=" + (ip ? "ip:" : "dns:") + host);
        keytool("-importcert", "-noprompt", "-alias", "ca", "-file", caCert.getPath(), "-keystore", store.getPath());
        keytool("-importcert", "-alias", alias, "-file", signed.getPath(), "-keystore", store.getPath());
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keyStore.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, PASSWORD.toCharArray());
        context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        hostContexts.put(host, context);
        return context;
    }

    private static void keytool(String... args) throws Exception {
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        String[] command = new String[args.length + 6];
        command[0] = keytool;
        System.arraycopy(args, 0, command, 1, args.length);
        command[args.length + 1] = "-storetype";
        command[args.length + 2] = "PKCS12";
        command[args.length + 3] = "-storepass";
        command[args.length + 4] = PASSWORD;
        command[args.length + 5] = "-v";
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        byte[] output = readBytes(process.getInputStream(), -1);
        if (process.waitFor() != 0) {
            throw new IOException("keytool failed: " + new String(output, StandardCharsets.UTF_8));
        }
    }

    private static Map<String, String> readHeaders(InputStream in) throws IOException {
        Map<String, String> headers = new LinkedHashMap<>();
        String line;
        while ((line = readLine(in)) != null && !line.isEmpty()) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
            }
        }
        return headers;
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') {
                break;
            }
            if (c != '\r') {
                line.write(c);
            }
        }
        if (c == -1 && line.size() == 0) {
            return null;
        }
        return line.toString("ISO-8859-1");
    }

    /** length bytes, or everything up to the end when length is negative. */
    private static byte[] readBytes(InputStream in, int length) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int remaining = length;
        while (length < 0 || remaining > 0) {
            int read = in.read(buffer, 0, length < 0 ? buffer.length : Math.min(buffer.length, remaining));
            if (read == -1) {
                break;
            }
            out.write(buffer, 0, read);
            remaining -= read;
        }
        return out.toByteArray();
    }
}
