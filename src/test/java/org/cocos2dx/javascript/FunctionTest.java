package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * The script bridge's calls. The time server the code names is reached through the JVM's own
 * proxy setting, pointed at the local stand-in (the code's URL has no setting and no port).
 */
@RunWith(RobolectricTestRunner.class)
public class FunctionTest {

  private HttpServer server;

  @After
  public void tearDown() {
    System.clearProperty("http.proxyHost");
    System.clearProperty("http.proxyPort");
    if (server != null) {
      server.stop(0);
    }
  }

  /** A local stand-in answering every request with the given body. */
  private int startServer(String body) throws Exception {
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", exchange -> {
      byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
      exchange.sendResponseHeaders(200, bytes.length);
      exchange.getResponseBody().write(bytes);
      exchange.close();
    });
    server.start();
    return server.getAddress().getPort();
  }

  private static int closedPort() throws Exception {
    ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
    int port = socket.getLocalPort();
    socket.close();
    return port;
  }

  private static void proxyTo(int port) {
    System.setProperty("http.proxyHost", "127.0.0.1");
    System.setProperty("http.proxyPort", String.valueOf(port));
  }

  @Test
  public void networkTimeIsTheServersDateAndFallsBackWhenTheConnectionFails() throws Exception {
    try (TimeServer timeServer = new TimeServer()) {
      proxyTo(timeServer.getPort());
      long before = System.currentTimeMillis() / 1000 * 1000;
      String time = Function.getNetworkTime();
      long after = System.currentTimeMillis();
      assertEquals(1, timeServer.getRequestCount());
      String suffix = StringConstants.getTimeSuffix();
      assertTrue(time, time.endsWith(suffix));
      long millis = Long.parseLong(time.substring(0, time.length() - suffix.length()));
      assertTrue(time, millis >= before && millis <= after);
    }

    proxyTo(closedPort());
    assertEquals(Function.decodeFallbackResult(40, 41, -20919), Function.getNetworkTime());
  }

  @Test
  public void readUrlJoinsTheLinesReadAndFallsBackOnError() throws Exception {
    int port = startServer("first\nsecond\n");
    assertEquals("firstsecond", Function.readUrl("http://127.0.0.1:" + port + "/config"));

    assertEquals(Function.decodeErrorFallback(96, 97, -32617),
        Function.readUrl("http://127.0.0.1:" + closedPort() + "/config"));
  }

  @Test
  public void sha1IsTheSigningCertificatesDigestInColonHex() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    byte[] cert = {0x30, 0x03, 0x02, 0x01, 0x05};
    PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
    info.signatures = new Signature[] {new Signature(cert)};

    StringBuilder expected = new StringBuilder();
    for (byte b : MessageDigest.getInstance("SHA-1").digest(cert)) {
      if (expected.length() > 0) {
        expected.append(Function.decodeDelimiter(46, 47, -19074));
      }
      expected.append(String.format("%02X", b));
    }
    assertEquals(expected.toString(), Function.getSHA1Code(app));
  }

  @Test
  public void versionNameAndPackageNameComeFromThePackageInfo() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
    info.versionName = "2.1";
    info.versionCode = 21;
    assertEquals("2.1" + Function.decodeVersionPrefix(47, 55, 15319) + 21
        + Function.decodeVersionLabel(55, 56, 8662), Function.getVersionName(app));
    assertEquals("com.example.adtesttool", Function.getPackageName(app));
  }
}
