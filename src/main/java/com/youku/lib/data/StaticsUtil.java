package com.youku.lib.data;

/**
 * Values sent with the play statistics.
 */
public class StaticsUtil {

    /**
     * The TV app plays only from the network ("net", as the play items name their source).
     */
    public static String getPlayType() {
        return "net";
    }
}
