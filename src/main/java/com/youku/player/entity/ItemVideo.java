package com.youku.player.entity;

/** A video of the play detail (next_video), the same item as the TV player's list entries. */
public class ItemVideo extends com.youku.newplayer.data.ItemVideo {
}
