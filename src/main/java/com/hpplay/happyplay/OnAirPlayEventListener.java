package com.hpplay.happyplay;

/** The player reports its state ("loading", "playing", "paused", "stopped") for a session. */
public interface OnAirPlayEventListener {
	void OnPostEvent(String sessionId, String event, String reason);
}
