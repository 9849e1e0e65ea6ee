/*
 * Holds the receiver's shared values as public mutable fields on one lazily created instance, plus
 * static counters and flags. Only getInstance is synchronized. The LeLink getters prefer the play*
 * fields when they are positive. getParam finds a value through three parallel lists.
 */
package com.hpplay.happyplay;

import android.media.MediaCodec;

import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide state of the receiver: the host's player, ports, authorization, sessions,
 * mirroring and LeLink playback values.
 */
public class ReceiverState extends MirrorState {
	private static ReceiverState instance;

	/**
	 * Synchronized so concurrent first calls cannot create two instances. Every later call returns
	 * the same object.
	 */
	public static synchronized ReceiverState getInstance() {
		if (instance == null) {
			instance = new ReceiverState();
		}
		return instance;
	}

	/**
	 * MirrorClient increments this when a stream begins and decrements it, never below zero, when
	 * that connection ends.
	 */
	public static int mirrorSessionCount = 0;
	public static int playSessionCount = 0;
	public static boolean mirror2tving = false;
	public static boolean surfaceRequested = false;
	public static int tvSignal = 0;
	public static int tvSignalOld = 0;
	public static boolean tvSignalBlocked = false;

	// host player
	public iControl playerControl;
	public iControl slideshowControl;
	public boolean photoByBroadcast = false;

	// ports
	public int airplayPort = 7000;
	public int mirrorPort = 7100;
	public int mirrorListenPort = 7100;
	public int remotePort = 0;
	public int serverPort = 0;
	public boolean fixedPort = false;
	public boolean airplayEnabled = false;
	public boolean serverStarted = false;

	// authorization
	public boolean authorized = false;
	public String authorizedAddress = "";
	public String screenCode = "";
	public long screenCodeTime = 0;
	public long screenCodeTimeout = 30 * 1000;
	public boolean hasAuthorizedList = false;

	// sessions
	public boolean hasVideoSession = false;
	public boolean hasAudioSession = false;
	public boolean hasPhotoSession = false;
	public boolean hasSlideshowSession = false;
	public boolean hasMirrorService = false;
	public boolean videoPlaying = false;
	public int playState = 0;
	public float playRate = 0;
	public boolean playbackStalled = false;
	public boolean isStop = false;
	public String errorLog = "";
	/**
	 * Bit 0 enables AirPlay. daemonService.loadFeatureFlags overwrites this from the main flags
	 * preference.
	 */
	public int mainFeatures = 1;
	public long signalDelay = 0;

	// activities
	public boolean hasLauncherActivity = false;
	public boolean hasPlayerActivity = false;
	public boolean launcherCreated = false;
	public boolean launcherPending = false;
	public boolean launcherResumed = false;
	public long lastDisconnectTime = 0;
	public long disconnectInterval = 4000;
	public boolean isPlayerActive = false;
	public boolean isAudioActive = false;
	public boolean isPhotoActive = false;
	public boolean isPhotoShowing = false;

	// mirroring
	public MediaCodec mirrorDecoder;
	/**
	 * True only between a successful decoder start and releaseDecoder. queue() feeds mirrorDecoder
	 * only while this is set.
	 */
	public boolean mirrorDecoderStarted = false;
	/**
	 * A non-null key when a stream begins makes MirrorClient decrypt every video payload of that
	 * stream.
	 */
	public byte[] aesKey;
	public byte[] aesIv;
	public int abiType = 1;
	public String abiName = "";
	public boolean forceHisiMirror = false;
	public boolean keepVideoSocket = false;
	/**
	 * Set to the mirroring socket when a stream begins.
	 */
	public Socket videoSocket;
	public boolean mirrorStarted = false;
	/**
	 * MirrorClient checks this between packets to end a stream, and resets it to false when a
	 * stream begins and when it ends.
	 */
	public boolean mirrorVideoStop = false;
	public boolean mirrorVideoRunning = false;
	public boolean mirrorAudioRunning = false;
	public boolean mirrorAudioStop = false;
	public boolean stopVideoRequested = false;
	public boolean stopAudioRequested = false;
	public byte[] mirrorVideoData;
	public byte[] mirrorAudioData;
	public int mirrorClientCount = 0;

	// device
	public String deviceId = "";
	public String deviceName = "";
	public String storagePath = "";
	public String platform;

	// LeLink
	public Socket eventSocket;
	public boolean eventEnabled = true;
	public String source = "";
	public String type = "";
	public String action = "";
	public String videoUrl = "";
	public String videoName = "";
	public boolean videoViewOpen = false;
	public boolean videoPlayerOpen = false;
	public boolean linkThreeReady = false;
	public boolean isLinkThree = false;
	public boolean isNewLink = false;
	public boolean isOpenMainActivity = false;
	public boolean isYunOs = false;
	public boolean backgroundPlay = true;
	public boolean playPending = false;
	public String linkType = "";
	public String linkPackage = "";
	public String playerType = "";
	/**
	 * paramNames, paramTypes and paramValues are parallel: index i in each list describes one
	 * parameter, so the three lists must be changed together.
	 */
	public List<String> paramNames = new ArrayList<String>();
	public List<String> paramTypes = new ArrayList<String>();
	public List<String> paramValues = new ArrayList<String>();
	public String videoState = "";
	public int videoDuration = 0;
	public int videoPosition = 0;
	public int playDuration = 0;
	public int playPosition = 0;
	public int videoEid = 0;
	public int videoNumber = 0;
	public String vdList = "";
	public int seekPosition = 0;
	public int volume = 0;
	public int playIndex = -1;
	public int videoDefinition = -1;
	public int switchVd = 0;
	public String statusInfo = "";

	/** Duration of the LeLink playback in ms. */
	public int getDuration() {
		// playDuration wins when positive. For example, 0 and 120000 give 120000, while 5000 and
		// 120000 give 5000.
		return playDuration > 0 ? playDuration : videoDuration;
	}

	/** Position of the LeLink playback in ms. */
	public int getPosition() {
		// Same rule as getDuration: playPosition is used when positive, otherwise videoPosition.
		return playPosition > 0 ? playPosition : videoPosition;
	}

	public String getState() {
		return videoState;
	}

	public String getVdList() {
		return vdList;
	}

	public int getVideoEid() {
		return videoEid;
	}

	public int getVideoNumber() {
		return videoNumber;
	}

	/** The value of a play parameter sent with /app_play_url, or null. */
	public String getParam(String name) {
		// indexOf returns the first match, so with duplicate names the earliest value wins. An
		// unknown name gives -1 and therefore null.
		int index = paramNames.indexOf(name);
		return index < 0 ? null : paramValues.get(index);
	}

	/** Records the AirPlay playback state (duration, position in s; rate 0 or 1). */
	public void setPlaybackInfo(float duration, float position, float rate, boolean playing, boolean stalled, String sessionId) {
		playRate = rate;
		videoPlaying = playing;
		playbackStalled = stalled;
		// playState is reset only when playing is false, rate is 0 and duration is 0 together. For
		// example, (0, 5, 0, false, ...) resets it, while duration 10 leaves it unchanged.
		if (!playing && rate == 0 && duration == 0)
			playState = 0;
	}
}
