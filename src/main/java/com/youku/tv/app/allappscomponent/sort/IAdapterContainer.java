package com.youku.tv.app.allappscomponent.sort;

import com.youku.tv.app.allappscomponent.adapter.AppsAdapter;

/**
 * Defines features of AppsAdapter container.
 * 
 *@see AppsAdapter
 */
public interface IAdapterContainer {

    /**
     * Exposes the AppsAdapter held by the implementing container.
     */
    public AppsAdapter getAdapter();
}
