package cn.gardario.vui.interfaces;

/**
 * Fetches weather for a city (the current city when none is named).
 */
public interface WeatherOperator extends VoiceService {
	public void requestWeather(String currentCity, String city, IWeatherListener listener);

	public void cancelRequest();
}
