package com.ss.android.downloadlib.ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ss.android.downloadlib.addownload.DownloadConfigHolder;
import com.ss.android.downloadlib.deviceid.DeviceIdHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 9: a request made before the service is there is queued, then sent through the binder once
 * it is; the device id comes encrypted as hex.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteServiceManagerTest {

    @Test
    public void queuedRequestIsSentThroughBinderOnceBound() {
        DownloadConfigHolder.setAppContext(RuntimeEnvironment.getApplication());
        final List<DownloadRequest> received = new ArrayList<>();
        IDownloadService.ServiceStub remote = new IDownloadService.ServiceStub() {
            @Override
            public void send(DownloadRequest request, IDownloadCallback callback) {
                received.add(request);
            }

            @Override
            public android.os.IBinder asBinder() {
                return this;
            }
        };
        RemoteServiceManager manager = RemoteServiceManager.getInstance();
        manager.setServiceReady(true);
        DownloadRequest request = new DownloadRequest();
        request.eventId = 42;
        request.key = "k";

        manager.sendRequest(request, null);
        assertTrue(received.isEmpty());
        synchronized (manager.serviceLock) {
            manager.service = IDownloadService.ServiceStub.asInterface(remote);
            manager.flushPendingRequests();
        }

        assertEquals(1, received.size());
        assertEquals(42, received.get(0).eventId);
        assertEquals("k", received.get(0).key);
    }

    @Test
    public void bindWithNoServiceInstalledReturnsFalse() {
        DownloadConfigHolder.setAppContext(RuntimeEnvironment.getApplication());
        RemoteServiceManager manager = RemoteServiceManager.getInstance();
        manager.service = null;
        manager.setServiceReady(false);
        assertFalse(manager.bind(RuntimeEnvironment.getApplication(), false));
    }

    @Test
    public void deviceIdIsEncryptedHex() {
        DownloadConfigHolder.setAppContext(RuntimeEnvironment.getApplication());
        String id = DeviceIdHelper.getEncryptedDeviceId(RuntimeEnvironment.getApplication());
        assertNotNull(id);
        assertTrue(id.matches("[0-9a-f]+"));
    }
}
