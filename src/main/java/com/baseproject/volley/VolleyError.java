package com.baseproject.volley;

/**
 * The error an image listener receives: Volley's error under the app's name.
 */
public class VolleyError extends com.android.volley.VolleyError {

    public VolleyError(Throwable cause) {
        super(cause);
    }
}
