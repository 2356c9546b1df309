/*
 * Carries one argument-free notification, onEvent, across processes over Android Binder.
 * Stub.asInterface returns the same-process listener when one is attached and otherwise wraps the
 * binder in a Proxy. Proxy.onEvent writes only an interface token and sends transaction 1.
 * Stub.onTransact checks that token and calls the subclass's onEvent. The call is sent without the
 * one-way flag and waits for the reply, so an exception the remote listener records is rethrown to
 * the caller.
 */
package com.ss.android.socialbase.downloader.depend;

public interface IEventListener extends android.os.IInterface {
    /**
     * No data flows either way; the only payload is the interface token.
     */
    void onEvent() throws android.os.RemoteException;

    /**
     * Receiving half that a subclass completes with onEvent; the constructor attaches it under its
     * descriptor.
     */
    public static abstract class Stub extends android.os.Binder implements com.ss.android.socialbase.downloader.depend.IEventListener {
        // XOR-encoded strings, read back through decode()
        private static short[] ENCODED = {609, 621, 623, 556, 625, 625, 556, 611, 620, 614, 624, 621, 619, 614, 556, 625, 621,
                609, 619, 611, 622, 608, 611, 625, 615, 556, 614, 621, 629, 620, 622, 621, 611, 614, 615, 624, 556, 614,
                615, 626, 615, 620, 614, 556, 587, 582, 621, 629, 620, 622, 621, 611, 614, 582, 619, 625, 617, 593, 626,
                611, 609, 615, 579, 619, 614, 622, 577, 611, 622, 622, 608, 611, 609, 617, 3723, 3719, 3717, 3782, 3739,
                3739, 3782, 3721, 3718, 3724, 3738, 3719, 3713, 3724, 3782, 3739, 3719, 3723, 3713, 3721, 3716, 3722,
                3721, 3739, 3725, 3782, 3724, 3719, 3743, 3718, 3716, 3719, 3721, 3724, 3725, 3738, 3782, 3724, 3725,
                3736, 3725, 3718, 3724, 3782, 3745, 3756, 3719, 3743, 3718, 3716, 3719, 3721, 3724, 3756, 3713, 3739,
                3715, 3771, 3736, 3721, 3723, 3725, 3753, 3713, 3724, 3716, 3755, 3721, 3716, 3716, 3722, 3721, 3723,
                3715, -15589, -15593, -15595, -15530, -15605, -15605, -15530, -15591, -15594, -15588, -15606, -15593,
                -15599, -15588, -15530, -15605, -15593, -15589, -15599, -15591, -15596, -15590, -15591, -15605, -15587,
                -15530, -15588, -15593, -15601, -15594, -15596, -15593, -15591, -15588, -15587, -15606, -15530, -15588,
                -15587, -15608, -15587, -15594, -15588, -15530, -15567, -15556, -15593, -15601, -15594, -15596, -15593,
                -15591, -15588, -15556, -15599, -15605, -15597, -15573, -15608, -15591, -15589, -15587, -15559, -15599,
                -15588, -15596, -15557, -15591, -15596, -15596, -15590, -15591, -15589, -15597};

        /**
         * Returns null for a null binder, the same-process listener when one is attached under the
         * looked-up descriptor, and otherwise a new Proxy.
         */
        public static com.ss.android.socialbase.downloader.depend.IEventListener asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(decode(74, 148, 3816));
            if (iin == null || !(iin instanceof com.ss.android.socialbase.downloader.depend.IEventListener)) {
                return new Proxy(obj);
            }
            return (com.ss.android.socialbase.downloader.depend.IEventListener) iin;
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            // Rebuilt from entries 148 to 221 (74 chars) on each call; enforceInterface rejects a
            // transaction whose leading token differs.
            String descriptor = decode(148, 222, -15496);
            switch (code) {
                case 1:
                    data.enforceInterface(descriptor);
                    // The reply carries only the no-exception header, written after onEvent
                    // returns.
                    onEvent();
                    reply.writeNoException();
                    return true;
                // This code carries no interface token to enforce; it answers with the descriptor
                // string so a peer can learn the interface.
                case 1598968902:
                    reply.writeString(descriptor);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Caller-side implementation that turns onEvent into transaction 1 on mRemote.
         */
        private static class Proxy implements com.ss.android.socialbase.downloader.depend.IEventListener {
            /**
             * Read only through Stub.getDefaultImpl; while it is null, the fallback in onEvent
             * never runs.
             */
            public static com.ss.android.socialbase.downloader.depend.IEventListener sDefaultImpl;
            // XOR-encoded strings, read back through decode()
            private static short[] ENCODED = {5009, 5021, 5023, 5084, 4993, 4993, 5084, 5011, 5020, 5014, 4992, 5021, 5019,
                    5014, 5084, 4993, 5021, 5009, 5019, 5011, 5022, 5008, 5011, 4993, 5015, 5084, 5014, 5021, 4997,
                    5020, 5022, 5021, 5011, 5014, 5015, 4992, 5084, 5014, 5015, 4994, 5015, 5020, 5014, 5084, 5051,
                    5046, 5021, 4997, 5020, 5022, 5021, 5011, 5014, 5046, 5019, 4993, 5017, 5025, 4994, 5011, 5009,
                    5015, 5043, 5019, 5014, 5022, 5041, 5011, 5022, 5022, 5008, 5011, 5009, 5017};
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public void onEvent() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    // Token built from entries 0 to 73 of Proxy's own table.
                    _data.writeInterfaceToken(decode(0, 74, 5106));
                    // A false result from transact means the remote did not handle the code; only
                    // then, with a default implementation set, onEvent runs on that object.
                    // Otherwise readException rethrows any exception the remote recorded.
                    if (this.mRemote.transact(1, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().onEvent();
                    }
                } finally {
                    // The pooled parcels are returned in finally even when transact or
                    // readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Builds a string of end - start chars by XORing each short from ENCODED[start]
             * through ENCODED[end - 1] with key; decode(0, 74, k) gives 74 chars, equal bounds
             * give an empty string.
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
         * attachInterface registers this listener so queryLocalInterface in asInterface can return
         * it directly.
         */
        public Stub() {
            attachInterface(this, decode(0, 74, 514));
        }

        public static com.ss.android.socialbase.downloader.depend.IEventListener getDefaultImpl() {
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
