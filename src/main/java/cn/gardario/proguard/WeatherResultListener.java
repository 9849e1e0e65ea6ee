/*
 * Turns the weather operator's reply into the session's final response. The reply string is parsed
 * as a JSON array, and its first element is parsed into a WeatherMessage. A usable result yields
 * WEATHER_SHOW built by buildWeatherJson. A null reply, an empty array or an empty result yields
 * TALK_SHOW with the session's answer, or a fallback text written back into that answer. The
 * response is passed to init and the session finishes.
 */
package cn.gardario.proguard;

import cn.gardario.common.JsonTool;
import cn.gardario.common.util.ErrorUtil;
import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.ReplyStrings;
import cn.gardario.vui.interfaces.IWeatherListener;

import org.json.JSONArray;
import org.json.JSONObject;

class WeatherResultListener
  implements IWeatherListener
{
  final WeatherSession session;

  WeatherResultListener(WeatherSession session)
  {
    this.session = session;
  }

  @Override
  public void onWeatherResult(String reply, ErrorUtil error)
  {
    LogUtil.e("WeatherSession", ".onWeatherResult...");
    SessionResponse response = new SessionResponse();
    response.status = "SESSION_END";
    response.domain = this.session.domain;
    response.sessionId = this.session.sessionId;
    if (reply != null)
    {
      JSONArray forecasts = JsonTool.parseToJSONOArray(reply);
      LogUtil.e("WeatherSession", ".onWeatherResult..." + forecasts.toString());
      if (forecasts.length() > 0)
      {
        response.showType = "WEATHER_SHOW";
        JSONObject first = JsonTool.getJSONObject(forecasts, 0);
        WeatherMessage weather = new WeatherMessage();
        weather.parse(first);
        System.out.println(".onWeatherResult..." + weather.getCityType() + " " + weather.cityCode + " answer:" + weather.answer);
        // The literal "[]" counts as no data, just like null.
        if ((weather.result == null) || ("[]".equals(weather.result)))
        {
          response.showType = "TALK_SHOW";
          if ((this.session.answer == null) || ("".equals(this.session.answer)))
            this.session.answer = (weather.getCityType() + "天气信息异常");
          response.data = this.session.buildAnswerJson(this.session.answer, this.session.reason);
        }
        else
        {
          // buildWeatherJson returns null if the result array's first element cannot be read, in
          // which case data is null.
          response.data = this.session.buildWeatherJson(weather.getCityType(), weather.cityCode, this.session.city, weather.answer, weather.result);
        }
      }
      else
      {
        response.showType = "TALK_SHOW";
        if ((this.session.answer == null) || ("".equals(this.session.answer)))
          this.session.answer = ReplyStrings.weatherNoDataAnswer;
        response.data = this.session.buildAnswerJson(this.session.answer, this.session.reason);
      }
    }
    else
    {
      response.showType = "TALK_SHOW";
      if ((this.session.answer == null) || ("".equals(this.session.answer)))
        this.session.answer = ReplyStrings.weatherNoDataAnswer;
      // A null reply sends an error object whose error code is the error's code, or -1 when error
      // is null.
      response.data = this.session.buildErrorJson(this.session.answer, error, this.session.reason);
    }
    // The reply ends the session; finish also stops a location lookup started for it.
    this.session.init(response.toString(), this.session.domain, this.session.sessionId);
    this.session.finish();
  }
}
