/*
 * Plain mutable settings record with only public fields. The numeric and boolean fields carry
 * built-in defaults that hold until a caller overwrites them, so a new instance is usable without
 * further setup.
 */
package com.youku.launcher.lib.vo;

import java.util.ArrayList;

public class ProxyDevicesConfig {
    /**
     * The list fields have no initializer, so they stay null until assigned, and readers must
     * check for null before iterating.
     */
    public ArrayList<String> devices;
    public ArrayList<String> no_proxy_devices;

    public int io_buffer_size = 8000;
    public int socket_timeout = 50000;
    public int conn_timeout = 10000;
    public int read_timeout = 20000;
    public boolean umeng_stat = true;
    public boolean yk_stat = true;
    public int cdn_stat_seed = 1;


    public boolean playlist_m3u8 = true;
    public int play_time_out = 60;
    public int ts_try_count = 3;
    public int ts_retry_sleep_millisecond = 1000;
    public int m3u8_keyframe = -1;
    public int hd3_limit = 2;
    public boolean hide_vip = false;
    public boolean m3u8_transferencoding_chunked = false;
    public boolean use_pre_load = false;

    public boolean ignore_ad_discontinuity_tag = false;
    public boolean modify_ad_ts = false;
    public boolean ignore_discontinuity_tag = false;
    public boolean modify_ts = false;
    public ArrayList<String> not_modify_ts_devices;
    public ArrayList<String> not_modify_ts_duration_devices;
    public int ts_timestamp_offset_ms = 20;

    /**
     * Starts as false because it has no initializer.
     */
    public boolean defconfig;
}
