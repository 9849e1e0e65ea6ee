/*
 * Orders an app list in place. Pinned apps come before the rest, and among them later pins come
 * before earlier ones. Unpinned apps are ordered by the concreteCompare a subclass supplies. The
 * class also declares an action name and extra keys, with ADD_TOP and REMOVE_TOP codes, that
 * nothing in this class reads.
 */
package com.youku.tv.app.allappscomponent.sort;

import com.youku.tv.app.allappscomponent.data.App;
import com.youku.tv.app.allappscomponent.utils.CollectionUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class AbsTopAppsStrategy implements ISortStrategy {

    public static final int ADD_TOP = 0;
    public static final int REMOVE_TOP = 1;
    public static final String TOP_APPS_HAS_CHANGED = "com.youku.tv.app.allappscomponent.TOP_APPS_HAS_CHANGED";
    public static final String EXTRA_ADD_OR_REMOVE = "extra_add_or_remove";
    public static final String EXTRA_PKG_NAME = "extra_pkgname";
    public static final String EXTRA_PKG_TOP_TIME = "extra_top_time";

    @Override
    public void sort(List<App> apps) {
        // A list that CollectionUtil.isNotEmpty rejects is left untouched.
        if (CollectionUtil.isNotEmpty(apps)) {
            Collections.sort(apps,
            new Comparator<App>() {
                @Override
                public int compare(App lhs, App rhs) {
                    int ret = 0;
                    if (lhs.isTop() && !rhs.isTop()) {
                        ret = -1;
                    } else if (rhs.isTop() && !lhs.isTop()) {
                        ret = 1;
                    } else if (lhs.isTop() && rhs.isTop()) {
                        // Times are cut to whole seconds first: for top times 5000 and 2000 the
                        // result is 2 - 5 = -3, so the 5000 app sorts first.
                        long lhsTime = lhs.getTopTime() / 1000;
                        long rhsTime = rhs.getTopTime() / 1000;

                        // later top apps be put top
                        ret = (int) (rhsTime - lhsTime);
                    } else {
                        ret = concreteCompare(lhs, rhs);
                    }

                    return ret;
                }
            });
        }
    }

    public abstract int concreteCompare(App lhs, App rhs);

}
