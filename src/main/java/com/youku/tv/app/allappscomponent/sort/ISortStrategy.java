package com.youku.tv.app.allappscomponent.sort;

import com.youku.tv.app.allappscomponent.data.App;

import java.util.List;

/**
 * Orders a list of apps in place.
 */
public interface ISortStrategy {

    public void sort(List<App> apps);
}
