/*
 * Fetches current weather for one area, publishes it to the application and UI listeners, and
 * keeps a one-hour repeating alarm that restarts this service. Each start resolves an area id,
 * first from province, city and district extras looked up in MyAreaIdsDatabase, then from saved
 * weather preferences if that yields nothing. With an id it cancels the previous alarm, issues the
 * HTTP request and sets a new alarm; without one it stops itself. The location fields and mAreaId
 * are shared between the start path and the request, which builds its URL from them.
 */
package com.youku.tv.settings.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.baseproject.network.HttpIntent;
import com.baseproject.network.HttpRequestManager;
import com.baseproject.network.IHttpRequest;
import com.youku.lib.YoukuTVBaseApplication;
import com.youku.lib.data.Settings;
import com.youku.lib.data.WeatherInfos;
import com.youku.lib.database.MyAreaIdsDatabase;
import com.youku.lib.event.UIMessageDispatchCenter;
import com.youku.lib.http.URLContainer;
import com.youku.logger.utils.Logger;

public class WeatherService extends Service {

    private static final String TAG = WeatherService.class.getSimpleName();
    private static final String TAG_WEATHER = "weather";
    private static final String REQUEST_SUCCESS = "success";
    public static final String EXTRA_PROVINCE = "province";
    public static final String EXTRA_CITY = "city";
    public static final String EXTRA_DISTRICT = "district";
    private static final long REQUEST_INTERNAL_MILLIS = 60 * 60 * 1000;
    /**
     * Set true at each start that has an area id and false again as soon as requestCurrentWeather
     * begins; the success callback calls stopSelf only while it reads false.
     */
    private boolean mIsNewRequest = true;
    private AlarmManager mAlarmManager;
    private MyAreaIdsDatabase mAreaIdsDatabase;
    private String mProvince;
    private String mCity;
    private String mDistrict;
    private String mAreaId;
    /**
     * Built from an explicit intent for this service with request code 0; an equal intent and code
     * yield a matching PendingIntent, so cancelling it also clears an alarm set by an earlier
     * instance of the service.
     */
    private PendingIntent mPendingIntent;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mAreaIdsDatabase = new MyAreaIdsDatabase(getApplicationContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mAreaIdsDatabase != null){
            mAreaIdsDatabase.close();
            mAreaIdsDatabase = null;
        }
        // Only the references are dropped here; the alarm is not cancelled, so it keeps restarting
        // the service after stopSelf.
        if(mAlarmManager != null){
            mAlarmManager = null;

        }
        if(mPendingIntent != null){
            mPendingIntent = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.e(TAG, "onStartCommand");
        // Extras are tried first; an empty result, including the null returned for a null intent,
        // falls back to the saved preferences.
        mAreaId = handleIntent(intent);
        if(TextUtils.isEmpty(mAreaId)){
            mAreaId = getAreaIdFromLocalData();
        }
        Logger.e(TAG, "onStartCommand, mAreaId = " + mAreaId);
        cancelFormerRequest();
        if(!TextUtils.isEmpty(mAreaId)){
            mIsNewRequest = true;
            // The old alarm is cancelled before the new one is set, so each start with an id
            // leaves one repeating alarm timed from now.
            cancelLastShedule();
            requestCurrentWeather();
            sheduleNextRequeset();
        }else{
            // With no area id, no request is made and no new alarm is set; an alarm set by an
            // earlier start is not cancelled on this path.
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private String handleIntent(Intent intent) {
        if(intent == null){
            return null;
        }
        // Missing extras are stored as null in the shared fields; getAreaIdFromLocalData
        // overwrites them if this lookup yields no id.
        mProvince = intent.getStringExtra(EXTRA_PROVINCE);
        mCity = intent.getStringExtra(EXTRA_CITY);
        mDistrict = intent.getStringExtra(EXTRA_DISTRICT);
        if(mAreaIdsDatabase == null){
            mAreaIdsDatabase = new MyAreaIdsDatabase(getApplicationContext());
        }
        String areaId = mAreaIdsDatabase.queryAreaId(mProvince, mCity, mDistrict);
        return areaId;
    }

    private void cancelLastShedule() {
        if(mPendingIntent == null){
            Intent intent = new Intent(getApplicationContext(), WeatherService.class);
            mPendingIntent = PendingIntent.getService(getApplicationContext(), 0, intent, 0);
        }
        if(mAlarmManager == null){
            mAlarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        }
        mAlarmManager.cancel(mPendingIntent);
    }

    private String getAreaIdFromLocalData() {
        if(mAreaIdsDatabase == null){
            mAreaIdsDatabase = new MyAreaIdsDatabase(getApplicationContext());
        }
        // With nothing saved, the province defaults to 北京, takes the municipality branch, and the
        // lookup uses 北京 for province, city and district.
        String defaultProvince = "北京";
        mProvince = YoukuTVBaseApplication.getPreferenceString(Settings.WEATHER_PROVINCE, defaultProvince);
        // For these four municipalities the province also serves as the city, and the saved
        // WEATHER_CITY value becomes the district.
        if(mProvince.equals("北京") || mProvince.equals("天津")
                || mProvince.equals("上海") || mProvince.equals("重庆")){
            mCity = mProvince;
            mDistrict = YoukuTVBaseApplication.getPreferenceString(Settings.WEATHER_CITY, "北京");
        }else{
            // Otherwise city and district both read the same WEATHER_CITY preference.
            mCity = YoukuTVBaseApplication.getPreferenceString(Settings.WEATHER_CITY, "北京");
            mDistrict = YoukuTVBaseApplication.getPreferenceString(Settings.WEATHER_CITY, "北京");
        }
        Logger.e(TAG, "getAreaIdFromLocalData, mProvince = " + mProvince + " mCity = " + mCity + "  mDistrict = " + mDistrict);
        String areaId = mAreaIdsDatabase.queryAreaId(mProvince, mCity, mDistrict);
        return areaId;
    }

    private void cancelFormerRequest() {
    }

    private void requestCurrentWeather() {
        mIsNewRequest = false;
        HttpRequestManager<WeatherInfos> httpRequestTask  = new HttpRequestManager<WeatherInfos>();
        httpRequestTask.setRetryTimes(2);
        httpRequestTask.setCookie(YoukuTVBaseApplication.COOKIE);
        // The URL uses the location fields and area id set by the most recent onStartCommand.
        String url = URLContainer.getWeatherUrl(mProvince, mCity, mDistrict, mAreaId);
        HttpIntent httpIntent = new HttpIntent(url, true);
        Logger.e(TAG, "CurrentWeather url= " + url);
        httpRequestTask.request(httpIntent, new IHttpRequest.IHttpRequestCallBack<WeatherInfos>() {
            @Override
            public void onSuccess(HttpRequestManager<WeatherInfos> httpRequestManager) {
                try {
                    String jsonStr = httpRequestManager.getDataString();
                    Logger.e(TAG, "CurrentWeather = " + jsonStr);
                    WeatherInfos responseData = httpRequestManager.getDataObject();
                    if(responseData != null && responseData.status.equals(REQUEST_SUCCESS)){
                        Logger.e(TAG, "CurrentWeather, item = " + responseData.results.toString());
                        // The result is stored on the application before dispatch, so listeners
                        // and later readers of mCurrWeather see the same object.
                        YoukuTVBaseApplication.mCurrWeather = responseData.results ;
                        Logger.e(TAG, "CurrentWeather, dispatchEvent4Weather");
                        UIMessageDispatchCenter.getInstance().dispatchEvent4Weather(responseData.results);
                        if(!mIsNewRequest){
                            stopSelf();
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.d(TAG, "UserfavoriteService : Exception");
                }
            }

            // Neither a failure nor a non-success status calls stopSelf; the service keeps running
            // and the repeating alarm triggers the next attempt.
            @Override
            public void onFailed(String failReason) {
            }
        }, WeatherInfos.class);
    }

    /**
     * The alarm uses RTC, which does not wake the device, and first fires one interval after now
     * rather than immediately, since a request was just issued by the same start.
     */
    private void sheduleNextRequeset(){
        if(mPendingIntent == null){
            Intent intent = new Intent(getApplicationContext(), WeatherService.class);
            mPendingIntent = PendingIntent.getService(getApplicationContext(), 0, intent, 0);
        }
        if(mAlarmManager == null){
            mAlarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        }
        //每隔1个小时，就执行一次
        mAlarmManager.setRepeating(AlarmManager.RTC,System.currentTimeMillis() + REQUEST_INTERNAL_MILLIS,
                REQUEST_INTERNAL_MILLIS, mPendingIntent);
    }

    private void cancelCurrentPendingIntent(){
        if(mAlarmManager != null && mPendingIntent != null){
            mAlarmManager.cancel(mPendingIntent);
        }
    }
}
