/*
 * Asks another process through a Binder whether something is ready, as a single call with no
 * arguments and a boolean result. Stub unpacks incoming transactions and calls the subclass's
 * isReady; Proxy packs the call, sends it and reads the answer. asInterface returns the local
 * implementation when the binder is in this process and wraps it in a Proxy otherwise. Descriptor
 * strings are rebuilt by decode from short tables.
 */
package com.ss.android.socialbase.downloader.depend;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IReadyCheck extends IInterface
{
	boolean isReady() throws RemoteException;

	public static abstract class Stub extends Binder implements IReadyCheck
	{
		static final int TRANSACTION_isReady = 1;

		@Override
		public boolean onTransact(int p1, Parcel p2, Parcel p3, int p4) throws RemoteException
		{
			// Taken from the 68-entry slice 136..204 of Stub's table.
			String descriptor = decode(136, 204, -14293);
			switch (p1)
			{
				case INTERFACE_TRANSACTION:
					p3.writeString(descriptor);
					return true;
				case TRANSACTION_isReady:
					p2.enforceInterface(descriptor);
					// Calls the subclass's isReady and sends it back as an int, 1 for true and 0
					// for false, after the no-exception marker.
					boolean _result = isReady();
					p3.writeNoException();
					p3.writeInt(_result ? 1 : 0);
					return true;
				// Unknown codes are left to Binder's default handling.
				default:
					return super.onTransact(p1, p2, p3, p4);
			}
		}

		@Override
		public IBinder asBinder()
		{
			return this;
		}

		public static IReadyCheck asInterface(IBinder p1)
		{
			if (p1 != null)
			{
				// A match comes back only for a binder registered in this process, and the
				// interface is used directly without parceling.
				IInterface localIInterface = p1.queryLocalInterface(decode(68, 136, 9720));
				if ((localIInterface != null) && ((localIInterface instanceof IReadyCheck))) return (IReadyCheck) localIInterface;
				return new Stub.Proxy(p1);
			}
			return null;
		}

		public static IReadyCheck getDefaultImpl()
		{
			// Fallback for Proxy when transact returns false. It stays null unless
			// Proxy.sDefaultImpl is assigned.
			return Proxy.sDefaultImpl;
		}

		public Stub()
		{
			// attachInterface ties this object to the descriptor that queryLocalInterface looks
			// up.
			attachInterface(this, decode(0, 68, 259));
		}

		// Recovers a string by XOR-ing a slice of the table with the key
		private static String decode(int start, int end, int key)
		{
			// end is exclusive: decode(0, 68, k) builds 68 chars, each being one table entry XOR
			// key, truncated to 16 bits.
			char[] tmp = new char[end - start];
			for (int i = 0; i < end - start; i++)
			{
				tmp[i] = (char) (mStringTable[start + i] ^ key);
			}
			return new String(tmp);
		}

		private static class Proxy implements IReadyCheck
		{
			public static IReadyCheck sDefaultImpl;
			private IBinder mRemote;

			@Override
			public boolean isReady() throws RemoteException
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try
				{
					// The token goes first because the receiver's enforceInterface reads it before
					// acting.
					data.writeInterfaceToken(decode(0, 68, 7447));
					// A false result from transact with a fallback set routes the call to the
					// fallback instead.
					if (!mRemote.transact(TRANSACTION_isReady, data, reply, 0) && Stub.getDefaultImpl() != null)
					{
						return Stub.getDefaultImpl().isReady();
					}
					// readException rethrows a remote exception before the boolean is read. Any
					// nonzero int then counts as true.
					reply.readException();
					return reply.readInt() != 0;
				}
				finally
				{
					// Returned to the pool in finally so that an exception cannot leak them.
					reply.recycle();
					data.recycle();
				}
			}

			Proxy(IBinder p1)
			{
				mRemote = p1;
			}

			@Override
			public IBinder asBinder()
			{
				// Yields the wrapped remote binder rather than this proxy.
				return mRemote;
			}

			// Recovers a string by XOR-ing a slice of the table with the key
			private static String decode(int start, int end, int key)
			{
				char[] tmp = new char[end - start];
				for (int i = 0; i < end - start; i++)
				{
					tmp[i] = (char) (mStringTable[start + i] ^ key);
				}
				return new String(tmp);
			}

			private static short[] mStringTable = {7540, 7544, 7546, 7481, 7524, 7524, 7481, 7542, 7545, 7539, 7525, 7544, 7550,
					7539, 7481, 7524, 7544, 7540, 7550, 7542, 7547, 7541, 7542, 7524, 7538, 7481, 7539, 7544, 7520,
					7545, 7547, 7544, 7542, 7539, 7538, 7525, 7481, 7539, 7538, 7527, 7538, 7545, 7539, 7481, 7518,
					7507, 7544, 7520, 7545, 7547, 7544, 7542, 7539, 7510, 7550, 7539, 7547, 7518, 7545, 7523, 7538,
					7525, 7540, 7538, 7527, 7523, 7544, 7525};
		}

		/**
		 * Stub's table holds three slices (0..68, 68..136, 136..204), each decoded with its own
		 * key.
		 */
		private static short[] mStringTable = {352, 364, 366, 301, 368, 368, 301, 354, 365, 359, 369, 364, 362, 359, 301, 368, 364,
				352, 362, 354, 367, 353, 354, 368, 358, 301, 359, 364, 372, 365, 367, 364, 354, 359, 358, 369, 301, 359,
				358, 371, 358, 365, 359, 301, 330, 327, 364, 372, 365, 367, 364, 354, 359, 322, 362, 359, 367, 330, 365,
				375, 358, 369, 352, 358, 371, 375, 364, 369, 9627, 9623, 9621, 9686, 9611, 9611, 9686, 9625, 9622, 9628,
				9610, 9623, 9617, 9628, 9686, 9611, 9623, 9627, 9617, 9625, 9620, 9626, 9625, 9611, 9629, 9686, 9628,
				9623, 9615, 9622, 9620, 9623, 9625, 9628, 9629, 9610, 9686, 9628, 9629, 9608, 9629, 9622, 9628, 9686,
				9649, 9660, 9623, 9615, 9622, 9620, 9623, 9625, 9628, 9657, 9617, 9628, 9620, 9649, 9622, 9612, 9629,
				9610, 9627, 9629, 9608, 9612, 9623, 9610, -14264, -14268, -14266, -14331, -14248, -14248, -14331,
				-14262, -14267, -14257, -14247, -14268, -14270, -14257, -14331, -14248, -14268, -14264, -14270, -14262,
				-14265, -14263, -14262, -14248, -14258, -14331, -14257, -14268, -14244, -14267, -14265, -14268, -14262,
				-14257, -14258, -14247, -14331, -14257, -14258, -14245, -14258, -14267, -14257, -14331, -14238, -14225,
				-14268, -14244, -14267, -14265, -14268, -14262, -14257, -14230, -14270, -14257, -14265, -14238, -14267,
				-14241, -14258, -14247, -14264, -14258, -14245, -14241, -14268, -14247};
	}
}
