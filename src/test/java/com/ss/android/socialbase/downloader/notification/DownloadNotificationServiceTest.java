package com.ss.android.socialbase.downloader.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.ss.android.socialbase.downloader.downloader.DownloadReceiver;

import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class DownloadNotificationServiceTest {

    private static void waitUntil(Callable<Boolean> condition) throws Exception {
        long until = System.currentTimeMillis() + 5000;
        while (!condition.call() && System.currentTimeMillis() < until) {
            Thread.sleep(20);
        }
    }

    @Test
    public void postedAndCancelledNotificationsGoThroughTheService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = shadowOf(app);
        final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        ServiceController<DownloadNotificationService> service = Robolectric.buildService(DownloadNotificationService.class).create();
        shadowApp.clearStartedServices();

        Notification notification = new Notification.Builder(app, "downloads").setContentTitle("file").build();
        DownloadNotificationManager.getInstance().postNotification(42, 2, notification);
        Intent notify = shadowApp.getNextStartedService();
        assertNotNull(notify);
        service.get().onStartCommand(notify, 0, 1);
        waitUntil(() -> shadowOf(manager).getNotification(42) != null);
        assertNotNull(shadowOf(manager).getNotification(42));

        DownloadNotificationManager.getInstance().cancelNotification(42);
        Intent cancel = shadowApp.getNextStartedService();
        service.get().onStartCommand(cancel, 0, 2);
        waitUntil(() -> shadowOf(manager).getNotification(42) == null);
        assertNull(shadowOf(manager).getNotification(42));
    }

    @Test
    public void theConnectivityReceiverHandsChangesToTheService() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = shadowOf(app);
        shadowApp.clearStartedServices();

        new DownloadReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        Intent started = shadowApp.getNextStartedService();
        assertNotNull(started);
        assertEquals(DownloadNotificationService.class.getName(), started.getComponent().getClassName());
        assertEquals(ConnectivityManager.CONNECTIVITY_ACTION, started.getAction());
    }
}
