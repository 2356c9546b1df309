/*
 * Defines a two-call Binder callback interface. deliverList pushes a list of strings to the
 * implementer, and hasPending asks it for a boolean. The Stub dispatches code 1 to deliverList and
 * code 2 to hasPending. It also answers the framework's descriptor query and passes other codes to
 * Binder. The Proxy writes the same codes, so the numbering on both sides must stay paired. Each
 * side decodes its descriptor text from XOR-masked short arrays with $decode, choosing a slice and
 * key per call site.
 */
package com.ss.android.socialbase.downloader.depend;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface IStringListReceiver extends IInterface {
    void deliverList(List<String> list) throws RemoteException;

    boolean hasPending() throws RemoteException;

    public static abstract class Stub extends Binder implements IStringListReceiver {
        /**
         * Three masked runs of 74 entries, each with its own key. The constructor uses 0–74,
         * asInterface uses 74–148 and onTransact uses 148–222.
         */
        private static short[] ENCODED = {7195, 7191, 7189, 7254, 7179, 7179, 7254, 7193, 7190, 7196, 7178, 7191, 7185, 7196, 7254, 7179, 7191, 7195, 7185, 7193, 7188, 7194, 7193, 7179, 7197, 7254, 7196, 7191, 7183, 7190, 7188, 7191, 7193, 7196, 7197, 7178, 7254, 7196, 7197, 7176, 7197, 7190, 7196, 7254, 7217, 7228, 7191, 7183, 7190, 7188, 7191, 7193, 7196, 7230, 7191, 7178, 7194, 7185, 7196, 7196, 7197, 7190, 7225, 7185, 7196, 7188, 7227, 7193, 7188, 7188, 7194, 7193, 7195, 7187, 3359, 3347, 3345, 3410, 3343, 3343, 3410, 3357, 3346, 3352, 3342, 3347, 3349, 3352, 3410, 3343, 3347, 3359, 3349, 3357, 3344, 3358, 3357, 3343, 3353, 3410, 3352, 3347, 3339, 3346, 3344, 3347, 3357, 3352, 3353, 3342, 3410, 3352, 3353, 3340, 3353, 3346, 3352, 3410, 3381, 3384, 3347, 3339, 3346, 3344, 3347, 3357, 3352, 3386, 3347, 3342, 3358, 3349, 3352, 3352, 3353, 3346, 3389, 3349, 3352, 3344, 3391, 3357, 3344, 3344, 3358, 3357, 3359, 3351, -8866, -8878, -8880, -8941, -8882, -8882, -8941, -8868, -8877, -8871, -8881, -8878, -8876, -8871, -8941, -8882, -8878, -8866, -8876, -8868, -8879, -8865, -8868, -8882, -8872, -8941, -8871, -8878, -8886, -8877, -8879, -8878, -8868, -8871, -8872, -8881, -8941, -8871, -8872, -8883, -8872, -8877, -8871, -8941, -8844, -8839, -8878, -8886, -8877, -8879, -8878, -8868, -8871, -8837, -8878, -8881, -8865, -8876, -8871, -8871, -8872, -8877, -8836, -8876, -8871, -8879, -8834, -8868, -8879, -8879, -8865, -8868, -8866, -8874};

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = $decode(148, 222, -8899);
            // 1598968902 is the framework's interface-descriptor query. It skips the switch and
            // just writes the descriptor.
            if (code != 1598968902) {
                switch (code) {
                    case 1:
                        data.enforceInterface(descriptor);
                        // createStringArrayList reads the list in the format writeStringList in
                        // the Proxy produces.
                        deliverList(data.createStringArrayList());
                        // deliverList returns nothing, so the reply holds only the no-exception
                        // header, and the Proxy reads nothing after readException.
                        reply.writeNoException();
                        return true;
                    case 2:
                        {
                            data.enforceInterface(descriptor);
                            // hasPending's boolean is sent as an int, 1 or 0, after the exception
                            // header.
                            int result = hasPending() ? 1 : 0;
                            reply.writeNoException();
                            reply.writeInt(result);
                            return true;
                        }
                    default:
                        // Codes other than 1 and 2 fall through to Binder's default handling.
                        return super.onTransact(code, data, reply, flags);
                }
            }
            reply.writeString(descriptor);
            return true;
        }

        public static IStringListReceiver getDefault() {
            return Proxy.sDefaultImpl;
        }

        public static IStringListReceiver asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface($decode(74, 148, 3452));
            // A local object that is not an IStringListReceiver is handled like a remote binder
            // and wrapped in a Proxy.
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IStringListReceiver)) {
                return new Proxy(iBinder);
            }
            return (IStringListReceiver) queryLocalInterface;
        }

        public Stub() {
            // Registering under the decoded descriptor lets asInterface return this Stub directly
            // for same-process callers.
            attachInterface(this, $decode(0, 74, 7288));
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        // Decodes a string stored as XOR-masked chars.
        private static String $decode(int start, int end, int key) {
            char[] cArr = new char[(end - start)];
            for (int index = 0; index < end - start; index++) {
                // The key is XORed with the int-widened short, and the char cast keeps the low 16
                // bits. For example, $decode(0, 74, 7288) gives a 74-char string.
                cArr[index] = (char) (ENCODED[start + index] ^ key);
            }
            return new String(cArr);
        }

        private static class Proxy implements IStringListReceiver {
            /**
             * Two masked runs, one per method. deliverList decodes 0–74 with key 9208, and
             * hasPending decodes 74–148 with key 2369.
             */
            private static short[] ENCODED = {9115, 9111, 9109, 9174, 9099, 9099, 9174, 9113, 9110, 9116, 9098, 9111, 9105, 9116, 9174, 9099, 9111, 9115, 9105, 9113, 9108, 9114, 9113, 9099, 9117, 9174, 9116, 9111, 9103, 9110, 9108, 9111, 9113, 9116, 9117, 9098, 9174, 9116, 9117, 9096, 9117, 9110, 9116, 9174, 9137, 9148, 9111, 9103, 9110, 9108, 9111, 9113, 9116, 9150, 9111, 9098, 9114, 9105, 9116, 9116, 9117, 9110, 9145, 9105, 9116, 9108, 9147, 9113, 9108, 9108, 9114, 9113, 9115, 9107, 2338, 2350, 2348, 2415, 2354, 2354, 2415, 2336, 2351, 2341, 2355, 2350, 2344, 2341, 2415, 2354, 2350, 2338, 2344, 2336, 2349, 2339, 2336, 2354, 2340, 2415, 2341, 2350, 2358, 2351, 2349, 2350, 2336, 2341, 2340, 2355, 2415, 2341, 2340, 2353, 2340, 2351, 2341, 2415, 2312, 2309, 2350, 2358, 2351, 2349, 2350, 2336, 2341, 2311, 2350, 2355, 2339, 2344, 2341, 2341, 2340, 2351, 2304, 2344, 2341, 2349, 2306, 2336, 2349, 2349, 2339, 2336, 2338, 2346};
            /**
             * Fallback used by both Proxy methods when transact returns false and this field is
             * set.
             */
            public static IStringListReceiver sDefaultImpl;
            /**
             * Target of every transact call and the value asBinder returns.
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
            public void deliverList(List<String> list) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken($decode(0, 74, 9208));
                    // The list is written after the interface token, in the order the Stub's
                    // code-1 branch reads it.
                    obtain.writeStringList(list);
                    // If transact returns false and a default is set, the list is delivered to
                    // that implementation, and the method returns without reading the reply.
                    if (!this.mRemote.transact(1, obtain, obtain2, 0)) {
                        if (Stub.getDefault() != null) {
                            Stub.getDefault().deliverList(list);
                            return;
                        }
                    }
                    // There is no return value to read. Only a remote exception, if one was
                    // written, is rethrown here.
                    obtain2.readException();
                } finally {
                    // Both Parcels are recycled in finally, so they return to the pool even when
                    // the call throws.
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public boolean hasPending() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken($decode(74, 148, 2369));
                    // Code 2 must match the Stub's hasPending branch. When the remote does not
                    // handle it, a set default implementation answers instead.
                    if (!this.mRemote.transact(2, obtain, obtain2, 0) && Stub.getDefault() != null) {
                        return Stub.getDefault().hasPending();
                    }
                    obtain2.readException();
                    // Any nonzero int counts as true, matching the Stub's 1 or 0 encoding.
                    return obtain2.readInt() != 0;
                } finally {
                    // Recycling in finally frees the Parcels on every path, including the
                    // default-implementation return.
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            // Decodes a string stored as XOR-masked chars.
            private static String $decode(int start, int end, int key) {
                char[] cArr = new char[(end - start)];
                for (int index = 0; index < end - start; index++) {
                    // Each output char is the stored value XORed with the key and narrowed to 16
                    // bits. The output length is end minus start.
                    cArr[index] = (char) (ENCODED[start + index] ^ key);
                }
                return new String(cArr);
            }
        }
    }
}
