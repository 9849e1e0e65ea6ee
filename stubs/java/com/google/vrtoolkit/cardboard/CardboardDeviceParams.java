/*
 * Stand-in for the Cardboard VR toolkit (com.google.vrtoolkit.cardboard), which is not served on
 * Maven Central: the lens and screen geometry the player's VR renderer reads, no drawing.
 */
package com.google.vrtoolkit.cardboard;

public class CardboardDeviceParams {
    private String vendor, model;
    private float interLensDistance = 0.06f;
    private float verticalDistanceToLensCenter = 0.035f;
    private float screenToLensDistance = 0.042f;
    private final Distortion distortion = new Distortion();
    private final FieldOfView leftEyeMaxFov = new FieldOfView();

    public void setVendor(String v) { vendor = v; }
    public void setModel(String m) { model = m; }
    public void setInterLensDistance(float d) { interLensDistance = d; }
    public float getInterLensDistance() { return interLensDistance; }
    public void setVerticalDistanceToLensCenter(float d) { verticalDistanceToLensCenter = d; }
    public float getVerticalDistanceToLensCenter() { return verticalDistanceToLensCenter; }
    public void setScreenToLensDistance(float d) { screenToLensDistance = d; }
    public float getScreenToLensDistance() { return screenToLensDistance; }
    public Distortion getDistortion() { return distortion; }
    public FieldOfView getLeftEyeMaxFov() { return leftEyeMaxFov; }
}
