/*
 * Defines a one-method Binder interface that delivers a pair of ints to notifyChanged, plus the
 * Stub/Proxy pair that carries the call across processes. Stub.asInterface yields the local Stub
 * when one is attached in this process, and otherwise a Proxy around the binder. The Proxy writes
 * an interface token and the two ints in order, then sends transaction 1. Stub.onTransact checks
 * the token, reads the ints back in the same order, calls notifyChanged and writes an empty
 * success reply. Each class rebuilds its descriptor strings at run time from its own short table
 * via decode.
 */
package com.ss.android.socialbase.downloader.depend;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ProgressNotifier extends IInterface {
    /**
     * Nothing is returned, but the Proxy still waits for the reply, so a remote exception surfaces
     * here as a thrown exception.
     */
    void notifyChanged(int i, int i2) throws RemoteException;

    public static abstract class Stub extends Binder implements ProgressNotifier {
        /**
         * Slices [0,63), [63,126) and [126,189) are decoded with separate keys for
         * attachInterface, queryLocalInterface and the transaction checks.
         */
        private static short[] encoded = {4098, 4110, 4108, 4175, 4114, 4114, 4175, 4096, 4111, 4101, 4115, 4110, 4104, 4101,
                4175, 4114, 4110, 4098, 4104, 4096, 4109, 4099, 4096, 4114, 4100, 4175, 4101, 4110, 4118, 4111, 4109,
                4110, 4096, 4101, 4100, 4115, 4175, 4101, 4100, 4113, 4100, 4111, 4101, 4175, 4145, 4115, 4110, 4098,
                4100, 4114, 4114, 4128, 4104, 4101, 4109, 4130, 4096, 4109, 4109, 4099, 4096, 4098, 4106, 4718, 4706,
                4704, 4643, 4734, 4734, 4643, 4716, 4707, 4713, 4735, 4706, 4708, 4713, 4643, 4734, 4706, 4718, 4708,
                4716, 4705, 4719, 4716, 4734, 4712, 4643, 4713, 4706, 4730, 4707, 4705, 4706, 4716, 4713, 4712, 4735,
                4643, 4713, 4712, 4733, 4712, 4707, 4713, 4643, 4701, 4735, 4706, 4718, 4712, 4734, 4734, 4684, 4708,
                4713, 4705, 4686, 4716, 4705, 4705, 4719, 4716, 4718, 4710, -11756, -11752, -11750, -11687, -11772,
                -11772, -11687, -11754, -11751, -11757, -11771, -11752, -11746, -11757, -11687, -11772, -11752, -11756,
                -11746, -11754, -11749, -11755, -11754, -11772, -11758, -11687, -11757, -11752, -11776, -11751, -11749,
                -11752, -11754, -11757, -11758, -11771, -11687, -11757, -11758, -11769, -11758, -11751, -11757, -11687,
                -11737, -11771, -11752, -11756, -11758, -11772, -11772, -11722, -11746, -11757, -11749, -11724, -11754,
                -11749, -11749, -11755, -11754, -11756, -11748};

        public Stub() {
            // Attaching the descriptor is what makes queryLocalInterface on this binder return the
            // Stub itself.
            attachInterface(this, decode(0, 63, 4193));
        }

        /**
         * Null maps to null; a same-process ProgressNotifier is returned directly so calls avoid
         * parcelling, and any other object is wrapped in a Proxy.
         */
        public static ProgressNotifier asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(decode(63, 126, 4621));
            if (queryLocalInterface == null || !(queryLocalInterface instanceof ProgressNotifier)) {
                return new Proxy(iBinder);
            }
            return (ProgressNotifier) queryLocalInterface;
        }

        /**
         * The Proxy uses this fallback only when transact returns false; it is null until
         * Proxy.sDefaultImpl is assigned.
         */
        public static ProgressNotifier getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            if (i == 1) {
                // A token mismatch throws SecurityException before the ints are read.
                parcel.enforceInterface(decode(126, 189, -11657));
                // Arguments are evaluated left to right, so the first readInt becomes i and the
                // second i2, matching the Proxy's write order.
                notifyChanged(parcel.readInt(), parcel.readInt());
                // The reply carries only the no-exception marker; no result follows it.
                parcel2.writeNoException();
                return true;
            } else if (i != 1598968902) {
                return super.onTransact(i, parcel, parcel2, i2);
            } else {
                parcel2.writeString(decode(126, 189, -11657));
                return true;
            }
        }

        // XORs the slice [i, i2) of the table with key i3.
        private static String decode(int i, int i2, int i3) {
            // Output length is i2 - i, e.g. decode(0, 63, k) gives 63 chars; a slice beyond the
            // table throws ArrayIndexOutOfBoundsException.
            char[] cArr = new char[(i2 - i)];
            for (int i4 = 0; i4 < i2 - i; i4++) {
                cArr[i4] = (char) (encoded[i + i4] ^ i3);
            }
            return new String(cArr);
        }

        private static class Proxy implements ProgressNotifier {
            public static ProgressNotifier sDefaultImpl;
            /**
             * The Proxy decodes only these first 63 entries, for its request token.
             */
            private static short[] encoded = {6258, 6270, 6268, 6207, 6242, 6242, 6207, 6256, 6271, 6261, 6243, 6270, 6264,
                    6261, 6207, 6242, 6270, 6258, 6264, 6256, 6269, 6259, 6256, 6242, 6260, 6207, 6261, 6270, 6246,
                    6271, 6269, 6270, 6256, 6261, 6260, 6243, 6207, 6261, 6260, 6241, 6260, 6271, 6261, 6207, 6209,
                    6243, 6270, 6258, 6260, 6242, 6242, 6224, 6264, 6261, 6269, 6226, 6256, 6269, 6269, 6259, 6256,
                    6258, 6266};
            private IBinder mRemote;

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override // com.ss.android.socialbase.downloader.depend.ProgressNotifier
            public void notifyChanged(int i, int i2) throws RemoteException {
                // Request and reply parcels come from the pool, and both are recycled in finally
                // whichever branch runs.
                Parcel obtain = Parcel.obtain();
                Parcel parcel = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(decode(0, 63, 6161));
                    obtain.writeInt(i);
                    obtain.writeInt(i2);
                    // If transact handled the call, or no fallback is set, readException rethrows
                    // any remote error. Only an unhandled code with a fallback present sends the
                    // call to the fallback instead.
                    if (this.mRemote.transact(1, obtain, parcel, 0) || Stub.getDefaultImpl() == null) {
                        parcel.readException();
                    } else {
                        Stub.getDefaultImpl().notifyChanged(i, i2);
                    }
                } finally {
                    parcel.recycle();
                    obtain.recycle();
                }
            }

            // XORs the slice [i, i2) of the table with key i3.
            private static String decode(int i, int i2, int i3) {
                char[] cArr = new char[(i2 - i)];
                for (int i4 = 0; i4 < i2 - i; i4++) {
                    cArr[i4] = (char) (encoded[i + i4] ^ i3);
                }
                return new String(cArr);
            }
        }
    }
}
