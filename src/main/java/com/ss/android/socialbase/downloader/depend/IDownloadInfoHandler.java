/*
 * Lets one process ask another to save or check a DownloadInfo over Android Binder. A caller turns
 * an IBinder into an IDownloadInfoHandler through Stub.asInterface. That returns the local object
 * when the binder was attached in this process, and otherwise wraps it in Proxy. Proxy writes an
 * interface token, a presence flag and the parceled DownloadInfo, sends them under a transaction
 * code and reads the reply. Stub.onTransact on the receiving side reads the same fields in the
 * same order and calls the implementing subclass. Descriptor strings are kept XOR-encoded in short
 * arrays and rebuilt by decode on each use.
 */
package com.ss.android.socialbase.downloader.depend;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

public interface IDownloadInfoHandler extends android.os.IInterface {
    /**
     * Gives a yes/no verdict on the given info, which may be null; over Binder it is transaction
     * 2, and its answer travels as an int.
     */
    boolean checkDownloadInfo(DownloadInfo info) throws android.os.RemoteException;

    /**
     * Transaction 1 with no return value; an exception the remote side records in the reply is
     * rethrown to the caller by readException.
     */
    void saveDownloadInfo(DownloadInfo info) throws android.os.RemoteException;

    /**
     * Receiving half: a subclass supplies both methods, the constructor registers it under its
     * descriptor, and onTransact unpacks incoming calls in the order Proxy packs them.
     */
    public static abstract class Stub extends android.os.Binder implements com.ss.android.socialbase.downloader.depend.IDownloadInfoHandler {
        // XOR-encoded strings, read back through decode()
        private static short[] ENCODED = {1608, 1604, 1606, 1541, 1624, 1624, 1541, 1610, 1605, 1615, 1625, 1604, 1602, 1615,
                1541, 1624, 1604, 1608, 1602, 1610, 1607, 1609, 1610, 1624, 1614, 1541, 1615, 1604, 1628, 1605, 1607,
                1604, 1610, 1615, 1614, 1625, 1541, 1615, 1614, 1627, 1614, 1605, 1615, 1541, 1634, 1647, 1604, 1628,
                1605, 1607, 1604, 1610, 1615, 1640, 1604, 1606, 1627, 1607, 1614, 1631, 1614, 1642, 1602, 1615, 1607,
                1635, 1610, 1605, 1615, 1607, 1614, 1625, 901, 905, 907, 968, 917, 917, 968, 903, 904, 898, 916, 905,
                911, 898, 968, 917, 905, 901, 911, 903, 906, 900, 903, 917, 899, 968, 898, 905, 913, 904, 906, 905, 903,
                898, 899, 916, 968, 898, 899, 918, 899, 904, 898, 968, 943, 930, 905, 913, 904, 906, 905, 903, 898, 933,
                905, 907, 918, 906, 899, 914, 899, 935, 911, 898, 906, 942, 903, 904, 898, 906, 899, 916, -8938, -8934,
                -8936, -8869, -8954, -8954, -8869, -8940, -8933, -8943, -8953, -8934, -8932, -8943, -8869, -8954, -8934,
                -8938, -8932, -8940, -8935, -8937, -8940, -8954, -8944, -8869, -8943, -8934, -8958, -8933, -8935, -8934,
                -8940, -8943, -8944, -8953, -8869, -8943, -8944, -8955, -8944, -8933, -8943, -8869, -8900, -8911, -8934,
                -8958, -8933, -8935, -8934, -8940, -8943, -8906, -8934, -8936, -8955, -8935, -8944, -8959, -8944, -8908,
                -8932, -8943, -8935, -8899, -8940, -8933, -8943, -8935, -8944, -8953};

