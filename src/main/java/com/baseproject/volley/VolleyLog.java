package com.baseproject.volley;

/**
 * Volley's log under the app's name; VolleyLog.DEBUG is Volley's own switch.
 */
public class VolleyLog extends com.android.volley.VolleyLog {
}
