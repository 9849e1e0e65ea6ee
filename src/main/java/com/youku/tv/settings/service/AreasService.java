/*
 * Fills the local area-id database with area records on a background thread, taking them either
 * from a bundled JSON asset or from a server request. onStartCommand picks the source from a
 * boolean extra: if the asset has not yet been loaded it parses areas.json, otherwise it fetches
 * the area list over HTTP. Each path inserts the parsed AreaInfo list into MyAreaIdsDatabase.
 * After a non-empty result it records the outcome in application preferences and calls stopSelf.
 * The mIsRunning flag keeps a second start from launching another load.
 */
package com.youku.tv.settings.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.baseproject.network.HttpIntent;
import com.baseproject.network.HttpRequestManager;
import com.baseproject.network.IHttpRequest;
import com.youku.lib.YoukuTVBaseApplication;
import com.youku.lib.data.AreaInfo;
import com.youku.lib.data.AreaInfos;
import com.youku.lib.data.Settings;
import com.youku.lib.database.MyAreaIdsDatabase;
import com.youku.lib.http.URLContainer;
import com.youku.logger.utils.Logger;
import com.youku.tv.settings.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AreasService extends Service {
    private static final String TAG = AreasService.class.getSimpleName();
    private static final long REQUEST_INTERNAL_MILLIS = 2 * 60 * 60 * 1000;
    /**
     * Opened in onCreate and closed in onDestroy; the HTTP path's worker thread writes through it,
     * while the asset path opens its own database instance.
     */
    private MyAreaIdsDatabase mAreaIdsDatabase;
    /**
     * Set on the first accepted start and cleared only in onDestroy, so later starts are ignored
     * until the service is destroyed and created again.
     */
    private boolean mIsRunning;
    private static final String REQUEST_SUCCESS = "success";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.e(TAG, "onCreate");
        mAreaIdsDatabase = new MyAreaIdsDatabase(getApplicationContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.e(TAG, "onDestroy");
        mIsRunning = false;
        mAreaIdsDatabase.close();
        mAreaIdsDatabase = null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.e(TAG, "onStartCommand");
        // A null intent or an already running load skips all work; both branches return the
        // default start result from the superclass.
        if(intent != null && !mIsRunning){
            // A missing extra reads as false, so the asset is parsed rather than the server
            // contacted.
            boolean hasLoadNativeAreas = intent.getBooleanExtra(Settings.HAS_LOAD_NATIVE_AREAS, false);
            mIsRunning = true;
            if(!hasLoadNativeAreas){
                loadNativeAreasData();

            }else {
                requestAreaList();

            }
            return super.onStartCommand(intent, flags, startId);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void loadNativeAreasData() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Reading the asset and inserting into the database both happen on this new
                // thread, keeping them off the main thread.
                String fileStr = Utils.getJsonFromAssetFile(getApplicationContext(), "areas.json");
                if(!TextUtils.isEmpty(fileStr)){
                    List<AreaInfo> areaResults = new ArrayList<>();
                    try {
                        JSONObject obj = new JSONObject(fileStr);
                        if (obj != null) {
                            JSONArray array = obj.optJSONArray("results");
                            if(array != null && array.length() > 0){
                                int length = array.length();
                                for(int index = 0; index != length; index++){
                                    JSONObject jsonObj = (JSONObject) array.get(index);
                                    AreaInfo area = new AreaInfo();
                                    area.parseJson(jsonObj);
                                    areaResults.add(area);
                                }
                            }
                        }
                    } catch (JSONException e) {
                    }
                    // A parse error part-way through keeps the areas parsed before it, so a
                    // partial list can still be inserted; an empty list skips the insert, the
                    // preference update and stopSelf.
                    if(areaResults.size() != 0){
                        MyAreaIdsDatabase areaIdsDatabase = new MyAreaIdsDatabase(getApplicationContext());
                        try{
                            areaIdsDatabase.insert(areaResults);
                            // The flag becomes true only after the insert returns and is reset to
                            // false if it throws, so a failed insert leaves the asset marked as
                            // not loaded.
                            YoukuTVBaseApplication.putPreferenceBoolean(Settings.HAS_LOAD_NATIVE_AREAS, true);
                        }catch (Exception e){
                            YoukuTVBaseApplication.putPreferenceBoolean(Settings.HAS_LOAD_NATIVE_AREAS, false);
                        }
                        stopSelf();
                    }
                }
            }
        }).start();
    }



    private void requestAreaList() {
        HttpRequestManager<AreaInfos> httpRequestTask = new HttpRequestManager<AreaInfos>();
        // Retry count and cookie are configured on the manager before request() is issued.
        httpRequestTask.setRetryTimes(2);
        httpRequestTask.setCookie(YoukuTVBaseApplication.COOKIE);
        String url = URLContainer.getAreaInfosUrl();
        HttpIntent httpIntent = new HttpIntent(url, true);
        Logger.e(TAG, "AreaInfos url= " + url);
        httpRequestTask.request(httpIntent, new IHttpRequest.IHttpRequestCallBack<AreaInfos>() {
            @Override
            public void onSuccess(HttpRequestManager<AreaInfos> httpRequestManager) {
                try {
                    String jsonStr = httpRequestManager.getDataString();
                    Logger.e(TAG, "AreaInfos = " + jsonStr);
                    final AreaInfos responseData = httpRequestManager.getDataObject();
                    // A null status makes equals throw, which lands in the catch below, where the
                    // exception is logged and the service stops.
                    if (responseData != null && responseData.status.equals(REQUEST_SUCCESS)){
                        if(responseData.results != null && responseData.results.size() > 0){
                            final List<AreaInfo> tmpResults = new ArrayList<AreaInfo>();
                            // The results are copied into a new list before being handed to the
                            // worker thread.
                            tmpResults.addAll(responseData.results);
                            new Thread(){
                                public void run(){
                                    try {
                                        mAreaIdsDatabase.insert(tmpResults);
                                        Logger.e(TAG, "insert areaInfos success");
                                        // The time is stored in whole hours since the epoch:
                                        // 9,000,000 ms divided by 3,600,000 gives 2.
                                        YoukuTVBaseApplication.putPreferenceLong(Settings.AREA_REQUESTED_TIME,
                                                System.currentTimeMillis() / (60 * 60 * 1000));
                                    } catch (Exception e) {
                                        // A failed insert stores no request time and clears the
                                        // asset-loaded preference instead.
                                        YoukuTVBaseApplication.putPreferenceBoolean(Settings.HAS_LOAD_NATIVE_AREAS, false);
                                    }
                                    stopSelf();

                                }
                            }.start();
                            // Returning here leaves stopSelf to the worker thread, so the service
                            // is not stopped before the insert finishes.
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.d(TAG, "AreaInfos : Exception" + e);
                }
                // Reached for a non-success status, an empty result list or an exception; the
                // service stops without touching the database.
                stopSelf();
            }

            @Override
            public void onFailed(String failReason) {
                Logger.d(TAG, "AreaInfos : failReason" + failReason);
                stopSelf();
            }
        }, AreaInfos.class);
    }
}
