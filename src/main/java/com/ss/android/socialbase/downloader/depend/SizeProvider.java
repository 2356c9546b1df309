/*
 * Defines a Binder interface that maps two int arguments to a long, with the Stub/Proxy pair that
 * carries the query across processes. Stub.asInterface returns the local Stub for a same-process
 * binder and a Proxy otherwise. The Proxy writes an interface token and both ints, sends
 * transaction 1, and reads a status header and then a long from the reply. Stub.onTransact checks
 * the token, reads the ints in write order, calls getLongValue, and writes the status followed by
 * the long. Descriptor strings come from per-class short tables through decode.
 */
package com.ss.android.socialbase.downloader.depend;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface SizeProvider extends IInterface {
    /**
     * Proxy calls block until the reply arrives and rethrow any exception the remote side
     * reported.
     */
    long getLongValue(int i, int i2) throws RemoteException;

    public static abstract class Stub extends Binder implements SizeProvider {
        /**
         * Slices [0,73), [73,146) and [146,219) serve attachInterface, queryLocalInterface and the
         * transaction checks, each XORed with its own key.
         */
        private static short[] encoded = {2946, 2958, 2956, 3023, 2962, 2962, 3023, 2944, 2959, 2949, 2963, 2958, 2952, 2949,
                3023, 2962, 2958, 2946, 2952, 2944, 2957, 2947, 2944, 2962, 2948, 3023, 2949, 2958, 2966, 2959, 2957,
                2958, 2944, 2949, 2948, 2963, 3023, 2949, 2948, 2961, 2948, 2959, 2949, 3023, 2984, 2995, 2948, 2965,
                2963, 2968, 2981, 2948, 2957, 2944, 2968, 2997, 2952, 2956, 2948, 2976, 2952, 2949, 2957, 2978, 2944,
                2957, 2946, 2964, 2957, 2944, 2965, 2958, 2963, 3959, 3963, 3961, 3898, 3943, 3943, 3898, 3957, 3962,
                3952, 3942, 3963, 3965, 3952, 3898, 3943, 3963, 3959, 3965, 3957, 3960, 3958, 3957, 3943, 3953, 3898,
                3952, 3963, 3939, 3962, 3960, 3963, 3957, 3952, 3953, 3942, 3898, 3952, 3953, 3940, 3953, 3962, 3952,
                3898, 3933, 3910, 3953, 3936, 3942, 3949, 3920, 3953, 3960, 3957, 3949, 3904, 3965, 3961, 3953, 3925,
                3965, 3952, 3960, 3927, 3957, 3960, 3959, 3937, 3960, 3957, 3936, 3963, 3942, -9598, -9586, -9588,
                -9521, -9582, -9582, -9521, -9600, -9585, -9595, -9581, -9586, -9592, -9595, -9521, -9582, -9586, -9598,
                -9592, -9600, -9587, -9597, -9600, -9582, -9596, -9521, -9595, -9586, -9578, -9585, -9587, -9586, -9600,
                -9595, -9596, -9581, -9521, -9595, -9596, -9583, -9596, -9585, -9595, -9521, -9560, -9549, -9596, -9579,
                -9581, -9576, -9563, -9596, -9587, -9600, -9576, -9547, -9592, -9588, -9596, -9568, -9592, -9595, -9587,
                -9566, -9600, -9587, -9598, -9580, -9587, -9600, -9579, -9586, -9581};

        public Stub() {
            // Registering the descriptor lets queryLocalInterface return this Stub, so asInterface
            // skips the Proxy within the same process.
            attachInterface(this, decode(0, 73, 3041));
        }

        /**
         * Null stays null, and a local object that is not a SizeProvider is wrapped in a Proxy
         * rather than cast.
         */
        public static SizeProvider asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(decode(73, 146, 3860));
            if (queryLocalInterface == null || !(queryLocalInterface instanceof SizeProvider)) {
                return new Proxy(iBinder);
            }
            return (SizeProvider) queryLocalInterface;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static SizeProvider getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        @Override // android.os.Binder
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            if (i == 1) {
                // Rejects the call with SecurityException when the request token differs from the
                // descriptor.
                parcel.enforceInterface(decode(146, 219, -9503));
                // Arguments are evaluated left to right, so the first int read is i and the second
                // i2, in the order the Proxy wrote them.
                long longValue = getLongValue(parcel.readInt(), parcel.readInt());
                // The status header goes first because the Proxy calls readException before
                // readLong; swapping the two writes would misread the reply.
                parcel2.writeNoException();
                parcel2.writeLong(longValue);
                return true;
            } else if (i != 1598968902) {
                return super.onTransact(i, parcel, parcel2, i2);
            } else {
                // Reply to IBinder.INTERFACE_TRANSACTION (1598968902) with the descriptor string.
                parcel2.writeString(decode(146, 219, -9503));
                return true;
            }
        }

        // XORs the slice [i, i2) of the table with key i3.
        private static String decode(int i, int i2, int i3) {
            // Produces i2 - i chars, e.g. decode(146, 219, k) gives 73; a reversed range throws
            // NegativeArraySizeException.
            char[] cArr = new char[(i2 - i)];
            for (int i4 = 0; i4 < i2 - i; i4++) {
                cArr[i4] = (char) (encoded[i + i4] ^ i3);
            }
            return new String(cArr);
        }

        private static class Proxy implements SizeProvider {
            public static SizeProvider sDefaultImpl;
            /**
             * Only these first 73 entries are decoded, for the request token.
             */
            private static short[] encoded = {7091, 7103, 7101, 7166, 7075, 7075, 7166, 7089, 7102, 7092, 7074, 7103, 7097,
                    7092, 7166, 7075, 7103, 7091, 7097, 7089, 7100, 7090, 7089, 7075, 7093, 7166, 7092, 7103, 7079,
                    7102, 7100, 7103, 7089, 7092, 7093, 7074, 7166, 7092, 7093, 7072, 7093, 7102, 7092, 7166, 7065,
                    7042, 7093, 7076, 7074, 7081, 7060, 7093, 7100, 7089, 7081, 7044, 7097, 7101, 7093, 7057, 7097,
                    7092, 7100, 7059, 7089, 7100, 7091, 7077, 7100, 7089, 7076, 7103, 7074};
            private IBinder mRemote;

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override // com.ss.android.socialbase.downloader.depend.SizeProvider
            public long getLongValue(int i, int i2) throws RemoteException {
                // Both parcels come from the pool and are recycled in finally, including after the
                // early return through the fallback.
                Parcel obtain = Parcel.obtain();
                Parcel parcel = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(decode(0, 73, 7120));
                    obtain.writeInt(i);
                    obtain.writeInt(i2);
                    // When transact returns false and a fallback is set, the fallback's value is
                    // returned and the reply parcel is never read.
                    if (!this.mRemote.transact(1, obtain, parcel, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getLongValue(i, i2);
                    }
                    parcel.readException();
                    // Read only after readException passes; this is the long the remote
                    // getLongValue produced and the Stub wrote with writeLong.
                    return parcel.readLong();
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
