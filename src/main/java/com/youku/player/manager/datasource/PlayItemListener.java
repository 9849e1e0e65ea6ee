/*
 * Told which builder is now current and its index in the list.
 */
package com.youku.player.manager.datasource;

import com.youku.player.entity.PlayItemBuilder;

public interface PlayItemListener {
	void onPlayItemChanged(PlayItemBuilder builder, int index);
}
