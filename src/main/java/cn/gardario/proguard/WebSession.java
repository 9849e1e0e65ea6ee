package cn.gardario.proguard;

import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.ReplyStrings;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Handles browsing-style domains. Each branch fills keyword, url and answer, and one shared
 * WEB_SHOW response is built at the end. The silent video or movie branches and the local-action
 * branch reply on their own and return early.
 */
public class WebSession extends BaseSession
{
  /**
   * accepts matches only these exact names, including DOMAIN_LOCAL and UNKNOWN. UNKNOWN matches no
   * branch in handle and goes straight to the shared response.
   */
  private static final String[] siteDomains = { "cn.gardario.website", "cn.gardario.video", "cn.gardario.websearch", "cn.gardario.news", "cn.gardario.novel", "cn.gardario.cookbook", "DOMAIN_LOCAL", "UNKNOWN", "cn.gardario.movie" };
  public String keyword;
  private String lastSession = null;
  public String searchEngine;
  public String sessionId;
  public String speechText;
  public String url;
  public String answer;
  public String domain20;
  public String actor;
  public String movieName;
  public String season;
  public String episode;
  public String director;

  /**
   * Returns null when the first argument is null. The second argument is URL-encoded before it
   * goes into the query.
   */
  private String buildShenmaUrl(String paramString1, String paramString2)
  {
    LogUtil.i("WebSession", "getShenmaUrl .." + paramString1 + " " + paramString2);
    String str = null;
    if (paramString1 != null)
    {
      try
      {
        str = String.format("http://m.yisou.com/search/s?q=%s", new Object[] { URLEncoder.encode(String.valueOf(paramString2), "UTF-8") });
      }
      catch (UnsupportedEncodingException localUnsupportedEncodingException)
      {
        localUnsupportedEncodingException.printStackTrace();
      }
    }
    return str;
  }

  /**
   * Silent video reply: all media fields go to the UI in one result object, and the session ends.
   */
  private void sendMediaResult(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, String paramString6, String paramString7, String paramString8)
  {
    SessionResponse localSessionResponse = new SessionResponse();
    localSessionResponse.status = "SESSION_END";
    localSessionResponse.showType = "UI_HANDLE_SHOW";
    localSessionResponse.domain = this.domain20;
    localSessionResponse.sessionId = this.sessionId;
    JSONObject localJSONObject1 = new JSONObject();
    putJsonIfNotEmpty(localJSONObject1, "answer", this.answer);
    JSONObject localJSONObject2 = new JSONObject();
    putJsonIfNotEmpty(localJSONObject2, "service", paramString1);
    putJsonIfNotEmpty(localJSONObject2, "keyword", paramString2);
    putJsonIfNotEmpty(localJSONObject2, "url", paramString3);
    putJsonIfNotEmpty(localJSONObject2, "name", paramString4);
    putJsonIfNotEmpty(localJSONObject2, "actor", paramString5);
    putJsonIfNotEmpty(localJSONObject2, "director", paramString6);
    putJsonIfNotEmpty(localJSONObject2, "season", paramString7);
    putJsonIfNotEmpty(localJSONObject2, "episode", paramString8);
    putJson(localJSONObject1, "result", localJSONObject2);
    localSessionResponse.data = localJSONObject1;
    init(localSessionResponse.toString(), this.domain20, this.sessionId);
    finish();
  }

  /**
   * Full-width commas, periods and question marks are removed before encoding, e.g. "a，b？" becomes
   * "ab". An unknown or null engine falls back to Baidu.
   */
  private String buildSearchUrl(String paramString1, String paramString2)
  {
    String str = paramString2.replaceAll("，|。|？", "");
    String encoded = null;
    try
    {
      // UTF-8 is always supported on the Java platform, so the catch is not reached in practice.
      encoded = URLEncoder.encode(str, "UTF-8");
    }
    catch (UnsupportedEncodingException localUnsupportedEncodingException)
    {
      localUnsupportedEncodingException.printStackTrace();
    }
    String localObject;
    if ("BAIDU".equals(paramString1))
      localObject = String.format("http://%1$s/s?word=%2$s", new Object[] { "m.baidu.com", encoded });
    else if ("BING".equals(paramString1))
      localObject = String.format("http://%1$s/search/search.aspx?Q=%2$s", new Object[] { "wap.bing.com", encoded });
    else if ("GOOGLE".equals(paramString1))
      localObject = String.format("http://%1$s/search?q=%2$s", new Object[] { "www.google.com.hk", encoded });
    else if ("YAHOO".equals(paramString1))
      localObject = String.format("http://%1$s/mobile/s?p=%2$s", new Object[] { "search.yahoo.com", encoded });
    else if ("SOGOU".equals(paramString1))
      localObject = String.format("http://%1$s/web/searchList.jsp?keyword=%2$s", new Object[] { "wap.sogou.com", encoded });
    else if ("SOSO".equals(paramString1))
      localObject = String.format("http://%1$s/sweb/search.jsp?key=%2$s", new Object[] { "wap.soso.com", encoded });
    else
      localObject = String.format("http://%1$s/s?word=%2$s", new Object[] { "m.baidu.com", encoded });
    return localObject;
  }

