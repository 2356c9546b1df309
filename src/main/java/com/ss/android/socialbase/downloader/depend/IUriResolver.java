/*
 * Resolves two strings to a Uri through a Binder call that may return null. Stub reads both
 * strings in onTransact, calls the subclass's resolveUri and writes the result as a presence flag
 * plus an optional Uri. Proxy writes the strings in the same order and decodes the reply the same
 * way. asInterface returns the local implementation in-process and a Proxy otherwise. Descriptor
 * strings come from decode over short tables.
 */
package com.ss.android.socialbase.downloader.depend;

import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IUriResolver extends IInterface
{
	Uri resolveUri(String p1, String p2) throws RemoteException;

	public static abstract class Stub extends Binder implements IUriResolver
	{
		static final int TRANSACTION_resolveUri = 1;

		@Override
		public boolean onTransact(int p1, Parcel p2, Parcel p3, int p4) throws RemoteException
		{
			// Taken from the 69-entry slice 138..207 of Stub's table.
			String descriptor = decode(138, 207, -13075);
			switch (p1)
			{
				case INTERFACE_TRANSACTION:
					p3.writeString(descriptor);
					return true;
				case TRANSACTION_resolveUri:
					p2.enforceInterface(descriptor);
					// Java evaluates arguments left to right, so the first string read becomes the
					// first parameter, matching Proxy's write order.
					Uri _result = resolveUri(p2.readString(), p2.readString());
					p3.writeNoException();
					// A flag of 1 followed by the Uri, or 0 alone for null; Proxy reads the same
					// layout.
					if (_result != null)
					{
						p3.writeInt(1);
						// Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, marking this as a
						// return value.
						_result.writeToParcel(p3, 1);
					}
					else
					{
						p3.writeInt(0);
					}
					return true;
				default:
					// Other codes are handled by Binder's default.
					return super.onTransact(p1, p2, p3, p4);
			}
		}

		@Override
		public IBinder asBinder()
		{
			return this;
		}

		public static IUriResolver asInterface(IBinder p1)
		{
			if (p1 != null)
			{
				// Finds only a binder registered in this process; that object is then called
				// directly.
				IInterface localIInterface = p1.queryLocalInterface(decode(69, 138, 2855));
				if ((localIInterface != null) && ((localIInterface instanceof IUriResolver))) return (IUriResolver) localIInterface;
				return new Stub.Proxy(p1);
			}
			return null;
		}

		public static IUriResolver getDefaultImpl()
		{
			// Used by Proxy when transact returns false. It stays null unless Proxy.sDefaultImpl
			// is assigned.
			return Proxy.sDefaultImpl;
		}

		public Stub()
		{
			// attachInterface makes this object findable under the descriptor within the process.
			attachInterface(this, decode(0, 69, 6816));
		}

		// Recovers a string by XOR-ing a slice of the table with the key
		private static String decode(int start, int end, int key)
		{
			// The result has end - start chars, end exclusive: decode(0, 69, k) gives 69. Each
			// entry XOR key is narrowed to a 16-bit char.
			char[] tmp = new char[end - start];
			for (int i = 0; i < end - start; i++)
			{
				tmp[i] = (char) (mStringTable[start + i] ^ key);
			}
			return new String(tmp);
		}

		private static class Proxy implements IUriResolver
		{
			public static IUriResolver sDefaultImpl;
			/**
			 * The remote binder that every call is sent through.
			 */
			private IBinder mRemote;

			@Override
			public IBinder asBinder()
			{
				return mRemote;
			}

			Proxy(IBinder p1)
			{
				mRemote = p1;
			}

			@Override
			public Uri resolveUri(String p1, String p2) throws RemoteException
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try
				{
					// The interface token must come first because enforceInterface on the
					// receiving side reads it first.
					data.writeInterfaceToken(decode(0, 69, 6243));
					data.writeString(p1);
					data.writeString(p2);
					// Unhandled code plus a fallback: the fallback resolves the same strings and
					// the reply is ignored.
					if (!mRemote.transact(TRANSACTION_resolveUri, data, reply, 0) && Stub.getDefaultImpl() != null)
					{
						return Stub.getDefaultImpl().resolveUri(p1, p2);
					}
					reply.readException();
					// After readException, a nonzero flag means a Uri follows; 0 returns null
					// without reading further.
					return reply.readInt() != 0 ? Uri.CREATOR.createFromParcel(reply) : null;
				}
				finally
				{
					// Both pooled parcels are released in finally, whatever happens in the
					// transaction.
					reply.recycle();
					data.recycle();
				}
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

			private static short[] mStringTable = {6144, 6156, 6158, 6221, 6160, 6160, 6221, 6146, 6157, 6151, 6161, 6156, 6154,
					6151, 6221, 6160, 6156, 6144, 6154, 6146, 6159, 6145, 6146, 6160, 6150, 6221, 6151, 6156, 6164,
					6157, 6159, 6156, 6146, 6151, 6150, 6161, 6221, 6151, 6150, 6163, 6150, 6157, 6151, 6221, 6186,
					6183, 6156, 6164, 6157, 6159, 6156, 6146, 6151, 6178, 6154, 6151, 6159, 6181, 6154, 6159, 6150,
					6195, 6161, 6156, 6165, 6154, 6151, 6150, 6161};
		}

		/**
		 * Stub's table holds three slices, 0..69, 69..138 and 138..207, each decoded with its own
		 * key.
		 */
		private static short[] mStringTable = {6851, 6863, 6861, 6798, 6867, 6867, 6798, 6849, 6862, 6852, 6866, 6863, 6857, 6852,
				6798, 6867, 6863, 6851, 6857, 6849, 6860, 6850, 6849, 6867, 6853, 6798, 6852, 6863, 6871, 6862, 6860,
				6863, 6849, 6852, 6853, 6866, 6798, 6852, 6853, 6864, 6853, 6862, 6852, 6798, 6889, 6884, 6863, 6871,
				6862, 6860, 6863, 6849, 6852, 6881, 6857, 6852, 6860, 6886, 6857, 6860, 6853, 6896, 6866, 6863, 6870,
				6857, 6852, 6853, 6866, 2884, 2888, 2890, 2825, 2900, 2900, 2825, 2886, 2889, 2883, 2901, 2888, 2894,
				2883, 2825, 2900, 2888, 2884, 2894, 2886, 2891, 2885, 2886, 2900, 2882, 2825, 2883, 2888, 2896, 2889,
				2891, 2888, 2886, 2883, 2882, 2901, 2825, 2883, 2882, 2903, 2882, 2889, 2883, 2825, 2926, 2915, 2888,
				2896, 2889, 2891, 2888, 2886, 2883, 2918, 2894, 2883, 2891, 2913, 2894, 2891, 2882, 2935, 2901, 2888,
				2897, 2894, 2883, 2882, 2901, -13170, -13182, -13184, -13117, -13154, -13154, -13117, -13172, -13181,
				-13175, -13153, -13182, -13180, -13175, -13117, -13154, -13182, -13170, -13180, -13172, -13183, -13169,
				-13172, -13154, -13176, -13117, -13175, -13182, -13158, -13181, -13183, -13182, -13172, -13175, -13176,
				-13153, -13117, -13175, -13176, -13155, -13176, -13181, -13175, -13117, -13148, -13143, -13182, -13158,
				-13181, -13183, -13182, -13172, -13175, -13140, -13180, -13175, -13183, -13141, -13180, -13183, -13176,
				-13123, -13153, -13182, -13157, -13180, -13175, -13176, -13153};
	}
}
