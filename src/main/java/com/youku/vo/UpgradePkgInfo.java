/*
 * Holds an upgrade check response: a status and a list of Info entries, each describing one
 * package with name, server version, version code, an update int, download URL, icon and origin
 * size. The constructor starts status as an empty string and results as an empty ArrayList, so a
 * fresh object can be iterated without a null check.
 */
package com.youku.vo;

import java.util.ArrayList;
import java.util.List;

public class UpgradePkgInfo {

    public List<Info> results;
    public String       status;

    /**
     * results stays non-null until a caller or deserializer replaces it.
     */
    public UpgradePkgInfo() {
        super();
        status = "";
        results = new ArrayList<Info>();
    }

    /**
     * Info is a non-static inner class, so constructing one needs an enclosing UpgradePkgInfo; its
     * fields are private behind getters and setters, except origin_size, which is public and has
     * no accessor.
     */
    public class Info {
        private String package_name;
        private String server_version;
        /**
         * The version code is held as a String, separate from the server_version string.
         */
        private String server_version_code;
        private int    update;
        private String url;
        public long    origin_size;
        private String icon;

        public String getPackage_name() {
            return package_name;
        }

        public void setPackage_name(String package_name) {
            this.package_name = package_name;
        }

        public String getServer_version() {
            return server_version;
        }

        public void setServer_version(String server_version) {
            this.server_version = server_version;
        }

        public int getUpdate() {
            return update;
        }

        public void setUpdate(int update) {
            this.update = update;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getServer_version_code() {
            return server_version_code;
        }

        public void setServer_version_code(String server_version_code) {
            this.server_version_code = server_version_code;
        }
    }
}
