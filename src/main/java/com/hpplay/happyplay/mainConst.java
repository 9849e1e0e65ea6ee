/*
 * Holds shared string constants: two file paths, AirPlay and iTunes name pairs, and many
 * namespaced action strings. The existing comments group the action strings by mirror, DLNA,
 * music, photo, mDNS, daemon and trust-list events. There is no logic; the values matter only in
 * that a sender and a receiver must use the exact same string.
 */
package com.hpplay.happyplay;

/**
 * Only static final fields, so every member is a compile-time constant. Code compiled against a
 * value keeps it until that code is rebuilt.
 */
public class mainConst {
	/**
	 * Uses the com.hpplay.happyplay prefix, not com.hpplaysdk like most of its neighbours.
	 */
	public static final String USEDEBUG = "com.hpplay.happyplay.usedebug";
	/**
	 * Both paths end in the same file name, happyplay.dat, in different directories.
	 */
	public static final String mFile = "/mnt/sdcard/allcast/happyplay.dat";
	public static final String mFile2 = "/mnt/private/mini/happyplay.dat";

	// 所有通知全放这里
	public static final String LOW_MEMORY = "com.hpplaysdk.LOW_MEMORY";
	/**
	 * The username and the realm share the value "AirPlay"; the two iTunes constants below
	 * likewise share "iTunes".
	 */
	public final static String airplayusername = "AirPlay";
	public final static String airplayrealm = "AirPlay";
	public final static String airtunesrealm = "iTunes";
	public final static String airtunesusername = "iTunes";
	// 待机
	public final static String WAIT = "com.hpplaysdk.happyplay.WAIT";
	// Mirror没启动就接收到mirror事件,用来启动mirror
	public final static String READY = "com.hpplaysdk.happyplay.READY";

	// Mirror开始
	public final static String MIRROR_START = "com.hpplaysdk.happyplay.MIRROR_START";
	// Mirror停止
	public final static String MIRROR_STOP = "com.hpplaysdk.happyplay.MIRROR_STOP";
	// Mirror结束
	public final static String MIRROR_END = "com.hpplaysdk.happyplay.MIRROR_END";
	// Mirror按下的是back键
	public final static String MIRROR_BACK_PRESSED = "com.hpplaysdk.happyplay.MIRROR_BACK_PRESSED";
	//Mirror强行停止
	public final static String MIRROR_FORCE_STOP = "com.hpplaysdk.happyplay.MIRROR_FORCE_STOP";
	//Launcher强行停止
	public final static String LAUNCHER_FORCE_STOP = "com.hpplaysdk.happyplay.LAUNCHER_FORCE_STOP";
	//Launcher停止
	public final static String LAUNCHER_STOP = "com.hpplaysdk.happyplay.LAUNCHER_STOP";

	
	// Mirror显示模式改变
	public final static String MIRROR_DISPLAYMODE_CHANGED = "com.hpplaysdk.happyplay.MIRROR_DISPLAYMODE_CHANGED";

	// 有新版本
	public final static String NEW_VERSION = "com.hpplaysdk.happyplay.NEW_VERSION";
	// 没有新版本
	public final static String NONE_NEW_VERSION = "com.hpplaysdk.happyplay.NONE_NEW_VERSION";

	// 更新程序失败
	public final static String UPDATE_FAILED = "com.hpplaysdk.happyplay.UPDATE_FAILED";
	// 设置mirror大小
	public static final String MIRROR_SIZE_ADJUST = "com.hpplaysdk.happyplay.MIRROR_SIZE_ADJUST";

	/**
	 * Of these three mirror constants, only MIRROR_OPTION_CHANGED uses the com.hpplay.happyplay
	 * prefix. Matching on a typed-out string must follow each value, not the pattern.
	 */
	public static final String MIRROR_TIPS_DISABLED = "com.hpplaysdk.happyplay.MIRROR_TIPS_DISABLED";
	public static final String MIRROR_OPTION_CHANGED = "com.hpplay.happyplay.MIRROR_OPTION_CHANGED";
	public static final String MIRROR_SIZE_CHANGED = "com.hpplaysdk.happyplay.MIRROR_SIZE_CHANGED";

	/**
	 * These six values add an ".aw." segment after happyplay. The mdns_open and mdns_close values
	 * are lowercase, unlike their constant names.
	 */
	public static final String SCREEN_MIRROR_STATUS = "com.hpplaysdk.happyplay.aw.SCREEN_MIRROR_STATUS";
	public static final String REQEUST_STATUS = "com.hpplaysdk.happyplay.aw.REQEUST_STATUS";
	public static final String OPEN_STATUS = "com.hpplaysdk.happyplay.aw.mdns_open";
	public static final String CLOSE_STATUS = "com.hpplaysdk.happyplay.aw.mdns_close";
	public static final String MIRROR_NET_CHANGE = "com.hpplaysdk.happyplay.aw.MIRROR_NET_CHANGE";
	public static final String CHECK_MINI_APK_ENABLE = "com.hpplaysdk.happyplay.aw.CHECK_MINI_APK_ENABLE";

