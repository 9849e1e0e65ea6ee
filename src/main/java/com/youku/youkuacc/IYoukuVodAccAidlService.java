/*
 * Binder transport for a six-call remote interface. asInterface hands out either the in-process
 * implementation or a Proxy around a foreign binder. Proxy methods marshal the token and arguments
 * into a Parcel, transact with a fixed code and unmarshal an exception marker and one int or
 * string. Stub.onTransact does the reverse: it validates the token, reads the arguments, invokes
 * the implementation and writes the reply. The descriptor string is the only thing that separates
 * this contract from the live variant.
 */
package com.youku.youkuacc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Contract between PCDNManager and the accelerator service: pause, resume, address rewriting,
 * version and key/value access of the native accelerator.
 */
public interface IYoukuVodAccAidlService extends IInterface {

	/**
	 * Implemented by the serving side. Construction attaches the object under DESCRIPTOR, which is
	 * what lets asInterface skip the proxy for same-process callers.
	 */
	public static abstract class Stub extends Binder implements IYoukuVodAccAidlService {

		/**
		 * Wraps a binder from another process. Every method blocks until the service replies,
		 * because transact is called with flags 0.
		 */
		private static class Proxy implements IYoukuVodAccAidlService {
			private IBinder mRemote;

			Proxy(IBinder iBinder) {
				mRemote = iBinder;
			}

			public IBinder asBinder() {
				return mRemote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			/**
			 * The Parcels come from a pool and go back in finally, on success and on any exception
			 * alike. The reply must be checked with readException before readInt, matching the
			 * writeNoException the service writes first.
			 */
			public int pause() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				int result;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_pause, data, reply, 0);
					reply.readException();
					result = reply.readInt();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return result;
			}

			public int resume() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				int result;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_resume, data, reply, 0);
					reply.readException();
					result = reply.readInt();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return result;
			}

			/**
			 * The write order url, type, mode, clientId mirrors the read order in onTransact. A
			 * mismatch would not fail loudly; the fields would simply be misassigned.
			 */
			public String PCDNAddress(String url, String type, int mode, String clientId)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				String result;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(url);
					data.writeString(type);
					data.writeInt(mode);
					data.writeString(clientId);
					mRemote.transact(TRANSACTION_PCDNAddress, data, reply, 0);
					reply.readException();
					result = reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return result;
			}

			public String getVersion() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				String result;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_getVersion, data, reply, 0);
					reply.readException();
					result = reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return result;
			}

			public String PCDNGet(String key) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				String result;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(key);
					mRemote.transact(TRANSACTION_PCDNGet, data, reply, 0);
					reply.readException();
					result = reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return result;
			}

			public int PCDNSet(String keyvalue) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				int result;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(keyvalue);
					mRemote.transact(TRANSACTION_PCDNSet, data, reply, 0);
					reply.readException();
					result = reply.readInt();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return result;
			}
		}

		/**
		 * Differs from the live interface's descriptor. This keeps the two binders apart: a token
		 * from one is refused by enforceInterface in the other.
		 */
		private static final String DESCRIPTOR = "com.youku.youkuacc.IYoukuVodAccAidlService";
		/**
		 * Offsets 0 to 5 from FIRST_CALL_TRANSACTION, one per method in declaration order.
		 * Inserting a method without renumbering both ends misroutes calls.
		 */
		static final int TRANSACTION_pause = IBinder.FIRST_CALL_TRANSACTION + 0;
		static final int TRANSACTION_resume = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_PCDNAddress = IBinder.FIRST_CALL_TRANSACTION + 2;
		static final int TRANSACTION_getVersion = IBinder.FIRST_CALL_TRANSACTION + 3;
		static final int TRANSACTION_PCDNGet = IBinder.FIRST_CALL_TRANSACTION + 4;
		static final int TRANSACTION_PCDNSet = IBinder.FIRST_CALL_TRANSACTION + 5;

		/**
		 * Null in gives null out. A binder whose local interface is registered here is returned as
		 * is, without marshalling; any other binder gets a fresh Proxy each call.
		 */
		public static IYoukuVodAccAidlService asInterface(IBinder obj) {
			if (obj == null)
				return null;

			IInterface localInterface = obj.queryLocalInterface(DESCRIPTOR);
			if (localInterface == null || !(localInterface instanceof IYoukuVodAccAidlService)) {
				return new Proxy(obj);
			}
			return (IYoukuVodAccAidlService) localInterface;
		}

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public IBinder asBinder() {
			return this;
		}

		/**
		 * For every known code the sequence is: enforceInterface, read the arguments, call the
		 * implementation, writeNoException, write the result, return true. Any other code is
		 * passed to Binder.onTransact.
		 */
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			switch (code) {
			case TRANSACTION_pause:
				data.enforceInterface(DESCRIPTOR);
				int pauseResult = pause();
				reply.writeNoException();
				reply.writeInt(pauseResult);
				return true;
			case TRANSACTION_resume:
				data.enforceInterface(DESCRIPTOR);
				int resumeResult = resume();
				reply.writeNoException();
				reply.writeInt(resumeResult);
				return true;
			case TRANSACTION_PCDNAddress:
				data.enforceInterface(DESCRIPTOR);
				String url = data.readString();
				String type = data.readString();
				int mode = data.readInt();
				String clientId = data.readString();
				String address = PCDNAddress(url, type, mode, clientId);
				reply.writeNoException();
				reply.writeString(address);
				return true;
			case TRANSACTION_getVersion:
				data.enforceInterface(DESCRIPTOR);
				String version = getVersion();
				reply.writeNoException();
				reply.writeString(version);
				return true;
			case TRANSACTION_PCDNGet:
				data.enforceInterface(DESCRIPTOR);
				String value = PCDNGet(data.readString());
				reply.writeNoException();
				reply.writeString(value);
				return true;
			case TRANSACTION_PCDNSet:
				data.enforceInterface(DESCRIPTOR);
				// PCDNSet takes one combined string and answers with an int, written back after
				// the no-exception marker.
				int rs = PCDNSet(data.readString());
				reply.writeNoException();
				reply.writeInt(rs);
				return true;
			// The descriptor query is answered without a token check.
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
			}
			return super.onTransact(code, data, reply, flags);
		}
	}

	public int pause() throws RemoteException;

	public int resume() throws RemoteException;

	public String PCDNAddress(String url, String type, int mode, String clientId) throws RemoteException;

	public String getVersion() throws RemoteException;

	public String PCDNGet(String key) throws RemoteException;

	public int PCDNSet(String keyvalue) throws RemoteException;
}
