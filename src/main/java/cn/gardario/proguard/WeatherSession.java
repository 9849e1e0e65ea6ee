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

/**
 * Handles the weather domain. Silent mode hands the city type to the UI. Otherwise it answers from
 * the message's own result, or requests weather for the cached current city, or locates first and
 * then requests weather.
 */
public class WeatherSession extends BaseSession
{
  /**
   * accepts matches only these domains.
   */
  private static final String[] weatherDomains = { "cn.gardario.weather" };
  /**
   * Set when a location lookup starts; finish checks it to stop location and cancel the weather
   * request.
   */
  private boolean awaitingLocation;
  String city;
  String domain19;
  private ILocationListener locationCallback;
  private LocationService locationOperator;
  String locationCity;
  String answer;
  String reason;
  String sessionId;
  WeatherOperator weatherOperator;
  IWeatherListener weatherCallback;

  /**
   * Both listeners keep this session and read and write its fields.
   */
  public WeatherSession()
  {
    this.weatherCallback = new WeatherResultListener(this);
    this.locationCallback = new WeatherLocationListener(this);
  }

  /**
   * The error code is -1 when no ErrorUtil is given. The keys for code and reason come from
   * ReplyStrings.
   */
  JSONObject buildErrorJson(String paramString1, ErrorUtil paramErrorUtil, String paramString2)
  {
    JSONObject localJSONObject = new JSONObject();
    putJsonIfNotEmpty(localJSONObject, "answer", paramString1);
    int i = -1;
    if (paramErrorUtil != null)
      i = paramErrorUtil.code;
    // e.g. an ErrorUtil with code 5 gives "5"; a null ErrorUtil gives "-1".
    putJsonIfNotEmpty(localJSONObject, ReplyStrings.errorCodeKey, String.valueOf(i));
    putJsonIfNotEmpty(localJSONObject, ReplyStrings.reasonKey, paramString2);
    return localJSONObject;
  }

  private JSONObject buildResultJson(String paramString1, String paramString2)
  {
    JSONObject localJSONObject1 = new JSONObject();
    putJsonIfNotEmpty(localJSONObject1, "answer", paramString1);
    // The result text is parsed into a JSON object and nested under result beside answer.
    JSONObject localJSONObject2 = JsonTool.parseToJSONObject(paramString2);
    putJson(localJSONObject1, "result", localJSONObject2);
    return localJSONObject1;
  }

  /**
   * Only the first element of the parsed array becomes result. An empty array makes get(0) throw
   * JSONException, and the method then returns null.
   */
  final JSONObject buildWeatherJson(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5)
  {
    JSONObject localJSONObject = new JSONObject();
    putJsonIfNotEmpty(localJSONObject, "cityCode", paramString2);
    JSONArray localJSONArray = JsonTool.parseToJSONOArray(paramString5);
    try
    {
      LogUtil.d("WeatherSession", "answer..." + paramString4);
      JSONObject localJSONObject1 = (JSONObject)localJSONArray.get(0);
      putJsonIfNotEmpty(localJSONObject, "answer", paramString4);
      putJson(localJSONObject, "result", localJSONObject1);
    }
    catch (JSONException localJSONException)
    {
      localJSONException.printStackTrace();
      localJSONObject = null;
    }
    return localJSONObject;
  }

  private void sendWeatherResult(WeatherMessage paramWeatherInfo)
  {
    SessionResponse localSessionResponse = new SessionResponse();
    localSessionResponse.status = "SESSION_END";
    localSessionResponse.showType = "WEATHER_SHOW";
    localSessionResponse.domain = this.domain19;
    localSessionResponse.data = buildResultJson(paramWeatherInfo.answer, paramWeatherInfo.result);
    init(localSessionResponse.toString(), this.domain19, this.sessionId);
    finish();
  }

  final JSONObject buildAnswerJson(String paramString1, String paramString2)
  {
    JSONObject localJSONObject = new JSONObject();
    putJsonIfNotEmpty(localJSONObject, "answer", paramString1);
    putJsonIfNotEmpty(localJSONObject, ReplyStrings.reasonKey, paramString2);
    return localJSONObject;
  }

  /**
   * Does not call finish; callers that end the session call it themselves.
   */
  void sendTalkResult(String paramString)
  {
    SessionResponse localSessionResponse = new SessionResponse();
    localSessionResponse.domain = this.domain19;
    localSessionResponse.status = "SESSION_END";
    localSessionResponse.showType = "TALK_SHOW";
    JSONObject localJSONObject = new JSONObject();
    putJsonIfNotEmpty(localJSONObject, "answer", paramString);
    localSessionResponse.data = localJSONObject;
    init(localSessionResponse.toString(), this.domain19, this.sessionId);
  }

