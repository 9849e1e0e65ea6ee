/*
 * Holds a music request, read through intentValue after the base parsing. Most fields use keys of
 * their own names, but action reads "operation" and songName reads "song".
 */
package cn.gardario.proguard;

import org.json.JSONObject;

/**
 * A music search: by artist, by song, or at random.
 */
public class MusicMode extends DomainMessage {
	public String action;
	public String artist;
	public String songName;
	public String album;
	public String keyword;
	public String url;
	public String vendor;

	@Override
	public void parseResult(JSONObject jsonResult) {
		super.parseResult(jsonResult);
		action = intentValue("operation");
		artist = intentValue("artist");
		songName = intentValue("song");
		album = intentValue("album");
		keyword = intentValue("keyword");
		url = intentValue("url");
		vendor = intentValue("vendor");
	}
}
