/*
 * Settings for playing video through a local proxy. Device lists decide which devices use the
 * proxy and which do not. The class also holds socket and connection timeouts, ts retry limits,
 * playlist discontinuity-tag handling, statistics switches and debug logging. Field initializers
 * supply the defaults. The ArrayList fields have no initializer and stay null until assigned.
 */
package com.youku.lib.vo;

import java.util.ArrayList;

public class ProxyDevicesConfig {

    /**
     * Like every device list here, this is null until set, so readers need a null check before
     * iterating.
     */
    public ArrayList<String> not_modify_ts_devices;

    /**
     * 是否是默认策略
     */
    public boolean defconfig;

    /**
     * 使用代理技术播放的设备列表
     */
    public ArrayList<String> devices;

    /**
     * 不使用代理播放的设备列表
     */
    public ArrayList<String> no_proxy_devices;

    /**
     * 开启代理后socket 的IO缓冲区字节数
     */
    public int io_buffer_size = 8000;

    /**
     * 开启代理后socket 读取数据的超时时间(ms)
     */
    public int socket_timeout = 50000;

    /**
     * 开启代理后联接超时时间(ms)
     */
    public int conn_timeout = 10000;

    /**
     * 播放中途中断等待数据超时时间(ms)
     */
    public int read_timeout = 20000;

    /**
     * 是否使用友盟统计,默认使用友盟统计
     */
    public boolean umeng_stat = true;

    /**
     * 是否使用优酷自家统计,默认使用
     */
    public boolean yk_stat = true;

    /**
     * Set to 1 rather than left at the int default of 0.
     */
    public int cdn_stat_seed = 1;

    public boolean playlist_m3u8 = true;

    /**
     * 下一个分段到来之前可以等待的最长时间
     */
    public int play_time_out = 60;

    /**
     * 一个ts,如果出异常最多尝试count次
     */
    public int ts_try_count = 3;

    /**
     * 一个ts重试前等待的时间(ms)
     */
    public int ts_retry_sleep_millisecond = 1000;

    /**
     * Defaults to -1 rather than 0, so an unset value can be told apart from an explicit 0.
     */
    public int m3u8_keyframe = -1;

    public int hd3_limit = 2;

    public boolean hide_vip = false;

    public boolean m3u8_transferencoding_chunked = false;

    public boolean use_pre_load = false;

    /**
     * 在客户端需要忽略广告的不连续标签
     */
    public boolean ignore_ad_discontinuity_tag = false;
    /**
     * 是否修改过广告ts
     */
    public boolean modify_ad_ts = false;

    /**
     * 最终播放的ts是否忽略不同的段的discontinuity标签,如果为true,表示忽略
     */
    public boolean ignore_discontinuity_tag = false;

    /**
     * 是否修改过ts
     */
    public boolean modify_ts = false;

    /**
     * 修改ts index到的offset，单位是ms
     */
    public int ts_timestamp_offset_ms = 20;

    /**
     * 是否修改过ts中的cdn
     */
    public boolean modify_cdn = true;
    /**
     * 是否使用Dispatch主线程消息队列发送 ts proxy开始通知
     */
    public boolean use_dispatchmessage_send_start = true;

    public int max_redirect_count = 3;

    /**
     * 低内存机器上图片的压缩率
     */
    public int low_mem_pic_compress_ratio = 100;

    /**
     * 低内存机器是否进行图片压缩的业务开关
     */
    public boolean low_mem_is_use_compress_ratio = true;

    /**
     * Also defaults to -1 instead of the int default of 0.
     */
    public int save_pram_count = -1;

    public ArrayList<String> debug_log_devices;

    /**
     * Has no initializer, so it is 0 unless assigned, unlike the explicit defaults elsewhere in
     * this class.
     */
    public int debug_log_interval;

    public ArrayList<String> not_modify_ts_duration_devices;
}
