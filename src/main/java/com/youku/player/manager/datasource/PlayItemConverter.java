/*
 * The list methods never return null: a null list gives an empty one. Each element goes through
 * the single-item conversion in order, so indexes line up between input and output.
 */
package com.youku.player.manager.datasource;

import com.youku.player.entity.PlayItemBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Builders to play items by play type, and back.
 */
public class PlayItemConverter {

	public static PlayItem toPlayItem(PlayItemBuilder builder) {
		if (builder == null) {
			return null;
		}
		// Any play type other than the two URI kinds, including an unknown one, becomes a
		// YoukuPlayItem.
		switch (builder.getPlayType()) {
		case PlayItemBuilder.TYPE_LIVE_URI:
			return new LivePlayItem(builder);
		case PlayItemBuilder.TYPE_URI:
			return new UriPlayItem(builder);
		default:
			return new YoukuPlayItem(builder);
		}
	}

	public static ArrayList<PlayItem> toPlayItems(List<PlayItemBuilder> builders) {
		ArrayList<PlayItem> items = new ArrayList<PlayItem>();
		if (builders != null) {
			for (PlayItemBuilder b : builders) {
				// A null builder adds a null entry, so the result keeps the input's size.
				items.add(toPlayItem(b));
			}
		}
		return items;
	}

	public static List<PlayItemBuilder> toBuilders(List<PlayItem> items) {
		ArrayList<PlayItemBuilder> builders = new ArrayList<PlayItemBuilder>();
		if (items != null) {
			for (PlayItem item : items) {
				builders.add(item.toBuilder());
			}
		}
		return builders;
	}
}
