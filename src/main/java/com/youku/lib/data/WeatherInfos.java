/*
 * Weather reply: a status and a single WeatherInfo in results, not a list.
 */
package com.youku.lib.data;

public class WeatherInfos {
    public String status;
    public WeatherInfo results;
}
