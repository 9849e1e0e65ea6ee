package com.youku.tv.app.allappscomponent.utils;

import java.util.Collection;

public class CollectionUtil {

    /**
     * True when the collection is non-null and holds at least one element.
     */
    public static boolean isNotEmpty(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }
}
