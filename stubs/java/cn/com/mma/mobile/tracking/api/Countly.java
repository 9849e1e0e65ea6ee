/*
 * Stand-in for the MMA ad-exposure tracking SDK (cn.com.mma.mobile.tracking, not served): an
 * exposure is reported by a GET of its tracking URL on a background thread. The SDK's config URL
 * is kept but not fetched. Exposed URLs are kept, in order, in EXPOSED.
 */
package cn.com.mma.mobile.tracking.api;

import android.content.Context;

import cn.com.mma.mobile.tracking.util.Logger;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Countly {

    public static final List<String> EXPOSED = Collections.synchronizedList(new ArrayList<String>());

    private static final Countly instance = new Countly();
    private String configUrl;

    public static Countly sharedInstance() {
        return instance;
    }

    public void init(Context context, String configUrl) {
        this.configUrl = configUrl;
    }

    public void setLogState(boolean on) {
        Logger.DEBUG_LOG = on;
    }

    public void onExpose(final String url) {
        if (url == null || url.length() == 0) {
            return;
        }
        EXPOSED.add(url);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                    c.setConnectTimeout(10000);
                    c.setReadTimeout(10000);
                    Logger.d("Countly", "expose " + c.getResponseCode());
                    c.disconnect();
                } catch (Exception e) {
                    Logger.d("Countly", "expose failed " + e);
                }
            }
        }).start();
    }
}
