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

		private static final String DESCRIPTOR = "com.youku.multiscreensdk.tvserver.aidl.IRemoteMultiScreenService";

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
				reply.writeStrongBinder(result != null ? result.asBinder() : null);
				return true;
			}
			case TRANSACTION_registerCallback: {
				data.enforceInterface(DESCRIPTOR);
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
				Parcel obtain = Parcel.obtain();
				Parcel obtain2 = Parcel.obtain();
				IMultiScreenService result;
				try {
					obtain.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_getPlayerService, obtain, obtain2, 0);
					obtain2.readException();
					result = IMultiScreenService.Stub.asInterface(obtain2.readStrongBinder());
				} finally {
					obtain2.recycle();
					obtain.recycle();
				}
				return result;
			}

			public void registerCallback(IModel model) throws RemoteException {
				Parcel obtain = Parcel.obtain();
				Parcel obtain2 = Parcel.obtain();
				try {
					obtain.writeInterfaceToken(DESCRIPTOR);
					obtain.writeStrongBinder(model != null ? model.asBinder() : null);
					mRemote.transact(TRANSACTION_registerCallback, obtain, obtain2, 0);
					obtain2.readException();
				} finally {
					obtain2.recycle();
					obtain.recycle();
				}
			}

			public void unregisterCallback(IModel model) throws RemoteException {
				Parcel obtain = Parcel.obtain();
				Parcel obtain2 = Parcel.obtain();
				try {
					obtain.writeInterfaceToken(DESCRIPTOR);
					obtain.writeStrongBinder(model != null ? model.asBinder() : null);
					mRemote.transact(TRANSACTION_unregisterCallback, obtain, obtain2, 0);
					obtain2.readException();
				} finally {
					obtain2.recycle();
					obtain.recycle();
				}
			}

			public void registerGlobalCallback(IModel model) throws RemoteException {
				Parcel obtain = Parcel.obtain();
				Parcel obtain2 = Parcel.obtain();
				try {
					obtain.writeInterfaceToken(DESCRIPTOR);
					obtain.writeStrongBinder(model != null ? model.asBinder() : null);
					mRemote.transact(TRANSACTION_registerGlobalCallback, obtain, obtain2, 0);
					obtain2.readException();
				} finally {
					obtain2.recycle();
					obtain.recycle();
				}
			}

			public void unregisterGlobalCallback(IModel model) throws RemoteException {
				Parcel obtain = Parcel.obtain();
				Parcel obtain2 = Parcel.obtain();
				try {
					obtain.writeInterfaceToken(DESCRIPTOR);
					obtain.writeStrongBinder(model != null ? model.asBinder() : null);
					mRemote.transact(TRANSACTION_unregisterGlobalCallback, obtain, obtain2, 0);
					obtain2.readException();
				} finally {
					obtain2.recycle();
					obtain.recycle();
				}
			}

			public void initVideoChannelInfo(String channelsJson) throws RemoteException {
				Parcel obtain = Parcel.obtain();
				Parcel obtain2 = Parcel.obtain();
				try {
					obtain.writeInterfaceToken(DESCRIPTOR);
					obtain.writeString(channelsJson);
					mRemote.transact(TRANSACTION_initVideoChannelInfo, obtain, obtain2, 0);
					obtain2.readException();
				} finally {
					obtain2.recycle();
					obtain.recycle();
				}
			}

			public void initAppInfo(String appInfoJson) throws RemoteException {
				Parcel obtain = Parcel.obtain();
				Parcel obtain2 = Parcel.obtain();
				try {
					obtain.writeInterfaceToken(DESCRIPTOR);
					obtain.writeString(appInfoJson);
					mRemote.transact(TRANSACTION_initAppInfo, obtain, obtain2, 0);
					obtain2.readException();
				} finally {
					obtain2.recycle();
					obtain.recycle();
				}
			}
		}
	}

	IMultiScreenService getPlayerService() throws RemoteException;

	void registerCallback(IModel model) throws RemoteException;

	void unregisterCallback(IModel model) throws RemoteException;

	void registerGlobalCallback(IModel model) throws RemoteException;

	void unregisterGlobalCallback(IModel model) throws RemoteException;

	void initVideoChannelInfo(String channelsJson) throws RemoteException;

	void initAppInfo(String appInfoJson) throws RemoteException;
}
