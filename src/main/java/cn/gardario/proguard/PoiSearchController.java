/*
 * Runs an AMap POI search through an AsyncTask while the search itself starts on the handler's
 * thread. doInBackground copies seven string parameters in the order keyword, latitude, longitude,
 * city, extra, type, radius, creates a GaodePoiSearch and posts a message; PoiSearchHandler then
 * calls search with these fields. The task's own completion returns null while resultPending is
 * still true, so the listener hears only from the later call that PoiSearchCallback makes.
 */
package cn.gardario.proguard;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import cn.gardario.vui.interfaces.IPoiListener;
import cn.gardario.vui.modes.PoiInfo;

import java.util.List;

public class PoiSearchController extends AsyncTask<String, Void, List<PoiInfo>> {
    /**
     * Starts true and is cleared only by PoiSearchCallback, which lets the AsyncTask's own
     * onPostExecute call pass silently.
     */
    boolean resultPending;
    GaodePoiSearch searcher;
    private IPoiListener listener;
    private Handler handler;
    private Context context;
    String keyword;
    String type;
    String latitude;
    String longitude;
    String city;
    String radius;
    String extra;

    public PoiSearchController(Context context) {
        resultPending = true;
        searcher = null;
        // Created in the constructor, so the handler runs on the looper of the constructing
        // thread.
        handler = new PoiSearchHandler(this);
        this.context = context;
    }

    @Override
    protected List<PoiInfo> doInBackground(String... params) {
        if (params != null && params.length > 0) {
            keyword = params[0];
            latitude = params[1];
            longitude = params[2];
            city = params[3];
            extra = params[4];
            type = params[5];
            radius = params[6];
            searcher = new GaodePoiSearch(context, new PoiSearchCallback(this));
            // the search itself is started from the handler's thread
            handler.sendEmptyMessage(0);
        }
        // This null is ignored by onPostExecute, because resultPending is still true at that
        // point.
        return null;

    }

    public void setListener(IPoiListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPostExecute(List<PoiInfo> results) {
        super.onPostExecute(results);
        if (!resultPending && listener != null && !isCancelled()) {
            if (results != null && results.size() > 0) {
                listener.onPoiSearchResult(results, ErrorCodes.getError(0));
            } else {
                listener.onPoiSearchResult(results, ErrorCodes.getError(-102000));
            }
        }
    }
}
