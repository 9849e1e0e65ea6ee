/*
 * Turns a music search result into the session's final response. The owning MusicSession supplies
 * the query state it saved before searching (mLastAction, mArtist, mSongName, domain and action)
 * and the JSON helpers. A non-empty list becomes a MUSIC_SHOW response with one entry per track. A
 * null or empty list becomes a TALK_SHOW reply and the search is cancelled. Either way the session
 * is finished once the response has been passed to init.
 */
package cn.gardario.proguard;

import cn.gardario.common.util.ErrorUtil;
import cn.gardario.preference.ReplyStrings;
import cn.gardario.vui.interfaces.TrackListener;
import cn.gardario.vui.modes.TrackInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class MusicResultListener
  implements TrackListener
{
  final MusicSession session;

  MusicResultListener(MusicSession session)
  {
    this.session = session;
  }

  @Override
  public void onTrackResult(List trackInfos, ErrorUtil err)
  {
    JSONArray musicArray = new JSONArray();
    JSONObject resultJson;
    // Null and empty lists both take the not-found branch below.
    if ((trackInfos != null) && (trackInfos.size() > 0)) {
      for (int i = 0; i < trackInfos.size(); i++) {
        TrackInfo trackInfo = (TrackInfo)trackInfos.get(i);
        String title = trackInfo.getTitle();
        String artist = trackInfo.getArtist();
        String album = trackInfo.getAlbum();
        int duration = trackInfo.getDuration();
        String url = trackInfo.getUrl();
        String imgUrl = trackInfo.getImgUrl();
        JSONObject json = new JSONObject();
        this.session.putJsonIfNotEmpty(json, "title", title);
        this.session.putJsonIfNotEmpty(json, "artist", artist);
        this.session.putJsonIfNotEmpty(json, "album", album);
        // Duration is converted to text, e.g. 215 becomes "215", so this entry is never empty,
        // even for a duration of 0.
        this.session.putJsonIfNotEmpty(json, "duration", String.valueOf(duration));
        this.session.putJsonIfNotEmpty(json, "url", url);
        this.session.putJsonIfNotEmpty(json, "imageUrl", imgUrl);
        this.session.appendObject(musicArray, json);
      }

      SessionResponse message = new SessionResponse();
      message.state = "SESSION_END";
      message.mShowType = "MUSIC_SHOW";
      message.domain = this.session.mDomain;
      message.action = this.session.mCurrentAction;

      String answer = "";
      // The reply text depends on the action saved by MusicSession.handle; for SEARCH_SONG with
      // mSongName "Yesterday" it is MUSIC_FOUND_ANSWER followed by "Yesterday".
      if ("SEARCH_ARTIST".equals(this.session.mLastAction)) {
        answer = "为您找到" + this.session.mArtist + "的歌曲 ";
      }
      else if ("SEARCH_SONG".equals(this.session.mLastAction)) {
        answer = ReplyStrings.MUSIC_FOUND_ANSWER + this.session.mSongName;
      }
      else {
        answer = ReplyStrings.MUSIC_FOUND_ANSWER;
      }

      JSONObject answerJson = new JSONObject();
      this.session.putJsonIfNotEmpty(answerJson, "answer", answer);

      // The nesting is answerJson{answer, result{musicSize, musicData}}; three tracks give
      // musicSize "3".
      resultJson = new JSONObject();
      this.session.putJsonIfNotEmpty(resultJson, "musicSize", String.valueOf(trackInfos.size()));
      this.session.putJson(resultJson, "musicData", musicArray);
      this.session.putJson(answerJson, "result", resultJson);

      message.data = answerJson;
      this.session.init(message.toString(), this.session.mDomain, this.session.mCurrentAction);
    }
    else {
      resultJson = new JSONObject();
      String answer = "";
      if ("SEARCH_ARTIST".equals(this.session.mLastAction))
        answer = "没有找到" + this.session.mArtist + "的歌曲 ";
      else if ("SEARCH_SONG".equals(this.session.mLastAction))
        answer = "没有找到歌曲" + this.session.mSongName;
      else {
        answer = ReplyStrings.MUSIC_NOT_FOUND_ANSWER;
      }

      SessionResponse message = new SessionResponse();
      message.state = "SESSION_END";
      message.mShowType = "TALK_SHOW";
      message.domain = this.session.mDomain;
      message.action = this.session.mCurrentAction;

      this.session.putJsonIfNotEmpty(resultJson, "answer", answer);
      // The error code is the fixed -1 whenever err is non-null; err's own code is not used here.
      if (err != null)
      {
    	  this.session.putJsonIfNotEmpty(resultJson, ReplyStrings.ERROR_CODE_KEY, String.valueOf(-1));
      }
      message.data = resultJson;
      message.domain = this.session.mDomain;
      this.session.init(message.toString(), this.session.mDomain, this.session.mCurrentAction);

      this.session.mSearchCallback.cancelSearch();
    }

    // This runs after both branches, so every callback ends the session.
    this.session.finish();
  }
}
