/*
 * Client side of a Binder interface that asks a remote service for device identifiers. asInterface
 * turns an IBinder into an IDeviceIdService: it returns the local object when one is registered in
 * this process, and otherwise an IdServiceProxy that sends each call through Parcels. queryIds
 * writes an interface token and three strings, sends transaction code 1, and reads one string
 * back, logging either the result or the failure. Each nested class builds its strings at call
 * time from its own short table, using its own decode helper.
 */
package com.sigmob.devicehelper.oaId.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.util.Log;

import com.sigmob.logger.SigmobLog;

public interface IDeviceIdService extends IInterface {

    public static abstract class IdServiceStub
            extends Binder implements IDeviceIdService {
        /**
         * Table read by the stub's decode. Only elements 0 to 24 are used, to build the descriptor
         * passed to queryLocalInterface.
         */
        private static short[] encodedChars = {7605, 7609, 7611, 7672, 7614, 7603, 7599, 7586, 7607, 7590, 7672, 7609, 7590, 7603, 7608, 7615, 7602, 7672, 7583, 7577, 7590, 7603, 7608, 7583, 7570};

        public static class IdServiceProxy
                implements IDeviceIdService {
            /**
             * Table read by the proxy's decode. Element slices give the interface token (0 to 24),
             * the log tags and the log message fragments.
             */
            private static short[] encodedChars = {7458, 7470, 7468, 7535, 7465, 7460, 7480, 7477, 7456, 7473, 7535, 7470, 7473, 7460, 7471, 7464, 7461, 7535, 7432, 7438, 7473, 7460, 7471, 7432, 7429, 3981, 3971, 3979, 3974, 5473, 5475, 5490, 5461, 5475, 5492, 5455, 5442, 5422, 5423, 5414, 5477, 5479, 5482, 5482, 5475, 5474, 5414, 5489, 5487, 5490, 5486, 5436, 5414, 5492, 5475, 5493, 5414, 5435, 5414, 5469, 6123, 7768, 7766, 7774, 7763, 8850, 8848, 8833, 8870, 8848, 8839, 8892, 8881, 8925, 8924, 8917, 8854, 8852, 8857, 8857, 8848, 8849, 8917, 8834, 8860, 8833, 8861, 8911, 8917, 8880, 8845, 8854, 8848, 8837, 8833, 8860, 8858, 8859, 8917, 8904, 8917, 8878, 1887};
            public IBinder binder;

            public IdServiceProxy(IBinder binder) {
                this.binder = binder;
            }

            @Override
            public IBinder asBinder() {
                return this.binder;
            }

            /**
             * The three arguments are written in this order after the token, and the remote side
             * reads them in the same order. Any exception from transact or from reading the reply
             * is caught, logged and not rethrown, so the method returns null. reply.readException
             * rethrows an exception sent by the remote side, and that also ends in the catch.
             */
            public String queryIds(String packageName, String ts, String odid) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String result = null;
                try {
                    data.writeInterfaceToken(decode(0, 25, 7489));
                    data.writeString(packageName);
                    data.writeString(ts);
                    data.writeString(odid);
                    // Flags 0 make this a two-way call that waits for the reply before continuing.
                    binder.transact(1, data, reply, 0);
                    reply.readException();
                    result = reply.readString();
                    Log.d(decode(25, 29, 4066), decode(29, 60, 5382) + result + decode(60, 61, 6070));
                } catch (Exception e) {
                    Log.d(decode(61, 65, 7735), decode(65, 102, 8949) + e.getMessage() + decode(102, 103, 1794));
                    SigmobLog.e(e.getMessage());
                } finally {
                    // Because recycling is in finally, both Parcels go back to the pool on success
                    // and on failure.
                    data.recycle();
                    reply.recycle();
                }
                return result;
            }

            /**
             * Builds a string of end - start chars, where char i is encodedChars[start + i] XOR
             * key. For example, decode(0, 25, k) reads elements 0 to 24 and returns 25 chars. An
             * end below start gives a negative array size and throws.
             */
            private static String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    chars[i] = (char) (encodedChars[(start + i)] ^ key);
                }
                return new String(chars);
            }
        }

        /**
         * A null binder returns null. queryLocalInterface returns non-null only when an object in
         * this process registered that descriptor, and then calls go to it directly without
         * Parcels.
         */
        public static IDeviceIdService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iface = binder.queryLocalInterface(decode(0, 25, 7638));
            if ((iface != null) && ((iface instanceof IDeviceIdService))) {
                return (IDeviceIdService) iface;
            }
            return new IdServiceProxy(binder);
        }

        /**
         * Same XOR rule as the proxy's helper, but it reads the stub's own table.
         */
        private static String decode(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int i = 0; i < end - start; i++) {
                chars[i] = (char) (encodedChars[(start + i)] ^ key);
            }
            return new String(chars);
        }
    }
}