	// dlna控制事件
	public static final String DLNA_RENDER_START = "com.hpplaysdk.happyplay.DLNA_RENDER_START";
	/**
	 * Same prefix as DLNA_RENDER_START. Only the final word tells start, stop and restart apart.
	 */
	public static final String DLNA_RENDER_STOP = "com.hpplaysdk.happyplay.DLNA_RENDER_STOP";
	public static final String DLNA_RENDER_RESTART = "com.hpplaysdk.happyplay.DLNA_RENDER_RESTART";
	// 查询状态
	public static final String QUERY_DLNA_STATUS = "com.hpplaysdk.happyplay.QUERY_DLNA_STATUS";
	/**
	 * Pairs with QUERY_DLNA_STATUS, differing only in the final segment.
	 */
	public static final String QUERY_AIRPLAY_STATUS = "com.hpplaysdk.happyplay.QUERY_AIRPLAY_STATUS";

	// allcast事件
	public static final String PLAY = "com.hpplaysdk.happyplay.PLAY";
	/**
	 * This value shares the happyplay prefix with PLAY, not the photo prefix used by the slider
	 * constants.
	 */
	public static final String STOP = "com.hpplaysdk.happyplay.STOP";// for image

	// 音频
	public static final String AIRPLAY_START_MUSIC = "com.hpplaysdk.music.AIRPLAY_START_MUSIC";
	/**
	 * The AirPlay music group all sits under com.hpplaysdk.music, the same namespace as the DLNA
	 * music group below.
	 */
	public static final String AIRPLAY_STOP_MUSIC = "com.hpplaysdk.music.AIRPLAY_STOP_MUSIC";
	public static final String AIRPLAY_MUSIC_IMAGE = "com.hpplaysdk.music.AIRPLAY_MUSIC_IMAGE";
	public static final String AIRPLAY_MUSIC_DMAP = "com.hpplaysdk.music.AIRPLAY_MUSIC_DMAP";
	public static final String AIRPLAY_MUSIC_PROGRESS = "com.hpplaysdk.music.AIRPLAY_MUSIC_PROGRESS";
	public static final String AIRPLAY_MUSIC_FLUSH = "com.hpplaysdk.music.AIRPLAY_MUSIC_FLUSH";
	// dlna
	public static final String DLNA_START_MUSIC = "com.hpplaysdk.music.DLNA_START_MUSIC";// 开始播放
	public static final String DLNA_STOP_MUSIC = "com.hpplaysdk.music.DLNA_STOP_MUSIC";// 停止播放
	public static final String DLNA_PAUSE_MUSIC = "com.hpplaysdk.music.DLNA_PAUSE_MUSIC";// 暂停播放
	/**
	 * Although listed with the DLNA music values, this one sits under com.hpplaysdk.photo.
	 */
	public static final String DLNA_STOP_SLIDER_BY_USER = "com.hpplaysdk.photo.DLNA_STOP_SLIDER_BY_USER";// 图片播放中，用户直接选择浏览
	public static final String DLNA_PLAY_MUSIC = "com.hpplaysdk.music.DLNA_PLAY_MUSIC";// 播放响应
	public static final String DLNA_SEEK_MUSIC = "com.hpplaysdk.music.DLNA_SEEK_MUSIC";// 跳转响应
	public static final String DLNA_VOLUME_MUSIC = "com.hpplaysdk.music.DLNA_VOLUME_MUSIC";// 音量响应
	public static final String DLNA_MUTE_MUSIC = "com.hpplaysdk.music.DLNA_MUTE_MUSIC";// 静音处理
	public static final String DLNA_MUSIC_META = "com.hpplaysdk.music.DLNA_MUSIC_META";// 获取meta信息
	public static final String DLNA_MUSIC_IMAGE = "com.hpplaysdk.music.DLNA_MUSIC_IMAGE";// 获取images信息

	// 音量调节
	public static final String MUTE = "com.hpplaysdk.happyplay.MUTE";
	/**
	 * MUTE, PAUSE, SEEK and VOLUME share the happyplay prefix rather than the music one.
	 */
	public static final String PAUSE = "com.hpplaysdk.happyplay.PAUSE";
	public static final String SEEK = "com.hpplaysdk.happyplay.SEEK";// for video
	public static final String VOLUME = "com.hpplaysdk.happyplay.VOLUME";
	// stop button press in silder
	public static final String STOP_SLIDER = "com.hpplaysdk.photo.STOP_SLIDER";// aipay
	/**
	 * The photo-namespace actions here (STOP_SLIDER, AIRPLAY_STOP_SLIDER_BY_USER, N_IMAGE,
	 * P_IMAGE, C_IMAGE) differ only in the last segment.
	 */
	public static final String AIRPLAY_STOP_SLIDER_BY_USER = "com.hpplaysdk.photo.AIRPLAY_STOP_SLIDER_BY_USER";// airplay 用户直接选择浏览
	public static final String N_IMAGE = "com.hpplaysdk.photo.N_IMAGE";// next map