        /**
         * Returns null for a null binder. queryLocalInterface finds an object only when the binder
         * was attached in this process under the looked-up descriptor; that object is returned
         * directly so calls skip parceling, while any other binder gets a new Proxy on each call.
         */
        public static com.ss.android.socialbase.downloader.depend.IDownloadInfoHandler asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(decode(72, 144, 998));
            if (iin == null || !(iin instanceof com.ss.android.socialbase.downloader.depend.IDownloadInfoHandler)) {
                return new com.ss.android.socialbase.downloader.depend.IDownloadInfoHandler.Stub.Proxy(obj);
            }
            return (com.ss.android.socialbase.downloader.depend.IDownloadInfoHandler) iin;
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            // Rebuilt from entries 144 to 215 (72 chars) on every incoming call; enforceInterface
            // compares it with the token the caller wrote first and rejects a mismatch, leaving
            // the read position just past that token.
            String descriptor = decode(144, 216, -8843);
            boolean _result = false;
            switch (code) {
                case 1:
                    data.enforceInterface(descriptor);
                    // Reads the presence flag Proxy wrote: 0 gives null, any other value means a
                    // DownloadInfo follows and is built by its CREATOR; the reads must follow the
                    // writer's order or every later field shifts.
                    saveDownloadInfo(data.readInt() != 0 ? DownloadInfo.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface(descriptor);
                    // _result stays false unless checkDownloadInfo returns true; the no-exception
                    // header goes before the int because Proxy calls readException before readInt.
                    if (checkDownloadInfo(data.readInt() != 0 ? DownloadInfo.CREATOR.createFromParcel(data) : null)) {
                        _result = true;
                    }
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                // This code carries no interface token to enforce; it only answers with the
                // descriptor string so a peer can learn which interface the binder implements.
                case 1598968902:
                    reply.writeString(descriptor);
                    return true;
                // Codes this interface does not define go to Binder's own handling.
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Caller-side implementation that sends each method to mRemote as a Binder transaction and
         * decodes the reply.
         */
        private static class Proxy implements com.ss.android.socialbase.downloader.depend.IDownloadInfoHandler {
            // XOR-encoded strings, read back through decode()
            private static short[] ENCODED = {8939, 8935, 8933, 8870, 8955, 8955, 8870, 8937, 8934, 8940, 8954, 8935, 8929,
                    8940, 8870, 8955, 8935, 8939, 8929, 8937, 8932, 8938, 8937, 8955, 8941, 8870, 8940, 8935, 8959,
                    8934, 8932, 8935, 8937, 8940, 8941, 8954, 8870, 8940, 8941, 8952, 8941, 8934, 8940, 8870, 8897,
                    8908, 8935, 8959, 8934, 8932, 8935, 8937, 8940, 8907, 8935, 8933, 8952, 8932, 8941, 8956, 8941,
                    8905, 8929, 8940, 8932, 8896, 8937, 8934, 8940, 8932, 8941, 8954, 794, 790, 788, 855, 778, 778, 855,
                    792, 791, 797, 779, 790, 784, 797, 855, 778, 790, 794, 784, 792, 789, 795, 792, 778, 796, 855, 797,
                    790, 782, 791, 789, 790, 792, 797, 796, 779, 855, 797, 796, 777, 796, 791, 797, 855, 816, 829, 790,
                    782, 791, 789, 790, 792, 797, 826, 790, 788, 777, 789, 796, 781, 796, 824, 784, 797, 789, 817, 792,
                    791, 797, 789, 796, 779};
            /**
             * Read only through Stub.getDefaultImpl; while it is null, the fallback branches in
             * the methods below never run.
             */
            public static com.ss.android.socialbase.downloader.depend.IDownloadInfoHandler sDefaultImpl;
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public void saveDownloadInfo(DownloadInfo downloadInfo) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    // Token first, then the flag, then the payload: onTransact consumes them with
                    // enforceInterface, readInt and createFromParcel in that order.
                    _data.writeInterfaceToken(decode(0, 72, 8840));
                    if (downloadInfo != null) {
                        _data.writeInt(1);
                        downloadInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // transact returns false when the remote did not handle the code; only then,
                    // and only with a default implementation set, the call runs on that object
                    // instead. Otherwise readException rethrows any exception the remote recorded.
                    if (this.mRemote.transact(1, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().saveDownloadInfo(downloadInfo);
                    }
                } finally {
                    // Both parcels came from Parcel.obtain's pool; recycling them in finally
                    // returns them even when transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean checkDownloadInfo(DownloadInfo downloadInfo) throws android.os.RemoteException {
                boolean _result = false;
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(decode(72, 144, 889));
                    if (downloadInfo != null) {
                        _data.writeInt(1);
                        downloadInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (this.mRemote.transact(2, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        // A nonzero int means true, mirroring reply.writeInt(_result ? 1 : 0) in
                        // onTransact.
                        if (_reply.readInt() != 0) {
                            _result = true;
                        }
                    } else {
                        _result = Stub.getDefaultImpl().checkDownloadInfo(downloadInfo);
                    }
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Builds a string of end - start chars by XORing each short from ENCODED[start]
             * through ENCODED[end - 1] with key and keeping the low 16 bits, so decode(0, 72, k)
             * yields 72 chars. Equal bounds give an empty string, and indexes past the array throw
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
         * attachInterface records this object with its descriptor, which is what later makes
         * queryLocalInterface in asInterface return it instead of a Proxy.
         */
        public Stub() {
            attachInterface(this, decode(0, 72, 1579));
        }

        /**
         * Shared by both Proxy methods as the target used when transact returns false.
         */
        public static com.ss.android.socialbase.downloader.depend.IDownloadInfoHandler getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }

        /**
         * Same XOR scheme as Proxy.decode, but it reads this class's own ENCODED table.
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
