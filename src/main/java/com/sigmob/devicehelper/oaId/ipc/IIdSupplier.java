/*
 * Client side of a Binder interface: `asInterface` returns an object already registered in this
 * process under the interface descriptor, or else wraps the remote binder in `Proxy2`.
 * `Proxy2.getIdentifiers` sends three strings as transaction code 1 and reads back one string.
 * Every string the code needs, the descriptor and the log texts, is built at runtime by `decrypt`,
 * which XORs a slice of a `short` table with a key. `Stub` and `Proxy2` each have their own table
 * and their own `decrypt`.
 */
package com.sigmob.devicehelper.oaId.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.util.Log;

import com.sigmob.logger.SigmobLog;

public interface IIdSupplier extends IInterface {


    public abstract class Stub extends Binder implements IIdSupplier {

        public static class Proxy2 implements IIdSupplier{

            /**
             * Each `decrypt` call in `Proxy2` reads its own range of this table with its own key;
             * the ranges used by the calls below follow one another without gaps.
             */
            private static short[] encodedChars = {
                    4007,4011,4009,4074,4012,4001,4029,4016,4005,4020,4074,
                    4011,4020,4001,4010,4013,4000,4074,3981,3979,4020,4001,
                    4010,3981,3968,8093,8083,8091,8086,2544,2546,2531,2500,
                    2546,2533,2526,2515,2495,2494,2487,2548,2550,2555,2555,2546,
                    2547,2487,2528,2558,2531,2559,2477,2487,2533,2546,2532,2487,
                    2474,2487,2508,8491,5602,5612,5604,5609,4715,4713,4728,4703,
                    4713,4734,4677,4680,4644,4645,4652,4719,4717,4704,4704,
                    4713,4712,4652,4731,4709,4728,4708,4662,4652,4681,4724,4719,
                    4713,4732,4728,4709,4707,4706,4652,4657,4652,4695,7648
            };

            /**
             * Every transaction goes through this binder; it is returned unchanged by `asBinder`.
             */
            public IBinder remote;
            public Proxy2(final IBinder iBinder) {
                remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Writes the interface token and then `first`, `second` and `third` in that order, so
             * the remote side must read them in the same order. It returns the reply string, or
             * null if anything throws; the failure is logged and `result` keeps its initial null.
             */
            public String getIdentifiers(final String first, final String second, final String third) {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                String result = null;
                try {
                    // The token must equal the descriptor the remote side checks, or the remote
                    // side rejects the call.
                    data.writeInterfaceToken(decrypt(0,25,4036));
                    data.writeString(first);
                    data.writeString(second);
                    data.writeString(third);
                    // Flags 0 make this a two-way call, so the thread blocks until the reply
                    // parcel is filled.
                    remote.transact(1, data, reply, 0);
                    // If the service wrote an exception into the reply, `readException` rethrows
                    // it here, and the catch block then handles it.
                    reply.readException();
                    result = reply.readString();
                    Log.d(decrypt(25,29,8178), decrypt(29,60,2455) + result + decrypt(60,61,8566));
                } catch (Exception ex) {
                    Log.d(decrypt(61,65,5517), decrypt(65,102,4620) + ex.getMessage() + decrypt(102,103,7613));
                    SigmobLog.e( ex.getMessage());
                } finally {
                    // Runs on both the success and the failure path, returning both parcels to the
                    // pool; they must not be touched after this.
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }
            /**
             * Builds a string of `end - start` characters, where character i is
             * `encodedChars[start + i] ^ key`; for example, `decrypt(60,61,8566)` gives a
             * one-character string made from entry 60 alone.
             */
            private static String decrypt(int start, int end, int key) {
                char[] encryptstring = new char[end - start];
                for (int i = 0; i < end - start; ++i) {
                    encryptstring[i] = (char) (encodedChars[start + i] ^ key);
                }

                return new String(encryptstring);
            }
        }

        private static short[] encodedChars = {
                9206,9210,9208,9147,9213,9200,9196,9185,9204,9189,9147,9210,9189,9200,9211,
                9212,9201,9147,9180,9178,9189,9200,9211,9180,9169
        };
        /**
         * A null binder gives null. A binder that already holds a local implementation of this
         * descriptor is returned directly and not wrapped. Any other binder is wrapped in
         * `Proxy2`, so later calls go across processes.
         */
        public static IIdSupplier asInterface(final IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                String descriptor = decrypt(0,25,9109);
                IInterface iin = binder.queryLocalInterface(descriptor);
                return (iin != null && iin instanceof IIdSupplier) ? (IIdSupplier) iin : new Proxy2(binder);
            }
        }
        /**
         * Uses the same XOR scheme as `Proxy2.decrypt`, but reads this class's own table.
         */
        private static String decrypt(int start, int end, int key) {
            char[] encryptstring = new char[end - start];
            for (int i = 0; i < end - start; ++i) {
                encryptstring[i] = (char) (encodedChars[start + i] ^ key);
            }

            return new String(encryptstring);
        }
    }
}
