/*
 * Plain data holder for a player decoding configuration: codec, P2P and HLS flags, player type,
 * report period, resolution, naming and timestamp fields, and nested PlayerTypes; it has no
 * behavior.
 */
package com.youku.player.entity;

public class PlayerDecodeConfig {
    public static final String TAG = PlayerDecodeConfig.class.getSimpleName();

    public int id;
    public String sdk;
    public String ua;
    public int h265;
    public int p2p;
    public int player_type;
    public int hls_v3;
    public int report_period;
    public String name;
    public String created_at;
    public String updated_at;
    public boolean enable;
    public String comment;
    public int resolution;
    public String so_version;
    public String player_type_human;
    public PlayerTypes player_types;
}
