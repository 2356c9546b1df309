/*
 * Proxy for a remote Binder service that returns one identifier string. getId writes the interface
 * token, sends transaction code 1 with no arguments and reads one string from the reply. Any
 * failure is printed and the method returns null.
 */
package com.sigmob.devicehelper.oaId.ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public interface IIdProvider extends IInterface {

    class IIdProviderProxy implements IIdProvider {

        /**
         * Only elements 0 to 51 are read, to build the interface token.
         */
        private static short[] encodedChars = {4978, 4990, 4988, 4927, 4962, 4976, 4988, 4962, 4964, 4991, 4982, 4927, 4976, 4991, 4981, 4963, 4990, 4984, 4981, 4927, 4981, 4980, 4967, 4984, 4978, 4980, 4984, 4981, 4962, 4980, 4963, 4967, 4984, 4978, 4980, 4927, 4952, 4949, 4980, 4967, 4984, 4978, 4980, 4952, 4981, 4930, 4980, 4963, 4967, 4984, 4978, 4980};
        private IBinder binder;

        public IIdProviderProxy(IBinder binder) {
            this.binder = binder;
        }

        @Override
        public IBinder asBinder() {
            return binder;
        }

        /**
         * If transact or readException throws any Throwable, it is printed and swallowed, and
         * _result stays null.
         */
        public String getId() {
            String _result = null;
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            try {
                _data.writeInterfaceToken(decode(0, 52, 4881));
                binder.transact(1, _data, _reply, 0);
                _reply.readException();
                _result = _reply.readString();
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
            // Recycling sits after the try/catch. The catch swallows every Throwable, so these
            // lines run on both paths.
            _reply.recycle();
            _data.recycle();
            return _result;
        }

        /**
         * Char i is encodedChars[start + i] XOR key. decode(0, 52, 4881) therefore yields a
         * 52-char token.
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
