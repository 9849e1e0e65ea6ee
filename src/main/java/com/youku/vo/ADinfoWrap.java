/*
 * Shape for ad data: a page wrapper holding an int P and an array of items. Each item has a
 * string, an int and two arrays of URL points, and each point pairs an int with a string.
 */
package com.youku.vo;

public class ADinfoWrap {

    public ADinfos adv_page;

    public static class ADinfos {
        public int P;
        public ADinfoItem[] VAL;
    }

    public static class ADinfoItem {
        public String RS;
        public int AL;
        public ShowURLPoint[] SUE;
        public ShowURLPoint[] SUS;

    }

    public static class ShowURLPoint {
        public int SDK;
        public String U;
    }

}
