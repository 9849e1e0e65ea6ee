package com.youku.player.manager.datasource;

/** normal: the album's episode list is paged in; other kinds bring their own list. */
public enum PlayListType {
	normal,
	custom
}
