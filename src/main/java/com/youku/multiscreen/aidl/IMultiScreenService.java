/*
 * Defines the binder protocol between the player and the casting service, built like
 * IMediaPlayerProxy: Proxy packs a call, and onTransact on the service's Stub unpacks it and runs
 * the matching method. Most calls report player state and carry at most one int or string. The two
 * register calls pass a binder of the caller's own, so the service can later call back through
 * IMediaPlayerProxy or IPhotoPlayerProxy. Each call is synchronous, so a slow handler in the
 * service holds the calling thread until it returns. Codes, descriptor and parcel order must match
 * in both processes.
 */
package com.youku.multiscreen.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The casting service as seen by the player: the player reports its state and hands over its controls.
 * Hand-written binder contract: Stub is the service side, Stub.Proxy the calling side.
 */
public interface IMultiScreenService extends IInterface {

	public static abstract class Stub extends Binder implements
			IMultiScreenService {

		/**
		 * Checked by enforceInterface on every call; the token that Proxy writes must equal it
		 * exactly.
		 */
		private static final String DESCRIPTOR = "com.youku.multiscreen.aidl.IMultiScreenService";

		/**
		 * Codes 1 to 18 in order. A new method needs a code unused on both sides, because reusing
		 * a number sends older callers to the wrong method.
		 */
		static final int TRANSACTION_registerMediaPlayerProxy = 1;
		static final int TRANSACTION_onPlayStart = 2;
		static final int TRANSACTION_onPlay = 3;
		static final int TRANSACTION_onPause = 4;
		static final int TRANSACTION_onPositionChange = 5;
		static final int TRANSACTION_onDurationChanged = 6;
		static final int TRANSACTION_onVolumeChange = 7;
		static final int TRANSACTION_onMute = 8;
		static final int TRANSACTION_onStop = 9;
		static final int TRANSACTION_onPlayEnd = 10;
		static final int TRANSACTION_onLoading = 11;
		static final int TRANSACTION_getStartedPosition = 12;
		static final int TRANSACTION_startDlnaAndAirplay = 13;
		static final int TRANSACTION_stopDlnaAndAirplay = 14;
		static final int TRANSACTION_unRegisterMediaPlayerProxy = 15;
		static final int TRANSACTION_registerPhotoPlayerProxy = 16;
		static final int TRANSACTION_setActivityStarted = 17;
		static final int TRANSACTION_reNameDlnaAndAirplay = 18;

		public Stub() {
			// Makes the service object findable by queryLocalInterface, so an in-process caller
			// gets it directly from asInterface.
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Returns the local Stub when the service runs in this process, and a Proxy otherwise. A
		 * null binder stays null, so callers must check before use.
		 */
		public static IMultiScreenService asInterface(IBinder obj) {
			if (obj == null)
				return null;

			IInterface queryLocalInterface = obj
					.queryLocalInterface(DESCRIPTOR);
			if (queryLocalInterface == null
					|| !(queryLocalInterface instanceof IMultiScreenService)) {
				return new Proxy(obj);
			}
			return (IMultiScreenService) queryLocalInterface;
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
			case TRANSACTION_registerMediaPlayerProxy: {
				data.enforceInterface(DESCRIPTOR);
				// readStrongBinder gives the player's binder or null. asInterface wraps it in a
				// Proxy across processes or returns the same object in-process, so the service can
				// then call seek, play and the rest back on the player. A null sent arrives here
				// as null.
				IMediaPlayerProxy mpp = IMediaPlayerProxy.Stub.asInterface(data.readStrongBinder());
				registerMediaPlayerProxy(mpp);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_onPlayStart: {
				data.enforceInterface(DESCRIPTOR);
				onPlayStart();
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_onPlay: {
				data.enforceInterface(DESCRIPTOR);
				onPlay();
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_onPause: {
				data.enforceInterface(DESCRIPTOR);
				onPause();
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_onPositionChange: {
				data.enforceInterface(DESCRIPTOR);
				// The single int that Proxy.onPositionChange wrote after the token.
				int pos = data.readInt();
				onPositionChange(pos);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_onDurationChanged: {
				data.enforceInterface(DESCRIPTOR);
				int duration = data.readInt();
				onDurationChanged(duration);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_onVolumeChange: {
				data.enforceInterface(DESCRIPTOR);
				int volume = data.readInt();
				onVolumeChange(volume);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_onMute: {
				data.enforceInterface(DESCRIPTOR);
				// Nonzero means muted, matching ismute ? 1 : 0 on the sending side.
				boolean ismute = data.readInt() != 0;
				onMute(ismute);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_onStop: {
				data.enforceInterface(DESCRIPTOR);
				onStop();
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_onPlayEnd: {
				data.enforceInterface(DESCRIPTOR);
				onPlayEnd();
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_onLoading: {
				data.enforceInterface(DESCRIPTOR);
				onLoading();
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_getStartedPosition: {
				data.enforceInterface(DESCRIPTOR);
				// Example: when the sender asked to start at 120 seconds, the service returns 120.
				// It is written after the no-exception header, and Proxy reads the two back in
				// that order.
				int result = getStartedPosition();
				reply.writeNoException();
				reply.writeInt(result);
				return true;
			}
			case TRANSACTION_startDlnaAndAirplay: {
				data.enforceInterface(DESCRIPTOR);
				startDlnaAndAirplay();
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_stopDlnaAndAirplay: {
				data.enforceInterface(DESCRIPTOR);
				stopDlnaAndAirplay();
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_unRegisterMediaPlayerProxy: {
				data.enforceInterface(DESCRIPTOR);
				// Carries no binder, so this request names no particular player to drop.
				unRegisterMediaPlayerProxy();
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_registerPhotoPlayerProxy: {
				data.enforceInterface(DESCRIPTOR);
				// Same path as registerMediaPlayerProxy, but the binder is wrapped as
				// IPhotoPlayerProxy, whose Stub handles stopPhotoActivity, onNewPhoto and
				// onSlideShowstop.
				IPhotoPlayerProxy mpp = IPhotoPlayerProxy.Stub.asInterface(data.readStrongBinder());
				registerPhotoPlayerProxy(mpp);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_setActivityStarted: {
				data.enforceInterface(DESCRIPTOR);
				// Nonzero decodes to true, matching the 1 or 0 written by
				// Proxy.setActivityStarted.
				boolean isPlayerActivityStarted = data.readInt() != 0;
				setActivityStarted(isPlayerActivityStarted);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_reNameDlnaAndAirplay: {
				data.enforceInterface(DESCRIPTOR);
				// readString returns null when the sender wrote null, so the implementation
				// receives name unchecked.
				String name = data.readString();
				reNameDlnaAndAirplay(name);
				reply.writeNoException();
				return true;
			}
			}
			// Codes not handled above go to Binder, which returns false for anything it does not
			// know.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IMultiScreenService {
			/**
			 * Binder of the service; each method below is one blocking transaction on it.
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

			public void registerMediaPlayerProxy(IMediaPlayerProxy mpp) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// Sends the player's binder itself, not a copy of its state. A null mpp is
					// sent as a null binder and reaches registerMediaPlayerProxy as null.
					data.writeStrongBinder(mpp != null ? mpp.asBinder() : null);
					// Returns only after the service's registerMediaPlayerProxy has finished, so
					// the service can use the player proxy as soon as this call returns.
					mRemote.transact(TRANSACTION_registerMediaPlayerProxy, data, reply, 0);
					// Rethrows an exception recorded in the reply by the service side; the finally
					// block still returns both parcels to the pool.
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			public void onPlayStart() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_onPlayStart, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			public void onPlay() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_onPlay, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			public void onPause() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_onPause, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			public void onPositionChange(int pos) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// pos is the only payload, read back by the single readInt in case
					// TRANSACTION_onPositionChange.
					data.writeInt(pos);
					mRemote.transact(TRANSACTION_onPositionChange, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			public void onDurationChanged(int duration) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(duration);
					mRemote.transact(TRANSACTION_onDurationChanged, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			public void onVolumeChange(int volume) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(volume);
					mRemote.transact(TRANSACTION_onVolumeChange, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			public void onMute(boolean ismute) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(ismute ? 1 : 0);
					mRemote.transact(TRANSACTION_onMute, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			public void onStop() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_onStop, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			public void onPlayEnd() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_onPlayEnd, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			public void onLoading() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_onLoading, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			public int getStartedPosition() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				int result;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_getStartedPosition, data, reply, 0);
					reply.readException();
					// Read after readException, because the reply holds the exception header first
					// and the int after it.
					result = reply.readInt();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return result;
			}

			public void startDlnaAndAirplay() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_startDlnaAndAirplay, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			public void stopDlnaAndAirplay() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_stopDlnaAndAirplay, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			public void unRegisterMediaPlayerProxy() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_unRegisterMediaPlayerProxy, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			public void registerPhotoPlayerProxy(IPhotoPlayerProxy mpp) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// As in registerMediaPlayerProxy, a null mpp is sent as a null binder and
					// decodes to null on the service side.
					data.writeStrongBinder(mpp != null ? mpp.asBinder() : null);
					mRemote.transact(TRANSACTION_registerPhotoPlayerProxy, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			public void setActivityStarted(boolean isPlayerActivityStarted) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(isPlayerActivityStarted ? 1 : 0);
					mRemote.transact(TRANSACTION_setActivityStarted, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			public void reNameDlnaAndAirplay(String name) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// name may be null; writeString accepts it, and the service side reads it back
					// as null.
					data.writeString(name);
					mRemote.transact(TRANSACTION_reNameDlnaAndAirplay, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}

	/**
	 * A Stub subclass in the casting service implements these. Through a Proxy, each one can throw
	 * RemoteException when the service process is gone.
	 */
	void registerMediaPlayerProxy(IMediaPlayerProxy mpp) throws RemoteException;

	void onPlayStart() throws RemoteException;

	void onPlay() throws RemoteException;

	void onPause() throws RemoteException;

	void onPositionChange(int pos) throws RemoteException;

	void onDurationChanged(int duration) throws RemoteException;

	void onVolumeChange(int volume) throws RemoteException;

	void onMute(boolean ismute) throws RemoteException;

	void onStop() throws RemoteException;

	void onPlayEnd() throws RemoteException;

	void onLoading() throws RemoteException;

	/**
	 * The start position in seconds that MultiScreenMediaListenerImpl passes back to the player.
	 */
	int getStartedPosition() throws RemoteException;

	void startDlnaAndAirplay() throws RemoteException;

	void stopDlnaAndAirplay() throws RemoteException;

	void unRegisterMediaPlayerProxy() throws RemoteException;

	void registerPhotoPlayerProxy(IPhotoPlayerProxy mpp) throws RemoteException;

	void setActivityStarted(boolean isPlayerActivityStarted) throws RemoteException;

	void reNameDlnaAndAirplay(String name) throws RemoteException;
}
