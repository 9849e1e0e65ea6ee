/*
 * Stand-in for the Cardboard VR toolkit (com.google.vrtoolkit.cardboard), which is not served on
 * Maven Central: the lens and screen geometry the player's VR renderer reads, no drawing.
 */
package com.google.vrtoolkit.cardboard;

public class Eye {
    public static class Type {
        public static final int MONOCULAR = 0;
        public static final int LEFT = 1;
        public static final int RIGHT = 2;
    }

    private final int type;
    private final float[] eyeView = new float[16];
    private final Viewport viewport = new Viewport();
    private final FieldOfView fov = new FieldOfView();
    private boolean projectionChanged = true;

    public Eye(int type) {
        this.type = type;
        android.opengl.Matrix.setIdentityM(eyeView, 0);
    }

    public int getType() { return type; }
    public float[] getEyeView() { return eyeView; }
    public Viewport getViewport() { return viewport; }
    public FieldOfView getFov() { return fov; }
    public void setProjectionChanged() { projectionChanged = true; }
}
