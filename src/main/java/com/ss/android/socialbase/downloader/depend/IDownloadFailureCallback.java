/*
 * Carries one call across a Binder: reporting a download failure as a DownloadInfo, a
 * BaseException and an int. Stub is the receiving side, whose onTransact unpacks the arguments
 * from the incoming Parcel and calls the subclass's notifyFailure. Proxy is the sending side and
 * writes the same arguments in the same order, so the two must be changed together. asInterface
 * chooses between them: the local object when the binder lives in this process, a Proxy otherwise.
 * Interface strings are rebuilt at run time by decode from small short tables.
 */
package com.ss.android.socialbase.downloader.depend;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

public interface IDownloadFailureCallback extends IInterface
{
	void notifyFailure(DownloadInfo p1, BaseException p2, int p3) throws RemoteException;

	public static abstract class Stub extends Binder implements IDownloadFailureCallback
	{
		/**
		 * Proxy sends this code and onTransact matches on it, so both sides must use the same
		 * value.
		 */
		static final int TRANSACTION_notifyFailure = 1;

		@Override
		public boolean onTransact(int p1, Parcel p2, Parcel p3, int p4) throws RemoteException
		{
			// Rebuilt on every call from the 63-entry slice 126..189 of Stub's table with its own
			// key.
			String descriptor = decode(126, 189, -10161);
			switch (p1)
			{
				// A query for which interface this binder implements; the reply is just the
				// descriptor string.
				case INTERFACE_TRANSACTION:
					p3.writeString(descriptor);
					return true;
				case TRANSACTION_notifyFailure:
					// enforceInterface reads the token the caller wrote first and throws
					// SecurityException on a mismatch, so no argument is read for a wrong
					// interface.
					p2.enforceInterface(descriptor);
					DownloadInfo _arg0;
					// Each nullable object is preceded by an int flag: nonzero means an object
					// follows, 0 means null with nothing after it. This must mirror the write
					// order in Proxy.notifyFailure.
					if (p2.readInt() != 0)
					{
						_arg0 = DownloadInfo.CREATOR.createFromParcel(p2);
					}
					else
					{
						_arg0 = null;
					}
					BaseException _arg1;
					if (p2.readInt() != 0)
					{
						_arg1 = BaseException.CREATOR.createFromParcel(p2);
					}
					else
					{
						_arg1 = null;
					}
					// The int comes last because Proxy writes it after both objects.
					notifyFailure(_arg0, _arg1, p2.readInt());
					// Tells the caller's readException that no exception occurred.
					p3.writeNoException();
					return true;
			}
			// Unknown codes fall back to Binder's default handling.
			return super.onTransact(p1, p2, p3, p4);
		}

		@Override
		public IBinder asBinder()
		{
			return this;
		}

		public static IDownloadFailureCallback asInterface(IBinder p1)
		{
			if (p1 != null)
			{
				// queryLocalInterface returns the object registered by attachInterface only when
				// the binder is in this process, so calls then skip parceling.
				IInterface localIInterface = p1.queryLocalInterface(decode(63, 126, 7594));
				if ((localIInterface != null) && ((localIInterface instanceof IDownloadFailureCallback))) return (IDownloadFailureCallback) localIInterface;
				return new Stub.Proxy(p1);
			}
			return null;
		}

		/**
		 * Proxy uses this as a fallback when transact returns false. It is null unless something
		 * assigns Proxy.sDefaultImpl.
		 */
		public static IDownloadFailureCallback getDefaultImpl()
		{
			return Proxy.sDefaultImpl;
		}

		public Stub()
		{
			// Registers this object under the descriptor so that asInterface in the same process
			// finds it directly.
			attachInterface(this, decode(0, 63, 8717));
		}

		// Recovers a string by XOR-ing a slice of the table with the key
		private static String decode(int start, int end, int key)
		{
			// end is exclusive, so decode(0, 63, k) yields 63 chars. Each short is widened, XORed
			// with the int key, and cut back to its low 16 bits by the char cast.
			char[] tmp = new char[end - start];
			for (int i = 0; i < end - start; i++)
			{
				tmp[i] = (char) (mStringTable[start + i] ^ key);
			}
			return new String(tmp);
		}

		private static class Proxy implements IDownloadFailureCallback
		{
			/**
			 * Static, so it is shared by every Proxy of this interface.
			 */
			public static IDownloadFailureCallback sDefaultImpl;
			private IBinder mRemote;

