/*
 * Defines a one-method Binder interface that passes two long values and an IEventListener across
 * processes and returns a boolean. Stub is the receiving side: its onTransact unpacks transaction
 * code 1 and calls the implementer's onCompletion. asInterface gives callers either the local Stub
 * or a Proxy around a remote binder. Proxy is the sending side: it writes the arguments into a
 * Parcel in the same order that onTransact reads them back. Both classes rebuild their interface
 * descriptor at run time from XOR-masked short arrays through $decode.
 */
package com.ss.android.socialbase.downloader.depend;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IDownloadStatusReceiver extends IInterface {
    boolean onCompletion(long first, long second, IEventListener iEventListener) throws RemoteException;

    public static abstract class Stub extends Binder implements IDownloadStatusReceiver {
        /**
         * Three masked runs, each under its own key. The constructor decodes slice 0–73,
         * asInterface decodes 73–146 and onTransact decodes 146–219, so each call site must pass
         * the range and key that match its slice.
         */
        private static short[] ENCODED = {8530, 8542, 8540, 8479, 8514, 8514, 8479, 8528, 8543, 8533, 8515, 8542, 8536, 8533, 8479, 8514, 8542, 8530, 8536, 8528, 8541, 8531, 8528, 8514, 8532, 8479, 8533, 8542, 8518, 8543, 8541, 8542, 8528, 8533, 8532, 8515, 8479, 8533, 8532, 8513, 8532, 8543, 8533, 8479, 8568, 8565, 8542, 8518, 8543, 8541, 8542, 8528, 8533, 8565, 8536, 8514, 8538, 8546, 8513, 8528, 8530, 8532, 8560, 8536, 8533, 8541, 8569, 8528, 8543, 8533, 8541, 8532, 8515, 8629, 8633, 8635, 8696, 8613, 8613, 8696, 8631, 8632, 8626, 8612, 8633, 8639, 8626, 8696, 8613, 8633, 8629, 8639, 8631, 8634, 8628, 8631, 8613, 8627, 8696, 8626, 8633, 8609, 8632, 8634, 8633, 8631, 8626, 8627, 8612, 8696, 8626, 8627, 8614, 8627, 8632, 8626, 8696, 8607, 8594, 8633, 8609, 8632, 8634, 8633, 8631, 8626, 8594, 8639, 8613, 8637, 8581, 8614, 8631, 8629, 8627, 8599, 8639, 8626, 8634, 8606, 8631, 8632, 8626, 8634, 8627, 8612, -8950, -8954, -8956, -8889, -8934, -8934, -8889, -8952, -8953, -8947, -8933, -8954, -8960, -8947, -8889, -8934, -8954, -8950, -8960, -8952, -8955, -8949, -8952, -8934, -8948, -8889, -8947, -8954, -8930, -8953, -8955, -8954, -8952, -8947, -8948, -8933, -8889, -8947, -8948, -8935, -8948, -8953, -8947, -8889, -8928, -8915, -8954, -8930, -8953, -8955, -8954, -8952, -8947, -8915, -8960, -8934, -8958, -8902, -8935, -8952, -8950, -8948, -8920, -8960, -8947, -8955, -8927, -8952, -8953, -8947, -8955, -8948, -8933};

        public Stub() {
            // Registering under the decoded descriptor lets queryLocalInterface find this object
            // in the same process, so asInterface returns it directly instead of building a Proxy.
            attachInterface(this, $decode(0, 73, 8497));
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = $decode(146, 219, -8855);
            if (code != 1) {
                // 1598968902 is the framework's interface-descriptor query code. It is answered by
                // writing the descriptor, without calling the implementation.
                if (code != 1598968902) {
                    return super.onTransact(code, data, reply, flags);
                }
                reply.writeString(descriptor);
                return true;
            }
            // Rejects the call unless the Parcel starts with the token the Proxy wrote. After that
            // the longs are read as first and then second, the order Proxy.onCompletion writes
            // them.
            data.enforceInterface(descriptor);
            // The boolean crosses the process boundary as an int: 1 for true, 0 for false.
            int result = onCompletion(data.readLong(), data.readLong(), IEventListener.Stub.asInterface(data.readStrongBinder())) ? 1 : 0;
            // The no-exception header must come before the result so that Proxy's readException
            // consumes it before readInt.
            reply.writeNoException();
            reply.writeInt(result);
            return true;
        }

        public static IDownloadStatusReceiver asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface($decode(73, 146, 8662));
            // A local object that does not implement this interface is treated like a remote
            // binder and wrapped.
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IDownloadStatusReceiver)) {
                return new Proxy(iBinder);
            }
            return (IDownloadStatusReceiver) queryLocalInterface;
        }

        public static IDownloadStatusReceiver getDefault() {
            return Proxy.sDefaultImpl;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        // Decodes a string stored as XOR-masked chars.
        private static String $decode(int start, int end, int key) {
            char[] cArr = new char[(end - start)];
            for (int index = 0; index < end - start; index++) {
                // The XOR is done on int-widened values, so negative stored shorts pair with
                // negative keys. The char cast keeps only the low 16 bits. For example, $decode(0,
                // 73, 8497) yields 73 chars.
                cArr[index] = (char) (ENCODED[start + index] ^ key);
            }
            return new String(cArr);
        }

        private static class Proxy implements IDownloadStatusReceiver {
            private static short[] ENCODED = {5254, 5258, 5256, 5323, 5270, 5270, 5323, 5252, 5259, 5249, 5271, 5258, 5260, 5249, 5323, 5270, 5258, 5254, 5260, 5252, 5257, 5255, 5252, 5270, 5248, 5323, 5249, 5258, 5266, 5259, 5257, 5258, 5252, 5249, 5248, 5271, 5323, 5249, 5248, 5269, 5248, 5259, 5249, 5323, 5292, 5281, 5258, 5266, 5259, 5257, 5258, 5252, 5249, 5281, 5260, 5270, 5262, 5302, 5269, 5252, 5254, 5248, 5284, 5260, 5249, 5257, 5293, 5252, 5259, 5249, 5257, 5248, 5271};
            /**
             * Fallback that onCompletion uses when the remote side does not handle the
             * transaction. It is read through Stub.getDefault.
             */
            public static IDownloadStatusReceiver sDefaultImpl;
            /**
             * Every call is sent through this binder, and asBinder returns it.
             */
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public boolean onCompletion(long first, long second, IEventListener iEventListener) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken($decode(0, 73, 5349));
                    obtain.writeLong(first);
                    obtain.writeLong(second);
                    // A null listener is sent as a null binder.
                    obtain.writeStrongBinder(iEventListener != null ? iEventListener.asBinder() : null);
                    // If transact returns false and a default implementation is set, the call goes
                    // to that implementation. Otherwise the reply is parsed as usual.
                    if (!this.mRemote.transact(1, obtain, obtain2, 0) && Stub.getDefault() != null) {
                        return Stub.getDefault().onCompletion(first, second, iEventListener);
                    }
                    // Rethrows any exception the remote side wrote. It must precede readInt so the
                    // read position stays aligned with the reply layout.
                    obtain2.readException();
                    return obtain2.readInt() != 0;
                } finally {
                    // Recycling in finally returns both Parcels to the pool even when transact or
                    // readException throws.
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            // Decodes a string stored as XOR-masked chars.
            private static String $decode(int start, int end, int key) {
                char[] cArr = new char[(end - start)];
                for (int index = 0; index < end - start; index++) {
                    cArr[index] = (char) (ENCODED[start + index] ^ key);
                }
                return new String(cArr);
            }
        }
    }
}
