package com.youku.newplayer.utils;

import com.youku.lib.data.Favorite;

/** The app's favorites, as the player's collect button uses them. */
public interface ICollectVideo {
	void addCollection(Favorite favorite);

	boolean checkCollection(String vid);

	void removeCollection(String vid);
}
