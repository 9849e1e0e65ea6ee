package com.hpplay.happyplay;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.text.format.Time;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;

import com.hpplay.music.LaunchThread;
import com.hpplay.player.Launcher;
import com.tencent.stat.StatService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * One instance holds all receiver state used by the listener threads, the pooled client workers,
 * the broadcast receiver and the event handler; most fields are package-private so those
 * collaborators, each constructed with this service, can read and write them directly.
 */
public class mainServer extends Service
{
	// runs before the field initializers below
	{
		Bootstrap.init();
	}

	/**
	 * Taken only by onDestroy in this class, around closing the session sockets and resetting
	 * mirror state.
	 */
	private final Lock lock = new ReentrantLock();
	private LaunchThread launchThread = null;
	Context appContext;
	String cachePath;
	happyplay happyPlayer;
	hisivideo hisiVideo;
	hisimirror hisiMirror;
	/**
	 * Built by initAesFromKeys or initAesFromPlayback; until one of them has run, cipher is null
	 * and processCipher catches the resulting exception and returns -1.
	 */
	private SecretKeySpec aesKeySpec;
	private Cipher cipher;
	/**
	 * Count of unused keystream bytes at the end of cipherBuffer, 0 to 15; processCipher reads
	 * them starting at index 16 - partialBlockSize, and both init methods reset it to 0 so a new
	 * key starts on a block boundary.
	 */
	private int partialBlockSize = 0;
	// keystream left over from the last partial block
	byte[] cipherBuffer = new byte[16];
	byte[] requestBuffer = new byte[128];
	byte[] responseBuffer = new byte[128];
	int requestBufferSize = requestBuffer.length;
	int responseBufferSize = responseBuffer.length;
	/**
	 * Key and IV consumed by initAesFromKeys; initAesFromPlayback reads the copies held in
	 * ReceiverState instead.
	 */
	byte[] aesKey, aesIv;
	FileOutputStream dumpStream = null;
	/**
	 * 3 * 1024 * 1024 = 3,145,728 bytes.
	 */
	int videoBufferLimit = 3 * 1024 * 1024;
	byte[] pendingBuffer;
	private boolean debugFlag = false;
	/**
	 * ReceiverState singleton taken in onCreate; its flags, such as hasVideoSession,
	 * mirrorVideoStop and authorized, are the state the listeners, status senders and broadcast
	 * handler coordinate through.
	 */
	ReceiverState playback;
	byte[] mirrorBuffer;
	int screenWidth = 1280;
	int screenHeight = 720;
	String decoderName = "";
	AudioManager audioManager;
	MediaPlayer mediaPlayer;
	boolean mediaPlayerActive = false;
	boolean requestFlag = false;
	aaceld aacEldDecoder = aaceld.getInstance();
	List eventQueue = new ArrayList();
	/**
	 * These three are copied into every extended status message by sendExtendedStatus.
	 */
	public int statusCode = 0;
	public int statusState = 0;
	public int statusExtra = 0;
	boolean restartPending = false;
	public long timestamp = 0L;
	boolean stopPending = false;
	String targetChannel = "";
	boolean surfaceCreated = false;
	String lastRequest = "";
	String lastResponse = "";
	/**
	 * Taken from JDNS.getInstance in onCreate or initServers and cleared in onDestroy; supplies
	 * the password for checkAuthorization, the id stored in fun1Id and the flag that decides
	 * whether initServers opens any socket.
	 */
	JDNS jdns;

	/**
	 * Transforms length bytes from indata into outdata with the counter-mode cipher while keeping
	 * the stream aligned across calls whose lengths are not multiples of 16. It first spends
	 * keystream left in cipherBuffer, then passes whole blocks to cipher.update, then runs a
	 * zero-padded copy of any tail through the cipher so the unused end of that block becomes the
	 * new leftover keystream. Returns the number of bytes written, or -1 if the cipher throws.
	 */
	int processCipher(byte[] indata, int inOffset, int length, byte[] outdata, int outOffset)
	{
		int outputSize = 0;
		int used = Math.min(partialBlockSize, length); // a short chunk takes only part of it

		if (partialBlockSize > 0) // we have a partial block left over
		{
			// In counter mode a zero byte encrypts to the keystream byte itself, so XORing with
			// the stored tail continues the stream exactly where the last call stopped. Example:
			// after a 20-byte call partialBlockSize is 12 and cipherBuffer[4..15] hold keystream;
			// a following 30-byte call XORs its first 12 bytes with those.
			for (int i = 0; i < used; i++)
				outdata[outOffset + i] = (byte) (indata[inOffset + i] ^ cipherBuffer[16 - partialBlockSize + i]);
		}

		// Only whole blocks go to cipher.update; in the 30-byte example (30 - 12) / 16 = 1 block
		// of 16 bytes, starting 12 bytes in.
		int numberOfBlocks = (length - used) / 16;

		int temp = used;
		try
		{
			// numberOfBlocks << 4 is numberOfBlocks * 16 bytes; outputSize adds the count update
			// reports to the bytes already produced from the leftover.
			outputSize = temp + cipher.update(indata, inOffset + used, numberOfBlocks << 4, outdata, outOffset + used);
		} catch (Exception e)
		{
			e.printStackTrace();
			return -1;
		}

		// calculate how much data we have left over
		int unparsed = (length - used) % 16;
		// Tail start relative to inOffset and outOffset; in the 30-byte example unparsed is 18 %
		// 16 = 2 and the tail begins at 28.
		int unparsedOffset = length - unparsed;
		// Example of a call shorter than the leftover: with 12 bytes left and length 5, used is 5,
		// no block is processed, unparsed is 0 and partialBlockSize drops to 7, so the next call
		// reads from cipherBuffer[9].
		partialBlockSize -= used; // keep what the chunk did not use

		if (unparsed > 0)
		{
			// Zeroing first matters: the padding bytes after the tail come out of the cipher as
			// pure keystream, which is exactly what the next call consumes.
			Arrays.fill(cipherBuffer, (byte) 0);
			// less than a block left, pad it with zeros
			System.arraycopy(indata, inOffset + unparsedOffset, cipherBuffer, 0, unparsed);
			try
			{
				// This advances the cipher's counter by a full block even though only unparsed
				// bytes are emitted, which is why the remaining 16 - unparsed bytes must be used
				// by the next call rather than taken from the cipher again.
				temp = cipher.update(cipherBuffer, 0, 16, cipherBuffer, 0);
			} catch (ShortBufferException e)
			{
				e.printStackTrace();
				return -1;
			} catch (Exception e)
			{
				e.printStackTrace();
				return -1;
			}
			for (int i = 0; i < unparsed; i++)
			{
				outdata[outOffset + unparsedOffset + i] = cipherBuffer[i];
			}
			// In the 30-byte example 2 tail bytes leave 14 keystream bytes, and outputSize ends at
			// 12 + 16 + 2 = 30, equal to length.
			partialBlockSize = 16 - unparsed;
			outputSize += unparsed;
		}

		return outputSize;
	}

	String defaultSessionId = ""; // defaultSessionId = current playing session
	/**
	 * Last STATUS, REASON and SESSIONID extras stored by handleReceiverIntent; the mirror
	 * listeners and the stop broadcasts reuse sessionId to find the socket for their STOPPED
	 * status.
	 */
	String status = "";
	String reason = "";
	String sessionId = "";
	/**
	 * Default shared preferences, assigned in onCreate before initServers runs, since initServers
	 * reads the mirror switch and writes the fallback ports through it.
	 */
	SharedPreferences prefs;
	/**
	 * serviceThread, mirrorThread and audioThread hold the AirplayListenerThread,
	 * MirrorListenerThread and Mirror2ListenerThread started in onCreate; the mirror pair is
	 * created only when mirroring is enabled.
	 */
	private Thread serviceThread = null;
	private Thread mirrorThread = null;
	private Thread audioThread = null;
	private Thread extraThread = null;
	Socket twoWaySocket = null; // We should only have 1 of those
	List pendingSockets = new ArrayList();
	/**
	 * Id returned by jdns.getFun1 in initServers, -1 until then; its decimal string is the
	 * argument to jdns.getFun3 and jdns.getFun2.
	 */
	int fun1Id = -1;
	int count = 0;
	/**
	 * airplayServer takes control connections, mirrorServer listens on mirrorListenPort, and
	 * mirrorServer2, opened only when BuildChannel.flag is 0, on mirrorPort. Each stays null when
	 * it could not be opened or mirroring is off, and its listener then returns at once.
	 */
	ServerSocket airplayServer = null;
	ServerSocket mirrorServer = null;
	ServerSocket mirrorServer2 = null;
	private ServerSocket socketServer = null;
	private ServerSocketChannel serverChannel = null;
	private Selector selector = null;
	/**
	 * Builds every outgoing message; created in onCreate just before the listener threads start,
	 * so the listeners can rely on it.
	 */
	HTTPResponse httpResponse;
	int defaultPort = 5;
	/**
	 * Slide index written into slideshow OK messages and current-slide requests; starts at 1.
	 */
	int slideIndex = 1;
	/**
	 * SessionEntry list keyed by sessionId; registerSessionSocket is the only method here that
	 * adds to it, and the lookups scan it linearly, most of them taking the first matching entry.
	 */
	List sessions = new ArrayList();
	/**
	 * StatusInfo records per client address, used by the password mode of checkAuthorization; this
	 * class adds entries but does not remove them.
	 */
	List authorizedDevices = new ArrayList();
	/**
	 * Cached pools: airplayPool runs AirplayClient workers, mirrorPool the mirror client workers
	 * of both mirror sockets; onDestroy calls shutdownNow on each.
	 */
	ExecutorService airplayPool = null;
	ExecutorService mirrorPool = null;
	String pendingSession = "";
	/**
	 * Value of jdns.getFun3 for fun1Id; zero makes initServers open nothing and return false.
	 */
	private int airplayFlag = 0;
	private static boolean initialized = false;
	Handler handler;

	Runnable runnable;

	/**
	 * Writes data as bytes in the platform default charset and flushes; returns false when target
	 * is null or the write fails, logging the port and the message. sendMessage does the same
	 * write but reports nothing.
	 */
	static private boolean writeResponse(Socket target, String data)
	{
		boolean okFlag=false;
		if (target != null)
		{
			byte[] msg = data.getBytes();
			OutputStream output;
			try
			{
				output = target.getOutputStream();
				output.write(msg);

				output.flush();
				ReceiverLog.error("Server", "Write End" + target.getPort());
				okFlag=true;
			} catch (IOException e)
			{
				ReceiverLog.error("Server", e.getMessage()+"\n"+target.getPort()+"\n"+data);
			}

		}
		return okFlag;

	}

	/**
	 * Sends on the shared twoWaySocket rather than a per-session socket, with the current
	 * slideIndex and sequence.
	 */
	void sendSlideshowOk(String status, String session)
	{

		Socket target = twoWaySocket;
		sendMessage(target, httpResponse.getSlideshowOKMessage(slideIndex, sequence, status, session));
	}

	/**
	 * Routes a status message: an explicit socket is written directly; with a null socket, an
	 * empty status2 falls back to the field twoWaySocket, which the parameter shadows, while a
	 * non-empty status2 only logs and sends nothing. status2 is also the key passed to
	 * getSessionKey, which yields an empty string for an unknown session.
	 */
	final void sendStatus(String status, String reason, String sessionId, Socket twoWaySocket, String status2)
	{
		if (twoWaySocket == null)
		{
			if (status2.equals(""))
			{
				if (this.twoWaySocket != null)
				{
					String msg = httpResponse.getStatusMessage(status, reason, sessionId, sequence, status2, getSessionKey(status2));
					boolean ok = writeResponse(this.twoWaySocket, msg);
					if (!ok)
					{
						ReceiverLog.error("Server", "twoway Socket Closed With port =" + this.twoWaySocket.getPort());
					}
				}
			} else
			{
				ReceiverLog.info("Server", "NULL TwoWay Socket With Session " + status2);
			}
		} else
		{
			boolean ok = writeResponse(twoWaySocket, httpResponse.getStatusMessage(status, reason, sessionId, sequence, status2, getSessionKey(status2)));
			if (!ok)
			{
				ReceiverLog.error("Server", "Socket Closed With port =" + twoWaySocket.getPort());
			}
		}
	}

	/**
	 * Same routing as sendStatus, with the message built by getStatusMessageNew.
	 */
	void sendStatusNew(String status, String reason, String sessionId, Socket twoWaySocket, String status2)
	{
		if (twoWaySocket == null)
		{
			if (status2.equals(""))
			{
				if (this.twoWaySocket != null)
				{
					String msg = httpResponse.getStatusMessageNew(status, reason, sessionId, sequence, status2, getSessionKey(status2));
					if (!writeResponse(this.twoWaySocket, msg))
					{
						ReceiverLog.error("Server", "twoway Socket Closed With port =" + this.twoWaySocket.getPort());
					}
				}
			} else
			{
				ReceiverLog.info("Server", "NULL TwoWay Socket With Session " + status2);
			}
		} else if (!writeResponse(twoWaySocket, httpResponse.getStatusMessageNew(status, reason, sessionId, sequence, status2, getSessionKey(status2))))
		{
			ReceiverLog.error("Server", "Socket Closed With port =" + twoWaySocket.getPort());
		}
	}

