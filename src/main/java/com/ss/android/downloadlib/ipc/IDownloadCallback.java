/*
 * Defines a one-method Binder interface through which a result DownloadRequest is delivered.
 * CallbackStub is the receiving side. Its asInterface returns a local implementation when the
 * binder has one for the descriptor, and otherwise wraps the binder in CallbackProxy, which
 * marshals onResult as transaction 1. The descriptor starts empty and is filled by the first
 * CallbackProxy constructor from two DownloadConfigHolder settings. Lookups and interface checks
 * made before any proxy exists therefore use the empty string.
 */
package com.ss.android.downloadlib.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;

import com.ss.android.downloadlib.addownload.DownloadConfigHolder;
import com.ss.android.socialbase.appdownloader.util.ConfigUtils;

import org.json.JSONObject;

public interface IDownloadCallback extends IInterface {

    abstract class CallbackStub extends Binder implements IDownloadCallback {

        /**
         * Shared by stub and proxy for interface tokens and checks; it is written once from
         * settings, when a proxy finds it empty.
         */
        private static String descriptor = "";

        public static IDownloadCallback asInterface(IBinder obj) {

            if (obj == null) {
                return null;
            }

            IInterface iin = obj.queryLocalInterface(descriptor);

            if (iin != null && (iin instanceof IDownloadCallback)) {
                return (IDownloadCallback) iin;
            }

            return new CallbackProxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case IBinder.INTERFACE_TRANSACTION:
                    // INTERFACE_TRANSACTION answers with whatever descriptor value is held at that
                    // moment.
                    reply.writeString(descriptor);
                    return true;
                case 1:
                    // Checks the token written by writeInterfaceToken on the proxy side, so both
                    // processes must hold the same descriptor or the call is rejected.
                    data.enforceInterface(descriptor);

                    // A leading int of 0 marks a null request, matching the presence flag the
                    // proxy writes before the parcelled fields.
                    DownloadRequest request = data.readInt() != 0 ? DownloadRequest.CREATOR.createFromParcel(data) : null;
                    onResult(request);
                    reply.writeNoException();
                    return true;
                default:
                    // Codes other than the interface query and 1 go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class CallbackProxy implements IDownloadCallback {

            private static short[] proxyBytes = {5866, 3696};
            private IBinder mRemote;

            @Override
            public void onResult(DownloadRequest request) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(CallbackStub.descriptor);

                    if (request != null) {
                        data.writeInt(1);
                        request.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    // Flag 0 makes the call block until the stub replies; readException rethrows
                    // any exception the stub wrote to reply.
                    this.mRemote.transact(1, data, reply, 0);
                    reply.readException();
                } finally {
                    // Both parcels come from Parcel.obtain's pool and are returned even when
                    // transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            CallbackProxy(IBinder remote) {

                if (TextUtils.isEmpty(CallbackStub.descriptor)) {

                    JSONObject settings = DownloadConfigHolder.getSettings();

                    // Both setting names are single characters decoded from proxyBytes; optString
                    // yields an empty string for a missing setting before both values go to
                    // ConfigUtils.decode.
                    String key = settings.optString(decodeString(0, 1, 5785));

                    String v = settings.optString(decodeString(1, 2, 3588));

                    CallbackStub.descriptor = ConfigUtils.decode(v, key);
                }
                // Every proxy call is forwarded to this binder, which asBinder also hands back.
                mRemote = remote;
            }

            @Override // android.os.IInterface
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
    }

    void onResult(DownloadRequest request) throws RemoteException;

}
