/*
 * Pairs a status string with a single RecommendAppInfo result, not a list.
 */
package com.youku.lib.data;

public class RecommendAppInfos {
    public String status;
    public RecommendAppInfo results;
}
