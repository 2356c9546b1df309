/*
 * Defines a Binder interface that asks three yes/no questions about a DownloadInfo, plus the
 * Stub/Proxy pair that carries those calls between processes. A caller holding an IBinder goes
 * through Stub.asInterface. That returns the local Stub when one is attached in this process, and
 * otherwise wraps the binder in a Proxy. The Proxy writes an interface token, a presence flag and
 * the parcelled DownloadInfo, sends transaction code 1, 2 or 3, and reads back an int as the
 * boolean. Stub.onTransact reverses each step and calls the matching abstract method. Each class
 * rebuilds its descriptor strings at run time through its own decode helper and short table.
 */
package com.ss.android.socialbase.downloader.depend;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

public interface DownloadInfoChecker extends IInterface {
    public static abstract class Stub extends Binder implements DownloadInfoChecker {
        /**
         * Source table for Stub's descriptor strings; decode reads it in three 74-entry slices,
         * [0,74), [74,148) and [148,222), each with its own XOR key.
         */
        private static short[] encoded = {5272, 5268, 5270, 5333, 5256, 5256, 5333, 5274, 5269, 5279, 5257, 5268, 5266, 5279,
                5333, 5256, 5268, 5272, 5266, 5274, 5271, 5273, 5274, 5256, 5278, 5333, 5279, 5268, 5260, 5269, 5271,
                5268, 5274, 5279, 5278, 5257, 5333, 5279, 5278, 5259, 5278, 5269, 5279, 5333, 5298, 5301, 5268, 5263,
                5266, 5277, 5266, 5272, 5274, 5263, 5266, 5268, 5269, 5304, 5271, 5266, 5272, 5264, 5306, 5266, 5279,
                5271, 5304, 5274, 5271, 5271, 5273, 5274, 5272, 5264, 7920, 7932, 7934, 7869, 7904, 7904, 7869, 7922,
                7933, 7927, 7905, 7932, 7930, 7927, 7869, 7904, 7932, 7920, 7930, 7922, 7935, 7921, 7922, 7904, 7926,
                7869, 7927, 7932, 7908, 7933, 7935, 7932, 7922, 7927, 7926, 7905, 7869, 7927, 7926, 7907, 7926, 7933,
                7927, 7869, 7898, 7901, 7932, 7911, 7930, 7925, 7930, 7920, 7922, 7911, 7930, 7932, 7933, 7888, 7935,
                7930, 7920, 7928, 7890, 7930, 7927, 7935, 7888, 7922, 7935, 7935, 7921, 7922, 7920, 7928, -15155,
                -15167, -15165, -15232, -15139, -15139, -15232, -15153, -15168, -15158, -15140, -15167, -15161, -15158,
                -15232, -15139, -15167, -15155, -15161, -15153, -15166, -15156, -15153, -15139, -15157, -15232, -15158,
                -15167, -15143, -15168, -15166, -15167, -15153, -15158, -15157, -15140, -15232, -15158, -15157, -15138,
                -15157, -15168, -15158, -15232, -15129, -15136, -15167, -15142, -15161, -15160, -15161, -15155, -15153,
                -15142, -15161, -15167, -15168, -15123, -15166, -15161, -15155, -15163, -15121, -15161, -15158, -15166,
                -15123, -15153, -15166, -15166, -15156, -15153, -15155, -15163};

        /**
         * Turns a raw binder into a DownloadInfoChecker. Null stays null, a same-process object
         * registered under the descriptor is returned as is so calls skip parcelling, and anything
         * else gets a new Proxy.
         */
        public static DownloadInfoChecker asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface queryLocalInterface = obj.queryLocalInterface(decode(74, 148, 7827));
            // The instanceof check means a local object registered under this descriptor but of
            // another type is wrapped in a Proxy rather than cast.
            if (queryLocalInterface == null || !(queryLocalInterface instanceof DownloadInfoChecker)) {
                return new Proxy(obj);
            }
            return (DownloadInfoChecker) queryLocalInterface;
        }

        /**
         * Returns the fallback that Proxy methods delegate to when transact reports the code was
         * not handled; it is null until Proxy.sDefaultImpl is assigned.
         */
        public static DownloadInfoChecker getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public Stub() {
            // Registering this object with its descriptor makes queryLocalInterface on this binder
            // return it, which is what lets asInterface hand back the Stub directly in the same
            // process.
            attachInterface(this, decode(0, 74, 5371));
        }

