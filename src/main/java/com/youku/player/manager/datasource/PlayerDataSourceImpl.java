/*
 * Supplies a player with playback data: it keeps a playlist of items and, on prepare, starts a
 * worker thread that resolves the current, neighbouring or indexed item, fetches its play details
 * and hands the result back through an Android Handler, so listener callbacks run on the handler's
 * thread. Worker threads report only through the threadNotify methods, which block while paused
 * and then enqueue a message; handleInternalMessage dispatches each message to notifyStart,
 * notifySuccess, notifyFailed, handlePlayInfo and the flag and playlist notifiers. Shared state is
 * the playlist, guarded by the instance monitor, plus atomic flags: loading lets one request run
 * at a time, paused holds workers back, and canceled and released suppress delivery. For normal
 * playlists the album is paged in by further threads and pushed to the playlist listener.
 * release() clears listeners and queued messages, and every later message is dropped.
 */
package com.youku.player.manager.datasource;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.youku.player.PlayerDataRequest;
import com.youku.player.base.api.RequestParam;
import com.youku.player.base.api.ThreadTools;
import com.youku.player.base.api.exception.ParseException;
import com.youku.player.base.api.exception.PlayerException;
import com.youku.player.base.logger.LG;
import com.youku.player.entity.PlayItemBuilder;
import com.youku.player.entity.VideoInfo;
import com.youku.player.manager.AppContext;
import com.youku.player.manager.PlayInfo;
import com.youku.player.manager.PlayerManager;
import com.youku.player.manager.datasource.PlayerDataSource.PlayStateListener.BizzType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Each request runs on its own thread from ThreadTools, so fields touched by both workers and the
 * handler are atomics, guarded by this object's monitor, or only read after a message hop.
 */
public final class PlayerDataSourceImpl implements PlayerDataSource {

    private static final String TAG = "PlayerDataSource";

    /**
     * Receives the whole playlist, converted to builders, each time notifyPlaylistUpdated runs.
     */
    protected PlaylistListener playlistListener;
    /**
     * Told which item is now playing, but only from handlePlayInfo's success path and only when
     * callback is also set.
     */
    protected PlayItemListener playItemListener;
    /**
     * Single data callback: gets onPlayInfoReady, onComplete and onPlayItemChanged; release() sets
     * it to null.
     */
    protected PlayerDataListener callback;
    /**
     * State listener for start, data, error and previous/next flag events; once release() nulls
     * it, notifications are only logged.
     */
    protected PlayStateListener listener;
    /**
     * The current playing playlist
     */
    protected PlayList<PlayItem> playlist = new PlayList<PlayItem>();
    protected PlayList<PlayItem> backupPlaylist = new PlayList<PlayItem>();
    protected Context context;
    protected PlayerDataRequest dataRequest;
    /**
     * Monitor that workers wait on in waitIfPaused; every place that clears paused does so while
     * holding it and then calls notifyAll so blocked workers resume.
     */
    protected Object pauseLock = new Object();

    /**
     * Set before a request thread starts and cleared at the end of its run; while set,
     * requestCurrent, requestNearbyItem and requestVideoAt return false without doing anything.
     */
    protected AtomicBoolean loading;
    protected AtomicBoolean ready;
    protected AtomicBoolean prepared;
    protected AtomicBoolean seeking;
    /**
     * Set by pause(); cleared by prepare, restoreState, setItemBuilder, setPlayItemBuilders with
     * an index, and release.
     */
    protected AtomicBoolean paused;
    /**
     * One-way: once set, release() does nothing more and the handler, notifySuccess and
     * notifyFailed drop all output.
     */
    protected AtomicBoolean released;
    /**
     * While true, handleInternalMessage drops every message; set when the playlist is replaced or
     * state is restored, cleared only by prepare.
     */
    protected AtomicBoolean canceled;
    protected AtomicBoolean interrupted;


    /**
     * Every flag starts false, so the first prepare runs at once and nothing is paused or
     * canceled.
     */
    public PlayerDataSourceImpl(Context context) {
        this.context = context;
        loading = new AtomicBoolean(false);
        ready = new AtomicBoolean(false);
        prepared = new AtomicBoolean(false);
        seeking = new AtomicBoolean(false);
        paused = new AtomicBoolean(false);
        released = new AtomicBoolean(false);
        canceled = new AtomicBoolean(false);
        interrupted = new AtomicBoolean(false);
    }

    /**
     * Stays null until setPlayListType is called, and while null loadAlbumPlayList fetches no
     * album pages.
     */
    private PlayListType playListType = null;

    @Override
    public void setPlayListType(PlayListType type) {
        playListType = type;
    }

