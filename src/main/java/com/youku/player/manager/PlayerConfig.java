package com.youku.player.manager;

import com.youku.m3u8.SegUrl;

import java.util.ArrayList;

/**
 * One stream of a video: its kind (streamType 0 m3u8, 1 local/p2p file, 2 dash, 3 live), quality,
 * file type and address, with the flv segments that go with an m3u8.
 */
public class PlayerConfig {
	public int streamType;
	public int definition;
	public int quality;
	public int fileType;
	public String path;
	/** 1: the path is a local (p2p) file rather than a network address. */
	public int sourceType;
	/** 0: system decoding only (m3u8 through the system player). */
	public int decodeMode;
	public ArrayList<SegUrl> extraParam;

	public PlayerConfig(int streamType, int quality, int fileType, String path) {
		this(streamType, quality, fileType, path, null);
	}

	public PlayerConfig(int streamType, int quality, int fileType, String path, ArrayList<SegUrl> segments) {
		this.streamType = streamType;
		this.definition = quality;
		this.quality = quality;
		this.fileType = fileType;
		this.path = path;
		this.sourceType = streamType == 1 ? 1 : 0;
		this.decodeMode = streamType == 0 ? 0 : 1;
		this.extraParam = segments;
	}

	/** A copy, so a selector owns its own config. */
	public PlayerConfig getConfig() {
		PlayerConfig c = new PlayerConfig(streamType, quality, fileType, path, extraParam);
		c.definition = definition;
		c.sourceType = sourceType;
		c.decodeMode = decodeMode;
		return c;
	}

	public void release() {
		path = null;
		extraParam = null;
	}
}
