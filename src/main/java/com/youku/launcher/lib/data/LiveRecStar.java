/*
 * One recommended person: profile text fields, per-category show counts held as strings, and
 * nationality and occupation as string arrays. getPoster returns thumburl.
 */
package com.youku.launcher.lib.data;

public class LiveRecStar {
    private static final String TAG = LiveRecStar.class.getSimpleName();

    /**
     * Counts such as this one and tv_showcount are strings, so callers must parse them before
     * doing arithmetic.
     */
    public String movie_showcount;
    public String hasthumb;
    public String variety_showcount;
    public String bloodtype;
    public String persondesc;
    public String homeplace;
    public String height;
    public String pk_odperson;
    public String personname;
    public String birthday;
    public String anime_showcount;
    public String gender;
    public String personid;
    public String[] nationality;
    public String thumburl;
    public String tv_showcount;
    public String[] occupation;

    /**
     * Returns thumburl, which is null when absent; hasthumb is not checked here.
     */
    public String getPoster() {
        return thumburl;
    }
}
