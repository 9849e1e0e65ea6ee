package com.hpplay.dlna;

/** A media item a controller sends: its URL and its DIDL-Lite class (object.item.videoItem ...). */
public class DlnaMediaModel {
	private String url = "";
	String objectClass = "";

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
