/*
 * One track with title, artist, album, duration, and the content URI (url) and album art URI
 * (imgUrl) that HostMusic builds.
 */
package cn.gardario.vui.modes;

public class TrackInfo {
	private String title;
	private String artist;
	private String album;
	/**
	 * As MediaStore's DURATION column holds it, in milliseconds.
	 */
	private int duration;
	private String url;
	private String imgUrl;

	public TrackInfo(String title, String artist, String album, int duration, String url, String imgUrl) {
		this.title = title;
		this.artist = artist;
		this.album = album;
		this.duration = duration;
		this.url = url;
		this.imgUrl = imgUrl;
	}

	public String getTitle() {
		return title;
	}

	public String getArtist() {
		return artist;
	}

	public String getAlbum() {
		return album;
	}

	public int getDuration() {
		return duration;
	}

	public String getUrl() {
		return url;
	}

	public String getImgUrl() {
		return imgUrl;
	}
}
