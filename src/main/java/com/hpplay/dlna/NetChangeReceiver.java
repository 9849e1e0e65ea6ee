/*
 * Handles connectivity broadcasts by reading the current Wi-Fi and Ethernet states. When exactly
 * one of the two is connected, it sends a MIRROR_NET_CHANGE broadcast; when neither is, it only
 * logs an error. Nothing happens if either network type returns no info or if both are connected.
 * The two state fields are overwritten on every call, so they only hold the latest reading.
 */
package com.hpplay.dlna;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class NetChangeReceiver extends BroadcastReceiver {
    NetworkInfo.State wifiState = null;
    NetworkInfo.State EthernetState = null;
   
    @Override
   public void onReceive(Context context, Intent intent) {

        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // devices without the network type return no info for it
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(
                ConnectivityManager.TYPE_WIFI);
        wifiState = wifiInfo != null ? wifiInfo.getState() : null;
        
        NetworkInfo ethernetInfo = connectivityManager.getNetworkInfo(
                ConnectivityManager.TYPE_ETHERNET);
        EthernetState = ethernetInfo != null ? ethernetInfo.getState() : null;
                

        // Every branch needs both states to be known. For example, Wi-Fi DISCONNECTED with
        // Ethernet CONNECTED takes this first branch, and a device with no Ethernet info skips all
        // three.
        if(wifiState != null && EthernetState != null && 
        		NetworkInfo.State.CONNECTED != wifiState 
        		&& NetworkInfo.State.CONNECTED == EthernetState)
        {
        	//切换到了以太网
            Intent mintent = new Intent("com.hpplaysdk.happyplay.aw.MIRROR_NET_CHANGE");
            context.sendBroadcast(mintent);
            return;
        }
        else if(wifiState != null && EthernetState != null && 
        		NetworkInfo.State.CONNECTED == wifiState 
        		&& NetworkInfo.State.CONNECTED != EthernetState)
        {
        	//切换到了wifi
            Intent mintent = new Intent("com.hpplaysdk.happyplay.aw.MIRROR_NET_CHANGE");
            context.sendBroadcast(mintent);
            return;
        }
        else if(wifiState != null && EthernetState != null && 
        		NetworkInfo.State.CONNECTED != wifiState 
        		&& NetworkInfo.State.CONNECTED != EthernetState)
        {
            // Reached only when both states are known and neither is CONNECTED; nothing is
            // broadcast.
            Log.e("test dev", "手机没有任何网络...");
            return;
        }

    }
   
}
