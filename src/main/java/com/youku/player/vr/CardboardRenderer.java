/*
 * Sets up Cardboard stereo rendering and drives the distortion pass for each frame. The
 * constructor builds a HeadMountedDisplay from the current display and either library-default or
 * fixed lens parameters, then derives each eye's field of view from that geometry. Each frame must
 * call drawFrame with the head view first, draw both eyes using getLeftEye and getRightEye, then
 * call finishFrame. drawFrame offsets the head view by half the lens spacing for each eye and
 * pushes field-of-view and viewport changes to the distortion renderer. finishFrame lets the
 * distortion renderer complete the frame.
 */
package com.youku.player.vr;

import android.content.Context;
import android.opengl.Matrix;
import android.view.WindowManager;

import com.google.vrtoolkit.cardboard.CardboardDeviceParams;
import com.google.vrtoolkit.cardboard.Distortion;
import com.google.vrtoolkit.cardboard.DistortionRenderer;
import com.google.vrtoolkit.cardboard.Eye;
import com.google.vrtoolkit.cardboard.FieldOfView;
import com.google.vrtoolkit.cardboard.HeadMountedDisplay;
import com.google.vrtoolkit.cardboard.ScreenParams;

/**
 * Renderer setup for Cardboard.
 * 
 * This class sets up the Cardboard device parameters and eye views and
 * drives the distortion renderer on each frame.
 */
public class CardboardRenderer {

    private HeadMountedDisplay headMountedDisplay;

    private final Eye leftEye;
    private final Eye rightEye;

    private final float[] leftEyeOffsetMatrix;
    private final float[] rightEyeOffsetMatrix;

    private DistortionRenderer distortionRenderer;

    /**
     * Set true only in the constructor and cleared after the first updateEyes, so FOV is pushed to
     * the distortion renderer once.
     */
    private boolean fovNeedsUpdate;

    /**
     * These fixed lens values apply only when useDefaultParams is false. Distances are in meters,
     * since updateFieldOfView compares them with the screen's meter sizes, and angles are in
     * degrees.
     */
    private static final String VENDOR = "Huawei";
    private static final String MODEL = "Cardboard Honor";
    private static final float interLensDistance = 0.062f;
    private static final float verticalDistanceToLensCenter = 0.041f;
    private static final float screenToLensDistance = 0.048f;
    private static final float fovLeft = 60.0f;
    private static final float fovRight = 60.0f;
    private static final float fovBottom = 60.0f;
    private static final float fovTop = 60.0f;
    private static final float distortionCoefficients[] = { 0.300f, 0.150f };

    private boolean useDefaultParams;

    public CardboardRenderer(Context context, boolean cardboardDefaultParams) {
        useDefaultParams = cardboardDefaultParams;
        headMountedDisplay = createHeadMountedDisplay(context);
        leftEye = new Eye(Eye.Type.LEFT);
        rightEye = new Eye(Eye.Type.RIGHT);
        // Runs before distortionRenderer exists and needs only headMountedDisplay, which is why
        // the display is created first.
        updateFieldOfView(leftEye.getFov(), rightEye.getFov());

        distortionRenderer = new DistortionRenderer();
        distortionRenderer.setRestoreGLStateEnabled(true);
        distortionRenderer.setChromaticAberrationCorrectionEnabled(false);
        distortionRenderer.setVignetteEnabled(true);

        leftEyeOffsetMatrix = new float[16];
        rightEyeOffsetMatrix = new float[16];

        fovNeedsUpdate = true;

    }

    private HeadMountedDisplay createHeadMountedDisplay(Context context) {
        ScreenParams screenParams = createScreenParams(context);
        CardboardDeviceParams deviceParams = createDeviceParams();
        return new HeadMountedDisplay(screenParams, deviceParams);

    }

    private ScreenParams createScreenParams(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        return new ScreenParams(wm.getDefaultDisplay());
    }

    private CardboardDeviceParams createDeviceParams() {
        CardboardDeviceParams deviceParams = new CardboardDeviceParams();

        if (!useDefaultParams) {
            deviceParams.setVendor(VENDOR);
            deviceParams.setModel(MODEL);
            deviceParams.setInterLensDistance(interLensDistance);
            deviceParams
                    .setVerticalDistanceToLensCenter(verticalDistanceToLensCenter);
            deviceParams.setScreenToLensDistance(screenToLensDistance);
            deviceParams.getDistortion().setCoefficients(
                    distortionCoefficients);
            // Only the left eye's maximum FOV is set here; updateFieldOfView mirrors the left
            // eye's result onto the right eye.
            deviceParams.getLeftEyeMaxFov().setAngles(fovLeft, fovTop,
                    fovRight, fovBottom);
        }
        return deviceParams;

    }

    public Eye getLeftEye() {
        return leftEye;
    }

    public Eye getRightEye() {
        return rightEye;
    }

