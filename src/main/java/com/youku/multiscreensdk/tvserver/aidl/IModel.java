/*
 * Binder contract the core service uses to ask a screen whether it can run a command, and then to
 * have it run that command. The command is an optional Bundle. Stub wraps a local implementation
 * and decodes incoming transactions in onTransact. Proxy encodes each call into Parcels with the
 * same codes and layout. Both ends must agree on the descriptor, the transaction numbers and the
 * write order.
 */
package com.youku.multiscreensdk.tvserver.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * A screen's handler for commands sent from the phone. The "method" entry of the bundle names the command.
 * Hand-written binder contract: Stub is the service side, Stub.Proxy the calling side.
 */
public interface IModel extends IInterface {

	public static abstract class Stub extends Binder implements
			IModel {

		/**
		 * Written first by Proxy and checked by enforceInterface, which throws on a mismatch.
		 */
		private static final String DESCRIPTOR = "com.youku.multiscreensdk.tvserver.aidl.IModel";

		/**
		 * Both ends must use the same codes; 1 is Binder's FIRST_CALL_TRANSACTION.
		 */
		static final int TRANSACTION_canExcuteCommand = 1;
		static final int TRANSACTION_excuteCommand = 2;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * A binder in the same process returns the implementation itself, so calls skip parceling;
		 * any other binder is wrapped in a new Proxy, and null stays null.
		 */
		public static IModel asInterface(IBinder obj) {
			if (obj == null)
				return null;

			IInterface queryLocalInterface = obj
					.queryLocalInterface(DESCRIPTOR);
			if (queryLocalInterface == null
					|| !(queryLocalInterface instanceof IModel)) {
				return new Proxy(obj);
			}
			return (IModel) queryLocalInterface;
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
			case TRANSACTION_canExcuteCommand: {
				data.enforceInterface(DESCRIPTOR);
				// The int flag tells a present Bundle (nonzero) from null, mirroring what Proxy
				// writes before the bundle.
				Bundle extra = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
				boolean result = canExcuteCommand(extra);
				reply.writeNoException();
				// The boolean travels as 1 or 0 after the no-exception marker that readException
				// on the caller consumes.
				reply.writeInt(result ? 1 : 0);
				return true;
			}
			case TRANSACTION_excuteCommand: {
				data.enforceInterface(DESCRIPTOR);
				Bundle extra = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
				excuteCommand(extra);
				reply.writeNoException();
				return true;
			}
			}
			// Unknown codes fall through to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IModel {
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

			public boolean canExcuteCommand(Bundle extra) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				boolean result;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					if (extra != null) {
						data.writeInt(1);
						extra.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					// Flags 0 makes this a blocking two-way call; readException rethrows an
					// exception the service wrote into the reply.
					mRemote.transact(TRANSACTION_canExcuteCommand, data, reply, 0);
					reply.readException();
					result = reply.readInt() != 0;
				} finally {
					reply.recycle();
					data.recycle();
				}
				return result;
			}

			public void excuteCommand(Bundle extra) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					if (extra != null) {
						data.writeInt(1);
						extra.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					mRemote.transact(TRANSACTION_excuteCommand, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}

	boolean canExcuteCommand(Bundle extra) throws RemoteException;

	void excuteCommand(Bundle extra) throws RemoteException;
}
