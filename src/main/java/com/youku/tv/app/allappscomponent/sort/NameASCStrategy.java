/*
 * Supplies the per-pair comparison for name order: concreteCompare ranks two apps by their names
 * with a locale-aware Collator.
 */
package com.youku.tv.app.allappscomponent.sort;

import com.youku.tv.app.allappscomponent.data.App;

import java.text.Collator;

/**
 * Sort apps by name, ascending.
 */
public class NameASCStrategy extends AbsTopAppsStrategy {

    /**
     * Default-locale Collator, so names order by that language's rules instead of raw character
     * codes.
     */
    private final Collator mCollator = Collator.getInstance();

    @Override
    public int concreteCompare(App lhs, App rhs) {
        return mCollator.compare(lhs.getName(), rhs.getName());
    }
}
