/*
 * Plain data holder for an initial configuration response, with public fields, a static nested
 * DomainName and an inner Update.
 */
package com.youku.lib.data;

public class Initial {
    public String status;
    public String guid;
    public int code;
    public String desc;
    public String format;
    public int support3d;
    public int use_domain_name;
    public DomainName domain_name;
    public String tv_multi_switch;
    /**
     * Starts as true, so it stays on unless something explicitly sets it to false.
     */
    public boolean soft_decoder = true;

    public Update update;

    /**
     * True only for the value 1; 0, 2 or any other number counts as false.
     */
    public boolean isUseDomainName() {
        return use_domain_name == 1;
    }

    public static class DomainName {
        public String user;
        public String playlog;
        public String statis;
        public String bms;
        public String store;
        public String soku;
        public String common;
    }

    /**
     * Update is an inner class, so each instance is tied to an enclosing Initial; DomainName is
     * static and needs none.
     */
    public class Update {
        public static final int sLength = 5;
        public String version;
        public String desc;
        public int type;
        public String download;
        public String market;

        @Override
        public String toString() {
            return "Update [version=" + version + ", desc=" + desc + ", type=" + type + ", download=" + download
                    + ", market=" + market + "]";
        }
    }
}
