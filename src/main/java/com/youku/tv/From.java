/*
 * String constants for the youkutv scheme, the launcher, TV and corporation origin names, page
 * names and action names. Only `from` and the last five action names are non-final, so other code
 * can reassign them. PAGE_CHANNEL and CHANNEL hold the same text, as do PAGE_SUBJECT and SUBJECT.
 */
package com.youku.tv;

public class From {
    public static final String SCHEME = "youkutv";
    public static final String FROM_LAUNCHER = "youku_launcher";
    public static final String FROM_TV = "youku_tv";
    public static final String FROM_CORPERATION = "youku_corperation";
    /**
     * Current origin; starts as FROM_TV and stays so until some caller assigns another value.
     */
    public static String from = FROM_TV;

    public static final String PAGE_NAME = "page";
    public static final String PAGE_MOVIE = "movie";
    public static final String PAGE_PLAY = "player";
    public static final String PAGE_HISTORY = "history";
    public static final String PAGE_TV = "tv";
    public static final String PAGE_VARIETY = "variety";
    public static final String PAGE_CARTOON = "cartoon";
    public static final String PAGE_CHANNEL = "channel";
    public static final String PAGE_UGC = "ugc";
    public static final String PAGE_SUBJECT = "subject";
    public static final String PAGE_SEARCH = "search";
    public static final String PAGE_DETAIL_MOVIE = "detail_movie";
    public static final String PAGE_DETAIL_TV = "detail_tv";
    public static final String PAGE_DETAIL_CARTOON = "detail_cartoon";
    public static final String PAGE_DETAIL_VARIETY = "movie_variety";

    public static String DETAIL = "detail";
    public static String PLAY = "play";
    public static String CHANNEL = "channel";
    public static String SUBJECT = "subject";
    public static String DEBUG = "debug";
}
