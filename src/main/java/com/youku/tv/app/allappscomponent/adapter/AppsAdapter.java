/*
 * Base adapter that keeps the visible apps, sorted by a pluggable strategy, and leaves subclasses
 * to build each row. The default strategy sorts by last install on API 11 and up and by name
 * ascending below that. refresh filters, sorts and notifies; getView tags each subclass view with
 * its App.
 */
package com.youku.tv.app.allappscomponent.adapter;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.youku.tv.app.allappscomponent.data.App;
import com.youku.tv.app.allappscomponent.sort.ISortStrategy;
import com.youku.tv.app.allappscomponent.sort.LastInstallStrategy;
import com.youku.tv.app.allappscomponent.sort.NameASCStrategy;
import com.youku.tv.app.allappscomponent.utils.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class AppsAdapter extends AbsArrayAdapter<App>{
    /**
     * Never null after construction: init sets a default and setStrategy ignores null.
     */
    private ISortStrategy mStrategy;
    private List<App> mApps;
    /**
     * Only refresh sets this; it is not read here, so its use lies with subclasses.
     */
    protected String mSpecialPkgName;
    public AppsAdapter(Context ctx){
    	super(ctx);
        init();
    }
    
    private void init(){
        setStrategy(loadDefaultStrategy());
        mApps = new ArrayList<App>();
    }
    
    private ISortStrategy loadDefaultStrategy(){
        if(Build.VERSION.SDK_INT >= 11){
            return new LastInstallStrategy();
        }else{
            return new NameASCStrategy();
        }
    }
    
    public void setStrategy(ISortStrategy strategy){
        if(strategy != null){
            mStrategy = strategy;
        }
    }
    
    protected abstract View getAppView(App data, View convertView, ViewGroup parent);
    
    public final void refresh(List<App> apps, String specialPkgName){
        // An empty or null name keeps the previous special package name.
        if(!TextUtils.isEmpty(specialPkgName)){
            mSpecialPkgName = specialPkgName;
        }
        // A null or empty list leaves the old apps in place, so they are sorted again and
        // notified.
        if(CollectionUtil.isNotEmpty(apps)){
            mApps.clear();
            for(App app : apps){
                if(app.isVisible()){
                    mApps.add(app);
                }
            }
        }
        // If every app is hidden, the list ends up empty and the view is still notified.
        if(CollectionUtil.isNotEmpty(mApps)){
            doSort(mApps);
        }
        notifyDataSetChanged();
    }
    
    private void doSort(List<App> apps){
        if(CollectionUtil.isNotEmpty(apps)){
            mStrategy.sort(apps);
        }
    }
    
    @Override
    public int getCount() {
        // Without apps this returns 0, so getItem and getView are not reached.
        return CollectionUtil.isNotEmpty(mApps) ? mApps.size() : 0;
    }
    
    @Override
    public final App getItem(int position) {
        // Null only when there are no apps; an out-of-range position throws from List.get.
        return CollectionUtil.isNotEmpty(mApps) ? mApps.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        App app = getItem(position);
        View v = getAppView(app, convertView, parent);
        // Set after the subclass returns, replacing any tag it set.
        v.setTag(app);
        return v;
    }

}
