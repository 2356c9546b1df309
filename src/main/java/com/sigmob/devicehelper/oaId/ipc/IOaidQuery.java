/*
 * Single-call client proxy: `getIdentifier` sends transaction code 3 with only the interface token
 * and returns the reply string, or null on any failure. The token is rebuilt by `decrypt` from all
 * 47 entries of the table with one key.
 */
package com.sigmob.devicehelper.oaId.ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.sigmob.logger.SigmobLog;

public interface IOaidQuery extends IInterface {

    final class Proxy2 implements IOaidQuery {


        private static short[] encodedChars = {
                1346,1358,1356,1295,1344,1362,1364,1362,1295,1356,
                1362,1344,1295,1394,1364,1361,1361,1357,1348,1356,
                1348,1359,1365,1344,1363,1368,1381,1384,1381,1295,
                1384,1381,1352,1349,1376,1352,1349,1357,1384,1359,1365,1348,1363,1351,
                1344,1346,1348};

        private IBinder remote;

        public Proxy2(IBinder iBinder) {
            remote = iBinder;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        /**
         * Catches `Throwable`, so errors as well as exceptions yield null. Because the catch does
         * not rethrow, the recycle calls after it run on both paths.
         */
        public String getIdentifier()  {
            final Parcel data = Parcel.obtain();
            final Parcel reply = Parcel.obtain();
            String result ;
            try {
                data.writeInterfaceToken(decrypt(0,47,1313));
                remote.transact(3, data, reply, 0);
                reply.readException();
                result = reply.readString();
            } catch (final Throwable thr) {
                result = null;
                SigmobLog.e(thr.getMessage());
            }
            data.recycle();
            reply.recycle();
            return result;
        }
        /**
         * Character i is `encodedChars[start + i] ^ key`, so the result has `end - start`
         * characters.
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
