package app.report;

import static com.efs.sdk.EfsTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.util.Collections;
import java.util.Iterator;
import java.util.Properties;
import java.util.UUID;

import ads.sdk.core.settings.model.AdInfo;
import ads.settings.DeviceIdProvider;
import ads.settings.SdkManager;
import app.ads.core.report.AdReporter;
import app.cache.PageCache;
import app.network.report.ReportUploader;
import mediation.sdk.core.util.CryptoUtils;
import standin.mediation.LocalConfigServer;

/**
 * An ad event reported from the running app is stored by the event workers and sent
 * in a batch to the stats server stand-in (reached through the proxy setting the SDK's HTTP
 * client reads) when the app goes to the background; the answer decides what the store keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class EventUploadTest {
    private static LocalConfigServer server;
    private static Properties saved;

    @BeforeClass
    public static void pointAtStandIn() throws Exception {
        server = new LocalConfigServer();
        saved = (Properties) System.getProperties().clone();
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", String.valueOf(server.port()));
        }
        System.setProperty("javax.net.ssl.trustStore", server.trustStore().getPath());
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("javax.net.ssl.trustStorePassword", server.trustStorePassword());
    }

    @AfterClass
    public static void restore() throws Exception {
        System.setProperties(saved);
        server.close();
    }

    /** J8: event to SQLite store, batch to the stats server in the body it builds, success removes it. */
    @Test
    public void reportedEventIsStoredSentAndRemovedOnSuccess() throws Exception {
        server.answer(200, successAnswer());
        String marker = reportMarkedEvent();
        assertNotNull(sendAndAwaitStatsRequestWith(marker));
        assertTrue(awaitStored(marker, false));
    }

    /** A failed send keeps the events for the next try. */
    @Test
    public void failedSendKeepsEvents() throws Exception {
        server.answer(500, "");
        String marker = reportMarkedEvent();
        assertNotNull(sendAndAwaitStatsRequestWith(marker));
        Thread.sleep(500);
        assertTrue(stored(marker));
    }

    /** An answer the server took but did not accept drops the sent batch rather than retrying it. */
    @Test
    public void refusedBatchIsDropped() throws Exception {
        server.answer(200, "{}");
        String marker = reportMarkedEvent();
        assertNotNull(sendAndAwaitStatsRequestWith(marker));
        assertTrue(awaitStored(marker, false));
    }

    /**
     * A stored app-log record is read back as a record, so after a restart it still goes
     * compressed to the app-log address.
     */
    @Test
    public void storedRecordGoesToTheAppLogAddress() throws Exception {
        server.answer(200, successAnswer());
        Context context = RuntimeEnvironment.getApplication();
        EventRecord record = EventRecord.create(context, EventBuilder.create().setEventName("record-test"), new JSONObject());
        PageCache cache = new PageCache(context);
        cache.insert(2, record);
        ReportEvent restored = null;
        for (ReportEvent event : cache.queryPending(2, 0, null)) {
            if (record.id.equals(event.id)) {
                restored = event;
            }
        }
        assertTrue(restored instanceof EventRecord);
        String appLogPath = new URL(DeviceIdProvider.getCompressedReportUrl()).getPath();
        // The stand-in makes a certificate for a new host first, which can outlast one try.
        ResultInfo result = null;
        for (int attempt = 0; attempt < 3 && requestsTo(appLogPath) == 0; attempt++) {
            result = new ReportUploader(context).upload(Collections.singletonList(restored));
        }
        assertEquals(1, requestsTo(appLogPath));
        assertTrue(result.success);
    }

    /** An ad error report carrying a request id keeps the ad's price as its ecpm. */
    @Test
    public void adErrorReportKeepsTheAdsPriceAsEcpm() throws Exception {
        String requestId = UUID.randomUUID().toString();
        AdInfo info = new AdInfo();
        info.setPriceText("12.5");
        AdReporter.reportAdError(null, null, info, 1, 0, 0, null, 0L, requestId, null, null);
        assertTrue(awaitStored(requestId, true));
        PageCache cache = new PageCache(RuntimeEnvironment.getApplication());
        int checked = 0;
        for (int type = 1; type <= 2; type++) {
            for (ReportEvent event : cache.queryPending(type, 0, null)) {
                if (!(event instanceof EventRecord) && event.json.toString().contains(requestId)) {
                    assertEquals("12.5", event.json.optString("ecpm"));
                    checked++;
                }
            }
        }
        assertTrue(checked > 0);
    }

    /** The answer the uploader takes as success, its field name read from the uploader's own table. */
    private static String successAnswer() throws Exception {
        return new JSONObject().put(text(ReportUploader.class, 240, 244, 1237), 20000).toString();
    }

    private static int requestsTo(String path) {
        int count = 0;
        for (LocalConfigServer.Received request : server.received()) {
            if (request.path.split("\\?")[0].equals(path)) {
                count++;
            }
        }
        return count;
    }

    /** Reports an event carrying a unique text and waits until the workers have stored it. */
    private static String reportMarkedEvent() throws Exception {
        String marker = UUID.randomUUID().toString();
        AdReporter.reportUserInfo(marker);
        assertTrue(awaitStored(marker, true));
        return marker;
    }

    /** What the app's background callback does: the workers send what they hold. */
    private static void goToBackground() {
        SdkManager.getAdManager().stop();
        SdkManager.getMainAdManager().stop();
    }

    /** Whether the marked event is in the store (the stats channel's events, not the app-log records). */
    private static boolean stored(String marker) {
        PageCache cache = new PageCache(RuntimeEnvironment.getApplication());
        for (int type = 1; type <= 2; type++) {
            for (ReportEvent event : cache.queryPending(type, 0, null)) {
                if (!(event instanceof EventRecord) && event.json.toString().contains(marker)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean awaitStored(String marker, boolean expected) throws InterruptedException {
        for (int i = 0; i < 200 && stored(marker) != expected; i++) {
            Thread.sleep(50);
        }
        return stored(marker) == expected;
    }

    /**
     * Sends (the app going to the background) and returns the stats request whose encrypted batch
     * holds the marker, or null after 45 s. The stand-in makes a certificate for a host it has
     * not seen yet, which can outlast the client's timeout; the workers keep what failed, so a
     * later send goes out again.
     */
    private static LocalConfigServer.Received sendAndAwaitStatsRequestWith(String marker) throws Exception {
        String statsPath = new URL(DeviceIdProvider.getReportUrl()).getPath();
        for (int i = 0; i < 900; i++) {
            if (i % 240 == 0) {
                goToBackground();
            }
            for (LocalConfigServer.Received request : server.received()) {
                if (request.path.split("\\?")[0].equals(statsPath) && batchText(request.body).contains(marker)) {
                    return request;
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    /** The batch in clear: the body carries its one-time key in front of the AES text. */
    private static String batchText(byte[] body) throws Exception {
        if (body.length == 0) {
            return "";
        }
        JSONObject wrapped = new JSONObject(new String(body, "UTF-8"));
        for (Iterator<String> keys = wrapped.keys(); keys.hasNext(); ) {
            Object value = wrapped.get(keys.next());
            if (value instanceof String && ((String) value).startsWith("2") && ((String) value).length() > 17) {
                String text = (String) value;
                String clear = CryptoUtils.decrypt(text.substring(17), CryptoUtils.expandKey(text.substring(1, 17)));
                return clear == null ? "" : clear;
            }
        }
        return "";
    }
}
