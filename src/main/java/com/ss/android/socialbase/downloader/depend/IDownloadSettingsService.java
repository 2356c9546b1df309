/*
 * Exposes a settable string value and an int array of ids to other processes over Android Binder.
 * Stub.asInterface turns a binder into this interface, returning the same-process object when one
 * is attached and otherwise a Proxy. Each Proxy method writes an interface token and any argument,
 * then sends a numbered transaction: 1 for setValue, 2 for getValue, 3 for getIds. Stub.onTransact
 * on the receiving side checks the token, calls the subclass and writes the result back.
 * Descriptor strings are held XOR-encoded and rebuilt by decode on each use.
 */
package com.ss.android.socialbase.downloader.depend;

public interface IDownloadSettingsService extends android.os.IInterface {
    /**
     * Transaction 2; the string, null included, is sent with writeString and read back with
     * readString.
     */
    String getValue() throws android.os.RemoteException;

    /**
     * Transaction 3; the array is sent with writeIntArray and rebuilt on the caller's side with
     * createIntArray, so the caller receives a new array, and null stays null.
     */
    int[] getIds() throws android.os.RemoteException;

    /**
     * Transaction 1; the argument, null included, crosses as writeString/readString and nothing
     * comes back but the status header.
     */
    void setValue(String value) throws android.os.RemoteException;

    /**
     * Receiving half that a subclass completes with the three methods; the constructor attaches it
     * under its descriptor so same-process lookups skip Binder.
     */
    public static abstract class Stub extends android.os.Binder implements com.ss.android.socialbase.downloader.depend.IDownloadSettingsService {
        // XOR-encoded strings, read back through decode()
        private static short[] ENCODED = {10206, 10194, 10192, 10131, 10190, 10190, 10131, 10204, 10195, 10201, 10191, 10194,
                10196, 10201, 10131, 10190, 10194, 10206, 10196, 10204, 10193, 10207, 10204, 10190, 10200, 10131, 10201,
                10194, 10186, 10195, 10193, 10194, 10204, 10201, 10200, 10191, 10131, 10201, 10200, 10189, 10200, 10195,
                10201, 10131, 10228, 10233, 10194, 10186, 10195, 10193, 10194, 10204, 10201, 10236, 10196, 10201, 10193,
                10224, 10194, 10195, 10196, 10185, 10194, 10191, 10233, 10200, 10189, 10200, 10195, 10201, 3517, 3505,
                3507, 3568, 3501, 3501, 3568, 3519, 3504, 3514, 3500, 3505, 3511, 3514, 3568, 3501, 3505, 3517, 3511,
                3519, 3506, 3516, 3519, 3501, 3515, 3568, 3514, 3505, 3497, 3504, 3506, 3505, 3519, 3514, 3515, 3500,
                3568, 3514, 3515, 3502, 3515, 3504, 3514, 3568, 3479, 3482, 3505, 3497, 3504, 3506, 3505, 3519, 3514,
                3487, 3511, 3514, 3506, 3475, 3505, 3504, 3511, 3498, 3505, 3500, 3482, 3515, 3502, 3515, 3504, 3514,
                -13793, -13805, -13807, -13742, -13809, -13809, -13742, -13795, -13806, -13800, -13810, -13805, -13803,
                -13800, -13742, -13809, -13805, -13793, -13803, -13795, -13808, -13794, -13795, -13809, -13799, -13742,
                -13800, -13805, -13813, -13806, -13808, -13805, -13795, -13800, -13799, -13810, -13742, -13800, -13799,
                -13812, -13799, -13806, -13800, -13742, -13771, -13768, -13805, -13813, -13806, -13808, -13805, -13795,
                -13800, -13763, -13803, -13800, -13808, -13775, -13805, -13806, -13803, -13816, -13805, -13810, -13768,
                -13799, -13812, -13799, -13806, -13800};

