/*
 * Defines a three-call cross-process contract (add a download task, read an info string, switch
 * enabled on or off) and the Binder plumbing behind it. On the calling side, asInterface returns
 * the local object when the binder lives in this process, otherwise a RemoteDownloaderProxy that
 * writes the arguments into a Parcel and sends them with transaction codes 1, 3 and 2. On the
 * receiving side, onTransact reads the Parcel back in the same order and calls the abstract
 * methods that a concrete subclass supplies. Both sides get their interface descriptor by
 * XOR-decoding a slice of a short array. The proxy falls back to a static default implementation
 * when the remote side does not handle a transaction.
 */
package com.ss.android.socialbase.downloader.depend;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

public interface IRemoteDownloader extends IInterface {

    /**
     * A subclass of RemoteDownloaderStub in the serving process implements this. Through the
     * proxy, downloadInfo may be null: it is sent with a presence flag, so the receiver gets null
     * back.
     */
    void addTask(int downloaderType, DownloadInfo downloadInfo, String clazz, String from) throws RemoteException;

    String getInfo() throws RemoteException;

    /**
     * Returns the boolean produced on the receiving side; over Binder it travels as an int, 1 for
     * true and 0 for false.
     */
    boolean setEnabled(boolean enabled) throws RemoteException;

    /**
     * Receiving-side base class: a concrete subclass implements the three interface methods, and
     * the Binder framework delivers incoming calls to onTransact.
     */
    public static abstract class RemoteDownloaderStub extends Binder implements IRemoteDownloader {
        /**
         * Packed descriptor characters. Each decodeString call reads an 82-entry slice and XORs it
         * with its own key, so slices 0-82, 82-164 and 164-246 each need their matching key.
         */
        private static short[] encodedStrings = {6730, 6726, 6724, 6663, 6746, 6746, 6663, 6728, 6727, 6733, 6747, 6726, 6720, 6733, 6663, 6746, 6726, 6730, 6720, 6728, 6725, 6731, 6728, 6746, 6732, 6663, 6733, 6726, 6750, 6727, 6725, 6726, 6728, 6733, 6732, 6747, 6663, 6733, 6732, 6745, 6732, 6727, 6733, 6663, 6752, 6765, 6726, 6750, 6727, 6725, 6726, 6728, 6733, 6759, 6726, 6749, 6720, 6735, 6720, 6730, 6728, 6749, 6720, 6726, 6727, 6764, 6751, 6732, 6727, 6749, 6760, 6720, 6733, 6725, 6757, 6720, 6746, 6749, 6732, 6727, 6732, 6747, 9634, 9646, 9644, 9711, 9650, 9650, 9711, 9632, 9647, 9637, 9651, 9646, 9640, 9637, 9711, 9650, 9646, 9634, 9640, 9632, 9645, 9635, 9632, 9650, 9636, 9711, 9637, 9646, 9654, 9647, 9645, 9646, 9632, 9637, 9636, 9651, 9711, 9637, 9636, 9649, 9636, 9647, 9637, 9711, 9608, 9605, 9646, 9654, 9647, 9645, 9646, 9632, 9637, 9615, 9646, 9653, 9640, 9639, 9640, 9634, 9632, 9653, 9640, 9646, 9647, 9604, 9655, 9636, 9647, 9653, 9600, 9640, 9637, 9645, 9613, 9640, 9650, 9653, 9636, 9647, 9636, 9651, -9132, -9128, -9126, -9191, -9148, -9148, -9191, -9130, -9127, -9133, -9147, -9128, -9122, -9133, -9191, -9148, -9128, -9132, -9122, -9130, -9125, -9131, -9130, -9148, -9134, -9191, -9133, -9128, -9152, -9127, -9125, -9128, -9130, -9133, -9134, -9147, -9191, -9133, -9134, -9145, -9134, -9127, -9133, -9191, -9090, -9101, -9128, -9152, -9127, -9125, -9128, -9130, -9133, -9095, -9128, -9149, -9122, -9135, -9122, -9132, -9130, -9149, -9122, -9128, -9127, -9102, -9151, -9134, -9127, -9149, -9098, -9122, -9133, -9125, -9093, -9122, -9148, -9149, -9134, -9127, -9134, -9147};

        public RemoteDownloaderStub() {
            // Registers this object under the decoded descriptor, so queryLocalInterface in the
            // same process returns it directly instead of a proxy.
            attachInterface(this, decodeString(0, 82, 6697));
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Turns a binder into an IRemoteDownloader. A null binder gives null, a local stub is
         * returned as is, and any other binder is wrapped in a new proxy.
         */
        public static IRemoteDownloader asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iInterface = binder.queryLocalInterface(decodeString(82, 164, 9665));
            // A local interface that is not an IRemoteDownloader is treated like a remote binder,
            // which avoids a ClassCastException on the cast below.
            if (iInterface == null || !(iInterface instanceof IRemoteDownloader)) {
                return new RemoteDownloaderProxy(binder);
            }
            return (IRemoteDownloader) iInterface;
        }

