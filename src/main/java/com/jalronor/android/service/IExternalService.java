/*
 * Carries calls on one interface across a Binder so that a client can drive playback, info
 * screens, history and favorites held by a service that may run in another process. A client turns
 * an IBinder into an IExternalService with Stub.asInterface. That yields either the service object
 * itself or a Proxy that packs each call into a Parcel under a fixed transaction code. On the
 * service side, Stub.onTransact reads the code, unpacks the arguments in the same order, calls the
 * matching abstract method and writes back a no-exception marker and any result. Both sides must
 * share the same DESCRIPTOR, codes and argument order; otherwise calls are rejected or read
 * misaligned data.
 */
package com.jalronor.android.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Every operation throws RemoteException because a call may cross a process boundary, where the
 * remote side can die or reject the call.
 */
public interface IExternalService extends IInterface {
	/**
	 * A service subclasses Stub and implements the abstract operations. The Stub is then both the
	 * Binder that receives transactions and the local object that asInterface hands back to
	 * callers in the same process.
	 */
	public static abstract class Stub extends Binder implements
			IExternalService {
		/**
		 * Client-side marshaller. Every method that transacts follows one pattern: obtain two
		 * parcels, write the token, write the arguments in declared order, make a blocking
		 * transact, call readException, read any result, and recycle both parcels in finally.
		 */
		private static class Proxy implements IExternalService {
			/**
			 * The binder given to asInterface. Every transaction goes through it, and the Proxy
			 * never replaces it.
			 */
			private IBinder mRemote;

			Proxy(IBinder iBinder) {
				mRemote = iBinder;
			}

			/**
			 * Returns the wrapped remote binder rather than the proxy, so the proxy can be passed
			 * on or compared by its underlying binder.
			 */
			public IBinder asBinder() {
				return mRemote;
			}

			/**
			 * Sends one int and reads no result. readException is still needed, because it
			 * rethrows an exception the service wrote into the reply, which would otherwise be
			 * lost silently.
			 */
			public void deleteFavorite(int vid) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					// The token must come first: onTransact calls enforceInterface before reading
					// any argument, and a token that does not match makes that call throw
					// SecurityException.
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(vid);
					// A flags value of 0 makes this a two-way call, so the calling thread blocks
					// until the service has written the reply.
					mRemote.transact(TRANSACTION_deleteFavorite, data, reply,
							0);
					reply.readException();
				} finally {
					// Recycling in finally returns both parcels to the pool even when transact or
					// readException throws, so a failing call does not leak them.
					reply.recycle();
					data.recycle();
				}
			}

