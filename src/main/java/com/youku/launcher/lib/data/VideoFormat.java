package com.youku.launcher.lib.data;

/**
 * Video format.
 */
public class VideoFormat {
	private final static String FORMAT_M3U8_FLV = "6-5"; // 标清 flv
	private final static String FORMAT_M3U8_MP4 = "6-1"; // 标清 mp4
	private final static String FORMAT_M3U8_HD = "6-7"; // 超清 flv
	private final static String FORMAT_M3U8 = "6"; // 高清
	/**
	 * Both M3U8 and segmented 1080P use code "8".
	 */
	private final static String FORMAT_M3U8_1080P = "8"; // 1080P

	private final static String FORMAT_SEG_FLV_HD = "5"; // 标清
	private final static String FORMAT_SEG_MP4 = "1"; // 高清
	private final static String FORMAT_SEG_HD2 = "7"; // 超清
	private final static String FORMAT_SEG_1080P = "8"; // 1080P
	
	public final static int VIDEO_TYPE_M3U8 = 0;
	public final static int VIDEO_TYPE_SEG = 1;

	public final static int VIDEO_LEVEL_SD = 0; // stdard
	public final static int VIDEO_LEVEL_HD = 1; // high definition
	public final static int VIDEO_LEVEL_HD2 = 2; // super clear
	public final static int VIDEO_LEVEL_1080P = 3;

	/**
	 * Rows are indexed by videoType (0 or 1) and columns by level (0 to 3); other values throw
	 * ArrayIndexOutOfBoundsException.
	 */
	private static final String FORMATS[][] = {
		{ FORMAT_M3U8_FLV, FORMAT_M3U8_MP4, FORMAT_M3U8_HD, FORMAT_M3U8_1080P },
		{ FORMAT_SEG_FLV_HD, FORMAT_SEG_MP4, FORMAT_SEG_HD2, FORMAT_SEG_1080P },
	};

	/**
	 * Same layout as FORMATS, so one index pair picks both code and name.
	 */
	private static final String NAME[][] = {
		{ "M3U8_FLV", "M3U8_MP4", "M3U8_HD2", "M3U8_1080P" },
		{ "SEG_FLV_HD", "SEG_MP4", "SEG_HD2", "SEG_1080P" },
	};

	public int videoType;
	public int videoLevel;

	/**
	 * Constructor of <code>VideoFormat</code>
	 * @param type Segment type. {@link #VIDEO_TYPE_M3U8} or {@link #VIDEO_TYPE_SEG}
	 * @param level Video quantity level.
	 */
	public VideoFormat(int type, int level) {
		videoType = type;
		videoLevel = level;
	}

	/**
	 * Get format.
	 */
	public String getFormat() {
		return FORMATS[videoType][videoLevel];
	}

	/**
	 * Test whether is M3U8 or not.
	 */
	public boolean ism3u8() {
		// True only for codes containing "6", which are the M3U8 SD, HD and HD2 levels.
		return FORMATS[videoType][videoLevel].contains("6");
	}

	public boolean isSegMp4() {
		// True only for the segmented MP4 code "1".
		return FORMATS[videoType][videoLevel].equals("1");
	}

	public String getName() {
		return NAME[videoType][videoLevel];
	}
}
