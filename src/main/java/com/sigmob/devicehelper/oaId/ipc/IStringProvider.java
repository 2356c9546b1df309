/*
 * Declares a Binder interface with a single getName call, plus a proxy that carries it out
 * remotely. The proxy writes the interface token, sends transaction code 3 and reads one string
 * from the reply. Any failure returns null instead of throwing. Both Parcels are recycled after
 * the call on every path.
 */
package com.sigmob.devicehelper.oaId.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public interface IStringProvider extends IInterface {

    String getName();

    abstract class IStringProviderStub extends Binder implements IStringProvider {

        public static class IStringProviderProxy implements IStringProvider {

            /**
             * Elements 0 to 25 give the 26-char interface token that getName writes.
             */
            private static short[] encodedChars = {3646, 3634, 3632, 3699, 3647, 3624, 3635, 3699, 3633, 3636, 3647, 3699, 3600, 3630, 3644, 3604, 3641, 3604, 3635, 3625, 3640, 3631, 3643, 3644, 3646, 3640};
            private IBinder binder;

            public IStringProviderProxy(IBinder binder) {
                this.binder = binder;
            }

            @Override
            public IBinder asBinder() {
                return binder;
            }

            @Override
            public String getName() {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String result = null;
                try {
                    _data.writeInterfaceToken(
                        decode(0, 26, 3677));
                    binder.transact(3, _data, _reply, 0);
                    _reply.readException();
                    result = _reply.readString();
                } catch (Throwable ignored) {
                    result = null;
                }
                // These lines run after the catch as well, because nothing is rethrown.
                _data.recycle();
                _reply.recycle();
                return result;
            }
            /**
             * Char i is encodedChars[start + i] XOR key. For example, decode(0, 26, 3677) yields
             * 26 chars.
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
}
