/*
 * Defines the binder protocol by which the casting service drives the player. Stub.onTransact
 * unpacks each numbered call and runs the matching abstract method on the player's side, and
 * Stub.Proxy packs the same call on the calling side. Both halves must agree on the descriptor
 * token, on the code for each method and on the order of values in each parcel. Booleans cross as
 * an int, 1 for true. asInterface chooses between the local object and a Proxy, so callers use one
 * interface whether or not they share the process.
 */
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

		/**
		 * Written first in every request and checked by enforceInterface; a token that differs
		 * makes the receiving side throw a SecurityException instead of running the method.
		 */
		private static final String DESCRIPTOR = "com.youku.multiscreen.aidl.IMediaPlayerProxy";

		/**
		 * These codes are the wire contract: renumbering one on only one side runs a different
		 * method. They start at 1, which is FIRST_CALL_TRANSACTION, the first code open to user
		 * calls.
		 */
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
			// Registers this object under the descriptor, so queryLocalInterface in the same
			// process finds it and asInterface skips the parcel round trip.
			attachInterface(this, DESCRIPTOR);
		}

		public static IMediaPlayerProxy asInterface(IBinder obj) {
			if (obj == null)
				return null;

			// Gives back this Stub itself when obj lives in the caller's process; a binder from
			// another process yields null here, which leads to a Proxy.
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
			// Answers the framework's descriptor query, so this case reads no interface token.
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
			case TRANSACTION_getCurrentPostition: {
				data.enforceInterface(DESCRIPTOR);
				// The result is written after writeNoException because Proxy reads the exception
				// header first and the int after it.
				int result = getCurrentPostition();
				reply.writeNoException();
				reply.writeInt(result);
				return true;
			}
			case TRANSACTION_seek: {
				data.enforceInterface(DESCRIPTOR);
				// Reads the single int that Proxy.seek writes right after the token.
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
				// Booleans travel as an int, 1 for true and 0 for false; Proxy treats any nonzero
				// value as true.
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
				// Any nonzero int counts as true, matching writeInt(mute ? 1 : 0) in
				// Proxy.setMute.
				boolean mute = data.readInt() != 0;
				setMute(mute);
				reply.writeNoException();
				return true;
			}
			}
			// Codes not listed above go to Binder, which handles its own reserved codes and
			// reports the rest as not handled by returning false.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IMediaPlayerProxy {
			/**
			 * Binder of the other process; each method sends exactly one transaction on it.
			 */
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
				// Parcels come from a shared pool and go back through recycle in the finally
				// block, even when transact or readException throws.
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				int result;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// Flags 0 make a two-way call: this thread blocks until the remote onTransact
					// has filled the reply.
					mRemote.transact(TRANSACTION_getCurrentPostition, data, reply, 0);
					// Rethrows any exception the remote side recorded in the reply. It must come
					// before readInt, because that header sits ahead of the result.
					reply.readException();
					result = reply.readInt();
				} finally {
					reply.recycle();
					data.recycle();
				}
				// Example: with the player at 95 seconds, the remote side writes 95 after the
				// no-exception header, and this method returns 95.
				return result;
			}

			public void seek(int seconds) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// seconds goes after the token, matching the readInt that follows
					// enforceInterface in case TRANSACTION_seek.
					data.writeInt(seconds);
					mRemote.transact(TRANSACTION_seek, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			public void play() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_play, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			public void pause() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_pause, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			public void stop() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_stop, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			public int getDuration() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				int result;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_getDuration, data, reply, 0);
					reply.readException();
					result = reply.readInt();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return result;
			}

			public int getVolume() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				int result;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_getVolume, data, reply, 0);
					reply.readException();
					result = reply.readInt();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return result;
			}

			public boolean isPaused() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				boolean result;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_isPaused, data, reply, 0);
					reply.readException();
					// Example: a reply of 1 gives true and 0 gives false; any other nonzero value
					// also gives true.
					result = reply.readInt() != 0;
				} finally {
					reply.recycle();
					data.recycle();
				}
				return result;
			}

			public void setVolume(int vol) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(vol);
					mRemote.transact(TRANSACTION_setVolume, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			public boolean getMute() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				boolean result;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_getMute, data, reply, 0);
					reply.readException();
					result = reply.readInt() != 0;
				} finally {
					reply.recycle();
					data.recycle();
				}
				return result;
			}

			public void setMute(boolean mute) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// Encoded as 1 or 0, which case TRANSACTION_setMute decodes with != 0.
					data.writeInt(mute ? 1 : 0);
					mRemote.transact(TRANSACTION_setMute, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}

	/**
	 * A Stub subclass on the player side implements these methods. Called through a Proxy, each
	 * one can throw RemoteException once the other process is gone.
	 */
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