	/**
	 * Adds current position and duration from playerControl, each divided by 1000 with integer
	 * division, plus playRate; the sessionId argument is not used and null goes in its place.
	 */
	final void sendPlayStatus(String status, String reason, String sessionId, Socket twoWaySocket, String status2)
	{
		if (twoWaySocket == null)
		{
			ReceiverLog.error("Server", "Null TwoWaySocket!");
		} else
		{
			writeResponse(twoWaySocket, httpResponse.getPlayStatusMessage(status, reason, null, sequence, status2, getSessionKey(status2), playback.playerControl.getCurrentPosition(status2) / 1000, playback.playerControl.getDuration(status2) / 1000, playback.playRate));
		}
	}

	/**
	 * Same shape as sendPlayStatus, built with the paused-status message.
	 */
	void sendPausedStatus(String status, String reason, String sessionId, Socket twoWaySocket, String status2)
	{
		if (twoWaySocket == null)
		{
			ReceiverLog.error("Server", "Null TwoWaySocket!");
		} else
		{
			writeResponse(twoWaySocket, httpResponse.getPausedStatusMessage(status, reason, null, sequence, status2, getSessionKey(status2), playback.playerControl.getCurrentPosition(status2) / 1000, playback.playerControl.getDuration(status2) / 1000, playback.playRate));
		}
	}

	/**
	 * Carries only status fields with no position or duration, so it never touches playerControl.
	 */
	void sendLoadingStatus(String status, String reason, String sessionId, Socket twoWaySocket, String status2)
	{
		if (twoWaySocket == null)
		{
			ReceiverLog.error("Server", "Null TwoWaySocket!");
		} else
		{
			writeResponse(twoWaySocket, httpResponse.getLoadingStatusMessage(status, reason, null, sequence, status2, getSessionKey(status2)));
		}
	}

	/**
	 * Does nothing when no socket is given, where the other status senders log an error.
	 */
	void sendExtendedStatus(String status, String reason, String sessionId, int value, Socket twoWaySocket)
	{
		if (twoWaySocket != null)
		{
			writeResponse(twoWaySocket, httpResponse.getExtendedStatusMessage(status, reason, sessionId, value, statusState, statusCode, statusExtra));
		}
	}

	void sendTypeMessage(String type, String value, Socket twoWaySocket, String session)
	{
		if (twoWaySocket == null)
		{
			ReceiverLog.error("Server", "Null TwoWaySocket!");
		} else
		{
			writeResponse(twoWaySocket, httpResponse.getTypeMessage(type, value, sequence, session));
		}
	}

	void sendItemRemovedMessage(String type, String value, Socket twoWaySocket, String session)
	{
		if (twoWaySocket == null)
		{
			ReceiverLog.error("Server", "Null TwoWaySocket!");
		} else
		{
			writeResponse(twoWaySocket, httpResponse.getTypeitemRemovedMessage(type, value, sequence, session));
		}
	}

	/**
	 * playFlag 0 stops the video player and records a stop event through StatService, Events.PHOTO
	 * disposes a shown photo, and Events.SLIDESHOW reports STOPPED, then stops the slideshow
	 * control and disposes the photo; any other value does nothing. Each branch clears its session
	 * flags so the listeners' later checks see no active session.
	 */
	void stopPlayer(int playFlag, String strSessionId)
	{
		if (playFlag == 0)
		{
			ReceiverLog.info("Server", "STOP VIDEO PLAYER");
			playback.videoPlaying = false;

			Properties props = new Properties();
			props.setProperty("stop", "AirplayvideoStop");
			StatService.trackCustomKVEvent(appContext, "Airplayvideo", props);
			StatService.trackEndPage(appContext, "videoStop");
			playback.playerControl.stop(strSessionId);
			playback.hasVideoSession = false;
		} else if (playFlag == Events.PHOTO)
		{
			ReceiverLog.info("Server", "STOP PHOTO PLAYER");
			StatService.trackEndPage(appContext, "com.hpplay.photoActivity");

			if (playback.hasPhotoSession)
				disposePhoto();
			playback.hasPhotoSession = false;
		} else if (playFlag == Events.SLIDESHOW)
		{
			ReceiverLog.info("Server", "STOP PHOTO SLIDESHOW");
			// Reported before the slideshow is torn down, over the shared twoWaySocket.
			sendSlideshowOk(PlaybackState.STOPPED, strSessionId);
			if (playback.hasSlideshowSession)
			{
				if (playback.slideshowControl != null)
					playback.slideshowControl.stop(strSessionId);
				disposePhoto();

			}
			playback.hasPhotoSession = false;
			playback.hasSlideshowSession = false;
		}

	}

	/**
	 * Sends STOPPED with reason photo on the socket getSocketForSession finds for the session, or
	 * on twoWaySocket if none is registered.
	 */
	void notifyPhotoStopped(String reason, final String sessionId)
	{
		sendStatus(PlaybackState.STOPPED, "photo", reason, getSocketForSession(sessionId), sessionId);

	}

	/**
	 * Unlike writeResponse, ignores a null target and write failures without any report.
	 */
	static public void sendMessage(Socket target, String Msg)
	{
		if (target != null)
		{
			byte[] data = Msg.getBytes();
			OutputStream stream = null;
			try
			{
				stream = target.getOutputStream();
				stream.write(data);
				stream.flush();
			} catch (IOException e)
			{
			}
		}
	}

	/**
	 * Writes a header part and a body part back to back before one flush, so a caller can send a
	 * binary body without building a combined array.
	 */
	static public void sendMessageParts(Socket target, byte[] msg, byte[] data)
	{
		if (target != null)
		{
			OutputStream stream = null;
			try
			{
				stream = target.getOutputStream();
				stream.write(msg);
				stream.write(data);
				stream.flush();
			} catch (IOException e)
			{
			}
		}
	}

	/**
	 * Flag 1 is PackageManager.GET_ACTIVITIES; the returned info is unused, because
	 * NameNotFoundException is the only signal of absence.
	 */
	public static boolean isPackageInstalled(Context context, String packageName)
	{
		boolean installed = true;
		PackageManager packageManager = context.getPackageManager();
		try
		{
			packageManager.getPackageInfo(packageName, 1);
		} catch (PackageManager.NameNotFoundException e)
		{
			installed = false;
		}
		return installed;
	}

	/**
	 * Sequence number placed into status and event messages.
	 */
	int sequence = 0;
	/**
	 * Wrong screen-code attempts and the time of the last one; checkAuthorization refuses even a
	 * correct code once the count reaches 3 within screenCodeTimeout of the last failure.
	 */
	int screenCodeFailures = 0;
	long screenCodeFailureTime = 0;

	/**
	 * Returns true when the request may proceed. With the screen-password preference on, the
	 * client must answer a digest challenge keyed by a four-digit code shown on screen; otherwise,
	 * when JDNS supplies a non-empty password, a challenge keyed by that password; with neither,
	 * everything passes. Every refusal has already written a challenge to the socket, so callers
	 * only have to stop. synchronized makes concurrent client workers take turns over the shared
	 * code, counters and device list.
	 */
	synchronized boolean checkAuthorization(Socket target, HTTPPacket packet)
	{
		boolean result = true;
		ReceiverLog.debug("Server", "wwwAuthorization begin");
		boolean usescreencode = (prefs.getBoolean("happyplay_use_screenpassword", false));
		if (usescreencode)
		{
			String deviceId = "" + target.getInetAddress().getHostAddress();
			ReceiverLog.debug("Server", "" + deviceId);
			// A client already authorized from the same address passes at once, whatever headers
			// it sends.
			if (playback.authorized && playback.authorizedAddress.equals(deviceId))
			{

			} else
			{
				if (packet.valueOfHeader("Authorization") == null)
				{
					ReceiverLog.debug("Server", "Authorization=null");
					// A new address gets a fresh code; the same address keeps its code until it is
					// older than screenCodeTimeout. Each digit comes from
					// SecureRandom.nextInt(10), so codes run from 0000 to 9999.
					if (!playback.authorizedAddress.equals(deviceId))
					{
						ReceiverLog.debug("Server", "" + playback.authorizedAddress);
						ReceiverLog.debug("Server", deviceId);
						playback.authorizedAddress = deviceId;
						Random rr = new SecureRandom();
						playback.screenCode = "" + rr.nextInt(10) + rr.nextInt(10) + rr.nextInt(10) + rr.nextInt(10);
						playback.screenCodeTime = System.currentTimeMillis();
					}
					else
					{
						if (System.currentTimeMillis() - playback.screenCodeTime > playback.screenCodeTimeout)
						{
							Random rr = new SecureRandom();
							playback.screenCode = "" + rr.nextInt(10) + rr.nextInt(10) + rr.nextInt(10) + rr.nextInt(10);
							playback.screenCodeTime = System.currentTimeMillis();

						}
					}

					// The nonce only goes into the challenge; the verifying branch reads nonce and
					// opaque back out of the request headers.
					String nonce = generateNonce();
					String challenge = httpResponse.getWWWAuthenticateMessage("", nonce);
					playback.authorized = false;

					ReceiverLog.debug("Server", "111111" + challenge);
					sendMessage(target, challenge);
					// The code is shown with a duration argument of 30 * 1000 = 30000 before the
					// method returns false.
					playback.playerControl.onScreenCodeShow(playback.screenCode, 30 * 1000);
					result = false;
				} else
				{
					ReceiverLog.debug("Server", "Authorization!=null");
					Map res = DigestAuth.parseAuthorization(packet.valueOfHeader("Authorization"));
					String url = packet.getHeaders();
					// Requires nonce to appear before opaque in the header text, with .* spanning
					// anything between them; without a match both stay empty and go to
					// computeResponse as empty strings.
					String regex = "nonce=\"([^\"]*)\".*opaque=\"([^\"]*)\"";
					Pattern pattern = Pattern.compile(regex);
					Matcher matcher = pattern.matcher(url);
					String nonce = "";
					String opaque = "";
					if (matcher.find())
					{
						nonce = matcher.group(1);
						opaque = matcher.group(2);
					}

					// Expected Authorization value from the parsed fields and the current screen
					// code; it is compared with equals against the whole received header.
					String dg = DigestAuth.computeResponse(res, playback.screenCode, nonce, opaque);
					ReceiverLog.debug("Server", "dg authorization=" + dg);
					ReceiverLog.debug("Server", "my authorization=" + packet.valueOfHeader("Authorization"));
					// after three wrong codes no code is taken until a code's lifetime has passed since the last one
					if (dg.equals(packet.valueOfHeader("Authorization")) && (screenCodeFailures < 3 || System.currentTimeMillis() - screenCodeFailureTime > playback.screenCodeTimeout))
					{
						ReceiverLog.debug("Server", "Authorized");
						playback.authorized = true;
						playback.authorizedAddress = deviceId;
						playback.playerControl.onScreenCodeDispose(playback.screenCode);
						screenCodeFailures = 0;

					} else
					{
						ReceiverLog.debug("Server", "Authorize failed,reauth");
						// A last failure older than screenCodeTimeout restarts the count at 1,
						// otherwise it grows, e.g. 2 becomes 3; the time is updated on every
						// failure, so repeated attempts keep the window open.
						screenCodeFailures = System.currentTimeMillis() - screenCodeFailureTime > playback.screenCodeTimeout ? 1 : screenCodeFailures + 1;
						screenCodeFailureTime = System.currentTimeMillis();
						String nonce2 = generateNonce();
						playback.authorized = false;

						String challenge = httpResponse.getWWWAuthenticateMessage("", nonce2);
						ReceiverLog.debug("Server", "222222" + challenge);
						sendMessage(target, challenge);
						result = false;
					}
				}
			}
		} else
		{
			ReceiverLog.debug("Server", "usescreencode=" + usescreencode);
			// Password mode: a null or empty password skips the check and leaves result true.
			String password = jdns.getAirPlayPasswordSafe();
			if (password != null && !password.equals(""))
			{
				ReceiverLog.debug("Server", "pass=***");
				String deviceId = "" + target.getInetAddress().getHostAddress();

				if (playback.authorized && playback.authorizedAddress.equals(deviceId))
				{

				} else
				{
					ReceiverLog.debug("Server", "deviceid=" + deviceId);
					boolean authorizedTrue = false;
					int index = 0;
					boolean find_device = false;
					// The loop has no break, so with duplicate entries for one address the last
					// one decides both the flag and the index.
					for (int i = 0; i < authorizedDevices.size(); i++)
					{
						StatusInfo device_in_list = (StatusInfo) (authorizedDevices.get(i));
						if (deviceId.equals(device_in_list.address))
						{
							authorizedTrue = device_in_list.authorized;
							index = i;
							find_device = true;
						}
					}

					if (!authorizedTrue)
					{

						// An unknown address gets a StatusInfo appended; index points at it
						// because it is read from size() before the add.
						if (!find_device)
						{
							StatusInfo sInfo = new StatusInfo();
							sInfo.address = deviceId;
							index = authorizedDevices.size();
							authorizedDevices.add(sInfo);
						}

						if (!password.equals("") && !authorizedTrue)
						{
							// Without a header the client is challenged and marked unauthorized,
							// while playback.authorizedAddress is still set to its address.
							if (packet.valueOfHeader("Authorization") == null)
							{
								String nonce = generateNonce();
								String challenge = httpResponse.getWWWAuthenticateMessage("", nonce);
								ReceiverLog.debug("Server", challenge);
								sendMessage(target, challenge);
								((StatusInfo) authorizedDevices.get(index)).authorized = false;
								playback.authorized = false;
								playback.authorizedAddress = deviceId;

							} else
							{
								Map res = DigestAuth.parseAuthorization(packet.valueOfHeader("Authorization"));
								String url = packet.getHeaders();
								String regex = "nonce=\"([^\"]*)\".*opaque=\"([^\"]*)\"";
								Pattern pattern = Pattern.compile(regex);
								Matcher matcher = pattern.matcher(url);
								String nonce = "";
								String opaque = "";
								if (matcher.find())
								{
									nonce = matcher.group(1);
									opaque = matcher.group(2);
								}
								String dg = DigestAuth.computeResponse(res, password, nonce, opaque);

								// On a match both the per-address entry and playback's single
								// authorized flag are set, so later requests from this address
								// pass through either the list or the playback check at the top.
								if (dg.equals(packet.valueOfHeader("Authorization")))
								{
									ReceiverLog.debug("Server", "Authorized");
									StatusInfo status = (StatusInfo) authorizedDevices.get(index);
									String res_name = packet.valueOfHeader("Authorization");
									((StatusInfo) authorizedDevices.get(index)).authorized = true;
									playback.authorizedAddress = deviceId;
									playback.authorized = true;

								} else
								{
									ReceiverLog.debug("Server", "Authorize failed,reauth");
									String nonce2 = generateNonce();
									String challenge = httpResponse.getWWWAuthenticateMessage("", nonce2);
									ReceiverLog.debug("Server", challenge);
									sendMessage(target, challenge);
									((StatusInfo) authorizedDevices.get(index)).authorized = false;
									playback.authorized = false;
									playback.authorizedAddress = deviceId;

								}
							}

						}
						// Re-read from the list so result reflects what the branch above just
						// stored.
						authorizedTrue = ((StatusInfo) authorizedDevices.get(index)).authorized;
					}

					result = authorizedTrue;
				}

			}
		}

		return result;
	}

