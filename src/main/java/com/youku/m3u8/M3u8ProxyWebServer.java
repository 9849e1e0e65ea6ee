package com.youku.m3u8;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The local m3u8 proxy. The player is given a 127.0.0.1 address (getLocalURL); on its request the
 * proxy fetches the real playlist, keeps its segments in M3u8, and answers a rewritten playlist
 * whose segments point back at the proxy. Each segment request is fetched from the origin (with
 * retries, and a CDN change through SegUrl when allowed) and streamed to the player, while speed
 * and buffer are reported to the NetWorkListener.
 */
public class M3u8ProxyWebServer extends YoukuHTTPD {

	private static final String PLAYLIST_PREFIX = "/youku/";
	/**
	 * This prefix lies inside PLAYLIST_PREFIX, and serve only sends paths ending in .ts to serveTs
	 * and only paths ending in .m3u8 to servePlaylist.
	 */
	private static final String TS_PREFIX = "/youku/ts/";

	/**
	 * The most recently constructed server; getLocalURL reads its port.
	 */
	private static M3u8ProxyWebServer running;
	private static int m3u8Ver = 3;
	/**
	 * Makes each returned address different, as in /youku/3.m3u8; the number itself is never read
	 * back, since the current M3u8 is always served.
	 */
	private static int playlistNo = 0;
	private static ArrayList<SegUrl> segUrlList;
	private static boolean isP2P = false;

	private final File rootDir;
	private final boolean quiet;

	/**
	 * Totals over the whole life of this server, used for the average speed; they are not reset
	 * when a new playlist starts.
	 */
	private long downloadedBytes = 0;
	private long downloadMillis = 0;
	private int downloadedSegCount = 0;
	/**
	 * Highest segment index delivered so far; buffer seconds are counted up to it.
	 */
	private int lastSegNo = -1;

	public M3u8ProxyWebServer(String host, int port, File root, boolean quiet) {
		super(host, port);
		this.rootDir = root;
		this.quiet = quiet;
		running = this;
	}

	public static void setM3u8Ver(int ver) {
		m3u8Ver = ver;
	}

	/**
	 * The address the player opens for a playlist: the playlist is taken as the current one, with
	 * the web segments that back it.
	 */
	public static synchronized String getLocalURL(String url, ArrayList<SegUrl> segs, boolean p2p) {
		M3u8.initM3u8(url);
		segUrlList = segs;
		isP2P = p2p;
		playlistNo++;
		// Falls back to ProxyConfig.localPort when no server exists or it is not listening yet.
		int port = running != null && running.getListeningPort() > 0 ? running.getListeningPort() : ProxyConfig.localPort;
		return "http://127.0.0.1:" + port + PLAYLIST_PREFIX + playlistNo + ".m3u8";
	}

	/**
	 * Walks the cumulative durations: with durations 10, 10 and 5, second 15 falls in [10, 20) and
	 * returns the second segment, while second 25 returns null.
	 */
	private static Ts tsAt(int second) {
		M3u8 m = M3u8.getInstance();
		float start = 0;
		synchronized (M3u8.class) {
			for (Ts ts : m.tsList) {
				if (ts == null) {
					continue;
				}
				if (second >= start && second < start + ts.duration) {
					return ts;
				}
				start += ts.duration;
			}
		}
		return null;
	}

	/** IP of the server the segment at this second came from, "" if not known. */
	public static String getIpaddr(int second) {
		Ts ts = tsAt(second);
		return ts == null || ts.ip == null ? "" : ts.ip;
	}

	/** "ip_segNo_host_ip" of the segment at this second, "" if there is none. */
	public static String getIpaddrAndSegment(int second) {
		Ts ts = tsAt(second);
		if (ts == null || ts.ip == null) {
			return "";
		}
		return ts.ip + "_" + ts.ts_seg_no + "_" + (ts.domain == null ? "" : ts.domain) + "_" + ts.ip;
	}