        @Override
        public boolean onTransact(int code, Parcel parcel, Parcel parcel1, int parcel2) throws RemoteException {
            String stringDecodeString = decodeString(164, 246, -9161);
            boolean flag = true;
            switch (code) {
                case 1:
                    // enforceInterface rejects a request whose leading token does not match the
                    // descriptor, so a caller of another interface fails before any argument is
                    // read.
                    parcel.enforceInterface(stringDecodeString);
                    // Reads must mirror the proxy's writes exactly: type int, presence int, then
                    // DownloadInfo only when that int is nonzero, then clazz and from. Java
                    // evaluates arguments left to right, which keeps this order.
                    addTask(parcel.readInt(), parcel.readInt() != 0 ? DownloadInfo.CREATOR.createFromParcel(parcel) : null, parcel.readString(), parcel.readString());
                    // Writes the success header that the proxy's readException expects before any
                    // result data.
                    parcel1.writeNoException();
                    return true;
                case 2:
                    parcel.enforceInterface(stringDecodeString);
                    boolean enabled = setEnabled(parcel.readInt() != 0 ? true : false);
                    parcel1.writeNoException();
                    // Sends the result as 1 or 0. For example, setEnabled returning false leaves
                    // flag false and writes 0, which the proxy turns back into false.
                    if (!enabled) {
                        flag = false;
                    }
                    parcel1.writeInt(flag ? 1 : 0);
                    return true;
                case 3:
                    parcel.enforceInterface(stringDecodeString);
                    String info = getInfo();
                    parcel1.writeNoException();
                    parcel1.writeString(info);
                    return true;
                // 1598968902 is Binder.INTERFACE_TRANSACTION, the framework's query for the
                // descriptor, and it is answered without enforceInterface.
                case 1598968902:
                    parcel1.writeString(stringDecodeString);
                    return true;
                default:
                    return super.onTransact(code, parcel, parcel1, parcel2);
            }
        }

        /**
         * Calling-side implementation. Each method writes the descriptor token and the arguments
         * into a pooled Parcel, sends it with the code the stub's switch expects, and reads the
         * reply.
         */
        private static class RemoteDownloaderProxy implements IRemoteDownloader {
            private static short[] encodedStrings = {5492, 5496, 5498, 5433, 5476, 5476, 5433, 5494, 5497, 5491, 5477, 5496, 5502, 5491, 5433, 5476, 5496, 5492, 5502, 5494, 5499, 5493, 5494, 5476, 5490, 5433, 5491, 5496, 5472, 5497, 5499, 5496, 5494, 5491, 5490, 5477, 5433, 5491, 5490, 5479, 5490, 5497, 5491, 5433, 5470, 5459, 5496, 5472, 5497, 5499, 5496, 5494, 5491, 5465, 5496, 5475, 5502, 5489, 5502, 5492, 5494, 5475, 5502, 5496, 5497, 5458, 5473, 5490, 5497, 5475, 5462, 5502, 5491, 5499, 5467, 5502, 5476, 5475, 5490, 5497, 5490, 5477, 6359, 6363, 6361, 6298, 6343, 6343, 6298, 6357, 6362, 6352, 6342, 6363, 6365, 6352, 6298, 6343, 6363, 6359, 6365, 6357, 6360, 6358, 6357, 6343, 6353, 6298, 6352, 6363, 6339, 6362, 6360, 6363, 6357, 6352, 6353, 6342, 6298, 6352, 6353, 6340, 6353, 6362, 6352, 6298, 6397, 6384, 6363, 6339, 6362, 6360, 6363, 6357, 6352, 6394, 6363, 6336, 6365, 6354, 6365, 6359, 6357, 6336, 6365, 6363, 6362, 6385, 6338, 6353, 6362, 6336, 6389, 6365, 6352, 6360, 6392, 6365, 6343, 6336, 6353, 6362, 6353, 6342, 9447, 9451, 9449, 9386, 9463, 9463, 9386, 9445, 9450, 9440, 9462, 9451, 9453, 9440, 9386, 9463, 9451, 9447, 9453, 9445, 9448, 9446, 9445, 9463, 9441, 9386, 9440, 9451, 9459, 9450, 9448, 9451, 9445, 9440, 9441, 9462, 9386, 9440, 9441, 9460, 9441, 9450, 9440, 9386, 9421, 9408, 9451, 9459, 9450, 9448, 9451, 9445, 9440, 9418, 9451, 9456, 9453, 9442, 9453, 9447, 9445, 9456, 9453, 9451, 9450, 9409, 9458, 9441, 9450, 9456, 9413, 9453, 9440, 9448, 9416, 9453, 9463, 9456, 9441, 9450, 9441, 9462};
            /**
             * When set, this receives any call whose transact returns false, meaning the remote
             * side did not handle the code.
             */
            public static IRemoteDownloader defaultImpl;
            private IBinder remote;

            RemoteDownloaderProxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void addTask(int downloaderType, DownloadInfo downloadInfo, String clazz, String from) throws RemoteException {
                Parcel parcelObtain = Parcel.obtain();
                Parcel parcelObtain2 = Parcel.obtain();
                try {
                    parcelObtain.writeInterfaceToken(decodeString(82, 164, 6324));
                    parcelObtain.writeInt(downloaderType);
                    if (downloadInfo != null) {
                        parcelObtain.writeInt(1);
                        downloadInfo.writeToParcel(parcelObtain, 0);
                    } else {
                        parcelObtain.writeInt(0);
                    }
                    parcelObtain.writeString(clazz);
                    parcelObtain.writeString(from);
                    // The reply is read when the remote handled the call or no fallback exists,
                    // and readException rethrows a failure reported by the remote side. Otherwise
                    // the same arguments go to the default implementation.
                    if (this.remote.transact(1, parcelObtain, parcelObtain2, 0) || RemoteDownloaderStub.getDefaultImpl() == null) {
                        parcelObtain2.readException();
                    } else {
                        RemoteDownloaderStub.getDefaultImpl().addTask(downloaderType, downloadInfo, clazz, from);
                    }
                } finally {
                    // Recycling in finally returns both Parcels to the pool even when transact or
                    // readException throws; neither may be used afterwards.
                    parcelObtain2.recycle();
                    parcelObtain.recycle();
                }
            }

            @Override
            public String getInfo() throws RemoteException {
                Parcel parcelObtain = Parcel.obtain();
                Parcel parcelObtain2 = Parcel.obtain();
                try {
                    parcelObtain.writeInterfaceToken(decodeString(0, 82, 5399));
                    if (this.remote.transact(3, parcelObtain, parcelObtain2, 0) || RemoteDownloaderStub.getDefaultImpl() == null) {
                        parcelObtain2.readException();
                        // Read only after readException, because the reply starts with the
                        // exception header and the string follows it.
                        return parcelObtain2.readString();
                    }
                    return RemoteDownloaderStub.getDefaultImpl().getInfo();
                } finally {
                    parcelObtain2.recycle();
                    parcelObtain.recycle();
                }
            }

            @Override
            public boolean setEnabled(boolean enabled) throws RemoteException {
                Parcel parcelObtain = Parcel.obtain();
                Parcel parcelObtain2 = Parcel.obtain();
                try {
                    parcelObtain.writeInterfaceToken(decodeString(164, 246, 9348));
                    boolean z = true;
                    parcelObtain.writeInt(enabled ? 1 : 0);
                    if (this.remote.transact(2, parcelObtain, parcelObtain2, 0) || RemoteDownloaderStub.getDefaultImpl() == null) {
                        parcelObtain2.readException();
                        // Any nonzero int counts as true, matching the stub writing 1 or 0.
                        if (parcelObtain2.readInt() == 0) {
                            z = false;
                        }
                        return z;
                    }
                    return RemoteDownloaderStub.getDefaultImpl().setEnabled(enabled);
                } finally {
                    parcelObtain2.recycle();
                    parcelObtain.recycle();
                }
            }

            /**
             * Uses the same XOR scheme as the stub's decodeString but over this class's own array.
             * The caller passes a start index, an exclusive end index and a key, so (82, 164, key)
             * yields 82 characters.
             */
            private static String decodeString(int i, int i2, int i3) {
                char[] cArr = new char[i2 - i];
                for (int i4 = 0; i4 < i2 - i; i4++) {
                    cArr[i4] = (char) (encodedStrings[i + i4] ^ i3);
                }
                return new String(cArr);
            }
        }

        /**
         * Exposes the proxy's static fallback, which proxies consult when a transaction goes
         * unhandled. It returns null unless defaultImpl has been assigned.
         */
        public static IRemoteDownloader getDefaultImpl() {
            return RemoteDownloaderProxy.defaultImpl;
        }

        /**
         * Builds a string of i2 - i characters, each being the array entry at i plus its offset
         * XORed with i3. If i2 is below i, this throws NegativeArraySizeException; an index past
         * the array end throws ArrayIndexOutOfBoundsException.
         */
        private static String decodeString(int i, int i2, int i3) {
            char[] cArr = new char[i2 - i];
            for (int i4 = 0; i4 < i2 - i; i4++) {
                cArr[i4] = (char) (encodedStrings[i + i4] ^ i3);
            }
            return new String(cArr);
        }
    }
}
