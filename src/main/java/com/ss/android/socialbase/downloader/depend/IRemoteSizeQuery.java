/*
 * Sends one query across a Binder: a long goes in and an int comes back. Stub reads the long in
 * onTransact, calls the subclass's getSize and writes the result after the no-exception marker.
 * Proxy writes the long, sends the call and reads the reply in the same order, so the two must
 * match. asInterface gives the in-process implementation when there is one and a Proxy around the
 * binder otherwise. Descriptor strings are rebuilt by decode from short tables.
 */
package com.ss.android.socialbase.downloader.depend;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRemoteSizeQuery extends IInterface
{
	int getSize(long p1) throws RemoteException;

	public static abstract class Stub extends Binder implements IRemoteSizeQuery
	{
		static final int TRANSACTION_getSize = 1;

		@Override
		public boolean onTransact(int p1, Parcel p2, Parcel p3, int p4) throws RemoteException
		{
			// Built from the 67-entry slice 134..201 of Stub's table.
			String descriptor = decode(134, 201, -14617);
			switch (p1)
			{
				case INTERFACE_TRANSACTION:
					p3.writeString(descriptor);
					return true;
				case TRANSACTION_getSize:
					// The token check comes before readLong, so a caller of the wrong interface
					// never reaches getSize.
					p2.enforceInterface(descriptor);
					int result = getSize(p2.readLong());
					p3.writeNoException();
					// The int follows writeNoException because Proxy calls readException before
					// readInt.
					p3.writeInt(result);
					return true;
				default:
					// Codes other than these two go to Binder's default handler.
					return super.onTransact(p1, p2, p3, p4);
			}
		}

		@Override
		public IBinder asBinder()
		{
			return this;
		}

		public static IRemoteSizeQuery asInterface(IBinder p1)
		{
			if (p1 != null)
			{
				// Non-null only when the binder belongs to this process; the cast then lets calls
				// skip parceling.
				IInterface localIInterface = p1.queryLocalInterface(decode(67, 134, 9417));
				if ((localIInterface != null) && ((localIInterface instanceof IRemoteSizeQuery))) return (IRemoteSizeQuery) localIInterface;
				return new Stub.Proxy(p1);
			}
			return null;
		}

		public static IRemoteSizeQuery getDefaultImpl()
		{
			// Proxy's fallback when transact returns false; null unless Proxy.sDefaultImpl is set.
			return Proxy.sDefaultImpl;
		}

		public Stub()
		{
			// Registers the descriptor that queryLocalInterface matches against.
			attachInterface(this, decode(0, 67, 5653));
		}

		// Recovers a string by XOR-ing a slice of the table with the key
		private static String decode(int start, int end, int key)
		{
			// The output length is end - start, with end exclusive, so decode(0, 67, k) gives 67
			// chars. Each table entry is XORed with the key and cut to 16 bits.
			char[] tmp = new char[end - start];
			for (int i = 0; i < end - start; i++)
			{
				tmp[i] = (char) (mStringTable[start + i] ^ key);
			}
			return new String(tmp);
		}

		private static class Proxy implements IRemoteSizeQuery
		{
			/**
			 * One static fallback shared by all proxies of this interface.
			 */
			public static IRemoteSizeQuery sDefaultImpl;
			private IBinder mRemote;

			@Override
			public int getSize(long p1) throws RemoteException
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try
				{
					// The token precedes the long because enforceInterface reads it first.
					data.writeInterfaceToken(decode(0, 67, 6206));
					data.writeLong(p1);
					// When the code goes unhandled and a fallback exists, the fallback answers
					// with the same argument.
					if (!mRemote.transact(TRANSACTION_getSize, data, reply, 0) && Stub.getDefaultImpl() != null)
					{
						return Stub.getDefaultImpl().getSize(p1);
					}
					reply.readException();
					// Read only after readException, so a remote failure surfaces as an exception
					// rather than a bogus size.
					return reply.readInt();
				}
				finally
				{
					// Recycled in finally, so the pooled parcels go back even on error.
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
				// Returns the remote binder that this proxy wraps.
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

			private static short[] mStringTable = {6237, 6225, 6227, 6160, 6221, 6221, 6160, 6239, 6224, 6234, 6220, 6225, 6231,
					6234, 6160, 6221, 6225, 6237, 6231, 6239, 6226, 6236, 6239, 6221, 6235, 6160, 6234, 6225, 6217,
					6224, 6226, 6225, 6239, 6234, 6235, 6220, 6160, 6234, 6235, 6222, 6235, 6224, 6234, 6160, 6263,
					6269, 6230, 6219, 6224, 6229, 6269, 6224, 6218, 6271, 6231, 6234, 6226, 6269, 6239, 6226, 6237,
					6219, 6226, 6239, 6218, 6225, 6220};
		}

		/**
		 * Stub's table: three slices 0..67, 67..134 and 134..201, each with its own key.
		 */
		private static short[] mStringTable = {5750, 5754, 5752, 5691, 5734, 5734, 5691, 5748, 5755, 5745, 5735, 5754, 5756, 5745,
				5691, 5734, 5754, 5750, 5756, 5748, 5753, 5751, 5748, 5734, 5744, 5691, 5745, 5754, 5730, 5755, 5753,
				5754, 5748, 5745, 5744, 5735, 5691, 5745, 5744, 5733, 5744, 5755, 5745, 5691, 5724, 5718, 5757, 5728,
				5755, 5758, 5718, 5755, 5729, 5716, 5756, 5745, 5753, 5718, 5748, 5753, 5750, 5728, 5753, 5748, 5729,
				5754, 5735, 9386, 9382, 9380, 9447, 9402, 9402, 9447, 9384, 9383, 9389, 9403, 9382, 9376, 9389, 9447,
				9402, 9382, 9386, 9376, 9384, 9381, 9387, 9384, 9402, 9388, 9447, 9389, 9382, 9406, 9383, 9381, 9382,
				9384, 9389, 9388, 9403, 9447, 9389, 9388, 9401, 9388, 9383, 9389, 9447, 9344, 9354, 9377, 9404, 9383,
				9378, 9354, 9383, 9405, 9352, 9376, 9389, 9381, 9354, 9384, 9381, 9386, 9404, 9381, 9384, 9405, 9382,
				9403, -14716, -14712, -14710, -14647, -14700, -14700, -14647, -14714, -14711, -14717, -14699, -14712,
				-14706, -14717, -14647, -14700, -14712, -14716, -14706, -14714, -14709, -14715, -14714, -14700, -14718,
				-14647, -14717, -14712, -14704, -14711, -14709, -14712, -14714, -14717, -14718, -14699, -14647, -14717,
				-14718, -14697, -14718, -14711, -14717, -14647, -14674, -14684, -14705, -14702, -14711, -14708, -14684,
				-14711, -14701, -14682, -14706, -14717, -14709, -14684, -14714, -14709, -14716, -14702, -14709, -14714,
				-14701, -14712, -14699};
	}
}
