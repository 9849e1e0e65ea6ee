/*
 * A process-wide singleton that relays AirPlay playback commands to a remote player reached over
 * AIDL. The player registers its IMediaPlayerProxy; until then, and after stop, each command is
 * skipped and each query returns a default. Every remote call catches its own exception and only
 * prints it, so a failing player raises nothing to the caller. The stored VideoPlayEventListener
 * is kept for the player side to report stop and completion.
 */
package com.youku.multiscreen.airplay;

import com.youku.logger.utils.Logger;
import com.youku.multiscreen.AbstractMultisreenService;
import com.youku.multiscreen.IMediaPlayer;
import com.youku.multiscreen.aidl.IMediaPlayerProxy;

import java.util.Map;

/**
 * 通过AIDL远程调用播放器
 */
public class AirplayProxy implements IAirplay {
    private static final AirplayProxy airplayProxy = new AirplayProxy();
    /**
     * Null until registerMediaPlayerProxy runs; a successful stop clears it again.
     */
    private IMediaPlayerProxy mediaPlayerProxy;
    private VideoPlayEventListener mVideoPlayEventListener;

    public VideoPlayEventListener getmVideoPlayEventListener() {
        return mVideoPlayEventListener;
    }

    public void setmVideoPlayEventListener(
            VideoPlayEventListener mVideoPlayEventListener) {
        this.mVideoPlayEventListener = mVideoPlayEventListener;
    }

    private AirplayProxy() {
    }

    public static AirplayProxy getInstance() {
        return airplayProxy;
    }

    public void registerMediaPlayerProxy(IMediaPlayerProxy proxy) {
        Logger.i("AirplayProxy", "registerMediaPlayerProxy, proxy = " + proxy);
        mediaPlayerProxy = proxy;
    }

    @Override
    public void stop() {
        Logger.i("AirplayProxy", "mediaPlayerProxy = " + mediaPlayerProxy);
        if (null != mediaPlayerProxy) {
            try {
                mediaPlayerProxy.stop();
                // The proxy and the service type are cleared only after the remote stop returns;
                // if that call throws, the proxy stays registered.
                mediaPlayerProxy = null;
                AbstractMultisreenService.mCurrentServiceType = IMediaPlayer.ServiceType.NONE;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void play() {
        if (null != mediaPlayerProxy) {
            try {
                mediaPlayerProxy.play();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 暂停播放
    @Override
    public void pause() {
        if (null != mediaPlayerProxy) {
            try {
                mediaPlayerProxy.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void seek(int pos) {
        if (null != mediaPlayerProxy) {
            try {
                mediaPlayerProxy.seek(pos);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 设置播放速度
    @Override
    public void setRate(float pos) {
        if (null != mediaPlayerProxy) {
            try {
                // The float is truncated: 0.5 pauses, 1.7 plays, and a rate of 2 or more changes
                // nothing.
                if ((int) pos == 0) {
                    mediaPlayerProxy.pause();
                } else if ((int) pos == 1) {
                    mediaPlayerProxy.play();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 获取当前播放速率
    @Override
    public float getRate() {
        // Without a player, or when isPaused throws, the rate stays 1.
        float rate = 1;
        Logger.i("AirplayProxy", "getRate = " + mediaPlayerProxy);
        if (null != mediaPlayerProxy) {
            try {
                boolean state = mediaPlayerProxy.isPaused();
                if (state) {
                    rate = 0;
                } else {
                    rate = 1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return rate;
    }

    // 获取当前播放的秒数
    @Override
    public int getCurrentPostition() {
        Logger.i("AirplayProxy", "getCurrentPostition = " + mediaPlayerProxy);
        if (null != mediaPlayerProxy) {
            try {
                // AirplayHandler multiplies this by 1000 for the SDK; the 0 below covers both no
                // player and a failed call.
                return mediaPlayerProxy.getCurrentPostition();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    // 获取视频的总时长
    @Override
    public int getDuration() {
        if (null != mediaPlayerProxy) {
            try {
                return mediaPlayerProxy.getDuration();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // AirplayHandler turns this 0 into -1 for the SDK.
        return 0;
    }

    @Override
    public Map<String, String> getPlayInfo() {
        return null;
    }

    @Override
    public int setForwardEndTime(int flags, int timescale, int epoch, int value) {
        return 0;
    }

    @Override
    public int setReverseEndTime() {
        return 0;
    }

    @Override
    public Map<String, String> getPlaybackAccessLogger() {
        return null;
    }

    @Override
    public Map<String, String> getPlaybackErrorLogger() {
        return null;
    }

    // 设置音量
    @Override
    public void setVolume(int percentage) {
        if (null != mediaPlayerProxy) {
            try {
                mediaPlayerProxy.setVolume(percentage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean isPlaying() {
        // Without a player, or when isPaused throws, this reports playing.
        boolean isplay = true;
        if (null != mediaPlayerProxy) {
            try {
                isplay = !mediaPlayerProxy.isPaused();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isplay;
    }

    /**
     * Player-side events; AirplayHandler turns both into stop-status broadcasts for the current
     * session.
     */
    public interface VideoPlayEventListener {
        void onPlayStop();

        void onPlayCompleted();
    }

}
