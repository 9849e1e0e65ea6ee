/*
 * An immutable carrier of one WeatherInfo, which UIMessageDispatchCenter hands to its subscribers.
 */
package com.youku.lib.event;

import com.youku.lib.data.WeatherInfo;

/**
 * New weather arrived.
 */
public class EventWeather {
    private final WeatherInfo weatherInfo;

    public EventWeather(WeatherInfo weatherInfo) {
        this.weatherInfo = weatherInfo;
    }

    public WeatherInfo getWeatherInfo() {
        return weatherInfo;
    }
}
