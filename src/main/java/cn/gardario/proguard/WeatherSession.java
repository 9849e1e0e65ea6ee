/*
 * Handles weather-domain messages, producing one reply per query through init and ending with
 * finish. Silent sessions get a UI_HANDLE_SHOW naming the city type. Otherwise a result already
 * inside the message is shown directly. A CURRENT_CITY query without a result either starts a
 * location lookup, when ReplyStrings.currentCity is empty, or requests weather for that stored
 * city. The listeners built in the constructor carry the asynchronous path: location feeds the
 * weather operator, and the weather reply builds the final response. The weather operator must be
 * set before a CURRENT_CITY query with a stored city.
 */
package cn.gardario.proguard;

import cn.gardario.common.JsonTool;
import cn.gardario.common.util.ErrorUtil;
import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.ReplyStrings;
import cn.gardario.vui.interfaces.ILocationListener;
import cn.gardario.vui.interfaces.IWeatherListener;
import cn.gardario.vui.interfaces.LocationService;
import cn.gardario.vui.interfaces.WeatherOperator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherSession extends BaseSession
{
  /**
   * accepts compares the message domain against each entry here.
   */
  private static final String[] weatherDomains = { "cn.gardario.weather" };
  /**
   * Set only when a location lookup starts; finish clears it and stops location and the pending
   * weather request.
   */
  private boolean awaitingLocation;
  /**
   * The package-private fields that follow are shared with the two listeners, which read them and
   * write answer and locationCity.
   */
  String city;
  String domain;
  private ILocationListener locationCallback;
  private LocationService locationOperator;
  String locationCity;
  String answer;
  String reason;
  String sessionId;
  WeatherOperator weatherOperator;
  IWeatherListener weatherCallback;

  public WeatherSession()
  {
    this.weatherCallback = new WeatherResultListener(this);
    this.locationCallback = new WeatherLocationListener(this);
  }

  /**
   * The error code is -1 when error is null. The keys for code and reason come from ReplyStrings.
   */
  JSONObject buildErrorJson(String answer, ErrorUtil error, String reason)
  {
    JSONObject json = new JSONObject();
    putJsonIfNotEmpty(json, "answer", answer);
    int errorCode = -1;
    if (error != null)
      errorCode = error.code;
    putJsonIfNotEmpty(json, ReplyStrings.errorCodeKey, String.valueOf(errorCode));
    putJsonIfNotEmpty(json, ReplyStrings.reasonKey, reason);
    return json;
  }

  private JSONObject buildResultJson(String answer, String result)
  {
    JSONObject json = new JSONObject();
    putJsonIfNotEmpty(json, "answer", answer);
    // The result string is parsed as a single JSON object, unlike buildWeatherJson, which reads an
    // array.
    JSONObject resultJson = JsonTool.parseToJSONObject(result);
    putJson(json, "result", resultJson);
    return json;
  }

  /**
   * Puts cityCode, then answer and the first element of the parsed result array. If that element
   * cannot be read, for example from an empty array, the JSONException makes the method return
   * null.
   */
  final JSONObject buildWeatherJson(String cityType, String cityCode, String city, String answer, String result)
  {
    JSONObject json = new JSONObject();
    putJsonIfNotEmpty(json, "cityCode", cityCode);
    JSONArray forecasts = JsonTool.parseToJSONOArray(result);
    try
    {
      LogUtil.d("WeatherSession", "answer..." + answer);
      JSONObject first = (JSONObject)forecasts.get(0);
      putJsonIfNotEmpty(json, "answer", answer);
      putJson(json, "result", first);
    }
    catch (JSONException e)
    {
      e.printStackTrace();
      json = null;
    }
    return json;
  }

  private void sendWeatherResult(WeatherMessage weather)
  {
    SessionResponse response = new SessionResponse();
    response.status = "SESSION_END";
    response.showType = "WEATHER_SHOW";
    response.domain = this.domain;
    response.data = buildResultJson(weather.answer, weather.result);
    init(response.toString(), this.domain, this.sessionId);
    finish();
  }

  final JSONObject buildAnswerJson(String answer, String reason)
  {
    JSONObject json = new JSONObject();
    putJsonIfNotEmpty(json, "answer", answer);
    putJsonIfNotEmpty(json, ReplyStrings.reasonKey, reason);
    return json;
  }

  /**
   * Does not call finish; every caller finishes the session itself.
   */
  void sendTalkResult(String answer)
  {
    SessionResponse response = new SessionResponse();
    response.domain = this.domain;
    response.status = "SESSION_END";
    response.showType = "TALK_SHOW";
    JSONObject json = new JSONObject();
    putJsonIfNotEmpty(json, "answer", answer);
    response.data = json;
    init(response.toString(), this.domain, this.sessionId);
  }

  private void sendUiHandle(String cityType)
  {
    SessionResponse response = new SessionResponse();
    response.status = "SESSION_END";
    response.showType = "UI_HANDLE_SHOW";
    response.domain = this.domain;
    response.sessionId = this.sessionId;
    JSONObject data = new JSONObject();
    JSONObject result = new JSONObject();
    putJsonIfNotEmpty(result, "service", this.domain);
    putJsonIfNotEmpty(result, "keyword", cityType);
    putJson(data, "result", result);
    response.data = data;
    init(response.toString(), this.domain, this.sessionId);
    finish();
  }

  @Override
  public String getDomain()
  {
    return "WeatherSession";
  }

  @Override
  public void handle(DomainMessage domainMessage)
  {
    // The base handling runs first for every message, including those outside the weather domain.
    super.handle(domainMessage);
    // Messages from other domains get no reply from this session.
    if ("cn.gardario.weather".equals(domainMessage.domain))
    {
      captureIds(domainMessage);
      // Assumes every weather-domain message is a WeatherMessage.
      WeatherMessage weather = (WeatherMessage)domainMessage;
      this.city = weather.city;
      this.domain = domainMessage.domain;
      this.sessionId = domainMessage.sessionId;
      // The talk and fallback texts are stored for WeatherResultListener, which reuses them when
      // no data arrives.
      this.answer = weather.getTalk();
      this.reason = weather.getFallback();
      // Silent mode never starts a lookup or request; it answers at once with or without a city
      // type.
      if (this.silent)
      {
        if (weather.getCityType() != null)
        {
          sendUiHandle(weather.getCityType());
        }
        else
        {
          SessionResponse response = new SessionResponse();
          response.domain = this.domain;
          response.status = "SESSION_END";
          response.sessionId = this.sessionId;
          response.showType = "TALK_SHOW";
          // With no error object the code becomes -1 and no reason is added.
          response.data = buildErrorJson(ReplyStrings.weatherNoCityAnswer, null, null);
          init(response.toString(), this.domain, this.sessionId);
          finish();
        }
      }
      else if ("CURRENT_CITY".equals(weather.getCityType()))
      {
        // No cached city yet: locate first, the weather request follows in the location callback
        if ((ReplyStrings.currentCity == null) || (ReplyStrings.currentCity.equals("")))
        {
          // Set before the request so that the finish reached from either listener stops the
          // lookup.
          this.awaitingLocation = true;
          ShowMessage locating = new ShowMessage();
          locating.status = "SESSION_SHOW";
          locating.text = ReplyStrings.weatherLocatingText;
          locating.domain = this.domain;
          // This SESSION_SHOW is an interim message; the session stays open until a listener ends
          // it.
          init(locating.toString(), this.domain, this.sessionId);
          if (this.locationOperator != null)
            this.locationOperator.requestLocation(this.locationCallback);
          else
            ErrorResponse.reportMissingOperator("WeatherSession", "ILoactionOperate");
        }
        else if (weather.result != null)
        {
          sendWeatherResult(weather);
          finish();
        }
        else
        {
          ShowMessage locating = new ShowMessage();
          locating.status = "SESSION_SHOW";
          locating.text = ReplyStrings.weatherLocatingText;
          locating.domain = this.domain;
          locating.sessionId = this.sessionId;
          init(locating.toString(), this.domain, this.sessionId);
          // The stored current city is sent as the location, so no lookup is needed.
          this.weatherOperator.requestWeather(ReplyStrings.currentCity, this.city, this.weatherCallback);
        }
      }
      else if (weather.result != null)
      {
        sendWeatherResult(weather);
        finish();
      }
      else
      {
        String talk = weather.getTalk();
        if (talk == null)
          talk = weather.getCityType() + "天气信息异常";
        sendTalkResult(talk);
        finish();
      }
    }
  }

  public void setLocationOperator(LocationService locationOperator)
  {
    this.locationOperator = locationOperator;
  }

  public void setWeatherOperator(WeatherOperator weatherOperator)
  {
    this.weatherOperator = weatherOperator;
  }

  @Override
  public boolean accepts(DomainMessage domainMessage)
  {
    // Becomes 1 on the first domain match; any nonzero value means accepted.
    int matched = 0;
    for (String weatherDomain : weatherDomains)
      if (domainMessage.domain.equals(weatherDomain))
      {
        matched = 1;
        break;
      }
    return matched != 0;
  }

  @Override
  public void finish()
  {
    // Base finish runs before the operators are released, and both release steps are skipped
    // unless a lookup was started.
    super.finish();
    // Release the location and weather requests started for the current city
    if (this.awaitingLocation)
    {
      this.awaitingLocation = false;
      if (this.locationOperator != null)
        this.locationOperator.stopLocation();
      if (this.weatherOperator != null)
        this.weatherOperator.cancelRequest();
    }
  }
}