			@Override
			public void notifyFailure(DownloadInfo p1, BaseException p2, int p3) throws RemoteException
			{
				// Both parcels come from a pool and are returned in finally, even when transact or
				// readException throws.
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try
				{
					// Written first because the receiver's enforceInterface reads it before
					// anything else.
					data.writeInterfaceToken(decode(0, 63, 1683));
					// Flag 1 is followed by the object, flag 0 stands for null. onTransact relies
					// on this layout.
					if (p1 != null)
					{
						data.writeInt(1);
						p1.writeToParcel(data, 0);
					}
					else
					{
						data.writeInt(0);
					}
					if (p2 != null)
					{
						data.writeInt(1);
						p2.writeToParcel(data, 0);
					}
					else
					{
						data.writeInt(0);
					}
					data.writeInt(p3);
					// If the remote side did not handle the code and a fallback is set, the call
					// goes to the fallback and the reply is ignored.
					if (!mRemote.transact(TRANSACTION_notifyFailure, data, reply, 0) && Stub.getDefaultImpl() != null)
					{
						Stub.getDefaultImpl().notifyFailure(p1, p2, p3);
						return;
					}
					// Rethrows any exception the remote side wrote. Nothing else is read because
					// the method returns void.
					reply.readException();
				}
				finally
				{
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
				// Returns the remote binder, not this proxy, so asInterface on it will build
				// another Proxy.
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

			private static short[] mStringTable = {1776, 1788, 1790, 1725, 1760, 1760, 1725, 1778, 1789, 1783, 1761, 1788, 1786,
					1783, 1725, 1760, 1788, 1776, 1786, 1778, 1791, 1777, 1778, 1760, 1782, 1725, 1783, 1788, 1764,
					1789, 1791, 1788, 1778, 1783, 1782, 1761, 1725, 1783, 1782, 1763, 1782, 1789, 1783, 1725, 1754,
					1751, 1788, 1764, 1789, 1791, 1788, 1778, 1783, 1746, 1786, 1783, 1791, 1751, 1782, 1763, 1782,
					1789, 1783};
		}

		/**
		 * Three slices (0..63, 63..126, 126..189) of Stub's table, each decoded with a different
		 * key at its own call site.
		 */
		private static short[] mStringTable = {8814, 8802, 8800, 8739, 8830, 8830, 8739, 8812, 8803, 8809, 8831, 8802, 8804, 8809,
				8739, 8830, 8802, 8814, 8804, 8812, 8801, 8815, 8812, 8830, 8808, 8739, 8809, 8802, 8826, 8803, 8801,
				8802, 8812, 8809, 8808, 8831, 8739, 8809, 8808, 8829, 8808, 8803, 8809, 8739, 8772, 8777, 8802, 8826,
				8803, 8801, 8802, 8812, 8809, 8780, 8804, 8809, 8801, 8777, 8808, 8829, 8808, 8803, 8809, 7625, 7621,
				7623, 7556, 7641, 7641, 7556, 7627, 7620, 7630, 7640, 7621, 7619, 7630, 7556, 7641, 7621, 7625, 7619,
				7627, 7622, 7624, 7627, 7641, 7631, 7556, 7630, 7621, 7645, 7620, 7622, 7621, 7627, 7630, 7631, 7640,
				7556, 7630, 7631, 7642, 7631, 7620, 7630, 7556, 7651, 7662, 7621, 7645, 7620, 7622, 7621, 7627, 7630,
				7659, 7619, 7630, 7622, 7662, 7631, 7642, 7631, 7620, 7630, -10196, -10208, -10206, -10143, -10180,
				-10180, -10143, -10194, -10207, -10197, -10179, -10208, -10202, -10197, -10143, -10180, -10208, -10196,
				-10202, -10194, -10205, -10195, -10194, -10180, -10198, -10143, -10197, -10208, -10184, -10207, -10205,
				-10208, -10194, -10197, -10198, -10179, -10143, -10197, -10198, -10177, -10198, -10207, -10197, -10143,
				-10234, -10229, -10208, -10184, -10207, -10205, -10208, -10194, -10197, -10226, -10202, -10197, -10205,
				-10229, -10198, -10177, -10198, -10207, -10197};
	}
}
