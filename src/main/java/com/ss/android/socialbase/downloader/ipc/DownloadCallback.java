package com.ss.android.socialbase.downloader.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

/** Told across processes when the database process has read the saved downloads back. */
public interface DownloadCallback extends IInterface {
    void onRecovered(Map downloadInfoMap, Map downloadChunkMap) throws RemoteException;

    abstract class Stub extends Binder implements DownloadCallback {
        private static final String DESCRIPTOR = "com.ss.android.socialbase.downloader.ipc.DownloadCallback";
        private static final int TRANSACTION_ON_RECOVERED = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static DownloadCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof DownloadCallback) {
                return (DownloadCallback) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_ON_RECOVERED) {
                data.enforceInterface(DESCRIPTOR);
                ClassLoader loader = getClass().getClassLoader();
                Map infos = data.readHashMap(loader);
                Map chunks = data.readHashMap(loader);
                onRecovered(infos, chunks);
                reply.writeNoException();
                return true;
            }
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements DownloadCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onRecovered(Map downloadInfoMap, Map downloadChunkMap) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeMap(downloadInfoMap);
                    data.writeMap(downloadChunkMap);
                    remote.transact(TRANSACTION_ON_RECOVERED, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /** A local receiver of the recovered downloads. */
    abstract class Callback extends Stub {
        public abstract void onDataLoaded(Map downloadInfoMap, Map downloadChunkMap);

        @Override
        public void onRecovered(Map downloadInfoMap, Map downloadChunkMap) {
            onDataLoaded(downloadInfoMap, downloadChunkMap);
        }
    }
}
