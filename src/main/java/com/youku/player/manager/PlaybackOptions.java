/*
 * Holds a user's playback choices as a plain bean with getters and setters. Every option defaults
 * to on except small-window play and login, and the preferred definition starts at 2.
 */
package com.youku.player.manager;

/**
 * 用户的播放选项。
 */
public class PlaybackOptions {
    /**
     * This static flag is shared by all instances, unlike the per-instance options below, and no
     * accessor here reads or writes it.
     */
    public static boolean sharedEnabled = true;

    /** 是否跳过片头。 */
    private boolean skipHeader = true;
    /** 是否跳过片尾。 */
    private boolean skipTail = true;
    /** 是否自动播放下一个。 */
    private boolean autoNext = true;
    /** 是否继续播放。 */
    private boolean continuePlay = true;
    /** 是否播放广告。 */
    private boolean playAdvert = true;
    /** 是否为小窗体播放。 */
    private boolean small = false;
    /** 用户是否已登陆。 */
    private boolean login = false;
    /** 首选清晰度。 */
    private int preferDefinition = 2;

    public boolean isSkipHeader() {
        return skipHeader;
    }

    public void setSkipHeader(boolean skipHeader) {
        this.skipHeader = skipHeader;
    }

    public boolean isSkipTail() {
        return skipTail;
    }

    public void setSkipTail(boolean skipTail) {
        this.skipTail = skipTail;
    }

    public boolean isAutoNext() {
        return autoNext;
    }

    public void setAutoNext(boolean autoNext) {
        this.autoNext = autoNext;
    }

    public int getPreferDefinition() {
        return preferDefinition;
    }

    public void setPreferDefinition(int definition) {
        this.preferDefinition = definition;
    }

    public boolean isContinuePlay() {
        return continuePlay;
    }

    public void setContinuePlay(boolean continuePlay) {
        this.continuePlay = continuePlay;
    }

    public boolean isPlayAdvert() {
        return playAdvert;
    }

    public void setPlayAdvert(boolean playAdvert) {
        this.playAdvert = playAdvert;
    }

    public boolean isSmall() {
        return small;
    }

    public void setSmall(boolean small) {
        this.small = small;
    }

    public boolean isLogin() {
        return login;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }
}
