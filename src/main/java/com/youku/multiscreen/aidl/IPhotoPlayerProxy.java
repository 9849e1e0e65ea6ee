/*
 * Defines the binder protocol by which the casting service drives the photo screen. It uses the
 * same Stub and Proxy split, descriptor check and blocking calls as IMediaPlayerProxy. There are
 * three calls: stop the screen, show a new photo, and end the slide show. Only onNewPhoto carries
 * data.
 */
package com.youku.multiscreen.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The photo screen's controls as handed to the casting service.
 * Hand-written binder contract: Stub is the service side, Stub.Proxy the calling side.
 */
public interface IPhotoPlayerProxy extends IInterface {

	public static abstract class Stub extends Binder implements
			IPhotoPlayerProxy {

		private static final String DESCRIPTOR = "com.youku.multiscreen.aidl.IPhotoPlayerProxy";

		/**
		 * Wire codes 1 to 3; both processes must map each code to the same method.
		 */
		static final int TRANSACTION_stopPhotoActivity = 1;
		static final int TRANSACTION_onNewPhoto = 2;
		static final int TRANSACTION_onSlideShowstop = 3;

		public Stub() {
			// Lets an in-process caller get this object directly from asInterface instead of a
			// Proxy.
			attachInterface(this, DESCRIPTOR);
		}

		public static IPhotoPlayerProxy asInterface(IBinder obj) {
			if (obj == null)
				return null;

			IInterface queryLocalInterface = obj
					.queryLocalInterface(DESCRIPTOR);
			if (queryLocalInterface == null
					|| !(queryLocalInterface instanceof IPhotoPlayerProxy)) {
				return new Proxy(obj);
			}
			return (IPhotoPlayerProxy) queryLocalInterface;
		}

		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
			case TRANSACTION_stopPhotoActivity: {
				data.enforceInterface(DESCRIPTOR);
				stopPhotoActivity();
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_onNewPhoto: {
				data.enforceInterface(DESCRIPTOR);
				// Reads path, then name, then time, in the order Proxy.onNewPhoto writes them.
				// Both strings share one type and nothing in the parcel marks which is which, so
				// swapped reads would pass the name as the path without any error.
				String path = data.readString();
				String name = data.readString();
				int time = data.readInt();
				onNewPhoto(path, name, time);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_onSlideShowstop: {
				data.enforceInterface(DESCRIPTOR);
				onSlideShowstop();
				reply.writeNoException();
				return true;
			}
			}
			// Codes not listed go to Binder, which returns false for anything it does not handle.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IPhotoPlayerProxy {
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

			public void stopPhotoActivity() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_stopPhotoActivity, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			public void onNewPhoto(String path, String name, int time) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// The order path, name, time is the contract with case TRANSACTION_onNewPhoto;
					// either string may be null and arrives as null.
					data.writeString(path);
					data.writeString(name);
					data.writeInt(time);
					mRemote.transact(TRANSACTION_onNewPhoto, data, reply, 0);
					// Rethrows an exception the photo screen recorded in the reply, after the
					// blocking transact has returned.
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			public void onSlideShowstop() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_onSlideShowstop, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}

	/**
	 * The photo screen's Stub subclass implements these. Through a Proxy, each can throw
	 * RemoteException if that process is gone.
	 */
	void stopPhotoActivity() throws RemoteException;

	void onNewPhoto(String path, String name, int time) throws RemoteException;

	void onSlideShowstop() throws RemoteException;
}
