package cn.gardario.proguard;

import cn.gardario.common.util.LogUtil;

import org.json.JSONObject;

/**
 * Catch-all session that returns the message's protocal value under result in a UI_PROTOCAL_SHOW
 * response that ends the session.
 */
public class UiProtocolSession extends BaseSession
{
  @Override
  public boolean accepts(DomainMessage paramDomainMessage)
  {
    // Accepts every message, so if it is asked before a narrower session it takes that session's
    // messages too.
    return true;
  }

  @Override
  public void handle(DomainMessage paramDomainMessage)
  {
    LogUtil.d("UIHandleSession", " UIProtocalSession.. putMode..");
    SessionResponse localSessionResponse = new SessionResponse();
    localSessionResponse.status = "SESSION_END";
    localSessionResponse.showType = "UI_PROTOCAL_SHOW";
    localSessionResponse.domain = paramDomainMessage.domain;
    localSessionResponse.sessionId = paramDomainMessage.sessionId;

    JSONObject localJSONObject2 = new JSONObject();

    JSONObject localJSONObject3 = new JSONObject();
    putJsonIfNotEmpty(localJSONObject3, "protocal", paramDomainMessage.protocal);
    putJson(localJSONObject2, "result", localJSONObject3);

    localSessionResponse.data = localJSONObject2;
    // Null is passed as the third init argument, where the other sessions pass the session id.
    init(localSessionResponse.toString(), paramDomainMessage.domain, null);
    LogUtil.d("UIHandleSession", " UIProtocalSession.. putMode.." + localSessionResponse.toString());
    finish();
  }
}