			public void deleteHistory(int vid) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(vid);
					mRemote.transact(TRANSACTION_deleteHistory, data, reply,
							0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			/**
			 * The reply holds the no-exception header followed by one string, in the order the
			 * stub's getFavorites case writes them. A null written by the service comes back here
			 * as null.
			 */
			public String getFavorites() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				String result;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_getFavorites, data, reply,
							0);
					reply.readException();
					// Reading the result only after readException keeps the read position aligned.
					// Reading first would take the exception header as the string.
					result = reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return result;
			}

			public String getHistory() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				String result;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_getHistory, data, reply, 0);
					reply.readException();
					result = reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return result;
			}

			/**
			 * This is not declared on IExternalService. It returns the same DESCRIPTOR that is
			 * written as the token on every call.
			 */
			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			/**
			 * The int result is taken with readInt after the exception header, matching the stub's
			 * writeNoException followed by writeInt.
			 */
			public int getViewType() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				int result;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_getViewType, data, reply,
							0);
					reply.readException();
					result = reply.readInt();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return result;
			}

			public void open_favorite() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_open_favorite, data, reply,
							0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			public void open_history() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_open_history, data, reply,
							0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			/**
			 * The title goes over as a string. A null title is carried as null, and the service's
			 * readString receives null.
			 */
			public void open_liveplayer(String title) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(title);
					mRemote.transact(TRANSACTION_open_liveplayer, data,
							reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			/**
			 * The five arguments are written as four ints and then a string, in parameter order,
			 * and the stub reads them back in exactly that order. For example, open_player(7, 2,
			 * 3, 4, "x") sends 7, 2, 3, 4 and then "x". Swapping two writes here without the stub
			 * would silently swap values.
			 */
			public void open_player(int vid, int sid, int cid, int fid,
					String category) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(vid);
					data.writeInt(sid);
					data.writeInt(cid);
					data.writeInt(fid);
					data.writeString(category);
					mRemote.transact(TRANSACTION_open_player, data, reply,
							0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			public void open_videoinfo(int vid) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(vid);
					mRemote.transact(TRANSACTION_open_videoinfo, data,
							reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			public void player_finish() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_player_finish, data, reply,
							0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			/**
			 * createStringArrayList builds a new list of strings from the reply. If the service
			 * wrote a null list, it returns null, so callers must handle null as well as empty.
			 */
			public List player_getDecodeList() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				List result;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_player_getDecodeList, data,
							reply, 0);
					reply.readException();
					// The raw List returned here holds only Strings, because the reply can only be
					// read back as a string list.
					result = reply.createStringArrayList();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return result;
			}

			/**
			 * The reply carries one int after the exception header. Whatever the service returns,
			 * including negative values, passes through unchanged.
			 */
			public int player_getDuration() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				int result;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_player_getDuration, data,
							reply, 0);
					reply.readException();
					result = reply.readInt();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return result;
			}

			/**
			 * Same wire shape as the other list getters: exception header, then a string list that
			 * may be null.
			 */
			public List player_getFrameList() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				List result;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_player_getFrameList, data,
							reply, 0);
					reply.readException();
					result = reply.createStringArrayList();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return result;
			}

			public List player_getPlayList() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				List result;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_player_getPlayList, data,
							reply, 0);
					reply.readException();
					result = reply.createStringArrayList();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return result;
			}

			/**
			 * One int read after readException. No conversion or range check is applied on this
			 * side.
			 */
			public int player_getPosition() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				int result;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_player_getPosition, data,
							reply, 0);
					reply.readException();
					result = reply.readInt();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return result;
			}

			public List player_getSiteList() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				List result;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_player_getSiteList, data,
							reply, 0);
					reply.readException();
					result = reply.createStringArrayList();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return result;
			}

			/**
			 * The status int is returned exactly as the service wrote it; this code gives its
			 * values no meaning.
			 */
			public int player_getStatus() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				int result;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_player_getStatus, data,
							reply, 0);
					reply.readException();
					result = reply.readInt();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return result;
			}

			public List player_getVDList() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				List result;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_player_getVDList, data,
							reply, 0);
					reply.readException();
					result = reply.createStringArrayList();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return result;
			}

			public int player_getVideoEid() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				int result;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_player_getVideoEid, data,
							reply, 0);
					reply.readException();
					result = reply.readInt();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return result;
			}

			public int player_getVideoNumber() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				int result;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_player_getVideoNumber,
							data, reply, 0);
					reply.readException();
					result = reply.readInt();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return result;
			}

			public void player_pause() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_player_pause, data, reply,
							0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			public void player_play() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_player_play, data, reply,
							0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			/**
			 * The index is sent as given with no range check on this side. Any bounds handling
			 * belongs to the service's implementation.
			 */
			public void player_playAtIndex(int index) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(index);
					mRemote.transact(TRANSACTION_player_playAtIndex, data,
							reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			/**
			 * A single int argument. The stub reads it into its shared int local before passing it
			 * on.
			 */
			public void player_playLiveByNumber(int position)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(position);
					mRemote.transact(TRANSACTION_player_playLiveByNumber,
							data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			public void player_playNext() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_player_playNext, data,
							reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			public void player_playPrev() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_player_playPrev, data,
							reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			/**
			 * The offset is sent as a plain int, so negative values pass through unchanged. For
			 * example, player_seekBy(-10) arrives as -10.
			 */
			public void player_seekBy(int offset) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(offset);
					mRemote.transact(TRANSACTION_player_seekBy, data,
							reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			/**
			 * Unlike seekBy, the value sent here is an absolute position, but the wire format is
			 * identical: one int.
			 */
			public void player_seekTo(int position) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(position);
					mRemote.transact(TRANSACTION_player_seekTo, data,
							reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			/**
			 * All four switch methods share one wire shape, a single int index, and differ only in
			 * transaction code.
			 */
			public void player_switchDecode(int index) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(index);
					mRemote.transact(TRANSACTION_player_switchDecode, data,
							reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			public void player_switchFrame(int index) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(index);
					mRemote.transact(TRANSACTION_player_switchFrame, data,
							reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			public void player_switchSite(int index) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(index);
					mRemote.transact(TRANSACTION_player_switchSite, data,
							reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			public void player_switchVD(int index) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(index);
					mRemote.transact(TRANSACTION_player_switchVD, data,
							reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			public void videoinfo_detail() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_videoinfo_detail, data,
							reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			/**
			 * The sid parameter is the only int written. The stub reads it by position, so the
			 * name on the receiving side does not matter.
			 */
			public void videoinfo_episode(int sid) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(sid);
					mRemote.transact(TRANSACTION_videoinfo_episode, data,
							reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			/**
			 * The local favFlag stays 0 unless isfav is true. Only 0 or 1 is ever sent from this side.
			 */
			public void videoinfo_fav(boolean isfav) throws RemoteException {
				int favFlag = 0;
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					if (isfav) {
						favFlag = 1;
					}
					// Parcel has no boolean write used here, so the flag travels as an int, and
					// the stub turns any nonzero value back into true.
					data.writeInt(favFlag);
					mRemote.transact(TRANSACTION_videoinfo_fav, data,
							reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			/**
			 * Returns the int the service wrote after its no-exception header.
			 */
			public int videoinfo_getVid() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				int result;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_videoinfo_getVid, data,
							reply, 0);
					reply.readException();
					result = reply.readInt();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return result;
			}

			/**
			 * No arguments and no result. The call still blocks until the service returns, and it
			 * surfaces any exception written into the reply.
			 */
			public void videoinfo_playLatest() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_videoinfo_playLatest, data,
							reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			public void videoinfo_playNow() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_videoinfo_playNow, data,
							reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			/**
			 * The same shape as the other no-argument calls, carried under its own transaction
			 * code.
			 */
			public void videoinfo_recommend() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_videoinfo_recommend, data,
							reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}

		/**
		 * Written as the token on every call and checked by enforceInterface on receipt. It is
		 * also the key under which the Stub registers itself and the string returned for
		 * INTERFACE_TRANSACTION, so both sides must match it exactly.
		 */
		private static final String DESCRIPTOR = "com.jalronor.android.service.IExternalService";
		/**
		 * Each of the forty operations has its own code, and the values cover 1 to 40 with no gaps
		 * or repeats. The proxy sends a code and onTransact switches on it, so renumbering one
		 * side alone routes calls to the wrong method.
		 */
		static final int TRANSACTION_deleteFavorite = 35;
		static final int TRANSACTION_deleteHistory = 34;
		static final int TRANSACTION_getFavorites = 33;
		static final int TRANSACTION_getHistory = 32;
		static final int TRANSACTION_getViewType = 31;
		static final int TRANSACTION_open_favorite = 5;
		static final int TRANSACTION_open_history = 4;
		static final int TRANSACTION_open_liveplayer = 3;
		static final int TRANSACTION_open_player = 2;
		static final int TRANSACTION_open_videoinfo = 1;
		static final int TRANSACTION_player_finish = 25;
		static final int TRANSACTION_player_getDecodeList = 29;
		static final int TRANSACTION_player_getDuration = 37;
		static final int TRANSACTION_player_getFrameList = 30;
		static final int TRANSACTION_player_getPlayList = 26;
		static final int TRANSACTION_player_getPosition = 36;
		static final int TRANSACTION_player_getSiteList = 27;
		static final int TRANSACTION_player_getStatus = 40;
		static final int TRANSACTION_player_getVDList = 28;
		static final int TRANSACTION_player_getVideoEid = 39;
		static final int TRANSACTION_player_getVideoNumber = 38;
		static final int TRANSACTION_player_pause = 16;
		static final int TRANSACTION_player_play = 15;
		static final int TRANSACTION_player_playAtIndex = 19;
		static final int TRANSACTION_player_playLiveByNumber = 20;
		static final int TRANSACTION_player_playNext = 17;
		static final int TRANSACTION_player_playPrev = 18;
		static final int TRANSACTION_player_seekBy = 14;
		static final int TRANSACTION_player_seekTo = 13;
		static final int TRANSACTION_player_switchDecode = 23;
		static final int TRANSACTION_player_switchFrame = 24;
		static final int TRANSACTION_player_switchSite = 21;
		static final int TRANSACTION_player_switchVD = 22;
		static final int TRANSACTION_videoinfo_detail = 9;
		static final int TRANSACTION_videoinfo_episode = 10;
		static final int TRANSACTION_videoinfo_fav = 8;
		static final int TRANSACTION_videoinfo_getVid = 12;
		static final int TRANSACTION_videoinfo_playLatest = 7;
		static final int TRANSACTION_videoinfo_playNow = 6;
		static final int TRANSACTION_videoinfo_recommend = 11;

		/**
		 * Null gives null. A binder that lives in this process and whose registered interface is
		 * an IExternalService is returned as that object, so calls skip parceling entirely.
		 * Anything else, including a local interface of another type under the same descriptor, is
		 * wrapped in a Proxy.
		 */
		public static IExternalService asInterface(IBinder obj) {
			if (obj == null)
				return null;

			IInterface queryLocalInterface = obj
					.queryLocalInterface(DESCRIPTOR);
			if (queryLocalInterface == null
					|| !(queryLocalInterface instanceof IExternalService)) {
				return new Proxy(obj);
			}
			return (IExternalService) queryLocalInterface;
		}

		/**
		 * attachInterface registers this object under DESCRIPTOR. That makes queryLocalInterface
		 * in asInterface find it for callers in the same process.
		 */
		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * The Stub is itself the Binder, so it returns this.
		 */
		public IBinder asBinder() {
			return this;
		}

		/**
		 * Dispatches an incoming transaction by code. Every operation case checks the token, reads
		 * arguments in the proxy's write order, calls the implementation, writes the no-exception
		 * marker and then any result. It returns true for each handled code.
		 */
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			// handled holds onTransact's result. vid is reused across cases for any int argument or int
			// result, such as positions, indexes and return values, not only video ids.
			boolean handled;
			int vid;
			int sid;
			int cid;
			switch (code) {
			case TRANSACTION_open_videoinfo:
				data.enforceInterface(DESCRIPTOR);
				vid = data.readInt();
				open_videoinfo(vid);
				reply.writeNoException();
				handled = true;
				break;
			case TRANSACTION_open_player:
				data.enforceInterface(DESCRIPTOR);
				vid = data.readInt();
				sid = data.readInt();
				cid = data.readInt();
				// fid and category are read only in this case, so they are declared inline rather
				// than with the shared locals above.
				int fid = data.readInt();
				String category = data.readString();
				open_player(vid, sid, cid, fid, category);
				reply.writeNoException();
				handled = true;
				break;
			case TRANSACTION_open_liveplayer:
				data.enforceInterface(DESCRIPTOR);
				String title = data.readString();
				open_liveplayer(title);
				reply.writeNoException();
				handled = true;
				break;
			case TRANSACTION_open_history:
				data.enforceInterface(DESCRIPTOR);
				open_history();
				reply.writeNoException();
				handled = true;
				break;
			case TRANSACTION_open_favorite:
				data.enforceInterface(DESCRIPTOR);
				open_favorite();
				reply.writeNoException();
				handled = true;
				break;
			case TRANSACTION_videoinfo_playNow:
				data.enforceInterface(DESCRIPTOR);
				videoinfo_playNow();
				reply.writeNoException();
				handled = true;
				break;
			case TRANSACTION_videoinfo_playLatest:
				data.enforceInterface(DESCRIPTOR);
				videoinfo_playLatest();
				reply.writeNoException();
				handled = true;
				break;
			case TRANSACTION_videoinfo_fav:
				boolean isfav;
				data.enforceInterface(DESCRIPTOR);
				// Any nonzero int becomes true. The proxy sends 1 for true and 0 for false, but a
				// raw caller sending 5 would also get true.
				if (data.readInt() != 0) {
					isfav = true;
				} else {
					isfav = false;
				}
				videoinfo_fav(isfav);
				reply.writeNoException();
				handled = true;
				break;
			case TRANSACTION_videoinfo_detail:
				data.enforceInterface(DESCRIPTOR);
				videoinfo_detail();
				reply.writeNoException();
				handled = true;
				break;
			case TRANSACTION_videoinfo_episode:
				data.enforceInterface(DESCRIPTOR);
				vid = data.readInt();
				videoinfo_episode(vid);
				reply.writeNoException();
				handled = true;
				break;
			case TRANSACTION_videoinfo_recommend:
				data.enforceInterface(DESCRIPTOR);
				videoinfo_recommend();
				reply.writeNoException();
				handled = true;
				break;
			// The result is written after writeNoException so that the proxy's readException and
			// readInt consume the reply in the same order.
			case TRANSACTION_videoinfo_getVid:
				data.enforceInterface(DESCRIPTOR);
				vid = videoinfo_getVid();
				reply.writeNoException();
				reply.writeInt(vid);
				handled = true;
				break;
			case TRANSACTION_player_seekTo:
				data.enforceInterface(DESCRIPTOR);
				vid = data.readInt();
				player_seekTo(vid);
				reply.writeNoException();
				handled = true;
				break;
			case TRANSACTION_player_seekBy:
				data.enforceInterface(DESCRIPTOR);
				vid = data.readInt();
				player_seekBy(vid);
				reply.writeNoException();
				handled = true;
				break;
			case TRANSACTION_player_play:
				data.enforceInterface(DESCRIPTOR);
				player_play();
				reply.writeNoException();
				handled = true;
				break;
			case TRANSACTION_player_pause:
				data.enforceInterface(DESCRIPTOR);
				player_pause();
				reply.writeNoException();
				handled = true;
				break;
			case TRANSACTION_player_playNext:
				data.enforceInterface(DESCRIPTOR);
				player_playNext();
				reply.writeNoException();
				handled = true;
				break;
			case TRANSACTION_player_playPrev:
				data.enforceInterface(DESCRIPTOR);
				player_playPrev();
				reply.writeNoException();
				handled = true;
				break;
			case TRANSACTION_player_playAtIndex:
				data.enforceInterface(DESCRIPTOR);
				vid = data.readInt();
				player_playAtIndex(vid);
				reply.writeNoException();
				handled = true;
				break;
			case TRANSACTION_player_playLiveByNumber:
				data.enforceInterface(DESCRIPTOR);
				vid = data.readInt();
				player_playLiveByNumber(vid);
				reply.writeNoException();
				handled = true;
				break;
			case TRANSACTION_player_switchSite:
				data.enforceInterface(DESCRIPTOR);
				vid = data.readInt();
				player_switchSite(vid);
				reply.writeNoException();
				handled = true;
				break;
			case TRANSACTION_player_switchVD:
				data.enforceInterface(DESCRIPTOR);
				vid = data.readInt();
				player_switchVD(vid);
				reply.writeNoException();
				handled = true;
				break;
			case TRANSACTION_player_switchDecode:
				data.enforceInterface(DESCRIPTOR);
				vid = data.readInt();
				player_switchDecode(vid);
				reply.writeNoException();
				handled = true;
				break;
			case TRANSACTION_player_switchFrame:
				data.enforceInterface(DESCRIPTOR);
				vid = data.readInt();
				player_switchFrame(vid);
				reply.writeNoException();
				handled = true;
				break;
			case TRANSACTION_player_finish:
				data.enforceInterface(DESCRIPTOR);
				player_finish();
				reply.writeNoException();
				handled = true;
				break;
			// _result is declared in this case and reused by the later list cases, because every
			// case of a switch shares one scope. writeStringList writes a count and then each
			// string, and writes a null list as a marker that the proxy reads back as null.
			case TRANSACTION_player_getPlayList:
				data.enforceInterface(DESCRIPTOR);
				List _result = player_getPlayList();
				reply.writeNoException();
				reply.writeStringList(_result);
				handled = true;
				break;
			case TRANSACTION_player_getSiteList:
				data.enforceInterface(DESCRIPTOR);
				_result = player_getSiteList();
				reply.writeNoException();
				reply.writeStringList(_result);
				handled = true;
				break;
			case TRANSACTION_player_getVDList:
				data.enforceInterface(DESCRIPTOR);
				_result = player_getVDList();
				reply.writeNoException();
				reply.writeStringList(_result);
				handled = true;
				break;
			case TRANSACTION_player_getDecodeList:
				data.enforceInterface(DESCRIPTOR);
				_result = player_getDecodeList();
				reply.writeNoException();
				reply.writeStringList(_result);
				handled = true;
				break;
			case TRANSACTION_player_getFrameList:
				data.enforceInterface(DESCRIPTOR);
				_result = player_getFrameList();
				reply.writeNoException();
				reply.writeStringList(_result);
				handled = true;
				break;
			case TRANSACTION_getViewType:
				data.enforceInterface(DESCRIPTOR);
				vid = getViewType();
				reply.writeNoException();
				reply.writeInt(vid);
				handled = true;
				break;
			// _result2 is shared by getHistory and getFavorites in the same way _result is shared
			// by the list cases.
			case TRANSACTION_getHistory:
				data.enforceInterface(DESCRIPTOR);
				String _result2 = getHistory();
				reply.writeNoException();
				reply.writeString(_result2);
				handled = true;
				break;
			case TRANSACTION_getFavorites:
				data.enforceInterface(DESCRIPTOR);
				_result2 = getFavorites();
				reply.writeNoException();
				reply.writeString(_result2);
				handled = true;
				break;
			// The int is read into vid and passed straight to deleteHistory. No result follows the
			// no-exception marker.
			case TRANSACTION_deleteHistory:
				data.enforceInterface(DESCRIPTOR);
				vid = data.readInt();
				deleteHistory(vid);
				reply.writeNoException();
				handled = true;
				break;
			case TRANSACTION_deleteFavorite:
				data.enforceInterface(DESCRIPTOR);
				vid = data.readInt();
				deleteFavorite(vid);
				reply.writeNoException();
				handled = true;
				break;
			case TRANSACTION_player_getPosition:
				data.enforceInterface(DESCRIPTOR);
				vid = player_getPosition();
				reply.writeNoException();
				reply.writeInt(vid);
				handled = true;
				break;
			case TRANSACTION_player_getDuration:
				data.enforceInterface(DESCRIPTOR);
				vid = player_getDuration();
				reply.writeNoException();
				reply.writeInt(vid);
				handled = true;
				break;
			case TRANSACTION_player_getVideoNumber:
				data.enforceInterface(DESCRIPTOR);
				vid = player_getVideoNumber();
				reply.writeNoException();
				reply.writeInt(vid);
				handled = true;
				break;
			case TRANSACTION_player_getVideoEid:
				data.enforceInterface(DESCRIPTOR);
				vid = player_getVideoEid();
				reply.writeNoException();
				reply.writeInt(vid);
				handled = true;
				break;
			case TRANSACTION_player_getStatus:
				data.enforceInterface(DESCRIPTOR);
				vid = player_getStatus();
				reply.writeNoException();
				reply.writeInt(vid);
				handled = true;
				break;
			// It is answered with the descriptor alone and without enforceInterface, because the
			// caller asks precisely to learn which interface this binder carries.
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				handled = true;
				break;
			// Codes not listed above go to Binder's own handling, which returns false for codes it
			// does not recognise.
			default:
				handled = super.onTransact(code, data, reply, flags);
				break;
			}
			return handled;
		}
	}

	/**
	 * These declarations are what a Stub subclass must implement and what Proxy forwards. Each
	 * maps one-to-one to a TRANSACTION_ constant.
	 */
	void deleteFavorite(int vid) throws RemoteException;

	void deleteHistory(int vid) throws RemoteException;

	String getFavorites() throws RemoteException;

	String getHistory() throws RemoteException;

	int getViewType() throws RemoteException;

	void open_favorite() throws RemoteException;

	void open_history() throws RemoteException;

	void open_liveplayer(String title) throws RemoteException;

	/**
	 * The parameter order here is the wire order used by both the proxy and the stub.
	 */
	void open_player(int vid, int sid, int cid, int fid, String category)
			throws RemoteException;

	void open_videoinfo(int vid) throws RemoteException;

	void player_finish() throws RemoteException;

	/**
	 * A raw List. Over the wire it is always a list of strings, or null.
	 */
	List player_getDecodeList() throws RemoteException;

	int player_getDuration() throws RemoteException;

	List player_getFrameList() throws RemoteException;

	List player_getPlayList() throws RemoteException;

	int player_getPosition() throws RemoteException;

	List player_getSiteList() throws RemoteException;

	int player_getStatus() throws RemoteException;

	List player_getVDList() throws RemoteException;

	int player_getVideoEid() throws RemoteException;

	int player_getVideoNumber() throws RemoteException;

	void player_pause() throws RemoteException;

	void player_play() throws RemoteException;

	void player_playAtIndex(int index) throws RemoteException;

	void player_playLiveByNumber(int position) throws RemoteException;

	void player_playNext() throws RemoteException;

	void player_playPrev() throws RemoteException;

	void player_seekBy(int offset) throws RemoteException;

	void player_seekTo(int position) throws RemoteException;

	void player_switchDecode(int index) throws RemoteException;

	void player_switchFrame(int index) throws RemoteException;

	void player_switchSite(int index) throws RemoteException;

	void player_switchVD(int index) throws RemoteException;

	void videoinfo_detail() throws RemoteException;

	void videoinfo_episode(int sid) throws RemoteException;

	/**
	 * The boolean crosses the Binder as an int, 1 or 0 from the proxy, and any nonzero int is read
	 * back as true.
	 */
	void videoinfo_fav(boolean isfav) throws RemoteException;

	int videoinfo_getVid() throws RemoteException;

	void videoinfo_playLatest() throws RemoteException;

	void videoinfo_playNow() throws RemoteException;

	void videoinfo_recommend() throws RemoteException;
}
