/*
 * Holder of an update's download address, version, MD5 checksum and user agent.
 */
package com.youku.player.entity;

public class PlayerSoUpdate {
	public String url;
	public String version;
	public String md5;
	public String user_agent;
}
