/*
 * Holds a video or movie search, read through intentValue after the base parsing. Most fields use
 * keys of their own names, but movieName reads the key "name".
 */
package cn.gardario.proguard;

import org.json.JSONObject;

/**
 * A video or movie search.
 */
public class VideoSession extends DomainMessage {
	public String keyword;
	public String url;
	public String actor;
	public String director;
	public String movieName;
	public String season;
	public String episode;
	public String title;

	@Override
	public void parseResult(JSONObject jsonResult) {
		super.parseResult(jsonResult);
		keyword = intentValue("keyword");
		url = intentValue("url");
		actor = intentValue("actor");
		director = intentValue("director");
		movieName = intentValue("name");
		season = intentValue("season");
		episode = intentValue("episode");
		title = intentValue("title");
	}
}
