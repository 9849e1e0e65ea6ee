package com.youku.lib.switch3d;

/**
 * Switches the TV's 3D display mode.
 */
public interface Switch3D {

    public enum Format3D {
        NONE, LEFT_RIGHT, TOP_DOWN
    }

    /**
     * True when the TV is now in the given 3D mode.
     */
    boolean enable3D(Format3D format);

    void disable3D();
}
