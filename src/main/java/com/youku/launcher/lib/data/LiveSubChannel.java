/*
 * A live subchannel with an id, name and logo. agreement copies its data into the inherited
 * SubChannel fields.
 */
package com.youku.launcher.lib.data;

public class LiveSubChannel extends SubChannel {

	/*
	 * { name: "卫视体育", logo: "xxx.jpg" }
	 */

	public String _id;
	public String name;
	public String logo;

	/**
	 * Fills channel_id from the inherited channel, sets channel_name from name, blanks title and
	 * marks the type LIVE. name must be set before this call for channel_name to be useful.
	 */
	public void agreement() {
		channel_id = channel;
		channel_name = name;
		title = "";
		type = SignalSourceType.LIVE;
	}
}
