/*
 * Links the location lookup to the weather request. The located city is stored on the session and
 * passed to the weather operator along with the requested city and the session's weather callback.
 * If the lookup fails, a talk reply with the location-failed answer is sent and the session
 * finishes.
 */
package cn.gardario.proguard;

import cn.gardario.common.util.ErrorUtil;
import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.ReplyStrings;
import cn.gardario.vui.interfaces.ILocationListener;
import cn.gardario.vui.modes.LocationInfo;

class WeatherLocationListener
  implements ILocationListener
{
  final WeatherSession session;

  WeatherLocationListener(WeatherSession session)
  {
    this.session = session;
  }

  @Override
  public void onLocationResult(LocationInfo location, ErrorUtil error)
  {
    if (location != null)
    {
      this.session.locationCity = location.getCity();
      LogUtil.i("WeatherSession", ".onLocationResult." + this.session.locationCity + "  " + this.session.city + " " + this.session.weatherCallback);
      if (this.session.weatherOperator != null)
        this.session.weatherOperator.requestWeather(this.session.locationCity, this.session.city, this.session.weatherCallback);
      else
        ErrorResponse.reportMissingOperator("WeatherSession", "IWeatherOperate");
    }
    else
    {
      this.session.sendTalkResult(ReplyStrings.weatherLocationFailedAnswer);
      this.session.finish();
    }
  }
}