	public static final String P_IMAGE = "com.hpplaysdk.photo.P_IMAGE";// prev image
	public static final String C_IMAGE = "com.hpplaysdk.photo.C_IMAGE";// casue image button
	// stop from audio
	public static final String STOPPLAYER_FROMAUDIO = "com.hpplaysdk.happyplay.STOPPLAYER_FROMAUDIO";
	/**
	 * Differs from STOPPLAYER_FROMAUDIO only by the "AUDIO" inserted before PLAYER.
	 */
	public static final String STOPAUDIOPLAYER_FROMAUDIO = "com.hpplaysdk.happyplay.STOPAUDIOPLAYER_FROMAUDIO";
	
	//debug
	public static final String SHOW_GDINFO = "com.hpplaysdk.SHOW_GDINFO";
	
	//不支持的动作
	public static final String NOT_SUPPORT = "com.hpplaysdk.happyplay.NOT_SUPPORT";
	
	//jmdns事件
	public static final String JMDNS_START = "com.hpplaysdk.jmdns.START";//开始
	/**
	 * All jmdns values share com.hpplaysdk.jmdns.; some last segments differ from the constant
	 * names, so compare against the constants rather than retyping a name.
	 */
	public static final String JMDNS_STOP = "com.hpplaysdk.jmdns.STOP";//停止
	public static final String JMDNS_REMOVE = "com.hpplaysdk.jmdns.REOVE";//删除
	public static final String JMDNS_REPUBLSH = "com.hpplaysdk.jmdns.REPUBLSH";//重新注册
	/**
	 * The value's last segment is "NEWPORT", without the underscore in the constant name.
	 */
	public static final String JMDNS_NEW_PORT = "com.hpplaysdk.jmdns.NEWPORT";//新端口号
	
	//设备名字修改
	public static final String CHANGE_NAME = "com.hpplaysdk.devicename.CHANGED";
	//打开无线，应用层发广播给Mirror,alldcast的MainActivity接受，进行其他处理
	public static final String WIFI_DISABLE = "com.hpplaysdk.WIFI_DISABLE";
	//应用层当调用detectServer时，通知底层开始监测服务器，底层收到此广播后，启动一个线程进行监测，监测前先查询，如果已经监测到服务器开启，则直接返回，并不再进行监测，否则周期进行监测
	public static final String DETECT_SERVER = "com.hpplaysdk.DETECT_SERVER";
	//底层监测到服务器开启向应用层发一个广播通知
	public static final String SERVER_OFFLINE = "com.hpplaysdk.SERVER_OFFLINE";
	//RestartDaemon
	public static final String daemonRestart = "com.hpplaysdk.happyplay.RestartDaemon";
	//dameonStop
	public static final String daemonStop = "com.hpplaysdk.happyplay.StopDaemon";
	//daemonStart
	public static final String daemonStart = "com.hpplaysdk.happyplay.StartDaemon";
	/**
	 * These two use com.hpplay.happyplay while daemonRestart, daemonStop and daemonStart above use
	 * com.hpplaysdk.happyplay.
	 */
	public static final String daemonQuery = "com.hpplay.happyplay.daemonQuery";
	public static final String daemonStatus = "com.hpplay.happyplay.daemonStatus";
	/**
	 * This sits directly under com.hpplaysdk with no happyplay segment.
	 */
	public static final String CHECK_FEATURES = "com.hpplaysdk.CHECK_FEATURES";
	
	//当用户点击同步到设备的时候，我方发送广播让对方去发现用户列表然后自己建立一个列表排查重复的用户
    public static final String SYNC_TO_DEVICE = "com.hpplaysdk.SYNC_TO_DEVICE";
    
    /**
     * This group uses the short com.hpplaysdk. prefix followed by the upper-case name.
     */
    public static final String RESET_MDNSD = "com.hpplaysdk.RESET_MDNSD";
    /**
     * REQUEST, RESPONSE and RESPONSE_TIMEOUT share one prefix and differ only in the suffix.
     */
    public static final String TRUSTLIST_REQUEST = "com.hpplaysdk.TRUSTLIST_REQUEST";
    public static final String TRUSTLIST_RESPONSE = "com.hpplaysdk.TRUSTLIST_RESPONSE";
    public static final String TRUSTLIST_RESPONSE_TIMEOUT = "com.hpplaysdk.TRUSTLIST_RESPONSE_TIMEOUT";
    
    /**
     * Same short prefix as RESET_MDNSD above.
     */
    public static final String RESTART_BONJOUR = "com.hpplaysdk.RESTART_BONJOUR";
    
    /**
     * Last constant; it follows the same short-prefix form.
     */
    public static final String SHOW_TOOFAST = "com.hpplaysdk.SHOW_TOOFAST";
}
