/*
 * Basic app record: package, title, version name and code, size as both text and bytes, download
 * URL and supported devices. The devices list starts empty.
 */
package com.youku.vo;

import java.util.ArrayList;
import java.util.List;

public class AppInfo {
    public String icon;
    public String package_name;
    public String title;
    public String total_download;
    public String updated_on;
    public long origin_size;
    public String url;
    public String version;//版本名称
    public int version_code;
    public String size;
    public List<String> devices = new ArrayList<String>();
}
