/*
 * Stand-in for the native play-URL encryption library (com.decapi.DecAPI, a .so that this build
 * doesn't have): nothing is encrypted, the play URL is handed back as it is.
 */
package com.decapi;

public class DecAPI {
    public static String getEncreptUrl(String url, String vid, String token, String oip, String sid, String guid,
            int a, int b) {
        return url;
    }
}
