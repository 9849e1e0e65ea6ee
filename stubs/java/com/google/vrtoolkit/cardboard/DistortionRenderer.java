/*
 * Stand-in for the Cardboard VR toolkit (com.google.vrtoolkit.cardboard), which is not served on
 * Maven Central: the lens and screen geometry the player's VR renderer reads, no drawing.
 */
package com.google.vrtoolkit.cardboard;

/** Lens-distortion pass; this stand-in draws the eyes undistorted. */
public class DistortionRenderer {
    private boolean viewportsChanged = true;

    public void onFovChanged(HeadMountedDisplay hmd, FieldOfView left, FieldOfView right, float virtualEyeToScreen) {
        viewportsChanged = true;
    }

    public void setRestoreGLStateEnabled(boolean enabled) {
    }

    public void setChromaticAberrationCorrectionEnabled(boolean enabled) {
    }

    public void setVignetteEnabled(boolean enabled) {
    }

    public boolean haveViewportsChanged() { return viewportsChanged; }

    public void updateViewports(Viewport left, Viewport right) {
        viewportsChanged = false;
    }

    public void beforeDrawFrame() {
    }

    public void afterDrawFrame() {
    }
}
