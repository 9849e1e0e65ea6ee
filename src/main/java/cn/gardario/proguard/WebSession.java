/*
 * Routes web-style domains (website, video, web search, news, novel, cookbook, movie and local
 * actions) to a reply that opens a page. handle copies the message's keyword, url and answer into
 * fields, and most paths fall through to a WEB_SHOW object carrying url, keyword and media
 * details, which is passed to init and followed by finish. Silent video and movie queries send
 * UI_HANDLE_SHOW through sendMediaResult or sendSearchResult instead. DOMAIN_LOCAL action events
 * either finish the session or show a local-action answer. Fields persist between calls, so later
 * messages see values left by earlier ones.
 */
package cn.gardario.proguard;

import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.ReplyStrings;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class WebSession extends BaseSession
{
  /**
   * accepts returns true only for a domain listed here.
   */
  private static final String[] siteDomains = { "cn.gardario.website", "cn.gardario.video", "cn.gardario.websearch", "cn.gardario.news", "cn.gardario.novel", "cn.gardario.cookbook", "DOMAIN_LOCAL", "UNKNOWN", "cn.gardario.movie" };
  public String keyword;
  private String lastSession = null;
  public String searchEngine;
  public String sessionId;
  public String speechText;
  public String url;
  public String answer;
  public String domain;
  public String actor;
  public String movieName;
  public String season;
  public String episode;
  public String director;

  /**
   * Returns null when the first argument is null. The second argument is URL-encoded before it
   * goes into the query.
   */
  private String buildShenmaUrl(String domain, String keyword)
  {
    LogUtil.i("WebSession", "getShenmaUrl .." + domain + " " + keyword);
    String shenmaUrl = null;
    if (domain != null)
    {
      try
      {
        // The keyword goes through String.valueOf, so a null keyword becomes the text "null"
        // before encoding. The domain argument is only checked for null.
        shenmaUrl = String.format("http://m.yisou.com/search/s?q=%s", new Object[] { URLEncoder.encode(String.valueOf(keyword), "UTF-8") });
      }
      catch (UnsupportedEncodingException e)
      {
        // UTF-8 is always supported on the Java platform, so this path should not run; if it did,
        // the method would return null.
        e.printStackTrace();
      }
    }
    return shenmaUrl;
  }

  private void sendMediaResult(String service, String keyword, String url, String name, String actor, String director, String season, String episode)
  {
    SessionResponse response = new SessionResponse();
    response.status = "SESSION_END";
    response.showType = "UI_HANDLE_SHOW";
    response.domain = this.domain;
    response.sessionId = this.sessionId;
    JSONObject data = new JSONObject();
    putJsonIfNotEmpty(data, "answer", this.answer);
    JSONObject result = new JSONObject();
    putJsonIfNotEmpty(result, "service", service);
    putJsonIfNotEmpty(result, "keyword", keyword);
    putJsonIfNotEmpty(result, "url", url);
    putJsonIfNotEmpty(result, "name", name);
    putJsonIfNotEmpty(result, "actor", actor);
    putJsonIfNotEmpty(result, "director", director);
    putJsonIfNotEmpty(result, "season", season);
    putJsonIfNotEmpty(result, "episode", episode);
    putJson(data, "result", result);
    response.data = data;
    init(response.toString(), this.domain, this.sessionId);
    finish();
  }

  private String buildSearchUrl(String engine, String keyword)
  {
    // Full-width commas, full stops and question marks are removed before encoding; for example, a
    // keyword ending in a full-width question mark loses it.
    String query = keyword.replaceAll("，|。|？", "");
    String encoded = null;
    try
    {
      encoded = URLEncoder.encode(query, "UTF-8");
    }
    catch (UnsupportedEncodingException e)
    {
      e.printStackTrace();
    }
    String searchUrl;
    // Each known engine name maps to a host and query-path pattern. A null or unknown engine falls
    // back to the same pattern as the first case.
    if ("BAIDU".equals(engine))
      searchUrl = String.format("http://%1$s/s?word=%2$s", new Object[] { "m.baidu.com", encoded });
    else if ("BING".equals(engine))
      searchUrl = String.format("http://%1$s/search/search.aspx?Q=%2$s", new Object[] { "wap.bing.com", encoded });
    else if ("GOOGLE".equals(engine))
      searchUrl = String.format("http://%1$s/search?q=%2$s", new Object[] { "www.google.com.hk", encoded });
    else if ("YAHOO".equals(engine))
      searchUrl = String.format("http://%1$s/mobile/s?p=%2$s", new Object[] { "search.yahoo.com", encoded });
    else if ("SOGOU".equals(engine))
      searchUrl = String.format("http://%1$s/web/searchList.jsp?keyword=%2$s", new Object[] { "wap.sogou.com", encoded });
    else if ("SOSO".equals(engine))
      searchUrl = String.format("http://%1$s/sweb/search.jsp?key=%2$s", new Object[] { "wap.soso.com", encoded });
    else
      searchUrl = String.format("http://%1$s/s?word=%2$s", new Object[] { "m.baidu.com", encoded });
    return searchUrl;
  }

  private void sendSearchResult(String service, String keyword, String url)
  {
    SessionResponse response = new SessionResponse();
    response.status = "SESSION_END";
    response.showType = "UI_HANDLE_SHOW";
    response.domain = this.domain;
    response.sessionId = this.sessionId;
    JSONObject data = new JSONObject();
    putJsonIfNotEmpty(data, "answer", this.answer);
    JSONObject result = new JSONObject();
    putJsonIfNotEmpty(result, "service", service);
    putJsonIfNotEmpty(result, "keyword", keyword);
    putJsonIfNotEmpty(result, "url", url);
    putJson(data, "result", result);
    response.data = data;
    init(response.toString(), this.domain, this.sessionId);
    finish();
  }

  private void applyWebsiteSession(DomainMessage message)
  {
    this.domain = message.domain;
    WebsiteSession website = (WebsiteSession)message;
    this.keyword = website.keyword;
    this.url = website.url;
    this.answer = ("正在为您打开" + this.keyword);
    this.speechText = this.answer;
  }

  @Override
  public void handle(DomainMessage message)
  {
    System.out.println("Put WebSession...");
    // Local action events keep the ids captured from the earlier message.
    if (!"DOMAIN_LOCAL".equals(message.domain))
      captureIds(message);
    JSONObject reply = new JSONObject();
    // Clears the media fields so a non-video reply carries no details left from an earlier video
    // query.
    this.actor = this.director = this.movieName = this.season = this.episode = null;
    if ("cn.gardario.cookbook".equals(message.domain))
    {
      this.domain = "cn.gardario.cookbook";
      this.sessionId = message.sessionId;
      CookbookSession cookbook = (CookbookSession)message;
      this.keyword = cookbook.keyword;
      this.url = cookbook.url;
      this.answer = ("正在为您查找" + this.keyword + "的做法");
      this.speechText = this.answer;
    }
    else if (("cn.gardario.novel".equals(message.domain)) || ("cn.gardario.news".equals(message.domain)))
    {
      this.domain = message.domain;
      this.sessionId = message.sessionId;
      NewsSession news = (NewsSession)message;
      this.keyword = news.keyword;
      // The HEADLINE keyword is replaced with a fixed display text before it is used in the
      // answer.
      if ("HEADLINE".equals(this.keyword))
        this.keyword = "今日头条";
      this.url = news.url;
      // An answer supplied by the message is preferred over the composed one.
      if (news.answer != null)
        this.answer = news.answer;
      else
        this.answer = ("正在为您查找" + this.keyword);
      this.speechText = this.answer;
    }
    else if ("cn.gardario.website".equals(message.domain))
    {
      applyWebsiteSession(message);
    }
    else if ("cn.gardario.websearch".equals(message.domain))
    {
      this.domain = message.domain;
      this.sessionId = message.sessionId;
      WebSearchSession webSearch = (WebSearchSession)message;
      this.keyword = webSearch.keyword;
      this.url = webSearch.url;
      this.searchEngine = webSearch.searchEngine;
      this.answer = ("正在为您搜索" + this.keyword);
      // A non-empty url from the message is used as is, and no URL is built.
      if ((this.url != null) && (!"".equals(this.url)))
      {
        LogUtil.i("WebSession", "use server url");
      }
      else if (paused)
      {
        String shenmaUrl = buildShenmaUrl(webSearch.domain, this.keyword);
        if (shenmaUrl != null)
          this.url = shenmaUrl;
        LogUtil.i("WebSession", "--url-" + this.searchEngine + " " + shenmaUrl);
      }
      else
      {
        this.speechText = this.answer;
        if ("SHENMA".equals(this.searchEngine))
        {
          String shenmaUrl = buildShenmaUrl(webSearch.domain, this.keyword);
          if (shenmaUrl != null)
            this.url = shenmaUrl;
          LogUtil.i("WebSession", "--url-" + this.searchEngine + " " + shenmaUrl);
        }
        else
        {
          LogUtil.i("WebSession", "---" + this.searchEngine);
        }
        // The engine-based URL is built only if no server or buildShenmaUrl URL was set.
        if ((this.url == null) || ("".equals(this.url)))
        {
          this.url = buildSearchUrl(this.searchEngine, this.keyword);
        }
      }
    }
    else
    {
      // The video, movie and local checks are separate ifs; a non-silent video or movie falls
      // through to the WEB_SHOW reply below.
      if ("cn.gardario.video".equals(message.domain))
      {
        VideoSession video = (VideoSession)message;
        this.domain = message.domain;
        this.sessionId = message.sessionId;
        this.keyword = video.keyword;
        this.url = video.url;
        this.actor = video.actor;
        this.director = video.director;
        this.movieName = video.movieName;
        this.season = video.season;
        this.episode = video.episode;
        this.answer = ("正在为您搜索" + this.keyword);
        LogUtil.d("WebSession", "the video session " + this.silent);
        if (this.silent)
        {
          sendMediaResult(this.domain, this.keyword, this.url, this.movieName, this.actor, this.director, this.season, this.episode);
          return;
        }
      }
      if ("cn.gardario.movie".equals(message.domain))
      {
        VideoSession video = (VideoSession)message;
        this.domain = message.domain;
        this.sessionId = message.sessionId;
        // Movie messages use the title as the keyword.
        this.keyword = video.title;
        this.url = video.url;
        this.answer = ("正在为您搜索" + this.keyword);
        LogUtil.d("WebSession", "the movie session " + this.silent);
        if (this.silent)
        {
          sendSearchResult(this.domain, this.keyword, this.url);
          return;
        }
      }
      if ("DOMAIN_LOCAL".equals(message.domain))
      {
        // Status 2 finishes the session with no reply. Any other status sends a SESSION_SHOW with
        // the local-action answer, using the domain and session id left from the previous message,
        // and the session stays open.
        int status = ((ActionEvent)message).getStatus();
        SessionResponse response = new SessionResponse();
        response.sessionId = this.sessionId;
        response.domain = this.domain;
        if (status == 2)
        {
          finish();
          return;
        }
        response.status = "SESSION_SHOW";
        JSONObject data = new JSONObject();
        putJsonIfNotEmpty(data, "answer", ReplyStrings.localActionAnswer);
        response.data = data;
        init(response.toString(), this.domain, this.sessionId);
        return;
      }
    }
    // This reply is built as a plain JSONObject rather than a SessionResponse: the domain key
    // holds SESSION_END, type holds WEB_SHOW and the session domain goes into origin_type.
    putJsonIfNotEmpty(reply, "domain", "SESSION_END");
    putJsonIfNotEmpty(reply, "type", "WEB_SHOW");
    putJsonIfNotEmpty(reply, "origin_type", this.domain);
    JSONObject data = new JSONObject();
    JSONObject result = new JSONObject();
    putJsonIfNotEmpty(result, "url", this.url);
    putJsonIfNotEmpty(result, "keyword", this.keyword);
    putJsonIfNotEmpty(result, "name", this.movieName);
    putJsonIfNotEmpty(result, "actor", this.actor);
    putJsonIfNotEmpty(result, "director", this.director);
    putJsonIfNotEmpty(result, "season", this.season);
    putJsonIfNotEmpty(result, "episode", this.episode);
    putJsonIfNotEmpty(data, "answer", this.answer);
    putJson(data, "result", result);
    putJson(reply, "data", data);
    init(reply.toString(), this.domain, this.sessionId);
    finish();
  }

  @Override
  public boolean accepts(DomainMessage message)
  {
    // Linear search over the listed domains, stopping at the first match.
    boolean accepted = false;
    for (String siteDomain : siteDomains)
    {
      if (siteDomain.equals(message.domain))
      {
        accepted = true;
        break;
      }
    }
    return accepted;
  }
}
