package com.youku.newplayer.utils;

import com.youku.lib.data.PlayHistory;

/** The app's play history, as the player reads and writes it. */
public interface IPlayRecord {
	void addRecord(PlayHistory history);

	PlayHistory checkRecord(String vid);
}
