/*
 * Declares five queries and both sides of their Binder protocol. `Stub.onTransact` maps incoming
 * codes to the methods a subclass implements, and `Proxy2` sends the same codes from the caller's
 * side: 1 `getUdid`, 2 `getVaid`, 3 `isSupported`, 4 `getAaidByPkg`, 5 `getOaidByPkg`. Both sides
 * keep the same parcel layout: the token, then one string argument for codes 4 and 5. The reply
 * holds a no-exception marker, then a string, or an int for code 3. Descriptor strings are rebuilt
 * at runtime by XOR over `short` tables.
 */
package com.sigmob.devicehelper.oaId.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.sigmob.logger.SigmobLog;

public interface IOpenIdProvider extends IInterface {


    /**
     * Reached through transaction code 1, which has no arguments.
     */
    String getUdid();

    /**
     * Reached through transaction code 2, which has no arguments.
     */
    String getVaid();

    /**
     * Reached through code 3; the answer travels as an int, 1 or 0.
     */
    boolean isSupported();

    /**
     * Reached through code 4; the package name is the only string after the token.
     */
    String getAaidByPkg(String pkg);

    /**
     * Reached through code 5, with the same layout as code 4.
     */
    String getOaidByPkg(String pkg);


    /**
     * Server side: a subclass supplies the five methods, and `onTransact` unpacks each call and
     * writes the reply.
     */
    abstract class Stub extends Binder implements IOpenIdProvider{

        /**
         * Caller side: each method writes the token and its arguments, makes a blocking transact,
         * and returns null or false if anything fails.
         */
        public static class Proxy2 implements IOpenIdProvider {


            /**
             * Each method reads its own 42-entry slice with its own key: 0–42 `getUdid`, 42–84
             * `getAaidByPkg`, 84–126 `getVaid`, 126–168 `getOaidByPkg`, 168–210 `isSupported`.
             */
            private static short[] encodedChars = {
                    5510,5514,5512,5579,5535,5520,5516,5579,5505,5504,5523,5516,5510,5504,5516,
                    5505,5526,5504,5527,5523,5516,5510,5504,5579,5548,5537,5504,5523,5516,5510,
                    5504,5516,5505,5548,5515,5521,5504,5527,5507,5508,5510,5504,7567,7555,7553,
                    7618,7574,7577,7557,7618,7560,7561,7578,7557,7567,7561,7557,7560,7583,7561,
                    7582,7578,7557,7567,7561,7618,7589,7592,7561,7578,7557,7567,7561,7557,7560,
                    7589,7554,7576,7561,7582,7562,7565,7567,7561,3351,3355,3353,3418,3342,3329,
                    3357,3418,3344,3345,3330,3357,3351,3345,3357,3344,3335,3345,3334,3330,3357,
                    3351,3345,3418,3389,3376,3345,3330,3357,3351,3345,3357,3344,3389,3354,3328,
                    3345,3334,3346,3349,3351,3345,2979,2991,2989,3054,3002,2997,2985,3054,2980,
                    2981,2998,2985,2979,2981,2985,2980,2995,2981,2994,2998,2985,2979,2981,3054,
                    2953,2948,2981,2998,2985,2979,2981,2985,2980,2953,2990,2996,2981,2994,2982,
                    2977,2979,2981,1730,1742,1740,1679,1755,1748,1736,1679,1733,1732,1751,1736,
                    1730,1732,1736,1733,1746,1732,1747,1751,1736,1730,1732,1679,1768,1765,1732,
                    1751,1736,1730,1732,1736,1733,1768,1743,1749,1732,1747,1735,1728,1730,1732
            };
            private IBinder remote;
            public Proxy2(final IBinder iBinder) {
                remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return null;
            }

