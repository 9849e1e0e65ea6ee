/*
 * Serializable holder of the token, oip and sid strings.
 */
package com.youku.player.entity;

import java.io.Serializable;

public class SidData implements Serializable {
	public String token;
	public String oip;
	public String sid;
}