    /**
     * wait when paused
     */
    protected void waitIfPaused() {
        // Reading the flag under the same lock that resumers hold when they clear it and notify
        // means a resume cannot land between the check and the wait. If the wait is interrupted,
        // the stack trace is printed and the worker carries on and posts its message anyway.
        synchronized (pauseLock) {
            if (paused.get() == true) {
                try {
                    LG.d(TAG, "threadGet wait lockPaused");
                    pauseLock.wait();
                    LG.d(TAG, "threadGet wait lockResumed");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    // ===================================================
    //
    // Handler section
    //
    // ===================================================
    protected static final int MSG_UNUSED_DELAY = 1000;
    /**
     * Values for Message.what; handleInternalMessage maps each one to a notifier, and any other
     * value is reported as unhandled.
     */
    protected static final int MSG_PLAYER_NOTIFY = 999;
    protected static final int MSG_NEXT_PREVIOUS = 997;
    protected static final int MSG_VIDEO_LIST = 996;
    protected static final int MSG_START = 995;
    protected static final int MSG_FAILED = 994;
    protected static final int MSG_SUCCESS = 993;

    /**
     * A Handler built with the no-argument constructor binds to the Looper of the thread that
     * constructs this object, so that thread must have a Looper, and every listener call made from
     * here runs on it.
     */
    protected Handler internalHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages still in the queue after release are dropped here before they reach
            // dispatch; super.handleMessage is the framework's empty default.
            if(!released.get() && msg != null){
                handleInternalMessage(msg);
                super.handleMessage(msg);
            }
        }
    };
    /**
     * Handle internal messages, so that listeners are called
     * on the handler's thread
     */
    protected boolean handleInternalMessage(Message msg) {
        // Returns true when the message was acted on, false when released, canceled or of an
        // unknown type. A MSG_PLAYER_NOTIFY that arrives while paused is discarded but still
        // counts as handled.
        LG.d(TAG, "internalHandleMessage what : " + msg.what + ",arg1:"+msg.arg1+",arg2:"+msg.arg2);
        boolean b = true;

        if(released.get()){
            LG.w(TAG, "internalHandleMessage:released? true");
            b = false;
        } else if (canceled.get()) {
            LG.w(TAG, "internalHandleMessage:canceled? true");
            b = false;
        } else {
            switch (msg.what) {
                case MSG_PLAYER_NOTIFY:
                    // A play notification that arrives while paused is lost rather than requeued;
                    // the next prepare must request it again.
                    if (paused.get()) {
                        LG.w(TAG, "try to notify playinfo, but bPaused");
                        break;
                    }
                    // threadNotifyPlayer puts the BizzType ordinal in arg2 and the delay in arg1;
                    // only arg2 is read here.
                    PlayStateListener.BizzType bType = PlayStateListener.BizzType.fromOrdinal(msg.arg2);
                    PlayItem item = (PlayItem)msg.obj;
                    PlayInfo playInfo = item != null ? item.playInfo : null;
                    handlePlayInfo(bType, item, playInfo);
                    break;
                case MSG_FAILED:
                    try {
                        // The key matches the one threadNotifyFailed writes. Any exception, such
                        // as a bad cast of obj, is printed and the failure is not reported.
                        String errorMsg = msg.getData().getString("key_errorMsg");
                        notifyFailed((BizzType)msg.obj, msg.arg1, errorMsg, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case MSG_SUCCESS:
                    // Success messages carry the BizzType as an ordinal in arg1, because obj holds
                    // the data, while start and failure messages carry the BizzType object in obj.
                    final BizzType bt = BizzType.fromOrdinal(msg.arg1);
                    notifySuccess(bt, msg.obj);
                    break;
                case MSG_START:
                    notifyStart((BizzType) msg.obj);
                    break;
                case MSG_NEXT_PREVIOUS:
                    // threadNotifyNextPrevious encodes each flag as 1 for true and 0 for false.
                    final boolean hasPrevious = msg.arg1 == 1;
                    final boolean hasNext = msg.arg2 == 1;
                    onNextPreviousAvailable(hasPrevious, hasNext);
                    break;
                case MSG_VIDEO_LIST:
                    @SuppressWarnings("unchecked")
                    PlayList<PlayItem> list = (PlayList<PlayItem>)msg.obj;
                    notifyPlaylistUpdated(list);
                    break;
                default:
                    b = false;
                    break;
            }
        }

        return b;
    }

    /**
     * Synchronized on the instance so converting the list cannot run while a paging thread is
     * mutating the playlist. A null list still produces an update with hasNext true.
     */
    private synchronized void notifyPlaylistUpdated(PlayList<PlayItem> list) {
	    if (playlistListener != null) {
	        List<PlayItemBuilder> builder = PlayItemConverter.toBuilders(list);
	        boolean hasNext = list == null ? true : list.hasMore();
	        playlistListener.onPlaylistUpdated(builder, hasNext, false);
	    }
    }

    /**
     * Chooses one of three outcomes: no playInfo fails with 4006; no streams or an unsuccessful
     * result fails with 4020, the playInfo code as text and its errorDesc; otherwise the listeners
     * hear of the new item and the data.
     */
    private void handlePlayInfo(BizzType bType, PlayItem item, PlayInfo playInfo) {
        if (playInfo == null) {
            notifyFailed(bType, 4006, "playInfo isEmpty", null);
        } else if (playInfo.hasNoStreams() || !playInfo.isSuccess()) {
            notifyFailed(bType, 4020, String.valueOf(playInfo.code), playInfo.errorDesc);
        } else {
            if (callback != null) {
	            // The item listener is told only when callback is also set. Flags go out with
	            // hasPrevious() and hasNext(). Being a message, they
	            // reach the listener after onPlayInfoReady and notifySuccess below.
	            if (playItemListener != null) {
	                // item is non-null here, because a null item yields a null playInfo and takes
	                // the first branch.
	                PlayItemBuilder build = item.toBuilder();
	                int index = item.getIndex();
	                playItemListener.onPlayItemChanged(build, index);
	                threadNotifyNextPrevious(hasPrevious(), hasNext());
	            }
                callback.onPlayInfoReady(playInfo);
            } else {
                LG.d(TAG, "mCallback == null");
            }
            // Runs even when callback is null, so the state listener still gets the PlayInfo as
            // PLAYINFO or NEXTPREVIOUS data.
            notifySuccess(bType, playInfo);
            // Clears the item's start position once its play info has been delivered.
            item.setStartPosition(0);
        }
    }

    protected <T> T request(RequestParam<T> request) throws ParseException,
            com.youku.player.base.api.exception.SecurityException, PlayerException, IOException {
        // Delegates to the player client on AppContext; its checked exceptions pass to the caller
        // unchanged, and handleException knows how to map each of them.
        return AppContext.getInstance().getPlayerClient().request(request);
    }

    /**
     * Request Advert
     */
    protected void requestAdvert() {
        // Makes no network call: it tells the callback it is complete and reports PADVERT success
        // with null data, synchronously on the calling thread.
        if (callback != null) {
            callback.onComplete();
        }
        notifySuccess(BizzType.PADVERT, null);
    }

    protected void onNextPreviousAvailable(boolean hasPrevious, boolean hasNext) {
        // Runs on the handler thread from a MSG_NEXT_PREVIOUS message.
        if (listener != null) {
            listener.onFlagsChanged(hasPrevious, hasNext);
        }
    }

    protected void threadNotifyVideoList(int playListType, PlayList<PlayItem> list) {
        // The int parameter shadows the playListType field; it only travels in arg1. A null list
        // is logged as a total of 0 and still sent.
        LG.d(TAG, "threadNotifyVideoList:" + playListType + ","
                + "list total:" + (list == null ? 0 : list.getTotalCount()));
        waitIfPaused();
        Message msg = Message.obtain();
        msg.what = MSG_VIDEO_LIST;
        msg.arg1 = playListType;
        msg.obj = list;
        internalHandler.sendMessage(msg);
    }

    /**
     * Clean up scheduled player notifications
     */
    protected final void removeScheduledPlayerNotify() {
        // Removes only pending play notifications, usually delayed ones, so that a newer item
        // replaces an older one that has not fired yet.
        LG.d(TAG, "removeScheduledPlayerNotify");
        if (internalHandler != null) {
            internalHandler.removeMessages(MSG_PLAYER_NOTIFY);
        }
    }

    /**
     * Notify whether previous and next items are available, using
     * an internal message
     */
    protected final void threadNotifyNextPrevious(boolean hasPrevious, boolean hasNext) {
        // Called from the handler thread too, inside handlePlayInfo; the message is queued behind
        // the one being handled.
        LG.d(TAG, "threadNotifyNextPrevious:" + hasPrevious + "," + hasNext);
        waitIfPaused();
        Message msg = Message.obtain();
        msg.what = MSG_NEXT_PREVIOUS;
        msg.arg1 = hasPrevious ? 1 : 0;
        msg.arg2 = hasNext ? 1 : 0;
        if (internalHandler != null) {
            internalHandler.sendMessage(msg);
        }
    }


    // ===================================================
    //
    // Main/Sub thread
    //
    // ===================================================

    /**
     * Notify a status change
     *
     * @param bizzType
     */
    protected final void notifyStart(BizzType bizzType) {
        // Direct, same-thread delivery; worker threads go through threadNotifyStart instead.
        if (listener != null) {
            LG.d(TAG, "notify start:" + bizzType);
            // 输出：通知业务层数据开始加载（BizzType指明类型）
            listener.onStateChanged(bizzType);
        }
    }

    /**
     * Notify data success
     *
     * @param bizzType
     * @param data
     */
    protected final void notifySuccess(BizzType bizzType, Object data) {
        // Checks released but not canceled; canceled is filtered earlier, when the message is
        // dispatched.
        if (!released.get()) {
            LG.w(TAG, "notifySuccess : type = " + bizzType);
            if (listener != null) {
                listener.onData(bizzType, data);
            } else {
                LG.w(TAG, "notifySuccess : listener == null");
            }
        }
    }

    /**
     * Notify data error
     *
     * @param bizzType
     * @param errorCode
     */
    protected final void notifyFailed(BizzType bizzType, int errorCode, String errorMsg, String errorDesc) {
        // errorDesc is null for failures that come through the message path; only handlePlayInfo's
        // 4020 case fills it.
        if (released.get()) {
            LG.w(TAG, "notifyFailed, has release.");
            return;
        } else {
            LG.e(TAG, "notifyFailed type : " + bizzType + " ,error : "
                    + errorCode + " ,errorMsg : " + errorMsg + " ,desc : " + errorDesc);
            if (listener != null) {
                listener.onError(bizzType, errorCode, errorMsg, errorDesc);
            } else {
                LG.w(TAG, "notifyFailed : listener == null");
            }
        }
    }

    /**
     * Notify the listeners a request succeeded, using
     * an internal message
     *
     * @param bizzType
     */
    protected final void threadNotifySuccess(BizzType bizzType, Object data) {
        // bizzType must be non-null, since its ordinal is taken; on the handler side
        // BizzType.fromOrdinal turns it back into the enum.
        LG.w(TAG, "threadNotifySuccess : (" + bizzType + ")");
        waitIfPaused();
        Message msg = Message.obtain();
        msg.what = MSG_SUCCESS;
        msg.obj = data;
        msg.arg1 = bizzType.ordinal();
        if (internalHandler != null) {
            internalHandler.sendMessage(msg);
        }
    }

    /**
     * Notify a status change, using
     * an internal message
     *
     * @param bizzType
     */
    protected final void threadNotifyStart(BizzType bizzType) {
        // The BizzType object rides in obj and is cast back by the MSG_START case.
        LG.d(TAG, "threadNotifyStart : " + bizzType);
        waitIfPaused();
        Message msg = Message.obtain();
        msg.what = MSG_START;
        msg.obj = bizzType;
        if (internalHandler != null) {
            internalHandler.sendMessage(msg);
        }
    }

    /**
     * Notify a data error, using
     * an internal message
     *
     * @param bizzType
     * @param errorCode
     * @param errorMsg
     */
    protected final void threadNotifyFailed(BizzType bizzType, int errorCode, String errorMsg) {
        // The message text travels in a Bundle because arg1 holds the code and obj holds the
        // BizzType.
        LG.e(TAG, "threadNotifyFailed : " + bizzType + " ,error : " + errorCode + " ,errorMsg : " + errorMsg);
        waitIfPaused();
        Message msg = Message.obtain();
        msg.what = MSG_FAILED;
        msg.obj = bizzType;
        msg.arg1 = errorCode;
        Bundle bundle = new Bundle();
        bundle.putString("key_errorMsg", errorMsg);
        msg.setData(bundle);
        if (internalHandler != null) {
            internalHandler.sendMessage(msg);
        }
    }

    // ===================================================
    //
    // Request section
    //
    // ===================================================

    protected Handler getInternalHandler() {
        // Exposes the same handler that carries internal notifications, so anything posted to it
        // also stops running after release.
        return internalHandler;
    }

    /**
     * Maps an exception to an error code and reports it on the handler: ParseException and
     * PlayerException give 4002, the library SecurityException 4001, IOException 4003,
     * UnsupportedOperationException 4011 and anything else 4000. An empty message falls back to
     * toString, so an IOException with no message is sent as code 4003 with text
     * "java.io.IOException".
     */
    protected void handleException(BizzType bizzType, Exception e) {
        LG.e(TAG, "handleException type:[" + bizzType + "]" + " ,Exception : " + e.toString());
        e.printStackTrace();
        if (e instanceof ParseException) {
            LG.e(TAG, "ParseException :" + e.toString());
            threadNotifyFailed(bizzType, 4002, "parse error : "
                    + (TextUtils.isEmpty(e.getMessage()) ? e.toString() : e.getMessage()));
        } else if (e instanceof com.youku.player.base.api.exception.SecurityException) {
            LG.e(TAG, "SecurityException :" + e.toString());
            threadNotifyFailed(bizzType, 4001, "illegal appkey : "
                    + (TextUtils.isEmpty(e.getMessage()) ? e.toString() : e.getMessage()));
        } else if (e instanceof PlayerException) {
            LG.e(TAG, "PlayerException :" + e.toString());
            threadNotifyFailed(bizzType, 4002, TextUtils.isEmpty(e.getMessage()) ? e.toString() : e.getMessage());
        } else if (e instanceof IOException) {
            LG.e(TAG, "IOException :" + e.toString());
            threadNotifyFailed(bizzType, 4003, TextUtils.isEmpty(e.getMessage()) ? e.toString() : e.getMessage());
        } else if (e instanceof UnsupportedOperationException) {
            LG.e(TAG, "UnsupportedOperationException :" + e.toString());
            threadNotifyFailed(bizzType, 4011,
                    "not surport : " + (TextUtils.isEmpty(e.getMessage()) ? e.toString() : e.getMessage()));
        } else {
            LG.e(TAG, "OtherException :" + e.toString());
            threadNotifyFailed(bizzType, 4000, TextUtils.isEmpty(e.getMessage()) ? e.toString() : e.getMessage());
        }
    }

    /**
     * Notify player
     *
     * @param bizzType the request type the item was loaded for
     * @param delayMillis delay notifications for this amount of time in millis
     */
    protected final void threadNotifyPlayer(BizzType bizzType, PlayItem playItem, int delayMillis) {
        // Clears any queued play notification first, so only the newest item is delivered. With
        // delayMillis 0 or less the message is queued at once; with 1500 it fires 1.5 seconds
        // later unless removed first.
        LG.d(TAG, "threadNotifyPlayer:" + bizzType + ",delayMillis:" + delayMillis);
        waitIfPaused();
        removeScheduledPlayerNotify();

        Message msg = Message.obtain();
        msg.what = MSG_PLAYER_NOTIFY;
        msg.arg1 = delayMillis;
        msg.arg2 = bizzType.ordinal();
        msg.obj = playItem;

        if (internalHandler != null) {
            if (delayMillis > 0) {
                internalHandler.sendMessageDelayed(msg, delayMillis);
            } else {
                internalHandler.sendMessage(msg);
            }
        } else {
            LG.w(TAG, "threadNotifyPlayer: internalHandler == null");
        }
    }

    /**
     * Does nothing when checkAdvertise is false, so no play notification is sent. With a null item
     * a notification with no object is still sent, and handlePlayInfo then reports 4006.
     */
    private void checkAdvertAndPlay(PlayItem item, boolean checkAdvertise) throws Exception {
        LG.d(TAG, "checkAdvertAndPlay : " + checkAdvertise);
        if (checkAdvertise) {
            if (item != null) {
                PlayInfo playInfo = item.createPlayInfo();
                // The PlayInfo is stored on the item because handlePlayInfo reads it back from the
                // message object.
                item.playInfo = playInfo;
            }
            // 播放视频
            threadNotifyPlayer(BizzType.PLAYINFO, item, 0);
        }
    }

    /**
     * Runs on its own thread and ignores the loading flag. If there is no current item, the
     * resulting exception is printed and the callback is never called.
     */
    @Override
    public void requestPlayAdImage(final PlayAdImageCallback listener) {
        ThreadTools.getInstance().startNormalThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (listener != null) {
                        final PlayItem item = getCurrentItem();
                        listener.onComplete(item.getPlayAdImage(dataRequest));
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }
        }, "getPlayAdImage");
    }

    /**
     *
     * @param changeLanguage 切换语言
     * @return true 请求数据
     */
    protected final boolean requestCurrent(final boolean checkAdvertise, final boolean changeLanguage) {
        // Returns false, starting nothing, if another request is loading. The worker sets language
        // and language-change on the item, fetches play details, sends the play notification and
        // then starts album paging. Any exception is reported as PLAYINFO through handleException,
        // and loading is cleared afterwards in every case.
        boolean bReturn = true;
        if (loading.get()) {
            LG.w(TAG, "getCurrent is already loading state. Waiting...");
            bReturn = false;
        } else {
            loading.set(true);
            ThreadTools.getInstance().startNormalThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final PlayItem item = getCurrentItem();
                        // An empty playlist gives no current item; this is reported as 4006
                        // instead of throwing.
                        if (item == null) {
                            LG.e(TAG, "current PlayItem: null");
                            threadNotifyFailed(BizzType.PLAYINFO, 4006, "current item is null, playlist no data.");
                        } else {
                            LG.d(TAG, "current PlayItem request data.");
                            item.setLanguage(language);
                            item.setChangeLanguage(changeLanguage);
                            item.setBizzType(BizzType.PLAYINFO);
                            item.getPlayDetail(dataSourceListener, dataRequest);
                            // 播放广告或视频
                            checkAdvertAndPlay(item, checkAdvertise);
                            // 异步请求专辑列表
                            loadAlbumPlayList();
                        }
                    } catch (final Exception e) {
                        // 输出：视频播放信息获取失败
                        handleException(BizzType.PLAYINFO, e);
                    }
                    // Placed after the try/catch so a failed request still lets the next prepare
                    // run.
                    loading.set(false);
                }
            }, "getCurrent");
        }
        return bReturn;
    }

    /**
     * 获取专辑列表.
     */
    public void loadAlbumPlayList() {
        // Album paging runs only with no external data request and a playlist type of normal; each
        // other case is logged and skipped.
        if (dataRequest != null) {
            LG.e(TAG, "getAlbumPlayList album from outer.");
        } else if (playListType == null) {
            LG.e(TAG, "getAlbumPlayList mPlayListType is null.");
        } else if (playListType != PlayListType.normal) {
            LG.e(TAG, "getAlbumPlayList mPlayListType is not normal, not request list.");
        } else {
            LG.d(TAG, "getAlbumPlayList album.");
            ThreadTools.getInstance().startNormalThread(new Runnable() {
                @Override
                public void run() {
                    PlayItem item = getCurrentItem();
                    if (item != null) {
                        // Page 1 replaces the playlist's contents and paging fields under the
                        // instance lock; the listener update is posted to the handler and paging
                        // then continues.
                        final PlayList<PlayItem> list = item.getAlbumPlayListByPage(1);
                        if (list != null && list.size() > 0) {
                            LG.d(TAG, "getAlbumPlayList album has add.");
                            synchronized (PlayerDataSourceImpl.this) {
                                playlist.clear();
                                playlist.addAll(list);
                                playlist.setCurrentPage(list.getCurrentPage());
                                playlist.setTotalCount(list.getTotalCount());
                                playlist.setPageSize(list.getPageSize());
                            }
                            // Posting to the handler runs notifyPlaylistUpdated on the handler
                            // thread, as the other listener calls are.
                            internalHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    notifyPlaylistUpdated(playlist);
                                }
                            });
                            loadAlbumPlayListContinue();
                        }
                    }
                }
            }, "getAlbumPlayList");
        }
    }

    /**
     * Fetches the page after the stored current page while that number is below the stored page
     * size, each on a new thread that calls this method again. With current page 1 and page size 3
     * it fetches pages 2 and 3, and stops there if each response sets the current page it
     * returned; it also stops early on a null or empty page.
     */
    private void loadAlbumPlayListContinue() {
        if (playlist != null) {
            final int currentPage = playlist.getCurrentPage();
            int pageSize = playlist.getPageSize();
            LG.d(TAG, "getAlbumPlayListContinue currentPage : " + currentPage
                    + " ,pageSize : " + pageSize);
            if (currentPage < pageSize) {
                ThreadTools.getInstance().startNormalThread(new Runnable() {
                    @Override
                    public void run() {
                        PlayItem item = getCurrentItem();
                        if (item != null) {
                            final PlayList<PlayItem> list = item.getAlbumPlayListByPage(currentPage + 1);
                            if (list != null && list.size() > 0) {
                                LG.d(TAG, "getAlbumPlayListContinue album has add.");
                                synchronized (PlayerDataSourceImpl.this) {
                                    // Appends rather than clears, so pages build up after the
                                    // items from page 1.
                                    playlist.addAll(list);
                                    playlist.setCurrentPage(list.getCurrentPage());
                                    playlist.setTotalCount(list.getTotalCount());
                                    playlist.setPageSize(list.getPageSize());
                                }
                                internalHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        notifyPlaylistUpdated(playlist);
                                    }
                                });
                                loadAlbumPlayListContinue();
                            }
                        }
                    }
                }, "getAlbumPlayListContinue");
            }
        }
    }

    /**
     * False while an external dataRequest is set; otherwise it needs both a relative index and a
     * previous index of 0 or more.
     */
    @Override
    public synchronized boolean hasPrevious() {
        // Both this and hasNext are false whenever an external dataRequest is loaded.
        return dataRequest == null && playlist.getRelativeIndex() >= 0 && playlist.previousIndex() >= 0;
    }

    @Override
    public synchronized boolean hasNext() {
        // Like hasPrevious, forced false by an external dataRequest; otherwise true only when the
        // relative index is above zero.
        return dataRequest == null && playlist.getRelativeIndex() > 0;
    }

    /**
     * Moves the playlist back one item when the relative index is 0 or more, and stamps the
     * returned item with the playlist's new current index.
     */
    private synchronized PlayItem pickPlayItem(boolean first, DataSourceListener bizzlistener) {
        PlayItem item = null;
        if (playlist.getRelativeIndex() >= 0) {
            item = playlist.previous();
            if (item != null) {
                item.setIndex(playlist.getCurrentIndex());
            }
        }
        return item;
    }

    /**
     * Advances the playlist only when it reports a next item, and records the new current index on
     * the item.
     */
    private synchronized PlayItem pickItem(DataSourceListener bizzlistener) {
        PlayItem item = null;
        if (playlist.hasNext()) {
            item = playlist.next();
            item.setIndex(playlist.getCurrentIndex());
        }
        return item;
    }

    /**
     * Lazily filled by getCurrentItem from the playlist's current item; set directly by the next,
     * previous and index requests, and reset to null whenever the playlist is replaced or
     * released.
     */
    private PlayItem currentItem;

    /**
     * Fetch video and notify callbacks
     * return false ignore, true request
     *
     * @param isAuto 是否是自动播放
     */
    protected boolean requestNearbyItem(final boolean isNext, final boolean isAuto) {
        // Returns false if another request is loading. Otherwise the worker moves the playlist
        // forward or back, caches the item, fetches its details and always sends a play
        // notification. A missing item fails with 4007 for next and 4012 for previous.
        boolean bReturn = true;
        if (loading.get()) {
            LG.w(TAG, "getNearBy is already loading state. Waiting...");
            bReturn = false;
        } else {
            loading.set(true);
            ThreadTools.getInstance().startNormalThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final PlayItem item;
                        if (isNext) {
                            item = pickItem(dataSourceListener);
                        } else {
                            item = pickPlayItem(false, dataSourceListener);
                        }
                        if (item == null) {
                            // 输出：下一个播放对象为空
                            LG.e(TAG, "getNearBy item = null");
                            threadNotifyFailed(BizzType.NEXTPREVIOUS, isNext ? 4007 : 4012,
                                    "nextPrevious item is null");
                        } else {
                            LG.d(TAG, "getNearBy item != null");
                            currentItem = item;
                            item.setLanguage(language);
                            item.setChangeLanguage(false);
                            item.setBizzType(BizzType.NEXTPREVIOUS);
                            // 请求视频PlayInfo
                            item.getPlayDetail(dataSourceListener, dataRequest);
                            checkAdvertAndPlay(item, true);
                        }
                    } catch (Exception e) {
                        handleException(BizzType.NEXTPREVIOUS, e);
                    }
                    loading.set(false);
                }
            }, "getNearBy");
        }
        return bReturn;
    }

    /**
     *
     * @param index 下标
     * @param isAuto 是否自动
     * @return true 是否已经请求了数据
     */
    protected boolean requestVideoAt(final int index, final boolean isAuto) {
        // Returns false if another request is loading. The item is read under the instance lock
        // because paging threads mutate the same list; the playlist index moves only after the
        // play notification has been queued.
        boolean bReturn = true;
        LG.d(TAG, "getVideoAt starting...");
        if (loading.get()) {
            LG.w(TAG, "getVideoAt is already loading state. Waiting...");
            bReturn = false;
        } else {
            loading.set(true);
            ThreadTools.getInstance().startNormalThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final PlayList<PlayItem> list = getPlayList();
                        if (list == null) {
                            LG.w(TAG, "list == null");
                        }
                        final PlayItem item;
                        synchronized (PlayerDataSourceImpl.this) {
                            // A null list and an empty slot both end in the 4006 failure below.
                            item = list == null ? null : list.get(index);
                        }
                        if (item != null) {
                            currentItem = item;
                            item.setLanguage(language);
                            item.setChangeLanguage(false);
                            item.setBizzType(BizzType.VIDEOAT);
                            item.getPlayDetail(dataSourceListener, dataRequest);
                            item.setIndex(index);
                            checkAdvertAndPlay(item, true);
                            list.setCurrentIndex(index);
                        } else {
                            LG.e(TAG, "getVideoAt item == null");
                            threadNotifyFailed(BizzType.VIDEOAT, 4006, "list is null or item is null.");
                        }
                    } catch (Exception e) {
                        handleException(BizzType.VIDEOAT, e);
                    }
                    loading.set(false);
                }
            }, "getVideoAt");
        }
        return bReturn;
    }


    // ===================================================
    //
    // Player section
    //
    // ===================================================

    @Override
    public void restoreState(Bundle params) throws IllegalArgumentException {
        // Reads nothing from params beyond the null check. It marks the source canceled, so queued
        // messages are dropped until the next prepare, and wakes any paused workers so they can
        // finish.
        if (params == null) {
            throw new IllegalArgumentException("params should not be null");
        }
        canceled.set(true);
        if (paused.get() == true) {
            synchronized (pauseLock) {
                paused.set(false);
                pauseLock.notifyAll();
                LG.d(TAG, "bPaused resume in setCurrent");
            }
        }
    }

    /**
     * Make a request depending on the request type
     */
    @Override
    public final void prepare(final int requestType, final Bundle parameters) {
        // Request types: 0 loads the current item, 1 the next, 2 the previous, and 3 the item at
        // "index"; other values do nothing. With null parameters the defaults apply, so type 0
        // calls requestCurrent(true, false). The request methods' return values are ignored, so a
        // call made while loading is dropped with only a log line.
        if (isReleased()) {
            LG.d(TAG, "request after bReleased. Type:" + requestType);
            return;
        }
        // Clears canceled and wakes paused workers before starting, so results of this request
        // reach the listeners.
        canceled.set(false);
        if (paused.get() == true) {
            synchronized (pauseLock) {
                paused.set(false);
                pauseLock.notifyAll();
                LG.d(TAG, "bPaused resume by type:" + requestType);
            }
        }

        boolean isAuto = true;
        boolean refresh = true;
        int index = -1;
        boolean isChangeLanguage = false;
        if(parameters != null) {
            isAuto = parameters.getBoolean("is_auto", true);
            refresh = parameters.getBoolean("refresh", true);
            index = parameters.getInt("index", -1);
            isChangeLanguage = parameters.getBoolean("changeLanguage", false);
        }
        LG.d(TAG, "request Type:" + requestType + " , isChangeLanguage : " + isChangeLanguage);
        switch (requestType) {
            case 0:
                // Types 0 and 1 record a start time in the static PlayerManager.adEndTime; types 2
                // and 3 leave it unchanged.
                PlayerManager.adEndTime = System.currentTimeMillis();
                LG.d(TAG, "test_load_time: video_load_start_time : " + PlayerManager.adEndTime);
                requestCurrent(refresh, isChangeLanguage);
                break;
            case 1:
                PlayerManager.adEndTime = System.currentTimeMillis();
                LG.d(TAG, "test_load_time: next_video_load_start_time : " + PlayerManager.adEndTime);
                requestNearbyItem(true, isAuto);
                break;
            case 2:
                requestNearbyItem(false, isAuto);
                break;
            case 3:
                // A missing "index" defaults to -1, so type 3 without one is only logged.
                if (index != -1) {
                    requestVideoAt(index, isAuto);
                } else {
                    LG.w(TAG, "REQUEST_TYPE_INDEX with an invalid ID");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs once: the released flag makes further calls no-ops. It wakes paused workers so their
     * threads can end, nulls the listeners, cache and playlist contents, empties the handler queue
     * and finally calls onRelease. Any exception is printed, not thrown.
     */
    @Override
    public final void release() {
        try{
            if (!released.get()) {
                released.set(true);
                if (paused.get() == true) {
                    synchronized (pauseLock) {
                        paused.set(false);
                        pauseLock.notifyAll();
                    }
                }
                callback = null;
                listener = null;
                context = null;
                currentItem = null;
                playlist.clear();
                if (internalHandler != null) {
                    internalHandler.removeCallbacksAndMessages(null);
                }
                onRelease();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Hook run as release()'s last step; it does nothing here.
     */
    protected void onRelease() {

    }

    /**
     * Sets the flag without the lock: workers then block at their next threadNotify call, and play
     * notifications that reach the handler are dropped.
     */
    @Override
    public final void pause() {
        paused.set(true);
        LG.d(TAG, "bPaused");
    }


    // ===================================================
    //
    // Listeners section
    //
    // ===================================================

    @Override
    public final void addListener(PlayerDataListener listener) {
        // Replaces the single callback instead of adding to a list; passing null stops callback
        // delivery.
        callback = listener;
    }

    @Override
    public final void setStateListener(PlayStateListener listener) {
        this.listener = listener;
    }

    /**
     * Handed to each getPlayDetail call. onStart and onFailed reach the state listener through the
     * handler, while onPlayflowStart calls the callback directly on whatever thread the item uses.
     */
    protected DataSourceListener dataSourceListener = new DataSourceListener() {

        @Override
        public void onStart(BizzType bizzType) {
            LG.d(TAG, "onStart : " + bizzType);
            threadNotifyStart(bizzType);
        }

        @Override
        public void onFailed(BizzType bizzType, int errorCode, String errorMsg) {
            LG.e(TAG, "onFailed type:[" + bizzType + "]" + errorCode + ",msg:" + errorMsg);
            threadNotifyFailed(bizzType, errorCode, errorMsg);
        }

        @Override
        public void onPlayflowStart(PlayItem vi, int mode) {
            LG.d(TAG, "onPlayflowStart mode : " + mode);
            if (callback != null) {
                callback.onPlayItemChanged(vi, mode);
            }
        }
    };

    /**
     * The null check guards against release() paths that might run before the field is set.
     */
    protected final boolean isReleased() {
        return released != null && released.get();
    }


    /**
     * Replaces the playlist with a single item, marks queued messages canceled until the next
     * prepare, wakes paused workers and drops the cached current item, so getCurrentItem reads
     * from the new list.
     */
    @Override
    public synchronized void setItemBuilder(PlayItemBuilder itemBuilder) {
        canceled.set(true);
        if (paused.get() == true) {
            synchronized (pauseLock) {
                paused.set(false);
                pauseLock.notifyAll();
                LG.d(TAG, "bPaused resume in setCurrent");
            }
        }

        PlayItem item = PlayItemConverter.toPlayItem(itemBuilder);

        playlist.clear();
        playlist.add(item);
        currentItem = null;
    }

    /**
     * Appends without canceling or resetting the current item, so a request that is running keeps
     * its state.
     */
    @Override
    public synchronized void appendBuilder(PlayItemBuilder itemBuilder) {
        PlayItem item = PlayItemConverter.toPlayItem(itemBuilder);
        playlist.add(item);
    }


    /**
     * Same reset as setItemBuilder, for a whole list, with the current index set to index; the
     * index is passed on to the playlist as given.
     */
    @Override
    public synchronized void setPlayItemBuilders(ArrayList<PlayItemBuilder> itemBuilders, int index) {
        canceled.set(true);
        if (paused.get() == true) {
            synchronized (pauseLock) {
                paused.set(false);
                pauseLock.notifyAll();
                LG.d(TAG, "bPaused resume in setCurrent");
            }
        }

        ArrayList<PlayItem> items = PlayItemConverter.toPlayItems(itemBuilders);

        playlist.clear();
        playlist.addAll(items);
        playlist.setCurrentIndex(index);
        currentItem = null;
    }

    /**
     * This overload only appends: it clears nothing, cancels nothing and leaves the current index
     * where it was.
     */
    @Override
    public synchronized void setPlayItemBuilders(ArrayList<PlayItemBuilder> itemBuilders) {
        ArrayList<PlayItem> items = PlayItemConverter.toPlayItems(itemBuilders);
        playlist.addAll(items);
    }

    @Override
    public void setPlaylistListener(PlaylistListener playlistListener) {
        this.playlistListener = playlistListener;
    }

    @Override
    public void setItemListener(PlayItemListener playItemListener) {
        this.playItemListener = playItemListener;
    }

    @Override
    public void setPlayerDataRequest(PlayerDataRequest request) {
        // A non-null request disables album paging, makes hasPrevious and hasNext false, and is
        // passed to every getPlayDetail call.
        this.dataRequest = request;
    }

    /**
     * Returns the live playlist object; code that changes it from another thread should hold this
     * object's monitor, as the paging threads and requestVideoAt do.
     */
    @Override
    public PlayList<PlayItem> getPlayList() {
        return playlist;
    }

    /**
     * Only re-sends the current playlist to the playlist listener, on the calling thread; no state
     * is cleared.
     */
    @Override
    public void reset() {
        notifyPlaylistUpdated(playlist);
    }

    /**
     * The first call after a reset caches playlist.current(); later calls return the cache until
     * it is reset again or replaced by a request.
     */
    @Override
    public synchronized PlayItem getCurrentItem() {
        if (currentItem == null) {
            currentItem = getPlayList().current();
        }
        return currentItem;
    }

    /**
     * Selected audio language; each request copies it onto the item before fetching play details.
     */
    private VideoInfo.LanguageBean language;

    /**
     * Requires a current item. If the item has languages, a missing or no-longer-offered selection
     * falls back to the first, and then the first language flagged isplay wins. With [A,
     * B(isplay)] and nothing selected it chooses A, then B; with no languages it returns the
     * stored value unchanged.
     */
    @Override
    public VideoInfo.LanguageBean getLanguage() {
        LG.d(TAG, "getLanguage ");
        List<VideoInfo.LanguageBean> languageLiset = getCurrentItem().getLanguages();
        if (languageLiset != null && languageLiset.size() > 0) {
            if (language == null || !languageLiset.contains(language)) {
                language = languageLiset.get(0);
                LG.d(TAG, "getLanguage default(0) ");
            }
            for (int i = 0; i < languageLiset.size(); i++) {
                VideoInfo.LanguageBean item = languageLiset.get(i);
                LG.d(TAG, "getLanguage  isplay : " + item.isplay);
                if (item.isplay) {
                    language = item;
                    break;
                }
            }
        }
        return language;
    }

    @Override
    public void setLanguage(VideoInfo.LanguageBean language) {
        // Takes effect on the next prepare, when the request methods copy it onto the item; it
        // does not refetch anything.
        LG.d(TAG, "setLanguage ");
        this.language = language;
    }
}