        /**
         * Returns null for a null binder. When the binder was attached in this process under the
         * looked-up descriptor, that object is returned as is; any other binder is wrapped in a
         * new Proxy on each call.
         */
        public static com.ss.android.socialbase.downloader.depend.IDownloadSettingsService asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(decode(70, 140, 3550));
            if (iin == null || !(iin instanceof com.ss.android.socialbase.downloader.depend.IDownloadSettingsService)) {
                return new com.ss.android.socialbase.downloader.depend.IDownloadSettingsService.Stub.Proxy(obj);
            }
            return (com.ss.android.socialbase.downloader.depend.IDownloadSettingsService) iin;
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            // Rebuilt from entries 140 to 209 (70 chars) each call; enforceInterface rejects a
            // call whose leading token differs and leaves the read position just past it.
            String descriptor = decode(140, 210, -13700);
            switch (code) {
                case 1:
                    data.enforceInterface(descriptor);
                    // setValue returns nothing, so the reply holds only the no-exception header.
                    setValue(data.readString());
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface(descriptor);
                    // getValue runs before anything is written, so if it throws, onTransact exits
                    // with reply still empty.
                    String _result = getValue();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                case 3:
                    data.enforceInterface(descriptor);
                    int[] _result2 = getIds();
                    reply.writeNoException();
                    // writeIntArray writes the length and then each element; Proxy.getIds reads it
                    // back with createIntArray, and the two calls must stay paired.
                    reply.writeIntArray(_result2);
                    return true;
                // This code carries no interface token to enforce; it only answers with the
                // descriptor string so a peer can learn which interface the binder implements.
                case 1598968902:
                    reply.writeString(descriptor);
                    return true;
                // Codes not defined here (anything other than 1 to 3) go to Binder's own handling.
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Caller-side implementation that sends each method to mRemote as a Binder transaction and
         * decodes the reply.
         */
        private static class Proxy implements com.ss.android.socialbase.downloader.depend.IDownloadSettingsService {
            /**
             * Read only through Stub.getDefaultImpl; while it is null, the fallback branches below
             * never run.
             */
            public static com.ss.android.socialbase.downloader.depend.IDownloadSettingsService sDefaultImpl;
            // XOR-encoded strings, read back through decode()
            private static short[] ENCODED = {1685, 1689, 1691, 1752, 1669, 1669, 1752, 1687, 1688, 1682, 1668, 1689, 1695,
                    1682, 1752, 1669, 1689, 1685, 1695, 1687, 1690, 1684, 1687, 1669, 1683, 1752, 1682, 1689, 1665,
                    1688, 1690, 1689, 1687, 1682, 1683, 1668, 1752, 1682, 1683, 1670, 1683, 1688, 1682, 1752, 1727,
                    1714, 1689, 1665, 1688, 1690, 1689, 1687, 1682, 1719, 1695, 1682, 1690, 1723, 1689, 1688, 1695,
                    1666, 1689, 1668, 1714, 1683, 1670, 1683, 1688, 1682, 3664, 3676, 3678, 3613, 3648, 3648, 3613,
                    3666, 3677, 3671, 3649, 3676, 3674, 3671, 3613, 3648, 3676, 3664, 3674, 3666, 3679, 3665, 3666,
                    3648, 3670, 3613, 3671, 3676, 3652, 3677, 3679, 3676, 3666, 3671, 3670, 3649, 3613, 3671, 3670,
                    3651, 3670, 3677, 3671, 3613, 3706, 3703, 3676, 3652, 3677, 3679, 3676, 3666, 3671, 3698, 3674,
                    3671, 3679, 3710, 3676, 3677, 3674, 3655, 3676, 3649, 3703, 3670, 3651, 3670, 3677, 3671, 6329,
                    6325, 6327, 6388, 6313, 6313, 6388, 6331, 6324, 6334, 6312, 6325, 6323, 6334, 6388, 6313, 6325,
                    6329, 6323, 6331, 6326, 6328, 6331, 6313, 6335, 6388, 6334, 6325, 6317, 6324, 6326, 6325, 6331,
                    6334, 6335, 6312, 6388, 6334, 6335, 6314, 6335, 6324, 6334, 6388, 6291, 6302, 6325, 6317, 6324,
                    6326, 6325, 6331, 6334, 6299, 6323, 6334, 6326, 6295, 6325, 6324, 6323, 6318, 6325, 6312, 6302,
                    6335, 6314, 6335, 6324, 6334};
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public void setValue(String value) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    // Token then string, matching the enforceInterface-then-readString order in
                    // onTransact.
                    _data.writeInterfaceToken(decode(70, 140, 3635));
                    _data.writeString(value);
                    // transact returns false when the remote did not handle the code; only then,
                    // and only with a default implementation set, the call goes to that object.
                    // Otherwise readException rethrows any exception the remote recorded.
                    if (this.mRemote.transact(1, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().setValue(value);
                    }
                } finally {
                    // The pooled parcels are returned in finally even when transact or
                    // readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getValue() throws android.os.RemoteException {
                String _result;
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    // Each method rebuilds its token from its own slice and key of ENCODED; this
                    // one uses entries 0 to 69.
                    _data.writeInterfaceToken(decode(0, 70, 1782));
                    if (this.mRemote.transact(2, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        // readException must run first: it consumes the status header onTransact
                        // wrote with writeNoException, which precedes the string.
                        _reply.readException();
                        _result = _reply.readString();
                    } else {
                        _result = Stub.getDefaultImpl().getValue();
                    }
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int[] getIds() throws android.os.RemoteException {
                int[] _result;
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(decode(140, 210, 6362));
                    if (this.mRemote.transact(3, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        // createIntArray reads the length and elements written by writeIntArray in
                        // onTransact, giving null when the remote wrote a null array.
                        _result = _reply.createIntArray();
                    } else {
                        _result = Stub.getDefaultImpl().getIds();
                    }
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Builds a string of end - start chars by XORing each short from ENCODED[start]
             * through ENCODED[end - 1] with key; decode(140, 210, k) gives 70 chars. Equal bounds
             * give an empty string, and indexes past the array throw
             * ArrayIndexOutOfBoundsException.
             */
            private static String decode(int start, int end, int key) {
                char[] chars = new char[(end - start)];
                for (int i = 0; i < end - start; i++) {
                    chars[i] = (char) (key ^ ENCODED[start + i]);
                }
                return new String(chars);
            }
        }

        /**
         * attachInterface records this object with its descriptor; that is what lets
         * queryLocalInterface in asInterface hand it back directly.
         */
        public Stub() {
            attachInterface(this, decode(0, 70, 10173));
        }

        /**
         * Fallback target shared by the three Proxy methods when transact returns false.
         */
        public static com.ss.android.socialbase.downloader.depend.IDownloadSettingsService getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }

        /**
         * Same XOR scheme as Proxy.decode, reading this class's ENCODED table.
         */
        private static String decode(int start, int end, int key) {
            char[] chars = new char[(end - start)];
            for (int i = 0; i < end - start; i++) {
                chars[i] = (char) (key ^ ENCODED[start + i]);
            }
            return new String(chars);
        }
    }
}
