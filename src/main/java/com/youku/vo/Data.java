/*
 * Video entry with title, id, image, index and stage. Its toString prints only title and videoid.
 */
package com.youku.vo;

public class Data {
	public String title;
	public String videoid;
	public String img;
	public int index;
	public int video_stage;
	
	@Override
	public String toString() {
		return "Data [title=" + title + ", videoid=" + videoid + "]";
	}
	
	
}
