/*
 * Defines the request channel to a remote download service: send carries a DownloadRequest and a
 * callback binder as transaction 1. ServiceStub unpacks the request and turns the received binder
 * into an IDownloadCallback through CallbackStub.asInterface before calling its own send, so
 * results can flow back over that interface. ServiceProxy marshals the same layout. It fills the
 * shared descriptor from settings on its first construction, as CallbackProxy does for its own.
 */
package com.ss.android.downloadlib.ipc;

import android.annotation.SuppressLint;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;

import com.ss.android.downloadlib.addownload.DownloadConfigHolder;
import com.ss.android.socialbase.appdownloader.util.ConfigUtils;

import org.json.JSONObject;

public interface IDownloadService extends IInterface {

    abstract class ServiceStub extends Binder implements IDownloadService {

        /**
         * Empty until the first ServiceProxy is built; stub checks and asInterface lookups use
         * whatever value it holds at the time.
         */
        private static String descriptor = "";


        private static class ServiceProxy implements IDownloadService {

            private static short[] proxyBytes = {7400, 1707};
            private IBinder mRemote;

            @Override
            public void send(DownloadRequest request, IDownloadCallback callback) throws RemoteException {

                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    // Layout is token, presence flag, request fields, then the callback binder;
                    // onTransact reads in that same order.
                    data.writeInterfaceToken(ServiceStub.descriptor);

                    if (request != null) {
                        data.writeInt(1);
                        request.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    // A null callback goes as a null binder, which CallbackStub.asInterface on the
                    // stub side turns back into null.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Flag 0 makes the call synchronous, so the caller waits for the remote send
                    // to finish before readException runs.
                    this.mRemote.transact(1, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            ServiceProxy(IBinder remote) {

                if (TextUtils.isEmpty(ServiceStub.descriptor)) {

                    JSONObject settings = DownloadConfigHolder.getSettings();

                    // Each setting name is one character decoded from proxyBytes; missing settings
                    // give empty strings to ConfigUtils.decode.
                    String key = settings.optString(decodeString(0, 1, 7323));

                    String v = settings.optString(decodeString(1, 2, 1753));
                    ServiceStub.descriptor = ConfigUtils.decode(v, key);
                }

                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            // Decodes an XOR-masked string from the table.
            private static String decodeString(int sIndex, int eIndex, int key) {

                char[] result = new char[eIndex - sIndex];

                for (int index = 0; index < eIndex - sIndex; ++index) {

                    result[index] = (char) (proxyBytes[sIndex + index] ^ key);
                }

                return new String(result);
            }
        }

        public static IDownloadService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }

            // A binder living in this process returns its own implementation, so calls skip
            // parcelling entirely.
            IInterface iin = obj.queryLocalInterface(ServiceStub.descriptor);

            if (iin != null && (iin instanceof IDownloadService)) {

                return (IDownloadService) iin;
            }

            return new ServiceProxy(obj);
        }

        @SuppressLint("WrongConstant")
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {

            DownloadRequest request = null;

            // INTERFACE_TRANSACTION returns the descriptor, code 1 dispatches send, and every
            // other code falls through to Binder.onTransact.
            if (code != IBinder.INTERFACE_TRANSACTION) {

                if (code != 1) {
                    return super.onTransact(code, data, reply, flags);
                }

                data.enforceInterface(descriptor);

                if (data.readInt() != 0) {
                    request = DownloadRequest.CREATOR.createFromParcel(data);
                }

                // The callback binder must be read after the request fields, since the proxy
                // writes it last.
                send(request, IDownloadCallback.CallbackStub.asInterface(data.readStrongBinder()));
                reply.writeNoException();

                return true;
            }

            reply.writeString(descriptor);

            return true;
        }
    }

    void send(DownloadRequest request, IDownloadCallback callback) throws RemoteException;
}