	void logAuthorizeRequest()
	{
		ReceiverLog.error("Server", "Authorize request");
	}

	/**
	 * Reads an application meta-data value from the manifest, falling back to a fixed default
	 * string when the package lookup fails or the key is absent.
	 */
	private String getMetaDataValue(String key)
	{
		Object value = null;

		PackageManager packageManager = getPackageManager();
		ApplicationInfo applicationInfo = null;
		try
		{
			applicationInfo = packageManager.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			if (null != applicationInfo && null != applicationInfo.metaData)
			{
				value = applicationInfo.metaData.get(key);
			}
		} catch (PackageManager.NameNotFoundException e)
		{
			return "allcast";
		}

		return value == null ? "allcast" : value.toString();
	}

	/**
	 * Fills 27 bytes from SecureRandom, overwrites the first 10 with the ASCII digits of the
	 * current time in seconds since the epoch, and returns Base64 without line breaks; 27 bytes
	 * encode to 36 characters.
	 */
	static String generateNonce()
	{

		Random rand = new SecureRandom();
		byte[] b = new byte[27];
		rand.nextBytes(b);
		String time = "" + System.currentTimeMillis() / 1000;
		ReceiverLog.debug("Server", "getTimestampsRandom plaintext=" + time);
		System.arraycopy(time.getBytes(), 0, b, 0, 10);

		return Base64.encodeToString(b, Base64.NO_WRAP);
	}

