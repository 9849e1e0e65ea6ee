/*
 * Receives an updated playlist plus flags for whether next and previous items are available.
 */
package com.youku.player.manager.datasource;

import com.youku.player.entity.PlayItemBuilder;

import java.util.List;

public interface PlaylistListener {
	void onPlaylistUpdated(List<PlayItemBuilder> builders, boolean hasNext, boolean hasPrevious);
}
