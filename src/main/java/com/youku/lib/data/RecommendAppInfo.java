/*
 * Plain data holder for one recommended app, with a toString that lists all seven fields.
 */
package com.youku.lib.data;

public class RecommendAppInfo {
    public int display_period;
    public String image;
    public int is_phone_app;
    public String download_url;
    public String desc;
    public String version;
    public String package_name;

    @Override
    public String toString() {
        return "RecommendAppInfo [display_period=" + display_period + ", image=" + image + ", is_phone_app="
                + is_phone_app + ", download_url=" + download_url + ", desc=" + desc + ", version=" + version
                + ", package_name=" + package_name + "]";
    }
}
