package com.youku.player;

import java.util.HashMap;

/**
 * Values the app adds to the play statistics.
 */
public interface ExtraParamsListener {
	HashMap<String, String> getExtraParams();

	String getSessionId();

	int getFromNo();

	String getFrom();

	String getUserId();
}
