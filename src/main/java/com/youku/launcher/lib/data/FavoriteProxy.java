/*
 * Server-side form of a favorite video, with static converters to and from Favorite. The two
 * toFavorite overloads differ only in argument type, and each returns the other type. Each copies
 * the same five fields plus accountLocally under renamed keys: code and videoid, bigPic and
 * img_hd, playTimes and total_pv, length and duration. toFavoriteList applies the
 * proxy-to-Favorite conversion to a whole list.
 */
package com.youku.launcher.lib.data;

import java.util.ArrayList;

public class FavoriteProxy {

    /**
     * Defaults to an empty string, and both converters carry it across unchanged.
     */
    public String accountLocally = "";

    public String code;

    public String length;

    public String playTimes;

    public String bigPic;

    public String title;

    public FavoriteProxy() {
    }

    /**
     * A null item gives null. The resulting Favorite's cats stays null because the proxy has no
     * matching field.
     */
    public static Favorite toFavorite(FavoriteProxy item) {
        if (item != null) {
            Favorite videoInfo = new Favorite();
            videoInfo.accountLocally = item.accountLocally;
            videoInfo.videoid = item.code;
            videoInfo.title = item.title;
            videoInfo.img_hd = item.bigPic;
            videoInfo.total_pv = item.playTimes;
            videoInfo.duration = item.length;
            return videoInfo;
        }

        return null;
    }

    /**
     * Same name as the overload above but converts the other way. A Favorite's cats value is
     * dropped, since FavoriteProxy has nowhere to keep it.
     */
    public static FavoriteProxy toFavorite(Favorite fav) {
        if (fav != null) {
            FavoriteProxy videoInfo = new FavoriteProxy();
            videoInfo.accountLocally = fav.accountLocally;
            videoInfo.code = fav.videoid;
            videoInfo.title = fav.title;
            videoInfo.bigPic = fav.img_hd;
            videoInfo.playTimes = fav.total_pv;
            videoInfo.length = fav.duration;
            return videoInfo;
        }
        return null;
    }


    /**
     * A null list gives null. Otherwise the result has the same size and order, and a null entry
     * becomes a null Favorite. Two proxies give two Favorites in the same positions.
     */
    public static ArrayList<Favorite> toFavoriteList(ArrayList<FavoriteProxy> list) {
        if (list != null) {
            ArrayList<Favorite> history = new ArrayList<Favorite>();
            for (FavoriteProxy item : list) {
                history.add(toFavorite(item));
            }
            return history;
        }

        return null;
    }

}
