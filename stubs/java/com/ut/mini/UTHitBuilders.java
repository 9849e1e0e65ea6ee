/*
 * Stand-in for the Alibaba UT analytics SDK (com.ut.mini, not served): builds a hit as a map of
 * its event, page and properties.
 */
package com.ut.mini;

import java.util.HashMap;
import java.util.Map;

public class UTHitBuilders {

    public static class UTCustomHitBuilder {
        private final Map<String, String> hit = new HashMap<String, String>();

        public UTCustomHitBuilder(String eventLabel) {
            hit.put("_event", eventLabel);
        }

        public UTCustomHitBuilder setEventPage(String page) {
            hit.put("_page", page);
            return this;
        }

        public UTCustomHitBuilder setProperties(Map<String, String> properties) {
            if (properties != null) {
                hit.putAll(properties);
            }
            return this;
        }

        public UTCustomHitBuilder setProperty(String key, String value) {
            hit.put(key, value);
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<String, String>(hit);
        }
    }
}
