/*
 * Reacts to connectivity-change broadcasts by reading the current network state, rewriting the
 * shared network record held on the application class and dispatching that record to UI listeners.
 * onReceive filters on the action and lazily builds a state manager, then
 * checkAndDispatchNetworkState sets four flags. Afterwards exactly one of connected or
 * disconnected holds and, when connected, exactly one of WiFi or Ethernet.
 */
package com.youku.tv.settings.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.youku.common.netstate.NetStateManager;
import com.youku.common.netstate.NetType;
import com.youku.lib.YoukuTVBaseApplication;
import com.youku.lib.event.UIMessageDispatchCenter;
import com.youku.logger.utils.Logger;

public class YoukuReceiver extends BroadcastReceiver {
    private static final String TAG = YoukuReceiver.class.getSimpleName();
    /**
     * Created on the first connectivity broadcast this receiver instance handles and reused for
     * later broadcasts to the same instance.
     */
    private NetStateManager mNetStateManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.d(TAG, "onReceive, action = " + action);
        // Other actions are only logged; no network state is changed or dispatched for them.
        if(ConnectivityManager.CONNECTIVITY_ACTION.equals(action)){
            if(mNetStateManager == null){
                mNetStateManager = new NetStateManager(context);
            }
            checkAndDispatchNetworkState();
        }
    }

    private void checkAndDispatchNetworkState() {
        boolean isNetWorkConnected = mNetStateManager.isNetworkConnected();
        Logger.d(TAG, "checkAndDispatchNetworkState, isNetWorkConnected = " + isNetWorkConnected);
        if(isNetWorkConnected){
            YoukuTVBaseApplication.mCurrNetwork.networkDisconnected = false;
            YoukuTVBaseApplication.mCurrNetwork.networkAvailable = true;
            NetType type = mNetStateManager.getAPNType();
            Logger.d(TAG, "checkAndDispatchNetworkState, type = " + type);
            // Any connected type other than WIFI is recorded as Ethernet, so every other NetType
            // value ends with wifiConnected false and ethernetConnected true.
            if(type == NetType.WIFI){
                YoukuTVBaseApplication.mCurrNetwork.wifiConnected = true;
                YoukuTVBaseApplication.mCurrNetwork.ethernetConnected = false;
            }else{
                YoukuTVBaseApplication.mCurrNetwork.wifiConnected = false;
                YoukuTVBaseApplication.mCurrNetwork.ethernetConnected = true;
            }
        }else{
            Logger.d(TAG, "checkAndDispatchNetworkState, networkDisconnected");
            YoukuTVBaseApplication.mCurrNetwork.networkDisconnected = true;
            YoukuTVBaseApplication.mCurrNetwork.networkAvailable = false;
            YoukuTVBaseApplication.mCurrNetwork.wifiConnected = false;
            YoukuTVBaseApplication.mCurrNetwork.ethernetConnected = false;
        }
        Logger.d(TAG, "checkAndDispatchNetworkState, dispatchEvent4Network");
        // Dispatch runs on both branches, so listeners receive the same shared object after every
        // connectivity broadcast, connected or not.
        UIMessageDispatchCenter.getInstance().dispatchEvent4Network(YoukuTVBaseApplication.mCurrNetwork);
    }
}
