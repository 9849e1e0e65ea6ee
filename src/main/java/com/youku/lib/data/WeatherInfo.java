package com.youku.lib.data;

/**
 * Current weather for one area; fields in the launcher's WeatherInfo.
 */
public class WeatherInfo extends com.youku.launcher.lib.data.WeatherInfo {
}
