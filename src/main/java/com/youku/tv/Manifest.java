/*
 * Exposes one permission name string for reading history, nested under permission.
 */
package com.youku.tv;

public final class Manifest {

    public static final class permission {
        public static final String READ_HISTORY = "com.youku.tv.permission.READ_HISTORY";
    }
}
