/*
 * Stand-in for the Cardboard VR toolkit (com.google.vrtoolkit.cardboard), which is not served on
 * Maven Central: the lens and screen geometry the player's VR renderer reads, no drawing.
 */
package com.google.vrtoolkit.cardboard;

import android.util.DisplayMetrics;
import android.view.Display;

public class ScreenParams {
    private static final float METERS_PER_INCH = 0.0254f;
    private final int width, height;
    private final float xMetersPerPixel, yMetersPerPixel;

    public ScreenParams(Display display) {
        DisplayMetrics m = new DisplayMetrics();
        display.getMetrics(m);
        width = Math.max(m.widthPixels, m.heightPixels);
        height = Math.min(m.widthPixels, m.heightPixels);
        xMetersPerPixel = METERS_PER_INCH / (m.xdpi > 0 ? m.xdpi : 160f);
        yMetersPerPixel = METERS_PER_INCH / (m.ydpi > 0 ? m.ydpi : 160f);
    }

    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public float getWidthMeters() { return width * xMetersPerPixel; }
    public float getHeightMeters() { return height * yMetersPerPixel; }
    public float getBorderSizeMeters() { return 0.003f; }
}