	/**
	 * Formats the current time in UTC as day name, day, month, year and time followed by the
	 * literal GMT; Locale.US keeps the day and month names in English whatever the device locale.
	 */
	public static String getGmtDate()
	{
		SimpleDateFormat format = new SimpleDateFormat("E, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
		return format.format(new Date());
	}

	/**
	 * Digests the UTF-8 bytes of text and XORs the first 16 bytes with 0x78; returns null when the
	 * digest or the charset is unavailable. The digest must be at least 16 bytes long for the
	 * loop.
	 */
	public static byte[] xorDigest(String text)
	{
		byte[] digest = null;
		try
		{
			digest = MessageDigest.getInstance("").digest(text.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
			return digest;
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
			return digest;
		}
		for (int i = 0; i < 16; i++)
		{
			digest[i] ^= 0x78;
		}
		return digest;
	}

	/**
	 * Same digest and XOR as xorDigest, returned as lowercase hex with two characters per byte; a
	 * byte below 16 gets a leading zero, so 0x0a becomes 0a rather than a.
	 */
	public static String xorDigestHex(String text)
	{
		byte[] digest;
		try
		{
			digest = MessageDigest.getInstance("").digest(text.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
			return null;
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
			return null;
		}
		for (int i = 0; i < 16; i++)
		{
			digest[i] ^= 0x78;
		}
		StringBuilder builder = new StringBuilder(digest.length << 1);
		for (byte b : digest)
		{
			if ((b & 0xff) < 16)
			{
				builder.append("0");
			}
			builder.append(Integer.toHexString(b & 0xff));
		}
		return builder.toString();
	}

	/**
	 * Either broadcasts an intent when photoByBroadcast is set or asks playerControl to drop the
	 * photo; when the flag is off and the control is null nothing happens.
	 */
	final void disposePhoto()
	{
		if (playback.photoByBroadcast)
		{
			Intent intent = new Intent("");
			sendBroadcast(intent);
		} else
		{
			if (playback.playerControl != null)
				playback.playerControl.onPhotoDispose();

		}

	}

	/**
	 * Scans every entry for the session and takes the first non-null key; returns an empty string
	 * for a null id, an unknown session or entries without a key.
	 */
	final String getSessionKey(String sessionid)
	{
		String Key = "";
		if (sessionid != null)
		{
			for (int i = 0; i < sessions.size(); i++)
			{
				if (((SessionEntry) sessions.get(i)).sessionId.equals(sessionid))
				{
					if (((SessionEntry) sessions.get(i)).sessionKey != null)
					{
						Key = ((SessionEntry) sessions.get(i)).sessionKey;
						break;
					}
				}
			}
		}
		return Key;
	}

	/**
	 * Returns the first matching session's socket, else the shared twoWaySocket, which may itself
	 * be null; a null id matches nothing and so also yields twoWaySocket.
	 */
	final Socket getSocketForSession(String sessionid)
	{
		Socket socket = twoWaySocket;
		for (int i = 0; i < sessions.size(); i++)
		{
			if (((SessionEntry) sessions.get(i)).sessionId.equals(sessionid))
			{
				socket = ((SessionEntry) sessions.get(i)).socket;
				break;
			}
		}
		return socket;
	}

	/**
	 * mediaType of the first matching entry, or -1 for an unknown session.
	 */
	int getSessionType(String sessionid)
	{
		for (int i = 0; i < sessions.size(); i++)
		{
			if (((SessionEntry) sessions.get(i)).sessionId.equals(sessionid))
			{
				return ((SessionEntry) sessions.get(i)).mediaType;
			}
		}
		return -1;
	}

	/**
	 * state of the first matching entry, or -1 for an unknown session; setSessionState writes the
	 * same field.
	 */
	int getSessionState(String sessionid)
	{
		for (int i = 0; i < sessions.size(); i++)
		{
			if (((SessionEntry) sessions.get(i)).sessionId.equals(sessionid))
			{
				return ((SessionEntry) sessions.get(i)).state;
			}
		}
		return -1;
	}

	/**
	 * Ignores unknown sessions rather than creating one.
	 */
	void setSessionState(String sessionid, int state)
	{
		for (int i = 0; i < sessions.size(); i++)
		{
			if (((SessionEntry) sessions.get(i)).sessionId.equals(sessionid))
			{
				((SessionEntry) sessions.get(i)).state = state;
				break;
			}
		}
	}

	/**
	 * Ensures a SessionEntry exists for sessionid and holds socket exactly once. When the session
	 * is missing the loop leaves index equal to sessions.size(), which becomes the new entry's
	 * index after the add, so the socket lands on the new entry; e.g. with two sessions and no
	 * match, index ends at 2 and the socket goes into sessions.get(2).
	 */
	void registerSessionSocket(Socket socket, String sessionid)
	{
		boolean sessionFound = true;
		boolean socketFound = false;
		int index = 0;
		while (true)
		{
			if (index >= sessions.size())
			{
				sessionFound = false;
				break;
			}
			if (((SessionEntry) sessions.get(index)).sessionId.equals(sessionid))
			{
				for (int i = 0; i < ((SessionEntry) sessions.get(index)).sockets.size(); i++)
				{
					// Socket does not override equals, so this is an identity check: the same
					// connection object is not stored twice.
					if (((Socket) ((SessionEntry) sessions.get(index)).sockets.get(i)).equals(socket))
					{
						socketFound = true;
						break;
					}
				}
				break;
			}
			index++;
		}
		if (!sessionFound)
		{
			SessionEntry entry = new SessionEntry();
			entry.sessionId = sessionid;
			sessions.add(entry);
		}
		if (!socketFound)
		{
			sessions.get(index);
			sessions.get(index);
			new Time();
			((SessionEntry) sessions.get(index)).sockets.add(socket);
		}
	}

	void setRequestFlag(boolean value)
	{
		requestFlag = true;
	}

	boolean isDebugFlag()
	{
		return debugFlag;
	}

	boolean isBroadcastState()
	{
		return broadcastState;
	}

	boolean isSetAppUid()
	{
		return setAppUid;
	}

	/**
	 * Starts the launcher only when the install channel or the build channel equals targetChannel,
	 * ignoring case.
	 */
	void startLauncherForChannel()
	{
		if (installChannel.equalsIgnoreCase(targetChannel) || BuildChannel.channel.equalsIgnoreCase(targetChannel))
		{
			startLauncher();
		}
	}

	/**
	 * Sends duration then position, each divided by 1000; a null control reports zeros.
	 */
	void sendQueryInfo(iControl control, String session, Socket socket)
	{
		if (control != null)
		{
			sendMessage(socket, httpResponse.getQueryInfoMessage(control.getDuration(session) / 1000, control.getCurrentPosition(session) / 1000));
		} else
		{
			sendMessage(socket, httpResponse.getQueryInfoMessage(0.0F, 0.0F));
		}
	}

	/**
	 * With a non-zero playState and a non-zero duration or position, reports position + 1 capped
	 * at the duration, otherwise the end message. Example: position 59500 and duration 60000 give
	 * 59 + 1 = 60, within 60; position 60400 gives 61, capped to 60. playState 4 forces playing to
	 * false, and playbackStalled passes false instead of true as the fifth argument.
	 */
	void sendPlaybackInfo(iControl control, Socket socket, String session, String requestId)
	{
		String msg;
		if (control != null)
		{
			if (playback.playState != 0 && (control.getDuration(session) / 1000 != 0 || control.getCurrentPosition(session) / 1000 != 0))
			{
				int position = control.getCurrentPosition(session) / 1000 + 1;
				if (position > control.getDuration(session) / 1000)
				{
					position = control.getDuration(session) / 1000;
				}
				boolean playing = control.isPlaying(session);
				if (playing && playback.playState == 4)
				{
					playing = false;
				}
				msg = playback.playbackStalled
						? httpResponse.getPlaybackinfoMessage(control.getDuration(session) / 1000, position, playback.playRate, playing, false, requestId)
						: httpResponse.getPlaybackinfoMessage(control.getDuration(session) / 1000, position, playback.playRate, playing, true, requestId);
			} else
			{
				msg = httpResponse.getPlaybackinfoEndMessage(requestId);
			}
		} else
		{
			// A null control sends an all-zero report with playing false.
			msg = httpResponse.getPlaybackinfoMessage(0.0F, 0.0F, 0.0F, false, false, session);
		}
		sendMessage(socket, msg);
	}

	void sendHttpError(Socket socket)
	{
		sendMessage(socket, httpResponse.getHTTPErrorMessage());
	}

	void sendVolumeOk(Socket socket, int volume)
	{
		sendMessage(socket, httpResponse.getVolumeOKMessage(volume));
	}

	void sendStreamMessage(Socket socket, int width, int height, String version, String model, boolean overscanned, int refreshRate, boolean rotation)
	{
		sendMessage(socket, httpResponse.getStreamMessage(width, height, version, model, overscanned, refreshRate, rotation));
	}

	void sendShortStreamMessage(Socket socket, int width, int height, boolean overscanned)
	{
		sendMessage(socket, httpResponse.getStreamMessage(width, height, overscanned));
	}

	void sendStreamMessageAW(Socket socket, int width, int height, String version, String model, boolean overscanned, int refreshRate, boolean rotation)
	{
		sendMessage(socket, httpResponse.getStreamMessageAW(width, height, version, model, overscanned, refreshRate, rotation));
	}

	void sendShortStreamMessageAW(Socket socket, int width, int height, boolean overscanned)
	{
		sendMessage(socket, httpResponse.getStreamMessageAW(width, height, overscanned));
	}

	boolean sendSlideShowRequest(Socket socket, String session, int index)
	{
		return writeResponse(socket, httpResponse.getSlideShowRequest(session, index));
	}

	boolean sendCurrentSlideShowRequest(Socket socket, String session)
	{
		return writeResponse(socket, httpResponse.getSlideShowRequest(session, slideIndex));
	}

	void sendHttpOk(Socket socket)
	{
		sendMessage(socket, httpResponse.getHTTPOKMessage());
	}

	void sendHttp453(Socket socket)
	{
		sendMessage(socket, httpResponse.getHTTP453Message());
	}

	void sendHttp403(Socket socket)
	{
		sendMessage(socket, httpResponse.getHTTP403Message());
	}

	void sendServerInfo(Socket socket)
	{
		// Server info carries playback.deviceId and the jdns.getFun2 value for fun1Id as a decimal
		// string.
		sendMessage(socket, httpResponse.getServerinfoMessage(playback.deviceId, jdns.getFun2(String.valueOf(fun1Id))));
	}

	void sendSetProperty(Socket socket, String value)
	{
		sendMessage(socket, httpResponse.getSetPropertyMessage(value));
	}

	// Intentionally does nothing.
	void ignoreRequest(Socket socket)
	{
	}

	void sendPlaybackErrorLog(Socket socket, String value)
	{
		sendMessage(socket, httpResponse.getGetPropertyplaybackErrorLogMessage(value, playback.errorLog));
	}

	void sendSlideshowFeatures(Socket socket)
	{
		sendMessage(socket, httpResponse.getSlideshow_featuresMessage_classic());
	}

	/**
	 * Parses inputLine as a URL and resolves its host to a numeric address string; returns null
	 * for a malformed URL or an unresolved host. The lookup can block on the network.
	 */
	static String resolveHost(final String inputLine)
	{
		URL serverAddress = null;
		try
		{
			serverAddress = new URL(inputLine);

		} catch (MalformedURLException e1)
		{
			e1.printStackTrace();
			return null;
		}
		String host = serverAddress.getHost();
		InetAddress address = null;
		try
		{
			address = InetAddress.getByName(host);

		} catch (UnknownHostException e)
		{
			e.printStackTrace();
			return null;
		}
		return address.getHostAddress();

	}

	/**
	 * Runs the given file through a fixed command.
	 * 
	 * @param command path of an existing, non-empty file
	 * @return 0 if the output reports success, 1 for an invalid file, 2 otherwise
	 */
	public static int runShellCommand(final String command)
	{
		int retValue = 2;
		BufferedReader br_in = null;
		BufferedReader br_err = null;
		Process process = null;
		File file = new File(command);
		if (command == null || command.length() == 0)
		{
			return 1;
		}
		File f2 = new File(command);
		// length() is 0 for a missing file, so a path that is absent, empty or not a regular file
		// returns 1 before any process starts.
		if (!(f2.length() > 0 && f2.exists() && f2.isFile()))
		{
			return 1;
		}
		// The path is the last element of a fixed argument array and reaches the process as one
		// argument, with no shell word splitting by ProcessBuilder.
		String[] cmdStr = new String[] { "", "", "", command };

		ProcessBuilder pb_su = new ProcessBuilder(cmdStr);
		StringBuilder sb_in = new StringBuilder();
		StringBuilder sb_err = new StringBuilder();
		String in,err;
		try
		{

			process = pb_su.start();
			br_in = new BufferedReader(new InputStreamReader(process.getInputStream()));
			br_err = new BufferedReader(new InputStreamReader(process.getErrorStream()));
			// Reads all of standard output before standard error; readLine drops line breaks, so
			// the success test below sees the lines joined together.
			while ((in = br_in.readLine()) != null){
				sb_in.append(in);
			}
			while ((err = br_err.readLine()) != null){
				sb_err.append(err);
			}
		} catch (IOException e)
		{
			e.printStackTrace();
		} catch (Exception e)
		{
			e.printStackTrace();
		}finally
		{
			try
			{
				if (br_in != null)
				{
					br_in.close();
				}
				if (br_err != null)
				{
					br_err.close();
				}

			} catch (IOException e)
			{
				e.printStackTrace();
			}

			// Runs in the finally, after both streams reached end of file or after start or a read
			// threw.
			if (process != null)
			{
				process.destroy();
			}

		}

		// Matches Success or success anywhere in the joined output; any other output, including
		// none, gives 2.
		if (sb_in.toString().contains("Success")||sb_in.toString().contains("success"))
		{
			retValue = 0;
		} else
		{
			retValue = 2;
		}

			ReceiverLog.info("Server", "successMsg:" + sb_in + ", ErrorMsg:" + sb_err);

		return retValue;

	}

	/**
	 * Checks media_codecs.xml for a hardware codec on older platforms.
	 */
	private static boolean hasAvcCodecFile()
	{
		boolean supportAvc = false;
		// Above API 18 the file is not read and the answer is true.
		if (Build.VERSION.SDK_INT > 18)
		{
			return true;
		}
		// If the codec list file cannot be opened, fIn stays null and false is returned.
		File codecsFile = new File("/system/etc/media_codecs.xml");
		FileInputStream fIn = null;
		try
		{
			fIn = new FileInputStream(codecsFile);
		} catch (Exception e)
		{

		}
		if (fIn != null)
		{
			try
			{
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				XmlPullParser parser = factory.newPullParser();
				parser.setInput(fIn, "UTF-8");
				int eventType = parser.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT)
				{
					String tagName = parser.getName();
					switch (eventType)
					{
					case XmlPullParser.START_TAG:
					{
						if ("MediaCodec".equals(tagName))
						{
							// Takes the first attribute of each MediaCodec element as its name; a
							// match sets supportAvc, and the break leaves only the switch, so
							// parsing still runs to the end of the document.
							String codec = parser.getAttributeValue(0);
							if (codec.startsWith("") && !codec.startsWith("OMX.google."))
							{
								supportAvc = true;
								break;
							}
						}
					}
						break;
					}
					eventType = parser.next();
				}
			} catch (Exception e)
			{
				// A parse error returns whatever was found before it.
				return supportAvc;
			}
		}
		return supportAvc;

	}

	/**
	 * Returning null means the service cannot be bound and runs only as a started service.
	 */
	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	/**
	 * Binds the listening sockets and creates their pools, returning true only when jdns gives a
	 * non-zero flag and no exception escapes. Each socket first tries its configured port with a
	 * backlog of 100 and falls back to port 0, where the system picks a free port. An exception in
	 * a mirror fallback reaches the outer catch and makes the result false even though the control
	 * socket may already be bound, and onCreate then stops the service.
	 */
	private boolean initServers()
	{
		boolean okFlag=false;
		try
		{

		if (jdns == null)
		{
			jdns = JDNS.getInstance();
		}

		if (jdns != null)
		{

			fun1Id = jdns.getFun1();
			airplayFlag = jdns.getFun3(String.valueOf(fun1Id));
			if (airplayFlag == 0)
			{

			} else
			{
				try
				{
					airplayServer = new ServerSocket(playback.airplayPort, 100);
					airplayPool = Executors.newCachedThreadPool();
					playback.airplayEnabled = true;
					// Also covers a configured port of 0: the system-chosen port differs, so it is
					// saved as airplay_port for the next start.
					if (!(playback.airplayPort == airplayServer.getLocalPort()))
					{
						playback.airplayPort = airplayServer.getLocalPort();
						SharedPreferences.Editor edit = prefs.edit();
						edit.putInt("airplay_port", playback.airplayPort);
						edit.commit();
					}
					Log.i("Server", "airplay enabled on " + playback.airplayPort);
				} catch (IOException e1)
				{
					try
					{

						// Fallback when the configured port cannot be bound; the new port is saved
						// and announced with a broadcast.
						airplayServer = new ServerSocket(0, 100);
						airplayPool = Executors.newCachedThreadPool();
						playback.airplayEnabled = true;
						ReceiverLog.debug("Server", "airplay enabled");

						playback.airplayPort = airplayServer.getLocalPort();
						SharedPreferences.Editor edit = prefs.edit();
						edit.putInt("airplay_port", playback.airplayPort);
						edit.commit();
						sendBroadcast(new Intent(""));
					} catch (IOException e)
					{
						// With both attempts failed start-up still continues; runAirplayListener
						// returns at once on a null socket.
						airplayServer = null;

					}

				}

				boolean is_mirror_enabled = prefs.getBoolean("happyplay_is_mirror_enabled", true);
				// Mirror sockets need the preference, which defaults to true, and API 14 or later;
				// onCreate repeats the same test before starting the mirror threads.
				if (is_mirror_enabled && Build.VERSION.SDK_INT >= 14)
				{
					// mirrorServer2 and its saved mirror_port exist only for BuildChannel.flag 0;
					// for flag 1, onCreate copies mirrorListenPort into mirrorPort after this
					// returns.
					if (BuildChannel.flag == 0)
					{
						try
						{
							mirrorServer2 = new ServerSocket(playback.mirrorPort, 100);
							mirrorPool = Executors.newCachedThreadPool();
						} catch (IOException e1)
						{
							mirrorServer2 = new ServerSocket(0, 100);
							mirrorPool = Executors.newCachedThreadPool();
							playback.mirrorPort = mirrorServer2.getLocalPort();
							SharedPreferences.Editor edit = prefs.edit();
							edit.putInt("mirror_port", playback.mirrorPort);
							edit.commit();
						}
						Log.i("Server", "mirror enabled on " + playback.mirrorPort);
					}

					try
					{
						mirrorServer = new ServerSocket(playback.mirrorListenPort, 100);
						if (mirrorPool == null)
							mirrorPool = Executors.newCachedThreadPool();
						Log.i("Server", "mirror enabled on " + playback.mirrorListenPort);
					} catch (IOException e1)
					{
						// Unlike the other fallbacks, the chosen port is kept only in
						// playback.mirrorListenPort and not written to preferences.
						mirrorServer = new ServerSocket(0, 100);
						if (mirrorPool == null)
							mirrorPool = Executors.newCachedThreadPool();
						playback.mirrorListenPort = mirrorServer.getLocalPort();
						Log.i("Server", "mirror enabled on " + playback.mirrorListenPort);
					}
				}

				okFlag=true;
			}
		}

		} catch (Exception e)
		{
				e.printStackTrace();
		}

		return okFlag;
	}

	/**
	 * Accept loop for control connections: waits a second before the first accept, then accepts
	 * until stopped is set, handing each socket to airplayPool as an AirplayClient. It returns on
	 * an accept timeout, on an IOException such as the one accept throws when onDestroy closes the
	 * socket, or on a NullPointerException.
	 */
	void runAirplayListener()
	{
		if (airplayServer == null)
		{
			return;
		}
		try
		{
			Thread.sleep(1000L);
		} catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		long lastAcceptTime = System.currentTimeMillis();
		while (!stopped)
		{
			try
			{
				try
				{
					Thread.sleep(100L);
				} catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				Socket socket;
				try
				{
					socket = airplayServer.accept();
				} catch (SocketTimeoutException e)
				{
					e.printStackTrace();
					return;
				}
				if (socket == null)
				{
					ReceiverLog.debug("Server", "Airplay Socket Accept Error");
					return;
				}
				try
				{
					// Each client socket gets a 15000 ms read timeout, so reads from a silent
					// client fail with SocketTimeoutException instead of blocking forever.
					socket.setSoTimeout(15000);
				} catch (SocketException e)
				{
					e.printStackTrace();
				}
				// Throttle: an accept less than 1000 ms after the previous one waits an extra 500
				// ms before being handled, e.g. two connections 300 ms apart.
				if (System.currentTimeMillis() - lastAcceptTime < 1000L)
				{
					try
					{
						Thread.sleep(500L);
					} catch (InterruptedException e)
					{
						e.printStackTrace();
					}
				}
				lastAcceptTime = System.currentTimeMillis();
				String hostAddress = socket.getInetAddress().getHostAddress();
				// Bit 0 of mainFeatures must be set for connections to be served; otherwise the
				// socket is closed at once and a broadcast is sent.
				if ((playback.mainFeatures & 1) == 0)
				{
					try
					{
						Log.i("Server", "mPlaybackService.mMainFeatures & 1) == 0 socket.close");
						socket.close();
					} catch (Exception e)
					{
					}
					Intent intent = new Intent("");
					appContext.sendBroadcast(intent);
					continue;
				}
				// While the TV signal is blocked, connections are refused, isStop is set and the
				// handler gets message 6.
				if (ReceiverState.tvSignalBlocked)
				{
					ReceiverLog.debug("Server", "" + ReceiverState.tvSignalBlocked + ",itvsignal=" + ReceiverState.tvSignal + ",itvsignalold=" + ReceiverState.tvSignalOld);
					try
					{
						socket.close();
					} catch (Exception e)
					{
					}
					playback.isStop = true;
					eventHandler.sendEmptyMessage(6);
					continue;
				}
				airplayPool.execute(new AirplayClient(this, socket, (byte) 0));
				ReceiverLog.debug("Server", "Client connected on " + hostAddress + " port " + socket.getPort() + ",mSession size=" + sessions.size());
				// After a dispatch, a closed server socket ends the loop.
				if (airplayServer.isClosed())
				{
					return;
				}
			} catch (IOException e)
			{
				ReceiverLog.debug("Server", "Listener stopped");
				return;
			} catch (NullPointerException e)
			{
				return;
			}
		}
	}

	/**
	 * Accept loop for mirror connections on mirrorServer. Connections are served only when a
	 * hardware AVC decoder name was found and MediaCodec exists; otherwise the handler gets
	 * message 7 and the socket is closed. An accepted mirror session first stops any photo, video,
	 * slideshow, MediaPlayer and audio session, then picks a client class by platform and starts
	 * it on mirrorPool.
	 */
	void runMirrorListener()
	{
		if (mirrorServer == null)
		{
			return;
		}
		try
		{
			Thread.sleep(1000L);
		} catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		while (!stopped)
		{
			try
			{
				try
				{
					try
					{
						Thread.sleep(100L);
					} catch (InterruptedException e)
					{
						e.printStackTrace();
					}
					Socket socket;
					try
					{
						socket = mirrorServer.accept();
						if (socket == null)
						{
							return;
						}
					} catch (SocketTimeoutException e)
					{
						e.printStackTrace();
						return;
					}
					try
					{
						// Mirror clients get a 10000 ms read timeout, shorter than the 15000 ms
						// used for control connections.
						socket.setSoTimeout(10000);
					} catch (SocketException e)
					{
						e.printStackTrace();
					}
					if (!decoderName.equals("") && hasMediaCodec())
					{
						if ((playback.mainFeatures & 1) == 0)
						{
							try
							{
								socket.close();
							} catch (Exception e)
							{
							}
							Intent intent = new Intent("");
							appContext.sendBroadcast(intent);
							continue;
						}
						if (ReceiverState.tvSignalBlocked)
						{
							ReceiverLog.debug("Server", "" + ReceiverState.tvSignalBlocked + ",itvsignal=" + ReceiverState.tvSignal + ",itvsignalold=" + ReceiverState.tvSignalOld);
							try
							{
								socket.close();
							} catch (Exception e)
							{
							}
							playback.isStop = true;
							eventHandler.sendEmptyMessage(6);
							continue;
						}
						pendingSession = "";
						if (playback.hasPhotoSession)
						{
							stopPlayer(Events.PHOTO, defaultSessionId);
							playback.hasPhotoSession = false;
						}
						if (playback.playState != 0 || playback.hasVideoSession)
						{
							playback.setPlaybackInfo(0, 0, 0, false, false, defaultSessionId);
							stopPlayer(0, defaultSessionId);
							try
							{
								Thread.sleep(1000L);
							} catch (InterruptedException e)
							{
								e.printStackTrace();
							}
							playback.hasVideoSession = false;
							playback.playState = 0;
						}
						if (playback.hasSlideshowSession)
						{
							stopPlayer(Events.SLIDESHOW, defaultSessionId);
							playback.hasSlideshowSession = false;
						}
						// Status for the MediaPlayer and audio teardown goes to the session last
						// stored by handleReceiverIntent, found through getSocketForSession.
						if (mediaPlayerActive)
						{
							if (mediaPlayer != null)
							{
								try
								{
									mediaPlayer.reset();
								} catch (IllegalStateException e)
								{
								}
								mediaPlayer.release();
								mediaPlayer = null;
							}
							sendStatus(PlaybackState.STOPPED, MediaCategory.DEFAULT, null, getSocketForSession(sessionId), sessionId);
							mediaPlayerActive = false;
						}
						if (playback.hasAudioSession)
						{
							if (playback.playerControl != null)
							{
								Properties props = new Properties();
								props.setProperty("stop", "AirplayaudioStop");
								StatService.trackCustomKVEvent(appContext, "Airplayaudio", props);
								StatService.trackEndPage(appContext, "audioStop");
								playback.playerControl.stop(sessionId);
							}
							sendStatus(PlaybackState.STOPPED, MediaCategory.DEFAULT, null, getSocketForSession(sessionId), sessionId);
							playback.hasAudioSession = false;
						}
						String hostAddress = socket.getInetAddress().getHostAddress();
						// A pending mirrorVideoStop, set by the MIRROR_END or MIRROR_FORCE_STOP
						// broadcasts, refuses exactly one connection and is then cleared.
						if (playback.mirrorVideoStop)
						{
							ReceiverLog.debug("Server", "Skipped one time");
							try
							{
								socket.close();
							} catch (Exception e)
							{
							}
							playback.mirrorVideoStop = false;
							continue;
						}
						// When mirror audio is running and the video socket is not to be kept, the
						// previous video socket is closed and the loop waits 1000 ms; this step is
						// skipped while the screen-password preference is on.
						if (!PreferenceManager.getDefaultSharedPreferences(appContext).getBoolean("happyplay_use_screenpassword", false)
								&& !playback.keepVideoSocket && playback.mirrorAudioRunning)
						{
							if (playback.videoSocket != null)
							{
								try
								{
									ReceiverLog.debug("Server", "mPlaybackService.mVideoSocket.close()");
									playback.videoSocket.close();
								} catch (IOException e)
								{
									e.printStackTrace();
								}
								playback.videoSocket = null;
							}
							try
							{
								Thread.sleep(1000L);
							} catch (InterruptedException e)
							{
								e.printStackTrace();
							}
						}
						// Client choice: abiType 0 uses HappyplayMirrorClient in both branches,
						// forceHisiMirror uses HisiMirrorClient, and otherwise build fingerprint
						// and product tests, the hisi channel prefix, the hisi decoder-name prefix
						// and an app uid of at most 1000, the system uid, choose among
						// MirrorClient, HisiMirrorClient and HisiVideoClient. onCreate creates the
						// matching native instance with a similar set of tests.
						if (playback.abiType == 0)
						{
							if (!playback.abiName.equals("") && !playback.abiName.equals(""))
							{
								mirrorPool.execute(new HappyplayMirrorClient(this, socket, (byte) 0));
							} else
							{
								mirrorPool.execute(new HappyplayMirrorClient(this, socket, (byte) 0));
							}
						} else if (playback.forceHisiMirror)
						{
							mirrorPool.execute(new HisiMirrorClient(this, socket, (byte) 0));
						} else if (Build.FINGERPRINT.contains(""))
						{
							mirrorPool.execute(new MirrorClient(this, socket, (byte) 0));
						} else if (!BuildChannel.channel.startsWith("hisi"))
						{
							if (decoderName.startsWith("OMX.hisi.video.decoder") && getAppUid() <= 1000)
							{
								if (!Build.PRODUCT.startsWith("") && !Build.FINGERPRINT.contains("")
										&& !Build.FINGERPRINT.contains("")
										&& !Build.PRODUCT.startsWith("soniq_v500")
										&& !Build.FINGERPRINT.contains("")
										&& !Build.FINGERPRINT.contains("")
										&& !Build.PRODUCT.startsWith("soniq_v600")
										&& !Build.FINGERPRINT.contains("")
										&& !Build.FINGERPRINT.contains("")
										&& !Build.PRODUCT.startsWith("soniq_v700")
										&& !Build.FINGERPRINT.contains("")
										&& !Build.FINGERPRINT.contains("")
										&& !Build.PRODUCT.startsWith("")
										&& !Build.PRODUCT.startsWith(""))
								{
									mirrorPool.execute(new HisiMirrorClient(this, socket, (byte) 0));
								} else
								{
									mirrorPool.execute(new HisiVideoClient(this, socket, (byte) 0));
								}
							} else
							{
								mirrorPool.execute(new MirrorClient(this, socket, (byte) 0));
							}
						} else
						{
							mirrorPool.execute(new HisiMirrorClient(this, socket, (byte) 0));
						}
						ReceiverLog.debug("Server", "Mirror Client connected on " + hostAddress + " port " + socket.getPort());
						// Counts mirror clients started by both mirror listeners.
						playback.mirrorClientCount++;
						if (mirrorServer.isClosed())
						{
							return;
						}
					} else
					{
						// No usable decoder: the handler gets message 7 and the connection is
						// closed.
						eventHandler.sendEmptyMessage(7);
						try
						{
							socket.close();
						} catch (Exception e)
						{
						}
						ReceiverLog.debug("Server", "None MediaCodec,Mirror Not Support On This Platform!");
					}
				} catch (NullPointerException e)
				{
					return;
				}
			} catch (Exception e)
			{
				ReceiverLog.debug("Server", "Mirror Listener stopped");
				return;
			}
		}
	}

	/**
	 * Accept loop for mirrorServer2 with the same teardown and client choice as runMirrorListener.
	 * Here the mainFeatures bit is checked before the decoder, and the old video socket is closed
	 * whenever mirror audio runs and it is not to be kept, regardless of the screen-password
	 * preference.
	 */
	void runMirror2Listener()
	{
		if (mirrorServer2 == null)
		{
			return;
		}
		ReceiverLog.debug("Server", "Socket Server Block Mode");
		try
		{
			Thread.sleep(1000L);
		} catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		while (!stopped)
		{
			try
			{
				try
				{
					try
					{
						Thread.sleep(100L);
					} catch (InterruptedException e)
					{
						e.printStackTrace();
					}
					Socket socket;
					try
					{
						socket = mirrorServer2.accept();
						if (socket == null)
						{
							return;
						}
					} catch (SocketTimeoutException e)
					{
						e.printStackTrace();
						return;
					}
					try
					{
						socket.setSoTimeout(10000);
					} catch (SocketException e)
					{
						e.printStackTrace();
					}
					if ((playback.mainFeatures & 1) == 0)
					{
						try
						{
							socket.close();
						} catch (Exception e)
						{
						}
						Intent intent = new Intent("");
						appContext.sendBroadcast(intent);
						continue;
					}
					if (!decoderName.equals("") && hasMediaCodec())
					{
						if (ReceiverState.tvSignalBlocked)
						{
							ReceiverLog.debug("Server", "" + ReceiverState.tvSignalBlocked + ",itvsignal=" + ReceiverState.tvSignal + ",itvsignalold=" + ReceiverState.tvSignalOld);
							try
							{
								socket.close();
							} catch (Exception e)
							{
							}
							playback.isStop = true;
							eventHandler.sendEmptyMessage(6);
							continue;
						}
						pendingSession = "";
						if (playback.hasPhotoSession)
						{
							stopPlayer(Events.PHOTO, defaultSessionId);
							playback.hasPhotoSession = false;
						}
						if (playback.playState != 0 || playback.hasVideoSession)
						{
							playback.setPlaybackInfo(0, 0, 0, false, false, defaultSessionId);
							stopPlayer(0, defaultSessionId);
							try
							{
								Thread.sleep(1000L);
							} catch (InterruptedException e)
							{
								e.printStackTrace();
							}
							playback.hasVideoSession = false;
							playback.playState = 0;
						}
						if (playback.hasSlideshowSession)
						{
							stopPlayer(Events.SLIDESHOW, defaultSessionId);
							playback.hasSlideshowSession = false;
						}
						if (mediaPlayerActive)
						{
							if (mediaPlayer != null)
							{
								try
								{
									mediaPlayer.reset();
								} catch (IllegalStateException e)
								{
								}
								mediaPlayer.release();
								mediaPlayer = null;
							}
							sendStatus(PlaybackState.STOPPED, MediaCategory.DEFAULT, null, getSocketForSession(sessionId), sessionId);
							mediaPlayerActive = false;
						}
						if (playback.hasAudioSession)
						{
							if (playback.playerControl != null)
							{
								Properties props = new Properties();
								props.setProperty("stop", "AirplayaudioStop");
								StatService.trackCustomKVEvent(appContext, "Airplayaudio", props);
								StatService.trackEndPage(appContext, "audioStop");
								playback.playerControl.stop(sessionId);
							}
							sendStatus(PlaybackState.STOPPED, MediaCategory.DEFAULT, null, getSocketForSession(sessionId), sessionId);
							playback.hasAudioSession = false;
						}
						String hostAddress = socket.getInetAddress().getHostAddress();
						if (playback.mirrorVideoStop)
						{
							ReceiverLog.debug("Server", "Skipped one time");
							try
							{
								socket.close();
							} catch (Exception e)
							{
							}
							playback.mirrorVideoStop = false;
							continue;
						}
						if (!playback.keepVideoSocket && playback.mirrorAudioRunning)
						{
							if (playback.videoSocket != null)
							{
								try
								{
									playback.videoSocket.close();
								} catch (IOException e)
								{
									e.printStackTrace();
								}
								playback.videoSocket = null;
							}
							// This sleep has no catch of its own, so an interrupt reaches the
							// outer handler and ends the listener.
							Thread.sleep(1000L);
						}
						if (playback.abiType == 0)
						{
							if (!playback.abiName.equals("") && !playback.abiName.equals(""))
							{
								mirrorPool.execute(new HappyplayMirrorClient(this, socket, (byte) 0));
							} else
							{
								mirrorPool.execute(new HappyplayMirrorClient(this, socket, (byte) 0));
							}
						} else if (playback.forceHisiMirror)
						{
							mirrorPool.execute(new HisiMirrorClient(this, socket, (byte) 0));
						} else if (Build.FINGERPRINT.contains(""))
						{
							mirrorPool.execute(new MirrorClient(this, socket, (byte) 0));
						} else if (!BuildChannel.channel.startsWith("hisi"))
						{
							if (decoderName.startsWith("OMX.hisi.video.decoder") && getAppUid() <= 1000)
							{
								if (!Build.PRODUCT.startsWith("") && !Build.FINGERPRINT.contains("")
										&& !Build.FINGERPRINT.contains("")
										&& !Build.PRODUCT.startsWith("soniq_v500")
										&& !Build.FINGERPRINT.contains("")
										&& !Build.FINGERPRINT.contains("")
										&& !Build.PRODUCT.startsWith("soniq_v600")
										&& !Build.FINGERPRINT.contains("")
										&& !Build.FINGERPRINT.contains("")
										&& !Build.PRODUCT.startsWith("soniq_v700")
										&& !Build.FINGERPRINT.contains("")
										&& !Build.FINGERPRINT.contains("")
										&& !Build.PRODUCT.startsWith("")
										&& !Build.PRODUCT.startsWith(""))
								{
									mirrorPool.execute(new HisiMirrorClient(this, socket, (byte) 0));
								} else
								{
									mirrorPool.execute(new HisiVideoClient(this, socket, (byte) 0));
								}
							} else
							{
								mirrorPool.execute(new MirrorClient(this, socket, (byte) 0));
							}
						} else
						{
							mirrorPool.execute(new HisiMirrorClient(this, socket, (byte) 0));
						}
						ReceiverLog.debug("Server", "Mirror2 Client connected on " + hostAddress + " port " + socket.getPort());
						playback.mirrorClientCount++;
						if (mirrorServer2.isClosed())
						{
							return;
						}
					} else
					{
						eventHandler.sendEmptyMessage(7);
						try
						{
							socket.close();
						} catch (Exception e)
						{
						}
						ReceiverLog.debug("Server", "None MediaCodec,Mirror Not Support On This Platform!");
					}
				} catch (NullPointerException e)
				{
					return;
				}
			} catch (Exception e)
			{
				ReceiverLog.debug("Server", "Mirror2 Listener stopped");
				return;
			}
		}
	}

	/**
	 * Dispatches the broadcasts registered in onCreate by action string, on the main thread where
	 * PlaybackReceiver receives them. Any exception, including a NullPointerException from missing
	 * extras, is caught and printed, so one bad intent does not affect later ones.
	 */
	void handleReceiverIntent(Intent intent)
	{
		String action = intent.getAction();
		try
		{
			if (action != null)
			{
				if (action.equals("com.hpplaysdk.happyplay.QUERY_AIRPLAY_STATUS"))
				{
					Bundle extras = intent.getExtras();
					status = extras.getString("STATUS");
					reason = extras.getString("REASON");
					sessionId = extras.getString("SESSIONID");
					// Status names are matched ignoring case: STOPPED is deferred to the handler
					// as message 5, while PAUSED and PLAYING send a status with position and
					// duration to the session's socket. The extras stay in the status, reason and
					// sessionId fields for later stop messages.
					if (status.equalsIgnoreCase(PlaybackState.STOPPED))
					{
						eventHandler.sendEmptyMessage(5);
					} else if (status.equalsIgnoreCase(PlaybackState.PAUSED))
					{
						sendPausedStatus(status, MediaCategory.DEFAULT, null, getSocketForSession(sessionId), sessionId);
					} else if (status.equalsIgnoreCase(PlaybackState.PLAYING))
					{
						sendPlayStatus(status, MediaCategory.DEFAULT, null, getSocketForSession(sessionId), sessionId);
					}
				} else if (action.equals("com.hpplaysdk.photo.AIRPLAY_STOP_SLIDER_BY_USER"))
				{
					Bundle extras = intent.getExtras();
					playback.hasPhotoSession = false;
					// getString with a default turns missing keys into empty strings, so an absent
					// STATUS just skips the notification; a missing Bundle still throws and is
					// caught below.
					String stopStatus = extras.getString("STATUS", "");
					String stopReason = extras.getString("REASON", "");
					String stopSession = extras.getString("SESSIONID", "");
					if (stopStatus.equals(PlaybackState.STOPPED))
					{
						ReceiverLog.info("Server", "Photo slidder stopped by press backend");
						notifyPhotoStopped(stopReason, stopSession);
					}
				} else if (action.equals(""))
				{
					eventHandler.sendEmptyMessage(6);
				} else if (action.equals("com.hpplaysdk.music.AIRPLAY_STOP_MUSIC"))
				{
					ReceiverLog.info("Server", "Got music stopped signal");
				} else if (action.equals("com.hpplaysdk.happyplay.MIRROR_END"))
				{
					// Only sets the flag, which the mirror listeners consume by refusing their
					// next connection.
					if (playback.hasMirrorService && !playback.mirrorVideoStop)
					{
						playback.mirrorVideoStop = true;
					}
				} else if (action.equals("com.hpplaysdk.happyplay.MIRROR_FORCE_STOP"))
				{
					ReceiverLog.debug("Server", "mHasMirrorService=" + playback.hasMirrorService);
					ReceiverLog.debug("Server", "mMirrorVideoStop=" + playback.mirrorVideoStop);
					ReceiverLog.debug("Server", "mMirrorAudioRunning=" + playback.mirrorAudioRunning);
					ReceiverLog.debug("Server", "mMirrorAudioStop=" + playback.mirrorAudioStop);
					// Ignored while a photo or slideshow is showing; a running mirror audio path
					// sets both stop flags.
					if (!playback.hasPhotoSession && !playback.hasSlideshowSession)
					{
						if (playback.hasMirrorService && !playback.mirrorVideoStop)
						{
							playback.mirrorVideoStop = true;
						}
						if (playback.mirrorAudioRunning && !playback.mirrorAudioStop)
						{
							playback.mirrorAudioStop = true;
							playback.mirrorVideoStop = true;
						}
					}
				} else if (action.equals(""))
				{
					Bundle extras = intent.getExtras();
					if (extras != null)
					{
						playback.hasAuthorizedList = extras.getBoolean("STATUS", false);
						ReceiverLog.debug("Server", "mHasAuthrizedList=" + playback.hasAuthorizedList);
					} else
					{
						ReceiverLog.debug("Server", "mHasAuthrizedList=null");
					}
				} else if (action.equals("com.hpplaysdk.TRUSTLIST_RESPONSE_TIMEOUT"))
				{
					eventHandler.sendEmptyMessage(8);
				} else if (action.equals("com.hpplaysdk.happyplay.STOPPLAYER_FROMAUDIO"))
				{
					ReceiverLog.info("Server", "Got player stop request");
					// Recorded as a video stop event and reported STOPPED to the stored session
					// before the player stops; a null control throws only after the status is
					// sent, and the catch absorbs it.
					if (playback.videoPlaying)
					{
						try
						{
							Properties props = new Properties();
							props.setProperty("stop", "AirplayvideoStop");
							StatService.trackCustomKVEvent(appContext, "Airplayvideo", props);
							StatService.trackEndPage(appContext, "videoStop");
							sendStatus(PlaybackState.STOPPED, MediaCategory.DEFAULT, null, getSocketForSession(sessionId), sessionId);
							playback.playerControl.stop(sessionId);
						} catch (NullPointerException e)
						{
						}
					}
				} else if (action.equals("com.hpplaysdk.happyplay.STOPAUDIOPLAYER_FROMAUDIO"))
				{
					if (playback.hasAudioSession)
					{
						if (mediaPlayer != null)
						{
							try
							{
								mediaPlayer.reset();
							} catch (IllegalStateException e)
							{
							}
							mediaPlayer.release();
							mediaPlayer = null;
						}
						sendStatus(PlaybackState.STOPPED, MediaCategory.DEFAULT, null, getSocketForSession(sessionId), sessionId);
						playback.hasAudioSession = false;
					}
				} else if (action.equals("com.tcl.storage.source"))
				{
					ReceiverLog.debug("Server", "oem action com.tcl.storage.source");
					// Sets surfaceCreated, which ends the bounded wait in startLauncher.
					surfaceCreated = true;
				} else if (action.equals("MSTAR_STOP_MIRROR"))
				{
					ReceiverLog.debug("Server", "oem mstar stop omx!");
					// Stops and then releases the mirror decoder only when it was started; the
					// started flag is cleared first, so onDestroy does not stop it a second time
					// even if stop throws here.
					if (playback.mirrorDecoder != null)
					{
						ReceiverLog.debug("Server", "stop");
						if (playback.mirrorDecoderStarted)
						{
							playback.mirrorDecoderStarted = false;
							try
							{
								playback.mirrorDecoder.stop();
							} catch (NullPointerException | IllegalStateException e)
							{
							}
							ReceiverLog.debug("Server", "release");
							try
							{
								playback.mirrorDecoder.release();
							} catch (NullPointerException | IllegalStateException e)
							{
							}
							ReceiverLog.debug("Server", "released");
						}
					}
				} else if (action.equals("com.hpplay.happyplay.aw.tvsignal"))
				{
					ReceiverLog.debug("Server", "oem action com.hpplay.happyplay.aw.tvsignal");
					Bundle extras = intent.getExtras();
					if (extras != null)
					{
						// The first signal name maps to 0 with a 1000 ms delay, the others to 1
						// through 7 with 3000 or 5000 ms; the tests are separate ifs, so a later
						// match overrides an earlier one.
						int previousSignal = ReceiverState.tvSignal;
						String signalType = extras.getString("SignalType");
						ReceiverLog.debug("Server", "ssignal=" + signalType);
						if (signalType != null)
						{
							if (signalType.equalsIgnoreCase("EN_TCL_STORAGE"))
							{
								ReceiverState.tvSignal = 0;
								playback.signalDelay = 1000L;
							}
							if (signalType.equalsIgnoreCase(""))
							{
								ReceiverState.tvSignal = 1;
								playback.signalDelay = 3000L;
							}
							if (signalType.equalsIgnoreCase(""))
							{
								ReceiverState.tvSignal = 2;
								playback.signalDelay = 5000L;
							}
							if (signalType.equalsIgnoreCase(""))
							{
								ReceiverState.tvSignal = 3;
								playback.signalDelay = 3000L;
							}
							if (signalType.equalsIgnoreCase(""))
							{
								ReceiverState.tvSignal = 4;
								playback.signalDelay = 3000L;
							}
							if (signalType.equalsIgnoreCase(""))
							{
								ReceiverState.tvSignal = 5;
								playback.signalDelay = 3000L;
							}
							if (signalType.equalsIgnoreCase(""))
							{
								ReceiverState.tvSignal = 6;
								playback.signalDelay = 3000L;
							}
							if (signalType.equalsIgnoreCase(""))
							{
								ReceiverState.tvSignal = 7;
								playback.signalDelay = 3000L;
							}
						}
						ReceiverLog.debug("Server",
								"mHasMirrorService=" + playback.hasMirrorService + ",mMirrorAudioRunning=" + playback.mirrorAudioRunning
								+ ",mHasVideoSession=" + playback.hasVideoSession + ",mHasPhotoSession=" + playback.hasPhotoSession
								+ "" + ReceiverState.surfaceRequested);
						// With no mirror, video, photo or pending surface request, the new signal
						// becomes the baseline in tvSignalOld and the block is lifted; the
						// listeners refuse connections only while tvSignalBlocked is set.
						if (!playback.hasMirrorService && !playback.mirrorAudioRunning && !playback.hasVideoSession
								&& !playback.hasPhotoSession && !ReceiverState.surfaceRequested)
						{
							ReceiverState.tvSignalOld = ReceiverState.tvSignal;
							ReceiverState.tvSignalBlocked = false;
						}
						if ((playback.hasMirrorService || playback.mirrorAudioRunning || !playback.hasVideoSession
								|| !playback.hasPhotoSession) && previousSignal == 0)
						{
							int currentSignal = ReceiverState.tvSignal;
						}
						// A signal equal to a non-zero baseline also lifts the block.
						if (ReceiverState.tvSignalOld == ReceiverState.tvSignal && ReceiverState.tvSignalOld != 0)
						{
							ReceiverState.tvSignalBlocked = false;
						}
						// Clears the flag startLauncher set when it asked for a surface.
						ReceiverState.surfaceRequested = false;
						ReceiverLog.debug("Server", "" + ReceiverState.tvSignalBlocked + ",itvsignal=" + ReceiverState.tvSignal + ",itvsignalold=" + ReceiverState.tvSignalOld);
					}
				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private boolean receiverRegistered = false;
	/**
	 * Set only by onDestroy; volatile so the accept loops on other threads see it at their next
	 * check.
	 */
	volatile boolean stopped = false;

	/**
	 * Start-up order matters: receiver registration, decoder and back-end selection, preferences
	 * and fixed ports come before initServers, which reads prefs and the port fields, and
	 * httpResponse is created before any listener thread starts. A missing ReceiverState or JDNS
	 * instance, or initServers returning false, stops the service instead.
	 */
	@Override
	public void onCreate()
	{
		super.onCreate();

		// Turns ReceiverLog output off before anything logs through it; the android.util.Log calls
		// below still print.
		ReceiverLog.setEnabled(false);
		Log.i("Server", "AllCast Starting");
		appContext = getApplicationContext();
		playback = ReceiverState.getInstance();

		if (playback == null)
		{

			stopSelf();
		} else
		{

		jdns = JDNS.getInstance();
		if (jdns == null)
		{

			stopSelf();
		} else
		{

			receiverFilter = new IntentFilter();
			receiverFilter.addAction("com.hpplaysdk.happyplay.QUERY_AIRPLAY_STATUS");
			receiverFilter.addAction("com.hpplaysdk.photo.AIRPLAY_STOP_SLIDER_BY_USER");
			receiverFilter.addAction("com.hpplaysdk.music.AIRPLAY_STOP_MUSIC");
			receiverFilter.addAction("com.hpplaysdk.happyplay.MIRROR_BACK_PRESSED");
			receiverFilter.addAction("com.hpplaysdk.happyplay.MIRROR_END");
			receiverFilter.addAction("com.hpplaysdk.happyplay.MIRROR_FORCE_STOP");
			receiverFilter.addAction("com.hpplaysdk.happyplay.STOPPLAYER_FROMAUDIO");
			receiverFilter.addAction("");
			receiverFilter.addAction("");
			receiverFilter.addAction("com.hpplaysdk.TRUSTLIST_RESPONSE_TIMEOUT");
			receiverFilter.addAction("com.tcl.storage.source");
			receiverFilter.addAction("com.hpplay.happyplay.aw.tvsignal");
			receiverFilter.addAction("MSTAR_STOP_MIRROR");
			// Registered here and unregistered in onDestroy, guarded by receiverRegistered so a
			// service stopped before this point does not unregister a receiver it never
			// registered.
			registerReceiver(playbackReceiver, receiverFilter);
			receiverRegistered = true;
			String Obtained_Channel = getMetaDataValue("InstallChannel");
			// Set before startLauncherForChannel or startLauncher can compare it with
			// targetChannel.
			installChannel = ((Obtained_Channel != null) ? Obtained_Channel : "sdk");
			Log.i("Server", "InstallChannel=" + installChannel + ", Build.FINGERPRINT=" + Build.FINGERPRINT);

			// For a matching channel, a tvsignal broadcast is sent at start-up and signalDelay
			// becomes 5000 ms.
			if (targetChannel.equalsIgnoreCase(installChannel)||BuildChannel.channel.equalsIgnoreCase(targetChannel))
			{
				Intent intent = new Intent("com.hpplay.happyplay.aw.tvsignal");
				appContext.sendBroadcast(intent);
				ReceiverLog.debug("Server", "" + "sendBroadcast " + "com.hpplay.happyplay.aw.tvsignal");
				playback.signalDelay = 5000L;

			}

			// Decoder discovery: where hasAvcCodecFile is true, findAvcDecoder runs only if
			// MediaCodec exists. At this point screenWidth and screenHeight still hold 1280 and
			// 720, which the API 21 fallback in findAvcDecoder uses.
			if (hasAvcCodecFile())
			{
				if (!hasMediaCodec())
				{
					decoderName = "";
					ReceiverLog.debug("Server", "None MediaCodec,Mirror Not Support On This Platform!");
				} else
				{
					decoderName = findAvcDecoder();
					if (decoderName == null)
					{
						decoderName = "";
						ReceiverLog.debug("Server", "None MediaCodec,Mirror Not Support On This Platform!");
					}

				}
			} else
			{
				decoderName = findAvcDecoder();
				if (!decoderName.equals(""))

				{
					ReceiverLog.debug("Server", "None MediaCodec,Mirror Not Support On This Platform!");

				}
			}

			// abiType 0 uses the happyplay native instance and passes it the first byte of
			// DialogBuilder.getKeyId(); other types pick hisimirror or hisivideo with tests like
			// the mirror listeners' client choice.
			if(playback.abiType==0)
			{
				happyPlayer = happyplay.getInstance();
				byte keyid = DialogBuilder.getKeyId().getBytes()[0];
				happyPlayer.func16(keyid);
			}else
			{
				Log.e("Server", "*******Build.FINGERPRINT*************" + Build.FINGERPRINT);
				Log.e("Server", "*******Build.PRODUCT*************" + Build.PRODUCT);
				if(playback.forceHisiMirror==true)
				{
					hisiMirror = hisimirror.getInstance();
				}else if (!Build.FINGERPRINT.contains("") && decoderName.startsWith("OMX.hisi.video.decoder"))
				{
					if (!BuildChannel.channel.startsWith("hisi"))
					{
						if (decoderName.startsWith("OMX.hisi.video.decoder") && getAppUid() <= 1000)
						{
							if (!Build.PRODUCT.startsWith("") && !Build.FINGERPRINT.contains("")
									&& !Build.FINGERPRINT.contains("")
									&& !Build.PRODUCT.startsWith("soniq_v500")
									&& !Build.FINGERPRINT.contains("") && !Build.FINGERPRINT.contains("")
									&& !Build.PRODUCT.startsWith("soniq_v600")
									&& !Build.FINGERPRINT.contains("") && !Build.FINGERPRINT.contains("")
									&& !Build.PRODUCT.startsWith("soniq_v700")
									&& !Build.FINGERPRINT.contains("") && !Build.FINGERPRINT.contains("")
									&& !Build.PRODUCT.startsWith("") && !Build.PRODUCT.startsWith(""))
							{
								hisiMirror = hisimirror.getInstance();
								Log.i("Server", "hisi normal");
							} else
							{
								hisiVideo = hisivideo.getInstance();
								Log.i("Server", "");
							}
						}
					} else
					{
						hisiMirror = hisimirror.getInstance();
						Log.i("Server", "hisi normal");
					}
				}

			}

			Resources resources = appContext.getResources();
			DisplayMetrics displayMetrics = resources.getDisplayMetrics();

			// Display size in pixels, read only after decoder discovery.
			screenWidth = displayMetrics.widthPixels;
			screenHeight = displayMetrics.heightPixels;
			prefs = PreferenceManager.getDefaultSharedPreferences(this);
			audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
			// A uid above 1000 is only logged; start-up goes on.
			if (getAppUid() > 1000)
			{
				Log.i("Server", "Not Support The App!!!");
			}

			// For BuildChannel.flag 1 fixedPort is set and, in three of the four branches, the
			// mirror listen port is fixed at 7030, 7050 or 7100; this runs before initServers
			// binds mirrorServer to mirrorListenPort.
			if (BuildChannel.flag == 1 && BuildChannel.channel.equals(""))
			{
				playback.mirrorListenPort = 7030;
				playback.fixedPort = true;
			}else if (BuildChannel.flag == 1 && BuildChannel.channel.equals(""))
			{
				playback.mirrorListenPort = 7050;
				playback.fixedPort = true;
			} else if (BuildChannel.flag == 1 && BuildChannel.channel.equals(""))
			{
				playback.fixedPort = true;
			}
            else if (BuildChannel.flag == 1)
            {
            	playback.mirrorListenPort = 7100;
				playback.fixedPort = true;
			}

			if (initServers()==false)
			{
				ReceiverLog.debug("Server", "AllCast Created Error");
				stopSelf();
			} else
			{

				// Flag 1 builds have no mirrorServer2, so mirrorPort is made equal to
				// mirrorListenPort, which may be the port initServers fell back to.
				if (BuildChannel.flag == 1 && BuildChannel.channel.equals(""))
				{
					playback.mirrorPort = playback.mirrorListenPort;
				} else if (BuildChannel.flag == 1 && BuildChannel.channel.equals(""))
				{
					playback.mirrorPort = playback.mirrorListenPort;
				}
				else if (BuildChannel.flag == 1)
				{
					playback.mirrorPort = playback.mirrorListenPort;
				}

				cachePath = getCacheDir().getAbsolutePath();
				// Deletes the entries directly inside storagePath/cache at every start;
				// File.delete fails on a non-empty subdirectory, so such subdirectories stay.
				File dir = new File(playback.storagePath + "/cache/");
				if (dir.isDirectory())
				{
					File[] files = dir.listFiles();
					for (int i = 0; i < files.length; i++)
					{
						files[i].delete();
					}
				}

				httpResponse = new HTTPResponse();
				// Each thread gets this service and starts only after the fields it needs are set.
				serviceThread = new AirplayListenerThread(this);
				serviceThread.start();
				if (prefs.getBoolean("happyplay_is_mirror_enabled", true) && Build.VERSION.SDK_INT >= 14)
				{
					mirrorThread = new MirrorListenerThread(this);
					mirrorThread.start();
					if (BuildChannel.flag == 0)
					{
						audioThread = new Mirror2ListenerThread(this);
						audioThread.start();
					}

				}
				launchThread = new LaunchThread(getApplicationContext());

				launchThread.start();

				// Message 3 is queued once the listeners are running, then serverStarted is set.
				eventHandler.sendEmptyMessage(3);
				playback.serverStarted = true;
				Log.i("Server", "AllCast Started");

			}

		}

		}

	}

	private IntentFilter receiverFilter = null;
	private PlaybackReceiver playbackReceiver = new PlaybackReceiver();
	int installCount = 0;
	String installChannel;

	/**
	 * True only for two fixed platform strings; false when playback or its platform is null.
	 */
	public final boolean isAndroidPlatform()
	{
		boolean platflag = false;
		if (playback != null && playback.platform != null)
		{
			platflag = playback.platform.equals("Happycast/1.0") || playback.platform.equals("Android");
		}
		Log.i("Server", "isAndroidPlatform=" + platflag);
		return platflag;
	}

	/**
	 * True when PackageManager can parse the archive at filePath; a failed parse or any exception
	 * gives false.
	 */
	public final boolean isApkValid(final String filePath)
	{
 boolean okFlag = false;
		try
		{
			PackageInfo info = getPackageManager().getPackageArchiveInfo(filePath,
					PackageManager.GET_ACTIVITIES);
			if (info != null)
			{
				okFlag=true;
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return okFlag;

	}

	/**
	 * Teardown order: unregister the receiver, set stopped, close every session socket and reset
	 * mirror state under lock, then shut down the pools and close the server sockets, which makes
	 * blocked accept calls throw and ends the listener loops, and finally stop the launch thread
	 * and the hisi mirror instance.
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if (receiverRegistered)
		{
			receiverRegistered = false;
			unregisterReceiver(playbackReceiver);
		}
		ReceiverLog.debug("Server", "AllCast Stopped!");
		stopped = true;
		lock.lock();
		for (int si = 0; si < sessions.size(); si++)
		{
			try
			{
				// An IndexOutOfBoundsException from a list that shrank during the loop ends only
				// that entry's inner loop.
				for (int i = 0; i < ((SessionEntry) sessions.get(si)).sockets.size(); i++)
				{
					try
					{
						((Socket) ((SessionEntry) sessions.get(si)).sockets.get(i)).close();
					} catch (NullPointerException e)
					{

					} catch (IOException e)
					{
						e.printStackTrace();
					}
				}

			} catch (IndexOutOfBoundsException e)
			{

			}

		}
		if (playback != null)
		{

			if (playback.hasMirrorService)
			{

				// Asks the mirror video and audio paths to stop and drops their data, then stops
				// and releases the decoder; message 2 follows 100 ms later.
				playback.stopVideoRequested = true;
				playback.stopAudioRequested = true;
				playback.hasMirrorService = false;
				playback.mirrorVideoData = null;
				playback.mirrorAudioData = null;
				if (playback.mirrorDecoder != null)
				{
					if (playback.mirrorDecoderStarted)
					{
						playback.mirrorDecoderStarted = false;
						try
						{
							playback.mirrorDecoder.stop();
						} catch (NullPointerException e)
						{

						} catch (IllegalStateException e)
						{

						}
						try
						{
							playback.mirrorDecoder.release();
						} catch (NullPointerException e)
						{

						} catch (IllegalStateException e)
						{

						}
					}

					playback.mirrorDecoder = null;

				}
				eventHandler.sendEmptyMessageDelayed(2, 100);
				playback.mirrorStarted=false;
				playback.mirrorVideoStop=false;
				playback.mirrorVideoRunning=false;
				playback.videoSocket = null;
			}

			playback.hasPhotoSession = false;
			playback.mirrorVideoRunning=false;
			playback.hasMirrorService=false;
			playback.hasVideoSession = false;

		}

		lock.unlock();
		if (airplayServer != null)
		{

			if (!airplayServer.isClosed())
			{
				try
				{
					if (airplayPool != null)
					{
						// shutdownNow interrupts running workers; mirrorPool is shared, so the
						// later calls for mirrorServer2 find it already shut down.
						airplayPool.shutdownNow();
					}

					airplayServer.close();
				} catch (IOException e)
				{
					e.printStackTrace();

				}
			}
		}
		if (mirrorServer != null)
		{
			if (!mirrorServer.isClosed())
			{
				try
				{
					if (mirrorPool != null)
					{

						mirrorPool.shutdownNow();
					}
					mirrorServer.close();
				} catch (IOException e)
				{

					e.printStackTrace();
				}
			}
		}
		if (mirrorServer2 != null)
		{
			if (!mirrorServer2.isClosed())
			{
				try
				{
					if (mirrorPool != null)
					{

						mirrorPool.shutdownNow();
					}
					mirrorServer2.close();
				} catch (IOException e)
				{

					e.printStackTrace();
				}
			}
		}

		if (serverChannel != null)
		{
			if (serverChannel.isOpen()){
				try
				{
					if (mirrorPool != null)
					{

						mirrorPool.shutdownNow();
					}
					serverChannel.close();
				} catch (IOException e)
				{

					e.printStackTrace();
				}

			}

			if (selector.isOpen()){
				try
				{
					selector.close();
				} catch (IOException e)
				{

					e.printStackTrace();
				}
			}

		}

		if (launchThread != null)
		{
			  try {
		               launchThread.stopLoop();
		               launchThread.interrupt();
		               // Waits at most 1000 ms for the launch thread after asking its loop to stop
		               // and interrupting it.
		               launchThread.join(1000);

		            } catch (InterruptedException e) {
		                e.printStackTrace();
		            } catch (NullPointerException e) {
		                e.printStackTrace();
		            }

		}

		if (hisiMirror != null)
		{
			hisiMirror.destroy(0);

		}

		launchThread = null;
		jdns = null;
		if (playback != null)
		{
			// serverStarted is cleared last, after every socket and thread has been asked to stop.
			playback.serverStarted = false;
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		super.onStartCommand(intent, flags, startId);

		// START_NOT_STICKY: after the process is killed the system does not recreate this service
		// until another start request arrives.
		return START_NOT_STICKY;
	}

	 /**
	  * Uid of this package, or -1 if the lookup fails; the hisi mirror paths require 1000 or less.
	  */
	 public final int getAppUid()
	{
		int uid=-1;
		try
		{
			uid = getPackageManager().getApplicationInfo(appContext.getPackageName(), 1).uid;
		} catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		return uid;
	}

	/**
	 * Sends an intent carrying only the given action, from the application context.
	 */
	public final void broadcastAction(String action){
		Intent intent = new Intent(action);
		appContext.sendBroadcast(intent);

	}

	/**
	 * Returns the name of the first decoder for video/avc that is neither an encoder nor an
	 * OMX.google. software codec, or an empty string when none is found or the API is below 16.
	 * API 21 and later read getCodecInfos; API 16 to 20 index the static codec list.
	 */
	private String findAvcDecoder()
	{
		MediaCodecList mcl = null;
		if (Build.VERSION.SDK_INT >= 21)
		{
			try
			{
				int numCodecs = 0;
				mcl = new MediaCodecList(MediaCodecList.ALL_CODECS);
				MediaCodecInfo[] infos = mcl.getCodecInfos();
				numCodecs = infos.length;
				MediaCodecInfo compatInfo = null;
				boolean matched = false;
				for (int i = 0; i < numCodecs && !matched; i++)
				{
					MediaCodecInfo info = infos[i];
					if (info.isEncoder())
					{
						continue;
					}
					if (info.getName().startsWith("OMX.google."))
					{
						continue;
					}
					String[] typeNames = info.getSupportedTypes();
					for (int j = 0; j < typeNames.length; j++)
					{
						if (typeNames[j].equals("video/avc"))
						{
							matched = true;
							compatInfo = info;
							break;
						}
					}
				}

				if (matched)
				{
					return compatInfo.getName();
				} else
				{
					return "";
				}

			} catch (IllegalArgumentException e)
			{
				// Fallback asks for a decoder matching a video/avc format of the current screen
				// size, still rejecting a null or OMX.google. result.
				String name = new MediaCodecList(MediaCodecList.ALL_CODECS).findDecoderForFormat(MediaFormat.createVideoFormat("video/avc", screenWidth, screenHeight));
				if (name == null || name.startsWith("OMX.google."))
				{
					return "";
				}
				return name;
			} catch (NoClassDefFoundError e)
			{
				e.printStackTrace();
				return "";
			}

		} else if (Build.VERSION.SDK_INT >= 16)
		{
			try
			{
				int numCodecs = MediaCodecList.getCodecCount();
				boolean matched = false;
				int i;
				for (i = 0; i < numCodecs; i++)
				{
					MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
					if (info.isEncoder())
					{
						continue;
					}
					if (info.getName().startsWith("OMX.google."))
					{
						continue;
					}
					String[] typeNames = info.getSupportedTypes();
					for (int j = 0; j < typeNames.length; j++)
					{
						if (typeNames[j].equals("video/avc"))
						{
							matched = true;
							break;
						}
					}
					if (matched)
					{
						break;
					}
				}

				if (matched)
				{
					// i still indexes the matching codec because the outer loop broke as soon as
					// one matched.
					return MediaCodecList.getCodecInfoAt(i).getName();
				} else
				{
					return "";
				}

			} catch (NoClassDefFoundError e)
			{
				e.printStackTrace();
				return "";
			}
		} else
		{
			return "";
		}
	}

	/**
	 * Below API 19 checks that the MediaCodec class loads; newer releases return true without
	 * checking.
	 */
	static boolean hasMediaCodec()
	{
		if (Build.VERSION.SDK_INT < 19)
		{
			try
			{
				Class.forName("android.media.MediaCodec");
				return true;
			} catch (Exception ex)
			{
				ex.printStackTrace();
				return false;
			}
		}
		return true;
	}

	/**
	 * Receives the numeric messages this class sends: 2, 3, 5, 6, 7 and 8.
	 */
	Handler eventHandler = new ServerHandler(this);

	/**
	 * With a non-zero TV signal and a matching channel, broadcasts createsurfaceview and waits up
	 * to 40 polls of 25 ms, about 1000 ms, for surfaceCreated. Then it polls every 20 ms with no
	 * limit until tvSignal is 0, which only a tvsignal broadcast sets, so its caller blocks until
	 * then. Finally it starts the Launcher activity unless a launcher or player activity already
	 * exists.
	 */
	final void startLauncher()
	{

		surfaceCreated = false;
		 int icount = 0;
		ReceiverLog.debug("Server", "11 mPlaybackService.itvsignal="+ReceiverState.tvSignal+",mPlaybackService.itvsignalold="+ReceiverState.tvSignalOld);
		if (ReceiverState.tvSignal!=0){

			if (installChannel.equalsIgnoreCase(targetChannel)||BuildChannel.channel.equalsIgnoreCase(targetChannel))
			{
				ReceiverLog.debug("Server", "oem send " + "com.hpplay.happyplay.aw.createsurfaceview");
				sendBroadcast(new Intent("com.hpplay.happyplay.aw.createsurfaceview"));

				ReceiverState.surfaceRequested = true;

				int waitCount = 0;
				while (!surfaceCreated)
				{
					waitCount++;
					if (waitCount > 40)
						break;
					try
					{
						Thread.sleep(25);
					} catch (InterruptedException e)
					{
						e.printStackTrace();
					}
				}

				ReceiverLog.debug("Server", "22 mPlaybackService.itvsignal="+ReceiverState.tvSignal+",mPlaybackService.itvsignalold="+ReceiverState.tvSignalOld);
			}
		}else if(ReceiverState.tvSignalOld==0){
			surfaceCreated= true;
		}

		ReceiverLog.debug("Server", "startLauncher mPlaybackService.itvsignal="+ReceiverState.tvSignal);

		if (!surfaceCreated){

			while (ReceiverState.tvSignal!=0)
			{
				ReceiverLog.debug("Server", "icount="+icount);
				try
				{
					Thread.sleep(20);
				} catch (InterruptedException e)
				{

					e.printStackTrace();
				}
					icount++;
		}

		}else {

			while (ReceiverState.tvSignal!=0)
			{
				ReceiverLog.debug("Server", "icount="+icount);
				try
				{
					Thread.sleep(20);
				} catch (InterruptedException e)
				{

					e.printStackTrace();
				}
					icount++;
		}

		}

		ReceiverLog.debug("Server", "startLauncher mPlaybackService.itvsignal="+ReceiverState.tvSignal);

		if (playback.hasLauncherActivity==false && playback.hasPlayerActivity==false)
		{
			Intent intent = new Intent();
			intent.setClass(appContext,
					Launcher.class);

			// FLAG_ACTIVITY_NEW_TASK is required to start an activity from a non-activity context
			// such as the application context.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			appContext.startActivity(intent);
			ReceiverLog.debug("Server", "Started Launcher Activity...");

		} else
		{

			ReceiverLog.debug("Server", "Launcher Has Activity...");

		}

	}

	/**
	 * Builds the counter-mode cipher from aesKey and aesIv; ENCRYPT_MODE serves both directions
	 * because counter mode XORs data with the same keystream either way. Resetting
	 * partialBlockSize and cipherBuffer makes processCipher start at a block boundary with no
	 * stale keystream.
	 */
	public final void initAesFromKeys()
	{
		try
		{
			aesKeySpec = new SecretKeySpec(aesKey, "AES");
			cipher = Cipher.getInstance("AES/CTR/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, aesKeySpec, new IvParameterSpec(aesIv));
			partialBlockSize = 0;
			Arrays.fill(cipherBuffer, (byte) 0);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Same as initAesFromKeys but with the key and IV held in ReceiverState.
	 */
	public final void initAesFromPlayback()
	{
		try
		{
			aesKeySpec = new SecretKeySpec(playback.aesKey, "AES");
			cipher = Cipher.getInstance("AES/CTR/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, aesKeySpec, new IvParameterSpec(playback.aesIv));
			partialBlockSize = 0;
			Arrays.fill(cipherBuffer, (byte) 0);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Opens the system installer for file through an ACTION_VIEW intent with the package-archive
	 * MIME type; NEW_TASK is required because a service has no task of its own.
	 */
	public final void installApk(File file)
	{

		Uri packageURI = Uri.fromFile(file);
		Intent installIntent = new Intent(Intent.ACTION_VIEW);
		installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		installIntent.setDataAndType(packageURI, "application/vnd.android.package-archive");
		startActivity(installIntent);
	}

	/**
	 * Listener objects built with this service so their callbacks can reach its fields and
	 * methods.
	 */
	public OnSlideShowEventListener slideShowEventListener = new SlideShowEventHandler(this);
	public OnAirPlayEventListener airPlayEventListener = new AirPlayEventHandler(this);
	AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioFocusHandler(this);

	private boolean broadcastState = false;
	private boolean setAppUid = false;

	/**
	 * Registered in onCreate with the action filter; onReceive forwards every intent unchanged to
	 * handleReceiverIntent.
	 */
	private class PlaybackReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			handleReceiverIntent(intent);
		}
	}

}
