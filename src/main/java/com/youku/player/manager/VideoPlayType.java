package com.youku.player.manager;

/** Whole video, trial part of a paid video, or a paid video without trial. */
public enum VideoPlayType {
	VIDEO_NORMAL,
	VIDEO_TRY,
	VIDEO_CANNOT_TRY
}
