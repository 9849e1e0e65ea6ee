/*
 * Stand-in for the Cardboard VR toolkit (com.google.vrtoolkit.cardboard), which is not served on
 * Maven Central: the lens and screen geometry the player's VR renderer reads, no drawing.
 */
package com.google.vrtoolkit.cardboard;

public class FieldOfView {
    private float left = 40f, right = 40f, bottom = 40f, top = 40f;

    public void setAngles(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public float getLeft() { return left; }
    public float getRight() { return right; }
    public float getBottom() { return bottom; }
    public float getTop() { return top; }
    public void setLeft(float v) { left = v; }
    public void setRight(float v) { right = v; }
    public void setBottom(float v) { bottom = v; }
    public void setTop(float v) { top = v; }
}