    /**
     * Each eye view is the head view premultiplied by a horizontal offset. With the fixed 0.062
     * spacing, halfIpd is 0.031, so the left eye translates +0.031 on x and the right eye -0.031.
     */
    private void updateEyes(float[] headView, Eye leftEye, Eye rightEye) {

        CardboardDeviceParams deviceParams = headMountedDisplay
                .getCardboardDeviceParams();
        float halfIpd = deviceParams.getInterLensDistance() * 0.5f;

        Matrix.setIdentityM(leftEyeOffsetMatrix, 0);
        Matrix.setIdentityM(rightEyeOffsetMatrix, 0);
        Matrix.translateM(leftEyeOffsetMatrix, 0, halfIpd, 0.0f, 0.0f);
        Matrix.translateM(rightEyeOffsetMatrix, 0, -halfIpd, 0.0f, 0.0f);

        Matrix.multiplyMM(leftEye.getEyeView(), 0, leftEyeOffsetMatrix, 0,
                headView, 0);
        Matrix.multiplyMM(rightEye.getEyeView(), 0, rightEyeOffsetMatrix, 0,
                headView, 0);

        // On the first frame the FOV is recomputed and sent to the distortion renderer along with
        // the lens distance, and both eyes are told to rebuild their projections.
        if (fovNeedsUpdate) {
            updateFieldOfView(leftEye.getFov(), rightEye.getFov());
            distortionRenderer.onFovChanged(headMountedDisplay,
                    leftEye.getFov(), rightEye.getFov(),
                    getScreenToLensDistance());
            leftEye.setProjectionChanged();
            rightEye.setProjectionChanged();
            fovNeedsUpdate = false;
        }

        if (distortionRenderer.haveViewportsChanged()) {
            distortionRenderer.updateViewports(leftEye.getViewport(),
                    rightEye.getViewport());
        }
    }

    /**
     * Must be followed by drawing both eyes and then finishFrame, because beforeDrawFrame and
     * afterDrawFrame bracket the eye rendering.
     */
    public void drawFrame(float[] headView) {
        updateEyes(headView, leftEye, rightEye);

        distortionRenderer.beforeDrawFrame();
    }

    public void finishFrame() {
        distortionRenderer.afterDrawFrame();
    }

    /**
     * Each edge distance from the lens center on the screen, in meters, is divided by the
     * screen-to-lens distance to give a tangent. Distortion is applied, atan converts the result
     * to degrees, and the angle is clamped to the lens's maximum. For example, inner 0.031 / 0.048
     * ≈ 0.646, or about 32.9° before distortion. Every angle is capped at 60° with the fixed
     * parameters.
     */
    private void updateFieldOfView(FieldOfView leftEyeFov,
            FieldOfView rightEyeFov) {

        CardboardDeviceParams deviceParams = headMountedDisplay
                .getCardboardDeviceParams();
        ScreenParams screenParams = headMountedDisplay.getScreenParams();
        Distortion distortion = deviceParams.getDistortion();

        float eyeToScreenDistance = getScreenToLensDistance();

        float outerDistance = (screenParams.getWidthMeters() - deviceParams
                .getInterLensDistance()) / 2f;
        float innerDistance = deviceParams.getInterLensDistance() / 2f;
        float bottomDistance = deviceParams.getVerticalDistanceToLensCenter()
                - screenParams.getBorderSizeMeters();
        float topDistance = (screenParams.getHeightMeters() + screenParams
                .getBorderSizeMeters())
                - deviceParams.getVerticalDistanceToLensCenter();

        float outerAngle = (float) Math.toDegrees(Math.atan(distortion
                .distort(outerDistance / eyeToScreenDistance)));
        float innerAngle = (float) Math.toDegrees(Math.atan(distortion
                .distort(innerDistance / eyeToScreenDistance)));
        float bottomAngle = (float) Math.toDegrees(Math.atan(distortion
                .distort(bottomDistance / eyeToScreenDistance)));
        float topAngle = (float) Math.toDegrees(Math.atan(distortion
                .distort(topDistance / eyeToScreenDistance)));

        leftEyeFov.setLeft(Math.min(outerAngle, deviceParams
                .getLeftEyeMaxFov().getLeft()));
        leftEyeFov.setRight(Math.min(innerAngle, deviceParams.getLeftEyeMaxFov()
                .getRight()));
        leftEyeFov.setBottom(Math.min(bottomAngle, deviceParams
                .getLeftEyeMaxFov().getBottom()));
        leftEyeFov.setTop(Math.min(topAngle, deviceParams.getLeftEyeMaxFov()
                .getTop()));

        // The right eye mirrors the left: the left eye's inner (right) edge becomes the right
        // eye's left edge, and its outer edge becomes the right eye's right edge.
        rightEyeFov.setLeft(leftEyeFov.getRight());
        rightEyeFov.setRight(leftEyeFov.getLeft());
        rightEyeFov.setBottom(leftEyeFov.getBottom());
        rightEyeFov.setTop(leftEyeFov.getTop());
    }

    private float getScreenToLensDistance() {
        CardboardDeviceParams deviceParams = headMountedDisplay
                .getCardboardDeviceParams();
        return deviceParams.getScreenToLensDistance();
    }

}
