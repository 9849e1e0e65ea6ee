/*
 * Member video category response: one category with a cat key, a title and an array of title-value
 * items.
 */
package com.youku.vo;

public class MemberVideoCatsWrap {

    public static class MemberVideoCatItem {
        public String title;
        public String value;
    }

    public static class MemberVideoCats {
        public MemberVideoCatItem[] items;
        public String cat;
        public String title;
    }

    public String status;
    public MemberVideoCats results;

}
