/*
 * Stand-in for the Alibaba UT analytics SDK (com.ut.mini, not served): a page that reports its
 * name, referrer and properties.
 */
package com.ut.mini;

import java.util.Map;

public interface IUTPageTrack {
    public String getPageName();

    public String getReferPage();

    public Map<String, String> getPageProperties();
}