	@Override
	public Response serve(IHTTPSession session) {
		String uri = session.getUri();
		try {
			if (uri.startsWith(TS_PREFIX) && uri.endsWith(".ts")) {
				// "/youku/ts/12.ts" gives 12; a name that is not a number throws and ends as 404,
				// and a negative one is rejected by serveTs.
				int segNo = Integer.parseInt(uri.substring(TS_PREFIX.length(), uri.length() - 3));
				return serveTs(segNo);
			}
			if (uri.startsWith(PLAYLIST_PREFIX) && uri.endsWith(".m3u8")) {
				return servePlaylist();
			}
		} catch (NumberFormatException e) {
			// falls through to not found
		}
		return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "not found");
	}

	private HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(ProxyConfig.connTimeout);
		conn.setReadTimeout(ProxyConfig.readTimeout);
		conn.setInstanceFollowRedirects(true);
		// The cookie comes from the base server and is sent only when it is not empty.
		if (!TextUtils.isEmpty(cookie)) {
			conn.setRequestProperty("Cookie", cookie);
		}
		return conn;
	}

	private Response servePlaylist() {
		M3u8 m = M3u8.getInstance();
		String url = m.url;
		String body;
		try {
			HttpURLConnection conn = open(url);
			int code = conn.getResponseCode();
			// A non-200 answer is turned into an IOException so it takes the same report-and-fail
			// path as a network error.
			if (code != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				throw new IOException("playlist HTTP " + code);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			try {
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
				}
			} finally {
				try {
					in.close();
				} finally {
					conn.disconnect();
				}
			}
			// The playlist text is decoded as UTF-8 before parsing.
			body = out.toString("UTF-8");
		} catch (IOException e) {
			if (netWorkListener != null) {
				netWorkListener.netException(e, -1, "", 0, 0, 0, 0, 0, 0, 0, url, "", "");
			}
			return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, "playlist unavailable");
		}
		if (!parse(url, body)) {
			if (netWorkListener != null) {
				netWorkListener.notifyNotValidateM3u8(m.vid, m.type, url, m.targetDuration);
			}
			return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, "invalid playlist");
		}
		if (netWorkListener != null) {
			netWorkListener.updateTotalDuration(m.totalDuration);
		}
		return newFixedLengthResponse(Response.Status.OK, "application/vnd.apple.mpegurl", rewrite());
	}

	/** Reads the playlist into M3u8; false when it is not a usable media playlist. */
	private boolean parse(String url, String body) {
		M3u8 m = M3u8.getInstance();
		// The whole parse holds the lock, so tsAt, serveTs and rewrite never see a half-filled
		// list.
		synchronized (M3u8.class) {
			m.tsList.clear();
			m.server.clear();
			m.discontinuityList = null;
			m.totalDuration = 0;
			m.realTotalDuration = 0;
			// -1 marks that no #EXTINF is pending; a URI line that follows no #EXTINF is ignored.
			float duration = -1;
			boolean discontinuity = false;
			ArrayList<String> tags = null;
			for (String raw : body.split("\r?\n")) {
				String line = raw.trim();
				if (line.length() == 0) {
					continue;
				}
				if (line.startsWith("#EXTM3U")) {
					m.isExtM3U8 = true;
				} else if (line.startsWith("#EXT-X-VERSION:")) {
					// 15 is the length of "#EXT-X-VERSION:" (22 below is that of
					// "#EXT-X-TARGETDURATION:"); text that is not a number gives 0.
					m.version = parseInt(line.substring(15));
				} else if (line.startsWith("#EXT-X-TARGETDURATION:")) {
					m.targetDuration = parseInt(line.substring(22));
				} else if (line.startsWith("#EXTINF:")) {
					String d = line.substring(8);
					int comma = d.indexOf(',');
					// "#EXTINF:9.96,title" gives 9.96; an unreadable duration gives 0, which still
					// counts as pending, so the segment is kept with zero length.
					duration = parseFloat(comma >= 0 ? d.substring(0, comma) : d);
				} else if (line.startsWith("#EXT-X-DISCONTINUITY")) {
					discontinuity = true;
				} else if (line.startsWith("#EXT-X-ENDLIST")) {
					m.isEndList = true;
				} else if (line.startsWith("#EXT-X-MEDIA-SEQUENCE:")) {
					// rewrite() writes its own media sequence
				} else if (line.startsWith("#")) {
					if (tags == null) {
						tags = new ArrayList<String>();
					}
					// Any other tag is kept for the next segment and written before it; key URIs
					// are made absolute because the player would otherwise resolve them against
					// the proxy.
					tags.add(line.startsWith("#EXT-X-KEY:") ? resolveUri(url, line) : line);
				} else if (duration >= 0) {
					Ts ts = new Ts();
					ts.url = resolve(url, line);
					ts.duration = duration;
					ts.realDuration = duration;
					// The segment number equals its index in tsList, the same number rewrite puts
					// in the proxy path.
					ts.ts_seg_no = String.valueOf(m.tsList.size());
					// Start and end come from the running total before this segment is added: with
					// earlier durations 10 and 10 and this one 5, start is 20.0 and end 25.0.
					ts.ts_start = String.valueOf(m.totalDuration);
					ts.ts_end = String.valueOf(m.totalDuration + duration);
					ts.ts_keyframe = m.keyframe;
					ts.isDiscontinuity = discontinuity;
					ts.list = tags;
					try {
						// A malformed URL throws MalformedURLException, an IOException, so the
						// domain becomes "".
						ts.domain = new URL(ts.url).getHost();
						m.server.add(ts.domain);
					} catch (IOException e) {
						ts.domain = "";
					}
					if (discontinuity) {
						if (m.discontinuityList == null) {
							m.discontinuityList = new ArrayList<Integer>();
						}
						// Records the index of the segment that follows the discontinuity tag.
						m.discontinuityList.add(m.tsList.size());
					}
					m.tsList.add(ts);
					m.totalDuration += duration;
					m.realTotalDuration += duration;
					// Clears the pending state so the next segment needs its own #EXTINF,
					// discontinuity and tags.
					duration = -1;
					discontinuity = false;
					tags = null;
				}
			}
			// A usable playlist needs the #EXTM3U header and at least one segment.
			m.isValidateM3u8 = m.isExtM3U8 && !m.tsList.isEmpty();
			return m.isValidateM3u8;
		}
	}

	/** The playlist the player gets: the same segments, each one addressed on the proxy. */
	private String rewrite() {
		M3u8 m = M3u8.getInstance();
		StringBuilder sb = new StringBuilder();
		sb.append("#EXTM3U\n");
		sb.append("#EXT-X-VERSION:").append(m3u8Ver).append('\n');
		// The target must cover every segment: a declared target of 10 with a 10.2 s segment
		// becomes 11.
		int target = m.targetDuration;
		synchronized (M3u8.class) {
			for (Ts ts : m.tsList) {
				target = Math.max(target, (int) Math.ceil(ts.duration));
			}
			sb.append("#EXT-X-TARGETDURATION:").append(target).append('\n');
			// Segments are renumbered from 0, so the sequence starts at 0 whatever the source
			// said.
			sb.append("#EXT-X-MEDIA-SEQUENCE:0\n");
			for (int i = 0; i < m.tsList.size(); i++) {
				Ts ts = m.tsList.get(i);
				if (ts.isDiscontinuity && !ProxyConfig.ignoreDiscontinuityTag) {
					sb.append("#EXT-X-DISCONTINUITY\n");
				}
				if (ts.list != null) {
					for (String tag : ts.list) {
						sb.append(tag).append('\n');
					}
				}
				// Version 2 playlists (and roundTSDuration) take whole seconds only.
				if (m3u8Ver < 3 || ProxyConfig.roundTSDuration) {
					sb.append("#EXTINF:").append(Math.round(ts.duration)).append(",\n");
				} else {
					// Locale.US keeps a dot as the decimal mark; 9.96 is written as "9.960".
					sb.append("#EXTINF:").append(String.format(Locale.US, "%.3f", ts.duration)).append(",\n");
				}
				// A path without a host, so the player resolves it against the proxy address it
				// used for the playlist.
				sb.append(TS_PREFIX).append(i).append(".ts\n");
			}
		}
		if (m.isEndList) {
			sb.append("#EXT-X-ENDLIST\n");
		}
		return sb.toString();
	}

	private Response serveTs(final int segNo) {
		final M3u8 m = M3u8.getInstance();
		final Ts ts;
		final int segCount;
		// The segment and the count are taken under the lock; the Ts object stays usable even if a
		// new parse later replaces the list.
		synchronized (M3u8.class) {
			if (segNo < 0 || segNo >= m.tsList.size()) {
				return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "no segment");
			}
			ts = m.tsList.get(segNo);
			segCount = m.tsList.size();
		}
		// At least one attempt is made even if tsTryCount is 0 or negative.
		int tries = Math.max(1, ProxyConfig.tsTryCount);
		for (int i = 0; i < tries; i++) {
			// A replacement CDN address is used only while it is set and not marked as failed;
			// otherwise the original segment URL.
			String url = ts.isCDNModify && !ts.cdnModifyUrlError && ts.cdnModifyUrl != null ? ts.cdnModifyUrl : ts.url;
			int code = -1;
			String server = "";
			HttpURLConnection conn = null;
			try {
				conn = open(url);
				code = conn.getResponseCode();
				// The Server header may be null; the failure report turns that into "".
				server = conn.getHeaderField("Server");
				if (code != HttpURLConnection.HTTP_OK) {
					throw new IOException("segment HTTP " + code);
				}
				try {
					URL u = conn.getURL();
					// getURL gives the address after any redirect, so the recorded host and IP are
					// those of the server that actually answered.
					ts.domain = u.getHost();
					ts.ip = InetAddress.getByName(u.getHost()).getHostAddress();
				} catch (Exception e) {
					ts.ip = "";
				}
				// getContentLength returns -1 when the length is unknown, which selects a chunked
				// response below.
				final int length = conn.getContentLength();
				final long started = System.currentTimeMillis();
				// Counts bytes as the player reads them and reports once, at end of stream, so a
				// download is only counted when it is read to the end.
				InputStream counting = new FilterInputStream(conn.getInputStream()) {
					long count = 0;
					boolean reported = false;

					@Override
					public int read(byte[] b, int off, int len) throws IOException {
						int n = super.read(b, off, len);
						if (n > 0) {
							count += n;
						} else if (n < 0) {
							finished();
						}
						return n;
					}

					@Override
					public int read() throws IOException {
						int c = super.read();
						if (c >= 0) {
							count++;
						} else {
							finished();
						}
						return c;
					}

					private void finished() {
						if (!reported) {
							reported = true;
							onSegmentLoaded(segNo, segCount, count, System.currentTimeMillis() - started);
						}
					}
				};
				if (length >= 0) {
					return newFixedLengthResponse(Response.Status.OK, "video/mp2t", counting, length);
				}
				return newChunkedResponse(Response.Status.OK, "video/mp2t", counting);
			} catch (IOException e) {
				if (conn != null) {
					conn.disconnect();
				}
				if (netWorkListener != null) {
					netWorkListener.netException(e, code, ts.ip, segNo, segCount, downloadedSegCount, averageSpeed(),
							0, 0, 0, url, server == null ? "" : server, "");
				}
				// A failure on a switched CDN restores the segment; otherwise a switch is tried
				// only when allowed, a segment list is known and playback is not P2P.
				if (ts.isCDNModify) {
					SegUrl.restoreCdnModify(m.tsList, m.discontinuityList, segNo);
				} else if (ProxyConfig.canModifyCDN && segUrlList != null && !isP2P) {
					SegUrl.modifySegCDN(m.tsList, m.discontinuityList, segUrlList, segNo);
				}
				try {
					Thread.sleep(ProxyConfig.reTrySleepMilliSecond);
				} catch (InterruptedException ie) {
					// An interrupt during the pause stops the retries at once.
					break;
				}
			}
		}
		// Reached only after every try failed or was cut short.
		return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, "segment unavailable");
	}

	private int averageSpeed() {
		// Bytes per second over all completed segments: 2000000 bytes in 4000 ms gives 500000.
		return downloadMillis <= 0 ? 0 : (int) (downloadedBytes * 1000 / downloadMillis);
	}

	/**
	 * Synchronized on the server so the shared counters change together when several segments
	 * finish at once.
	 */
	private synchronized void onSegmentLoaded(int segNo, int segCount, long bytes, long millis) {
		downloadedBytes += bytes;
		// At least 1 ms is counted so neither speed divides by zero.
		downloadMillis += Math.max(1, millis);
		downloadedSegCount++;
		lastSegNo = Math.max(lastSegNo, segNo);
		int current = (int) (bytes * 1000 / Math.max(1, millis));
		int buffSeconds = 0;
		M3u8 m = M3u8.getInstance();
		synchronized (M3u8.class) {
			// Sums the whole seconds of segments 0 to lastSegNo: durations 9.9, 9.9 and 5 with
			// lastSegNo 2 give 9 + 9 + 5 = 23.
			for (int i = 0; i <= lastSegNo && i < m.tsList.size(); i++) {
				buffSeconds += (int) m.tsList.get(i).duration;
			}
		}
		if (netWorkListener != null) {
			netWorkListener.netSpeedStatus(averageSpeed(), current, segNo, segCount, downloadedSegCount, buffSeconds);
		}
	}

	private static String resolve(String base, String ref) {
		try {
			return new URL(new URL(base), ref).toString();
		} catch (IOException e) {
			return ref;
		}
	}

	private static String resolveUri(String base, String tag) {
		int start = tag.indexOf("URI=\"");
		if (start < 0) {
			return tag;
		}
		// 5 skips the characters URI=" to reach the start of the value.
		start += 5;
		int end = tag.indexOf('"', start);
		if (end < 0) {
			return tag;
		}
		// Only the quoted value is replaced; the rest of the tag is kept as it was.
		return tag.substring(0, start) + resolve(base, tag.substring(start, end)) + tag.substring(end);
	}

	private static int parseInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			// Bad numbers become 0 so one malformed tag does not stop the parse.
			return 0;
		}
	}

	private static float parseFloat(String s) {
		try {
			return Float.parseFloat(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
