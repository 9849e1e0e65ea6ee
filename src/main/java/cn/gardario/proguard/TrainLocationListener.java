/*
 * Finishes a trip query once a location lookup returns. The located city fills whichever of the
 * session's origin and destination is still null. A train or flight response is then built from
 * the session's fields and handed to session.init. Silent sessions get a UI response from
 * buildUiShow and other sessions get a web response; a null build result is replaced by a
 * trip-city error. A null location produces a default location-failed error instead, and session
 * finish runs at the end of every callback.
 */
package cn.gardario.proguard;

import cn.gardario.common.util.ErrorUtil;
import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.ReplyStrings;
import cn.gardario.vui.interfaces.ILocationListener;
import cn.gardario.vui.modes.LocationInfo;

class TrainLocationListener
  implements ILocationListener
{
  /**
   * This is the only state the listener touches; every input and output goes through fields of
   * this session.
   */
  final TrainSession session;

  TrainLocationListener(TrainSession session)
  {
    this.session = session;
  }

  @Override
  public void onLocationResult(LocationInfo location, ErrorUtil error)
  {
    if (location != null)
    {
      String city = location.getCity();
      LogUtil.d("TrainSession", "origin: " + this.session.origin + " destination:" + this.session.destination);
      // Only null fields are filled, so a city the user named is kept. If both fields were null,
      // origin and destination both become the current city.
      if (this.session.origin == null)
        this.session.origin = city;
      if (this.session.destination == null)
        this.session.destination = city;
      // A trip type other than TRAIN or FLIGHT builds no response, but the callback still reaches
      // the final finish.
      if (this.session.tripType.equals("TRAIN"))
      {
        // An answer already set on the session is kept; otherwise one is composed from the date,
        // origin and destination.
        if (this.session.answerText == null)
          this.session.answerText = ("已经为您查询" + this.session.date + "从" + this.session.origin + "到" + this.session.destination + "的火车 ");
        SessionResponse response;
        if (!this.session.silent)
          response = this.session.buildTrainWebShow("cn.gardario.train", this.session.origin, this.session.destination, this.session.answerText, this.session.code);
        else
          response = this.session.buildUiShow("cn.gardario.train", this.session.origin, this.session.destination, this.session.date, this.session.ticketType, this.session.transfer);
        // A null result from either builder becomes the trip-city-null error, so init always
        // receives a response.
        if (response == null)
          response = ErrorResponse.buildError(this.session.domain, this.session.requestId, "SESSION_ERROR_TRIP_CITY_NULL", new String[] { ReplyStrings.tripCityNullAnswer });
        this.session.init(response.toString(), this.session.domain, this.session.code);
        this.session.finish();
      }
      else if (this.session.tripType.equals("FLIGHT"))
      {
        SessionResponse response;
        if (!this.session.silent)
          response = this.session.buildFlightWebShow(this.session.origin, this.session.destination, this.session.date, this.session.transfer, this.session.returnDate, this.session.answerText);
        else
          response = this.session.buildUiShow("cn.gardario.flight", this.session.origin, this.session.destination, this.session.date, this.session.ticketType, this.session.transfer);
        if (response == null)
          response = ErrorResponse.buildError(this.session.domain, this.session.requestId, "SESSION_ERROR_TRIP_CITY_NULL", new String[] { ReplyStrings.tripCityNullAnswer });
        this.session.init(response.toString(), this.session.domain, this.session.code);
      }
    }
    else
    {
      // Only the null location is used here; the error argument does not change the reply.
      SessionResponse response = ErrorResponse.buildDefaultError(this.session.domain, this.session.requestId, new String[] { ReplyStrings.tripLocationFailedAnswer });
      this.session.init(response.toString(), this.session.domain, this.session.code);
    }
    this.session.finish();
  }
}
