package com.ss.android.socialbase.downloader.depend;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

/**
 * A download listener handed across processes when it is registered with the download service:
 * the calls of {@link IDownloadListener}, each carrying the download record and, where the
 * listener takes one, the exception.
 */
public interface IDownloadSegment extends IInterface {
    void onPrepare(DownloadInfo downloadInfo) throws RemoteException;

    void onStart(DownloadInfo downloadInfo) throws RemoteException;

    void onFirstStart(DownloadInfo downloadInfo) throws RemoteException;

    void onProgress(DownloadInfo downloadInfo) throws RemoteException;

    void onPause(DownloadInfo downloadInfo) throws RemoteException;

    void onRetry(DownloadInfo downloadInfo, BaseException baseException) throws RemoteException;

    void onRetryDelay(DownloadInfo downloadInfo, BaseException baseException) throws RemoteException;

    void onFailed(DownloadInfo downloadInfo, BaseException baseException) throws RemoteException;

    void onSuccessed(DownloadInfo downloadInfo) throws RemoteException;

    void onFirstSuccess(DownloadInfo downloadInfo) throws RemoteException;

    void onCanceled(DownloadInfo downloadInfo) throws RemoteException;

    void onAutoInstall(DownloadInfo downloadInfo) throws RemoteException;

    void onStatusChanged(DownloadInfo downloadInfo) throws RemoteException;

    abstract class Stub extends Binder implements IDownloadSegment {
        private static final String DESCRIPTOR = "com.ss.android.socialbase.downloader.depend.IDownloadSegment";

        static final int TRANSACTION_onPrepare = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onStart = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onFirstStart = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onProgress = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onPause = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_onRetry = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_onRetryDelay = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_onFailed = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_onSuccessed = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_onFirstSuccess = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_onCanceled = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_onAutoInstall = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_onStatusChanged = IBinder.FIRST_CALL_TRANSACTION + 12;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IDownloadSegment asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IDownloadSegment) {
                return (IDownloadSegment) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code < TRANSACTION_onPrepare || code > TRANSACTION_onStatusChanged) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            // Every call carries the record and then the exception, each behind a presence flag,
            // in the order the Proxy writes them; the exception is null for the calls without one.
            DownloadInfo info = data.readInt() != 0 ? DownloadInfo.CREATOR.createFromParcel(data) : null;
            BaseException error = data.readInt() != 0 ? BaseException.CREATOR.createFromParcel(data) : null;
            switch (code) {
                case TRANSACTION_onPrepare:
                    onPrepare(info);
                    break;
                case TRANSACTION_onStart:
                    onStart(info);
                    break;
                case TRANSACTION_onFirstStart:
                    onFirstStart(info);
                    break;
                case TRANSACTION_onProgress:
                    onProgress(info);
                    break;
                case TRANSACTION_onPause:
                    onPause(info);
                    break;
                case TRANSACTION_onRetry:
                    onRetry(info, error);
                    break;
                case TRANSACTION_onRetryDelay:
                    onRetryDelay(info, error);
                    break;
                case TRANSACTION_onFailed:
                    onFailed(info, error);
                    break;
                case TRANSACTION_onSuccessed:
                    onSuccessed(info);
                    break;
                case TRANSACTION_onFirstSuccess:
                    onFirstSuccess(info);
                    break;
                case TRANSACTION_onCanceled:
                    onCanceled(info);
                    break;
                case TRANSACTION_onAutoInstall:
                    onAutoInstall(info);
                    break;
                default:
                    onStatusChanged(info);
                    break;
            }
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements IDownloadSegment {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            // Writes the record and the exception, each as a presence flag and its data, and
            // waits for the listener's process to run the call.
            private void call(int code, DownloadInfo info, BaseException error) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (info != null) {
                        data.writeInt(1);
                        info.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (error != null) {
                        data.writeInt(1);
                        error.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onPrepare(DownloadInfo downloadInfo) throws RemoteException {
                call(TRANSACTION_onPrepare, downloadInfo, null);
            }

            @Override
            public void onStart(DownloadInfo downloadInfo) throws RemoteException {
                call(TRANSACTION_onStart, downloadInfo, null);
            }

            @Override
            public void onFirstStart(DownloadInfo downloadInfo) throws RemoteException {
                call(TRANSACTION_onFirstStart, downloadInfo, null);
            }

            @Override
            public void onProgress(DownloadInfo downloadInfo) throws RemoteException {
                call(TRANSACTION_onProgress, downloadInfo, null);
            }

            @Override
            public void onPause(DownloadInfo downloadInfo) throws RemoteException {
                call(TRANSACTION_onPause, downloadInfo, null);
            }

            @Override
            public void onRetry(DownloadInfo downloadInfo, BaseException baseException) throws RemoteException {
                call(TRANSACTION_onRetry, downloadInfo, baseException);
            }

            @Override
            public void onRetryDelay(DownloadInfo downloadInfo, BaseException baseException) throws RemoteException {
                call(TRANSACTION_onRetryDelay, downloadInfo, baseException);
            }

            @Override
            public void onFailed(DownloadInfo downloadInfo, BaseException baseException) throws RemoteException {
                call(TRANSACTION_onFailed, downloadInfo, baseException);
            }

            @Override
            public void onSuccessed(DownloadInfo downloadInfo) throws RemoteException {
                call(TRANSACTION_onSuccessed, downloadInfo, null);
            }

            @Override
            public void onFirstSuccess(DownloadInfo downloadInfo) throws RemoteException {
                call(TRANSACTION_onFirstSuccess, downloadInfo, null);
            }

            @Override
            public void onCanceled(DownloadInfo downloadInfo) throws RemoteException {
                call(TRANSACTION_onCanceled, downloadInfo, null);
            }

            @Override
            public void onAutoInstall(DownloadInfo downloadInfo) throws RemoteException {
                call(TRANSACTION_onAutoInstall, downloadInfo, null);
            }

            @Override
            public void onStatusChanged(DownloadInfo downloadInfo) throws RemoteException {
                call(TRANSACTION_onStatusChanged, downloadInfo, null);
            }
        }
    }
}
