/*
 * Video surface view that fixes the surface buffer size for system playback and turns
 * remote-control key presses into VR view-angle offsets. Keys go to a RemoteControlTracker, whose
 * offsets are forwarded to the renderer made by createVideoTexture. Offsets reported before that
 * renderer exists are not applied.
 */
package com.youku.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.youku.player.base.logger.LG;
import com.youku.player.utils.SystemInfo;
import com.youku.player.vr.RemoteControlTracker;
import com.youku.player.vr.VideoTextureRenderer;

public final class SystemVideoView extends VideoView {

    private static final String TAG = "SystemVideoView";
    private ScreenViewListener mMediaController;
    private Context context;
    private VideoTextureRenderer mVideoTexture;
    private RemoteControlTracker remoteControlTracker;

    public SystemVideoView(Context context) {
        super(context);
        init(context);
    }

    public SystemVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SystemVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Must be assigned before initRemoteControlTracker, which passes this context to the
        // tracker.
        this.context = context;
        mSurfaceHolder = this.getHolder();
        // Older Android versions require push buffers for surfaces fed by a media player; newer
        // ones ignore this setting.
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        initRemoteControlTracker();
    }

    public void setMediaController(ScreenViewListener mediaController) {
        this.mMediaController = mediaController;
    }

    @Override
    public void setYoukuSurfaceViewSize(int x, int y, int viewWidth, int viewHeight) {
    }

    @Override
    public void setSystemSurfaceViewSize(int width, int height) {
        // The fixed buffer size is skipped when the device model equals "YK-K1S"; there the
        // surface keeps its layout-driven size.
        if (mSurfaceHolder != null && !("YK-K1S".equals(SystemInfo.getDeviceModel()))) {
            mSurfaceHolder.setFixedSize(width, height);
        }
    }

    /**
     * Replaces any earlier renderer; later tracker offsets go to the newest one.
     */
    public VideoTextureRenderer createVideoTexture(Surface surface) {
        mVideoTexture = new VideoTextureRenderer(surface, context);
        return mVideoTexture;
    }

    private void initRemoteControlTracker() {
        remoteControlTracker = new RemoteControlTracker(context, new RemoteControlTracker.MoveListener() {
            @Override
            public void onOffset(float yaw, float pitch) {
                LG.d(TAG, "initRemoteControlTracker onKeyEvent ");
                if (mVideoTexture != null)
                    mVideoTexture.setYawPitchOffset(yaw, pitch);
            }
        });
    }

    public void changeVideoOrientation(int keyCode) {
        remoteControlTracker.onKeyEvent(keyCode);
    }

    public void resetVrVideoPositioin() {
        remoteControlTracker.flushOffset();
    }

    /**
     * Passes the value to the tracker as the step one key press moves the view.
     */
    public void setVrVideoDrift(float f) {
        remoteControlTracker.setKeyMoveStep(f);
    }
}
