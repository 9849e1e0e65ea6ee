package com.youku.multiscreen.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The player's controls as handed to the casting service. Positions and durations are in seconds, the volume in percent.
 * Hand-written binder contract: Stub is the service side, Stub.Proxy the calling side.
 */
public interface IMediaPlayerProxy extends IInterface {

	public static abstract class Stub extends Binder implements
			IMediaPlayerProxy {

		private static final String DESCRIPTOR = "com.youku.multiscreen.aidl.IMediaPlayerProxy";

		static final int TRANSACTION_getCurrentPostition = 1;
		static final int TRANSACTION_seek = 2;
		static final int TRANSACTION_play = 3;
		static final int TRANSACTION_pause = 4;
		static final int TRANSACTION_stop = 5;
		static final int TRANSACTION_getDuration = 6;
		static final int TRANSACTION_getVolume = 7;
		static final int TRANSACTION_isPaused = 8;
		static final int TRANSACTION_setVolume = 9;
		static final int TRANSACTION_getMute = 10;
		static final int TRANSACTION_setMute = 11;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IMediaPlayerProxy asInterface(IBinder obj) {
			if (obj == null)
				return null;

			IInterface queryLocalInterface = obj
					.queryLocalInterface(DESCRIPTOR);
			if (queryLocalInterface == null
					|| !(queryLocalInterface instanceof IMediaPlayerProxy)) {
				return new Proxy(obj);
			}
			return (IMediaPlayerProxy) queryLocalInterface;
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
			case TRANSACTION_getCurrentPostition: {
				data.enforceInterface(DESCRIPTOR);
				int result = getCurrentPostition();
				reply.writeNoException();
				reply.writeInt(result);
				return true;
			}
			case TRANSACTION_seek: {
				data.enforceInterface(DESCRIPTOR);
				int seconds = data.readInt();
				seek(seconds);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_play: {
				data.enforceInterface(DESCRIPTOR);
				play();
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_pause: {
				data.enforceInterface(DESCRIPTOR);
				pause();
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_stop: {
				data.enforceInterface(DESCRIPTOR);
				stop();
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_getDuration: {
				data.enforceInterface(DESCRIPTOR);
				int result = getDuration();
				reply.writeNoException();
				reply.writeInt(result);
				return true;
			}
			case TRANSACTION_getVolume: {
				data.enforceInterface(DESCRIPTOR);
				int result = getVolume();
				reply.writeNoException();
				reply.writeInt(result);
				return true;
			}
			case TRANSACTION_isPaused: {
				data.enforceInterface(DESCRIPTOR);
				boolean result = isPaused();
				reply.writeNoException();
				reply.writeInt(result ? 1 : 0);
				return true;
			}
			case TRANSACTION_setVolume: {
				data.enforceInterface(DESCRIPTOR);
				int vol = data.readInt();
				setVolume(vol);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_getMute: {
				data.enforceInterface(DESCRIPTOR);
				boolean result = getMute();
				reply.writeNoException();
				reply.writeInt(result ? 1 : 0);
				return true;
			}
			case TRANSACTION_setMute: {
				data.enforceInterface(DESCRIPTOR);
				boolean mute = data.readInt() != 0;
				setMute(mute);
				reply.writeNoException();
				return true;
			}
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IMediaPlayerProxy {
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

			public int getCurrentPostition() throws RemoteException {
				Parcel obtain = Parcel.obtain();
				Parcel obtain2 = Parcel.obtain();
				int result;
				try {
					obtain.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_getCurrentPostition, obtain, obtain2, 0);
					obtain2.readException();
					result = obtain2.readInt();
				} finally {
					obtain2.recycle();
					obtain.recycle();
				}
				return result;
			}

			public void seek(int seconds) throws RemoteException {
				Parcel obtain = Parcel.obtain();
				Parcel obtain2 = Parcel.obtain();
				try {
					obtain.writeInterfaceToken(DESCRIPTOR);
					obtain.writeInt(seconds);
					mRemote.transact(TRANSACTION_seek, obtain, obtain2, 0);
					obtain2.readException();
				} finally {
					obtain2.recycle();
					obtain.recycle();
				}
			}

			public void play() throws RemoteException {
				Parcel obtain = Parcel.obtain();
				Parcel obtain2 = Parcel.obtain();
				try {
					obtain.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_play, obtain, obtain2, 0);
					obtain2.readException();
				} finally {
					obtain2.recycle();
					obtain.recycle();
				}
			}

			public void pause() throws RemoteException {
				Parcel obtain = Parcel.obtain();
				Parcel obtain2 = Parcel.obtain();
				try {
					obtain.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_pause, obtain, obtain2, 0);
					obtain2.readException();
				} finally {
					obtain2.recycle();
					obtain.recycle();
				}
			}

			public void stop() throws RemoteException {
				Parcel obtain = Parcel.obtain();
				Parcel obtain2 = Parcel.obtain();
				try {
					obtain.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_stop, obtain, obtain2, 0);
					obtain2.readException();
				} finally {
					obtain2.recycle();
					obtain.recycle();
				}
			}

			public int getDuration() throws RemoteException {
				Parcel obtain = Parcel.obtain();
				Parcel obtain2 = Parcel.obtain();
				int result;
				try {
					obtain.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_getDuration, obtain, obtain2, 0);
					obtain2.readException();
					result = obtain2.readInt();
				} finally {
					obtain2.recycle();
					obtain.recycle();
				}
				return result;
			}

			public int getVolume() throws RemoteException {
				Parcel obtain = Parcel.obtain();
				Parcel obtain2 = Parcel.obtain();
				int result;
				try {
					obtain.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_getVolume, obtain, obtain2, 0);
					obtain2.readException();
					result = obtain2.readInt();
				} finally {
					obtain2.recycle();
					obtain.recycle();
				}
				return result;
			}

			public boolean isPaused() throws RemoteException {
				Parcel obtain = Parcel.obtain();
				Parcel obtain2 = Parcel.obtain();
				boolean result;
				try {
					obtain.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_isPaused, obtain, obtain2, 0);
					obtain2.readException();
					result = obtain2.readInt() != 0;
				} finally {
					obtain2.recycle();
					obtain.recycle();
				}
				return result;
			}

			public void setVolume(int vol) throws RemoteException {
				Parcel obtain = Parcel.obtain();
				Parcel obtain2 = Parcel.obtain();
				try {
					obtain.writeInterfaceToken(DESCRIPTOR);
					obtain.writeInt(vol);
					mRemote.transact(TRANSACTION_setVolume, obtain, obtain2, 0);
					obtain2.readException();
				} finally {
					obtain2.recycle();
					obtain.recycle();
				}
			}

			public boolean getMute() throws RemoteException {
				Parcel obtain = Parcel.obtain();
				Parcel obtain2 = Parcel.obtain();
				boolean result;
				try {
					obtain.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_getMute, obtain, obtain2, 0);
					obtain2.readException();
					result = obtain2.readInt() != 0;
				} finally {
					obtain2.recycle();
					obtain.recycle();
				}
				return result;
			}

			public void setMute(boolean mute) throws RemoteException {
				Parcel obtain = Parcel.obtain();
				Parcel obtain2 = Parcel.obtain();
				try {
					obtain.writeInterfaceToken(DESCRIPTOR);
					obtain.writeInt(mute ? 1 : 0);
					mRemote.transact(TRANSACTION_setMute, obtain, obtain2, 0);
					obtain2.readException();
				} finally {
					obtain2.recycle();
					obtain.recycle();
				}
			}
		}
	}

	int getCurrentPostition() throws RemoteException;

	void seek(int seconds) throws RemoteException;

	void play() throws RemoteException;

	void pause() throws RemoteException;

	void stop() throws RemoteException;

	int getDuration() throws RemoteException;

	int getVolume() throws RemoteException;

	boolean isPaused() throws RemoteException;

	void setVolume(int vol) throws RemoteException;

	boolean getMute() throws RemoteException;

	void setMute(boolean mute) throws RemoteException;
}
