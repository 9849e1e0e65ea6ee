/*
 * Wraps one weather reading with the response status.
 */
package com.youku.launcher.lib.data;

public class WeatherInfos {
	public String status;
	public WeatherInfo results;
}
