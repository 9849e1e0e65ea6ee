/*
 * Stand-in for the Cardboard VR toolkit (com.google.vrtoolkit.cardboard), which is not served on
 * Maven Central: the lens and screen geometry the player's VR renderer reads, no drawing.
 */
package com.google.vrtoolkit.cardboard;

public class Distortion {
    private float[] coefficients = {0.441f, 0.156f};

    public void setCoefficients(float[] c) {
        coefficients = c.clone();
    }

    /** Radial distortion: r * (1 + k1 r^2 + k2 r^4 ...). */
    public float distort(float radius) {
        float r2 = radius * radius;
        float factor = 1f, p = r2;
        for (float k : coefficients) {
            factor += k * p;
            p *= r2;
        }
        return radius * factor;
    }
}
