/*
 * Fetches a city's current weather on a background thread by HTTP GET from the app's server and
 * reshapes the reply into a one-element JSON array with an answer text and a card list. The result
 * or error is posted to the listener through a main-looper Handler; the volatile request field
 * marks the newest request, and an older or cancelled one drops its result.
 */
package cn.gardario.vui.assistant;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.gardario.common.util.ErrorUtil;
import cn.gardario.vui.interfaces.IWeatherListener;
import cn.gardario.vui.interfaces.WeatherOperator;

import com.youku.lib.AppConfig;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Weather from the app's weather service (tv/weather/status on the app's server), as a card
 * array [{city, weather, weatherCode, temperature, weatherPic}].
 */
class HostWeather implements WeatherOperator {
	private volatile Thread request;

	@Override
	public void requestWeather(String currentCity, String city, final IWeatherListener listener) {
		// A null or empty city falls back to currentCity.
		final String name = TextUtils.isEmpty(city) ? currentCity : city;
		final Handler handler = new Handler(Looper.getMainLooper());
		request = new Thread() {
			@Override
			public void run() {
				String result = null;
				ErrorUtil error = null;
				try {
					String c = URLEncoder.encode(name, "UTF-8");
					URL url = new URL(AppConfig.getServer(AppConfig.useOfficialInterface())
							+ "/tv/weather/status?province=" + c + "&city=" + c + "&district=" + c + "&areaid=");
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					try {
						InputStream in = conn.getInputStream();
						try {
							byte[] buf = new byte[4096];
							for (int n; (n = in.read(buf)) > 0;) {
								out.write(buf, 0, n);
							}
						} finally {
							in.close();
						}
					} finally {
						conn.disconnect();
					}
					JSONObject body = new JSONObject(out.toString("UTF-8"));
					JSONObject now = body.optJSONObject("results");
					JSONArray cards = new JSONArray();
					// A card is added only when status is "success" and results is an object;
					// otherwise cards stays empty.
					if ("success".equals(body.optString("status")) && now != null) {
						JSONObject card = new JSONObject();
						card.put("city", name);
						card.put("weather", now.optString("weather_name"));
						card.put("weatherCode", now.optString("weather_code"));
						card.put("temperature", now.optString("temperature"));
						card.put("weatherPic", now.optString("weather_pic"));
						cards.put(card);
					}
					JSONObject answer = new JSONObject();
					// With a card, city X with weather_name Sunny and temperature 25 gives
					// "X：Sunny 25℃"; without one the answer is empty and now is not read.
					answer.put("answer", cards.length() > 0 ? name + "：" + now.optString("weather_name") + " "
							+ now.optString("temperature") + "℃" : "");
					answer.put("data", new JSONObject().put("result", cards));
					result = new JSONArray().put(answer).toString();
				} catch (Exception e) {
					// Any failure, network or JSON, leaves result null and sends the exception
					// text with code -1.
					error = new ErrorUtil(-1, String.valueOf(e));
				}
				if (request != this) {
					return;
				}
				final String r = result;
				final ErrorUtil err = error;
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.onWeatherResult(r, err);
					}
				});
			}
		};
		request.start();
	}

	@Override
	public void cancelRequest() {
		// The HTTP call is not interrupted; only its result is dropped.
		request = null;
	}
}