  private void sendSearchResult(String paramString1, String paramString2, String paramString3)
  {
    SessionResponse localSessionResponse = new SessionResponse();
    localSessionResponse.status = "SESSION_END";
    localSessionResponse.showType = "UI_HANDLE_SHOW";
    localSessionResponse.domain = this.domain20;
    localSessionResponse.sessionId = this.sessionId;
    JSONObject localJSONObject1 = new JSONObject();
    putJsonIfNotEmpty(localJSONObject1, "answer", this.answer);
    JSONObject localJSONObject2 = new JSONObject();
    putJsonIfNotEmpty(localJSONObject2, "service", paramString1);
    putJsonIfNotEmpty(localJSONObject2, "keyword", paramString2);
    putJsonIfNotEmpty(localJSONObject2, "url", paramString3);
    putJson(localJSONObject1, "result", localJSONObject2);
    localSessionResponse.data = localJSONObject1;
    init(localSessionResponse.toString(), this.domain20, this.sessionId);
    finish();
  }

  /**
   * Website branch: the answer is a fixed prefix plus the keyword, and speechText copies it.
   */
  private void applyWebsiteSession(DomainMessage paramDomainMessage)
  {
    this.domain20 = paramDomainMessage.domain;
    WebsiteSession localWebsiteSession = (WebsiteSession)paramDomainMessage;
    this.keyword = localWebsiteSession.keyword;
    this.url = localWebsiteSession.url;
    this.answer = ("正在为您打开" + this.keyword);
    this.speechText = this.answer;
  }

