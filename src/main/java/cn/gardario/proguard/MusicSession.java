/*
 * Handles a music request. A billboard request is answered at once with a WEB_SHOW response.
 * Search requests show a progress message and hand the query to the MusicOperator set through
 * setSearchCallback. Silent sessions get an immediate UI_HANDLE_SHOW summary. The action, artist
 * and song name are kept in package-private fields because MusicResultListener reads them when the
 * asynchronous search result arrives. setSearchCallback must be called before a non-silent search
 * is handled.
 */
package cn.gardario.proguard;

import cn.gardario.preference.ReplyStrings;
import cn.gardario.vui.interfaces.MusicOperator;
import cn.gardario.vui.interfaces.TrackListener;

import org.json.JSONArray;
import org.json.JSONObject;

public class MusicSession extends BaseSession
{
  /**
   * Domains this session accepts; matching in accepts is exact and case-sensitive.
   */
  private static final String[] supportedDomains = { "cn.gardario.music", "DOMAIN_LOCAL", "UNKNOWN", "DOMAIN_ERROR" };
  private TrackListener trackListener = new MusicResultListener(this);
  MusicOperator mSearchCallback;
  String mDomain;
  String mCurrentAction;
  String mLastAction;
  String mSongName;
  String mArtist;

  /**
   * Builds the ended response for silent sessions as answerJson{answer, result{keyword, artist,
   * song}}. An empty message answer becomes null, and result is attached only if at least one of
   * the three fields is non-empty.
   */
  private SessionResponse buildResultMessage(MusicMode msg)
  {
    SessionResponse message = new SessionResponse();
    message.state = "SESSION_END";
    message.mShowType = "UI_HANDLE_SHOW";
    message.domain = mDomain;
    message.action = mCurrentAction;

    JSONObject answerJson = new JSONObject();
    String answer;
    if(msg.answer != null && !"".equals(msg.answer)) {
    	answer = msg.answer;
    } else {
    	answer = null;
    }  
    putJsonIfNotEmpty(answerJson, "answer", answer);

    JSONObject resultJson = new JSONObject();
    if ((msg.keyword != null) && (!("".equals(msg.keyword))))
      putJsonIfNotEmpty(resultJson, "keyword", msg.keyword);
    if ((msg.artist != null) && (!("".equals(msg.artist))))
      putJsonIfNotEmpty(resultJson, "artist", msg.artist);
    if ((msg.songName != null) && (!("".equals(msg.songName))))
      putJsonIfNotEmpty(resultJson, "song", msg.songName);
    if ((resultJson != null) && (resultJson.length() > 0))
      putJson(answerJson, "result", resultJson);

    message.data = answerJson;
    return message;
  }

  public void setSearchCallback(MusicOperator mSearchCallback)
  {
    this.mSearchCallback = mSearchCallback;
  }

  @Override
  public void handle(DomainMessage msg)
  {
    // The domain is reset on every call, and both action fields are taken from the incoming
    // message before any branch runs, so the listener sees the latest request.
    mDomain = "cn.gardario.music";
    MusicMode message = (MusicMode)msg;
    mLastAction = message.action;
    mCurrentAction = message.action;
    if ("cn.gardario.music".equals(msg.domain)) {
      captureIds(msg);
      // Billboard requests need no search and end the session here.
      if ("SEARCH_BILLBOARD".equals(message.action)) {
        SessionResponse sessionMessage = new SessionResponse();
        sessionMessage.state = "SESSION_END";
        sessionMessage.mShowType = "WEB_SHOW";
        sessionMessage.domain = mDomain;
        sessionMessage.action = mCurrentAction;

        JSONObject answerJson = new JSONObject();
        String answer;
      // An empty or missing answer falls back to DEFAULT_BILLBOARD_ANSWER.
      if(message.answer != null && !"".equals(message.answer)) {
      	answer = message.answer;
    } else {
    	answer = ReplyStrings.DEFAULT_BILLBOARD_ANSWER ;
       }
    	
        putJsonIfNotEmpty(answerJson, "answer", answer);

        JSONObject resultJson = new JSONObject();
        putJsonIfNotEmpty(resultJson, "vendor", message.vendor);
        putJsonIfNotEmpty(resultJson, "domain", message.domain);
        putJsonIfNotEmpty(resultJson, "keyword", message.keyword);
        putJsonIfNotEmpty(resultJson, "url", message.url);
        putJson(answerJson, "result", resultJson);

        sessionMessage.data = answerJson;
        init(sessionMessage.toString(), mDomain, mCurrentAction);
        finish();
      }
      else if (!silent) {
        ShowMessage showMessage = new ShowMessage();
        showMessage.state = "SESSION_SHOW";
        showMessage.domain = mDomain;
        showMessage.action = mCurrentAction;
        if ("SEARCH_ARTIST".equals(message.action)) {
          mArtist = message.artist;
          showMessage.text = ("正在帮你查找" + mArtist + "的歌");
          init(showMessage.toString(), mDomain, mCurrentAction);
          // trackListener was created with this session, so results come back to
          // MusicResultListener, which reads the fields set just above.
          this.mSearchCallback.searchByArtist(mArtist, 10, this.trackListener);
        }
        else if ("SEARCH_RANDOM".equals(message.action)) {
          showMessage.text = ReplyStrings.RANDOM_SEARCH_ANSWER;
          init(showMessage.toString(), mDomain, mCurrentAction);
          this.mSearchCallback.searchRandom(10, this.trackListener);
        }
        else if ("SEARCH_SONG".equals(message.action)) {
          mSongName = message.songName;
          mArtist = message.artist;
          String album = message.album;
          showMessage.text = ("正在帮你查找歌曲" + mSongName);
          init(showMessage.toString(), mDomain, mCurrentAction);
          this.mSearchCallback.searchSong(mSongName, mArtist, album, 10, this.trackListener);
        }
      }
      else {
        init(buildResultMessage(message).toString(), mDomain, mCurrentAction);
        finish();
      }
    }
    else {
      // Other accepted domains get the default talk answer tagged with the incoming domain; this
      // branch does not call finish.
      SessionResponse sessionMessage = new SessionResponse();
      sessionMessage.state = "SESSION_END";
      sessionMessage.mShowType = "TALK_SHOW";
      sessionMessage.domain = msg.domain;
      sessionMessage.action = mCurrentAction;

      JSONObject answerJson = new JSONObject();
      putJsonIfNotEmpty(answerJson, "answer", ReplyStrings.TALK_DEFAULT_ANSWER);
      sessionMessage.data = answerJson;
      init(sessionMessage.toString(), mDomain, mCurrentAction);
    }
  }
  
  @Override
  public boolean accepts(DomainMessage msg)
  {
	  boolean accepted = false; 
	  for (int i = 0 ; i < supportedDomains.length; i++) {
		if (msg.domain.equals(supportedDomains[i])) {
			accepted = true;
			break;
		}
	}
	  return accepted;
  }
  
  @Override
  public void finish() {
	super.finish();
  };

  /**
   * Package-private so MusicResultListener can add track entries to its array.
   */
  final void appendObject(JSONArray array, JSONObject json) {
	    array.put(json);
	  }

  @Override
  public String getDomain() {
    return "MusicSession";
  }
}
