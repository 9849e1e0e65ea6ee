/*
 * Market download response: an int flag for whether an app store exists; the store app's icon,
 * size, title, URL, package and version; and a list of app entries. The entries use a
 * package-private nested AppDetail. It is a different class from com.youku.vo.AppDetail and
 * shadows that name inside this class.
 */
package com.youku.vo;

import java.util.List;

public class MarketDownLoadInfo {

    class AppDetail {
        public String package_name;
        public String version;
        public int version_code2;
        public String title;
        public String url;

        public long origin_size;
        public String size;
        public String icon;
        public String horizontal_image;
        public int istea;
    }

    public String sratus;
    public int has_appstore;
    public String store_icon;
    public String store_size;
    public String store_title;
    public String store_url;
    public String package_name;
    public String version;
    public int version_code;
    /**
     * origin_size here is an int, while the nested entries use long.
     */
    public int origin_size;

    public List<AppDetail> results;

}