        @Override // android.os.Binder
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            // Codes 1, 2 and 3 map to canInstall, canRetry and canShowNotification and must stay
            // in step with the codes the Proxy sends.
            switch (i) {
                case 1:
                    boolean z;
                    // enforceInterface throws a SecurityException when the incoming token does not
                    // match, so the call is rejected before any payload is read.
                    parcel.enforceInterface(decode(148, 222, -15186));
                    // The int is the presence flag the Proxy wrote: non-zero means a DownloadInfo
                    // follows and is rebuilt by its CREATOR, while zero means the caller passed
                    // null.
                    if (parcel.readInt() != 0) {
                        z = canInstall(DownloadInfo.CREATOR.createFromParcel(parcel));
                    } else {
                        z = canInstall(null);
                    }
                    // writeNoException must precede the result so the Proxy's readException finds
                    // the status header first; the boolean then travels as 1 or 0.
                    parcel2.writeNoException();
                    parcel2.writeInt(z ? 1 : 0);
                    return true;
                case 2:
                    boolean z2;
                    parcel.enforceInterface(decode(148, 222, -15186));
                    if (parcel.readInt() != 0) {
                        z2 = canRetry(DownloadInfo.CREATOR.createFromParcel(parcel));
                    } else {
                        z2 = canRetry(null);
                    }
                    parcel2.writeNoException();
                    parcel2.writeInt(z2 ? 1 : 0);
                    return true;
                case 3:
                    boolean z3;
                    parcel.enforceInterface(decode(148, 222, -15186));
                    if (parcel.readInt() != 0) {
                        z3 = canShowNotification(DownloadInfo.CREATOR.createFromParcel(parcel));
                    } else {
                        z3 = canShowNotification(null);
                    }
                    parcel2.writeNoException();
                    parcel2.writeInt(z3 ? 1 : 0);
                    return true;
                // 1598968902 is IBinder.INTERFACE_TRANSACTION; the framework sends it to ask for
                // the descriptor, which is written as the reply.
                case 1598968902:
                    parcel2.writeString(decode(148, 222, -15186));
                    return true;
                default:
                    // Unknown codes fall through to Binder's default handling.
                    return super.onTransact(i, parcel, parcel2, i2);
            }
        }

        // XORs the slice [i, i2) of the table with key i3.
        private static String decode(int i, int i2, int i3) {
            // The result has i2 - i chars, e.g. decode(148, 222, k) yields 74. A reversed range
            // throws NegativeArraySizeException, and an end past the table throws
            // ArrayIndexOutOfBoundsException.
            char[] cArr = new char[(i2 - i)];
            for (int i4 = 0; i4 < i2 - i; i4++) {
                // Each short is sign-extended to int before the XOR, and the cast to char keeps
                // only the low 16 bits, which is why negative entries and negative keys work
                // alike.
                cArr[i4] = (char) (encoded[i + i4] ^ i3);
            }
            return new String(cArr);
        }

        /**
         * Client side used when the binder lives in another process; each call becomes a
         * synchronous transaction (flags 0) that waits for the reply parcel.
         */
        private static class Proxy implements DownloadInfoChecker {
            /**
             * Consulted only when transact returns false; as a static field it is shared by every
             * Proxy of this interface.
             */
            public static DownloadInfoChecker sDefaultImpl;
            /**
             * Proxy's own token table; each method decodes a different 74-entry slice with a
             * different key.
             */
            private static short[] encoded = {9496, 9492, 9494, 9557, 9480, 9480, 9557, 9498, 9493, 9503, 9481, 9492, 9490,
                    9503, 9557, 9480, 9492, 9496, 9490, 9498, 9495, 9497, 9498, 9480, 9502, 9557, 9503, 9492, 9484,
                    9493, 9495, 9492, 9498, 9503, 9502, 9481, 9557, 9503, 9502, 9483, 9502, 9493, 9503, 9557, 9522,
                    9525, 9492, 9487, 9490, 9501, 9490, 9496, 9498, 9487, 9490, 9492, 9493, 9528, 9495, 9490, 9496,
                    9488, 9530, 9490, 9503, 9495, 9528, 9498, 9495, 9495, 9497, 9498, 9496, 9488, 2658, 2670, 2668,
                    2607, 2674, 2674, 2607, 2656, 2671, 2661, 2675, 2670, 2664, 2661, 2607, 2674, 2670, 2658, 2664,
                    2656, 2669, 2659, 2656, 2674, 2660, 2607, 2661, 2670, 2678, 2671, 2669, 2670, 2656, 2661, 2660,
                    2675, 2607, 2661, 2660, 2673, 2660, 2671, 2661, 2607, 2632, 2639, 2670, 2677, 2664, 2663, 2664,
                    2658, 2656, 2677, 2664, 2670, 2671, 2626, 2669, 2664, 2658, 2666, 2624, 2664, 2661, 2669, 2626,
                    2656, 2669, 2669, 2659, 2656, 2658, 2666, 1520, 1532, 1534, 1469, 1504, 1504, 1469, 1522, 1533,
                    1527, 1505, 1532, 1530, 1527, 1469, 1504, 1532, 1520, 1530, 1522, 1535, 1521, 1522, 1504, 1526,
                    1469, 1527, 1532, 1508, 1533, 1535, 1532, 1522, 1527, 1526, 1505, 1469, 1527, 1526, 1507, 1526,
                    1533, 1527, 1469, 1498, 1501, 1532, 1511, 1530, 1525, 1530, 1520, 1522, 1511, 1530, 1532, 1533,
                    1488, 1535, 1530, 1520, 1528, 1490, 1530, 1527, 1535, 1488, 1522, 1535, 1535, 1521, 1522, 1520,
                    1528};
            private IBinder mRemote;

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override // com.ss.android.socialbase.downloader.depend.DownloadInfoChecker
            public boolean canInstall(DownloadInfo downloadInfo) throws RemoteException {
                boolean z = true;
                // obtain carries the request and parcel receives the reply. Both come from the
                // Parcel pool and are recycled in finally on every exit, including the early
                // fallback return and thrown exceptions.
                Parcel obtain = Parcel.obtain();
                Parcel parcel = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(decode(0, 74, 9595));
                    // The 1/0 flag lets null cross the boundary; the Stub reads it to decide
                    // whether to unparcel a DownloadInfo.
                    if (downloadInfo != null) {
                        obtain.writeInt(1);
                        downloadInfo.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    // A false from transact means the remote side did not handle the code. Only
                    // then, and only if a default implementation is set, is the call handed to it
                    // instead of reading a reply.
                    if (!this.mRemote.transact(1, obtain, parcel, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().canInstall(downloadInfo);
                    }
                    // readException rethrows any exception the remote side recorded, so the result
                    // int is read only after a clean status.
                    parcel.readException();
                    // Any non-zero reply counts as true: 1 gives true and 0 gives false.
                    if (parcel.readInt() == 0) {
                        z = false;
                    }
                    return z;
                } finally {
                    parcel.recycle();
                    obtain.recycle();
                }
            }

            @Override // com.ss.android.socialbase.downloader.depend.DownloadInfoChecker
            public boolean canRetry(DownloadInfo downloadInfo) throws RemoteException {
                boolean z = true;
                Parcel obtain = Parcel.obtain();
                Parcel parcel = Parcel.obtain();
                try {
                    // Same protocol as canInstall, but with transaction code 2 and a different
                    // token slice and key.
                    obtain.writeInterfaceToken(decode(74, 148, 2561));
                    if (downloadInfo != null) {
                        obtain.writeInt(1);
                        downloadInfo.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    if (!this.mRemote.transact(2, obtain, parcel, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().canRetry(downloadInfo);
                    }
                    parcel.readException();
                    if (parcel.readInt() == 0) {
                        z = false;
                    }
                    return z;
                } finally {
                    parcel.recycle();
                    obtain.recycle();
                }
            }

            @Override // com.ss.android.socialbase.downloader.depend.DownloadInfoChecker
            public boolean canShowNotification(DownloadInfo downloadInfo) throws RemoteException {
                boolean z = true;
                Parcel obtain = Parcel.obtain();
                Parcel parcel = Parcel.obtain();
                try {
                    // Same protocol again, with transaction code 3.
                    obtain.writeInterfaceToken(decode(148, 222, 1427));
                    if (downloadInfo != null) {
                        obtain.writeInt(1);
                        downloadInfo.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    if (!this.mRemote.transact(3, obtain, parcel, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().canShowNotification(downloadInfo);
                    }
                    parcel.readException();
                    if (parcel.readInt() == 0) {
                        z = false;
                    }
                    return z;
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

    /**
     * Implementations receive null whenever the caller passed null, because the flag int carries
     * the absence across the boundary.
     */
    boolean canInstall(DownloadInfo downloadInfo) throws RemoteException;

    boolean canRetry(DownloadInfo downloadInfo) throws RemoteException;

    boolean canShowNotification(DownloadInfo downloadInfo) throws RemoteException;
}
