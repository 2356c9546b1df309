package com.ss.android.socialbase.appdownloader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.ss.android.socialbase.downloader.downloader.DownloadSdk;
import com.ss.android.socialbase.downloader.downloader.DownloadService;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.notification.DownloadNotificationService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app downloader as the host does and plays the part of the system for the services it
 * starts: the notification service's intents are handed to it, the others are kept for the test.
 */
class Support {
    final Application app = RuntimeEnvironment.getApplication();
    final List<Intent> startedServices = new ArrayList<>();
    private final ServiceController<DownloadNotificationService> notificationService;
    private final Object previousAppContext = DownloadSdk.getAppContext();

    Support() {
        // The downloader keeps the first application it saw; each test has its own, so it starts
        // over from this one.
        setStatic(DownloadSdk.class, "appContext", app);
        setStatic(DownloadHelper.class, "initialized", false);
        setStatic(DownloadHelper.class, "receiversRegistered", false);
        DownloadHelper.getInstance().init(app, null, null, null, null);
        Robolectric.buildService(DownloadService.class).create().startCommand(0, 1);
        notificationService = Robolectric.buildService(DownloadNotificationService.class).create();
    }

    /** Hands the downloader back the application it had before. */
    void close() {
        setStatic(DownloadSdk.class, "appContext", previousAppContext);
    }

    private static void setStatic(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets a second pass, so that the notification posts held back for a moment go out. */
    void advance() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        idle();
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent() != null
                    && DownloadNotificationService.class.getName().equals(intent.getComponent().getClassName())) {
                notificationService.withIntent(intent).startCommand(0, 1);
            } else {
                startedServices.add(intent);
            }
        }
    }

    DownloadInfo waitForStatus(int id, int status) throws InterruptedException {
        DownloadInfo info = null;
        for (int i = 0; i < 300; i++) {
            idle();
            info = Downloader.getInstance(app).getDownloadInfo(id);
            if (info != null && info.getStatus() == status) {
                Thread.sleep(300);
                idle();
                return info;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("status " + (info == null ? null : info.getStatus()) + ", wanted " + status);
    }
}