  @Override
  public void handle(DomainMessage paramDomainMessage)
  {
    System.out.println("Put WebSession...");
    // DOMAIN_LOCAL messages keep the ids captured from the message before them.
    if (!"DOMAIN_LOCAL".equals(paramDomainMessage.domain))
      captureIds(paramDomainMessage);
    JSONObject localJSONObject1 = new JSONObject();
    this.actor = this.director = this.movieName = this.season = this.episode = null;
    if ("cn.gardario.cookbook".equals(paramDomainMessage.domain))
    {
      this.domain20 = "cn.gardario.cookbook";
      this.sessionId = paramDomainMessage.sessionId;
      // Each branch assumes the message's concrete type from its domain; a mismatch throws
      // ClassCastException.
      CookbookSession localCookbookSession = (CookbookSession)paramDomainMessage;
      this.keyword = localCookbookSession.keyword;
      this.url = localCookbookSession.url;
      this.answer = ("正在为您查找" + this.keyword + "的做法");
      this.speechText = this.answer;
    }
    else if (("cn.gardario.novel".equals(paramDomainMessage.domain)) || ("cn.gardario.news".equals(paramDomainMessage.domain)))
    {
      this.domain20 = paramDomainMessage.domain;
      this.sessionId = paramDomainMessage.sessionId;
      NewsSession localNewsSession = (NewsSession)paramDomainMessage;
      this.keyword = localNewsSession.keyword;
      // The HEADLINE keyword is replaced with a display title before it goes into the answer.
      if ("HEADLINE".equals(this.keyword))
        this.keyword = "今日头条";
      this.url = localNewsSession.url;
      // A server answer is preferred over the built one.
      if (localNewsSession.answer != null)
        this.answer = localNewsSession.answer;
      else
        this.answer = ("正在为您查找" + this.keyword);
      this.speechText = this.answer;
    }
    else if ("cn.gardario.website".equals(paramDomainMessage.domain))
    {
      applyWebsiteSession(paramDomainMessage);
    }
    else if ("cn.gardario.websearch".equals(paramDomainMessage.domain))
    {
      this.domain20 = paramDomainMessage.domain;
      this.sessionId = paramDomainMessage.sessionId;
      WebSearchSession localWebSearchSession = (WebSearchSession)paramDomainMessage;
      this.keyword = localWebSearchSession.keyword;
      this.url = localWebSearchSession.url;
      this.searchEngine = localWebSearchSession.searchEngine;
      this.answer = ("正在为您搜索" + this.keyword);
      // A server-provided url is used as is, and no local url is built.
      if ((this.url != null) && (!"".equals(this.url)))
      {
        LogUtil.i("WebSession", "use server url");
      }
      else if (paused)
      {
        String str3 = buildShenmaUrl(localWebSearchSession.domain, this.keyword);
        if (str3 != null)
          this.url = str3;
        LogUtil.i("WebSession", "--url-" + this.searchEngine + " " + str3);
      }
      else
      {
        this.speechText = this.answer;
        if ("SHENMA".equals(this.searchEngine))
        {
          String str2 = buildShenmaUrl(localWebSearchSession.domain, this.keyword);
          if (str2 != null)
            this.url = str2;
          LogUtil.i("WebSession", "--url-" + this.searchEngine + " " + str2);
        }
        else
        {
          LogUtil.i("WebSession", "---" + this.searchEngine);
        }
        // Any engine without a url so far, including SHENMA when no Shenma url was built, gets a
        // url from buildSearchUrl.
        if ((this.url == null) || ("".equals(this.url)))
        {
          String str1 = buildSearchUrl(this.searchEngine, this.keyword);
          this.url = str1;
        }
      }
    }
    else
    {
      // Video and movie are separate ifs; each domain matches at most one of them.
      if ("cn.gardario.video".equals(paramDomainMessage.domain))
      {
        VideoSession localVideoSession = (VideoSession)paramDomainMessage;
        this.domain20 = paramDomainMessage.domain;
        this.sessionId = paramDomainMessage.sessionId;
        this.keyword = localVideoSession.keyword;
        this.url = localVideoSession.url;
        this.actor = localVideoSession.actor;
        this.director = localVideoSession.director;
        this.movieName = localVideoSession.movieName;
        this.season = localVideoSession.season;
        this.episode = localVideoSession.episode;
        this.answer = ("正在为您搜索" + this.keyword);
        LogUtil.d("WebSession", "the video session " + this.silent);
        if (this.silent)
        {
          // A silent video request ends here with its own response, and the shared WEB_SHOW is
          // skipped.
          sendMediaResult(this.domain20, this.keyword, this.url, this.movieName, this.actor, this.director, this.season, this.episode);
          return;
        }
      }
      if ("cn.gardario.movie".equals(paramDomainMessage.domain))
      {
        VideoSession localVideoSession = (VideoSession)paramDomainMessage;
        this.domain20 = paramDomainMessage.domain;
        this.sessionId = paramDomainMessage.sessionId;
        // Movie uses the title as keyword and sends no actor, director, season or episode fields
        // of its own.
        this.keyword = localVideoSession.title;
        this.url = localVideoSession.url;
        this.answer = ("正在为您搜索" + this.keyword);
        LogUtil.d("WebSession", "the movie session " + this.silent);
        if (this.silent)
        {
          sendSearchResult(this.domain20, this.keyword, this.url);
          return;
        }
      }
      if ("DOMAIN_LOCAL".equals(paramDomainMessage.domain))
      {
        // Status 2 ends the session with no reply. Any other status shows the local-action answer
        // and keeps the session open, using the domain and session id of the previous message.
        int i = ((ActionEvent)paramDomainMessage).getStatus();
        SessionResponse localSessionResponse = new SessionResponse();
        localSessionResponse.sessionId = this.sessionId;
        localSessionResponse.domain = this.domain20;
        if (i == 2)
        {
          finish();
          return;
        }
        localSessionResponse.status = "SESSION_SHOW";
        JSONObject localJSONObject2 = new JSONObject();
        putJsonIfNotEmpty(localJSONObject2, "answer", ReplyStrings.localActionAnswer);
        localSessionResponse.data = localJSONObject2;
        init(localSessionResponse.toString(), this.domain20, this.sessionId);
        return;
      }
    }
    // The literal SESSION_END goes under the domain key and WEB_SHOW under type; the real domain
    // goes in origin_type.
    putJsonIfNotEmpty(localJSONObject1, "domain", "SESSION_END");
    putJsonIfNotEmpty(localJSONObject1, "type", "WEB_SHOW");
    putJsonIfNotEmpty(localJSONObject1, "origin_type", this.domain20);
    JSONObject localJSONObject3 = new JSONObject();
    JSONObject localJSONObject4 = new JSONObject();
    putJsonIfNotEmpty(localJSONObject4, "url", this.url);
    putJsonIfNotEmpty(localJSONObject4, "keyword", this.keyword);
    putJsonIfNotEmpty(localJSONObject4, "name", this.movieName);
    putJsonIfNotEmpty(localJSONObject4, "actor", this.actor);
    putJsonIfNotEmpty(localJSONObject4, "director", this.director);
    putJsonIfNotEmpty(localJSONObject4, "season", this.season);
    putJsonIfNotEmpty(localJSONObject4, "episode", this.episode);
    putJsonIfNotEmpty(localJSONObject3, "answer", this.answer);
    putJson(localJSONObject3, "result", localJSONObject4);
    putJson(localJSONObject1, "data", localJSONObject3);
    init(localJSONObject1.toString(), this.domain20, this.sessionId);
    finish();
  }

  @Override
  public boolean accepts(DomainMessage paramDomainMessage)
  {
    // Exact match; a null domain gives false here instead of throwing.
    boolean bool = false;
    String[] arrayOfString = siteDomains;
    for (String str : arrayOfString)
    {
      if (str.equals(paramDomainMessage.domain))
      {
        bool = true;
        break;
      }
    }
    return bool;
  }
}
