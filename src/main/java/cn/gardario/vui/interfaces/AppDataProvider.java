/*
 * Data model that is initialized with a context and resource config, then yields the app list.
 */
package cn.gardario.vui.interfaces;

import android.content.Context;

import cn.gardario.proguard.ResourceConfig;

import java.util.ArrayList;

public interface AppDataProvider extends DataModel
{
	public void init(Context context, ResourceConfig resCfg);
	
	public ArrayList getApps();
}
