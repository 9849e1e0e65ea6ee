/*
 * Contract for a filter view: content is supplied through setFilterContent, and one listener
 * receives a FilterResult. The result maps each category key to a {title: value} map.
 */
package com.youku.tv.ui.fragment;

import com.youku.vo.ChannelFilterContent;

import java.util.LinkedHashMap;
import java.util.Map;

public interface IFilter {
    public static interface OnFilterResultListener {
        public void onFilterResult(FilterResult result);
    }

    public static class FilterResult {
        /** cat - {title - value} */
        public Map<String, Map<String, String>> mResult = new LinkedHashMap<String, Map<String, String>>();

        /**
         * Returns the live map, which callers fill and change directly.
         */
        public Map<String, Map<String, String>> getResult() {
            return mResult;
        }

        @Override
        public String toString() {
            return mResult.toString();
        }
    }

    public void setFilterContent(ChannelFilterContent filter);

    public void registerOnFilterResultListener(OnFilterResultListener listener);

    public void unRegisterOnFilterResultListener(OnFilterResultListener listener);
    /**过滤数据 是否完全加载*/
	public boolean isFilterContentReady();
}
