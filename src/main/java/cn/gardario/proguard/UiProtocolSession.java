/*
 * Turns any message into one reply that ends the session, shows UI_PROTOCAL_SHOW and carries the
 * message's protocal value under data.result, then finishes.
 */
package cn.gardario.proguard;

import cn.gardario.common.util.LogUtil;

import org.json.JSONObject;

public class UiProtocolSession extends BaseSession
{
  @Override
  public boolean accepts(DomainMessage domainMessage)
  {
    // Accepts every message whatever its domain.
    return true;
  }

  @Override
  public void handle(DomainMessage domainMessage)
  {
    LogUtil.d("UIHandleSession", " UIProtocalSession.. putMode..");
    SessionResponse response = new SessionResponse();
    response.status = "SESSION_END";
    response.showType = "UI_PROTOCAL_SHOW";
    response.domain = domainMessage.domain;
    response.sessionId = domainMessage.sessionId;

    JSONObject data = new JSONObject();

    JSONObject result = new JSONObject();
    putJsonIfNotEmpty(result, "protocal", domainMessage.protocal);
    putJson(data, "result", result);

    response.data = data;
    // Passes null as the session id, whereas the other sessions pass the message's session id.
    init(response.toString(), domainMessage.domain, null);
    LogUtil.d("UIHandleSession", " UIProtocalSession.. putMode.." + response.toString());
    finish();
  }
}
