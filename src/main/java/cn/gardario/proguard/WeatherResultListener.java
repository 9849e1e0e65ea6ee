package cn.gardario.proguard;

import cn.gardario.common.JsonTool;
import cn.gardario.common.util.ErrorUtil;
import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.ReplyStrings;
import cn.gardario.vui.interfaces.IWeatherListener;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Weather callback that turns the service reply into the final WEATHER_SHOW or TALK_SHOW response.
 */
class WeatherResultListener
  implements IWeatherListener
{
  final WeatherSession session;

  WeatherResultListener(WeatherSession paramWeatherSession)
  {
    this.session = paramWeatherSession;
  }

  @Override
  public void onWeatherResult(String paramString, ErrorUtil paramErrorUtil)
  {
    LogUtil.e("WeatherSession", ".onWeatherResult...");
    SessionResponse localSessionResponse = new SessionResponse();
    localSessionResponse.status = "SESSION_END";
    localSessionResponse.domain = this.session.domain19;
    localSessionResponse.sessionId = this.session.sessionId;
    // A null reply is the only path that passes the ErrorUtil on, so only it carries the service
    // error code.
    if (paramString != null)
    {
      JSONArray localJSONArray = JsonTool.parseToJSONOArray(paramString);
      LogUtil.e("WeatherSession", ".onWeatherResult..." + localJSONArray.toString());
      if (localJSONArray.length() > 0)
      {
        localSessionResponse.showType = "WEATHER_SHOW";
        // Only the first array element is read; later ones are ignored.
        JSONObject localJSONObject = JsonTool.getJSONObject(localJSONArray, 0);
        WeatherMessage localWeatherInfo = new WeatherMessage();
        localWeatherInfo.parse(localJSONObject);
        System.out.println(".onWeatherResult..." + localWeatherInfo.getCityType() + " " + localWeatherInfo.cityCode + " answer:" + localWeatherInfo.answer);
        // A null or "[]" result falls back to a talk answer instead of a weather card.
        if ((localWeatherInfo.result == null) || ("[]".equals(localWeatherInfo.result)))
        {
          localSessionResponse.showType = "TALK_SHOW";
          // The session's own answer wins. The fallback is written back into session.answer, so
          // later replies reuse it.
          if ((this.session.answer == null) || ("".equals(this.session.answer)))
            this.session.answer = (localWeatherInfo.getCityType() + "天气信息异常");
          localSessionResponse.data = this.session.buildAnswerJson(this.session.answer, this.session.reason);
        }
        else
        {
          // buildWeatherJson returns null when the result array cannot be read, and data is then
          // null.
          localSessionResponse.data = this.session.buildWeatherJson(localWeatherInfo.getCityType(), localWeatherInfo.cityCode, this.session.city, localWeatherInfo.answer, localWeatherInfo.result);
        }
      }
      else
      {
        localSessionResponse.showType = "TALK_SHOW";
        if ((this.session.answer == null) || ("".equals(this.session.answer)))
          this.session.answer = ReplyStrings.weatherNoDataAnswer;
        localSessionResponse.data = this.session.buildAnswerJson(this.session.answer, this.session.reason);
      }
    }
    else
    {
      localSessionResponse.showType = "TALK_SHOW";
      if ((this.session.answer == null) || ("".equals(this.session.answer)))
        this.session.answer = ReplyStrings.weatherNoDataAnswer;
      localSessionResponse.data = this.session.buildErrorJson(this.session.answer, paramErrorUtil, this.session.reason);
    }
    // Sends through init only; this callback does not call finish.
    this.session.init(localSessionResponse.toString(), this.session.domain19, this.session.sessionId);
  }
}
