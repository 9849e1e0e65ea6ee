/*
 * Groups an audio language code with its language string and display title, all set by the one
 * constructor and left public.
 */
package com.youku.launcher.player.data;

public class Language {
    private static final String TAG = Language.class.getSimpleName();

    public int audioLang;
    public String language;
    public String title;

    public Language(int audioLang, String language, String title) {
        this.audioLang = audioLang;
        this.language = language;
        this.title = title;
    }
}
