/*
 * Defines a Binder interface with one call, addListener, which sends an IStringListReceiver
 * callback to another process and returns whether it was accepted. The receiving Stub turns
 * transaction code 1 back into a call on the implementer. The sending Proxy marshals the
 * callback's binder and reads back the boolean. asInterface chooses between the same-process Stub
 * and a new Proxy. Descriptor strings are stored XOR-masked and rebuilt on each use by $decode.
 */
package com.ss.android.socialbase.downloader.depend;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IListenerRegistry extends IInterface {
    boolean addListener(IStringListReceiver iStringListReceiver) throws RemoteException;

    public static abstract class Stub extends Binder implements IListenerRegistry {
        /**
         * Three masked runs, each with a separate key. asInterface uses slice 73–146, onTransact
         * uses 146–219, and the constructor uses 0–73.
         */
        private static short[] ENCODED = {5036, 5024, 5026, 5089, 5052, 5052, 5089, 5038, 5025, 5035, 5053, 5024, 5030, 5035, 5089, 5052, 5024, 5036, 5030, 5038, 5027, 5037, 5038, 5052, 5034, 5089, 5035, 5024, 5048, 5025, 5027, 5024, 5038, 5035, 5034, 5053, 5089, 5035, 5034, 5055, 5034, 5025, 5035, 5089, 4998, 5003, 5024, 5048, 5025, 5027, 5024, 5038, 5035, 5001, 5024, 5053, 5037, 5030, 5035, 5035, 5034, 5025, 5006, 5030, 5035, 5027, 4999, 5038, 5025, 5035, 5027, 5034, 5053, 1303, 1307, 1305, 1370, 1287, 1287, 1370, 1301, 1306, 1296, 1286, 1307, 1309, 1296, 1370, 1287, 1307, 1303, 1309, 1301, 1304, 1302, 1301, 1287, 1297, 1370, 1296, 1307, 1283, 1306, 1304, 1307, 1301, 1296, 1297, 1286, 1370, 1296, 1297, 1284, 1297, 1306, 1296, 1370, 1341, 1328, 1307, 1283, 1306, 1304, 1307, 1301, 1296, 1330, 1307, 1286, 1302, 1309, 1296, 1296, 1297, 1306, 1333, 1309, 1296, 1304, 1340, 1301, 1306, 1296, 1304, 1297, 1286, -9837, -9825, -9827, -9762, -9853, -9853, -9762, -9839, -9826, -9836, -9854, -9825, -9831, -9836, -9762, -9853, -9825, -9837, -9831, -9839, -9828, -9838, -9839, -9853, -9835, -9762, -9836, -9825, -9849, -9826, -9828, -9825, -9839, -9836, -9835, -9854, -9762, -9836, -9835, -9856, -9835, -9826, -9836, -9762, -9799, -9804, -9825, -9849, -9826, -9828, -9825, -9839, -9836, -9802, -9825, -9854, -9838, -9831, -9836, -9836, -9835, -9826, -9807, -9831, -9836, -9828, -9800, -9839, -9826, -9836, -9828, -9835, -9854};

        public static IListenerRegistry asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface($decode(73, 146, 1396));
            // Returns the local implementation only when it really implements IListenerRegistry.
            // Any other case, including a remote binder, gets a Proxy.
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IListenerRegistry)) {
                return new Proxy(iBinder);
            }
            return (IListenerRegistry) queryLocalInterface;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = $decode(146, 219, -9744);
            if (code != 1) {
                // 1598968902 is the framework's interface-descriptor query. Any other unknown code
                // is passed to Binder's default handling.
                if (code != 1598968902) {
                    return super.onTransact(code, data, reply, flags);
                }
                reply.writeString(descriptor);
                return true;
            }
            // The token check must come before reading the binder, because the token sits at the
            // start of the Parcel ahead of the callback.
            data.enforceInterface(descriptor);
            // The callback binder is turned back into an IStringListReceiver through its own
            // Stub.asInterface, and the boolean result is encoded as 1 or 0.
            int result = addListener(IStringListReceiver.Stub.asInterface(data.readStrongBinder())) ? 1 : 0;
            // Writing the exception header before the int matches Proxy's
            // readException-then-readInt order.
            reply.writeNoException();
            reply.writeInt(result);
            return true;
        }

        public static IListenerRegistry getDefault() {
            return Proxy.sDefaultImpl;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public Stub() {
            // Attaching the decoded descriptor is what makes queryLocalInterface return this
            // object within the same process.
            attachInterface(this, $decode(0, 73, 5071));
        }

        // Decodes a string stored as XOR-masked chars.
        private static String $decode(int start, int end, int key) {
            char[] cArr = new char[(end - start)];
            for (int index = 0; index < end - start; index++) {
                // Each char is the stored short XORed with the key and cut to 16 bits. The
                // result's length is always end minus start.
                cArr[index] = (char) (ENCODED[start + index] ^ key);
            }
            return new String(cArr);
        }

        private static class Proxy implements IListenerRegistry {
            private static short[] ENCODED = {6332, 6320, 6322, 6385, 6316, 6316, 6385, 6334, 6321, 6331, 6317, 6320, 6326, 6331, 6385, 6316, 6320, 6332, 6326, 6334, 6323, 6333, 6334, 6316, 6330, 6385, 6331, 6320, 6312, 6321, 6323, 6320, 6334, 6331, 6330, 6317, 6385, 6331, 6330, 6319, 6330, 6321, 6331, 6385, 6294, 6299, 6320, 6312, 6321, 6323, 6320, 6334, 6331, 6297, 6320, 6317, 6333, 6326, 6331, 6331, 6330, 6321, 6302, 6326, 6331, 6323, 6295, 6334, 6321, 6331, 6323, 6330, 6317};
            /**
             * Optional fallback for addListener, consulted only when the remote transact returns
             * false.
             */
            public static IListenerRegistry sDefaultImpl;
            /**
             * Binder that receives every transaction; asBinder hands it out unchanged.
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
            public boolean addListener(IStringListReceiver iStringListReceiver) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken($decode(0, 73, 6367));
                    // A null receiver is written as a null binder, and the Stub side reads it back
                    // as-is.
                    obtain.writeStrongBinder(iStringListReceiver != null ? iStringListReceiver.asBinder() : null);
                    // The fallback path skips reading the reply entirely and returns the default
                    // implementation's answer.
                    if (!this.mRemote.transact(1, obtain, obtain2, 0) && Stub.getDefault() != null) {
                        return Stub.getDefault().addListener(iStringListReceiver);
                    }
                    // Rethrows an exception sent by the remote side before the boolean is read,
                    // which keeps the reply's read position correct.
                    obtain2.readException();
                    return obtain2.readInt() != 0;
                } finally {
                    // Both Parcels go back to the pool in finally, even if transact or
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
