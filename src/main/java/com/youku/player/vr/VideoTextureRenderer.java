/*
 * Renders video frames on its own thread, which the constructor starts right away. That thread
 * first creates a SurfaceTexture on the sphere renderer's texture and opens a latch; other threads
 * get the texture through awaitSurfaceTexture. Frame callbacks set a flag under this object's
 * lock. The loop latches the newest frame, copies its transform matrix and draws on each pass
 * while not paused. stop ends the loop, after which the render thread releases the renderer and
 * the texture. pause, resume and stop also stop or restart head tracking.
 */
package com.youku.player.vr;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;

import com.youku.player.base.logger.LG;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * OpenGL rendering setup and implementation.
 */
@TargetApi(11)
public class VideoTextureRenderer implements
        SurfaceTexture.OnFrameAvailableListener, Runnable {

    /**
     * These flags are volatile so the render loop sees changes made by other threads without
     * taking a lock.
     */
    private volatile boolean running;
    private volatile boolean paused;
    private Surface surface;
    private SurfaceTexture surfaceTexture;
    private SphereRenderer renderer;
    private float[] transformMatrix;

    /**
     * Counted down once, after the SurfaceTexture is created and wired to this listener.
     */
    private CountDownLatch surfaceReady = new CountDownLatch(1);
    private boolean frameAvailable;
    private static final String TAG = "VideoTexture";

    public VideoTextureRenderer(Surface surface, Context context) {
        super();
        this.surface = surface;
        running = true;
        paused = false;
        transformMatrix = new float[16];
        frameAvailable = false;

        this.renderer = new SphereRenderer(context);
        this.renderer.startHeadTracking();

        (new Thread(this)).start();
    }

    public SurfaceTexture awaitSurfaceTexture() throws InterruptedException {
        // The await result is ignored, so if 2 s pass before the render thread creates the
        // texture, null is returned.
        surfaceReady.await(2000, TimeUnit.MILLISECONDS);
        return surfaceTexture;
    }

    public void resume() {
        paused = false;
        renderer.startHeadTracking();

    }

    /**
     * The loop exits at its next check, and the release then runs on the render thread.
     */
    public void stop() {
        running = false;
        renderer.stopHeadTracking();
    }

    public void pause() {
        paused = true;
        renderer.stopHeadTracking();
    }

    public boolean isBinocularMode() {
        return renderer.isBinocularMode();
    }

    public void setBinocularMode(boolean enabled) {
        renderer.setBinocularMode(enabled);
    }

    public void setViewport(int width, int height) {
        renderer.setSize(width, height);
    }

    public void setDistortionEnabled(boolean enabled) {
        renderer.setDistortionEnabled(enabled);
    }

    public void setYawPitchOffset(float yaw, float pitch) {
        LG.d(TAG, "setYawPitchOffset yaw : " + yaw + " ,pitch : " + pitch);
        renderer.rotateView(yaw, pitch);
    }

    /**
     * This will be executed inside the rendering thread
     */
    private void initTexture() {
        // This is the render thread's first step. The latch opens last, so a caller it releases
        // sees a texture already attached to this listener.
        renderer.initWithSurface(surface);
        surfaceTexture = new SurfaceTexture(renderer.getTextureId());
        surfaceTexture.setOnFrameAvailableListener(this);
        surfaceReady.countDown();
    }

    /**
     * This will be executed inside the rendering thread
     */
    @TargetApi(14)
    private void releaseTexture() {
        renderer.release();
        surfaceTexture.release();
        surfaceTexture.setOnFrameAvailableListener(null);
    }

    /**
     * Called every time new frame is available. Note, that this is called on a
     * different thread than the rendering one, so appropriate synchronization
     * is needed.
     */
    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // Shares the lock with the render loop, so a frame arriving between updateTexImage and
        // clearing the flag is not lost.
        synchronized (this) {
            frameAvailable = true;
        }
    }

    /**
     * Rendering thread
     */
    @Override
    public void run() {
        initTexture();
        // While paused the loop keeps checking without drawing. When not paused it draws on every
        // pass, reusing the last matrix when no new frame arrived; the matrix is all zeros until
        // the first frame.
        while (running) {
            if (!paused) {
                synchronized (this) {
                    if (frameAvailable) {
                        // updateTexImage latches the newest frame into the texture, and its
                        // transform matrix is copied for the draw outside the lock.
                        surfaceTexture.updateTexImage();
                        surfaceTexture.getTransformMatrix(transformMatrix);
                        frameAvailable = false;
                    }
                }
                renderer.drawFrame(transformMatrix);
            }
        }
        releaseTexture();
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

}
