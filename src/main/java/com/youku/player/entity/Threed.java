/*
 * Plain holder of a type string and a format string.
 */
package com.youku.player.entity;

public class Threed {
	public String type;
	public String format;
}