  /**
   * Silent mode: the city type goes to the UI as keyword, with the domain as service, and the
   * session ends.
   */
  private void sendUiHandle(String paramString)
  {
    SessionResponse localSessionResponse = new SessionResponse();
    localSessionResponse.status = "SESSION_END";
    localSessionResponse.showType = "UI_HANDLE_SHOW";
    localSessionResponse.domain = this.domain19;
    localSessionResponse.sessionId = this.sessionId;
    JSONObject localJSONObject1 = new JSONObject();
    JSONObject localJSONObject2 = new JSONObject();
    putJsonIfNotEmpty(localJSONObject2, "service", this.domain19);
    putJsonIfNotEmpty(localJSONObject2, "keyword", paramString);
    putJson(localJSONObject1, "result", localJSONObject2);
    localSessionResponse.data = localJSONObject1;
    init(localSessionResponse.toString(), this.domain19, this.sessionId);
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
    // super.handle runs for every message, including ones outside the weather domain.
    super.handle(domainMessage);
    if ("cn.gardario.weather".equals(domainMessage.domain))
    {
      captureIds(domainMessage);
      // Assumes every weather-domain message is a WeatherMessage.
      WeatherMessage localWeatherInfo = (WeatherMessage)domainMessage;
      this.city = localWeatherInfo.city;
      this.domain19 = domainMessage.domain;
      this.sessionId = domainMessage.sessionId;
      this.answer = localWeatherInfo.getTalk();
      this.reason = localWeatherInfo.getFallback();
      // Silent mode never locates or requests weather. A known city type goes to the UI; without
      // one, a no-city answer ends the session.
      if (this.silent)
      {
        if (localWeatherInfo.getCityType() != null)
        {
          sendUiHandle(localWeatherInfo.getCityType());
        }
        else
        {
          SessionResponse localSessionResponse4 = new SessionResponse();
          localSessionResponse4.domain = this.domain19;
          localSessionResponse4.status = "SESSION_END";
          localSessionResponse4.sessionId = this.sessionId;
          localSessionResponse4.showType = "TALK_SHOW";
          // No ErrorUtil is passed, so the error code sent is "-1".
          localSessionResponse4.data = buildErrorJson(ReplyStrings.weatherNoCityAnswer, null, null);
          init(localSessionResponse4.toString(), this.domain19, this.sessionId);
          finish();
        }
      }
      else if ("CURRENT_CITY".equals(localWeatherInfo.getCityType()))
      {
        // No cached city yet: locate first, the weather request follows in the location callback
        if ((ReplyStrings.currentCity == null) || (ReplyStrings.currentCity.equals("")))
        {
          // Set before requestLocation, so that a finish reached from the location callback also
          // releases the lookup.
          this.awaitingLocation = true;
          ShowMessage localShowMessage2 = new ShowMessage();
          localShowMessage2.status = "SESSION_SHOW";
          localShowMessage2.text = ReplyStrings.weatherLocatingText;
          localShowMessage2.domain = this.domain19;
          // The session stays open with a locating message; the location callback sends the final
          // reply.
          init(localShowMessage2.toString(), this.domain19, this.sessionId);
          if (this.locationOperator != null)
            this.locationOperator.requestLocation(this.locationCallback);
          else
            ErrorResponse.reportMissingOperator("WeatherSession", "ILoactionOperate");
        }
        else if (localWeatherInfo.result != null)
        {
          sendWeatherResult(localWeatherInfo);
          finish();
        }
        else
        {
          ShowMessage localShowMessage1 = new ShowMessage();
          localShowMessage1.status = "SESSION_SHOW";
          localShowMessage1.text = ReplyStrings.weatherLocatingText;
          localShowMessage1.domain = this.domain19;
          localShowMessage1.sessionId = this.sessionId;
          init(localShowMessage1.toString(), this.domain19, this.sessionId);
          // weatherOperator must be set here; unlike locationOperator it is not null-checked. The
          // reply arrives through weatherCallback.
          this.weatherOperator.requestWeather(ReplyStrings.currentCity, this.city, this.weatherCallback);
        }
      }
      else if (localWeatherInfo.result != null)
      {
        sendWeatherResult(localWeatherInfo);
        finish();
      }
      else
      {
        String str = localWeatherInfo.getTalk();
        // If getTalk is null, the answer is the city type plus a fixed suffix.
        if (str == null)
          str = localWeatherInfo.getCityType() + "天气信息异常";
        sendTalkResult(str);
        finish();
      }
    }
  }

  public void setLocationOperator(LocationService paramLocationService)
  {
    this.locationOperator = paramLocationService;
  }

  public void setWeatherOperator(WeatherOperator paramWeatherService)
  {
    this.weatherOperator = paramWeatherService;
  }

  @Override
  public boolean accepts(DomainMessage paramDomainMessage)
  {
    // Exact, case-sensitive match; a null domain throws NullPointerException.
    int i = 0;
    for (String str : weatherDomains)
      if (paramDomainMessage.domain.equals(str))
      {
        i = 1;
        break;
      }
    return i != 0;
  }

  @Override
  public void finish()
  {
    // The base finish runs first; the lookup is released only for sessions that started a location
    // request.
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
