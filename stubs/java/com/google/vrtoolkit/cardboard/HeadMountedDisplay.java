/*
 * Stand-in for the Cardboard VR toolkit (com.google.vrtoolkit.cardboard), which is not served on
 * Maven Central: the lens and screen geometry the player's VR renderer reads, no drawing.
 */
package com.google.vrtoolkit.cardboard;

public class HeadMountedDisplay {
    private final ScreenParams screenParams;
    private final CardboardDeviceParams deviceParams;

    public HeadMountedDisplay(ScreenParams screenParams, CardboardDeviceParams deviceParams) {
        this.screenParams = screenParams;
        this.deviceParams = deviceParams;
    }

    public ScreenParams getScreenParams() { return screenParams; }
    public CardboardDeviceParams getCardboardDeviceParams() { return deviceParams; }
}
