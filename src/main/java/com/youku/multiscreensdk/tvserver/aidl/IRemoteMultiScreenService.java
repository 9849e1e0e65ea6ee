/*
 * Binder contract a screen process uses to reach the core service. Through it a screen fetches the
 * player service binder, adds or removes its IModel command handlers in two groups, and pushes
 * channel data and app info as JSON strings. Stub decodes each transaction in onTransact and calls
 * the abstract methods. Proxy, handed out by asInterface for a binder in another process, writes
 * the matching Parcels. Handlers cross the boundary as binders, so the service side receives
 * IModel wrappers rather than the screens' own objects.
 */
package com.youku.multiscreensdk.tvserver.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import com.youku.multiscreen.aidl.IMultiScreenService;

/**
 * The multiscreen core service as seen by the screens: their command handlers and the player service.
 * Hand-written binder contract: Stub is the service side, Stub.Proxy the calling side.
 */
public interface IRemoteMultiScreenService extends IInterface {

	public static abstract class Stub extends Binder implements
			IRemoteMultiScreenService {

		/**
		 * Must equal the token Proxy writes with writeInterfaceToken; enforceInterface throws on
		 * any other value.
		 */
		private static final String DESCRIPTOR = "com.youku.multiscreensdk.tvserver.aidl.IRemoteMultiScreenService";

		/**
		 * Codes 1 to 7 in this order are the wire protocol; renumbering on one side alone sends
		 * calls to the wrong method.
		 */
		static final int TRANSACTION_getPlayerService = 1;
		static final int TRANSACTION_registerCallback = 2;
		static final int TRANSACTION_unregisterCallback = 3;
		static final int TRANSACTION_registerGlobalCallback = 4;
		static final int TRANSACTION_unregisterGlobalCallback = 5;
		static final int TRANSACTION_initVideoChannelInfo = 6;
		static final int TRANSACTION_initAppInfo = 7;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Returns the local Stub when the binder lives in this process and a new Proxy otherwise;
		 * a null binder gives null.
		 */
		public static IRemoteMultiScreenService asInterface(IBinder obj) {
			if (obj == null)
				return null;

			IInterface queryLocalInterface = obj
					.queryLocalInterface(DESCRIPTOR);
			if (queryLocalInterface == null
					|| !(queryLocalInterface instanceof IRemoteMultiScreenService)) {
				return new Proxy(obj);
			}
			return (IRemoteMultiScreenService) queryLocalInterface;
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
			case TRANSACTION_getPlayerService: {
				data.enforceInterface(DESCRIPTOR);
				IMultiScreenService result = getPlayerService();
				reply.writeNoException();
				// A null player service is sent as a null binder, which the caller's asInterface
				// turns back into null.
				reply.writeStrongBinder(result != null ? result.asBinder() : null);
				return true;
			}
			case TRANSACTION_registerCallback: {
				data.enforceInterface(DESCRIPTOR);
				// The handler arrives as a binder and is rewrapped by IModel.Stub.asInterface. A
				// caller in this process gets its own implementation back; otherwise each call
				// creates a fresh Proxy.
				IModel model = IModel.Stub.asInterface(data.readStrongBinder());
				registerCallback(model);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_unregisterCallback: {
				data.enforceInterface(DESCRIPTOR);
				IModel model = IModel.Stub.asInterface(data.readStrongBinder());
				unregisterCallback(model);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_registerGlobalCallback: {
				data.enforceInterface(DESCRIPTOR);
				IModel model = IModel.Stub.asInterface(data.readStrongBinder());
				registerGlobalCallback(model);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_unregisterGlobalCallback: {
				data.enforceInterface(DESCRIPTOR);
				IModel model = IModel.Stub.asInterface(data.readStrongBinder());
				unregisterGlobalCallback(model);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_initVideoChannelInfo: {
				data.enforceInterface(DESCRIPTOR);
				// readString gives back whatever the client wrote, including null, and the value
				// is passed on unchanged.
				String channelsJson = data.readString();
				initVideoChannelInfo(channelsJson);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_initAppInfo: {
				data.enforceInterface(DESCRIPTOR);
				String appInfoJson = data.readString();
				initAppInfo(appInfoJson);
				reply.writeNoException();
				return true;
			}
			}
			// Any other code goes to Binder's default handling, which returns false for codes it
			// does not know.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IRemoteMultiScreenService {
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

			public IMultiScreenService getPlayerService() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				IMultiScreenService result;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_getPlayerService, data, reply, 0);
					reply.readException();
					// Rewraps the returned binder as IMultiScreenService; a null binder gives
					// null.
					result = IMultiScreenService.Stub.asInterface(reply.readStrongBinder());
				} finally {
					reply.recycle();
					data.recycle();
				}
				return result;
			}

			public void registerCallback(IModel model) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// A null handler is written as a null binder, so the service receives null.
					data.writeStrongBinder(model != null ? model.asBinder() : null);
					mRemote.transact(TRANSACTION_registerCallback, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			public void unregisterCallback(IModel model) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeStrongBinder(model != null ? model.asBinder() : null);
					mRemote.transact(TRANSACTION_unregisterCallback, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			public void registerGlobalCallback(IModel model) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeStrongBinder(model != null ? model.asBinder() : null);
					mRemote.transact(TRANSACTION_registerGlobalCallback, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			public void unregisterGlobalCallback(IModel model) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeStrongBinder(model != null ? model.asBinder() : null);
					mRemote.transact(TRANSACTION_unregisterGlobalCallback, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			public void initVideoChannelInfo(String channelsJson) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// The JSON string is sent as-is; nothing is parsed on this side.
					data.writeString(channelsJson);
					mRemote.transact(TRANSACTION_initVideoChannelInfo, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			public void initAppInfo(String appInfoJson) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(appInfoJson);
					mRemote.transact(TRANSACTION_initAppInfo, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}

	/**
	 * Returns the core service's IMultiScreenService; a remote caller gets a Proxy for it, or
	 * null.
	 */
	IMultiScreenService getPlayerService() throws RemoteException;

	/**
	 * Adds a handler to the per-screen group; ordering and duplicate handling are left to the
	 * implementation.
	 */
	void registerCallback(IModel model) throws RemoteException;

	void unregisterCallback(IModel model) throws RemoteException;

	/**
	 * Like registerCallback, but for the global group; MultiScreenServerCoreService consults that
	 * group after the per-screen handlers.
	 */
	void registerGlobalCallback(IModel model) throws RemoteException;

	void unregisterGlobalCallback(IModel model) throws RemoteException;

	/**
	 * Both init methods carry their payload as one JSON string rather than as parceled objects.
	 */
	void initVideoChannelInfo(String channelsJson) throws RemoteException;

	void initAppInfo(String appInfoJson) throws RemoteException;
}
