/*
 * Application subclass whose startup only calls the base class.
 */
package com.youku.tv.settings;

import com.youku.lib.YoukuTVBaseApplication;

public class MyApplication extends YoukuTVBaseApplication{

    @Override
    public void onCreate() {
    
        super.onCreate();
    }

}
