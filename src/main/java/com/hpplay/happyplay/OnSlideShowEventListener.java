package com.hpplay.happyplay;

/** Told each time a slide of an AirPlay slideshow has been received. */
public interface OnSlideShowEventListener {
	void onSlide(String sessionId, int index);
}