            @Override
            public String getAaidByPkg(final String pkg) {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(decrypt(42,84,7660));
                    data.writeString(pkg);
                    remote.transact(4, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } catch (final Exception thr) {
                    SigmobLog.e(thr.getMessage());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return null;
            }

            @Override
            public String getOaidByPkg(final String pkg) {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(decrypt(126,168,3008));
                    data.writeString(pkg);
                    remote.transact(5, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } catch (final Exception thr) {
                    SigmobLog.e(thr.getMessage());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return null;
            }

            @Override
            public String getUdid() {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(decrypt(0,42,5605));
                    remote.transact(1, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } catch (final Exception thr) {
                    SigmobLog.e(thr.getMessage());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return null;
            }

            @Override
            public String getVaid() {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(decrypt(84,126,3444));
                    remote.transact(2, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } catch (final Exception thr) {
                    SigmobLog.e(thr.getMessage());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return null;
            }

            @Override
            public boolean isSupported() {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(decrypt(168,210,1697));
                    remote.transact(3, data, reply, 0);
                    reply.readException();
                    final boolean result = reply.readInt() != 0;
                    reply.recycle();
                    data.recycle();
                    return result;
                } catch (final Throwable thr) {
                    reply.recycle();
                    data.recycle();
                    return false;
                }
            }

            private static String decrypt(int start, int end, int key) {
                char[] encryptstring = new char[end - start];
                for (int i = 0; i < end - start; ++i) {
                    encryptstring[i] = (char) (encodedChars[start + i] ^ key);
                }

                return new String(encryptstring);
            }
        }

        /**
         * Entries and key are both negative. XOR of the two sign-extended ints, cast to `char`,
         * keeps only the low 16 bits.
         */
        private static short[] encodedChars = {
                -8290,-8302,-8304,-8237,-8313,-8312,-8300,-8237,-8295,-8296,
                -8309,-8300,-8290,-8296,-8300,-8295,-8306,-8296,-8305,-8309,
                -8300,-8290,-8296,-8237,-8268,-8263,-8296,-8309,-8300,-8290,
                -8296,-8300,-8295,-8268,-8301,-8311,-8296,-8305,-8293,-8292,
                -8290,-8296};
        @Override
        protected boolean onTransact(final int code, final Parcel data, final Parcel reply, final int flags) throws RemoteException {
            String result;
            // Rebuilt on every transaction; it is used both for the token check and for the
            // interface query reply.
            String descriptor = decrypt(0,42,-8195);
            // This value equals `IBinder.INTERFACE_TRANSACTION`, the standard query that asks a
            // binder for its descriptor.
            if (code != 1598968902) {
                switch(code) {
                    case 1:
                        data.enforceInterface(descriptor);
                        result = this.getUdid();
                        reply.writeNoException();
                        reply.writeString(result);
                        return true;
                    case 2:
                        data.enforceInterface(descriptor);
                        result = this.getVaid();
                        reply.writeNoException();
                        reply.writeString(result);
                        return true;
                    case 3:
                        data.enforceInterface(descriptor);
                        boolean result1 = this.isSupported();
                        reply.writeNoException();
                        // Sent as 1 or 0 to match the proxy's `readInt() != 0`.
                        reply.writeInt(result1 ? 1 : 0);
                        return true;
                    case 4:
                        data.enforceInterface(descriptor);
                        // Reads the single string the proxy wrote after the token.
                        result = this.getAaidByPkg(data.readString());
                        reply.writeNoException();
                        reply.writeString(result);
                        return true;
                    case 5:
                        data.enforceInterface(descriptor);
                        result = this.getOaidByPkg(data.readString());
                        reply.writeNoException();
                        reply.writeString(result);
                        return true;
                    default:
                        // Unrecognised codes fall back to Binder's default handling.
                        return super.onTransact(code, data, reply, flags);
                }
            } else {
                // The interface query reply holds only the descriptor, with no no-exception marker
                // in front.
                reply.writeString(descriptor);
                return true;
            }
        }
        /**
         * Character i is `encodedChars[start + i] ^ key`.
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
