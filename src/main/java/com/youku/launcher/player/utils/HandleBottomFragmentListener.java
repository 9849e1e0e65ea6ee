/*
 * Callbacks an implementer receives: a plain notification, a video by vid and showId, an actor
 * entry, and an action keyed by channel name.
 */
package com.youku.launcher.player.utils;

import com.youku.launcher.lib.data.LiveRecStar;

public interface HandleBottomFragmentListener {
	public void onCallback();
	public void callCibn(String vid, String showId);
	public void callCibnActor(LiveRecStar liveRecStar);
	public void callIntentAction(String channelName);
}
