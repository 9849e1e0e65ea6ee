package com.youku.newplayer.utils;

import com.youku.newplayer.data.ItemVideo;

import java.util.ArrayList;

/** The list the player was started from, shown as related videos. */
public interface IVideoList {
	ArrayList<ItemVideo> getVideoList();
}
