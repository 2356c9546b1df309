/*
 * Client proxy for a remote service with two calls. `getOaid` (code 1) returns a string or null,
 * and `isLimitEnabled` (code 2) returns a flag. Each call writes its interface token, rebuilt by
 * `decrypt` from its own 53-entry half of the table (0–53 and 53–106) with its own key. Both calls
 * recycle their parcels after the try/catch, so the parcels are freed whether the call succeeded
 * or failed.
 */
package com.sigmob.devicehelper.oaId.ipc;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public interface IOaidService extends IInterface {

    final class Proxy2 implements IOaidService {


        private static short[] encodedChars = {
                2966,2970,2968,3035,2944,2970,2961,2972,2950,3035,2970,2949,2960,2971,
                2961,2960,2947,2972,2966,2960,3035,2964,2972,2961,2969,3035,3002,2949,
                2960,2971,2993,2960,2947,2972,2966,2960,3004,2961,2960,2971,2945,2972,
                2963,2972,2960,2951,2982,2960,2951,2947,2972,2966,2960,6532,6536,6538,
                6601,6546,6536,6531,6542,6548,6601,6536,6551,6530,6537,6531,6530,6545,
                6542,6532,6530,6601,6534,6542,6531,6539,6601,6568,6551,6530,6537,6563,
                6530,6545,6542,6532,6530,6574,6531,6530,6537,6547,6542,6529,6542,6530,
                6549,6580,6530,6549,6545,6542,6532,6530
        };

        private Context context;
        private IBinder remote;

        public Proxy2(IBinder iBinder, Context context) {
            remote = iBinder;
            this.context = context;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        /**
         * Returns null if the transaction or the read fails; the stack trace is printed and not
         * logged.
         */
        public String getOaid()  {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            String result;
            try {
                data.writeInterfaceToken(decrypt(0,53,3061));
                // Sends code 1, the interface's first call; its reply is read as a string.
                remote.transact(1, data, reply, 0);
                reply.readException();
                result = reply.readString();
            } catch (Throwable ex) {
                result = null;
                ex.printStackTrace();
            }
            data.recycle();
            reply.recycle();
            return result;
        }

        /**
         * Any failure returns true, so a call that cannot reach the service reports the limit as
         * enabled.
         */
        public boolean isLimitEnabled()  {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            boolean result ;
            try {
                data.writeInterfaceToken(decrypt(53,106,6631));
                remote.transact(2, data, reply, 0);
                reply.readException();
                // A reply int of 0 gives false; 1, or any other nonzero value, gives true.
                result = reply.readInt() != 0;
            } catch (Throwable ex) {
                result = true;
            }
            data.recycle();
            reply.recycle();
            return result;
        }
        /**
         * Character i is `encodedChars[start + i] ^ key`, over the half-open range `[start, end)`.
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
