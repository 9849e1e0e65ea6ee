package com.youku.tv.app.allappscomponent.core;

import com.youku.tv.app.allappscomponent.data.App;

import java.util.List;

/**
 * Told of the installed apps when it registers with AppsComponentService (pkgName and action
 * null) and again after every change: a package broadcast (its package and action) or a pin
 * change (action AbsTopAppsStrategy.TOP_APPS_HAS_CHANGED).
 */
public interface IAppExcutorObserver {

    public void notifyAppChanged(List<App> apps, String pkgName, String action);
}
