// Stand-in for the time server whose host Function.getNetworkTime names: a plain HTTP server on
// 127.0.0.1 (a free port) answering every request, in origin or proxy form, with an empty 200
// that carries its own clock in the Date header. The code has no setting for that host, so a run
// reaches this server through the JVM's http.proxyHost / http.proxyPort.
package org.cocos2dx.javascript;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.atomic.AtomicInteger;

public final class TimeServer implements Closeable {
	private final ServerSocket socket;
	private final AtomicInteger requests = new AtomicInteger();

	public TimeServer() throws IOException {
		socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		Thread thread = new Thread(this::serve, "time-server");
		thread.setDaemon(true);
		thread.start();
	}

	public int getPort() {
		return socket.getLocalPort();
	}

	/** Requests answered so far. */
	public int getRequestCount() {
		return requests.get();
	}

	private void serve() {
		while (!socket.isClosed()) {
			try (Socket client = socket.accept()) {
				answer(client);
			} catch (IOException e) {
				// closed, or the client went away
			}
		}
	}

	private void answer(Socket client) throws IOException {
		BufferedReader in = new BufferedReader(
			new InputStreamReader(client.getInputStream(), StandardCharsets.ISO_8859_1));
		String line;
		// the request line and headers; requests here carry no body
		while ((line = in.readLine()) != null && !line.isEmpty()) {
		}
		requests.incrementAndGet();
		String date = DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now(ZoneOffset.UTC));
		OutputStream out = client.getOutputStream();
		out.write(("HTTP/1.1 200 OK\r\nDate: " + date
			+ "\r\nContent-Length: 0\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
		out.flush();
	}

	@Override
	public void close() throws IOException {
		socket.close();
	}
}
