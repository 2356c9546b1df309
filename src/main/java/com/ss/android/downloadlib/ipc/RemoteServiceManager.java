/*
 * Keeps a single binding to a remote IDownloadService and routes DownloadRequests to it, queuing
 * them while no service is held. bind decodes the service action and the package names from
 * settings once. It then binds to the only service that resolves for that action, if that service
 * belongs to the expected package. sendRequest stamps each request with the host package and a
 * default source, then sends it at once when a service is held, or queues it after a bind attempt.
 * onServiceConnected drains that queue and notifies listeners. serviceLock guards service, the
 * queue and the listeners in the connection callbacks and in sendRequest.
 */
package com.ss.android.downloadlib.ipc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Pair;

import com.ss.android.downloadlib.addownload.DownloadConfigHolder;
import com.ss.android.socialbase.appdownloader.util.ConfigUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RemoteServiceManager {

    private static String serviceAction = "";
    private static String servicePackageName = "";
    private static String hostPackageName = "";
    /**
     * volatile lets the double-checked getInstance hand out only a fully constructed instance.
     */
    private static volatile RemoteServiceManager instance;
    public IDownloadService service;
    private Context context;
    private boolean autoBind = true;
    /**
     * Stored by each bind call and reused when sendRequest has to bind again.
     */
    private boolean rebindOnFailure = false;
    public final Object serviceLock = new Object();
    /**
     * Read by bind and sendRequest together with service; volatile so reads outside serviceLock
     * see the latest write.
     */
    private volatile boolean serviceReady = false;

    private static short[] encoded = {1487, 1000, 2624, 1521};
    /**
     * Requests queued by sendRequest while no service is held; they are sent in insertion order
     * when the connection arrives.
     */
    private final List<Pair<DownloadRequest, IDownloadCallback>> pendingRequestList = new ArrayList<>();

    public final List<ConnectionListener> connectionListenerList = new ArrayList<>();

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {

            synchronized (RemoteServiceManager.this.serviceLock) {
                setServiceReady(false);
                // service must be set before flushPendingRequests, which sends every queued
                // request through it.
                service = IDownloadService.ServiceStub.asInterface(iBinder);
                flushPendingRequests();

                // Listeners are told only after the queue has been sent, still inside serviceLock.
                for (ConnectionListener connectListener : connectionListenerList) {

                    connectListener.onConnected();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

            synchronized (RemoteServiceManager.this.serviceLock) {
                setServiceReady(false);
                // Queued requests are left in place on disconnect and go out on the next
                // connection.
                service = null;
                for (ConnectionListener connectionListener : connectionListenerList) {
                    connectionListener.onDisconnected();
                }
            }
        }
    };

    private String defaultSource = "";

    public static RemoteServiceManager getInstance() {

        if (instance == null) {

            synchronized (RemoteServiceManager.class) {

                if (instance == null) {
                    instance = new RemoteServiceManager();
                }
            }
        }

        return instance;
    }

    private RemoteServiceManager() {

    }

    /**
     * Returns the bindService result when a bind is attempted, or false when no service intent is
     * found. Otherwise it returns true, including when context is null and nothing was bound.
     */
    public boolean bind(Context context, boolean rebindOnFailure) {

        // Decoding runs only while serviceAction is empty; the four setting names are single table
        // characters, and the first setting is the decode key for the other three.
        if (TextUtils.isEmpty(serviceAction)) {
            JSONObject settings = DownloadConfigHolder.getSettings();

            String specialVersionName = settings.optString(decodeString(0, 1, 1468));

            String  encodedAction = settings.optString(decodeString(1, 2, 921));
            String encodedServicePackage = settings.optString(decodeString(2, 3, 2613));
            String encodedHostPackage = settings.optString(decodeString(3, 4, 1414));

            serviceAction = ConfigUtils.decode(encodedAction, specialVersionName);
            servicePackageName = ConfigUtils.decode(encodedServicePackage, specialVersionName);
            hostPackageName = ConfigUtils.decode(encodedHostPackage, specialVersionName);

        }

        this.rebindOnFailure = rebindOnFailure;
        if (context != null) {

            this.context = context.getApplicationContext();

            // An empty host package falls back to the caller's own package name, which sendRequest
            // then stamps on every request.
            if (TextUtils.isEmpty(hostPackageName)) {
                hostPackageName = this.context.getPackageName();
            }

            // A bind is attempted only when no service is held and serviceReady is false; an
            // existing or pending connection is left as it is.
            if (service == null && !isServiceReady()) {
                Intent intent = buildServiceIntent(context);

                // 33 is BIND_AUTO_CREATE | BIND_IMPORTANT (1 | 32). If buildServiceIntent returns
                // null, no bind is attempted and false is returned.
                if (intent == null) {
                    return false;
                }
                return this.context.bindService(intent, connection, 33);
            }
        }

        return true;
    }

    public Intent buildServiceIntent(Context context) {
        Intent enclosingIntent = new Intent();
        enclosingIntent.setAction(serviceAction);

        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> resolveInfoList =
                packageManager.queryIntentServices(enclosingIntent,
                        0);

        // Resolution must yield exactly one service; zero or several matches give null, as does a
        // single match from a package other than servicePackageName.
        if (resolveInfoList != null && resolveInfoList.size() == 1) {
            for (final ResolveInfo info : resolveInfoList) {
                final String packageName = info.serviceInfo.packageName;
                final String className = info.serviceInfo.name;

                if (servicePackageName.equals(packageName)) {
                    ComponentName component =
                            new ComponentName(packageName, className);
                    // The copy keeps the action and adds the explicit component of the matched
                    // service.
                    Intent intent = new Intent(enclosingIntent);
                    intent.setComponent(component);

                    return intent;
                }
            }
            return null;
        } else {
            return null;
        }

    }

    public void flushPendingRequests() {

        // A RemoteException for one request is logged and the loop goes on; the list is cleared
        // afterwards, so failed requests are not sent again.
        for (Pair<DownloadRequest, IDownloadCallback> pair : pendingRequestList) {
            try {
                this.service.send(pair.first, pair.second);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        this.pendingRequestList.clear();
    }

    public void setServiceReady(boolean ready) {
        this.serviceReady = ready;
    }

    public boolean isServiceReady() {
        return this.serviceReady;
    }

    // Decodes an XOR-masked string from the table.
    private static String decodeString(int sIndex, int eIndex, int key) {

        char[] result = new char[eIndex - sIndex];

        for (int index = 0; index < eIndex - sIndex; ++index) {

            // Callers here decode one entry at a time, so each setting name is one character long.
            result[index] = (char) (encoded[sIndex + index] ^ key);
        }

        return new String(result);
    }

    public void sendRequest(DownloadRequest request, IDownloadCallback callback) {

        synchronized (this.serviceLock) {

            // packageName is overwritten on every request, even when the caller already set one.
            request.packageName = hostPackageName;

            if (TextUtils.isEmpty(request.source)) {
                request.source = this.defaultSource;
            }

            if (this.service != null) {
                try {
                    this.service.send(request, callback);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else if (this.isServiceReady() || this.bind(this.context, rebindOnFailure)) {
                // Queued when serviceReady is set or bind returns true; before any bind has set
                // context, bind returns true without binding, so the request waits in the queue,
                // and when a bind fails the request is neither sent nor kept.
                this.pendingRequestList.add(Pair.create(request, callback));
            }

        }
    }

    public void unbind() {

        // unbindService runs only while a service is held; listeners and queued requests are
        // discarded in both cases.
        if (service != null) {
            context.unbindService(this.connection);
            service = null;
        }

        connectionListenerList.clear();
        pendingRequestList.clear();
    }

    public interface ConnectionListener {
        void onConnected();

        void onDisconnected();
    }

}
